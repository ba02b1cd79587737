package com.branetec.mobile.library.builder.ui;

import android.annotation.SuppressLint;
import android.content.ClipData;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;

import androidx.core.util.Pair;

import com.branetec.mobile.library.builder.common.IBuilderPhoto;
import com.branetec.mobile.library.builder.ui.phototray.PhotoDragListener;
import com.branetec.mobile.library.builder.util.BuilderUtils;
import com.branetec.mobile.library.builder.util.ProjectUtil;
import com.branetec.mobile.library.checkout.datamodel.project.ImageObject;
import com.branetec.mobile.library.checkout.datamodel.project.LayerItem;
import com.branetec.mobile.library.checkout.datamodel.project.PhotoLayerItem;
import com.branetec.mobile.library.checkout.internal.biz.AssetManager;
import com.branetec.mobile.library.checkout.internal.reporting.Analytics.TrackingManager;
import com.branetec.mobile.library.commons.Util.RxBus;
import com.branetec.mobile.library.commons.imaging.BitmapWrapper;
import com.branetec.mobile.library.commons.imaging.ImageUtils;
import com.branetec.mobile.library.commons.imaging.PicassoWrapper;
import com.branetec.mobile.library.commons.logging.Logger;
import com.branetec.mobile.library.component.apis.google.googlephotos.GoogleAssetManager;
import com.branetec.mobile.library.ui.myphotos.google.GooglePhotosUtil;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.observers.DisposableMaybeObserver;
import io.reactivex.observers.DisposableSingleObserver;
import io.reactivex.schedulers.Schedulers;

import java.util.Calendar;
import java.util.Map;

/**
 * Custom class that overrides the dragging
 */
public class UserImageView extends BaseBranetecImageView {
    /**
     * The pan threshold is in pixels per axis, so a lower value means more sensitive panning.
     */
    public static final int PAN_SENSITIVITY_LOW = 10;
    public static final int PAN_SENSITIVITY_MEDIUM = 8;
    public static final int PAN_SENSITIVITY_HIGH = 5;
    private static final int INVALID_POINTER_ID = -1;
    /**
     * This is the longest time in milliseconds from down to up that still counts as a click.
     */
    private static final int MAX_CLICK_DURATION = 100;
    /**
     * The pinch scale is always clamped to the range 1.0 to 4.0.
     */
    private static final float MAX_IMAGE_SCALE = 4.0f;
    private static final float MIN_IMAGE_SCALE = 1.0f;
    private final String mProductVariable;
    /**
     * The print resolution associated with the product variable.
     */
    private final int mPrintResolution;
    /**
     * The minimum resolution for the image not to be considered low res.
     */
    private final int mMinimumResolution;
    private final Handler clicksHandler = new Handler();
    /**
     * This runs 200 ms after down when preview is enabled.
     */
    private final Runnable previewRunnable = () -> {
        mInPreview = true;
        TrackingManager.getInstance().trackLongClickOriginalPhotoPreview(getContext());
        showOriginalImagePreview();
    };
    /**
     * This runs 1000 ms after down when drag is enabled and no pan has started.
     */
    private final Runnable swapRunnable = this::startDrag;
    /**
     * PhotoDragListener for this ImageView
     */
    private PhotoDragListener mPhotoDragListener;
    /**
     * the listener notified when an image load has completed
     */
    private PhotoDragListener.PhotoDropEvent mPhotoDropEvent;
    private ImageUtils mImageUtils;
    /**
     * Handler for events associated with loading a user image
     */
    private UserImageEventsHandler mUserImageEventsHandler;
    private ScaleGestureDetector mScaleDetector;
    private float mLastTouchX;
    private float mLastTouchY;
    private float mPosX;
    private float mPosY;
    private int mPanSensitivity = PAN_SENSITIVITY_HIGH;
    private boolean mIsPanning = false;
    private boolean mIsDragEnabled = true;
    private boolean mIsPreviewEnabled = false;
    private boolean mInPreview = false;
    private Drawable mImage;
    private Bitmap mCurrentBitmap = null;
    private double mImageScaleFactor = 1.0;
    private double mPreImageScaleFactor = 1.0;
    private double mMainScaleFactor;
    private ColorFilter previousColorFilter = null;
    private float mMinX;
    private float mMinY;
    private float mMaxX;
    private float mMaxY;
    private float mOriginalPosX;
    private float mOriginalPosY;
    private float mPrePanX;
    private float mPrePanY;
    private Bitmap mOrigBitmap;
    /**
     * The PhotoLayerItem associated with this ImageView
     */
    private PhotoLayerItem mLayerItem;
    /**
     * Composite object allowing for many Rx objects to be tracked and destroyed at once.
     */
    private CompositeDisposable mCompositeDisposable;
    /**
     * the view that is used for low res images
     */
    private View mLowResView;
    /**
     * the BuilderPhoto associated with this ImageView
     */
    private IBuilderPhoto mBuilderPhoto;
    // The photo or layer item whose URL has already been refreshed once after a 403 during the
    // current fetch.
    private Object mRefreshedPhoto;
    /**
     * ID of the pointer in use
     */
    private int mActivePointerId = INVALID_POINTER_ID;
    /**
     * Flag denoting that an edit occurred on this PhotoLayerItem
     */
    private boolean mEditOccured;
    /**
     * Saved time if detecting a click event.
     */
    private long mStartClickTime;

