package com.branetec.mobile.builder.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.util.Pair;

import com.branetec.mobile.builder.common.IBuilderPhoto;
import com.branetec.mobile.builder.ui.phototray.PhotoWellDragListener;
import com.branetec.mobile.builder.util.BuilderUtils;
import com.branetec.mobile.builder.util.ProjectUtil;
import com.branetec.mobile.checkout.datamodel.project.ImageObject;
import com.branetec.mobile.checkout.datamodel.project.LayerItem;
import com.branetec.mobile.checkout.datamodel.project.PhotoLayerItem;
import com.branetec.mobile.checkout.internal.biz.AssetManager;
import com.branetec.mobile.checkout.internal.reporting.Analytics.TrackingManager;
import com.branetec.mobile.commons.Util.RxBus;
import com.branetec.mobile.commons.imaging.BitmapWrapper;
import com.branetec.mobile.commons.imaging.ImageUtils;
import com.branetec.mobile.commons.imaging.PicassoWrapper;
import com.branetec.mobile.commons.logging.Logger;
import com.branetec.mobile.component.apis.google.googlephotos.GoogleAssetManager;
import com.branetec.mobile.ui.myphotos.google.GooglePhotosUtil;

import io.reactivex.Maybe;
import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Action;
import io.reactivex.observers.DisposableMaybeObserver;
import io.reactivex.observers.DisposableSingleObserver;
import io.reactivex.schedulers.Schedulers;

import java.util.Calendar;
import java.util.Map;

/**
 * This class represents an image, downloaded from the network, that a user can interact with. It
 * supports pinch-to-zoom and translation about the view, i.e. panning. This class is designed to
 * receive a {@link PhotoLayerItem} object that represents the region to which the image should
 * be bound. The hosting activity should then call {@link #fetchImage(UserImageView, IBuilderPhoto)} to
 * download and display the image. This class will also encapsulate updating the user data that
 * is associated with the provided region and provide a way to get the {@link IBuilderPhoto}
 * associated with the user image.
 * <br><br>See: {@link UserImageEventsHandler}
 */
public class UserImageView extends AppCompatImageView {

    private static final String TAG = UserImageView.class.getName();
    /**
     * The view's max image scale factor.
     */
    private static final float MAX_IMAGE_SCALE = 4.0f;
    /**
     * The view's min image scale factor.
     */
    private static final float MIN_IMAGE_SCALE = 1.0f;
    private double mMainScaleFactor;
    private double mImageScaleFactor = 1.0;
    private float mPosX;
    private float mPosY;
    private float mOriginalPosX;
    private float mOriginalPosY;
    private float mLastTouchX;
    private float mLastTouchY;
    private float mMaxX;
    private float mMinX;
    private float mMaxY;
    private float mMinY;
    private float mPrePanX;
    private float mPrePanY;
    private double mPreImageScaleFactor = 1.0;
    private static final int INVALID_POINTER_ID = -1;
    private int mActivePointerId = INVALID_POINTER_ID;
    private ScaleGestureDetector mScaleDetector;
    private boolean mEditOccured;
    private Drawable mImage;
    private PhotoLayerItem mLayerItem;
    private long mStartClickTime;
    private static final int MAX_CLICK_DURATION = 100;
    private ImageUtils mImageUtils;
    private CompositeDisposable mCompositeDisposable;
    private UserImageEventsHandler mUserImageEventsHandler;
    private IBuilderPhoto mBuilderPhoto;
    // The photo whose URL has already been refreshed once after a 403 during the current fetch.
    private IBuilderPhoto mRefreshedPhoto;
    private PhotoWellDragListener.ImageDropListener mImageDropListener;
    private View mLowResView;

    private final int mPrintResolution;
    private final String mProductVariable;
    private final int mMinimumResolution;

