/*
 * Supplies one prebuilt root fragment per enabled photo source to a view pager, plus a custom icon
 * tab for each, whose badge shows how many picked photos come from that source. Counts are derived
 * by scanning PhotoPicker's picked photos and are keyed by the same title strings the tabs carry
 * in their view tag. A PickedPhotosChangedEvent on the RxBus triggers a recount that rewrites
 * every badge. The resume and pause hooks run only when the adapter is added as an observer of a
 * lifecycle.
 */
package com.branetec.mobile.ui.myphotos;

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

import com.astuetz.PagerSlidingTabStrip;
import com.branetec.mobile.R;
import com.branetec.mobile.builder.common.Photo;
import com.branetec.mobile.builder.common.PhotoPicker;
import com.branetec.mobile.commons.Util.RxBus;
import com.branetec.mobile.component.sharedmodels.PhotoAlbum;
import com.branetec.mobile.component.util.Logger;
import com.branetec.mobile.ui.myphotos.facebook.FacebookRootFragment;
import com.branetec.mobile.ui.myphotos.google.GoogleRootFragment;
import com.branetec.mobile.ui.myphotos.instagram.InstagramRootFragment;
import com.branetec.mobile.ui.myphotos.local.LocalRootFragment;
import com.branetec.mobile.ui.myphotos.branetec.BranetecRootFragment;

import f.a.t0.NonNull;
import f.a.w0.Consumer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Tabs always run Local, Branetec, Google, Instagram, Facebook, skipping disabled sources.
 * mFragments and mTabDetails stay index-aligned. Badge counts follow picked-photo changes only
 * between resume and pause.
 */
public class MyPhotosPagerAdapter extends FragmentPagerAdapter implements PagerSlidingTabStrip.c_2, LifecycleObserver {
	public static final String TAG = MyPhotosPagerAdapter.class.getName();

	/**
	 * These strings serve as tab titles, as keys of the count map and as the text getTabPosition
	 * matches against.
	 */
	public static final String PHOTO_TYPE_LOCAL = "Local";
	public static final String PHOTO_TYPE_BRANETEC = "Branetec";
	public static final String PHOTO_TYPE_INSTAGRAM = "Instagram";
	public static final String PHOTO_TYPE_FACEBOOK = "Facebook";
	public static final String PHOTO_TYPE_GOOGLE = "Google";

	private ArrayList<Fragment> mFragments;
	private ArrayList<TabDetail> mTabDetails;
	/**
	 * Filled in the order of getCustomTabView calls and indexed by position in
	 * updatePickedPhotoCount.
	 */
	private ArrayList<MyPhotosCustomTabView> mTabs;
	private FragmentActivity mActivty;
	private Context mContext;


	public MyPhotosPagerAdapter(FragmentActivity fragmentActivity, FragmentManager fm, boolean localEnabled, boolean branetecEnabled, boolean instagramEnabled, boolean facebookEnabled, boolean googleEnabled, PhotoAlbum defaultAlbum) {
		super(fm);
		mActivty = fragmentActivity;
		mContext = fragmentActivity;

		mFragments = new ArrayList<>();
		mTabDetails = new ArrayList<>();
		mTabs = new ArrayList<>();

		if (localEnabled) {
			mFragments.add(new LocalRootFragment());
			mTabDetails.add(getLocalFragmentDetails());
		}
		if (branetecEnabled) {
			mFragments.add(BranetecRootFragment.newInstance(defaultAlbum));
			mTabDetails.add(getBranetecFragmentDetails());
		}
		if (googleEnabled) {
			mFragments.add(new GoogleRootFragment());
			mTabDetails.add(getGoogleFragmentDetails());
		}
		if (instagramEnabled) {
			mFragments.add(new InstagramRootFragment());
			mTabDetails.add(getInstagramFragmentDetails());
		}
		if (facebookEnabled) {
			mFragments.add(new FacebookRootFragment());
			mTabDetails.add(getFacebookFragmentDetails());
		}
	}

	private TabDetail getFacebookFragmentDetails() {
		return new TabDetail(PHOTO_TYPE_FACEBOOK, R.drawable.picker_icon_facebook);
	}

	private TabDetail getGoogleFragmentDetails() {
		return new TabDetail(PHOTO_TYPE_GOOGLE, R.drawable.picker_icon_googlephotos);
	}

	private TabDetail getInstagramFragmentDetails() {
		return new TabDetail(PHOTO_TYPE_INSTAGRAM, R.drawable.picker_icon_instagram);
		}

	private TabDetail getLocalFragmentDetails() {
		return new TabDetail(PHOTO_TYPE_LOCAL, R.drawable.picker_icon_device);
	}

