/*
 * Loads each user photo into its layer's image view on a surface viewer. loadAndRenderUserImage
 * adds a small progress bar tagged with the layer item and sets up the photo views. If an asset id
 * exists, it downloads the asset before rendering; otherwise it renders directly. Either way the
 * resulting Completable is added to mDataDownloadObservables. renderUserImageCompletable loads the
 * layer's preview URL into the image view found by the layer's tag. On a Google Photos error whose
 * message contains "403", it fetches the media item again, updates the layer's URL and retries
 * once. Any other failure shows the missing-photo drawable and reports to the events handler.
 */
package com.branetec.mobile.library.builder.ui.surfaceviewer;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.core.content.ContextCompat;

import com.branetec.mobile.library.R;
import com.branetec.mobile.library.builder.common.IBuilderPhoto;
import com.branetec.mobile.library.builder.ui.LayerItemImageView;
import com.branetec.mobile.library.builder.util.BuilderUtils;
import com.branetec.mobile.library.builder.util.ProjectUtil;
import com.branetec.mobile.library.checkout.datamodel.project.Metadata;
import com.branetec.mobile.library.checkout.datamodel.project.PhotoLayerItem;
import com.branetec.mobile.library.checkout.internal.biz.AssetManager;
import com.branetec.mobile.library.component.apis.google.googlephotos.GoogleAssetManager;
import com.branetec.mobile.library.ui.myphotos.google.GooglePhotosUtil;

