package com.branetec.mobile.builder.ui;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkRequest;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.TypefaceSpan;
import android.view.View;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.m;

import com.gc.materialdesign.views.ProgressBarCircularIndeterminate;
import com.google.gson.Gson;
import com.branetec.mobile.R;
import com.branetec.mobile.builder.common.BaseBuilderFragment;
import com.branetec.mobile.builder.common.PhotoPicker;
import com.branetec.mobile.builder.common.ProductBuilderViewModel;
import com.branetec.mobile.builder.util.BuilderUtils;
import com.branetec.mobile.checkout.datamodel.project.ImageObject;
import com.branetec.mobile.checkout.datamodel.shop.DealBanner;
import com.branetec.mobile.checkout.internal.net.CSFNetworkUtils;
import com.branetec.mobile.checkout.internal.reporting.Splunk.SplunkReporter;
import com.branetec.mobile.checkout.ui.SFActivity;
import com.branetec.mobile.checkout.ui.dialog.CartDialogFragment;
import com.branetec.mobile.checkout.ui.dialog.BranetecDialogFragment;
import com.branetec.mobile.checkout.util.ActivityStateFileStore;
import com.branetec.mobile.checkout.util.CLogger;
import com.branetec.mobile.commons.Util.FontUtils;

import f.a.d1.b_2;

import f.a.s0.d.a_2;

import f.a.z0.c_2;

import h.c.a.h_2;

import java.util.ArrayList;
import java.util.List;

/**
 * Product Builder activity - handles the creation process for a product, and
 * will return once the creation of product is complete
 */
public abstract class ProductBuilderActivity extends SFActivity implements CartDialogFragment.CartDialogFragmentListener {

    public static final String TAG = ProductBuilderActivity.class.getName();
    protected static final CLogger sLogger = CLogger.getInstance(TAG);

    /**
     * product builder intent extra data
     */

    protected static final String EXTRA_DATA_SKU_ID = "com.branetec.android.sku_id";

    protected static final String EXTRA_DATA_PROJECT_ID = "com.branetec.android.project_id";

    public static final String EXTRA_DATA_DESIGN_CATEGORY_ID = "com.branetec.android.design_category_id";

    public static final String EXTRA_DATA_DESIGN_SUB_CATEGORY_ID = "com.branetec.android.design_sub_category_id";

    public static final String EXTRA_DATA_DESIGN_SUB_CATEGORY_NAME = "com.branetec.android.design_sub_category_name";

    public static final String EXTRA_DATA_DESIGN_ID = "com.branetec.android.design_id";

    public static final String EXTRA_DATA_DESIGN_GROUP_ID = "com.branetec.android.design_group_id";

    private static final String EXTRA_DATA_PHOTO_PICKER_INTENT = "com.branetec.android.photo_picker_intent";

    protected static final String EXTRA_DATA_BUILDER_STATE = "com.branetec.android.builder_state";

    public static final String EXTRA_DATA_LAUNCHED_FROM = "com.branetec.android.launched_from";

    protected static final String EXTRA_DATA_PROMO_BANNER = "com.branetec.android.promo_banner";

    /**
     * product builder intent result data
     */

    public static final String BUILDER_RESULT_BUILDER_STATE = "com.branetec.android.builder_result_builder_state";

    public static final String BUILDER_RESULT_CHECKOUT_SELECTED = "com.branetec.android.builder_result_checkout_selected";

    public static final String BUILDER_RESULT_LAUNCHED_FROM = "com.branetec.android.builder_result_launched_from";

    /**
     * Request code onActivityResult to identify photopicker has returned
     */
    public final static int REQUEST_PHOTO_PICKER = 0x00000014;

    public static final String SHARED_PREF_NAME = "AppParameters";
    public static final String PREF_SHOW_LIVE_PREVIEW_FEEDBACK_DIALOG = "settings_show_live_preview_feedback_dialog";

    /*
     * The project is stored on disk under this file name, and the file name is put in the bundle
     * under this key, for a potential activity recreate, e.g. change in device orientation,
     * memory reclaim, etc.
     */
    public static final String SAVED_INSTANCE_STATE_PROJECT_FILE_NAME = "builderData";

