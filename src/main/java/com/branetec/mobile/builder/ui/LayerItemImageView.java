/*
 * Custom image view that draws one layer item's picture itself instead of through ImageView's own
 * image. A bitmap or SVG is fetched, wrapped in a Drawable and passed to updateImage or
 * showErrorImage. Those methods store the drawable with an offset and scale, and onDraw paints it
 * translated and scaled. The view size is the layer container's size times mScaleFactor, fixed in
 * the constructor. lazyLoadImage and loadSVG return Completables that the caller must subscribe
 * to. loadImage subscribes by itself and adds the subscription to the shared CompositeDisposable,
 * reporting back through LoadImageCompletionHandler.
 */
package com.branetec.mobile.builder.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.PictureDrawable;

import androidx.annotation.i0;
import androidx.appcompat.widget.AppCompatImageView;

import com.caverock.androidsvg.SVG;
import com.branetec.mobile.checkout.datamodel.project.LayerItem;
import com.branetec.mobile.commons.imaging.ImageUtils;
import com.branetec.mobile.commons.imaging.PicassoWrapper;
import com.branetec.mobile.commons.logging.Logger;

import io.reactivex.Completable;
import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;
import io.reactivex.observers.DisposableSingleObserver;
import io.reactivex.schedulers.Schedulers;

import java.net.HttpURLConnection;
import java.net.URL;

public class LayerItemImageView extends AppCompatImageView {
    private final static String TAG = LayerItemImageView.class.getName();

    /**
     * The drawable painted by onDraw; it stays null, and nothing extra is drawn, until a load
     * succeeds or showErrorImage is called.
     */
    private Drawable mImage;
    /**
     * Offset applied to the canvas before scaling, in view pixels.
     */
    private float mPosX;
    private float mPosY;
    /**
     * Starts at 1 and is kept unchanged by updateImage when the layer has no user data or
     * container.
     */
    private double mImageScaleFactor = 1f;
    private int mViewWidth;
    private int mViewHeight;
    /**
     * Multiplier from container units to view pixels, used for both the view size and the
     * requested bitmap size.
     */
    private double mScaleFactor;
    private LayerItem mLayerItem;
    private Context mContext;
    private ImageUtils mImageUtils;
    private CompositeDisposable mCompositeDisposable;

    public LayerItemImageView(Context context, LayerItem layerItem, double scaleFactor, ImageUtils imageUtils, CompositeDisposable compositeDisposable) {
        super(context);
        mContext = context;
        mLayerItem = layerItem;
        mScaleFactor = scaleFactor;
        mImageUtils = imageUtils;
        mCompositeDisposable = compositeDisposable;
        // For example, a container 300 wide with scaleFactor 1.5 gives a view width of 450.
        mViewWidth =  Math.round((float)(mLayerItem.getContainer().getWidth()* mScaleFactor));
        mViewHeight =  Math.round((float)(mLayerItem.getContainer().getHeight()* mScaleFactor));
    }

    public Single<SVG> getSingleSVGObservable(String path) {
        return Single.A(emitter -> {
            // The whole fetch is inside the try so any failure becomes an error on the Single
            // instead of being thrown. This includes a malformed URL, a non-HTTP URL failing the
            // HttpURLConnection cast, a network error or a parse error.
            try {
                URL url = new URL(path);
                SVG input = SVG.getFromInputStream(((HttpURLConnection) url.openConnection()).getInputStream());


                // A null parse result is turned into an explicit error so subscribers never
                // receive null.
                if (input != null) {
                    emitter.onSuccess(input);
                } else {
                    emitter.onError(new Exception("SVG is null"));
                }
            } catch (Exception e) {
                emitter.onError(e);
            }
        });

    }

