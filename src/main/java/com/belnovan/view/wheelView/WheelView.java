/*
 * Vertical wheel picker that draws adapter item views stacked around currentItem, shifted by
 * scrollingOffset pixels, and lets the user drag, fling or tap. Touch moves feed doScroll, which
 * turns the pixel offset into whole-item changes through setCurrentItem. After release, a Scroller
 * continues a fling, driven by the scrollStep Runnable on the main-thread handler every 16 ms.
 * When it stops, justify animates the offset back to zero and finishScrolling ends the cycle. The
 * item height is measured once from item 0 and shared by measuring, drawing and touch code, while
 * item views are kept by index in shownItems and reused from recycledItems.
 */
package com.belnovan.view.wheelView;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.animation.DecelerateInterpolator;
import android.widget.Scroller;

import com.belnovan.uas.R;
import com.belnovan.view.wheelView.adapters.WheelViewAdapter;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * 竖直滚轮选择器：显示visibleItems个条目，拖动或甩动后停在某一条目上，当前条目在中间
 */
public class WheelView extends View {

    /** 滚动一步的间隔(ms) */
    private static final int SCROLL_STEP_DELAY = 16;
    /** 停靠动画时长(ms) */
    private static final int JUSTIFY_DURATION = 200;
    private static final int DEFAULT_VISIBLE_ITEMS = 5;

    /**
     * Sets the measured height in onMeasure, and its half picks the range of items drawn in
     * onDraw.
     */
    private int visibleItems = DEFAULT_VISIBLE_ITEMS;
    /**
     * setCurrentItem keeps this within 0..count-1; it stays 0 while the adapter is empty.
     */
    private int currentItem = 0;
    private WheelViewAdapter viewAdapter;

    /** 条目的高度，0表示还未测量 */
    private int itemHeight = 0;
    /** 条目相对静止位置的偏移(px)，向下为正 */
    private int scrollingOffset = 0;

    /**
     * True from the first drag past the touch slop until finishScrolling. It gates the
     * started/finished listener calls, and makes a release without dragging snap instead of
     * counting as a click.
     */
    private boolean isScrollingPerformed;
    /**
     * Set while justify's snap animation runs, so scrollStep calls finishScrolling instead of
     * justifying again when the scroller stops.
     */
    private boolean justifying;
    private boolean dragging;
    /**
     * Y of the last whole-pixel step applied while dragging, not necessarily the last event's Y.
     */
    private float lastTouchedY;
    private float downY;
    /**
     * Scroller Y seen at the previous step. It is reset to 0 before each fling or startScroll
     * because both start at 0.
     */
    private int lastScrollY;
    private final int touchSlop;
    private final int minFlingVelocity;
    private VelocityTracker velocityTracker;
    private final Scroller scroller;
    private final Handler handler = new Handler(Looper.getMainLooper());

    /** 当前显示的条目：index -> view */
    private SparseArray<View> shownItems = new SparseArray<View>();
    /**
     * Views no longer on screen, including the one measured for the item height, handed back to
     * the adapter as convertView.
     */
    private final LinkedList<View> recycledItems = new LinkedList<View>();

    private final Paint linePaint = new Paint();