    public static final String SAVED_INSTANCE_STATE_PROJECT_KEY = "projectFilePath";

    protected ProgressBarCircularIndeterminate mProgressDialog;
    protected View mProgressGrayout;

    protected ProductBuilderViewModel mProductBuilderViewModel;

    private ConnectivityManager mConnectivityManager;

    /**
     * These callbacks are delivered on a ConnectivityManager thread, not the main thread.
     */
    private ConnectivityManager.NetworkCallback mNetworkCallback = new ConnectivityManager.NetworkCallback() {
        @Override
        public void onAvailable(Network network) {
            super.onAvailable(network);

            // Uploads are resumed with the project as it is when the network becomes available.
            if(mProductBuilderViewModel != null && mProductBuilderViewModel.getBuilderUploadManager() != null) {
                mProductBuilderViewModel.getBuilderUploadManager().onNetworkConnectionAvailable(mProductBuilderViewModel.getProject());
            }
        }

        @Override
        public void onLost(Network network) {
            super.onLost(network);

            if(mProductBuilderViewModel != null && mProductBuilderViewModel.getBuilderUploadManager() != null) {
                mProductBuilderViewModel.getBuilderUploadManager().onNetworkConnectionLost();
            }
        }
    };

    public interface PhotoPickerEventHandler {
        void photoPickerFinished();
    }

    /*
    * Notified when the photo picker returns. Builder uploads are paused while the photo picker
    * is open and are started again once it returns.
    */
    private PhotoPickerEventHandler mPhotoPickerEventHandler;

    /**
     * This method should return true if the activity is getting recreated
     * whether that is when a new orientation has been selected or if the
     * system has reclaimed resources of this suspended activity
     * @param savedInstanceState a layout and view state used for the recreation, can be null if activity is not recreating
     * @return true if the activity is recreating, false otherwise
     */
    protected boolean isActivityGettingRecreated(final Bundle savedInstanceState) {
        // we need to avoid launching product fragment if Activity is getting recreated
        return savedInstanceState != null;
    }

    /**
     * Launches device photo picker
     *
     * @param photoPickerEventHandler notified once the photo picker has returned
     */
    public void launchPhotoPicker(PhotoPickerEventHandler photoPickerEventHandler) {
        final Intent photoPickerIntent = getIntent().getParcelableExtra(EXTRA_DATA_PHOTO_PICKER_INTENT);
        // With no picker intent in the extras, uploads are left running and the handler is not
        // stored.
        if (photoPickerIntent != null) {
            mProductBuilderViewModel.getBuilderUploadManager().pauseBuilderUpload();
            mPhotoPickerEventHandler = photoPickerEventHandler;
            startActivityForResult(photoPickerIntent, REQUEST_PHOTO_PICKER);
        }
    }

    public static Intent newIntent(final Context context, final String skuId, final String projectId,
                                   final BuilderUtils.BuilderState builderState, final BuilderUtils.BuilderLaunchedFrom builderLaunchedFrom,
                                   final List<DealBanner> promoBanner, Intent photoPickerIntent) {
        final Intent builderIntent = new Intent(context, ProductBuilderActivity.class);
        builderIntent.putExtra(EXTRA_DATA_SKU_ID, skuId);
        builderIntent.putExtra(EXTRA_DATA_PROJECT_ID, projectId);
        builderIntent.putExtra(EXTRA_DATA_BUILDER_STATE, builderState);
        builderIntent.putExtra(EXTRA_DATA_LAUNCHED_FROM, builderLaunchedFrom);
        if(promoBanner != null) {
            // The cast requires promoBanner to be an ArrayList. Any other List type throws here.
            builderIntent.putExtra(EXTRA_DATA_PROMO_BANNER, (ArrayList) promoBanner);
        }
        // photoPickerIntent may be null. launchPhotoPicker then does nothing.
        builderIntent.putExtra(EXTRA_DATA_PHOTO_PICKER_INTENT, photoPickerIntent);
        return builderIntent;
    }

