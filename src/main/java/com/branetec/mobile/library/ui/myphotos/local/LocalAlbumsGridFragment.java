/*
 * Shows the device's photo albums as a grid inside a LocalRootFragment, building on
 * BaseAlbumsGridFragment. The base class gets its data from a paging source over local albums
 * built here. Tapping an album tells the parent to show that album's photos and records a tracking
 * event. An optional button in the inherited layout switches the parent back to its timeline.
 */
package com.branetec.mobile.library.ui.myphotos.local;

import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.annotation.Nullable;
import androidx.paging.rxjava2.RxPagingSource;

import com.branetec.mobile.library.R;
import com.branetec.mobile.library.checkout.internal.reporting.Analytics.TrackingManager;
import com.branetec.mobile.library.commons.Util.FontUtils;
import com.branetec.mobile.library.component.sharedmodels.PhotoAlbum;
import com.branetec.mobile.library.component.util.LocalPhotosManager;
import com.branetec.mobile.library.ui.myphotos.common.BaseAlbumsGridFragment;

public class LocalAlbumsGridFragment extends BaseAlbumsGridFragment {

    /**
     * Created in onCreate and passed to each paging source this fragment builds.
     */
    private LocalPhotosManager mLocalPhotosManager;
    /**
     * Stays null when the inflated layout has no view with that id.
     */
    private Button mToTimelineButton;

    @Override
    protected RxPagingSource createPhotoAlbumDataSource() {
        // Each call makes a new source sharing the one manager, so it must come after onCreate has
        // set that manager.
        return new LocalPhotoAlbumDataSource(mLocalPhotosManager, getContext());
    }

    @Override
    public String getNoPhotosErrorMessage() {
        return getString(R.string.my_photos_fragment_no_photos_local);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // The base class inflates the layout, so the button exists only if that layout contains
        // it.
        View rootView = super.onCreateView(inflater, container, savedInstanceState);

        mToTimelineButton = rootView.findViewById(R.id.to_timeline_view_button);
        if (mToTimelineButton != null) {
            // Lifts the button 30 pixels above the grid in z and elevation so it draws over the
            // scrolling albums with a shadow.
            mToTimelineButton.setTranslationZ(30f);
            mToTimelineButton.setElevation(30f);
            mToTimelineButton.setTypeface(FontUtils.getCustomFontBold(getContext()));
            // Scaled pixels make the label follow the user's font size setting.
            mToTimelineButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10.5f);
            mToTimelineButton.setVisibility(View.VISIBLE);

            // Assumes the parent is a LocalRootFragment; the null check skips the switch when
            // there is no parent.
            mToTimelineButton.setOnClickListener(view -> {
                LocalRootFragment parentFragment = (LocalRootFragment) getParentFragment();
                if (parentFragment != null) {
                    parentFragment.showFragmentMain();
                }
            });
        }

        return rootView;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mLocalPhotosManager = new LocalPhotosManager();

        // An album tap replaces the parent's container with that album's photo grid, then records
        // the view with this fragment as context.
        setAlbumSelectedListener(album -> {
            LocalRootFragment parentFragment = (LocalRootFragment) getParentFragment();
            parentFragment.showFragmentPhotos(album);
            TrackingManager.getInstance().trackViewPhoneTimeline(LocalAlbumsGridFragment.this);
        });
    }

    @Override
    protected boolean showNoPhotosDefaultLayout() {
        // Returning false keeps the base class from showing its default empty layout.
        return false;
    }

    /**
     * Local albums supply no download message or analytics category, so these return null.
     */
    @Override
    public String getDownloadErrorMessage() { return null; }

    @Override
    protected String getAnalyticsReportScreenCategoryValue() { return null; }

    @Override
    protected String getAnalyticsReportScreenCategory() { return null; }
}
