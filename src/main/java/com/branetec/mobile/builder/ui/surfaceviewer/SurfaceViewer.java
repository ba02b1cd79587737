/*
 * Renders a preview of one Surface page. It scales the page to fit this view and adds one child
 * view per active layer, in layer order, to a centered render container. It then overlays a bleed
 * crop view and shrinks the container to the scaled page size. Photo and logo loads are passed
 * straight to mDisposables, while embellishment, background, mask and font downloads are collected
 * in mDataDownloadObservables and started together by loadData, which reports completion to the
 * events handler. renderSurfaceViewer (or its Experimental variant) must run first, because it
 * sets the surface, SKU, disposables, download list and scale factor that every render helper
 * reads.
 */
package com.branetec.mobile.builder.ui.surfaceviewer;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.m;

import com.branetec.android.generated.v2.bean.CommerceOption;
import com.branetec.android.generated.v2.bean.SKUInfo;
import com.branetec.mobile.R;
import com.branetec.mobile.builder.common.IBuilderPhoto;
import com.branetec.mobile.builder.common.network.DesignDataManager;
import com.branetec.mobile.builder.ui.BleedAreaCropView;
import com.branetec.mobile.builder.ui.BorderView;
import com.branetec.mobile.builder.ui.LayerItemImageView;
import com.branetec.mobile.builder.ui.surfaceeditor.UserTextView;
import com.branetec.mobile.builder.util.BuilderUtils;
import com.branetec.mobile.builder.util.FoilUtil;
import com.branetec.mobile.builder.util.FontUtils;
import com.branetec.mobile.builder.util.ProjectUtil;
import com.branetec.mobile.checkout.datamodel.project.LayerItem;
import com.branetec.mobile.checkout.datamodel.project.PageDetails;
import com.branetec.mobile.checkout.datamodel.project.PhotoLayerItem;
import com.branetec.mobile.checkout.datamodel.project.Surface;
import com.branetec.mobile.checkout.datamodel.project.TextLayerItem;
import com.branetec.mobile.checkout.datamodel.search.DesignAsset;
import com.branetec.mobile.checkout.internal.biz.AssetManager;
import com.branetec.mobile.checkout.internal.net.CSFNetworkUtils;
import com.branetec.mobile.checkout.internal.reporting.Splunk.SplunkReporter;
import com.branetec.mobile.checkout.util.CLogger;
import com.branetec.mobile.commons.imaging.BitmapWrapper;
import com.branetec.mobile.commons.imaging.ImageUtils;
import com.branetec.mobile.commons.imaging.PicassoWrapper;
import com.branetec.mobile.component.apis.google.googlephotos.GoogleAssetManager;
import com.branetec.mobile.ui.myphotos.google.GooglePhotosUtil;

import f.a.b0;
import f.a.c_2;
import f.a.s0.d.a_2;
import f.a.u0.b_2;
import f.a.z0.d_2;
import f.a.z0.f_2;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * The view has exactly one direct child, mRenderContainer, which every constructor creates; all
 * layer, border, spinner and crop views go into that container, so clearing or resizing it resets
 * the whole preview.
 */
public class SurfaceViewer extends RelativeLayout implements m {
    /**
     * Error code passed to remoteImageLoadError when a Google photo fails to load and no refresh
     * token is available.
     */
    public static final int GOOGLE_NOT_LOGGED_IN_ERROR = 100;
    protected static final String TAG = SurfaceViewer.class.getName();
    protected static final CLogger sLogger = CLogger.getInstance(TAG);
    /**
     * Recreated on each render call; render helpers append downloads to it during renderLayers and
     * loadData starts them afterwards, so anything appended after loadData runs is not part of
     * that batch.
     */
    protected List<c_2> mDataDownloadObservables;
    /**
     * Created lazily by getDesignDataManager unless injected with setDesignDataManager, so code
     * should read it through the getter.
     */
    protected DesignDataManager mDesignDataManager;
    /**
     * Supplied by the caller of renderSurfaceViewer; every subscription started here is passed to
     * its b method, and the same object is handed to each LayerItemImageView.
     */
    protected b_2 mDisposables;
    /**
     * Needed by renderMask, which renders nothing and reports an error when this is null;
     * renderUserText passes its texture icon, or null when unset.
     */
    protected CommerceOption mFoilCommerceOption;
    /**
     * Available height in pixels; zero means the measured height is taken at render time.
     */
    protected int mHeight;
    protected boolean mProjectPreviewMode;
    /**
     * Source of the bleed sizes and print resolution for the crop view, the print resolution for
     * text, and the fallback font lookup.
     */
    protected SKUInfo mSku;
    /**
     * Available width in pixels; zero means the measured width is taken at render time.
     */
    protected int mWidth;
    public Surface mSurface;
    /**
     * Multiplier from page units to view pixels applied to every position and size; it stays 0
     * until calculateMainScaleFactor runs, so any layout done earlier gets zero sizes.
     */
    public double mScaleFactorMain = 0;
    public RelativeLayout mRenderContainer;
    public SurfaceViewerEventsHandler mSurfaceViewerEventsHandler;

    /**
     * Each constructor builds the render container right after super, so code run after
     * construction can use mRenderContainer.
     */
    public SurfaceViewer(final Context context) {
        super(context);
        mRenderContainer = createRenderContainer(context);
    }

    public SurfaceViewer(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        mRenderContainer = createRenderContainer(context);
    }

    public SurfaceViewer(final Context context, final AttributeSet attrs, final int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mRenderContainer = createRenderContainer(context);
    }

    /**
     * Starts the queued downloads collected by renderLayers. Because renderSurfaceViewerComplete
     * is called from both onComplete and onError, the caller is told rendering finished even when
     * a download fails; each download has already reported its own failure in its throwable
     * callback.
     */
    private void loadData() {
        // With nothing queued (for example a page holding only photos and solid colors),
        // completion is signalled at once and synchronously instead of through a subscription.
        if (mDataDownloadObservables.size() == 0) {
            if (mSurfaceViewerEventsHandler != null) {
                mSurfaceViewerEventsHandler.renderSurfaceViewerComplete();
            }
            return;
        }

        // The returned subscription goes to mDisposables, so the caller can cancel the whole
        // batch.
        mDisposables.b(c_2.i0(mDataDownloadObservables)
                .J0(f.a.d1.b_2.d())
                .n0(a_2.c())
                .K0(new f.a.z0.c_2() {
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
                }));
    }

