package com.branetec.mobile.builder.common;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.lifecycle.ViewModelProviders;

import com.branetec.android.generated.v2.bean.SKUInfo;
import com.branetec.mobile.R;
import com.branetec.mobile.builder.cards.CardsBuilderViewModel;
import com.branetec.mobile.builder.gifts.GiftsSurfaceViewer2D;
import com.branetec.mobile.builder.ui.surfaceviewer.SurfaceViewer;
import com.branetec.mobile.builder.util.BuilderUtils;
import com.branetec.mobile.checkout.datamodel.project.ImageObject;
import com.branetec.mobile.checkout.datamodel.project.Metadata;
import com.branetec.mobile.checkout.datamodel.project.Project;
import com.branetec.mobile.checkout.datamodel.project.Surface;
import com.branetec.mobile.checkout.datamodel.project.SurfaceCategory;
import com.branetec.mobile.checkout.internal.biz.AddToCartHelper;
import com.branetec.mobile.checkout.internal.reporting.Analytics.TrackingManager;
import com.branetec.mobile.checkout.util.CLogger;
import com.branetec.mobile.checkout.util.CProjectUtil;
import com.branetec.mobile.commons.Util.FontUtils;
import com.branetec.mobile.commons.imaging.PicassoWrapper;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.observers.DisposableCompletableObserver;
import io.reactivex.observers.DisposableSingleObserver;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

/**
 * Offers one gift cross-sell item in a dialog and reports the outcome to the target fragment
 * through OnAdditionalProductSelectedListener. Loading runs in three async steps: builder data,
 * then the cross-sell project, then the surface render. Every step that fails ends in
 * dismissDialogOnCancell.
 */
