/*
 * Supplies the Instagram photo source for the shared photo grid base class. When created, it
 * builds one request builder and a single album that holds every Instagram photo. It hands that
 * builder both to the paging data source factory and to the loader that follows next-page URLs.
 * Load errors with no stored token send the parent root fragment to its login screen, and other
 * errors go to the base class. The root fragment forwards back presses here.
 */
package com.branetec.mobile.ui.myphotos.instagram;

import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import c.t.j;

import com.branetec.mobile.HpBranetecApp;
import com.branetec.mobile.R;
import com.branetec.mobile.builder.common.Photo;
import com.branetec.mobile.commons.imaging.BitmapWrapper;
import com.branetec.mobile.commons.imaging.ImageUtils;
import com.branetec.mobile.component.apis.instagram.InstagramPhotoDataSourceFactory;
import com.branetec.mobile.component.apis.instagram.InstagramRequestBuilder;
import com.branetec.mobile.component.apis.instagram.InstagramResponseMapper;
import com.branetec.mobile.component.sharedmodels.PhotoAlbum;
import com.branetec.mobile.ui.myphotos.common.BasePhotosGridFragment;
import com.branetec.mobile.ui.myphotos.common.PhotoDataSourceFactory;

import f.a.k0;

import java.util.List;

public class InstagramPhotosGridFragment extends BasePhotosGridFragment {

    private static final String TAG = InstagramPhotosGridFragment.class.getName();

    private InstagramRequestBuilder mInstagramRequestBuilder;

    /**
     * The factory gets the request builder created in onCreate, so it depends on onCreate having
     * run first.
     */
    @Override
    protected PhotoDataSourceFactory createPhotoDataSourceFactory() {
        return new InstagramPhotoDataSourceFactory(
                getContext(), mInstagramRequestBuilder, getPhotoSourceDataLoadEvents());
    }

    @Override
    protected j.f_2 getPagingConfiguration() {
        return new j.f_2.a_2()
                .b(false)
                .e(25)
                .c(25)
                .a();
    }

    @Override
    protected k0<List<Photo>> getPhotos() {
        return getAllPhotos(null);
    }

    // Follows the next page URLs and collects all photos into one list
    private k0<List<Photo>> getAllPhotos(String nextUrl) {
        // Pages are fetched one after another, because each next request is built only from the
        // previous page's next URL; the first call starts from a null URL.
        return mInstagramRequestBuilder
                .getMediaAndCarouselPhotos(this, nextUrl, 20)
                .Z(response -> {
                    // TextUtils.isEmpty treats both a null and an empty next URL as the last page,
                    // which ends the recursion.
                    if (!TextUtils.isEmpty(response.getNextUrl())) {
                        return getAllPhotos(response.getNextUrl()).Z(photoList -> {
                            // This page's photos are appended after those of all later pages, so
                            // with three pages the result holds page 3, then page 2, then page 1.
                            photoList.addAll(response.getPhotos());
                            return k0.p0(photoList);
                        });
                    } else {
                        return k0.p0(response.getPhotos());
                    }
                })
                .R(error -> error.printStackTrace());
    }

    /**
     * Get new instance
     */
    public static Fragment newInstance() {
        return new InstagramPhotosGridFragment();
    }

    /**
     * InstagramRootFragment returns this value as its own, so a back press on the grid is not
     * consumed here.
     */
    @Override public boolean onBackPressed() {
        return false;
    }

    @Override protected void handlePhotoLoadError(Throwable error) {
        // Without an Instagram token, show the login screen.
        // for other errors, parent method would handle it.
        if (HpBranetecApp.getAppParameters().getInstagramToken() == null) {
            // Only a null token takes this branch, and an empty token goes to the base handling.
            // If the parent is not an InstagramRootFragment, nothing is shown.
            if (getParentFragment() instanceof InstagramRootFragment) {
                ((InstagramRootFragment) getParentFragment()).showFragmentLogin();
            }
        } else {
            super.handlePhotoLoadError(error);
        }
    }

    @Override protected String getAnalyticsReportScreenCategory() {
        return "photo-picker";
    }

    @Override protected String getAnalyticsReportScreenCategoryValue() {
        return "photos-instagram";
    }

    /**
     * Creates the request builder and the album that holds all Instagram photos.
     *
     * @param savedInstanceState the Bundle containing the activity's previously saved state
     */
    @Override public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The data source factory and getAllPhotos both use this builder, so each of them relies
        // on this line having run first.
        mInstagramRequestBuilder = new InstagramRequestBuilder(getContext(),
                new InstagramResponseMapper(), new ImageUtils(new BitmapWrapper()));
        album = new PhotoAlbum();
        album.setExternalId("INSTAGRAM_ALL");
    }

    @Override public int getDownloadErrorMessage() {
        return R.string.my_photos_fragment_error_instagram;
    }

    @Override public int getNoPhotosErrorMessage() {
        return R.string.my_photos_fragment_no_photos_instagram;
    }

}
