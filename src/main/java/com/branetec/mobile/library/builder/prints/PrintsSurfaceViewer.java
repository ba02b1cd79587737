/*
 * PrintsSurfaceViewer shows a single print surface, turning off the base viewer's bleed and
 * surface cropping and centering the image and its spinner. renderSurfaceViewer records the
 * surface's first layer item, and renderReviewCropOverlay sizes its overlay from that item, so it
 * does nothing until a surface has been rendered. renderUserImage loads the layer's preview image
 * asynchronously. On success it places and reveals a low-resolution icon according to the bitmap's
 * orientation. On failure it either refetches a Google Photos item and renders again, or shows a
 * missing-photo image, hides the crop overlay and notifies the events handler.
 */
package com.branetec.mobile.library.builder.prints;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.android.volley.VolleyError;
import com.branetec.android.generated.v2.bean.SKUInfo;
import com.branetec.mobile.library.R;
import com.branetec.mobile.library.builder.common.IBuilderPhoto;
import com.branetec.mobile.library.builder.ui.LayerItemImageView;
import com.branetec.mobile.library.builder.ui.UserImageViewHelper;
import com.branetec.mobile.library.builder.ui.surfaceeditor.ReviewCropOverlay;
import com.branetec.mobile.library.builder.ui.surfaceviewer.SurfaceViewer;
import com.branetec.mobile.library.builder.util.BuilderUtils;
import com.branetec.mobile.library.checkout.datamodel.project.LayerItem;
import com.branetec.mobile.library.checkout.datamodel.project.PhotoLayerItem;
import com.branetec.mobile.library.checkout.datamodel.project.Surface;
import com.branetec.mobile.library.commons.logging.Logger;
import com.branetec.mobile.library.component.apis.google.googlephotos.GoogleAssetManager;
import com.branetec.mobile.library.component.apis.google.googlephotos.response.GoogleResponse;
import com.branetec.mobile.library.ui.myphotos.google.GooglePhotosUtil;

import io.reactivex.disposables.CompositeDisposable;

/**
 * PrintsSurfaceViewer displays projects in the prints project builder
 */

public class PrintsSurfaceViewer extends SurfaceViewer {

    /**
     * Replaced each time an overlay is shown and stays null until the first one; showLoadFailed
     * hides whichever overlay is current.
     */
    private ReviewCropOverlay mCropOverlay;
    /**
     * First layered item of the most recently rendered surface; while null,
     * renderReviewCropOverlay neither removes nor adds anything.
     */
    private LayerItem mLayerItem;
    /**
     * Points at the icon created by the latest renderUserImage call, which is the one the load
     * callback positions and shows.
     */
    private ImageView mLowResImageView;

    public PrintsSurfaceViewer(Context context) {
        super(context);
    }

    public PrintsSurfaceViewer(Context context, AttributeSet attr) {
        super(context, attr);
    }

    public PrintsSurfaceViewer(Context context, AttributeSet attr, int defStyle) {
        super(context, attr, defStyle);
    }

    /**
     * Prints do not apply bleed area cropping or surface view cropping
     */
    @Override
    protected void applyBleedAreaCrop() {
    }

    @Override
    protected void cropSurfaceView() {
    }

    /**
     * The icon starts INVISIBLE so that it appears only after a load succeeds for a low-res photo;
     * its WRAP_CONTENT params are later replaced by setMarginOnLowResImageView.
     */
    @Override
    protected ImageView createLowResImageViewWarning(final LayerItem layerItem) {
        final ImageView lowResImageView = new ImageView(getContext());
        lowResImageView.setVisibility(View.INVISIBLE);

        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        Drawable lowResDrawable = getResources().getDrawable(R.drawable.lowres_icon);
        lowResImageView.setImageDrawable(lowResDrawable);
        lowResImageView.setLayoutParams(params);
        return lowResImageView;
    }

