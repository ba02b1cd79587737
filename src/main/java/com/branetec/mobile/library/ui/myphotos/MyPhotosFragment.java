/*
 * Tabbed photo picker that shows local, Branetec and external photo sources in a ViewPager and
 * turns the picked-photo state held by PhotoPicker into action bar controls. onCreateView reads
 * the arguments to decide which source tabs exist, then builds the pager adapter, the pager and
 * the tab strip in that order. Action bar presses lead to one of four flows: upload (tip dialog,
 * login, album chooser, album name dialog, background uploader), sharing Branetec photos through a
 * system chooser, delete, or finishing the selection. Bus subscriptions are made in onResume and
 * dropped in onPause, and Rx requests gathered in mDisposables are cleared in onDestroy.
 */
package com.branetec.mobile.library.ui.myphotos;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager.widget.ViewPager;

import com.google.gson.Gson;
import com.branetec.mobile.library.R;
import com.branetec.mobile.library.builder.common.AlbumPicker;
import com.branetec.mobile.library.builder.common.Photo;
import com.branetec.mobile.library.builder.common.PhotoPicker;
import com.branetec.mobile.library.builder.util.BuilderUtils;
import com.branetec.mobile.library.builder.util.BuilderUtils.BuilderLaunchedFrom;
import com.branetec.mobile.library.builder.util.BuilderUtils.BuilderState;
import com.branetec.mobile.library.checkout.auth.SFSessionManager;
import com.branetec.mobile.library.checkout.catalog.Product;
import com.branetec.mobile.library.checkout.checkout.IntentRequestCode;
import com.branetec.mobile.library.checkout.checkout.SFException;
import com.branetec.mobile.library.checkout.datamodel.project.Project;
import com.branetec.mobile.library.checkout.datamodel.project.SurfaceCategory;
import com.branetec.mobile.library.checkout.internal.biz.CatalogDataManager;
import com.branetec.mobile.library.checkout.internal.datamodel.CSFSession;
import com.branetec.mobile.library.checkout.internal.datamodel.CSessionManager;
import com.branetec.mobile.library.checkout.internal.reporting.Analytics.TrackingManager;
import com.branetec.mobile.library.checkout.internal.reporting.Splunk.AReporter;
import com.branetec.mobile.library.checkout.internal.reporting.Splunk.SplunkReporter;
import com.branetec.mobile.library.checkout.ui.SFActivity;
import com.branetec.mobile.library.checkout.ui.SFBaseFragment;
import com.branetec.mobile.library.checkout.ui.dialog.SimpleDialogFragment;
import com.branetec.mobile.library.checkout.ui.dialog.BranetecDialogFragment;
import com.branetec.mobile.library.checkout.uploader.ThreadedUploader;
import com.branetec.mobile.library.checkout.uploader.Uploadable;
import com.branetec.mobile.library.checkout.uploader.config.ManualUploaderConfig;
import com.branetec.mobile.library.commons.Util.FontUtils;
import com.branetec.mobile.library.commons.Util.RxBus;
import com.branetec.mobile.library.commons.logging.Logger;
import com.branetec.mobile.library.component.apis.branetec.AssetValidator;
import com.branetec.mobile.library.component.datamanager.BranetecAssetsDataManager;
import com.branetec.mobile.library.component.sharedmodels.PhotoAlbum;
import com.branetec.mobile.library.component.util.BuilderNavigationManager;
import com.branetec.mobile.library.component.util.BusProvider;
import com.branetec.mobile.library.component.util.PhotoUtil;
import com.branetec.mobile.library.component.util.Toast;
import com.branetec.mobile.library.ui.actiondialog.AlbumDialogAdapter;
import com.branetec.mobile.library.ui.actiondialog.DeleteWarningDialogFragment;
import com.branetec.mobile.library.ui.actiondialog.UploadAlbumNameDialogFragment;
import com.branetec.mobile.library.ui.actiondialog.UploadWarningDialogFragment;
import com.branetec.mobile.library.ui.common.ActivityListener;
import com.branetec.mobile.library.ui.common.UploadProgressFloatingTab;
import com.branetec.mobile.library.ui.myphotos.common.pagerslidingtabstrip.PagerSlidingTabStrip;
import com.branetec.mobile.library.ui.myphotos.facebook.FacebookLoginFragment;
import com.branetec.mobile.library.ui.myphotos.facebook.FacebookRootFragment;
import com.branetec.mobile.library.ui.myphotos.google.GoogleLoginFragment;
import com.branetec.mobile.library.ui.myphotos.google.GoogleRootFragment;
import com.branetec.mobile.library.ui.myphotos.instagram.InstagramLoginFragment;
import com.branetec.mobile.library.ui.myphotos.instagram.InstagramRootFragment;
import com.branetec.mobile.library.ui.myphotos.local.LocalRootFragment;
import com.branetec.mobile.library.ui.myphotos.branetec.BranetecLoginFragment;
import com.branetec.mobile.library.ui.myphotos.branetec.BranetecRootFragment;
import com.branetec.mobile.library.ui.settings.CountryPreferences;
import com.branetec.mobile.library.ui.settings.ExternalPhotoSourceSettings;
import com.branetec.mobile.library.ui.settings.ExternalPhotoSourceSettings.PhotoSourceStatus;
import com.squareup.otto.Subscribe;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.Completable;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Consumer;
import io.reactivex.observers.DisposableSingleObserver;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

/**
 * Tabbed photo picker over the local, Branetec and external photo sources.
 */
public class MyPhotosFragment extends SFBaseFragment implements TimeSavingTipDialog.TimeSavingTipDialogListener {

    /**
     * Argument key for the album the picker should open on. It is read back only when the stored
     * value is a PhotoAlbum, and that album is then handed to the pager adapter as its default.
     */
    public static String BUNDLE_KEY_ALBUM = "bundle_key_album";
    /**
     * The value stored under this key is a tab name string, not an index. setupViewPager turns it
     * into an index with mPagerAdapter.getTabPosition, and "Local" is used when the key is absent.
     */
    protected static String BUNDLE_KEY_TAB_POSITION = "bundle_key_tab_position";

    /**
     * The project is stored as a Gson JSON string by the builder variant of newInstance and parsed
     * back with Project.objectFromData. When it is present, isOpenedFromBuilder returns true.
     */
    protected static String BUNDLE_KEY_CURRENT_PROJECT = "bundle_key_current_project";
    protected static String BUNDLE_KEY_BUILDER_MODE = "bundle_key_builder_mode";
    protected static String BUNDLE_KEY_BUILDER_LAUNCHED_FROM = "bundle_key_builder_launched_from";
    protected static String BUNDLE_KEY_PRODUCT = "bundle_key_product";

    /**
     * Boolean key in the "AppParameters" preferences. When it is true, showTimeSavingTipDialog
     * skips the tip and goes straight to the upload flow.
     */
    protected static String SHARED_PREFS_TIME_SAVING_TIP_DONT_SHOW_AGAIN_KEY = "SHARED_PREFS_TIME_SAVING_TIP_DONT_SHOW_AGAIN_KEY";

    /**
     * Replaced by each call to setupPagerAdapter, which also moves the lifecycle observer
     * registration from the old adapter to the new one.
     */
    private MyPhotosPagerAdapter mPagerAdapter;
    /**
     * Full-window grey-out looked up in the window's root view, not this fragment's layout. It is
     * shown and hidden together with mActionDialog by showDialog.
     */
    private View mMainGreyOut;

    /**
     * Registered in onCreate because the Activity Result API requires the launcher to be
     * registered before the fragment is started. It is used to launch the Branetec login when a
     * Facebook or Instagram tab is selected while logged out.
     */
    private ActivityResultLauncher<Intent> mLoginLauncher;

    /**
     * One flag per tab index from 0 to 4, sized to five in onCreateView. A flag turns true after
     * that tab's first view has been reported, and the page listener uses it to choose which
     * callback reports later views.
     */
    private boolean[] mPageViewTrackingFilter;

    public enum ViewType { ALBUM, ALBUM_FRIEND }

    public enum ActionType { CREATE, UPLOAD, SHARE, MOVE, COPY }

    /**
     * Bottom album chooser overlay, found in the window's root view. Its visibility also decides,
     * in backHandledByTabFragment, whether a back press only closes it.
     */
    private View mActionDialog;

    private ListView mActionDialogAlbumListView;

    private View mActionDialogProgressSwirly;
    
