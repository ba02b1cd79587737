/*
 * Shows a gift preview where a curved view of the user's design sits under a product overlay
 * image. renderSurfaceViewer creates fresh views, hides this viewer and lets the base class render
 * the surface. When that finishes, the wrapped callback snapshots the render container, crops one
 * half into the curved view, clears the rendered views and adds the curved view, then adds and
 * loads the overlay. The rotation flag is read both during the crop and in the overlay transform.
 * Only a successful overlay load makes the viewer visible and passes completion on to the caller's
 * handler.
 */
package com.branetec.mobile.builder.gifts;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;

import com.branetec.android.generated.v2.bean.SKUInfo;
import com.branetec.mobile.R;
import com.branetec.mobile.builder.common.IBuilderPhoto;
import com.branetec.mobile.builder.ui.surfaceviewer.LoadedSurfaceViewer;
import com.branetec.mobile.builder.ui.surfaceviewer.SurfaceViewer;
import com.branetec.mobile.builder.util.GiftsBuilderUtils;
import com.branetec.mobile.checkout.datamodel.project.Surface;
import com.branetec.mobile.commons.Util.UIUtils;
import com.branetec.mobile.commons.imaging.BitmapWrapper;
import com.branetec.mobile.commons.imaging.ImageUtils;
import com.branetec.mobile.commons.imaging.PicassoWrapper;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Transformation;

import f.a.u0.b_2;

public class GiftsSurfaceViewer3DOverlay extends LoadedSurfaceViewer {

	/**
	 * Added to the container after the curved view, so it is drawn on top; its generated id
	 * anchors the curved view's alignment rules.
	 */
	private ImageView mOverlayImage;

	private GiftsSurfaceViewer3DImageView mGiftsSurfaceViewer3DImageView;

	private ImageUtils mImageUtils;

	/**
	 * Chooses the snapshot half and whether the overlay is flipped: false means the right half and
	 * an unflipped overlay.
	 */
	private boolean mIsViewRotated = false;

	public GiftsSurfaceViewer3DOverlay(Context context) {
		super(context);
	}

