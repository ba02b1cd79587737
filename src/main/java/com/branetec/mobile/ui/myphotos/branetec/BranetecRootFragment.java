package com.branetec.mobile.ui.myphotos.branetec;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.fragment.app.Fragment;

import com.branetec.mobile.R;
import com.branetec.mobile.builder.common.AlbumPicker;
import com.branetec.mobile.builder.common.Photo;
import com.branetec.mobile.builder.common.PhotoPicker;
import com.branetec.mobile.checkout.auth.SFSessionManager;
import com.branetec.mobile.checkout.internal.reporting.Analytics.TrackingManager;
import com.branetec.mobile.checkout.ui.dialog.BranetecDialogFragment;
import com.branetec.mobile.commons.Util.RxBus;
import com.branetec.mobile.component.apis.branetec.AssetValidator;
import com.branetec.mobile.component.datamanager.BranetecAssetsDataManager;
import com.branetec.mobile.component.sharedmodels.PhotoAlbum;
import com.branetec.mobile.component.util.BusProvider;
import com.branetec.mobile.component.util.FontUtils;
import com.branetec.mobile.component.util.Logger;
import com.branetec.mobile.component.util.busevents.AlbumSelectedEvent;
import com.branetec.mobile.ui.myphotos.MyPhotosFragment;
import com.branetec.mobile.ui.myphotos.common.BaseAlbumsGridFragment;
import com.branetec.mobile.ui.myphotos.common.BasePhotosGridFragment;

import com.squareup.otto.Subscribe;

import f.a.t0.f_2;
import f.a.z0.c_2;

import io.reactivex.Completable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Hosts the Branetec part of My Photos. It swaps child fragments in one container: login when no
 * non-guest session exists, otherwise the own or friends album grids and a photo grid stacked on
 * top of them. Deletes are run from here, and a spinner is shown on the parent fragment while they
 * are in flight.
 */
public class BranetecRootFragment extends Fragment  {
    private final static String TAG = BranetecRootFragment.class.getName();
    private View mFragmentContainer;
    private Fragment mCurrentFragment;
    private BranetecAssetsDataManager mBranetecAssetsDataManager;
    private CompositeDisposable mDisposables;
    private MyPhotosFragment mParentFragment;
    private ToggleButton albumType;
    private RadioGroup radioGroup;
    private android.view.View view;
    private ArrayList<String> mSelectedAlbums = new ArrayList<>();

    /**
     * Returns null when there are no arguments or when the stored value is not a PhotoAlbum, so
     * callers fall back to the albums grid.
     */
    private PhotoAlbum checkForDefaultAlbum() {
        PhotoAlbum default_album = null;

        Bundle bundle = getArguments();
        if ((bundle != null) && (bundle.containsKey(MyPhotosFragment.BUNDLE_KEY_ALBUM))) {
            Object object = bundle.getSerializable(MyPhotosFragment.BUNDLE_KEY_ALBUM);
            if (object instanceof PhotoAlbum) {
                default_album = (PhotoAlbum) object;
            }
        }

        return default_album;
    }