    public UserImageView(Context context,
                         double mainScaleFactor,
                         PhotoLayerItem layerItem,
                         int printResolution,
                         int minimumResolution,
                         String productVariable,
                         CompositeDisposable disposables,
                         UserImageEventsHandler userImageEventsHandler) {

        super(context, null, 0);
        mScaleDetector = new ScaleGestureDetector(context, new ScaleListener());
        mImageUtils = new ImageUtils(new BitmapWrapper());
        mCompositeDisposable = disposables;
        mMainScaleFactor = mainScaleFactor;
        mLayerItem = layerItem;
        mUserImageEventsHandler = userImageEventsHandler;

        mProductVariable = productVariable;
        mPrintResolution = printResolution;
        mMinimumResolution = minimumResolution;

        mEditOccured = false;
        mStartClickTime = 0;
    }


    public IBuilderPhoto getBuilderPhoto() {
        // The current pan offset is copied into the photo on every read. This returns null until a
        // fetch has assigned a photo.
        if (mBuilderPhoto != null) {
            mBuilderPhoto.setX(mPosX);
            mBuilderPhoto.setY(mPosY);
        }
        return mBuilderPhoto;
    }

    public Drawable getImage() {
        return mImage;
    }

    /**
     * Updates the image based on the given params. I.e. remeasures the current image with
     * the current image scale factor, re-positions the image at the position parameters,
     * re-calculates the maximum points at which the image can be translated, invalidates
     * the view and updates the layer item with current values.
     *
     * @param image - A drawable that represents the image.
     * @param posX  - The given X position of the image.
     * @param posY  - The given Y position of the image.
     * @param scale - The given image scale factor.
     */
    private void updateImage(Drawable image, float posX, float posY, double scale) {

        // A null image leaves all state unchanged, including the previous image.
        if (image == null) {
            return;
        }

        mImage = image;
        mImage.setBounds(0, 0, mImage.getIntrinsicWidth(), mImage.getIntrinsicHeight());
        mImageScaleFactor = scale;
        mPreImageScaleFactor = scale;

        // The container size from the layer is multiplied by mMainScaleFactor to get view pixels,
        // e.g. 400 * 1.5 = 600.
        int containerHeight = Math.round((float) (mLayerItem.getContainer().getHeight() * mMainScaleFactor));
        int containerWidth = Math.round((float) (mLayerItem.getContainer().getWidth() * mMainScaleFactor));

        // This is the centred origin. It is negative when the image is larger than the container,
        // e.g. (600 - 1000) / 2 = -200. The pan limits are measured from this origin, not from the
        // position passed in.
        mOriginalPosX = (containerWidth - mImage.getIntrinsicWidth()) / 2;
        mOriginalPosY = (containerHeight - mImage.getIntrinsicHeight()) / 2;

        mPosX = posX;
        mPosY = posY;

        // The limits must be set before updateLayerValues, which uses mMaxX/mMaxY to convert the
        // position into unscaled user data.
        setXYRestrictions(mImageScaleFactor);
        // Any touch or pinch in progress is abandoned, so a gesture that began on the previous
        // image cannot continue on the new one.
        mActivePointerId = INVALID_POINTER_ID;
        mScaleDetector = new ScaleGestureDetector(getContext(), new ScaleListener());
        invalidate();
        showLowResView();
        updateLayerValues();
    }

    /**
     * Updates the image using the scale factor and position stored in the layer item's user data.
     *
     * @param image the {@link Drawable} that contains the bitmap of the photo
     */
    private void updateImageWithCurrentPosition(Drawable image) {
        // The saved scale and position are restored from the layer's user data. If the helper
        // returns no position, the image is not applied at all.
        mImageScaleFactor = UserImageViewHelper.getImageScaleFactor(mLayerItem.getContent().getUserData(),
                image.getIntrinsicWidth(),
                mMainScaleFactor);

        int height = Math.round((float) (mLayerItem.getContainer().getHeight() * mMainScaleFactor));
        int width = Math.round((float) (mLayerItem.getContainer().getWidth() * mMainScaleFactor));

        Pair<Float, Float> XYPosition = UserImageViewHelper.getScaledXYPosition(image, mLayerItem, width, height, mMainScaleFactor);
        if (XYPosition != null) {
            updateImage(image, XYPosition.first, XYPosition.second, mImageScaleFactor);
        }
    }