	public GiftsSurfaceViewer3DOverlay(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public GiftsSurfaceViewer3DOverlay(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	public boolean getIsViewRotated() {
		return mIsViewRotated;
	}

	/**
	 * Aligning all four edges to the overlay makes the curved view take the overlay's bounds. The
	 * rules can name the overlay even though it is added later, because RelativeLayout resolves
	 * them when it measures its children.
	 */
	private void displayUserImageView() {
		RelativeLayout.LayoutParams isvl = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

		isvl.addRule(RelativeLayout.ALIGN_LEFT, mOverlayImage.getId());
		isvl.addRule(RelativeLayout.ALIGN_RIGHT, mOverlayImage.getId());
		isvl.addRule(RelativeLayout.ALIGN_BOTTOM, mOverlayImage.getId());
		isvl.addRule(RelativeLayout.ALIGN_TOP, mOverlayImage.getId());
		isvl.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);

		mRenderContainer.addView(mGiftsSurfaceViewer3DImageView, isvl);
	}

	private void prepareUserImageView() {
		// Only these product ids get tuned placement values; any other SKU keeps the defaults of
		// the newly created view. The rotated and unrotated sets differ only slightly, e.g. an X
		// offset of 0.48 against 0.50 for the first group.
		if (mSku.get_id().equalsIgnoreCase("CommerceProduct_8987")
				|| mSku.get_id().equalsIgnoreCase("CommerceProduct_14226")
				|| mSku.get_id().equalsIgnoreCase("CommerceProduct_14228")
				|| mSku.get_id().equalsIgnoreCase("CommerceProduct_14229")
				|| mSku.get_id().equalsIgnoreCase("CommerceProduct_14230")
				|| mSku.get_id().equalsIgnoreCase("CommerceProduct_14227")
				|| mSku.get_id().equalsIgnoreCase("CommerceProduct_30778")) {
			if (mIsViewRotated) {
				mGiftsSurfaceViewer3DImageView.setBitmapScaleX((float) 0.51);
				mGiftsSurfaceViewer3DImageView.setBitmapScaleY((float) 0.47);
				mGiftsSurfaceViewer3DImageView.setBitmapOffsetX((float) 0.48);
				mGiftsSurfaceViewer3DImageView.setBitmapOffsetY((float) 0.60);
				mGiftsSurfaceViewer3DImageView.setCurvatureRatio(9);
			} else {
				mGiftsSurfaceViewer3DImageView.setBitmapScaleX((float) 0.51);
				mGiftsSurfaceViewer3DImageView.setBitmapScaleY((float) 0.48);
				mGiftsSurfaceViewer3DImageView.setBitmapOffsetX((float) 0.50);
				mGiftsSurfaceViewer3DImageView.setBitmapOffsetY((float) 0.59);
				mGiftsSurfaceViewer3DImageView.setCurvatureRatio(9);
			}
		} else if (mSku.get_id().equalsIgnoreCase("CommerceProduct_10202")) {
			if (mIsViewRotated) {
				mGiftsSurfaceViewer3DImageView.setBitmapScaleX((float) 0.88);
				mGiftsSurfaceViewer3DImageView.setBitmapScaleY((float) 0.54);
				mGiftsSurfaceViewer3DImageView.setBitmapOffsetX((float) 0.08);
				mGiftsSurfaceViewer3DImageView.setBitmapOffsetY((float) 0.37);
				mGiftsSurfaceViewer3DImageView.setCurvatureRatio(4);
			} else {
				mGiftsSurfaceViewer3DImageView.setBitmapScaleX((float) 0.88);
				mGiftsSurfaceViewer3DImageView.setBitmapScaleY((float) 0.54);
				mGiftsSurfaceViewer3DImageView.setBitmapOffsetX((float) 0.05);
				mGiftsSurfaceViewer3DImageView.setBitmapOffsetY((float) 0.37);
				mGiftsSurfaceViewer3DImageView.setCurvatureRatio(4);
			}
		}

		// Taken before clearRenderedViews runs, so the crop comes from what the base class
		// rendered.
		Bitmap surfacesBitmap = UIUtils.generateThumbnailFromView(mRenderContainer, mRenderContainer.getWidth(), mRenderContainer.getHeight());
		int halfWidth = surfacesBitmap.getWidth() / 2;
		int fullHeight = surfacesBitmap.getHeight();

		Bitmap halfBitmap;
		// Example: an 800-pixel snapshot gives halfWidth 400; rotated keeps x 0–399, otherwise x
		// 400–799. With a width of 801, the unrotated crop starts at 400 and is 400 wide, so the
		// last column is dropped.
		if (mIsViewRotated) {
			halfBitmap = Bitmap.createBitmap(surfacesBitmap, 0, 0, halfWidth, fullHeight);
		} else {
			halfBitmap = Bitmap.createBitmap(surfacesBitmap, halfWidth, 0, halfWidth, fullHeight);
		}
		mGiftsSurfaceViewer3DImageView.setImageBitmap(halfBitmap);
	}

	private void setupGiftSurfaceViewerImage() {
		prepareUserImageView();
		clearRenderedViews();
		displayUserImageView();
	}

	private void setupGiftSurfaceViewerOverlay() {
		mOverlayImage.setAdjustViewBounds(true);
		mOverlayImage.setScaleType(ImageView.ScaleType.FIT_XY);

		// A null URL reports an error and returns before the overlay is added, so the viewer stays
		// invisible and the caller never receives completion.
		String overlayURL = GiftsBuilderUtils.getPreviewOverlayUrl(mSku, mOrientation);
		if (overlayURL == null) {
			if (mSku != null) {
				reportError("No preview overlay url found in sku.", getContext().getString(R.string.sfb_error_dialog_generic_msg),
						"skuId=" + mSku.get_id(), true);
			} else {
				reportError("No preview overlay url found in sku.", getContext().getString(R.string.sfb_error_dialog_generic_msg),
						"sku is null", true);
			}
			return;
		}

		RelativeLayout.LayoutParams isvl = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
		isvl.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);

		mRenderContainer.addView(mOverlayImage, isvl);

		final String finalOverlayURL = overlayURL;
		PicassoWrapper.getInstance(getContext())
				.load(overlayURL)
				.transform(new Transformation() {
					@Override
					public String key() {
						// Combining the surface hash with the rotation flag makes Picasso cache
						// flipped and unflipped results under separate keys.
						return String.valueOf(mSurface.hashCode()) + mIsViewRotated;
					}

					@Override
					public Bitmap transform(Bitmap source) {
						// A Picasso transformation that returns a new bitmap must recycle its
						// source, which is why the original is recycled after flipping. The
						// unflipped path returns the source itself and leaves it alone.
						if (mIsViewRotated) {
							Bitmap flippedBitmap = mImageUtils.flipBitmap(source, ImageUtils.FLIP_MODE.HORIZONTAL);
							source.recycle();
							return flippedBitmap;
						} else
							return source;
					}
				}).into(mOverlayImage, new Callback() {
					@Override
					public void onSuccess() {
						setVisibility(View.VISIBLE);
						if (mSurfaceViewerEventsHandler != null)
							mSurfaceViewerEventsHandler.renderSurfaceViewerComplete();
					}

					@Override
					public void onError(Exception e) {
						reportError("Error getting overlay image", getContext().getString(R.string.sfb_error_dialog_generic_msg),
								"overlayUrl=" + finalOverlayURL, true);
					}
				});
	}

