/*
 * Hosts the Branetec photo section inside MyPhotosFragment and swaps one container between a login
 * child fragment, album grids for "my" and "friends" albums chosen by two toggle tabs, a photo
 * grid, and inflated loading or error views. The session is checked synchronously when the view is
 * created, checked again asynchronously on every resume, and followed through RxBus login and
 * logout events while resumed. Deletion of picked Branetec photos or albums runs through
 * BranetecAssetsDataManager off the main thread, with the parent fragment's spinner shown
 * meanwhile. onCreate must run before onCreateView, which must run before any display helper,
 * because those steps set the data manager, disposables, inflater, container and tabs. The child
 * fragment last put in the container is tracked by hand in mCurrentFragment.
 */
package com.branetec.mobile.library.ui.myphotos.branetec;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.gc.materialdesign.widgets.SnackBar;
import com.google.gson.Gson;
import com.branetec.mobile.library.R;
import com.branetec.mobile.library.builder.common.AlbumPicker;
import com.branetec.mobile.library.builder.common.Photo;
import com.branetec.mobile.library.builder.common.PhotoPicker;
import com.branetec.mobile.library.checkout.auth.ISFSession;
import com.branetec.mobile.library.checkout.auth.SFSessionManager;
import com.branetec.mobile.library.checkout.datamodel.account.AccountVisits;
import com.branetec.mobile.library.checkout.datamodel.account.LocalInfo;
import com.branetec.mobile.library.checkout.datamodel.account.VisitsInfo;
import com.branetec.mobile.library.checkout.internal.datamodel.CSFSession;
import com.branetec.mobile.library.checkout.internal.datamodel.CSessionManager;
import com.branetec.mobile.library.checkout.internal.reporting.Analytics.TrackingManager;
import com.branetec.mobile.library.checkout.ui.dialog.BranetecDialogFragment;
import com.branetec.mobile.library.checkout.util.CommonSettingsPreferences;
import com.branetec.mobile.library.commons.Util.AppUpgradeHelper;
import com.branetec.mobile.library.commons.Util.FontUtils;
import com.branetec.mobile.library.commons.Util.RxBus;
import com.branetec.mobile.library.commons.logging.Logger;
import com.branetec.mobile.library.component.apis.branetec.AssetValidator;
import com.branetec.mobile.library.component.datamanager.BranetecAssetsDataManager;
import com.branetec.mobile.library.component.sharedmodels.PhotoAlbum;
import com.branetec.mobile.library.component.util.BusProvider;
import com.branetec.mobile.library.component.util.busevents.AlbumSelectedEvent;
import com.branetec.mobile.library.ui.myphotos.MyPhotosFragment;
import com.branetec.mobile.library.ui.myphotos.common.BaseAlbumsGridFragment;
import com.branetec.mobile.library.ui.myphotos.common.BasePhotosGridFragment;
import com.squareup.otto.Subscribe;

import io.reactivex.Completable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Consumer;
import io.reactivex.observers.DisposableCompletableObserver;
import io.reactivex.schedulers.Schedulers;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONObject;

/**
 * Every swap of the container is a replace on the child fragment manager, tagged with the new
 * fragment's class name, so other code can find the albums or photos grid again with
 * findFragmentByTag.
 */
public class BranetecRootFragment extends Fragment {
    private BranetecAssetsDataManager mBranetecAssetsDataManager;
    /**
     * Created in onCreate and cleared in onDestroy; the session lookups and deletions register
     * here so that they are disposed with the fragment.
     */
    private CompositeDisposable mDisposables;

    private LayoutInflater mInflater;
    private View mFragmentContainer;
    private View view;

    /**
     * Set by each show method before its transaction commits, and read to decide what back presses
     * and session changes do; displayViewInContainer removes this fragment but leaves the field
     * pointing at it.
     */
    private Fragment mCurrentFragment;
    /**
     * External ids of albums toggled through AlbumSelectedEvent; an id is added on its first event
     * and removed on the next, so the list holds no duplicates.
     */
    private ArrayList<String> mSelectedAlbums = new ArrayList<>();