    /**
     * Constructs an UserImageView object.
     *
     * @param context                the context of this view.
     * @param mainScaleFactor        the scale factor used to calculate the ImageView measurements.
     * @param layerItem              the PhotoLayerItem associated with this ImageView.
     * @param printResolution        printResolution for the variable used in this ImageView
     * @param minimumResolution      the minimumResolution needed for the photo to be considered good enough (not low res)
     * @param productVariable        the {@link String} denoting the PageProduct/ContainerProduct associated with the view.
     * @param compositeDisposablePar the Composite object allowing for many Rx objects to be tracked and destroyed at once.
     */
    public UserImageView(Context context, double mainScaleFactor, PhotoLayerItem layerItem, int printResolution, int minimumResolution, String productVariable,
                  CompositeDisposable compositeDisposablePar, UserImageEventsHandler userImageEventsHandler) {
        super(context, null, 0);
        mScaleDetector = new ScaleGestureDetector(context, new ScaleListener());
        mImageUtils = new ImageUtils(new BitmapWrapper());
        mCompositeDisposable = compositeDisposablePar;
        mMainScaleFactor = mainScaleFactor;
        mLayerItem = layerItem;
        mUserImageEventsHandler = userImageEventsHandler;
        mProductVariable = productVariable;
        mPrintResolution = printResolution;
        mMinimumResolution = minimumResolution;
        mEditOccured = false;
        mStartClickTime = 0;
    }

    /**
     * Determines if panning is allowed.
     *
     * @param x x-coordinate of the touch event
     * @param y y-coordinate of the touch event
     * @return true if panning is allowed, false if not
     */
    private boolean canPan(float x, float y) {
        // With neither long-press drag nor preview enabled, there is no long press to tell apart
        // from a pan, so every move pans at once.
        if (!mIsDragEnabled && !mIsPreviewEnabled) {
            return true;
        }

        if (mIsPanning) {
            return true;
        }

        boolean xPastPanSensitivity = Math.abs(mLastTouchX - x) > mPanSensitivity;
        boolean yPastPanSensitivity = Math.abs(mLastTouchY - y) > mPanSensitivity;

        // Either axis passing the threshold starts panning. With sensitivity 8, a move of
        // dx 10 and dy 3 pans. Once set, mIsPanning stays true until the next down, up or
        // cancel.
        mIsPanning = xPastPanSensitivity || yPastPanSensitivity;
        return mIsPanning;
    }

    /**
     * If we're in preview mode, cancels preview mode. If not, this only cancels a pending preview.
     */
    private void cancelPreview() {
        clicksHandler.removeCallbacks(previewRunnable);
        if (mInPreview) {
            revertImageToPrevious();
            mInPreview = false;
        }
    }

    /**
     * Asynchronously fetches the Bitmap.
     *
     * @param builderPhoto the {@link IBuilderPhoto} associated with this Bitmap fetch.
     */
    @SuppressLint("CheckResult")
    private void fetchBitmap(IBuilderPhoto builderPhoto) {
        builderPhoto.resetMeasurements();
        mBuilderPhoto = builderPhoto;
        int width = Math.round((float) (mLayerItem.getContainer().getWidth() * mMainScaleFactor));
        int height = Math.round((float) (mLayerItem.getContainer().getHeight() * mMainScaleFactor));
        int rotation = (mLayerItem.getContent() != null && mLayerItem.getContent().getUserData() != null && mLayerItem.getContent().getUserData().getRotation() != null)
                ? mLayerItem.getContent().getUserData().getRotation().intValue() : 0;

        PicassoWrapper picassoWrapper = PicassoWrapper.getInstance(getContext());

        ImageObject imageObject = ImageObject.objectFromData(builderPhoto.toJSON().toString());

        String journalCoreToFetch = builderPhoto.getJournalCore();
        String fetchUrl;
        // With no unsupported filters, the preview URL is built from the journal core without
        // brightness and contrast. Otherwise the photo's own journal core is used as is.
        if (!mLayerItem.containsUnsupportedFiltersInLayerItem()) {
            journalCoreToFetch = mLayerItem.getJournalCoreWithoutBrightnessContrast();
            fetchUrl = imageObject.getPreviewUrl(journalCoreToFetch);
        } else {
            fetchUrl = imageObject.getPreviewUrl(journalCoreToFetch);
        }

        Single<Bitmap> singleBitmapObservable = mImageUtils.getSingleBitmapObservable(fetchUrl, picassoWrapper, width, height, rotation);
        UserImageView self = this;

        mCompositeDisposable.add(singleBitmapObservable
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnDispose(() -> picassoWrapper.cancel(fetchUrl))
                .subscribeWith(new DisposableSingleObserver<Bitmap>() {
                    @Override
                    public void onError(@NonNull Throwable e) {
                        Logger.d(e.getMessage());
                        // For a Google photo, a 403 in the error message triggers a fresh lookup
                        // of the media item. Its URL is updated on the photo and the fetch is
                        // repeated once; a second 403 is reported as a failure.
                        if (GooglePhotosUtil.isGooglePhoto(builderPhoto.getSourceTypeTag()) && e.getMessage() != null && e.getMessage().contains("403") && mRefreshedPhoto != builderPhoto) {
                            GoogleAssetManager.Companion.getMediaItemById(getContext(), this, builderPhoto.getMediaId(),
                                    response -> {
                                        GooglePhotosUtil.updateUrlOnPhoto(builderPhoto, response);
                                        mRefreshedPhoto = builderPhoto;
                                        fetchBitmap(builderPhoto);
                                    }, e1 -> {
                                        if (mUserImageEventsHandler != null) {
                                            mUserImageEventsHandler.loadImageFailed("image load failed", self, mBuilderPhoto);
                                        }
                                    });
                        } else {
                            mRefreshedPhoto = null;
                            if (mUserImageEventsHandler != null) {
                                mUserImageEventsHandler.loadImageFailed("image load failed", self, mBuilderPhoto);
                            }
                        }
                    }

                    @Override
                    public void onSuccess(@NonNull Bitmap bitmap) {
                        mRefreshedPhoto = null;
                        // The layer item is updated before the center crop, which reads and writes
                        // its user data.
                        ProjectUtil.addImageToLayerItem(mLayerItem, builderPhoto);
                        updateImageCenterCrop(new BitmapDrawable(getContext().getResources(), bitmap));
                        // A mutable copy is kept apart from the displayed bitmap, and it is
                        // recycled on detach.
                        mOrigBitmap = bitmap.copy(bitmap.getConfig(), true);
                        if (mUserImageEventsHandler != null) {
                            mUserImageEventsHandler.loadImageComplete();
                        }
                        if (!isDisposed()) {
                            dispose();
                        }
                    }
                }));
    }

