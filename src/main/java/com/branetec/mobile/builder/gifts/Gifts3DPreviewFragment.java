/*
 * Runs the 3D or overlay preview screen for a gift product on top of the shared gifts preview
 * behaviour. Once data loads, setupResetAndRotateButtons picks a control scheme: if a 3D model is
 * ready, rotate is hold-to-spin and reset restores the view; otherwise rotate is a tap that flips
 * an overlay viewer and re-renders. The rotate button is disabled while a render runs and
 * re-enabled on completion, on image load errors and on non-recoverable viewer errors. After the
 * first finished 3D render, two onboarding bubbles are placed relative to the surface viewer.
 */
package com.branetec.mobile.builder.gifts;

import android.content.Context;
import android.graphics.Point;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.heapanalytics.android.internal.HeapInternal;
import com.branetec.android.generated.v2.bean.SKUInfo;
import com.branetec.mobile.R;
import com.branetec.mobile.builder.common.IBuilderPhoto;
import com.branetec.mobile.builder.gifts.preview3d.GiftsSurfaceViewer3D;
import com.branetec.mobile.builder.gifts.preview3d.Preview3DInfoBubbleLayout;
import com.branetec.mobile.builder.gifts.preview3d.PreviewDataManagerFactory;
import com.branetec.mobile.builder.ui.ProductBuilderActivity;
import com.branetec.mobile.builder.ui.custom.InfoBubblePopup;
import com.branetec.mobile.builder.util.ProjectUtil;
import com.branetec.mobile.checkout.internal.biz.CSKUManager;
import com.branetec.mobile.commons.Util.FontUtils;

import h.c.a.NonNull;

public class Gifts3DPreviewFragment extends GiftsPreviewFragment {

    /**
     * Expected onboarding bubble height; half of it, in pixels, shifts the rotate bubble's
     * vertical offset.
     */
    private static final int ONBOARDING_BUBBLE_HEIGHT_DP = 90;
    private ConstraintLayout mRotateButton;
    private ConstraintLayout mResetButton;

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mRotateButton = view.findViewById(R.id.gifts_preview_rotate_btn);
        mResetButton = view.findViewById(R.id.gifts_preview_reset_btn);