    /**
     * Static accessor used from the anonymous deletion observers to reach the parent's swirly; it
     * returns null when the parent was not a MyPhotosFragment at onCreate.
     */
    private static MyPhotosFragment getParentPhotosFragment(BranetecRootFragment branetecRootFragment) {
        return branetecRootFragment.mParentFragment;
    }

    /**
     * Assigned in onCreate only when the parent fragment is a MyPhotosFragment; the deletion paths
     * call showSwirly and hideSwirly on it.
     */
    private MyPhotosFragment mParentFragment;
    private RadioGroup radioGroup;
    /**
     * The tab whose click showFragmentMain replays; it starts as the My Albums button and becomes
     * whichever tab the user clicked last.
     */
    private ToggleButton albumType;

    public BranetecRootFragment() {
    }

    /**
     * A null album leaves the arguments unset, so checkForDefaultAlbum returns null and the view
     * opens on the main albums screen rather than on one album.
     */
    public static BranetecRootFragment newInstance(PhotoAlbum album) {
        BranetecRootFragment fragment = new BranetecRootFragment();

        if (album != null) {
            Bundle args = new Bundle();
            args.putSerializable(MyPhotosFragment.BUNDLE_KEY_ALBUM, album);

            fragment.setArguments(args);
        }

        return fragment;
    }

    /*
    * This method get bundle info to determine if we need to display albums or photos.
     */
    private PhotoAlbum checkForDefaultAlbum() {
        Bundle args = getArguments();

        if (args != null && args.containsKey(MyPhotosFragment.BUNDLE_KEY_ALBUM)) {
            Serializable albumObject = args.getSerializable(MyPhotosFragment.BUNDLE_KEY_ALBUM);

            // The instanceof check also yields null when the key holds some other Serializable, so
            // a bad argument falls back to the main screen.
            if (albumObject instanceof PhotoAlbum) {
                return (PhotoAlbum) albumObject;
            }
        }
        return null;
    }

    /**
     * The album grid is pushed first and the photo grid second, both with back-stack entries, so a
     * back press from the opened album lands on My Albums.
     */
    private void showAlbum(PhotoAlbum album) {
        showMyAlbums(true);
        showFragmentAlbumContent(MyPhotosFragment.ViewType.ALBUM, album, true);
    }

    /**
     * Needs mInflater and mFragmentContainer from onCreateView; the tabs are hidden because the
     * error replaces the whole section.
     */
    protected void displayError(String error) {
        View errorView = mInflater.inflate(R.layout.my_photos_error, (ViewGroup) mFragmentContainer, false);
        TextView errorDescription = (TextView) errorView.findViewById(R.id.my_photos_error_description);
        errorDescription.setText(error);
        displayViewInContainer(errorView);
        showTabs(false);
    }

    /**
     * Unlike the error view, the loading view keeps the tabs visible.
     */
    protected void displayLoading() {
        View loadingView = mInflater.inflate(R.layout.my_photos_loading, (ViewGroup) mFragmentContainer, false);
        displayViewInContainer(loadingView);
        showTabs(true);
    }

    /**
     * Plain views and child fragments share one container, so the tracked fragment is removed
     * before the views are swapped in.
     */
    protected void displayViewInContainer(View view) {
        mFragmentContainer.setVisibility(View.VISIBLE);

        // commit is asynchronous, so the removal runs after this method returns; the view swap
        // below happens right away.
        if (mCurrentFragment != null) {
            getChildFragmentManager().beginTransaction()
                    .remove(mCurrentFragment)
                    .commit();
        }
        // The font is applied before the view is attached; the cast means callers must pass a
        // ViewGroup.
        FontUtils.setCustomFontRegularFromRoot((ViewGroup) view);
        ((ViewGroup) mFragmentContainer).removeAllViews();
        ((ViewGroup) mFragmentContainer).addView(view);
    }

