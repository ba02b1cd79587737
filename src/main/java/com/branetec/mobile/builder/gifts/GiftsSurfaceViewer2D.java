package com.branetec.mobile.builder.gifts;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;

import com.branetec.android.generated.v2.bean.SKUInfo;
import com.branetec.mobile.R;
import com.branetec.mobile.builder.common.IBuilderPhoto;
import com.branetec.mobile.builder.ui.surfaceviewer.LoadedSurfaceViewer;
import com.branetec.mobile.builder.ui.surfaceviewer.SurfaceViewer;
import com.branetec.mobile.builder.util.GiftsBuilderUtils;
import com.branetec.mobile.builder.util.ProjectUtil;
import com.branetec.mobile.checkout.datamodel.project.Surface;
import com.branetec.mobile.checkout.internal.biz.CSKUManager;
import com.branetec.mobile.commons.Util.UIUtils;
import com.branetec.mobile.commons.imaging.PicassoWrapper;
import com.squareup.picasso.Callback;

import io.reactivex.disposables.CompositeDisposable;

/**
 * This class renders a 2D surface viewer for gifts.
 */

public class GiftsSurfaceViewer2D extends LoadedSurfaceViewer {

  /**
   * Created anew on every renderSurfaceViewer call. The layout rules below refer to it by its
   * generated id.
   */
  private GiftsSurfaceViewer2DImageView mGiftsSurfaceViewer2DImageView;

  /**
   * Null until showLeftWrapImage finds left alignment points. A non-null value switches
   * displayUserImageView to the wrapped layout.
   */
  private GiftsSurfaceViewer2DImageView mGiftsSurfaceViewer2DLeftWrapImageView;

  private ImageView mOverlayImage;

  private ImageView mUnderlayImage;

  public GiftsSurfaceViewer2D(Context context) {
    super(context);
  }

  public GiftsSurfaceViewer2D(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public GiftsSurfaceViewer2D(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
  }

  /**
   * Crop the preview image from the view to match the part shown on the gift card.
   *
   * @param originalPreviewImage the original image of the gift card.
   *
   * @return cropped out image.
   */
  private Bitmap cropPreviewImage(Bitmap originalPreviewImage) {

    // the part of the image the preview takes up
    float previewHeightRatio = mSku.getAttributes().getPreviewHeightRatio();
    float previewWidthRatio = mSku.getAttributes().getPreviewWidthRatio();

    // check if the surface orientation and the sku orientation match
    if (ProjectUtil.isSurfaceLandscape(mSurface) != CSKUManager.isSkuLandscape(mSku)) {
      // switch the ratios when the orientations differ
      previewHeightRatio = mSku.getAttributes().getPreviewWidthRatio();
      previewWidthRatio = mSku.getAttributes().getPreviewHeightRatio();
    }

    // This is a centered crop. A 1000 px wide snapshot with a width ratio of 0.8 gives xOffset 100
    // and a kept width of 800. A ratio above 1 gives a negative offset, which Bitmap.createBitmap
    // rejects.
    int xOffset = (int) (originalPreviewImage.getWidth() * (1 - previewWidthRatio) / 2);
    int yOffset = (int) (originalPreviewImage.getHeight() * (1 - previewHeightRatio) / 2);

    return Bitmap.createBitmap(originalPreviewImage,
        xOffset,
        yOffset,
        (int) (originalPreviewImage.getWidth() * previewWidthRatio),
        (int) (originalPreviewImage.getHeight() * previewHeightRatio)
    );
  }

  /**
   * Crop the left wrap image from the original preview image.
   */
  private Bitmap cropPreviewLeftImage(Bitmap originalPreviewImage) {

    // the part of the image the preview takes up
    float previewHeightRatio = mSku.getAttributes().getPreviewHeightRatio();
    float previewWidthRatio = mSku.getAttributes().getPreviewWidthRatio();

    // check if the surface orientation and the sku orientation match
    if (ProjectUtil.isSurfaceLandscape(mSurface) != CSKUManager.isSkuLandscape(mSku)) {
      // switch the ratios when the orientations differ
      previewHeightRatio = mSku.getAttributes().getPreviewWidthRatio();
      previewWidthRatio = mSku.getAttributes().getPreviewHeightRatio();
    }

    // Keeps the strip left of the centered crop from cropPreviewImage, so 1000 px at ratio 0.8
    // gives 100 px. A width ratio of 1 gives width 0, which Bitmap.createBitmap rejects. The
    // vertical bounds match cropPreviewImage.
    int width = Math.round(originalPreviewImage.getWidth() * (1 - previewWidthRatio) / 2);

    return Bitmap.createBitmap(originalPreviewImage,
        0,
        (int) (originalPreviewImage.getHeight() * (1 - previewHeightRatio) / 2),
        width,
        (int) (originalPreviewImage.getHeight() * previewHeightRatio)
    );
  }

  /**
   * Show the user image on the render container.
   *
   * @param underlayImage the image view the user image is aligned with.
   */
  private void displayUserImageView(ImageView underlayImage) {
    // The left wrap view exists only after showLeftWrapImage has run inside prepareUserImageView,
    // so that call must come first.
    if (mGiftsSurfaceViewer2DLeftWrapImageView != null) {
      displayUserImageViewWithLeftWrap(underlayImage);
    } else {
      displayUserImageViewNoWrap(underlayImage);
    }
  }

  /**
   * Show the user image on the render container.
   *
   * @param underlayImage the image view the user image is aligned with.
   */
  private void displayUserImageViewNoWrap(ImageView underlayImage) {
    RelativeLayout.LayoutParams rParams =
        new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
            RelativeLayout.LayoutParams.WRAP_CONTENT);

    // Bound to all four edges of the given view, so the user image takes exactly its size and
    // position.
    rParams.addRule(RelativeLayout.ALIGN_LEFT, underlayImage.getId());
    rParams.addRule(RelativeLayout.ALIGN_RIGHT, underlayImage.getId());
    rParams.addRule(RelativeLayout.ALIGN_BOTTOM, underlayImage.getId());
    rParams.addRule(RelativeLayout.ALIGN_TOP, underlayImage.getId());
    // -1 equals RelativeLayout.TRUE.
    rParams.addRule(RelativeLayout.CENTER_IN_PARENT, -1);
    mRenderContainer.addView(mGiftsSurfaceViewer2DImageView, rParams);
  }

