/*
 * Root container for the Facebook photo source. It picks the child that fills
 * my_photos_fragment_root_container: the login fragment when the SDK has no current access token,
 * the albums grid when logged in, and a photos grid for a chosen album. Each switch records the
 * new child in mCurrentFragment. Album and photo switches also go on the back stack and post
 * FacebookFragmentChangedEvent on the bus.
 */
package com.branetec.mobile.library.ui.myphotos.facebook;

import android.os.Bundle;

import com.facebook.AccessToken;
import com.branetec.mobile.library.R;
import com.branetec.mobile.library.commons.logging.Logger;
import com.branetec.mobile.library.component.sharedmodels.PhotoAlbum;
import com.branetec.mobile.library.component.util.BusProvider;
import com.branetec.mobile.library.ui.myphotos.PhotoViewerRootFragment;

import io.reactivex.disposables.CompositeDisposable;

public class FacebookRootFragment
		extends PhotoViewerRootFragment {

	private boolean isFacebookLoggedIn() {
		return AccessToken.getCurrentAccessToken() != null;
	}

	public FacebookRootFragment() {
		mPhotoSourceId = "facebook_source_option";
	}

	public class FacebookFragmentChangedEvent {

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// When rebuilt from saved state, it returns early, skipping disposables, bus registration
		// and the choice of child below.
		if (savedInstanceState != null) {
			return;
		}
		mDisposables = new CompositeDisposable();
		BusProvider.getInstance().register(this);
		Logger.d("Facebook: onCreate");
		// A disabled source takes priority over the login state; it gets no child fragment, and
		// PhotoViewerRootFragment.onViewCreated shows its message once the view exists.
		if (mIsPhotoSourceDisabled) {
			return;
		} else if (!isLoggedIn()) {
			showFragmentLogin();
		} else {
			showFragmentMain();
		}
	}

    @Override
	protected void showFragmentMain() {
		if (mIsPhotoSourceDisabled) {
			return;
		}
		showFragmentAlbums();
	}

	@Override
	protected void showFragmentAlbums() {
		Logger.e(String.format("Show albums"));
		// Unlike the photo and login switches, this uses commitAllowingStateLoss, so it does not
		// throw when called after state has been saved.
		mCurrentFragment = new FacebookAlbumsGridFragment();
		getChildFragmentManager().beginTransaction()
				.replace(R.id.my_photos_fragment_root_container, mCurrentFragment, mCurrentFragment.getClass().getName())
				.addToBackStack(null)
				.commitAllowingStateLoss();
		BusProvider.getInstance().postOnUIThread(new FacebookFragmentChangedEvent());
	}

	@Override
	protected void showFragmentPhotos(PhotoAlbum photoAlbum) {
		Logger.e(String.format("Show photos for album " + photoAlbum));
		// The photos grid replaces the albums grid, and the albums grid stays on the back stack
		// under its class-name tag, which onBackPressed uses to find it again.
		mCurrentFragment = FacebookPhotosGridFragment.newInstance(photoAlbum);
		getChildFragmentManager().beginTransaction()
				.replace(R.id.my_photos_fragment_root_container, mCurrentFragment, mCurrentFragment.getClass().getName())
				.addToBackStack(null)
				.commit();
		BusProvider.getInstance().postOnUIThread(new FacebookFragmentChangedEvent());
	}

	@Override
	protected void showFragmentLogin() {
		showFacebookFragmentLogin();
	}

	private void showFacebookFragmentLogin() {
		Logger.d(String.format("Show Facebook login"));
		// Login is not added to the back stack, so popping the stack never returns to it.
		mCurrentFragment = new FacebookLoginFragment();
		getChildFragmentManager().beginTransaction()
				.replace(R.id.my_photos_fragment_root_container, mCurrentFragment, mCurrentFragment.getClass().getName())
				.commit();
	}

	@Override
	protected boolean isLoggedIn() {
		return isFacebookLoggedIn();
	}

	/**
	 * Returns true when the back press is consumed, and also after any caught exception. From a
	 * visible photos grid, it first points mCurrentFragment back at the albums grid by tag and
	 * then pops the photos transaction.
	 */
	public boolean onBackPressed() {
		try {
			// from an album's photos, go back to the albums grid
			if (mCurrentFragment instanceof FacebookPhotosGridFragment && isVisible()) {
				mCurrentFragment = getChildFragmentManager().findFragmentByTag(FacebookAlbumsGridFragment.class.getName());
				getChildFragmentManager().popBackStack();
				return true;
			}
			getChildFragmentManager().getFragments().clear();
		}catch(Exception e){
			Logger.e(e);
			return true;
		}
		return false;
	}
}
