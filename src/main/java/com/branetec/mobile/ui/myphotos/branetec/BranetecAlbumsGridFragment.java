/*
 * Shows the Branetec album grid, either the user's own albums or friends' albums, on top of
 * BaseAlbumsGridFragment. newInstance stores the view type as its enum name in the arguments, and
 * onCreate turns it back into viewType. The data source factory and the empty-grid message both
 * branch on that field. So the field must hold its final value before the base class asks for
 * either one. The fragment also turns on swipe refresh once its view exists.
 */
package com.branetec.mobile.ui.myphotos.branetec;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.branetec.mobile.R;
import com.branetec.mobile.commons.Util.RxBus;
import com.branetec.mobile.component.apis.branetec.AssetValidator;
import com.branetec.mobile.component.datamanager.BranetecAssetsDataManager;
import com.branetec.mobile.ui.myphotos.MyPhotosFragment;
import com.branetec.mobile.ui.myphotos.common.BaseAlbumsGridFragment;
import com.branetec.mobile.ui.myphotos.common.PhotoAlbumDataSourceFactory;

/**
 * Album grid for Branetec that shows either the user's own albums or friends' albums, depending on
 * viewType.
 */
public class BranetecAlbumsGridFragment extends BaseAlbumsGridFragment {
    private static final String TAG = BranetecAlbumsGridFragment.class.getName();

    /**
     * Defaults to ALBUM and is overwritten only when onCreate finds non-empty arguments.
     */
    public MyPhotosFragment.ViewType viewType = MyPhotosFragment.ViewType.ALBUM;


    public static BranetecAlbumsGridFragment newInstance(MyPhotosFragment.ViewType viewType) {
        BranetecAlbumsGridFragment fragment = new BranetecAlbumsGridFragment();

        Bundle args = new Bundle();
        // The enum's name() is stored so that valueOf in onCreate gives back the same constant.
        args.putString("viewType", viewType.name());
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    protected PhotoAlbumDataSourceFactory createPhotoAlbumDataSourceFactory() {
        // The friend flag is true only for ALBUM_FRIEND, and every other type loads the user's own
        // albums. Each call builds a new data manager with its own AssetValidator.
        return new BranetecPhotoAlbumDataSourceFactory(getContext(), viewType.equals(MyPhotosFragment.ViewType.ALBUM_FRIEND), new BranetecAssetsDataManager(new AssetValidator()));
    }

    @Override
    public String getDownloadErrorMessage() {
        return getString(R.string.my_photos_fragment_error_branetec);
    }

    @Override
    public String getNoPhotosErrorMessage() {
        // Only ALBUM_FRIEND gets the friends message, and every other view type falls through to
        // the own-albums message.
        if (viewType == MyPhotosFragment.ViewType.ALBUM_FRIEND) {
            return getString(R.string.my_photos_fragment_no_albums_friends_branetec);
        }

        return getString(R.string.my_photos_fragment_no_albums_branetec);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // With no arguments the default ALBUM stays. If the stored name is not a ViewType
        // constant, valueOf throws IllegalArgumentException. If the key is missing from a
        // non-empty bundle, it throws NullPointerException.
        if (getArguments() != null && !getArguments().isEmpty()) {
            viewType = MyPhotosFragment.ViewType.valueOf(getArguments().getString("viewType"));
        }
    }

    @Override
    public void onPause() {
        // Unregisters this fragment from the shared RxBus before the base class pauses.
        RxBus.getInstance().unregister(this);
        super.onPause();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Called after super.onViewCreated so the base class's view setup is already done.
        enableSwipeRefresh();
    }

    @Override
    protected String getAnalyticsReportScreenCategory() {
        // Both analytics methods return null for the category and its value.
        return null;
    }

    @Override
    protected String getAnalyticsReportScreenCategoryValue() {
        return null;
    }

    @Override
    protected boolean showNoPhotosDefaultLayout() {
        // Returning true asks the base class for its default empty layout.
        return true;
    }
}
