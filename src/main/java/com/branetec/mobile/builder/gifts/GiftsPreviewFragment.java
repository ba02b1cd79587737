/*
 * Shows a finished gift project as a rendered preview and leads the user either back into editing
 * or on to ordering. Once the activity exists, onActivityCreated loads builder data. When both
 * that load and the finished-downloading flag are done, onDataLoad creates a SurfaceViewer, adds
 * it to the container and wires the order, edit and info buttons. renderSurface waits for the
 * container's next pre-draw pass before asking the viewer to draw, and the viewer reports back
 * through the SurfaceViewerEventsHandler callbacks, which hide progress and re-enable add-to-cart.
 * Ordering goes through initiateOrder, then either the upsell screen or continueToInitiateOrder.
 */
package com.branetec.mobile.builder.gifts;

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
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.Observer;

import com.heapanalytics.android.internal.HeapInternal;
import com.branetec.android.generated.v2.bean.SKUInfo;
import com.branetec.mobile.R;
import com.branetec.mobile.builder.common.BaseBuilderFragment;
import com.branetec.mobile.builder.common.BaseUpsellTakeoverFragment;
import com.branetec.mobile.builder.common.GiftsUpsellTakeoverFragment;
import com.branetec.mobile.builder.common.IBuilderPhoto;
import com.branetec.mobile.builder.ui.custom.DarkInfoBubbleButton;
import com.branetec.mobile.builder.ui.custom.InfoBubbleButton;
import com.branetec.mobile.builder.ui.info.GiftsInfoBubbleLayout;
import com.branetec.mobile.builder.ui.info.GiftsPreviewInfoBubbleLayout;
import com.branetec.mobile.builder.ui.surfaceviewer.SurfaceViewer;
import com.branetec.mobile.builder.ui.surfaceviewer.SurfaceViewerFactory;
import com.branetec.mobile.builder.util.BuilderUtils;
import com.branetec.mobile.builder.util.GiftsBuilderUtils;
import com.branetec.mobile.builder.util.ProjectUtil;
import com.branetec.mobile.checkout.datamodel.project.Metadata;
import com.branetec.mobile.checkout.internal.biz.AddToCartHelper;
import com.branetec.mobile.checkout.internal.biz.CSKUManager;
import com.branetec.mobile.checkout.internal.reporting.Analytics.TrackingManager;
import com.branetec.mobile.checkout.util.CLogger;
import com.branetec.mobile.checkout.util.CProjectUtil;
import com.branetec.mobile.commons.Util.ApplicationMetadata;
import com.branetec.mobile.commons.Util.FontUtils;

import f.a.d1.b_2;
import f.a.s0.d.a_2;
import f.a.z0.c_2;
import f.a.z0.f_2;

import h.c.a.g_2;

/**
 * The fragment is its own listener for upsell outcomes and for surface viewer events, so the same
 * instance is handed to the upsell manager and to renderSurfaceViewer.
 */
public class GiftsPreviewFragment extends BaseBuilderFragment<GiftsBuilderViewModel> implements BaseBuilderFragment.OnAdditionalProductSelectedListener, SurfaceViewer.SurfaceViewerEventsHandler
{
    public static final String TAG = GiftsPreviewFragment.class.getName();
    private static final CLogger sLogger = CLogger.getInstance(TAG);
    /**
     * Hosts the SurfaceViewer added in onDataLoad, doubles as a tap target for editing, and is the
     * view whose pre-draw pass starts each render.
     */
    protected RelativeLayout mGiftSurfaceViewerContainer;
    /**
     * Null until createSurfaceViewer succeeds; the upload event handler checks for null before
     * re-rendering.
     */
    protected SurfaceViewer mSurfaceViewer;
    private ImageView mLowResIcon;
    protected ConstraintLayout mEditButton;
    private DarkInfoBubbleButton mInfoButton;
    /**
     * Disabled while a render runs and re-enabled in renderSurfaceViewerComplete; made
     * non-clickable during order submission and made clickable again on failure or when the upsell
     * is cancelled.
     */
    private Button mAddToCardBtn;

    @Override
    public View onCreateView(@g_2 LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        return inflater.inflate(R.layout.fragment_gifts_preview, container, false);
    }

