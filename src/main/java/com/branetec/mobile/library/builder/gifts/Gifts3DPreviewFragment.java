/*
 * Shows the gift preview with rotate and reset buttons over the preview surface that
 * GiftsPreviewFragment renders. After data loads, the buttons are wired according to whether a 3D
 * model is ready for the current SKU. When it is, holding rotate spins a GiftsSurfaceViewer3D and
 * reset restores its view. When it is not, tapping rotate flips a GiftsSurfaceViewer3DOverlay and
 * renders again. The rotate button is disabled at the start of each renderSurface and enabled
 * again when the render completes, when an image load fails, or on a non-fatal viewer error. The
 * first completed 3D render also shows two onboarding bubbles, shown only once because of a flag
 * kept on the view model.
 */
package com.branetec.mobile.library.builder.gifts;

import android.content.Context;
import android.graphics.Point;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.branetec.android.generated.v2.bean.SKUInfo;
import com.branetec.mobile.library.R;
import com.branetec.mobile.library.builder.common.IBuilderPhoto;
import com.branetec.mobile.library.builder.common.InvalidProjectDataException;
import com.branetec.mobile.library.builder.gifts.preview3d.GiftsSurfaceViewer3D;
import com.branetec.mobile.library.builder.gifts.preview3d.Preview3DInfoBubbleLayout;
import com.branetec.mobile.library.builder.gifts.preview3d.PreviewDataManagerFactory;
import com.branetec.mobile.library.builder.ui.ProductBuilderActivity;
import com.branetec.mobile.library.builder.ui.custom.InfoBubblePopup;
import com.branetec.mobile.library.builder.util.ProjectUtil;
import com.branetec.mobile.library.checkout.internal.biz.CSKUManager;
import com.branetec.mobile.library.commons.Util.FontUtils;

import org.jetbrains.annotations.NotNull;

public class Gifts3DPreviewFragment extends GiftsPreviewFragment {

    /**
     * Nominal onboarding bubble height in dp; half of it, in pixels, is added to the rotate
     * bubble's y offset in renderSurfaceViewerComplete.
     */
    private static final int ONBOARDING_BUBBLE_HEIGHT_DP = 90;

    private ConstraintLayout mResetButton;
    /**
     * Both buttons are bound in onViewCreated; the rotate button's enabled state follows whether a
     * render is in progress.
     */
    private ConstraintLayout mRotateButton;

    public Gifts3DPreviewFragment() {
        super();
    }

    /**
     * Builds an onboarding bubble from the given layout and shows it anchored to the preview
     * surface with CENTER gravity, shifted by the pixel nudges. The bubble closes on touch and has
     * no background drawable. It is returned so the caller can link its dismissal to another
     * bubble.
     */
    private InfoBubblePopup doOnboardingPopup(@LayoutRes int contentLayout, int nudgeX, int nudgeY) {
        Preview3DInfoBubbleLayout contentView = new Preview3DInfoBubbleLayout(getContext());
        contentView.inflateInfoBubbleLayout(contentLayout);

        final InfoBubblePopup popup = new InfoBubblePopup(contentView);
        popup.setDismissOnTouch();
        popup.setBackgroundDrawable(null);

        popup.showInfoBubbleAtLocation(mSurfaceViewer, Gravity.CENTER, nudgeX, nudgeY);

        return popup;
    }

    /**
     * Converts dp to pixels with the default display's density, rounding up: 90 dp at density
     * 2.625 is 236.25, so 237.
     */
    private int dpToPixels(int dp) {
        DisplayMetrics metrics = new DisplayMetrics();
        WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        wm.getDefaultDisplay().getMetrics(metrics);
        return (int) (Math.ceil(dp * metrics.density));
    }

    /**
     * The current SKU is read before setSku so that both the old and the new SKU reach the project
     * replacement. The container is then hidden and the surface is rendered again without a
     * rebuild, and the title and info button are refreshed for the new SKU.
     */
    protected void changeSkuTo(SKUInfo productInfo) {
        showProgress(true);
        SKUInfo currentProduct = mViewModel.getSku();
        mViewModel.setSku(productInfo);
        ProjectUtil.replaceSingleSurfaceSkuOnProject(productInfo, currentProduct, mViewModel.getProject());

        mViewModel.setSku(productInfo);

        mGiftSurfaceViewerContainer.setVisibility(View.INVISIBLE);
        renderSurface(false);

        updateTitle(CSKUManager.getSkuTitle(mViewModel.getSku()));

        setupInfoButton();
    }