    /**
     * Sets the maximum position coordinates, i.e. sets the points at which the image can move
     * based on the following factors: the scale factor, the width and height of the image, the
     * width and height of the container, and the image's initial unscaled X and Y positions. The
     * result is that a user image can only be translated X pixels in the x-axis at most, and Y
     * pixels in the Y-axis at most.
     */
    private void setXYRestrictions(double scaleToUse) {
        if (mImage != null) {
            int height = Math.round((float) (mLayerItem.getContainer().getHeight() * mMainScaleFactor));
            int width = Math.round((float) (mLayerItem.getContainer().getWidth() * mMainScaleFactor));

            Map<String, Float> imageBoundaries = UserImageViewHelper.getImageBoundaries(
                    mImage, scaleToUse, width, height, mOriginalPosX, mOriginalPosY
            );

            // If the helper returns no map, or there is no image, the previous limits stay in
            // effect. The keys must match the names the helper uses.
            if (imageBoundaries != null) {
                mMinX = imageBoundaries.get("minX");
                mMinY = imageBoundaries.get("minY");
                mMaxX = imageBoundaries.get("maxX");
                mMaxY = imageBoundaries.get("maxY");
            }
        }
    }

    @Override
    public void onDraw(Canvas canvas) {

        super.onDraw(canvas);

        if (mImage == null) {
            return;
        }

        // Scaling pivots on the image centre, so zooming grows the image evenly on all sides from
        // the translated origin, and the pan limits are computed for that growth. Integer division
        // truncates here, e.g. a width of 301 gives a pivot of 150.
        float pivotX = mImage.getIntrinsicWidth() / 2;
        float pivotY = mImage.getIntrinsicHeight() / 2;
        canvas.save();
        // The order matters: translate first, then scale about the pivot, so mPosX/mPosY stay in
        // unscaled view pixels and panning speed does not depend on the zoom.
        canvas.translate(mPosX, mPosY);
        canvas.scale((float) mImageScaleFactor, (float) mImageScaleFactor, pivotX, pivotY);
        mImage.draw(canvas);
        canvas.restore();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        try {

            // The scale detector sees every event first, so isInProgress() below reflects this
            // event and panning is suppressed while a pinch is active.
            mScaleDetector.onTouchEvent(event);

            final int action = event.getAction();
            switch (action & MotionEvent.ACTION_MASK) {

                case MotionEvent.ACTION_DOWN: {

                    RxBus.getInstance().publish("ImageEditorBeginEdit", new Object());
                    final float x = event.getX();
                    final float y = event.getY();

                    mLastTouchX = x;
                    mLastTouchY = y;
                    mActivePointerId = event.getPointerId(0);
                    mStartClickTime = Calendar.getInstance().getTimeInMillis();
                    break;
                }

                case MotionEvent.ACTION_MOVE: {

                    final int pointerIndex = event.findPointerIndex(mActivePointerId);

                    if (pointerIndex >= 0) {

                        final float x = event.getX(pointerIndex);
                        final float y = event.getY(pointerIndex);

                        if (!mScaleDetector.isInProgress()) {

                            final float dx = x - mLastTouchX;
                            final float dy = y - mLastTouchY;

                            // The limits are recomputed at the committed scale because onScale may
                            // have left them set for a rejected tentative scale.
                            setXYRestrictions(mImageScaleFactor);
                            mPrePanX = mPosX;
                            mPrePanY = mPosY;

                            mPrePanX += dx;
                            mPrePanY += dy;

                            // Each axis is checked on its own and must stay strictly inside (min,
                            // max). A move that would reach or cross a limit is dropped for that
                            // axis only, so the other axis can still slide along the edge.
                            if (mPrePanX < mMaxX && mPrePanX > mMinX) {
                                mPosX += dx;
                                Logger.d(TAG, "ACTION_MOVE: mPosX: " + mPosX);
                            }

                            if (mPrePanY < mMaxY && mPrePanY > mMinY) {
                                mPosY += dy;
                                Logger.d(TAG, "ACTION_MOVE: mPosY: " + mPosY);
                            }

                            invalidate();
                        }

                        // The last touch is updated even during a pinch, so the first pan after
                        // the pinch ends does not jump by the distance the fingers travelled.
                        mLastTouchX = x;
                        mLastTouchY = y;
                    }

                    break;
                }

                case MotionEvent.ACTION_UP: {

                    RxBus.getInstance().publish("ImageEditorFinishEdit", new Object());
                    mActivePointerId = INVALID_POINTER_ID;
                    // The final position is written to the layer's user data on every lift,
                    // whether or not the image moved.
                    updateLayerValues();

                    // Edit tracking fires only once for the life of this view, on the first lift,
                    // even if that lift was a click.
                    if (!mEditOccured) {
                        mEditOccured = true;
                        TrackingManager.getInstance().trackBuilderEditPhoto(getContext(), mProductVariable);
                    }

                    // This is milliseconds since ACTION_DOWN. A touch shorter than
                    // MAX_CLICK_DURATION (100 ms) counts as a click, even if some panning
                    // happened.
                    final Long time = Calendar.getInstance().getTimeInMillis() -
                            mStartClickTime;

                    if (time < MAX_CLICK_DURATION && mUserImageEventsHandler != null) {
                        mUserImageEventsHandler.userImageClick(this);
                    }
                    break;
                }

                case MotionEvent.ACTION_CANCEL: {

                    RxBus.getInstance().publish("ImageEditorFinishEdit", new Object());
                    mActivePointerId = INVALID_POINTER_ID;
                    break;
                }

                case MotionEvent.ACTION_POINTER_UP: {

                    // The index of the finger that went up is encoded in the action bits. It is
                    // not the pointer id.
                    final int pointerIndex = (event.getAction() & MotionEvent.ACTION_POINTER_INDEX_MASK)
                            >> MotionEvent.ACTION_POINTER_INDEX_SHIFT;

                    if (pointerIndex >= 0 && pointerIndex < event.getPointerCount()
                            && event.getPointerId(pointerIndex) == mActivePointerId) {
                        // This was our active pointer going up. Choose a new
                        // active pointer and adjust accordingly.
                        final int newPointerIndex = pointerIndex == 0 ? 1 : 0;
                        if (newPointerIndex >= 0 && newPointerIndex < event.getPointerCount()) {
                            mLastTouchX = event.getX(newPointerIndex);
                            mLastTouchY = event.getY(newPointerIndex);
                            mActivePointerId = event.getPointerId(newPointerIndex);
                        }
                    }
                    break;
                }
            }
        } catch (Exception e) {

            Logger.w(TAG, "Unexpected exception: " + e);
        }

        // True is always returned so this view keeps receiving the rest of the gesture after
        // ACTION_DOWN.
        return true;
    }