    public Fragment getCurrentFragment() {
        return mCurrentFragment;
    }

    public void handleDelete() {
        // Any picked album sends the call down the collections path, even if none of them is a
        // Branetec album; deleteCollections then finds nothing to delete and photos are left
        // alone.
        if (AlbumPicker.getInstance().getPickedAlbums().size() > 0) {
            deleteCollections();
        } else {
            deleteAssets();
        }
    }

    /**
     * Every picked Branetec photo that has an external id is deleted; all deletions are merged so
     * that one completion or one error ends the whole batch.
     */
    private void deleteAssets() {
        // An empty list skips everything, including the spinner.
        final List<Photo> photosToRemove = PhotoPicker.getInstance().getBranetecPickedPhotosWithExternalId();
        if (photosToRemove.size() > 0) {
            List<Completable> deleteAssetsCompletables = new ArrayList<>();

            // The ids are parsed with Long.parseLong, so an external id such as "123" works and a
            // non-numeric one throws before any request starts.
            for (Photo photo : photosToRemove) {
                if (mBranetecAssetsDataManager != null) {
                    deleteAssetsCompletables
                            .add(mBranetecAssetsDataManager.deleteAsset(getContext(), Long.parseLong(photo.getExternalId())));
                } else {
                    return;
                }
            }
            // The spinner is shown only after every Completable is built, so an early return above
            // leaves it hidden.
            getParentPhotosFragment(BranetecRootFragment.this).showSwirly();
            // merge subscribes to all deletions together and signals onError at the first failure;
            // photos already deleted by then stay deleted, while the picker keeps every photo
            // selected.
            mDisposables.add(Completable.merge(deleteAssetsCompletables)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeWith(new DisposableCompletableObserver() {
                        @Override
                        public void onComplete() {
                            // The picker is cleared only on full success, using the list captured
                            // before the requests.
                            PhotoPicker.getInstance().removePickedPhotos(photosToRemove);
                            Fragment fragment = null;
                            // The grid is looked up by the class-name tag that
                            // showFragmentAlbumContent uses; if it is absent nothing is refreshed.
                            if (getChildFragmentManager().findFragmentByTag(BranetecPhotosGridFragment.class.getName()) instanceof BranetecPhotosGridFragment) {
                                fragment = getChildFragmentManager().findFragmentByTag(BranetecPhotosGridFragment.class.getName());
                            }
                            if (fragment != null) {
                                ((BasePhotosGridFragment) fragment).refreshList();
                            }
                            getParentPhotosFragment(BranetecRootFragment.this).hideSwirly();
                        }

                        @Override
                        public void onError(Throwable e) {
                            // On failure the spinner is hidden before the dialog so it does not
                            // stay over the error.
                            getParentPhotosFragment(BranetecRootFragment.this).hideSwirly();
                            BranetecDialogFragment.showErrorDialog(getActivity(),
                                    R.string.actionbar_warning_delete_failed);
                        }
                    }));
        }
    }

