/*
 * Wraps a ListView with a pull-down header. The header sits above the list with a negative top
 * margin equal to its height, and the touch handlers move that margin as the user drags down while
 * the list is at its top. Releasing past the threshold calls the listener and keeps the header
 * shown until finishRefreshing hides it. currentStatus decides both the header text and what a
 * release does, and each page's last refresh time is kept in the default SharedPreferences under a
 * key ending in its id. Nothing can be pulled until setListView has been called.
 */
package com.belnovan.view;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.belnovan.uas.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 下拉刷新：列表在顶部时下拉超过头部的高度再松开，回调onRefresh并显示"正在刷新"，直到finishRefreshing()
 */
public class RefreshableView extends LinearLayout {

    /** 下拉状态 */
    private static final int STATUS_PULL_TO_REFRESH = 0;
    /** 释放立即刷新状态 */
    private static final int STATUS_RELEASE_TO_REFRESH = 1;
    /** 正在刷新状态 */
    private static final int STATUS_REFRESHING = 2;
    /** 刷新完成或未刷新状态 */
    private static final int STATUS_REFRESH_FINISHED = 3;

    /** 上次更新时间在SharedPreferences中的键，后面加上id */
    private static final String UPDATED_AT = "updated_at";

    /** 头部高度(dp) */
    private static final int HEADER_HEIGHT = 60;

    private PullToRefreshListener mListener;
    private SharedPreferences preferences;
    private LinearLayout header;
    private TextView description;
    private TextView updateAt;
    private ProgressBar progressBar;
    private ListView listView;
    private LayoutParams headerLayoutParams;

    /** 头部隐藏时的topMargin(负的头部高度) */
    private int hideHeaderHeight;
    /**
     * Starts as finished, so a release with no drag does nothing.
     */
    private int currentStatus = STATUS_REFRESH_FINISHED;
    /** 区分不同界面的上次更新时间 */
    private int mId = -1;
    /**
     * Y of the last ACTION_DOWN; every drag distance is measured from it.
     */
    private float yDown;
    private int touchSlop;

    public RefreshableView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        // Last refresh times go to the app's default preferences, not SettingInfo's file.
        preferences = PreferenceManager.getDefaultSharedPreferences(context);
        // The touch slop keeps small finger jitter from being taken as a pull.
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();

        header = new LinearLayout(context);
        header.setOrientation(HORIZONTAL);
        header.setGravity(Gravity.CENTER);
        header.setBackgroundColor(getResources().getColor(R.color.page_bg));
        progressBar = new ProgressBar(context);
        // 30 dp in pixels: the progress bar's size, and a third of it is the gap before the texts.
        int size = (int) (30 * getResources().getDisplayMetrics().density);
        header.addView(progressBar, new LayoutParams(size, size));
        progressBar.setVisibility(View.GONE);
        LinearLayout texts = new LinearLayout(context);
        texts.setOrientation(VERTICAL);
        texts.setGravity(Gravity.CENTER_HORIZONTAL);
        texts.setPadding(size / 3, 0, 0, 0);
        description = new TextView(context);
        description.setTextColor(getResources().getColor(R.color.text_dark));
        updateAt = new TextView(context);
        updateAt.setTextColor(getResources().getColor(R.color.text_grey));
        updateAt.setTextSize(12);
        texts.addView(description);
        texts.addView(updateAt);
        header.addView(texts);

