package com.belnovan.util;

import android.support.v4.view.ViewPager;

/**
 * 自定义的接口，标示ViewPager指示器
 * 我们自己要实现这个ViewPager指示器，同时为了绑定ViewPager，
 * 自然我们的指示器必须去实现ViewPager.OnPageChangeListener接口
 * 
 */
public interface PageIndicator extends ViewPager.OnPageChangeListener
{

	/**
	 * 简单绑定一个ViewPager
	 * 
	 * @param view
	 *            要绑定的ViewPager
	 */
	void setViewPager(ViewPager view);

	/**
	 * 绑定一个ViewPager
	 * 
	 * @param view
	 *            要绑定的ViewPager
	 * @param initialPosition
	 *            初始位置
	 */
	void setViewPager(ViewPager view, int initialPosition);

	/**
	 * 设置当前指定的项目位置 such as when we're controlling a ViewPager.
	 * 
	 * @param item
	 *            项目位置
	 */
	void setCurrentItem(int item);

	/**
	 * 为下标指示器设置ViewPager的OnPageChangeListener，这样我们的指示器就可以相应用户滑动屏幕了(换句话说，滑动屏幕将滑动指示器).
	 * 
	 * @param listener
	 *            要设置的OnPageChangeListener
	 */
	void setOnPageChangeListener(ViewPager.OnPageChangeListener listener);

	/**
	 * 设置完ViewPager数据后通知刷新
	 */
	void notifyDataSetChanged();

}