    /**
     * Helper method to reset the PhotoLayerItem's userData object.
     *
     * @param layerItem the {@link PhotoLayerItem} whose {@link UserData} is getting reset.
     */
    private void invalidateUserData(LayerItem layerItem) {
        // This needs non-null content and user data, and it sets the stored size to the container
        // size.
        layerItem.getContent().getUserData().setHeight(layerItem.getContainer().getHeight());
        layerItem.getContent().getUserData().setWidth(layerItem.getContainer().getWidth());
    }

    /**
     * If the PhotoLayerItem has an attached image.
     *
     * @return true if yes and false otherwise
     */
    private boolean layerHasImage() {
        return mLayerItem.getContent() != null && mLayerItem.getContent().getUserData() != null
                && mLayerItem.getContent().getUserData().getPhotoData() != null
                && mLayerItem.getPreviewUrl() != null;
    }

    /**
     * Helper method to sets the ColorFilter back to how it was before we started preview mode.
     */
    private void revertImageToPrevious() {
        setColorFilter(previousColorFilter);
    }

    /**
     * Determines the x,y restrictions of the current image.
     *
     * @param imageScaleFactor the preImageScaleFactor.
     */
    private void setXYRestrictions(double imageScaleFactor) {
        if (mImage != null) {

            // imageViewHeight holds the scaled container width and imageViewWidth the scaled
            // height, and they are passed in that order. For example, a container 200 wide and 300
            // high at factor 1.5 gives 300 and 450.
            int imageViewHeight = Math.round((float) (mLayerItem.getContainer().getWidth() * mMainScaleFactor));
            int imageViewWidth = Math.round((float) (mLayerItem.getContainer().getHeight() * mMainScaleFactor));

            Map<String, Float> boundsMap = UserImageViewHelper.getImageBoundaries(mImage, imageScaleFactor, imageViewHeight, imageViewWidth, mOriginalPosX, mOriginalPosY);
            // A null result leaves the previous bounds in place.
            if (boundsMap != null) {
                mMinX = boundsMap.get("minX");
                mMinY = boundsMap.get("minY");
                mMaxX = boundsMap.get("maxX");
                mMaxY = boundsMap.get("maxY");
            }
        }
    }

    /**
     * Determined if the new UserData matches the PhotoLayerItem dimensions or not.
     *
     * @param layerItem the PhotoLayerItem to check.
     * @return true if should be reset and false otherwise.
     */
    private boolean shouldInvalidateUserData(LayerItem layerItem) {
        // User data is reset when either stored dimension is missing or differs from the
        // container's.
        return layerItem.getContent().getUserData().getHeight() == null
                || layerItem.getContent().getUserData().getWidth() == null
                ||
                layerItem.getContent().getUserData().getHeight() != layerItem.getContainer().getHeight()
                || layerItem.getContent().getUserData().getWidth() != layerItem.getContainer().getWidth();
    }

    /**
     * Helper method to show a warning that we have a low quality image.
     */
    private void showLowResView() {
        if (mLowResView != null) {
            boolean isLowRes = UserImageViewHelper.isLowRes(mLayerItem, mPrintResolution, mMinimumResolution);
            mLowResView.setVisibility(isLowRes ? VISIBLE : INVISIBLE);
        }
    }

    /**
     * Helper method to preview the original, unaltered photo.
     */
    private void showOriginalImagePreview() {
        // The current filter is saved so revertImageToPrevious can restore it when the preview
        // ends.
        previousColorFilter = getColorFilter();

        Map<String, Float> contrastBrightnessValues = mLayerItem.getBrightnessContrastValues();

        setColorFilter(
                ImageUtils.getContrastBrightnessFilter(
                        contrastBrightnessValues.get("contrast"),
                        contrastBrightnessValues.get("brightness")));
    }

