/*
 * Renders one project surface as a scaled stack of Android views inside an inner container. A
 * render call stores the surface, SKU, host disposables and callback, derives a scale factor from
 * the page size and the view size, then walks the layer list and creates one view per active
 * layer. It then adds a bleed crop view on top and sizes the container to the scaled page. Font,
 * embellishment, background and mask downloads are collected as deferred Completables, started
 * together in loadData, and reported to the host as complete once they all settle; logo and user
 * photo downloads start at once and are not awaited. Errors go through the reportError overloads
 * to the log, Splunk and the host callback.
 */
package com.branetec.mobile.library.builder.ui.surfaceviewer;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.LifecycleObserver;

import com.branetec.android.generated.v2.bean.CommerceOption;
import com.branetec.android.generated.v2.bean.SKUInfo;
import com.branetec.mobile.library.R;
import com.branetec.mobile.library.builder.common.DesignDataManager;
import com.branetec.mobile.library.builder.common.IBuilderPhoto;
import com.branetec.mobile.library.builder.common.InvalidProjectDataException;
import com.branetec.mobile.library.builder.ui.BleedAreaCropView;
import com.branetec.mobile.library.builder.ui.BorderView;
import com.branetec.mobile.library.builder.ui.LayerItemImageView;
import com.branetec.mobile.library.builder.ui.surfaceeditor.UserTextView;
import com.branetec.mobile.library.builder.util.BuilderUtils;
import com.branetec.mobile.library.builder.util.FoilUtil;
import com.branetec.mobile.library.builder.util.FontUtils;
import com.branetec.mobile.library.builder.util.ProjectUtil;
import com.branetec.mobile.library.checkout.datamodel.project.LayerItem;
import com.branetec.mobile.library.checkout.datamodel.project.PageDetails;
import com.branetec.mobile.library.checkout.datamodel.project.PhotoLayerItem;
import com.branetec.mobile.library.checkout.datamodel.project.Surface;
import com.branetec.mobile.library.checkout.datamodel.project.TextLayerItem;
import com.branetec.mobile.library.checkout.datamodel.search.DesignAsset;
import com.branetec.mobile.library.checkout.internal.biz.AssetManager;
import com.branetec.mobile.library.checkout.internal.net.CSFNetworkUtils;
import com.branetec.mobile.library.checkout.internal.reporting.Splunk.SplunkReporter;
import com.branetec.mobile.library.checkout.util.CImageUtils;
import com.branetec.mobile.library.commons.imaging.BitmapWrapper;
import com.branetec.mobile.library.commons.imaging.ImageUtils;
import com.branetec.mobile.library.commons.imaging.PicassoWrapper;
import com.branetec.mobile.library.commons.logging.Logger;
import com.branetec.mobile.library.component.apis.google.googlephotos.GoogleAssetManager;
import com.branetec.mobile.library.ui.myphotos.google.GooglePhotosUtil;

import io.reactivex.Completable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.Observable;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.observers.DisposableCompletableObserver;
import io.reactivex.observers.DisposableMaybeObserver;
import io.reactivex.observers.DisposableSingleObserver;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Adds mRenderContainer as a child during construction, and every layer view goes into that
 * container, so clearing, resizing or clipping the container affects the whole rendering at once.
 */
public class SurfaceViewer extends RelativeLayout implements LifecycleObserver {
    private static final String TAG = SurfaceViewer.class.getSimpleName();
    /**
     * Code passed to remoteImageLoadError when a Google Photos image fails to load and no refresh
     * token is stored.
     */
    public static final int GOOGLE_NOT_LOGGED_IN_ERROR = 100;

    protected Surface mSurface;
    protected SKUInfo mSku;
    public ViewGroup mRenderContainer;
    /**
     * Target size in pixels. Once it is non-zero it survives later render calls, because
     * renderSurfaceViewer only fills it in when it is zero.
     */
    protected int mWidth;
    protected int mHeight;
    /**
     * Deferred downloads gathered while layers render. The list is recreated on each render call
     * and subscribed only in loadData, so the Completables stay cold until then.
     */
    protected List<Completable> mDataDownloadObservables;
    protected boolean mProjectPreviewMode;
    protected CommerceOption mFoilCommerceOption;
    /**
     * Owned by the host. Top-level subscriptions made here are added to it, so disposing it from
     * outside cancels pending downloads and the size polling.
     */
    protected CompositeDisposable mDisposables;
    protected DesignDataManager mDesignDataManager;
    /**
     * Pixels per page unit. It stays zero until calculateMainScaleFactor runs, and while it is
     * zero every scaled size and position computed below is zero as well.
     */
    protected double mScaleFactorMain = 0;
    public SurfaceViewerEventsHandler mSurfaceViewerEventsHandler;

    /**
     * Each constructor builds the render container immediately, so setClipChildren and every
     * render method can rely on mRenderContainer being non-null.
     */
    public SurfaceViewer(Context context) {
        super(context);
        mRenderContainer = createRenderContainer(context);
    }

    public SurfaceViewer(Context context, AttributeSet attrs) {
        super(context, attrs);
        mRenderContainer = createRenderContainer(context);
    }

    public SurfaceViewer(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mRenderContainer = createRenderContainer(context);
    }

    /**
     * Synchronous render path: it uses whatever size is known now instead of waiting for layout,
     * unlike renderSurfaceViewerExperimental.
     */
    public void renderSurfaceViewer(@NonNull Surface surface, @NonNull SKUInfo sku, CompositeDisposable disposables, @Nullable SurfaceViewerEventsHandler eventsHandler) {
        mSurface = surface;
        mSku = sku;
        mSurfaceViewerEventsHandler = eventsHandler;
        mDisposables = disposables;
        // A fresh list, so downloads queued by an earlier render are not started again by this
        // call's loadData.
        mDataDownloadObservables = new ArrayList<>();

        // Measured size is only used when no size is set yet. A size from the six-argument
        // overload or from an earlier render is kept. If layout has not happened yet, the measured
        // values can still be zero.
        if (mWidth == 0)
            mWidth = getMeasuredWidth();

        if (mHeight == 0)
            mHeight = getMeasuredHeight();

        // This must come before renderLayers, because every layout computation multiplies page
        // units by mScaleFactorMain.
        calculateMainScaleFactor();

        renderLayers();
        // The crop view is added after all layer views, so it draws above them, since later
        // children of the container draw on top.
        applyBleedAreaCrop();
        cropSurfaceView();

        // Runs last because the download list is only complete after renderLayers has visited
        // every layer.
        loadData();
    }

    /**
     * Presets the pixel size before delegating, so the measured size is ignored whenever width and
     * height are non-zero.
     */
    public void renderSurfaceViewer(@NonNull Surface surface, @NonNull SKUInfo sku, CompositeDisposable disposables, SurfaceViewerEventsHandler eventsHandler, int width, int height) {
        mWidth = width;
        mHeight = height;
        renderSurfaceViewer(surface, sku, disposables, eventsHandler);
    }

