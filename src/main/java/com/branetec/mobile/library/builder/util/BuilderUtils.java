/*
 * Static helpers for a product builder. They turn a project's layer items into builder photos,
 * find layers and metadata on surfaces, and rescale a surface's page and layers to new pixel
 * sizes. They also flip orientation metadata, compare photos, and format prices, overlays and
 * description bullets from SKU data. Most methods walk the Project → surface category → surface →
 * surface data → layered items tree and change those objects in place; the class keeps no state of
 * its own besides constants. Photo conversions go through Gson JSON round trips into
 * CBuilderPhoto, and most failures are logged and turned into null, empty or partial results
 * instead of being thrown.
 */
package com.branetec.mobile.library.builder.util;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.widget.TextView;

import com.google.gson.Gson;
import com.branetec.android.generated.v2.bean.PriceGroup;
import com.branetec.android.generated.v2.bean.PriceTier;
import com.branetec.android.generated.v2.bean.ProductPricingInfo;
import com.branetec.android.generated.v2.bean.SKUInfo;
import com.branetec.android.generated.v2.bean.Units;
import com.branetec.mobile.library.builder.common.CBuilderPhoto;
import com.branetec.mobile.library.builder.common.IBuilderPhoto;
import com.branetec.mobile.library.builder.common.SurfaceLayoutsManager;
import com.branetec.mobile.library.builder.ui.UserImageViewHelper;
import com.branetec.mobile.library.builder.ui.toolbar.layouts.SurfaceLayoutToolBar;
import com.branetec.mobile.library.checkout.auth.SFSessionManager;
import com.branetec.mobile.library.checkout.datamodel.project.Container;
import com.branetec.mobile.library.checkout.datamodel.project.Content;
import com.branetec.mobile.library.checkout.datamodel.project.ImageObject;
import com.branetec.mobile.library.checkout.datamodel.project.LayerItem;
import com.branetec.mobile.library.checkout.datamodel.project.Metadata;
import com.branetec.mobile.library.checkout.datamodel.project.Project;
import com.branetec.mobile.library.checkout.datamodel.project.Surface;
import com.branetec.mobile.library.checkout.datamodel.project.SurfaceCategory;
import com.branetec.mobile.library.checkout.datamodel.project.UserData;
import com.branetec.mobile.library.checkout.datamodel.search.LayoutDesignAsset;
import com.branetec.mobile.library.checkout.datamodel.search.LogoDesignAsset;
import com.branetec.mobile.library.checkout.internal.biz.CAssetManager;
import com.branetec.mobile.library.checkout.internal.reporting.Splunk.SplunkReporter;
import com.branetec.mobile.library.checkout.util.CProjectUtil;
import com.branetec.mobile.library.checkout.util.CUserAssetUtils;
import com.branetec.mobile.library.checkout.util.CommonSettingsPreferences;
import com.branetec.mobile.library.checkout.util.BranetecUtils;
import com.branetec.mobile.library.commons.Util.CurrencyUtil;
import com.branetec.mobile.library.commons.logging.Logger;
import com.branetec.mobile.library.ui.myphotos.google.GooglePhotosUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Currency;
import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds no instance fields; the instance methods near the middle either forward to the static ones
 * or repeat the reporting logic with a different reporter call.
 */
public class BuilderUtils
{
    /**
     * Builder type keys; the gifts type uses the single-surface key.
     */
    public static final String PRODUCT_BUILDER_TYPE_BOOKS = "books";
    public static final String PRODUCT_BUILDER_TYPE_CARDS = "cards";
    public static final String PRODUCT_BUILDER_TYPE_GIFTS = "singlesurface";
    /**
     * Passed as the source tag with every error sent to the reporter.
     */
    private static final String TAG = BuilderUtils.class.getSimpleName();


    public enum BuilderState
    {
        CREATE_MODE, EDIT_MODE
    }

    /**
     * Returns the factor that fits the whole image inside the layer, scaling by whichever side
     * runs out first. Example: a 4000x3000 image (ratio 1.33) in an 800x800 layer (ratio 1) is
     * relatively wider, so the factor is 800/4000 = 0.2, giving 800x600 inside the layer. Zero
     * heights give infinite or NaN ratios rather than an exception, since this is double division.
     */
    public static double calculateScaleFactor(double userImageWidth,
                                              double userImageHeight,
                                              double layerWidth,
                                              double layerHeight) {
        double userImageRatio = userImageWidth / userImageHeight;
        double layerRatio = layerWidth / layerHeight;
        if (userImageRatio > layerRatio) {
            return layerWidth / userImageWidth;
        } else {
            return layerHeight / userImageHeight;
        }
    }

    public enum BuilderLaunchedFrom {
        SHOP, CART, SAVED_PROJECTS_REORDER, PURCHASED_PROJECT_REORDER, CART_CREATE_ANOTHER, LAUNCH_TO_PREVIEW, LAUNCH_TO_PREVIEW_FROM_SHOP
    }

    public static final int REQUEST_LAUNCH_BUILDER = 21;

    public static final int REQUEST_LAUNCH_CHECKOUT = 20;


    /**
     * True when the surface has an active photo layer whose container covers the whole page.
     * Missing surface data or page details throw here, because getFirstActiveFullPhotoLayer reads
     * them outside its try block.
     */
    public static boolean isFullPhotoSurface(Surface surface) {
        return getFirstActiveFullPhotoLayer(surface) != null;
    }


    /**
     * Does nothing when no photo can be built from the layer; the dereferences in the call rely on
     * getPhotoFromLayer returning non-null only when content and user data both exist.
     */
    public static void centerCropPosition(LayerItem layerItem) {
        IBuilderPhoto builderPhoto = getPhotoFromLayer(layerItem);
        if (builderPhoto != null) {
            UserImageViewHelper.setCenterCropPosition(layerItem.getContent().getUserData(), layerItem.getContainer(), builderPhoto);
        }
    }


