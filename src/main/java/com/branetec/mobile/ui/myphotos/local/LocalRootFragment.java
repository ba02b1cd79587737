/*
 * A container fragment whose child fragment manager swaps three screens in
 * my_photos_fragment_root_container: the timeline, the album grid and a single album's photos.
 * Each show method creates a new child, records it in mCurrentFragment, and passes the container
 * id, the child and its class name to the chained call. onBackPressed depends on that class name
 * to find the timeline. onCreateView keeps the progress bar and grey overlay that showSwirly and
 * hideSwirly toggle.
 */
package com.branetec.mobile.ui.myphotos.local;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.branetec.mobile.R;
import com.branetec.mobile.checkout.internal.reporting.Analytics.TrackingManager;
import com.branetec.mobile.component.sharedmodels.PhotoAlbum;
import com.branetec.mobile.component.util.Logger;

public class LocalRootFragment extends Fragment {

    public static final String TAG = LocalRootFragment.class.getSimpleName();

    /**
     * Holds the most recently shown child; it is written by the show methods and is not read
     * anywhere in this class.
     */
    private Fragment mCurrentFragment;
    private View mGreyout;
    private View mProgressBar;

    /**
     * Returns whether the back press was consumed here; false tells the caller to handle it.
     */
    public boolean onBackPressed() {
        boolean pop = false;
        try {
            try {

                // Show fragment for back not the main timeline fragment
                if (getChildFragmentManager().p0().size() > 0 && !getChildFragmentManager().b0(LocalTimelineFragment.class.getName()).isVisible()) {
                    getChildFragmentManager().P0();
                    pop = true;
                } else {
                    // Reached when no child is present or the timeline is the visible child; pop
                    // stays false.
                    getChildFragmentManager().p0().clear();
                }

            } catch (Exception e) {
                // Any exception from the checks above is logged, and pop stays false. The outer
                // catch of Throwable silently swallows anything else, so the method always
                // returns.
                e.printStackTrace();
                Logger.d(TAG, e.getMessage());
            }
        } catch (Throwable ignored) {
        }
        return pop;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // On restore the fragment manager recreates the saved children, so adding a fresh timeline
        // here would stack a duplicate.
        if (savedInstanceState != null) {
            return;
        }
        showFragmentMain();
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootview = inflater.inflate(R.layout.my_photos_fragment_root, container, false);
        mProgressBar = rootview.findViewById(R.id.progressBar);
        mGreyout = rootview.findViewById(R.id.builderGreyout);
        return rootview;
    }

    /**
     * Unlike the other two show methods, this also reports a phone grid view, passing the host
     * activity.
     */
    void showAlbumsFragment() {
        Logger.e(LocalRootFragment.TAG, "Show albums fragment");
        mCurrentFragment = new LocalAlbumsGridFragment();
        getChildFragmentManager().j()
                .D(R.id.my_photos_fragment_root_container, mCurrentFragment, mCurrentFragment.getClass().getName())
                .o(null).q();
        TrackingManager.getInstance().trackViewPhoneGrid(this.getActivity());
    }

    /*
     * Show LocalTimelineFragment as root
     */
    protected void showFragmentMain() {
        Logger.i(LocalRootFragment.TAG, "Show main fragment");
        mCurrentFragment = new LocalTimelineFragment();
        getChildFragmentManager().j()
                .D(R.id.my_photos_fragment_root_container, mCurrentFragment, mCurrentFragment.getClass().getName())
                .o(null)
                .q();
    }

    /*
     * Show LocalPhotosGridFragment
     * @param album
     */
    void showFragmentPhotos(PhotoAlbum album) {
        // The album is concatenated into the log text, so a null album logs as "null" rather than
        // failing here.
        Logger.e(LocalRootFragment.TAG, "Show photos for album " + album);
        mCurrentFragment = LocalPhotosGridFragment.newInstance(album);
        getChildFragmentManager().j()
                .D(R.id.my_photos_fragment_root_container, mCurrentFragment, mCurrentFragment.getClass().getName())
                .o(null).q();
    }

    /**
     * Both views are null until onCreateView runs, so calls made before that change nothing.
     */
    public void showSwirly() {
        if (mProgressBar != null) mProgressBar.setVisibility(View.VISIBLE);
        if (mGreyout != null) mGreyout.setVisibility(View.VISIBLE);
    }

    public void hideSwirly() {
        if (mProgressBar != null) mProgressBar.setVisibility(View.GONE);
        if (mGreyout != null) mGreyout.setVisibility(View.GONE);
    }
}
