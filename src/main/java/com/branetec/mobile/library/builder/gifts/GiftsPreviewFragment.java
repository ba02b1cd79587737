/*
 * Shows a rendered preview of a gift product and sends the user on to editing or ordering.
 * onViewCreated starts the view model's data load off the main thread. Once loading and any
 * pending downloads finish, onDataLoad builds a SurfaceViewer asynchronously, adds it to the
 * container and calls renderSurface, which waits for the container's next pre-draw before asking
 * the viewer to render the first surface of the first surface category. The viewer answers through
 * the SurfaceViewerEventsHandler callbacks, which hide progress, re-enable add-to-cart and toggle
 * the low-resolution icon. Ordering either shows an upsell screen first or goes straight to
 * preparing the project and adding it to the cart.
 */
package com.branetec.mobile.library.builder.gifts;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.lifecycle.Observer;

import com.branetec.android.generated.v2.bean.SKUInfo;
import com.branetec.mobile.library.R;
import com.branetec.mobile.library.builder.common.BaseBuilderFragment;
import com.branetec.mobile.library.builder.common.BaseUpsellTakeoverFragment;
import com.branetec.mobile.library.builder.common.GiftsUpsellTakeoverFragment;
import com.branetec.mobile.library.builder.common.IBuilderPhoto;
import com.branetec.mobile.library.builder.common.InvalidProjectDataException;
import com.branetec.mobile.library.builder.ui.custom.DarkInfoBubbleButton;
import com.branetec.mobile.library.builder.ui.custom.InfoBubbleButton;
import com.branetec.mobile.library.builder.ui.info.GiftsInfoBubbleLayout;
import com.branetec.mobile.library.builder.ui.info.GiftsPreviewInfoBubbleLayout;
import com.branetec.mobile.library.builder.ui.surfaceviewer.SurfaceViewer;
import com.branetec.mobile.library.builder.ui.surfaceviewer.SurfaceViewerFactory;
import com.branetec.mobile.library.builder.util.BuilderUtils;
import com.branetec.mobile.library.builder.util.GiftsBuilderUtils;
import com.branetec.mobile.library.builder.util.ProjectUtil;
import com.branetec.mobile.library.checkout.datamodel.project.Metadata;
import com.branetec.mobile.library.checkout.internal.biz.AddToCartHelper;
import com.branetec.mobile.library.checkout.internal.biz.CSKUManager;
import com.branetec.mobile.library.checkout.internal.reporting.Analytics.TrackingManager;
import com.branetec.mobile.library.checkout.util.CProjectUtil;
import com.branetec.mobile.library.commons.Util.ApplicationMetadata;
import com.branetec.mobile.library.commons.Util.FontUtils;
import com.branetec.mobile.library.commons.logging.Logger;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.observers.DisposableCompletableObserver;
import io.reactivex.observers.DisposableSingleObserver;
import io.reactivex.schedulers.Schedulers;

import org.jetbrains.annotations.NotNull;

/**
 * Implements both the upsell selection callbacks and the surface viewer callbacks, so this
 * fragment is passed as the listener to the upsell manager in showUpsell and to the viewer in
 * renderGiftsViewer.
 */
public class GiftsPreviewFragment extends BaseBuilderFragment<GiftsBuilderViewModel> implements BaseBuilderFragment.OnAdditionalUpsellProductSelectedListener, SurfaceViewer.SurfaceViewerEventsHandler {

    /**
     * Null until the asynchronous creation in onDataLoad succeeds; renderGiftsViewer dereferences
     * it without a check, so it must only be reached after that success.
     */
    protected SurfaceViewer mSurfaceViewer;
    protected RelativeLayout mGiftSurfaceViewerContainer;
    protected ConstraintLayout mEditButton;
    private ImageView mLowResIcon;
    private DarkInfoBubbleButton mInfoButton;
    /**
     * Disabled while a render is pending and re-enabled in renderSurfaceViewerComplete; made
     * unclickable while an order is being placed and clickable again on failure or when an upsell
     * is cancelled.
     */
    private Button mAddToCardBtn;

