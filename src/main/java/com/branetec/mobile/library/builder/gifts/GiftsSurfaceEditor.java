/*
 * Surface editor for gift products that draws an orientation-aware overlay over the rendered
 * surface. renderSurfaceEditor first resolves an overlay URL from the SKU and the orientation
 * metadata given through setOrientation, then hands off to the base render. applyBleedAreaCrop
 * then either loads that URL into an ImageView or, when there is none, draws its own overlay
 * bitmap. Both overlays are sized as the page details times mScaleFactorMain. The drawn overlay
 * has a white outer border and an inner preview rectangle, which is outlined in white and then
 * dashed in the builder dash color. setOrientation has to be called before renderSurfaceEditor for
 * the orientation to affect the URL.
 */
package com.branetec.mobile.library.builder.gifts;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.PathEffect;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.branetec.android.generated.v2.bean.SKUInfo;
import com.branetec.mobile.library.R;
import com.branetec.mobile.library.builder.common.InvalidProjectDataException;
import com.branetec.mobile.library.builder.common.ProductBuilderViewModel;
import com.branetec.mobile.library.builder.ui.surfaceeditor.SurfaceEditor;
import com.branetec.mobile.library.builder.ui.surfaceeditor.TextEditorViewModel;
import com.branetec.mobile.library.builder.ui.surfaceviewer.SurfaceViewer;
import com.branetec.mobile.library.builder.util.GiftsBuilderUtils;
import com.branetec.mobile.library.builder.util.ProjectUtil;
import com.branetec.mobile.library.checkout.datamodel.project.Metadata;
import com.branetec.mobile.library.checkout.datamodel.project.Surface;
import com.branetec.mobile.library.checkout.internal.biz.CSKUManager;
import com.branetec.mobile.library.checkout.internal.reporting.Splunk.SplunkReporter;
import com.branetec.mobile.library.commons.imaging.PicassoWrapper;
import com.branetec.mobile.library.commons.logging.Logger;

import io.reactivex.disposables.CompositeDisposable;

public class GiftsSurfaceEditor extends SurfaceEditor {

    /**
     * Set on each renderSurfaceEditor call before the base render; null selects the drawn default
     * overlay.
     */
    private String mOverlayUrl;
    /**
     * Read only when renderSurfaceEditor resolves the overlay URL.
     */
    private Metadata mOrientation;

    public GiftsSurfaceEditor(Context context) {
        super(context);
    }

