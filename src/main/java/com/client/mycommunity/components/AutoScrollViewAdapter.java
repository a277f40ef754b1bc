/*
 * Serves a list of views as pager pages, each page's key object being the view itself:
 * instantiateItem attaches it, destroyItem detaches it, and isViewFromObject compares by identity.
 */
package com.client.mycommunity.components;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * AutoScrollViewPager的适配器，页面就是传入的View列表
 */
public class AutoScrollViewAdapter extends PagerAdapter {

	private List<View> mViews;

	public AutoScrollViewAdapter(List<View> views) {
		mViews = views;
	}

	@Override
	public int getCount() {
		// The count follows the held list's current size on each call.
		return mViews.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		View view = mViews.get(position);
		container.addView(view);
		return view;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

}