  /**
   * Show the user image on the render container.
   *
   * @param underlayImage the image view the user image is aligned with.
   */
  private void displayUserImageViewWithLeftWrap(ImageView underlayImage) {
    // Dims the underlay to 60% opacity, since 0.6 * 255 rounds to 153.
    int mAlpha = (int) Math.round(0.6 * 255);
    underlayImage.setImageAlpha(mAlpha);

    // Show the left wrap image.
    RelativeLayout.LayoutParams rParamsPrimaryImage =
        new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
            RelativeLayout.LayoutParams.WRAP_CONTENT);

    // Refers to the user image view by id before that view is added. RelativeLayout resolves
    // sibling ids at layout time.
    rParamsPrimaryImage.addRule(RelativeLayout.ALIGN_RIGHT, mGiftsSurfaceViewer2DImageView.getId());
    rParamsPrimaryImage.addRule(RelativeLayout.ALIGN_BOTTOM, underlayImage.getId());
    rParamsPrimaryImage.addRule(RelativeLayout.ALIGN_TOP, underlayImage.getId());

    // Added before the user image, so the user image is drawn over it.
    mRenderContainer.addView(mGiftsSurfaceViewer2DLeftWrapImageView, rParamsPrimaryImage);

    // Show the user image.
    RelativeLayout.LayoutParams rParamsSecondaryImage =
        new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
            RelativeLayout.LayoutParams.WRAP_CONTENT);

    rParamsSecondaryImage.addRule(RelativeLayout.ALIGN_RIGHT, underlayImage.getId());
    rParamsSecondaryImage.addRule(RelativeLayout.ALIGN_BOTTOM, underlayImage.getId());
    rParamsSecondaryImage.addRule(RelativeLayout.ALIGN_TOP, underlayImage.getId());

    mRenderContainer.addView(mGiftsSurfaceViewer2DImageView, rParamsSecondaryImage);
  }

  /**
   * @return picasso image callback for failure or success.
   */
  private Callback getPicassoImageLoadedCallback(final String url) {
    // Success ends the loading phase. Failure only reports the url as debug info and does not make
    // the viewer visible.
    Callback callback = new Callback() {

      @Override
      public void onError(Exception e) {
        final String errorMsg = "Error getting overlay or underlay image";
        final String debugInfo = "Url=" + url;
        reportError(errorMsg,
            getContext().getString(R.string.sfb_error_dialog_generic_msg),
            debugInfo,
            true);
      }

      @Override
      public void onSuccess() {
        onImageLoadedComplete();
      }
    };

    return callback;
  }

  /**
   * Convert the alignment points into vertices in gl space.
   *
   * @param alignPoints sku alignment points.
   *
   * @return float array of the alignment points.
   */
  private float[] getVerticesFromAlignmentPoints(String alignPoints) {
    // Expects at least four points joined by "_". Each point is "x,y" with one leading and one
    // trailing character stripped, e.g. "(0.25,0.75)". Values in 0..1 map to -1..1 with y flipped,
    // so that example gives (-0.5, -0.5). Fewer points or malformed numbers throw, and null or
    // empty input returns null.
    if (!TextUtils.isEmpty(alignPoints)) {
      String[] points = alignPoints.split("_");
      String[] xy = points[0].split(",");
      float x1 = (Float.parseFloat(xy[0].substring(1))) * 2 - 1;
      float y1 = (Float.parseFloat(xy[1].substring(0, xy[1].length() - 1))) * -2 + 1;

      xy = points[1].split(",");
      float x2 = (Float.parseFloat(xy[0].substring(1))) * 2 - 1;
      float y2 = (Float.parseFloat(xy[1].substring(0, xy[1].length() - 1))) * -2 + 1;

      xy = points[2].split(",");
      float x3 = (Float.parseFloat(xy[0].substring(1))) * 2 - 1;
      float y3 = (Float.parseFloat(xy[1].substring(0, xy[1].length() - 1))) * -2 + 1;

      xy = points[3].split(",");
      float x4 = (Float.parseFloat(xy[0].substring(1))) * 2 - 1;
      float y4 = (Float.parseFloat(xy[1].substring(0, xy[1].length() - 1))) * -2 + 1;

      // Stored as points 3, 4, 1, 2 with z = 0. GiftsSurfaceViewer2DImageView swaps the first two
      // pairs back, so its mesh runs from point 1 to 2 along the top and from 3 to 4 along the
      // bottom.
      return new float[]{x3, y3, 0, x4, y4, 0, x1, y1, 0, x2, y2, 0};
    }
    return null;
  }

  /**
   * Handle actions when the image loading completes.
   */
  private void onImageLoadedComplete() {
    // The viewer was hidden in renderSurfaceViewer. It becomes visible only here, once the layered
    // images have loaded.
    setVisibility(VISIBLE);
    // Null until the base class has reported completion.
    if (mSurfaceViewerEventsHandler != null) {
      mSurfaceViewerEventsHandler.renderSurfaceViewerComplete();
    }
  }

  /**
   * Take the alignment points on the current sku and create the vertices for rotating the new
   * image to match the points. Then render the new bitmap when done.
   */
  private void prepareUserImageView() {

    String alignmentPoints = GiftsBuilderUtils.getAlignmentPoints(mSku, mOrientation);
    // Without alignment points the user image view gets no vertices and draws nothing. Setup of
    // the other layers still continues.
    if (alignmentPoints == null) {

      if (mSku != null) {
        reportError("No alignment points found in sku.",
            getContext().getString(R.string.sfb_error_dialog_generic_msg),
            "skuId=" + mSku.get_id(),
            true);
      } else {
        reportError("No alignment points found in sku.",
            getContext().getString(R.string.sfb_error_dialog_generic_msg),
            "sku is null",
            true);
      }

      return;
    }

    // Vertices must be set before renderBitmap, because only renderBitmap triggers the redraw.
    mGiftsSurfaceViewer2DImageView.setVertices(getVerticesFromAlignmentPoints(alignmentPoints));

    // create a bitmap of the current screen
    Bitmap preTransformBitmap = UIUtils.generateThumbnailFromView(mRenderContainer,
        mRenderContainer.getWidth(),
        mRenderContainer.getHeight());

    // crop the image to how it will be rendered in landscape or portrait
    Bitmap finalImage = cropPreviewImage(preTransformBitmap);

    mGiftsSurfaceViewer2DImageView.renderBitmap(finalImage);

    // Render the left wrap if the sku has left alignment points.
    showLeftWrapImage(preTransformBitmap);

  }

  /**
   * Set the mUnderlayImage as the preview underlay image. Set the mOverlayImage as the preview
   * overlay image if the background is transparent.
   */
  private void setupGiftSurfaceViewerImage() {

    // Snapshots mRenderContainer, so it runs before clearRenderedViews.
    prepareUserImageView();
    clearRenderedViews();

    // Set the underlay, overlay and user image.

    final String previewUnderlayImage =
        GiftsBuilderUtils.getPreviewUnderlayUrl(mSku, mOrientation);
    final String previewOverlayImage = GiftsBuilderUtils.getPreviewOverlayUrl(mSku, mOrientation);

    // getProductBackgroundTransparency is a Boolean, and the null check avoids unboxing null.
    // There are three cases: transparent with an overlay, transparent with only an underlay, and
    // opaque (false or null).
    if (mSku.getAttributes().getProductBackgroundTransparency() != null
        && mSku.getAttributes().getProductBackgroundTransparency() && previewOverlayImage != null) {

      // The underlay loads without a callback, so only the overlay load ends the loading phase.
      // The user image is aligned to mOverlayImage before that view is added, and the rule
      // resolves at layout time.
      setupGiftSurfaceViewerOverlayUnderlay(mUnderlayImage, previewUnderlayImage, null);

      // put the user's photo above the card underlay image (on top of what the surface viewer
      // shows)
      displayUserImageView(mOverlayImage);

      // put the front card overlay on top of the user's image
      setupGiftSurfaceViewerOverlayUnderlay(mOverlayImage, previewOverlayImage,
          getPicassoImageLoadedCallback(previewOverlayImage));
    } else if (mSku.getAttributes().getProductBackgroundTransparency() != null
        && mSku.getAttributes().getProductBackgroundTransparency()) {
      // this means the product is background transparent, but only has an underlay preview url
      setupGiftSurfaceViewerOverlayUnderlay(mUnderlayImage,
          previewUnderlayImage,
          new Callback() {

            @Override
            public void onError(Exception e) {
              reportError("Error getting overlay or underlay image",
                  getContext().getString(R.string.sfb_error_dialog_generic_msg),
                  "Url=" + previewUnderlayImage,
                  true);
            }

            @Override
            public void onSuccess() {

              // Added only after the underlay has loaded, so the user image sits above it and
              // aligns to its loaded size.
              displayUserImageView(mUnderlayImage);
              onImageLoadedComplete();
            }
          }
      );
    } else {
      // show the overlay above the user image
      displayUserImageView(mOverlayImage);
      // Added after the user image, so the overlay draws on top of it.
      setupGiftSurfaceViewerOverlayUnderlay(mOverlayImage,
          previewOverlayImage,
          getPicassoImageLoadedCallback(previewOverlayImage)
      );
    }
  }

  /**
   * Set properties on the view, and show the underlay/overlay image on the view.
   *
   * @param image the image view to modify
   * @param url the url of the image (either underlay/overlay).
   * @param callback notified when loading the image from the url succeeds or fails, may be null.
   */
  private void setupGiftSurfaceViewerOverlayUnderlay(ImageView image, String url,
      Callback callback) {

    // With adjustViewBounds, the WRAP_CONTENT height follows the image's aspect ratio while the
    // width fills the container. FIT_XY then stretches the image to those bounds.
    image.setAdjustViewBounds(true);
    image.setScaleType(ImageView.ScaleType.FIT_XY);

    // A null url reports an error and returns before loading. The callback therefore never runs,
    // and onImageLoadedComplete is not reached through it.
    if (url == null) {
      if (mSku != null) {
        reportError("No preview overlay or underlay url found in sku.",
            getContext().getString(R.string.sfb_error_dialog_generic_msg),
            "skuId=" + mSku.get_id(),
            true);
      } else {
        reportError("No preview overlay or underlay url found in sku.",
            getContext().getString(R.string.sfb_error_dialog_generic_msg),
            "sku is null",
            true);
      }

      return;
    }

    RelativeLayout.LayoutParams rParams =
        new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
            RelativeLayout.LayoutParams.WRAP_CONTENT);

    rParams.addRule(RelativeLayout.CENTER_IN_PARENT);
    // Added before loading starts, so views aligned to it by id already have a sibling to resolve
    // against.
    mRenderContainer.addView(image, rParams);

    // load without a callback when none is given
    if (callback == null) {
      PicassoWrapper.getInstance(getContext())
          .load(url)
          .into(image);

    } else {
      PicassoWrapper.getInstance(getContext())
          .load(url)
          .into(image, callback);
    }
  }

  /**
   * Renders an additional Left Wrap Image according to the left alignment points.
   *
   * @param preTransformBitmap the uncropped image of the render container.
   */
  private void showLeftWrapImage(Bitmap preTransformBitmap) {
    String leftAlignmentPoints = GiftsBuilderUtils.getLeftAlignmentPoints(mSku, mOrientation);
    // A new view is created on each call. Its vertices come from the left points, and its bitmap
    // is the left strip of the uncropped snapshot.
    if (leftAlignmentPoints != null) {
      // Crop out the left wrap image.
      mGiftsSurfaceViewer2DLeftWrapImageView = new GiftsSurfaceViewer2DImageView(getContext());

      int id = View.generateViewId();
      mGiftsSurfaceViewer2DLeftWrapImageView.setId(id);
      mGiftsSurfaceViewer2DLeftWrapImageView.setVertices(
          getVerticesFromAlignmentPoints(leftAlignmentPoints));

      Bitmap preTransformBitmapLeft = cropPreviewLeftImage(preTransformBitmap);

      mGiftsSurfaceViewer2DLeftWrapImageView.renderBitmap(preTransformBitmapLeft);
    } else {
      Log.d(TAG, "Left alignment points missing for sku=" + mSku.get_id());
    }
  }

  /**
   * Prepare render container.
   * Call base class.
   *
   * @param surface the surface to render
   * @param sku the sku of the product
   * @param disposables passed on to the base class
   * @param eventsHandler receives the surface viewer events
   */
  @Override
  public void renderSurfaceViewer(@NonNull Surface surface, @NonNull SKUInfo sku,
      CompositeDisposable disposables,
      final SurfaceViewerEventsHandler eventsHandler) {

    // RelativeLayout rules address these views by id, so each one gets a generated id.
    mGiftsSurfaceViewer2DImageView = new GiftsSurfaceViewer2DImageView(getContext());
    mGiftsSurfaceViewer2DLeftWrapImageView = null;
    int id = View.generateViewId();
    mGiftsSurfaceViewer2DImageView.setId(id);

    // create the overlay image view
    mOverlayImage = new ImageView(getContext());
    id = View.generateViewId();
    mOverlayImage.setId(id);

    // create the underlay image view
    mUnderlayImage = new ImageView(getContext());
    id = View.generateViewId();
    mUnderlayImage.setId(id);

    // Stays hidden until onImageLoadedComplete runs.
    setVisibility(View.INVISIBLE);

    // Errors go straight to the caller's handler. The handler is stored in
    // mSurfaceViewerEventsHandler only on completion, which then starts the gift layering.
    super.renderSurfaceViewer(surface, sku, disposables, new SurfaceViewerEventsHandler() {
      @Override
      public void imageLoadError(String errorMsg, IBuilderPhoto builderPhoto) {
        if (eventsHandler != null) {
          eventsHandler.imageLoadError(errorMsg, builderPhoto);
        }
      }

      @Override
      public void remoteImageLoadError(int loadEventNum, String loadEventLbl, String errorMsg,
          IBuilderPhoto builderPhoto) {
        if (eventsHandler != null) {
          eventsHandler.remoteImageLoadError(loadEventNum, loadEventLbl, errorMsg, builderPhoto);
        }
      }

      @Override
      public void renderSurfaceViewerComplete() {
        // If everything loads fine, then continue.
        mSurfaceViewerEventsHandler = eventsHandler;

        // Runs after base rendering, because prepareUserImageView snapshots mRenderContainer at
        // this point.
        setupGiftSurfaceViewerImage();
      }

      @Override
      public void surfaceViewerError(String errorMsg, boolean fatal) {
        if (eventsHandler != null) {
          eventsHandler.surfaceViewerError(errorMsg, fatal);
        }
      }
    });
  }

  @Override
  protected void applyBleedAreaCrop() {

    // no bleed area crop is applied here.
  }
}
