/*
 * Loads and renders user photo layers for a SurfaceViewer. For each layer it adds a progress bar
 * to mRenderContainer and sets up the photo views. When an asset id exists, it downloads the asset
 * into the layer, then lazily loads the preview image into the layer's image view. The work is
 * queued as Completables in the inherited mDataDownloadObservables rather than run here. When a
 * Google Photos image fails with a message containing 403, the media item is fetched again and the
 * render retried; any other failure shows a placeholder and notifies mSurfaceViewerEventsHandler.
 */
package com.branetec.mobile.builder.ui.surfaceviewer;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.core.content.ContextCompat;

import com.branetec.mobile.R;
import com.branetec.mobile.builder.common.IBuilderPhoto;
import com.branetec.mobile.builder.ui.LayerItemImageView;
import com.branetec.mobile.builder.util.BuilderUtils;
import com.branetec.mobile.builder.util.ProjectUtil;
import com.branetec.mobile.checkout.datamodel.project.Metadata;
import com.branetec.mobile.checkout.datamodel.project.PhotoLayerItem;
import com.branetec.mobile.checkout.internal.biz.AssetManager;
import com.branetec.mobile.component.apis.google.googlephotos.GoogleAssetManager;
import com.branetec.mobile.ui.myphotos.google.GooglePhotosUtil;

import io.reactivex.Completable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class LoadedSurfaceViewer extends SurfaceViewer
{
    public static final String TAG = LoadedSurfaceViewer.class.getName();

    protected Metadata mOrientation;

    public LoadedSurfaceViewer(Context context)
    {
        super(context);
    }

    public LoadedSurfaceViewer(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
    }

    public LoadedSurfaceViewer(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    /**
     * Stretches the missing-photo drawable to fill the whole view.
     */
    private void displayMissingImageView(final ImageView placeholderImageView)
    {
        placeholderImageView.setScaleType(ImageView.ScaleType.FIT_XY);
        placeholderImageView.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.missingphoto_printsbuilder));
    }

    /**
     * Removes every rendered child and resets the container to fill its parent.
     */
    public void clearRenderedViews()
    {
        mRenderContainer.removeAllViews();
        mRenderContainer.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
    }

    @Override
    protected void loadAndRenderUserImage(final PhotoLayerItem layerItem)
    {
        final IBuilderPhoto builderPhoto = BuilderUtils.getPhotoFromLayer(layerItem);

        final ProgressBar progressBar = new ProgressBar(getContext(), null, android.R.attr.progressBarStyleSmall);
        setLayoutParamsForProgressBar(progressBar, layerItem);

        // Tags the bar with the layer item, the same key renderUserImageCompletable later passes
        // to getProgressBar.
        progressBar.setTag(layerItem);

        mRenderContainer.addView(progressBar);

        setupUserPhotoViews(layerItem);

        final String assetId = BuilderUtils.findAssetId(builderPhoto, layerItem);
        // With an asset id, the asset is fetched on a background scheduler and stored into the
        // layer, and then rendered. Disposal or an error hides the bar. Without an id, rendering
        // is queued directly.
        if (assetId != null)
        {
            progressBar.setVisibility(View.VISIBLE);
            mDataDownloadObservables.add(
                AssetManager.Companion.getAsset(builderPhoto, getContext(), assetId)
                    .subscribeOn(Schedulers.d())
                    .observeOn(AndroidSchedulers.mainThread())
                    .doOnDispose(() -> progressBar.setVisibility(View.GONE))
                    .doOnSuccess(bitmap -> ProjectUtil.addImageToLayerItem(layerItem, bitmap))
                    .doOnError(ex -> progressBar.setVisibility(View.GONE))
                    .flatMapCompletable(ignored -> renderUserImageCompletable(layerItem))
            );
        }
        else
        {
            mDataDownloadObservables.add(renderUserImageCompletable(layerItem));
        }
    }

    protected Completable renderUserImageCompletable(final PhotoLayerItem layerItem)
    {
        final IBuilderPhoto builderPhoto = BuilderUtils.getPhotoFromLayer(layerItem);
        // A layer with no photo, or a photo with no URI, returns before any view is touched.
        if (builderPhoto == null || builderPhoto.getUri() == null)
        {
            return Completable.s();
        }

        // The preview URL is the key that lazyLoadImage loads from.
        final String imageTag = layerItem.getPreviewUrl();

        final LayerItemImageView imageView = findUserImageByTag(layerItem);

        final ProgressBar progressBar = getProgressBar(layerItem);
        // Shown at call time, before the returned Completable is subscribed.
        progressBar.setVisibility(View.VISIBLE);

        return imageView.lazyLoadImage(imageTag)
            .J0(Schedulers.d())
            .n0(AndroidSchedulers.mainThread())
            .I(() ->
            {
                // After a successful load the bar is hidden and the image gets a white background.
                progressBar.setVisibility(View.GONE);
                imageView.setBackgroundColor(Color.WHITE);
            })
            .q0(ex -> {
                // Only a Google Photos source whose error message contains 403 is retried; a null
                // message falls to the else branch.
                if (GooglePhotosUtil.isGooglePhoto(builderPhoto.getSourceTypeTag()) &&
                    ex.getMessage() != null && ex.getMessage().contains("403"))
                {
                    return GoogleAssetManager.Companion.getMediaItemByIdObservable(getContext(), this, builderPhoto.getMediaId())
                        .b1(Schedulers.d())
                        .G0(AndroidSchedulers.mainThread())
                        .R(gex ->
                        {
                            // If refetching the media item also fails, the same placeholder and
                            // error notification as the else branch apply.
                            progressBar.setVisibility(View.GONE);
                            displayMissingImageView(imageView);

                            if (mSurfaceViewerEventsHandler != null)
                            {
                                mSurfaceViewerEventsHandler.imageLoadError("image load failed", builderPhoto);
                            }
                        })
                        .a0(gr -> {
                            // The refreshed URL is written into the layer before the recursive
                            // call, so the retry loads the new address; another 403 would start
                            // the cycle again.
                            GooglePhotosUtil.updateUrlOnLayerItem(layerItem, gr);
                            return renderUserImageCompletable(layerItem);
                        });
                }
                else
                {
                    progressBar.setVisibility(View.GONE);
                    displayMissingImageView(imageView);

                    if (mSurfaceViewerEventsHandler != null)
                    {
                        mSurfaceViewerEventsHandler.imageLoadError("image load failed", builderPhoto);
                    }

                    // The original error is passed on so that the subscriber also sees the
                    // failure.
                    return Completable.error(ex);
                }
            });
    }

    /**
     * Stored for subclasses; nothing in this class reads it.
     */
    public void setOrientation(Metadata orientation)
    {
        mOrientation = orientation;
    }

}
