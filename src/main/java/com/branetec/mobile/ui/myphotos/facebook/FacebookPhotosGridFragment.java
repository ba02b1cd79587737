/*
 * Shows the photos of one Facebook album in the shared photos grid. newInstance stores the album
 * in the arguments. The inherited album field supplies its external id both to the paged data
 * source factory and to the full-list fetch in getPhotos. Both use the requester created in
 * onCreate, so neither may run before onCreate. A back press sends the parent back to its main
 * albums view.
 */
package com.branetec.mobile.ui.myphotos.facebook;

import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.branetec.mobile.R;
import com.branetec.mobile.builder.common.Photo;
import com.branetec.mobile.component.apis.facebook.FacebookAlbumPhotosRequester;
import com.branetec.mobile.component.apis.facebook.FacebookPhotoDataSourceFactory;
import com.branetec.mobile.component.sharedmodels.PhotoAlbum;
import com.branetec.mobile.ui.myphotos.common.BasePhotosGridFragment;
import com.branetec.mobile.ui.myphotos.common.PhotoDataSourceFactory;

import io.reactivex.Single;

import java.util.List;

public class FacebookPhotosGridFragment extends BasePhotosGridFragment {
    private static final String TAG = FacebookPhotosGridFragment.class.getName();
    private FacebookAlbumPhotosRequester mFacebookAlbumPhotosRequester;

    public static Fragment newInstance(PhotoAlbum album) {
        FacebookPhotosGridFragment fragment = new FacebookPhotosGridFragment();
        Bundle args = new Bundle();
        args.putSerializable("bundle_key_album", album);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Fetches one page at offset after. A full page means more may follow, so the rest is fetched
     * first and this page is appended to it, which puts later pages first. With 120 photos and a
     * limit of 50, the offsets are 0, 50 and 100, and the result holds photos 100–119, then 50–99,
     * then 0–49. With exactly 100 photos, a third request at offset 100 returns an empty page and
     * the recursion ends.
     */
    private Single<List<Photo>> getAllPhotos(int after, final int MAX_LIMIT) {
        return mFacebookAlbumPhotosRequester.getPhotos(album.getExternalId(), after, MAX_LIMIT).flatMap(photos -> {
            if(photos.size() >= MAX_LIMIT) {
                return getAllPhotos(after + MAX_LIMIT, MAX_LIMIT).flatMap(temp -> {
                    temp.addAll(photos);
                    return Single.just(temp);
                });
            }
            else {
                return Single.just(photos);
            }
        });
    }

    @Override
    public int getDownloadErrorMessage() {
        return R.string.my_photos_fragment_error_facebook;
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
    public int getNoPhotosErrorMessage() {
        return R.string.my_photos_fragment_no_photos_facebook;
    }

    @Override
    protected PhotoDataSourceFactory createPhotoDataSourceFactory() {
        return new FacebookPhotoDataSourceFactory(album.getExternalId(), mFacebookAlbumPhotosRequester, getPhotoSourceDataLoadEvents());
    }

    @Override
    protected Single<List<Photo>> getPhotos() {
        // Starts at offset 0 with pages of 50.
        return getAllPhotos(0, 50);
    }

    @Override
    public boolean onBackPressed() {
        ((FacebookRootFragment) getParentFragment()).showFragmentMain();
        // The parent has already switched views, so returning true marks the back press as
        // consumed.
        return true;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // This single requester is shared by createPhotoDataSourceFactory and getPhotos.
        mFacebookAlbumPhotosRequester = new FacebookAlbumPhotosRequester();
    }
}