	@Override
	public void renderSurfaceViewer(@NonNull Surface surface, @NonNull SKUInfo sku, b_2 compositeDisposable, final SurfaceViewerEventsHandler surfaceViewerEventsHandler) {
		mGiftsSurfaceViewer3DImageView = new GiftsSurfaceViewer3DImageView(getContext());
		mImageUtils = new ImageUtils(new BitmapWrapper());
		mOverlayImage = new ImageView(getContext());
		mOverlayImage.setId(View.generateViewId());
		setVisibility(View.INVISIBLE);
		// Error events are forwarded straight through. Completion is held back: the wrapper stores
		// the caller's handler and builds the image and overlay first, so the caller learns of
		// completion only from the overlay's onSuccess.
		super.renderSurfaceViewer(surface, sku, compositeDisposable, new SurfaceViewerEventsHandler() {
			@Override
			public void imageLoadError(String photoId, IBuilderPhoto photo) {
				if (surfaceViewerEventsHandler != null)
					surfaceViewerEventsHandler.imageLoadError(photoId, photo);
			}

			@Override
			public void remoteImageLoadError(int viewIndex, String errorMsg, String photoUrl, IBuilderPhoto photo) {
				if (surfaceViewerEventsHandler != null)
					surfaceViewerEventsHandler.remoteImageLoadError(viewIndex, errorMsg, photoUrl, photo);
			}

			@Override
			public void renderSurfaceViewerComplete() {
				mSurfaceViewerEventsHandler = surfaceViewerEventsHandler;
				setupGiftSurfaceViewerImage();
				setupGiftSurfaceViewerOverlay();
			}

			@Override
			public void surfaceViewerError(String errorMsg, boolean finishActivity) {
				if (surfaceViewerEventsHandler != null)
					surfaceViewerEventsHandler.surfaceViewerError(errorMsg, finishActivity);
			}
		});
	}

	/**
	 * Must be set before rendering completes; the crop and the overlay flip read it only at that
	 * point.
	 */
	public void setIsViewRotated(boolean viewRotated) {
		mIsViewRotated = viewRotated;
	}
}
