/*
 * Draws the editing overlay for a gift surface on top of the base surface editor.
 * renderSurfaceEditor first asks for an overlay image URL for the SKU and the orientation metadata
 * stored by setOrientation, then hands off to the base renderer. When the base class calls
 * applyBleedAreaCrop, the overlay is either that image, scaled to the on-screen page size, or a
 * drawn frame showing the bleed edge and a dashed preview rectangle. setOrientation must therefore
 * be called before renderSurfaceEditor for the orientation to affect the overlay choice.
 */
package com.branetec.mobile.builder.gifts;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.branetec.android.generated.v2.bean.SKUInfo;
import com.branetec.mobile.R;
import com.branetec.mobile.builder.common.ProductBuilderViewModel;
import com.branetec.mobile.builder.ui.surfaceeditor.SurfaceEditor;
import com.branetec.mobile.builder.ui.surfaceeditor.TextEditorViewModel;
import com.branetec.mobile.builder.ui.surfaceviewer.SurfaceViewer;
import com.branetec.mobile.builder.util.GiftsBuilderUtils;
import com.branetec.mobile.builder.util.ProjectUtil;
import com.branetec.mobile.checkout.datamodel.project.Metadata;
import com.branetec.mobile.checkout.datamodel.project.Surface;
import com.branetec.mobile.checkout.internal.biz.CSKUManager;
import com.branetec.mobile.commons.imaging.PicassoWrapper;

import f.a.u0.b_2;

public class GiftsSurfaceEditor extends SurfaceEditor {

  /**
   * Orientation metadata read when choosing the overlay URL; may be null if setOrientation was
   * never called.
   */
  private Metadata mOrientation;
  /**
   * Null means no SKU overlay image, so the drawn default overlay is used.
   */
  private String mOverlayUrl;

  public GiftsSurfaceEditor(Context context) {
    super(context);
  }

  public GiftsSurfaceEditor(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public GiftsSurfaceEditor(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
  }

  private void renderDefaultOverlay() {
    ImageView overlay = new ImageView(getContext());

    // Page size in pixels scaled to screen size; the bitmap is exactly this size, so the bleed
    // rectangle below starts at 0,0 and covers the whole bitmap.
    int width = Math.round((float) (mSurface.getSurfaceData().getPageDetails().getWidth() * mScaleFactorMain));
    int height = Math.round((float) (mSurface.getSurfaceData().getPageDetails().getHeight() * mScaleFactorMain));

    Bitmap overlayBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
    Canvas canvas = new Canvas(overlayBitmap);

    // For bleed areas, use a solid border.
    final int bleedAreaLeftX = (canvas.getWidth() - width) / 2;
    final int bleedAreaRightX = bleedAreaLeftX + width;
    final int bleedAreaTopY = (canvas.getHeight() - height) / 2;
    final int bleedAreaBottomY = bleedAreaTopY + height;

    Rect bleedAreaRect = new Rect(bleedAreaLeftX, bleedAreaTopY, bleedAreaRightX, bleedAreaBottomY);

    // Draw transparent space in zoom rect, so that user gets full sight of the photo.
    Paint bleedAreaBgPaint = new Paint();
    bleedAreaBgPaint.setAntiAlias(true);
    // CLEAR mode punches a fully transparent area so the photo beneath shows through.
    bleedAreaBgPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));

    canvas.drawRect(bleedAreaRect, bleedAreaBgPaint);

    // Bleed Areas.
    Paint bleedAreaStrokePaint = new Paint();
    bleedAreaStrokePaint.setColor(Color.WHITE);
    bleedAreaStrokePaint.setAlpha(200);
    bleedAreaStrokePaint.setStrokeWidth(10.0F);
    bleedAreaStrokePaint.setStyle(Paint.Style.STROKE);
    bleedAreaStrokePaint.setAntiAlias(true);
    canvas.drawRect(bleedAreaRect, bleedAreaStrokePaint);

