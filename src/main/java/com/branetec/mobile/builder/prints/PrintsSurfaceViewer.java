/*
 * Displays a single print surface: it extends SurfaceViewer, turns off its bleed and surface
 * cropping, and centres each layer view and its progress bar. renderSurfaceViewer records the
 * surface's first layer item, and renderReviewCropOverlay later reads that item to size a tinted
 * overlay from the container and mScaleFactorMain. renderUserImage loads the photo preview into
 * the layer's image view while a spinner shows. When the load finishes, a low-resolution warning
 * icon is placed according to the image's orientation and shown if needed. When it fails, a Google
 * Photos item may be refetched and rendered again; otherwise a missing-photo image is shown and
 * the events handler is told.
 */
package com.branetec.mobile.builder.prints;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.branetec.android.generated.v2.bean.SKUInfo;
import com.branetec.mobile.R;
import com.branetec.mobile.builder.common.IBuilderPhoto;
import com.branetec.mobile.builder.ui.LayerItemImageView;
import com.branetec.mobile.builder.ui.UserImageViewHelper;
import com.branetec.mobile.builder.ui.surfaceeditor.ReviewCropOverlay;
import com.branetec.mobile.builder.ui.surfaceviewer.SurfaceViewer;
import com.branetec.mobile.builder.util.BuilderUtils;
import com.branetec.mobile.checkout.datamodel.project.LayerItem;
import com.branetec.mobile.checkout.datamodel.project.PhotoLayerItem;
import com.branetec.mobile.checkout.datamodel.project.Surface;
import com.branetec.mobile.component.apis.google.googlephotos.GoogleAssetManager;
import com.branetec.mobile.ui.myphotos.google.GooglePhotosUtil;

import io.reactivex.disposables.CompositeDisposable;

public class PrintsSurfaceViewer extends SurfaceViewer {

    public static final String TAG = PrintsSurfaceViewer.class.getName();
    /**
     * First layer item of the surface last given to renderSurfaceViewer. renderReviewCropOverlay
     * reads it, so that method does nothing until a surface has been rendered.
     */
    private LayerItem mLayerItem;
    /**
     * Warning icon created by the latest renderUserImage call; the load callbacks position and
     * reveal whichever instance this holds when they run.
     */
    private ImageView mLowResImageView;
    /**
     * Overlay last added by renderReviewCropOverlay, kept so a failed image load can hide it.
     */
    private ReviewCropOverlay mCropOverlay;

    public PrintsSurfaceViewer(Context context) {
        super(context);
    }

    public PrintsSurfaceViewer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PrintsSurfaceViewer(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Landscape images get the large top margin and the small left margin, and portrait images the
     * reverse. New WRAP_CONTENT params replace the icon's current ones, so rules set on the
     * earlier params do not carry over.
     */
    private void setMarginOnLowResImageView(boolean isLandscape) {
        int smallMargin = getResources().getDimensionPixelSize(R.dimen.prints_surface_viewer_low_res_image_margin_small);
        int largeMargin = getResources().getDimensionPixelSize(R.dimen.prints_surface_viewer_low_res_image_margin_large);
        RelativeLayout.LayoutParams imageParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        if (isLandscape) {
            imageParams.topMargin = largeMargin;
            imageParams.leftMargin = smallMargin;
        } else {
            imageParams.topMargin = smallMargin;
            imageParams.leftMargin = largeMargin;
        }
        mLowResImageView.setLayoutParams(imageParams);
    }

    // uses the prints specific low resolution warning icon
    @Override
    protected ImageView createLowResImageViewWarning(LayerItem layerItem) {
        // Starts invisible so the icon stays hidden until the image has loaded and the low-res
        // check decides to show it.
        ImageView warningImage = new ImageView(getContext());
        warningImage.setVisibility(View.INVISIBLE);
        RelativeLayout.LayoutParams imageParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);


        warningImage.setImageDrawable(getResources().getDrawable(R.drawable.lowres_icon));
        warningImage.setLayoutParams(imageParams);
        return warningImage;
    }

