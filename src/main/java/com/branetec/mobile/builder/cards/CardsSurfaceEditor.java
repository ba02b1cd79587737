/*
 * Card front editor built on SurfaceEditor that adds a trim overlay image sized to the surface's
 * page, plus foil-aware text views and a foil minimum text size. renderSurfaceEditor first stores
 * the surface and runs a base render. It then creates the overlay view, loads the overlay image
 * chosen from the SKU attributes, and only after that calls the base bleed crop directly, because
 * this class's own applyBleedAreaCrop override is empty. On SDK levels above M those steps run
 * right after the base render; on M and below they wait for the experimental base render to report
 * completion. Foil handling reads the view model's commerce option map for the current SKU.
 */
package com.branetec.mobile.builder.cards;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;

import com.branetec.android.generated.v2.bean.CommerceOption;
import com.branetec.android.generated.v2.bean.SKUInfo;
import com.branetec.mobile.R;
import com.branetec.mobile.builder.common.IBuilderPhoto;
import com.branetec.mobile.builder.common.ProductBuilderViewModel;
import com.branetec.mobile.builder.ui.phototray.PhotoWellDragListener;
import com.branetec.mobile.builder.ui.surfaceeditor.FoilUserTextView;
import com.branetec.mobile.builder.ui.surfaceeditor.SurfaceEditor;
import com.branetec.mobile.builder.ui.surfaceeditor.TextEditorViewModel;
import com.branetec.mobile.builder.ui.surfaceeditor.UserTextView;
import com.branetec.mobile.builder.ui.surfaceviewer.SurfaceViewer;
import com.branetec.mobile.builder.util.FoilUtil;
import com.branetec.mobile.builder.util.FontUtils;
import com.branetec.mobile.checkout.datamodel.project.Surface;
import com.branetec.mobile.checkout.datamodel.project.TextLayerItem;
import com.branetec.mobile.checkout.internal.biz.OptionsDataManager;
import com.branetec.mobile.commons.imaging.PicassoWrapper;

import f.a.u0.CompositeDisposable;

import java.util.List;

public class CardsSurfaceEditor extends SurfaceEditor {
    /**
     * Returned by getMinTextSize whenever isFoilTextCard finds an available foil text option;
     * other cards keep the base minimum.
     */
    public static final int MINIMUM_FOIL_TEXT_SIZE = 15;

    /**
     * Set first thing in renderSurfaceEditor; createTrimOverlay and renderTrimOverlay both read
     * its page size, so neither may run before it is set.
     */
    Surface mSurface;
    /**
     * Replaced by a new instance on every createTrimOverlay call; renderTrimOverlay loads an image
     * into it and sets its visibility.
     */
    ImageView mTrimOverlay;

    public CardsSurfaceEditor(Context context) {
        super(context);
    }