    @Override
    protected String getAnalyticsReportScreenCategory() { return "builder"; }

    @Override
    protected String getAnalyticsReportScreenCategoryValue() { return "photo-gifts"; }

    @Override
    protected String getUpsellEnablement(ApplicationMetadata metadata) {
        return metadata.getGiftsUpsell();
    }

    @Override
    protected Class<GiftsBuilderViewModel> getViewModel() {
        return GiftsBuilderViewModel.class;
    }

    @Override
    protected BaseUpsellTakeoverFragment getTakeoverFragment() {
        // The takeover gets this fragment as its finish listener every time it is fetched, before
        // showUpsell hands it to the upsell manager.
        BaseUpsellTakeoverFragment upsellTakeoverFragment = GiftsUpsellTakeoverFragment.getInstance();
        upsellTakeoverFragment.setUpsellFinishedListener(this);

        return upsellTakeoverFragment;
    }

    @Override
    public void onCreateOptionsMenu(@NotNull Menu mMenu, @NotNull MenuInflater inflater) {
        super.onCreateOptionsMenu(mMenu, inflater);

        // Keeps the first menu handed in, so later calls inflate into that stored menu rather than
        // the new one.
        if (this.mMenu == null) {
            this.mMenu = mMenu;
        }

        inflater.inflate(R.menu.builder_main, this.mMenu);
        updateMenu();
    }

    /**
     * Called both when the options menu is created and after data load, as either may come first;
     * the null checks cover a missing parent activity or button. In edit mode it shows the close
     * button and relabels add-to-cart as done, and the label is never reset here.
     */
    private void updateMenu() {
        if (mParentActivity != null) {
            mParentActivity.updateTitle(CSKUManager.getSkuTitle(mViewModel.getSku()));
            mParentActivity.showCloseButton(mBuilderState == BuilderUtils.BuilderState.EDIT_MODE);
        }

        if (mAddToCardBtn != null && mBuilderState == BuilderUtils.BuilderState.EDIT_MODE) {
            mAddToCardBtn.setText(R.string.sfb_done_btn_title);
        }
    }

    /**
     * Writes the orientation metadata only when it is absent or has no value, so an orientation
     * already stored in the project is kept; the initial value is derived from the SKU and project
     * and stored with the "Fulfillment" argument.
     */
    private void checkOrientationMetadataFlag() {
        Metadata orientationMetadata = CProjectUtil.findMetadataByName2(mViewModel.getProject().getProjectMetadata(), "orientation");

        if (orientationMetadata == null || orientationMetadata.getValue() == null) {
            CProjectUtil.setMetadataInProject("orientation", GiftsBuilderUtils.getInitialOrientationForGiftProject(mViewModel.getSku(), mViewModel.getProject()), "Fulfillment", mViewModel.getProject());
        }
    }