import io.reactivex.Completable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class LoadedSurfaceViewer extends SurfaceViewer {

    /**
     * Written only by setOrientation; nothing here reads it.
     */
    protected Metadata mOrientation;

    public LoadedSurfaceViewer(Context context) {
        super(context);
    }

    public LoadedSurfaceViewer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LoadedSurfaceViewer(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    private void displayMissingImageView(ImageView button) {
        // FIT_XY stretches the placeholder drawable to fill the whole image view.
        button.setScaleType(ImageView.ScaleType.FIT_XY);
        button.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.missingphoto_printsbuilder));
    }

    /**
     *
     * Loads and renders IBuilderPhoto specified by PhotoLayerItem
     * IBuilderPhoto object contains the information needed in order to load image
     * to associate view
     * @param photoLayerItem PhotoLayerItem
     */
    @Override
    protected void loadAndRenderUserImage(final PhotoLayerItem photoLayerItem) {
        final IBuilderPhoto photo = BuilderUtils.getPhotoFromLayer(photoLayerItem);

        // Create the progress bar, with added tag to PhotoLayerItem
        final ProgressBar progressBar = new ProgressBar(getContext(), null, android.R.attr.progressBarStyleSmall);
        setLayoutParamsForProgressBar(progressBar, photoLayerItem);
        // The layer item is the tag, so this bar can be matched to its layer later.
        progressBar.setTag(photoLayerItem);
        mRenderContainer.addView(progressBar);

        setupUserPhotoViews(photoLayerItem);

        final String assetId = BuilderUtils.findAssetId(photo, photoLayerItem);

        // With an asset id, the asset is fetched first and rendering waits for it. Without one,
        // the layer is rendered from the data it already holds.
        if (assetId != null) {
            progressBar.setVisibility(VISIBLE);

            // The fetch runs on the io scheduler, and its callbacks run on the main thread.
            // doOnSuccess attaches the fetched image to the layer item before flatMapCompletable
            // starts rendering, so the render sees it. If the fetch fails, the bar is hidden, no
            // render is attempted and the error passes on. Disposing the chain also hides the bar.
            mDataDownloadObservables.add(
                    AssetManager.Companion.getAsset(photo, getContext(), assetId)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .doOnDispose(() -> progressBar.setVisibility(GONE))
                        .doOnSuccess(iCacheType -> ProjectUtil.addImageToLayerItem(photoLayerItem, iCacheType))
                        .doOnError(throwable -> {
                            progressBar.setVisibility(GONE);
                        })
                        .flatMapCompletable(asset -> renderUserImageCompletable(photoLayerItem)));
        } else {
            mDataDownloadObservables.add(renderUserImageCompletable(photoLayerItem));
        }
    }

    /**
     * Asynchronously performs image load into the layer's image view
     * @param photoLayerItem PhotoLayerItem
     * @return Completable
     */
    protected Completable renderUserImageCompletable(PhotoLayerItem photoLayerItem) {

        // Nothing to load without a photo uri
        final IBuilderPhoto photo = BuilderUtils.getPhotoFromLayer(photoLayerItem);
        // A missing photo or URI completes at once without touching the image view or progress
        // bar.
        if ( photo == null || photo.getUri() == null) {
            return Completable.complete();
        }

        // Read once here. The retry path reads the URL again after the layer item has been
        // updated.
        final String imageSourcePath = photoLayerItem.getPreviewUrl();
        // Find imageView byTag
        final LayerItemImageView imageView = findUserImageByTag(photoLayerItem);
        final ProgressBar progressBar = getProgressBar(photoLayerItem);
        progressBar.setVisibility(VISIBLE);

        return imageView.lazyLoadImage(imageSourcePath)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnComplete(() -> {
                    progressBar.setVisibility(GONE);
                    // A white background is set only after a successful load.
                    imageView.setBackgroundColor(Color.WHITE);
                })
                .onErrorResumeNext(e -> {
                    // The retry is taken only for a Google Photos source whose error message
                    // contains "403" anywhere in its text. Any other error takes the else branch.
                    if (GooglePhotosUtil.isGooglePhoto(photo.getSourceTypeTag())
                            && e.getMessage() != null
                            && e.getMessage().contains("403")) {
                        // Fetches the media item by its id to obtain a fresh URL.
                        return GoogleAssetManager.Companion.getMediaItemByIdObservable(getContext(), this, photo.getMediaId())
                                .subscribeOn(Schedulers.io())
                                .observeOn(AndroidSchedulers.mainThread())
                                .doOnError(e1 -> {
                                    // doOnError reports the failure but does not swallow it, so
                                    // the error still ends the returned Completable.
                                    progressBar.setVisibility(GONE);
                                    displayMissingImageView(imageView);
                                    if( mSurfaceViewerEventsHandler != null) {
                                        mSurfaceViewerEventsHandler.imageLoadError("image load failed", photo);
                                    }
                                })
                                .flatMapCompletable(googleResponse -> {
                                    // The fetched media item updates the layer's URL, and the
                                    // image load is tried once more with it.
                                    GooglePhotosUtil.updateUrlOnLayerItem(photoLayerItem, googleResponse);
                                    // Only one retry: a failure here ends with the placeholder, no
                                    // further fetch.
                                    return imageView.lazyLoadImage(photoLayerItem.getPreviewUrl())
                                            .subscribeOn(Schedulers.io())
                                            .observeOn(AndroidSchedulers.mainThread())
                                            .doOnComplete(() -> {
                                                progressBar.setVisibility(GONE);
                                                imageView.setBackgroundColor(Color.WHITE);
                                            })
                                            .doOnError(e2 -> {
                                                progressBar.setVisibility(GONE);
                                                displayMissingImageView(imageView);
                                                if (mSurfaceViewerEventsHandler != null) {
                                                    mSurfaceViewerEventsHandler.imageLoadError("image load failed", photo);
                                                }
                                            });
                                });
                    } else {
                        // Shows the placeholder and reports, then fails with the original error.
                        progressBar.setVisibility(GONE);
                        displayMissingImageView(imageView);
                        if (mSurfaceViewerEventsHandler != null) {
                            mSurfaceViewerEventsHandler.imageLoadError("image load failed", photo);
                        }
                        return Completable.error(e);
                    }
                });
    }

    public void clearRenderedViews() {
        // Removes every child, progress bars and image views alike, then resets the container to
        // fill its parent.
        mRenderContainer.removeAllViews();
        mRenderContainer.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT));
    }

    public void setOrientation(Metadata orientation) {
        mOrientation = orientation;
    }
}
