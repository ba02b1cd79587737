/*
 * Facebook variant of the shared albums grid. It supplies a paging source that loads albums
 * through the Facebook albums requester, plus Facebook-specific download-error and empty-list
 * strings. Once created, it installs a listener that hands a tapped album to the parent root
 * fragment, which opens that album's photo grid.
 */
package com.branetec.mobile.library.ui.myphotos.facebook;

import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.paging.rxjava2.RxPagingSource;

import com.branetec.mobile.library.R;
import com.branetec.mobile.library.checkout.internal.reporting.Analytics.TrackingManager;
import com.branetec.mobile.library.component.apis.facebook.FacebookAlbumDataSource;
import com.branetec.mobile.library.component.apis.facebook.FacebookAlbumsRequester;
import com.branetec.mobile.library.component.sharedmodels.PhotoAlbum;
import com.branetec.mobile.library.ui.myphotos.common.BaseAlbumsGridFragment;

public class FacebookAlbumsGridFragment extends BaseAlbumsGridFragment {

    @Override
    protected RxPagingSource<Integer, PhotoAlbum> createPhotoAlbumDataSource() {
        return new FacebookAlbumDataSource(new FacebookAlbumsRequester());
    }

    @Override
    public String getDownloadErrorMessage() {
        return getString(R.string.my_photos_fragment_error_facebook);
    }

    @Override
    public String getNoPhotosErrorMessage() {
        return getString(R.string.my_photos_fragment_no_albums_facebook);
    }

    /**
     * Returns false where the base class asks whether to use its default no-photos layout.
     */
    @Override
    protected boolean showNoPhotosDefaultLayout() {
        return false;
    }

    /**
     * The listener is installed after super.onCreate. It casts getParentFragment() to
     * FacebookRootFragment, so this grid must be a child of that fragment. Tracking runs only
     * after the parent has been asked to show the photos.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setAlbumSelectedListener(
                (PhotoAlbum album) -> {
                    ((FacebookRootFragment) getParentFragment()).showFragmentPhotos(album);
                    TrackingManager.getInstance().trackViewFacebookGrid(this);
                });
    }

    @Override
    protected String getAnalyticsReportScreenCategory() {
        return null;
    }

    @Override
    protected String getAnalyticsReportScreenCategoryValue() {
        return null;
    }
}
