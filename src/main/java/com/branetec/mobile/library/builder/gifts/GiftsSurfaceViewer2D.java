/*
 * Shows a gift product preview in 2D. After the base viewer renders the user's surface into its
 * render container, that container is captured into a bitmap, centre-cropped, and drawn through
 * GiftsSurfaceViewer2DImageView onto the four alignment points the SKU defines, optionally with a
 * second mesh for a left wrap strip. The preview overlay and/or underlay graphics are then loaded
 * with Picasso into a fresh container, and the order in which views are added decides which layer
 * draws on top. renderSurfaceViewer must run first, because it creates the views that
 * setupGiftSurfaceViewerImage later lays out. The viewer stays invisible until the last image load
 * succeeds, and only then is the caller's completion handler called.
 */
package com.branetec.mobile.library.builder.gifts;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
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
import com.branetec.mobile.library.builder.util.ProjectUtil;
import com.branetec.mobile.library.checkout.datamodel.project.Surface;
import com.branetec.mobile.library.checkout.internal.biz.CSKUManager;
import com.branetec.mobile.library.commons.Util.UIUtils;
import com.branetec.mobile.library.commons.imaging.PicassoWrapper;
import com.branetec.mobile.library.commons.logging.Logger;
import com.squareup.picasso.Callback;

import io.reactivex.disposables.CompositeDisposable;

public class GiftsSurfaceViewer2D extends LoadedSurfaceViewer {

	/**
	 * Mesh view that draws the cropped capture of the render container onto the SKU's alignment
	 * points; it is recreated on each renderSurfaceViewer call.
	 */
	private GiftsSurfaceViewer2DImageView mGiftsSurfaceViewer2DImageView;
	/**
	 * Second mesh view for the left wrap strip. It is non-null only when prepareUserImageView
	 * found left alignment points and the container had a size, and that non-null state is what
	 * selects the wrap layout in displayUserImageView.
	 */
	private GiftsSurfaceViewer2DImageView mGiftsSurfaceViewer2DLeftWrapImageView;
	/**
	 * Preview graphic placed beneath the user image; it is used only when the SKU marks the
	 * product background as transparent.
	 */
	private ImageView mUnderlayImage;
	/**
	 * Preview graphic drawn above the user image; the user image is laid out against it in every
	 * branch except the underlay-only one.
	 */
	private ImageView mOverlayImage;

	public GiftsSurfaceViewer2D(Context context) {
		super(context);
	}