    /**
     * Any exception while building or sending the message (such as a missing content or user data)
     * is printed and swallowed, so the font fallback still runs.
     */
    private void logFontDownloadError(LayerItem layerItem, Throwable e) {
        try {
            String msg = "Error getting font: " + layerItem.getContent().getUserData().getAssetId()
                    + " error: " + e.getMessage();
            sLogger.error(msg);
            SplunkReporter.getInstance().reportBuilderError(getContext(), TAG, "Error getting font, will try first available", msg);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Clears the container first so a repeat render does not stack duplicate views. Views are
     * added in list order, and later children draw on top, so the order of getLayeredItems is the
     * drawing order.
     */
    private void renderLayers() {
        mRenderContainer.removeAllViews();
        List<LayerItem> layers = mSurface.getSurfaceData().getLayeredItems();

        // Add views to this container for each layer item
        for (int i = 0; i < layers.size(); i++) {
            LayerItem layerItem = layers.get(i);
            final String type;
            // The content's type takes precedence; the layer's own type is used only when the
            // layer has no content.
            if (layerItem.getContent() != null) {
                type = layerItem.getContent().getContentType();
            } else {
                type = layerItem.getType();
            }
            // Only an explicit false hides a layer; a null active flag counts as active.
            if (layerItem.isActive() != null && !layerItem.isActive()) {
                continue;
            }
            // Types not listed here match no case and produce no view.
            switch (type) {
                case "photo":
                case "UserPhoto":
                case "RemotePhoto":
                case "ImagingPhoto":
                    // A class mismatch ends the loop with return, so later layers are not
                    // rendered, while renderSurfaceViewer still goes on to the crop, resize and
                    // loadData steps.
                    if (layerItem instanceof PhotoLayerItem) {
                        PhotoLayerItem photoLayerItem = (PhotoLayerItem) layerItem;
                        loadAndRenderUserImage(photoLayerItem);
                    } else {
                        reportError("Photo layer item was instantiated incorrectly", getContext().getString(R.string.sfb_error_dialog_generic_msg), "", true);
                        return;
                    }
                    break;

                case "PremiumUserText":
                case "UserText":
                    if (layerItem instanceof TextLayerItem) {
                        renderUserText((TextLayerItem) layerItem);
                    } else {
                        reportError("Text layer item was instantiated incorrectly", getContext().getString(R.string.sfb_error_dialog_generic_msg), "", true);
                        return;
                    }
                    break;

                case "Mask":
                    renderMask(layerItem);
                    break;

                case "Embellishment":
                    renderEmbellishment(layerItem);
                    break;

                case "SolidColor":
                    renderSolidColorBackground(layerItem);
                    break;

                case "Overlay":
                case "DesignBackground":
                    renderImageBackground(layerItem);
                    break;

                case "Logo":
                    renderLogoImage(layerItem);
                    break;
            }
        }
    }

    /**
     * Used by renderSurfaceViewerExperimental, whose onComplete reads the real size; the predicate
     * needs both getWidth and getHeight to be nonzero, so a view laid out with one zero dimension
     * never satisfies it.
     */
    private c_2 waitForSize() {
        return b0.c3(300l, 300l, TimeUnit.MILLISECONDS).l6(t -> getWidth() != 0 && getHeight() != 0).b3();
    }

    /**
     * Sizes the text view for its layer, then shrinks the font in 4 px steps until FontUtils says
     * the text fits or the floor from getMinTextSize is reached. Applying COMPLEX_UNIT_PX returns
     * the value unchanged, so floor and step are both 4 px. Example: 30 px text that never fits
     * goes 26, 22, 18, 14, 10, 6, then max(2, 4) = 4, and the loop stops because 4 is not above 4.
     */
    protected void adjustFontSizeIfTooBigForPlaceHolderText(LayerItem layerItem, TextView textView) {
        UserTextView.measureTextView(layerItem, textView, mScaleFactorMain);

        float originalSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_PX,
                getMinTextSize(), getResources().getDisplayMetrics());

        while (!FontUtils.willTextFit(textView.getText().toString(), textView.getTypeface(),
                textView.getTextSize(), 1, textView)
                && textView.getTextSize() > originalSize) {

            // Step by which the font size is decreased
            int difference = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_PX, 4, getResources().getDisplayMetrics());

            // Don't decrease the font size beyond the min
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, Math.max((int) textView.getTextSize() - difference, (int) originalSize));
        }
    }

    /**
     * Bleed in page units is the SKU bleed value times the print resolution, then scaled to
     * pixels: a bleed of 0.125 at resolution 300 is 37.5 units, or 18.75 px at scale 0.5. Called
     * after renderLayers, so the crop view draws on top of every layer.
     */
    protected void applyBleedAreaCrop() {
        final BleedAreaCropView cropView = new BleedAreaCropView(getContext());
        cropView.setHeight((float) (mSurface.getSurfaceData().getPageDetails().getHeight() * mScaleFactorMain));
        cropView.setWidth((float) (mSurface.getSurfaceData().getPageDetails().getWidth() * mScaleFactorMain));
        cropView.setBleedTop((float) ((mSku.getAttributes().getBleedTop().getValue() * mSku.getAttributes().getPrintResolution().intValue()) * mScaleFactorMain));
        cropView.setBleedLeft((float) ((mSku.getAttributes().getBleedLeft().getValue() * mSku.getAttributes().getPrintResolution().intValue()) * mScaleFactorMain));
        cropView.setBleedRight((float) ((mSku.getAttributes().getBleedRight().getValue() * mSku.getAttributes().getPrintResolution().intValue()) * mScaleFactorMain));
        cropView.setBleedBottom((float) ((mSku.getAttributes().getBleedBottom().getValue() * mSku.getAttributes().getPrintResolution().intValue()) * mScaleFactorMain));
        cropView.setDebug(false);

        // Same size as the scaled page at the container's origin, matching the container size set
        // later by cropSurfaceView.
        final LayoutParams cropViewParams = new LayoutParams(Math.round((float) (mSurface.getSurfaceData().getPageDetails().getWidth() * mScaleFactorMain)),
                Math.round((float) (mSurface.getSurfaceData().getPageDetails().getHeight() * mScaleFactorMain)));

        cropViewParams.leftMargin = 0;
        cropViewParams.topMargin = 0;
        cropView.setLayoutParams(cropViewParams);
        mRenderContainer.addView(cropView);
    }

    /**
     * Uses mWidth and mHeight, so those must be set first, and must run before renderLayers
     * because every helper multiplies by mScaleFactorMain.
     */
    protected void calculateMainScaleFactor() {
        final PageDetails pageDetails = mSurface.getSurfaceData().getPageDetails();
        float pageWidth = pageDetails.getWidth();
        float pageHeight = pageDetails.getHeight();
        float viewHeight = mHeight;

        mScaleFactorMain = BuilderUtils.calculateScaleFactor(pageWidth, pageHeight, mWidth, viewHeight);
    }

    /**
     * Returns the icon hidden; the caller decides when to show it. It sits at the layer's scaled
     * top-left plus the margin and is added now, so it draws above views already in the container.
     */
    protected ImageView createLowResImageViewWarning(LayerItem layerItem) {
        int margin = getResources().getDimensionPixelSize(R.dimen.builder_low_res_image_margin);
        final ImageView lowResImageView = new ImageView(getContext());
        lowResImageView.setVisibility(View.INVISIBLE);

        // Place the icon at the layer's position, offset by the margin
        final LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.leftMargin = Math.round((float) (getLayerXPos(layerItem) * mScaleFactorMain)) + margin;
        params.topMargin = Math.round((float) (getLayerYPos(layerItem) * mScaleFactorMain)) + margin;

        lowResImageView.setImageDrawable(getResources().getDrawable(R.drawable.builder_lowres_icon));
        lowResImageView.setLayoutParams(params);
        mRenderContainer.addView(lowResImageView);

        return lowResImageView;
    }

    /**
     * The container fills this view and is centered, so once cropSurfaceView shrinks it to the
     * page size the spare space splits evenly on each side.
     */
    protected RelativeLayout createRenderContainer(Context context) {
        final RelativeLayout renderContainer = new RelativeLayout(context);
        LayoutParams renderContainerParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        // Center the render container within this view
        renderContainerParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        renderContainer.setLayoutParams(renderContainerParams);
        addView(renderContainer);

        return renderContainer;
    }

    // Resize the render container to the scaled page size
    protected void cropSurfaceView() {
        // The params exist because createRenderContainer set them; only width and height change,
        // so the centering rule stays in force.
        final ViewGroup.LayoutParams lp = mRenderContainer.getLayoutParams();
        if (lp != null) {
            lp.height = Math.round((float) (mSurface.getSurfaceData().getPageDetails().getHeight() * mScaleFactorMain));
            lp.width = Math.round((float) (mSurface.getSurfaceData().getPageDetails().getWidth() * mScaleFactorMain));
            mRenderContainer.setLayoutParams(lp);
        }
    }

    /**
     * Returns the font download unsubscribed; renderUserText queues it for loadData. The lambda
     * given to I0 receives the font failure, logs it, and substitutes the first available font.
     * The font is then stored on the layer, the view is tagged with the layer, and the text
     * options are applied.
     */
    protected c_2 downloadAndApplyTextFont(final UserTextView userTextView, final TextLayerItem textLayerItem) {
        return getDesignDataManager().getFontAsset(textLayerItem.getContent().getUserData().getAssetId())
                .b1(f.a.d1.b_2.d())
                .I0(e -> {
                    logFontDownloadError(textLayerItem, e);
                    // The premium flag is true only for PremiumUserText content. The fallback
                    // font's id is written into the layer's user data, so the layer afterwards
                    // refers to the substitute font.
                    return getDesignDataManager().getFirstAvailableFont(mSku, textLayerItem.getContent().getContentType().equals("PremiumUserText"))
                            .U(fontDesignAsset -> textLayerItem.getContent().getUserData().setAssetId(fontDesignAsset.getId()))
                            .G0(a_2.c())
                            .R(e1 -> {
                                // When even the fallback fails, the user-facing error is raised
                                // with the dialog flag set.
                                reportError("Error getting default font", getContext().getString(R.string.sfb_error_dialog_generic_msg), e1.getMessage(), true);
                            });
                })
                .G0(a_2.c())
                .U(typeface -> {
                    // The font is stored on the layer before applyTextOptionsToTextView reads that
                    // layer.
                    textLayerItem.setFontAsset(typeface);
                    userTextView.setTag(textLayerItem);
                })
                .a0(typeface -> userTextView.applyTextOptionsToTextView(textLayerItem));
    }

    /**
     * Looks the view up by the same tag string that setupUserPhotoViews assigns (the layer's
     * string form plus "userImageView"). If it is absent, the views and border are created and the
     * lookup is repeated.
     */
    protected LayerItemImageView findUserImageByTag(PhotoLayerItem photoLayerItem) {
        LayerItemImageView userImageView = mRenderContainer.findViewWithTag(photoLayerItem + "userImageView");
        if (userImageView == null) {
            // If the user image view doesn't exist, set up placeholder views
            setupUserPhotoViews(photoLayerItem);
            userImageView = mRenderContainer.findViewWithTag(photoLayerItem + "userImageView");
        }
        return userImageView;
    }

    /**
     * Creates the manager on first use, bound to this view's context.
     */
    public DesignDataManager getDesignDataManager() {
        if (mDesignDataManager == null) {
            mDesignDataManager = new DesignDataManager(getContext());
        }
        return mDesignDataManager;
    }

    public CommerceOption getFoilCommerceOption() {
        return this.mFoilCommerceOption;
    }

    /**
     * Truncates the container x to an int before any scaling, so fractions of a page unit are
     * dropped: 12.9 becomes 12.
     */
    protected int getLayerXPos(LayerItem layerItem) {
        return (int) (layerItem.getContainer().getX());
    }

    /**
     * Truncates the container y the same way as getLayerXPos.
     */
    protected int getLayerYPos(LayerItem layerItem) {
        return (int) (layerItem.getContainer().getY());
    }

    /**
     * Floor for adjustFontSizeIfTooBigForPlaceHolderText, used as a pixel value; subclasses may
     * override it.
     */
    protected int getMinTextSize() {
        return 4;
    }

    /**
     * Searches the whole root view for a view tagged with the layer object itself, which is how
     * the spinner tagged in loadAndRenderUserImage is found again. Only when none exists is a new
     * hidden spinner created; a bar created here gets no tag.
     */
    @NonNull protected ProgressBar getProgressBar(LayerItem layerItem) {
        ProgressBar progressBar = getRootView().findViewWithTag(layerItem);
        if (progressBar == null) {
            progressBar = new ProgressBar(getContext(),
                    null,
                    android.R.attr.progressBarStyleSmall);
            setLayoutParamsForProgressBar(progressBar, layerItem);
            mRenderContainer.addView(progressBar);
            progressBar.setVisibility(View.GONE);
        }
        return progressBar;
    }

    public Surface getSurface() {
        return mSurface;
    }

    /**
     * Text views rotate about their top-left corner, the point the margins place at the
     * container's x and y; other views rotate about the default pivot. Rotation values are in
     * degrees.
     */
    protected void handleRotation(View view, LayerItem layerItem) {
        if (view instanceof TextView && layerItem instanceof TextLayerItem) {
            view.setPivotX(0);
            view.setPivotY(0);
            view.setRotation((float) layerItem.getContainer().getRotation());
        } else {
            view.setRotation((float) layerItem.getContainer().getRotation());
        }
    }

    /**
     * Adds a spinner tagged with the layer plus the image view and border, then resolves the
     * layer's asset reference. With a reference, the asset is fetched first and renderUserImage
     * runs on success, completion or error alike. Without one, the image is rendered straight from
     * the layer. setupUserPhotoViews is called here, so findUserImageByTag in renderUserImage
     * finds an existing view.
     */
    protected void loadAndRenderUserImage(final PhotoLayerItem photoLayerItem) {
        final IBuilderPhoto builderPhoto = BuilderUtils.getPhotoFromLayer(photoLayerItem);

        // Placeholder progress is added here as it is not added in setupUserPhotoViews()
        final ProgressBar imgLoadProgressSpinner = new ProgressBar(getContext(),
                null,
                android.R.attr.progressBarStyleSmall);
        setLayoutParamsForProgressBar(imgLoadProgressSpinner, photoLayerItem);
        imgLoadProgressSpinner.setTag(photoLayerItem);
        mRenderContainer.addView(imgLoadProgressSpinner);
        imgLoadProgressSpinner.setVisibility(View.GONE);

        setupUserPhotoViews(photoLayerItem);

        final String assetRef = BuilderUtils.findAssetId(builderPhoto, photoLayerItem);

        if (assetRef != null) {
            // Show progress spinner
            imgLoadProgressSpinner.setVisibility(View.VISIBLE);
            // The fetch is subscribed on f.a.d1.b_2.d() and observed on a_2.c(), matching the
            // other downloads in this file, and its subscription goes to mDisposables.
            mDisposables.b(AssetManager.Companion.getAsset(builderPhoto, getContext(), assetRef)
                    .subscribeOn(f.a.d1.b_2.d())
                    .observeOn(a_2.c())
                    .doOnDispose(() -> {
                        sLogger.debug("loadAndRenderUserImage disposed assetRef=" + assetRef );
                        imgLoadProgressSpinner.setVisibility(View.GONE);
                    })
                    .subscribeWith(new d_2<IBuilderPhoto>() {
                        @Override
                        public void onComplete() {
                            sLogger.debug("loadAndRenderUserImage onComplete assetRef=" + assetRef);
                            // Completion without a value still renders, using whatever photo the
                            // layer already holds.
                            imgLoadProgressSpinner.setVisibility(View.GONE);
                            renderUserImage(photoLayerItem);
                        }

                        @Override
                        public void onError(Throwable e) {
                            sLogger.debug("loadAndRenderUserImage onError assetRef=" + assetRef);
                            imgLoadProgressSpinner.setVisibility(View.GONE);
                            renderUserImage(photoLayerItem);
                        }

                        @Override
                        public void onSuccess(IBuilderPhoto iBuilderPhoto) {
                            sLogger.debug("loadAndRenderUserImage onSuccess assetRef=" + assetRef);
                            // The fetched photo is attached to the layer first, because
                            // renderUserImage reads the photo back from the layer.
                            ProjectUtil.addImageToLayerItem(photoLayerItem, iBuilderPhoto);
                            renderUserImage(photoLayerItem);
                        }
                    }));
        } else {
            renderUserImage(photoLayerItem);
        }
    }

    /**
     * Only logs; subscriptions are not cancelled here, since they belong to the caller's
     * mDisposables.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        sLogger.debug("onDetachedFromWindow in SurfaceViewer: " + mSurface);
    }

    /**
     * Adds the view at once, so its place in the drawing order matches the layer order even though
     * its content arrives later, and queues the download. An SVG asset loads its PRINTRES file
     * location, and the lambda given to q0 takes an SVG failure and loads the raster preview
     * instead. A failure at either stage removes the view and reports an error.
     */
    protected void renderEmbellishment(final LayerItem layerItem) {
        final LayerItemImageView imageView = new LayerItemImageView(getContext(),
                layerItem,
                mScaleFactorMain,
                new ImageUtils(new BitmapWrapper()),
                mDisposables);
        setLayoutParams(imageView, layerItem);

        final String designId = layerItem.getContent().getUserData().getAssetId();

        mDataDownloadObservables.add(getDesignDataManager().getDesignAssetObservable(designId)
                .b1(f.a.d1.b_2.d())
                .G0(a_2.c())
                .R(throwable -> {
                    mRenderContainer.removeView(imageView);
                    reportError("Error downloading embellishment asset " + designId, getContext().getString(R.string.sfb_error_dialog_generic_msg), throwable, true);
                })
                .a0(designAsset -> {
                    final String preview = designAsset.getPreview();
                    if (designAsset.isSVG()) {
                        final String previewURL = designAsset.getFiles().getPRINTRES().getLocation();
                        return imageView.loadSVG(previewURL).q0(throwable -> imageView.lazyLoadImage(preview));
                    } else {
                        return imageView.lazyLoadImage(preview);
                    }
                })
                .K(throwable -> {
                    mRenderContainer.removeView(imageView);
                    reportError("Error downloading embellishment image or svg", getContext().getString(R.string.sfb_error_dialog_generic_msg), throwable, true);
                }));


        // Draws this view with a software layer, turning off hardware acceleration for it alone.
        imageView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        mRenderContainer.addView(imageView);
    }

    /**
     * Same flow as renderEmbellishment, except the SVG path loads the preview URL itself. The
     * one-element array lets the lambdas share the preview URL, so the image-failure report can
     * include it.
     */
    protected void renderImageBackground(final LayerItem layerItem) {
        final String[] preview = new String[1];
        final LayerItemImageView imageView = new LayerItemImageView(getContext(),
                layerItem,
                mScaleFactorMain,
                new ImageUtils(new BitmapWrapper()),
                mDisposables);
        setLayoutParams(imageView, layerItem);

        final String assetId = layerItem.getContent().getUserData().getAssetId();
        // Removes every "_undefined" and "overlay_" from the asset id: "overlay_abc_undefined"
        // becomes "abc".
        final String designId = assetId.replace("_undefined", "").replace("overlay_", "");

        mDataDownloadObservables.add(getDesignDataManager().getDesignAssetObservable(designId).b1(f.a.d1.b_2.d()).G0(a_2.c()).
                R(throwable -> {
                    mRenderContainer.removeView(imageView);
                    reportError("Error downloading designId", getContext().getString(R.string.sfb_error_dialog_generic_msg), throwable, true);
                })
                .a0(designAsset -> {
                    preview[0] = designAsset.getPreview();
                    if (designAsset.isSVG()) {
                        return imageView.loadSVG(preview[0]).q0(throwable -> imageView.lazyLoadImage(preview[0]));
                    } else {
                        return imageView.lazyLoadImage(preview[0]);
                    }
                })
                .K(e -> {
                    mRenderContainer.removeView(imageView);
                    reportError("Error downloading background or overlay image", getContext().getString(R.string.sfb_error_dialog_generic_msg), preview[0], e, true);
                }));
        mRenderContainer.addView(imageView);
    }

    /**
     * Not queued in mDataDownloadObservables, so renderSurfaceViewerComplete can fire before the
     * logo appears. A null asset or a null preview is treated as an error: the view is removed and
     * reported.
     */
    protected void renderLogoImage(final LayerItem layerItem) {
        final ImageView logoImageview = new ImageView(getContext());
        setLayoutParams(logoImageview, layerItem);

        String assetId = layerItem.getContent().getUserData().getAssetId();
        mDisposables.b(getDesignDataManager().getDesignAssetObservable(assetId).b1(f.a.d1.b_2.d()).G0(a_2.c())
                .c1(new f_2<DesignAsset>() {
                    @Override
                    public void onError(@f.a.t0.f_2 Throwable e) {
                        mRenderContainer.removeView(logoImageview);
                        reportError("Error downloading logo page", getContext().getString(R.string.sfb_error_dialog_generic_msg), e, true);
                    }

                    @Override
                    public void onSuccess(@f.a.t0.f_2 DesignAsset designAsset) {
                        if (designAsset != null && designAsset.getPreview() != null) {
                            final String preview = designAsset.getPreview();
                            // The preview is loaded into the logo view through PicassoWrapper.
                            PicassoWrapper.getInstance(getContext()).load(preview).k().a().o(logoImageview);
                        } else {
                            mRenderContainer.removeView(logoImageview);
                            reportError("Error downloading design group data for logo", getContext().getString(R.string.sfb_error_dialog_generic_msg), "designGroupPart data is missing", true);
                        }
                    }
                }));
        mRenderContainer.addView(logoImageview);
    }

    /**
     * Without a foil option no view is created and an error is reported. Otherwise the mask
     * preview URL gets the foil option id appended by FoilUtil before it is loaded, and a failure
     * at either stage removes the view.
     */
    protected void renderMask(final LayerItem layerItem) {
        if (getFoilCommerceOption() == null) {
            reportError("Have no foil commerce option id to use in mask.", getContext().getString(R.string.sfb_error_dialog_generic_msg), "", true);
            return;
        }
        final LayerItemImageView imageView = new LayerItemImageView(getContext(),
                layerItem,
                mScaleFactorMain,
                new ImageUtils(new BitmapWrapper()),
                mDisposables);
        setLayoutParams(imageView, layerItem);

        final String designId = layerItem.getContent().getUserData().getAssetId();

        mDataDownloadObservables.add(getDesignDataManager().getDesignAssetObservable(designId)
                .b1(f.a.d1.b_2.d())
                .G0(a_2.c())
                .R(e -> {
                    mRenderContainer.removeView(imageView);
                    reportError("Error downloading mask", getContext().getString(R.string.sfb_error_dialog_generic_msg), e, true);
                })
                .a0(designAsset -> {
                    final String preview = designAsset.getPreview();
                    Uri url = Uri.parse(preview);

                    url = FoilUtil.appendOptionData(getContext(), url, getFoilCommerceOption().get_id());

                    return imageView.lazyLoadImage(url.toString());
                })
                .K(throwable -> {
                    mRenderContainer.removeView(imageView);
                    reportError("Error downloading mask image", getContext().getString(R.string.sfb_error_dialog_generic_msg), throwable, true);
                }));
        mRenderContainer.addView(imageView);
    }

    /**
     * Color.parseColor accepts forms such as "#FF0000" or "#80FF0000" and throws
     * IllegalArgumentException for anything it cannot parse. Nothing here catches that, so a bad
     * fill aborts renderLayers.
     */
    protected void renderSolidColorBackground(LayerItem layerItem) {
        final View solidColorBackgroundView = new View(getContext());
        solidColorBackgroundView.setBackgroundColor(Color.parseColor(layerItem.getContent().getUserData().getFill()));
        setLayoutParams(solidColorBackgroundView, layerItem);
        mRenderContainer.addView(solidColorBackgroundView);
    }

    /**
     * Stores the explicit size before delegating. The four-argument version replaces only zero
     * sizes, so these values win: a width of 1080 is kept, while 0 falls back to the measured
     * width.
     */
    public void renderSurfaceViewer(@NonNull Surface surface, @NonNull SKUInfo skuInfo, b_2 disposables, SurfaceViewerEventsHandler eventsHandler, int width, int height) {
        mWidth = width;
        mHeight = height;
        renderSurfaceViewer(surface, skuInfo, disposables, eventsHandler);
    }

    /**
     * The order matters. Scale first, then layers (which queue downloads), then the crop view on
     * top, then the container resize, and finally loadData to start the queued work. Sizes left
     * from an earlier call are reused, because only zero values are re-measured. Called before
     * this view is measured, both sizes stay zero; the Experimental variant waits for a laid-out
     * size instead.
     */
    public void renderSurfaceViewer(@NonNull Surface surface, @NonNull SKUInfo skuInfo, b_2 disposables, @Nullable SurfaceViewerEventsHandler surfaceViewerEventsHandler) {
        mSurface = surface;
        mSku = skuInfo;
        mSurfaceViewerEventsHandler = surfaceViewerEventsHandler;
        mDisposables = disposables;
        mDataDownloadObservables = new ArrayList<>();
        if (mWidth == 0) {
            mWidth = getMeasuredWidth();
        }
        if (mHeight == 0) {
            mHeight = getMeasuredHeight();
        }

        calculateMainScaleFactor();
        renderLayers();
        applyBleedAreaCrop();
        cropSurfaceView();
        loadData();
    }

    /**
     * Runs the same steps as renderSurfaceViewer, but only once the view has a nonzero laid-out
     * size, and it always replaces mWidth and mHeight with that size. If waiting fails, an error
     * is reported and renderSurfaceViewerComplete is not called.
     */
    public void renderSurfaceViewerExperimental(@NonNull Surface surface, @NonNull SKUInfo skuInfo, b_2 disposables, SurfaceViewerEventsHandler surfaceViewerEventsHandler) {
        mSurface = surface;
        mSku = skuInfo;
        mSurfaceViewerEventsHandler = surfaceViewerEventsHandler;
        mDisposables = disposables;
        mDataDownloadObservables = new ArrayList<>();

        mDisposables.b(waitForSize().J0(f.a.d1.b_2.d())
                .n0(a_2.c())
                .K0(new f.a.z0.c_2() {
                    @Override
                    public void onComplete() {
                        mWidth = SurfaceViewer.this.getWidth();
                        mHeight = SurfaceViewer.this.getHeight();
                        calculateMainScaleFactor();
                        renderLayers();
                        applyBleedAreaCrop();
                        cropSurfaceView();
                        loadData();
                    }

                    @Override
                    public void onError(Throwable e) {
                        reportError("Issue waiting for size for surface viewer", getContext().getString(R.string.sfb_error_dialog_generic_msg), "", true);
                    }
                }));
    }

    /**
     * Returns quietly when there is no photo, URI, content or user data. The size comes from the
     * photo's user data, not the container, and a size that rounds to zero skips the load: width 1
     * at scale 0.4 rounds to 0. Otherwise the spinner is shown and the thumbnail is loaded into
     * the tagged view.
     */
    protected void renderUserImage(final PhotoLayerItem photoLayerItem) {
        final IBuilderPhoto builderPhoto = BuilderUtils.getPhotoFromLayer(photoLayerItem);

        if (builderPhoto == null || builderPhoto.getUri() == null
                || photoLayerItem.getContent() == null || photoLayerItem.getContent().getUserData() == null) { // No image to render
            return;
        }

        final String thumbnailPath = photoLayerItem.getPreviewUrl();
        final LayerItemImageView finalUserImageView = findUserImageByTag(photoLayerItem);

        int width = Math.round((float) (photoLayerItem.getContent().getUserData().getWidth() * mScaleFactorMain));
        int height = Math.round((float) (photoLayerItem.getContent().getUserData().getHeight() * mScaleFactorMain));

        if (width == 0 || height == 0) {
            return;
        }

        final ProgressBar imgLoadProgressSpinner = getProgressBar(photoLayerItem);
        imgLoadProgressSpinner.setVisibility(View.VISIBLE);

        finalUserImageView.loadImage(thumbnailPath, new LayerItemImageView.LoadImageCompletionHandler() {
            @Override
            public void loadImageFinished(@Nullable Bitmap transformedBitmap) {
                sLogger.debug("renderUserImage finished layerItem = " + photoLayerItem + ", progressSpinner = " + imgLoadProgressSpinner);
                // A white background is set only after a successful load.
                finalUserImageView.setBackgroundColor(Color.WHITE);
                imgLoadProgressSpinner.setVisibility(View.GONE);
            }

            @Override
            public void loadImageFailed(Throwable e) {
                sLogger.debug("renderUserImage onError layerItem = " + photoLayerItem + ", progressSpinner = " + imgLoadProgressSpinner);
                // A Google photo with no refresh token cannot be reloaded; it shows the
                // missing-photo image and reports GOOGLE_NOT_LOGGED_IN_ERROR through
                // remoteImageLoadError.
                if (GooglePhotosUtil.isGooglePhoto(builderPhoto.getSourceTypeTag()) && GooglePhotosUtil.getRefreshToken() == null) {
                    // handle if this is a Google photo, but no longer attached to account
                    imgLoadProgressSpinner.setVisibility(View.GONE);
                    final Drawable errorDrawable = ContextCompat.getDrawable(getContext(), R.drawable.missingphoto_printsbuilder);
                    finalUserImageView.showErrorImage(errorDrawable);
                    if (mSurfaceViewerEventsHandler != null) {
                        mSurfaceViewerEventsHandler.remoteImageLoadError(GOOGLE_NOT_LOGGED_IN_ERROR, builderPhoto.getSourceTypeTag().toString(), "google account not attached", builderPhoto);
                    }
                } else if (GooglePhotosUtil.reloadGooglePhoto(builderPhoto, e, GooglePhotosUtil.getRefreshToken())) {
                    GoogleAssetManager.Companion.getMediaItemById(getContext(), this, builderPhoto.getMediaId(), googleMediaItem -> {
                        GooglePhotosUtil.updateUrlOnLayerItem(photoLayerItem, googleMediaItem);
                        renderUserImage(photoLayerItem);
                    }, throwable -> {
                        throwable.printStackTrace();
                        imgLoadProgressSpinner.setVisibility(View.GONE);
                        final Drawable errorDrawable = ContextCompat.getDrawable(getContext(), R.drawable.missingphoto_printsbuilder);
                        finalUserImageView.showErrorImage(errorDrawable);
                        if (mSurfaceViewerEventsHandler != null) {
                            mSurfaceViewerEventsHandler.imageLoadError("image load failed", builderPhoto);
                        }
                    });
                } else {
                    // Any other failure shows the missing-photo image and reports through
                    // imageLoadError.
                    imgLoadProgressSpinner.setVisibility(View.GONE);
                    final Drawable errorDrawable = ContextCompat.getDrawable(getContext(), R.drawable.missingphoto_printsbuilder);
                    finalUserImageView.showErrorImage(errorDrawable);
                    if (mSurfaceViewerEventsHandler != null) {
                        mSurfaceViewerEventsHandler.imageLoadError("image load failed", builderPhoto);
                    }
                }
            }
        });
    }

    /**
     * Draws a border only for layers whose own type is exactly "photo" and whose border content
     * type is "SolidColorBorder", ignoring case. borderWidthPixels is in page units and is scaled
     * below. The view is one border width larger in each dimension and is shifted back by half a
     * width, so the stroke straddles the photo edge. Example: a 200x100 container with border 10
     * at scale 0.5 gives a 105x55 view, a 5 px stroke, and margins of (x - 5) * 0.5 and (y - 5) *
     * 0.5.
     */
    protected void renderUserImageBorder(LayerItem layerItem) {
        if (layerItem == null
                || layerItem.getBorder() == null
                || layerItem.getBorder().getContentType() == null
                || !layerItem.getType().equals("photo")
                || !layerItem.getBorder().getContentType().equalsIgnoreCase("SolidColorBorder")) {
            return;
        }

        final Long borderWidthScaled = layerItem.getBorder().getUserData().getBorderWidthPixels();
        final Float viewWidth = (float) ((layerItem.getContainer().getWidth() + borderWidthScaled) * mScaleFactorMain);
        final Float viewHeight = (float) ((layerItem.getContainer().getHeight() + borderWidthScaled) * mScaleFactorMain);

        final BorderView imageBorderView = new BorderView(getContext());
        imageBorderView.setContainerHeight(viewHeight.intValue());
        imageBorderView.setContainerWidth(viewWidth.intValue());
        imageBorderView.setBorderColor(layerItem.getBorder().getUserData().getBorderColor());
        imageBorderView.setBorderWidthPixels(Math.round((float) (borderWidthScaled * mScaleFactorMain)));

        // The following disables hardware acceleration ONLY for this view.
        imageBorderView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);

        // Match the rotation of the photo layer
        imageBorderView.setRotation((float) layerItem.getContainer().getRotation());
        int width = Math.round(viewWidth);
        int height = Math.round(viewHeight);
        int leftMargin = Math.round((float) ((getLayerXPos(layerItem) - (borderWidthScaled * 0.5)) * mScaleFactorMain));
        int topMargin = Math.round((float) ((getLayerYPos(layerItem) - (borderWidthScaled * 0.5)) * mScaleFactorMain));

        final LayoutParams layoutParams = new LayoutParams(width, height);

        layoutParams.leftMargin = leftMargin;
        layoutParams.topMargin = topMargin;
        imageBorderView.setLayoutParams(layoutParams);
        // Added after the photo view, so the border draws over the photo's edge.
        mRenderContainer.addView(imageBorderView);
    }

    /**
     * The text view is positioned and added now, hidden, to keep its place in the layer order. The
     * font download is queued, so the text is finished as part of the loadData batch. The texture
     * icon is null when no foil option is set.
     */
    protected void renderUserText(final TextLayerItem textLayerItem) {

        final UserTextView userTextView = UserTextView.createInstance(
                getFoilCommerceOption() == null ? null : getFoilCommerceOption().getAttributes().getTextureIcon(),
                FontUtils.getPrintResolutionFromSku(mSku),
                mScaleFactorMain,
                getContext());

        userTextView.setVisibility(View.INVISIBLE);
        setLayoutParams(userTextView, textLayerItem);
        mRenderContainer.addView(userTextView);
        mDataDownloadObservables.add(downloadAndApplyTextFont(userTextView, textLayerItem));
    }

    /**
     * Passes null details so the five-argument version derives them from the exception.
     */
    protected void reportError(String errorShortMsg, String errorLongMsg, Throwable ex, boolean showDialog) {
        reportError(errorShortMsg, errorLongMsg, null, ex, showDialog);
    }

    /**
     * Forwards to the render container so the clipping choice also applies to the layer views
     * inside it.
     */
    @Override
    public void setClipChildren(boolean clipChildren) {
        super.setClipChildren(clipChildren);
        mRenderContainer.setClipChildren(clipChildren);
    }

    /**
     * Replaces the manager used by getDesignDataManager; set it before rendering for all downloads
     * to use it.
     */
    public void setDesignDataManager(DesignDataManager dataManager) {
        mDesignDataManager = dataManager;

    }

    public void setFoilCommerceOption(CommerceOption foilCommerceOption) {
        this.mFoilCommerceOption = foilCommerceOption;
    }

    /**
     * Applies rotation, then the scaled container size and position. Example: a container at 100,
     * 50 sized 400x300 at scale 0.5 becomes 200x150 with margins 50 and 25.
     */
    protected void setLayoutParams(View view, LayerItem layerItem) {
        handleRotation(view, layerItem);

        int width = Math.round((float) (layerItem.getContainer().getWidth() * mScaleFactorMain));
        int height = Math.round((float) (layerItem.getContainer().getHeight() * mScaleFactorMain));
        int leftMargin = Math.round((float) (getLayerXPos(layerItem) * mScaleFactorMain));
        int topMargin = Math.round((float) (getLayerYPos(layerItem) * mScaleFactorMain));

        final LayoutParams layoutParams = new LayoutParams(width, height);
        layoutParams.leftMargin = leftMargin;
        layoutParams.topMargin = topMargin;
        view.setLayoutParams(layoutParams);
    }

    /**
     * The spinner is a quarter of the layer's scaled size and centered in it: a 200x100 layer
     * gives a 50x25 bar offset by 75 and 37, since (100 - 25) / 2 = 37.5 truncates to 37.
     */
    protected void setLayoutParamsForProgressBar(View view, LayerItem layerItem) {

        int width = Math.round((float) (layerItem.getContainer().getWidth() * mScaleFactorMain));
        int height = Math.round((float) (layerItem.getContainer().getHeight() * mScaleFactorMain));
        int leftMargin = Math.round((float) (getLayerXPos(layerItem) * mScaleFactorMain));
        int topMargin = Math.round((float) (getLayerYPos(layerItem) * mScaleFactorMain));

        float progressBarWidth = width * .25f;
        float progressBarHeight = height * .25f;
        final LayoutParams layoutParams = new LayoutParams((int) progressBarWidth, (int) progressBarHeight);
        layoutParams.leftMargin = leftMargin + (int) ((width - progressBarWidth) / 2);
        layoutParams.topMargin = topMargin + (int) ((height - progressBarHeight) / 2);

        view.setLayoutParams(layoutParams);
    }

    /**
     * Only replaces the surface; nothing is re-rendered until a render method is called.
     */
    public void setSurface(Surface surface) {
        mSurface = surface;

    }

    /**
     * Called by loadAndRenderUserImage and, as a fallback, by findUserImageByTag. The tag set here
     * is the key findUserImageByTag searches for, and the border is added right after the image
     * view.
     */
    protected void setupUserPhotoViews(PhotoLayerItem photoLayerItem) {
        final ImageView userImageView = new LayerItemImageView(getContext(),
                photoLayerItem,
                mScaleFactorMain,
                new ImageUtils(new BitmapWrapper()),
                mDisposables);
        userImageView.setTag(photoLayerItem + "userImageView");
        setLayoutParams(userImageView, photoLayerItem);
        mRenderContainer.addView(userImageView);
        renderUserImageBorder(photoLayerItem);
    }

    /**
     * Details are derived only when none were given and an exception exists. The class name comes
     * from the cause when there is one, but the message always comes from the outer exception.
     * When the exception counts as a recoverable network error, the user-facing message becomes
     * the network-inaccessible string. Passing non-null details skips both steps, as
     * renderImageBackground does with its preview URL.
     */
    protected void reportError(String errorShortMsg, String errorLongMsg, String supportingDetails, Throwable ex, boolean showDialog) {
        try {
            if (supportingDetails == null && ex != null) {
                if (ex.getCause() != null && ex.getMessage() != null) {
                    supportingDetails = ex.getCause().getClass().getSimpleName() + ": " + ex.getMessage();
                } else if (ex.getMessage() != null) {
                    supportingDetails = ex.getClass().getSimpleName() + ": " + ex.getMessage();
                } else {
                    supportingDetails = ex.getClass().getSimpleName() + ": " + "no message";
                }

                if (CSFNetworkUtils.isRecoverableNetworkException(ex)) {
                    errorLongMsg = getContext().getString(R.string.sf_error_network_inaccessible);
                }
            }
            reportError(errorShortMsg, errorLongMsg, supportingDetails, showDialog, ex);
        } catch (Exception e) {
            // errors while reporting are ignored
        }
    }

    /**
     * Logs the short message and sends it, the details and the exception to the shared error
     * reporter; only the long, user-facing message reaches the events handler.
     */
    protected void reportError(String errorShortMsg, String errorLongMsg, String supportingDetails, boolean showDialog, Throwable ex) {
        sLogger.error(errorShortMsg);
        SplunkReporter.getInstance().reportBuilderError(getContext(), TAG, errorShortMsg, supportingDetails, ex);
        if (mSurfaceViewerEventsHandler != null) {
            mSurfaceViewerEventsHandler.surfaceViewerError(errorLongMsg, showDialog);
        }
    }

    /**
     * Same as the previous overload, but nothing is sent with an exception.
     */
    protected void reportError(String errorShortMsg, String errorLongMsg, String supportingDetails, boolean showDialog) {
        sLogger.error(errorShortMsg);
        SplunkReporter.getInstance().reportBuilderError(getContext(), TAG, errorShortMsg, supportingDetails);
        if (mSurfaceViewerEventsHandler != null) {
            mSurfaceViewerEventsHandler.surfaceViewerError(errorLongMsg, showDialog);
        }
    }

    /**
     * Callbacks from this view. surfaceViewerError receives the user-facing message and the dialog
     * flag. renderSurfaceViewerComplete comes from loadData. remoteImageLoadError is used only for
     * an unlinked Google photo, and imageLoadError for other photo load failures.
     */
    public interface SurfaceViewerEventsHandler {
        void surfaceViewerError(String errorMsg, boolean showdDialog);

        void renderSurfaceViewerComplete();

        void remoteImageLoadError(int errorCode, String photoProviderId, String errorDescription, IBuilderPhoto builderPhoto);

        void imageLoadError(String errorDescription, IBuilderPhoto builderPhoto);
    }
}