    // Preview Overlay
    float heightRatio = mSku.getAttributes().getPreviewHeightRatio();
    float widthRatio = mSku.getAttributes().getPreviewWidthRatio();

    // Preview ratios are given for the SKU's native orientation, so they swap when the surface is
    // turned the other way.
    if (ProjectUtil.isSurfaceLandscape(mSurface) != CSKUManager.isSkuLandscape(mSku)) {
      heightRatio = mSku.getAttributes().getPreviewWidthRatio();
      widthRatio = mSku.getAttributes().getPreviewHeightRatio();
    }

    // Insets each side by half the excluded share, e.g. width 600 with ratio 0.9 gives round(600 *
    // 0.1 / 2) = 30, so the preview spans 30 to 570.
    int previewRectWidthReduction = Math.round(width * (1 - widthRatio) / 2);
    int previewRectHeightReduction = Math.round(height * (1 - heightRatio) / 2);

    Rect previewAreaRect =
        new Rect(bleedAreaLeftX + previewRectWidthReduction, bleedAreaTopY + previewRectHeightReduction, bleedAreaRightX - previewRectWidthReduction,
            bleedAreaBottomY - previewRectHeightReduction);

    Paint previewAreaBgPaint = new Paint();
    previewAreaBgPaint.setAntiAlias(true);
    previewAreaBgPaint.setStrokeWidth(10.0F);
    previewAreaBgPaint.setStyle(Paint.Style.STROKE);

    previewAreaBgPaint.setColor(Color.WHITE);
    previewAreaBgPaint.setAlpha(200);
    canvas.drawRect(previewAreaRect, previewAreaBgPaint);

    // Drawing red dashes (20 on, 20 off) over the solid white stroke of the same rectangle gives
    // alternating red and white segments.
    previewAreaBgPaint.setColor(ContextCompat.getColor(getContext(), R.color.sfb_builder_red_dash_color));
    previewAreaBgPaint.setPathEffect(new DashPathEffect(new float[] { 20, 20 }, 0));
    canvas.drawRect(previewAreaRect, previewAreaBgPaint);

    overlay.setImageBitmap(overlayBitmap);
    mRenderContainer.addView(overlay);
  }

  private void renderSkuImageOverlay(String imageOverlayUrl) {
    ImageView overlay = new ImageView(getContext());

    // Uses the same scaled page size as the default overlay so both kinds of overlay line up with
    // the rendered surface.
    int width = (int) Math.round(mSurface.getSurfaceData().getPageDetails().getWidth() * mScaleFactorMain);
    int height = (int) Math.round(mSurface.getSurfaceData().getPageDetails().getHeight() * mScaleFactorMain);

    RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(Math.round(width), Math.round(height));
    overlay.setLayoutParams(layoutParams);

    PicassoWrapper.getInstance(getContext()).load(imageOverlayUrl).resize(width, height).a().into(overlay);
    mRenderContainer.addView(overlay);
  }

  @Override protected void applyBleedAreaCrop() {
    // A non-null overlay URL always wins over the drawn frame, even if the image later fails to
    // load.
    if (mOverlayUrl != null) {
      renderSkuImageOverlay(mOverlayUrl);
    } else {
      renderDefaultOverlay();
    }
  }

  @Override public void renderSurfaceEditor(@NonNull Surface surface, @NonNull SKUInfo sku, b_2 compositeDisposable,
      ProductBuilderViewModel productBuilderViewModel, TextEditorViewModel textEditorViewModel, SurfaceViewer.SurfaceViewerEventsHandler surfaceViewerEventHandler) {
    // Computed before the base render so that mOverlayUrl is ready when applyBleedAreaCrop runs.
    mOverlayUrl = GiftsBuilderUtils.getEditorOverlayUrl(sku, mOrientation);
    super.renderSurfaceEditor(surface, sku, compositeDisposable, productBuilderViewModel, textEditorViewModel, surfaceViewerEventHandler);
  }

  public void setOrientation(Metadata orientation) {
    this.mOrientation = orientation;
  }
}