    /**
     * Landscape images get the large margin on top and the small one on the left, and portrait
     * images get the reverse; building fresh params discards any margins set by an earlier load.
     */
    private void setMarginOnLowResImageView(boolean landscape) {
        int smallMargin = getResources().getDimensionPixelSize(R.dimen.prints_surface_viewer_low_res_image_margin_small);
        int largeMargin = getResources().getDimensionPixelSize(R.dimen.prints_surface_viewer_low_res_image_margin_large);

        RelativeLayout.LayoutParams lowResImgViewParams =
                new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        if (landscape) {
            lowResImgViewParams.topMargin = largeMargin;
            lowResImgViewParams.leftMargin = smallMargin;
        } else {
            lowResImgViewParams.topMargin = smallMargin;
            lowResImgViewParams.leftMargin = largeMargin;
        }

        mLowResImageView.setLayoutParams(lowResImgViewParams);
    }

    @Override
    public void renderSurfaceViewer(@NonNull Surface surface, @NonNull SKUInfo sku, CompositeDisposable disposable, SurfaceViewerEventsHandler surfaceViewerEventsHandler) {
        super.renderSurfaceViewer(surface, sku, disposable, surfaceViewerEventsHandler);
        // Only the first layered item is kept, so the surface must have at least one.
        mLayerItem = surface.getSurfaceData().getLayeredItems().get(0);
    }

    /**
     * Renders the Review screen crop overlay
     *
     * @param layer        RelativeLayout container that holds crop overlay
     * @param showOverlay  whether crop overlay is shown
     */
    public void renderReviewCropOverlay(final RelativeLayout layer, final boolean showOverlay) {
        // Only photo layers get an overlay; a null layer or missing item skips the removal below
        // as well.
        if (layer != null && mLayerItem != null && mLayerItem.getType().equals("photo")) {

            // Remove any previous overlay from the layer
            if (layer.getChildAt(1) != null) {
                // Child 1 is taken to be the overlay from an earlier call; removing it before the
                // showOverlay check is what lets a false call hide an existing overlay.
                layer.removeViewAt(1);
            }

            if (!showOverlay) {
                return;
            }

            // Container size in layer units times mScaleFactorMain gives view pixels, e.g. 400 ×
            // 0.5 = 200; intValue then truncates any fraction.
            Float overlayWidth = (float) (mLayerItem.getContainer().getWidth() * mScaleFactorMain);
            Float overlayHeight = (float) (mLayerItem.getContainer().getHeight() * mScaleFactorMain);

            mCropOverlay = new ReviewCropOverlay(getContext());
            mCropOverlay.setContainerHeight(overlayHeight.intValue());
            mCropOverlay.setContainerWidth(overlayWidth.intValue());
            mCropOverlay.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
            mCropOverlay.setBackgroundResource(R.color.builder_crop_overlay);

            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            mCropOverlay.setLayoutParams(params);
            // addView appends, so when the layer held one child the overlay lands at index 1,
            // where the next call looks for it.
            layer.addView(mCropOverlay);
        }
    }