    /**
     * Resets the view's current image, invalidates for redraw.
     */
    public void resetImage() {
        mImage = null;
        invalidate();
    }

    /**
     * Sets the image drop listener, which listens for image drop events.
     *
     * @param imageDropListener the given {@link PhotoWellDragListener.ImageDropListener} instance.
     */
    public void setImageDropListener(PhotoWellDragListener.ImageDropListener imageDropListener) {
        mImageDropListener = imageDropListener;
    }

    /**
     * Sets the low res view that will be displayed when the image does not meet the minimum
     * resolution requirement. I.e. when the image resolution is low - adjust and show the low-res
     * view.
     *
     * @param lowResView the given low res view.
     */
    public void setLowResView(View lowResView) {
        mLowResView = lowResView;
    }

    /**
     * Displays an error image indicating that the given image could not be loaded.
     *
     * @param errorImage a representation of an error drawable.
     */
    public void showErrorImage(Drawable errorImage) {

        if (errorImage == null) {
            return;
        }

        final int containerHeight = Math.round((float) (mLayerItem.getContainer().getHeight() * mMainScaleFactor));
        final int containerWidth = Math.round((float) (mLayerItem.getContainer().getWidth() * mMainScaleFactor));

        mImage = errorImage;
        // The error image is centred and scaled to fill the container width, e.g. 600 / 100 = 6.
        // The pan limits and the layer's user data are not touched.
        mPosX = (containerWidth - mImage.getIntrinsicWidth()) / 2;
        mPosY = (containerHeight - mImage.getIntrinsicHeight()) / 2;

        mImageScaleFactor = mLayerItem.getContainer().getWidth() * mMainScaleFactor / mImage.getIntrinsicWidth();
        mImage.setBounds(0, 0, mImage.getIntrinsicWidth(), mImage.getIntrinsicHeight());
        invalidate();
    }