    private List<OnWheelChangedListener> changingListeners = new ArrayList<OnWheelChangedListener>();
    private List<OnWheelScrollListener> scrollingListeners = new ArrayList<OnWheelScrollListener>();
    private List<OnWheelClickedListener> clickingListeners = new ArrayList<OnWheelClickedListener>();

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        ViewConfiguration configuration = ViewConfiguration.get(context);
        touchSlop = configuration.getScaledTouchSlop();
        minFlingVelocity = configuration.getScaledMinimumFlingVelocity();
        scroller = new Scroller(context, new DecelerateInterpolator());
        linePaint.setColor(context.getResources().getColor(R.color.line));
        // Stroke is the display density in pixels, but at least 1 px: density 2 gives 2 px,
        // density 0.75 gives 1 px.
        linePaint.setStrokeWidth(Math.max(1, context.getResources().getDisplayMetrics().density));
    }

    /**
     * 设置可见条目数
     */
    public void setVisibleItems(int count) {
        visibleItems = count;
        // Only layout is requested, so onMeasure recomputes the wanted height from the new count.
        requestLayout();
    }

    public void setViewAdapter(WheelViewAdapter viewAdapter) {
        this.viewAdapter = viewAdapter;
        // Cached views and height came from the previous adapter; itemHeight 0 forces a fresh
        // measurement of item 0 on the next measure or draw.
        shownItems.clear();
        recycledItems.clear();
        itemHeight = 0;
        scrollingOffset = 0;
        // Clamps without notifying listeners; an empty adapter leaves 0.
        if (currentItem >= getItemsCount()) {
            currentItem = Math.max(0, getItemsCount() - 1);
        }
        requestLayout();
        invalidate();
    }

    public WheelViewAdapter getViewAdapter() {
        return viewAdapter;
    }

    public int getCurrentItem() {
        return currentItem;
    }

    /**
     * 设置当前条目，超出范围时取最近的条目
     */
    public void setCurrentItem(int index) {
        // Clamping against an empty adapter would give -1, so the call does nothing.
        if (getItemsCount() == 0) {
            return;
        }
        // With 10 items, 15 becomes 9 and -3 becomes 0; listeners hear only an actual change.
        index = Math.max(0, Math.min(index, getItemsCount() - 1));
        if (index != currentItem) {
            int old = currentItem;
            currentItem = index;
            notifyChangingListeners(old, currentItem);
            invalidate();
        }
    }

    /**
     * 同setCurrentItem
     */
    public void setSelection(int index) {
        setCurrentItem(index);
    }

    public void addChangingListener(OnWheelChangedListener listener) {
        changingListeners.add(listener);
    }

    public void addScrollingListener(OnWheelScrollListener listener) {
        scrollingListeners.add(listener);
    }

    public void addClickingListener(OnWheelClickedListener listener) {
        clickingListeners.add(listener);
    }

    private void notifyChangingListeners(int oldValue, int newValue) {
        for (OnWheelChangedListener listener : changingListeners) {
            listener.onChanged(this, oldValue, newValue);
        }
    }

    private int getItemsCount() {
        return viewAdapter == null ? 0 : viewAdapter.getItemsCount();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        // E.g. item height 40, 5 visible items and 10 px top and bottom padding give 220. An
        // EXACTLY spec keeps its own size.
        int wanted = getItemHeight(width) * visibleItems + getPaddingTop() + getPaddingBottom();
        if (heightMode == MeasureSpec.AT_MOST) {
            height = Math.min(wanted, height);
        } else if (heightMode == MeasureSpec.UNSPECIFIED) {
            height = wanted;
        }
        setMeasuredDimension(width, height);
    }

    /**
     * 用第一个条目量出条目高度
     */
    private int getItemHeight(int width) {
        // Measured lazily and only while the adapter has items, so it stays 0 for an empty adapter
        // and onDraw and onTouchEvent then return early.
        if (itemHeight == 0 && getItemsCount() > 0) {
            View view = viewAdapter.getItem(0, null, null);
            measureItem(view, width);
            itemHeight = view.getMeasuredHeight();
            // The measured view goes to the recycle queue so the first getItem in onDraw can reuse
            // it.
            recycledItems.add(view);
        }
        return itemHeight;
    }

    private void measureItem(View view, int width) {
        view.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        // Item views are not children of this view, so they are laid out at the origin here and
        // drawn by hand into a translated canvas.
        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // 宽度变了，条目要重新测量
        for (int i = 0; i < shownItems.size(); i++) {
            recycledItems.add(shownItems.valueAt(i));
        }
        shownItems.clear();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int height = getItemHeight(getWidth());
        if (height == 0) {
            return;
        }
        int center = getHeight() / 2;
        // One extra item on each side keeps rows that are partly scrolled in drawn. With 5 visible
        // items and currentItem 7, this gives items 4..10, clipped to the adapter range.
        int half = visibleItems / 2 + 1;
        int first = Math.max(0, currentItem - half);
        int last = Math.min(getItemsCount() - 1, currentItem + half);

        // 不再显示的条目放回回收队列
        SparseArray<View> items = new SparseArray<View>();
        for (int i = 0; i < shownItems.size(); i++) {
            int index = shownItems.keyAt(i);
            if (index < first || index > last) {
                recycledItems.add(shownItems.valueAt(i));
            } else {
                items.put(index, shownItems.valueAt(i));
            }
        }
        shownItems = items;

        for (int index = first; index <= last; index++) {
            View view = shownItems.get(index);
            if (view == null) {
                view = viewAdapter.getItem(index, recycledItems.poll(), null);
                measureItem(view, getWidth());
                shownItems.put(index, view);
            }
            // E.g. center 100, height 40, the item after the current one and offset 10: 100 - 20 +
            // 40 + 10 = 130.
            int top = center - height / 2 + (index - currentItem) * height + scrollingOffset;
            canvas.save();
            canvas.translate(0, top);
            view.draw(canvas);
            canvas.restore();
        }

        // 中间选中条目的上下分隔线
        canvas.drawLine(0, center - height / 2, getWidth(), center - height / 2, linePaint);
        canvas.drawLine(0, center + height / 2, getWidth(), center + height / 2, linePaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returns true even when disabled or empty, so the event is still consumed.
        if (!isEnabled() || getItemsCount() == 0 || itemHeight == 0) {
            return true;
        }
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(event);

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (getParent() != null) {
                    // Keeps a scrolling parent from taking over the vertical moves of this
                    // gesture.
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                // A new touch stops any fling or snap in progress. isScrollingPerformed is kept,
                // so a release without dragging snaps the stopped scroll.
                scroller.forceFinished(true);
                handler.removeCallbacks(scrollStep);
                justifying = false;
                dragging = false;
                downY = lastTouchedY = event.getY();
                break;

            case MotionEvent.ACTION_MOVE:
                // Distance is measured from the down point, and once past the slop the drag stays
                // on for the rest of the gesture.
                if (!dragging && Math.abs(event.getY() - downY) > touchSlop) {
                    dragging = true;
                    startScrolling();
                }
                if (dragging) {
                    int distance = (int) (event.getY() - lastTouchedY);
                    if (distance != 0) {
                        doScroll(distance);
                        // 只记下已滚过的整像素，小数部分留给下一次
                        lastTouchedY += distance;
                    }
                }
                break;

            case MotionEvent.ACTION_UP:
                if (dragging) {
                    // Velocity is in pixels per second.
                    velocityTracker.computeCurrentVelocity(1000);
                    int velocity = (int) velocityTracker.getYVelocity();
                    if (Math.abs(velocity) > minFlingVelocity) {
                        lastScrollY = 0;
                        // The fling runs from 0 with an effectively unbounded Y range; doScroll
                        // ends it at either end of the list, and scrollStep turns its Y changes
                        // into doScroll deltas.
                        scroller.fling(0, 0, 0, velocity, 0, 0, -Integer.MAX_VALUE, Integer.MAX_VALUE);
                        handler.postDelayed(scrollStep, SCROLL_STEP_DELAY);
                    } else {
                        justify();
                    }
                } else if (isScrollingPerformed) {
                    // 甩动中按住又松开：停靠到最近的条目
                    justify();
                } else {
                    // 点击：找出被点击的条目
                    int index = currentItem + Math.round((event.getY() - getHeight() / 2f - scrollingOffset) / itemHeight);
                    if (index >= 0 && index < getItemsCount()) {
                        for (OnWheelClickedListener listener : clickingListeners) {
                            listener.onItemClicked(this, index);
                        }
                    }
                }
                // The tracker is recycled after every gesture and obtained again on the next
                // event.
                velocityTracker.recycle();
                velocityTracker = null;
                break;

            case MotionEvent.ACTION_CANCEL:
                if (dragging) {
                    justify();
                }
                velocityTracker.recycle();
                velocityTracker = null;
                break;
        }
        return true;
    }

    /**
     * 按像素滚动，滚过整条目时改变当前条目；两端最多再拉出半个条目
     */
    private void doScroll(int delta) {
        // Positive deltas move toward lower indexes. E.g. item height 40, currentItem 3, offset 0
        // and delta 50: offset 50, count 1, pos 2, and 10 px of offset remain.
        scrollingOffset += delta;
        int count = scrollingOffset / itemHeight;
        int pos = currentItem - count;
        boolean atEnd = false;
        // Past either end, count is limited to what reaches that end item, and the rest stays in
        // the offset.
        if (pos < 0) {
            count = currentItem;
            pos = 0;
            atEnd = true;
        } else if (pos >= getItemsCount()) {
            count = currentItem - getItemsCount() + 1;
            pos = getItemsCount() - 1;
            atEnd = true;
        }
        int offset = scrollingOffset - count * itemHeight;
        // At either end the pull is capped at half an item, and reaching the cap marks the end for
        // stopping a fling.
        if (pos == 0 && offset > itemHeight / 2) {
            offset = itemHeight / 2;
            atEnd = true;
        } else if (pos == getItemsCount() - 1 && offset < -itemHeight / 2) {
            offset = -itemHeight / 2;
            atEnd = true;
        }
        // Listeners hear each whole-item change while scrolling, not only at the end.
        setCurrentItem(pos);
        scrollingOffset = offset;
        // Only a fling is stopped at the ends; a snap animation moves the offset back toward zero
        // and is left to run.
        if (atEnd && !justifying && !scroller.isFinished()) {
            // 甩到了两端
            scroller.forceFinished(true);
        }
        invalidate();
    }

    /**
     * 滚动一步，甩动结束后停靠到最近的条目
     */
    private final Runnable scrollStep = new Runnable() {
        @Override
        public void run() {
            // Advances the scroller to the current time; the delta from lastScrollY gives doScroll
            // only the pixels since the last step.
            scroller.computeScrollOffset();
            int currY = scroller.getCurrY();
            int delta = currY - lastScrollY;
            lastScrollY = currY;
            if (delta != 0) {
                doScroll(delta);
            }
            // A fling that stops is followed by a snap, and a snap that stops ends the scroll.
            if (!scroller.isFinished()) {
                handler.postDelayed(this, SCROLL_STEP_DELAY);
            } else if (!justifying) {
                justify();
            } else {
                finishScrolling();
            }
        }
    };

    /**
     * Snaps to the nearest row. With item height 40, offset 25 gives to = -15, so scrolling by +15
     * reaches 40 and doScroll moves one item lower with offset 0. Offset -25 scrolls by -15 to -40
     * and moves one item higher. An offset of up to half an item scrolls back to 0.
     */
    private void justify() {
        justifying = true;
        // Nothing to animate, so the cycle ends at once.
        if (scrollingOffset == 0) {
            finishScrolling();
            return;
        }
        int to = scrollingOffset;
        if (Math.abs(scrollingOffset) > itemHeight / 2) {
            to = scrollingOffset < 0 ? scrollingOffset + itemHeight : scrollingOffset - itemHeight;
        }
        lastScrollY = 0;
        scroller.startScroll(0, 0, 0, -to, JUSTIFY_DURATION);
        handler.postDelayed(scrollStep, SCROLL_STEP_DELAY);
    }

    private void startScrolling() {
        // Listeners hear the start only once per scroll cycle, however many drags it has.
        if (!isScrollingPerformed) {
            isScrollingPerformed = true;
            for (OnWheelScrollListener listener : scrollingListeners) {
                listener.onScrollingStarted(this);
            }
        }
    }

    private void finishScrolling() {
        justifying = false;
        // Any offset still left is dropped, and the current item stays as it is.
        scrollingOffset = 0;
        invalidate();
        if (isScrollingPerformed) {
            isScrollingPerformed = false;
            for (OnWheelScrollListener listener : scrollingListeners) {
                listener.onScrollingFinished(this);
            }
        }
    }
}
