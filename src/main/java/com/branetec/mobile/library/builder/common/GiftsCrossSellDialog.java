/*
 * Shows a gift cross-sell offer as a dialog, lets the user pick a quantity, and adds the offered
 * project to the cart or declines. Setup is a chain: onCreateDialog binds the views,
 * setupViewModel loads builder data, its completion creates the cross-sell manager and calls
 * loadData, which starts project creation, and the created project is drawn by renderPanelSurface.
 * Loading and cart work run on the io scheduler and report on the main thread, and each
 * subscription is kept in mDisposable until onDestroy. The outcome reaches the parent fragment
 * manager as a fragment result: a boolean, plus the SKU when the offer was accepted. An outcome
 * that arrives after the state is saved is parked in the arguments under ORDER_STATE and replayed
 * by onResume.
 */
package com.branetec.mobile.library.builder.common;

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
import androidx.lifecycle.ViewModelProvider;

import com.branetec.android.generated.v2.bean.SKUInfo;
import com.branetec.mobile.library.R;
import com.branetec.mobile.library.builder.cards.CardsBuilderViewModel;
import com.branetec.mobile.library.builder.gifts.GiftsSurfaceViewer2D;
import com.branetec.mobile.library.builder.ui.surfaceviewer.SurfaceViewer;
import com.branetec.mobile.library.builder.util.BuilderUtils;
import com.branetec.mobile.library.checkout.datamodel.project.ImageObject;
import com.branetec.mobile.library.checkout.datamodel.project.Metadata;
import com.branetec.mobile.library.checkout.datamodel.project.Project;
import com.branetec.mobile.library.checkout.datamodel.project.Surface;
import com.branetec.mobile.library.checkout.datamodel.project.SurfaceCategory;
import com.branetec.mobile.library.checkout.internal.biz.AddToCartHelper;
import com.branetec.mobile.library.checkout.internal.reporting.Analytics.TrackingManager;
import com.branetec.mobile.library.checkout.util.CProjectUtil;
import com.branetec.mobile.library.commons.Util.FontUtils;
import com.branetec.mobile.library.commons.imaging.PicassoWrapper;
import com.branetec.mobile.library.commons.logging.Logger;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.observers.DisposableCompletableObserver;
import io.reactivex.observers.DisposableSingleObserver;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

/**
 * For Gifts cross-sell
 */