public class GiftsCrossSellDialog extends DialogFragment implements View.OnClickListener,
                                                                    DialogInterface.OnKeyListener, DialogInterface.OnCancelListener {

    public static final String TAG = GiftsCrossSellDialog.class.getName();

    private static final CLogger sLogger = CLogger.getInstance(GiftsCrossSellDialog.TAG);

    //Bundle Keys
    private static final String ORDER_STATE = "order_placed_flag";
    /**
     * Written in onSaveInstanceState and read back in onCreate, so the chosen quantity survives
     * re-creation.
     */
    protected static final String SAVED_INSTANCE_STATE_QUANTITY_KEY = "quantity";

    // Support Library RxJava classes to keep network calls and mapping logic going
    protected CompositeDisposable mDisposable;

    // Listener
    private BaseBuilderFragment.OnAdditionalProductSelectedListener mOnOfferAcceptedListener;

    // Required Instance values
    protected GiftsXSellManager mCrossSellManager;
    protected ProductBuilderViewModel mViewModel;

    // Cross Sell Entities
    protected SKUInfo mCrossSellSku;
    protected Project mCrossSellProject;

    //Views
    protected View mMainView;
    private TextView mDialogTitle;
    protected TextView mDialogSubject;
    private TextView mItemQuantityDisplay;
    private ImageView mIncreaseCountButton;
    private ImageView mDecreaseCountButton;
    private Button mCancelItemButton;
    private Button mAddToCartButton;
    private int mItemQuantity;
    // Set when the add-to-cart request starts; its handlers close the dialog, so it is never
    // cleared. Back does not cancel while it is set.
    private boolean mAddingToCart;
    private ProgressBar mProgressBar;
    protected ImageButton mBurstImageView;
    private RelativeLayout mGiftPreviewContainer;
    private GiftsSurfaceViewer2D mGiftsSurfaceView;

    protected TextView mBottomHintText;

    /**
     * Initialize the value for ViewModel, XSell Manager and the SKU.
     */
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        // The listener must be set before setupViewModel, because its error path calls
        // dismissDialogOnCancell, which uses the listener.
        super.onActivityCreated(savedInstanceState);
        setupCrossSellListener();
        setupViewModel();
    }

    /**
     * Default cancel behavior when user presses touches outside the dialog
     */
    @Override
    public void onCancel(DialogInterface dialog) {
        // The listener is told about the cancel before the base class handles it.
        dismissDialogOnCancell();
        super.onCancel(dialog);
    }

    /**
     * Increase and Decrease the number of items. Add to cart or dismisses dialog.
     */
    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.qtyIncrease) {
            // There is no upper bound; any value above 1 makes decrease usable again.
            mItemQuantity++;
            mDecreaseCountButton.setEnabled(true);
            mItemQuantityDisplay.setText(mItemQuantity + "");
        } else if (id == R.id.qtyDecrease) {
            mItemQuantity--;
            mItemQuantityDisplay.setText(mItemQuantity + "");
            // Decrease is disabled at 1, so the quantity cannot go below 1. For example, 2 becomes
            // 1 and decrease turns off.
            if (mItemQuantity == 1) {
                mDecreaseCountButton.setEnabled(false);
            }
        } else if (id == R.id.addItemToCart) {
            // Both action buttons are disabled before the async add starts, so another tap cannot
            // start a second add.
            onItemActionButtonClicked();
            setCancelable(false);
            mAddingToCart = true;
            addToCart();
        } else if (id == R.id.cancelAddToCart) {
            onItemActionButtonClicked();
            dismissDialogOnCancell();
        }
    }

    /**
     * Setting up RXJava resources
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mDisposable = new CompositeDisposable();
        // Falls back to 1 when there is no saved state or it has no quantity.
        if (savedInstanceState != null && savedInstanceState.containsKey(SAVED_INSTANCE_STATE_QUANTITY_KEY)) {
            mItemQuantity = savedInstanceState.getInt(SAVED_INSTANCE_STATE_QUANTITY_KEY);
        } else {
            mItemQuantity = 1;
        }
    }

    /**
     * Initialized the views and sets this class as onClickListeners
     */
    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        // Inflate the dialog layout
        ViewGroup rootView = (ViewGroup) getActivity().getWindow().getDecorView().getRootView();
        LayoutInflater inflater = getActivity().getLayoutInflater();
        // The root is passed only for layout params; the AlertDialog owns the view, so it is not
        // attached.
        mMainView = inflater.inflate(R.layout.cross_sell_overlay, rootView, false);

        //save the instance state of a Dialog
        if (savedInstanceState == null || getArguments() == null) {
            // The arguments are the bundle in which addToCart records ORDER_STATE. It starts empty
            // on first creation and is kept on re-creation, so onResume can replay an outcome.
            setArguments(new Bundle());
        }
        initView();
        Dialog dialog = new AlertDialog.Builder(getActivity()).setView(mMainView).create();
        dialog.setOnCancelListener(this);
        dialog.setOnKeyListener(this);
        // Touches outside do not cancel the dialog; the back key is handled in onKey instead.
        setCancelable(false); //disallow outside touch cancel
        return dialog;
    }

    /**
     * Releasing the instance of the Subscriptions
     */
    @Override
    public void onDestroy() {
        // Disposing cancels pending loads, renders and add-to-cart calls, so their callbacks never
        // touch a destroyed dialog.
        mDisposable.dispose(); // Releasing the instance of the Subscriptions
        super.onDestroy();
    }

    /**
     * Allow Back button cancelling
     */
    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        // Back is consumed here and treated as a cancel, except while the add-to-cart request
        // runs; all other keys pass through.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (!mAddingToCart) {
                dismissDialogOnCancell();
            }
            return true;
        }
        return false;
    }

    /**
     * Dismiss this dialog if the that listens for the dialog callbacks is no longer in the back stack
     */
    @Override
    public void onResume() {
        super.onResume();
        // The listener stays null when the target fragment is missing or does not implement the
        // interface.
        if (mOnOfferAcceptedListener == null) {
            this.dismiss();
        }
        final Bundle args = this.getArguments();
        // An outcome already stored in the arguments is replayed as the matching success or cancel
        // dismissal.
        if ((args != null) && (args.containsKey(ORDER_STATE))) {
            if (args.getBoolean(ORDER_STATE)) { //Added to cart successfully
                dismissDialogOnSuccess();
            } else {
                dismissDialogOnCancell();
            }
            // Clearing makes a stored outcome act only once.
            args.clear();
        }
    }

    /**
     * Caching the Quantity of items while the Dialog is being destroyed by the OS
     *
     * @param outState
     */
    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        outState.putInt(SAVED_INSTANCE_STATE_QUANTITY_KEY, mItemQuantity);
        super.onSaveInstanceState(outState);
    }


    /**
     * Instantiate the view for the dialog
     */
    protected void initView() {
        mDialogTitle = (TextView) mMainView.findViewById(R.id.crossSellTitle);
        mDialogTitle.setTypeface(FontUtils.getCustomFontBold(getContext()));

        mDialogSubject = mMainView.findViewById(R.id.crossSellDescription);
        mDialogSubject.setTypeface(FontUtils.getCustomFontRegular(getContext()));

        mItemQuantityDisplay = (TextView) mMainView.findViewById(R.id.qtyDisplay);
        mItemQuantityDisplay.setTypeface(FontUtils.getBranetecFont(getContext()));
        // Shows the quantity restored in onCreate, or 1.
        mItemQuantityDisplay.setText(String.valueOf(mItemQuantity));

        mIncreaseCountButton = (ImageView) mMainView.findViewById(R.id.qtyIncrease);
        mDecreaseCountButton = (ImageView) mMainView.findViewById(R.id.qtyDecrease);
        // With a restored quantity above 1, decrease starts enabled.
        mDecreaseCountButton.setEnabled(mItemQuantity > 1);
        mIncreaseCountButton.setOnClickListener(this);
        mDecreaseCountButton.setOnClickListener(this);

        mCancelItemButton = (Button) mMainView.findViewById(R.id.cancelAddToCart);
        mAddToCartButton = (Button) mMainView.findViewById(R.id.addItemToCart);
        mCancelItemButton.setOnClickListener(this);
        mAddToCartButton.setOnClickListener(this);

        mProgressBar = (ProgressBar) mMainView.findViewById(R.id.addToCartProgress);
        mBurstImageView = (ImageButton) mMainView.findViewById(R.id.burstImageView);

        mGiftPreviewContainer = (RelativeLayout) mMainView.findViewById(R.id.gift_surface_viewer_container);
        mGiftsSurfaceView = (GiftsSurfaceViewer2D) mMainView.findViewById(R.id.giftsSurfaceViewer2DImageView);

        mBottomHintText = (TextView) mMainView.findViewById(R.id.editProjectHint);
        mBottomHintText.setTypeface(FontUtils.getCustomFontRegular(getContext()));

        TextView quantityText = (TextView) mMainView.findViewById(R.id.qtyTxt);
        quantityText.setTypeface(FontUtils.getCustomFontRegular(getContext()));
    }

    /// <summary>
    /// Factory method for creating an instance of this class
    /// </summary>
    public static GiftsCrossSellDialog newInstance() {
        GiftsCrossSellDialog dialog = new GiftsCrossSellDialog();
        return dialog;
    }

    /**
     * The onClick for add to cart or cancel button clicked
     */
    private void onItemActionButtonClicked() {
        // Shared by the add and cancel paths; the buttons are re-enabled only by hideProgress.
        mAddToCartButton.setEnabled(false);
        mCancelItemButton.setEnabled(false);
    }

    /**
     * Adds the cross sell Project to the Cart
     */
    private void addToCart() {
        showProgress();
        final AddToCartHelper addToCartHelper = new AddToCartHelper();
        // The add runs on the IO thread, and results arrive on the main thread because the
        // callbacks update views and dismiss.
        mDisposable.add(addToCartHelper
                        .addToCart(getContext(), mCrossSellProject, mItemQuantity)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribeWith(new DisposableSingleObserver<Project>() {
                            @Override
                            public void onSuccess(Project project) {
                                Bundle args = getArguments();
                                if (args != null) {
                                    // The outcome is stored, so that after the state is saved
                                    // onResume can replay it.
                                    args.putBoolean(ORDER_STATE, true);
                                }
                                //report analytics, Only once since this only gets triggered on success.
                                reportCrossSellAddedToCart();
                                if (!isStateSaved()) {
                                    dismissDialogOnSuccess();
                                }
                            }
                            @Override
                            public void onError(Throwable e) {
                                sLogger.error("failed to add Gifts X-Sell project to cart, reason: " + e.getMessage());
                                if (mCrossSellProject != null) {
                                    sLogger.error("failed to add Gifts X-Sell project to cart, project body: " + mCrossSellProject.toString());
                                } else {
                                    sLogger.error("failed to add Gifts X-Sell project to cart, project is NULL: ");
                                }
                                // A failure is stored as false, which onResume replays as a
                                // cancel.
                                Bundle args = getArguments();
                                if (args != null) {
                                    args.putBoolean(ORDER_STATE, false);
                                }
                                if (!isStateSaved()) {
                                    dismissDialogOnCancell();
                                }
                            }
                        }));
    }

    /**
     * Notifies the listener that the cross sell item was selected and then dismisses the dialog.
     */
    private void dismissDialogOnSuccess() {
        // The listener receives the SKU chosen by the cross-sell manager.
        mOnOfferAcceptedListener.onAdditionalProductSelection(mCrossSellSku);
        this.dismiss();
    }

    /**
     * Cancell the all the cross sell attempts by notifying the listener implemented by the target fragment of this dialog and then dismissing
     * the dialog.
     */
    protected void dismissDialogOnCancell() {
        // Once the state is saved the outcome is recorded instead, and onResume closes the dialog.
        if (isStateSaved()) {
            getArguments().putBoolean(ORDER_STATE, false);
            return;
        }
        mOnOfferAcceptedListener.onAdditionalProductCancelled();
        this.dismiss();
    }

    /**
     * Allow cancelling and dismissing
     */
    private void setupCrossSellListener() {
        // If the target does not implement the listener, the field stays null.
        if (getTargetFragment() instanceof BaseBuilderFragment.OnAdditionalProductSelectedListener) {
            mOnOfferAcceptedListener = (BaseBuilderFragment.OnAdditionalProductSelectedListener) getTargetFragment();
        }
    }

    /**
     * Sets up the ViewModel, loads the builder data and then the cross sell data.
     */
    protected void setupViewModel() {
        showProgress();
        // The ViewModel is scoped to the activity, so this gets the activity's existing instance
        // rather than a new one.
        mViewModel = ViewModelProviders.of(getActivity()).get(CardsBuilderViewModel.class);
        mDisposable.add(mViewModel
                .loadBuilderData()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableCompletableObserver() {
                    @Override
                    public void onComplete() {
                        // The manager needs the project and catalog, so it is built only after the
                        // builder data has loaded.
                        mCrossSellManager = new GiftsXSellManager(getActivity(), mViewModel.getProject(), mViewModel.getCatalog());
                        mCrossSellSku = mCrossSellManager.getCrossSellTargetSkuInfo();
                        loadData();
                    }

                    @Override
                    public void onError(Throwable e) {
                        dismissDialogOnCancell();
                    }
                }));
    }

    /**
     * Reports Analytics that the cross sell was shown, fills in the texts and the burst image, then creates the cross sell project.
     */
    protected void loadData() {
        // Null until the builder data has loaded.
        if (mCrossSellManager == null) {
            return;
        }
        reportCrossSellShown();
        mDialogTitle.setText(mCrossSellManager.getCrossSellOverlayTitle());
        mDialogSubject.setText(mCrossSellManager.getCrossSellItemDescription());
        // This may dismiss the dialog when there is no burst image address; the project is still
        // created afterward.
        setProductPriceBurstImage();
        createCrossSellProject();
    }

    /**
     * Creates the Cross Sell project asynchronously and then sets its photo well.
     */
    protected void createCrossSellProject() {
        showProgress();
        ImageObject imageObject = mCrossSellManager.lookupImageObjectByResolution();
        List<IBuilderPhoto> photos = new ArrayList<>();
        // The cross-sell project is built from this single photo.
        photos.add(BuilderUtils.getBuilderPhoto(imageObject));

        // Create a new Project and update the mCrossSellProject and load the photowell
        if (mCrossSellManager == null) {
            dismiss();
            return;
        }

        mDisposable.add(mCrossSellManager.createCrossSellProject(getContext(), photos)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribeWith(new DisposableSingleObserver<Project>() {
                            @Override
                            public void onSuccess(Project crossSellProject) {
                                mCrossSellProject = crossSellProject;
                                // The project's photo well is filled from the manager once the
                                // project exists.
                                mCrossSellProject.setPhotoWell(mCrossSellManager.getImageFromSurfaceOrPhotowell(2));
                                renderPanelSurface();
                            }

                            @Override
                            public void onError(Throwable e) {
                                dismissDialogOnCancell();
                            }
                        }));
    }


    /**
     * Shows the gift on the surface viewer.
     */
    protected void renderPanelSurface() {
        // Rendering waits for a pre-draw pass so the container is laid out first. The listener
        // removes itself, so the render runs once, and returning true lets that draw go ahead.
        ViewTreeObserver vto = mGiftPreviewContainer.getViewTreeObserver();
        vto.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {

            @Override
            public boolean onPreDraw() {
                // The progress bar stays up until renderSurfaceViewerComplete hides it.
                showProgress();
                ViewTreeObserver obs = mGiftPreviewContainer.getViewTreeObserver();
                obs.removeOnPreDrawListener(this);
                SurfaceViewer.SurfaceViewerEventsHandler surfaceViewerEventsHandler =
                        new SurfaceViewer.SurfaceViewerEventsHandler() {
                            // Any image or surface error cancels the whole cross-sell.
                            @Override
                            public void imageLoadError(String errorMessage, IBuilderPhoto photo) {
                                sLogger.error(errorMessage);
                                dismissDialogOnCancell();
                            }

                            @Override
                            public void remoteImageLoadError(int groupNumber, String spanId, String errorMessage, IBuilderPhoto photo) {
                                sLogger.error(errorMessage);
                                dismissDialogOnCancell();
                            }

                            @Override
                            public void renderSurfaceViewerComplete() {
                                mGiftsSurfaceView.setVisibility(View.VISIBLE);
                                hideProgress();
                            }

                            @Override
                            public void surfaceViewerError(String errorMessage, boolean isTerminateBuilder) {
                                sLogger.error(errorMessage + " is fatal: " + isTerminateBuilder);
                                dismissDialogOnCancell();
                            }
                        };
                // Only surface 0 of category 0 is rendered.
                if (hasValidCrossSellProject(0, 0)) {
                    Metadata orientation = CProjectUtil.findMetadataByName2(mCrossSellProject.getProjectMetadata(), "orientation");
                    mGiftsSurfaceView.setOrientation(orientation);
                    mGiftsSurfaceView.renderSurfaceViewer(getProjectSurface(0, 0), mCrossSellSku, mDisposable, surfaceViewerEventsHandler);
                }else{
                    dismissDialogOnCancell();
                }

                return true;
            }
        });

    }

    /**
     * Reports the add-to-cart selection. It returns without reporting when the manager, SKU or
     * source project is missing.
     */
    protected void reportCrossSellAddedToCart() {
        //report analytics, Only once since this only gets triggered on success.
        try {
            if (mCrossSellManager == null) {
                return;
            }
            Project srcProject = mCrossSellManager.getSourceProject();
            if (mCrossSellSku == null || srcProject == null) {
                return;
            }
            String srcSkuName = srcProject.getCommerceSku();
            // A fixed surface name is used for both analytics events.
            String srcSurfaceName = "photo-gifts";

            TrackingManager.getInstance().trackCrossSellSelected(getActivity(),
                    srcProject.getId(),
                    srcSkuName,
                    mCrossSellSku,
                    srcSurfaceName);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Reports that the offer was shown. It needs the same manager, SKU and source project as the
     * selection report.
     */
    protected void reportCrossSellShown() {
        try {
            if (mCrossSellManager == null) {
                return;
            }
            Project srcProject = mCrossSellManager.getSourceProject();
            if (mCrossSellSku == null || srcProject == null) {
                return;
            }
            String srcSkuName = srcProject.getCommerceSku();
            String srcSurfaceName = "photo-gifts";

            TrackingManager.getInstance().trackCrossSellShown(getActivity(),
                    srcProject.getId(),
                    srcSkuName,
                    mCrossSellSku,
                    srcSurfaceName);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Loads the price burst image of the cross sell item.
     *
     * If there is no image address, then dismissed the dialog
     */
    protected void setProductPriceBurstImage() {
        String imageUrl = mCrossSellManager.getBurstImageAddress();
        // A null or empty address cancels the offer.
        if (TextUtils.isEmpty(imageUrl)) {
            dismissDialogOnCancell();
        } else {
            PicassoWrapper.getInstance(getContext())
                    .load(imageUrl)
                    .placeholder(R.drawable.ic_branetec_placeholder_new)
                    .fit()
                    .centerCrop()
                    .into(mBurstImageView);
        }
    }

    /**
     * hides the progress bar and enable all the buttons.
     */
    private void hideProgress() {
        // The progress bar is null before initView has run.
        if (mProgressBar == null) {
            return;
        }
        // The visibility check makes hide a no-op when nothing is showing. One hide clears any
        // number of earlier shows.
        if (mProgressBar.getVisibility() == View.VISIBLE) {
            // done loading
            mProgressBar.setVisibility(View.GONE);
            mIncreaseCountButton.setEnabled(true);
            // Decrease comes back only when the quantity is above 1.
            mDecreaseCountButton.setEnabled(mItemQuantity > 1);
            mCancelItemButton.setEnabled(true);
            mAddToCartButton.setEnabled(true);
        }
    }

    /**
     * shows the progress bar and disables all the buttons while loading or while the cross sell project is being created and rendered.
     */
    protected void showProgress() {
        if (mProgressBar == null) {
            return;
        }
        // Only the first of several shows disables the buttons; later calls do nothing while the
        // bar is visible.
        if (mProgressBar.getVisibility() == View.GONE) {
            mIncreaseCountButton.setEnabled(false);
            mDecreaseCountButton.setEnabled(false);
            mCancelItemButton.setEnabled(false);
            mAddToCartButton.setEnabled(false);
            mProgressBar.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Verify that there is a valid cross sell project to show to the user.
     */
    private boolean hasValidCrossSellProject(int categoryIndex, int surfaceIndex) {
        // The size checks only prove that index 0 exists, which is the only index callers pass.
        if ((mCrossSellSku != null) && (mCrossSellProject != null) && (mCrossSellProject.getSurfaceCategories() != null)
            && (mCrossSellProject.getSurfaceCategories().size() > 0) && (mCrossSellProject.getSurfaceCategories().get(categoryIndex)
                .getSurfaces() != null)
            && (mCrossSellProject.getSurfaceCategories().get(categoryIndex).getSurfaces().size() > 0) && (mCrossSellProject.getSurfaceCategories()
                .get(categoryIndex)
                .getSurfaces()
                .get(surfaceIndex) != null)) { //specifying surface category 0 and surface 0
            return true;
        }
        return false;
    }

    /**
     * Retrieve the Surface of the CrossSellProject at the given indices
     * @param categoryIndex 0
     * @param surfaceIndex 0
     * @return the surface with the given index
     */
    private Surface getProjectSurface(int categoryIndex, int surfaceIndex) {
        // Callers must check hasValidCrossSellProject with the same indices first.
        return mCrossSellProject
                .getSurfaceCategories()
                .get(categoryIndex)
                .getSurfaces()
                .get(surfaceIndex);
    }
}