	private HashMap<String, Integer> getPickedPhotos() {
		// The map always holds all five keys, so a lookup by any tab title gives a number.
		// Example: picked photos tagged LOCAL, LOCAL and GOOGLE give Local 2, Google 1 and 0 for
		// the rest.
		int local=0, branetec=0, instagram=0, facebook=0, google=0;
		List<Photo> pickedPhotos = PhotoPicker.getInstance().getPickedPhotos();
		for(Photo photo: pickedPhotos) {
			// Photos without a tag are logged and left out of every count; tags outside the five
			// cases also fall through uncounted.
			if(photo.getSourceTypeTag() == null){
				Logger.w(TAG, "Warning photo SourceTypeTag not defined for "+photo);
				continue;
			}
			switch(photo.getSourceTypeTag()){
				case LOCAL:
					local++;
					break;
				case BRANETEC:
					branetec++;
					break;
				case INSTAGRAM:
					instagram++;
					break;
				case FACEBOOK:
					facebook++;
					break;
				case GOOGLE:
					google++;
					break;
			}
		}
		HashMap<String, Integer> counts = new HashMap<>();
		counts.put(PHOTO_TYPE_LOCAL, local);
		counts.put(PHOTO_TYPE_BRANETEC, branetec);
		counts.put(PHOTO_TYPE_INSTAGRAM, instagram);
		counts.put(PHOTO_TYPE_FACEBOOK, facebook);
		counts.put(PHOTO_TYPE_GOOGLE, google);
		return counts;
	}

	private TabDetail getBranetecFragmentDetails() {
		return new TabDetail(PHOTO_TYPE_BRANETEC, R.drawable.picker_icon_branetec_teal);
	}

	private class TabDetail {
		public final String tabTitle;
		public final int iconResourceID;

		public TabDetail(String tabTitle, int iconResourceID){
			this.tabTitle = tabTitle;
			this.iconResourceID = iconResourceID;
		}
	}

	private void subscribeEvents() {
		RxBus.getInstance().subscribeOnMainThread(RxBus.PickedPhotosChangedEvent, this, new Consumer<Object>() {
			@Override
			public void accept(@NonNull Object o) throws Exception {
				try {
					Logger.d(TAG, "onPickedPhotosChangedEvent - updateCount Thread: " + Thread.currentThread());
					// An IllegalStateException from the recount is logged here and not passed on
					// to the bus.
					updatePickedPhotoCount(getPickedPhotos());
				} catch (IllegalStateException e) {
					Logger.e(TAG, "PickedPhotosChangedEvent - IllegalStateException");
				}
			}
		});
	}

	private void updatePickedPhotoCount(HashMap<String, Integer> counts) {
		// Indexes mTabs by position, so a tab view must already exist for every position.
		for(int i = 0; i < getCount(); i++) {
			MyPhotosCustomTabView tabIconView = mTabs.get(i);
			TabDetail tabDetail = (TabDetail) tabIconView.getTag();

			//get the value for this tab
			String countStr = String.valueOf(counts.get(tabDetail.tabTitle));
			//leave tab blank if count is 0
			if(countStr.equals("0")){
				countStr = "";
			}
			// setTabText does not redraw, so invalidate follows to show the new badge.
			tabIconView.setTabText(countStr);
			tabIconView.invalidate();
		}
	}

	@Override
	public int getCount() {
		// Fixed at construction; instantiateItem replaces entries but never adds any.
		return mFragments.size();
	}

	@Override
	public View getCustomTabView(int position) {
		// Builds a fresh icon view, tags it with its TabDetail so recounts can map it to a source,
		// and seeds the badge from a full recount; a count of 0 leaves the badge blank.
		MyPhotosCustomTabView tabIconView = new MyPhotosCustomTabView(mContext);
		//set the tab image for this position
		tabIconView.setImageResource(mTabDetails.get(position).iconResourceID);
		//set the tag for later use in changing the count
		tabIconView.setTag(mTabDetails.get(position));
		//set the text for this tab from the count of picked photos of this tab's type
		String countStr = String.valueOf(getPickedPhotos().get(mTabDetails.get(position).tabTitle));
		//make sure its blank if there are no picked photos
		if(countStr.equals("0")){countStr = "";}
		tabIconView.setTabText(countStr);
		mTabs.add(tabIconView);
		return mTabs.get(position);
	}

	@Override
	public Fragment getItem(int position) {
		// Returns the fragment built in the constructor, or the managed instance written back by
		// instantiateItem.
		return mFragments.get(position);
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		// A tab fragment kept in the fragment manager (view or screen built again) is reused without getItem, so it replaces the new one here.
		Fragment fragment = (Fragment) super.instantiateItem(container, position);
		mFragments.set(position, fragment);
		return fragment;
	}

	/**
	 * Returns null when the Branetec source is disabled.
	 */
	public BranetecRootFragment getBranetecRootFragment() {
		// Because instantiateItem writes back the managed instance, this finds the fragment
		// actually attached rather than a discarded one.
		for (Fragment fragment : mFragments) {
			if (fragment instanceof BranetecRootFragment)
				return (BranetecRootFragment) fragment;
		}
		return null;
	}

	/**
	 * Matching uses contains, so "Snap" finds "Branetec" and an empty string always gives 0.
	 * Example: with Local disabled, "Google" gives 1.
	 */
	public int getTabPosition(String tabTitle) {
		//first tab whose title contains the given text, else the first tab
		int position = 0;
		// The first containing title wins; a miss also returns 0, so callers can't tell it from a
		// match on the first tab. A null title makes contains throw.
		for (int i = 0; i < getCount(); i++){
			if (mTabDetails.get(i).tabTitle.contains(tabTitle)) {
				position = i;
				break;
			}
		}
		return position;
	}

	@SuppressWarnings("unused")
	@OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
	void onPause() {
		// Stops badge updates while paused; onResume subscribes again, so the two must stay
		// paired.
		RxBus.getInstance().unregister(this);
	}

	@SuppressWarnings("unused")
	@OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
	void onResume() {
		subscribeEvents();
	}
}
