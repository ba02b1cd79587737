/*
 * Supplies the fragment and the icon tab for each enabled photo source to a pager and its
 * PagerSlidingTabStrip, in a fixed order. Each tab shows a count badge with the number of photos
 * picked from its source. The counts come from PhotoPicker and are recomputed when RxBus sends
 * PickedPhotosChangedEvent; the subscription runs between the resume and pause of the lifecycle
 * this observer is attached to. mFragments, mTabDetails and mTabs share positions, so one index
 * finds a source's fragment, title, icon and tab view.
 */
package com.branetec.mobile.library.ui.myphotos;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

import com.branetec.mobile.library.R;
import com.branetec.mobile.library.builder.common.Photo;
import com.branetec.mobile.library.builder.common.PhotoPicker;
import com.branetec.mobile.library.commons.Util.RxBus;
import com.branetec.mobile.library.commons.logging.Logger;
import com.branetec.mobile.library.component.sharedmodels.PhotoAlbum;
import com.branetec.mobile.library.ui.myphotos.common.pagerslidingtabstrip.PagerSlidingTabStrip;
import com.branetec.mobile.library.ui.myphotos.facebook.FacebookRootFragment;
import com.branetec.mobile.library.ui.myphotos.google.GoogleRootFragment;
import com.branetec.mobile.library.ui.myphotos.instagram.InstagramRootFragment;
import com.branetec.mobile.library.ui.myphotos.local.LocalRootFragment;
import com.branetec.mobile.library.ui.myphotos.branetec.BranetecRootFragment;

import io.reactivex.annotations.NonNull;
import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * This is the adapter for the picker tabs.  The order in which you want the tabs to display is handled in here.
 */
public class MyPhotosPagerAdapter extends FragmentPagerAdapter implements PagerSlidingTabStrip.CustomTabProvider, LifecycleObserver
{
    /**
     * These titles are also the keys of the count map from getPickedPhotos and the search text for
     * getTabPosition.
     */
    public static final String PHOTO_TYPE_FACEBOOK  = "Facebook";
    public static final String PHOTO_TYPE_GOOGLE    = "Google";
    public static final String PHOTO_TYPE_INSTAGRAM = "Instagram";
    public static final String PHOTO_TYPE_LOCAL     = "Local";
    public static final String PHOTO_TYPE_BRANETEC  = "Branetec";

    private ArrayList<Fragment>  mFragments;
    private ArrayList<TabDetail> mTabDetails;
    /**
     * Tab views in the order getCustomTabView created them; updatePickedPhotoCount reads them by
     * pager position.
     */
    private ArrayList<MyPhotosCustomTabView> mTabs;

    private Context          mContext;

    /**
     * The order of these checks sets the tab order: Local, Branetec, Google, Instagram, Facebook.
     * mFragments and mTabDetails are kept index-aligned, so a tab and its fragment share a
     * position.
     */
    public MyPhotosPagerAdapter(FragmentActivity activity, FragmentManager fm, boolean enableLocal, boolean enableBranetec, boolean enableInstagram, boolean enableFacebook, boolean enableGoogle, PhotoAlbum aProject)
    {
        super(fm);

        mActivty = activity;
        mContext = activity;
        mFragments = new ArrayList<>();
        mTabDetails = new ArrayList<>();
        mTabs = new ArrayList<>();

        if(enableLocal)
        {
            // With every flag false, the adapter has no pages and getCount is 0.
            mFragments.add(new LocalRootFragment());
            mTabDetails.add(getLocalFragmentDetails());
        }

        if(enableBranetec)
        {
            mFragments.add(BranetecRootFragment.newInstance(aProject));
            mTabDetails.add(getBranetecFragmentDetails());
        }

        if(enableGoogle)
        {
            mFragments.add(new GoogleRootFragment());
            mTabDetails.add(getGoogleFragmentDetails());
        }

        if(enableInstagram)
        {
            mFragments.add(new InstagramRootFragment());
            mTabDetails.add(getInstagramFragmentDetails());
        }

        if(enableFacebook)
        {
            mFragments.add(new FacebookRootFragment());
            mTabDetails.add(getFacebookFragmentDetails());
        }
    }