public class GiftsCrossSellDialog extends DialogFragment implements View.OnClickListener, DialogInterface.OnKeyListener,
        DialogInterface.OnCancelListener {
    /**
     * Request key the outcome bundle is posted under; a parent listener must register for this
     * same key to receive it.
     */
    public static final String FRAGMENT_OFFER_ACCEPTED_KEY = "OFFER_ACCEPTED";

    /**
     * Boolean entry in the outcome bundle: true only after a successful add to cart, false for
     * every decline or failure.
     */
    public static final String FRAGMENT_OFFER_ACCEPTED_RESULTS_KEY = "RESULT";

    /**
     * Serializable entry with the offered SKU, put only into the success bundle.
     */
    public static final String FRAGMENT_OFFER_ACCEPTED_SKU_KEY = "SKU";
    /**
     * Argument key for an outcome recorded while the state was saved; onResume acts on its
     * presence, then clears it.
     */
    private static final String ORDER_STATE = "order_placed_flag";
    /**
     * Saved-state key for the chosen quantity, written in onSaveInstanceState and read back in
     * onCreate.
     */
    protected static final String SAVED_INSTANCE_STATE_QUANTITY_KEY = "quantity";
    private Button mAddToCartButton;
    protected TextView mBottomHintText;
    protected ImageButton mBurstImageView;
    private Button mCancelItemButton;
    /**
     * Null until builder data has loaded, which is why loadData and both report methods check it.
     */
    protected GiftsXSellManager mCrossSellManager;
    /**
     * Null until createCrossSellProject succeeds; hasValidCrossSellProject checks it before
     * anything renders.
     */
    protected Project mCrossSellProject;
    /**
     * Target SKU resolved by the manager right after it is built; it is sent with the success
     * result.
     */
    protected SKUInfo mCrossSellSku;
    private ImageView mDecreaseCountButton;
    protected TextView mDialogSubject;
    private TextView mDialogTitle;
    protected CompositeDisposable mDisposable;
    private RelativeLayout mGiftPreviewContainer;
    private GiftsSurfaceViewer2D mGiftsSurfaceView;
    private ImageView mIncreaseCountButton;
    /**
     * Starts at 1 or at the restored value; the decrease button is disabled at 1, so taps cannot
     * take it below 1.
     */
    private int mItemQuantity;
    private TextView mItemQuantityDisplay;
    protected View mMainView;
    /**
     * Resolved against the activity, so it is the same view model instance the activity's builder
     * uses.
     */
    protected ProductBuilderViewModel mViewModel;
    protected ProgressBar mProgressBar;
    /**
     * Set when the add-to-cart request starts. Its handlers close the dialog, so it is never
     * cleared; back does not decline while it is set.
     */
    private boolean mAddingToCart;

    /**
     * Sends the cross-sell project with the chosen quantity to the cart. On both success and
     * failure, the outcome is written to the arguments. Once the state is saved the dialog is not
     * dismissed here, and onResume closes it with the same result.
     */
    private void addToCart() {
        // Keeps every control disabled for the length of the request.
        showProgress();
        AddToCartHelper addToCartHelper = new AddToCartHelper();
        // The single runs on the io scheduler and reports on the main thread; holding it in
        // mDisposable lets onDestroy drop the callback.
        mDisposable.add(addToCartHelper.addToCart(getContext(), mCrossSellProject, mItemQuantity,
                mViewModel.loadAssetsAndSetMediaSource(mCrossSellProject))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribeWith(new DisposableSingleObserver<Project>() {
            @Override
            public void onError(Throwable ex) {
                Logger.e("failed to add Gifts X-Sell project to cart, reason: " + ex.getMessage());
                if (mCrossSellProject != null) {
                    Logger.e("failed to add Gifts X-Sell project to cart, project body: " + mCrossSellProject.toString());
                } else {
                    Logger.e("failed to add Gifts X-Sell project to cart, project is NULL: ");
                }
                final Bundle args = getArguments();
                if(args != null) {
                    // Written before the saved-state check, so onResume can replay the failure if
                    // the dialog cannot close now.
                    args.putBoolean(ORDER_STATE, false);
                }
                // dismiss() commits a fragment transaction, which throws once the state is saved,
                // so closing waits for onResume.
                if (!isStateSaved()) {
                    dismissDialogOnCancell();
                }
            }

            @Override
            public void onSuccess(Project addedProject) {
                final Bundle args = getArguments();
                if(args != null) {
                    // Recorded first, so a success that lands after the state is saved is replayed
                    // as a success by onResume.
                    args.putBoolean(ORDER_STATE, true);
                }
                // Analytics runs only on success, and its own exceptions are caught and logged
                // inside.
                reportCrossSellAddedToCart();
                if (!isStateSaved()) {
                    dismissDialogOnSuccess();
                }
            }
        }));
    }

    /**
     * Posts the accepted result with the SKU, then closes; it is reached from addToCart only when
     * the state is not saved, or from onResume.
     */
    private void dismissDialogOnSuccess() {
        Bundle bundle = new Bundle();
        bundle.putBoolean(FRAGMENT_OFFER_ACCEPTED_RESULTS_KEY, true);
        bundle.putSerializable(FRAGMENT_OFFER_ACCEPTED_SKU_KEY, mCrossSellSku);

        getParentFragmentManager().setFragmentResult(FRAGMENT_OFFER_ACCEPTED_KEY, bundle);
        dismiss();
    }

    /**
     * The first argument indexes the surface category list and the second the surfaces in that
     * category; renderPanelSurface calls it with 0, 0 only after hasValidCrossSellProject passed.
     */
    private Surface getProjectSurface(int srcIndex, int surfaceIndex) {
        Surface surface = null;
        SurfaceCategory surfaceCategory = mCrossSellProject.getSurfaceCategories().get(srcIndex);
        surface = surfaceCategory.getSurfaces().get(surfaceIndex);
        return surface;
    }

    /**
     * The || chain short-circuits, so each get() runs only after the checks before it succeeded;
     * with 0, 0 the size tests keep both get(0) calls in range.
     */
    private boolean hasValidCrossSellProject(int surfaceIndex, int srcIndex) {
        if (mCrossSellSku == null
                || mCrossSellProject == null
                || mCrossSellProject.getSurfaceCategories() == null
                || mCrossSellProject.getSurfaceCategories().size() <= 0
                || mCrossSellProject.getSurfaceCategories().get(surfaceIndex).getSurfaces() == null
                || mCrossSellProject.getSurfaceCategories().get(surfaceIndex).getSurfaces().size() <= 0
                || mCrossSellProject.getSurfaceCategories().get(surfaceIndex).getSurfaces().get(srcIndex) == null) {
            return false;
        }
        return true;
    }

    /**
     * Created without arguments; onCreateDialog supplies an empty bundle.
     */
    public static GiftsCrossSellDialog newInstance() {
        return new GiftsCrossSellDialog();
    }

    /**
     * Disables both action buttons so a second tap cannot start another add or decline.
     */
    private void onItemActionButtonClicked() {
        mAddToCartButton.setEnabled(false);
        mCancelItemButton.setEnabled(false);
    }

    /**
     * Builds the preview project from a one-element photo list made from the manager's chosen
     * image object.
     */
    protected void createCrossSellProject() {
        showProgress();
        ImageObject photo;
        photo = mCrossSellManager.lookupImageObjectByResolution();
        List<IBuilderPhoto> list = new ArrayList<>();
        list.add(BuilderUtils.getBuilderPhoto(photo));
        if (mCrossSellManager == null) {
            dismiss();
            return;
        }

        // Creation runs on the io scheduler and reports on the main thread; the disposable is held
        // for onDestroy.
        mDisposable.add(mCrossSellManager.createCrossSellProject(getContext(), list)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribeWith(new DisposableSingleObserver<Project>() {
            @Override
            public void onError(Throwable ex) {
                // Failing to create the project ends as a decline.
                dismissDialogOnCancell();
            }

            @Override
            public void onSuccess(Project crossSellProject) {
                mCrossSellProject = crossSellProject;
                // Replaces the photo well with the manager's image before the surface is rendered.
                mCrossSellProject.setPhotoWell(mCrossSellManager.getImageFromSurfaceOrPhotowell(2));
                renderPanelSurface();
            }
        }));
    }

    /**
     * Posts a negative result with no SKU, then closes. Every path that ends without adding to the
     * cart goes through here. Once the state is saved it records the outcome instead, and
     * onResume closes the dialog with it.
     */
    protected void dismissDialogOnCancell() {
        if (isStateSaved()) {
            getArguments().putBoolean(ORDER_STATE, false);
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putBoolean(FRAGMENT_OFFER_ACCEPTED_RESULTS_KEY, false);

        getParentFragmentManager().setFragmentResult(FRAGMENT_OFFER_ACCEPTED_KEY, bundle);
        dismiss();
    }

    /**
     * Acts only while the bar is visible, so repeated calls do nothing; decrease is re-enabled
     * only above 1, for example quantity 1 leaves it disabled.
     */
    protected void hideProgress() {
        if (mProgressBar != null && mProgressBar.getVisibility() == View.VISIBLE) {
            mProgressBar.setVisibility(View.GONE);
            mIncreaseCountButton.setEnabled(true);
            mDecreaseCountButton.setEnabled(mItemQuantity > 1);
            mCancelItemButton.setEnabled(true);
            mAddToCartButton.setEnabled(true);
        }
    }

    /**
     * Must run after mMainView is inflated and before any progress call, since showProgress and
     * hideProgress use these fields.
     */
    protected void initView() {
        mDialogTitle = (TextView) mMainView.findViewById(R.id.crossSellTitle);
        mDialogTitle.setTypeface(FontUtils.getCustomFontBold(getContext()));

        mDialogSubject = (TextView) mMainView.findViewById(R.id.crossSellDescription);
        mDialogSubject.setTypeface(FontUtils.getCustomFontRegular(getContext()));

        mItemQuantityDisplay = (TextView) mMainView.findViewById(R.id.qtyDisplay);
        mItemQuantityDisplay.setTypeface(FontUtils.getBranetecFont(getContext()));
        // Shows the restored quantity, for example 3 after a re-creation where 3 had been chosen.
        mItemQuantityDisplay.setText(String.valueOf(mItemQuantity));

        mIncreaseCountButton = (ImageView) mMainView.findViewById(R.id.qtyIncrease);
        mDecreaseCountButton = (ImageView) mMainView.findViewById(R.id.qtyDecrease);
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
        TextView qtyTxt = (TextView) mMainView.findViewById(R.id.qtyTxt);
        qtyTxt.setTypeface(FontUtils.getCustomFontRegular(getContext()));
    }

    /**
     * Runs once the manager exists: records the impression, fills the title and description, loads
     * the price burst, then starts project creation.
     */
    protected void loadData() {
        if (mCrossSellManager == null) return;
        reportCrossSellShown();

        mDialogTitle.setText(mCrossSellManager.getCrossSellOverlayTitle());
        mDialogSubject.setText(mCrossSellManager.getCrossSellItemDescription());
        setProductPriceBurstImage();

        createCrossSellProject();
    }

    /**
     * A cancel from the dialog itself posts the decline before the base class handles it.
     */
    @Override
    public void onCancel(DialogInterface dialog) {
        dismissDialogOnCancell();
        super.onCancel(dialog);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.qtyIncrease) {
            // The code sets no upper limit; any increase leaves at least 2, so decrease is
            // re-enabled.
            mItemQuantity++;

            mDecreaseCountButton.setEnabled(true);
            mItemQuantityDisplay.setText(mItemQuantity + "");
        } else if (v.getId() == R.id.qtyDecrease) {
            // Decrease is only enabled above 1, so from 2 this goes to 1 and disables it again.
            mItemQuantity--;
            mItemQuantityDisplay.setText(mItemQuantity + "");
            if (mItemQuantity == 1) {
                mDecreaseCountButton.setEnabled(false);
            }
        } else if (v.getId() == R.id.addItemToCart) {
            onItemActionButtonClicked();
            // Stops the dialog from being cancelled while the request runs; mAddingToCart makes
            // onKey ignore back too.
            setCancelable(false);
            mAddingToCart = true;
            addToCart();
        } else if (v.getId() == R.id.cancelAddToCart) {
            // Both buttons go disabled before the decline closes the dialog.
            onItemActionButtonClicked();
            dismissDialogOnCancell();
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mDisposable = new CompositeDisposable();
        // Quantity comes from the saved state when present, otherwise it defaults to 1.
        mItemQuantity = savedInstanceState != null &&  savedInstanceState.containsKey(SAVED_INSTANCE_STATE_QUANTITY_KEY) ?
                savedInstanceState.getInt(SAVED_INSTANCE_STATE_QUANTITY_KEY) :
                1;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        LayoutInflater layoutInflater = getActivity().getLayoutInflater();
        // The decor root is passed only to resolve layout parameters; attach is false because
        // AlertDialog takes the view.
        mMainView = layoutInflater.inflate(R.layout.cross_sell_overlay, (ViewGroup) getActivity().getWindow().getDecorView().getRootView(), false);
        // Arguments become an empty bundle, and on re-creation keep the restored ones, which may
        // hold an add-to-cart outcome for onResume. This keeps getArguments() non-null for
        // onResume and the add-to-cart handlers.
        if (savedInstanceState == null || getArguments() == null) {
            setArguments(new Bundle());
        }
        initView();
        setupViewModel();

        Dialog crossSellDialog = new AlertDialog.Builder(getActivity()).setView(mMainView).create();

        crossSellDialog.setOnCancelListener(this);
        crossSellDialog.setOnKeyListener(this);
        // Outside touches do not close the dialog; back reaches onKey, which decides what it does.
        setCancelable(false);
        return crossSellDialog;
    }

    @Override
    public void onDestroy() {
        // Disposes every pending load, render and cart request, so none of their callbacks run on
        // a destroyed fragment.
        mDisposable.clear();
        super.onDestroy();
    }

    /**
     * Consumes back so the default handling does not run. Back declines the offer, except while
     * the add-to-cart request runs. Other keys pass through.
     */
    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (!mAddingToCart) {
                dismissDialogOnCancell();
            }
            // Back is consumed on both branches, so the default handling never runs.
            return true;
        }
        return false;
    }

    @Override
    public void onResume() {
        super.onResume();
        // An add-to-cart result recorded while the dialog was in the background closes it now
        final Bundle args = getArguments();
        // containsKey tells a missing outcome apart from a recorded false one.
        if(args != null && args.containsKey(ORDER_STATE)) {
            if(args.getBoolean(ORDER_STATE)) {
                dismissDialogOnSuccess();
            } else {
                dismissDialogOnCancell();
            }
            // Clearing stops the same outcome from being replayed on a later resume.
            args.clear();
        }
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        // Only the quantity is saved; the manager and project are rebuilt, because onCreateDialog
        // calls setupViewModel again.
        outState.putInt(SAVED_INSTANCE_STATE_QUANTITY_KEY, mItemQuantity);
        super.onSaveInstanceState(outState);
    }

    /**
     * Defers rendering to the container's next pre-draw, when it has been laid out and sized.
     */
    protected void renderPanelSurface() {
        mGiftPreviewContainer.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                showProgress();

                // Removed at once so the listener fires only once; left in place it would render
                // again on every frame.
                mGiftPreviewContainer.getViewTreeObserver().removeOnPreDrawListener(this);
                // Only the first surface of the first category is previewed, and a project without
                // it is declined.
                if (hasValidCrossSellProject(0, 0)) {
                    Metadata mOrientation = CProjectUtil.findMetadataByName2(mCrossSellProject.getProjectMetadata(), "orientation");
                    mGiftsSurfaceView.setOrientation(mOrientation);
                    // The viewer reports completion or errors through this handler; every error
                    // path declines the offer.
                    mGiftsSurfaceView.renderSurfaceViewer(getProjectSurface(0, 0), mCrossSellSku,
                            mDisposable, new SurfaceViewer.SurfaceViewerEventsHandler() {
                @Override
                public void imageLoadError(String errorMsg, IBuilderPhoto photo) {
                    Logger.e(errorMsg);
                    dismissDialogOnCancell();
                }

                @Override
                public void remoteImageLoadError(int errorCode, String sourceType, String errorMsg, IBuilderPhoto photo) {
                    Logger.e(errorMsg);
                    dismissDialogOnCancell();
                }

                @Override
                public void renderSurfaceViewerComplete() {
                    // The preview is shown only after rendering finished.
                    mGiftsSurfaceView.setVisibility(View.VISIBLE);
                    // Completion is the step that re-enables the quantity and action controls.
                    hideProgress();
                }

                @Override
                public void surfaceViewerError(InvalidProjectDataException e, boolean isFatal) {
                    Logger.e(e.getErrorAdditionalInfo() + " is fatal: " + isFatal);
                    dismissDialogOnCancell();
                }
            });
                } else {
                    dismissDialogOnCancell();
                }
                // Returning true lets the current frame draw.
                return true;
            }
        });
    }

    /**
     * Sends the source project's id and SKU with the offered SKU under the "photo-gifts" category;
     * it skips when the manager, SKU or source project is missing, and logs any exception.
     */
    protected void reportCrossSellAddedToCart() {
        try {
            if (mCrossSellManager == null) return;
            Project project = mCrossSellManager.getSourceProject();
            if (mCrossSellSku == null || project == null) return;
            String sku = project.getCommerceSku();
            TrackingManager.getInstance().trackCrossSellSelected(getActivity(), project.getId(),
                    sku, mCrossSellSku, "photo-gifts");
        } catch (Exception ex) {
            Logger.e(ex);
        }
    }

    /**
     * Same inputs and guards as the add-to-cart report, but records that the offer was shown;
     * loadData calls it on each load.
     */
    protected void reportCrossSellShown() {
        try {
            if (mCrossSellManager == null) return;
            Project project = mCrossSellManager.getSourceProject();
            if (mCrossSellSku == null || project == null) return;
            String sku = project.getCommerceSku();
            TrackingManager.getInstance().trackCrossSellShown(getActivity(), project.getId(),
                    sku, mCrossSellSku, "photo-gifts");
        } catch (Exception ex) {
            Logger.e(ex);
        }
    }

    /**
     * A null or empty burst address declines the offer; otherwise the image loads with a
     * placeholder, scaled to fill the button and cropped.
     */
    protected void setProductPriceBurstImage() {
        String address = mCrossSellManager.getBurstImageAddress();
        if(TextUtils.isEmpty(address)) {
            dismissDialogOnCancell();
        } else {
            PicassoWrapper.getInstance(getContext())
                    .load(address)
                    .placeholder(com.branetec.mobile.library.R.drawable.ic_branetec_placeholder_new)
                    .fit()
                    .centerCrop()
                    .into(mBurstImageView);
        }
    }

    /**
     * Once builder data loads, the manager is built from the view model's project and catalog, the
     * target SKU is resolved, and loadData continues; a load error declines.
     */
    protected void setupViewModel() {
        showProgress();
        mViewModel = new ViewModelProvider(requireActivity()).get(CardsBuilderViewModel.class);
        mDisposable.add(mViewModel
                .loadBuilderData()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableCompletableObserver() {
                    @Override
                    public void onComplete() {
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
     * Acts only while the bar is gone, disabling all four controls before it is shown, so a second
     * call does nothing.
     */
    protected void showProgress() {
        if (mProgressBar != null && mProgressBar.getVisibility() == View.GONE) {
            mIncreaseCountButton.setEnabled(false);
            mDecreaseCountButton.setEnabled(false);
            mCancelItemButton.setEnabled(false);
            mAddToCartButton.setEnabled(false);
            mProgressBar.setVisibility(View.VISIBLE);

        }
    }
}