    protected void getDataFromIntent() {
        // A missing extra leaves the view model's current value in place.
        BuilderUtils.BuilderState builderState = (BuilderUtils.BuilderState)getIntent().getSerializableExtra(EXTRA_DATA_BUILDER_STATE);
        if (builderState != null) {
            mProductBuilderViewModel.setBuilderState(builderState);
        }

        BuilderUtils.BuilderLaunchedFrom builderLaunchedFrom = (BuilderUtils.BuilderLaunchedFrom)getIntent().getSerializableExtra(EXTRA_DATA_LAUNCHED_FROM);
        if (builderLaunchedFrom != null) {
            mProductBuilderViewModel.setBuilderLaunchedFrom(builderLaunchedFrom);
        }

        // The banners are taken only when the extra is an ArrayList. Otherwise the view model
        // keeps its current banners.
        if (getIntent().hasExtra(EXTRA_DATA_PROMO_BANNER)
                && getIntent().getSerializableExtra(EXTRA_DATA_PROMO_BANNER) instanceof ArrayList) {
            ArrayList promoBanner = (ArrayList)getIntent().getSerializableExtra(EXTRA_DATA_PROMO_BANNER);
            mProductBuilderViewModel.setPromoBanners(promoBanner);
        }
    }

    /*
    * Returns the file name of the project cached on disk, taken from the intent or, failing that,
    * from the saved instance state. Returns null if neither holds one.
    */
    protected @h_2
    String getSavedProjectFilename(final Bundle savedInstanceState) {
        String savedProjectFilename = null;
        Intent builderIntent = getIntent();

        if(builderIntent != null) {
            // A file name in the intent takes precedence over the one in the saved instance state.
            savedProjectFilename = getIntent().getStringExtra(SAVED_INSTANCE_STATE_PROJECT_KEY);
        }

        if(savedProjectFilename == null) {
            if((savedInstanceState != null) && savedInstanceState.containsKey(SAVED_INSTANCE_STATE_PROJECT_KEY)) {
                savedProjectFilename = savedInstanceState.getString(SAVED_INSTANCE_STATE_PROJECT_KEY);
            }
        }

        return savedProjectFilename;
    }

    public void reportError(String logMessage, String userMessage, boolean isFatalError) {
        sLogger.error(logMessage);
        SplunkReporter.getInstance().reportBuilderError(getApplicationContext(), TAG, logMessage);
        handleError(userMessage, isFatalError);
    }

    public void reportError(String logMessage, String userMessage, Throwable throwable, boolean isFatalError) {
        BuilderUtils.reportErrorToSplunk(logMessage, throwable, getApplicationContext());
        boolean isRecoverableNetworkError = CSFNetworkUtils.isRecoverableNetworkException(throwable);
        // Only the throwable and its direct cause are checked. A recoverable network error nested
        // deeper keeps the caller's message.
        boolean originalCauseRecoverable = throwable != null && throwable.getCause() != null &&
                CSFNetworkUtils.isRecoverableNetworkException(throwable.getCause());

        String userFriendlyErrorMsg = userMessage;
        if (isRecoverableNetworkError || originalCauseRecoverable) {
            // When either check matches, the caller's user message is replaced with the generic
            // network message.
            userFriendlyErrorMsg = getString(R.string.sf_error_network_inaccessible);
        }

        handleError(userFriendlyErrorMsg, isFatalError);
    }

    /**
     * Handles the error by showing an error dialog; a fatal error ends the builder once the dialog is confirmed
     * @param errorMessage message shown to the user
     * @param isFatalError whether the builder should be exited
     */
    public void handleError(String errorMessage, boolean isFatalError) {
        showErrorDialog(errorMessage, isFatalError);
    }