    /**
     * Uses the provided {@link Drawable} to update the image instance variable. The provided
     * drawable will be centered in the container, essentially the image will be cropped into
     * the container.
     * @param image the {@link Drawable} that contains the bitmap
     */
    public void updateImageCenterCrop(Drawable image) {

        if (image != null) {

            int height = Math.round((float) (mLayerItem.getContainer().getHeight() * mMainScaleFactor));
            int width = Math.round((float) (mLayerItem.getContainer().getWidth() * mMainScaleFactor));

            // Center-crop always starts from the centred origin at scale 1 and ignores any saved
            // position.
            mOriginalPosX = (width - image.getIntrinsicWidth()) / 2;
            mOriginalPosY = (height - image.getIntrinsicHeight()) / 2;

            mPosX = mOriginalPosX;
            mPosY = mOriginalPosY;

            // The user data's size is synced to the container when it is missing or differs,
            // before updateImage writes the position.
            if (shouldInvalidateUserData(mLayerItem)) {
                invalidateUserData(mLayerItem);
            }

            updateImage(image, mPosX, mPosY, 1);
        }
    }

    /**
     * Calls {@link #fetchBitmap(IBuilderPhoto)} for an image.
     *
     * @param builderPhoto the given @{@link IBuilderPhoto} to locate the image.
     */
    public void fetchImage(IBuilderPhoto builderPhoto) {

        if (builderPhoto == null || builderPhoto.getUri() == null) {
            return;
        }

        // Without an asset id the photo is loaded directly. Otherwise the asset is resolved on the
        // io scheduler first.
        String assetId = BuilderUtils.findAssetId(builderPhoto,
                mLayerItem);
        if(assetId == null){
            fetchBitmap(builderPhoto);
        }
        else {
            UserImageView _self = this;
            Maybe<IBuilderPhoto> maybeAsset = AssetManager.Companion.getAsset(builderPhoto, getContext(),
                    assetId);
            Disposable disposable = maybeAsset
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeWith(new DisposableMaybeObserver<IBuilderPhoto>() {

                        @Override
                        public void onError(Throwable e) {
                            if (mUserImageEventsHandler != null) {
                                mUserImageEventsHandler.loadImageFailed("image load failed", _self, builderPhoto);
                            }
                            Logger.d(TAG, e.getMessage());
                        }

                        // An empty result means no asset was found, so the original photo is
                        // loaded unchanged.
                        @Override
                        public void onComplete() {
                            fetchBitmap(builderPhoto);
                        }

                        @Override
                        public void onSuccess(IBuilderPhoto builderPhoto) {
                            //Add the IBuilderPhoto object with the asset
                            ProjectUtil.addImageToLayerItem(mLayerItem, builderPhoto);
                            fetchBitmap(builderPhoto);
                        }
                    });
            // Adding to the shared composite lets the host cancel this request together with its
            // other work.
            mCompositeDisposable.add(disposable);
        }
    }

    public void fetchImage(UserImageView callingView, IBuilderPhoto builderPhoto) {

        // Nothing happens unless the layer already holds photo data and a preview URL. In that
        // case no start or failure callback is sent either.
        if (layerHasImage()) {
            if (mUserImageEventsHandler != null) {
                mUserImageEventsHandler.loadImageStarted();
            }
            mBuilderPhoto = builderPhoto;
            // The load is deferred through the view's message queue rather than run on the
            // caller's stack.
            post(new Runnable() {
                @Override
                public void run() {
                    fetchImage(callingView);
                }
            });
        }
    }