    /**
     * Picks one of three ways to build a photo, in order: "ImagingPhoto" content, then stored
     * photo data, then a bare asset id. Returns null when the layer, content, content type or user
     * data is null, when no route applies, or when JSON conversion fails.
     */
    public static IBuilderPhoto getPhotoFromLayer(LayerItem layerItem) {
        if (layerItem != null && layerItem.getContent() != null && layerItem.getContent().getContentType() != null &&
                layerItem.getContent().getUserData() != null) {
            // The content type check is case-sensitive. Such photos are tagged as aggregation
            // assets and keyed by the durable URI; the URI is set only when the photo data carries
            // a URL.
            if (layerItem.getContent().getContentType().equals("ImagingPhoto")) {
                CBuilderPhoto photo = new CBuilderPhoto();
                photo.setSourceTypeTag(CAssetManager.AssetSourceType.AGGREGATION);
                photo.setAssetId(layerItem.getContent().getUserData().getDurableUri());
                photo.setJournalCore(layerItem.getContent().getUserData().getJournalCore());

                if (layerItem.getContent().getUserData().getPhotoData() != null && layerItem.getContent()
                        .getUserData()
                        .getPhotoData()
                        .getUrl() != null) {
                    photo.setUri(Uri.parse(layerItem.getContent().getUserData().getPhotoData().getUrl()));
                }
                return photo;
            } else if (layerItem.getContent().getUserData().getPhotoData() != null) {
                try {
                    ImageObject imageObject = layerItem.getContent().getUserData().getPhotoData();
                    // fill out ImageObject from parent
                    if (imageObject.getWidth() == 0 && layerItem.getContent().getUserData().getWidth() != null) {
                        imageObject.setWidth(layerItem.getContent().getUserData().getWidth());
                    }

                    if (imageObject.getHeight() == 0 && layerItem.getContent().getUserData().getHeight() != null) {
                        imageObject.setHeight(layerItem.getContent().getUserData().getHeight());
                    }

                    // The journal core is copied separately after the JSON conversion.
                    IBuilderPhoto photo = CBuilderPhoto.newFromJSON(new JSONObject(new Gson().toJson(imageObject)));
                    photo.setJournalCore(layerItem.getContent().getUserData().getJournalCore());
                    return photo;
                } catch (JSONException ex) {
                    Logger.e(ex.getMessage());
                }
            } else if (!TextUtils.isEmpty(layerItem.getContent().getUserData().getAssetId())) {
                IBuilderPhoto photo = new CBuilderPhoto(layerItem.getContent().getUserData().getAssetId());
                photo.setJournalCore(layerItem.getContent().getUserData().getJournalCore());
                return photo;
            }
        }

        return null;
    }


    /**
     * Collects one entry per active photo layer across every category and surface. A null project
     * gives an empty list. getPhotoFromLayer can return null and that null is added as is, so
     * callers may see null entries. Any exception stops the walk, and the return in the finally
     * block hands back whatever was collected up to that point.
     */
    public static List<IBuilderPhoto> getImagesFromProject(Project project) {
        List<IBuilderPhoto> allImagesFromProject = new ArrayList<IBuilderPhoto>();
        if (project != null) {
            try {
                for (SurfaceCategory surfaceCategory : project.getSurfaceCategories()) {
                    for (Surface surface : surfaceCategory.getSurfaces()) {
                        for (LayerItem layerItem : surface.getSurfaceData().getLayeredItems()) {
                            // Only an explicit false skips a layer; a null active flag counts as
                            // active.
                            if (layerItem.isActive() != null && !layerItem.isActive()) {
                                continue;
                            }
                            // Case-sensitive match on "photo", unlike
                            // getFirstActiveFullPhotoLayer, which ignores case.
                            if (layerItem.getType().equals("photo")) {
                                allImagesFromProject.add(getPhotoFromLayer(layerItem));
                            }
                        }
                    }
                }
            } catch (Exception e) {
                Logger.e(e.getMessage());
                Logger.e(e);
            } finally {
                return allImagesFromProject;
            }
        }

        return allImagesFromProject;
    }

    /**
     * Reads the "layoutId" surface metadata through CProjectUtil; missing or empty values give
     * null. A non-String value makes the cast throw ClassCastException.
     */
    public static String getSurfaceLayoutId(Surface currentSurface) {
        Metadata metadata = CProjectUtil.findMetadataByName2(currentSurface.getSurfaceMetadata(),
                "layoutId");
        if (metadata != null && !TextUtils.isEmpty((String)metadata.getValue())) {
            return (String)metadata.getValue();
        } else {
            return null;
        }
    }


    /**
     * A session must exist and must not be a guest session; the session is looked up twice.
     */
    public static boolean isUserLoggedIn() {
        return SFSessionManager.getActiveSession() != null && !SFSessionManager.getActiveSession().isGuest();
    }


    /**
     * Returns the string value of the first entry whose name matches the key, ignoring case. A
     * null list, a null key or no match gives null, and an entry with a null name throws.
     */
    public static String getMetadataValue(List<Metadata> metadataList, String metaKey) {
        if (metadataList != null && metaKey != null) {
            for (Metadata metadata : metadataList) {
                if (metadata.getName().equalsIgnoreCase(metaKey)) {
                    return metadata.getStringValue();
                }
            }
        }

        return null;
    }

    /**
     * Returns the first layer whose type or content type equals layerType, ignoring case. Any
     * Throwable is logged and gives null, so a layer with a null type ends the search and later
     * layers are never checked.
     */
    public static LayerItem getLayerOfTypeFromSurface(Surface surface, String layerType) {
        if (surface != null && surface.getSurfaceData() != null) {
            try{
                List<LayerItem> layers = surface.getSurfaceData().getLayeredItems();
                for (LayerItem item : layers) {
                    if ((item.getType().equalsIgnoreCase(layerType)) || (item.getContent() != null && item.getContent()
                                    .getContentType() != null && item.getContent()
                                    .getContentType()
                                    .equalsIgnoreCase(layerType))) {
                        return item;
                    }
                }
            } catch (Throwable e) {
                Logger.e(e);
            }
        }

        return null;
    }

