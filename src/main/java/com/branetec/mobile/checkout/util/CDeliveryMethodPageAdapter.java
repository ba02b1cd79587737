/*
 * Supplies a pager with a fixed number of delivery-order pages. Position 0 gets a mail-order
 * layout and position 1 a p2r order layout. Each page view is added to the container when it is
 * created and removed when it is destroyed, and the view itself is the page key that
 * isViewFromObject compares by identity. Because getItemPosition reports every page as gone, any
 * data-set change makes the pager drop and recreate all pages.
 */
package com.branetec.mobile.checkout.util;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.h0;
import androidx.viewpager.widget.a_2;

import com.branetec.mobile.R;

public class CDeliveryMethodPageAdapter extends a_2 {
    private static final CLogger sLogger = CLogger.getInstance(CDeliveryMethodPageAdapter.class.getName());
    /**
     * Fixed at construction; only positions 0 and 1 have a layout mapped in instantiateItem.
     */
    private int mPageCount;

    public CDeliveryMethodPageAdapter(int pageCount) {
        mPageCount = pageCount;
    }

    @Override
    public void destroyItem(@h0 ViewGroup container, int position, @h0 Object object) {
        sLogger.debug("ShoppingCartActivity: destroyItem at position " + position);
        // The object here is the page view returned by instantiateItem, so it can be cast and
        // removed directly.
        container.removeView((View) object);
    }

    @Override
    public int getCount() {
        return mPageCount;
    }

    @Override
    public int getItemPosition(@h0 Object object) {
        sLogger.debug("ShoppingCartActivity: getItemPosition");
        // POSITION_NONE: always recreate pages
        return -2;
    }

    /**
     * set up and inflate delivery order pages
     */
    @Override
    @h0
    public Object instantiateItem(@h0 ViewGroup container, int position) {
        int resId = 0;

        sLogger.debug("ShoppingCartActivity: container position: " + position);

        switch (position) {
            // mail order layout
            case 0:
                resId = R.layout.sf_layout_mail_order;
                sLogger.debug("ShoppingCartActivity: (adapter) resource id: " + R.layout.sf_layout_mail_order);
                break;
            // p2r layout
            case 1:
                resId = R.layout.sf_layout_p2r_order;
                sLogger.debug("ShoppingCartActivity: (adapter) resource id: " + R.layout.sf_layout_p2r_order);
                break;

            default:
                break;
        }
        LayoutInflater inflater = (LayoutInflater) container.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated with no parent, so layout params from the root are not applied here; the view
        // is attached to the container by addView below.
        View view = inflater.inflate(resId, null);

        LinearLayout mailOrderLayout = view.findViewById(R.id.mailOrderLayout);
        LinearLayout p2rOrderLayout = view.findViewById(R.id.p2rOrderLayout);
        // Only one of the two inner layouts exists in a given page, so each is null-checked before
        // it is hidden.
        if (null != mailOrderLayout) {
            mailOrderLayout.setVisibility(View.INVISIBLE);
        }

        if (null != p2rOrderLayout) {
            p2rOrderLayout.setVisibility(View.INVISIBLE);
        }

        // The pager expects instantiateItem to add the page itself; the returned view is the key
        // later handed to destroyItem and isViewFromObject.
        container.addView(view);
        sLogger.debug("ShoppingCartActivity: (adapter) inflated mail order view: " + view.getId());
        return view;
    }

    @Override
    public boolean isViewFromObject(@h0 View view, @h0 Object object) {
        return view == (View) object;
    }

}