    @Override
    public View onCreateView(@NotNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_gifts_preview, container, false);
    }

    @Override
    public void onViewCreated(@NotNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Logger.d("onViewCreated");

        mGiftSurfaceViewerContainer = view.findViewById(R.id.gift_surface_viewer_container);
        mLowResIcon = view.findViewById(R.id.gifts_preview_low_res_icon);
        mInfoButton = view.findViewById(R.id.gifts_preview_info_btn);
        mEditButton = view.findViewById(R.id.gifts_preview_edit_button);
        mOrderBtn = view.findViewById(R.id.sfb_actionbarItemOrder);
        mAddToCardBtn = view.findViewById(R.id.gifts_preview_add_to_cart_btn);
        mSaveProjectButton = view.findViewById(R.id.save_project_btn);

        // Progress stays visible until both loading and downloads finish, or until loading fails.
        showProgress(true);

        // Loading runs on the io scheduler and results arrive on the main thread because the
        // callbacks touch views; the subscription is tracked in mDisposables with the fragment's
        // other subscriptions.
        mDisposables.add(mViewModel.loadBuilderData()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableCompletableObserver() {
                    @Override
                    public void onComplete() {
                        // Completion of loadBuilderData does not mean downloads are done: if the
                        // flag is already true the preview is set up at once, otherwise an
                        // observer waits for it.
                        if (mViewModel.getFinishedDownloading().getValue()) {
                            onDataLoad();
                            setupBuilderUploadManagerEvent();
                            showProgress(false);
                        } else {
                            // Bound to the view lifecycle owner; false values are ignored and the
                            // observer removes itself on the first true value, so onDataLoad and
                            // the upload handler are set up once per wait.
                            mViewModel.getFinishedDownloading().observe(getViewLifecycleOwner(), new Observer<Boolean>() {
                                @Override
                                public void onChanged(Boolean done) {
                                    if (done) {
                                        onDataLoad();
                                        setupBuilderUploadManagerEvent();
                                        mViewModel.getFinishedDownloading().removeObserver(this);
                                        showProgress(false);
                                    }
                                }
                            });
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // On a load failure progress is hidden and the error is reported with the
                        // generic message as the user-facing text.
                        showProgress(false);
                        reportError(e.getMessage(), getString(R.string.sfb_error_dialog_generic_msg), e, true);
                    }
                }));

        // Runs right after subscribing, so the screen is locked to portrait before loading has
        // finished.
        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    /**
     * Viewer creation is asynchronous, so the setup calls below run before mSurfaceViewer exists.
     * Because the caller hides progress right after this returns, the spinner seen afterwards
     * comes from renderSurface(true) in the success callback. Subclasses extend this after the
     * base setup.
     */
    protected void onDataLoad() {
        SurfaceViewerFactory surfaceViewerFactory = new SurfaceViewerFactory(getContext());
        // Set the builder state from the view model
        mBuilderState = mViewModel.getBuilderState();
        mBuilderLaunchedFrom = mViewModel.getBuilderLaunchedFrom();

        mDisposables.add(surfaceViewerFactory.createSurfaceViewer(mViewModel.getProject(), mViewModel.getSku(), true)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableSingleObserver<SurfaceViewer>() {
                    @Override
                    public void onError(Throwable e) {
                        // A creation failure is only logged; the container stays empty and no
                        // render starts.
                        Logger.e(e);
                    }

                    @Override
                    public void onSuccess(SurfaceViewer s) {
                        mSurfaceViewer = s;

                        // Registering the viewer as a lifecycle observer lets it follow the
                        // fragment's lifecycle events.
                        getLifecycle().addObserver(mSurfaceViewer);

                        s.setLayoutParams(new RelativeLayout.LayoutParams(
                                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                        mGiftSurfaceViewerContainer.addView(s);

                        // Shows progress again and disables add-to-cart until the viewer reports
                        // completion.
                        renderSurface(true);
                    }
                }));

        setupOrderButton();
        setupEditButton();
        setupInfoButton();
        setupSurfaceViewer();
        updateMenu();
        checkOrientationMetadataFlag();
        // Tracks the preview launch once per data load, after the UI setup above.
        TrackingManager.getInstance().trackLaunchPreview(getContext(), mViewModel.getSku());
    }

    private void setupBuilderUploadManagerEvent() {
        // Once the viewer exists, each upload manager event re-renders the surface and shows
        // progress again.
        mViewModel.getBuilderUploadManager().setBuilderUploadManagerEventsHandler(() -> {
            if (mSurfaceViewer != null) renderSurface(true);
        });
    }

    protected void setupInfoButton() {
        GiftsInfoBubbleLayout infoBubbleLayout = new GiftsPreviewInfoBubbleLayout(getContext());
        // The bubble content depends on the SKU and on whether the product is non-personalizable;
        // the layout is attached before the button is made visible.
        infoBubbleLayout.inflateInfoBubbleLayout(mViewModel.getSku(), true, mViewModel.isNonPersonalizationProduct());
        InfoBubbleButton.InfoButtonParameters infoButtonParameters = mInfoButton.new InfoButtonParameters(infoBubbleLayout,
                Gravity.START | Gravity.TOP, 50, -50, true);
        mInfoButton.setInfoBubbleLayout(infoButtonParameters);

        mInfoButton.setVisibility(View.VISIBLE);
    }

    /**
     * Products flagged non-personalization hide the edit button and get no click handler;
     * setupSurfaceViewer applies the same rule to taps on the preview itself.
     */
    private void setupEditButton() {
        if (mViewModel.isNonPersonalizationProduct()) {
            mEditButton.setVisibility(View.GONE);
        } else {
            mEditButton.setOnClickListener(v -> editOnClick());
        }
    }

    private void setupSurfaceViewer() {
        if (!mViewModel.isNonPersonalizationProduct()) {
            mGiftSurfaceViewerContainer.setOnClickListener(v -> editOnClick());
        }
    }

    private void setupOrderButton() {
        // Sets the bold custom font, then lets the base class attach the order click handling.
        mAddToCardBtn.setTypeface(FontUtils.getCustomFontBold(getContext()));
        setOrderButtonOnClickListener(mAddToCardBtn);
    }

    @Override
    protected boolean isSaveSupported() {
        // Saving is never offered for non-personalizable products, whatever the base class
        // decides.
        if (mViewModel.isNonPersonalizationProduct()) {
            return false;
        }
        return super.isSaveSupported();
    }

    @Override
    protected void prepareProjectForSave() {
        super.prepareProjectForSave();
        // Inactive layers are stripped after the base preparation, so the project saved or added
        // to the cart in continueToInitiateOrder carries only active layers.
        AddToCartHelper.removeInactiveLayers(mViewModel.getProject());
    }

    @Override
    protected void initiateOrder() {
        super.initiateOrder();

        // With an upsell available the user sees the upsell screen first; choosing a product goes
        // to saveOriginalProjectAndInitiateOrder, and cancelling makes the button clickable again.
        if (mUpsellAvailable) {
            showUpsell();
        } else {
            continueToInitiateOrder();
        }
    }

    @Override
    protected void continueToInitiateOrder() {
        // The button is made unclickable before any work, so repeated taps cannot start a second
        // order; on an exception both the button and progress are restored, on success they are
        // left as they are.
        mAddToCardBtn.setClickable(false);
        showProgress(true);

        try {
            prepareProjectForSave();
            addOrSaveToCart();
        } catch (Exception e) {
            reportError(e.getMessage(), getContext().getString(R.string.sfb_error_dialog_generic_msg), e, false);
            showProgress(false);
            mAddToCardBtn.setClickable(true);
        }
    }

    @Override
    protected void showUpsell() {
        // Passes this fragment so a selected extra product reaches
        // onAdditionalUpsellProductSelection.
        mUpsellManager.showUpsellScreen(getActivity(), getTakeoverFragment(), getUpsellDialogFragment(), mViewModel.getSku(), this);
    }

    @Override
    public void onAdditionalUpsellProductSelection(SKUInfo selectedUpsellProduct) {
        saveOriginalProjectAndInitiateOrder(selectedUpsellProduct);
    }

    @Override
    public void onAdditionalUpsellProductCancelled() {
        mAddToCardBtn.setClickable(true);
    }

    @Override
    public boolean onBackPressed() {
        // Back is always consumed. While in progress nothing happens; otherwise non-personalizable
        // products cancel the builder, and others pop the back stack when it holds more than one
        // entry or cancel when it holds one or none.
        if (!mInProgress) {
            if (mViewModel.isNonPersonalizationProduct()) {
                onProductBuilderCancelled();
            } else if (getActivity().getSupportFragmentManager().getBackStackEntryCount() > 1) {
                getActivity().getSupportFragmentManager().popBackStack();
            } else {
                onProductBuilderCancelled();
            }
        }
        return true;
    }

    /**
     * With more than one back stack entry it returns to the previous entry; otherwise it asks the
     * host to launch the product builder, and the cast requires the host to be a
     * GiftsBuilderActivity.
     */
    private void editOnClick() {
        if (getActivity().getSupportFragmentManager().getBackStackEntryCount() > 1) {
            getActivity().getSupportFragmentManager().popBackStack();
        } else {
            ((GiftsBuilderActivity) getActivity()).launchProductBuilderFragment();
        }
    }

    @Override
    public void surfaceViewerError(InvalidProjectDataException ex, boolean fatalError) {
        showProgress(false);
        handleError(ex, fatalError);
    }

    @Override
    public void renderSurfaceViewerComplete() {
        mGiftSurfaceViewerContainer.setVisibility(View.VISIBLE);
        showProgress(false);
        mAddToCardBtn.setEnabled(true);

        if (ProjectUtil.hasLowResImages(mViewModel.getProject(), mViewModel.getSku()) == true) {
            mLowResIcon.setVisibility(View.VISIBLE);
        } else {
            mLowResIcon.setVisibility(View.GONE);
        }
    }

    @Override
    public void imageLoadError(String message, IBuilderPhoto builderPhoto) {
        mGiftSurfaceViewerContainer.setVisibility(View.VISIBLE);

        handleImageLoadError(builderPhoto);
    }

    @Override
    public void remoteImageLoadError(int error, String sourceType, final String errorMsg, IBuilderPhoto builderPhoto) {
        mGiftSurfaceViewerContainer.setVisibility(View.VISIBLE);

        handleRemoteImageLoadError(error);
    }

    /**
     * Disables add-to-cart, then defers the render to the container's next pre-draw so the
     * container has gone through layout before the viewer draws into it.
     */
    protected void renderSurface(boolean showSurfaceProgress) {
        if (showSurfaceProgress) {
            showProgress(true);
        }

        mAddToCardBtn.setEnabled(false);

        mGiftSurfaceViewerContainer.getViewTreeObserver().addOnPreDrawListener(
                new ViewTreeObserver.OnPreDrawListener() {
                    @Override
                    public boolean onPreDraw() {
                        // Remove this observer, so the callback only fires on the first pre-draw.
                        mGiftSurfaceViewerContainer.getViewTreeObserver().removeOnPreDrawListener(this);
                        // Renders only when the SKU and a first surface of the first category
                        // exist. Otherwise the listener is already removed and nothing renders,
                        // leaving progress visible and the button disabled until another
                        // renderSurface call.
                        if ((null != mViewModel.getSku()) &&
                                (null != mViewModel.getProject()) &&
                                (null != mViewModel.getProject().getSurfaceCategories()) &&
                                (mViewModel.getProject().getSurfaceCategories().size() > 0) &&
                                (null != mViewModel.getProject().getSurfaceCategories().get(0).getSurfaces()) &&
                                (mViewModel.getProject().getSurfaceCategories().get(0).getSurfaces().size() > 0) &&
                                (null != mViewModel.getProject().getSurfaceCategories().get(0).getSurfaces().get(0))) {
                            renderGiftsViewer();
                        }
                        // Returning true lets the current frame draw.
                        return true;
                    }
                }
        );
    }

    private void renderGiftsViewer() {
        // Only the first surface of the first category is rendered; the viewer gets this fragment
        // as its event handler and shares the fragment's mDisposables.
        mSurfaceViewer.renderSurfaceViewer(mViewModel.getProject().getSurfaceCategories().get(0).getSurfaces().get(0),
                mViewModel.getSku(), mDisposables, this);
    }

    @Override
    protected void reportUpsellSelected(SKUInfo selectedProductSku, SKUInfo originalSku, int managedUpsellCount, final String selectionActionName) {
        super.reportUpsellSelected(selectedProductSku, originalSku, managedUpsellCount, selectionActionName);
    }
}
