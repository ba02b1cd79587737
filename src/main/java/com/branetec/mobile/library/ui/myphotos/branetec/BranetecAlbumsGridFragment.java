/*
 * Shows a paged grid of Branetec photo albums, either the user's own or friends', depending on a
 * view type. newInstance stores the type's name under "viewType" and onCreate turns it back into
 * the enum, so the type is fixed before the base class asks for a data source or an empty-state
 * message. The friends flag then selects the data source mode and the no-albums text, while the
 * download error text is the same for both types.
 */
package com.branetec.mobile.library.ui.myphotos.branetec;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.paging.rxjava2.RxPagingSource;

import com.branetec.mobile.library.R;
import com.branetec.mobile.library.commons.Util.RxBus;
import com.branetec.mobile.library.component.apis.branetec.AssetValidator;
import com.branetec.mobile.library.component.datamanager.BranetecAssetsDataManager;
import com.branetec.mobile.library.ui.myphotos.MyPhotosFragment;
import com.branetec.mobile.library.ui.myphotos.common.BaseAlbumsGridFragment;

/**
 * Album grid for Branetec. The "viewType" argument chooses between the user's own albums (the
 * ALBUM default) and friends' albums (ALBUM_FRIEND).
 */
public class BranetecAlbumsGridFragment extends BaseAlbumsGridFragment {
    public MyPhotosFragment.ViewType viewType = MyPhotosFragment.ViewType.ALBUM;

    /**
     * The enum travels as its name() string because Bundle has no enum putter; for example
     * ALBUM_FRIEND is stored as "ALBUM_FRIEND" and parsed back by valueOf in onCreate.
     */
    public static BranetecAlbumsGridFragment newInstance(MyPhotosFragment.ViewType type) {
        BranetecAlbumsGridFragment fragment = new BranetecAlbumsGridFragment();

        Bundle args = new Bundle();
        args.putString("viewType", type.name());
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    protected RxPagingSource createPhotoAlbumDataSource() {
        // A fresh BranetecAssetsDataManager is built on each call, and the boolean is true only
        // for ALBUM_FRIEND, so any other view type loads the user's own albums.
        return new BranetecPhotoAlbumDataSource(getContext(),
                viewType.equals(MyPhotosFragment.ViewType.ALBUM_FRIEND),
                new BranetecAssetsDataManager(new AssetValidator()));
    }

    @Override
    public String getDownloadErrorMessage() {
        return getString(R.string.my_photos_fragment_error_branetec);
    }

    @Override
    public String getNoPhotosErrorMessage() {
        return (viewType == MyPhotosFragment.ViewType.ALBUM_FRIEND) ? getString(R.string.my_photos_fragment_no_albums_friends_branetec) :
                getString(R.string.my_photos_fragment_no_albums_branetec);
    }

    @Override
    protected boolean showNoPhotosDefaultLayout() {
        return true;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Without arguments the field keeps its ALBUM default; a non-empty bundle must carry a
        // valid ViewType name under "viewType", since valueOf rejects anything else.
        if (getArguments() != null && !getArguments().isEmpty()) {
            viewType = MyPhotosFragment.ViewType.valueOf(getArguments().getString("viewType"));
        }
    }

    @Override
    public void onPause(){
        // Unregistering from RxBus happens before super.onPause, so this fragment receives no bus
        // events once it stops being in the foreground.
        RxBus.getInstance().unregister(this);
        super.onPause();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        enableSwipeRefresh();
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
