/*
 * Hosts the Google Photos source in the photo picker by swapping child fragments in one container:
 * a sign-in screen, an album grid and a per-album photo grid. Signing in starts
 * GooglePhotoAccessActivity for a result, and a success result leads into album display; a login
 * event on RxBus also re-runs the choice of which child to show. Two toggle buttons in a radio
 * group choose between the user's own albums and shared albums. albumType remembers the last tab
 * so showFragmentMain can replay its click. The tabs and copy text follow the stored tokens,
 * except that the photo grid forces them visible.
 */
package com.branetec.mobile.library.ui.myphotos.google;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.branetec.mobile.library.R;
import com.branetec.mobile.library.checkout.internal.reporting.Splunk.SplunkReporter;
import com.branetec.mobile.library.checkout.ui.dialog.BranetecDialogFragment;
import com.branetec.mobile.library.commons.Util.FontUtils;
import com.branetec.mobile.library.commons.Util.RxBus;
import com.branetec.mobile.library.commons.logging.Logger;
import com.branetec.mobile.library.component.apis.google.GooglePhotoAccessActivity;
import com.branetec.mobile.library.component.apis.google.GoogleSignInActivity;
import com.branetec.mobile.library.component.sharedmodels.PhotoAlbum;
import com.branetec.mobile.library.component.util.BusProvider;
import com.branetec.mobile.library.ui.myphotos.PhotoViewerRootFragment;

public class GoogleRootFragment extends PhotoViewerRootFragment {

    private RadioGroup radioGroup;
    /**
     * albumType always points at the last selected toggle; it starts as the my-albums button and
     * is what showFragmentMain clicks again.
     */
    private ToggleButton myAlbumsButton, friendsAlbumsButton, albumType;
    private TextView mGoogleCopy;

    public GoogleRootFragment() {
        mPhotoSourceId = "google_photos_source_option";
    }

    /**
     * Builds a new album grid for the chosen tab (true means shared albums) and makes it current
     * first, because showFragment places mCurrentFragment rather than its argument.
     */
    private void displayAlbums(boolean isDisplayShared) {
        mCurrentFragment = GoogleAlbumsGridFragment.newInstance(isDisplayShared);
        if (getChildFragmentManager().getFragments().size() > 0) {
            getChildFragmentManager().getFragments().clear();
        }
        showFragment(mCurrentFragment);
    }

    /**
     * Replaces the container's content and pushes the step on the back stack so onBackPressed can
     * pop from photos back to albums. The tag is the class name, which is how onBackPressed finds
     * the album grid again. A commit after the state is saved throws IllegalStateException, which
     * is logged and reported instead of crashing.
     */
    private void showFragment(Fragment fragment) {
        try {
            getChildFragmentManager().beginTransaction()
                    .replace(R.id.my_photos_fragment_root_container, mCurrentFragment, fragment.getClass().getName())
                    .addToBackStack(null).commit();
        } catch (IllegalStateException e) {
            Logger.e("IllegalStateException", e);
            SplunkReporter.getInstance().reportAppErrorEvent("IllegalStateException", this.getClass().getSimpleName(), e.getMessage(), e);
        }

    }

    private void showMyAlbums() {

        if (!myAlbumsButton.isChecked())
            myAlbumsButton.setChecked(true);

        // Checking through the radio group also fires its listener, which unchecks the other
        // toggle.
        radioGroup.check(myAlbumsButton.getId());
        albumType = myAlbumsButton;
        displayAlbums(false);
    }

    private void showSharedAlbums() {

        if (!friendsAlbumsButton.isChecked())
            friendsAlbumsButton.setChecked(true);

        radioGroup.check(friendsAlbumsButton.getId());
        albumType = friendsAlbumsButton;
        displayAlbums(true);
    }

    private void startGoogleSignIn() {
        Intent intent = new Intent(requireContext(), GooglePhotoAccessActivity.class);
        // The request code must match the one checked in onActivityResult.
        startActivityForResult(intent, GoogleSignInActivity.GOOGLE_SIGN_IN_REQUEST_CODE);
    }

    private void subscribeToLoginEvent() {
        // Each login event re-runs the choice of child fragment on the main thread; an
        // IllegalStateException thrown while doing so is only logged.
        RxBus.getInstance().subscribeOnMainThread(RxBus.BranetecLoginEvent, this, o -> {
            try {
                Logger.d("Branetec login event in GoogleRootFragment");
                determineFragmentShown();
            } catch (IllegalStateException e) {
                Logger.e("BranetecLoginEvent - IllegalStateException");
            }
        });
    }