    /**
     * The action bar gets the SKU title plus whether the builder is in edit mode, and in edit mode
     * the add-to-cart button is relabelled with the done title. It runs both from menu creation
     * and after data loads, because mBuilderState is only copied from the view model in
     * onDataLoad.
     */
    private void updateMenu()
    {
        if (mParentActivity != null)
        {
            mParentActivity.updateActionbar(CSKUManager.getSkuTitle(mViewModel.getSku()), mBuilderState == BuilderUtils.BuilderState.EDIT_MODE);
        }
        if(mAddToCardBtn != null && mBuilderState == BuilderUtils.BuilderState.EDIT_MODE) HeapInternal.suppress_android_widget_TextView_setText(mAddToCardBtn, R.string.sfb_done_btn_title);
    }

    @Override
    public void onCreateOptionsMenu(@g_2 Menu menu, @g_2 MenuInflater inflater)
    {
        super.onCreateOptionsMenu(menu, inflater);
        // Only the first menu received is stored; later calls inflate into that stored menu, not
        // the one passed in.
        if (mMenu == null)
        {
            mMenu = menu;
        }
        inflater.inflate(R.menu.builder_main, mMenu);
        updateMenu();
    }

    @Override
    protected String getAnalyticsReportScreenCategory()
    {
        return "builder";
    }

    @Override
    protected String getAnalyticsReportScreenCategoryValue()
    {
        return "photo-gifts";
    }

    @Override
    public void onViewCreated(@g_2 View view, @Nullable Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);

        sLogger.debug("onViewCreated");
        mGiftSurfaceViewerContainer = (RelativeLayout) view.findViewById(R.id.gift_surface_viewer_container);

