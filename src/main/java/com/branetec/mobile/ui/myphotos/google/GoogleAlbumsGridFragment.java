/*
 * Shows Google Photos albums, either the user's own or shared ones, chosen by a flag that
 * newInstance puts in the arguments and onCreate reads back. The flag picks the data source mode
 * and the empty-state message. A tapped album opens in the parent GoogleRootFragment's photos
 * view. If loading fails while no Google Photos refresh token is stored, the parent switches to
 * login and hides its tabs; otherwise the base error handling runs. Pages hold 20 albums, with a
 * prefetch distance of 20 and no placeholders.
 */
package com.branetec.mobile.ui.myphotos.google;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.paging.PagedList;

import com.branetec.mobile.HpBranetecApp;
import com.branetec.mobile.R;
import com.branetec.mobile.component.apis.google.googlephotos.GoogleAssetManager;
import com.branetec.mobile.component.apis.google.googlephotos.GooglePhotoAlbumDataSourceFactory;
import com.branetec.mobile.ui.myphotos.common.BaseAlbumsGridFragment;
import com.branetec.mobile.ui.myphotos.common.PhotoAlbumDataSourceFactory;

public class GoogleAlbumsGridFragment extends BaseAlbumsGridFragment {
    private static final String SHARED_ALBUM_KEY = "shared_album_key";
    private static final String TAG = GoogleAlbumsGridFragment.class.getName();
    private boolean mIsSharedAlbums = false;

    public static GoogleAlbumsGridFragment newInstance(boolean isSharedAlbums) {
        GoogleAlbumsGridFragment fragment = new GoogleAlbumsGridFragment();
        Bundle args = new Bundle();
        args.putBoolean(SHARED_ALBUM_KEY, isSharedAlbums);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected PhotoAlbumDataSourceFactory createPhotoAlbumDataSourceFactory() {
        // Reads mIsSharedAlbums, so it uses the argument's value only if it is called after
        // onCreate has set the flag; before that it sees false.
        return new GooglePhotoAlbumDataSourceFactory(getContext(), mIsSharedAlbums, new GoogleAssetManager());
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
    public String getDownloadErrorMessage() {
        return null;
    }

    @Override
    protected void displayEmptyAlbums() {
        // Hides the divider and the fix-it views, shows the Google text with the flag-specific
        // message, and then defers to the base display; each of these ids must exist in
        // mNoAlbumsView, or findViewById returns null and the call throws.
        View view;
        view = mNoAlbumsView.findViewById(R.id.no_photos_divider);
        view.setVisibility(View.GONE);
        view = mNoAlbumsView.findViewById(R.id.no_photos_fixit_layout);
        view.setVisibility(View.GONE);
        view = mNoAlbumsView.findViewById(R.id.no_photos_fixit_text);
        view.setVisibility(View.GONE);
        view = mNoAlbumsView.findViewById(R.id.no_photos_google_text);
        view.setVisibility(View.VISIBLE);
        ((TextView) view).setText(getNoPhotosErrorMessage());
        super.displayEmptyAlbums();
    }

    @Override
    public String getNoPhotosErrorMessage() {
        // For example, with mIsSharedAlbums true the shared-album message is shown; otherwise the
        // general no-photos message is shown.
        return getString(mIsSharedAlbums ? R.string.no_photos_layout_google_shared_album : R.string.no_photos_layout_google_no_photos);
    }

    @Override
    protected boolean showNoPhotosDefaultLayout() {
        // Returning true keeps the base class's default no-photos layout, which displayEmptyAlbums
        // then changes.
        return true;
    }

    @Override
    protected PagedList.Config getPagingConfiguration() {
        return new PagedList.Config.Builder()
                .setEnablePlaceholders(false)
                .setPageSize(20)
                .setPrefetchDistance(20)
                .build();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments() must not be null, which newInstance ensures; a missing key falls back to
        // false.
        mIsSharedAlbums = getArguments().getBoolean(SHARED_ALBUM_KEY, false);
        setAlbumSelectedListener(album -> ((GoogleRootFragment) getParentFragment()).showFragmentPhotos(album));
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        if (outState != null) {
            // The flag is saved here, but onCreate reads it only from the arguments, which the
            // framework also restores.
            outState.putBoolean(SHARED_ALBUM_KEY, mIsSharedAlbums);
        }
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void handleAlbumLoadError(Throwable e) {
        /**
         * Without a Google Photos refresh token the login screen is shown,
         * otherwise the error view is shown.
         */
        if (HpBranetecApp.getAppParameters().getGooglePhotosRefreshToken() == null) {
            // If the parent is not a GoogleRootFragment, the error is dropped and no error view is
            // shown.
            if (getParentFragment() instanceof GoogleRootFragment) {
                ((GoogleRootFragment) getParentFragment()).showFragmentLogin();
                ((GoogleRootFragment) getParentFragment()).showTabs(false);
            }
        } else {
            super.handleAlbumLoadError(e);
        }
    }
}