    /**
     * Only picked Branetec photos that carry an external id are deleted; with none picked, nothing
     * runs and no spinner is shown.
     */
    private void deleteAssets() {
        final List<Photo> photosToRemove = PhotoPicker.getInstance().getBranetecPickedPhotosWithExternalId();

        if (photosToRemove.size() > 0) {
            List<Completable> completables = new ArrayList<>();

            for (Photo photo : photosToRemove) {
                // The external id must be a decimal number; a non-numeric id throws here, before
                // any request starts or the spinner appears.
                Completable completable = mBranetecAssetsDataManager.deleteAsset(getContext(), Long.parseLong(photo.getExternalId()));
                completables.add(completable);
            }

            mParentFragment.showSwirly();
            mDisposables.b(Completable.c0(completables)
                    .J0(Schedulers.d())
                    .n0(AndroidSchedulers.mainThread())
                    .subscribeWith(new c_2() {
                                   @Override
                                   public void onComplete() {
                                       // Picks are cleared only after every delete has succeeded;
                                       // on error they are kept, so the user can retry the same
                                       // selection.
                                       PhotoPicker.getInstance().removePickedPhotos(photosToRemove);

                    // The photo grid is looked up by its class-name tag, which every transaction
                    // here uses, so only the visible photo grid is refreshed.
                    if (getChildFragmentManager().findFragmentByTag(BranetecPhotosGridFragment.class.getName()) instanceof BranetecPhotosGridFragment){
                        BasePhotosGridFragment photosGridFragment = (BranetecPhotosGridFragment) getChildFragmentManager().findFragmentByTag(BranetecPhotosGridFragment.class.getName());
                        if (photosGridFragment!=null) {
                            photosGridFragment.refreshList();
                        }
                    }

                                       mParentFragment.hideSwirly();
                                   }

                                   @Override
                                   public void onError(Throwable e) {
                                       mParentFragment.hideSwirly();

                                       // show a dialog indicating that the delete failed
                                       BranetecDialogFragment.showErrorDialog(getActivity(), R.string.actionbar_warning_delete_failed);
                                   }
                               }
                    ));
        }
    }

    /**
     * Deletes only the picked albums that belong to Branetec, one request per album, and reports a
     * single success or failure for the whole batch.
     */
    private void deleteCollections() {
        final List<PhotoAlbum> pickedBranetecAlbums = AlbumPicker.getInstance().getPickedBranetecAlbums();

        if (pickedBranetecAlbums.size() > 0) {
            List<Completable> completables = new ArrayList<>();

            for (PhotoAlbum album : pickedBranetecAlbums) {
                Completable completable = mBranetecAssetsDataManager.deleteCollection(getContext(), Long.parseLong(album.getExternalId()));
                completables.add(completable);
            }

            mParentFragment.showSwirly();
            mDisposables.b(Completable.c0(completables)
                    .J0(Schedulers.d())
                    .n0(AndroidSchedulers.mainThread())
                    .subscribeWith(new c_2() {
                                   @Override
                                   public void onComplete() {
                                       for (PhotoAlbum album : pickedBranetecAlbums) {
                                           AlbumPicker.getInstance().removePickedPhotoAlbum(album);
                                       }

                                       // now remove any references to the photos within the deleted albums
                                       List<Photo> photosToRemove = PhotoPicker.getInstance().getBranetecPickedPhotosWithExternalId();
                                       PhotoPicker.getInstance().removePickedPhotos(photosToRemove);

                                       // The albums grid is rebuilt so the deleted albums
                                       // disappear from it.
                                       showMyAlbums();

                                       mParentFragment.hideSwirly();
                                   }

                                   @Override
                                   public void onError(Throwable e) {
                                       mParentFragment.hideSwirly();

                                       // show a dialog indicating that the delete failed
                                       BranetecDialogFragment.showErrorDialog(getActivity(), R.string.actionbar_warning_delete_failed);
                                   }
                               }
                    ));
        }
    }

    /**
     * A null album leaves the arguments unset; the fragment then opens on the albums grid.
     */
    public static BranetecRootFragment newInstance(PhotoAlbum album){
           BranetecRootFragment branetecRootFragment= new BranetecRootFragment();
           if (album!=null) {
               Bundle bundle=new Bundle();
               bundle.putSerializable(MyPhotosFragment.BUNDLE_KEY_ALBUM,album);
               branetecRootFragment.setArguments(bundle);
           }
           return branetecRootFragment;
    }

