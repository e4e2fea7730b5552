/*
 * Pages a caller-supplied list of views: each page's view is added to the container when shown and
 * removed when dropped. The view itself is the key object the pager gets back. Titles come from a
 * fixed array by position, separate from the pages.
 */
package com.evverex.lovely.flower.photo.frames.framescatory;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.Vector;

/**
 * Pages the given views; the tabs show the asset folder each page is filled from.
 */
public class CustomPagerAdapter extends PagerAdapter {

	/**
	 * Titles are matched to pages by index only. If there are more pages than titles, getPageTitle
	 * throws for the extra positions.
	 */
	private static final String[] TITLES = {"Red", "Pink", "Mix", "Other"};

	private Vector<View> pages;

	public CustomPagerAdapter(Context context, Vector<View> pages) {
		this.pages = pages;
	}

	@Override
	public int getCount() {
		return pages.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// This works because instantiateItem returns the page view itself as the key.
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		View page = pages.get(position);
		container.addView(page);
		return page;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	@Override
	public CharSequence getPageTitle(int position) {
		return TITLES[position];
	}
}
