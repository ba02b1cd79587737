package com.branetec.mobile.ui.myphotos.instagram;

import android.os.Bundle;
import android.text.TextUtils;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.branetec.mobile.HpBranetecApp;
import com.branetec.mobile.R;
import com.branetec.mobile.component.sharedmodels.PhotoAlbum;
import com.branetec.mobile.component.util.Logger;
import com.branetec.mobile.ui.myphotos.PhotoViewerRootFragment;

/**
 * Root Fragment for photo gridview from all albums
 */
public class InstagramRootFragment extends PhotoViewerRootFragment {

    public static final String TAG = InstagramRootFragment.class.getSimpleName();

    /**
     * Constructor
     */
    public InstagramRootFragment() {
        this.mPhotoSourceId = "instagram_source_option";
    }

    @Override
    protected boolean isLoggedIn() {
        // A null or empty token both count as logged out, and failed logins store "".
        return !TextUtils.isEmpty(HpBranetecApp.getAppParameters().getInstagramToken());
    }

    /**
     * Back button pressed
     *
     * @return true if back button pressed is used, false otherwise
     */
    public boolean onBackPressed() {
        // Only the grid can consume a back press; the login screen never does.
        if (mCurrentFragment instanceof InstagramPhotosGridFragment) {
            return ((InstagramPhotosGridFragment) mCurrentFragment).onBackPressed();
        } else {
            return false;
        }
    }

    @Override public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // On recreation the child fragment manager restores the shown child, so no new child is
        // created here.
        if (savedInstanceState != null) {
            // Let the fragment manager handle state
            return;
        }

        // A disabled source gets no child fragment; PhotoViewerRootFragment.onViewCreated
        // shows its message once the view exists.
        if (this.mIsPhotoSourceDisabled) {
            return;
        }

        if (!isLoggedIn()) {
            showFragmentLogin();
        } else {
            showFragmentMain();
        }
    }

    @Override protected void showFragmentAlbums() {
        // Instagram source only uses one album, so there is no album list.
    }

    @Override protected void showFragmentPhotos(PhotoAlbum album) {
        // Instagram source only uses one album, so nothing to do here.
    }

    /**
     * Show "Log in" fragment
     */
    @Override
    protected void showFragmentLogin() {
        Logger.d(TAG, String.format("Show login"));
        Fragment instagramFragment;

        // Create login fragment
        instagramFragment = new InstagramLoginFragment();
        // mCurrentFragment is tracked so onBackPressed delegates to the child that is showing.
        mCurrentFragment = instagramFragment;

        // Begin transaction to display fragment
        FragmentTransaction ft = getChildFragmentManager().j();
        // Login and grid use the same container, so only one of them is ever in it.
        ft.D(R.id.my_photos_fragment_root_container,
                instagramFragment,
                instagramFragment.getClass().getName());
        ft.q();
    }

    /**
     * Show "Photos list" fragment
     */
    @Override protected void showFragmentMain() {
        Logger.d(TAG, String.format("Show main fragment"));
        Fragment instagramFragment;

        // Create photos grid
        instagramFragment = new InstagramPhotosGridFragment();
        // The grid becomes the back-press target in place of the login screen.
        mCurrentFragment = instagramFragment;

        // Begin transaction to display fragment
        FragmentTransaction ft = getChildFragmentManager().j();
        ft.D(R.id.my_photos_fragment_root_container,
                instagramFragment,
                instagramFragment.getClass().getName());
        ft.q();

    }
}