    /**
     * Renders the crop overlay which shows the crop area of the image that will not be printed.
     */
    public void renderReviewCropOverlay(RelativeLayout layout, boolean isVisible) {

        // Only photo layers get an overlay; a null layout or a viewer that has not rendered a
        // surface also returns early.
        if (null == layout || null == mLayerItem || !mLayerItem.getType().equals("photo")) {
            return;
        }

        // remove existing overlay and re-render
        if (null != layout.getChildAt(1)) {
            // The view at index 1 is taken to be the overlay from an earlier call and is removed
            // before visibility is checked, so calling with isVisible false clears an overlay that
            // is already showing.
            layout.removeViewAt(1);
        }

        if (!isVisible) {
            return;
        }

        // Overlay size is the layer container scaled to the screen; for example a container 400
        // wide with mScaleFactorMain 0.5 gives 200, truncated to an int when set below.
        Float layerItemWidth = (float) (mLayerItem.getContainer().getWidth() * mScaleFactorMain);
        Float layerItemHeight = (float) (mLayerItem.getContainer().getHeight() * mScaleFactorMain);
        mCropOverlay = new ReviewCropOverlay(getContext());


        mCropOverlay.setContainerHeight(layerItemHeight.intValue());
        mCropOverlay.setContainerWidth(layerItemWidth.intValue());

        mCropOverlay.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        mCropOverlay.setBackgroundResource(R.color.builder_crop_overlay);
        mCropOverlay.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT));

        layout.addView(mCropOverlay);
    }

    @Override
    public void renderSurfaceViewer(@NonNull Surface surface,
            @NonNull SKUInfo surfaceSKU, CompositeDisposable compDisposable,
                                    SurfaceViewerEventsHandler surfaceViewerEventsHandler) {
        super.renderSurfaceViewer(surface, surfaceSKU, compDisposable, surfaceViewerEventsHandler);
        // Read after super has rendered the surface; only the first layered item is kept, which is
        // the one the crop overlay is sized from.
        mLayerItem = surface.getSurfaceData().getLayeredItems().get(0);
    }

    @Override
    protected void renderUserImage(PhotoLayerItem layerItem) {
        IBuilderPhoto builderPhoto = BuilderUtils.getPhotoFromLayer(layerItem);
        // With no photo, URI or SKU attributes nothing can load, so the spinner is hidden and no
        // warning icon is added.
        if (builderPhoto == null || builderPhoto.getUri() == null || mSku == null
                || mSku.getAttributes() == null) {
            sLogger.debug("renderUserImage no photo layerItem = " + layerItem);
            ProgressBar imgLoadProgressSpinner = getProgressBar(layerItem);
            imgLoadProgressSpinner.setVisibility(View.GONE);
            return;
        }

        String previewURL = layerItem.getPreviewUrl();
        LayerItemImageView finalUserImageView = findUserImageByTag(layerItem);
        // Low-res status is worked out up front from the SKU's print and minimum resolutions but
        // only applied once the image has loaded.
        boolean userImgLowRes =
                UserImageViewHelper.isLowRes(layerItem, mSku.getAttributes().getPrintResolution(),
                        mSku.getAttributes().getMinimumResolution());

        // Each call adds a new warning view to mRenderContainer and moves mLowResImageView to it.
        mLowResImageView = createLowResImageViewWarning(layerItem);
        mRenderContainer.addView(mLowResImageView);
        ProgressBar imgLoadProgressSpinner = getProgressBar(layerItem);
        imgLoadProgressSpinner.setVisibility(View.VISIBLE);

        finalUserImageView.loadImage(previewURL,
                new LayerItemImageView.LoadImageCompletionHandler() {
                    @Override
                    public void loadImageFinished(@Nullable Bitmap image) {
                        sLogger.debug("renderUserImage loadImageFinished layerItem = " + layerItem);
                        finalUserImageView.setBackgroundColor(Color.WHITE);
                        imgLoadProgressSpinner.setVisibility(View.GONE);
                        // With a null bitmap the orientation is unknown, so the icon is left
                        // invisible.
                        if (image != null && mLowResImageView != null) {
                            // Width greater than height counts as landscape, so a square image
                            // gets the portrait margins.
                            setMarginOnLowResImageView(image.getWidth() > image.getHeight());
                            mLowResImageView.setVisibility(userImgLowRes ? View.VISIBLE : View.INVISIBLE);
                        }
                    }

                    @Override
                    public void loadImageFailed(Throwable error) {
                        sLogger.debug("renderUserImage loadImageFailed layerItem = " + layerItem);

                        // Only when GooglePhotosUtil.reloadGooglePhoto returns true is the media
                        // item fetched again by its media id. The fresh URL is written into the
                        // layer item and the whole render runs again; a refresh error falls
                        // through to the failure display.
                        if (GooglePhotosUtil.reloadGooglePhoto(builderPhoto, error, GooglePhotosUtil.getRefreshToken())) {
                            GoogleAssetManager.Companion.getMediaItemById(getContext(), this, builderPhoto.getMediaId(),
                                    googleResponse -> {
                                        GooglePhotosUtil.updateUrlOnLayerItem(layerItem, googleResponse);
                                        renderUserImage(layerItem);
                                    },
                                    refreshError -> {
                                        refreshError.printStackTrace();
                                        showLoadFailed();
                                    });
                        } else {
                            showLoadFailed();
                        }
                    }

                    // Shared failure path: it stops the spinner, shows the prints missing-photo
                    // drawable, hides any crop overlay and reports the photo to the events handler
                    // when one is set.
                    private void showLoadFailed() {
                        imgLoadProgressSpinner.setVisibility(View.GONE);
                        Drawable missingPhoto = ContextCompat.getDrawable(getContext(), R.drawable.missingphoto_printsbuilder);
                        finalUserImageView.showErrorImage(missingPhoto);
                        if (mCropOverlay != null) {
                            mCropOverlay.setVisibility(View.INVISIBLE);
                        }
                        if (mSurfaceViewerEventsHandler != null) {
                            mSurfaceViewerEventsHandler.imageLoadError("image load failed", builderPhoto);
                        }
                    }
                });
    }

    // prints skip the bleed area crop
    @Override
    protected void applyBleedAreaCrop() {
    }

    // prints skip the surface crop
    @Override
    protected void cropSurfaceView() {
    }

    @Override
    protected void setLayoutParams(View viewToAlign, LayerItem layerItem) {
        super.setLayoutParams(viewToAlign, layerItem);
        // The cast relies on super having set RelativeLayout params on the view. Centring is added
        // on top of whatever alignment super applied.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) viewToAlign.getLayoutParams();
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
    }

    @Override
    protected void setLayoutParamsForProgressBar(View viewToAlign, LayerItem layerItem) {
        super.setLayoutParamsForProgressBar(viewToAlign, layerItem);
        // Same as for layer views: the progress bar is centred in its parent after super has sized
        // it.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) viewToAlign.getLayoutParams();
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
    }

}
