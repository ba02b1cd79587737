/*
 * Shows the photos of one on-device album as a grid, building on BasePhotosGridFragment.
 * newInstance stores the album in the arguments; the calls here use the inherited album field and
 * its external id. The photos can come from a paging source or from a single list load, and both
 * use a LocalPhotosManager created in onCreate. A back press always sends the parent
 * LocalRootFragment to its timeline.
 */
package com.branetec.mobile.library.ui.myphotos.local;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.paging.rxjava2.RxPagingSource;

import com.branetec.mobile.library.R;
import com.branetec.mobile.library.builder.common.Photo;
import com.branetec.mobile.library.component.sharedmodels.PhotoAlbum;
import com.branetec.mobile.library.component.util.LocalPhotosManager;
import com.branetec.mobile.library.ui.myphotos.common.BasePhotosGridFragment;

import io.reactivex.Single;

import org.jetbrains.annotations.NotNull;

import java.util.List;

public class LocalPhotosGridFragment extends BasePhotosGridFragment {
    private LocalPhotosManager mLocalPhotosManager;
    private View mRootView;

    /**
     * The album is put in the fragment arguments as a Serializable, which the framework keeps when
     * it recreates the fragment.
     */
    public static Fragment newInstance(PhotoAlbum album) {
        Fragment fragment = new LocalPhotosGridFragment();
        Bundle args = new Bundle();
        args.putSerializable("bundle_key_album", album);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected RxPagingSource createPhotoDataSource() {
        // Pages through only the current album, keyed by its external id.
        return new LocalPhotosDataSource(album.getExternalId(), mLocalPhotosManager, getContext());
    }

    @Override
    public View onCreateView(@NotNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mRootView = super.onCreateView(inflater, container, savedInstanceState);
        return mRootView;
    }

    /**
     * The download error and the no-photos error use the same string resource id.
     */
    @Override
    public int getDownloadErrorMessage() { return R.string.my_photos_fragment_no_photos_local; }

    @Override
    public int getNoPhotosErrorMessage() {
        return R.string.my_photos_fragment_no_photos_local;
    }

    @Override
    protected Single<List<Photo>> getPhotos() {
        // Loads the whole album as one list: offset 0 and a limit of Integer.MAX_VALUE. The sort
        // order is the one LocalPhotosManager.getOrderDesc returns for this context.
        return mLocalPhotosManager.getLocalPhotosByAlbum(
                getContext(),
                LocalPhotosManager.getOrderDesc(getContext()),
                album.getExternalId(),
                0,
                Integer.MAX_VALUE);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set here, so getPhotos and createPhotoDataSource rely on onCreate having run first.
        mLocalPhotosManager = new LocalPhotosManager();
    }

    @Override
    public boolean onBackPressed() {
        // Back goes to a new timeline rather than popping to the album grid. Returning true marks
        // the press as handled even when there is no parent.
        LocalRootFragment parentFragment = (LocalRootFragment) getParentFragment();
        if (parentFragment != null) {
            parentFragment.showFragmentMain();
        }

        return true;
    }

    /**
     * No analytics category is reported for this screen.
     */
    @Override
    protected String getAnalyticsReportScreenCategoryValue() { return null; }

    @Override
    protected String getAnalyticsReportScreenCategory() { return null; }
}
