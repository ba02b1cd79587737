/*
 * Shows the photos of one Facebook album. newInstance passes the album through the arguments
 * bundle, and the inherited album field supplies its external id. Two loading routes share one
 * requester created in onCreate: createPhotoDataSource gives a paging source, and getPhotos
 * fetches every page of 50 in one chain. Back press asks the parent root fragment to return to the
 * album grid.
 */
package com.branetec.mobile.library.ui.myphotos.facebook;

import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.paging.rxjava2.RxPagingSource;

import com.branetec.mobile.library.R;
import com.branetec.mobile.library.builder.common.Photo;
import com.branetec.mobile.library.component.apis.facebook.FacebookAlbumPhotosRequester;
import com.branetec.mobile.library.component.apis.facebook.FacebookPhotoDataSource;
import com.branetec.mobile.library.component.sharedmodels.PhotoAlbum;
import com.branetec.mobile.library.ui.myphotos.common.BasePhotosGridFragment;

import io.reactivex.Single;

import java.util.List;

public class FacebookPhotosGridFragment extends BasePhotosGridFragment {

	private FacebookAlbumPhotosRequester mFacebookAlbumPhotosRequester;

	public static Fragment newInstance(PhotoAlbum album) {
		Fragment fragment = new FacebookPhotosGridFragment();
		Bundle args = new Bundle();
		// putSerializable compiles here because PhotoAlbum is Serializable.
		args.putSerializable("bundle_key_album", album);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// getPhotos and createPhotoDataSource both use this requester, so they must run after
		// onCreate.
		mFacebookAlbumPhotosRequester = new FacebookAlbumPhotosRequester();
	}

	@Override
	protected Single<java.util.List<Photo>> getPhotos() {
		return getAllPhotos(0, 50);
	}

	/**
	 * Recurses while a page is full. With limit 50, a first page of 50 triggers a call at offset
	 * 50; if that call returns 20, recursion stops. The 20 then get the first 50 appended, so
	 * later pages come first in the list. A full page followed by an empty one costs one extra
	 * request. addAll changes the list returned by the deeper call.
	 */
	private Single<List<Photo>> getAllPhotos(int offset, final int limit) {
		return mFacebookAlbumPhotosRequester.getPhotos(album.getExternalId(), offset, limit)
				.flatMap(page -> {
					if(page.size() >= limit) {
						return getAllPhotos(offset + limit, limit)
								.flatMap(nextPages -> {
									nextPages.addAll(page);
									return Single.just(nextPages);
								});
					} else {
						return Single.just(page);
					}
				});
	}

	@Override
	protected RxPagingSource<Integer, Photo> createPhotoDataSource() {
		return new FacebookPhotoDataSource(album.getExternalId(), mFacebookAlbumPhotosRequester);
	}

	@Override
	public int getDownloadErrorMessage() {
	    return R.string.my_photos_fragment_error_facebook;
    }

    @Override
    public int getNoPhotosErrorMessage() {
        return R.string.my_photos_fragment_no_photos_facebook;
    }

	/**
	 * Returns true to consume the back press after switching the parent back to its main view.
	 */
	@Override
	public boolean onBackPressed() {
		((FacebookRootFragment)getParentFragment()).showFragmentMain();
		return true;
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
