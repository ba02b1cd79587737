/*
 * Hosts the local photo screens in one child container and swaps among a timeline, an album grid
 * and one album's photo grid. Each switch replaces the container with a new instance tagged by its
 * class name and pushes the change onto the child back stack. The timeline is added only on first
 * creation. A progress bar and a grey overlay can be shown or hidden over the content.
 */
package com.branetec.mobile.library.ui.myphotos.local;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.branetec.mobile.library.R;
import com.branetec.mobile.library.checkout.internal.reporting.Analytics.TrackingManager;
import com.branetec.mobile.library.commons.logging.Logger;
import com.branetec.mobile.library.component.sharedmodels.PhotoAlbum;

public class LocalRootFragment extends Fragment {

    /**
     * The fragment most recently placed in the container by one of the show methods.
     */
    private Fragment mCurrentFragment;
    /**
     * Found in onCreateView and null before then, so showSwirly and hideSwirly check for null and
     * can be called early.
     */
    private View mProgressBar;
    private View mGreyout;

    public void hideSwirly() {
        if (mProgressBar != null) {
            mProgressBar.setVisibility(View.GONE);
        }
        if (mGreyout != null) {
            mGreyout.setVisibility(View.GONE);
        }
    }

    /**
     * Returns true only when a child back stack entry was popped. Any exception from the lookups
     * is logged and the result stays false.
     */
    public boolean onBackPressed() {
        boolean exited = false;
        try {
            // Pop the child back stack unless the timeline is the one showing
            if (getChildFragmentManager().getFragments().size() > 0 &&
                    !getChildFragmentManager().findFragmentByTag(LocalTimelineFragment.class.getName()).isVisible()) {
                // popBackStack is queued rather than run at once, so the previous screen appears
                // after this method returns.
                getChildFragmentManager().popBackStack();
                exited = true;
            } else {
                // This branch is taken when there are no children or the timeline is visible;
                // nothing is popped and false is returned.
                getChildFragmentManager().getFragments().clear();
            }
        } catch (Exception ignored) {
            Logger.e(ignored);
            Logger.d(ignored.getMessage());
        } finally {
            return exited;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // On restore, the fragment manager rebuilds the child fragments and back stack itself, so
        // adding a timeline again would stack a second one.
        if (savedInstanceState != null) return;

        showFragmentMain();
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without attaching; each show transaction replaces the contents of
        // my_photos_fragment_root_container.
        View v = inflater.inflate(R.layout.my_photos_fragment_root, container, false);

        mProgressBar = v.findViewById(R.id.progressBar);
        mGreyout = v.findViewById(R.id.builderGreyout);

        return v;
    }

    /**
     * Like the other show methods, this tags the fragment with its class name, which onBackPressed
     * uses to find the timeline. It also adds the change to the back stack, so back returns to the
     * previous screen.
     */
    void showAlbumsFragment() {
        Logger.e("Show albums fragment");
        mCurrentFragment = new LocalAlbumsGridFragment();
        FragmentManager fragmentManager = getChildFragmentManager();
        fragmentManager.beginTransaction()
                .replace(R.id.my_photos_fragment_root_container, mCurrentFragment, mCurrentFragment.getClass().getName())
                .addToBackStack(null)
                .commit();

        // Records the grid view with the activity as context.
        TrackingManager.getInstance().trackViewPhoneGrid(getActivity());
    }

    protected void showFragmentMain() {
        Logger.i("Show main fragment");

        // A new timeline is made and pushed each time, so coming back to it from the photo grid
        // grows the back stack instead of popping it.
        mCurrentFragment = new LocalTimelineFragment();
        FragmentManager fragmentManager = getChildFragmentManager();
        fragmentManager.beginTransaction()
                .replace(R.id.my_photos_fragment_root_container, mCurrentFragment, mCurrentFragment.getClass().getName())
                .addToBackStack(null)
                .commit();
    }

    void showFragmentPhotos(PhotoAlbum album) {
        Logger.e("Show photos for album " + album);
        mCurrentFragment = LocalPhotosGridFragment.newInstance(album);
        FragmentManager fragmentManager = getChildFragmentManager();
        fragmentManager.beginTransaction()
                .replace(R.id.my_photos_fragment_root_container, mCurrentFragment, mCurrentFragment.getClass().getName())
                .addToBackStack(null)
                .commit();
    }

    /**
     * Shows the progress indicator and the grey overlay over the content; hideSwirly reverses
     * this.
     */
    public void showSwirly() {
        if (mProgressBar != null) {
            mProgressBar.setVisibility(View.VISIBLE);
        }
        if (mGreyout != null) {
            mGreyout.setVisibility(View.VISIBLE);
        }
    }
}