    /**
     * First layer typed "logo", ignoring case; there are no null checks, so a missing surface data
     * object or a null layer type throws to the caller.
     */
    public static LayerItem getLogoLayerItemInBackSurface(Surface surface) {
        List<LayerItem> layers = surface.getSurfaceData().getLayeredItems();

        for (LayerItem layerItem : layers) {
            if (layerItem.getType().equalsIgnoreCase("logo")) {
                return layerItem;
            }
        }

        return null;
    }

    /**
     * A layer qualifies when it is a photo, is active (null counts as active), and its container
     * is at least as wide and as tall as the page. Example: on a 1800x1200 page a 1850x1250
     * container qualifies, but 1800x1100 does not. Errors inside the loop are logged and give
     * null.
     */
    public static LayerItem getFirstActiveFullPhotoLayer(Surface surface) {
        long projectWidth = surface.getSurfaceData().getPageDetails().getWidth();
        long projectHeight = surface.getSurfaceData().getPageDetails().getHeight();

        try {
            for (LayerItem layerItem : surface.getSurfaceData().getLayeredItems()) {
                if (layerItem.getType().equalsIgnoreCase("photo") && (layerItem.isActive() == null || layerItem.isActive())) {
                    if (layerItem.getContainer().getWidth() >= projectWidth && layerItem.getContainer().getHeight() >= projectHeight) {
                        return layerItem;
                    }
                }
            }
        } catch (Exception e) {
            Logger.e(e);
        }

        return null;
    }


    /**
     * Logs the message, then sends it to the reporter, adding a "ClassName: message" summary when
     * there is a throwable. With a cause the class name comes from the cause but the message from
     * the outer throwable: an exception with message "read failed" wrapping a
     * SocketTimeoutException gives "SocketTimeoutException: read failed". When the throwable has
     * no message the summary stays empty.
     */
    public static void reportErrorToSplunk(String errorMessage, Throwable ex, Context context) {
        try {
            Logger.e(errorMessage);
            if (ex != null) {
                String exception = "";
                if (ex.getCause() != null && ex.getCause().getClass() != null && ex.getMessage() != null) {
                    exception = ex.getCause().getClass().getSimpleName() + ": " + ex.getMessage();
                } else if (ex.getMessage() != null) {
                    exception = ex.getClass().getSimpleName() + ": " + ex.getMessage();
                } else if (ex.getMessage() != null) {
                    exception = ex.getClass().getSimpleName() + ": " + "no message";
                }
                SplunkReporter.getInstance()
                        .reportBuilderError(context, TAG, errorMessage, exception, ex);
            } else {
                SplunkReporter.getInstance().reportBuilderError(context, TAG, errorMessage);
            }
        } catch(Exception e) {

        }
    }


    /**
     * Builds the same summary as reportErrorToSplunk, but with a throwable it uses the
     * three-argument reporter call, which passes neither the context nor the throwable.
     */
    public void reportErrorToSplunkNotStatic(String errorMessage, Throwable ex, Context context) {
        try {
            Logger.e(errorMessage);
            if (ex != null) {
                String exception = "";
                if (ex.getCause() != null && ex.getCause().getClass() != null && ex.getMessage() != null) {
                    exception = ex.getCause().getClass().getSimpleName() + ": " + ex.getMessage();
                } else if (ex.getMessage() != null) {
                    exception = ex.getClass().getSimpleName() + ": " + ex.getMessage();
                } else if (ex.getMessage() != null) {
                    exception = ex.getClass().getSimpleName() + ": " + "no message";
                }
                SplunkReporter.getInstance().reportBuilderError(TAG, errorMessage, exception);
            } else {
                SplunkReporter.getInstance().reportBuilderError(context, TAG, errorMessage);
            }
        } catch(Exception e) {

        }
    }


    /**
     * Forwards to the static version, which passes the context and the throwable.
     */
    public void reportErrorToSplunkNonStatic(String errorMessage, Throwable ex, Context context) {
        reportErrorToSplunk(errorMessage, ex, context);
    }


    /**
     * Instance forwarders for callers that hold a BuilderUtils object instead of using the
     * statics.
     */
    public String getMobileDescriptionBulletNonStatic(SKUInfo skuInfo) {
        return getMobileDescriptionBullet(skuInfo);
    }

    public String getPriceStringNonStatic(float cost, Context context) {
        return getPriceString(cost, context);
    }


    /**
     * Priority: an aggregation-tagged photo gives its asset id, any other photo with a non-empty
     * asset ref gives that ref, and a null photo falls back to the layer's user data asset id. A
     * non-null photo that matches neither rule gives null without checking the layer.
     * layerItemOnProject must be non-null when the photo is null.
     */
    public static String findAssetId(IBuilderPhoto photoToApply, LayerItem layerItemOnProject) {
        String assetId = null;

        if (photoToApply != null && photoToApply.getSourceTypeTag() == CAssetManager.AssetSourceType.AGGREGATION) {
            assetId = photoToApply.getAssetId();
        } else if (photoToApply != null && !TextUtils.isEmpty(photoToApply.getAssetRef())) {
            assetId = photoToApply.getAssetRef();
        } else if (photoToApply == null && layerItemOnProject.getContent() != null && layerItemOnProject.getContent()
                .getUserData() != null) {
            assetId = layerItemOnProject.getContent().getUserData().getAssetId();
        }

        return assetId;
    }

    /**
     * The SKU orientation wins unless it is "either", in which case the page shape decides; a null
     * SKU orientation throws.
     */
    public static String getInitialOrientation(SKUInfo skuInfo, Surface surface) {
        String orientation = skuInfo.getAttributes().getOrientation();

        if (orientation.equalsIgnoreCase("either")) {
            return getInitialOrientation(surface);
        } else {
            return orientation;
        }
    }

    /**
     * A page narrower than it is tall is portrait, so a 1200x1800 page is portrait and a square
     * page counts as landscape.
     */
    public static String getInitialOrientation(Surface surface) {
        return surface.getSurfaceData().getPageDetails().getWidth() < surface.getSurfaceData()
                .getPageDetails()
                .getHeight() ? "portrait" : "landscape";
    }

