/*
 * Shows a user's Facebook albums in the shared albums grid. It supplies a data source factory
 * built on a Facebook albums requester, Facebook error and empty-state messages, and turns off the
 * base class's default no-photos layout. When an album is picked, the listener set in onCreate
 * asks the parent FacebookRootFragment to show that album's photos and then records a tracking
 * event.
 */
package com.branetec.mobile.ui.myphotos.facebook;

import android.os.Bundle;

import androidx.annotation.Nullable;

import com.branetec.mobile.R;
import com.branetec.mobile.checkout.internal.reporting.Analytics.TrackingManager;
import com.branetec.mobile.component.apis.facebook.FacebookAlbumDataSourceFactory;
import com.branetec.mobile.component.apis.facebook.FacebookAlbumsRequester;
import com.branetec.mobile.ui.myphotos.common.BaseAlbumsGridFragment;
import com.branetec.mobile.ui.myphotos.common.PhotoAlbumDataSourceFactory;

public class FacebookAlbumsGridFragment extends BaseAlbumsGridFragment {
    private static final String TAG = FacebookAlbumsGridFragment.class.getName();

    @Override
    protected PhotoAlbumDataSourceFactory createPhotoAlbumDataSourceFactory() {
        return new FacebookAlbumDataSourceFactory(new FacebookAlbumsRequester());
    }

    @Override
    public String getDownloadErrorMessage() {
        return getString(R.string.my_photos_fragment_error_facebook);
    }

    @Override
    protected String getAnalyticsReportScreenCategory() {
        return null;
    }

    @Override
    protected String getAnalyticsReportScreenCategoryValue() {
        return null;
    }

    @Override
    public String getNoPhotosErrorMessage() {
        return getString(R.string.my_photos_fragment_no_albums_facebook);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The listener casts the parent on every tap, so this fragment must be hosted by a
        // FacebookRootFragment or a tap throws ClassCastException.
        setAlbumSelectedListener(album -> {
            ((FacebookRootFragment)getParentFragment()).showFragmentPhotos(album);
            TrackingManager.getInstance().trackViewFacebookGrid(this);
        });
    }

    @Override
    protected boolean showNoPhotosDefaultLayout() {
        // Returning false declines the base class's default no-photos layout for this source.
        return false;
    }
}