    private void loadData() {
        // With nothing queued and a handler present, completion is reported at once. With no
        // handler, execution falls through and merges an empty list, which completes immediately
        // with no one to tell.
        if (mDataDownloadObservables.size() == 0 && mSurfaceViewerEventsHandler != null) {
            mSurfaceViewerEventsHandler.renderSurfaceViewerComplete();
            return;
        }

        // mergeDelayError subscribes every queued download at once and lets all of them finish
        // before passing on any error. Each chain already reports its own failure in doOnError, so
        // both terminal callbacks below simply tell the host that rendering is complete, whether
        // or not anything failed.
        mDisposables.add(Completable
                .mergeDelayError(mDataDownloadObservables)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(
                        new DisposableCompletableObserver() {
                            @Override
                            public void onComplete() {
                                if (mSurfaceViewerEventsHandler != null) {
                                    mSurfaceViewerEventsHandler.renderSurfaceViewerComplete();
                                }
                            }

                            @Override
                            public void onError(Throwable e) {
                                if (mSurfaceViewerEventsHandler != null) {
                                    mSurfaceViewerEventsHandler.renderSurfaceViewerComplete();
                                }
                            }
                        }
                )
        );

    }

    private void logFontDownloadError(LayerItem layerItem, Throwable error) {
        // The message is built from a chain of getters, and any exception while building or
        // sending it is only logged, so it cannot replace the font error that the Rx chain is
        // handling.
        try {
            String errorMessage = "Error getting font: " + layerItem.getContent().getUserData().getAssetId() + " error: " + error.getMessage();
            Logger.e(errorMessage);

            // report error to splunk for flagging
            SplunkReporter.getInstance().reportBuilderError(TAG, "Error getting font, will try first available", errorMessage);
        } catch (Exception ex) {
            Logger.e(ex);
        }
    }

    /**
     * Builds one child view per active layer, in list order. Because later children draw on top,
     * the layer list order is the stacking order on screen.
     */
    private void renderLayers() {
        try {
            // Clearing first makes a repeated render replace the old views instead of stacking new
            // ones over them. A failure here is logged and rendering continues.
            mRenderContainer.removeAllViews();
        } catch (Exception ex) {
            Logger.e(ex);
        }
        List<LayerItem> layerItems = mSurface.getSurfaceData().getLayeredItems();

        for (int i = 0; i < layerItems.size(); i++) {
            LayerItem layerItem = layerItems.get(i);
            String type;

            // The content type is preferred for dispatch, and the layer's own type is used only
            // when content is null. For example, a "photo" layer with null content still reaches
            // the photo branch.
            if (layerItem.getContent() != null) {
                type = layerItem.getContent().getContentType();
            } else {
                // content can be null, fall back to the layer type
                type = layerItem.getType();
            }

            // Only an explicit false skips the layer; a null active flag is treated as active.
            if (layerItem.isActive() != null && !layerItem.isActive()) {
                continue;
            }

            // Any type not listed below produces no view and no error.
            switch (type) {
                case "PremiumUserText":
                case "UserText":
                    if (layerItem instanceof TextLayerItem) {
                        renderUserText((TextLayerItem) layerItem);
                    } else {
                        // this may never happen, but just in case, report and safely return in case of error
                        reportError("Text layer item was instantiated incorrectly", getContext().getString(R.string.sfb_error_dialog_generic_msg), "", true);
                        // Returning here stops every remaining layer, but renderSurfaceViewer
                        // still adds the crop view, sizes the container and runs loadData for
                        // whatever was queued before this layer.
                        return;
                    }
                    break;

                case "SolidColor":
                    renderSolidColorBackground(layerItem);
                    break;

                case "Logo":
                    renderLogoImage(layerItem);
                    break;

                case "ImagingPhoto":
                case "photo":
                case "UserPhoto":
                case "RemotePhoto":
                    if (layerItem instanceof PhotoLayerItem) {
                        loadAndRenderUserImage((PhotoLayerItem) layerItem);
                    } else {
                        // this may never happen, but just in case, report and safely return in case of error
                        reportError("Photo layer item was instantiated incorrectly", getContext().getString(R.string.sfb_error_dialog_generic_msg), "", true);
                        return;
                    }
                    break;

                case "Overlay":
                case "DesignBackground":
                    renderImageBackground(layerItem);
                    break;

                case "Mask":
                    renderMask(layerItem);
                    break;

                case "Embellishment":
                    renderEmbellishment(layerItem);
                    break;

            }
        }
    }

    // Polls every 300ms and completes once the view has a non-zero size
    private Completable waitForSize() {
        // The first check happens 300 ms after subscription. takeUntil passes the tick that
        // satisfies the size check and then completes, and ignoreElements turns that into a
        // completing Completable. For example, if the view gets its size at 700 ms, the 900 ms
        // tick completes it. If the view never gets a size, polling continues until the
        // subscription is disposed.
        return Observable.interval(
                300,
                300,
                TimeUnit.MILLISECONDS).
                takeUntil(aLong -> getWidth() != 0 && getHeight() != 0).ignoreElements();
    }