    /*
    * Loads the product data, i.e. SKU information and the project data, on a background thread
    * while a progress indicator is shown.
     */
    protected void loadViewModelData(final Bundle savedInstanceState) {
        // load SKU Info and project
        final String skuId = getIntent().getStringExtra(EXTRA_DATA_SKU_ID);
        final String projectId = getIntent().getStringExtra(EXTRA_DATA_PROJECT_ID);
        final String filePath  = getSavedProjectFilename(savedInstanceState);

        // The progress indicator is hidden in both the complete and the error path.
        showProgress(true);
        mDisposables.b(
                mProductBuilderViewModel.loadBuilderData(skuId, projectId, filePath)
                        .J0(b_2.d())
                        .n0(a_2.c())
                        .K0(new c_2() {
                            @Override
                            public void onComplete() {
                                showProgress(false);
                                setupBuilderUploadManager();
                                // After a recreate the product fragment is not launched again, so
                                // a second copy is not added on top of the one the system brings
                                // back.
                                if (!isActivityGettingRecreated(savedInstanceState)) {
                                    launchProductFragment();
                                }
                            }

                            @Override
                            public void onError(Throwable e) {
                                showProgress(false);
                                // Failing to load builder data is always fatal, so the dialog ends
                                // the builder once the user confirms it.
                                reportError("error getting builder data", getString(R.string.sfb_error_dialog_generic_msg), e, true);
                            }
                        }));
    }

    protected abstract void createViewModel();

