/*
 * Shows every Instagram photo of the signed-in account in the shared photo grid, backed by an
 * InstagramRequestBuilder built in onCreate. Paging goes through InstagramPhotoDataSource.
 * getPhotos instead fetches all pages at once by following each page's next URL. When loading
 * fails with no Instagram token stored, the parent root is asked to show the login screen instead
 * of the usual error.
 */
package com.branetec.mobile.library.ui.myphotos.instagram;

import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.paging.PagingConfig;
import androidx.paging.rxjava2.RxPagingSource;

import com.branetec.mobile.library.LibraryObject;
import com.branetec.mobile.library.R;
import com.branetec.mobile.library.builder.common.Photo;
import com.branetec.mobile.library.commons.imaging.BitmapWrapper;
import com.branetec.mobile.library.commons.imaging.ImageUtils;
import com.branetec.mobile.library.commons.logging.Logger;
import com.branetec.mobile.library.component.apis.instagram.InstagramPhotoDataSource;
import com.branetec.mobile.library.component.apis.instagram.InstagramRequestBuilder;
import com.branetec.mobile.library.component.apis.instagram.InstagramResponseMapper;
import com.branetec.mobile.library.component.sharedmodels.PhotoAlbum;
import com.branetec.mobile.library.ui.myphotos.common.BasePhotosGridFragment;

import io.reactivex.Single;

import java.util.List;

public class InstagramPhotosGridFragment extends BasePhotosGridFragment {
    private InstagramRequestBuilder mInstagramRequestBuilder;

    /**
     * Fetches one page, then recurses on its next URL before adding this page's photos, so the
     * final list runs from the last page to the first: pages A, B, C come back as C, B, A. The
     * list from the deepest call must be mutable for addAll. Errors are logged and still passed
     * downstream.
     */
    private Single<List<Photo>> getAllPhotos(String nextPageUrl) {
        return mInstagramRequestBuilder.getMediaAndCarouselPhotos(this, nextPageUrl, 20)
                .flatMap(response -> {
                            String nextUrl = response.getNextUrl();
                            if (!TextUtils.isEmpty(nextUrl)) {
                                return getAllPhotos(nextUrl)
                                        .flatMap(list -> {
                                            list.addAll(response.getPhotos());
                                            return Single.just(list);
                                        });
                            } else {
                                return Single.just(response.getPhotos());
                            }

                        }
                ).doOnError(e -> Logger.e(e));
    }

    public static Fragment newInstance() {
        return new InstagramPhotosGridFragment();
    }

    /**
     * Relies on onCreate having built mInstagramRequestBuilder.
     */
    @Override
    protected RxPagingSource createPhotoDataSource() {
        return new InstagramPhotoDataSource(requireContext(), mInstagramRequestBuilder);
    }

    @Override
    protected String getAnalyticsReportScreenCategory() {
        return "photo-picker";
    }

    @Override
    protected String getAnalyticsReportScreenCategoryValue() {
        return "photos-instagram";
    }

    @Override
    public int getDownloadErrorMessage() {
        return R.string.my_photos_fragment_error_instagram;
    }

    @Override
    public int getNoPhotosErrorMessage() {
        return R.string.my_photos_fragment_no_photos_instagram;
    }

    @Override
    protected PagingConfig getPagingConfiguration() {
        // Pages of 25 items, prefetched 25 ahead, no placeholders, and an initial load of 25.
        return new PagingConfig(
                25,
                25,
                false,
                25);
    }

    @Override
    protected Single<List<Photo>> getPhotos() {
        // A null next URL asks for the first page.
        return getAllPhotos(null);
    }

    @Override
    protected void handlePhotoLoadError(Throwable e) {
        // Only a null token sends the user to login; an empty token, as InstagramLoginFragment
        // stores on failure, gets the base error handling. The switch to login also needs an
        // InstagramRootFragment parent.
        if (LibraryObject.INSTANCE.getAppParams().getInstagramToken() == null) {
            if (getParentFragment() instanceof InstagramRootFragment) {
                ((InstagramRootFragment) getParentFragment()).showFragmentLogin();
            }
        } else {
            super.handlePhotoLoadError(e);
        }
    }

    @Override
    public boolean onBackPressed() {
        // Never consumes back, so InstagramRootFragment passes it on.
        return false;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The request builder is created here, before anything calls createPhotoDataSource.
        mInstagramRequestBuilder = new InstagramRequestBuilder(getContext(), new InstagramResponseMapper(), new ImageUtils(new BitmapWrapper()));
        // The inherited album field gets a PhotoAlbum whose only set value is the external id
        // INSTAGRAM_ALL.
        PhotoAlbum album = new PhotoAlbum();
        album.setExternalId("INSTAGRAM_ALL");
        this.album = album;
    }
}
