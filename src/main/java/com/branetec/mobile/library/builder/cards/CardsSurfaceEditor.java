/*
 * Card-specific surface editor that draws a surface through the parent editor. It then lays a trim
 * overlay image sized to the scaled page over the rendered content. When the view model lists an
 * available foil text option for the SKU, text layers become foil text views with a larger minimum
 * size. On API levels above M the overlay is built right after the parent render returns.
 * Otherwise the experimental render path is used and the overlay waits for its completion
 * callback. mSurface is set at the start of each render, and the overlay methods read it.
 */
package com.branetec.mobile.library.builder.cards;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;

import com.branetec.android.generated.v2.bean.CommerceOption;
import com.branetec.android.generated.v2.bean.SKUInfo;
import com.branetec.mobile.library.R;
import com.branetec.mobile.library.builder.common.IBuilderPhoto;
import com.branetec.mobile.library.builder.common.InvalidProjectDataException;
import com.branetec.mobile.library.builder.common.ProductBuilderViewModel;
import com.branetec.mobile.library.builder.ui.phototray.PhotoDragListener;
import com.branetec.mobile.library.builder.ui.surfaceeditor.FoilUserTextView;
import com.branetec.mobile.library.builder.ui.surfaceeditor.SurfaceEditor;
import com.branetec.mobile.library.builder.ui.surfaceeditor.TextEditorViewModel;
import com.branetec.mobile.library.builder.ui.surfaceeditor.UserTextView;
import com.branetec.mobile.library.builder.ui.surfaceviewer.SurfaceViewer;
import com.branetec.mobile.library.builder.util.BuilderUtils;
import com.branetec.mobile.library.builder.util.FoilUtil;
import com.branetec.mobile.library.builder.util.FontUtils;
import com.branetec.mobile.library.checkout.datamodel.project.Surface;
import com.branetec.mobile.library.checkout.datamodel.project.TextLayerItem;
import com.branetec.mobile.library.checkout.internal.biz.OptionsDataManager;
import com.branetec.mobile.library.commons.imaging.PicassoWrapper;

import io.reactivex.disposables.CompositeDisposable;

import java.util.List;

public class CardsSurfaceEditor extends SurfaceEditor {

    public CardsSurfaceEditor(Context context) {
        super(context);
    }

