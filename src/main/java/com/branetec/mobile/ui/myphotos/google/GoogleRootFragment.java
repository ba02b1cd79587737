/*
 * Root fragment for the Google Photos source. It shows either a login screen or album grids, and
 * swaps child fragments into one container as the user moves between own albums, shared albums and
 * a single album's photos. Two toggle buttons inside a radio group act as tabs, and the group
 * listener keeps only the checked one on. Being logged in means a Google Connect token or a
 * refresh token is stored. Sign-in runs through a dialog whose success callback shows the albums,
 * and a login event on the RxBus re-runs the choice of screen.
 */
package com.branetec.mobile.ui.myphotos.google;

import android.os.Bundle;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.ToggleButton;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.branetec.mobile.HpBranetecApp;
import com.branetec.mobile.R;
import com.branetec.mobile.checkout.ui.dialog.BranetecDialogFragment;
import com.branetec.mobile.commons.Util.RxBus;
import com.branetec.mobile.component.apis.google.GoogleSignInDialog;
import com.branetec.mobile.component.sharedmodels.PhotoAlbum;
import com.branetec.mobile.component.util.BusProvider;
import com.branetec.mobile.component.util.Logger;
import com.branetec.mobile.ui.myphotos.PhotoViewerRootFragment;

public class GoogleRootFragment extends PhotoViewerRootFragment {
    private static final String TAG = GoogleRootFragment.class.getName();

    /**
     * The tab that showFragmentMain clicks. It starts as the My Albums button and then follows
     * whichever tab was shown last.
     */
    private ToggleButton albumType;

    private ToggleButton myAlbumsButton;
    private ToggleButton friendsAlbumsButton;

    private RadioGroup radioGroup;

    public class GoogleFragmentChangedEvent {

    }