    @Override
    public boolean isLoggedIn() {
        // Counts as logged in when either a non-empty access token or a non-empty refresh token is
        // stored.
        return (GooglePhotosUtil.getGoogleConnectAccessToken() != null && !GooglePhotosUtil.getGoogleConnectAccessToken().isEmpty())
                || (GooglePhotosUtil.getRefreshToken() != null && !GooglePhotosUtil.getRefreshToken().isEmpty());
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the sign-in request code is handled. OK shows albums. A cancel that carries data
        // shows an error dialog unless it has the google_cancel_key extra, and a cancel with no
        // data shows nothing.
        if (requestCode == GoogleSignInActivity.GOOGLE_SIGN_IN_REQUEST_CODE) {
            if (resultCode == Activity.RESULT_OK) {
                showFragmentAlbums();
            } else if (resultCode == Activity.RESULT_CANCELED && data != null) {
                if (!data.hasExtra("google_cancel_key"))
                    BranetecDialogFragment.showErrorDialog(getActivity(), "Error Signing In");
            }
        }
    }

    public boolean onBackPressed() {
        // Consumes back only while a visible photo grid is current: it makes the album grid
        // current again, found by the class-name tag showFragment gave it, and pops the
        // transaction that added the photos. Otherwise false leaves back to the caller.
        if (mCurrentFragment instanceof GooglePhotosGridFragment && this.isVisible()) {
            mCurrentFragment = getChildFragmentManager().findFragmentByTag(GoogleAlbumsGridFragment.class.getName());
            getChildFragmentManager().popBackStack();
            return true;
        } else {
            return false;
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Logger.d("onCreate");
        BusProvider.getInstance().register(this);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {

        albumType = view.findViewById(R.id.branetec_tabs_myalbums);
        myAlbumsButton = view.findViewById(R.id.branetec_tabs_myalbums);
        mGoogleCopy = (TextView) view.findViewById(R.id.google_copy);

        friendsAlbumsButton = view.findViewById(R.id.branetec_tabs_friends_albums);
        friendsAlbumsButton.setTextOff(getString(R.string.branetec_shared_albums));
        friendsAlbumsButton.setTextOn(getString(R.string.branetec_shared_albums));

        radioGroup = view.findViewById(R.id.branetec_tabs_layout);
        // Keeps the toggles exclusive by leaving checked only the child whose id matches; every
        // child is cast to ToggleButton, so the group must hold nothing else.
        radioGroup.setOnCheckedChangeListener((radioGroup, checkedId) -> {
            for (int i = 0; i < radioGroup.getChildCount(); i++) {
                ToggleButton toggleButton = (ToggleButton) radioGroup.getChildAt(i);
                toggleButton.setChecked(toggleButton.getId() == checkedId);
            }

        });

        myAlbumsButton.setOnClickListener(view1 -> showMyAlbums());
        friendsAlbumsButton.setOnClickListener(view1 -> showSharedAlbums());

        // Tabs and copy text stay hidden until a token is stored.
        showGoogleViews(isLoggedIn());

        subscribeToLoginEvent();

        FontUtils.setCustomFontRegularFromRoot((ViewGroup) view);

        // The base call comes last, after every field the show methods use has been bound.
        super.onViewCreated(view, savedInstanceState);

    }

    @Override
    protected void showFragmentAlbums() {
        showGoogleViews(isLoggedIn());
        showMyAlbums();
    }

    @Override
    protected void showFragmentLogin() {
        Logger.d(String.format("Show login"));
        // The login fragment's button runs startGoogleSignIn, whose outcome arrives in
        // onActivityResult.
        mCurrentFragment = GoogleLoginFragment.getInstance(view -> startGoogleSignIn());
        showFragment(mCurrentFragment);
    }

    @Override
    protected void showFragmentMain() {
        if (mIsPhotoSourceDisabled) {
            return;
        }
        // Replays a click on the last chosen tab, whose listener rebuilds that album grid; a
        // disabled source gets nothing.
        albumType.performClick();
    }

    @Override
    protected void showFragmentPhotos(PhotoAlbum album) {
        // Tabs and copy stay visible over a photo grid whatever the stored tokens say.
        showGoogleViews(true);
        Logger.d(String.format("Show photos for album " + album));
        mCurrentFragment = GooglePhotosGridFragment.newInstance(album);
        showFragment(mCurrentFragment);
    }

    protected void showGoogleViews(boolean isGoogleLogin) {
        if (radioGroup != null) {
            // radioGroup is null until onViewCreated binds it.
            radioGroup.setVisibility(isGoogleLogin ? View.VISIBLE : View.GONE);
        }
        mGoogleCopy.setVisibility(isGoogleLogin ? View.VISIBLE : View.GONE);
    }

    public class GoogleFragmentChangedEvent {

    }
}
