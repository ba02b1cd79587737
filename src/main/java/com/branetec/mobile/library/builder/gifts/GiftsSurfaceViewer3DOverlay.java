/*
 * Renders a gift preview in stages. The parent LoadedSurfaceViewer renders first. The rendered
 * container is then snapshotted, and one half of that snapshot is shown in a
 * GiftsSurfaceViewer3DImageView tuned per SKU. An overlay image loaded through Picasso sits on top
 * of it. renderSurfaceViewer creates the child views, hides the viewer and wraps the caller's
 * handler. Only when the parent reports completion are the image and the overlay set up, and the
 * viewer is made visible and the caller told of completion only after the overlay loads. The
 * rotated flag picks the cropped half, the placement constants and whether the overlay is
 * mirrored.
 */
package com.branetec.mobile.library.builder.gifts;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;

import com.branetec.android.generated.v2.bean.SKUInfo;
import com.branetec.mobile.library.R;
import com.branetec.mobile.library.builder.common.IBuilderPhoto;
import com.branetec.mobile.library.builder.common.InvalidProjectDataException;
import com.branetec.mobile.library.builder.ui.surfaceviewer.LoadedSurfaceViewer;
import com.branetec.mobile.library.builder.ui.surfaceviewer.SurfaceViewer;
import com.branetec.mobile.library.builder.util.GiftsBuilderUtils;
import com.branetec.mobile.library.checkout.datamodel.project.Surface;
import com.branetec.mobile.library.commons.Util.UIUtils;
import com.branetec.mobile.library.commons.imaging.BitmapWrapper;
import com.branetec.mobile.library.commons.imaging.ImageUtils;
import com.branetec.mobile.library.commons.imaging.PicassoWrapper;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Transformation;

import io.reactivex.disposables.CompositeDisposable;

public class GiftsSurfaceViewer3DOverlay extends LoadedSurfaceViewer {

	/**
	 * Overlay picture drawn above the cropped preview; it gets a generated id in
	 * renderSurfaceViewer so the image view can align its edges to it.
	 */
	private ImageView mOverlayImage;
	/**
	 * Shows the cropped half of the snapshot; a new instance is created on every
	 * renderSurfaceViewer call.
	 */
	private GiftsSurfaceViewer3DImageView mGiftsSurfaceViewer3DImageView;
	private ImageUtils mImageUtils;
	/**
	 * Read only during image setup and overlay loading; the setter just assigns it and triggers no
	 * redraw. It is also part of the Picasso transformation key, so flipped and unflipped overlays
	 * are cached apart.
	 */
	private boolean mIsViewRotated = false;

	// constructors
	public GiftsSurfaceViewer3DOverlay(Context context) {
		super(context);
	}