    /**
     * Picked-photo count at the previous action bar refresh. The over-limit warning is shown only
     * when the new count is larger than this value.
     */
    private int mLastNumSelected = 0;
    /**
     * Current and previous pager indices, updated in onPageSelected. setPreviousTab returns to
     * mPreviousTabPosition when a Branetec login is cancelled.
     */
    private int mTabPosition = 0;
    private int mPreviousTabPosition = 0;

    private static final String TAG = "MyPhotosFragment";
    /**
     * The largest number of Branetec photos that can be shared at once.
     */
    private static final int mMaxShare = 5;

    /**
     * Progress spinner and grey-out of this fragment's own layout. showSwirly and hideSwirly
     * toggle them, and a visible grey-out blocks the tick action.
     */
    private ProgressBar mBusyView;
    private View mGreyOut;
    private Menu mMenu;
    private View mRootView;

    /**
     * Set by casting getActivity() in onCreate, so the host must be an SFActivity or that cast
     * throws.
     */
    private SFActivity mParentActivity;

    private AlbumDialogAdapter mAlbumDialogAdapter;

    private PagerSlidingTabStrip mPagerSlidingTabStrip;
    private ViewPager mViewPager;

    /**
     * Photo source options taken from the arguments. maybeUpdatePhotoSourceFragmentVisibility
     * re-evaluates them against the user's current settings.
     */
    private HashMap<String, PhotoSourceStatus> mSourceOptions;
    private boolean isLocalFragmentPresent;
    private boolean isBranetecFragmentPresent;
    private boolean isFacebookFragmentPresent;
    private boolean isInstagramFragmentPresent;
    private boolean isGoogleFragmentPresent;
    /**
     * Last value read from PhotoPicker by isPhotoPicker(), kept so that a detached fragment can
     * still answer.
     */
    private boolean isPhotoPicker;
    /**
     * Set when the user picked Branetec photos mixed with photos from other sources. It makes the
     * OK button of the share alert continue with sharing the Branetec ones.
     */
    private boolean mInvokeShare;
    /**
     * Set directly on the instance rather than in the arguments. It is read in onCreateOptionsMenu
     * to open the upload flow at once.
     */
    private boolean mStartUpload;

    private CompositeDisposable mDisposables;

    protected BuilderState mBuilderState;
    protected Project mCurrentProject;

    protected BuilderLaunchedFrom mBuilderLaunchedFrom;

    protected Product product;
    private PhotoAlbum mDefaultAlbum;
    private String mDefaultTab;

    /**
     * Picked-photo count refreshed in updateActionBarWithNumberOfSelectedPhotos and compared
     * against 800 by hasExceededMaxLimit.
     */
    private int mPhotoPickerCounter;

    private BranetecAssetsDataManager mBranetecAssetsDataManager;