        // Example at density 2: the header is 120 px tall and hideHeaderHeight is -120, so a top
        // margin of -120 lifts it fully out of view.
        hideHeaderHeight = -(int) (HEADER_HEIGHT * getResources().getDisplayMetrics().density);
        headerLayoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, -hideHeaderHeight);
        headerLayoutParams.topMargin = hideHeaderHeight;
        // Index 0 puts the header above the children added later from the layout XML, such as the
        // list.
        addView(header, 0, headerLayoutParams);
    }

    /**
     * 设置要下拉刷新的列表
     */
    public void setListView(ListView listView) {
        this.listView = listView;
    }

    /**
     * 注册下拉刷新的监听器
     *
     * @param listener 监听器
     * @param id 区分不同界面的上次更新时间
     */
    public void setOnRefreshListener(PullToRefreshListener listener, int id) {
        mListener = listener;
        mId = id;
    }

    /**
     * 刷新完成后调用，隐藏头部并记下更新时间
     */
    public void finishRefreshing() {
        currentStatus = STATUS_REFRESH_FINISHED;
        // The time is saved before setHeaderTopMargin so the header text, refreshed there, already
        // shows it; with no id set, the key ends in -1.
        preferences.edit().putLong(UPDATED_AT + mId, System.currentTimeMillis()).apply();
        setHeaderTopMargin(hideHeaderHeight);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                yDown = event.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                // 列表在顶部往下拉时由自己处理
                if (currentStatus != STATUS_REFRESHING && event.getY() - yDown > touchSlop && ableToPull()) {
                    return true;
                }
                break;
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                yDown = event.getY();
                return true;
            case MotionEvent.ACTION_MOVE:
                // During a refresh, or once the list has scrolled, moves are consumed without
                // moving the header.
                if (currentStatus == STATUS_REFRESHING || !ableToPull()) {
                    return true;
                }
                int distance = (int) (event.getY() - yDown);
                // 下拉的距离减半，头部跟着出来
                int topMargin = Math.max(distance / 2 + hideHeaderHeight, hideHeaderHeight);
                currentStatus = topMargin > 0 ? STATUS_RELEASE_TO_REFRESH : STATUS_PULL_TO_REFRESH;
                setHeaderTopMargin(topMargin);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // A release past the threshold pins the header at margin 0 and calls onRefresh on
                // the UI thread; a release short of it hides the header again.
                if (currentStatus == STATUS_RELEASE_TO_REFRESH) {
                    currentStatus = STATUS_REFRESHING;
                    setHeaderTopMargin(0);
                    if (mListener != null) {
                        mListener.onRefresh();
                    }
                } else if (currentStatus == STATUS_PULL_TO_REFRESH) {
                    currentStatus = STATUS_REFRESH_FINISHED;
                    setHeaderTopMargin(hideHeaderHeight);
                }
                // UP and CANCEL in any other state, such as while refreshing, change nothing.
                return true;
        }
        return super.onTouchEvent(event);
    }

    /**
     * 列表为空或第一个条目完全显示在顶部时才能下拉
     */
    private boolean ableToPull() {
        if (listView == null) {
            return false;
        }
        View firstChild = listView.getChildAt(0);
        if (firstChild == null) {
            // An empty list can always be pulled.
            return true;
        }
        // Only when the first item is the first visible position and is not scrolled above the
        // list's top padding.
        return listView.getFirstVisiblePosition() == 0 && firstChild.getTop() >= listView.getPaddingTop();
    }

    private void setHeaderTopMargin(int topMargin) {
        headerLayoutParams.topMargin = topMargin;
        header.setLayoutParams(headerLayoutParams);
        updateHeaderView();
    }

    /**
     * 按当前状态更新头部的文字
     */
    private void updateHeaderView() {
        // STATUS_REFRESH_FINISHED has no branch, so after finishRefreshing the hidden header keeps
        // its last text.
        if (currentStatus == STATUS_PULL_TO_REFRESH) {
            description.setText("下拉可以刷新");
            progressBar.setVisibility(View.GONE);
        } else if (currentStatus == STATUS_RELEASE_TO_REFRESH) {
            description.setText("释放立即刷新");
            progressBar.setVisibility(View.GONE);
        } else if (currentStatus == STATUS_REFRESHING) {
            description.setText("正在刷新…");
            progressBar.setVisibility(View.VISIBLE);
        }
        // The default of -1 marks a page that has never been refreshed.
        long lastUpdateTime = preferences.getLong(UPDATED_AT + mId, -1);
        if (lastUpdateTime == -1) {
            updateAt.setText("暂未更新过");
        } else {
            updateAt.setText("上次更新于" + new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault()).format(new Date(lastUpdateTime)));
        }
    }

    /**
     * 下拉刷新的监听器
     */
    public interface PullToRefreshListener {
        /**
         * 刷新时回调，在UI线程中调用，耗时的工作要另开线程
         */
        void onRefresh();
    }
}
