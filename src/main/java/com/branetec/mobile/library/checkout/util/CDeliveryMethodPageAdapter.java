/*
 * Supplies the pages of a delivery method pager: page 0 inflates the mail order layout and page 1
 * the p2r layout. Each inflated view is added to the container and returned as its own page key,
 * and destroyItem removes that same view. getItemPosition reports every page as gone, so a data
 * change makes the pager destroy and rebuild the pages.
 */
package com.branetec.mobile.library.checkout.util;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import com.branetec.mobile.library.R;
import com.branetec.mobile.library.commons.logging.Logger;

public class CDeliveryMethodPageAdapter extends PagerAdapter {

    /**
     * Set at construction; nothing in this class changes it afterwards.
     */
    private int mPageCount;

    public CDeliveryMethodPageAdapter(int pageCount) {
        mPageCount = pageCount;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        Logger.d("ShoppingCartActivity: destroyItem at position " + position);
        container.removeView((View) object);
    }

    @Override
    public int getCount() {
        return mPageCount;
    }

    @Override
    public int getItemPosition(@NonNull Object object) {
        Logger.d("ShoppingCartActivity: getItemPosition");
        // POSITION_NONE makes notifyDataSetChanged discard and re-create every page instead of
        // keeping existing views.
        return POSITION_NONE;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {

        Logger.d("ShoppingCartActivity: container position: " + position);

        int resourceId = 0;

        // create a different id based on page position
        switch (position) {
            case 0:
                resourceId = R.layout.sf_layout_mail_order;
                Logger.d("ShoppingCartActivity: (adapter) resource id: " + resourceId);
                break;

            case 1:
                resourceId = R.layout.sf_layout_p2r_order;
                Logger.d("ShoppingCartActivity: (adapter) resource id: " + resourceId);
                break;

            default:
                // no-op
                break;
        }

        LayoutInflater layoutInflater =
                (LayoutInflater) container.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // Inflating with a null root means the layout's own root layout parameters are not
        // applied; addView below gives the view the container's defaults.
        View v = layoutInflater.inflate(resourceId, null);

        View mailOrderLayout = (LinearLayout) v.findViewById(R.id.mailOrderLayout);

        View p2rOrderLayout = (LinearLayout) v.findViewById(R.id.p2rOrderLayout);


        // A page layout may contain only one of the two inner sections, so both lookups are
        // null-checked. Whichever is found starts out invisible but still takes up its space.
        if (mailOrderLayout != null) {
            mailOrderLayout.setVisibility(View.INVISIBLE);
        }

        if (p2rOrderLayout != null) {
            p2rOrderLayout.setVisibility(View.INVISIBLE);
        }

        container.addView(v);

        Logger.d("ShoppingCartActivity: (adapter) inflated mail order view: " + v.getId());

        // The page view itself is the key object, which is why isViewFromObject compares by
        // identity and destroyItem can cast it back to a View.
        return v;
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == (View) object;
    }
}