    /**
     * Creates a picker that opens on the given tab and album.
     */
    public static MyPhotosFragment newInstance(HashMap<String, PhotoSourceStatus> sources, String tab, PhotoAlbum album) {
        // Every factory stores the source options under "photo_source_options".
        // getArgumentsFromBundle returns early without that key, leaving every source flag false.
        Bundle args = new Bundle();
        args.putSerializable("photo_source_options", sources);
        args.putString(BUNDLE_KEY_TAB_POSITION, tab);
        args.putSerializable(BUNDLE_KEY_ALBUM, album);

        MyPhotosFragment fragment = new MyPhotosFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Builder variant. The project travels as JSON, and the builder state and launch origin travel
     * as Serializable values that getArgumentsFromBundle reads back with defaults of CREATE_MODE
     * and SHOP.
     */
    public static MyPhotosFragment newInstance(HashMap<String, PhotoSourceStatus> sources, Project project, BuilderState builderState,
                                                       BuilderLaunchedFrom launchedFrom) {
        Bundle args = new Bundle();
        args.putSerializable("photo_source_options", sources);
        args.putSerializable(BUNDLE_KEY_BUILDER_MODE, builderState);
        args.putSerializable(BUNDLE_KEY_BUILDER_LAUNCHED_FROM, launchedFrom);
        args.putString(BUNDLE_KEY_CURRENT_PROJECT, new Gson().toJson(project));

        MyPhotosFragment fragment = new MyPhotosFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * The product stored here is used by navigatToProductBuilder instead of looking one up from
     * the catalog by SKU.
     */
    public static MyPhotosFragment newInstance(HashMap<String, PhotoSourceStatus> sources, Product product) {
        Bundle args = new Bundle();
        args.putSerializable("photo_source_options", sources);
        args.putSerializable(BUNDLE_KEY_PRODUCT, product);

        MyPhotosFragment fragment = new MyPhotosFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * The upload flag is kept on the instance, and the arguments carry only the source options.
     */
    public static MyPhotosFragment newInstance(HashMap<String, PhotoSourceStatus> sources, boolean startUpload) {
        Bundle args = new Bundle();
        args.putSerializable("photo_source_options", sources);
        MyPhotosFragment fragment = new MyPhotosFragment();
        fragment.setArguments(args);

        fragment.mStartUpload = startUpload;
        return fragment;
    }

    /**
     * Plain variant, also used by maybeUpdatePhotoSourceFragmentVisibility to build a replacement
     * fragment. That fragment therefore opens with the default tab and the CREATE_MODE and SHOP
     * builder defaults.
     */
    public static MyPhotosFragment newInstance(HashMap<String, PhotoSourceStatus> sources) {
        Bundle args = new Bundle();

        args.putSerializable("photo_source_options", sources);
        MyPhotosFragment fragment = new MyPhotosFragment();
        fragment.setArguments(args);

        return fragment;
    }

    //--Upload
    private void createAndSubmitJob(ArrayList<Photo> pickedPhotos, PhotoAlbum photoAlbum) {
        createAndSubmitJob_MultiThreaded(pickedPhotos, photoAlbum);
    }

    /**
     * Submits the picked photos to the background uploader for the active session. It then shows a
     * toast with the photo count, plus the album name when one is known. For example, 3 photos
     * into an album named "Trip" give the album message with 3 and "Trip".
     */
    private void createAndSubmitJob_MultiThreaded(List<Photo> pickedPhotos, PhotoAlbum photoAlbum) {
        CSFSession session = CSessionManager.getActiveSession();
        String albumId;
        String albumName;

        // Guest sessions cannot upload, so the method logs and returns before any job or toast is
        // created.
        if (session.isGuest()) {
            Logger.e("Uploader Can't upload while not logged in");
            return;
        }
        // Without an album the job gets a null album id and the name "album".
        // showNewAlbumNameDialog passes null when the typed name is empty.
        if (photoAlbum == null) {
            Logger.d("createAndSubmitJob_new => default photoAlbum");
            albumId = null;
            albumName = "album";
        } else {
            Logger.d("createAndSubmitJob_new => " + photoAlbum);
            albumId = photoAlbum.getExternalId();
            albumName = photoAlbum.getName();
        }

        // Copied into a List<Uploadable> because Java generics are invariant, so a List<Photo>
        // cannot be passed where startUpload expects List<Uploadable>.
        List<Uploadable> uploadables = new ArrayList<>();
        uploadables.addAll(pickedPhotos);

        // startUpload only schedules the work on the io scheduler. The toast below therefore
        // appears before the upload has finished.
        startUpload(session, uploadables, albumId, albumName);

        // The toast needs getString and the activity, so it is skipped once the fragment is
        // detached, while the upload itself has already been scheduled.
        if(!isDetached()) {
            String message = photoAlbum != null && photoAlbum.getName() != null ?
                    getString(R.string.branetec_upload_album_message, pickedPhotos.size(), photoAlbum.getName()) :
                    getString(R.string.branetec_upload_message, pickedPhotos.size());
            Toast.makeText(getActivity(), message, 1).show();
        }
    }

    // Keeps only the albums owned by the active account.
    private List<PhotoAlbum> filterCollection(List<PhotoAlbum> collection) {
        // Builds a new list of the albums whose owner id equals the active account id parsed as a
        // long. An empty input gives an empty list, and a non-numeric account id makes
        // Long.parseLong throw NumberFormatException.
        List<PhotoAlbum>  albums = new ArrayList<>();
        for (int i = 0; i < collection.size(); i++) {
            PhotoAlbum album = collection.get(i);
            long accId = Long.parseLong(SFSessionManager
                    .getActiveSession().getAccountId());
            if (album.getOwnerAccountId() == accId) {
                albums.add(album);
            }
        }

        return albums;
    }

    /**
     * Called from onCreateView before setupPagerAdapter, because the source flags and the default
     * album read here decide which tabs the adapter builds. Missing or empty arguments leave every
     * flag false and the builder fields null.
     */
    private void getArgumentsFromBundle() {
        // Read the photo sources and builder state from the arguments
        Bundle bundle = getArguments();
        if (bundle == null || bundle.isEmpty()) {
            return;
        }

        if (!bundle.containsKey("photo_source_options")) {
            return;
        }
        // Unchecked cast of the Serializable stored by newInstance. A null map is handled by
        // getExternalSourceOption, which then returns false for every source.
        mSourceOptions = (HashMap<String, PhotoSourceStatus>) bundle.getSerializable("photo_source_options");
        isLocalFragmentPresent = getExternalSourceOption(mSourceOptions, "local_source_option");
        isBranetecFragmentPresent = getExternalSourceOption(mSourceOptions, "branetec_source_option");
        isFacebookFragmentPresent = getExternalSourceOption(mSourceOptions, "facebook_source_option");
        isInstagramFragmentPresent = getExternalSourceOption(mSourceOptions, "instagram_source_option");
        isGoogleFragmentPresent = getExternalSourceOption(mSourceOptions, "google_photos_source_option");

        if (bundle.get(MyPhotosFragment.BUNDLE_KEY_CURRENT_PROJECT) != null) {
            String currentProject = bundle.getString(MyPhotosFragment.BUNDLE_KEY_CURRENT_PROJECT);
            mCurrentProject = Project.objectFromData(currentProject);
        }

        // Defaults to CREATE_MODE and SHOP when the builder keys are absent, so
        // navigatToProductBuilder always receives a state and an origin.
        if (bundle.get(MyPhotosFragment.BUNDLE_KEY_BUILDER_MODE) != null) {
            mBuilderState = (BuilderState) bundle.get(MyPhotosFragment.BUNDLE_KEY_BUILDER_MODE);
        } else {
            mBuilderState = BuilderState.CREATE_MODE;
        }

        if (bundle.get(MyPhotosFragment.BUNDLE_KEY_BUILDER_LAUNCHED_FROM) != null) {
            mBuilderLaunchedFrom = (BuilderLaunchedFrom) bundle.get(MyPhotosFragment.BUNDLE_KEY_BUILDER_LAUNCHED_FROM);
        } else {
            mBuilderLaunchedFrom = BuilderLaunchedFrom.SHOP;
        }

        // May be null. navigatToProductBuilder then looks the product up by the project's SKU.
        product = (Product) bundle.getSerializable(BUNDLE_KEY_PRODUCT);

        mDefaultTab = bundle.getString(BUNDLE_KEY_TAB_POSITION) == null ? "Local" : bundle.getString(BUNDLE_KEY_TAB_POSITION);

        if (bundle.containsKey(BUNDLE_KEY_ALBUM)) {
            Serializable serializable = bundle.getSerializable(BUNDLE_KEY_ALBUM);
            if (serializable instanceof PhotoAlbum) {
                mDefaultAlbum = (PhotoAlbum) serializable;
            }
        }
    }

    /**
     * Inflates the shared action bar button layout without a parent and returns the button with
     * the given id. The view is cast to Button to apply the app font, and its click handler comes
     * from getListenerByButtonId.
     */
    private View getCustomButtonView(int customViewId) {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);
        View customView = inflater.inflate(R.layout.actionbar_custom_buttons, null);
        View button = customView.findViewById(customViewId);

        ((Button)button).setTypeface(FontUtils.getCustomFontRegular(getContext()));

        button.setOnClickListener(getListenerByButtonId(customViewId));
        return button;
    }

    /**
     * Decides whether a source tab is shown. A missing map or key gives false, local and Branetec
     * give true, a TERMINATED status gives false, and any other status defers to the user's
     * setting stored through ExternalPhotoSourceSettings.
     */
    private boolean getExternalSourceOption(HashMap<String, PhotoSourceStatus> sourceOptions, String sourceOption) {
        if (sourceOptions == null || !sourceOptions.containsKey(sourceOption)) {
            return false;
        }
        PhotoSourceStatus source = sourceOptions.get(sourceOption);
        // For local and branetec photos navigation options will always be enabled
        if (sourceOption == "local_source_option"
                || sourceOption == "branetec_source_option") {
            // Local and Branetec are shown whatever their status. Other sources are hidden when
            // TERMINATED and otherwise follow the user's setting.
            return true;
        } else if(source == PhotoSourceStatus.TERMINATED) {
            return false;
        }

        // The user's choice is read on every call. This lets onResume notice a change made
        // elsewhere and rebuild the tabs.
        boolean isEnabled = ExternalPhotoSourceSettings.isPhotoSourceEnabledByUser(getContext(), sourceOption);

        return isEnabled;
    }

    /**
     * The create button goes to handleOrderClicked and the upload button to the time-saving tip,
     * which may lead to upload. Any other id gives a null listener.
     */
    private View.OnClickListener getListenerByButtonId(int buttonId) {

        View.OnClickListener listener = null;

        if (buttonId == R.id.actionbarItemCreate) {
            listener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    handleOrderClicked();
                }
            };
        } else if (buttonId == R.id.actionbarItemUpload) {
            listener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showTimeSavingTipDialog();
                }
            };
        }

        return listener;
    }

    /**
     * Returns the user id of a logged-in, non-guest session and an empty string otherwise.
     * showNewAlbumNameDialog parses the result as a long, so that path needs a logged-in session.
     */
    private String getNumericAccountId() {
        return SFSessionManager.getActiveSession() != null && !SFSessionManager.getActiveSession().isGuest() ? SFSessionManager.getActiveSession().getUserId() : "";
    }

    /**
     * Takes the commerce SKU of the project's first surface category and falls back to the
     * project's own SKU when that is null. Without a project the result is null, and a project
     * with no surface categories makes get(0) throw.
     */
    private String getProductSku() {
        String prodSku = null;

        if (mCurrentProject != null) {
            SurfaceCategory surfaceCategory = mCurrentProject.getSurfaceCategories().get(0);
            prodSku = surfaceCategory.getCommerceSku();
            if (prodSku == null) {
                prodSku = mCurrentProject.getCommerceSku();
            }
        }
        return prodSku;
    }

    /**
     * The OK handler shares only when mInvokeShare was set by the mixed-source branch of the share
     * action. shareBlock stops a second share from starting while one is running, and mInvokeShare
     * is reset on every OK.
     */
    private SimpleDialogFragment.DialogListener getSimpleDialogListener() {
        return new SimpleDialogFragment.DialogListener() {
            @Override
            public void ok() {
                if (mInvokeShare && !shareBlock) {
                    shareBlock = true;
                    handleShare();
                }
                mInvokeShare = false;
            }
        };
    }

    /**
     * Refuses to continue past 800 picked photos and otherwise opens the category screen. Nothing
     * happens when no parent activity was captured.
     */
    private void handleOrderClicked() {
        if (mParentActivity != null) {
            if (hasExceededMaxLimit()) {
                showWarningDialog();
                return;
            }
            mParentActivity.showCategoryFragment(false);
        }
    }

    /**
     * True from the start of handleShare until the save of remote photos fails or the chooser is
     * launched. The share menu action also returns it as its handled result.
     */
    private boolean shareBlock;

    /**
     * Saves the picked Branetec photos locally on the io scheduler and handles the result on the
     * main thread. It then sends the resulting URIs to a system chooser. The subscription is kept
     * in mDisposables so that onDestroy can cancel it.
     */
    private void handleShare() {
        showSwirly();

        PhotoUtil photoUtil = new PhotoUtil();
        mDisposables.add(photoUtil.saveRemotePhotosSingle(MyPhotosFragment.this.getContext(), PhotoPicker.getInstance().getAllBranetecPhotosForSharing())
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableSingleObserver<List<Uri>>() {
                    // On failure the share lock is released and the spinner hidden before
                    // reporting. An SFException raised while getting a session for the report is
                    // only logged.
                    @Override
                    public void onError(@io.reactivex.annotations.NonNull Throwable e) {
                        try {
                            shareBlock = false;
                            hideSwirly();
                            SplunkReporter.getInstance().reportThrowable(CSessionManager.getInstance().getCurrentSessionOrCreateGuestSession(getContext()),
                                    getClass().getName(), e);
                        } catch (SFException ex) {
                            Logger.e(ex);
                        }
                    }

                    @Override
                    public void onSuccess(@io.reactivex.annotations.NonNull List<Uri> uriList) {
                        hideSwirly();
                        // No saved URIs means nothing to share, so no chooser opens.
                        if (uriList.size() == 0) {
                            return;
                        }

                        Intent shareIntent = new Intent();
                        shareIntent.setAction(Intent.ACTION_SEND_MULTIPLE);
                        shareIntent.setType("image/*");
                        // ACTION_SEND_MULTIPLE carries the URIs as an EXTRA_STREAM list. The cast
                        // to ArrayList assumes that saveRemotePhotosSingle delivers an ArrayList.
                        shareIntent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, (ArrayList<? extends Parcelable>) uriList);
                        // Grants the receiving app read access to the content URIs in the intent,
                        // without which it could not open the saved photos.
                        shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

                        // The result may arrive after the fragment has left its activity, and
                        // startActivity needs an attached fragment.
                        if (getActivity() != null) {
                            startActivity(Intent.createChooser(shareIntent, getString(R.string.share_with)));
                        }
                        shareBlock = false;
                    }
                }));

    }

    /**
     * Sets the UPLOAD action first, so that a later tap in the album list is routed to initUpload.
     * A logged-out user is sent to login with the LOGIN_INTENT request code instead of the album
     * chooser.
     */
    private void handleUploadClicked() {
        PhotoPicker.getInstance().setActionType(ActionType.UPLOAD);
        if (BuilderUtils.isUserLoggedIn()) {
            handleUpload();
        } else {
            startActivityForResult(SFSessionManager.createLoginIntent(getContext(), null), IntentRequestCode.LOGIN_INTENT);
        }
    }

    /**
     * The limit is exclusive: 800 picked photos pass, and 801 exceed it.
     */
    private boolean hasExceededMaxLimit() {
        return mPhotoPickerCounter > 800;
    }

    /**
     * Position 0 of the album list is the "new album" row added by requestAlbumsForDialog, and
     * higher positions are existing albums. Only non-Branetec picked photos are uploaded. For
     * example, tapping position 2 with 4 local photos submits those 4 to adapter item 2, then
     * closes the dialog and clears the selection.
     */
    private void initUpload(int position, ActionType albumActionType) {
        ArrayList<Photo> pickedPhotos = PhotoPicker.getInstance().getNonBranetecPickedPhotos();

        if (albumActionType == ActionType.UPLOAD) {
            if (pickedPhotos.size() > 0) {
                // Position 0, or a position with no adapter item, asks for a new album name
                // instead of using an existing album.
                if (position != 0 && mAlbumDialogAdapter.getItem(position) != null) {
                    createAndSubmitJob(pickedPhotos, mAlbumDialogAdapter.getItem(position));
                    // The second argument true clears the picked photos and albums once the job
                    // has been submitted.
                    showDialog(false, true);
                } else {
                    showNewAlbumNameDialog(pickedPhotos);
                }
            } else {
                // Nothing to upload from outside Branetec, so the warning dialog decides whether
                // to go ahead.
                showUploadWarning(position, pickedPhotos);  // nothing to upload show warning
            }
        } else if (albumActionType == ActionType.COPY && pickedPhotos.size() != 0) {
            if (position != 0 && mAlbumDialogAdapter.getItem(position) != null) {
                createAndSubmitJob(pickedPhotos, mAlbumDialogAdapter.getItem(position));
                showDialog(false, false);
            } else {
                showNewAlbumNameDialog(pickedPhotos);
            }
        }
    }

    /**
     * Re-evaluates the Facebook, Instagram and Google options against the current user settings.
     * When any of them differs from what the tabs were built with, it replaces this fragment with
     * a new one built from the same options. Local and Branetec are not compared because
     * getExternalSourceOption reports them as present regardless of status.
     */
    private void maybeUpdatePhotoSourceFragmentVisibility() {
        boolean isNewFacebookFragmentPresent = getExternalSourceOption(mSourceOptions, "facebook_source_option");
        boolean isNewInstagramFragmentPresent = getExternalSourceOption(mSourceOptions, "instagram_source_option");
        boolean isNewGoogleFragmentPresent = getExternalSourceOption(mSourceOptions, "google_photos_source_option");

        // if the visibility of any of the fragments changed, recreate.
        if ((isNewFacebookFragmentPresent != isFacebookFragmentPresent) ||
                (isNewGoogleFragmentPresent != isGoogleFragmentPresent) ||
                (isNewInstagramFragmentPresent != isInstagramFragmentPresent)) {
            // make sure the Activity currently housing this fragment is SFActivity.
            if (getActivity() instanceof SFActivity) {
                Fragment newMPF = MyPhotosFragment.newInstance(mSourceOptions);
                ((SFActivity) getActivity()).showFragment(newMPF, false);
            }
        }
    }

    /**
     * Needs mParentActivity to be set. When no product came in the arguments, it resolves one from
     * the catalog with getProductSku and caches it in the field before launching the builder.
     */
    private void navigatToProductBuilder() {
        BuilderNavigationManager builderNavigationMgr = mParentActivity.getBuilderNavigationManager();
        if (this.product == null) {
            // Look up the product in the catalog by its SKU.
            this.product = CatalogDataManager.getInstance().getCatalog().getProductById(getProductSku());
        }
        builderNavigationMgr.launchProductBuilder(this.product, mCurrentProject, mBuilderState, mBuilderLaunchedFrom);
    }

    /**
     * The item stays disabled after handleCheck, so a second tap cannot finish the selection
     * twice.
     */
    private void onCheckPressed(MenuItem menuItem) {
        // disable this item so that it can't be tapped twice
        menuItem.setEnabled(false);
        handleCheck();
    }

    /**
     * Picks the tracking call by index alone (0 phone, 1 Branetec, 2 Google, 3 Instagram, 4
     * Facebook), not by the type of fragment at that index. It then marks the index as reported,
     * so the index must be below five.
     */
    private void reportPhotoSourceSelected(int position) {
        Fragment currentFragment = mPagerAdapter.getItem(position);
        switch (position) {
            case 0:
                TrackingManager.getInstance().trackViewPhoneTimeline(currentFragment);
                break;
            case 1:
                TrackingManager.getInstance().trackViewBranetecAlbum(currentFragment);
                break;
            case 2:
                TrackingManager.getInstance().trackViewGoogleAlbum(currentFragment);
                break;
            case 3:
                TrackingManager.getInstance().trackViewInstagramGrid(currentFragment);
                break;
            case 4:
                TrackingManager.getInstance().trackViewFacebookAlbum(currentFragment);
                break;
        }
        mPageViewTrackingFilter[position] = true;
    }

    /**
     * Album list taps do nothing while no action type is set. UPLOAD clears the action type after
     * initUpload, while the other types are reset through showDialog(false, ...).
     */
    private void setAlbumDialogListener() {
        mActionDialogAlbumListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                if (PhotoPicker.getInstance().getActionType() == null)
                    return;

                switch (PhotoPicker.getInstance().getActionType()) {
                    case UPLOAD:
                        initUpload(position, ActionType.UPLOAD);
                        PhotoPicker.getInstance().setActionType(null);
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
     * Starts with an empty list. requestAlbumsForDialog fills it each time the chooser opens.
     */
    private void setupAlbumDialogAdapter() {
        ArrayList<PhotoAlbum> photoAlbumList = new ArrayList<PhotoAlbum>();
        mAlbumDialogAdapter = new AlbumDialogAdapter(getActivity(), R.layout.album_dialog_picker_item, photoAlbumList);
    }

    /**
     * Removes the old adapter as a lifecycle observer first, so a replaced adapter stops receiving
     * lifecycle callbacks. The constructor takes the Instagram flag before the Facebook flag.
     */
    private void setupPagerAdapter() {
        if (mPagerAdapter != null) {
            getLifecycle().removeObserver(mPagerAdapter);
        }

        mPagerAdapter = new MyPhotosPagerAdapter(
                getActivity(),
                getChildFragmentManager(),
                isLocalFragmentPresent,
                isBranetecFragmentPresent,
                isInstagramFragmentPresent,
                isFacebookFragmentPresent,
                isGoogleFragmentPresent,
                mDefaultAlbum);

        getLifecycle().addObserver(mPagerAdapter);
    }

    /**
     * Attaches the tab strip to the pager and routes page changes to analytics, the Branetec
     * banner and the login check.
     */
    private void setupSlidingTabStrip() {
        mPagerSlidingTabStrip.setViewPager(mViewPager);
        mPagerSlidingTabStrip.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // Report the first view of a tab once it has settled.
                if (!mPageViewTrackingFilter[position] && positionOffset == 0.0) {
                    reportPhotoSourceSelected(position);
                }
            }

            @Override
            public void onPageSelected(int position) {
                if (mPageViewTrackingFilter[position]) {
                    reportPhotoSourceSelected(position);
                }

                // Handle banner based on which tab user selects.
                if (mPagerAdapter.getItem(position) instanceof BranetecRootFragment) {
                    ((BranetecRootFragment) mPagerAdapter.getItem(position)).handlePhotoPickerEmergencyBanner();
                }

                // FB/Instagram tabs need a Branetec login first
                if (((mPagerAdapter.getItem(position) instanceof FacebookRootFragment) || (mPagerAdapter.getItem(position) instanceof InstagramRootFragment))
                        && (!isBranetecLoggedIn())) {
                    showBranetecLogin();
                }

                // The previous position is saved before the current one is overwritten, so that
                // setPreviousTab can return to the tab the user came from.
                mPreviousTabPosition = mTabPosition;
                mTabPosition = position;
            }

            @Override
            public void onPageScrollStateChanged(int state) { }

        });
    }

    /**
     * An offscreen limit of 4 keeps up to five tabs alive, so tab fragments and their state
     * survive switching. The default tab's index also becomes the previous position, and an index
     * of 0 or below leaves the pager on its first page.
     */
    private void setupViewPager() {
        mViewPager.setAdapter(mPagerAdapter);
        mViewPager.setOffscreenPageLimit(4);

        mPreviousTabPosition = mPagerAdapter.getTabPosition(mDefaultTab);

        if (mPreviousTabPosition > 0) {
            mViewPager.setCurrentItem(mPreviousTabPosition, true);
        }
    }

    /**
     * Showing reveals the album chooser and the window grey-out. Hiding also clears PhotoPicker's
     * action type, and with showCheckMark it clears the picked photos and albums after a
     * successful submit.
     */
    private void showDialog(boolean showDialog, boolean showCheckMark) {
        if (showDialog) {
            mActionDialog.setVisibility(View.VISIBLE);
            mMainGreyOut.setVisibility(View.VISIBLE);
        } else {
            mActionDialog.setVisibility(View.GONE);
            mMainGreyOut.setVisibility(View.GONE);

            //Reset upload action
            PhotoPicker.getInstance().setActionType(null);
            if (showCheckMark) {
                PhotoPicker.getInstance().clearPickedPhotos();
                AlbumPicker.getInstance().clearPickedPhotoAlbums();
            }
        }
    }

    /**
     * Asks for a new album name. An empty name uploads with a null album, meaning the default
     * "album" name, and any other name creates an album owned by the current account. It returns
     * early when the fragment is not added, because the child fragment manager is needed.
     */
    private void showNewAlbumNameDialog(final ArrayList<Photo> pickedPhotos) {
        if (!isAdded()) {
            return;
        }

        UploadAlbumNameDialogFragment messageDialogFragment = new UploadAlbumNameDialogFragment();
        messageDialogFragment.setCancelable(false);
        messageDialogFragment.setMessageDialogFragmentListener(new UploadAlbumNameDialogFragment.MessageDialogFragmentListener() {

            PhotoAlbum photoAlbum = null;
            @Override
            public void clickedNegative() {
                showDialog(false, false);
            }

            @Override
            public void clickedPositive(String albumName) {
                if (albumName.length() != 0) {
                    // A new album has no external id yet, so createAndSubmitJob passes a null
                    // album id along with the typed name.
                    photoAlbum = new PhotoAlbum(null, albumName, null, System.currentTimeMillis());
                    photoAlbum.setOwnerAccountId(Long.parseLong(getNumericAccountId()));
                }

                createAndSubmitJob(pickedPhotos, photoAlbum);
                showDialog(false, true);
            }

        });

        //hide the bottom dialog
        showDialog(false, false);

        // display the dialog
        messageDialogFragment.show(getChildFragmentManager(), "MessageDialogFragment");
    }

    /**
     * When "don't show again" is stored, the tip is skipped and upload starts at once. Otherwise
     * the dialog is shown with this fragment as its target, and its buttons call back into
     * timeSavingDialogContinueUploading or timeSavingDialogSelectAProduct.
     */
    private void showTimeSavingTipDialog() {
        if (getContext().getSharedPreferences("AppParameters", Context.MODE_PRIVATE)
                .getBoolean(MyPhotosFragment.SHARED_PREFS_TIME_SAVING_TIP_DONT_SHOW_AGAIN_KEY, false)) {
            handleUploadClicked();
            return;
        }

        TimeSavingTipDialog timeSavingTipDialog = new TimeSavingTipDialog();
        timeSavingTipDialog.setTargetFragment(this,0);

        timeSavingTipDialog.setCancelable(true);
        timeSavingTipDialog.show(getActivity().getSupportFragmentManager(), "");
    }

    /**
     * Shown when no non-Branetec photos are picked. Confirming repeats the choice initUpload would
     * make for the same position, using the existing album or asking for a new name. It returns
     * early without a host.
     */
    private void showUploadWarning(final int position, final ArrayList<Photo> pickedPhotos) {
        if (getHost() == null) {
            return;
        }

        UploadWarningDialogFragment.MessageDialogFragmentListener uploadWarningListener = new UploadWarningDialogFragment.MessageDialogFragmentListener() {

            @Override
            public void clickedPositive() {
                if (position != 0 && mAlbumDialogAdapter.getItem(position) != null) {
                    createAndSubmitJob(pickedPhotos, mAlbumDialogAdapter.getItem(position));
                    showDialog(false, true);
                } else { // new album
                    showNewAlbumNameDialog(pickedPhotos);
                }
            }

            @Override
            public void clickedNegative() { }
        };

        UploadWarningDialogFragment messageDialogFragment = new UploadWarningDialogFragment();
        messageDialogFragment.setMessageDialogFragmentListener(uploadWarningListener);
        try {
            // Showing a dialog after the host has saved its state throws IllegalStateException.
            // That case is logged and reported instead of crashing.
            messageDialogFragment.show(getChildFragmentManager(), "MessageDialogFragment");
        } catch (IllegalStateException e) {
            Logger.e(e.getMessage(), e);
            SplunkReporter.getInstance().reportAppErrorEvent("IllegalStateException",
                    getClass().getSimpleName(), e.getMessage(), e);
        }
    }

    /**
     * Runs the uploader on the io scheduler inside a Completable. The subscription is not added to
     * mDisposables, so onDestroy does not cancel it.
     */
    private void startUpload(CSFSession session, List<Uploadable> uploadables, String albumId, String albumName) {
        Completable.fromAction(() -> ThreadedUploader.getInstance()
                .startUpload(new ManualUploaderConfig(), session, uploadables,
                        albumId, albumName)).
                subscribeOn(io.reactivex.schedulers.Schedulers.io()).
                subscribe();
    }

    /**
     * Called from onResume, and RxBus.unregister in onPause removes these subscriptions. A change
     * in picked photos refreshes the action bar, with any exception logged. Going over the limit
     * shows the warning.
     */
    private void subscribeEvents() {
        RxBus.getInstance().subscribeOnMainThread(RxBus.PickedPhotosChangedEvent, this, new Consumer<Object>() {
            @Override
            public void accept(Object event) {
                try {
                    Logger.d("onPickedPhotosChangedEvent ");
                    updateActionBarWithNumberOfSelectedPhotos(isOnLoginPage(getCurrentTabFragment()), isPhotoPicker());
                } catch (Exception ex) {
                    Logger.e(ex);
                    Logger.e("PickedPhotosChangedEvent - IllegalStateException");
                }
            }
        });

        RxBus.getInstance().subscribeOnMainThread(RxBus.PickedPhotosExceedsLimitEvent, this, new Consumer<Object>() {
            @Override
            public void accept(@io.reactivex.annotations.NonNull Object o) {
                showWarningDialog();
            }
        });
    }

    // Fragment Lifecycle
    @Override
    public void onCreate(Bundle savedInstanceState) {
        Logger.d("onCreate() " + this);
        shareBlock = false;
        mInvokeShare = false;
        mDisposables = new CompositeDisposable();
        mBranetecAssetsDataManager = new BranetecAssetsDataManager(new AssetValidator());

        setHasOptionsMenu(true);
        mParentActivity = (SFActivity) getActivity();

        mLoginLauncher = getLoginLauncherResult();
        super.onCreate(savedInstanceState);

    }

    /**
     * Builds the launcher used by showBranetecLogin. Only a cancelled result is acted on.
     */
    ActivityResultLauncher<Intent> getLoginLauncherResult() {
        return registerForActivityResult(new ActivityResultContracts.StartActivityForResult(),
                result -> {
                    // If the user backs out of the Branetec login while still logged out, leave
                    // the Facebook or Instagram tab that asked for it.
                    if (result.getResultCode() == Activity.RESULT_CANCELED) {
                        Logger.d("Login result not OK");
                        if (!isBranetecLoggedIn()) {
                            int facebookPosition = mPagerAdapter.getTabPosition("Facebook");
                            int instagramPosition = mPagerAdapter.getTabPosition("Instagram");
                            int tabPosition = mViewPager.getCurrentItem();
                            if ((tabPosition == facebookPosition) || (tabPosition == instagramPosition)) {
                                // If the previous tab also needs login, it is reset to 0 so that
                                // going back cannot land on another tab needing login. For
                                // example, moving from Facebook to Instagram and then cancelling
                                // returns to tab 0.
                                if ((mPreviousTabPosition == facebookPosition) || (mPreviousTabPosition == instagramPosition)) {
                                    mPreviousTabPosition = 0;
                                }
                                setPreviousTab();
                            }
                        }
                    }
                });
    }


    /**
     * Keeps the first menu it receives, because updateActionBarWithNumberOfSelectedPhotos changes
     * that menu later. mStartUpload is not cleared here, so the upload flow starts each time the
     * menu is created while it is true.
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        Logger.d("onCreateOptionsMenu");
        super.onCreateOptionsMenu(menu, inflater);

        // keep only the first menu
        if (mMenu == null)
            mMenu = menu;

        updateActionBarWithNumberOfSelectedPhotos(false, isPhotoPicker());

        if (mStartUpload) {
            handleUploadClicked();
        }
    }

    /**
     * The root stays hidden until onResume. The arguments must be read before setupPagerAdapter,
     * and the adapter must exist before setupViewPager and setupSlidingTabStrip.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootLayout = inflater.inflate(R.layout.my_photos_fragment, container, false);
        mRootView = rootLayout;
        mRootView.setVisibility(View.GONE); // hidden until onResume
        if (getActivity() instanceof ActivityListener) {
            ((SFActivity) getActivity()).updateTitle(getString(R.string.actionbar_title_photos));
            ((SFActivity) getActivity()).showBackArrow(false);
        }

        mViewPager = (ViewPager) rootLayout.findViewById(R.id.my_photos_viewpager);
        mBusyView = (ProgressBar) mRootView.findViewById(R.id.progressBar);
        mGreyOut = mRootView.findViewById(R.id.builderGreyout);

        mPagerSlidingTabStrip = (PagerSlidingTabStrip) rootLayout.findViewById(R.id.my_photos_tabstrip);
        mPagerSlidingTabStrip.setIndicatorPadding(0);

        getArgumentsFromBundle();

        setupPagerAdapter();

        setupViewPager();

        setupSlidingTabStrip();

        setupAlbumDialogAdapter();

        // Five flags, one for each possible tab. No tab has been reported yet, so all start false.
        mPageViewTrackingFilter = new boolean[5];
        Arrays.fill(mPageViewTrackingFilter, false);

        UploadProgressFloatingTab floatingTab = (UploadProgressFloatingTab) rootLayout.findViewById(R.id.upload_progress_tab);
        floatingTab.setUploaderConfig(new ManualUploaderConfig());
        // The floating upload-progress tab follows this fragment's lifecycle through the observer
        // registration.
        getLifecycle().addObserver(floatingTab);

        return rootLayout;
    }

    /**
     * clear() disposes every pending share and album request while leaving the container usable.
     * Callbacks therefore cannot reach a destroyed fragment.
     */
    @Override
    public void onDestroy() {
        Logger.d("onDestroy() " + this);
        super.onDestroy();
        if (mDisposables != null && !mDisposables.isDisposed()) {
            mDisposables.clear();
        }
    }

    /**
     * Refreshes the action bar when the Facebook fragment changes.
     *
     * @param event
     */
    @Subscribe
    public void onFacebookFragmentChangedEvent(FacebookRootFragment.FacebookFragmentChangedEvent event) {
        updateActionBarWithNumberOfSelectedPhotos(false, isPhotoPicker());
    }

    /**
     * Refreshes the action bar when the Google fragment changes.
     *
     * @param event
     */
    @Subscribe
    public void onGoogleFragmentChangedEvent(GoogleRootFragment.GoogleFragmentChangedEvent event) {
        updateActionBarWithNumberOfSelectedPhotos(false, isPhotoPicker());
    }

    /**
     * Routes action bar presses. Upload goes through the tip dialog. Delete asks for confirmation
     * and then deletes through the Branetec root fragment. Share checks how many Branetec photos
     * are picked. The tick finishes the selection unless the spinner is up or the limit is
     * exceeded.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle presses on the action bar
        if (item != null) {
            if (item.getItemId() == R.id.action_item_upload) {
                showTimeSavingTipDialog();
            }
            else if (item.getItemId() == R.id.action_item_bin_no_commerce || item.getItemId() == R.id.action_item_bin) {
                DeleteWarningDialogFragment.MessageDialogFragmentListener deleteWarningListener = new DeleteWarningDialogFragment.MessageDialogFragmentListener() {
                    @Override
                    public void clickedPositive() {
                        // Nothing is deleted when the pager has no Branetec tab.
                        BranetecRootFragment mRootFragBranetec =
                                mPagerAdapter.getBranetecRootFragment();
                        if (mRootFragBranetec != null) {
                            mRootFragBranetec.handleDelete();
                        }
                    }
                    @Override
                    public void clickedNegative() { }
                };

                DeleteWarningDialogFragment messageDialogFragment = new DeleteWarningDialogFragment();
                messageDialogFragment.setMessageDialogFragmentListener(deleteWarningListener);
                messageDialogFragment.show(getFragmentManager(), "MessageDialogFragment");

                return true;
            } else if (item.getItemId() == R.id.action_item_share) {
                // Only Branetec photos can be shared, and at most mMaxShare of them. With 6
                // Branetec photos the share is refused. With 3 Branetec photos out of 5 picked, a
                // warning is shown and pressing OK shares the 3. With 0 Branetec photos nothing
                // can be shared.
                int beSharedSize = PhotoPicker.getInstance().getAllBranetecPhotosForSharing().size();
                int shareSize = PhotoPicker.getInstance().getSize();
                if (beSharedSize > mMaxShare) {
                    TrackingManager.getInstance().trackSharePhoto(PhotoPicker.getInstance().getAllBranetecPhotosForSharing().size(),
                            "appBranetec");
                    shareAlertDialog(R.string.branetec_share_max_share_text);
                    shareBlock = false;
                } else if (beSharedSize == 0) {
                    TrackingManager.getInstance().trackSharePhoto(PhotoPicker.getInstance().getSize(),
                            "appNonBranetec");
                    shareAlertDialog(R.string.branetec_share_cannot_share_text);
                    shareBlock = false;
                } else if (beSharedSize < shareSize) {
                    TrackingManager.getInstance().trackSharePhoto(PhotoPicker.getInstance().getSize(),
                            "appNonBranetec");
                    shareAlertDialog(R.string.branetec_share_other_sources);
                    shareBlock = false;
                    // This makes the OK button of the warning dialog go on to share the Branetec
                    // photos (see getSimpleDialogListener).
                    mInvokeShare = true;
                } else {
                    TrackingManager.getInstance().trackSharePhoto(PhotoPicker.getInstance().getAllBranetecPhotosForSharing().size(),
                            "appBranetec");
                    if (!shareBlock) {
                        shareBlock = true;
                        handleShare();
                    }
                }
                // Returns true when a share has started or is already running. The three alert
                // branches return false.
                return shareBlock;
            } else if (item.getItemId() == R.id.action_item_photo_picker_tick) {
                if (mGreyOut.getVisibility() == View.VISIBLE) // needed incase the item is hidden, but still selectable.
                    return false; // Swirly is running, Check not allowed
                if (hasExceededMaxLimit()) {
                    showWarningDialog();
                } else {
                    onCheckPressed(item);
                }
                return true;
            } else {
                return super.onOptionsItemSelected(item);
            }
        }
        return false;
    }

    /**
     * Drops both bus registrations made in onResume, so events do not reach a paused fragment.
     */
    @Override
    public void onPause() {
        Logger.d("onPause() " + this);
        super.onPause();
        RxBus.getInstance().unregister(MyPhotosFragment.this);
        BusProvider.getInstance().unregister(this);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);

    }

    /**
     * Shows the root view hidden in onCreateView and subscribes to events. It refreshes the action
     * bar because the selection may have changed while paused, then checks whether the external
     * source settings changed.
     */
    @Override
    public void onResume() {
        Logger.d("onResume() " + this);
        super.onResume();
        mRootView.setVisibility(View.VISIBLE);
        // Report when external photo picker comes into view.
        SplunkReporter.getInstance().reportEvent("photo_picker_onresume",
                CSessionManager.getActiveSession(), null, AReporter.LogLevel.VERBOSE);

        subscribeEvents();
        RxBus.getInstance().publish(RxBus.BranetecDrawerEvent, this);
        BusProvider.getInstance().register(this);
        updateActionBarWithNumberOfSelectedPhotos(false, isPhotoPicker());

        // check if FB/Instagram tabs need to be removed in case option has changed
        maybeUpdatePhotoSourceFragmentVisibility();
    }

    /**
     * The album chooser and the grey-out live in the window's root view, outside this fragment's
     * layout. The list click listener is installed once here.
     */
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mActionDialog = view.getRootView().findViewById(R.id.action_dialog);

        //Main Grey Out
        mMainGreyOut = view.getRootView().findViewById(R.id.main_greyout);
        mActionDialogProgressSwirly = mActionDialog.findViewById(R.id.album_dialog_progress);
        mActionDialogAlbumListView = (ListView) mActionDialog.findViewById(R.id.album_dialog_list_view);
        setAlbumDialogListener();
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
     * Clears the old albums, titles the chooser, then shows it with a spinner while the account's
     * albums load. The filtered albums come back on the main thread. The subscription is kept in
     * mDisposables so that onDestroy can cancel it.
     */
    public void requestAlbumsForDialog(int resourceID) {
        if (mAlbumDialogAdapter != null) {
            mAlbumDialogAdapter.clear();
        }

        TextView title = (TextView) mActionDialog.findViewById(R.id.album_dialog_title_text_view);
        title.setText(resourceID);

        mActionDialogProgressSwirly.setVisibility(View.VISIBLE);
        showDialog(true, false);

        // Requests from index 0 with a count of Integer.MAX_VALUE, meaning all albums, and keeps
        // only those owned by the active account.
        mDisposables.add(mBranetecAssetsDataManager.getBranetecAlbums(getContext(), 0, Integer.MAX_VALUE)
                .map((List<PhotoAlbum> albumList) -> {
                    return filterCollection(albumList);
                })
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableSingleObserver<List<PhotoAlbum>>() {
            @Override
            public void onError(Throwable e) {
                SplunkReporter.getInstance().reportPhotosIssue(MyPhotosFragment.TAG, e,
                        "requestAlbumsForDialog", null);
                // On failure the chooser is closed and a generic error is shown, and the action
                // type is reset by showDialog.
                mActionDialogProgressSwirly.setVisibility(View.GONE);
                showDialog(false, false);
                BranetecDialogFragment.showErrorDialog(getActivity(), R.string.sfb_error_dialog_generic_msg);
            }

            @Override
            public void onSuccess(List<PhotoAlbum> pAlbumsList) {
                // The synthetic "new album" row sits at index 0, which is why initUpload and
                // showUploadWarning treat position 0 as a request for a new album.
                PhotoAlbum newAlbum = new PhotoAlbum("", getString(R.string.bottom_up_dialog_new_album), new Photo(), 0);

                ArrayList<PhotoAlbum> albumList = new ArrayList<>();

                albumList.add(0, newAlbum); // Add an album to add new album
                albumList.addAll(pAlbumsList);

                if (mAlbumDialogAdapter != null) {
                    mActionDialogAlbumListView.setAdapter(mAlbumDialogAdapter);
                    mAlbumDialogAdapter.refreshPhotoAlbumList(albumList);
                }
                mActionDialogProgressSwirly.setVisibility(View.GONE);
            }
        }));
    }

    public Product getProduct() {
        return this.product;
    }

    /**
     * Returns a Boolean value indicating whether or not this fragment was opened by the builder
     *
     * @return true if opened by builder
     */
    public boolean isOpenedFromBuilder() {
        return (mCurrentProject != null);
    }

    /**
     * Refreshes the cached flag from PhotoPicker only while attached. A detached fragment returns
     * the last value read.
     */
    public boolean isPhotoPicker() {
        if (getActivity() != null) {
            isPhotoPicker = PhotoPicker.getInstance().getIsPhotoPicker();
        }
        return isPhotoPicker;
    }

    protected boolean isBranetecLoggedIn() {
        return CSessionManager.getActiveSession() != null && CSessionManager.getActiveSession().isUser();
    }

    /**
     * Method to show Warning dialog when user has exceeded max limit of 800 photos for an order
     */
    public void showWarningDialog() {
        String msg = getString(R.string.photo_selection_exceeds_limit, String.valueOf(800));
        BranetecDialogFragment.showErrorDialog(getActivity(), msg);
    }

    /**
     * Finishes the selection according to the host: MyPhotosActivity gets the picker result, a
     * top-level fragment opens the product builder, and a nested fragment pops back through the
     * activity.
     */
    public void handleCheck() {

        if (mParentActivity instanceof MyPhotosActivity) {
            ((MyPhotosActivity) mParentActivity).photoPickerFinishedResult();
        } else if (getParentFragment() == null) {
            navigatToProductBuilder();
        } else if (mParentActivity != null) {
            mParentActivity.onBackPressed();
        }
    }

    protected void handleUpload() {
        requestAlbumsForDialog(R.string.bottom_up_dialog_upload_to);
    }

    /**
     * Does nothing before onCreateView has found the views.
     */
    public void hideSwirly() {
        if (mBusyView == null || mGreyOut == null)
            return;
        mGreyOut.setVisibility(View.GONE);
        mBusyView.setVisibility(View.GONE);
    }
    
    /**
     * Reports whether the given tab's child fragment manager holds any Branetec, Instagram,
     * Facebook or Google login fragment, looked up by its class-name tag. A null or detached
     * fragment gives false.
     */
    boolean isOnLoginPage(Fragment fragment) {
        if (fragment == null || fragment.getActivity() == null) {
            return false;
        }
        FragmentManager fm = fragment.getChildFragmentManager();
        boolean isOnLoginPage = false;
        if (fm.findFragmentByTag(BranetecLoginFragment.class.getName()) != null) {
            isOnLoginPage = true;    // on Branetec Login Page
        }
        if (fm.findFragmentByTag(InstagramLoginFragment.class.getName()) != null) {
            isOnLoginPage = true;    // on Instagram Login Page
        }
        if (fm.findFragmentByTag(FacebookLoginFragment.class.getName()) != null) {
            isOnLoginPage = true;    // on FB Login Page
        }
        if (fm.findFragmentByTag(GoogleLoginFragment.class.getName()) != null) {
            isOnLoginPage = true;    // on Google Login Page
        }

        return isOnLoginPage;
    }

    /**
     * Needs the pager and adapter, so it does nothing before onCreateView.
     */
    public void setPreviousTab() {
        if (mViewPager != null && mPagerAdapter != null) {
            mViewPager.setCurrentItem(mPreviousTabPosition, true);
        }
    }

    /**
     * Shows the alert with the listener from getSimpleDialogListener, so that OK can continue the
     * share when mInvokeShare is set.
     */
    public void shareAlertDialog(int messageID) {
        FragmentTransaction ft = getFragmentManager().beginTransaction();
        SimpleDialogFragment shareAlert = SimpleDialogFragment.newInstance(
                getString(R.string.actionbar_error_title),
                getString(messageID),
                getSimpleDialogListener());
        shareAlert.show(ft, "dialog");
    }

    /**
     * Goes through mLoginLauncher, so a cancelled login is handled in getLoginLauncherResult.
     */
    protected void showBranetecLogin() {
        Logger.d(String.format("Show Branetec login"));
        Intent loginIntent = SFSessionManager.createLoginIntent(getActivity(), null);
        mLoginLauncher.launch(loginIntent);
    }

    /**
     * The visible grey-out also makes onOptionsItemSelected ignore the tick, and the spinner makes
     * back presses be swallowed.
     */
    public void showSwirly() {

        if (mBusyView == null || mGreyOut == null)
            return;
        mGreyOut.setVisibility(View.VISIBLE);
        mBusyView.setVisibility(View.VISIBLE);
    }

    /**
     * Refreshes the actionbar with the current number of selected photos.
     *
     * @param onLoginPage whether the user is on login page currently.
     */
    protected void updateActionBarWithNumberOfSelectedPhotos(boolean onLoginPage, boolean isPhotoPicker) {
        ActivityListener activity = (ActivityListener) getActivity();

        if (activity == null || mMenu == null) {
            return;
        }

        mPhotoPickerCounter = PhotoPicker.getInstance().getNumPickedPhotos();

        Logger.d("updateActionBarWithNumberOfSelectedPhotos " + mPhotoPickerCounter + " " + onLoginPage
                + ", isPhotoPicker=" + isPhotoPicker);

        // Warns only when the count grows past 800. Going from 799 to 801 warns, 801 to 802 warns
        // again, and 802 to 801 does not.
        if (mPhotoPickerCounter > mLastNumSelected && hasExceededMaxLimit()) {
            Logger.d("reached top limit of prints per order");
            showWarningDialog();
        }

        mLastNumSelected = mPhotoPickerCounter;

        if (getActivity() != null && ((AppCompatActivity)getActivity()).getSupportActionBar() != null) {
            ((AppCompatActivity)getActivity()).getSupportActionBar().setDisplayShowHomeEnabled(
                    false);
        }

        if (isPhotoPicker) {

            // With nothing picked, the picker prompt is shown and the selection group hidden. With
            // some photos picked, both remaining branches show the count and the group in the same
            // way.
            if (mPhotoPickerCounter == 0) { // zero images selected
                activity.updateActionBarModal(getString(R.string.select_photo_picker), true, false);
                mMenu.setGroupVisible(R.id.photo_picker_selection_actionbar_group, false);

            } else if (PhotoPicker.getInstance().onlyProjectPhotosArePicked()){

                activity.updateActionBarModal(
                        getContext().getString(R.string.actionbar_picked_photos_text, mPhotoPickerCounter), true, false);
                mMenu.setGroupVisible(R.id.photo_picker_selection_actionbar_group, true);

            } else {
                activity.updateActionBarModal(
                        getContext().getString(R.string.actionbar_picked_photos_text, mPhotoPickerCounter), true, false);
                mMenu.setGroupVisible(R.id.photo_picker_selection_actionbar_group, true);
            }

        } else {

            if (mPhotoPickerCounter == 0) { // zero images selected
                activity.updateActionBarModal(getString(R.string.actionbar_title_photos), false, CountryPreferences.countryHasCommerce(getContext()));
                if (activity instanceof SFActivity) {
                    ((SFActivity) activity).showBackArrow(true);
                }
                mMenu.setGroupVisible(R.id.selection_actionbar_group, false);
                mMenu.setGroupVisible(R.id.selection_actionbar_group_no_commerce, false);

            } else {
                if (PhotoPicker.getInstance().onlyProjectPhotosArePicked()) {
                    PhotoPicker.getInstance().setPickedPhotosInProject(false);
                }
                activity.updateActionBarModal(String.valueOf(mPhotoPickerCounter), true, false);

                // Without commerce only the upload button is offered. With commerce both the
                // create (tick) and upload items get custom button views.
                if (!CountryPreferences.countryHasCommerce(getContext())) {
                    mMenu.setGroupVisible(R.id.selection_actionbar_group_no_commerce, true);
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
     * Back handling in order of priority. A visible spinner swallows the press, and an open album
     * chooser is only closed. Otherwise the press goes to the root fragment of the current tab,
     * whose result is returned.
     */
    public boolean backHandledByTabFragment() {
        // do not handle back pressed if swirly is visible.
        if ((mBusyView != null) && (mBusyView.getVisibility() == View.VISIBLE)) {
            return true;
        }

        Fragment fragment = getCurrentTabFragment();
        boolean handled = false;
        // do not handle back pressed if dialog is visible.
        if (mActionDialog != null && mActionDialog.getVisibility() == View.VISIBLE) {
            showDialog(false, false);
            return true;
        }

        Logger.d("onBackPressed in MyPhotosFragment");
        if (fragment != null) {
            // check if there are child fragments on the backstack in the local fragment.
            if (fragment instanceof LocalRootFragment) {
                handled = ((LocalRootFragment) fragment).onBackPressed();
                Logger.d("onBackPressed in MyPhotosFragment LocalRootFragment handled = " + handled);
            } else if (fragment instanceof BranetecRootFragment) {
                handled = ((BranetecRootFragment) fragment).onBackPressed();
                Logger.d("onBackPressed in MyPhotosFragment BranetecRootFragment handled = " + handled);
            } else if (fragment instanceof InstagramRootFragment) {
                handled = ((InstagramRootFragment) fragment).onBackPressed();
                Logger.d("onBackPressed in MyPhotosFragment InstagramRootFragment handled = " + handled);
            } else if (fragment instanceof FacebookRootFragment) {
                handled = ((FacebookRootFragment) fragment).onBackPressed();
                Logger.d("onBackPressed in MyPhotosFragment FacebookRootFragment handled = " + handled);
            } else if (fragment instanceof GoogleRootFragment) {
                handled = ((GoogleRootFragment) fragment).onBackPressed();
                Logger.d("onBackPressed in MyPhotosFragment GoogleRootFragment handled = " + handled);
            }
        }
        return handled;
    }

    /**
     * When the tab did not handle back, it pops the back stack up to and including the entry named
     * by this class. If anything was popped, it announces PhotoPickerOnBackEvent. It needs an
     * attached activity.
     */
    public boolean onBackPressed() {
        boolean handled = backHandledByTabFragment();

        if (!handled) {
            // check if there are photo source fragments on the backstack, to see if any exist,
            // and handle it if they do.
            if (getActivity().getSupportFragmentManager().popBackStackImmediate(getClass().getName(), FragmentManager.POP_BACK_STACK_INCLUSIVE)) {
                //Notify the LocalFragmentRoot to pop out of nested fragment to go back to the Photo Picker tabs
                RxBus.getInstance().publish(RxBus.PhotoPickerOnBackEvent, new Object());
                handled = true;
                Logger.d("onBackPressed in MyPhotosFragment on root local fragment handled = true");
            } else {
                Logger.d("onBackPressed in MyPhotosFragment on root local fragment handled = false");
            }
        }

        return handled;
    }

    /**
     * Returns the current fragment on this tab, based on current scroll position of the viewpager.
     *
     * @return fragment associated with viewpager current position.
     */
    Fragment getCurrentTabFragment() {
        // grab a handle to the currently displayed child fragment
        if ((mViewPager != null) && (mPagerAdapter != null) && (mPagerAdapter.getCount() > 0)) {
            return mPagerAdapter.getItem(mViewPager.getCurrentItem());
        }

        return null;
    }

    /**
     * A checked "don't show again" is stored with apply(), which updates the in-memory preferences
     * at once, so the next upload press skips the tip. It then continues with the upload flow.
     */
    @Override
    public void timeSavingDialogContinueUploading(boolean dontShowAgain) {
        if (dontShowAgain) {
            SharedPreferences sharedPrefs = getContext().getSharedPreferences("AppParameters", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sharedPrefs.edit();
            editor.putBoolean(MyPhotosFragment.SHARED_PREFS_TIME_SAVING_TIP_DONT_SHOW_AGAIN_KEY, dontShowAgain);
            editor.apply();
            TrackingManager.getInstance().trackUploadHideTip();
        }

        TrackingManager.getInstance().trackUploadContinued();
        handleUploadClicked();
    }

    /**
     * Stores the same preference as the continue button, then leads to the order flow instead of
     * upload.
     */
    @Override
    public void timeSavingDialogSelectAProduct(boolean dontShowAgain) {

        if (dontShowAgain) {
            SharedPreferences sharedPrefs = getContext().getSharedPreferences("AppParameters", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sharedPrefs.edit();
            editor.putBoolean(MyPhotosFragment.SHARED_PREFS_TIME_SAVING_TIP_DONT_SHOW_AGAIN_KEY, dontShowAgain);
            editor.apply();
            TrackingManager.getInstance().trackUploadHideTip();
        }

        TrackingManager.getInstance().trackUploadAvoided();
        handleOrderClicked();
    }
}
