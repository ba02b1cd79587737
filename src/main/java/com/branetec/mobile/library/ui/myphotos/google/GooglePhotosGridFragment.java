/*
 * Shows the photos of one Google Photos album in a paged grid, and can also fetch the album's full
 * photo list at once. onCreate creates the asset manager and photo util that both the paging
 * source and the full-list fetches rely on, so both need onCreate to have run. For normal albums
 * the full list comes from a paging loop capped by how many photos the picker already holds. For
 * the all-photos album it comes from an uncapped recursive chain of requests, and that album also
 * loses its select-all header controls. A back press stops requests for this fragment and hides
 * the swirly.
 */
package com.branetec.mobile.library.ui.myphotos.google;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.paging.PagingConfig;
import androidx.paging.rxjava2.RxPagingSource;

import com.branetec.mobile.library.R;
import com.branetec.mobile.library.builder.common.Photo;
import com.branetec.mobile.library.builder.common.PhotoPicker;
import com.branetec.mobile.library.commons.logging.Logger;
import com.branetec.mobile.library.component.apis.google.googlephotos.GoogleAssetManager;
import com.branetec.mobile.library.component.apis.google.googlephotos.GooglePhotoDataSource;
import com.branetec.mobile.library.component.apis.google.googlephotos.response.GoogleAlbumPhotosResponse;
import com.branetec.mobile.library.component.apis.google.googlephotos.response.GoogleResponse;
import com.branetec.mobile.library.component.sharedmodels.PhotoAlbum;
import com.branetec.mobile.library.ui.myphotos.common.BasePhotosGridFragment;

import io.reactivex.Single;
import io.reactivex.SingleEmitter;
import io.reactivex.SingleOnSubscribe;

import java.util.ArrayList;
import java.util.List;

public class GooglePhotosGridFragment extends BasePhotosGridFragment {

    private GoogleAssetManager mGoogleAssetManager;
    private GooglePhotosUtil mGooglePhotosUtil;

    @Override
    protected String getAnalyticsReportScreenCategory() {
        return "photo-picker";
    }

    @Override
    protected String getAnalyticsReportScreenCategoryValue() {
        return "photos-google";
    }

    @Override
    protected RxPagingSource createPhotoDataSource() {
        // The album's external id picks which album the source pages through; requireContext
        // throws if the fragment is detached.
        return new GooglePhotoDataSource(requireContext(),
                                         album.getExternalId(),
                                         mGoogleAssetManager,
                                         mGooglePhotosUtil);
    }

    @Override
    protected void displayHeader(View view) {
        // Super runs first, so the hiding below overrides whatever visibility the base header
        // display leaves.
        super.displayHeader(view);
        handleHeaderCheckboxVisibility();
    }