    /**
     * Fetches an image from the network and displays it in the image view.
     * <br><br><b>Note:</b> Special consideration was given to Google Photos.
     *
     * @param callingView a reference to the calling object. This method calls itself again after
     *                    refreshing a Google Photos URL.
     */
    public void fetchImage(UserImageView callingView) {

        float height = Math.round(mLayerItem.getContainer().getHeight() * mMainScaleFactor);
        float width = Math.round(mLayerItem.getContainer().getWidth() * mMainScaleFactor);

        int rotation = 0;

        if (mLayerItem.getContent() != null && mLayerItem.getContent().getUserData() != null && mLayerItem.getContent().getUserData().getRotation() != null) {
            rotation = mLayerItem.getContent().getUserData().getRotation();
        }


        final PicassoWrapper picassoWrapper = PicassoWrapper.getInstance(getContext());

        // This path loads the layer's stored preview URL at the container's pixel size, with the
        // user data rotation or 0.
        if (mLayerItem.getContent().getUserData().getPhotoData() != null && mLayerItem.getPreviewUrl() != null) {
            final String imageURL = mLayerItem.getPreviewUrl();
            Single<Bitmap> singleBitmap = mImageUtils.getSingleBitmapObservable(
                    imageURL,
                    PicassoWrapper.getInstance(getContext()),
                    Math.round(width),
                    Math.round(height),
                    rotation
            );

            Disposable disposable = singleBitmap
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .doOnDispose(new Action() {
                        @Override
                        public void run() throws Exception {
                            picassoWrapper.cancel(imageURL);
                        }
                    })
                    .subscribeWith(new DisposableSingleObserver<Bitmap>() {
                        @Override
                        public void onError(@NonNull Throwable throwable) {

                            // A 403 from a Google Photos item is taken to mean the URL is stale.
                            // The URL is refreshed on the layer and the load is retried. Every
                            // other error is reported as a failure.
                            if (GooglePhotosUtil.isGooglePhoto(mLayerItem) && throwable.getMessage() != null && throwable.getMessage().contains("403")) { //on 403, refresh the media item's URL and retry
                                GoogleAssetManager.Companion.getMediaItemById(
                                        getContext(),
                                        this,
                                        mLayerItem.getContent().getUserData().getPhotoData().getId(),
                                        googleResponse -> {
                                            GooglePhotosUtil.updateUrlOnLayerItem(mLayerItem, googleResponse);
                                            fetchImage(callingView);
                                        }, error -> {
                                            if (mImageDropListener != null) {
                                                mImageDropListener.onImageLoadCompleted();
                                            }
                                            if (mUserImageEventsHandler != null) {
                                                mUserImageEventsHandler.loadImageFailed("load image failed", callingView, mBuilderPhoto);
                                            }
                                        }
                                );
                            } else {
                                if (mImageDropListener != null) {
                                    mImageDropListener.onImageLoadCompleted();
                                }
                                if (mUserImageEventsHandler != null) {
                                    mUserImageEventsHandler.loadImageFailed("load image failed", callingView, mBuilderPhoto);
                                }
                            }
                        }

                        @Override
                        public void onSuccess(@NonNull Bitmap bitmap) {

                            if (bitmap != null) {
                                final Drawable image = new BitmapDrawable(getContext().getResources(), bitmap);
                                // A bitmap loaded here keeps the user's saved crop rather than
                                // being re-centred.
                                updateImageWithCurrentPosition(image);
                                if (mUserImageEventsHandler != null) {
                                    // The white background is set only when a handler is attached.
                                    setBackgroundColor(Color.WHITE);
                                    mUserImageEventsHandler.loadImageComplete();
                                }
                            } else {
                                if (mUserImageEventsHandler != null) {
                                    mUserImageEventsHandler.loadImageFailed("load image failed", callingView, mBuilderPhoto);
                                }
                            }

                            // The drop listener hears about the end of the load on both success
                            // and failure.
                            if (mImageDropListener != null) {
                                mImageDropListener.onImageLoadCompleted();
                            }
                        }
                    });

            mCompositeDisposable.add(disposable);
        } else {
            if (mUserImageEventsHandler != null) {
                mUserImageEventsHandler.loadImageFailed("load image failed", callingView, mBuilderPhoto);
            }
        }
    }

