/*
 * Shows the photos of one Google Photos album in the shared photos grid. A paged data source fills
 * the grid, while getPhotos builds a complete list in one Single. For the album id
 * "all_photos_album", getPhotos recurses through every page of the all-photos feed. For any other
 * album it loops over pages until the page token runs out or a cap based on the picker's current
 * size is reached. The asset manager and the util are created in onCreate and shared by every
 * path. The select-all header is hidden for the all-photos album, and a back press stops pending
 * requests.
 */
package com.branetec.mobile.ui.myphotos.google;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.paging.PagedList;

import com.branetec.mobile.R;
import com.branetec.mobile.builder.common.Photo;
import com.branetec.mobile.builder.common.PhotoPicker;
import com.branetec.mobile.checkout.util.CLogger;
import com.branetec.mobile.component.apis.google.googlephotos.GoogleAssetManager;
import com.branetec.mobile.component.apis.google.googlephotos.GooglePhotoDataSourceFactory;
import com.branetec.mobile.component.apis.google.googlephotos.response.GoogleAlbumPhotosResponse;
import com.branetec.mobile.component.apis.google.googlephotos.response.GoogleResponse;
import com.branetec.mobile.component.sharedmodels.PhotoAlbum;
import com.branetec.mobile.ui.myphotos.common.BasePhotosGridFragment;
import com.branetec.mobile.ui.myphotos.common.PhotoDataSourceFactory;

import io.reactivex.Single;
import io.reactivex.SingleEmitter;
import io.reactivex.SingleOnSubscribe;

import java.util.ArrayList;
import java.util.List;

public class GooglePhotosGridFragment extends BasePhotosGridFragment {
    private static final String TAG = GooglePhotosGridFragment.class.getSimpleName();

    private static final CLogger sLogger = CLogger.getInstance(TAG);

    private GoogleAssetManager mGoogleAssetManager;
    private GooglePhotosUtil mGooglePhotosUtil;

    private Single<List<Photo>> getAlbumPhotos() {
        return Single.create(new SingleOnSubscribe<List<Photo>>() {
            @Override
            public void subscribe(SingleEmitter<List<Photo>> e) throws Exception {
                String nextPageToken = null;
                List<Photo> photoList = new ArrayList<>();
                GoogleResponse googleResponse = null;
                // The cap is 800 minus the photos already picked; with 750 picked it is 50. The
                // check runs only after each page, so the list can go over the cap by up to one
                // page. At least one page is always fetched, even when the cap is zero or
                // negative.
                final int maxPhotos = 800 - PhotoPicker.getInstance().getSize();
                do {
                    // This is a blocking call made on whatever thread subscribes to the Single.
                    googleResponse = mGoogleAssetManager.getAlbumPhotosSync(getContext(), this, album.getExternalId(), nextPageToken, Integer.MAX_VALUE);
                    // The cast assumes the sync call returns a GoogleAlbumPhotosResponse; any
                    // other type throws ClassCastException.
                    photoList.addAll(mGooglePhotosUtil.getPhotosFromGoogleAlbumPhotoResponse((GoogleAlbumPhotosResponse) googleResponse));
                    nextPageToken = googleResponse.getNextPageToken();
                    sLogger.debug("photoList size = " + photoList.size() + ", maxPhotosToget=" + maxPhotos);
                } while (nextPageToken != null && photoList.size() < maxPhotos);
                // An exception thrown inside subscribe is turned by Single.create into an error
                // signal rather than a crash.
                e.onSuccess(photoList);
            }
        });
    }

    /**
     * Recurses while a next-page token exists and appends each page after everything that follows
     * it, so pages A, B and C come out as C, B, A. Unlike getAlbumPhotos, there is no cap based on
     * the picker's size.
     */
    private Single<List<Photo>> getAllAlbumPhotos(String nextPageToken) {
        return mGoogleAssetManager.getAllPhotosAlbumPhotos(getContext(), this, nextPageToken, Integer.MAX_VALUE).flatMap(googleAlbumPhotosResponse -> {
            if(googleAlbumPhotosResponse.getNextPageToken() != null) {
                return getAllAlbumPhotos(googleAlbumPhotosResponse.getNextPageToken()).flatMap(list -> {
                    list.addAll(mGooglePhotosUtil.getPhotosFromGoogleAlbumPhotoResponse((GoogleAlbumPhotosResponse) googleAlbumPhotosResponse));
                    return Single.just(list);
                });
            }
            return Single.just(mGooglePhotosUtil.getPhotosFromGoogleAlbumPhotoResponse((GoogleAlbumPhotosResponse) googleAlbumPhotosResponse));
        });
    }
    @Override
    public int getDownloadErrorMessage() {
        return R.string.my_photos_fragment_error_google;
    }

    @Override
    protected String getAnalyticsReportScreenCategory() {
        // Unlike the Facebook and album-grid fragments, this screen reports an analytics category
        // and value.
        return "photo-picker";
    }

    @Override
    protected String getAnalyticsReportScreenCategoryValue() {
        return "photos-google";
    }

    @Override
    public int getNoPhotosErrorMessage() {
        return R.string.my_photos_fragment_no_photos_album_google;
    }

    @Override
    protected PagedList.Config getPagingConfiguration() {
        // Pages hold 25 photos, with a prefetch distance of 25 and no placeholders.
        return new PagedList.Config.Builder()
                .setEnablePlaceholders(false)
                .setPageSize(25)
                .setPrefetchDistance(25)
                .build();
    }

    private void handleHeaderCheckboxVisibility() {
        // It runs after super.displayHeader, so it overrides the base visibility, and only for a
        // visible header on the all-photos album. INVISIBLE keeps the header's space in the
        // layout.
        if (mHeaderCheckBox != null) {
            if (mHeaderCheckBox.getVisibility() == View.VISIBLE) {
                if (isAllMediaItems(album)) {
                    mHeaderCheckBox.setVisibility(View.INVISIBLE);
                    mHeaderSelectAllText.setVisibility(View.INVISIBLE);
                }
            }
        }
    }

    private boolean isAllMediaItems(PhotoAlbum album) {
        // The match ignores case and throws if the album's external id is null.
        return album.getExternalId().equalsIgnoreCase("all_photos_album");
    }

    public static GooglePhotosGridFragment newInstance(PhotoAlbum album) {
        GooglePhotosGridFragment fragment = new GooglePhotosGridFragment();
        Bundle args = new Bundle();
        args.putSerializable("bundle_key_album", album);
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    protected PhotoDataSourceFactory createPhotoDataSourceFactory() {
        return new GooglePhotoDataSourceFactory(getContext(), album.getExternalId(), mGoogleAssetManager, mGooglePhotosUtil, getPhotoSourceDataLoadEvents());
    }

    @Override
    protected void displayHeader(View view) {
        super.displayHeader(view);
        handleHeaderCheckboxVisibility();
    }

    @Override
    protected Single<List<Photo>> getPhotos() {
        if (isAllMediaItems(album)) return getAllAlbumPhotos(null);
        else return getAlbumPhotos();
    }

    @Override
    public boolean onBackPressed() {
        // Stops requests for this fragment and hides the loading indicator; returning false leaves
        // the back press to the caller.
        GoogleAssetManager.Companion.stopRequest(getContext(), this);
        hideSwirly();
        return false;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Created here, before any call to getPhotos or createPhotoDataSourceFactory can use them.
        mGoogleAssetManager = new GoogleAssetManager();
        mGooglePhotosUtil = new GooglePhotosUtil();
    }
}
