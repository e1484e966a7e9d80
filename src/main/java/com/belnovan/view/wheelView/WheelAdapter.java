package com.belnovan.view.wheelView;

/**
 * 每个Item都是字符串的填充器
 */
public interface WheelAdapter {
    
    /** 最大项目长度
     *  Gets max item length.
     */
    int getMaximumLength();
    
    /**
     * 获取项目的数量
     * Gets items count
     */
    int getItemsCount();
    
    /**
     * 获取每一项 0-(getItemsCount-1)
     * Gets a wheel item by index.
     * 
     * @param index the item index
     */
    String getItem(int index);
    
}