    protected abstract void launchProductFragment();

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        /*
        * On return from device photo picker, the picked images are put into the project
        * photo well and the builder uploads are started again.
         */
        if (requestCode == REQUEST_PHOTO_PICKER) {
            try {
                if (resultCode == RESULT_OK) {
                    // Get list of photo ids from photo picker
                    updateProjectPhotoWell();

                    // The handler is told only when the picker returned RESULT_OK. It stays
                    // assigned afterwards until the next launch replaces it.
                    if (mPhotoPickerEventHandler != null) {
                        // Notify any active event listeners that photo picker has done finish
                        mPhotoPickerEventHandler.photoPickerFinished();
                    }
                }

                // Uploads are started again whatever the photo picker returned
                mProductBuilderViewModel.getBuilderUploadManager().startBuilderUpload(mProductBuilderViewModel.getProject());
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    protected void updateProjectPhotoWell() {
        if(PhotoPicker.getInstance().getPickedPhotos() != null){
            ArrayList pickedImages = new ArrayList<>(PhotoPicker.getInstance().getPickedPhotos());
            List<ImageObject> currentComposites = getAggregationPhotosInWell();
            mProductBuilderViewModel.getProject().setPhotoWell(BuilderUtils.asImageObjects(pickedImages));
            // Picked photos replace the well and the kept composites go in front of them. For
            // example, a well of 3 images, 2 with a durable URI, plus 4 picked photos becomes 6
            // images: the 2 kept ones first, then the 4 picked.
            mProductBuilderViewModel.getProject().getPhotoWell().addAll(0, currentComposites);
        }
    }

    private List<ImageObject> getAggregationPhotosInWell() {
        List<ImageObject> compositeImages = new ArrayList<>();
        // Only images with a non-empty durable URI are kept. Null and "" both count as empty, so
        // images still pending are dropped when the well is rebuilt.
        for(ImageObject imageObject : mProductBuilderViewModel.getProject().getPhotoWell()){
            if(!TextUtils.isEmpty(imageObject.getDurableUri())) {
                compositeImages.add(imageObject);
            }
        }
        return compositeImages;
    }

    @Override
    public void onBackPressed() {
        // handle connect all fragments back press
        boolean isBackPressHandled = false;
        List<Fragment> fragmentList = getSupportFragmentManager().p0();
        for(Fragment fragment : fragmentList) {
            if (fragment instanceof BaseBuilderFragment) {
                // Fragments are asked in fragment manager order. The first one that handles the
                // press stops the loop, and fragments of other types are skipped.
                isBackPressHandled = ((BaseBuilderFragment) fragment).onBackPressed();
                if (isBackPressHandled) {
                    break;
                }
            }
        }
        // if no fragment has handled the back press, let the activity handle it
        if(!isBackPressHandled){
            super.onBackPressed();
        }
    }

    //region LifeCycle Events

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout is set first because the progress views and the toolbar are looked up in it.
        setContentView(R.layout.activity_product_builder);

        // find progress element
        mProgressGrayout = this.findViewById(R.id.builder_grayout);
        mProgressDialog = (ProgressBarCircularIndeterminate) this.findViewById(R.id.builder_loading);

        setupToolbar();
        // The network callback is registered before the view model exists, so both callbacks check
        // the view model and its upload manager for null.
        mConnectivityManager = (ConnectivityManager) getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        registerForWifiStatus();

        // createViewModel must assign mProductBuilderViewModel, because the next line dereferences
        // it.
        createViewModel();
        // Loading runs only when the view model has no data yet. A view model that still holds
        // loaded data skips both the intent parsing and the reload.
        if(!mProductBuilderViewModel.isViewModelDataLoaded()) {
            getDataFromIntent();
            loadViewModelData(savedInstanceState);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // clean up any disposables
        mDisposables.e();
        // The upload manager is removed as a lifecycle observer only when it has this type, the
        // same test setupBuilderUploadManager uses when adding it.
        if(mProductBuilderViewModel.getBuilderUploadManager() instanceof m) {
            getLifecycle().c((m) mProductBuilderViewModel.getBuilderUploadManager());
        }

        unregisterForWifiStatus();
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();

        /*
        * System has indicated that device resources are scarce.  Pause all builder uploads.
         */
        mProductBuilderViewModel.getBuilderUploadManager().pauseBuilderUpload();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {

        /*
        * The project is serialized and stored on disk, and the file name is put in the bundle
        * so the project can be restored when the activity is recreated.
        */

        try {
            // Output filename is a hard coded value.  There should only be one instance
            // of the project file at any given time.
            ActivityStateFileStore activityStateFileStore = new ActivityStateFileStore();
            // The fixed file name is put in the bundle before the write is started, and every save
            // overwrites the same file.
            outState.putString(SAVED_INSTANCE_STATE_PROJECT_KEY, SAVED_INSTANCE_STATE_PROJECT_FILE_NAME);
            Gson gson = new Gson();
            activityStateFileStore
                    .storeData(this, gson.toJson(mProductBuilderViewModel.getProject()), SAVED_INSTANCE_STATE_PROJECT_FILE_NAME)
                    .b1(b_2.d())    // write on a background thread
                        .W0();     // subscribe without waiting for the result
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
        // The superclass is called even when storing the project threw.
        super.onSaveInstanceState(outState);
    }

    //endregion

    //region Helpers

    public ProductBuilderViewModel getProductBuilderViewModel() {
        return mProductBuilderViewModel;
    }

    public void productBuilderCancelled() {
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        /*
        * If the user cancels builder and builder was launched from a cart
        * model which added or edited a cart item, then they should be brought back to the cart.
         */
        if(launchedBuilderFromCart()){
            // Covers a cart item being edited and a new item being created from the cart;
            // launchedBuilderFromCart decides which.
            productBuilderGoBackToCart();
        } else {

            // Only a reorder of a saved project returns a result, and it stores the enum's string
            // form under EXTRA_DATA_LAUNCHED_FROM, not BUILDER_RESULT_LAUNCHED_FROM. Every other
            // cancel finishes without setting a result.
            if (mProductBuilderViewModel.getBuilderLaunchedFrom() == BuilderUtils.BuilderLaunchedFrom.SAVED_PROJECTS_REORDER) {
                final Intent result = new Intent();
                result.putExtra(EXTRA_DATA_LAUNCHED_FROM, BuilderUtils.BuilderLaunchedFrom.SAVED_PROJECTS_REORDER.toString());
                setResult(RESULT_CANCELED, result);
            }
            finish();
        }
    }

    public void productBuilderFinished() {
        /*
        * In create mode the cart dialog is shown while in foreground, otherwise checkout is
        * selected directly.  In any other mode the user goes back to the cart.
         */
        if(mProductBuilderViewModel.getBuilderState() == BuilderUtils.BuilderState.CREATE_MODE) {
            // When the activity is not in the foreground the cart dialog is skipped and the result
            // is set as if checkout had been chosen.
            if (isForeground()) {
                showCartDialog();
            } else {
                cartDialogClickedCheckoutNowButton();
            }
        }else{
            productBuilderGoBackToCart();
        }
    }


    public void productBuilderGoBackToCart() {
        final Intent result = new Intent();
        // Checkout is always reported as selected, and launched-from is always
        // CART_CREATE_ANOTHER, whatever the builder was launched from.
        result.putExtra(BUILDER_RESULT_BUILDER_STATE, mProductBuilderViewModel.getBuilderState());
        result.putExtra(BUILDER_RESULT_CHECKOUT_SELECTED, true);
        result.putExtra(BUILDER_RESULT_LAUNCHED_FROM, BuilderUtils.BuilderLaunchedFrom.CART_CREATE_ANOTHER);
        setResult(RESULT_OK, result);
        finish();
    }

    protected void setupBuilderUploadManager() {
        // The upload manager is registered with the lifecycle only when it has this type. Uploads
        // are started either way.
        if(mProductBuilderViewModel.getBuilderUploadManager() instanceof m) {
            getLifecycle().a((m) mProductBuilderViewModel.getBuilderUploadManager());
        }
        mProductBuilderViewModel.getBuilderUploadManager().startBuilderUpload(mProductBuilderViewModel.getProject());
    }

    public void showProgress(boolean showProgress) {
        // Does nothing until both views have been found in onCreate.
        if (mProgressDialog != null && mProgressGrayout != null) {
            mProgressDialog.setVisibility(showProgress ? View.VISIBLE : View.GONE);
            mProgressGrayout.setVisibility(showProgress ? View.VISIBLE : View.GONE);
        }
    }

    public void showErrorDialog(String errorMessage, final boolean isFatalError) {
        // In the background nothing is shown, so even a fatal error does not finish the builder.
        if(!isForeground()) {
            return;
        }
        BranetecDialogFragment branetecDialogFragment = new BranetecDialogFragment();
        branetecDialogFragment.setPrimaryButtonTextResourceId(R.string.sfb_error_dialog_button);
        branetecDialogFragment.setTitleTextResourceId(R.string.sfb_error_dialog_title);
        branetecDialogFragment.setMessageTextString(errorMessage);
        // A fatal dialog cannot be cancelled. The primary button is then the only way out, and it
        // cancels the builder.
        branetecDialogFragment.setCancelable(!isFatalError);
        branetecDialogFragment.setDialogFragmentListener(new BranetecDialogFragment.DialogFragmentListener() {
            @Override
            public void clickedPrimaryButton(boolean doNotShowAgain) {
                /** On okay button click and if we need to exit the builder, then exit builder **/
                if(isFatalError) {
                    productBuilderCancelled();
                }
            }

            @Override
            public void clickedSecondaryButton(boolean doNotShowAgain) {
                // Since we're having one button we'll ignore the secondary button click
            }
        });
        branetecDialogFragment.show(getSupportFragmentManager(), "");
    }

    public void updateActionbar(String title, boolean isCancel) {
        ActionBar actionBar = getSupportActionBar();

        if (actionBar != null) {
            // setup actionbar with the title and allow user to go back
            SpannableString s = new SpannableString(title);
            // The font span covers the whole title. For an empty title it has zero length.
            s.setSpan(new TypefaceSpan(String.valueOf(FontUtils.getCustomFontRegular(this))), 0, s.length(),
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            actionBar.A0(s);
            actionBar.Y(true);
            actionBar.m0(true);
            // When isCancel is false the navigation icon is left as it was.
            if (isCancel) {
                actionBar.k0(R.drawable.ic_navbar_close);
            }
        }
    }

    public void setupToolbar() {
        // The layout must contain this toolbar. setContentView has to run first, or the cast view
        // is null.
        Toolbar toolbar = (Toolbar) this.findViewById(R.id.toolbar);
        toolbar.setTitleTextColor(getResources().getColor(R.color.toolbar_text_colour));
        FontUtils.setCustomFontRegularFromRoot(this, toolbar);
        this.setSupportActionBar(toolbar);

        // set a title
        updateActionbar("", false);
    }
    //endregion

    //region Cart Dialog

    protected void showCartDialog() {
        // Create the cart dialog shown once an item has been added
        CartDialogFragment cartDialogFragmet = new CartDialogFragment();
        // The dialog cannot be cancelled, so the user must pick a button. The result comes from
        // the listener callbacks below.
        cartDialogFragmet.setCancelable(false);
        cartDialogFragmet.setPrimaryButtonText(R.string.cart_dialog_checkout_btn);
        cartDialogFragmet.setSecondaryButtonText(R.string.cart_dialog_keep_shopping_btn);
        cartDialogFragmet.setSecondaryButtonBackground(R.drawable.button_blue_border);
        cartDialogFragmet.setSecondaryButtonTextColor(getResources().getColorStateList(R.color.primary_app_color));
        cartDialogFragmet.setTitleText(R.string.cart_dialog_item_added_title);
        cartDialogFragmet.show(getSupportFragmentManager(), "MessageDialogFragment");
    }

    @Override
    public void cartDialogClickedCheckoutNowButton() {
        final Intent result = new Intent();
        result.putExtra(BUILDER_RESULT_CHECKOUT_SELECTED, true);
        // Set the builder state, needed when the builder was launched from the cart and the
        // builder state was changed from edit to create since the user finished the previously
        // launched edit builder from the cart.
        result.putExtra(BUILDER_RESULT_BUILDER_STATE, mProductBuilderViewModel.getBuilderState());
        //Set the builder launched from, needed so the user can be brought back to the right place
        result.putExtra(BUILDER_RESULT_LAUNCHED_FROM, mProductBuilderViewModel.getBuilderLaunchedFrom());
        setResult(RESULT_OK, result);
        finish();
    }

    @Override
    public void cartDialogClickedKeepShoppingButton() {
        final Intent result = new Intent();
        result.putExtra(BUILDER_RESULT_CHECKOUT_SELECTED, false);
        // Set the builder state, needed when the builder was launched from the cart and the
        // builder state was changed from edit to create since the user finished the previously
        // launched edit builder from the cart.
        result.putExtra(BUILDER_RESULT_BUILDER_STATE, mProductBuilderViewModel.getBuilderState());
        //Set the builder launched from, needed so the user can be brought back to the right place
        result.putExtra(BUILDER_RESULT_LAUNCHED_FROM, mProductBuilderViewModel.getBuilderLaunchedFrom());
        setResult(RESULT_OK, result);
        finish();
    }

    @Override
    public void cartDialogClickedCreateAnotherButton() {
        // NA - Empty. Creating another here does not make a lot of sense, so we will not even try
    }

    /**
     * Returns true if the product builder activity was launched from the cart
     * @return boolean
     */
    private boolean launchedBuilderFromCart() {
        // A null builder state returns false. For edit or create mode, the launched-from value
        // must be non-null because equals is called on it.
        if(mProductBuilderViewModel.getBuilderState() != null) {
            // If the builderState of the builder was edit_mode and the builder was launched
            // from cart then this builder was launched to edit a cart item
            if (mProductBuilderViewModel.getBuilderState().equals(BuilderUtils.BuilderState.EDIT_MODE)
                    && mProductBuilderViewModel.getBuilderLaunchedFrom().equals(BuilderUtils.BuilderLaunchedFrom.CART)) {
                return true;
                // If the builderState of the builder was create_mode and the builder was launched
                // from cart_create_another then this builder was launched to create a new item for the cart
            } else if (mProductBuilderViewModel.getBuilderState().equals(BuilderUtils.BuilderState.CREATE_MODE)
                    && mProductBuilderViewModel.getBuilderLaunchedFrom().equals(BuilderUtils.BuilderLaunchedFrom.CART_CREATE_ANOTHER)) {
                return true;
            }
        }
        return false;
    }

    private void registerForWifiStatus() {
        NetworkRequest request = new NetworkRequest.Builder()
                .addTransportType(NetworkCapabilities.TRANSPORT_WIFI)
                .build();
        // The request names only the Wi-Fi transport, so onAvailable and onLost track Wi-Fi
        // networks only. Losing or gaining mobile data does not reach the upload manager.
        mConnectivityManager.registerNetworkCallback(request, mNetworkCallback);

    }

    private void unregisterForWifiStatus() {
        try{
            // Unregistering a callback that is not registered throws, so a failure here is only
            // printed and does not interrupt onDestroy.
            mConnectivityManager.unregisterNetworkCallback(mNetworkCallback);
        } catch(Exception e) {
            e.printStackTrace();
        }

    }

    //endregion
}