        mLowResIcon = (ImageView) view.findViewById(R.id.gifts_preview_low_res_icon);
        mInfoButton = (DarkInfoBubbleButton) view.findViewById(R.id.gifts_preview_info_btn);
        mEditButton = (ConstraintLayout) view.findViewById(R.id.gifts_preview_edit_button);
        // mOrderBtn and mSaveProjectButton are inherited fields, bound here alongside this
        // fragment's own views; later setup methods assume all these lookups succeeded.
        mOrderBtn = (Button) view.findViewById(R.id.sfb_actionbarItemOrder);
        mAddToCardBtn = (Button) view.findViewById(R.id.gifts_preview_add_to_cart_btn);
        mSaveProjectButton = view.findViewById(R.id.save_project_btn);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);
        LifecycleOwner lifecycleOwner = getViewLifecycleOwner();
        // Progress stays visible until both the load completes and the finished-downloading flag
        // is true, or until the load fails.
        showProgress(true);
        // The returned subscription is handed to mDisposables; only the onComplete and onError
        // callbacks below act on the result.
        mDisposables.b(mViewModel.loadBuilderData().J0(b_2.d()).n0(a_2.c()).K0(new c_2()
        {
            @Override
            public void onComplete()
            {
                // If downloads have already finished, setup runs at once; otherwise the flag is
                // observed with the view lifecycle owner captured above.
                if (mViewModel.getFinishedDownloading().getValue())
                {
                    onDataLoad();
                    setupBuilderUploadManagerEvent();
                    showProgress(false);
                }
                else
                {
                    mViewModel.getFinishedDownloading().observe(lifecycleOwner, new Observer<Boolean>()
                    {
                        @Override
                        public void onChanged(@Nullable Boolean finishedDownloading)
                        {
                            // False values are ignored and the observer keeps waiting; on the
                            // first true it removes itself so onDataLoad runs only once.
                            if (finishedDownloading)
                            {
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
            public void onError(Throwable e)
            {
                showProgress(false);
                reportError(e.getMessage(), getString(R.string.sfb_error_dialog_generic_msg), e, true);
            }
        }));
        // The preview is locked to portrait regardless of how the activity was configured.
        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    /**
     * Builder state and launch source are copied from the view model first because updateMenu and
     * the setup methods read them. The viewer is created asynchronously, so the button setup below
     * can run before mSurfaceViewer exists; rendering only starts from onSuccess.
     */
    protected void onDataLoad()
    {
        SurfaceViewerFactory surfaceViewerFactory = new SurfaceViewerFactory(getContext());
        mBuilderState = mViewModel.getBuilderState();
        mBuilderLaunchedFrom = mViewModel.getBuilderLaunchedFrom();
        // Initialize SurfaceViewer and add it to PreviewFragment view.
        mDisposables.b(surfaceViewerFactory.createSurfaceViewer(mViewModel.getProject(), mViewModel.getSku(), true).b1(b_2.d()).G0(a_2.c())
                .c1(new f_2<SurfaceViewer>()
                {
                    @Override
                    public void onSuccess(SurfaceViewer newSurfaceViewer)
                    {
                        // subscribe the viewer to this fragment's lifecycle events
                        mSurfaceViewer = newSurfaceViewer;
                        getLifecycle().a(mSurfaceViewer);
                        // The viewer fills the container in both directions, so it takes whatever
                        // size the container is laid out with.
                        newSurfaceViewer.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
                        mGiftSurfaceViewerContainer.addView(newSurfaceViewer);
                        // Passing true shows progress until the viewer reports completion or an
                        // error.
                        renderSurface(true);
                    }

                    @Override
                    public void onError(Throwable throwable)
                    {
                        throwable.printStackTrace();
                    }
                }));
        setupOrderButton();
        setupEditButton();
        setupInfoButton();
        setupSurfaceViewer();
        updateMenu();
        // Must run after the project is loaded, since it reads and may write project metadata.
        checkOrientationMetadataFlag();
        TrackingManager.getInstance().trackLaunchPreview(getContext(), mViewModel.getSku());
    }

    /**
     * When the project has no orientation metadata or its value is null, an initial orientation
     * computed from the SKU and project is written with "Fulfillment" as the other argument. An
     * existing non-null value is left untouched.
     */
    private void checkOrientationMetadataFlag()
    {
        Metadata orientationMetadata = CProjectUtil.findMetadataByName2((mViewModel.getProject().getProjectMetadata()), "orientation");
        if(orientationMetadata == null ||orientationMetadata.getValue() == null)
        {
            CProjectUtil.setMetadataInProject("orientation", GiftsBuilderUtils.getInitialOrientationForGiftProject(mViewModel.getSku(), mViewModel.getProject()), "Fulfillment", mViewModel.getProject());
        }
    }

    private void setupSurfaceViewer()
    {
        // For personalizable products a tap on the preview itself behaves like the edit button;
        // non-personalization products get no listener here.
        if (!mViewModel.isNonPersonalizationProduct()) mGiftSurfaceViewerContainer.setOnClickListener(view -> {
            HeapInternal.capture_android_view_View_OnClickListener_onClick(view);
            editOnClick();
        });
    }

    @Override
    protected boolean isSaveSupported()
    {
        // Non-personalization products never offer save; all others defer to the base rule.
        if (mViewModel.isNonPersonalizationProduct())
        {
            return false;
        }
        else
        {
            return super.isSaveSupported();
        }
    }

    protected void setupInfoButton()
    {
        // The bubble content is chosen from whatever data the SKU carries; the button is anchored
        // start and top with offsets 50 and -50 and only made visible once configured.
        GiftsInfoBubbleLayout infoBubbleLayout = new GiftsPreviewInfoBubbleLayout(getContext());
        // Inflate the correct data based on the available SKU data
        infoBubbleLayout.inflateInfoBubbleLayout(mViewModel.getSku(), true);
        InfoBubbleButton.InfoButtonParameters infoButtonParameters =
                mInfoButton.new InfoButtonParameters(infoBubbleLayout, Gravity.START | Gravity.TOP, 50, -50, true);
        mInfoButton.setInfoBubbleLayout(infoButtonParameters);
        mInfoButton.setVisibility(View.VISIBLE);
    }

    private void setupEditButton()
    {
        // Non-personalization products have nothing to edit, so the button is removed from the
        // layout rather than left inert.
        if (mViewModel.isNonPersonalizationProduct())
        {
            mEditButton.setVisibility(View.GONE);
        }
        else
        {
            mEditButton.setOnClickListener(view -> {
                HeapInternal.capture_android_view_View_OnClickListener_onClick(view);
                editOnClick();
            });
        }
    }

    private void setupBuilderUploadManagerEvent()
    {
        // Once the viewer exists, every upload event re-renders the surface with progress shown.
        mViewModel.getBuilderUploadManager().setBuilderUploadManagerEventsHandler(() -> {
            // Upload events that arrive before the viewer exists are dropped by this null check;
            // later ones re-render with progress shown.
            if (mSurfaceViewer != null) renderSurface(true);
        });
    }

    @Override
    public boolean onBackPressed()
    {
        // Always returns true, so back is consumed; while mInProgress is set, nothing else
        // happens. Otherwise non-personalization products cancel the builder directly, and other
        // products call P0() on the fragment manager when k0() reports more than one, or cancel
        // the builder when it does not.
        if (!mInProgress)
        {
            if (mViewModel.isNonPersonalizationProduct())
            {
                onProductBuilderCancelled();
            }
            else
            {
                if (getActivity().getSupportFragmentManager().k0() > 1)
                {
                    getActivity().getSupportFragmentManager().P0();
                }
                else
                {
                    onProductBuilderCancelled();
                }
            }
        }
        return true;
    }

    private void editOnClick()
    {
        // Simply go back to Product builder
        if (getActivity().getSupportFragmentManager().k0() > 1)
        {
            getActivity().getSupportFragmentManager().P0();
        }
        else
        {
            ((GiftsBuilderActivity) getActivity()).launchProductBuilderFragment();
        }
    }

    private void setupOrderButton()
    {
        mAddToCardBtn.setTypeface(FontUtils.getCustomFontBold(this.getContext()));
        // renderSurface disables this button until renderSurfaceViewerComplete, so taps normally
        // arrive after a finished render.
        mAddToCardBtn.setOnClickListener(view -> {
            HeapInternal.capture_android_view_View_OnClickListener_onClick(view);
            // Warn user about low resolution images before ordering
            if(ProjectUtil.hasLowResImages(mViewModel.getProject(), mViewModel.getSku())) {
                showLowResWarning();
            } else {
                initiateOrder();
            }
        });
    }

    @Override
    public void onAdditionalProductCancelled()
    {
        // Restores clickability so the user can start ordering again after dismissing the upsell.
        mAddToCardBtn.setClickable(true);
    }

    @Override
    public void onAdditionalProductSelection(SKUInfo skuInfo)
    {
        // The chosen upsell SKU goes to saveOriginalProjectAndInitiateOrder rather than through
        // continueToInitiateOrder.
        saveOriginalProjectAndInitiateOrder(skuInfo);
    }

    @Override
    protected void initiateOrder()
    {
        // The base work runs first; mUpsellAvailable then picks between the upsell screen and
        // ordering straight away.
        super.initiateOrder();
        if (mUpsellAvailable)
        {
            showUpsell();
        }
        else
        {
            continueToInitiateOrder();
        }
    }

    @Override
    protected void continueToInitiateOrder()
    {
        // Blocks repeat taps and shows progress before preparing the project; any exception from
        // preparing or adding to the cart is reported, progress is hidden and the button is made
        // clickable so the user can retry.
        mAddToCardBtn.setClickable(false);
        showProgress(true);
        try
        {
            prepareProjectForSave();
            addOrSaveToCart();
        }
        catch (Exception e)
        {
            reportError(e.getMessage(), getContext().getString(R.string.sfb_error_dialog_generic_msg), e, false);
            showProgress(false);
            mAddToCardBtn.setClickable(true);
        }
    }

    @Override
    protected void prepareProjectForSave()
    {
        // After the base preparation, inactive layers are stripped from the project before it goes
        // to the cart.
        super.prepareProjectForSave();
        AddToCartHelper.removeInactiveLayers(mViewModel.getProject());
    }


    @Override
    protected void showUpsell()
    {
        // The takeover fragment comes from getTakeoverFragment, which has already registered this
        // fragment as its finished listener; this fragment is passed as well.
        mUpsellManager.showUpsellScreen(getActivity(), getTakeoverFragment(), mViewModel.getSku(), this);
    }

    @Override
    protected BaseUpsellTakeoverFragment getTakeoverFragment()
    {
        BaseUpsellTakeoverFragment upsellFragment = GiftsUpsellTakeoverFragment.getInstance();
        upsellFragment.setUpsellFinishedListener(this);
        return upsellFragment;
    }

    @Override
    protected void reportUpsellSelected(SKUInfo originalSkuInfo, SKUInfo upsellProductInfo,  int currentQuantityCurrentQuantity, String screenName)
    {
        super.reportUpsellSelected( originalSkuInfo, upsellProductInfo, currentQuantityCurrentQuantity,  screenName);
    }

    @Override
    protected String getUpsellEnablement(ApplicationMetadata appMD)
    {
        // Gifts read their upsell setting from the gifts-specific entry of the application
        // metadata.
        return appMD.getGiftsUpsell();
    }

    /**
     * Reveals the container, hides progress and re-enables the add-to-cart button that
     * renderSurface disabled. The low-res icon is recomputed from the current project each time,
     * so it disappears once low-resolution images are replaced.
     */
    @Override
    public void renderSurfaceViewerComplete()
    {
        mGiftSurfaceViewerContainer.setVisibility(View.VISIBLE);
        showProgress(false);
        mAddToCardBtn.setEnabled(true);

        if (ProjectUtil.hasLowResImages(mViewModel.getProject(), mViewModel.getSku()))
        {
            mLowResIcon.setVisibility(View.VISIBLE);
        }
        else
        {
            mLowResIcon.setVisibility(View.GONE);
        }
    }

    @Override
    public void remoteImageLoadError(int errorType, String errorMessage, String imageUrl, IBuilderPhoto photo)
    {
        // The container is made visible even on failure so it is not left hidden, and handling is
        // passed to the base with the error type.
        mGiftSurfaceViewerContainer.setVisibility(View.VISIBLE);
        handleRemoteImageLoadError(errorType);
    }

    @Override
    public void imageLoadError(String localFilePath, IBuilderPhoto photo)
    {
        // Same as the remote case, but the base handler receives the failing photo instead of an
        // error type.
        mGiftSurfaceViewerContainer.setVisibility(View.VISIBLE);
        handleImageLoadError(photo);
    }

    @Override
    public void surfaceViewerError(String errorMsg, boolean isFatal)
    {
        // Progress is hidden before delegating so a fatal or non-fatal message is not shown behind
        // a spinner.
        showProgress(false);
        handleError(errorMsg, isFatal);
    }

    /**
     * The flag only decides whether progress is shown; a render is always scheduled and
     * add-to-cart is always disabled. Each call adds a fresh pre-draw listener that removes itself
     * on first run, so one call yields at most one render, on the next draw after the container is
     * laid out.
     */
    protected void renderSurface(boolean renderSurface)
    {

        if (renderSurface)
        {
            showProgress(true);
        }
        mAddToCardBtn.setEnabled(false);
        mGiftSurfaceViewerContainer.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener()
        {
            @Override
            public boolean onPreDraw()
            {
                mGiftSurfaceViewerContainer.getViewTreeObserver().removeOnPreDrawListener(this);

                // A render starts only when the SKU is set and the project has a non-null first
                // surface in its first surface category; otherwise this pass draws nothing and
                // renderSurfaceViewerComplete is not triggered from here.
                if (mViewModel.getSku() != null
                        && mViewModel.getProject() != null
                        && mViewModel.getProject().getSurfaceCategories() != null
                        && mViewModel.getProject().getSurfaceCategories().size() > 0
                        && mViewModel.getProject().getSurfaceCategories().get(0).getSurfaces() != null
                        && mViewModel.getProject().getSurfaceCategories().get(0).getSurfaces().size() > 0
                        && mViewModel.getProject().getSurfaceCategories().get(0).getSurfaces().get(0) != null)
                {
                    renderGiftsViewer();
                }
                // Returning true lets the current draw pass go ahead.
                return true;
            }
        });
    }

    private void renderGiftsViewer()
    {
        // Only the first surface of the first category is ever rendered, with mDisposables and
        // this fragment passed so the viewer can register its work and call back the event
        // handlers.
        mSurfaceViewer.renderSurfaceViewer(mViewModel.getProject().getSurfaceCategories().get(0).getSurfaces().get(0), mViewModel.getSku(),
                                           mDisposables, this);
    }


}