    /**
     * Fetches an image from the network and displays it in the image view.
     *
     * @param builderPhoto the given {@link IBuilderPhoto} representation of an image.
     */
    private void fetchBitmap(IBuilderPhoto builderPhoto) {

        UserImageView _self = this;

        // Measurements are reset before the photo becomes current, so nothing from an earlier
        // layout carries over.
        builderPhoto.resetMeasurements();

        mBuilderPhoto = builderPhoto;

        int height = Math.round((float) (mLayerItem.getContainer().getHeight() * mMainScaleFactor));
        int width = Math.round((float) (mLayerItem.getContainer().getWidth() * mMainScaleFactor));

        int rotation = 0;

        if (mLayerItem.getContent() != null && mLayerItem.getContent().getUserData() != null && mLayerItem.getContent().getUserData().getRotation() != null) {
            rotation = mLayerItem.getContent().getUserData().getRotation();
        }

        final PicassoWrapper picassoWrapper = PicassoWrapper.getInstance(getContext());
        // The URL is derived from the photo's own JSON, not from the layer's preview URL.
        final String imageURL = ImageObject.objectFromData(builderPhoto.toJSON().toString()).getPreviewUrl(builderPhoto.getJournalCore());
        Single<Bitmap> singleBitmap = mImageUtils.getSingleBitmapObservable(
                imageURL,
                picassoWrapper,
                width,
                height,
                rotation
        );

        Disposable disposable = singleBitmap
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnDispose(new Action() {
                    @Override
                    public void run() throws Exception {
                        picassoWrapper.cancel(imageURL);
                    }
                })
                .subscribeWith(new DisposableSingleObserver<Bitmap>() {

                    @Override
                    public void onError(@NonNull Throwable throwable) {

                        Logger.d(TAG, throwable.getMessage());

                        // On a 403 the photo's own URL is refreshed and the whole fetch is
                        // repeated with the same photo.
                        if (GooglePhotosUtil.isGooglePhoto(builderPhoto.getSourceTypeTag()) && throwable.getMessage() != null && throwable.getMessage().contains("403") && mRefreshedPhoto != builderPhoto) {

                            GoogleAssetManager.Companion.getMediaItemById(
                                    getContext(),
                                    this,
                                    builderPhoto.getMediaId(),
                                    googleResponse -> {
                                        GooglePhotosUtil.updateUrlOnPhoto(builderPhoto, googleResponse);
                                        mRefreshedPhoto = builderPhoto;
                                        fetchBitmap(builderPhoto);
                                    }, error -> {
                                        if (mUserImageEventsHandler != null) {
                                            mUserImageEventsHandler.loadImageFailed("image load failed", _self, mBuilderPhoto);
                                        }
                                    });
                        } else {
                            mRefreshedPhoto = null;
                            if (mUserImageEventsHandler != null) {
                                mUserImageEventsHandler.loadImageFailed("image load failed", _self, mBuilderPhoto);
                            }
                        }
                    }

                    @Override
                    public void onSuccess(@NonNull Bitmap bitmap) {

                        // The photo is attached to the layer only after its bitmap has loaded.
                        mRefreshedPhoto = null;
                        ProjectUtil.addImageToLayerItem(mLayerItem, builderPhoto);
                        Drawable image = new BitmapDrawable(getContext().getResources(), bitmap);
                        updateImageCenterCrop(image);

                        if (mUserImageEventsHandler != null) {
                            setBackgroundColor(Color.WHITE);
                            mUserImageEventsHandler.loadImageComplete();
                        }

                        // The observer disposes itself once it has delivered its result.
                        if (!isDisposed()) {
                            dispose();
                        }
                    }
                });

        mCompositeDisposable.add(disposable);
    }


    /**
     * Determines if the layer item contains a valid user image.
     *
     * @return true if the layer item contains a valid user data photo object and the layer item has
     * a valid preview url, false otherwise.
     */
    private boolean layerHasImage() {
        return mLayerItem.getContent() != null && mLayerItem.getContent().getUserData() != null
                && mLayerItem.getContent().getUserData().getPhotoData() != null && mLayerItem.getPreviewUrl() != null;
    }

    /**
     * Stores the image's current position in the layer item's user data, based on the layer
     * item's container and the current scale factors. The value here is that we want the user
     * data and preview URL to have x-y positions set on them even if the user does not interact
     * with the image.
     */
    private void updateLayerValues() {

        if (mLayerItem != null) {

            // The view position is converted back into unscaled user data using the current limits
            // and both scale factors. This depends on setXYRestrictions having run for the current
            // image.
            UserImageViewHelper.setUnscaledPosition(mImage,
                    mLayerItem.getContent().getUserData(),
                    mLayerItem.getContainer(),
                    mPosX,
                    mPosY,
                    mMaxX,
                    mMaxY,
                    mMainScaleFactor,
                    mImageScaleFactor);
        }
    }