    public GiftsSurfaceEditor(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GiftsSurfaceEditor(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected ViewGroup createRenderContainer(Context context) {
        // The container fills its parent and is centered, and it is added to this view before
        // being returned.
        final ViewGroup renderContainer = new FrameLayout(context);
        final RelativeLayout.LayoutParams renderParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        renderParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        renderContainer.setLayoutParams(renderParams);
        addView(renderContainer);
        return renderContainer;
    }

    @Override
    protected void applyBleedAreaCrop() {
        // The choice depends on mOverlayUrl, which renderSurfaceEditor sets before the base render
        // runs.
        if (mOverlayUrl != null) {
            renderSkuImageOverlay(mOverlayUrl);
        } else {
            //TODO log that we couldn't find the overlay url
            renderDefaultOverlay();
        }
    }

    private void renderSkuImageOverlay(String overlayUrl) {
        final ImageView imageView = new ImageView(getContext());
        // Surface pixels are scaled to screen pixels and rounded; for example, a page width of
        // 2000 at scale 0.25 gives 500.
        int overlayWidthPixels = (int) Math.round(mSurface.getSurfaceData().getPageDetails().getWidth() * mScaleFactorMain);
        int overlayHeightPixels = (int) Math.round(mSurface.getSurfaceData().getPageDetails().getHeight() * mScaleFactorMain);
        imageView.setLayoutParams(new RelativeLayout.LayoutParams(Math.round(overlayWidthPixels), Math.round(overlayHeightPixels)));
        // Resizing to the exact overlay size and then center-cropping fills the view without
        // distorting the image.
        PicassoWrapper.getInstance(getContext())
                .load(overlayUrl)
                .resize(overlayWidthPixels, overlayHeightPixels)
                .centerCrop()
                .into(imageView);
        mRenderContainer.addView(imageView);
    }

    private void renderDefaultOverlay() {
        try {
            final ImageView imageView = new ImageView(getContext());
            int overlayWidthPixels = Math.round((float) (mSurface.getSurfaceData().getPageDetails().getWidth() * mScaleFactorMain));
            int overlayHeightPixels = Math.round((float) (mSurface.getSurfaceData().getPageDetails().getHeight() * mScaleFactorMain));

            // The bitmap has exactly the overlay size, and a new ARGB_8888 bitmap starts fully
            // transparent.
            Bitmap myBitmap = Bitmap.createBitmap(overlayWidthPixels, overlayHeightPixels, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(myBitmap);

            // Because the canvas has the overlay's size, both offsets are 0 and the rectangle
            // spans the whole bitmap.
            int rectCenterX = (canvas.getWidth() - overlayWidthPixels) / 2;
            int rectCenterY = (canvas.getHeight() - overlayHeightPixels) / 2;
            int rectRight = rectCenterX + overlayWidthPixels;
            int rectBottom = rectCenterY + overlayHeightPixels;

            Rect rect = new Rect(rectCenterX, rectCenterY, rectRight, rectBottom);
            Paint paint = new Paint();
            paint.setAntiAlias(true);

            // CLEAR wipes the area under the rectangle, so the overlay stays transparent except
            // for the strokes drawn below.
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
            canvas.drawRect(rect, paint);

            // White outline at alpha 200 of 255 with a stroke width of 10. The stroke is centered
            // on the rectangle's edge, so half of it falls outside the bitmap.
            paint = new Paint();
            paint.setColor(Color.WHITE);
            paint.setAlpha(200);
            paint.setStrokeWidth(10);
            paint.setStyle(Paint.Style.STROKE);
            paint.setAntiAlias(true);
            canvas.drawRect(rect, paint);

            float heightFactor = mSku.getAttributes().getPreviewHeightRatio();
            float widthFactor = mSku.getAttributes().getPreviewWidthRatio();

            // When the surface was flipped against the SKU's orientation, the preview ratios swap
            // so the inner rectangle follows the flipped page.
            if (ProjectUtil.isSurfaceLandscape(mSurface) != CSKUManager.isSkuLandscape(mSku)) {
                heightFactor = mSku.getAttributes().getPreviewWidthRatio();
                widthFactor = mSku.getAttributes().getPreviewHeightRatio();
            }

            // Each side is inset by half the excluded fraction. For example, a width of 500 with a
            // width factor of 0.8 gives round(500 * 0.2 / 2) = 50, so the inner rectangle runs
            // from 50 to 450.
            int widthDif = Math.round(((float) overlayWidthPixels) * (1 - widthFactor) / 2);
            int heightDif = Math.round(((float) overlayHeightPixels) * (1 - heightFactor) / 2);

            Rect photoRect = new Rect(rectCenterX + widthDif, rectCenterY + heightDif, rectRight - widthDif, rectBottom - heightDif);

            Paint photoRectPaint = new Paint();
            photoRectPaint.setAntiAlias(true);

            photoRectPaint.setStrokeWidth(10);
            photoRectPaint.setStyle(Paint.Style.STROKE);
            photoRectPaint.setColor(Color.WHITE);
            photoRectPaint.setAlpha(200);

            // The inner rectangle is drawn twice: solid white first, then dashed 20 on and 20 off
            // in the dash color. The gaps in the dashes therefore show white.
            canvas.drawRect(photoRect, photoRectPaint);

            photoRectPaint.setColor(ContextCompat.getColor(getContext(), R.color.sfb_builder_red_dash_color));
            PathEffect pathEffect = new DashPathEffect(new float[]{20, 20}, 0);
            photoRectPaint.setPathEffect(pathEffect);

            canvas.drawRect(photoRect, photoRectPaint);

            imageView.setImageBitmap(myBitmap);
            mRenderContainer.addView(imageView);
        } catch (Exception ex) {
            Logger.e(ex);
            SplunkReporter.getInstance().reportRenderOverlayError(getContext(), "appError", mSku, ex);
            mSurfaceViewerEventsHandler.surfaceViewerError(new InvalidProjectDataException(getContext().getString(R.string.sfb_error_dialog_generic_msg), ex.getMessage(), "SKU ID: " + mSku), true);
        }
    }

    @Override
    public void renderSurfaceEditor(@NonNull final Surface surface, @NonNull final SKUInfo sku, final CompositeDisposable disposable, final ProductBuilderViewModel builderViewModel, final TextEditorViewModel textEditorViewModel, final SurfaceViewer.SurfaceViewerEventsHandler handler) {
        // The URL is resolved before the base render, so mOverlayUrl is already set if that render
        // applies the bleed-area crop.
        mOverlayUrl = GiftsBuilderUtils.getEditorOverlayUrl(sku, mOrientation);
        super.renderSurfaceEditor(surface, sku, disposable, builderViewModel, textEditorViewModel, handler);
    }

    /**
     * This must be called before renderSurfaceEditor. Later changes take effect only on the next
     * render.
     */
    public void setOrientation(Metadata orientation) {
        mOrientation = orientation;
    }
}
