/*
 * Puts the caller's page views into the pager container and takes them out again as the ViewPager
 * asks. The view itself serves as the page key, which is why isViewFromObject compares by
 * identity.
 */
package com.britera.setup;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * Pager adapter over ready-made page views: page i is mListViews.get(i). The pages are kept by
 * the caller, so a page that leaves the pager is only taken out of it, and shows again unchanged
 * when it comes back.
 * <p>
 * (The MyViewPagerAdapter classes inside ViewpageActivity and NewSceneActivity page fragments,
 * not views, and read their lists from the activity, so they are not the same thing.)
 */
public class MyViewPagerAdapter extends PagerAdapter {

	private final List<View> mListViews;

	public MyViewPagerAdapter(List<View> mListViews) {
		this.mListViews = mListViews;
	}

	@Override
	public int getCount() {
		return mListViews == null ? 0 : mListViews.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		View page = mListViews.get(position);
		// A view can have only one parent, so a page still attached elsewhere is detached first;
		// addView would otherwise throw.
		if (page.getParent() instanceof ViewGroup) {
			((ViewGroup) page.getParent()).removeView(page);
		}
		container.addView(page, 0);
		return page;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		// The page is only removed from the container; the list still holds it for the next
		// instantiateItem.
		container.removeView((View) object);
	}
}