    /**
     * Hides the "select all" header controls for the all-photos album.
     */
    private void handleHeaderCheckboxVisibility() {
        if (mHeaderCheckBox != null && mHeaderCheckBox.getVisibility() == View.VISIBLE && isAllMediaItems(album)) {
            // INVISIBLE rather than GONE keeps the controls' space, so the rest of the header does
            // not shift.
            mHeaderCheckBox.setVisibility(View.INVISIBLE);
            mHeaderSelectAllText.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public boolean onBackPressed(){
        GoogleAssetManager.Companion.stopRequest(getContext(), this);
        hideSwirly();
        return false;
    }

    @Override
    public int getNoPhotosErrorMessage() {
        return R.string.my_photos_fragment_no_photos_album_google;
    }

    @Override
    public int getDownloadErrorMessage() {
        return R.string.my_photos_fragment_error_google;
    }

    public static GooglePhotosGridFragment newInstance(PhotoAlbum album) {
        GooglePhotosGridFragment googlePhotosGridFragment = new GooglePhotosGridFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("bundle_key_album", album);
        googlePhotosGridFragment.setArguments(bundle);
        return googlePhotosGridFragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mGoogleAssetManager = new GoogleAssetManager();
        mGooglePhotosUtil = new GooglePhotosUtil();
    }

    @Override
    protected Single<List<Photo>> getPhotos() {
        if (isAllMediaItems(album)) {
            return getAllAlbumPhotos(null);
        } else {
            return getAlbumPhotos();
        }
    }

    private Single<List<Photo>> getAlbumPhotos() {
        return Single.create(new SingleOnSubscribe<List<Photo>>() {
            @Override
            public void subscribe(SingleEmitter<List<Photo>> emitter) throws Exception {
                List<Photo> photoList = new ArrayList<>();
                // The cap is whatever remains of 800 after the photos already in the picker: with
                // 50 picked, paging stops once 750 are collected. Whole pages are added, so the
                // list can pass the cap, and with 800 or more picked the do-while still fetches
                // one page.
                int maxPhotosToFetch = 800 - PhotoPicker.getInstance()
                        .getSize();
                String nextPageToken = null;
                do {
                    // Each page is requested synchronously inside subscribe, so pages arrive one
                    // after another on the subscribing thread. A response of another type fails
                    // the cast below, and Single.create passes that exception to the subscriber as
                    // an error.
                    GoogleResponse response = getGoogleAssetManager(
                            GooglePhotosGridFragment.this).
                            getAlbumPhotosSync(getContext(),
                                               this,
                                               GooglePhotosGridFragment.this.album.getExternalId(),
                                               nextPageToken,
                                               Integer.MAX_VALUE);
                    photoList.addAll(getGooglePhotosUtil(GooglePhotosGridFragment.this)
                                             .getPhotosFromGoogleAlbumPhotoResponse(
                                                     (GoogleAlbumPhotosResponse) response));
                    nextPageToken = response.getNextPageToken();
                    Logger.d("photoList size = " + photoList.size() + ", maxPhotosToget=" + maxPhotosToFetch);
                } while (nextPageToken != null && photoList.size() < maxPhotosToFetch);
                emitter.onSuccess(photoList);

            }
        });
    }

    private Single<List<Photo>> getAllAlbumPhotos(String pageToken) {
        return this.mGoogleAssetManager.getAllPhotosAlbumPhotos(getContext(),
                                                                this,
                                                                pageToken,
                                                                Integer.MAX_VALUE)
                .flatMap((response) -> {
                    // Fetches the remaining pages first and then appends this page's photos, so
                    // the pages come out in reverse. Three pages yield page 3, then page 2, then
                    // page 1, each page keeping its own order. Unlike the album loop there is no
                    // cap, and each level waits for the deeper request to finish.
                    if (response.getNextPageToken() != null) {
                        return getAllAlbumPhotos(response.getNextPageToken()).flatMap(
                                (photos) -> {
                                    photos.addAll(mGooglePhotosUtil
                                                          .getPhotosFromGoogleAlbumPhotoResponse(
                                                                  (GoogleAlbumPhotosResponse)
                                                                          response));
                                    return Single.just(photos);
                                }
                        );
                    }
                    // Last page: its filtered photos start the list that the outer levels append
                    // to.
                    return Single.just(mGooglePhotosUtil
                                             .getPhotosFromGoogleAlbumPhotoResponse
                                                     ((GoogleAlbumPhotosResponse)
                                                             response));
                });
    }

    private boolean isAllMediaItems(PhotoAlbum photoAlbum) {
        // A fixed external id, matched ignoring case, selects the all-photos handling;
        // getExternalId must not be null.
        return photoAlbum.getExternalId().equalsIgnoreCase("all_photos_album");
    }

    @Override
    protected PagingConfig getPagingConfiguration() {
        // Page size, prefetch distance and initial load are all 25, with no placeholders.
        return new PagingConfig(
                /* pageSize */ 25,
                /* prefetchDistance */ 25,
                /* enablePlaceholders */ false,
                /* initialLoadSize */ 25);
    }


    /**
     * Static accessors let the anonymous SingleOnSubscribe in getAlbumPhotos reach the fragment's
     * fields.
     */
    static GoogleAssetManager getGoogleAssetManager(final GooglePhotosGridFragment fragment) {
        return fragment.mGoogleAssetManager;
    }

    static GooglePhotosUtil getGooglePhotosUtil(final GooglePhotosGridFragment fragment) {
        return fragment.mGooglePhotosUtil;
    }
}