    public Completable lazyLoadImage(String path) {
        final String imageURL = path;
        final PicassoWrapper picasso = PicassoWrapper.getInstance(getContext());

        // Rotation stays 0 unless content, user data and rotation are all present; the null checks
        // come first because a null rotation could not be unboxed into the int.
        int rotation = 0;

        if(mLayerItem.getContent() != null && mLayerItem.getContent().getUserData() != null && mLayerItem.getContent().getUserData().getRotation() != null) {
                    rotation = mLayerItem.getContent().getUserData().getRotation();
                }

        // The bitmap is requested at the same pixel size the constructor computed for the view.
        Single<Bitmap> singleBitmap = mImageUtils.getSingleBitmapObservable(imageURL, picasso,
                Math.round((float)(mLayerItem.getContainer().getWidth() * mScaleFactor)),
                Math.round((float)(mLayerItem.getContainer().getHeight() * mScaleFactor)),
                rotation);

        return singleBitmap
            .b1(Schedulers.d())
            .G0(AndroidSchedulers.mainThread())
            .Q(new Action() {
                @Override
                public void run() throws Exception {
                    // Cancels the Picasso request for this URL.
                    picasso.cancel(imageURL);
                }
            })
            .U(new Consumer<Bitmap>() {
                @Override public void accept(Bitmap bitmap) throws Exception {
                    Logger.d(TAG, "LayerItemImageView: onSuccess");
                    // A null bitmap leaves any previously shown image in place.
                    if (bitmap != null) {
                        BitmapDrawable drawable = new BitmapDrawable(mContext.getResources(), bitmap);
                        updateImage(drawable);
                    }
                }
            })
            .R(new Consumer<Throwable>() {
                @Override
                public void accept(Throwable e) throws Exception {
                    // Errors are only logged and the view keeps its previous image.
                    Logger.e(TAG, e.getMessage());
                }
            })
            .o0();

    }

    public void loadImage(String path, LoadImageCompletionHandler completionHandler) {
        // The try catches exceptions thrown while building the request, such as a missing
        // container. Those are only logged and the completion handler is not called.
        try {
            final String imageURL = path;
            int rotation = 0;

            if(mLayerItem.getContent() != null) {
                if (mLayerItem.getContent().getUserData() != null && mLayerItem.getContent().getUserData().getRotation() != null) {
                    rotation = mLayerItem.getContent().getUserData().getRotation();
                }
            }

            final PicassoWrapper picasso = PicassoWrapper.getInstance(getContext());

            Single<Bitmap> singleBitmap = mImageUtils.getSingleBitmapObservable(imageURL, picasso,
                    Math.round((float) (mLayerItem.getContainer().getWidth() * mScaleFactor)),
                    Math.round((float) (mLayerItem.getContainer().getHeight() * mScaleFactor)),
                    rotation);

            // Adding the subscription to the shared composite lets its owner dispose this load
            // together with the others.
            mCompositeDisposable.b(singleBitmap
                    .b1(Schedulers.d())
                    .G0(AndroidSchedulers.mainThread())
                    .Q(new Action() {
                        @Override
                        public void run() throws Exception {
                            Logger.d(TAG, "renderUserImage: LayerItemImageView: disposed " + String.valueOf(mLayerItem));
                            picasso.cancel(imageURL);
                        }
                    })
                    .subscribeWith(new DisposableSingleObserver<Bitmap>() {
                        @Override
                        public void onSuccess(@f.a.t0.f_2 Bitmap bitmap) {
                            Logger.d(TAG, "renderUserImage: LayerItemImageView: onSuccess");
                            if (bitmap != null) {
                                BitmapDrawable drawable = new BitmapDrawable(mContext.getResources(), bitmap);
                                updateImage(drawable);
                            }
                            // The white background and the callback happen only when a handler was
                            // passed, and the handler may receive a null bitmap.
                            if (completionHandler != null) {
                                setBackgroundColor(Color.WHITE);
                                completionHandler.loadImageFinished(bitmap);
                            }
                        }

                        @Override
                        public void onError(@f.a.t0.f_2 Throwable e) {
                            // The failure is forwarded before it is logged, so a handler learns of
                            // the error even if logging throws.
                            if (completionHandler != null) {
                                completionHandler.loadImageFailed(e);
                            }
                            Logger.e(TAG, e.getMessage());
                        }
                    }));
        } catch (Exception e) {
            Logger.e(TAG, e.getMessage());
        }
    }

