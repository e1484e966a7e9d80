package com.belnovan.view.wheelView;

/**
 * Wheel item click listener interface.
 * <p>The onItemClicked() method is called whenever a wheel item is clicked
 */
public interface OnWheelClickedListener {
    /**
     * 条目被点击时回调
     * @param wheel 被点击的WheelView
     * @param itemIndex 被点击的条目位置
     */
    void onItemClicked(WheelView wheel, int itemIndex);
}