    private void deleteCollections() {
        // Only picked albums that are Branetec albums are sent; with none, handleDelete's
        // collection path does nothing.
        final List<PhotoAlbum> pickedBranetecAlbums = AlbumPicker.getInstance().getPickedBranetecAlbums();
        if (pickedBranetecAlbums.size() > 0) {
            List<Completable> deleteCollectionsCompletables = new ArrayList<>();

            for (PhotoAlbum album : pickedBranetecAlbums) {
                if (mBranetecAssetsDataManager != null) {
                    deleteCollectionsCompletables
                            .add(mBranetecAssetsDataManager.deleteCollection(getContext(), Long.parseLong(album.getExternalId())));
                } else {
                    return;
                }
            }
            // Same order as in deleteAssets: requests are built first and the spinner is shown
            // only when all ids parsed.
            getParentPhotosFragment(BranetecRootFragment.this).showSwirly();
            mDisposables.add(Completable.merge(deleteCollectionsCompletables)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeWith(new DisposableCompletableObserver() {
                        @Override
                        public void onComplete() {
                            // Only the Branetec albums captured before the call are unpicked; the
                            // picked Branetec photos are cleared too, and the view returns to My
                            // Albums.
                            for (PhotoAlbum album : pickedBranetecAlbums){
                                AlbumPicker.getInstance().removePickedPhotoAlbum(album);
                            }
                            // The picked Branetec photos are read again after the albums are gone,
                            // so photos picked from deleted albums are also unselected.
                            final List<Photo> photosToRemove = PhotoPicker.getInstance().getBranetecPickedPhotosWithExternalId();
                            PhotoPicker.getInstance().removePickedPhotos(photosToRemove);
                            showMyAlbums();
                            getParentPhotosFragment(BranetecRootFragment.this).hideSwirly();
                        }

                        @Override
                        public void onError(Throwable e) {
                            getParentPhotosFragment(BranetecRootFragment.this).hideSwirly();
                            BranetecDialogFragment.showErrorDialog(getActivity(),
                                    R.string.actionbar_warning_delete_failed);
                        }
                    }));
        }
    }

    /*
    * This method returns the number of days since the user's last login to Branetec.
     */
    private long daysSinceLoggedIn(ISFSession session) {
        // Stays 0 when any step fails, because the catch only logs; a failed lookup therefore
        // counts as a login today.
        long days = 0L;

        try {
            // Any null step in this chain, a missing key or a failed cast to CSFSession throws and
            // is caught below.
            JSONObject visits = ((CSFSession) session).getAuthData().getAccountInfo().getLocalInfos().getJSONObject(getString(R.string.sf_default_pre_context));
            LocalInfo localInfo = new Gson().fromJson(visits.toString(), LocalInfo.class);

            // The pattern expects values such as 2020-01-31T10:15:00.000+0000, where Z matches an
            // RFC 822 offset like +0000.
            SimpleDateFormat dateFormatter = new SimpleDateFormat();
            dateFormatter.applyLocalizedPattern("yyyy-MM-dd'T'HH:mm:ss.SSSZ");
            Date loginDate = dateFormatter.parse(getVisitsInfoByCountry(localInfo.getVisits()).getLastLoginDate());

            // Whole days by integer division of milliseconds by 86,400,000; a last login 3.9 days
            // ago gives 3, and a login date in the future gives 0 or a negative count.
            days = (System.currentTimeMillis() - loginDate.getTime()) / (24 * 60 * 60 * 1000);
        } catch (Exception e) {
            Logger.e(e);
        }

        return days;
    }

    /*
    * This method returns the visits info of the first country that has one, falling back to the US one.
     */
    private VisitsInfo getVisitsInfoByCountry(AccountVisits visitsInfo) {
        // Checked in this fixed order, and the first non-null region wins; if none is set the
        // result is null and the caller's getLastLoginDate call throws into its catch.
        if (visitsInfo.getVisitsInfoUS() != null) {
            return visitsInfo.getVisitsInfoUS();
        } else if (visitsInfo.getVisitsInfoUK() != null) {
            return visitsInfo.getVisitsInfoUK();
        } else if (visitsInfo.getVisitsInfoIE() != null) {
            return visitsInfo.getVisitsInfoIE();
        } else if (visitsInfo.getVisitsInfoAU() != null) {
            return visitsInfo.getVisitsInfoAU();
        } else if (visitsInfo.getVisitsInfoNZ() != null) {
            return visitsInfo.getVisitsInfoNZ();
        } else if (visitsInfo.getVisitsInfoFR() != null) {
            return visitsInfo.getVisitsInfoFR();
        } else if (visitsInfo.getVisitsInfoIT() != null) {
            return visitsInfo.getVisitsInfoIT();
        } else if (visitsInfo.getVisitsInfoDE() != null) {
            return visitsInfo.getVisitsInfoDE();
        }
        return visitsInfo.getVisitsInfoUS();
    }

