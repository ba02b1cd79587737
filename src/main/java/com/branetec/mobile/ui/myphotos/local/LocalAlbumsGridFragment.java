/*
 * Shows the device's photo albums as a grid inside a LocalRootFragment parent. That parent also
 * switches between the timeline and single-album screens. onCreate builds the LocalPhotosManager
 * that the album data source factory reads, and it registers a selection listener that asks the
 * parent to open the chosen album. onCreateView adds an optional button that sends the user back
 * to the parent's timeline. The remaining overrides return this screen's fixed messages and flags.
 */
package com.branetec.mobile.ui.myphotos.local;

import android.os.Build;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.annotation.Nullable;

import com.heapanalytics.android.internal.HeapInternal;
import com.branetec.mobile.R;
import com.branetec.mobile.checkout.internal.reporting.Analytics.TrackingManager;
import com.branetec.mobile.commons.Util.FontUtils;
import com.branetec.mobile.component.util.LocalPhotosManager;
import com.branetec.mobile.ui.myphotos.common.BaseAlbumsGridFragment;
import com.branetec.mobile.ui.myphotos.common.PhotoAlbumDataSourceFactory;

public class LocalAlbumsGridFragment extends BaseAlbumsGridFragment {

    private static final String TAG = LocalAlbumsGridFragment.class.getName();
    /**
     * Assigned in onCreate; until then it is null, and null is what the data source factory would
     * receive.
     */
    private LocalPhotosManager mLocalPhotosManager;
    private Button mToTimelineButton;

    @Override
    protected PhotoAlbumDataSourceFactory createPhotoAlbumDataSourceFactory() {
        // The factory is given the manager as it stands at call time, so this relies on onCreate
        // having already run.
        return new LocalPhotoAlbumDataSourceFactory(mLocalPhotosManager, getContext());
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mLocalPhotosManager = new LocalPhotosManager();

        // The cast assumes the parent fragment is a LocalRootFragment. The album screen is shown
        // before the view is tracked, and the tracking call receives this fragment.
        setAlbumSelectedListener(album -> {
            ((LocalRootFragment)getParentFragment()).showFragmentPhotos(album);
            TrackingManager.getInstance().trackViewPhoneTimeline(LocalAlbumsGridFragment.this);
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View result = super.onCreateView(inflater, container, savedInstanceState);

        // The button lookup may return null when the inflated layout lacks it, so all styling and
        // the click handler sit inside the null check.
        mToTimelineButton = result.findViewById(R.id.to_timeline_view_button);
        if (mToTimelineButton != null) {
            // setTranslationZ and setElevation exist only from Lollipop onward, so older devices
            // skip the raised look.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                mToTimelineButton.setTranslationZ(30);
                mToTimelineButton.setElevation(30);
            }

            mToTimelineButton.setTypeface(FontUtils.getCustomFontBold(getContext()));
            mToTimelineButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10.5f);

            mToTimelineButton.setVisibility(View.VISIBLE);
            mToTimelineButton.setOnClickListener(view -> {
                HeapInternal.capture_android_view_View_OnClickListener_onClick(view);
                // getParentFragment is null once the fragment is detached, so a late click does
                // nothing instead of navigating.
                LocalRootFragment fragment = (LocalRootFragment)getParentFragment();
                if (fragment != null) {
                    fragment.showFragmentMain();
                }
            });
        }

        return result;
    }

    @Override
    public String getNoPhotosErrorMessage() {
        return getString(R.string.my_photos_fragment_no_photos_local);
    }

    @Override
    public String getDownloadErrorMessage() {
        // No download error text is supplied for on-device albums.
        return null;
    }

    @Override
    protected String getAnalyticsReportScreenCategory() {
        return null;
    }

    @Override
    protected boolean showNoPhotosDefaultLayout() {
        // false keeps the base class's default empty layout from being shown.
        return false;
    }

    @Override
    protected String getAnalyticsReportScreenCategoryValue() {
        return null;
    }
}