    /**
     * The SKU dimensions are unboxed in the zero check of the overload, so a null width or height
     * throws NullPointerException.
     */
    public static void scaleSurfaceForSku(Surface surface, SKUInfo skuInfo, boolean centered) {
        scaleSurfaceForSku(surface, skuInfo.getAttributes().getSurfaceWidthPixels(),
                skuInfo.getAttributes().getSurfaceHeightPixels(), centered);
    }

    public static void scaleSurfaceForSku(Surface surface, Float desiredWidth, Float desiredHeight, boolean centered) {
        if (!(desiredWidth != 0 && desiredHeight != 0)) {
            //SKU didn't populate height/width information
            return;
        }

        Float newWidth;
        Float newHeight;

        // Compute whether the orientations are matched in the currently updated surface and in the incoming skuInfo dims
        if (orientationsMatch(desiredWidth.longValue(), desiredHeight.longValue(), surface)) {
            // Example: a 1200x1800 portrait surface and a 2400x1600 SKU do not match, so the
            // target becomes 1600x2400.
            newWidth = desiredWidth;
            newHeight = desiredHeight;
        } else { // Swap the incoming dimensions so the surface keeps its orientation
            newWidth = desiredHeight;
            newHeight = desiredWidth;
        }

        // Differences of 1 pixel or less on both sides count as already sized, and the surface is
        // left untouched.
        if (!scalingIsNeeded(newWidth, newHeight, surface)) {
            return;
        }

        float baseHeight = surface.getSurfaceData().getPageDetails().getHeight();
        float baseWidth = surface.getSurfaceData().getPageDetails().getWidth();

        // Taking the larger ratio makes uniform scaling cover the new page, with any overflow cut
        // evenly on both sides. Example: base 1000x1000 to new 2000x1500 gives ratios 2 and 1.5,
        // so scale = 2; when centered, left = (2000 - 2000) / 2 = 0 and top = (1500 - 2000) / 2 =
        // -250.
        float heightRatio = newHeight / baseHeight;
        float widthRatio = newWidth / baseWidth;
        float scale = widthRatio > heightRatio ? widthRatio : heightRatio;
        float top;
        float left;
        // Without centering, each axis is stretched by its own ratio, so content can distort but
        // stays anchored at the top left.
        float widthScaleFactor = widthRatio;
        float heightScaleFactor = heightRatio;

        if (centered) {
            // Scale uniformly and center the result on the new page
            left = (newWidth - baseWidth * scale) / 2;
            top = (newHeight - baseHeight * scale) / 2;
            widthScaleFactor = scale;
            heightScaleFactor = scale;
        } else {
            top = 0;
            left = 0;
        }

        for (LayerItem layerItem : surface.getSurfaceData().getLayeredItems()) {
            Container container = layerItem.getContainer();

            // Background layers (case-sensitive type) are not scaled by the factors; they are
            // resized to the full new page.
            if (layerItem.getType().equals("background")) {
                container.setWidth(newWidth.longValue());
                container.setHeight(newHeight.longValue());

                // Scale the design background or mask so it covers the container
                if (layerItem.getContent() != null && (layerItem.getContent()
                        .getContentType()
                        .equals("DesignBackground") || layerItem.getContent()
                        .getContentType()
                        .equals("Mask"))) {
                    // The mask is sized to cover the container and centered, with negative offsets
                    // for overflow. Example: a 2000x1500 container and a 1000x1000 mask give
                    // factors 2 and 1.5, so maskScale = 2, the mask becomes 2000x2000 at x 0, y
                    // -250. Null mask dimensions or a null content type throw here.
                    UserData userData = layerItem.getContent().getUserData();

                    Long baseMaskWidth = userData.getWidth();
                    Long baseMaskHeight = userData.getHeight();

                    float widthMaskScaleFactor = (float)container.getWidth() / (float)baseMaskWidth;
                    float heightMaskScaleFactor = (float)container.getHeight() / (float)baseMaskHeight;
                    float maskScale = Math.max(widthMaskScaleFactor, heightMaskScaleFactor);

                    Float maskWidth = (float)baseMaskWidth * maskScale;
                    Float maskHeight = (float)baseMaskHeight * maskScale;

                    Float maskLeft = (container.getWidth() - maskWidth) / 2;
                    Float maskTop = (container.getHeight() - maskHeight) / 2;

                    userData.setX(maskLeft.longValue());
                    userData.setY(maskTop.longValue());

                    userData.setWidth(maskWidth.longValue());
                    userData.setHeight(maskHeight.longValue());
                }
            } else {
                // Every other layer's container is scaled and shifted: x uses the width factor
                // plus the left offset, and y uses the height factor plus the top offset. Casting
                // to long truncates, so with factor 2 and left 0, x 100 becomes 200 and width 300
                // becomes 600.
                long newTop = (long)(((float)container.getX() * widthScaleFactor) + left);
                long newLeft = (long)(((float)container.getY() * heightScaleFactor) + top);
                long newWidthL = (long)(((float)container.getWidth() * widthScaleFactor));
                long newHeightL = (long)(((float)container.getHeight() * heightScaleFactor));

                container.setX(newTop);
                container.setY(newLeft);

                container.setWidth(newWidthL);
                container.setHeight(newHeightL);

                // The image placement in user data is scaled the same way, but only when all four
                // values are set; user data that is null skips the rest of that layer.
                if (layerItem.getContent() != null) {
                    UserData userData = layerItem.getContent().getUserData();

                    if (userData == null) continue;

                    if (userData.getX() != null && userData.getY() != null && userData.getWidth() != null && userData.getHeight() != null) {
                        userData.setX((long)((float)userData.getX() * widthScaleFactor + left));
                        userData.setY((long)(((float)userData.getY() * heightScaleFactor + top)));

                        userData.setWidth((long)((float)userData.getWidth() * widthScaleFactor));
                        userData.setHeight((long)((float)userData.getHeight() * heightScaleFactor));
                    }
                }
            }
        }
        // The page size is written only after every layer is rescaled; orientationsMatch and
        // scalingIsNeeded read the old size from these same page details, so they have to run
        // first.
        surface.getSurfaceData().getPageDetails().setHeight(newHeight.longValue());
        surface.getSurfaceData().getPageDetails().setWidth(newWidth.longValue());
    }