    @Override
    protected void renderUserImage(final PhotoLayerItem layerItem) {
        final IBuilderPhoto userPhoto = BuilderUtils.getPhotoFromLayer(layerItem);
        // Without a photo URI or sku attributes, only the spinner is hidden; no low-res icon is
        // created and no load starts.
        if (userPhoto == null || userPhoto.getUri() == null ||
                mSku == null || mSku.getAttributes() == null) {
            Logger.d("renderUserImage no photo layerItem = " + layerItem);
            getProgressBar(layerItem).setVisibility(View.GONE);
            return;
        }

        String imageURL = layerItem.getPreviewUrl();
        final LayerItemImageView finalUserImageView = findUserImageByTag(layerItem);

        // The low-res decision uses the layer against the sku's print and minimum resolutions and
        // is captured before loading, so the callback does not recompute it.
        boolean isLowRes = UserImageViewHelper.isLowRes(layerItem, mSku.getAttributes().getPrintResolution(), mSku.getAttributes().getMinimumResolution()) ? true : false;
        // Each call, including the re-render after a Google Photos refresh, adds a new icon to
        // mRenderContainer and repoints mLowResImageView at it.
        mLowResImageView = createLowResImageViewWarning(layerItem);
        mRenderContainer.addView(mLowResImageView);

        final ProgressBar imgLoadProgressSpinner = getProgressBar(layerItem);
        imgLoadProgressSpinner.setVisibility(View.VISIBLE);

        verifyImage(userPhoto, layerItem);
        final boolean finalIsLowRes = isLowRes;

        finalUserImageView.loadImage(imageURL, new LayerItemImageView.LoadImageCompletionHandler() {

            @Override
            public void loadImageFinished(@Nullable Bitmap bitmap) {
                Logger.d("renderUserImage loadImageFinished layerItem = " + layerItem);

                finalUserImageView.setBackgroundColor(Color.WHITE);
                imgLoadProgressSpinner.setVisibility(View.GONE);

                // Landscape means width strictly greater than height, so a 1200×800 bitmap gets
                // the large top margin and a square one is treated as portrait.
                if (bitmap != null && getLowResImageView() != null) {
                    // set the position of low res imageview
                    applyLowResMargin(bitmap.getWidth() > bitmap.getHeight());

                    // The icon is positioned even when the photo is not low res, but it becomes
                    // visible only when finalIsLowRes is true.
                    getLowResImageView().setVisibility(finalIsLowRes ? View.VISIBLE : View.INVISIBLE);
                }
            }

            @Override
            public void loadImageFailed(Throwable throwable) {
                Logger.d("renderUserImage loadImageFailed layerItem = " + layerItem);
                String refreshToken = GooglePhotosUtil.getRefreshToken();
                // When the Google photo link needs refreshing, the media item is fetched again,
                // its URL is written to the layer and the image is rendered again. The spinner
                // stays visible meanwhile. A fetch error is handled like a failed load.
                boolean isGoogleTokenAboutToBeExpired = GooglePhotosUtil.reloadGooglePhoto(userPhoto, throwable, refreshToken);
                if (isGoogleTokenAboutToBeExpired) {
                    // The completion handler itself is passed as the second argument, and the two
                    // lambdas handle the fetched item and a Volley error respectively.
                    GoogleAssetManager.Companion.getMediaItemById(getContext(), this, userPhoto.getMediaId(),
                            (GoogleResponse response) -> {
                                GooglePhotosUtil.updateUrlOnLayerItem(layerItem, response);
                                // Writing the refreshed URL first means the recursive render reads
                                // the new preview URL through getPreviewUrl.
                                renderUserImage(layerItem);
                            },
                            (VolleyError error) -> {
                                Logger.e(error);
                                showLoadFailed();
                            }
                    );
                } else {
                    showLoadFailed();
                }
            }

            // Shared by the plain failure path and the Google refetch error path, so both end with
            // the spinner hidden, the error image shown and the listener told.
            private void showLoadFailed() {
                // image failed to load, so the progress spinner is hidden
                imgLoadProgressSpinner.setVisibility(View.GONE);

                // show missing photo icon instead of white hole
                Drawable errorPhoto = ContextCompat.getDrawable(getContext(), R.drawable.missingphoto_printsbuilder);
                finalUserImageView.showErrorImage(errorPhoto);

                // if crop overlay failed to load don't show it
                if (getCropOverlay() != null) {
                    getCropOverlay().setVisibility(View.INVISIBLE);
                }

                // Notify the listener that the image failed to load
                if (mSurfaceViewerEventsHandler != null) {
                    mSurfaceViewerEventsHandler.imageLoadError("image load failed", userPhoto);
                }
            }
        });
    }

    private void applyLowResMargin(boolean landscape) {
        setMarginOnLowResImageView(landscape);
    }

    private ReviewCropOverlay getCropOverlay() {
        return mCropOverlay;
    }

    private ImageView getLowResImageView() {
        return mLowResImageView;
    }

    @Override
    protected void setLayoutParams(View view, LayerItem layerItem) {
        super.setLayoutParams(view, layerItem);

        // The cast relies on the base setLayoutParams having installed
        // RelativeLayout.LayoutParams; CENTER_IN_PARENT then centers the image within its
        // container.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) view.getLayoutParams();
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
    }

    @Override
    protected void setLayoutParamsForProgressBar(View progressBar, LayerItem layerItem) {
        super.setLayoutParamsForProgressBar(progressBar, layerItem);

        // Same reliance on RelativeLayout.LayoutParams from the base method, so the spinner is
        // centered over the image.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) progressBar.getLayoutParams();
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
    }

}