    /*
    * This method checks appVersion and will compare it against a MinAppVersion.
    * A stored preference determines if the user has already been warned.
    * If appVersion < MinAppVersion, do nothing.
    * If appVersion >= MinAppVersion, display snackbar.
     */
    private void handleToastMessagingForBackendMigration(ISFSession session) {
        // True when the running app is not behind the configured minimum version.
        boolean appVersionHigher = !new AppUpgradeHelper().isCurrentAppVersionBehind(
                session.getApplicationMetaData().getPhotoPickerEmergencyMessageMinAppVersion(), getContext());
        // Parsed before the other checks, so a non-numeric threshold throws even for guests or
        // after the banner was shown.
        int delayDaysLogInThreshold = Integer.parseInt(session.getApplicationMetaData().getPhotoDelayDaysLoggedInThreshold());

        if (session.isUser() && appVersionHigher && !CommonSettingsPreferences.hasShownDelayPhotoBanner(getContext())) {
            // Display if the threshold is 0 or the last login is older than the threshold in days
            long daysDiff = daysSinceLoggedIn(session);
            // Strictly greater: with a threshold of 7, a last login 8 days ago shows the banner
            // and one 7 days ago does not; a threshold of 0 always shows it.
            if (delayDaysLogInThreshold == 0 || daysDiff > delayDaysLogInThreshold) {
                // Stored before showing, so the banner appears at most once for as long as this
                // preference stays set.
                CommonSettingsPreferences.setShownDelayPhotoBanner(getContext(), true);
                String messageToUser = session.getApplicationMetaData().getPhotoPickerEmergencyMessage();
                SnackBar snackbar = new SnackBar(getActivity(), messageToUser);
                // The configured value is in seconds; 5 becomes a 5000 ms dismiss timer.
                int displayTime = Integer.parseInt(session.getApplicationMetaData().getPhotoPickerEmergencyDisplayTime());

                snackbar.setDismissTimer(displayTime * 1000); // this method used milliseconds
                snackbar.show();
            }
        }
    }

    /**
     * Session lookup runs on the io scheduler and the banner logic on the main thread; an
     * exception thrown in handleToastMessagingForBackendMigration reaches the doOnError logger and
     * is then absorbed by the empty error consumer.
     */
    public void handlePhotoPickerEmergencyBanner() {
        if (mDisposables != null) {
            mDisposables.add(SFSessionManager.getActiveSessionObservable(getContext())
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .doOnSuccess(session -> handleToastMessagingForBackendMigration(session))
                    .doOnError(throwable -> Logger.e("Error display delay banner for Branetec photos."))
                    .subscribe(session -> { }, throwable -> { }));
        }
    }