    /**
     * Shrinks an auto-measured text view in fixed pixel steps until its current text fits or the
     * size reaches the floor from getMinTextSize.
     */
    protected void adjustFontSizeIfTooBigForPlaceHolderText(LayerItem layerItem, TextView textView) {
        boolean textFits = true;
        // Sizes the view from the layer and scale factor first, so the fit check below measures
        // against the final box.
        UserTextView.measureTextView(layerItem, textView, mScaleFactorMain);
        int minTextSize = getMinTextSize();
        // applyDimension with COMPLEX_UNIT_PX returns its input unchanged, so the floor is simply
        // getMinTextSize pixels, which is 4 by default.
        int finalMinTextSize =
                (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_PX, minTextSize, getResources().getDisplayMetrics());

        // Example: a 30 px text that never fits steps to 26, 22, 18, 14, 10 and 6, then to max(2,
        // 4) = 4, and the next pass stops because 4 is not above the floor.
        do {
            String text = textView.getText().toString(); //strips all html tags
            textFits = FontUtils.willTextFit(text, textView.getTypeface(), textView.getTextSize(), 1.0f, textView);

            // stop once the text fits or the minimum size is reached
            if (textFits || textView.getTextSize() <= finalMinTextSize) {
                break;
            } else {
                //adjust pixel size four pixels at a time
                int pixelAmt = 4;

                int adjustedPixelsSize =
                        (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_PX, pixelAmt, getResources().getDisplayMetrics());
                // Math.max keeps the size from dropping below the floor, and the int cast
                // truncates any fractional text size before subtracting.
                int newTextSize = Math.max((int) textView.getTextSize() - adjustedPixelsSize, finalMinTextSize);
                textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, newTextSize);
            }

        } while (!textFits);

    }

    /**
     * Adds an overlay sized to the scaled page that marks the bleed margins from the SKU
     * attributes.
     */
    protected void applyBleedAreaCrop() {
        BleedAreaCropView bleedAreaCropView = new BleedAreaCropView(getContext());

        bleedAreaCropView.setHeight((float) (mSurface.getSurfaceData().getPageDetails().getHeight() * mScaleFactorMain));
        bleedAreaCropView.setWidth((float) (mSurface.getSurfaceData().getPageDetails().getWidth() * mScaleFactorMain));

        // Each bleed value is multiplied by the print resolution and then by the scale factor. For
        // example, bleed 0.125 at resolution 300 and scale 0.5 gives 18.75 px. intValue truncates
        // any fractional resolution first.
        int resolution = mSku.getAttributes().getPrintResolution().intValue();

        bleedAreaCropView.setBleedTop((float) (mSku.getAttributes().getBleedTop().getValue() * resolution * mScaleFactorMain));
        bleedAreaCropView.setBleedLeft((float) (mSku.getAttributes().getBleedLeft().getValue() * resolution * mScaleFactorMain));
        bleedAreaCropView.setBleedRight((float) (mSku.getAttributes().getBleedRight().getValue() * resolution * mScaleFactorMain));
        bleedAreaCropView.setBleedBottom((float) (mSku.getAttributes().getBleedBottom().getValue() * resolution * mScaleFactorMain));

        bleedAreaCropView.setDebug(false); // if true, shows the crop area and the space available for design

        // The overlay's size and origin match the container after cropSurfaceView, so the bleed
        // edges line up with the page.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                Math.round((float) (mSurface.getSurfaceData().getPageDetails().getWidth() * mScaleFactorMain)),
                Math.round((float) (mSurface.getSurfaceData().getPageDetails().getHeight() * mScaleFactorMain)));

        params.leftMargin = 0;
        params.topMargin = 0;

        bleedAreaCropView.setLayoutParams(params);

        mRenderContainer.addView(bleedAreaCropView);
    }

    /**
     * Feeds the page size in page units and mWidth/mHeight in pixels to
     * BuilderUtils.calculateScaleFactor. Every layout method reads the stored result, so a change
     * of size needs both this call and a fresh renderLayers.
     */
    protected void calculateMainScaleFactor() {
        PageDetails pageDetails = mSurface.getSurfaceData().getPageDetails();
        float pageWidth = pageDetails.getWidth();
        float pageHeight = pageDetails.getHeight();
        float projectWidth = mWidth;
        float projectHeight = mHeight;

        mScaleFactorMain = BuilderUtils.calculateScaleFactor(pageWidth, pageHeight, projectWidth,
                projectHeight);

    }

    /**
     * Adds a hidden low-resolution icon near the layer's scaled top-left corner and returns it, so
     * the caller decides when to show it. For example, x 200 at scale 0.5 with a margin of 8 gives
     * a left margin of 108. It is placed with margins, not setX.
     */
    protected ImageView createLowResImageViewWarning(LayerItem layerItem) {
        int margin = getResources().getDimensionPixelSize(
                R.dimen.builder_low_res_image_margin);

        ImageView imageView = new ImageView(getContext());
        imageView.setVisibility(INVISIBLE);

        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);

        params.leftMargin = Math.round((float) (getLayerXPos(layerItem) * mScaleFactorMain)) + margin;
        params.topMargin = margin + Math.round((float) (getLayerYPos(layerItem) * mScaleFactorMain));

        imageView.setImageDrawable(getResources().getDrawable(R.drawable.builder_lowres_icon));

        imageView.setLayoutParams(params);

        mRenderContainer.addView(imageView);

        return imageView;
    }

    /**
     * Starts as MATCH_PARENT until cropSurfaceView swaps in the scaled page size. CENTER_IN_PARENT
     * keeps the page centered inside this view when the page is smaller than the view.
     */
    protected ViewGroup createRenderContainer(Context context) {
        RelativeLayout container = new RelativeLayout(context);

        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        params.addRule(RelativeLayout.CENTER_IN_PARENT);

        container.setLayoutParams(params);

        addView(container);

        return container;
    }

    protected TextView createUnsupportedImageText() {
        TextView unsupportedText = new TextView(getContext());
        unsupportedText.setText(getContext().getString(R.string.unsupported_file_type));
        unsupportedText.setTextColor(getContext().getResources().getColor(R.color.file_type_unsupported_text_color));
        unsupportedText.setBackgroundColor(getContext().getResources().getColor(R.color.my_photos_semitransparent_background));
        unsupportedText.setTextSize(14);
        unsupportedText.setGravity(Gravity.CENTER);
        // On API 26 and above, uniform auto-sizing in sp from the preset array replaces the fixed
        // 14 sp size. Older devices keep 14 sp.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O)
            unsupportedText.setAutoSizeTextTypeUniformWithPresetSizes(getContext().getResources().
                            getIntArray(R.array.unsupported_overlay_text_sizes),
                    TypedValue.COMPLEX_UNIT_SP);
        return unsupportedText;
    }

    // Sizes the render container to the scaled page dimensions.
    protected void cropSurfaceView() {
        // Example: a 1000 x 1500 page at scale 0.4 becomes a 400 x 600 px container. If the
        // container has no layout params, its size is left unchanged.
        ViewGroup.LayoutParams params = mRenderContainer.getLayoutParams();

        if (params != null) {

            params.height =
                    Math.round(
                            (float)
                                    (mSurface.getSurfaceData().getPageDetails().getHeight()
                                            * mScaleFactorMain));
            params.width =
                    Math.round(
                            (float)
                                    (mSurface.getSurfaceData().getPageDetails().getWidth() * mScaleFactorMain));
            mRenderContainer.setLayoutParams(params);
        }
    }

    /**
     * Downloads and applies the default font if unable to find the font specified (fontAssetRef) in
     * the "User Text" layeritem content's userData "assetId".
     *
     * @param textView  The UserTextView.
     * @param textLayerItem  The text layer item.
     */
    protected Completable downloadAndApplyTextFont(final UserTextView textView, final TextLayerItem textLayerItem) {
        // The font lookup for the layer's stored asset id runs on the io scheduler. The resulting
        // Completable is deferred until loadData subscribes to it.
        return getDesignDataManager().getFontAsset(textLayerItem.getContent().getUserData().getAssetId())
                .subscribeOn(Schedulers.io())
                .onErrorResumeNext(e -> {
                    logFontDownloadError(textLayerItem, e);
                    // When the fallback succeeds, its id is written back into the layer's user
                    // data, so the project data names the font that was actually applied.
                    return getDesignDataManager().getFirstAvailableFont(
                            mSku,
                            textLayerItem.getContent()
                                    .getContentType()
                                    .equals("PremiumUserText"))
                            .doOnSuccess(fontResponse -> textLayerItem
                                    .getContent()
                                    .getUserData()
                                    .setAssetId(fontResponse.getId()))
                            .observeOn(AndroidSchedulers.mainThread())
                            .doOnError(e1 -> {
                                // If the fallback also fails, the error is reported with
                                // finishActivity true. doOnError does not consume the error, so it
                                // still ends this Completable and reaches mergeDelayError.
                                reportError("Error getting default font",
                                        getContext().getString(R.string.sfb_error_dialog_generic_msg),
                                        e1.getMessage(), true);
                            });
                })
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSuccess(fontResponse -> {
                    // On the main thread, the font is stored on the layer and the view is tagged
                    // with the layer item. Applying the text options then becomes the completion
                    // of this Completable.
                    textLayerItem.setFontAsset(fontResponse);
                    textView.setTag(textLayerItem);
                })
                .flatMapCompletable(fontResponse -> textView.applyTextOptionsToTextView(textLayerItem));
    }

    protected LayerItemImageView findUserImageByTag(PhotoLayerItem layerItem) {
        // The key is the layer item's toString plus a suffix. findViewWithTag compares with
        // equals, so it matches the String tag set in setupUserPhotoViews only while the layer's
        // toString is unchanged.
        Object key = layerItem + "userImageView";
        LayerItemImageView userImage = (LayerItemImageView) mRenderContainer.findViewWithTag(key);

        // If the view is missing, setupUserPhotoViews adds a new photo view and border, and the
        // lookup is repeated.
        if (userImage == null) {
            setupUserPhotoViews(layerItem);
            userImage = (LayerItemImageView) mRenderContainer.findViewWithTag(key);
        }

        return userImage;
    }

    /**
     * Created lazily on first use. Calling setDesignDataManager before rendering substitutes
     * another instance.
     */
    public DesignDataManager getDesignDataManager() {
        if(mDesignDataManager == null) {
            mDesignDataManager = new DesignDataManager(getContext());
        }
        return mDesignDataManager;
    }

    public CommerceOption getFoilCommerceOption() {
        return mFoilCommerceOption;
    }

    protected int getLayerXPos(LayerItem layerItem) {
        // The float position is truncated before scaling. For example, x 10.7 becomes 10 and is
        // then multiplied by the scale factor.
        return (int) layerItem.getContainer().getX();
    }

    protected int getLayerYPos(LayerItem layerItem) {
        return (int) layerItem.getContainer().getY();
    }

    public double getMainScaleFactor() {
        return mScaleFactorMain;
    }

    @NonNull
    protected ProgressBar getProgressBar(LayerItem layerItem) {
        // The search starts from the root view and compares tags by equality with the layer item,
        // which matches the spinner tagged in loadAndRenderUserImage. When none is found, a hidden
        // spinner centered over the layer is created and added.
        ProgressBar progressSpinner = (ProgressBar) getRootView().findViewWithTag(layerItem);
        if (progressSpinner == null) {
            progressSpinner = new ProgressBar(getContext(), null, android.R.attr.progressBarStyleSmall);
            setLayoutParamsForProgressBar(progressSpinner, layerItem);
            mRenderContainer.addView(progressSpinner);
            progressSpinner.setVisibility(GONE);
        }
        return progressSpinner;
    }

    public Surface getSurface() {
        return mSurface;
    }

    protected void handleRotation(View view, LayerItem layerItem) {
        // text views rotate around their top-left corner
        if (view instanceof TextView && layerItem instanceof TextLayerItem) {
            view.setPivotX(0);
            view.setPivotY(0);
            view.setRotation(layerItem.getContainer().getRotation());
        } else {
            view.setRotation(layerItem.getContainer().getRotation());
        }
    }



    /**
     * Places a spinner, the photo view and any border for the layer, then either renders at once
     * or first fetches the photo asset.
     */
    protected void loadAndRenderUserImage(final PhotoLayerItem layerItem) {
        IBuilderPhoto builderPhoto = BuilderUtils.getPhotoFromLayer(layerItem);
        // The spinner starts hidden and is shown only while an asset download runs.
        ProgressBar progressSpinner = new ProgressBar(getContext(), null, android.R.attr.progressBarStyleSmall);
        // tag the spinner with the layer item so getProgressBar can find it later
        setLayoutParamsForProgressBar(progressSpinner, layerItem);
        progressSpinner.setTag(layerItem);
        mRenderContainer.addView(progressSpinner);
        progressSpinner.setVisibility(GONE);

        // The photo view and border are created before any download, so they sit at this layer's
        // place in the stacking order even when the image arrives later.
        setupUserPhotoViews(layerItem);

        String assetRef = BuilderUtils.findAssetId(builderPhoto, layerItem);
        // A null reference means the photo data is already present, so no download is needed.
        if (assetRef == null) {
            // no need to download photo
            renderUserImage(layerItem);
        } else {
            // show progress spinner.
            progressSpinner.setVisibility(VISIBLE);

            // This subscription goes straight into mDisposables rather than the download list, so
            // the completion reported by loadData does not wait for photos.
            mDisposables.add(AssetManager.Companion.getAsset(builderPhoto, getContext(), assetRef)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .doOnDispose(() -> {
                        // the download was disposed, so hide the loading indicator.
                        Logger.d("loadAndRenderUserImage disposed assetRef=" + assetRef);
                        progressSpinner.setVisibility(GONE);
                    })
                    .subscribeWith(new DisposableMaybeObserver<IBuilderPhoto>() {

                        @Override
                        public void onSuccess(IBuilderPhoto iBuilderPhoto) {
                            Logger.d("loadAndRenderUserImage onSuccess assetRef=" + assetRef);
                            // The spinner stays visible here; renderUserImage finds it by tag
                            // through getProgressBar and hides it when the image load finishes or
                            // fails.
                            ProjectUtil.addImageToLayerItem(layerItem, iBuilderPhoto);
                            renderUserImage(layerItem);
                        }

                        @Override
                        public void onComplete() {
                            Logger.d("loadAndRenderUserImage onComplete assetRef=" + assetRef);
                            // An empty Maybe means no new photo, so the layer is still rendered
                            // from its existing data. renderUserImage returns early if that data
                            // is incomplete.
                            progressSpinner.setVisibility(GONE);

                            renderUserImage(layerItem);
                        }

                        @Override
                        public void onError(Throwable throwable) {
                            Logger.d("loadAndRenderUserImage onError assetRef=" + assetRef);
                            // On failure the existing photo data is still tried, so a cached or
                            // local image can still appear.
                            progressSpinner.setVisibility(GONE);
                            renderUserImage(layerItem);
                        }
                    }));
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Only logs. Downloads continue until the host disposes mDisposables.
        super.onDetachedFromWindow();
        Logger.d("onDetachedFromWindow in SurfaceViewer: " + mSurface);
    }

    protected void renderEmbellishment(final LayerItem layerItem) {
        // The view gets the scale factor and host disposables, so its own image loading is
        // disposed with the rest of the render.
        final LayerItemImageView imageView = new LayerItemImageView(getContext(), layerItem, mScaleFactorMain, new ImageUtils(new BitmapWrapper()), mDisposables);
        setLayoutParams(imageView, layerItem);

        String assetId = layerItem.getContent().getUserData().getAssetId();

        // Deferred: the asset lookup and image load start only when loadData subscribes the merged
        // list.
        mDataDownloadObservables.add(getDesignDataManager().getDesignAssetObservable(assetId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnError(e -> {
                    // This handler catches failures of the asset lookup itself, removing the
                    // placeholder view and reporting with finishActivity true.
                    mRenderContainer.removeView(imageView);
                    reportError("Error downloading embellishment asset " + assetId, getContext().getString(R.string.sfb_error_dialog_generic_msg), e, true);
                })
                .flatMapCompletable(embellishmentAsset -> {
                    String embellishmentPreviewRef = embellishmentAsset.getPreview();
                    if (embellishmentAsset.isSVG()) {
                        // SVG assets load from the print-resolution file location. If that load
                        // fails, the raster preview is used instead.
                        return imageView.loadSVG(embellishmentAsset.getFiles().getPRINTRES().getLocation())
                                // q0 = exceptionReturn
                                .onErrorResumeNext(e -> imageView.lazyLoadImage(embellishmentPreviewRef));
                    } else {
                        return imageView.lazyLoadImage(embellishmentPreviewRef);
                    }
                })
                .doOnError(e -> {
                    // This second handler runs for any error that reaches the end of the chain,
                    // including image or SVG load failures.
                    mRenderContainer.removeView(imageView);
                    reportError("Error downloading embellishment image or svg", getContext().getString(R.string.sfb_error_dialog_generic_msg), e, true);
                }));

        imageView.setLayerType(LAYER_TYPE_SOFTWARE, null);
        // The view is added now, before its download starts, so it keeps its place in the layer
        // order.
        mRenderContainer.addView(imageView);
    }


    /**
     * Handles both overlay and design background layers with one asset lookup and image load,
     * deferred until loadData.
     */
    protected void renderImageBackground(final LayerItem layerItem) {
        final LayerItemImageView imageView =
                new LayerItemImageView(getContext(), layerItem, mScaleFactorMain, new ImageUtils(new BitmapWrapper()), mDisposables);
        setLayoutParams(imageView, layerItem);
        // Both markers are stripped from the stored id before the lookup. For example,
        // "overlay_abc_undefined" becomes "abc".
        String backOverlayAssetId =
                layerItem
                        .getContent()
                        .getUserData()
                        .getAssetId()
                        .replace("_undefined", "")
                        .replace("overlay_", "");

        // A one-element array lets the lambdas below share the preview reference, since captured
        // locals must be effectively final.
        String[] backGroundOverlayPreviewRef = new String [1];

        mDataDownloadObservables.add(getDesignDataManager().getDesignAssetObservable(backOverlayAssetId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnError(e -> {
                    mRenderContainer.removeView(imageView);
                    reportError("Error downloading designId", getContext().getString(R.string.sfb_error_dialog_generic_msg), e, true);
                })
                .flatMapCompletable(backgroundAsset -> {
                    backGroundOverlayPreviewRef[0] = backgroundAsset.getPreview();

                    if (backgroundAsset.isSVG()) {
                        // Unlike embellishments, the SVG here is loaded from the preview
                        // reference, and the same reference is used for the raster fallback.
                        return imageView.loadSVG(backGroundOverlayPreviewRef[0])
                                // q0 = exceptionReturn
                                .onErrorResumeNext(e -> imageView.lazyLoadImage(backGroundOverlayPreviewRef[0]));
                    } else {
                        return imageView.lazyLoadImage(backGroundOverlayPreviewRef[0]);
                    }
                })
                .doOnError(e -> {
                    mRenderContainer.removeView(imageView);
                    // Passing the preview reference as details skips detail derivation in
                    // reportError, so a network failure here does not switch the user message to
                    // the network one.
                    reportError("Error downloading background or overlay image", getContext().getString(R.string.sfb_error_dialog_generic_msg), backGroundOverlayPreviewRef[0], e, true);
                }));

        mRenderContainer.addView(imageView);
    }

    // Downloads the logo for the given design.
    protected void renderLogoImage(final LayerItem layerItem) {
        // Unlike the other asset layers, the logo download is subscribed immediately and is not
        // part of the completion reported by loadData.
        final ImageView logoImageview = new ImageView(getContext());

        setLayoutParams(logoImageview, layerItem);
        String designId =
                layerItem
                        .getContent()
                        .getUserData()
                        .getAssetId();

        mDisposables.add(getDesignDataManager().getDesignAssetObservable(designId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableSingleObserver<DesignAsset>() {
                    @Override
                    public void onError(@io.reactivex.annotations.NonNull Throwable e) {
                        mRenderContainer.removeView(logoImageview);
                        reportError("Error downloading logo page", getContext().getString(R.string.sfb_error_dialog_generic_msg), e, true);
                    }

                    @Override
                    public void onSuccess(@io.reactivex.annotations.NonNull DesignAsset logoAsset) {
                        // A missing asset or preview removes the view and reports fixed details
                        // instead of an exception.
                        if(logoAsset != null && logoAsset.getPreview() != null) {
                            String logoPreview = logoAsset.getPreview();
                            // With fit and centerCrop, Picasso waits for the view's measured size,
                            // scales the image to fill it and crops the overflow.
                            PicassoWrapper.getInstance(getContext())
                                    .load(logoPreview)
                                    .fit()
                                    .centerCrop()
                                    .into(logoImageview);
                        } else {
                            mRenderContainer.removeView(logoImageview);
                            reportError("Error downloading design group data for logo", getContext().getString(R.string.sfb_error_dialog_generic_msg), "designGroupPart data is missing", true);
                        }
                    }
                }));

        // Added before the lookup returns, so a failure later removes a view that is already in
        // place.
        mRenderContainer.addView(logoImageview);
    }

    protected void renderMask(LayerItem layerItem) {
        // todo error handling here and abstracting for consolidation with similar render methods.
        final CommerceOption foilCommerceOption = getFoilCommerceOption();

        // Masks need a foil option set through setFoilCommerceOption before rendering. Without
        // one, the error is reported with finishActivity true and no view is added.
        if (foilCommerceOption == null) {
            reportError("Have no foil commerce option id to use in mask.", getContext().getString(R.string.sfb_error_dialog_generic_msg), "", true);
            return;
        }

        final LayerItemImageView imageView = new LayerItemImageView(getContext(), layerItem, mScaleFactorMain, new ImageUtils(new BitmapWrapper()), mDisposables);
        setLayoutParams(imageView, layerItem);
        String assetId = layerItem.getContent().getUserData().getAssetId();

        mDataDownloadObservables.add(getDesignDataManager().getDesignAssetObservable(assetId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnError(e -> {
                    mRenderContainer.removeView(imageView);
                    reportError("Error downloading mask", getContext().getString(R.string.sfb_error_dialog_generic_msg), e, true);
                })
                .flatMapCompletable(maskAsset -> {
                    // The preview URL is parsed, the foil option id is appended by FoilUtil, and
                    // the result is loaded as a raster image.
                    Uri maskUri = Uri.parse(maskAsset.getPreview());
                    maskUri = FoilUtil.appendOptionData(getContext(), maskUri, getFoilCommerceOption().get_id());
                    return imageView.lazyLoadImage(maskUri.toString());
                })
                .doOnError(e -> {
                    mRenderContainer.removeView(imageView);
                    reportError("Error downloading mask image", getContext().getString(R.string.sfb_error_dialog_generic_msg), e, true);
                }));

        mRenderContainer.addView(imageView);
    }

    protected void renderSolidColorBackground(LayerItem layerItem) {
        View solidAssetImageView = new View(getContext());

        // Color.parseColor accepts forms such as "#RRGGBB", "#AARRGGBB" or a color name; for
        // example "#80FF0000" is half-transparent red. It throws IllegalArgumentException for
        // anything else, and that exception is not caught here.
        solidAssetImageView.setBackgroundColor(Color.parseColor(layerItem.getContent().getUserData().getFill()));

        setLayoutParams(solidAssetImageView, layerItem);

        mRenderContainer.addView(solidAssetImageView);
    }

    /**
     * @param surface the surface
     * @param sku the sku corresponding to the surface
     * @param disposables observable disposed by the host.
     * @param surfaceViewerEventsHandler the events callback for the host
     */
    public void renderSurfaceViewerExperimental(
            @NonNull Surface surface,
            @NonNull SKUInfo sku,
            CompositeDisposable disposables,
            SurfaceViewerEventsHandler surfaceViewerEventsHandler) {
        // Unlike renderSurfaceViewer, the size always comes from the laid-out width and height
        // once polling sees them non-zero, replacing any earlier size.
        mSurface = surface;
        mSku = sku;
        mSurfaceViewerEventsHandler = surfaceViewerEventsHandler;
        mDisposables = disposables;
        mDataDownloadObservables = new ArrayList<>();

        // All rendering waits for waitForSize, then runs on the main thread in the same order as
        // renderSurfaceViewer. If the host disposes first, nothing is rendered.
        mDisposables.add(
                waitForSize()
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribeWith(
                                new DisposableCompletableObserver() {
                                    @Override
                                    public void onComplete() {
                                        mWidth = getWidth();
                                        mHeight = getHeight();
                                        calculateMainScaleFactor();
                                        renderLayers();
                                        applyBleedAreaCrop();
                                        cropSurfaceView();
                                        loadData();
                                    }

                                    @Override
                                    public void onError(Throwable e) {
                                        // A polling failure is reported with finishActivity true,
                                        // and no layers are rendered.
                                        reportError("Issue waiting for size for surface viewer", getContext().getString(R.string.sfb_error_dialog_generic_msg), "", true);
                                    }
                                }));
    }

    /**
     * Loads the layer's preview URL into its photo view and handles failure, including a Google
     * Photos URL refresh that re-enters this method.
     */
    protected void renderUserImage(final PhotoLayerItem layerItem) {
        IBuilderPhoto image = BuilderUtils.getPhotoFromLayer(layerItem);
        // Returns silently, with no callback and the spinner untouched, when the photo, its URI or
        // the user-data size is missing.
        if (image == null || image.getUri() == null || layerItem.getContent() == null ||
                layerItem.getContent().getUserData() == null  || layerItem.getContent().getUserData().getWidth() == null ||
                layerItem.getContent().getUserData().getHeight() == null) {
            return;
        }

        final String previewUrl = layerItem.getPreviewUrl();
        // Reuses the view by tag and creates it if missing, which is what lets the Google refresh
        // path below call this method again.
        final LayerItemImageView finalUserImageView = findUserImageByTag(layerItem);

        // The size is scaled from the user data's image size, not the container. For example,
        // width 1200 at scale 0.25 gives 300 px.
        int imageViewWidth =
                Math.round((float) (layerItem.getContent().getUserData().getWidth() * mScaleFactorMain));
        int imageViewHeight =
                Math.round((float) (layerItem.getContent().getUserData().getHeight() * mScaleFactorMain));

        // Rounding can produce zero. For example, width 1 at scale 0.4 rounds to 0. With a handler
        // present, the host is told, the missing-photo drawable is shown, and loading stops.
        if (imageViewWidth == 0 || imageViewHeight == 0) {
            if (mSurfaceViewerEventsHandler != null) {
                mSurfaceViewerEventsHandler.imageLoadError("image has width or height of 0", image);
                finalUserImageView.showErrorImage(
                        ContextCompat.getDrawable(getContext(), R.drawable.missingphoto_printsbuilder));
                return;
            }
        }

        // Runs before loading so the unsupported-format overlay matches this image.
        verifyImage(image, layerItem);

        // make a reference to the spinner
        final ProgressBar imgLoadProgressSpinner = getProgressBar(layerItem);
        // The spinner is shown for every load, including after a successful asset download in
        // loadAndRenderUserImage.
        imgLoadProgressSpinner.setVisibility(VISIBLE);

        finalUserImageView.loadImage(previewUrl, new LayerItemImageView.LoadImageCompletionHandler() {

            @Override
            public void loadImageFinished(@Nullable Bitmap loadedBitmap) {

                Logger.d("renderUserImage finished layerItem = " + layerItem + ", progressSpinner = " + imgLoadProgressSpinner);

                // The white background is set only after a successful load.
                finalUserImageView.setBackgroundColor(Color.WHITE);

                imgLoadProgressSpinner.setVisibility(GONE);
            }

            @Override
            public void loadImageFailed(Throwable error) {

                Logger.d("renderUserImage onError layerItem = " + layerItem + ", progressSpinner = " + imgLoadProgressSpinner);

                // Failures follow one of three paths: Google photo with no refresh token, a Google
                // photo the utility says to reload, or any other failure.
                if (GooglePhotosUtil.isGooglePhoto(image.getSourceTypeTag()) &&
                    GooglePhotosUtil.getRefreshToken() == null) {
                     // case that either the user was not logged in when loading the project or when
                     // accessing this view.
                    imgLoadProgressSpinner.setVisibility(GONE);
                    Drawable photoNotLoadedDrawable =
                            ContextCompat.getDrawable(getContext(), R.drawable.missingphoto_printsbuilder);
                    finalUserImageView.showErrorImage(photoNotLoadedDrawable);
                    if (mSurfaceViewerEventsHandler != null) {
                        // The source type is sent as the tag's string form, together with the
                        // fixed Google error code.
                        mSurfaceViewerEventsHandler.remoteImageLoadError(GOOGLE_NOT_LOGGED_IN_ERROR, image.getSourceTypeTag().toString(), "google account not attached", image);
                    }
                } else if (GooglePhotosUtil.reloadGooglePhoto(image, error, GooglePhotosUtil.getRefreshToken())) {
                    // the photo might have expired
                    GoogleAssetManager.Companion.getMediaItemById(getContext(), this, image.getMediaId(), response -> {
                        // update the url and then try loading the image again.
                        GooglePhotosUtil.updateUrlOnLayerItem(layerItem, response);
                        // After the URL on the layer is updated, the whole render runs again and
                        // finds the same view by tag. Whether a further failure retries again
                        // depends on reloadGooglePhoto.
                        renderUserImage(layerItem);
                    }, e -> {
                        // If the refetch fails, the result matches the generic failure path: the
                        // spinner is hidden, the missing-photo drawable is shown and
                        // imageLoadError is sent.
                        Logger.e(e);
                        imgLoadProgressSpinner.setVisibility(GONE);
                        finalUserImageView.showErrorImage(ContextCompat.getDrawable(getContext(), R.drawable.missingphoto_printsbuilder));
                        if (mSurfaceViewerEventsHandler != null) {
                            mSurfaceViewerEventsHandler.imageLoadError("image load failed", image);
                        }
                    });
                } else {
                    imgLoadProgressSpinner.setVisibility(GONE);
                    Drawable missingPhotoDrawable =
                            ContextCompat.getDrawable(getContext(), R.drawable.missingphoto_printsbuilder);
                    finalUserImageView.showErrorImage(missingPhotoDrawable);
                    if (mSurfaceViewerEventsHandler != null) {
                        mSurfaceViewerEventsHandler.imageLoadError("image load failed", image);
                    }
                }
            }
        });
    }


    /**
     * Draws a solid border view around a photo layer, sized and placed so the stroke straddles the
     * layer's edge.
     */
    protected void renderUserImageBorder(LayerItem layerItem) {
        Long pixelWidth;
        Float containerWidth;
        Float containerHeight;

        if (layerItem == null || layerItem.getBorder() == null || layerItem.getBorder().getContentType() == null) {
            return;
        }

        // Checks the layer's own type rather than its content type, so only layers typed "photo"
        // with a border type equal to "SolidColorBorder", ignoring case, get a border.
        String contentType = layerItem.getType();

        if (!contentType.equals("photo")
                || !layerItem.getBorder().getContentType().equalsIgnoreCase("SolidColorBorder")) {
            return;
        }

        // Example: a 200 x 100 container with a 10 unit border at scale 0.5 gives a 105 x 55 view
        // at ((x - 5) x 0.5, (y - 5) x 0.5) with a 5 px stroke, so half of the border lies on each
        // side of the photo edge.
        pixelWidth = layerItem.getBorder().getUserData().getBorderWidthPixels();
        containerWidth = (float) ((layerItem.getContainer().getWidth() + pixelWidth) * mScaleFactorMain);
        containerHeight = (float) ((layerItem.getContainer().getHeight() + pixelWidth) * mScaleFactorMain);

        BorderView image = new BorderView(getContext());
        image.setContainerHeight(containerHeight.intValue());
        image.setContainerWidth(containerWidth.intValue());
        image.setBorderColor(
                layerItem.getBorder().getUserData().getBorderColor());
        image.setBorderWidthPixels(
                Math.round(
                        (float)
                                ((pixelWidth
                                        * mScaleFactorMain))));

        image.setLayerType(LAYER_TYPE_SOFTWARE, null);
        // Uses the default center pivot, matching how handleRotation rotates the non-text photo
        // view beneath it.
        image.setRotation(layerItem.getContainer().getRotation());

        int width = Math.round(containerWidth);
        int height = Math.round(containerHeight);

        // getContainer().getX() indicates x position from the left edge of the surface viewer to the left edge of the item.
        int xPos =
                Math.round(
                        (float)
                                ((getLayerXPos(layerItem) - (pixelWidth * .5)) * mScaleFactorMain));
        // getContainer().getY() indicates y position from the top edge of the surface viewer to the top edge of the item.
        int yPos =
                Math.round(
                        (float)
                                ((getLayerYPos(layerItem) - (pixelWidth * .5)) * mScaleFactorMain));

        // Placed with margins, whereas setLayoutParams positions layer views with setX/setY.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(width, height);

        params.leftMargin = xPos;
        params.topMargin = yPos;

        image.setLayoutParams(params);

        // setupUserPhotoViews calls this right after adding the photo view, so the border draws
        // above that photo.
        mRenderContainer.addView(image);
    }

    protected void renderUserText(final TextLayerItem layerItem) {
        // The texture icon is passed only when a foil option is set; otherwise it is null.
        final String textureIcon = getFoilCommerceOption() == null ? null :
                getFoilCommerceOption().getAttributes().getTextureIcon();
        final UserTextView tv = UserTextView.createInstance(textureIcon, FontUtils.getPrintResolutionFromSku(mSku), mScaleFactorMain, getContext());
        // Added without a font. Font loading and the text options are applied later through the
        // deferred download.
        tv.setVisibility(INVISIBLE);

        setLayoutParams(tv, layerItem);

        mRenderContainer.addView(tv);

        // The font download starts only when loadData subscribes the merged list.
        mDataDownloadObservables.add(downloadAndApplyTextFont(tv, layerItem));
    }

    /**
     * Passes null details, so the next overload derives details from the throwable and may swap in
     * the network error message.
     */
    protected void reportError(String message, String userFriendlyString, Throwable e, boolean finishActivity) {
        reportError(message, userFriendlyString, null, e, finishActivity);
    }

    @Override
    public void setClipChildren(boolean clipChildren) {
        // Also applied to the inner container, because all layer views live there and clipping
        // must reach them.
        super.setClipChildren(clipChildren);
        mRenderContainer.setClipChildren(clipChildren);
    }

    public void setDesignDataManager(DesignDataManager designDataManager) {
        mDesignDataManager = designDataManager;
    }

    /**
     * Must be set before rendering for masks to render and for user text to get a texture icon.
     */
    public void setFoilCommerceOption(CommerceOption foilCommerceOption) {
        mFoilCommerceOption = foilCommerceOption;
    }

    /**
     * Rotates the view, then sizes and places it at the layer's scaled container rectangle. For
     * example, x 300, y 120, 400 x 200 at scale 0.5 gives setX 150, setY 60 and a 200 x 100 view.
     */
    protected void setLayoutParams(View displayObjectImageView, LayerItem layerItem) {
        handleRotation(displayObjectImageView, layerItem);

        int width =
                Math.round((float) (layerItem.getContainer().getWidth() * mScaleFactorMain));
        int height =
                Math.round((float) (layerItem.getContainer().getHeight() * mScaleFactorMain));

        // getContainer().getX() indicates x position from the left edge of the surface viewer to the left edge of the item.
        int xPos =
                Math.round((float) (getLayerXPos(layerItem) * mScaleFactorMain));
        // getContainer().getY() indicates y position from the top edge of the surface viewer to the top edge of the item.
        int yPos =
                Math.round((float) (getLayerYPos(layerItem) * mScaleFactorMain));

        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(width, height);

        // Placed with setX/setY rather than margins. With no margins or rules, this puts the
        // view's top-left corner at the scaled position.
        displayObjectImageView.setX(xPos);
        displayObjectImageView.setY(yPos);

        displayObjectImageView.setLayoutParams(params);
    }

    /**
     * Centers a spinner a quarter of the layer's size over the layer. For example, a 400 x 200
     * layer gets a 100 x 50 spinner with leftMargin x + 150 and topMargin y + 75.
     */
    protected void setLayoutParamsForProgressBar(View progressBar, LayerItem layerItem) {
        int width =
                Math.round((float) (layerItem.getContainer().getWidth() * mScaleFactorMain));
        int height =
                Math.round((float) (layerItem.getContainer().getHeight() * mScaleFactorMain));
        int xPos =
                Math.round((float) (getLayerXPos(layerItem) * mScaleFactorMain));
        int yPos =
                Math.round((float) (getLayerYPos(layerItem) * mScaleFactorMain));

        float progressBarDim = 0.25f;
        float progressBarWidth = width * progressBarDim;
        float progressBarHeight = height * progressBarDim;
        RelativeLayout.LayoutParams progressBarParams =
                new RelativeLayout.LayoutParams((int) progressBarWidth, (int) progressBarHeight);
        progressBarParams.leftMargin = xPos + (int) ((width - progressBarWidth) / 2.0f);
        progressBarParams.topMargin = yPos + (int) ((height - progressBarHeight) / 2.0f);

        progressBar.setLayoutParams(progressBarParams);
    }

    /**
     * Only replaces the reference; views already rendered are left as they are until the next
     * render call.
     */
    public void setSurface(Surface surface) {
        mSurface = surface;
    }

    protected void setupUserPhotoViews(PhotoLayerItem layerItem) {
        final LayerItemImageView imageView =
                new LayerItemImageView(
                        getContext(),
                        layerItem,
                        mScaleFactorMain,
                        new ImageUtils(new BitmapWrapper()),
                        mDisposables);

        // This String tag is the key that findUserImageByTag rebuilds to find the view again.
        imageView.setTag(layerItem + "userImageView");
        setLayoutParams(imageView, layerItem);

        mRenderContainer.addView(imageView);

        // The border is added after the photo view so it draws above it.
        renderUserImageBorder(layerItem);
    }

    // Shows or hides the unsupported-format overlay for the layer's photo.
    protected void verifyImage(IBuilderPhoto image, LayerItem layerItem) {
        // Shows, creates or hides one unsupported-format overlay per layer, keyed by the layer's
        // toString plus a suffix. Returns at once when there is no image or URI.
        if (image == null || image.getUri() == null) {
            return;
        }

        try {
            View unsupportedText = mRenderContainer.findViewWithTag(layerItem + "not_supported_tag");

            if (!CImageUtils.checkLocalFormatSupported(getContext(), image)) {
                if (unsupportedText == null) {
                    unsupportedText = createUnsupportedImageText();
                    unsupportedText.setTag(layerItem + "not_supported_tag");
                    setLayoutParams(unsupportedText, layerItem);
                    mRenderContainer.addView(unsupportedText);
                } else {
                    // An existing overlay is re-laid-out before being shown, so it follows the
                    // layer's current container rectangle.
                    setLayoutParams(unsupportedText, layerItem);
                    unsupportedText.setVisibility(VISIBLE);
                }
            } else if (unsupportedText != null) {
                unsupportedText.setVisibility(GONE);
            }
        } catch (Exception ex) {
            Logger.e(ex);
        }
    }

    protected void reportError(String message, String userFriendlyString, String details, Throwable e, boolean finishActivity) {
        try {
            // Details are derived only when none were given and a throwable is present, so
            // explicit details also bypass the network-message swap below.
            if (details == null && e != null) {
                if (e.getCause() != null && e.getMessage() != null) {
                    // When there is a cause, the class name comes from the cause but the message
                    // from the outer exception. For example, a wrapper with message "timeout"
                    // around a SocketTimeoutException gives "SocketTimeoutException: timeout".
                    details = e.getCause().getClass().getSimpleName() + ": " + e.getMessage();
                } else if (e.getMessage() != null) {
                    details = e.getClass().getSimpleName() + ": " + e.getMessage();
                } else {
                    details = e.getClass().getSimpleName() + ": no message";
                }

                // For a network error classed as recoverable, the user-facing text is replaced
                // with the network-inaccessible string.
                if (CSFNetworkUtils.isRecoverableNetworkException(e)) {
                    userFriendlyString = getContext().getString(R.string.sf_error_network_inaccessible);
                }
            }
            // The call resolves to the overload with the boolean before the throwable. Any
            // exception in this method is swallowed so reporting cannot throw back into the
            // caller.
            reportError(message, userFriendlyString, details, finishActivity, e);
        } catch (Exception ex) {
            //if this method fails, don't want stack overflow exception.  Swallow error.
        }
    }

    /**
     * Sends the context and throwable to Splunk. The exception given to the host carries the
     * message, the user-facing text and the details.
     */
    protected void reportError(String message, String userFriendlyString, String details, boolean finishActivity, Throwable error) {
        Logger.e(message);

        String surfaceViewerErrorMessage = message;

        SplunkReporter.getInstance()
                .reportBuilderError(this.getContext(), TAG, surfaceViewerErrorMessage, details, error);

        if (mSurfaceViewerEventsHandler != null) {
            InvalidProjectDataException invalidProjectDataException =
                    new InvalidProjectDataException(
                            surfaceViewerErrorMessage, userFriendlyString, details);

            mSurfaceViewerEventsHandler.surfaceViewerError(invalidProjectDataException, finishActivity);
        }
    }

    /**
     * Used when no throwable exists, as in the calls passing an empty details string; Splunk gets
     * only the message and details.
     */
    protected void reportError(String message, String userFriendlyString, String details, boolean finishActivity) {
        Logger.e(message);

        String errorMessage = message;

        SplunkReporter.getInstance().reportBuilderError(TAG, errorMessage, details);

        if (mSurfaceViewerEventsHandler != null) {
            InvalidProjectDataException invalidProjectDataException =
                    new InvalidProjectDataException(userFriendlyString, errorMessage, details);

            mSurfaceViewerEventsHandler.surfaceViewerError(invalidProjectDataException, finishActivity);
        }
    }

    /**
     * Pixel floor for the shrink loop in adjustFontSizeIfTooBigForPlaceHolderText. It is protected
     * so a subclass can change it.
     */
    protected int getMinTextSize() {
        return 4;
    }

    /**
     * Host callbacks. Every call made from this class checks first that the handler is not null.
     */
    public interface SurfaceViewerEventsHandler {
        /**
         * Raised by the reportError overloads, with finish carrying their finishActivity flag.
         */
        void surfaceViewerError(InvalidProjectDataException e, boolean finish);

        /**
         * Sent once per loadData, either immediately when there are no queued downloads or when
         * the merged downloads settle, whether they succeed or fail.
         */
        void renderSurfaceViewerComplete();

        /**
         * Raised by renderUserImage for a zero-sized image or a failed load.
         */
        void imageLoadError(String errorDetails, IBuilderPhoto image);

        /**
         * Raised only for the Google Photos case with no refresh token, with
         * GOOGLE_NOT_LOGGED_IN_ERROR as the code.
         */
        void remoteImageLoadError(int code, String sourceType, String errorDetails, IBuilderPhoto image);
    }
}