    /**
     * True when either side differs from the current page by more than 1 pixel. Example: current
     * 1200x1800 and target 1200.8x1800 gives false.
     */
    private static Boolean scalingIsNeeded(Float newWidth, Float newHeight, Surface surface) {
        float baseHeight = surface.getSurfaceData().getPageDetails().getHeight();
        float baseWidth = surface.getSurfaceData().getPageDetails().getWidth();
        float EPSILON = 1;
        if ((Math.abs(baseWidth - newWidth) > EPSILON) || (Math.abs(baseHeight - newHeight) > EPSILON)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * A target counts as landscape only when it is strictly wider than tall, so a square target is
     * treated as portrait. A square current page matches either way: target 1800x1200 against a
     * 1000x1000 page gives 1000 <= 1000, so true.
     */
    private static Boolean orientationsMatch(long newWidth, long newHeight, Surface surface) {
        long baseHeight = surface.getSurfaceData().getPageDetails().getHeight();
        long baseWidth = surface.getSurfaceData().getPageDetails().getWidth();

        Boolean newOrientationIsLandscape = newWidth > newHeight;

        if (newOrientationIsLandscape) {
            return baseHeight <= baseWidth;
        } else {
            return baseWidth <= baseHeight;
        }
    }

    /**
     * Copies a photo from a source layer into the matching project layer and then positions it.
     * When ProjectUtil reports an empty photo box, nothing is copied or moved.
     */
    public static void transferPhotoDataInLayerItem(LayerItem layerItem, LayerItem layerItemOnProject) {
        if (ProjectUtil.layerHasEmptyPhotoBox(layerItem)) {
            //this is an empty photo box, no need to set any user data
            return;
        }

        if (layerItem.getContent() != null && layerItem.getContent().getUserData() != null && layerItem.getContent()
                .getUserData()
                .getPhotoData() != null) {
            // The photo data goes through Gson to a JSON string for setUserImageDataOnContent, and
            // the journal core is copied after it. The target layer must already have content and
            // user data, or this throws.
            layerItemOnProject.getContent()
                    .setUserImageDataOnContent(new Gson().toJson(layerItem.getContent().getUserData().getPhotoData()));
            layerItemOnProject.getContent()
                    .getUserData()
                    .setJournalCore(layerItem.getContent().getUserData().getJournalCore());
        }

        // Only layers typed "photo" (case-sensitive) are positioned.
        if (layerItemOnProject.getType() != null && layerItemOnProject.getType().equals("photo")) {
            // The source user data is dereferenced here without a null check.
            if (layerItem.getContent() != null && layerItem.getContent()
                    .getUserData()
                    .getRotation() == 0) {

                //check that both containers have a similar aspect ratio
                Float ratio = (float) layerItem.getContainer().getWidth() / (float) layerItem.getContainer().getHeight();
                Float ratioBack =
                        (float) layerItemOnProject.getContainer().getWidth() / (float) layerItemOnProject.getContainer()
                                .getHeight();
                // Ratios within 0.01 keep the existing crop by scaling it. Example: 1200x800 and
                // 600x400 are both 1.5, so the position is scaled; 1200x800 against 800x800 (1.0)
                // forces a center crop.
                final float epsilon = 0.01f;
                if (Math.abs(ratio - ratioBack) < epsilon) {
                    // scale the existing position data so that the image isn't re-cropped
                    UserImageViewHelper.scalePosition(layerItem, layerItemOnProject);
                } else {
                    //the aspect ratios differ, so force centercrop
                    BuilderUtils.centerCropPosition(layerItemOnProject);
                }
            } else { // rotated image or no content, force center crop
                BuilderUtils.centerCropPosition(layerItemOnProject);
            }
        }
    }


    /**
     * Each photo goes through its toJSON string into ImageObject.objectFromData. Any failure,
     * including a null list, discards everything converted so far and returns an empty list.
     */
    public static List<ImageObject> asImageObjects(List<IBuilderPhoto> images) {
        try {
            List<ImageObject> imageObjects = new ArrayList<ImageObject>();
            for (IBuilderPhoto image : images) {
                imageObjects.add(ImageObject.objectFromData(image.toJSON().toString()));
            }
            return imageObjects;
        } catch (Exception e) {
            Logger.e(e);
        }
        return new ArrayList<ImageObject>();
    }


    /**
     * Same Gson to JSONObject round trip as in getPhotoFromLayer; a JSONException gives null.
     */
    public static IBuilderPhoto getBuilderPhoto(ImageObject imageObject) {
        try {
            return CBuilderPhoto.newFromJSON(new JSONObject(new Gson().toJson(imageObject)));
        } catch (JSONException e) {
            Logger.e(e.getMessage());
        }
        return null;
    }


    /**
     * Rules are checked in order and the first one that applies decides, so later identifiers are
     * never consulted. Identity also makes two nulls equal. Example: two aggregation photos with
     * asset ids "abc" and "ABC" are the same even if their URIs differ.
     */
    public static boolean isSameImage(IBuilderPhoto firstPhoto, IBuilderPhoto secondPhoto) {
        if (firstPhoto == secondPhoto) {
            return true;
        }

        if (firstPhoto != null && secondPhoto != null) {
            CAssetManager.AssetSourceType aggregation = CAssetManager.AssetSourceType.AGGREGATION;
            if (firstPhoto.getSourceTypeTag() == aggregation && secondPhoto.getSourceTypeTag() == aggregation
                    && firstPhoto.getAssetId() != null && secondPhoto.getAssetId() != null) {
                return firstPhoto.getAssetId().equalsIgnoreCase(secondPhoto.getAssetId());
            }

            // Photos that both pass GooglePhotosUtil.isGooglePhoto compare by media id, ignoring
            // case.
            if (GooglePhotosUtil.isGooglePhoto(firstPhoto.getSourceTypeTag())
                    && GooglePhotosUtil.isGooglePhoto(secondPhoto.getSourceTypeTag())
                    && firstPhoto.getMediaId() != null && secondPhoto.getMediaId() != null) {
                return firstPhoto.getMediaId().equalsIgnoreCase(secondPhoto.getMediaId());
            }

            // Asset refs compare by the path from CUserAssetUtils.getTruncatedPath,
            // case-sensitively.
            if (!TextUtils.isEmpty(firstPhoto.getAssetRef()) && !TextUtils.isEmpty(secondPhoto.getAssetRef())) {
                return CUserAssetUtils.getTruncatedPath(firstPhoto.getAssetRef())
                        .equals(CUserAssetUtils.getTruncatedPath(secondPhoto.getAssetRef()));
            }

            // Equal non-empty URIs mean a match, but different URIs do not return false; the
            // thumbnail check below still runs.
            if (firstPhoto.getUri() != null && secondPhoto.getUri() != null
                    && !TextUtils.isEmpty(firstPhoto.getUri().toString())
                    && !TextUtils.isEmpty(secondPhoto.getUri().toString())
                    && firstPhoto.getUri().toString().equals(secondPhoto.getUri().toString())) {
                return true;
            }

            // When both thumbnails exist, their string equality is the final answer; otherwise the
            // photos differ.
            if (firstPhoto.getThumbnailUri() != null && secondPhoto.getThumbnailUri() != null) {
                return firstPhoto.getThumbnailUri().toString().equals(secondPhoto.getThumbnailUri().toString());
            }
        }

        return false;
    }


    /**
     * Needs a non-empty asset ref. A null source tag is then enough; otherwise the tag's string
     * must equal the enum constant named below, ignoring case.
     */
    public static boolean isBranetecPhoto(IBuilderPhoto builderPhoto) {
        if (builderPhoto == null){
            return false;
        }

        if (builderPhoto.getSourceTypeTag() == null && !TextUtils.isEmpty(builderPhoto.getAssetRef())) {
            return true;
        } else if (builderPhoto.getSourceTypeTag() != null && !TextUtils.isEmpty(builderPhoto.getAssetRef()) && builderPhoto
                .getSourceTypeTag()
                .toString()
                .equalsIgnoreCase(CAssetManager.AssetSourceType.BRANETEC.toString())) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * When the back surface has no logo layer, a new one is built from the first layer's
     * container, with the asset's PRINTRES size at position 0,0 and rotation 0, and is appended.
     * When a logo layer exists, only its asset id changes and its size stays the same. An empty
     * layer list throws inside the try, which is logged, and nothing is added.
     */
    public static void createLogoLayerItemInBackSurface(Surface backSurface,
                                                        LogoDesignAsset pendingLogoDesignAsset) {
        try {
            // Here we search the backSurface for a LayerItem of type Logo
            LayerItem logoLayerItemInBackSurface = getLogoLayerItemInBackSurface(backSurface);

            if (logoLayerItemInBackSurface == null) {   // None found, so create one and add it to the surface

                // The Container for the new LayerItem is derived from the first LayerItem on the backSurface

                Container containerForLogo = backSurface.getSurfaceData()
                        .getLayeredItems()
                        .get(0)
                        .getContainer();


                LayerItem pendingLogoLayerItem = new LayerItem();

                pendingLogoLayerItem.setType("logo");

                // Deep copy of the container, as layer items can't share the same container object
                Container containerTail = Container.objectFromData(new Gson().toJson(containerForLogo));
                pendingLogoLayerItem.setContainer(containerTail);

                Content contentForPendingLogoLayer = new Content();
                contentForPendingLogoLayer.setContentType("Logo");

                UserData userDataForPendingLogoLayerContent = new UserData();

                userDataForPendingLogoLayerContent.setAssetId(pendingLogoDesignAsset.getId());
                userDataForPendingLogoLayerContent.setWidth((long)pendingLogoDesignAsset.getFiles()
                        .getPRINTRES()
                        .getWidth());
                userDataForPendingLogoLayerContent.setHeight((long)pendingLogoDesignAsset.getFiles()
                        .getPRINTRES()
                        .getHeight());

                userDataForPendingLogoLayerContent.setX((long)0);
                userDataForPendingLogoLayerContent.setY((long)0);
                userDataForPendingLogoLayerContent.setRotation((long)0);

                contentForPendingLogoLayer.setUserData(userDataForPendingLogoLayerContent);
                pendingLogoLayerItem.setContent(contentForPendingLogoLayer);
                backSurface.getSurfaceData().addLayerItem(pendingLogoLayerItem);
            } else {
                // If a logo layerItem already exists, just set the assetId from the pending asset:
                logoLayerItemInBackSurface.getContent()
                        .getUserData()
                        .setAssetId(pendingLogoDesignAsset.getId());
            }
        } catch (Exception e) {
            Logger.e(e);
        }
    }

    /**
     * The project's "orientation" metadata value cast to String, or "" when the project, its
     * metadata or the value is missing.
     */
    public static String getOrientationFromMetadata(Project project) {
        if (project != null && project.getProjectMetadata() != null) {
            Metadata orientationMetaData = CProjectUtil.findMetadataByName2(project.getProjectMetadata(),
                    "orientation");
            if (orientationMetaData != null && orientationMetaData.getValue() != null) {
                return (String)orientationMetaData.getValue();
            }

        }

        return "";
    }


    /**
     * Uses the stored orientation, or the default when none is stored. It switches landscape and
     * portrait, ignoring case, writing the result with the "Fulfillment" argument through
     * CProjectUtil. Any other value, such as "square", is left unchanged, and a null default with
     * no stored value throws.
     */
    public static void flipOrientationMetadata(Project project, String defaultOrientation) {
        // Flip the orientation metadata stored in the project
        String orientation = defaultOrientation;

        Metadata orientationMetadata = CProjectUtil.findMetadataByName2(project.getProjectMetadata(),
                "orientation");

        if (orientationMetadata != null && orientationMetadata.getValue() != null) {
            orientation = (String)orientationMetadata.getValue();
        }

        if (orientation.equalsIgnoreCase("landscape")) { //flip to portrait
            CProjectUtil.setMetadataInProject("orientation", "portrait",
                    "Fulfillment", project);
        } else if (orientation.equalsIgnoreCase("portrait")) { //flip to landscape
            CProjectUtil.setMetadataInProject("orientation", "landscape",
                    "Fulfillment", project);
        }

    }

    /**
     * Square SKUs are not rotated. The metadata is flipped first, using the gift default
     * orientation, and then only the first surface of the first category is handed to the layouts
     * manager. The project must have at least one category and surface.
     */
    public static void rotateProjectAndApplyAppropriateLayout(Project project, SKUInfo skuInfo,
                                                              SurfaceLayoutsManager surfaceLayoutsManager,
                                                              List<LayoutDesignAsset> layoutDesignAssets,
                                                              String layoutId,
                                                              SurfaceLayoutToolBar.ILayoutChangedListener listener) {
        if (skuInfo.getAttributes().getOrientation().equalsIgnoreCase("square")) {
            return;
        }

        flipOrientationMetadata(project, GiftsBuilderUtils.getInitialOrientationForGiftProject(skuInfo, project));
        surfaceLayoutsManager.rotateSurfaceAndFindBestMatchingLayout(
                project.getSurfaceCategories().get(0).getSurfaces().get(0), layoutDesignAssets, layoutId, listener);
    }

    /**
     * Formats the first price level of the first tier of the first price group; a null or empty
     * list at any level gives null.
     */
    public static String getTierOnePrice(ProductPricingInfo productPricingInfo, Context context) {
        if (productPricingInfo != null && productPricingInfo.getPriceGroupsList() != null && productPricingInfo.getPriceGroupsList()
                .size() != 0) {

            PriceGroup priceGroup = productPricingInfo.getPriceGroupsList().get(0);

            if (priceGroup.getTiersList() != null && priceGroup.getTiersList().size() > 0) {
                PriceTier priceTier = priceGroup.getTiersList().get(0);
                if (priceTier != null && priceTier.getPriceLevelList() != null && priceTier.getPriceLevelList().size() > 0) {

                    return getPriceString((float)priceTier.getPriceLevelList().get(0), context);
                }
            }
        }

        return null;
    }

    /**
     * A null locale gives "". Below 1, and for locales listed in CurrencyUtil's map, the price is
     * shown in minor units, so 0.5 becomes "50" plus the mapped symbol. Otherwise euro countries
     * get "12.50 €" and the rest "$12.50". The decimal separator follows the default format locale.
     */
    public static String getPriceString(float price, Context context) {
        Locale locale = CommonSettingsPreferences.getAppLocale(context);
        String result = "";
        if (locale != null) {    //in case it is empty, just ignore other currency info
            if (price < 1 && CurrencyUtil.getMap().containsKey(locale.toString())) {
                // The int cast truncates, so 0.999 gives 99.
                result = (int) (price * 100) + CurrencyUtil.getSymbol(locale.toString());
            } else {
                // A locale whose country has no currency makes Currency.getInstance throw
                // IllegalArgumentException, which reaches the caller.
                Currency currency = Currency.getInstance(locale);
                String currencySymbol = currency.getSymbol();

                boolean result_is_euro = CurrencyUtil.isEuroCountry(locale.toString(), context);

                if (result_is_euro) {
                    result = String.format("%.2f %s", price, currencySymbol);
                } else {
                    result = String.format("%s%.2f", currencySymbol, price);
                }
            }
        }
        return result;
    }

    /**
     * Picks the mobile overlay matching the page shape; only a page strictly wider than tall uses
     * the landscape one, so square pages get the portrait overlay. If that overlay is null or
     * empty, getPreviewOverlay is used instead, and null comes back when both are empty.
     */
    public static String getBuilderOverlay(SKUInfo skuInfo, Surface targetSurface) {
        String overlay = null;
        if (skuInfo != null && skuInfo.getAttributes() != null && targetSurface != null && targetSurface.getSurfaceData() !=
                null && targetSurface.getSurfaceData().getPageDetails() != null) {

            if (targetSurface.getSurfaceData().getPageDetails().getWidth() > targetSurface.getSurfaceData()
                    .getPageDetails()
                    .getHeight()) {
                overlay = skuInfo.getAttributes().getMobileProductOverlayLandscape();
            } else {
                overlay = skuInfo.getAttributes().getMobileProductOverlayPortrait();
            }

            // The preview overlay is computed even when the mobile overlay is already present.
            String previewOverlay = getPreviewOverlay(skuInfo, targetSurface);

            if (overlay == null || overlay.isEmpty()) {
                overlay = previewOverlay;
            }

            if (overlay == null || overlay.isEmpty()) {
                return null;
            }

            String dieCut = skuInfo.getAttributes().getDieCut();

            if (dieCut != null && (dieCut.equalsIgnoreCase("rounded") || dieCut.equalsIgnoreCase(
                    "scalloped") || dieCut.equalsIgnoreCase(
                    "elegant"))) {
                return overlay;
            }
        }

        return overlay;
    }

    /**
     * Picks the store overlay by page shape, but returns it only when the SKU die cut is rounded,
     * scalloped or elegant, ignoring case. Example: a portrait page with die cut "Rounded" returns
     * the portrait store overlay, while a null die cut returns null.
     */
    public static String getPreviewOverlay(SKUInfo skuInfo, Surface targetSurface) {
        String overlay = null;
        if (skuInfo != null && skuInfo.getAttributes() != null && targetSurface != null && targetSurface.getSurfaceData() !=
                null && targetSurface.getSurfaceData().getPageDetails() != null) {

            if (targetSurface.getSurfaceData().getPageDetails().getWidth() > targetSurface.getSurfaceData()
                    .getPageDetails()
                    .getHeight()) {
                overlay = skuInfo.getAttributes().getStoreProductOverlayLandscape();
            } else {
                overlay = skuInfo.getAttributes().getStoreProductOverlayPortrait();
            }

            if (overlay == null || overlay.isEmpty()) {
                return null;
            }

            String dieCut = skuInfo.getAttributes().getDieCut();

            if (dieCut != null && (dieCut.equalsIgnoreCase("rounded") || dieCut.equalsIgnoreCase(
                    "scalloped") || dieCut.equalsIgnoreCase(
                    "elegant"))) {
                return overlay;
            }

        }

        return null;
    }

    public static String getMobileDescriptionBullet(SKUInfo skuInfo) {
        StringBuilder bullets = new StringBuilder();

        if (skuInfo != null && skuInfo.getAttributes() != null) {
            if (!BranetecUtils.isEmpty(skuInfo.getAttributes().getDescriptionBulletMobileItem1())) {
                bullets.append("\u2022 ").append(skuInfo.getAttributes().getDescriptionBulletMobileItem1());
                if (!BranetecUtils.isEmpty(skuInfo.getAttributes().getDescriptionBulletMobileItem2())) {
                    bullets.append("\n").append("\u2022 ").append(skuInfo.getAttributes().getDescriptionBulletMobileItem2());
                }
                if (!BranetecUtils.isEmpty(skuInfo.getAttributes().getDescriptionBulletMobileItem3())) {
                    bullets.append("\n").append("\u2022 ").append(skuInfo.getAttributes().getDescriptionBulletMobileItem3());
                }
                if (!BranetecUtils.isEmpty(skuInfo.getAttributes().getDescriptionBulletMobileItem4())) {
                    bullets.append("\n").append("\u2022 ").append(skuInfo.getAttributes().getDescriptionBulletMobileItem4());
                }
                if (!BranetecUtils.isEmpty(skuInfo.getAttributes().getDescriptionBulletMobileItem5())) {
                    bullets.append("\n").append("\u2022 ").append(skuInfo.getAttributes().getDescriptionBulletMobileItem5());
                }
                if (!BranetecUtils.isEmpty(skuInfo.getAttributes().getDescriptionBulletMobileItem6())) {
                    bullets.append("\n").append("\u2022 ").append(skuInfo.getAttributes().getDescriptionBulletMobileItem6());
                }
            } else {
                if (!BranetecUtils.isEmpty(skuInfo.getAttributes().getDescriptionBulletItem1())) {
                    bullets.append("\u2022 ").append(skuInfo.getAttributes().getDescriptionBulletItem1());
                }
                if (!BranetecUtils.isEmpty(skuInfo.getAttributes().getDescriptionBulletItem2())) {
                    bullets.append("\n").append("\u2022 ").append(skuInfo.getAttributes().getDescriptionBulletItem2());
                }
                if (!BranetecUtils.isEmpty(skuInfo.getAttributes().getDescriptionBulletItem3())) {
                    bullets.append("\n").append("\u2022 ").append(skuInfo.getAttributes().getDescriptionBulletItem3());
                }
                if (!BranetecUtils.isEmpty(skuInfo.getAttributes().getDescriptionBulletItem4())) {
                    bullets.append("\n").append("\u2022 ").append(skuInfo.getAttributes().getDescriptionBulletItem4());
                }
                if (!BranetecUtils.isEmpty(skuInfo.getAttributes().getDescriptionBulletItem5())) {
                    bullets.append("\n").append("\u2022 ").append(skuInfo.getAttributes().getDescriptionBulletItem5());
                }
            }
        }

        return bullets.toString();
    }

    /**
     * A null list gives null. An exception, such as a SKU with a null paper type, ends the loop,
     * and the finally block returns the weight found so far.
     */
    public static Units getPremiumPaperWeight(List<SKUInfo> skuInfoList) {
        Units paperWeight = null;
        if (skuInfoList == null) {
            return null;
        }

        try {
            // the last matching SKU wins
            for (SKUInfo skuInfo : skuInfoList) {
                if (skuInfo.getAttributes().getPaperType().equalsIgnoreCase("stationeryCardstockPremium")) {
                    paperWeight = skuInfo.getAttributes().getPaperWeight();
                }
            }
        } catch (Exception ex) {
            Logger.e(ex);
            Logger.e(ex.getMessage());
        } finally {
            return paperWeight;
        }
    }

    /**
     * Rebuilds the text as the TextView lays it out, adding a newline where a line wraps and
     * keeping existing newlines. Example: "Hello world\nBye" laid out as "Hello ", "world\n",
     * "Bye" becomes "Hello \nworld\nBye", which splits into three strings. The result comes from
     * Arrays.asList, so its size cannot change.
     */
    public static List<String> getLinesFromTextView(TextView textView) {
        if (textView == null || textView.getText() == null) {
            return new ArrayList<String>();
        }

        int count = textView.getLineCount();
        String input = textView.getText().toString();
        StringBuilder sb = new StringBuilder();

        if (textView.getLayout() == null) {
            return Arrays.asList(sb.toString().split("\n"));
        }

        int lineStart = 0;
        for (int i = 0; i < count; i++) {
            int lineEnd = textView.getLayout().getLineEnd(i);
            String line = input.subSequence(lineStart, lineEnd).toString();

            // The last laid-out line never gets an added newline.
            if (count == 1 || (i == count - 1)) {
                sb.append(line);
            } else {
                //check for newline
                if (!line.contains("\n")) {
                    sb.append(line).append("\n");
                } else {
                    sb.append(line);
                }
            }
            // Each line ends where the layout says it does, so the next one starts at that offset.
            lineStart = lineEnd;
        }

        return Arrays.asList(sb.toString().split("\n"));
    }

    /**
     * A null rendering category becomes "" and gives false.
     */
    public static boolean isCanvas(SKUInfo skuInfo) {
        String renderingCategory = getRenderingCategory(skuInfo);
        return renderingCategory.equalsIgnoreCase("canvas");
    }

    /**
     * toLowerCase here uses the default locale.
     */
    public static String getRenderingCategory(SKUInfo skuInfo) {
        if (skuInfo.getAttributes().getRenderingCategory() != null) {
            return skuInfo.getAttributes().getRenderingCategory().toLowerCase();
        } else {
            return "";
        }
    }
}