    /**
     * Returns true when it consumed the back press by popping from the photo grid to the albums
     * grid; the host handles every other case.
     */
    public boolean onBackPressed() {
        // conditions on whether fragment is in a state to be popped off stack
        if (mCurrentFragment instanceof BranetecPhotosGridFragment && this.isVisible()) {
            // mCurrentFragment is reset to the albums grid found by tag before the pop, so later
            // checks see the albums screen; the lookup returns null when no albums grid is
            // attached.
            mCurrentFragment = getChildFragmentManager().findFragmentByTag(BranetecAlbumsGridFragment.class.getName());
            getChildFragmentManager().popBackStack();
            return true;
        }
        return false;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Created here rather than in onCreateView, so disposables outlive view recreation and are
        // cleared only in onDestroy.
        mDisposables = new CompositeDisposable();
        // The data manager is always set here, so its null checks in the delete paths only matter
        // before onCreate.
        mBranetecAssetsDataManager = new BranetecAssetsDataManager(new AssetValidator());
        // Read once here, so the parent reference does not follow later re-parenting.
        if (getParentFragment() instanceof MyPhotosFragment) {
            mParentFragment = (MyPhotosFragment) getParentFragment();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mInflater = inflater;
        // view is kept as a field because setupTabs looks the tab buttons up in it.
        view = mInflater.inflate(R.layout.my_photos_fragment_root, container, false);

        mFragmentContainer = view.findViewById(R.id.my_photos_fragment_root_container);

        // Assigned before setupTabs and showFragmentMain, because showFragmentMain clicks this
        // button to load the first grid.
        albumType = (ToggleButton) view.findViewById(R.id.branetec_tabs_myalbums);

        // Determines what Branetec displays in the fragment.
        setupTabs();
        showTabs(true);
        // This first choice uses the session cached by CSessionManager synchronously; onResume
        // checks again through the asynchronous session source.
        if (CSessionManager.getActiveSession() != null && CSessionManager.getActiveSession().isUser()) {
            PhotoAlbum album = checkForDefaultAlbum();
            if (album != null) {
                showAlbum(album);
            } else {
                showFragmentMain();
            }
        } else {
            showFragmentLogin();
        }
        return view;
    }

    /**
     * Clearing disposes pending session lookups and deletions, so their callbacks do not touch a
     * destroyed fragment.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mDisposables != null) {
            mDisposables.clear();
        }
    }

    @Override
    public void onPause() {
        // Both buses are unregistered in onPause and registered again in onResume, so login,
        // logout and album events only arrive while the fragment is resumed.
        BusProvider.getInstance().unregister(this);
        RxBus.getInstance().unregister(this);
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registers the @Subscribe method AlbumsSelected with the Otto bus.
        BusProvider.getInstance().register(this);
        // Subscriptions are made again on every resume because onPause removes them.
        subscribeEvents();
        loadSessionForFragment();
    }

    /**
     * Runs on every resume; the display changes only when the session differs from what the
     * container already shows, per handleFragmentDisplay.
     */
    private void loadSessionForFragment() {
        if (mDisposables != null) {
            mDisposables.add(SFSessionManager.getActiveSessionObservable(getContext())
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .doOnError(throwable -> Logger.e("Error getting session in Branetec Photo Root Fragment", throwable))
                    .doOnSuccess(session -> {
                        handleFragmentDisplay(session);
                    })
                    .subscribe());
        } else {
            // Without mDisposables the current session is read directly instead.
            ISFSession session = CSessionManager.getActiveSession();
            handleFragmentDisplay(session);
        }
    }

    /**
     * A user session moves the view from login to the main screen, and a guest session moves it to
     * login unless login is already shown; other combinations keep the current screen, so a resume
     * does not reset an open album.
     */
    private void handleFragmentDisplay(ISFSession session) {
        if (session != null) {
            // Also starts the emergency banner check, which runs only on this login-to-main
            // switch.
            if (showBranetecPhotos(session)) {
                showFragmentMain();
                handlePhotoPickerEmergencyBanner();
            } else if (showBranetecLogin(session)) {
                showFragmentLogin();
            }
        } else {
            // A null session replaces the container with the error text and hides the tabs.
            displayError(getString(R.string.my_photos_fragment_error_branetec));
        }
    }

    /**
     * Public entry used by the album grids' listeners; it passes false, so the transaction does
     * not set reordering allowed.
     */
    public void showFragmentAlbumContent(MyPhotosFragment.ViewType type,  PhotoAlbum photoAlbum) {
        showFragmentAlbumContent(type, photoAlbum, false);
    }

    /**
     * Replacing by container id drops whatever child fragment was shown, and no back-stack entry
     * is added, so back does not return past the login screen.
     */
    public void showFragmentLogin() {
        Logger.d(String.format("Show login"));
        mCurrentFragment = new BranetecLoginFragment();
        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        transaction.replace(R.id.my_photos_fragment_root_container, mCurrentFragment, mCurrentFragment.getClass().getName()).commit();
        showTabs(false);
    }

    /**
     * Both branches replace the container and add a back-stack entry; backStack only decides
     * whether setReorderingAllowed is set on the transaction.
     */
    private void showFragmentAlbumContent(MyPhotosFragment.ViewType type, PhotoAlbum photoAlbum, boolean backStack) {
        // The new grid is tracked before commit, so mCurrentFragment changes even though the
        // transaction runs later.
        mCurrentFragment = BranetecPhotosGridFragment.newInstance(type, photoAlbum);
        if (backStack) {
            FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
            transaction.replace(R.id.my_photos_fragment_root_container, mCurrentFragment,
                    mCurrentFragment.getClass().getName())
                    .addToBackStack(null)
                    .setReorderingAllowed(true)
                    .commit();
        } else {
            FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
            transaction.replace(R.id.my_photos_fragment_root_container, mCurrentFragment, mCurrentFragment.getClass().getName()).addToBackStack(null).commit();
        }
    }

    public void showFragmentMain() {
        Logger.d(String.format("Show main fragment"));
        // Replays the last chosen tab, so its click listener loads My Albums or Friends Albums;
        // setupTabs must already have installed the listeners.
        albumType.performClick();
    }

    public void showMyAlbums() {
        showMyAlbums(false);
    }

    /**
     * Builds the own-albums grid, puts it in the container and wires the album click that opens
     * the photo grid.
     */
    private void showMyAlbums(boolean backStack) {
        BaseAlbumsGridFragment fragmentAlbums = BranetecAlbumsGridFragment.newInstance(MyPhotosFragment.ViewType.ALBUM);
        mCurrentFragment = fragmentAlbums;
        if (getChildFragmentManager().getFragments().size() > 0) {
            getChildFragmentManager().getFragments().clear();
        }
        if (backStack) {
            FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
            transaction.replace(R.id.my_photos_fragment_root_container, mCurrentFragment,
                    mCurrentFragment.getClass().getName())
                    .addToBackStack(null)
                    .setReorderingAllowed(true)
                    .commit();
        } else {
            FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
            transaction.replace(R.id.my_photos_fragment_root_container, mCurrentFragment, mCurrentFragment.getClass().getName()).addToBackStack(null).commit();
        }
        // The listener is set after commit; an album click opens that album's photos and records
        // the timeline view for tracking.
        fragmentAlbums.setAlbumSelectedListener(photoAlbum -> {
            Logger.d("albumSelected " + photoAlbum);
            showFragmentAlbumContent(MyPhotosFragment.ViewType.ALBUM, photoAlbum);
            TrackingManager.getInstance().trackViewBranetecTimeline(this);
        });
        showTabs(true);
    }

    /**
     * Same as showMyAlbums but with the friend view type, always without reordering, and without a
     * tracking call when an album opens.
     */
    protected void showFriendsAlbums() {
        BaseAlbumsGridFragment fragmentAlbums = BranetecAlbumsGridFragment.newInstance(MyPhotosFragment.ViewType.ALBUM_FRIEND);
        mCurrentFragment = fragmentAlbums;
        if (getChildFragmentManager().getFragments().size() > 0) {
            getChildFragmentManager().getFragments().clear();
        }
        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        transaction.replace(R.id.my_photos_fragment_root_container, mCurrentFragment, mCurrentFragment.getClass().getName()).addToBackStack(null).commit();
        fragmentAlbums.setAlbumSelectedListener(photoAlbum -> {
            Logger.d("albumSelected " + photoAlbum);
            showFragmentAlbumContent(MyPhotosFragment.ViewType.ALBUM_FRIEND, photoAlbum);
        });
        showTabs(true);
    }

    /**
     * A guest session needs the login screen only when it is not already showing.
     */
    private boolean showBranetecLogin(ISFSession session) {
        return session.isGuest() && !(getCurrentFragment() instanceof BranetecLoginFragment);
    }

    /**
     * True only when a user is signed in while the login screen is still showing, which is the
     * moment to switch to the albums.
     */
    private boolean showBranetecPhotos(ISFSession session) {
        return session.isUser() && (getCurrentFragment() instanceof BranetecLoginFragment);
    }

    /**
     * Installs the tab behaviour; it reads the field view, so it must run after the layout is
     * inflated in onCreateView.
     */
    private void setupTabs() {
        final ToggleButton buttonMyAlbums = (ToggleButton) view.findViewById(R.id.branetec_tabs_myalbums);
        final ToggleButton buttonFriendsAlbums = (ToggleButton) view.findViewById(R.id.branetec_tabs_friends_albums);

        radioGroup = (RadioGroup) view.findViewById(R.id.branetec_tabs_layout);

        // Configure tabs
        radioGroup.setOnCheckedChangeListener((group, checkedId) -> {
            // Children of the group are ToggleButtons, so the checked state is set here by hand;
            // this cast fails if a child of another type is added to the layout.
            for (int i = 0; i < group.getChildCount(); i++) {
                ToggleButton view = (ToggleButton) group.getChildAt(i);
                view.setChecked(view.getId() == checkedId);
            }
        });

        // The button is kept checked even when the user taps an already checked tab, then the
        // group and albumType are updated before the grid loads.
        buttonMyAlbums.setOnClickListener(v -> {
            if (!buttonMyAlbums.isChecked()) {
                buttonMyAlbums.setChecked(true);
            }
            radioGroup.check(buttonMyAlbums.getId());
            // Remembering the tab here is what lets showFragmentMain replay the last choice after
            // a login.
            albumType = buttonMyAlbums;
            showMyAlbums();
        });

        buttonFriendsAlbums.setOnClickListener(v -> {
            if (!buttonFriendsAlbums.isChecked()) {
                buttonFriendsAlbums.setChecked(true);
            }
            radioGroup.check(buttonFriendsAlbums.getId());
            albumType = buttonFriendsAlbums;
            showFriendsAlbums();
        });
    }

    /**
     * Guarded because displayError can be reached before setupTabs has found the group.
     */
    private void showTabs(boolean visible) {
        if (radioGroup != null) {
            radioGroup.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Both handlers run on the main thread and catch IllegalStateException, which a fragment
     * transaction throws when committed after the state was saved.
     */
    protected void subscribeEvents() {
        RxBus.getInstance().subscribeOnMainThread(RxBus.BranetecLogoutEvent, this, new Consumer<Object>() {
            @Override
            public void accept(@NonNull Object o) throws Exception {
                try {
                    Logger.d("Branetec logout event");
                    // A logout swaps to the login screen and hides the tabs.
                    showFragmentLogin();
                } catch (IllegalStateException e) {
                    Logger.e("BranetecLogoutEvent - IllegalStateException");
                }
            }
        });

        RxBus.getInstance().subscribeOnMainThread(RxBus.BranetecLoginEvent, this, new Consumer<Object>() {
            @Override
            public void accept(@NonNull Object o) throws Exception {
                try {
                    Logger.d("Branetec login event");
                    // A login replays the last tab and loads its album grid.
                    showFragmentMain();
                } catch (IllegalStateException e) {
                    Logger.e("BranetecLoginEvent - IllegalStateException");
                }
            }
        });
    }

    /**
     * Called by the Otto bus while registered between onResume and onPause.
     */
    @Subscribe
    public void AlbumsSelected(AlbumSelectedEvent event) {
        // Events without an external id are ignored; for an id such as "42", the first event adds
        // it and the second removes it.
        if (event != null && event.externalId != null) {
            if (mSelectedAlbums.contains(event.externalId)) {
                mSelectedAlbums.remove(event.externalId);
            } else {
                mSelectedAlbums.add(event.externalId);
            }
        }
    }
}
