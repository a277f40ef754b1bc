/*
 * A ViewPager that advances one page every mInterval milliseconds once startAutoScroll is called.
 * The task reposts itself on the Handler until stopAutoScroll removes it. At the last page it
 * either wraps to the first or stays, depending on mCycle.
 */
package com.client.mycommunity.components;

import android.content.Context;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * 自动滚动的ViewPager：开启后每隔mInterval毫秒翻到下一页
 */
public class AutoScrollViewPager extends ViewPager {

	//滚动间隔，单位为毫秒
	private long mInterval;
	//是否从最后一页回到第一页
	private boolean mCycle;

	private Handler mHandler = new Handler();

	private Runnable mScrollTask = new Runnable() {
		@Override
		public void run() {
			scrollOnce();
			mHandler.postDelayed(this, mInterval);
		}
	};

	public AutoScrollViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setInterval(long interval) {
		mInterval = interval;
	}

	public void setCycle(boolean cycle) {
		mCycle = cycle;
	}

	public void startAutoScroll() {
		// Removing first keeps repeated starts from running two chains of the task.
		mHandler.removeCallbacks(mScrollTask);
		mHandler.postDelayed(mScrollTask, mInterval);
	}

	public void stopAutoScroll() {
		mHandler.removeCallbacks(mScrollTask);
	}

	//翻到下一页，最后一页时按mCycle回到第一页
	private void scrollOnce() {
		int next = getCurrentItem() + 1;
		if (next >= getAdapter().getCount()) {
			if (!mCycle) {
				return;
			}
			next = 0;
		}
		setCurrentItem(next);
	}

}