	public GiftsSurfaceViewer3DOverlay(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public GiftsSurfaceViewer3DOverlay(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	// Getter & Setter
	public boolean getIsViewRotated() {
		return mIsViewRotated;
	}

	public void setIsViewRotated(boolean isViewRotated) {
		mIsViewRotated = isViewRotated;
	}

	/**
	 * Bounds the image view to the overlay on all four sides, so the cropped preview fills exactly
	 * the overlay's area within the render container.
	 */
	private void displayUserImageView() {
		RelativeLayout.LayoutParams paramRH = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		paramRH.addRule(RelativeLayout.ALIGN_LEFT, mOverlayImage.getId());
		paramRH.addRule(RelativeLayout.ALIGN_RIGHT, mOverlayImage.getId());
		paramRH.addRule(RelativeLayout.ALIGN_BOTTOM, mOverlayImage.getId());
		paramRH.addRule(RelativeLayout.ALIGN_TOP, mOverlayImage.getId());
		paramRH.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
		mRenderContainer.addView(mGiftsSurfaceViewer3DImageView, paramRH);
	}

	/**
	 * Sets placement as fractions only for the listed SKU ids; any other id keeps the image view's
	 * defaults. Then snapshots the container and crops half of it.
	 */
	private void prepareUserImageView() {
		// These seven ids share one placement with curvature ratio 9; only offsets and scale Y
		// change with rotation.
		if (mSku.get_id().equalsIgnoreCase("CommerceProduct_8987") ||
				mSku.get_id().equalsIgnoreCase("CommerceProduct_14226") ||
				mSku.get_id().equalsIgnoreCase("CommerceProduct_14228") ||
				mSku.get_id().equalsIgnoreCase("CommerceProduct_14229") ||
				mSku.get_id().equalsIgnoreCase("CommerceProduct_14230") ||
				mSku.get_id().equalsIgnoreCase("CommerceProduct_14227") ||
				mSku.get_id().equalsIgnoreCase("CommerceProduct_30778")) {
			if (mIsViewRotated) {
				mGiftsSurfaceViewer3DImageView.setBitmapScaleX(0.51f);
				mGiftsSurfaceViewer3DImageView.setBitmapScaleY(0.47f);
				mGiftsSurfaceViewer3DImageView.setBitmapOffsetX(0.48f);
				mGiftsSurfaceViewer3DImageView.setBitmapOffsetY(0.60f);
				mGiftsSurfaceViewer3DImageView.setCurvatureRatio(9.f);
			} else {
				mGiftsSurfaceViewer3DImageView.setBitmapScaleX(0.51f);
				mGiftsSurfaceViewer3DImageView.setBitmapScaleY(0.48f);
				mGiftsSurfaceViewer3DImageView.setBitmapOffsetX(0.50f);
				mGiftsSurfaceViewer3DImageView.setBitmapOffsetY(0.59f);
				mGiftsSurfaceViewer3DImageView.setCurvatureRatio(9.f);
			}
		} else if (mSku.get_id().equalsIgnoreCase("CommerceProduct_10202")) {
			if (mIsViewRotated) {
				mGiftsSurfaceViewer3DImageView.setBitmapScaleX(0.88f);
				mGiftsSurfaceViewer3DImageView.setBitmapScaleY(0.54f);
				mGiftsSurfaceViewer3DImageView.setBitmapOffsetX(0.08f);
				mGiftsSurfaceViewer3DImageView.setBitmapOffsetY(0.37f);
				mGiftsSurfaceViewer3DImageView.setCurvatureRatio(4.f);
			} else {
				mGiftsSurfaceViewer3DImageView.setBitmapScaleX(0.88f);
				mGiftsSurfaceViewer3DImageView.setBitmapScaleY(0.54f);
				mGiftsSurfaceViewer3DImageView.setBitmapOffsetX(0.05f);
				mGiftsSurfaceViewer3DImageView.setBitmapOffsetY(0.37f);
				mGiftsSurfaceViewer3DImageView.setCurvatureRatio(4.f);
			}
		}
		// Captures what the parent rendered, so it must run before clearRenderedViews removes
		// those views.
		Bitmap previewBitmap = UIUtils.generateThumbnailFromView(mRenderContainer, mRenderContainer.getWidth(), mRenderContainer.getHeight());
		// Example: a 1001x600 snapshot gives halfWidth 500; rotated crops columns 0..499,
		// otherwise columns 500..999, so the last column of an odd width is dropped.
		int halfWidth = (previewBitmap.getWidth() / 2);
		int height = previewBitmap.getHeight();

		Bitmap bitmap;

		if (mIsViewRotated) {
			bitmap = Bitmap.createBitmap(previewBitmap, 0, 0, halfWidth, height);
		} else {
			bitmap = Bitmap.createBitmap(previewBitmap, halfWidth, 0, halfWidth, height);
		}
		mGiftsSurfaceViewer3DImageView.setImageBitmap(bitmap);
	}

	/**
	 * Order matters: snapshot the parent's rendering, clear it, then add the view holding the
	 * crop.
	 */
	private void setupGiftSurfaceViewerImage() {
		prepareUserImageView();
		clearRenderedViews();
		displayUserImageView();
	}

	private void setupGiftSurfaceViewerOverlay() {
		mOverlayImage.setAdjustViewBounds(true);
		mOverlayImage.setScaleType(ImageView.ScaleType.FIT_XY);

		// The URL depends on both SKU and orientation. When it is null, an error is reported and
		// the overlay is never added. The viewer then stays invisible and the caller's completion
		// is never signalled.
		final String overlayURL = GiftsBuilderUtils.getPreviewOverlayUrl(mSku, mOrientation);

		if (overlayURL == null) {
			if (mSku != null) {
				reportError("No preview overlay url found in sku.", getContext().getString(R.string.sfb_error_dialog_generic_msg), "skuId=" + mSku.get_id(), true);
			} else {
				reportError("No preview overlay url found in sku.", getContext().getString(R.string.sfb_error_dialog_generic_msg), "sku is null", true);
			}
			return;
		}

		RelativeLayout.LayoutParams paramW = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.MATCH_PARENT);
		paramW.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
		mRenderContainer.addView(mOverlayImage, paramW);

		// The transformation runs on the loaded bitmap before it is set into mOverlayImage.
		PicassoWrapper.getInstance(getContext()).load(overlayURL)
				.transform(new Transformation() {

					@Override
					public String key() {
						// Combines the surface hash with the flag, e.g. "12345true" versus
						// "12345false", so a mirrored bitmap is not reused for an unrotated view.
						return String.valueOf(mSurface.hashCode()) + mIsViewRotated;
					}

					@Override
					public Bitmap transform(Bitmap source) {
						Bitmap transformed = source;

						// Picasso requires a transformation that returns a new bitmap to recycle
						// its source. The unrotated path returns the source itself, so it must not
						// recycle it.
						if (mIsViewRotated) {
							transformed = mImageUtils.flipBitmap(source, ImageUtils.FLIP_MODE.HORIZONTAL);
							source.recycle();
						}
						return transformed;
					}

				}).into(mOverlayImage, new Callback() {

			@Override
			public void onError(Exception arg0) {
				reportError("Error getting overlay image", getContext().getString(R.string.sfb_error_dialog_generic_msg), "overlayUrl=" + overlayURL, true);
			}

			@Override
			public void onSuccess() {
				// The only place the viewer becomes visible after renderSurfaceViewer hid it.
				GiftsSurfaceViewer3DOverlay.this.setVisibility(View.VISIBLE);

				// Holds the caller's handler once the parent completes; the check covers a caller
				// that passed null.
				if (null != mSurfaceViewerEventsHandler) {
					mSurfaceViewerEventsHandler.renderSurfaceViewerComplete();
				}
			}
		});
	}


	/**
	 * The parent receives a wrapping handler, so the caller hears of completion only after overlay
	 * loading rather than when the base rendering ends.
	 */
	@Override
	public void renderSurfaceViewer(@NonNull Surface surface, @NonNull SKUInfo sku, CompositeDisposable disposables, final SurfaceViewer.SurfaceViewerEventsHandler surfaceViewerEventsHandler) {

		mGiftsSurfaceViewer3DImageView = new GiftsSurfaceViewer3DImageView(getContext());
		mImageUtils = new ImageUtils(new BitmapWrapper());
		mOverlayImage = new ImageView(getContext());
		mOverlayImage.setId(View.generateViewId());
		setVisibility(View.INVISIBLE);
		super.renderSurfaceViewer(surface, sku, disposables, new SurfaceViewer.SurfaceViewerEventsHandler() {

			@Override
			public void renderSurfaceViewerComplete() {
				// Points the field at the caller's handler, so the overlay's onSuccess reports to
				// the caller.
				mSurfaceViewerEventsHandler = surfaceViewerEventsHandler;
				// The image view is added before the overlay, and later RelativeLayout children
				// draw on top, so the overlay covers the preview.
				setupGiftSurfaceViewerImage();
				setupGiftSurfaceViewerOverlay();
			}

			@Override
			public void surfaceViewerError(InvalidProjectDataException ipde, boolean isFatal) {
				// The three error callbacks forward unchanged to the caller's handler when one was
				// given.
				if (null != surfaceViewerEventsHandler) {
					surfaceViewerEventsHandler.surfaceViewerError(ipde, isFatal);
				}
			}

			@Override
			public void imageLoadError(String errorMsg, IBuilderPhoto photo) {
				if (null != surfaceViewerEventsHandler) {
					surfaceViewerEventsHandler.imageLoadError(errorMsg, photo);
				}

			}

			@Override
			public void remoteImageLoadError(int errorCode, String sourceType, String errorMsg, IBuilderPhoto photo) {
				if (null != surfaceViewerEventsHandler) {
					surfaceViewerEventsHandler.remoteImageLoadError(errorCode, sourceType, errorMsg, photo);
				}
			}

		});
	}
}