    public CardsSurfaceEditor(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CardsSurfaceEditor(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * The inflated layout's root must be a CardsSurfaceEditor for the cast to succeed; it is not
     * attached to parent here, and the drop listener is registered before returning.
     */
    public static CardsSurfaceEditor createCardsSurfaceEditor(PhotoWellDragListener.ImageDropListener imageDropListener, ViewGroup parent, Context context){
        CardsSurfaceEditor cardsSurfaceEditor = (CardsSurfaceEditor) LayoutInflater.from(context).inflate(R.layout.cards_front_surface_editor, parent, false);
        cardsSurfaceEditor.setOnImageDropListener(imageDropListener);
        return cardsSurfaceEditor;
    }

    /**
     * The overlay size is the page size times mScaleFactorMain, rounded to whole pixels; for
     * example, a 500 by 700 page at scale 0.6 gives 300 by 420, and 333.5 would round to 334. Each
     * call adds one more view to mRenderContainer.
     */
    private void createTrimOverlay() {
        mTrimOverlay = new ImageView(getContext());
        float width = (float) (mSurface.getSurfaceData().getPageDetails().getWidth() * mScaleFactorMain);
        float height = (float) (mSurface.getSurfaceData().getPageDetails().getHeight() * mScaleFactorMain);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(Math.round(width), Math.round(height));
        mTrimOverlay.setLayoutParams(layoutParams);
        mRenderContainer.addView(mTrimOverlay);
    }

    @Override
    public void renderSurfaceEditor(final Surface surface, @NonNull SKUInfo sku, CompositeDisposable disposables, ProductBuilderViewModel viewModel, final TextEditorViewModel textEditorViewModel, final SurfaceViewer.SurfaceViewerEventsHandler surfaceEditorEventsHandler) {
        mSurface = surface;
        // The order matters: the overlay view must exist before renderTrimOverlay loads into it,
        // and the crop is reached through super because the override here does nothing.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
            super.renderSurfaceEditor(surface, sku, disposables, viewModel, textEditorViewModel, surfaceEditorEventsHandler);
            createTrimOverlay();
            renderTrimOverlay(mSku);
            super.applyBleedAreaCrop();
        } else {
            // This wrapping handler forwards every callback unchanged to the caller's handler,
            // except completion, which first builds the overlay, loads it and applies the crop, so
            // the caller hears of completion only after those steps.
            super.renderSurfaceEditorExperimental(surface, sku, disposables, viewModel, textEditorViewModel, new SurfaceViewer.SurfaceViewerEventsHandler() {
                @Override
                public void imageLoadError(String s, IBuilderPhoto image) {
                    surfaceEditorEventsHandler.imageLoadError(s, image);
                }

                @Override
                public void remoteImageLoadError(int errorID, String errorDescription, String flowId, IBuilderPhoto image) {
                    surfaceEditorEventsHandler.remoteImageLoadError(errorID, errorDescription, flowId, image);
                }

                @Override
                public void renderSurfaceViewerComplete() {
                    createTrimOverlay();
                    renderTrimOverlay(mSku);
                    // The qualified super call reaches the base crop from inside the anonymous
                    // class and skips the empty override.
                    CardsSurfaceEditor.super.applyBleedAreaCrop();
                    surfaceEditorEventsHandler.renderSurfaceViewerComplete();
                }

                @Override
                public void surfaceViewerError(String s, boolean b) {
                    surfaceEditorEventsHandler.surfaceViewerError(s, b);
                }
            });
        }
    }

    // The bleed crop is applied explicitly once the trim overlay has been created.
    @Override
    protected void applyBleedAreaCrop() {
    }

    /**
     * The landscape overlay is used only when the page width is strictly greater than the height,
     * so a square page takes the portrait overlay. The image is loaded and shown only when that
     * value is non-null and non-empty and the SKU die cut equals "rounded" in any letter case;
     * otherwise the overlay is hidden. mSurface and mTrimOverlay must already be set.
     */
    public void renderTrimOverlay(SKUInfo sku) {
        String trimOverlay;
        boolean landscapeOrientation = mSurface.getSurfaceData().getPageDetails().getWidth() > mSurface.getSurfaceData().getPageDetails().getHeight();

        if (landscapeOrientation) {
            trimOverlay = sku.getAttributes().getMobileProductOverlayLandscape();
        } else {
            trimOverlay = sku.getAttributes().getMobileProductOverlayPortrait();
        }

        boolean hasOverlayURL = trimOverlay != null && !trimOverlay.isEmpty();

        if (hasOverlayURL && sku.getAttributes().getDieCut().equalsIgnoreCase("rounded")) {
            PicassoWrapper.getInstance(getContext())
                    .load(trimOverlay)
                    .k()
                    .a()
                    .o(mTrimOverlay);

            mTrimOverlay.setVisibility(VISIBLE);
        } else {
            mTrimOverlay.setVisibility(GONE);
        }
    }

    @Override
    protected UserTextView createUserTextView(TextLayerItem textLayerItem) {

        if (isFoilTextCard()) {
            // Foil cards get a FoilUserTextView built with the foil option's texture icon, the
            // print resolution derived from the SKU and the current main scale factor.
            return FoilUserTextView.createInstance(textLayerItem, getFoilCommerceOption().getAttributes().getTextureIcon(), FontUtils.getPrintResolutionFromSku(mSku), mScaleFactorMain, mViewModel, mTextEditorViewModel, mDisposables, getContext());
        } else {
            return super.createUserTextView(textLayerItem);
        }
    }

    @Override
    protected int getMinTextSize() {
        return isFoilTextCard() ? MINIMUM_FOIL_TEXT_SIZE : super.getMinTextSize();
    }

    /**
     * Returns true at the first foil text option for the current SKU that OptionsDataManager
     * reports as available. Returns false when the map is null, when it has no entry for the SKU,
     * or when no foil option is available.
     */
    private boolean isFoilTextCard(){
        List<CommerceOption> commerceOptionList;
        if (mViewModel.getCommerceOptionMap() != null &&
                mViewModel.getCommerceOptionMap().containsKey(mSku)) {
            commerceOptionList = mViewModel.getCommerceOptionMap().get(mSku);
            for (CommerceOption commerceOption : FoilUtil.getFoilTextOptions(commerceOptionList)) {
                if (OptionsDataManager.isOptionAvailable(getContext(), commerceOption)) {
                    return true;
                }
            }
        }
        return false;
    }
}
