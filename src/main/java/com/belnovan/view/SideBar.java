/*
 * Draws the 27 index letters A to Z and # in equal rows down the view, and turns a touch's y
 * position into one of them. Each change of letter is reported once to the listener and shown in
 * the optional TextView. Lifting the finger clears the highlight and hides that TextView.
 */
package com.belnovan.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.belnovan.uas.R;

/**
 * 通讯录右侧的字母索引栏(A-Z和#)。触摸某个字母时在中间的TextView显示该字母并回调监听器，松开后隐藏TextView
 */
public class SideBar extends View {

    /**
     * Rows are drawn and hit-tested in this order, and adding or removing an entry changes every
     * row's height.
     */
    private static final String[] letters = {"A", "B", "C", "D", "E", "F", "G", "H", "I",
            "J", "K", "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V",
            "W", "X", "Y", "Z", "#"};

    /** 当前触摸的字母，-1表示没有 */
    private int choose = -1;
    private Paint paint = new Paint();
    private TextView mTextDialog;
    private OnTouchingLetterChangedListener onTouchingLetterChangedListener;

    public SideBar(Context context) {
        this(context, null);
    }

    public SideBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setAntiAlias(true);
        paint.setTypeface(Typeface.DEFAULT_BOLD);
        // 12 sp in pixels, so the letters follow the user's font size setting.
        paint.setTextSize(12 * context.getResources().getDisplayMetrics().scaledDensity);
    }

    /**
     * 设置显示当前字母的TextView
     */
    public void setTextView(TextView mTextDialog) {
        this.mTextDialog = mTextDialog;
    }

    public void setOnTouchingLetterChangedListener(OnTouchingLetterChangedListener onTouchingLetterChangedListener) {
        this.onTouchingLetterChangedListener = onTouchingLetterChangedListener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int height = getHeight();
        int width = getWidth();
        // Each letter gets an equal slice of the height, with its baseline at the slice's bottom,
        // i + 1 slices down.
        float singleHeight = (float) height / letters.length;
        for (int i = 0; i < letters.length; i++) {
            // The chosen row is drawn in the main colour and every other row in grey.
            paint.setColor(i == choose ? getResources().getColor(R.color.uas_main) : getResources().getColor(R.color.text_grey));
            float xPos = width / 2f - paint.measureText(letters[i]) / 2f;
            float yPos = singleHeight * i + singleHeight;
            canvas.drawText(letters[i], xPos, yPos, paint);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        final int action = event.getAction();
        final int oldChoose = choose;
        // 按y坐标占总高度的比例算出触摸的字母
        final int c = (int) (event.getY() / getHeight() * letters.length);

        switch (action) {
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Release resets choose to -1 without calling the listener, so touching the same
                // letter again later reports it afresh.
                setBackgroundColor(Color.TRANSPARENT);
                choose = -1;
                invalidate();
                if (mTextDialog != null) {
                    mTextDialog.setVisibility(View.INVISIBLE);
                }
                break;

            default:
                setBackgroundColor(getResources().getColor(R.color.transparent_contact));
                // The listener is called only when the row changes, so moving within one row fires
                // once.
                if (oldChoose != c && c >= 0 && c < letters.length) {
                    if (onTouchingLetterChangedListener != null) {
                        onTouchingLetterChangedListener.onTouchingLetterChanged(letters[c]);
                    }
                    if (mTextDialog != null) {
                        mTextDialog.setText(letters[c]);
                        mTextDialog.setVisibility(View.VISIBLE);
                    }
                    choose = c;
                    invalidate();
                }
                break;
        }
        // Returning true consumes every event, so the sidebar keeps the whole gesture and nothing
        // under it sees the touches.
        return true;
    }

    /**
     * 触摸的字母改变时回调
     */
    public interface OnTouchingLetterChangedListener {
        void onTouchingLetterChanged(String s);
    }
}