    public GoogleRootFragment()
    {
        mPhotoSourceId = "google_photos_source_option";
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {

        albumType = view.findViewById(R.id.branetec_tabs_myalbums);

        myAlbumsButton = (ToggleButton) view.findViewById(R.id.branetec_tabs_myalbums);

        friendsAlbumsButton = (ToggleButton) view.findViewById(R.id.branetec_tabs_friends_albums);

        friendsAlbumsButton.setTextOff(getString(R.string.branetec_shared_albums));
        friendsAlbumsButton.setTextOn(getString(R.string.branetec_shared_albums));

        radioGroup = (RadioGroup) view.findViewById(R.id.branetec_tabs_layout);

        // The group does not manage toggle buttons on its own, so each child is checked only when
        // its id matches the checked id. Every child must be a ToggleButton, or the cast fails.
        radioGroup.setOnCheckedChangeListener((group, checkedId) -> {

            for (int i = 0; i < group.getChildCount(); i++) {
                ToggleButton compoundButton = (ToggleButton)group.getChildAt(i);
                compoundButton.setChecked(compoundButton.getId() == checkedId);

            }
        });

        myAlbumsButton.setOnClickListener(v -> showMyAlbums());

        friendsAlbumsButton.setOnClickListener(v -> showSharedAlbums());

        // Tabs stay hidden until a Google token is stored.
        showTabs(isLoggedIn());

        subscribeToLoginEvent();

        super.onViewCreated(view, savedInstanceState);
    }


    /**
     * Method that will display Albums on a fragment
     * @param isSharedAlbums whether to show shared albums instead of the user's own albums
     */

    private void displayAlbums(boolean isSharedAlbums)
    {


        // A new grid fragment is built on every tab switch rather than reusing the one already
        // shown.
        mCurrentFragment = GoogleAlbumsGridFragment.newInstance(isSharedAlbums);

        if (getChildFragmentManager().p0().size() > 0) {

            getChildFragmentManager().p0().clear();
        }

        showFragment(mCurrentFragment);

    }

    /**
     * Display users Shared albums
     */

    private void showSharedAlbums()
    {
        // The button and the radio group are both checked, so the group listener unchecks the
        // other tab. albumType then records this tab for later clicks.
        if (!friendsAlbumsButton.isChecked())
            friendsAlbumsButton.setChecked(true);

        radioGroup.check(friendsAlbumsButton.getId());

        albumType = friendsAlbumsButton;

        displayAlbums(true);

    }

    /**
     * Display users My Albums on a GridView
     */

    private void showMyAlbums()
    {
        if (!myAlbumsButton.isChecked())
            myAlbumsButton.setChecked(true);

        radioGroup.check(myAlbumsButton.getId());

        albumType = myAlbumsButton;

        displayAlbums(false);

    }


    /**
     * Does nothing when this photo source is disabled. Otherwise it clicks the recorded tab, which
     * runs its click listener and shows that album list.
     */
    @Override
    protected void showFragmentMain() {

        if (mIsPhotoSourceDisabled) {
            return;
        }

        // initially default to My Albums.
        albumType.performClick();
    }

    /**
     * Does nothing before the view is created, while radioGroup is still null.
     */
    protected void showTabs(boolean isShown)
    {
        if (radioGroup != null)
            radioGroup.setVisibility(isShown ? View.VISIBLE : View.GONE);

    }

    private void showFragment(Fragment fragmentToShow) {

        // Give the fragment a name, so we can get it and its state back
        getChildFragmentManager()
                .j()
                .D(R.id.my_photos_fragment_root_container, mCurrentFragment, fragmentToShow.getClass().getName())
                .o(null)
                .q();
    }

    /**
     * Either token is enough: a Connect token, or a refresh token from which access can be
     * renewed. Neither token's expiry is checked here.
     */
    @Override
    public boolean isLoggedIn()
    {
        boolean connected = GooglePhotosUtil.getGoogleConnectAccessToken() != null && !GooglePhotosUtil.getGoogleConnectAccessToken().isEmpty();

        boolean hasValidAccess = GooglePhotosUtil.getRefreshToken() != null && !GooglePhotosUtil.getRefreshToken().isEmpty();

        return  connected || hasValidAccess;
    }

    /**
     * Handles back only while a photo grid is current and this fragment is visible.
     * mCurrentFragment is pointed back at the album grid, looked up by the class-name tag that
     * showFragment assigns. Otherwise it returns false so the caller handles back.
     */
    public boolean onBackPressed() {

        if (mCurrentFragment instanceof GooglePhotosGridFragment && isVisible()) {

            mCurrentFragment = getChildFragmentManager().b0(GoogleAlbumsGridFragment.class.getName());

            getChildFragmentManager().P0();

            return true;
        }

        return false;
    }

    /**
     * On sign-in success the albums are shown; on failure an error dialog shows the message
     * resource the dialog supplies. The dialog targets this fragment so its result returns here.
     */
    private void startGoogleSignIn()
    {
        GoogleSignInDialog dialog = new GoogleSignInDialog(HpBranetecApp.getGooglePhotosClient(getContext()));
        dialog.setGoogleOAuthTokenEvent(new GoogleOAuthTokenEvent() {
            @Override
            public void onTokenReceived() {

                showFragmentAlbums();
            }

            @Override
            public void onTokenFailed(int msgResourceId) {

                BranetecDialogFragment.showErrorDialog(getActivity(), msgResourceId);
            }
        });

        final int GOOGLE_SIGN_IN_RCODE = 9096;
        dialog.setTargetFragment(this, GOOGLE_SIGN_IN_RCODE);

        dialog.show(getFragmentManager(), "google_sign_in_dialog");
    }

    @Override
    protected void showFragmentLogin() {

        Logger.d(TAG, String.format("Show login"));

        // The login screen's button starts the Google sign-in dialog.
        mCurrentFragment = GoogleLoginFragment.getInstance(v -> {
            startGoogleSignIn();
        });
        showFragment(mCurrentFragment);
    }

    @Override
    protected void showFragmentAlbums() {
        Logger.d(TAG, String.format("Show albums"));

        showTabs(isLoggedIn());

        showMyAlbums();
    }

    @Override
    protected void showFragmentPhotos(PhotoAlbum album) {

        // Tabs are forced visible here, without the login check that showFragmentAlbums uses.
        showTabs(true);

        Logger.d(TAG, String.format("Show photos for album " + album));


        mCurrentFragment = GooglePhotosGridFragment.newInstance(album);
        showFragment(mCurrentFragment);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Logger.d(TAG, "onCreate");
        // Registers this fragment with the shared event bus as soon as it is created, before any
        // view exists.
        BusProvider.getInstance().register(this);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    private void subscribeToLoginEvent()
    {
        // On a Branetec login, re-decides which fragment to show. An IllegalStateException is
        // logged and dropped, so the screen stays as it was.
        RxBus.getInstance().subscribeOnMainThread(RxBus.BranetecLoginEvent, this, event -> {
            try {

                Logger.d(TAG, "Branetec login event in GoogleRootFragment");

                determineFragmentShown();

            } catch (IllegalStateException ex) {

                Logger.e(TAG, "BranetecLoginEvent - IllegalStateException");
            }
        });
    }
}