	public GiftsSurfaceViewer2D(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public GiftsSurfaceViewer2D(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected ViewGroup createRenderContainer(Context context) {
		FrameLayout renderContainer = new FrameLayout(context);
		RelativeLayout.LayoutParams relativeLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
		relativeLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
		renderContainer.setLayoutParams(relativeLayoutParams);
		this.addView(renderContainer);
		return renderContainer;
	}

	@Override
	public void renderSurfaceViewer(@NonNull Surface surface, @NonNull SKUInfo skuInfo, CompositeDisposable disposable,
	                                SurfaceViewer.SurfaceViewerEventsHandler surfaceViewerEventsHandler) {
		// Fresh views are created on every render and given generated ids, because the
		// RelativeLayout rules in the display methods refer to sibling views by id.
		this.mGiftsSurfaceViewer2DImageView = new GiftsSurfaceViewer2DImageView(getContext());
		this.mGiftsSurfaceViewer2DLeftWrapImageView = null;
		this.mGiftsSurfaceViewer2DImageView.setId(View.generateViewId());

		mOverlayImage = new ImageView(getContext());
		mOverlayImage.setId(View.generateViewId());

		mUnderlayImage = new ImageView(getContext());
		mUnderlayImage.setId(View.generateViewId());

		// Hide FrameLayout until loading complete.
		setVisibility(View.INVISIBLE);

		// The caller's handler is wrapped: error callbacks pass straight through when it is
		// non-null, but the base-class completion is intercepted to build the gift preview. The
		// caller hears about completion only from onImageLoadedComplete.
		super.renderSurfaceViewer(surface, skuInfo, disposable, new SurfaceViewer.SurfaceViewerEventsHandler() {
			@Override
			public void imageLoadError(String errorMsg, IBuilderPhoto photo) {
				if (surfaceViewerEventsHandler != null) {
					surfaceViewerEventsHandler.imageLoadError(errorMsg, photo);
				}
			}

			@Override
			public void remoteImageLoadError(int errorCode, String sourceType, String errorMsg, IBuilderPhoto photo) {
				if (surfaceViewerEventsHandler != null) {
					surfaceViewerEventsHandler.remoteImageLoadError(errorCode, sourceType, errorMsg, photo);
				}
			}

			@Override
			public void surfaceViewerError(InvalidProjectDataException ex, boolean isFatal) {
				if (surfaceViewerEventsHandler != null) {
					surfaceViewerEventsHandler.surfaceViewerError(ex, isFatal);
				}
			}

			@Override
			public void renderSurfaceViewerComplete() {
				// Stored here so onImageLoadedComplete can notify the caller once the preview
				// graphics finish loading; a null handler just skips that notification.
				mSurfaceViewerEventsHandler = surfaceViewerEventsHandler;
				setupGiftSurfaceViewerImage();
			}
		});
	}

	@Override
	protected void applyBleedAreaCrop() {
		// No bleed area crop is applied for gifts.
	}

	/**
	 * Parses four '_'-separated tokens of the form '(x,y)', dropping the first character of x and
	 * the last character of y. It returns x,y,0 triples ordered P3, P4, P1, P2; the image view
	 * turns them back into pixels and swaps the first and second pairs, so its mesh corners become
	 * P1 top-left, P2 top-right, P3 bottom-left, P4 bottom-right. Null or empty input returns
	 * null, fewer than four tokens throw ArrayIndexOutOfBoundsException, and non-numeric text
	 * throws NumberFormatException.
	 */
	private float[] getVerticesFromAlignmentPoints(String alignmentPoints) {
		if (!TextUtils.isEmpty(alignmentPoints)) {
			String[] points = alignmentPoints.split("_");

			//Get P1,P2,P3,P4 coordinates
			String[] part0 = points[0].split(",");
			// Maps a fraction in 0..1 to -1..1, with y flipped so that 0 is the top. For example,
			// '(0.25,0.75)' gives x = 0.25*2-1 = -0.5 and y = 0.75*-2+1 = -0.5. The image view
			// reverses this against its own width and height.
			float x0 = Float.parseFloat(part0[0].substring(1)) * 2.0f - 1.0f;
			float y0 = Float.parseFloat(part0[1].substring(0, part0[1].length() - 1)) * -2.0f + 1.0f;

			String[] part1 = points[1].split(",");
			float x1 = Float.parseFloat(part1[0].substring(1)) * 2.0f - 1.0f;
			float y1 = Float.parseFloat(part1[1].substring(0, part1[1].length() - 1)) * -2.0f + 1.0f;

			String[] part2 = points[2].split(",");
			float x2 = Float.parseFloat(part2[0].substring(1)) * 2.0f - 1.0f;
			float y2 = Float.parseFloat(part2[1].substring(0, part2[1].length() - 1)) * -2.0f + 1.0f;

			String[] part3 = points[3].split(",");
			float x3 = Float.parseFloat(part3[0].substring(1)) * 2.0f - 1.0f;
			float y3 = Float.parseFloat(part3[1].substring(0, part3[1].length() - 1)) * -2.0f + 1.0f;

			//Build vertices in the order P3, P4, P1, P2
			return new float[]{
					x2, y2, 0.0f, //P3
					x3, y3, 0.0f, //P4
					x0, y0, 0.0f, //P1
					x1, y1, 0.0f  //P2
			};
		} else {
			return null;
		}
	}

	/**
	 * Final step of a render: reveals the viewer that renderSurfaceViewer hid and notifies the
	 * caller. It is reached only from a successful Picasso load of the top preview graphic, so a
	 * failed or skipped load leaves the viewer invisible.
	 */
	private void onImageLoadedComplete() {
		// Make FrameLayout visible at the completion of image loading
		setVisibility(VISIBLE);
		if (mSurfaceViewerEventsHandler != null) {
			mSurfaceViewerEventsHandler.renderSurfaceViewerComplete();
		}
	}

	/**
	 * Must run while the render container still holds what the base class rendered. That content
	 * is captured into a bitmap, centre-cropped for the main mesh view, and passed uncropped to
	 * the left wrap strip.
	 */
	private void prepareUserImageView() {
		mGiftsSurfaceViewer2DLeftWrapImageView = null;
		String alignmentPoints = GiftsBuilderUtils.getAlignmentPoints(mSku, mOrientation);
		if (alignmentPoints != null) {
			mGiftsSurfaceViewer2DImageView.setVertices(getVerticesFromAlignmentPoints(alignmentPoints));
			// Before layout the container has no size, so no capture is made; the main mesh view
			// then has no bitmap, and the left wrap stays null, which selects the no-wrap layout.
			if ((mRenderContainer.getWidth() > 0) && (mRenderContainer.getHeight() > 0)) {
				final Bitmap mBitmap = UIUtils.generateThumbnailFromView(mRenderContainer, mRenderContainer.getWidth(), mRenderContainer.getHeight());
				Bitmap cropped = cropPreviewImage(mBitmap);
				mGiftsSurfaceViewer2DImageView.renderBitmap(cropped);
				showLeftWrapImage(mBitmap);
			}

		} else {
			// Missing alignment points are reported, but setupGiftSurfaceViewerImage still goes on
			// to build the new container.
			if (mSku != null) {
				reportError("No alignment points found in sku.", getContext().getString(R.string.sfb_error_dialog_generic_msg), "skuId=" + mSku.get_id(), true);
			} else {
				reportError("No alignment points found in sku.", getContext().getString(R.string.sfb_error_dialog_generic_msg), "sku is null", true);
			}
		}
	}

	private void displayUserImageView(ImageView previewOverlayUnderlayImage) {
		if (mGiftsSurfaceViewer2DLeftWrapImageView != null) {
			displayUserImageViewWithLeftWrap(previewOverlayUnderlayImage);
		} else {
			displayUserImageViewNoWrap(previewOverlayUnderlayImage);
		}
	}

	/**
	 * Order matters here: the capture in prepareUserImageView happens before clearRenderedViews
	 * empties the old container, and a new container is then built by the base class. Within each
	 * branch, views added later draw above earlier ones.
	 */
	private void setupGiftSurfaceViewerImage() {
		prepareUserImageView();
		// Remove any previous view in the renderContainer, ex: this view will be called after a
		// config change, and this view may already have items in the renderContainer view. This
		// would deform the look and feel of the image.
		clearRenderedViews();
		mRenderContainer = super.createRenderContainer(getContext());

		String previewUnderlayUrl = GiftsBuilderUtils.getPreviewUnderlayUrl(mSku, mOrientation);
		String previewOverlayUrl = GiftsBuilderUtils.getPreviewOverlayUrl(mSku, mOrientation);

		// Branch 1, a transparent background with both URLs: the underlay goes at the bottom, then
		// the user image, then the overlay on top, and the overlay's load completes the render.
		// The null check guards the Boolean before it is unboxed.
		if ((mSku.getAttributes().getProductBackgroundTransparency() != null)
				&& mSku.getAttributes().getProductBackgroundTransparency() && (previewOverlayUrl != null)
				&& (previewUnderlayUrl != null)) {
			// This view will be where the user editted image will be displayed
			setupGiftSurfaceViewerOverlayUnderlay(mUnderlayImage, previewUnderlayUrl, null);
			// The user image is laid out against the overlay view, which is added just after it;
			// RelativeLayout rules may name a sibling that is added later.
			displayUserImageView(mOverlayImage);

			// Overlay is a graphic that will be displayed on top of the user editted image
			setupGiftSurfaceViewerOverlayUnderlay(mOverlayImage, previewOverlayUrl,
					getPicassoImageLoadedCallback(previewOverlayUrl));
		} else if ((mSku.getAttributes().getProductBackgroundTransparency() != null) &&
				mSku.getAttributes().getProductBackgroundTransparency() &&
				(previewUnderlayUrl != null)) {
			// This view will be where the user editted image will be displayed
			setupGiftSurfaceViewerOverlayUnderlay(mUnderlayImage, previewUnderlayUrl, new Callback() {
				// Branch 2, a transparent background with only an underlay: the user image is
				// added only after the underlay loads, so it lands above the underlay, and that
				// load completes the render.
				@Override
				public void onSuccess() {
					//Edit image to be displayed after underlay has been successfully placed.
					displayUserImageView(mUnderlayImage);
					onImageLoadedComplete();
				}

				@Override
				public void onError(Exception e) {
					// A failed underlay load leaves the user image unadded and the viewer
					// invisible.
					reportError("Error getting overlay or underlay image", getContext().getString(R.string.sfb_error_dialog_generic_msg), "Url=" + previewUnderlayUrl, true);
				}
			});
		} else {
			// Branch 3, an opaque background or a missing underlay: the user image goes first and
			// the overlay on top. If the overlay URL is null, an error is reported, no callback
			// fires, and the viewer stays invisible.
			displayUserImageView(mOverlayImage);
			setupGiftSurfaceViewerOverlayUnderlay(mOverlayImage, previewOverlayUrl,
					getPicassoImageLoadedCallback(previewOverlayUrl));
		}
	}

	/**
	 * Pins all four edges of the main mesh view to the preview graphic, so the alignment points,
	 * which are fractions of the mesh view's size, land on the graphic's pixels.
	 */
	private void displayUserImageViewNoWrap(ImageView previewOverlayUnderlayImage) {
		RelativeLayout.LayoutParams userImageViewParams = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		userImageViewParams.addRule(RelativeLayout.ALIGN_LEFT, previewOverlayUnderlayImage.getId());
		userImageViewParams.addRule(RelativeLayout.ALIGN_RIGHT, previewOverlayUnderlayImage.getId());
		userImageViewParams.addRule(RelativeLayout.ALIGN_BOTTOM, previewOverlayUnderlayImage.getId());
		userImageViewParams.addRule(RelativeLayout.ALIGN_TOP, previewOverlayUnderlayImage.getId());
		// -1 is RelativeLayout.TRUE, the same value the one-argument addRule uses.
		userImageViewParams.addRule(RelativeLayout.CENTER_IN_PARENT, -1);
		mRenderContainer.addView(mGiftsSurfaceViewer2DImageView, userImageViewParams);

	}

	/**
	 * Wrap layout: the preview graphic is dimmed to alpha 153 (0.6 * 255, rounded). The left strip
	 * view shares the main view's right edge and the graphic's top and bottom, and it is added
	 * first so the main view draws over it. Unlike the no-wrap layout, only the right, top and
	 * bottom edges are pinned.
	 */
	private void displayUserImageViewWithLeftWrap(ImageView previewOverlayUnderlayImage) {

		//Apply alpha 60% to the image will be display in the left wrap
		previewOverlayUnderlayImage.setImageAlpha((int) Math.round(0.6 * 255));


		RelativeLayout.LayoutParams userImageViewParamsLeft = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		userImageViewParamsLeft.addRule(RelativeLayout.ALIGN_RIGHT, mGiftsSurfaceViewer2DImageView.getId());
		userImageViewParamsLeft.addRule(RelativeLayout.ALIGN_BOTTOM, previewOverlayUnderlayImage.getId());
		userImageViewParamsLeft.addRule(RelativeLayout.ALIGN_TOP, previewOverlayUnderlayImage.getId());
		mRenderContainer.addView(mGiftsSurfaceViewer2DLeftWrapImageView, userImageViewParamsLeft);
		RelativeLayout.LayoutParams userImageViewParams = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		userImageViewParams.addRule(RelativeLayout.ALIGN_RIGHT, previewOverlayUnderlayImage.getId());
		userImageViewParams.addRule(RelativeLayout.ALIGN_BOTTOM, previewOverlayUnderlayImage.getId());
		userImageViewParams.addRule(RelativeLayout.ALIGN_TOP, previewOverlayUnderlayImage.getId());
		mRenderContainer.addView(mGiftsSurfaceViewer2DImageView, userImageViewParams);

	}

	/**
	 * Sets up one preview graphic with FIT_XY and adjusted view bounds, at full width and content
	 * height, centred. The view is added before Picasso loads, so its layer is fixed by call
	 * order, not by load order. Without a callback the load finishes silently, and a null URL
	 * reports an error without adding the view.
	 */
	private void setupGiftSurfaceViewerOverlayUnderlay(ImageView previewOverlayUnderlayImage, final String previewUrl, Callback callback) {

		// Fit image to the view
		previewOverlayUnderlayImage.setAdjustViewBounds(true);
		previewOverlayUnderlayImage.setScaleType(ImageView.ScaleType.FIT_XY);

		// check url for null
		if (previewUrl != null) {
			// Setup relativelayout params for preview images.
			RelativeLayout.LayoutParams previewOverlayUnderlayImageParams = new RelativeLayout.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
			previewOverlayUnderlayImageParams.addRule(RelativeLayout.CENTER_IN_PARENT);

			mRenderContainer.addView(previewOverlayUnderlayImage, previewOverlayUnderlayImageParams);
			if (callback == null) {
				PicassoWrapper.getInstance(getContext())
						.load(previewUrl)
						.into(previewOverlayUnderlayImage);
			} else {
				PicassoWrapper.getInstance(getContext())
						.load(previewUrl)
						.into(previewOverlayUnderlayImage, callback);
			}
		} else {
			if (mSku != null) {
				reportError("No preview overlay or underlay url found in sku.", getContext().getString(R.string.sfb_error_dialog_generic_msg), "skuId=" + mSku.get_id(), true);
			} else {
				reportError("No preview overlay or underlay url found in sku.", getContext().getString(R.string.sfb_error_dialog_generic_msg), "sku is null", true);
			}
		}
	}

	/**
	 * Callback for the graphic that loads last in branches 1 and 3: success finishes the render,
	 * and failure reports the URL and leaves the viewer hidden.
	 */
	private Callback getPicassoImageLoadedCallback(final String url) {
		return new Callback() {
			@Override
			public void onSuccess() {
				onImageLoadedComplete();
			}

			@Override
			public void onError(Exception e) {
				reportError("Error getting overlay or underlay image", getContext().getString(R.string.sfb_error_dialog_generic_msg), "Url=" + url, true);
			}
		};
	}

	/**
	 * Builds the left wrap mesh view from the uncropped capture only when the SKU has left
	 * alignment points; otherwise the field stays null and the no-wrap layout is used.
	 */
	private void showLeftWrapImage(Bitmap mBitmap) {
		String leftAlignmentPoints = GiftsBuilderUtils.getLeftAlignmentPoints(mSku, mOrientation);

		//Left alignments points may not exist, we need to check them first to avoid a Crash
		if (leftAlignmentPoints != null) {

			mGiftsSurfaceViewer2DLeftWrapImageView = new GiftsSurfaceViewer2DImageView(getContext());
			mGiftsSurfaceViewer2DLeftWrapImageView.setId(View.generateViewId());
			mGiftsSurfaceViewer2DLeftWrapImageView.setVertices(getVerticesFromAlignmentPoints(leftAlignmentPoints));

			Bitmap cropped = cropPreviewLeftImage(mBitmap);
			mGiftsSurfaceViewer2DLeftWrapImageView.renderBitmap(cropped);
		} else {
			Logger.d("Left alignment points missing for sku=" + mSku.get_id());
		}
	}


	/**
	 * Centre crop by the SKU preview ratios. For example, a 1000x800 capture with widthRatio 0.8
	 * and heightRatio 0.5 gives an 800x400 bitmap starting at (100, 200). Ratios must lie in (0,
	 * 1]; otherwise the start or size falls out of range and Bitmap.createBitmap throws
	 * IllegalArgumentException.
	 */
	private Bitmap cropPreviewImage(Bitmap mBitmap) {
		float heightRatio = mSku.getAttributes().getPreviewHeightRatio();
		float widthRatio = mSku.getAttributes().getPreviewWidthRatio();

		if (ProjectUtil.isSurfaceLandscape(mSurface) != CSKUManager.isSkuLandscape(mSku)) {
			// The height and width ratios are swapped if the surface and sku orientations do not match.
			heightRatio = mSku.getAttributes().getPreviewWidthRatio();
			widthRatio = mSku.getAttributes().getPreviewHeightRatio();
		}

		int width = (int) (mBitmap.getWidth() * widthRatio);
		int height = (int) (mBitmap.getHeight() * heightRatio);
		int startX = (int) ((mBitmap.getWidth() * (1f - widthRatio)) / 2f);
		int startY = (int) ((mBitmap.getHeight() * (1f - heightRatio)) / 2f);
		return Bitmap.createBitmap(mBitmap, startX, startY, width, height);
	}

	/**
	 * Takes the strip to the left of the centre crop, with the same vertical crop. For example, a
	 * 1000-wide capture at widthRatio 0.8 gives round(1000*0.1) = 100 pixels starting at x = 0. A
	 * widthRatio of 1 makes that width 0, which Bitmap.createBitmap rejects.
	 */
	private Bitmap cropPreviewLeftImage(Bitmap mBitmap) {
		float heightRatio = mSku.getAttributes().getPreviewHeightRatio();
		float widthRatio = mSku.getAttributes().getPreviewWidthRatio();

		if (ProjectUtil.isSurfaceLandscape(mSurface) != CSKUManager.isSkuLandscape(mSku)) {
			// The height and width ratios are swapped if the surface and sku orientations do not match.
			heightRatio = mSku.getAttributes().getPreviewWidthRatio();
			widthRatio = mSku.getAttributes().getPreviewHeightRatio();
		}
		int minusWidth = Math.round(mBitmap.getWidth() * ((1f - widthRatio) / 2f));
		int height = (int) (mBitmap.getHeight() * heightRatio);
		int startX = 0;
		int startY = (int) ((mBitmap.getHeight() * (1f - heightRatio)) / 2f);
		return Bitmap.createBitmap(mBitmap, startX, startY, minusWidth, height);
	}

}
