/*
 * Supplies the pages of a hero image carousel in a ViewPager from a list of HeroImageTile. Each
 * page loads its image scaled to the screen width at a fixed aspect ratio and resizes the pager to
 * that height. Tiles with an image URL report clicks to tracking and to the NavigationListener.
 * Other tiles show a placeholder image and do not react to clicks.
 */
package com.branetec.mobile.ui.shop;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import com.branetec.mobile.library.R;
import com.branetec.mobile.library.checkout.datamodel.shop.HeroImageTile;
import com.branetec.mobile.library.checkout.internal.reporting.Analytics.TrackingManager;
import com.branetec.mobile.library.commons.imaging.PicassoWrapper;
import com.branetec.mobile.library.commons.logging.Logger;

import java.util.List;

/**
 * helper class to populate the hero image view pager
 */
public class HeroImageAdapter extends PagerAdapter {
    Context mContext;
    List<HeroImageTile> mHeroList;
    NavigationListener mNavigationListener;
    /**
     * Width-to-height ratio of a hero tile; for example, a 1080 px wide screen gives round(1080 /
     * 2.011) = 537 px of height.
     */
    private static final double ASPECT_RATIO_HERO_TILE = 2.011;

    /**
     * click listener for triggering tile actions
     */
    public interface NavigationListener {

        /**
         * click listener for triggering tile actions
         */
        void tileClick(HeroImageTile heroImageTile);
    }

    public HeroImageAdapter(Context context, final List<HeroImageTile> list, NavigationListener listener){
        mContext = context;
        mHeroList = list;
        mNavigationListener = listener;
    }

    /**
     * update hero slider list
     */
    public void updateHeroImageList(List<HeroImageTile> list){
        mHeroList = list;
        notifyDataSetChanged();
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        // Pages are identified by identity because instantiateItem returns the page view itself as
        // its key.
        return view == object;
    }

    @Override
    @NonNull
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        LayoutInflater inflater = (LayoutInflater) mContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // Inflated without a parent, so the layout's root params are not applied. The view is
        // added to the container by hand further down.
        View itemView = inflater.inflate(R.layout.hero_image_item, null);
        ImageView heroImageView = (ImageView) itemView.findViewById(R.id.hero_image);
        try {
            // add our aspect ratio to this container
            HeroImageTile tile = mHeroList.get(position);
            if (tile != null) {
                int width = mContext.getResources().getDisplayMetrics().widthPixels;
                // Height depends on display width alone, so every page and the container share the
                // same height.
                int height = (int) Math.round(width / ASPECT_RATIO_HERO_TILE);
                if (tile.getImageURL() != null) {
                    Uri imageUri = Uri.parse(tile.getImageURL());
                    PicassoWrapper.getInstance(mContext).load(imageUri)
                            .resize(width, height)
                            .placeholder(R.drawable.placeholder_homescreen_carousel)
                            .error(R.drawable.placeholder_homescreen_carousel)
                            .into(heroImageView);
                    heroImageView.setOnClickListener(view -> {
                        TrackingManager.getInstance().trackHeroImageClicked(tile.getName());
                        mNavigationListener.tileClick(tile);
                    });
                } else {
                    PicassoWrapper.getInstance(mContext).load(R.drawable.placeholder_homescreen_carousel)
                            .resize(width, height)
                            .placeholder(R.drawable.placeholder_homescreen_carousel)
                            .error(R.drawable.placeholder_homescreen_carousel)
                            .into(heroImageView);
                }
                // The pager's height is rewritten to fit the image height, and the change is made
                // only when the value differs.
                if (container.getLayoutParams().height != height) {
                    (container.getLayoutParams()).height = height;
                }
                // A null tile skips this step, so its page view is returned without being added to
                // the container.
                container.addView(itemView);
            }
        } catch (Exception e){
            Logger.e(e);
        }

        return itemView;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
    }

    @Override
    public int getCount() {
        // A null list yields no pages.
        return mHeroList != null ? mHeroList.size() : 0;
    }
}
