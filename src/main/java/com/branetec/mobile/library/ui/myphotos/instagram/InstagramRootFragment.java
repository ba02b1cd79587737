/*
 * Hosts the Instagram source in the photo picker by placing either InstagramLoginFragment or
 * InstagramPhotosGridFragment in one container. The choice depends on whether a non-empty
 * Instagram token is stored in the app params. onCreate makes the choice; the login fragment later
 * calls showFragmentMain after storing a token, and the photo grid calls showFragmentLogin when
 * loading fails with no token. Back presses are passed to the photo grid, which declines them.
 */
package com.branetec.mobile.library.ui.myphotos.instagram;

import android.os.Bundle;
import android.text.TextUtils;

import com.branetec.mobile.library.LibraryObject;
import com.branetec.mobile.library.R;
import com.branetec.mobile.library.commons.logging.Logger;
import com.branetec.mobile.library.component.sharedmodels.PhotoAlbum;
import com.branetec.mobile.library.ui.myphotos.PhotoViewerRootFragment;

public class InstagramRootFragment extends PhotoViewerRootFragment {

    public InstagramRootFragment() {
        mPhotoSourceId = "instagram_source_option";
    }

    private boolean isInstagramLoggedIn() {
        return !TextUtils.isEmpty(LibraryObject.INSTANCE.getAppParams().getInstagramToken());
    }

    @Override
    protected boolean isLoggedIn() {
        return isInstagramLoggedIn();
    }

    /**
     * Delegates to the photo grid, which returns false; any other child, such as the login screen,
     * leaves back to the caller.
     */
    public boolean onBackPressed() {
        if (mCurrentFragment instanceof InstagramPhotosGridFragment) {
            return ((InstagramPhotosGridFragment) mCurrentFragment).onBackPressed();
        } else {
            return false;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // After a restore the child fragment manager brings back the earlier child, so adding
        // another here would put a second one in the container.
        if (savedInstanceState != null) {
            //Fragment already exists - no need to recreate it
            return;
        }

        Logger.d("Instagram: onCreate");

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

    /**
     * Left empty: this root goes straight to the photo grid from showFragmentMain and never shows
     * albums.
     */
    @Override
    protected void showFragmentAlbums() {
    }

    @Override
    protected void showFragmentLogin() {
        showInstagramFragmentLogin();
    }

    @Override
    protected void showFragmentMain() {
        Logger.d(String.format("Show main fragment"));
        // Replaces without a back stack entry, so back never returns to the login screen.
        mCurrentFragment = new InstagramPhotosGridFragment();
        getChildFragmentManager().beginTransaction()
                .replace(R.id.my_photos_fragment_root_container, mCurrentFragment, mCurrentFragment.getClass().getName())
                .commit();
    }

    /**
     * Left empty for the same reason as showFragmentAlbums.
     */
    @Override
    protected void showFragmentPhotos(PhotoAlbum album) {
    }

    protected void showInstagramFragmentLogin() {
        Logger.d(String.format("Show Instagram login"));
        // Also replaces without a back stack entry, so a failed grid load swaps the grid out for
        // login.
        mCurrentFragment = new InstagramLoginFragment();
        getChildFragmentManager().beginTransaction()
                .replace(R.id.my_photos_fragment_root_container, mCurrentFragment, mCurrentFragment.getClass().getName())
                .commit();
    }
}
