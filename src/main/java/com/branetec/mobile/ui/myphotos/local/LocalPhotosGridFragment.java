/*
 * Shows the photos of one on-device album, using the PhotoAlbum handed in through newInstance.
 * Photos come from two routes: a data source factory for incremental loading, and getPhotos, which
 * asks LocalPhotosManager for the whole album in one request. Both routes key on the album's
 * external id and use the fragment's own LocalPhotosManager, which is created in onCreate. Back
 * presses hand control to the parent LocalRootFragment, which shows its timeline.
 */
package com.branetec.mobile.ui.myphotos.local;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.branetec.mobile.R;
import com.branetec.mobile.builder.common.Photo;
import com.branetec.mobile.component.sharedmodels.PhotoAlbum;
import com.branetec.mobile.component.util.LocalPhotosManager;
import com.branetec.mobile.ui.myphotos.common.BasePhotosGridFragment;
import com.branetec.mobile.ui.myphotos.common.PhotoDataSourceFactory;

import f.a.k0;

import h.c.a.g_2;

import java.util.List;

public class LocalPhotosGridFragment extends BasePhotosGridFragment {

    private static final String TAG = LocalPhotosGridFragment.class.getName();

    private LocalPhotosManager mLocalPhotosManager;
    private View mRootView;

    @Override
    protected PhotoDataSourceFactory createPhotoDataSourceFactory() {
        // The factory receives the base class's load-event callbacks, so load progress reaches the
        // shared grid logic. album must already be set when this runs.
        return new LocalPhotoDataSourceFactory(
                album.getExternalId(),
                mLocalPhotosManager,
                getPhotoSourceDataLoadEvents(),
                getContext());
    }

    public static Fragment newInstance(PhotoAlbum album) {
        Fragment fragment = new LocalPhotosGridFragment();

        Bundle args = new Bundle();
        // The album is stored as a Serializable under "bundle_key_album"; any reader of the
        // arguments must use this exact key.
        args.putSerializable("bundle_key_album", album);
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    protected k0<List<Photo>> getPhotos() {
        // Sort order comes from the stored preference read by getOrderDesc. The bounds 0 and
        // Integer.MAX_VALUE put no smaller limit on the range, so the whole album is requested
        // rather than a page.
        return mLocalPhotosManager.getLocalPhotosByAlbum(
                LocalPhotosManager.getOrderDesc(getContext()),
                album.getExternalId(),
                0,
                Integer.MAX_VALUE
        );
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mLocalPhotosManager = new LocalPhotosManager();
    }

    @Override
    public View onCreateView(@g_2 LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {
        mRootView = super.onCreateView(inflater, container, savedInstanceState);
        return mRootView;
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
    public boolean onBackPressed() {
        LocalRootFragment fragment = (LocalRootFragment)getParentFragment();
        if (fragment != null) {
            fragment.showFragmentMain(); // show timeline
        }
        // Always reports the back press as handled, even with no parent to navigate. The event
        // therefore never falls through to the activity from this screen.
        return true;
    }

    @Override
    public int getNoPhotosErrorMessage() {
        return R.string.my_photos_fragment_no_photos_local;
    }

    @Override
    public int getDownloadErrorMessage() {
        // A failed download shows the same no-photos text as an empty album.
        return R.string.my_photos_fragment_no_photos_local;
    }
}