    /**
     * Determines if the provided {@link LayerItem} needs to have its user data object invalidated.
     *
     * @param layerItem the given {@link LayerItem} item.
     * @return true if the layer item should have its user data object invalidated, false otherwise.
     */
    private boolean shouldInvalidateUserData(LayerItem layerItem) {
        return layerItem.getContent().getUserData().getHeight() == null ||
                layerItem.getContent().getUserData().getWidth() == null ||
                layerItem.getContent().getUserData().getHeight() != layerItem.getContainer().getHeight() ||
                layerItem.getContent().getUserData().getWidth() != layerItem.getContainer().getWidth();
    }

    /**
     * Invalidates the provided {@link LayerItem}'s user data object. This is needed
     * so that the user data object is consistent with the current layer item container values.
     *
     * @param layerItem - The given {@link LayerItem} item.
     */
    private void invalidateUserData(LayerItem layerItem) {
        layerItem.getContent().getUserData().setHeight(layerItem.getContainer().getHeight());
        layerItem.getContent().getUserData().setWidth(layerItem.getContainer().getWidth());
    }

    /**
     * Displays the low-res view if the image is low-res {@link UserImageViewHelper#isLowRes(LayerItem, int, int)},
     * otherwise sets the view's visibility to invisible.
     */
    private void showLowResView() {
        if (mLowResView != null) {
            // The low-res check reads the layer item, so it is run again on every zoom step as
            // well as on each new image.
            boolean isLowRes = UserImageViewHelper.isLowRes(mLayerItem, mPrintResolution, mMinimumResolution);
            mLowResView.setVisibility(isLowRes ? View.VISIBLE : View.INVISIBLE);
        }
    }

    /**
     * A scale listener used to listen for pinch-to-zoom events.
     */
    private class ScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {

        @Override
        public boolean onScale(ScaleGestureDetector detector) {

            // The scale is tried on a copy first: clamp to [1, 4], recompute the pan limits for
            // it, and commit only if the current position still lies inside them.
            mPreImageScaleFactor *= detector.getScaleFactor();
            mPreImageScaleFactor = Math.max(MIN_IMAGE_SCALE, Math.min(mPreImageScaleFactor, MAX_IMAGE_SCALE));
            setXYRestrictions(mPreImageScaleFactor);

            mPrePanX = mPosX;
            mPrePanY = mPosY;

            // Rejecting the step restores the copy and returns false. ScaleGestureDetector then
            // keeps accumulating the factor until a step is accepted, so a pinch that was blocked
            // can still take effect once it is allowed.
            if (mPrePanX > mMaxX || mPrePanX < mMinX || mPrePanY > mMaxY || mPrePanY < mMinY) {
                mPreImageScaleFactor = mImageScaleFactor;
                return false;
            }

            // The same factor and clamp are applied as for the copy, so the committed and
            // tentative scales stay equal after an accepted step. The limits set above already
            // match this scale.
            mImageScaleFactor *= detector.getScaleFactor();
            mImageScaleFactor = Math.max(MIN_IMAGE_SCALE, Math.min(mImageScaleFactor, MAX_IMAGE_SCALE));
            showLowResView();
            invalidate();
            return true;
        }
    }

    /**
     * Used to report back user events to the host.
     */
    public interface UserImageEventsHandler {

        /**
         * Invoked just before an image is fetched from the network.
         */
        void loadImageStarted();

        /**
         * Invoked when an image was successfully fetched from the network.
         */
        void loadImageComplete();

        /**
         * Invoked when an image failed to fetch from the network.
         */
        void loadImageFailed(String message, UserImageView callingView, IBuilderPhoto builderPhoto);

        /**
         * Invoked when the user has clicked on the image.
         *
         * @param image - The image that was clicked.
         */
        void userImageClick(UserImageView image);
    }
}