    /**
     * Enables rotate again after renderSurface disabled it, so a failed image load does not leave
     * the button off.
     */
    @Override
    public void imageLoadError(String errorMsg, IBuilderPhoto image) {
        mRotateButton.setEnabled(true);
        super.imageLoadError(errorMsg, image);
    }

    @Override
    public View onCreateView(@NotNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_gifts_preview_3d, container, false);
    }

    /**
     * Button wiring reads the view model's SKU, so it happens here after the data has loaded
     * rather than in onViewCreated.
     */
    @Override
    protected void onDataLoad() {
        super.onDataLoad();

        setupResetAndRotateButtons();
        // clear the container's click handler; the 3D controls are handled by the reset and rotate buttons
        mGiftSurfaceViewerContainer.setOnClickListener(null);

        if (mViewModel.isNonPersonalizationProduct()) {
            setupViewForNonPersonalizationProduct();
        }
    }

    @Override
    public void onViewCreated(@NotNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mRotateButton = view.findViewById(R.id.gifts_preview_rotate_btn);
        mResetButton = view.findViewById(R.id.gifts_preview_reset_btn);

        // The surface container starts hidden; changeSkuTo and the overlay rotation also hide it
        // before rendering again.
        mGiftSurfaceViewerContainer.setVisibility(View.INVISIBLE);
    }

    /**
     * Same as imageLoadError, for failures loading remote images.
     */
    @Override
    public void remoteImageLoadError(int errorCode, String sourceType, String errorMsg, IBuilderPhoto image) {
        mRotateButton.setEnabled(true);
        super.remoteImageLoadError(errorCode, sourceType, errorMsg, image);
    }

    /**
     * Rotate stays disabled for the whole render so that taps cannot start another one; the
     * completion or error callbacks enable it again. Reset is enabled only for the full 3D viewer.
     */
    @Override
    protected void renderSurface(boolean rebuild) {
        mRotateButton.setEnabled(false);
        if (mSurfaceViewer instanceof GiftsSurfaceViewer3D) {
            mResetButton.setEnabled(true);
        }
        super.renderSurface(rebuild);
    }

    @Override
    public void renderSurfaceViewerComplete() {
        mRotateButton.setEnabled(true);
        showProgress(false);

        if (mSurfaceViewer instanceof GiftsSurfaceViewer3D) {
            int[] location = new int[2];
            mSurfaceViewer.getLocationInWindow(location);

            // The flag is set before the popups are built, so a second render completion does not
            // show them again.
            if (!mViewModel.is3DOnboardingShown()) {
                mViewModel.set3DOnboardingShown(true);

                WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
                Point screenSize = new Point();
                wm.getDefaultDisplay().getRealSize(screenSize);
                // Subtracting half the real screen height turns window y coordinates into offsets
                // from the screen middle, to pair with the CENTER gravity used by
                // doOnboardingPopup.
                int yAdjust = -(screenSize.y / 2);

                // Places the rotate bubble half a bubble height below the surface top: with a
                // screen height of 2000, a surface top at 300 and density 2, y is -1000 + 300 + 90
                // = -610.
                int y = yAdjust + location[1] + (dpToPixels(ONBOARDING_BUBBLE_HEIGHT_DP) / 2);

                // show popup for rotate instructions
                final InfoBubblePopup headerPopup = doOnboardingPopup(R.layout.mugs_preview_rotate_info_layout, 0, y);

                // show popup for zoom instructions is just below
                y = yAdjust + (mSurfaceViewer.getHeight() + location[1]) - dpToPixels(45);
                // With the same numbers and a surface 800 px high, the zoom bubble's y is -1000 +
                // (800 + 300) - 90 = 10, which is 45 dp above the surface bottom.
                final InfoBubblePopup zoomInfoPopup = doOnboardingPopup(R.layout.mugs_preview_zoom_info_layout, 0, y);

                // wait for zoom popup to go away to dismiss the rotate popup
                zoomInfoPopup.setOnDismissListener(
                        new PopupWindow.OnDismissListener() {
                            @Override
                            public void onDismiss() {
                                headerPopup.dismiss();
                            }
                        }
                );
            }
        }
        super.renderSurfaceViewerComplete();
    }

    /**
     * With the overlay viewer, flips its rotated flag and hides the container before rendering
     * again; with any other viewer it only renders again.
     */
    private void rotateSingleSurfaceGiftsProject() {
        if (mSurfaceViewer instanceof GiftsSurfaceViewer3DOverlay) {
            GiftsSurfaceViewer3DOverlay surfaceViewer = (GiftsSurfaceViewer3DOverlay) mSurfaceViewer;
            surfaceViewer.setIsViewRotated(!surfaceViewer.getIsViewRotated());
            // hide the container while the rotated view is rendered again
            mGiftSurfaceViewerContainer.setVisibility(View.INVISIBLE);
        }
        renderSurface(false);
    }

    private void setupResetAndRotateButtons() {
        SKUInfo product = mViewModel.getSku();
        String sku = product.get_id();
        String modelName = product.getAttributes().getAndroid3dModel();

        // When a 3D model is ready for this SKU, rotate works by press-and-hold and reset is
        // shown. Otherwise rotate becomes a tap that flips the overlay view, and reset keeps the
        // visibility set in its layout.
        if (PreviewDataManagerFactory.get3DDataManager(getContext()).is3DReady(sku, modelName, null)) {
            mResetButton.setVisibility(View.VISIBLE);
            // Returning true on ACTION_DOWN consumes the gesture, so the matching UP or CANCEL
            // reaches this listener and stops the rotation. Other actions, and any viewer that is
            // not the 3D viewer, fall through to false.
            mRotateButton.setOnTouchListener((v, e) -> {
                if (mSurfaceViewer instanceof GiftsSurfaceViewer3D) {
                    switch (e.getAction()) {
                        case MotionEvent.ACTION_DOWN: {
                            GiftsSurfaceViewer3D surfaceViewer = (GiftsSurfaceViewer3D) mSurfaceViewer;
                            surfaceViewer.startRotating();
                            return true;
                        }
                        case MotionEvent.ACTION_CANCEL:
                        case MotionEvent.ACTION_UP: {
                            GiftsSurfaceViewer3D surfaceViewer = (GiftsSurfaceViewer3D) mSurfaceViewer;
                            surfaceViewer.stopRotating();
                            return true;
                        }
                    }
                }
                return false;
            });
            mResetButton.setOnClickListener(v -> {
                if (mSurfaceViewer instanceof GiftsSurfaceViewer3D) {
                    GiftsSurfaceViewer3D surfaceViewer = (GiftsSurfaceViewer3D) mSurfaceViewer;
                    surfaceViewer.resetView(0);
                }
            });
            mRotateButton.setVisibility(View.VISIBLE);
        } else {
            mRotateButton.setOnClickListener(view -> {
                // Disabled at once so that repeated taps cannot queue renders; the render
                // callbacks enable it again.
                mRotateButton.setEnabled(false);
                rotateSingleSurfaceGiftsProject();
            });

            // Without a ready 3D model, rotate is shown only for SKUs that use the 3D overlay.
            if (CSKUManager.uses3DOverlay(mViewModel.getSku())) {
                mRotateButton.setVisibility(View.VISIBLE);
            }
        }

        ((TextView)mRotateButton.findViewById(R.id.rotate_btn_text)).setTypeface(FontUtils.getCustomFontBold(getContext()));
        ((TextView)mResetButton.findViewById(R.id.reset_btn_text)).setTypeface(FontUtils.getCustomFontBold(getContext()));
    }

    /**
     * Save becomes invisible and keeps its layout space, while edit is removed from the layout
     * entirely.
     */
    protected void setupViewForNonPersonalizationProduct() {
        mSaveProjectButton.setVisibility(View.INVISIBLE);
        mEditButton.setVisibility(View.GONE);
    }

    @Override
    public void surfaceViewerError(InvalidProjectDataException someException, boolean isFatal) {
        // A fatal error ends the builder once its dialog is dismissed, so only a non-fatal error
        // re-enables the button.
        if (!isFatal) {
            mRotateButton.setEnabled(true);
        }
        super.surfaceViewerError(someException, isFatal);
    }

    /**
     * Sets the title only when the host is a ProductBuilderActivity that has an action bar;
     * otherwise it does nothing.
     */
    private void updateTitle(@NonNull String title) {
        if (getActivity() instanceof ProductBuilderActivity) {
            ActionBar actionBar = ((ProductBuilderActivity)getActivity()).getSupportActionBar();
            if (actionBar != null) {
                actionBar.setTitle(title);
            }
        }
    }

}
