/*
 * Pages a ViewPager between the delivery-method layouts, one inflated view per page. The page
 * count is fixed at construction. instantiateItem inflates the layout for a position, adds it to
 * the pager and returns the view itself as the page key, which isViewFromObject and destroyItem
 * rely on.
 */
package com.branetec.util;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.branetec.LayoutIds;

public class CDeliveryMethodPageAdapter extends PagerAdapter {
	private static final CLogger sLogger = 
			CLogger.getInstance(CDeliveryMethodPageAdapter.class.getName()); 
	private int mPageCount = 0;

	public CDeliveryMethodPageAdapter(int pageCount) {
		mPageCount = pageCount;
	}

	/**
	 * The object is the view that instantiateItem returned, so it can be removed from the pager
	 * directly.
	 */
	@Override
	public void destroyItem(View container, int position, Object object) {
		((ViewPager) container).removeView((View) object);
	}

	@Override
	public int getCount() {	
		return mPageCount;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {	
		int view_resid = 0;
		sLogger.debug("container position: " + position);

		// Only positions 0 and 1 pick a layout; any other position leaves the id at 0, which
		// inflate cannot resolve, so the count passed in is expected to be at most 2.
		switch (position) {
		case 0:
			view_resid = LayoutIds.sf_layout_mail_order;
			sLogger.debug("(adapter) resource id: " + view_resid);
			break;
		case 1:
			view_resid = LayoutIds.sf_layout_p2r_order;
			sLogger.debug("(adapter) resource id: " + view_resid);
			break;
		default:
			break;
		}

		Context context = container.getContext();
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View layout = inflater.inflate(view_resid, null);

		container.addView(layout);
		sLogger.debug("(adapter) inflated mail order view: " + layout.getId());
		return layout;
	}

	@Override
	public boolean isViewFromObject(View arg0, Object arg1) {
		// An identity check is enough because the key returned for each page is the page view
		// itself.
		return arg0 == ((View)arg1);
	}
}