    /**
     * Gets TabDetail for the Facebook Fragment.
     */
    private TabDetail getFacebookFragmentDetails()
    {
        return new TabDetail(PHOTO_TYPE_FACEBOOK, R.drawable.picker_icon_facebook);
    }

    /**
     * Gets TabDetail for the Google Fragment.
     */
    private TabDetail getGoogleFragmentDetails()
    {
        return new TabDetail(PHOTO_TYPE_GOOGLE, R.drawable.picker_icon_googlephotos);
    }

    /**
     * Gets TabDetail for the Instagram Fragment.
     */
    private TabDetail getInstagramFragmentDetails()
    {
        return new TabDetail(PHOTO_TYPE_INSTAGRAM, R.drawable.picker_icon_instagram);
    }

    /**
     * Gets TabDetail for the Local Fragment.
     */
    private TabDetail getLocalFragmentDetails()
    {
        return new TabDetail(PHOTO_TYPE_LOCAL, R.drawable.picker_icon_device);
    }

    /**
     * Counts the picked photos per source. The map always holds all five keys, with zero for
     * sources that have no picks, so lookups by tab title never return null. Photos without a
     * source tag are logged and not counted.
     */
    private HashMap<String, Integer> getPickedPhotos()
    {
        int localCount = 0;
        int branetecCount = 0;
        int instagramCount = 0;
        int facebookCount = 0;
        int googleCount = 0;

        for(Photo pickedPhoto : PhotoPicker.getInstance().getPickedPhotos())
        {
            if(pickedPhoto.getSourceTypeTag() == null)
            {
                Logger.w("Warning photo SourceTypeTag not defined for " + pickedPhoto);
                continue;
            }

            switch(pickedPhoto.getSourceTypeTag())
            {
                case LOCAL:
                    localCount++;
                    break;
                case BRANETEC:
                    branetecCount++;
                    break;
                case INSTAGRAM:
                    instagramCount++;
                    break;
                case FACEBOOK:
                    facebookCount++;
                    break;
                case GOOGLE:
                    googleCount++;
                    break;
                default:
            }
        }

        HashMap<String, Integer> pickedPhotoCounts = new HashMap<>();
        pickedPhotoCounts.put(PHOTO_TYPE_LOCAL, Integer.valueOf(localCount));
        pickedPhotoCounts.put(PHOTO_TYPE_BRANETEC, Integer.valueOf(branetecCount));
        pickedPhotoCounts.put(PHOTO_TYPE_INSTAGRAM, Integer.valueOf(instagramCount));
        pickedPhotoCounts.put(PHOTO_TYPE_FACEBOOK, Integer.valueOf(facebookCount));
        pickedPhotoCounts.put(PHOTO_TYPE_GOOGLE, Integer.valueOf(googleCount));
        return pickedPhotoCounts;
    }

    /**
     * Gets TabDetail for the Branetec Fragment.
     */
    private TabDetail getBranetecFragmentDetails()
    {
        return new TabDetail(PHOTO_TYPE_BRANETEC, R.drawable.picker_icon_branetec_teal);
    }

    /**
     * Subscribe to observable events so the views can get updated.
     */
    private void subscribeEvents()
    {
        // Count changes are delivered on the main thread because the handler changes tab views.
        RxBus.getInstance().subscribeOnMainThread(RxBus.PickedPhotosChangedEvent, this, new Consumer<Object>()
        {
            @Override
            public void accept(@NonNull Object o) throws Exception
            {
                try
                {
                    Logger.d("onPickedPhotosChangedEvent - updateCount Thread: " + Thread.currentThread());
                    // An IllegalStateException from the count update is logged and swallowed, so
                    // one failed update does not end the subscription.
                    updatePickedPhotoCount(getPickedPhotos());
                }
                catch(IllegalStateException e)
                {
                    Logger.e("PickedPhotosChangedEvent - IllegalStateException");
                }
            }
        });
    }