        // The viewer container starts hidden; rotateSingleSurfaceGiftsProject and changeSkuTo hide
        // it again before each re-render.
        mGiftSurfaceViewerContainer.setVisibility(View.INVISIBLE);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_gifts_preview_3d, container, false);
    }

    @Override
    protected void onDataLoad() {
        super.onDataLoad();
        setupResetAndRotateButtons();

        // Clears any click handler the base class may have set on the viewer container, so taps on
        // the preview do nothing here.
        mGiftSurfaceViewerContainer.setOnClickListener(null);

        if (mViewModel.isNonPersonalizationProduct()) {
            setupViewForNonPersonalizationProduct();
        }
    }

    @Override
    public void renderSurfaceViewerComplete() {

        // Render finished, so rotating may be requested again; renderSurface disabled it.
        mRotateButton.setEnabled(true);
        showProgress(false);
        if (mSurfaceViewer instanceof GiftsSurfaceViewer3D) {
            final int[] position = new int[2];
            mSurfaceViewer.getLocationInWindow(position);

            // only show the onboarding overlay the first time
            if (!mViewModel.is3DOnboardingShown()) {
                // Marked as shown before the popups are built, so a later render never repeats
                // them.
                mViewModel.set3DOnboardingShown(true);
                WindowManager wm = (WindowManager) this.getContext().getSystemService(Context.WINDOW_SERVICE);
                Point size = new Point();
                wm.getDefaultDisplay().getRealSize(size);
                // Turns the viewer's top edge into an offset from the screen's vertical middle,
                // moved down by half the bubble height; e.g. height 2000, viewer top 300, density
                // 2: -1000 + 300 + 180/2 = -610.
                int offset = (-size.y / 2 + position[1] + dpToPixels(ONBOARDING_BUBBLE_HEIGHT_DP) / 2);
                InfoBubblePopup headerPopup = doOnboardingPopup(R.layout.mugs_preview_rotate_info_layout, 0, offset);
                // The zoom bubble sits 45dp above the viewer's bottom edge, again measured from
                // the screen's middle.
                doOnboardingPopup(R.layout.mugs_preview_zoom_info_layout, 0, (-size.y / 2 + mSurfaceViewer.getHeight() +
                        position[1] - dpToPixels(45))
                ).setOnDismissListener(new PopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                        // Closing the zoom bubble also closes the rotate bubble, so the pair
                        // always leaves together.
                        headerPopup.dismiss();
                    }
                });
            }
        }
        super.renderSurfaceViewerComplete();
    }

    @Override
    public void imageLoadError(String imageId, IBuilderPhoto imageFileInfo) {
        mRotateButton.setEnabled(true);
        super.imageLoadError(imageId, imageFileInfo);
    }

    @Override
    public void remoteImageLoadError(int errorCode, String errorMsg, String imageId, IBuilderPhoto config) {
        mRotateButton.setEnabled(true);
        super.remoteImageLoadError(errorCode, errorMsg, imageId, config);
    }

    @Override
    protected void renderSurface(boolean overlaysOnly) {
        // Blocks further rotate taps until renderSurfaceViewerComplete or an error callback
        // enables it again.
        mRotateButton.setEnabled(false);
        if (mSurfaceViewer instanceof GiftsSurfaceViewer3D) {
            mResetButton.setEnabled(true);
        }
        super.renderSurface(overlaysOnly);
    }

    @Override
    public void surfaceViewerError(String message, boolean recoverable) {
        // A recoverable error leaves the rotate button disabled.
        if (!recoverable) {
            mRotateButton.setEnabled(true);
        }
        super.surfaceViewerError(message, recoverable);
    }

    /**
     * Performs onboarding popup for 3d setup
     */
    private InfoBubblePopup doOnboardingPopup(int stringReference, int xOffsetPixels, int yOffsetPixels) {
        Preview3DInfoBubbleLayout bubbleLayout = new Preview3DInfoBubbleLayout(getContext());

        bubbleLayout.inflateInfoBubbleLayout(stringReference);
        InfoBubblePopup popup = new InfoBubblePopup(bubbleLayout);
        popup.setDismissOnTouch();
        popup.setBackgroundDrawable(null);

        popup.showInfoBubbleAtLocation(mSurfaceViewer, Gravity.CENTER, xOffsetPixels, yOffsetPixels);
        return popup;
    }

    private int dpToPixels(int dxDips) {
        DisplayMetrics metrics = new DisplayMetrics();
        WindowManager wm = (WindowManager) this.getContext().getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();

        display.getMetrics(metrics);
        // Rounds up, so e.g. 45dp at density 2.625 gives 118.125, then 119 pixels.
        return (int) Math.ceil(metrics.density * dxDips);
    }

    private void setupResetAndRotateButtons() {
        // Picks the control scheme from whether the SKU's Android 3D model is ready on this
        // device.
        if (PreviewDataManagerFactory.get3DDataManager(getContext()).is3DReady(mViewModel.getSku().get_id(),
                mViewModel.getSku().getAttributes().getAndroid3dModel(), null)) {
            mResetButton.setVisibility(View.VISIBLE);
            // Press starts spinning and release or cancel stops it; returning true consumes those
            // events, so the rotate button gets no click in this mode.
            mRotateButton.setOnTouchListener((v, event) -> {
                if (mSurfaceViewer instanceof GiftsSurfaceViewer3D) {

                    if (event.getAction() == MotionEvent.ACTION_DOWN) {
                        ((GiftsSurfaceViewer3D) mSurfaceViewer).startRotating();
                        return true;
                    } else if (event.getAction() == MotionEvent.ACTION_UP ||
                            event.getAction() == MotionEvent.ACTION_CANCEL) {
                        ((GiftsSurfaceViewer3D) mSurfaceViewer).stopRotating();
                        return true;
                    }
                }
                return false;
            });
            mResetButton.setOnClickListener(v -> {
                HeapInternal.capture_android_view_View_OnClickListener_onClick(v);
                if (mSurfaceViewer instanceof GiftsSurfaceViewer3D) {
                    ((GiftsSurfaceViewer3D) mSurfaceViewer).resetView(0);
                }
            });

            mRotateButton.setVisibility(View.VISIBLE);
        } else { // 3D model is not available
            // rotate button click disables the rotate button and renders the rotated view
            mRotateButton.setOnClickListener(v -> {
                HeapInternal.capture_android_view_View_OnClickListener_onClick(v);
                mRotateButton.setEnabled(false);
                rotateSingleSurfaceGiftsProject();
            });

            // Without a 3D model, the rotate button is shown only for SKUs that use the 3D
            // overlay.
            if (CSKUManager.uses3DOverlay(mViewModel.getSku())) {
                mRotateButton.setVisibility(View.VISIBLE);
            }

        }

        ((TextView) mRotateButton.findViewById(R.id.rotate_btn_text)).setTypeface(FontUtils.getCustomFontBold(getContext()));
        ((TextView) mResetButton.findViewById(R.id.reset_btn_text)).setTypeface(FontUtils.getCustomFontBold(getContext()));
    }

    /**
     * Flips the overlay viewer's rotated flag and hides the container before re-rendering; for any
     * other viewer it only re-renders.
     */
    private void rotateSingleSurfaceGiftsProject() {
        if (mSurfaceViewer instanceof GiftsSurfaceViewer3DOverlay) {
            GiftsSurfaceViewer3DOverlay viewer = (GiftsSurfaceViewer3DOverlay) mSurfaceViewer;

            boolean isViewRotated = viewer.getIsViewRotated();
            viewer.setIsViewRotated(!isViewRotated);
            mGiftSurfaceViewerContainer.setVisibility(View.INVISIBLE);
        }
        renderSurface(false);
    }

    /**
     * Swaps the project onto a new SKU and redraws: progress is shown, the container hidden until
     * the next render, then the title and info button updated.
     */
    protected void changeSkuTo(SKUInfo newSku) {
        showProgress(true);

        SKUInfo oldSku = mViewModel.getSku();

        mViewModel.setSku(newSku);
        // Needs the old SKU too, which is why it was read before the view model was updated.
        ProjectUtil.replaceSingleSurfaceSkuOnProject(newSku, oldSku, mViewModel.getProject());
        mViewModel.setSku(newSku);

        mGiftSurfaceViewerContainer.setVisibility(View.INVISIBLE);
        renderSurface(false);

        updateTitle(newSku.getName());
        setupInfoButton();
    }

    private void updateTitle(String title) {
        // The title changes only when the host is a ProductBuilderActivity with a support action
        // bar; otherwise nothing happens.
        if (getActivity() instanceof ProductBuilderActivity) {
            ActionBar supportActionBar = ((ProductBuilderActivity) getActivity()).getSupportActionBar();
            if (supportActionBar != null) {
                supportActionBar.A0(title);
            }
        }
    }

    protected void setupViewForNonPersonalizationProduct() {
        // INVISIBLE keeps the save button's space in the layout, while GONE removes the edit
        // button's space.
        mSaveProjectButton.setVisibility(View.INVISIBLE);
        mEditButton.setVisibility(View.GONE);
    }
}