    private void setupTabs(){
        final ToggleButton mineToggle= view.findViewById(R.id.branetec_tabs_myalbums);
        final ToggleButton friendsToggle= view.findViewById(R.id.branetec_tabs_friends_albums);
        radioGroup=view.findViewById(R.id.branetec_tabs_layout);
        // The tabs are ToggleButtons, which a RadioGroup does not make exclusive by itself, so
        // this checks only the button whose id matches. Every child of the group must be a
        // ToggleButton or the cast fails.
        radioGroup.setOnCheckedChangeListener((radioGroup1, i) -> {
            for (int j = 0; j < radioGroup1.getChildCount(); j++) {
                ToggleButton toggleButton= (ToggleButton)radioGroup1.getChildAt(j);
                toggleButton.setChecked(toggleButton.getId()==i);
            }
        });
        mineToggle.setOnClickListener(view -> {
            // Tapping an already-checked toggle unchecks it; this puts the check back so one tab
            // always stays selected.
            if (!mineToggle.isChecked()){
                mineToggle.setChecked(true);
            }
            radioGroup.check(mineToggle.getId());
            // Remembered so showFragmentMain can replay the last chosen tab.
            albumType=mineToggle;
            showMyAlbums();
        });

        friendsToggle.setOnClickListener(view -> {
            if (!friendsToggle.isChecked()){
                friendsToggle.setChecked(true);
            }
            radioGroup.check(friendsToggle.getId());
            albumType=friendsToggle;
            showFriendsAlbums();
        });
    }

    /**
     * The albums grid goes in first and the photo grid on top, so back returns to the albums grid.
     */
    private void showAlbum(PhotoAlbum album){
        showMyAlbums(true);
        showFragmentAlbumContent(MyPhotosFragment.ViewType.ALBUM,album,true);

    }
    private void showTabs(boolean show){
        if (radioGroup!=null){
            radioGroup.setVisibility(show?View.VISIBLE:View.GONE);
        }
    }