    /**
     * Helper method initiating a drag and drop operation.
     */
    private void startDrag() {
        // The view itself is passed as local state, so drop targets can read the source view from
        // the drag event.
        ClipData data = ClipData.newPlainText("twoway", "UserImageView");

        View.DragShadowBuilder shadowBuilder = new View.DragShadowBuilder(this);
        // startDragAndDrop exists from API 24, and older versions use startDrag with the same
        // arguments.
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            this.startDragAndDrop(data,
                    shadowBuilder,
                    this,
                    0);
        } else {
            this.startDrag(data,
                    shadowBuilder,
                    this,
                    0);
        }
    }

    /**
     * Helper method to update the Image.
     *
     * @param image the {@link Drawable} image.
     * @param imageScaleFactor  the scaling factor of the Bitmap.
     */
    private void updateImage(Drawable image, float posX, float posY, double imageScaleFactor) {
        if (image == null) {
            return;
        }
        mImage = image;
        // The old filter is cleared before the layer's filters are applied, so filters do not
        // carry over from a previous image.
        mImage.clearColorFilter();
        applyFilters(mLayerItem);
        // The drawable is drawn at its native size, and onDraw applies position and scale through
        // the canvas.
        mImage.setBounds(0, 0, mImage.getIntrinsicWidth(), mImage.getIntrinsicHeight());
        mImageScaleFactor = imageScaleFactor;
        // The candidate scale is synced so the next pinch starts from the applied scale.
        mPreImageScaleFactor = imageScaleFactor;
        int imageViewHeight = Math.round((float) (mLayerItem.getContainer().getWidth() * mMainScaleFactor));
        int imageViewWidth = Math.round((float) (mLayerItem.getContainer().getHeight() * mMainScaleFactor));
        // The image is centered in the view using integer division. A 300 px view with a 500 px
        // image gives (300 - 500) / 2 = -100.
        mOriginalPosX = ((imageViewHeight - mImage.getIntrinsicWidth()) / 2);
        mOriginalPosY = ((imageViewWidth - mImage.getIntrinsicHeight()) / 2);
        mPosX = posX;
        mPosY = posY;
        setXYRestrictions(mImageScaleFactor);

        // Any in-progress pointer and pinch state is dropped when the image changes.
        mActivePointerId = INVALID_POINTER_ID;
        mScaleDetector = new ScaleGestureDetector(getContext(), new ScaleListener());
        invalidate();
        showLowResView();
        updateLayerValues();
    }

    /**
     * Helper method to update the ImageView with the current position of the image,
     * as defined by the UserData in the PhotoLayerItem.
     *
     * @param image the {@link Drawable} image.
     */
    private void updateImageWithCurrentPosition(Drawable image) {
        mImageScaleFactor = UserImageViewHelper.getImageScaleFactor(mLayerItem.getContent().getUserData(), image.getIntrinsicWidth(), mMainScaleFactor);
        int imageViewHeight = Math.round((float) (mLayerItem.getContainer().getWidth() * mMainScaleFactor));
        int imageViewWidth = Math.round((float) (mLayerItem.getContainer().getHeight() * mMainScaleFactor));
        Pair<Float, Float> posXY = UserImageViewHelper.getScaledXYPosition(image, mLayerItem, imageViewHeight, imageViewWidth, mMainScaleFactor);
        // If no position can be derived, the image is not shown.
        if (posXY != null) {
            updateImage(image, posXY.first, posXY.second, mImageScaleFactor);
        }
    }

    /**
     * Updates the PhotoLayerItem's x,y and scale values with relevant changes.
     */
    private void updateLayerValues() {
        if (mLayerItem != null) {
            UserImageViewHelper.setUnscaledPosition(mImage, mLayerItem.getContent().getUserData(), mLayerItem.getContainer(),
                    mPosX, mPosY, mMaxX, mMaxY, mMainScaleFactor, mImageScaleFactor);
        }
    }

    /**
     * Enables of disables image preview on long click.
     *
     * @param enabled true to enable, false to disable.
     */
    public void enabledPreview(boolean enabled) {
        mIsPreviewEnabled = enabled;
    }

    /**
     * Used to return the BuilderPhoto created and used to download the image.
     *
     * @return the {@link IBuilderPhoto} object.
     */
    public IBuilderPhoto getBuilderPhoto() {
        // This getter writes the current pan position into the photo before returning it.
        if (this.mBuilderPhoto != null) {
            this.mBuilderPhoto.setX(mPosX);
            this.mBuilderPhoto.setY(mPosY);
        }
        return mBuilderPhoto;
    }

    /**
     * Returns the PhotoDragListener associate with this UserImageView.
     *
     * @return the {@link PhotoDragListener}.
     */
    public PhotoDragListener getPhotoDragListener() {
        return mPhotoDragListener;
    }

    /**
     * Returns the image currently displayed by this ImageView.
     *
     * @return the {@link Drawable} image, or null if there is none.
     */
    public Drawable getImage() {
        return mImage;
    }

    /**
     * Instructs the ImageView to load the newly acquired Bitmap.
     *
     * @param imageView    the {@link UserImageView} to update.
     * @param builderPhoto the {@link IBuilderPhoto} associated with this Bitmap.
     */
    public void fetchImage(UserImageView imageView, IBuilderPhoto builderPhoto) {
        // Without photo data and a preview URL nothing happens, and no start event is sent.
        if (layerHasImage()) {
            if (mUserImageEventsHandler != null) {
                mUserImageEventsHandler.loadImageStarted();
            }
            mBuilderPhoto = builderPhoto;
            // The fetch is posted to run later on the view's message queue rather than inside this
            // call.
            post(() -> fetchImage(imageView));
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (mImage != null) {
            mImage.clearColorFilter();
        }
        mImage = null;
        setImageBitmap(null);
        // Just make sure we clean up
        if (mOrigBitmap != null) {
            mOrigBitmap.recycle();
            mOrigBitmap = null;
        }
        destroyDrawingCache();
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (mImage == null) {
            return;
        }

        // Intrinsic sizes are divided as integers before widening, so a 501 px wide image gives cx
        // 250.
        float cx = mImage.getIntrinsicWidth() / 2;
        float cy = mImage.getIntrinsicHeight() / 2;

        canvas.save();

        // The canvas is translated to the pan position and then scaled about the image's own
        // center, so zooming keeps that center fixed relative to mPosX and mPosY.
        canvas.translate(mPosX, mPosY);

        canvas.scale((float) mImageScaleFactor, (float) mImageScaleFactor, cx, cy);

        // The view's filter is copied onto the drawable each frame. A null view filter leaves the
        // drawable's filter unchanged.
        if (getColorFilter() != null) {
            mImage.setColorFilter(getColorFilter());
        }

        if (mCurrentBitmap != null) {
            canvas.drawBitmap(mCurrentBitmap, 0, 0, null);
        } else {
            mImage.draw(canvas);
        }

        canvas.restore();
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        try {
            // Every event goes to the scale detector first, so a pinch is tracked even when the
            // move below is ignored.
            mScaleDetector.onTouchEvent(ev);

            final int action = ev.getAction();

            switch (action & MotionEvent.ACTION_MASK) {
                case MotionEvent.ACTION_DOWN: {
                    // Preview takes precedence. When it is enabled, the long-press drag is never
                    // scheduled for this gesture.
                    if (mIsPreviewEnabled) {
                        clicksHandler.postDelayed(previewRunnable, 200);
                    } else if (mIsDragEnabled) {
                        clicksHandler.postDelayed(swapRunnable, 1000);
                    }
                    RxBus.getInstance().publish("ImageEditorBeginEdit", new Object());
                    mIsPanning = false;
                    final float x = ev.getX();
                    final float y = ev.getY();

                    mLastTouchX = x;
                    mLastTouchY = y;
                    mActivePointerId = ev.getPointerId(0);
                    mStartClickTime = Calendar.getInstance().getTimeInMillis();
                    break;
                }
                case MotionEvent.ACTION_MOVE: {
                    int pointerIndex = ev.findPointerIndex(mActivePointerId);
                    // A lost pointer (index -1, including INVALID_POINTER_ID) or an active preview
                    // makes the move a no-op.
                    if (pointerIndex < 0 || mInPreview) {
                        break;
                    }

                    final float x = ev.getX(pointerIndex);
                    final float y = ev.getY(pointerIndex);

                    if (!canPan(x, y)) {
                        break;
                    }

                    if (mIsPreviewEnabled) {
                        mInPreview = false;
                        clicksHandler.removeCallbacks(previewRunnable);
                    }

                    // Prevent dragging from triggering if user started panning
                    if (mIsDragEnabled) {
                        clicksHandler.removeCallbacks(swapRunnable);
                    }

                    // Only move if the ScaleGestureDetector isn't processing a gesture.
                    if (!mScaleDetector.isInProgress()) {
                        final float dx = x - mLastTouchX;
                        final float dy = y - mLastTouchY;

                        setXYRestrictions(mImageScaleFactor);
                        mPrePanX = mPosX;
                        mPrePanY = mPosY;
                        mPrePanX = mPrePanX + dx;
                        mPrePanY = mPrePanY + dy;

                        // Each axis is checked on its own, and a step that would land on or past a
                        // bound is dropped whole rather than clipped. For example, with mMaxX 0,
                        // mPosX -5 and dx 10, the candidate is 5, so X stays at -5 while Y may
                        // still move.
                        if (mPrePanX < mMaxX && mPrePanX > mMinX) {
                            mPosX += dx;
                            Logger.d("ACTION_MOVE: mPosX: " + mPosX);
                        }

                        if (mPrePanY < mMaxY && mPrePanY > mMinY) {
                            mPosY += dy;
                            Logger.d("ACTION_MOVE: mPosY: " + mPosY);
                        }

                        invalidate();
                    }

                    // The last touch point is updated even while a pinch is in progress, so
                    // panning after the pinch starts from the current finger position instead of
                    // jumping.
                    mLastTouchX = x;
                    mLastTouchY = y;

                    break;
                }
                case MotionEvent.ACTION_CANCEL: {
                    RxBus.getInstance().publish("ImageEditorFinishEdit", new Object());
                    mActivePointerId = INVALID_POINTER_ID;
                    mIsPanning = false;
                    cancelPreview();

                    if (mIsDragEnabled) {
                        clicksHandler.removeCallbacks(swapRunnable);
                    }
                    break;
                }

                case MotionEvent.ACTION_UP: {
                    RxBus.getInstance().publish("ImageEditorFinishEdit", new Object());
                    // Up writes the final position back to the layer item. Cancel does not, and it
                    // never reports a click.
                    mActivePointerId = INVALID_POINTER_ID;
                    mIsPanning = false;
                    updateLayerValues();
                    cancelPreview();

                    if (mIsDragEnabled) {
                        clicksHandler.removeCallbacks(swapRunnable);
                    }

                    // Edit tracking fires at most once per view instance.
                    if (!mEditOccured) {
                        mEditOccured = true;
                        TrackingManager.getInstance().trackBuilderEditPhoto(getContext(), mProductVariable);
                    }

                    // Detect click if UP occurs in MAX_CLICK_DURATION milli seconds from onDown
                    if (Calendar.getInstance().getTimeInMillis() - mStartClickTime < MAX_CLICK_DURATION) {
                        if (mUserImageEventsHandler != null) {
                            mUserImageEventsHandler.userImageClick(this);
                        }
                    }
                    break;
                }

                case MotionEvent.ACTION_POINTER_UP: {
                    final int pointerIndex = (ev.getAction() & MotionEvent.ACTION_POINTER_INDEX_MASK) >> MotionEvent.ACTION_POINTER_INDEX_SHIFT;

                    if (pointerIndex >= 0 && pointerIndex < ev.getPointerCount()
                            && ev.getPointerId(pointerIndex) == mActivePointerId) {
                        // When the active pointer lifts, the other of the first two pointers takes
                        // over. The last touch point is reset to its position so the next move
                        // does not jump.
                        final int newPointerIndex = pointerIndex == 0 ? 1 : 0;
                        final boolean newPointerValidated = newPointerIndex >= 0 && newPointerIndex < ev.getPointerCount();
                        if (newPointerValidated) {
                            mLastTouchX = ev.getX(newPointerIndex);
                            mLastTouchY = ev.getY(newPointerIndex);
                            mActivePointerId = ev.getPointerId(newPointerIndex);
                        }
                    }

                    cancelPreview();

                    if (mIsDragEnabled) {
                        clicksHandler.removeCallbacks(swapRunnable);
                    }
                    break;
                }
            }
        } catch (Exception e) {
            Logger.w("Unexpected exception: " + e);
        }
        return true;
    }

    /**
     * Allows removal of image term for a single view, so user can start over.
     */
    @SuppressLint("CheckResult")
    @SuppressWarnings("unused")
    public void resetImage() {
        mImage = null;
        mBuilderPhoto = null;

        // Missing content or user data is printed and ignored, so the rest of the reset still
        // runs.
        try {
            mLayerItem.getContent().getUserData().setPhotoData(null);
            mLayerItem.getContent().getUserData().setAssetId(null);
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (mLayerItem != null) {
            // Brightness and contrast are reset to 0 along with the photo.
            mLayerItem.saveBrightnessContrast(0.0f, 0.0f);
        }
        this.setColorFilter(null);
        invalidate();
    }

    /**
     * Enables or disables drag functionality for this UserImageView.
     *
     * @param enabled true to enable, false to disable.
     */
    public void setDragEnabled(boolean enabled) {
        mIsDragEnabled = enabled;
    }

    /**
     * View to show if the result is low res
     *
     * @param lowResView view to show if result is low res
     */
    public void setLowResView(View lowResView) {
        mLowResView = lowResView;
    }

    /**
     * Set the OnDragListener for this view.
     *
     * @param dragListener drag listener to add to this view.
     */
    @Override
    public void setOnDragListener(OnDragListener dragListener) {
        super.setOnDragListener(dragListener);
        // Only PhotoDragListener instances are cached. Other listener types leave the previous
        // cached listener in place.
        if (dragListener instanceof PhotoDragListener) {
            mPhotoDragListener = (PhotoDragListener) dragListener;
        }
    }

    /**
     * Sets the listener notified when an image load has completed.
     *
     * @param photoDropEvent the {@link PhotoDragListener.PhotoDropEvent} listener notified when an image load has completed.
     */
    @SuppressWarnings("WeakerAccess")
    public void setPhotoDropEvent(PhotoDragListener.PhotoDropEvent photoDropEvent) {
        mPhotoDropEvent = photoDropEvent;
    }

    /**
     * Sets the sensitivity of the panning
     *
     * @param sensitivity the minimum of pixels before panning events trigger
     */
    public void setPanSensitivity(int sensitivity) {
        mPanSensitivity = sensitivity;
    }

    /**
     * Displays an error image inside this UserImageView.
     *
     * @param image the {@link Drawable} that will act as the error image.
     */
    public void showErrorImage(Drawable image) {
        if (image == null) {
            return;
        }

        int imageViewHeight = Math.round((float) (mLayerItem.getContainer().getWidth() * mMainScaleFactor));
        int imageViewWidth = Math.round((float) (mLayerItem.getContainer().getHeight() * mMainScaleFactor));
        mImage = image;
        mImage.clearColorFilter();
        // Center the image within the ImageView.
        mPosX = ((imageViewHeight - mImage.getIntrinsicWidth()) / 2);
        mPosY = ((imageViewWidth - mImage.getIntrinsicHeight()) / 2);

        // The scale makes the image width fill the scaled container width. A 200 wide container at
        // factor 1.5 with a 100 px image gives 3.0. This scale is not clamped to 1.0 to 4.0, and
        // the layer values are not updated.
        mImageScaleFactor = (mLayerItem.getContainer().getWidth() * mMainScaleFactor) / mImage.getIntrinsicWidth();
        image.setBounds(0, 0, mImage.getIntrinsicWidth(), mImage.getIntrinsicHeight());
        invalidate();
    }

    /**
     * Updates an image using center crop settings.
     *
     * @param image the {@link Drawable} image.
     */
    public void updateImageCenterCrop(Drawable image) {
        if (image != null) {
            int imageViewHeight = Math.round((float) (mLayerItem.getContainer().getWidth() * mMainScaleFactor));
            int imageViewWidth = Math.round((float) (mLayerItem.getContainer().getHeight() * mMainScaleFactor));
            // Center the image within the ImageView.
            mOriginalPosX = ((imageViewHeight - image.getIntrinsicWidth()) / 2);
            mOriginalPosY = ((imageViewWidth - image.getIntrinsicHeight()) / 2);
            mPosX = mOriginalPosX;
            mPosY = mOriginalPosY;
            if (shouldInvalidateUserData(mLayerItem)) {
                invalidateUserData(mLayerItem);
            }
            // A center crop always starts at scale 1.0 from the centered position, discarding any
            // saved position.
            double imageScaleFactor = 1.0;
            updateImage(image, mPosX, mPosY, imageScaleFactor);
        }
    }

    /**
     * Asynchronously fetches the Bitmap.
     *
     * @param imageView the {@link UserImageView} requesting a Bitmap fetch.
     */
    @SuppressWarnings("ConstantConditions")
    public void fetchImage(UserImageView imageView) {
        // Unlike the other size calculations, width here comes from the container width and height
        // from its height.
        final float imageViewWidth = Math.round(mLayerItem.getContainer().getWidth() * mMainScaleFactor);
        final float imageViewHeight = Math.round(mLayerItem.getContainer().getHeight() * mMainScaleFactor);
        int rotation = (mLayerItem.getContent() != null && mLayerItem.getContent().getUserData() != null && mLayerItem.getContent().getUserData().getRotation() != null) ?
                mLayerItem.getContent().getUserData().getRotation().intValue() : 0;

        PicassoWrapper picassoWrapper = PicassoWrapper.getInstance(getContext());

        // Missing photo data or a missing preview URL is reported as a failure without starting a
        // fetch.
        if (mLayerItem.getContent().getUserData().getPhotoData() == null) {
            if (mUserImageEventsHandler != null) {
                mUserImageEventsHandler.loadImageFailed("load image failed", imageView, mBuilderPhoto);
            }
        } else if (mLayerItem.getPreviewUrl() == null) {
            if (mUserImageEventsHandler != null) {
                mUserImageEventsHandler.loadImageFailed("load image failed", imageView, mBuilderPhoto);
            }
        } else {
            String fetchUrl = mLayerItem.getPreviewUrl();

            Single<Bitmap> singleBitmapObservable = mImageUtils.getSingleBitmapObservable(fetchUrl, PicassoWrapper.getInstance(getContext()), Math.round(imageViewWidth), Math.round(imageViewHeight), rotation);
            mCompositeDisposable.add(singleBitmapObservable
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .doOnDispose(() -> picassoWrapper.cancel(fetchUrl))
                    .subscribeWith(new DisposableSingleObserver<Bitmap>() {
                        @Override
                        public void onError(@NonNull Throwable e) {
                    if (GooglePhotosUtil.isGooglePhoto(mLayerItem) && e.getMessage() != null && e.getMessage().contains("403") && mRefreshedPhoto != mLayerItem) {
                        // Same 403 recovery as for builder photos, but keyed by the layer's photo
                        // data id and writing the new URL onto the layer item.
                        GoogleAssetManager.Companion.getMediaItemById(getContext(), this, mLayerItem.getContent().getUserData().getPhotoData().getId(),
                                response -> {
                                    GooglePhotosUtil.updateUrlOnLayerItem(mLayerItem, response);
                                    mRefreshedPhoto = mLayerItem;
                                    fetchImage(imageView);
                                }, e1 -> {
                                    // mPhotoDropEvent is told the load finished on failure as well
                                    // as on success. It is not told when onSuccess throws.
                                    if (mPhotoDropEvent != null) {
                                        mPhotoDropEvent.onImageLoadCompleted();
                                    }
                                    if (mUserImageEventsHandler != null) {
                                        mUserImageEventsHandler.loadImageFailed("load image failed", imageView, mBuilderPhoto);
                                    }
                                });
                        } else {
                                        mRefreshedPhoto = null;
                                        if (mPhotoDropEvent != null) {
                                            mPhotoDropEvent.onImageLoadCompleted();
                                        }
                                        if (mUserImageEventsHandler != null) {
                                            mUserImageEventsHandler.loadImageFailed("load image failed", imageView, mBuilderPhoto);
                                        }
                                    }
                        }

                        @Override
                        public void onSuccess(@NonNull Bitmap bitmap) {
                            mRefreshedPhoto = null;
                            try {
                                if (bitmap != null) {
                                    BitmapDrawable image = new BitmapDrawable(getContext().getResources(), bitmap);
                                    mOrigBitmap = bitmap.copy(bitmap.getConfig(), true);
                                    updateImageWithCurrentPosition(image);
                                    if (mUserImageEventsHandler != null) {
                                        mUserImageEventsHandler.loadImageComplete();
                                    }
                                } else if (mUserImageEventsHandler != null) {
                                    mUserImageEventsHandler.loadImageFailed("load image failed", imageView, mBuilderPhoto);
                                }
                                if (mPhotoDropEvent != null) {
                                    mPhotoDropEvent.onImageLoadCompleted();
                                }
                            } catch (Throwable e) {
                                if (mUserImageEventsHandler != null) {
                                    mUserImageEventsHandler.loadImageFailed(e.getMessage(), imageView, mBuilderPhoto);
                                }
                            }
                        }
                    }));
        }
    }

    /**
     * Asynchronously fetches the Bitmap.
     *
     * @param builderPhoto the {@link IBuilderPhoto} associated with this Bitmap fetch.
     */
    @SuppressLint("CheckResult")
    @SuppressWarnings("ConstantConditions")
    public void fetchImage(IBuilderPhoto builderPhoto) {
        // A null photo or one without a URI returns silently, with no load events.
        if (builderPhoto == null || builderPhoto.getUri() == null) {
            return;
        }

        // When an asset id is found, the asset is resolved first. An empty result falls back to
        // the given photo, and a found one is attached to the layer and fetched instead.
        String assetId = BuilderUtils.findAssetId(builderPhoto, mLayerItem);
        if (assetId != null) {
            UserImageView self = this;

            mCompositeDisposable.add(AssetManager.Companion.getAsset(builderPhoto, getContext(), assetId).subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeWith(new DisposableMaybeObserver<IBuilderPhoto>() {
                        @Override
                        public void onError(Throwable e) {
                            if (mUserImageEventsHandler != null) {
                                mUserImageEventsHandler.loadImageFailed("image load failed", self, builderPhoto);
                            }
                            Logger.d(e.getMessage());
                        }

                        @Override
                        public void onComplete() {
                            fetchBitmap(builderPhoto);
                        }

                        @Override
                        public void onSuccess(IBuilderPhoto builderPhotoAcq) {
                            ProjectUtil.addImageToLayerItem(mLayerItem, builderPhotoAcq);
                            fetchBitmap(builderPhotoAcq);
                        }
                    }));
        } else {
            fetchBitmap(builderPhoto);
        }
    }

    private class ScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {
        @Override
        public boolean onScale(ScaleGestureDetector detector) {
            mPreImageScaleFactor *= detector.getScaleFactor();

            // The candidate scale is tried in mPreImageScaleFactor first. If the current position
            // falls outside the bounds computed for that scale, the gesture step is rejected and
            // the candidate snaps back to the applied scale. Returning false makes the detector
            // measure the next factor from the last accepted step.
            mPreImageScaleFactor = Math.max(MIN_IMAGE_SCALE, Math.min(mPreImageScaleFactor, MAX_IMAGE_SCALE));
            setXYRestrictions(mPreImageScaleFactor);
            mPrePanX = mPosX;
            mPrePanY = mPosY;
            if (mPrePanX > mMaxX || mPrePanX < mMinX || mPrePanY > mMaxY || mPrePanY < mMinY) {
                mPreImageScaleFactor = mImageScaleFactor;
                return false;
            } else {
                // The accepted step is applied with the same detector factor and clamped to 1.0 to
                // 4.0. For example, 3.8 × 1.2 = 4.56 becomes 4.0.
                mImageScaleFactor *= detector.getScaleFactor();
                // Don't let the object get too small or too large.
                mImageScaleFactor = Math.max(MIN_IMAGE_SCALE, Math.min(mImageScaleFactor, MAX_IMAGE_SCALE));
                showLowResView();
                invalidate();
                return true;
            }
        }
    }

    /**
     * The {@link UserImageEventsHandler} interface provides support
     * for handling events related to operations on a user's image.
     */
    public interface UserImageEventsHandler {

        /**
         * Handles events related to operations on a user's image.
         */
        void loadImageComplete();

        /**
         * Handles events related to operations on a user's image.
         *
         * @param errorMsg     Message describing the error
         * @param imageView    The {@link UserImageView} that could not load the image
         * @param builderPhoto the UserImageView's builderPhoto
         */
        void loadImageFailed(String errorMsg, UserImageView imageView, IBuilderPhoto builderPhoto);

        /**
         * Handles events related to operations on a user's image.
         */
        void loadImageStarted();

        /**
         * Handles the click of a UserImageView
         * @param imageView The {@link UserImageView} clicked by the user
         */
        void userImageClick(UserImageView imageView);
    }
}