    public Completable loadSVG(String path) {
        // The SVG fetch does not use Picasso, so there is no request to cancel here.
        return getSingleSVGObservable(path)
            .b1(Schedulers.d())
            .G0(AndroidSchedulers.mainThread())
            .U(svg -> {
                Logger.d(TAG, "loadSVG: onSuccess");
                if (svg != null) {
                    // The SVG is rendered once into a Picture, and the PictureDrawable replays it
                    // at each draw.
                    PictureDrawable pictureDrawable =
                            new PictureDrawable(svg.renderToPicture());
                    updateImage(pictureDrawable);
                }
            })
            .R(Throwable::printStackTrace)
            .o0();
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Before any image has been set, only the standard ImageView drawing happens.
        if (mImage == null) return;

        canvas.save();
        // Half the intrinsic size is the pivot, so scaling happens around the image's centre after
        // translation. For example, with a 200-wide image and scale 2 the pivot is 100, and the
        // image spans -100 to 300 before mPosX is added.
        float w = mImage.getIntrinsicWidth() / 2;
        float h = mImage.getIntrinsicHeight() / 2;
        canvas.translate(mPosX, mPosY);
        canvas.scale((float) mImageScaleFactor, (float) mImageScaleFactor, w, h);
        mImage.draw(canvas);
        // Restoring undoes the translate and scale so later drawing on this canvas is unaffected.
        canvas.restore();

    }

    public void showErrorImage(Drawable drawable) {
        // A null drawable is ignored and the current image stays.
        if (drawable == null) return;
        mImage = drawable;
        // Centres the image in the view, then scales it about its centre so its width fills the
        // container width. For example, view width 450 and image width 90 give mPosX 180 and scale
        // 5.
        mPosX = (mViewWidth - mImage.getIntrinsicWidth()) / 2;
        mPosY = (mViewHeight - mImage.getIntrinsicHeight()) / 2;
        mImageScaleFactor =  mLayerItem.getContainer().getWidth() * mScaleFactor / mImage.getIntrinsicWidth();
        mImage.setBounds(0, 0, mImage.getIntrinsicWidth(), mImage.getIntrinsicHeight());
        invalidate();
    }

    public void updateImage(Drawable drawable) {
        // A null drawable is ignored, leaving the current image and positions unchanged.
        if (drawable == null) return;

        mImage = drawable;
        c.i.p.j xyPositions;


        // Without user data or a container the image is simply centred using the measured size.
        // Before the view is measured that size is 0, giving negative half-size offsets.
        if(mLayerItem.getContent() == null || mLayerItem.getContent().getUserData() == null || mLayerItem.getContainer() == null) {
            mPosX = (this.getMeasuredWidth() - mImage.getIntrinsicWidth()) / 2;
            mPosY = (this.getMeasuredHeight() - mImage.getIntrinsicHeight()) / 2;
        }
        else {
            // Otherwise position and scale come from UserImageViewHelper, based on the layer's
            // user data, the view size and mScaleFactor.
            xyPositions = UserImageViewHelper.getScaledXYPosition(mImage, mLayerItem, mViewWidth, mViewHeight, mScaleFactor);
            mPosX = (Float) xyPositions.a;
            mPosY = (Float) xyPositions.b;
            mImageScaleFactor = UserImageViewHelper.getImageScaleFactor(mLayerItem.getContent().getUserData(), mImage.getIntrinsicWidth(), mScaleFactor);
        }

        Logger.d(TAG, "mPosX: " + mPosX);
        Logger.d(TAG, "mPosY: " + mPosY);
        Logger.d(TAG, "mImageScaleFactor: " + mImageScaleFactor);
        Logger.d(TAG, "mPosY: " + mPosY);
        Logger.d(TAG, "mImage.getIntrinsicWidth(): " + mImage.getIntrinsicWidth());
        Logger.d(TAG, "mImage.getIntrinsicHeight(): " + mImage.getIntrinsicHeight());

        // Bounds sit at the origin at intrinsic size, because onDraw supplies the placement
        // through translate and scale.
        mImage.setBounds(0, 0, mImage.getIntrinsicWidth(), mImage.getIntrinsicHeight());
        // Invalidating schedules onDraw with the new drawable and values.
        invalidate();
    }

    /**
     * Callbacks used only by loadImage. loadImageFinished runs after updateImage on success, and
     * loadImageFailed receives the error.
     */
    public interface LoadImageCompletionHandler
    {
        void loadImageFinished(@i0 Bitmap bitmap);
        void loadImageFailed(Throwable th);

    }

}
