package com.belnovan.view.wheelView;

/**
 * Wheel scrolled listener interface.
 * <p>The onScrollingStarted() and onScrollingFinished() method is 
 * called when the respective scrolling is started or finished.
 * <p>用户每次拖动滚轮开始或结束都会调用该事件
 */
public interface OnWheelScrollListener {
    /**
     * 开始滚动
     * @param wheel 滚动的轮
     */
    void onScrollingStarted(WheelView wheel);
    
    
    /**
     * 停止滚动
     * @param wheel 停止滚动的轮
     */
    void onScrollingFinished(WheelView wheel);

}
