/*
 * Hosts the Facebook photo source and swaps one child container between the login screen, the
 * albums grid and one album's photos. The user counts as logged in when the SDK holds a current
 * access token. On first creation onCreate shows login or the albums grid, unless the source is
 * disabled. The albums and photos screens go on the back stack and are announced on the bus with
 * FacebookFragmentChangedEvent, while login replaces the container without a back-stack entry.
 * mCurrentFragment tracks the shown child so that onBackPressed can step from photos back to
 * albums.
 */
package com.branetec.mobile.ui.myphotos.facebook;

import android.os.Bundle;

import com.facebook.AccessToken;
import com.branetec.mobile.R;
import com.branetec.mobile.component.sharedmodels.PhotoAlbum;
import com.branetec.mobile.component.util.BusProvider;
import com.branetec.mobile.component.util.Logger;
import com.branetec.mobile.ui.myphotos.PhotoViewerRootFragment;

import io.reactivex.disposables.CompositeDisposable;

public class FacebookRootFragment extends PhotoViewerRootFragment {

    private static final String TAG = FacebookRootFragment.class.getName();

    public FacebookRootFragment() {
        // The source id is set in the constructor, so it is present before any lifecycle callback
        // runs.
        mPhotoSourceId = "facebook_source_option";
    }

    @Override
    protected boolean isLoggedIn() {
        return AccessToken.getCurrentAccessToken() != null;
     }

    public boolean onBackPressed() {
        /* From the photos grid go back to the albums grid */
        if (mCurrentFragment instanceof FacebookPhotosGridFragment && isVisible()) {
            // Points mCurrentFragment back at the albums grid, found by the class-name tag that
            // showFragmentAlbums used, before popping the photos transaction.
            mCurrentFragment = getChildFragmentManager().findFragmentByTag(FacebookAlbumsGridFragment.class.getName());
            getChildFragmentManager().popBackStackImmediate();
            return true;
        }

        /**
         * clear viewlist; hence return false
         */
        getChildFragmentManager().getFragments().clear();
        // Returning false leaves the back press to the caller.
        return false;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When restoring from saved state the child fragments come back through the fragment
        // manager, so this returns early and skips the disposables setup, bus registration and
        // child selection below.
        if (savedInstanceState != null) return;

        mDisposables = new CompositeDisposable();
        BusProvider.getInstance().register(this);

        // A disabled source gets no child fragment; PhotoViewerRootFragment.onViewCreated
        // shows its message once the view exists.
        if (mIsPhotoSourceDisabled) {
            return;
        } else {
            if (!isLoggedIn()) {
                showFragmentLogin();
            } else {
                showFragmentMain();
            }
        }

    }

    @Override
    protected void showFragmentAlbums() {
        Logger.e(TAG, String.format("Show albums"));

        // The tag is the class name, which onBackPressed uses to find the albums grid again.
        mCurrentFragment = new FacebookAlbumsGridFragment();
        getChildFragmentManager()
                .beginTransaction()
                .replace(R.id.my_photos_fragment_root_container, mCurrentFragment, mCurrentFragment.getClass().getName())
                .addToBackStack(null)
                .commit();

        BusProvider.getInstance().postOnUIThread(new FacebookFragmentChangedEvent());

    }

    @Override
    protected void showFragmentLogin() {
        Logger.d(TAG, String.format("Show login"));

        mCurrentFragment = new FacebookLoginFragment();
        getChildFragmentManager()
                .beginTransaction()
                .replace(R.id.my_photos_fragment_root_container, mCurrentFragment, mCurrentFragment.getClass().getName())
                .commitAllowingStateLoss();

    }

    @Override
    protected void showFragmentMain() {
        // A disabled source never gets an albums grid, even when FacebookLoginFragment calls this
        // after a successful login.
        if (mIsPhotoSourceDisabled) return;

        showFragmentAlbums();
    }

    @Override
    protected void showFragmentPhotos(PhotoAlbum photoAlbum) {
        Logger.e(TAG, String.format("Show photos for album " + photoAlbum));

        mCurrentFragment = FacebookPhotosGridFragment.newInstance(photoAlbum);
        getChildFragmentManager()
                .beginTransaction()
                .replace(R.id.my_photos_fragment_root_container, mCurrentFragment, mCurrentFragment.getClass().getName())
                .addToBackStack(null)
                .commitAllowingStateLoss();

        // Each switch to photos is announced on the bus, as showFragmentAlbums does for albums.
        BusProvider.getInstance().postOnUIThread(new FacebookFragmentChangedEvent());
    }

    /**
     * An empty marker event, posted whenever the albums or photos child is shown; it is an inner
     * class, so each instance holds a reference to this fragment.
     */
    public class FacebookFragmentChangedEvent {

    }

}
