/*
 * Runs the photo screen: a tab pager of photo-source fragments (local, Branetec, Google,
 * Instagram, Facebook), an action bar that tracks how many photos are picked in the shared
 * PhotoPicker singleton, and the actions taken on that selection. newInstance stores arguments;
 * onCreateView reads them and builds the pager adapter, pager and tab strip; onActivityCreated
 * finds the album action dialog in the activity layout; onResume subscribes to RxBus and Otto
 * events, which onPause removes, and those events refresh the action bar. Uploading goes from the
 * upload button through the optional tip dialog and login check to an album list, then initUpload
 * and ThreadedUploader. The pending action type is kept globally in HpBranetecApp, and showDialog
 * resets it to null when the album dialog closes.
 */
package com.branetec.mobile.ui.myphotos;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager.widget.ViewPager;

import com.astuetz.PagerSlidingTabStrip;
import com.gc.materialdesign.views.ProgressBarCircularIndeterminate;
import com.google.gson.Gson;
import com.branetec.mobile.HpBranetecApp;
import com.branetec.mobile.MainActivity;
import com.branetec.mobile.R;
import com.branetec.mobile.builder.common.AlbumPicker;
import com.branetec.mobile.builder.common.Photo;
import com.branetec.mobile.builder.common.PhotoPicker;
import com.branetec.mobile.builder.util.BuilderUtils;
import com.branetec.mobile.checkout.auth.SFSessionManager;
import com.branetec.mobile.checkout.catalog.Product;
import com.branetec.mobile.checkout.checkout.SFException;
import com.branetec.mobile.checkout.datamodel.project.Project;
import com.branetec.mobile.checkout.internal.biz.CatalogDataManager;
import com.branetec.mobile.checkout.internal.datamodel.CSFSession;
import com.branetec.mobile.checkout.internal.datamodel.CSessionManager;
import com.branetec.mobile.checkout.internal.reporting.Analytics.TrackingManager;
import com.branetec.mobile.checkout.internal.reporting.Splunk.AReporter;
import com.branetec.mobile.checkout.internal.reporting.Splunk.SplunkReporter;
import com.branetec.mobile.checkout.ui.SFBaseFragment;
import com.branetec.mobile.checkout.ui.dialog.SimpleDialogFragment;
import com.branetec.mobile.checkout.ui.dialog.BranetecDialogFragment;
import com.branetec.mobile.checkout.uploader.ThreadedUploader;
import com.branetec.mobile.checkout.uploader.Uploadable;
import com.branetec.mobile.checkout.uploader.config.ManualUploaderConfig;
import com.branetec.mobile.commons.Util.RxBus;
import com.branetec.mobile.component.apis.branetec.AssetValidator;
import com.branetec.mobile.component.datamanager.BranetecAssetsDataManager;
import com.branetec.mobile.component.sharedmodels.PhotoAlbum;
import com.branetec.mobile.component.util.BuilderNavigationManager;
import com.branetec.mobile.component.util.BusProvider;
import com.branetec.mobile.component.util.FontUtils;
import com.branetec.mobile.component.util.Logger;
import com.branetec.mobile.component.util.Toast;
import com.branetec.mobile.ui.actiondialog.AlbumDialogAdapter;
import com.branetec.mobile.ui.actiondialog.DeleteWarningDialogFragment;
import com.branetec.mobile.ui.actiondialog.UploadAlbumNameDialogFragment;
import com.branetec.mobile.ui.actiondialog.UploadWarningDialogFragment;
import com.branetec.mobile.ui.common.ActivityListener;
import com.branetec.mobile.ui.common.UploadProgressFloatingTab;
import com.branetec.mobile.ui.myphotos.facebook.FacebookLoginFragment;
import com.branetec.mobile.ui.myphotos.facebook.FacebookRootFragment;
import com.branetec.mobile.ui.myphotos.google.GoogleLoginFragment;
import com.branetec.mobile.ui.myphotos.google.GoogleRootFragment;
import com.branetec.mobile.ui.myphotos.instagram.InstagramLoginFragment;
import com.branetec.mobile.ui.myphotos.instagram.InstagramRootFragment;
import com.branetec.mobile.ui.myphotos.local.LocalRootFragment;
import com.branetec.mobile.ui.myphotos.branetec.BranetecLoginFragment;
import com.branetec.mobile.ui.myphotos.branetec.BranetecRootFragment;
import com.branetec.mobile.ui.settings.CountryPreferences;
import com.branetec.mobile.ui.settings.ExternalPhotoSourceSettings;
import com.branetec.mobile.ui.shop.CategoryFragment;
import com.branetec.mobile.ui.shop.TimeSavingTipDialog;

import com.squareup.otto.Subscribe;

import io.reactivex.Single;
import io.reactivex.SingleEmitter;
import io.reactivex.SingleOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.observers.DisposableSingleObserver;
import io.reactivex.annotations.NonNull;

import java.io.File;
import java.io.FileOutputStream;
import java.io.Serializable;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

/**
 * Implements TimeSavingTipDialogListener because showTimeSavingTipDialog makes this fragment the
 * tip dialog's target, so the dialog's two choices come back here as
 * timeSavingDialogContinueUploading and timeSavingDialogSelectAProduct.
 */
public class MyPhotosFragment extends SFBaseFragment implements TimeSavingTipDialog.TimeSavingTipDialogListener {
    public static final String TAG = MyPhotosFragment.class.getName();

    public enum ViewType {
        ALBUM,
        ALBUM_FRIEND
    }

    /**
     * Stored globally through HpBranetecApp.setActionType and read when an album row is clicked:
     * UPLOAD goes through the upload path, and CREATE, SHARE, MOVE and COPY all go through the
     * copy path. A null value means no action is pending, and clicks are then ignored.
     */
    public enum ActionType {
        CREATE,
        UPLOAD,
        SHARE,
        MOVE,
        COPY
    }

    /**
     * Bundle keys written by the newInstance overloads and read back in getArgumentsFromBundle;
     * each key must match on both sides, or the value silently falls back to its default.
     */
    protected static String BUNDLE_KEY_BUILDER_MODE = "bundle_key_builder_mode";
    protected static String BUNDLE_KEY_BUILDER_LAUNCHED_FROM = "bundle_key_builder_launched_from";
    protected static String BUNDLE_KEY_CURRENT_PROJECT = "bundle_key_current_project";
    protected static String BUNDLE_KEY_TAB_POSITION = "bundle_key_tab_position";
    public static String BUNDLE_KEY_ALBUM = "bundle_key_album";
    protected static String BUNDLE_KEY_PRODUCT = "bundle_key_product";

    /**
     * Boolean in the "AppParameters" preferences; it is false until the user ticks "don't show
     * again" in the tip dialog, and once true the tip is skipped and upload starts at once.
     */
    protected static String SHARED_PREFS_TIME_SAVING_TIP_DONT_SHOW_AGAIN_KEY = "SHARED_PREFS_TIME_SAVING_TIP_DONT_SHOW_AGAIN_KEY";

    /**
     * Set only by the edit-project overload of newInstance, after a Gson round trip;
     * isOpenedFromBuilder and getProductSku both depend on it being non-null.
     */
    protected Project mCurrentProject;
    /**
     * Falls back to SHOP when the argument is absent; the builder state falls back to CREATE_MODE.
     */
    protected BuilderUtils.BuilderLaunchedFrom mBuilderLaunchedFrom;
    protected BuilderUtils.BuilderState mBuilderState;
    /**
     * Null unless a newInstance overload passed a product; navigatToProductBuilder then looks the
     * product up in the catalog by the project SKU.
     */
    protected  Product product;


    /**
     * Tab presence flags, computed by getExternalSourceOption on each onCreateView and passed to
     * the pager adapter; they stay false when the arguments carry no options map.
     */
    private boolean isLocalFragmentPresent;
    private boolean isBranetecFragmentPresent;
    private boolean isFacebookFragmentPresent;
    private boolean isInstagramFragmentPresent;
    private boolean isGoogleFragmentPresent;

