/*
 * Draws one layer item's image inside a view whose size is the item's container size times a scale
 * factor, and loads that image from a URL either as a bitmap or as an SVG. The load methods fetch
 * on the io scheduler, switch to the main thread and pass the drawable to updateImage. updateImage
 * positions and scales the image through UserImageViewHelper when user data exists and centers it
 * otherwise, then invalidates so that onDraw paints it at mPosX/mPosY scaled by mImageScaleFactor.
 * loadImage subscribes by itself and adds its subscription to the shared CompositeDisposable, so
 * disposing that container cancels the Picasso request. lazyLoadImage and loadSVG return
 * Completables that do nothing until the caller subscribes, and showErrorImage swaps in a fallback
 * drawable scaled to the container width.
 */
package com.branetec.mobile.library.builder.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.PictureDrawable;

import androidx.annotation.Nullable;
import androidx.core.util.Pair;

import com.caverock.androidsvg.SVG;
import com.branetec.mobile.library.checkout.datamodel.project.LayerItem;
import com.branetec.mobile.library.commons.imaging.ImageUtils;
import com.branetec.mobile.library.commons.imaging.PicassoWrapper;
import com.branetec.mobile.library.commons.logging.Logger;

import io.reactivex.Completable;
import io.reactivex.Single;
import io.reactivex.SingleEmitter;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;
import io.reactivex.observers.DisposableSingleObserver;
import io.reactivex.schedulers.Schedulers;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class LayerItemImageView extends BaseBranetecImageView {

    private Context mContext;
    private LayerItem mLayerItem;
    /**
     * Converts container units to view pixels; for example, a container width of 200 with a factor
     * of 1.5 gives a 300px view.
     */
    private double mScaleFactor;
    private ImageUtils mImageUtils;

    private Drawable mImage;
    private float mPosX;
    private float mPosY;

    /**
     * Extra scale that onDraw applies around the image centre; it stays 1.0 until updateImage's
     * user-data branch or showErrorImage sets it.
     */
    private double mImageScaleFactor = 1.0;

    /**
     * Supplied by the caller; loadImage adds its subscription here so the owner controls when it
     * is cancelled.
     */
    private CompositeDisposable mCompositeDisposable;

    private int mViewWidth;
    private int mViewHeight;

    public LayerItemImageView(Context context,
                              LayerItem layerItem,
                              double scaleFactor,
                              ImageUtils imageUtils,
                              CompositeDisposable compositeDisposable) {
        super(context, null, 0);
        mContext = context;
        mLayerItem = layerItem;
        mScaleFactor = scaleFactor;
        mImageUtils = imageUtils;
        mCompositeDisposable = compositeDisposable;

        // Computed once at construction, so getContainer must be non-null here; for example, a
        // width of 200 times 0.75 gives 150.
        mViewWidth = Math.round((float) (mLayerItem.getContainer().getWidth() * mScaleFactor));
        mViewHeight = Math.round((float) (mLayerItem.getContainer().getHeight() * mScaleFactor));
    }

    public interface LoadImageCompletionHandler {
        void loadImageFinished(@Nullable Bitmap image);
        void loadImageFailed(Throwable error);
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mImage == null) {
            return;
        }

        canvas.save();

        // Integer division happens before the float conversion, so an intrinsic width of 101 gives
        // 50, not 50.5.
        float halfImageWidth = mImage.getIntrinsicWidth() / 2;
        float halfImageHeight = mImage.getIntrinsicHeight() / 2;

        // Bounds start at 0,0, so the translate moves the image's top-left corner to mPosX/mPosY,
        // and the scale then grows or shrinks the image about its own centre.
        canvas.translate(mPosX, mPosY);
        canvas.scale((float) mImageScaleFactor, (float) mImageScaleFactor, halfImageWidth, halfImageHeight);

        // The view's color filter is copied onto the drawable on every draw; updateImage clears
        // the drawable's filter before applyFilters runs.
        if(this.getColorFilter() != null) {
            mImage.setColorFilter(this.getColorFilter());
        }

        mImage.draw(canvas);
        canvas.restore();
    }

    public void updateImage(Drawable image) {

        // A null drawable is ignored and the previous image stays on screen.
        if (image == null) return;
        mImage = image;
        mImage.clearColorFilter();
        applyFilters(mLayerItem);

        // The helper position and scale are used only when content, user data and container are
        // all present; otherwise the image is centred and mImageScaleFactor keeps its earlier
        // value.
        if ((mLayerItem.getContent() != null) && (mLayerItem.getContent().getUserData() != null) && (mLayerItem.getContainer() != null)) {

            Pair<Float, Float> xyPosition = UserImageViewHelper.getScaledXYPosition(mImage, mLayerItem, mViewWidth, mViewHeight, mScaleFactor);
            mPosX = xyPosition.first;
            mPosY = xyPosition.second;
            mImageScaleFactor = UserImageViewHelper.getImageScaleFactor(mLayerItem.getContent().getUserData(), mImage.getIntrinsicWidth(), mScaleFactor);
        } else {
            // Uses the measured size, which is 0 before measurement; an image 100 wide then gets
            // mPosX of -50, and a measured width of 300 with an image 101 wide gives 199/2 = 99.
            mPosX = (getMeasuredWidth() - mImage.getIntrinsicWidth()) / 2;
            mPosY = (getMeasuredHeight() - mImage.getIntrinsicHeight()) / 2;
        }
        // Bounds stay at the origin because placement is done by the canvas translate in onDraw.
        mImage.setBounds(0, 0, mImage.getIntrinsicWidth(), mImage.getIntrinsicHeight());
        invalidate();
    }

    public void showErrorImage(Drawable image) {
        if (image == null) {
            return;
        }
        mImage = image;
        mImage.clearColorFilter();
        // Centres the image in the computed view size instead of the measured one, so this works
        // before layout.
        mPosX = (mViewWidth - mImage.getIntrinsicWidth()) / 2;
        mPosY = (mViewHeight - mImage.getIntrinsicHeight()) / 2;
        // Scales the image so it fills the container width; for example, a container of 200 at
        // factor 1.5 with an intrinsic width of 100 gives a scale of 3.0.
        mImageScaleFactor = (mLayerItem.getContainer().getWidth() * mScaleFactor) / mImage.getIntrinsicWidth();
        mImage.setBounds(0, 0, mImage.getIntrinsicWidth(), mImage.getIntrinsicHeight());
        invalidate();
    }

    public void loadImage(String url, final LoadImageCompletionHandler completionHandler) {

        try {
            // Rotation comes from user data, truncated to an int, and stays 0 if any link in the
            // chain is null.
            int rotation = 0;

            if(mLayerItem.getContent() != null && mLayerItem.getContent().getUserData() != null && mLayerItem.getContent().getUserData().getRotation() != null) {
                rotation = mLayerItem.getContent().getUserData().getRotation().intValue();
            }

            final PicassoWrapper picassoWrapper = PicassoWrapper.getInstance(getContext());
            // The requested bitmap size is the same container-times-factor size as mViewWidth and
            // mViewHeight.
            Single<Bitmap> single = mImageUtils.getSingleBitmapObservable(url, picassoWrapper, Math.round((float) (mLayerItem.getContainer().getWidth() * mScaleFactor)), Math.round((float) (mLayerItem.getContainer().getHeight() * mScaleFactor)), rotation);

            Disposable disposable = single
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .doOnDispose(new Action() {
                        @Override
                        public void run() throws Exception {
                            Logger.d("renderUserImage: LayerItemImageView: disposed " + mLayerItem);
                            picassoWrapper.cancel(url);
                        }
                    })
                    .subscribeWith(new DisposableSingleObserver<Bitmap>() {

                        @Override
                        public void onSuccess(@io.reactivex.annotations.NonNull Bitmap bitmap) {
                            try {
                                Logger.d("renderUserImage: LayerItemImageView: onSuccess");
                                if (bitmap != null) {
                                    Drawable image = new BitmapDrawable(mContext.getResources(), bitmap);
                                    updateImage(image);
                                }
                                if (completionHandler != null) {

                                    // The white background is set only when a completion handler
                                    // was given.
                                    setBackgroundColor(Color.WHITE);

                                    completionHandler.loadImageFinished(bitmap);
                                }
                            } catch (Throwable t) {
                                if (completionHandler != null) {
                                    completionHandler.loadImageFailed(t);
                                }
                            }
                        }

                        @Override
                        public void onError(@io.reactivex.annotations.NonNull Throwable e) {
                            if (completionHandler != null) {
                                completionHandler.loadImageFailed(e);
                            }
                            Logger.e(e.getMessage());
                        }
                    });


            mCompositeDisposable.add(disposable);

        } catch (Exception e) {
            Logger.e(e.getMessage());
        }

    }

    /**
     * Builds the same pipeline as loadImage but leaves subscribing and disposing to the caller;
     * errors are logged and still reach the caller through the Completable, and ignoreElement
     * drops the bitmap.
     */
    public Completable lazyLoadImage(final String url) {

        final PicassoWrapper picassoWrapper = PicassoWrapper.getInstance(getContext());

        int rotation = 0;

        if(mLayerItem.getContent() != null && mLayerItem.getContent().getUserData() != null && mLayerItem.getContent().getUserData().getRotation() != null) {
            rotation = mLayerItem.getContent().getUserData().getRotation().intValue();
        }


        Single<Bitmap> single = mImageUtils.getSingleBitmapObservable(url, picassoWrapper, Math.round((float) (mLayerItem.getContainer().getWidth() * mScaleFactor)), Math.round((float) (mLayerItem.getContainer().getHeight() * mScaleFactor)), rotation);

        Completable completable = single
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnDispose(new Action() {
                    @Override
                    public void run() throws Exception {
                        picassoWrapper.cancel(url);
                    }
                })
                .doOnSuccess(new Consumer<Bitmap>() {
                    @Override
                    public void accept(Bitmap bitmap) throws Exception {
                        Logger.d("LayerItemImageView: onSuccess");
                        if (bitmap != null) {
                            Drawable image = new BitmapDrawable(mContext.getResources(), bitmap);
                            updateImage(image);
                        }
                    }
                })
                .doOnError(new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable e) throws Exception {
                        Logger.e(e.getMessage());
                    }
                })
                .ignoreElement();

        return completable;
    }

    /**
     * The connection and the read are blocking and run on whichever scheduler subscribes; loadSVG
     * moves them to io.
     */
    public Single<SVG> getSingleSVGObservable(final String url) {

        return Single.create((SingleEmitter<SVG> emitter) -> {
            try {
                URL u = new URL(url);
                HttpURLConnection urlConnection = (HttpURLConnection) u.openConnection();
                InputStream inputStream = urlConnection.getInputStream();
                SVG svg = SVG.getFromInputStream(inputStream);
                if (svg != null) {
                    emitter.onSuccess(svg);
                } else {
                    // Turns a null parse result into an error so subscribers always receive either
                    // an SVG or a failure.
                    emitter.onError(new Exception("SVG is null"));
                }
            } catch (Exception e) {
                emitter.onError(e);
            }
        });
    }

    /**
     * Fetches the SVG, renders it to a Picture on the main thread and passes it to updateImage;
     * unlike the bitmap loaders, this one does not call picassoWrapper.cancel when disposed.
     */
    public Completable loadSVG(final String url) {
        Single<SVG> completable = getSingleSVGObservable(url);
        return completable
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSuccess(new Consumer<SVG>() {
                    @Override
                    public void accept(SVG svg) throws Exception {
                        Logger.d("loadSVG: onSuccess");
                        if(svg != null) {
                            // The PictureDrawable takes its intrinsic size from the rendered
                            // picture, and updateImage uses that size for position and bounds.
                            Drawable image = new PictureDrawable(svg.renderToPicture());
                            updateImage(image);
                        }
                    }
                })
                .doOnError(new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable e) throws Exception {
                        Logger.e(e);
                    }
                })
                .ignoreElement();
    }
}