    public CardsSurfaceEditor(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CardsSurfaceEditor(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Minimum text size returned by getMinTextSize for foil text cards, in place of the parent's
     * value.
     */
    public static final int MINIMUM_FOIL_TEXT_SIZE = 15;

    /**
     * Created anew by createTrimOverlay on each render; renderTrimOverlay expects it to exist.
     */
    ImageView mTrimOverlay;
    Surface mSurface;

    /**
     * The root of the inflated layout must be a CardsSurfaceEditor or the cast fails; attachToRoot
     * is false, so the caller must add the view to a container.
     */
    public static CardsSurfaceEditor createCardsSurfaceEditor(PhotoDragListener.PhotoDropEvent photoDropEvent, ViewGroup container, Context context) {
        CardsSurfaceEditor cardsSurfaceEditor = (CardsSurfaceEditor) LayoutInflater.from(context).inflate(R.layout.cards_front_surface_editor, container, false);
        cardsSurfaceEditor.setPhotoDropEvent(photoDropEvent);

        return cardsSurfaceEditor;
    }

    /**
     * The parent's crop is still reached directly by renderTrimOverlay when the SKU has no overlay
     * image.
     */
    @Override
    protected void applyBleedAreaCrop() {
        // No bleed area crop is applied for cards.
    }

    /**
     * Size is page size times mScaleFactorMain, rounded: a 500 by 700 page at scale 0.6 gives a
     * 300 by 420 view. Each call adds another ImageView to the render container.
     */
    private void createTrimOverlay() {
        mTrimOverlay = new ImageView(getContext());
        float width = (float) (mSurface.getSurfaceData().getPageDetails().getWidth() * mScaleFactorMain);
        float height = (float) (mSurface.getSurfaceData().getPageDetails().getHeight() * mScaleFactorMain);

        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(Math.round(width), Math.round(height));
        mTrimOverlay.setLayoutParams(layoutParams);
        mRenderContainer.addView(mTrimOverlay);
    }

    /**
     * Returns false when the commerce option map is null or has no entry for the SKU. It returns
     * true on the first foil text option that OptionsDataManager reports as available. It is
     * re-evaluated on every call, with no caching.
     */
    private boolean isFoilTextCard() {
        if (mViewModel.getCommerceOptionMap() != null && mViewModel.getCommerceOptionMap().containsKey(mSku)) {
            for (Object option : FoilUtil.getFoilTextOptions((List) mViewModel.getCommerceOptionMap().get(mSku))) {
                CommerceOption commerceOption = (CommerceOption) option;
                if (OptionsDataManager.isOptionAvailable(getContext(), commerceOption)) {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    protected UserTextView createUserTextView(TextLayerItem textLayerItem) {
        if (isFoilTextCard()) {
            // The foil view takes its texture icon from the parent's foil commerce option and its
            // print resolution from the SKU.
            return FoilUserTextView.createInstance(textLayerItem, getFoilCommerceOption().getAttributes().getTextureIcon(),
                    FontUtils.getPrintResolutionFromSku(mSku), mScaleFactorMain, mViewModel, mTextEditorViewModel, mDisposables, getContext());
        } else {
            return super.createUserTextView(textLayerItem);
        }
    }

    @Override
    protected int getMinTextSize() {
        // For a foil card this gives 15 whatever the parent's minimum is.
        return isFoilTextCard() ? MINIMUM_FOIL_TEXT_SIZE : super.getMinTextSize();
    }

    @Override
    public void renderSurfaceEditor(Surface surface, @NonNull SKUInfo skuInfo, CompositeDisposable mDisposables,
                                    ProductBuilderViewModel productBuilderViewModel, TextEditorViewModel textEditorViewModel, final SurfaceViewer.SurfaceViewerEventsHandler surfaceEditorEventsHandler) {
        mSurface = surface;

        // Above M the parent render is followed at once by the overlay steps. Otherwise the
        // handler is wrapped so those steps run on render completion.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
            super.renderSurfaceEditor(surface, skuInfo, mDisposables, productBuilderViewModel, textEditorViewModel, surfaceEditorEventsHandler);
            createTrimOverlay();
            renderTrimOverlay(mSku);
            // This resolves to the empty override, so it changes nothing here.
            applyBleedAreaCrop();
        } else {
            // Error callbacks are forwarded unchanged; only completion is extended.
            super.renderSurfaceEditorExperimental(surface, skuInfo, mDisposables, productBuilderViewModel, textEditorViewModel, new SurfaceViewer.SurfaceViewerEventsHandler() {
                @Override
                public void imageLoadError(String errorMsg, IBuilderPhoto imageMatch) {
                    surfaceEditorEventsHandler.imageLoadError(errorMsg, imageMatch);
                }

                @Override
                public void remoteImageLoadError(int errorCode, String sourceType, String errorMsg, IBuilderPhoto imageMatch) {
                    surfaceEditorEventsHandler.remoteImageLoadError(errorCode, sourceType, errorMsg, imageMatch);
                }

                @Override
                public void renderSurfaceViewerComplete() {
                    // The overlay is built only after rendering finishes, so it is added after the
                    // surface content. The outer handler is told of completion only once the
                    // overlay is in place.
                    createTrimOverlay();
                    renderTrimOverlay(mSku);
                    applyBleedAreaCrop();
                    surfaceEditorEventsHandler.renderSurfaceViewerComplete();
                }

                @Override
                public void surfaceViewerError(InvalidProjectDataException e, boolean isFatal) {
                    surfaceEditorEventsHandler.surfaceViewerError(e, isFatal);
                }
            });
        }
    }

    public void renderTrimOverlay(SKUInfo skuInfo) {
        String trimOverlay = BuilderUtils.getBuilderOverlay(skuInfo, mSurface);
        // With no overlay image the view is hidden. The parent's bleed crop is called through
        // super, which bypasses this class's empty override.
        if (trimOverlay == null || trimOverlay.isEmpty()) {
            mTrimOverlay.setVisibility(View.GONE);
            super.applyBleedAreaCrop();
            return;
        }

        // fit() resizes the image to the view's measured size, which comes from the layout params
        // set in createTrimOverlay; centerCrop fills those bounds.
        PicassoWrapper.getInstance(getContext()).load(trimOverlay).fit().centerCrop().into(mTrimOverlay);
        mTrimOverlay.setVisibility(View.VISIBLE);
    }
}