    /**
     * Update the picked photo count.
     */
    private void updatePickedPhotoCount(HashMap<String, Integer> pickedPhotos)
    {
        // Expects one tab view per page in mTabs, which requires getCustomTabView to have run for
        // every position first.
        for(int i = 0; i < getCount(); i++)
        {
            MyPhotosCustomTabView tab = mTabs.get(i);
            TabDetail detail = (TabDetail)tab.getTag();
            String tabCount = String.valueOf(pickedPhotos.get(detail.tabTitle));

            // A zero count becomes empty text, which makes the tab view skip drawing the badge.
            if(tabCount.equals("0"))
            {
                tabCount = "";
            }

            tab.setTabText(tabCount);
            // Forces a redraw so the new badge text shows up.
            tab.invalidate();
        }
    }

    private FragmentActivity mActivty;

    @Override
    public int getCount()
    {
        return mFragments.size();
    }

    @Override
    public View getCustomTabView(int aPosition)
    {
        MyPhotosCustomTabView tv = new MyPhotosCustomTabView(mContext);
        tv.setImageResource(mTabDetails.get(aPosition).iconResourceID);
        tv.setTag(mTabDetails.get(aPosition));

        // Gives the new tab its current count straight away, so the badge is right before any
        // change event arrives.
        String tabCount = String.valueOf(getPickedPhotos().get(mTabDetails.get(aPosition).tabTitle));

        if(tabCount.equals("0"))
        {
            tabCount = "";
        }

        tv.setTabText(tabCount);
        // The view is appended and then read back at aPosition, so it is the view just created
        // only when tabs are requested in position order starting from an empty list.
        mTabs.add(tv);

        return mTabs.get(aPosition);
    }

    @Override
    public Fragment getItem(int position)
    {
        return mFragments.get(position);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position)
    {
        // A tab fragment kept in the fragment manager (view or screen built again) is reused without getItem, so it replaces the new one here.
        Fragment fragment = (Fragment) super.instantiateItem(container, position);
        // Storing the instance the pager uses keeps getItem and getBranetecRootFragment pointing
        // at the live fragment.
        mFragments.set(position, fragment);
        return fragment;
    }

    /**
     * This returns null when the Branetec tab is disabled.
     */
    public BranetecRootFragment getBranetecRootFragment()
    {
        for(Fragment fragment : mFragments)
        {
            if(fragment instanceof BranetecRootFragment)
            {
                return (BranetecRootFragment) fragment;
            }
        }
        return null;
    }

    /**
     *
     * @return position for tab that matches passed in tab title
     */
    public int getTabPosition(String tabTitle)
    {
        int position = 0;
        for(int i = 0; i < this.getCount(); i++)
        {
            TabDetail detail = mTabDetails.get(i);
            // This is a substring match, so "Goo" finds the Google tab. If no tab matches,
            // position 0, the first tab, is returned.
            if(detail.tabTitle.contains(tabTitle))
            {
                position = i;
                break;
            }
        }
        return position;
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    void onPause()
    {
        // Stops count updates while paused; onResume subscribes again, so each pause and resume
        // pair gives one active subscription.
        RxBus.getInstance().unregister(this);
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    void onResume()
    {
        subscribeEvents();
    }

    /**
     * This class represents details of a tab.
     */
    private class TabDetail
    {
        /**
         * Set as the tab view's tag, so updatePickedPhotoCount can get a tab's title back from the
         * view.
         */
        public final String tabTitle;
        public final int    iconResourceID;

        public TabDetail(String aTitle, int aIconResource)
        {
            tabTitle = aTitle;
            iconResourceID = aIconResource;
        }
    }
}