    @Subscribe
    public void AlbumsSelected(AlbumSelectedEvent event) {
        if (event != null) {
            String externalId = event.externalId;
            if (externalId != null) {
                if (mSelectedAlbums.contains(externalId)) {
                    mSelectedAlbums.remove(event.externalId);
                }
                else {
                    mSelectedAlbums.add(event.externalId);
                }
            }
        }
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mDisposables = new CompositeDisposable();
        mBranetecAssetsDataManager = new BranetecAssetsDataManager(new AssetValidator());

        // Assign the parent fragment so we can tell it to show/hide the swirly
        if (getParentFragment() instanceof MyPhotosFragment) {
            mParentFragment = (MyPhotosFragment) getParentFragment();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Kept for displayError and displayLoading, which inflate views outside onCreateView.
        mInflater = inflater;

        // Inflate the layout for this fragment
        view = inflater.inflate(R.layout.my_photos_fragment_root, container, false);
        mFragmentContainer = view.findViewById(R.id.my_photos_fragment_root_container);
        // Each new view starts on the own-albums tab, whatever tab was chosen before.
        albumType = view.findViewById(R.id.branetec_tabs_myalbums);

        setupTabs();
        showTabs(true);

        // A guest session counts as logged out.
        boolean isUserLoggedIn = SFSessionManager.getActiveSession() != null && !SFSessionManager.getActiveSession().isGuest();

        if (!isUserLoggedIn) {
            showFragmentLogin();
        } else {
            // if the caller passed an album to display, navigate to this album.
            // otherwise, navigate to the albums grid view.
            PhotoAlbum albumToDisplay = checkForDefaultAlbum();
            if (albumToDisplay != null) {
                showAlbum(albumToDisplay);
            } else {
                showFragmentMain();
            }
        }

        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Disposing cancels deletes still in flight, so their callbacks never touch a destroyed
        // fragment.
        if (mDisposables != null)
            mDisposables.e();
    }

    @Override
    public void onPause() {
        // Paired with the registrations in onResume, so bus events reach this fragment only while
        // it is resumed.
        BusProvider.getInstance().unregister(this);
        RxBus.getInstance().unregister(this);
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        BusProvider.getInstance().register(this);

        subscribeEvents();

        // The login state may have changed while paused; this swaps between login and main only
        // when the screen shown no longer matches it.
        boolean userLoggedIn = SFSessionManager.getActiveSession() != null && !SFSessionManager.getActiveSession().isGuest();
        if (userLoggedIn && getCurrentFragment() instanceof BranetecLoginFragment) {
            showFragmentMain();
        }
        else if (!userLoggedIn && !(getCurrentFragment() instanceof BranetecLoginFragment)) {
            showFragmentLogin();
        }
    }

    public void showFragmentAlbumContent(MyPhotosFragment.ViewType viewType, PhotoAlbum album) {
        showFragmentAlbumContent(viewType,album,false);
    }

    public void showFragmentLogin() {
        Logger.d(TAG, String.format("Show login"));

        mCurrentFragment = new BranetecLoginFragment();
        getChildFragmentManager().beginTransaction().D(R.id.my_photos_fragment_root_container, mCurrentFragment, mCurrentFragment.getClass().getName()).q();
        // The tabs are hidden because there is nothing to switch between until the user logs in.
        showTabs(false);
    }

    public void showFragmentMain() {
        Logger.d(TAG, String.format("Show main fragment"));

        // Clicking the remembered tab runs its listener, which loads that tab's albums grid.
        albumType.performClick();
    }

    public Fragment getCurrentFragment() {
        return mCurrentFragment;
    }

    public void showMyAlbums() {
        showMyAlbums(false);
    }

    public void handleDelete() {
        // Any picked album, Branetec or not, routes to album deletion; picked photos are deleted
        // only when no album is picked.
        if (AlbumPicker.getInstance().getPickedAlbums().size() > 0) {
            deleteCollections();
        } else {
            deleteAssets();
        }
    }

    public boolean onBackPressed() {
        // we need to override the default implementation of back button.  only
        // when the root fragment is visible and the photo grid fragment is being
        // displayed.  if these conditions are met, switch back to the album grid
        // fragment.  if the conditions are not met, we must return false so that
        // the default behavior is invoked.
        if (mCurrentFragment instanceof BranetecPhotosGridFragment && isVisible()) {
            // Points at the albums grid before the back stack is unwound, so later back presses
            // pass through. It is null if no albums grid is in the manager.
            mCurrentFragment = getChildFragmentManager().findFragmentByTag(BranetecAlbumsGridFragment.class.getName());
            getChildFragmentManager().P0();
            return true;
        }

        return false;
    }

    protected void displayError(String errorMessage) {
        // Relies on onCreateView having run, since mInflater is set only there.
        View errorMessageLayout = mInflater.inflate(R.layout.my_photos_error, (ViewGroup) mFragmentContainer, false);
        ((TextView) errorMessageLayout.findViewById(R.id.my_photos_error_description)).setText(errorMessage);
        displayViewInContainer(errorMessageLayout);
        showTabs(false);
    }

    protected void displayLoading() {
        View loadingLayout = mInflater.inflate(R.layout.my_photos_loading, (ViewGroup) mFragmentContainer, false);
        displayViewInContainer(loadingLayout);
        showTabs(true);
    }

    protected void displayViewInContainer(View view) {
        mFragmentContainer.setVisibility(View.VISIBLE);

        // Remove the last fragment if necessary
        if (mCurrentFragment != null) {
            // The container holds either a child fragment or a plain view, so the fragment is
            // removed before the view replaces it.
            getChildFragmentManager().beginTransaction().B(mCurrentFragment).q();
        }

        // Set font for all the views in this fragment
        FontUtils.setCustomFontRegularFromRoot((ViewGroup) view);

        // Add the new view
        ((ViewGroup) mFragmentContainer).removeAllViews();
        ((ViewGroup) mFragmentContainer).addView(view);
    }

    private LayoutInflater mInflater;

    protected void showFriendsAlbums() {
        // now create the grid fragment to show the image thumbnails in a GridView
        BaseAlbumsGridFragment gridFragment = BranetecAlbumsGridFragment.newInstance(MyPhotosFragment.ViewType.ALBUM_FRIEND);
        mCurrentFragment = gridFragment;

        // Friends and own albums grids share the same class-name tag, so lookups by tag find
        // whichever is current.
        if (getChildFragmentManager().getFragments().size() > 0){
            getChildFragmentManager().getFragments().clear();
        }


        getChildFragmentManager().beginTransaction()
                .D(R.id.my_photos_fragment_root_container,mCurrentFragment, mCurrentFragment.getClass().getName())
                .o(null)
                .q();

        // now attach a listener to this fragment so we know when the user selects an album
        gridFragment.setAlbumSelectedListener(album -> {
            Logger.d(TAG, "albumSelected " + album);

            // when the user selects an album, show the grid fragment to display all of the
            // photos for the selected album
            showFragmentAlbumContent(MyPhotosFragment.ViewType.ALBUM_FRIEND, album);
        });

        // show toggle
        showTabs(true);
    }
    /**
     * fromAlbums is true only when opening straight onto an album via showAlbum.
     */
    private void showMyAlbums(boolean fromAlbums){

        // now create the grid fragment to show the image thumbnails in a GridView
        BaseAlbumsGridFragment gridFragment = BranetecAlbumsGridFragment.newInstance(MyPhotosFragment.ViewType.ALBUM);
        mCurrentFragment = gridFragment;

        if (getChildFragmentManager().getFragments().size() > 0) {
            getChildFragmentManager().getFragments().clear();
        }

        if (fromAlbums) {

            getChildFragmentManager().beginTransaction()
                    .D(R.id.my_photos_fragment_root_container, mCurrentFragment, mCurrentFragment.getClass().getName())
                    .o(null)
                    .Q(true)
                    .q();
        }
        else {
            getChildFragmentManager().beginTransaction()
                    .D(R.id.my_photos_fragment_root_container, mCurrentFragment, mCurrentFragment.getClass().getName())
                    .o(null)
                    .q();
        }

        // now attach a listener to this fragment so we know when the user selects an album
        gridFragment.setAlbumSelectedListener(album -> {
            Logger.d(TAG, "albumSelected " + album);

            // when the user selects an album, show the grid fragment to display all of the
            // photos for the selected album
            showFragmentAlbumContent(MyPhotosFragment.ViewType.ALBUM, album);
            // Tracked only for own albums, after the photo grid has been requested.
            TrackingManager.getInstance().trackViewBranetecTimeline(this);
        });

        // show toggle
        showTabs(true);
    }

    /**
     * fromAlbum is passed as true only by showAlbum, which has just added the albums grid beneath.
     */
    private void showFragmentAlbumContent(MyPhotosFragment.ViewType viewType, PhotoAlbum album, boolean fromAlbum) {
        // now create the grid fragment to show the image thumbnails in a GridView
        mCurrentFragment = BranetecPhotosGridFragment.newInstance(viewType, album);

        if (fromAlbum) {
            // when the users presses the back button, show the albums list.
            getChildFragmentManager().beginTransaction()
                    .D(R.id.my_photos_fragment_root_container, mCurrentFragment, mCurrentFragment.getClass().getName())
                    .o(null)
                    .Q(true)
                    .q();
        }
        else {
            getChildFragmentManager().beginTransaction()
                    .D(R.id.my_photos_fragment_root_container,mCurrentFragment, mCurrentFragment.getClass().getName())
                    .o(null)
                    .q();
        }
    }
    protected void subscribeEvents() {
        // Subscribe to events that logout the Branetec user. Display the UI for logging in.
        RxBus.getInstance().subscribeOnMainThread(RxBus.BranetecLogoutEvent, this, new Consumer<Object>() {
            @Override
            public void accept(@f_2 Object eventObject) throws Exception {
                // A fragment change requested when this fragment can no longer accept one throws
                // IllegalStateException; it is logged and the screen is left as is.
                try {
                    Logger.d(TAG, "Branetec logout event");
                    showFragmentLogin();
                } catch (IllegalStateException isEx) {
                    Logger.e(TAG, "BranetecLogoutEvent - IllegalStateException");
                }
            }
        });

        // Subscribe to events when a Branetec user logins. Display the UI for displaying the photos.
        RxBus.getInstance().subscribeOnMainThread(RxBus.BranetecLoginEvent, this, new Consumer<Object>() {
            @Override
            public void accept(@f_2 Object eventObject) throws Exception {
                try {
                    Logger.d(TAG, "Branetec login event");
                    showFragmentMain();
                } catch (IllegalStateException isEx) {
                    Logger.e(TAG, "BranetecLoginEvent - IllegalStateException");
                }
            }
        });
    }
}
