/*
 * Lists Google Photos albums, shared or non-shared, in a paged grid, and hands album selection and
 * signed-out errors to the parent GoogleRootFragment. newInstance puts the shared flag in the
 * arguments and onCreate reads it from there. From then on the flag picks both the paging data
 * source and the empty-state text. A load error with no stored refresh token is treated as signed
 * out: the parent switches to its login view instead of the base error handling running.
 */
package com.branetec.mobile.library.ui.myphotos.google;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.paging.PagingConfig;
import androidx.paging.rxjava2.RxPagingSource;

import com.branetec.mobile.library.LibraryObject;
import com.branetec.mobile.library.R;
import com.branetec.mobile.library.component.apis.google.googlephotos.GoogleAssetManager;
import com.branetec.mobile.library.component.apis.google.googlephotos.GooglePhotoAlbumDataSource;
import com.branetec.mobile.library.ui.myphotos.common.BaseAlbumsGridFragment;

public class GoogleAlbumsGridFragment extends BaseAlbumsGridFragment {

    private static final String SHARED_ALBUM_KEY = "shared_album_key";
    private boolean mIsSharedAlbums = false;

    @Override
    protected String getAnalyticsReportScreenCategory()  { return null; }

    @Override
    protected String getAnalyticsReportScreenCategoryValue() { return null; }

    @Override
    protected RxPagingSource createPhotoAlbumDataSource() {
        // Reads mIsSharedAlbums, which keeps its default false until onCreate copies it from the
        // arguments, so the source must be built after onCreate to list shared albums.
        return new GooglePhotoAlbumDataSource(getContext(), mIsSharedAlbums,
                new GoogleAssetManager());
    }

    @Override
    protected void displayEmptyAlbums() {
        // Hides the fix-it controls and fills in the Google-specific text first; the base class
        // then finishes showing the empty view.
        mNoAlbumsView.findViewById(R.id.no_photos_divider).setVisibility(View.GONE);
        mNoAlbumsView.findViewById(R.id.no_photos_fixit_layout).setVisibility(View.GONE);
        mNoAlbumsView.findViewById(R.id.no_photos_fixit_text).setVisibility(View.GONE);

        final TextView errorMsg=mNoAlbumsView.findViewById(R.id.no_photos_google_text);
        errorMsg.setVisibility(View.VISIBLE);
        errorMsg.setText(getNoPhotosErrorMessage());

        super.displayEmptyAlbums();
    }

    @Override
    public String getNoPhotosErrorMessage() {
        return getString(mIsSharedAlbums ? R.string.no_photos_layout_google_shared_album :
                R.string.no_photos_layout_google_no_photos);
    }

    @Override
    protected PagingConfig getPagingConfiguration() {
        // Twenty albums per page, fetching more when ten items remain, with an initial load of one
        // page.
        return  new PagingConfig(
                /* pageSize */ 20,
                /* prefetchDistance */ 10,
                /* enablePlaceholders */ false,
                /* initialLoadSize */ 20);
    }

    public static GoogleAlbumsGridFragment newInstance(boolean isSharedAlbum){
        GoogleAlbumsGridFragment googleAlbumsGridFragment = new GoogleAlbumsGridFragment();
        Bundle bundle = new Bundle();
        bundle.putBoolean(SHARED_ALBUM_KEY, isSharedAlbum);
        googleAlbumsGridFragment.setArguments(bundle);
        return googleAlbumsGridFragment;
    }

    @Override
    protected void handleAlbumLoadError(Throwable t) {
        // A missing refresh token is read as not signed in, and the throwable is dropped; if the
        // parent is any other fragment, nothing happens at all.
        if(LibraryObject.INSTANCE.getAppParams().getGooglePhotosRefreshToken()==null){
            if(getParentFragment() instanceof GoogleRootFragment){
                ((GoogleRootFragment) getParentFragment())
                        .showFragmentLogin();
                ((GoogleRootFragment) getParentFragment())
                        .showGoogleViews(false);
            }
        } else{
            super.handleAlbumLoadError(t);
        }
    }

    @Override
    protected boolean showNoPhotosDefaultLayout(){
        return true;
    }

    @Override
    public String getDownloadErrorMessage() {
        return null;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Precondition: the fragment was built through newInstance, since reading from absent
        // arguments would throw; a missing key falls back to non-shared albums.
        mIsSharedAlbums = getArguments().getBoolean(SHARED_ALBUM_KEY,false);
        // The cast assumes the parent is a GoogleRootFragment whenever an album is picked; any
        // other parent fails with a cast error.
        setAlbumSelectedListener(selectedAlbum ->
                ((GoogleRootFragment) getParentFragment()).showFragmentPhotos(selectedAlbum));
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        if(outState!=null)
            outState.putBoolean(SHARED_ALBUM_KEY,mIsSharedAlbums);

        super.onSaveInstanceState(outState);
    }
}