    /**
     * Last value read from HpBranetecApp; isPhotoPicker refreshes it only while the fragment has
     * an activity.
     */
    private boolean isPhotoPicker;

    private PagerSlidingTabStrip mPagerSlidingTabStrip;
    private ViewPager mViewPager;
    private MyPhotosPagerAdapter mPagerAdapter;
    private Menu mMenu;

    /**
     * Maps the two custom action bar buttons to their handlers: Create goes to the order flow and
     * Upload to the tip dialog. Any other id returns null, so the inflated button gets no click
     * listener.
     */
    private View.OnClickListener getListenerByButtonId(int buttonId) {

        if (buttonId == R.id.actionbarItemCreate) {
            return new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    handleOrderClicked();
                }
            };
        } else if (buttonId == R.id.actionbarItemUpload) {
            return new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showTimeSavingTipDialog();
                }
            };

        }

        return null;
    }

    /**
     * Created empty by setupAlbumDialogAdapter during onCreateView; requestAlbumsForDialog refills
     * it, and initUpload reads rows back from it by list position.
     */
    private AlbumDialogAdapter mAlbumDialogAdapter;
    private BranetecAssetsDataManager mBranetecAssetsDataManager;
    /**
     * Assigned only in handleCheck, just before navigatToProductBuilder uses it, so it is null
     * until the first tick press inside MainActivity.
     */
    private MainActivity mParentActivity;
    /**
     * Tab name passed to the pager adapter's getTabPosition; it is "Local" when the arguments name
     * no tab.
     */
    private String mDefaultTab;


    /**
     * These three views live in the activity layout and are looked up in onActivityCreated, so
     * they are null before that; showDialog and requestAlbumsForDialog dereference them without
     * checks.
     */
    private View mActionDialog;
    private View mActionDialogProgressSwirly;
    private ListView mActionDialogAlbumListView;


    /**
     * Spinner and grey overlay from this fragment's layout, toggled together by showSwirly and
     * hideSwirly; while the overlay is visible, the picker tick item is ignored and back presses
     * are swallowed.
     */
    private ProgressBarCircularIndeterminate mBusyView;
    private View mGreyOut;
    /**
     * Activity-level overlay, shown and hidden together with the album action dialog by
     * showDialog.
     */
    private View mMainGreyOut;

    private static final int mMaxShare = 5;
    /**
     * Count read from PhotoPicker on each action bar refresh; hasExceededMaxLimit reads this
     * cached value, so it only changes when updateActionBarWithNumberOfSelectedPhotos runs.
     */
    private int mPhotoPickerCounter;
    /**
     * Count from the previous refresh, so the over-limit warning fires only when the count grows:
     * going from 801 to 802 warns, going from 802 to 801 does not.
     */
    private int mLastNumSelected = 0;

    /**
     * Both flags are checked in the simple dialog's ok handler: sharing starts only when
     * mInvokeShare is true and shareBlock is false. shareBlock is set just before handleShare and
     * cleared again in both outcomes of the share observer, so a second tap cannot start a
     * parallel share.
     */
    private boolean mInvokeShare;

    private boolean shareBlock;


    /**
     * Created in onCreate; collects the album-load and share subscriptions, and onDestroy passes
     * it to e() when it exists and is not yet disposed.
     */
    private CompositeDisposable mDisposables;
    private PhotoAlbum mDefaultAlbum;
    /**
     * One flag per tab position, five in all, allocated in onCreateView; a flag turns true after
     * that page's first view report, and the page listener uses it to choose which callback
     * reports.
     */
    private boolean[] mPageViewTrackingFilter;

    private View mRootView;

    /**
     * Needs onActivityCreated to have run, because it writes to the action dialog views. It clears
     * the old rows, sets the title, shows the dialog with its spinner, and then asks for albums 0
     * to Integer.MAX_VALUE, which covers the whole range. The results are handled in the observer
     * below.
     */
    public void requestAlbumsForDialog(int titleRid) {
        if (mAlbumDialogAdapter != null) {
            mAlbumDialogAdapter.clear();
        }
        TextView albumTextView = (TextView) mActionDialog.findViewById(R.id.album_dialog_title_text_view);

        albumTextView.setText(titleRid);
        mActionDialogProgressSwirly.setVisibility(View.VISIBLE);
        showDialog(true, false);

        // The lambda passes the fetched albums through filterCollection, so only albums owned by
        // the active account reach onSuccess; the subscription is added to mDisposables.
        mDisposables.b(mBranetecAssetsDataManager.getBranetecAlbums(getContext(), 0, Integer.MAX_VALUE)
                .r0(albums -> filterCollection(albums))
                .b1(Schedulers.d())
                .G0(AndroidSchedulers.c())
                .c1(new DisposableSingleObserver<List<PhotoAlbum>>() {
                    @Override
                    public void onError(Throwable e) {
                        // On failure the error is reported, the spinner hidden and the dialog
                        // closed; closing also clears the global action type, so a later row click
                        // does nothing. A generic error dialog is then shown.
                        SplunkReporter.getInstance().reportPhotosIssue(TAG, e, "requestAlbumsForDialog", null);
                        mActionDialogProgressSwirly.setVisibility(View.GONE);
                        showDialog(false, false);
                        BranetecDialogFragment.showErrorDialog(getActivity(), R.string.sfb_error_dialog_generic_msg);

                    }

                    @Override
                    public void onSuccess(final List<PhotoAlbum> userPhotoAlbums) {
                        // A synthetic "new album" row with an empty id is placed at index 0, ahead
                        // of the user's albums. initUpload treats position 0 as "create a new
                        // album", so this row has to stay first.
                        PhotoAlbum defaultAlbum = new PhotoAlbum("", getString(R.string.bottom_up_dialog_new_album), new Photo(), 0);
                        ArrayList<PhotoAlbum> albums = new ArrayList<>();
                        albums.add(0, defaultAlbum);
                        albums.addAll(userPhotoAlbums);

                        // The list view gets the adapter only here, after data arrives; if the
                        // adapter is null the list is left unchanged, but the spinner is still
                        // hidden.
                        if (mAlbumDialogAdapter != null) {
                            mActionDialogAlbumListView.setAdapter(mAlbumDialogAdapter);
                            mAlbumDialogAdapter.refreshPhotoAlbumList(albums);
                        }
                        mActionDialogProgressSwirly.setVisibility(View.GONE);
                    }

                }));

    }

    /**
     * Starts from a fresh empty list on each onCreateView; rows arrive later through
     * refreshPhotoAlbumList.
     */
    private void setupAlbumDialogAdapter() {
        mAlbumDialogAdapter = new AlbumDialogAdapter(getActivity(), R.layout.album_dialog_picker_item, new ArrayList<>());
    }

    /**
     * Creates the fragment with the given photo source options.
     */
    public static MyPhotosFragment newInstance(HashMap<String, ExternalPhotoSourceSettings.PhotoSourceStatus> photoSourceSettings) {
        Bundle args = new Bundle();
        // getArgumentsFromBundle returns early when the "photo_source_options" entry is missing,
        // so every factory stores it; without it every tab flag stays false.
        args.putSerializable("photo_source_options", photoSourceSettings);
        MyPhotosFragment fragment = new MyPhotosFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Same as the options-only overload, but also stores the product, so navigatToProductBuilder
     * uses it as given instead of looking it up in the catalog.
     */
    public static MyPhotosFragment newInstance(HashMap<String, ExternalPhotoSourceSettings.PhotoSourceStatus> photoSourceSettings, Product product) {
        Bundle args = new Bundle();
        args.putSerializable("photo_source_options", photoSourceSettings);
        args.putSerializable(BUNDLE_KEY_PRODUCT, product);
        MyPhotosFragment fragment = new MyPhotosFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * defaultTab selects the starting page through the pager adapter's getTabPosition, and album
     * reaches the adapter as mDefaultAlbum, but only if the stored value is a PhotoAlbum.
     */
    public static MyPhotosFragment newInstance(HashMap<String, ExternalPhotoSourceSettings.PhotoSourceStatus> photoSourceSettings, String defaultTab, PhotoAlbum album) {
        Bundle args = new Bundle();
        args.putSerializable("photo_source_options", photoSourceSettings);
        args.putString(BUNDLE_KEY_TAB_POSITION, defaultTab);
        args.putSerializable(BUNDLE_KEY_ALBUM, album);
        MyPhotosFragment fragment = new MyPhotosFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * For editing an existing project.
     */
    public static MyPhotosFragment newInstance(
            HashMap<String, ExternalPhotoSourceSettings.PhotoSourceStatus> photoSourceSettings,
            Project currentProject,
            BuilderUtils.BuilderState builderMode,
            BuilderUtils.BuilderLaunchedFrom builderLaunchedFrom) {
        Bundle args = new Bundle();
        args.putSerializable("photo_source_options", photoSourceSettings);
        args.putSerializable(BUNDLE_KEY_BUILDER_MODE, builderMode);
        args.putSerializable(BUNDLE_KEY_BUILDER_LAUNCHED_FROM, builderLaunchedFrom);
        // The project is stored as a Gson JSON string rather than as a Serializable, and
        // getArgumentsFromBundle rebuilds it with Project.objectFromData.
        args.putString(BUNDLE_KEY_CURRENT_PROJECT, new Gson().toJson(currentProject));
        MyPhotosFragment fragment = new MyPhotosFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Otto subscribers, live between BusProvider.register in onResume and unregister in onPause;
     * both refresh the action bar with onLoginPage false.
     */
    @Subscribe
    public void onGoogleFragmentChangedEvent(GoogleRootFragment.GoogleFragmentChangedEvent event) {
        updateActionBarWithNumberOfSelectedPhotos(false, isPhotoPicker());
    }

    @Subscribe
    public void onFacebookFragmentChangedEvent(FacebookRootFragment.FacebookFragmentChangedEvent event) {
        updateActionBarWithNumberOfSelectedPhotos(false, isPhotoPicker());
    }

    /**
     * Called only from handleUploadClicked once the user is logged in; it opens the album list
     * with the "upload to" title, and the row click finishes the upload.
     */
    protected void handleUpload() {
        requestAlbumsForDialog(R.string.bottom_up_dialog_upload_to);

    }

    /**
     * Sets the global product-selection flag, then shows a warning instead of navigating when more
     * than 800 photos are picked. CategoryFragment is shown only when the host is MainActivity; in
     * any other activity nothing is shown after the flag is set.
     */
    private void handleOrderClicked() {
        if (getActivity() != null) {
            HpBranetecApp.setIsProductSelectionNeeded(true);
            CategoryFragment currentFragment = CategoryFragment.newInstance();
            if (hasExceededMaxLimit()) {
                showWarningDialog();
            } else {

                if (getActivity() instanceof MainActivity) {
                    ((MainActivity) getActivity()).showFragment(currentFragment, false);
                }
            }
        }

    }

    /**
     * The action type is set to UPLOAD before anything else, so the album row click later follows
     * the upload branch. A guest user is sent to the login activity with request code 10190, and
     * the album dialog is not opened from here.
     */
    private void handleUploadClicked() {
        HpBranetecApp.setActionType(ActionType.UPLOAD);
        if (HpBranetecApp.isUserLoggedIn()) {
            handleUpload();
        } else {
            startActivityForResult(SFSessionManager.createLoginIntent(HpBranetecApp.getGlobalContext(), null), 10190);
        }

    }

    /**
     * The ok handler resets mInvokeShare on every press, so one request to share starts at most
     * one handleShare call, and only when no share is already running.
     */
    private SimpleDialogFragment.DialogListener getSimpleDialogListener() {
        return new SimpleDialogFragment.DialogListener() {
            @Override
            public void ok() {
                if (mInvokeShare) {
                    if (!shareBlock) {
                        shareBlock = true;
                        handleShare();
                    }
                }
                mInvokeShare = false;
            }
        };
    }

    /**
     * Fragments need a public no-argument constructor so the framework can recreate them;
     * arguments travel only through the bundle set by newInstance.
     */
    public MyPhotosFragment() {

    }

    /**
     * Does nothing before onCreateView has found the spinner and overlay.
     */
    public void hideSwirly() {
        if (mBusyView != null && mGreyOut != null) {
            mGreyOut.setVisibility(View.GONE);
            mBusyView.setVisibility(View.GONE);
        }
    }

    /**
     * True only for fragments built with the edit-project overload, where the bundle carried a
     * project.
     */
    public boolean isOpenedFromBuilder() {
        return mCurrentProject != null;
    }

    /**
     * Reads the first surface category's commerce SKU and falls back to the project's own SKU when
     * that is null. It returns null when there is no project, and it expects the project to have
     * at least one surface category, because get(0) throws on an empty list.
     */
    private String getProductSku() {
        String result = null;

        if (mCurrentProject != null) {
            result = mCurrentProject.getSurfaceCategories().get(0).getCommerceSku();

            if (result == null) {
                result = mCurrentProject.getCommerceSku();
            }
        }

        return result;
    }

    /**
     * Returns false when the options map is missing or does not contain sourceName. Example: a
     * facebook entry with status TERMINATED gives false; a facebook entry with any other status
     * gives whatever isPhotoSourceEnabledByUser reports.
     */
    private boolean getExternalSourceOption(Bundle safetyNet, String sourceName) {
        boolean result = false;
        HashMap<String, ExternalPhotoSourceSettings.PhotoSourceStatus> options = (HashMap<String, ExternalPhotoSourceSettings.PhotoSourceStatus>) safetyNet.getSerializable("photo_source_options");
        if (options != null && options.containsKey(sourceName)) {
            ExternalPhotoSourceSettings.PhotoSourceStatus status = options.get(sourceName);

            // Local and Branetec sources are always shown once they appear in the options map,
            // whatever their status. Other sources are hidden when TERMINATED and otherwise follow
            // the user's own setting.
            if (sourceName != "local_source_option" && sourceName != "branetec_source_option") {
                if (status == ExternalPhotoSourceSettings.PhotoSourceStatus.TERMINATED) {
                    result = false;
                } else {
                    result = ExternalPhotoSourceSettings.isPhotoSourceEnabledByUser(getContext(),sourceName);
                }
            } else {
                return true;
            }

        }
        return result;
    }

    /**
     * Returns early, leaving every field unchanged, when there are no arguments or no options
     * entry; after that the tab flags, builder fields, product, default tab and default album are
     * filled in, each with a fallback.
     */
    private void getArgumentsFromBundle() {
        Bundle safetyNet = getArguments();

        if (safetyNet == null || safetyNet.isEmpty())
            return;

        if (!safetyNet.containsKey("photo_source_options"))
            return;

        isLocalFragmentPresent = getExternalSourceOption(safetyNet, "local_source_option");
        isBranetecFragmentPresent = getExternalSourceOption(safetyNet, "branetec_source_option");
        isFacebookFragmentPresent = getExternalSourceOption(safetyNet, "facebook_source_option");
        isInstagramFragmentPresent = getExternalSourceOption(safetyNet, "instagram_source_option");
        isGoogleFragmentPresent = getExternalSourceOption(safetyNet, "google_photos_source_option");

        // The project comes back from the JSON string written by the edit-project factory.
        if (safetyNet.get(BUNDLE_KEY_CURRENT_PROJECT) != null) {
            String projectSerialized = safetyNet.getString(BUNDLE_KEY_CURRENT_PROJECT);
            mCurrentProject = Project.objectFromData(projectSerialized);
        }
        if (safetyNet.get(BUNDLE_KEY_BUILDER_MODE) != null) {
            mBuilderState = (BuilderUtils.BuilderState) safetyNet.get(BUNDLE_KEY_BUILDER_MODE);
        } else {
            mBuilderState = BuilderUtils.BuilderState.CREATE_MODE;
        }
        if (safetyNet.get(BUNDLE_KEY_BUILDER_LAUNCHED_FROM) != null) {
            mBuilderLaunchedFrom = (BuilderUtils.BuilderLaunchedFrom) safetyNet.get(BUNDLE_KEY_BUILDER_LAUNCHED_FROM);
        } else {
            mBuilderLaunchedFrom = BuilderUtils.BuilderLaunchedFrom.SHOP;
        }

        // getSerializable returns null when the key is absent, so product stays null for factories
        // that do not pass one.
        product = (Product) safetyNet.getSerializable(BUNDLE_KEY_PRODUCT);

        mDefaultTab = safetyNet.getString(BUNDLE_KEY_TAB_POSITION, "Local");

        // The instanceof check leaves mDefaultAlbum null when the stored value is missing or is
        // not a PhotoAlbum.
        if (safetyNet.containsKey(BUNDLE_KEY_ALBUM)) {
            Serializable data = safetyNet.getSerializable(BUNDLE_KEY_ALBUM);
            if (data instanceof PhotoAlbum)
                mDefaultAlbum = (PhotoAlbum) data;
        }
    }

    /**
     * A new adapter is built each time the view is created, from the tab flags and default album;
     * an adapter left from an earlier view goes through getLifecycle().c before it is replaced,
     * and the new one through getLifecycle().a.
     */
    private void setupPagerAdapter() {
        if(mPagerAdapter!=null) {
            getLifecycle().c(mPagerAdapter);
        }

        mPagerAdapter = new MyPhotosPagerAdapter(getActivity(), getChildFragmentManager(), isLocalFragmentPresent, isBranetecFragmentPresent, isInstagramFragmentPresent, isFacebookFragmentPresent, isGoogleFragmentPresent, mDefaultAlbum);

        getLifecycle().a(mPagerAdapter);
    }


    /**
     * The adapter has to exist before this runs, because the pager takes it and getTabPosition
     * comes from it.
     */
    private void setupViewPager() {
        mViewPager.setAdapter(mPagerAdapter);

        // Using 4 as the upper bound, as it is the max number of fragments
        // that can be paged to either side.
        mViewPager.setOffscreenPageLimit(4);

        // Only a positive position moves the pager, with animation, because page 0 is already
        // current; a zero or negative result leaves the first tab showing.
        int positionForLocalTab = mPagerAdapter.getTabPosition(mDefaultTab);

        if (positionForLocalTab > 0) {
            mViewPager.setCurrentItem(positionForLocalTab, true);
        }

    }

    /**
     * Positions 0 to 4 map to local, Branetec, Google, Instagram and Facebook in that order.
     * position must stay below 5, the length of mPageViewTrackingFilter.
     */
    private void reportPhotoSourceSelected(int position) {

        // The fragment at this position is passed to the tracker call that matches the source.
        Fragment selectedFragment = mPagerAdapter.getItem(position);
        switch (position) {
            case 0:
                TrackingManager.getInstance().trackViewPhoneTimeline(selectedFragment);
                break;
            case 1:
                TrackingManager.getInstance().trackViewBranetecAlbum(selectedFragment);
                break;
            case 2:
                TrackingManager.getInstance().trackViewGoogleAlbum(selectedFragment);
                break;
            case 3:
                TrackingManager.getInstance().trackViewInstagramGrid(selectedFragment);
                break;
            case 4:
                TrackingManager.getInstance().trackViewFacebookAlbum(selectedFragment);
                break;
            default:
                break;
        }
        // Marking the position here stops onPageScrolled from reporting this page again; after
        // this only onPageSelected reports it.
        mPageViewTrackingFilter[position] = true;
    }


    /**
     * The tab strip is bound to the pager, and the page listener is set on the strip. A page is
     * first reported from onPageScrolled once it settles at offset 0 with its flag still false;
     * later selections of the same page are reported by onPageSelected. Example: first swipe to
     * tab 2 gives one report from scrolling, and tapping tab 2 again later gives a report from
     * selection.
     */
    private void setupSlidingTabStrip() {
        mPagerSlidingTabStrip.setViewPager(mViewPager);

        mPagerSlidingTabStrip.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                if (mPageViewTrackingFilter[position]) {
                    reportPhotoSourceSelected(position);
                }
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                if (!mPageViewTrackingFilter[position] && positionOffset == 0) {
                    reportPhotoSourceSelected(position);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

    }


    @Override
    protected String getAnalyticsReportScreenCategory() {
        return null;
    }

    @Override
    protected String getAnalyticsReportScreenCategoryValue() {
        return null;
    }


    /**
     * Fields are reset before super.onCreate, and the disposable container and data manager exist
     * from here on. setHasOptionsMenu makes the framework call onCreateOptionsMenu, which is where
     * mMenu is captured.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        Log.d(TAG, "onCreate() " + this);
        shareBlock = false;
        mInvokeShare = false;
        mDisposables = new CompositeDisposable();
        mBranetecAssetsDataManager = new BranetecAssetsDataManager(new AssetValidator());

        setHasOptionsMenu(true);

        super.onCreate(savedInstanceState);
    }

    /**
     * Needs the host activity to implement ActivityListener, because the cast throws otherwise; it
     * returns early until the menu exists. onLoginPage is only logged. In picker mode, zero picked
     * shows the "select" title and hides the picker group, and three picked shows a title with 3
     * and the group. In browse mode, zero picked hides both selection groups, while a non-zero
     * count shows the count and either the create and upload buttons (commerce countries) or
     * upload only.
     */
    protected void updateActionBarWithNumberOfSelectedPhotos(boolean onLoginPage, boolean isPhotoPickerMode) {
        ActivityListener activityListener = (ActivityListener) getActivity();
        if (activityListener == null || mMenu == null)
            return;

        mPhotoPickerCounter = PhotoPicker.getInstance().getNumPickedPhotos();

        Logger.d(TAG, "updateActionBarWithNumberOfSelectedPhotos " + mPhotoPickerCounter + " " + onLoginPage + ", isPhotoPicker=" + isPhotoPickerMode);
        // Compares with the previous count, so the warning fires on the step that crosses or
        // extends past 800, not on every refresh while over the limit.
        if (hasExceededMaxLimit() && mPhotoPickerCounter > mLastNumSelected) {
            Logger.d(TAG, "reached top limit of prints per order");
            showWarningDialog();
        }

        mLastNumSelected = mPhotoPickerCounter;

        if (getActivity() != null && ((AppCompatActivity) getActivity()).getSupportActionBar() != null) {
            ((AppCompatActivity) getActivity()).getSupportActionBar().b0(false);
        }

        if (isPhotoPickerMode) {

            if (mPhotoPickerCounter == 0) {
                activityListener.updateActionBarModal(getString(R.string.select_photo_picker), true, false);
                mMenu.setGroupVisible(R.id.photo_picker_selection_actionbar_group, false);

            } else if (PhotoPicker.getInstance().onlyProjectPhotosArePicked()) {
                activityListener.updateActionBarModal(HpBranetecApp.getGlobalContext().getString(R.string.actionbar_picked_photos_text, mPhotoPickerCounter), true, false);
                mMenu.setGroupVisible(R.id.photo_picker_selection_actionbar_group, true);
            } else {
                activityListener.updateActionBarModal(HpBranetecApp.getGlobalContext().getString(R.string.actionbar_picked_photos_text, mPhotoPickerCounter), true, false);

                mMenu.setGroupVisible(R.id.photo_picker_selection_actionbar_group, true);
            }
        } else {


            if (mPhotoPickerCounter == 0) {

                activityListener
                        .updateActionBarModal(getString(R.string.actionbar_title_photos), false, CountryPreferences.countryHasCommerce());

                mMenu.setGroupVisible(R.id.selection_actionbar_group, false);
                mMenu.setGroupVisible(R.id.selection_actionbar_group_no_commerce, false);

            } else {
                // In browse mode a selection made only of project photos is reset to a normal
                // selection before the buttons are shown.
                if (PhotoPicker.getInstance().onlyProjectPhotosArePicked()) {
                    PhotoPicker.getInstance().setPickedPhotosInProject(false);
                }
                activityListener.updateActionBarModal(String.valueOf(mPhotoPickerCounter), true, false);

                if (!CountryPreferences.countryHasCommerce()) {
                    mMenu.setGroupVisible(R.id.selection_actionbar_group_no_commerce, true);
                    // Each refresh inflates a fresh button view and sets it as the item's action
                    // view, so the listener from getListenerByButtonId is always attached.
                    mMenu.findItem(R.id.action_item_upload_no_commerce).setActionView(getCustomButtonView(R.id.actionbarItemUpload));
                } else {
                    mMenu.findItem(R.id.action_item_tick).setActionView(getCustomButtonView(R.id.actionbarItemCreate));
                    mMenu.findItem(R.id.action_item_upload).setActionView(getCustomButtonView(R.id.actionbarItemUpload));

                    mMenu.setGroupVisible(R.id.selection_actionbar_group, true);
                }
            }

        }
    }

    /**
     * The layout is inflated with no parent, and the child with the given id is taken out of it;
     * that child has to be a Button, or the cast fails. It gets the regular custom font and the
     * listener for its id.
     */
    private View getCustomButtonView(int id) {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View actionbarItem = inflater.inflate(R.layout.actionbar_custom_buttons, null);
        actionbarItem = actionbarItem.findViewById(id);
        Button v = (Button)actionbarItem;
        v.setTypeface(FontUtils.getCustomFontRegular());
        actionbarItem.setOnClickListener(getListenerByButtonId(id));
        return actionbarItem;
    }

    /**
     * Only the first menu is kept; later calls refresh the bar against the stored mMenu, not
     * against the menu passed in.
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        Logger.d(TAG, "onCreateOptionsMenu");
        super.onCreateOptionsMenu(menu, inflater);
        if (mMenu == null) {
            mMenu = menu;
        }

        boolean isOnLoginPage = false;
        updateActionBarWithNumberOfSelectedPhotos(isOnLoginPage, isPhotoPicker());
    }

    public Product getProduct() {
        return product;
    }

    /**
     * Tick: returns false while the grey overlay is visible, warns when over 800, and otherwise
     * disables the item and hands off to handleCheck. Both bin items ask for confirmation, then
     * delete through the Branetec root fragment if the adapter has one. Upload shows the tip
     * dialog but returns false.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = false;

        if (item == null)
            return result;

        switch (item.getItemId()) {
            case R.id.action_item_photo_picker_tick: {
                if (mGreyOut.getVisibility() == View.VISIBLE) {
                    return false;
                } else if (hasExceededMaxLimit()) {
                    showWarningDialog();
                    return true;
                }
                onCheckPressed(item);
                return true;
            }

            case R.id.action_item_bin: {
                DeleteWarningDialogFragment.MessageDialogFragmentListener listner = new DeleteWarningDialogFragment.MessageDialogFragmentListener() {
                    @Override
                    public void clickedPositive() {
                        BranetecRootFragment branetecRootFragment = (BranetecRootFragment) mPagerAdapter.getBranetecRootFragment();
                        if (branetecRootFragment != null) {
                            branetecRootFragment.handleDelete();
                        }
                    }

                    @Override
                    public void clickedNegative() {
                    }
                };
                DeleteWarningDialogFragment deleteDialog = new DeleteWarningDialogFragment();
                deleteDialog.setMessageDialogFragmentListener(listner);
                deleteDialog.show(getFragmentManager(), "MessageDialogFragment");
                return true;
            }
            case R.id.action_item_bin_no_commerce:{
                DeleteWarningDialogFragment.MessageDialogFragmentListener listner = new DeleteWarningDialogFragment.MessageDialogFragmentListener() {
                    @Override
                    public void clickedPositive() {
                        BranetecRootFragment branetecRootFragment = (BranetecRootFragment) mPagerAdapter.getBranetecRootFragment();
                        if (branetecRootFragment != null) {
                            branetecRootFragment.handleDelete();
                        }
                    }

                    @Override
                    public void clickedNegative() {
                    }
                };
                DeleteWarningDialogFragment deleteDialog = new DeleteWarningDialogFragment();
                deleteDialog.setMessageDialogFragmentListener(listner);
                deleteDialog.show(getFragmentManager(), "MessageDialogFragment");
                return true;
            }
            case R.id.action_item_upload: {
                showTimeSavingTipDialog();
                return false;
            }
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Strictly greater than: 800 picked photos is allowed and 801 exceeds. It reads the cached
     * counter, not PhotoPicker directly.
     */
    private boolean hasExceededMaxLimit() {
        return mPhotoPickerCounter > 800;
    }

    /**
     * The item is disabled so a second tap cannot start another navigation while this one runs.
     */
    private void onCheckPressed(MenuItem item) {
        item.setEnabled(false);
        handleCheck();
    }

    /**
     * Keeps only albums whose owner id equals the active session's account id, parsed as a long;
     * an empty input gives an empty list. Inside the album chain, a parse failure becomes an error
     * and reaches the observer's onError.
     */
    private List<PhotoAlbum> filterCollection(List<PhotoAlbum> collection) {
        List<PhotoAlbum> filteredList = new ArrayList<>();

        for (int i = 0; i < collection.size(); i++) {
            PhotoAlbum photoAlbum = collection.get(i);
            long accountId = Long.parseLong(SFSessionManager.getActiveSession().getAccountId());
            if(photoAlbum.getOwnerAccountId() == accountId)
                filteredList.add(photoAlbum);
        }

        return filteredList;
    }

    /**
     * The root view stays hidden until onResume. The order matters: arguments must be read before
     * the adapter is built from the flags, and the adapter must exist before the pager and tab
     * strip use it. The tracking array is allocated after the listener is attached, so it is in
     * place when page callbacks arrive.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mRootView = inflater.inflate(R.layout.my_photos_fragment, container, false);

        mRootView.setVisibility(View.GONE);

        if (getActivity() instanceof ActivityListener) {
            boolean onLoginPage = false;
            ((ActivityListener) getActivity()).updateActionBar(getString(R.string.actionbar_title_photos), onLoginPage);
        }

        mViewPager = (ViewPager) mRootView.findViewById(R.id.my_photos_viewpager);
        mBusyView = (ProgressBarCircularIndeterminate) mRootView.findViewById(R.id.progressBar);
        mGreyOut = (View) mRootView.findViewById(R.id.builderGreyout);
        mPagerSlidingTabStrip = (PagerSlidingTabStrip) mRootView.findViewById(R.id.my_photos_tabstrip);
        mPagerSlidingTabStrip.setIndicatorPadding(0);
        getArgumentsFromBundle();
        setupPagerAdapter();
        setupViewPager();
        setupSlidingTabStrip();
        setupAlbumDialogAdapter();
        mPageViewTrackingFilter = new boolean[5];
        Arrays.fill(mPageViewTrackingFilter, false);

        // The floating upload progress tab gets its own manual uploader config and is handed to
        // the lifecycle so it follows this fragment.
        UploadProgressFloatingTab uploadProgressFloatingTab = (UploadProgressFloatingTab) mRootView.findViewById(R.id.upload_progress_tab);
        uploadProgressFloatingTab.setUploaderConfig(new ManualUploaderConfig());
        getLifecycle().a(uploadProgressFloatingTab);

        return mRootView;
    }

    /**
     * super.onDestroy runs first; the disposable container is then passed to e() only when it
     * exists and is not already disposed.
     */
    @Override
    public void onDestroy() {
        Log.d(TAG, "onDestroy() " + this);
        super.onDestroy();
        if (mDisposables != null && !mDisposables.isDisposed()) {
            mDisposables.e();
        }
    }

    /**
     * Makes the root visible, reports the resume, subscribes to RxBus events, announces itself on
     * the drawer event, registers with Otto, and refreshes the bar; onPause undoes both bus
     * registrations.
     */
    @Override
    public void onResume() {
        Log.d(TAG, "onResume() " + this);
        super.onResume();
        mRootView.setVisibility(View.VISIBLE);

        SplunkReporter.getInstance().reportEvent("photo_picker_onresume",
                CSessionManager.getActiveSession(), null, AReporter.LogLevel.VERBOSE);
        subscribeEvents();
        RxBus.getInstance().publish(RxBus.BranetecDrawerEvent, this);
        BusProvider.getInstance().register(this);
        final boolean onLoginPage = false;
        updateActionBarWithNumberOfSelectedPhotos(onLoginPage, isPhotoPicker());
    }

    /**
     * Both buses are unregistered, so selection events are not handled while paused; onResume
     * subscribes again.
     */
    @Override
    public void onPause() {
        Log.d(TAG, "onPause() " + this);
        super.onPause();

        RxBus.getInstance().unregister(this);
        BusProvider.getInstance().unregister(this);
    }


    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
    }

    /**
     * Picked-photo changes recompute whether the current tab shows a login page and refresh the
     * action bar; any exception from that is caught and logged, so a bad refresh does not reach
     * the bus. Limit events only show the warning.
     */
    private void subscribeEvents() {
        RxBus.getInstance().subscribeOnMainThread(RxBus.PickedPhotosChangedEvent, this, (Object object) -> {
            try {
                Logger.d(TAG, "onPickedPhotosChangedEvent ");
                final boolean onLoginPage = isOnLoginPage(getCurrentTabFragment());
                updateActionBarWithNumberOfSelectedPhotos(onLoginPage, isPhotoPicker());
            } catch (Exception e) {
                e.printStackTrace();
                Logger.e(TAG, "PickedPhotosChangedEvent - IllegalStateException");
            }
        });


        RxBus.getInstance().subscribeOnMainThread(RxBus.PickedPhotosExceedsLimitEvent, this, (Object object) -> {
            showWarningDialog();
        });

    }

    /**
     * While attached, the cached value is refreshed from the global picker flag; when detached it
     * returns the last value, which starts as false.
     */
    public boolean isPhotoPicker() {
        if (getActivity() != null) {
            isPhotoPicker = HpBranetecApp.getIsPhotoPicker();
        }
        return isPhotoPicker;
    }


    @Override
    public void onActivityCreated(Bundle savedState) {
        super.onActivityCreated(savedState);

        // The action dialog is looked up from the root view
        mActionDialog = getView().getRootView().findViewById(R.id.action_dialog);
        mMainGreyOut = getView().getRootView().findViewById(R.id.main_greyout); // will appear when Action Dialog is displayed

        // The spinner and list are children of the action dialog, so the activity layout must
        // contain R.id.action_dialog, or these lookups throw on a null view.
        mActionDialogProgressSwirly = mActionDialog.findViewById(R.id.album_dialog_progress);
        mActionDialogAlbumListView = (ListView) mActionDialog.findViewById(R.id.album_dialog_list_view);

        setAlbumDialogListener();
    }

    /**
     * A null global action type makes the click do nothing. UPLOAD clears the type right after
     * starting; the other types follow the copy path and leave the type for showDialog to clear.
     */
    private void setAlbumDialogListener() {
        mActionDialogAlbumListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, final int position, long id) {

                if (HpBranetecApp.getActionType() == null) {
                    return;
                }
                switch (HpBranetecApp.getActionType()) {
                    case UPLOAD:
                        initUpload(position, ActionType.UPLOAD);
                        HpBranetecApp.setActionType(null);
                        break;

                    case CREATE:
                    case SHARE:
                    case MOVE:
                    case COPY:
                        initUpload(position, ActionType.COPY);
                        break;
                }
            }
        });
    }

    /**
     * For upload and copy actions
     *
     * @param position   selected album list position
     * @param actionType COPY or UPLOAD, determines behavior
     */
    private void initUpload(final int position, ActionType actionType) {
        // Only picked photos that are not already Branetec photos are collected, so an
        // all-Branetec selection gives an empty list.
        ArrayList<Photo> selectedPhotos = PhotoPicker.getInstance().getNonBranetecPickedPhotos();

        if (actionType == ActionType.UPLOAD) {
            // Upload with no non-Branetec photos still lets the user confirm through the warning
            // dialog. Copy with none simply does nothing.
            if (selectedPhotos.size() > 0) {
                // Position 0 is the synthetic "new album" row, so it, or a row with no item, opens
                // the name dialog. Any other row uploads into that album and closes the dialog
                // with the selection cleared.
                if (position == 0 || mAlbumDialogAdapter.getItem(position) == null) {
                    showNewAlbumNameDialog(selectedPhotos);
                } else {
                    createAndSubmitJob(selectedPhotos, mAlbumDialogAdapter.getItem(position));
                    showDialog(false, true);
                }
            } else {
                showUploadWarning(position, selectedPhotos);
            }
        } else if (actionType == ActionType.COPY) {
            if (selectedPhotos.size() == 0) {
                return;
            }
            if (position == 0 || mAlbumDialogAdapter.getItem(position) == null) {
                showNewAlbumNameDialog(selectedPhotos);
            } else {
                createAndSubmitJob(selectedPhotos, mAlbumDialogAdapter.getItem(position));
                // The copy path closes the dialog with false, which keeps the picked photos and
                // albums selected, unlike the upload path.
                showDialog(false, false);
            }
        }
    }

    /**
     * Back presses are handled in a fixed order: a visible busy spinner swallows the press; a
     * visible album dialog is closed; otherwise the current tab's root fragment decides. A tab
     * fragment of any other type, or no tab at all, returns false.
     */
    public boolean backHandledByTabFragment() {


        if (mBusyView != null && mBusyView.getVisibility() == View.VISIBLE) {

            return true;
        }

        Fragment currentTabFragment = getCurrentTabFragment();
        boolean backPressHandledByTabFragment = false;

        boolean dialogHandled = mActionDialog != null && mActionDialog.getVisibility() == View.VISIBLE;

        if (dialogHandled) {
            showDialog(false, false);
            return true;
        }

        Log.d(TAG, "onBackPressed in MyPhotosFragment");

        if (currentTabFragment != null) {
            if (currentTabFragment instanceof LocalRootFragment) {
                LocalRootFragment localRootFragment = (LocalRootFragment) currentTabFragment;
                backPressHandledByTabFragment = localRootFragment.onBackPressed();

                Log.d(TAG, "onBackPressed in MyPhotosFragment LocalRootFragment handled = " + backPressHandledByTabFragment);
            } else if (currentTabFragment instanceof BranetecRootFragment) {
                BranetecRootFragment branetecFragment = (BranetecRootFragment) currentTabFragment;
                backPressHandledByTabFragment = branetecFragment.onBackPressed();
                Log.d(TAG, "onBackPressed in MyPhotosFragment BranetecRootFragment handled = " + backPressHandledByTabFragment);

            } else if (currentTabFragment instanceof InstagramRootFragment) {
                InstagramRootFragment instagramRootFragment = (InstagramRootFragment) currentTabFragment;
                backPressHandledByTabFragment = instagramRootFragment.onBackPressed();
                Log.d(TAG, "onBackPressed in MyPhotosFragment InstagramRootFragment handled = " + backPressHandledByTabFragment);
            } else if (currentTabFragment instanceof FacebookRootFragment) {
                FacebookRootFragment facebookRootFragment = (FacebookRootFragment) currentTabFragment;
                backPressHandledByTabFragment = facebookRootFragment.onBackPressed();
                Log.d(TAG, "onBackPressed in MyPhotosFragment FacebookRootFragment handled = " + backPressHandledByTabFragment);
            } else if (currentTabFragment instanceof GoogleRootFragment) {
                GoogleRootFragment googleRootFragment = (GoogleRootFragment) currentTabFragment;
                backPressHandledByTabFragment = googleRootFragment.onBackPressed();
                Log.d(TAG, "onBackPressed in MyPhotosFragment GoogleRootFragment handled = " + backPressHandledByTabFragment);
            }
        }

        return backPressHandledByTabFragment;
    }

    /**
     * Null when the pager or adapter is not set up or the adapter has no pages; otherwise the
     * adapter's item at the pager's current page.
     */
    Fragment getCurrentTabFragment() {
        Fragment currentTabFragment = null;
        if (mViewPager != null && mPagerAdapter != null && mPagerAdapter.getCount() > 0) {
            currentTabFragment = mPagerAdapter.getItem(mViewPager.getCurrentItem());
        }
        return currentTabFragment;
    }

    /**
     * Looks up each of the four login fragment class names, Branetec, Instagram, Facebook and
     * Google, in the tab's child fragment manager through b0, and returns true if any lookup is
     * non-null. A null or detached fragment gives false.
     */
    boolean isOnLoginPage(Fragment fragment) {
        boolean result = false;

        if (fragment != null && fragment.getActivity() != null) {
            FragmentManager fragmentManager = fragment.getChildFragmentManager();

            if (fragmentManager.b0(BranetecLoginFragment.class.getName()) != null) {
                result = true;
            }

            if (fragmentManager.b0(InstagramLoginFragment.class.getName()) != null) {
                result = true;
            }

            if (fragmentManager.b0(FacebookLoginFragment.class.getName()) != null) {
                result = true;
            }

            if (fragmentManager.b0(GoogleLoginFragment.class.getName()) != null) {
                result = true;
            }
        }

        return result;
    }

    /**
     * Tabs get the press first. If none handles it, the activity's fragment manager is called with
     * this class name and flag 1; a true result publishes PhotoPickerOnBackEvent and counts as
     * handled. This needs an attached activity.
     */
    public boolean onBackPressed() {
        boolean backPressHandled = false;

        backPressHandled = backHandledByTabFragment();
        if (!backPressHandled) {
            FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
            boolean backOnRootLocalFragment = fragmentManager.U0(MyPhotosFragment.class.getName(), 1);
            if (backOnRootLocalFragment) {
                RxBus.getInstance().publish(RxBus.PhotoPickerOnBackEvent, new Object());
                Log.d(TAG, "onBackPressed in MyPhotosFragment on root local fragment handled = " + true);
                backPressHandled = true;
            } else {
                Log.d(TAG, "onBackPressed in MyPhotosFragment on root local fragment handled = " + false);
            }
        }
        return backPressHandled;
    }

    /**
     * In MainActivity, a top-level instance launches the product builder and a nested one goes
     * back through the activity. In MyPhotosActivity the picker result is returned. In any other
     * host nothing happens.
     */
    public void handleCheck() {
        if (getActivity() instanceof MainActivity) {
            mParentActivity = (MainActivity) getActivity();
            if (getParentFragment() == null) {
                navigatToProductBuilder();
            } else {
                if (mParentActivity != null) {
                    mParentActivity.onBackPressed();
                }
            }
        } else if (getActivity() instanceof MyPhotosActivity) {
            MyPhotosActivity activity = (MyPhotosActivity) getActivity();
            activity.photoPickerFinishedResult();
        }
    }

    /**
     * Depends on handleCheck having set mParentActivity. When product is null it is looked up by
     * getProductSku, which is null when there is no project.
     */
    private void navigatToProductBuilder() {
        BuilderNavigationManager builderNavigationManager = mParentActivity.getBuilderNavigationManager();
        if (product == null) {
            product = CatalogDataManager.getInstance().getCatalog().getProductById(getProductSku());
        }

        builderNavigationManager.launchProductBuilder(product, mCurrentProject, mBuilderState, mBuilderLaunchedFrom);
    }


    /**
     * Returns without showing anything once the fragment is detached. The album action dialog is
     * closed first, which also clears the global action type. The name dialog cannot be cancelled,
     * so the user has to choose one of its buttons.
     */
    private void showNewAlbumNameDialog(final ArrayList<Photo> pickedPhotos) {
        if (!isAdded()) {
            return;
        }
        UploadAlbumNameDialogFragment newUploadAlbumDialog = new UploadAlbumNameDialogFragment();
        newUploadAlbumDialog.setCancelable(false);

        UploadAlbumNameDialogFragment.MessageDialogFragmentListener listener = new UploadAlbumNameDialogFragment.MessageDialogFragmentListener() {
            PhotoAlbum defaultAlbum = null;

            @Override
            public void clickedPositive(String name) {
                //create our default album
                if (!name.equalsIgnoreCase("")) {
                    defaultAlbum = new PhotoAlbum(null, name, null, System.currentTimeMillis());
                    defaultAlbum.setOwnerAccountId(Long.parseLong(HpBranetecApp.getNumericAccountId()));
                }

                // kick off jobs
                createAndSubmitJob(pickedPhotos, defaultAlbum);
                // After submitting, the dialog is hidden with true, which clears the picked photos
                // and albums; a negative click closes it with the selection kept.
                showDialog(false, true);
            }

            @Override
            public void clickedNegative() {
                showDialog(false, false);
            }
        };

        newUploadAlbumDialog.setMessageDialogFragmentListener(listener);
        showDialog(false, false);
        newUploadAlbumDialog.show(getChildFragmentManager(), "MessageDialogFragment");
    }

    /**
     * Reached when an upload has no non-Branetec photos. Confirming follows the same album choice
     * as a normal upload, with the same list passed on; declining does nothing and leaves the
     * album dialog open.
     */
    private void showUploadWarning(int position, final ArrayList<Photo> pickedPhotos) {
        UploadWarningDialogFragment.MessageDialogFragmentListener listener = new UploadWarningDialogFragment.MessageDialogFragmentListener() {
            @Override
            public void clickedPositive() {
                if (position == 0 || mAlbumDialogAdapter.getItem(position) == null) {
                    showNewAlbumNameDialog(pickedPhotos);
                } else {
                    createAndSubmitJob(pickedPhotos, mAlbumDialogAdapter.getItem(position));
                    showDialog(false, true);
                }
            }

            @Override
            public void clickedNegative() {
            }

        };

        UploadWarningDialogFragment newUploadWarning = new UploadWarningDialogFragment();
        newUploadWarning.setMessageDialogFragmentListener(listener);
        newUploadWarning.show(getChildFragmentManager(), "MessageDialogFragment");
    }

    /**
     * Shows an error-titled dialog with the given message; its ok button can start sharing only if
     * mInvokeShare was set beforehand.
     */
    public void shareAlertDialog(int stringId) {
        FragmentTransaction ft = getFragmentManager().j();
        SimpleDialogFragment newFragment = SimpleDialogFragment.newInstance(getString(R.string.actionbar_error_title),
                getString(stringId), getSimpleDialogListener());
        newFragment.show(ft, "dialog");
    }

    /**
     * Does nothing before onCreateView has found the spinner and overlay; while visible, it blocks
     * the picker tick and swallows back presses.
     */
    public void showSwirly() {
        if (mBusyView != null && mGreyOut != null) {
            mGreyOut.setVisibility(View.VISIBLE);
            mBusyView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Shows the spinner, then builds a list of content URIs in the Single. For each Branetec photo
     * picked for sharing, it downloads the thumbnail with "?height=960" appended, decodes it, and
     * writes it as a quality-100 JPEG named from the photo's external id under external storage.
     * The URIs are handed to a share chooser in onSuccess.
     */
    private void handleShare() {

        showSwirly();
        // get Photo from server
        mDisposables.b(Single.create(new SingleOnSubscribe<List<Uri>>() {
            @Override
            public void subscribe(@NonNull SingleEmitter<List<Uri>> emitter) throws Exception {
                Bitmap bitmap = null;
                List<Uri> bitmapList = new ArrayList();
                try {
                    for (int i = 0; i < PhotoPicker.getInstance().getAllBranetecPhotosForSharing().size(); i++) {

                        Photo photo = PhotoPicker.getInstance().getAllBranetecPhotosForSharing().get(i);
                        URLConnection conn;

                        // download the thumbnail as a bitmap
                        URL picture = new URL(photo.getThumbnailRemoteUri().toString() + "?height=960");
                        conn = picture.openConnection();

                        bitmap = BitmapFactory.decodeStream(conn.getInputStream());

                        //save in directory
                        File temPhotoFile0 = new File(Environment.getExternalStorageDirectory() + "/Android/data/com.branetec.mobile/image_share" + photo.getExternalId() + ".jpg");
                        // An existing file for the same external id is reused as it is, so a photo
                        // shared before is not downloaded or written again.
                        if (!temPhotoFile0.exists()) {
                            temPhotoFile0.getParentFile().mkdir();
                            FileOutputStream out = new FileOutputStream(temPhotoFile0);
                            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
                            out.close();
                        }

                        // The authority is the application package name plus ".provider", and it
                        // must match a FileProvider declared for that authority, or getUriForFile
                        // throws.
                        Uri phUri = FileProvider.getUriForFile(getContext(), getContext().getApplicationContext().getPackageName() + ".provider", temPhotoFile0);
                        bitmapList.add(phUri);
                    }
                } catch (Throwable e) {
                    e.printStackTrace();
                    emitter.onError(e);
                } finally {
                    emitter.onSuccess(bitmapList);
                }
            }
        })
                .b1(Schedulers.d())
                .G0(AndroidSchedulers.c())
                .c1(new DisposableSingleObserver<List<Uri>>() {
                    // Hides the spinner and releases shareBlock so sharing can be tried again,
                    // then reports the error; a failure while reporting is only printed.
                    @Override
                    public void onError(@NonNull Throwable e) {
                        hideSwirly();
                        shareBlock = false;
                        try {
                            SplunkReporter.getInstance().reportThrowable(CSessionManager.getInstance().getCurrentSessionOrCreateGuestSession(getContext()), getClass().getName(), e);
                        } catch (SFException e1) {
                            e1.printStackTrace();
                        }
                    }

                    @Override
                    public void onSuccess(@NonNull List<Uri> bmp) {


                        hideSwirly();
                        shareBlock = false;
                        if (bmp.size() == 0) {
                            return;
                        }
                        Intent intentShare = new Intent();
                        intentShare.setAction(Intent.ACTION_SEND_MULTIPLE);

                        intentShare.setType("image/*");
                        intentShare.putParcelableArrayListExtra(Intent.EXTRA_STREAM, (ArrayList<Uri>) bmp);
                        intentShare.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

                        if (getActivity() != null) {
                            startActivity(Intent.createChooser(intentShare, getString(R.string.share_with)));
                        }
                        shareBlock = false;

                    }
                }));
    }

    /**
     * The limit text is filled with "800", the same bound that hasExceededMaxLimit checks.
     */
    public void showWarningDialog() {
        String warning = getString(R.string.photo_selection_exceeds_limit, String.valueOf(800));

        BranetecDialogFragment.showErrorDialog(getActivity(), warning);
    }

    /**
     * The preference defaults to false, so the tip is shown until the user opts out. The tip
     * targets this fragment so its buttons call back the listener methods below; once opted out,
     * upload starts at once.
     */
    private void showTimeSavingTipDialog() {

        SharedPreferences sp = getContext().getSharedPreferences("AppParameters", Context.MODE_PRIVATE);
        boolean showTimeSavingTip = !sp.getBoolean(SHARED_PREFS_TIME_SAVING_TIP_DONT_SHOW_AGAIN_KEY, false);
        if (showTimeSavingTip) {
            TimeSavingTipDialog timeSavingTipDialog = new TimeSavingTipDialog();
            timeSavingTipDialog.setTargetFragment(this, 0);
            timeSavingTipDialog.setCancelable(true);
            timeSavingTipDialog.show(getActivity().getSupportFragmentManager(), "");
        } else {
            handleUploadClicked();
        }
    }

    /**
     * The opt-out flag is written with apply, which stores it without waiting for the write to
     * finish, and is tracked only when ticked; the upload flow runs either way.
     */
    @Override
    public void timeSavingDialogContinueUploading(boolean isDontShowAgain) {
        if (isDontShowAgain) {
            SharedPreferences sp = getContext().getSharedPreferences("AppParameters", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sp.edit();
            editor.putBoolean(SHARED_PREFS_TIME_SAVING_TIP_DONT_SHOW_AGAIN_KEY, isDontShowAgain);
            editor.apply();
            TrackingManager.getInstance().trackUploadHideTip();
        }
        TrackingManager.getInstance().trackUploadContinued();
        handleUploadClicked();
    }

    /**
     * Saves the opt-out the same way as continue-uploading, but then goes to the order flow
     * instead of uploading.
     */
    @Override
    public void timeSavingDialogSelectAProduct(boolean isDontShowAgain) {
        if (isDontShowAgain) {
            SharedPreferences sp = getContext().getSharedPreferences("AppParameters", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sp.edit();
            editor.putBoolean(SHARED_PREFS_TIME_SAVING_TIP_DONT_SHOW_AGAIN_KEY, isDontShowAgain);
            editor.apply();
            TrackingManager.getInstance().trackUploadHideTip();
        }
        TrackingManager.getInstance().trackUploadAvoided();
        handleOrderClicked();
    }

    private void createAndSubmitJob(ArrayList<Photo> photos, PhotoAlbum album) {
        createAndSubmitJob_MultiThreaded(photos, album);
    }

    /**
     * A guest session logs and returns, with no upload and no toast. A null album means no album
     * id and the name "album". Each photo joins the uploadable list and is sent through the
     * ThreadedUploader instance. Example: 3 photos into "Trip" gives the album toast showing 3 and
     * "Trip", while a null album gives the generic toast showing 3.
     */
    private void createAndSubmitJob_MultiThreaded(List<Photo> photos, PhotoAlbum album) {
        CSFSession session = CSessionManager.getActiveSession();
        if (session.isGuest()) {
            Log.e("Uploader", "Can't upload while not logged in");
            return;
        }

        String albumExternalId = null;
        String albumName = "album";

        if (album == null) {
            Logger.d(TAG, "createAndSubmitJob_new => default photoAlbum");
        } else {
            Logger.d(TAG, "createAndSubmitJob_new => " + album);
            albumExternalId = album.getExternalId();
            albumName = album.getName();
        }

        List<Uploadable> uploaded = new ArrayList<>();
        uploaded.addAll(photos);

        ManualUploaderConfig config = new ManualUploaderConfig();

        final ThreadedUploader uploader = ThreadedUploader.getInstance();

        uploader.startUpload(config, session, uploaded, albumExternalId, albumName);

        // The toast is shown only while the fragment is not detached; the upload has already
        // started at this point whether or not it shows.
        if (!isDetached()) {
            String message = album != null && (album.getName() != null)
                    ? getString(R.string.branetec_upload_album_message,
                    photos.size(), album.getName())
                    : getString(R.string.branetec_upload_message, photos.size());

            Toast.makeText(getActivity(), message, 1).show();
        }
    }

    /**
     * Showing displays the dialog and the main overlay and leaves the action type alone. Hiding
     * clears the global action type; when the second flag is true, hiding also clears the picked
     * photos and picked albums. The second flag is ignored when showing.
     */
    private void showDialog(boolean show, boolean showToast) {
        if (show) {
            mActionDialog.setVisibility(View.VISIBLE);
            mMainGreyOut.setVisibility(View.VISIBLE);
        } else {
            mActionDialog.setVisibility(View.GONE);
            mMainGreyOut.setVisibility(View.GONE);
            HpBranetecApp.setActionType(null);
            if (showToast) {
                PhotoPicker.getInstance().clearPickedPhotos();
                AlbumPicker.getInstance().clearPickedPhotoAlbums();
            }
        }
    }

}
