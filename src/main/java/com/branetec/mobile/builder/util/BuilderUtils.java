/*
 * Static helpers for a product builder that edit or inspect the project model in place. They
 * rescale a surface's layer items to a SKU's page size, build, copy, compare and reposition the
 * photos held in layer items, and look up layers and metadata. They also format prices and
 * description bullets, report errors, and flip a project's orientation. scaleSurfaceForSku runs
 * orientationsMatch and then scalingIsNeeded before it changes anything.
 * transferPhotoDataInLayerItem reaches getPhotoFromLayer through centerCropPosition, and
 * rotateProjectAndApplyAppropriateLayout calls flipOrientationMetadata before the layouts manager
 * rotates the surface. The only state the methods share is the static TAG and logger; every other
 * change lands on the objects passed in.
 */
package com.branetec.mobile.builder.util;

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
import com.branetec.mobile.builder.common.CBuilderPhoto;
import com.branetec.mobile.builder.common.IBuilderPhoto;
import com.branetec.mobile.builder.common.SurfaceLayoutsManager;
import com.branetec.mobile.builder.ui.UserImageViewHelper;
import com.branetec.mobile.builder.ui.toolbar.layouts.SurfaceLayoutToolBar;
import com.branetec.mobile.checkout.auth.SFSessionManager;
import com.branetec.mobile.checkout.datamodel.project.Container;
import com.branetec.mobile.checkout.datamodel.project.Content;
import com.branetec.mobile.checkout.datamodel.project.ImageObject;
import com.branetec.mobile.checkout.datamodel.project.LayerItem;
import com.branetec.mobile.checkout.datamodel.project.Metadata;
import com.branetec.mobile.checkout.datamodel.project.Project;
import com.branetec.mobile.checkout.datamodel.project.Surface;
import com.branetec.mobile.checkout.datamodel.project.SurfaceCategory;
import com.branetec.mobile.checkout.datamodel.project.UserData;
import com.branetec.mobile.checkout.datamodel.search.LayoutDesignAsset;
import com.branetec.mobile.checkout.datamodel.search.LogoDesignAsset;
import com.branetec.mobile.checkout.internal.biz.CAssetManager;
import com.branetec.mobile.checkout.internal.reporting.Splunk.SplunkReporter;
import com.branetec.mobile.checkout.util.CLogger;
import com.branetec.mobile.checkout.util.CProjectUtil;
import com.branetec.mobile.checkout.util.CUserAssetUtils;
import com.branetec.mobile.checkout.util.CommonSettingsPreferences;
import com.branetec.mobile.commons.Util.CurrencyUtil;
import com.branetec.mobile.commons.logging.Logger;
import com.branetec.mobile.ui.myphotos.google.GooglePhotosUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Currency;
import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds no instance fields, so the two instance reporting methods behave exactly like static calls
 * and any instance will do.
 */
public class BuilderUtils {

    /**
     * Full class name, passed as the tag argument to every reportBuilderError call below and used
     * by Logger in getImagesFromProject.
     */
    private static final String TAG = BuilderUtils.class.getName();
    public static final String PRODUCT_BUILDER_TYPE_GIFTS = "singlesurface";
    public static final String PRODUCT_BUILDER_TYPE_BOOKS = "books";
    public static final int REQUEST_LAUNCH_CHECKOUT = 20;
    /**
     * Shared logger that getPhotoFromLayer, getBuilderPhoto and all three reporting methods write
     * to.
     */
    private static final CLogger sLogger = CLogger.getInstance(BuilderUtils.class.getName());
    public static final int REQUEST_LAUNCH_BUILDER = 21;

    public static enum BuilderState {
        CREATE_MODE, EDIT_MODE
    }

    public enum BuilderLaunchedFrom {
        SHOP, CART, SAVED_PROJECTS_REORDER, CART_CREATE_ANOTHER, LAUNCH_TO_PREVIEW
    }

    /**
     * This routine takes a surface and scales the entire surface to match the
     * width and height specified.
     *
     * @param surface    Surface to be scaled.
     * @param skuInfo    sku information to take width and height from.
     * @param centerCrop Whether all elements should be scaled by the same ratio
     *                   and centered on the new surface.
     */
    public static void scaleSurfaceForSku(Surface surface, SKUInfo skuInfo,
                                          boolean centerCrop) {
        // Reads the pixel size from the SKU attributes, which must be non-null; a null Float
        // dimension is unboxed by the zero checks in the next overload and throws
        // NullPointerException.
        scaleSurfaceForSku(surface, skuInfo.getAttributes()
                .getSurfaceWidthPixels(), skuInfo.getAttributes()
                .getSurfaceHeightPixels(), centerCrop);
    }

    /**
     * Edits the surface in place: it settles the target size, returns early when nothing needs to
     * change, rescales every layer item, then records the new size on the page details.
     */
    public static void scaleSurfaceForSku(Surface surface,
                                          Float surfaceWidth,
                                          Float surfaceHeight, boolean centerCrop) {
        // A zero in either dimension leaves the surface untouched.
        if (surfaceWidth == 0f || surfaceHeight == 0f) {
            // 0 means unspecified. Indicates not to scale.
            return;
        }

        Float newSurfaceWidth, newSurfaceHeight;
        // Keeps the surface in its current orientation by swapping the target when the two
        // disagree; a 1200x1800 target on an 1800x1200 page becomes 1800x1200, and scalingIsNeeded
        // then stops the method. The orientation check uses the truncated long values.
        if (!orientationsMatch(surfaceWidth.longValue(),
                surfaceHeight.longValue(), surface)) {
            // new surface dimensions are reversed.
            newSurfaceWidth = surfaceHeight;
            newSurfaceHeight = surfaceWidth;
        } else {
            // maintain existing dimensions
            newSurfaceWidth = surfaceWidth;
            newSurfaceHeight = surfaceHeight;
        }

        // Any size within one pixel of the current page in both directions returns here, so a
        // second call with the same target does nothing.
        if (!scalingIsNeeded(newSurfaceWidth, newSurfaceHeight, surface)) {
            return;
        }

        float oldSurfaceHeight = surface.getSurfaceData().getPageDetails()
                .getHeight();
        float oldSurfaceWidth = surface.getSurfaceData().getPageDetails()
                .getWidth();

        // With an old page of 1000x500 and a new one of 2000x1500, widthScale is 2 and heightScale
        // is 3.
        float widthScale = newSurfaceWidth / oldSurfaceWidth;
        float heightScale = newSurfaceHeight / oldSurfaceHeight;

        float scale;
        // Takes the larger ratio, which is 3 in that example; it is used only when centerCrop is
        // set.
        if (widthScale > heightScale) {
            scale = widthScale;
        } else {
            scale = heightScale;
        }

        // center the content
        float centerXOffset = 0;
        float centerYOffset = 0;
        // With centerCrop, both axes use the one scale: 1000x500 times 3 gives 3000x1500, so the
        // offsets are (2000-3000)/2 = -500 and 0, and the content overflows and is centered.
        // Without it, each axis keeps its own scale and the offsets stay zero, which stretches the
        // layout.
        if (centerCrop) {
            float scaledOldWidth = oldSurfaceWidth * scale;
            float scaledOldHeight = oldSurfaceHeight * scale;
            centerXOffset = (newSurfaceWidth - scaledOldWidth) / 2;
            centerYOffset = (newSurfaceHeight - scaledOldHeight) / 2;

            widthScale = scale;
            heightScale = scale;
        }

        // Layer types are compared with equals, so a layer with a null type throws here.
        for (LayerItem layerItem : surface.getSurfaceData().getLayeredItems()) {
            Container layerContainer = layerItem.getContainer();
            // Background layers are not scaled by the ratios; their container is set to the full
            // new page. A DesignBackground or Mask content is then resized to cover it, and the
            // continue below skips the general scaling.
            if (layerItem.getType().equals("background")) {
                // scale the container to reflect new surface size
                layerContainer.setWidth(newSurfaceWidth.longValue());
                layerContainer.setHeight(newSurfaceHeight.longValue());

                if (layerItem.getContent() != null && (layerItem.getContent().getContentType()
                        .equals("DesignBackground")
                        || layerItem.getContent().getContentType()
                        .equals("Mask"))) {
                    UserData userData = layerItem.getContent().getUserData();

                    long contentWidth = userData.getWidth();
                    long contentHeight = userData.getHeight();

                    // Cover scaling, taking the larger of the two ratios: a 400x400 content in a
                    // 2000x1500 container gives max(5, 3.75) = 5, so the size becomes 2000x2000
                    // with x = 0 and y = (1500-2000)/2 = -250.
                    float scaleFactor = Math.max(
                            layerContainer.getWidth()
                                    / (float) contentWidth,
                            layerContainer.getHeight()
                                    / (float) contentHeight);
                    Float scaledWidth = contentWidth * scaleFactor;
                    Float scaledHeight = contentHeight * scaleFactor;

                    // center the content within the container after
                    // scale to preserve ratio
                    Float newX = (layerContainer.getWidth() - scaledWidth) / 2;
                    Float newY = (layerContainer.getHeight() - scaledHeight) / 2;

                    userData.setX(newX.longValue());
                    userData.setY(newY.longValue());
                    userData.setWidth(scaledWidth.longValue());
                    userData.setHeight(scaledHeight.longValue());
                }
                continue;
            }

            // Scale and offset the container size and position.
            layerContainer.setX((long) (layerContainer.getX()
                    * widthScale + centerXOffset));
            layerContainer.setY((long) (layerContainer.getY()
                    * heightScale + centerYOffset));
            layerContainer
                    .setWidth((long) (layerContainer.getWidth() * widthScale));
            layerContainer
                    .setHeight((long) (layerContainer.getHeight() * heightScale));

            // Some layer items have no content data.
            if (layerItem.getContent() == null) {
                continue;
            }

            UserData userData = layerItem.getContent().getUserData();
            if (userData == null) {
                continue;
            }
            // When any of the four user-data values is missing, the content keeps its old geometry
            // even though its container was rescaled.
            if (userData.getX() == null || userData.getY() == null
                    || userData.getWidth() == null
                    || userData.getHeight() == null) {
                continue;
            }
            userData.setX((long) (userData.getX() * widthScale + centerXOffset));
            userData.setY((long) (userData.getY() * heightScale + centerYOffset));
            userData.setWidth((long) (userData.getWidth() * widthScale));
            userData.setHeight((long) (userData.getHeight() * heightScale));
        }

        // set height and width to new values so we don't have to rescale again
        surface.getSurfaceData().getPageDetails().setHeight(newSurfaceHeight.longValue());
        surface.getSurfaceData().getPageDetails().setWidth(newSurfaceWidth.longValue());
    }

    /**
     * A target counts as landscape only when width is strictly greater than height, so a square
     * target takes the portrait branch. For example, a 1000x1000 target on a 1200x800 page returns
     * false. A square page never mismatches.
     */
    private static Boolean orientationsMatch(long newWidth, long newHeight,
                                             Surface surface) {
        long oldHeight = surface.getSurfaceData().getPageDetails().getHeight();
        long oldWidth = surface.getSurfaceData().getPageDetails().getWidth();

        if (newWidth > newHeight) {
            // landscape
            if (oldHeight > oldWidth) {
                // portrait
                return false;
            }
        } else {
            // portrait
            if (oldWidth > oldHeight) {
                // landscape
                return false;
            }
        }
        return true;
    }

    /**
     * Scaling is needed only when a dimension differs by strictly more than 1.0; going from 1000
     * to 1000.9 keeps the page, and going to 1001.5 rescales it.
     */
    private static Boolean scalingIsNeeded(Float newSurfaceWidth,
                                           Float newSurfaceHeight, Surface surface) {
        // Assume scaling is needed if expected surface size is not within a
        // pixel of old surface size.
        Float pixelErrorThreshold = 1.0f;

        float oldSurfaceHeight = surface.getSurfaceData().getPageDetails()
                .getHeight();
        float oldSurfaceWidth = surface.getSurfaceData().getPageDetails()
                .getWidth();

        Float heightDifference = Math.abs(oldSurfaceHeight - newSurfaceHeight);
        Float widthDifference = Math.abs(oldSurfaceWidth - newSurfaceWidth);

        if (widthDifference > pixelErrorThreshold
                || heightDifference > pixelErrorThreshold) {
            return true;
        }

        return false;
    }

    /**
     * Resets the photo of the layer item to a center crop position.
     */
    public static void centerCropPosition(LayerItem layerItem) {
        // Does nothing when the layer holds no usable photo; otherwise repositions the layer's
        // user data inside its container.
        IBuilderPhoto currentImage = BuilderUtils.getPhotoFromLayer(layerItem);
        if (currentImage != null) {
            UserImageViewHelper.setCenterCropPosition(layerItem.getContent().getUserData(), layerItem.getContainer(), currentImage);
        }
    }

    /**
     * Transfer the photo data from the source LayerItem to the target LayerItem
     * <p>
     * A => B
     * <p>
     * If the target layer item is a Photo Layer, its photo position is adjusted as well
     */
    public static void transferPhotoDataInLayerItem(LayerItem source, LayerItem target) {
        // Copies only the source's photo data, serialized to JSON by Gson; the target must already
        // have content, or this throws.
        if (source.getContent() != null && source.getContent().getUserData() != null && source.getContent().getUserData().getPhotoData() != null) {
            target.getContent().setUserImageDataOnContent(new Gson().toJson(source.getContent().getUserData().getPhotoData()));
        }

        /**
         * Here are the cases we handle that must adjust the position and rotation.
         * 1. The layer item that we're coming from has a rotation angle != 0.
         * 2. The layer item we're coming from has a different aspect ratio than the one we're going to.
         */
        if (target.getType() != null && target.getType().equals("photo")) {
            // This runs after the copy above, so centerCropPosition on the target builds its photo
            // from the data just written. A rotated source, or a source with null content, always
            // takes the center-crop path.
            if (source.getContent() != null &&
                    source.getContent().getUserData().getRotation() == 0) {
                // Compares width/height ratios. A 300x200 source and a 600x400 target are both
                // 1.5, so the relative position is scaled across; a 400x400 target gives ratio 1
                // and is center-cropped.
                float sourceRatio = source.getContainer().getWidth() / (float) source.getContainer().getHeight();
                float targetRatio = target.getContainer().getWidth() / (float) target.getContainer().getHeight();
                float ratioDifference = (Math.abs(sourceRatio - targetRatio));

                if (ratioDifference < 0.01) {
                    UserImageViewHelper.scalePosition(source, target);
                } else {
                    centerCropPosition(target);
                }
            } else {
                centerCropPosition(target);
            }
        }
    }

    /**
     * Returns the first layer item of type logo in the surface, or null if there is none.
     */
    public static LayerItem getLogoLayerItemInBackSurface(Surface surface) {
        // Searches whatever surface is passed, matching the layer type "logo" ignoring case, and
        // returns the first hit.
        for (LayerItem layerItem : surface.getSurfaceData().getLayeredItems()) {
            if (layerItem.getType().equalsIgnoreCase("logo")) {
                return layerItem;
            }
        }
        return null;
    }

    /* given a list of Metadata, return the correct key-value pair based on given key */
    public static String getMetadataValue(List<Metadata> metadata, String key) {
        // A null list or key gives null; names are matched ignoring case and the first match wins.
        if (metadata == null) {
            return null;
        }

        if (key == null) {
            return null;
        }

        for (Metadata item : metadata) {
            if (item.getName().equalsIgnoreCase(key)) {
                return item.getStringValue();
            }
        }
        return null;
    }

    /* get the value of the renderingCategory */
    public static String getRenderingCategory(SKUInfo skuInfo) {
        // Never returns null: the category comes back lower-cased, or as an empty string when it
        // is absent, so isCanvas is false then; the attributes must be non-null.
        if (skuInfo.getAttributes().getRenderingCategory() != null) {
            return skuInfo.getAttributes().getRenderingCategory().toLowerCase();
        }
        return "";
    }

    public static boolean isCanvas(SKUInfo skuInfo) {
        return getRenderingCategory(skuInfo).equalsIgnoreCase("canvas");
    }

    /**
     * Create the logo layer item if null, or update the asset id if there is an existing layer item for the logo
     */
    public static void createLogoLayerItemInBackSurface(Surface surface, LogoDesignAsset logo) {

        // Every failure in the body is caught and only printed. An empty layered-items list or a
        // logo without print-resolution files leaves the surface unchanged and gives the caller no
        // signal.
        try {
            LayerItem logoLayerItem = getLogoLayerItemInBackSurface(surface);
            if (logoLayerItem == null) {

                // Uses the first layer's container as a size and position template, copied through
                // a JSON round trip rather than shared by reference.
                LayerItem someLayerItem = surface.getSurfaceData().getLayeredItems().get(0);
                Container containerTemplate = someLayerItem.getContainer();

                logoLayerItem = new LayerItem();
                logoLayerItem.setType("logo");

                Container container = Container.objectFromData(new Gson().toJson(containerTemplate));
                logoLayerItem.setContainer(container);

                Content content = new Content();
                content.setContentType("Logo");

                UserData userData = new UserData();
                userData.setAssetId(logo.getId());

                // The new logo starts at its print-resolution size, truncated to long, at the
                // origin with no rotation.
                userData.setWidth((long) logo.getFiles().getPRINTRES().getWidth());
                userData.setHeight((long) logo.getFiles().getPRINTRES().getHeight());

                userData.setX(0L);
                userData.setY(0L);
                userData.setRotation(0L);
                content.setUserData(userData);
                logoLayerItem.setContent(content);

                surface.getSurfaceData().addLayerItem(logoLayerItem);
            } else {
                // An existing logo layer keeps its size and position; only the asset id is
                // replaced.
                logoLayerItem.getContent().getUserData().setAssetId(logo.getId());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Needs a non-empty asset ref in every case. With no source tag that is enough; with a tag,
     * the tag's string must also equal the matched source type's string, ignoring case.
     */
    public static boolean isBranetecPhoto(IBuilderPhoto builderPhoto) {
        if (builderPhoto == null) {
            return false;
        }
        // A photo with no source tag but with an asset ref is treated as a Branetec photo.
        if (builderPhoto.getSourceTypeTag() == null && !TextUtils.isEmpty(builderPhoto.getAssetRef())) {
            return true;
        }
        return (builderPhoto.getSourceTypeTag() != null && !TextUtils.isEmpty(builderPhoto.getAssetRef()) && builderPhoto.getSourceTypeTag().toString().equalsIgnoreCase(CAssetManager.AssetSourceType.BRANETEC.toString()));
    }

    /**
     * Decided by the source tag alone; asset refs play no part here.
     */
    public static boolean isLocalPhoto(IBuilderPhoto builderPhoto) {
        if (builderPhoto == null) {
            return false;
        }
        return (builderPhoto.getSourceTypeTag() != null && builderPhoto.getSourceTypeTag().toString().equalsIgnoreCase(CAssetManager.AssetSourceType.LOCAL.toString()));
    }

    /**
     * Return a List<IBuilderPhoto> containing the photo(s) currently in the project.
     *
     */
    public static List<IBuilderPhoto> getImagesFromProject(Project project) {
        // Never returns null. Layers with a null active flag count as active, repeated photos are
        // kept, and entries can be null when getPhotoFromLayer finds no usable content.
        List<IBuilderPhoto> photos = new ArrayList<IBuilderPhoto>();

        if (project == null) {
            return photos;
        }

        try {

            // The whole project must hold non-null categories, surfaces and surface data; a null
            // anywhere ends the walk in the catch below.
            for (SurfaceCategory surfaceCategory : project.getSurfaceCategories()) {
                for (Surface surface : surfaceCategory.getSurfaces()) {
                    for (LayerItem layerItem : surface.getSurfaceData().getLayeredItems()) {
                        if (
                                (layerItem.isActive() == null || layerItem.isActive()) &&
                                        layerItem.getType().equals("photo")) {

                            // Adds all active photos, even if they're duplicates
                            photos.add(getPhotoFromLayer(layerItem));
                        }
                    }
                }
            }

        } catch (Exception e) {
            Logger.e(TAG, e.getMessage());
            e.printStackTrace();

        } finally {
            // Returning from finally hands back whatever was collected before a failure, so a
            // partial list is possible.
            return photos;
        }
    }

    public static String getSurfaceLayoutId(Surface surface) {
        // Missing or empty layoutId metadata gives null; a value that is not a String throws
        // ClassCastException.
        Metadata layoutMetadata = CProjectUtil.findMetadataByName2(surface.getSurfaceMetadata(), "layoutId");
        if ((layoutMetadata == null) || (TextUtils.isEmpty((String) layoutMetadata.getValue()))) {
            return null;
        }
        return (String) layoutMetadata.getValue();
    }

    public static boolean isUserLoggedIn() {
        // Logged in means an active session exists and it is not a guest session.
        return (SFSessionManager.getActiveSession() != null && !SFSessionManager.getActiveSession().isGuest());
    }

    /**
     * @param layerItem The layer item whose content we want to return a photo object of
     * @return android IBuilderPhoto
     */
    public static IBuilderPhoto getPhotoFromLayer(LayerItem layerItem) {
        // Chooses one of three sources in order: ImagingPhoto content, then stored photo data,
        // then a bare asset id; any other case returns null. A null content type throws on the
        // equals.
        if (layerItem == null || layerItem.getContent() == null || layerItem.getContent().getUserData() == null) {
            return null;
        }

        // ImagingPhoto content becomes an aggregation photo that uses the durable URI as its asset
        // id and takes its Uri from the photo-data URL when one exists.
        if (layerItem.getContent().getContentType().equals("ImagingPhoto")) {
            CBuilderPhoto builderPhoto = new CBuilderPhoto();
            builderPhoto.setSourceTypeTag(CAssetManager.AssetSourceType.AGGREGATION);
            builderPhoto.setAssetId(layerItem.getContent().getUserData().getDurableUri());
            builderPhoto.setJournalCore(layerItem.getContent().getUserData().getJournalCore());
            if (layerItem.getContent().getUserData().getPhotoData() != null && layerItem.getContent().getUserData().getPhotoData().getUrl() != null) {
                builderPhoto.setUri(Uri.parse(layerItem.getContent().getUserData().getPhotoData().getUrl()));
            }
            return builderPhoto;
        } else {
            if (layerItem.getContent().getUserData().getPhotoData() != null) {
                try {
                    ImageObject photoData = layerItem.getContent().getUserData().getPhotoData();
                    // Fills a zero width or height from the user data, writing it into the stored
                    // ImageObject itself, so photo data of width 0 with user width 800 keeps 800
                    // afterwards.
                    if (photoData.getWidth() == 0 && layerItem.getContent().getUserData().getWidth() != null) {
                        photoData.setWidth(layerItem.getContent().getUserData().getWidth());
                    }

                    if (photoData.getHeight() == 0 && layerItem.getContent().getUserData().getHeight() != null) {
                        photoData.setHeight(layerItem.getContent().getUserData().getHeight());
                    }

                    // The photo is rebuilt from the JSON of the filled-in photo data; a
                    // JSONException is logged and gives null.
                    IBuilderPhoto builderPhoto = CBuilderPhoto.newFromJSON(new JSONObject(new Gson().toJson(photoData)));
                    builderPhoto.setJournalCore(layerItem.getContent().getUserData().getJournalCore());
                    return builderPhoto;
                } catch (JSONException e) {
                    sLogger.error(e.getMessage());
                    return null;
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
     * Returns an empty string, never null, when the project, its metadata or the orientation value
     * is missing.
     */
    public static String getOrientationFromMetadata(Project project) {
        if (project == null) {
            return "";
        }
        if (project.getProjectMetadata() != null) {
            Metadata orientationMetadata = CProjectUtil.findMetadataByName2(project.getProjectMetadata(), "orientation");
            if (orientationMetadata != null && orientationMetadata.getValue() != null) {
                return (String) orientationMetadata.getValue();
            }
        }
        return "";
    }

    /**
     * Only the first test whose inputs are present decides the result. Two aggregation photos with
     * ids are compared by id alone, ignoring case, even if their URIs match.
     */
    public static boolean isSameImage(IBuilderPhoto a, IBuilderPhoto b) {
        if (a == b) {
            return true;
        }
        if (a == null || b == null) {
            return false;
        }
        if (a.getSourceTypeTag() == CAssetManager.AssetSourceType.AGGREGATION && b.getSourceTypeTag() == CAssetManager.AssetSourceType.AGGREGATION
                && a.getAssetId() != null && b.getAssetId() != null) {
            return a.getAssetId().equalsIgnoreCase(b.getAssetId());
        }
        // When isGooglePhoto holds for both source tags and both have media ids, those ids decide,
        // ignoring case.
        if (GooglePhotosUtil.isGooglePhoto(a.getSourceTypeTag()) && GooglePhotosUtil.isGooglePhoto(b.getSourceTypeTag())
                && a.getMediaId() != null && b.getMediaId() != null) {
            return a.getMediaId().equalsIgnoreCase(b.getMediaId());
        }
        // Asset refs are compared after CUserAssetUtils.getTruncatedPath, so refs that truncate to
        // the same path count as the same image.
        if (!TextUtils.isEmpty(a.getAssetRef()) && !TextUtils.isEmpty(b.getAssetRef())) {
            return CUserAssetUtils.getTruncatedPath(a.getAssetRef()).equals(CUserAssetUtils.getTruncatedPath(b.getAssetRef()));
        }
        // Equal non-empty URIs settle a match, but unequal ones fall through to the thumbnail test
        // instead of returning false.
        if (a.getUri() != null && b.getUri() != null && !TextUtils.isEmpty(a.getUri().toString()) && !TextUtils.isEmpty(b.getUri().toString()) && a.getUri().toString().equals(b.getUri().toString())) {
            return true;
        }
        if (a.getThumbnailUri() != null && b.getThumbnailUri() != null) {
            return a.getThumbnailUri().toString().equals(b.getThumbnailUri().toString());
        }
        return false;
    }

    /**
     * Priority: an aggregation photo's asset id, then any other photo's asset ref, then the
     * layer's stored asset id only when no photo was given. A non-aggregation photo without a ref
     * gives null, and layerItem must be non-null when the photo is null.
     */
    public static String findAssetId(IBuilderPhoto currentImage, LayerItem layerItem) {
        if (currentImage != null && currentImage.getSourceTypeTag() == CAssetManager.AssetSourceType.AGGREGATION) {
            return currentImage.getAssetId();
        } else if (currentImage != null && currentImage.getAssetRef() != null) {
            return currentImage.getAssetRef();
        } else if (currentImage == null && layerItem.getContent() != null && layerItem.getContent().getUserData() != null) {
            return layerItem.getContent().getUserData().getAssetId();
        }
        return null;
    }

    /**
     * Returns the text of the view split into the lines as laid out by the view,
     * including lines that were broken by word wrapping.
     */
    public static List<String> getLinesFromTextView(TextView textView) {
        // Walks the layout's lines using Layout.getLineEnd, which includes a trailing newline.
        // Wrapped lines get a newline added, lines that already contain one do not, and the final
        // split breaks on newlines.
        if (textView != null && textView.getText() != null) {
            int lines = textView.getLineCount();
            String text = textView.getText().toString();
            int seek = 0;
            StringBuilder sb = new StringBuilder();
            // Without a layout the builder stays empty, and splitting an empty string yields a
            // single empty entry rather than an empty list.
            if (textView.getLayout() != null)
                for (int i = 0; i < lines; ++i) {
                    int end = textView.getLayout().getLineEnd(i);
                    String line = text.subSequence(seek, end).toString();
                    // For "hello world\nbye" wrapped as "hello ", "world\n" and "bye", the builder
                    // holds "hello \nworld\nbye", which splits into "hello ", "world" and "bye".
                    if (lines == 1 || i == lines - 1) {
                        sb.append(line);
                    } else {
                        if (!line.contains("\n")) {
                            sb.append(line).append("\n");
                        } else {
                            sb.append(line);
                        }
                    }
                    seek = end;
                }
            String[] lineItems = sb.toString().split("\n");
            // Arrays.asList returns a fixed-size list, so callers cannot add to or remove from it.
            return Arrays.asList(lineItems);
        }
        return new ArrayList<>();
    }

    /**
     * Formats the first price level of the first tier of the first price group; null when any of
     * these lists is null or empty.
     */
    public static String getTierOnePrice(ProductPricingInfo pricingInfo, Context context) {
        if (pricingInfo == null || pricingInfo.getPriceGroupsList() == null || pricingInfo.getPriceGroupsList().size() == 0) {
            return null;
        }

        PriceGroup priceGroup = pricingInfo.getPriceGroupsList().get(0);
        if (priceGroup.getTiersList() != null && priceGroup.getTiersList().size() > 0) {
            PriceTier tierOne = priceGroup.getTiersList().get(0);
            if (tierOne != null && tierOne.getPriceLevelList() != null && tierOne.getPriceLevelList().size() > 0) {

                return getPriceString(tierOne.getPriceLevelList().get(0), context);
            }
        }

        return null;
    }

    /**
     * Price formatted to currency based on the locale code
     *
     * @param amount
     * @return
     */
    public static String getPriceString(float amount, Context context) {
        // Returns an empty string when no app locale is set.
        String price = "";
        Locale locale = CommonSettingsPreferences.getAppLocale(context);
        if (locale != null) {
            // Amounts below 1 in a locale listed in CurrencyUtil's map are shown as whole minor
            // units followed by that map's symbol: 0.75 gives "75" plus the symbol, with the
            // fraction truncated by the int cast.
            if (amount < 1 && CurrencyUtil.getMap().containsKey(locale.toString())) {
                int val = (int) (amount * 100);
                price = val + CurrencyUtil.getSymbol(locale.toString());
            } else {
                // Currency.getInstance throws IllegalArgumentException for a locale without a
                // supported country. String.format uses the default locale's decimal separator,
                // and euro countries put the symbol after the amount, for example "12.50" then the
                // symbol.
                String symbol = Currency.getInstance(locale).getSymbol();
                if (CurrencyUtil.isEuroCountry(locale.toString(), context)) {
                    price = String.format("%.2f", amount) + symbol;
                } else {
                    price = symbol + String.format("%.2f", amount);
                }
            }
        }
        return price;
    }

    public static String getMobileDescriptionBullet(SKUInfo sku) {
        StringBuilder bulletsBuilder = new StringBuilder();
        if (sku != null && sku.getAttributes() != null) {
            if (!TextUtils.isEmpty(sku.getAttributes().getDescriptionBulletMobileItem1())) {
                bulletsBuilder.append("\u2022 ").append(sku.getAttributes().getDescriptionBulletMobileItem1());
            }
            if (!TextUtils.isEmpty(sku.getAttributes().getDescriptionBulletMobileItem2())) {
                bulletsBuilder.append("\n").append("\u2022 ").append(sku.getAttributes().getDescriptionBulletMobileItem2());
            }
            if (!TextUtils.isEmpty(sku.getAttributes().getDescriptionBulletMobileItem3())) {
                bulletsBuilder.append("\n").append("\u2022 ").append(sku.getAttributes().getDescriptionBulletMobileItem3());
            }
            if (!TextUtils.isEmpty(sku.getAttributes().getDescriptionBulletMobileItem4())) {
                bulletsBuilder.append("\n").append("\u2022 ").append(sku.getAttributes().getDescriptionBulletMobileItem4());
            }
            if (!TextUtils.isEmpty(sku.getAttributes().getDescriptionBulletMobileItem5())) {
                bulletsBuilder.append("\n").append("\u2022 ").append(sku.getAttributes().getDescriptionBulletMobileItem5());
            }
            if (!TextUtils.isEmpty(sku.getAttributes().getDescriptionBulletMobileItem6())) {
                bulletsBuilder.append("\n").append("\u2022 ").append(sku.getAttributes().getDescriptionBulletMobileItem6());
            }
        }
        return bulletsBuilder.toString();
    }

    /**
     * Null input gives null. The loop does not stop at a match, so the last
     * stationeryCardstockPremium SKU in the list wins.
     */
    public static Units getPremiumPaperWeight(List<SKUInfo> skuInfoList) {
        Units paperWeight = null;
        if (skuInfoList == null) {
            return paperWeight;
        }
        // A SKU with null attributes or paper type throws. The exception is printed and logged at
        // debug level, and finally returns the weight found so far.
        try {
            for (SKUInfo item : skuInfoList) {
                if (item.getAttributes().getPaperType().equalsIgnoreCase("stationeryCardstockPremium")) {
                    paperWeight = item.getAttributes().getPaperWeight();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            CLogger.getInstance(BuilderUtils.class.getName()).debug(e.getMessage());
        } finally {
            return paperWeight;
        }

    }

    /**
     * Logs the message, then reports it together with a "ClassName: message" summary. Any failure
     * during reporting is swallowed.
     */
    public static void reportErrorToSplunk(String splunkErrorMsg, Throwable e, Context context) {
        try {
            sLogger.error(splunkErrorMsg);
            if (e != null) {
                String errorMessage = "";
                // When a cause exists and the outer message is non-null, the cause's class name is
                // joined with the outer message: a RuntimeException("boom") caused by an
                // IOException gives "IOException: boom". Without a message the summary is
                // "RuntimeException: no message".
                if (e.getCause() != null && e.getCause().getClass() != null && e.getMessage() != null) {
                    errorMessage = e.getCause().getClass().getSimpleName() + ": " + e.getMessage();
                } else if (e.getMessage() != null) {
                    errorMessage = e.getClass().getSimpleName() + ": " + e.getMessage();

                } else {
                    errorMessage = e.getClass().getSimpleName() + ": no message";
                }
                // This overload also receives the throwable itself; without a throwable only the
                // message is reported.
                SplunkReporter.getInstance().reportBuilderError(context, TAG, splunkErrorMsg, errorMessage, e);
            } else {
                SplunkReporter.getInstance().reportBuilderError(context, TAG, splunkErrorMsg);
            }
        } catch (Exception ex) {

        }
    }

	/**
	 * Delegates unchanged to the static method.
	 */
	public void reportErrorToSplunkNonStatic(String splunkErrorMsg, Throwable e, Context context) {
        reportErrorToSplunk(splunkErrorMsg, e, context);
    }

	/**
	 * Builds the same summary as reportErrorToSplunk but uses the overload that does not receive
	 * the throwable object.
	 */
	public void reportErrorToSplunkNotStatic(String splunkErrorMsg, Throwable e, Context context) {
        try {
            sLogger.error(splunkErrorMsg);
            if (e != null) {
                String errorMessage = "";
                if (e.getCause() != null && e.getCause().getClass() != null && e.getMessage() != null) {
                    errorMessage = e.getCause().getClass().getSimpleName() + ": " + e.getMessage();
                } else if (e.getMessage() != null) {
                    errorMessage = e.getClass().getSimpleName() + ": " + e.getMessage();

                } else {
                    errorMessage = e.getClass().getSimpleName() + ": no message";
                }
                SplunkReporter.getInstance().reportBuilderError(context, TAG, splunkErrorMsg, errorMessage);
            } else {
                SplunkReporter.getInstance().reportBuilderError(context, TAG, splunkErrorMsg);
            }
        } catch (Exception ex) {

        }
    }

	/**
	 *
	 * @param width Source Width Size
	 * @param height Source Height Size
	 * @param containerWidth Target Container Width
	 * @param containerHeight Target Container Height
	 * @return Scale Factor needed to fit shape into target container
	 */
	public static double calculateScaleFactor(double width, double height, double containerWidth, double containerHeight) {
        // Fit-inside scaling: the axis where the source overflows the container more sets the
        // factor. A 400x200 shape in a 100x100 container has factors 4 and 2, so the scale is
        // 100/400 = 0.25, giving 100x50.
        double widthFactor = width / containerWidth;
        double heightFactor = height / containerHeight;

        double scaleFactor;

        if (widthFactor > heightFactor) {
            scaleFactor = containerWidth / width;
        } else {
            scaleFactor = containerHeight / height;
        }

        return scaleFactor;
    }

    /**
     * @param imageObject
     * @return CBuilderPhoto
     * <p>
     * Convenience helper for getting a CBuilderPhoto object from your ImageObject
     */
    public static IBuilderPhoto getBuilderPhoto(ImageObject imageObject) {
        // Converts the image object to Gson JSON and parses it back as a photo; a JSONException is
        // logged and gives null.
        try {
            return CBuilderPhoto.newFromJSON(new JSONObject(new Gson().toJson(imageObject)));
        } catch (JSONException e) {
            sLogger.error(e.getMessage());
            return null;
        }
    }

    public static List<ImageObject> asImageObjects(List<IBuilderPhoto> photos) {
        // Any failure, including a null list, discards the partial results and returns an empty
        // list.
        try {
            List<ImageObject> imageObjects = new ArrayList<ImageObject>();
            for (IBuilderPhoto photo : photos) {
                ImageObject imageObject = ImageObject.objectFromData(photo.toJSON().toString());
                imageObjects.add(imageObject);
            }
            return imageObjects;
        } catch (Exception e) {
            e.printStackTrace();
            return new ArrayList<ImageObject>();
        }
    }

    public static LayerItem getLayerOfTypeFromSurface(Surface surface, String contentType) {
        // Matches either the layer type or the content type, ignoring case, and returns the first
        // hit. Anything thrown while scanning is printed and gives null.
        if (surface == null || surface.getSurfaceData() == null) {
            return null;
        }
        try {
            for (LayerItem layerItem : surface.getSurfaceData().getLayeredItems()) {
                if (layerItem.getType().equalsIgnoreCase(contentType) ||
                        (layerItem.getContent() != null &&
                                layerItem.getContent().getContentType() != null &&
                                layerItem.getContent().getContentType().equalsIgnoreCase(contentType))) {
                    return layerItem;
                }
            }
        } catch (Throwable t) {
            t.printStackTrace();
        }
        return null;
    }

    public static LayerItem getFirstActiveFullPhotoLayer(Surface surface) {
        // Find the first active photo layer whose container covers the whole surface.
        long surfaceWidth = surface.getSurfaceData().getPageDetails().getWidth();
        long surfaceHeight = surface.getSurfaceData().getPageDetails().getHeight();
        try {
            for (LayerItem layerItem : surface.getSurfaceData().getLayeredItems()) {
                if (layerItem.getType().equalsIgnoreCase("photo")) {
                    // A layer counts as full only when its container equals the page size exactly;
                    // a null active flag counts as active.
                    if ((layerItem.isActive() == null || layerItem.isActive()) &&
                            (layerItem.getContainer().getWidth() == surfaceWidth && layerItem.getContainer().getHeight() == surfaceHeight)) {
                        return layerItem;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public static boolean isFullPhotoSurface(Surface surface) {
        // True exactly when a full active photo layer exists.
        return getFirstActiveFullPhotoLayer(surface) == null ? false : true;
    }

    public static void flipOrientationMetadata(Project project, String orientation) {
        // A stored orientation overrides the argument, which is used only when the metadata or its
        // value is missing. With no metadata and a null argument the equalsIgnoreCase below
        // throws.
        Metadata storedOrientation = CProjectUtil.findMetadataByName2(project.getProjectMetadata(), "orientation");
        if (storedOrientation != null) {
            if (storedOrientation.getValue() != null) {
                orientation = (String) storedOrientation.getValue();
            }
        }
        // Landscape and portrait swap, written under the "Fulfillment" group; any other value,
        // such as square, leaves the metadata alone.
        if (orientation.equalsIgnoreCase("landscape")) {

            CProjectUtil.setMetadataInProject("orientation", "portrait", "Fulfillment", project);
        } else if (orientation.equalsIgnoreCase("portrait")) {

            CProjectUtil.setMetadataInProject("orientation", "landscape", "Fulfillment", project);

        }
    }

    public static void rotateProjectAndApplyAppropriateLayout(Project project, SKUInfo skuInfo, SurfaceLayoutsManager surfaceLayoutsManager, List<LayoutDesignAsset> bestMatchingLayouts, String fullPhotoLayoutId, SurfaceLayoutToolBar.ILayoutChangedListener callback) {
        // Square SKUs return before anything changes.
        if (skuInfo.getAttributes().getOrientation().equalsIgnoreCase("square")) { // Square skus are not rotated
            return;
        }
        String initialOrientation = GiftsBuilderUtils.getInitialOrientationForGiftProject(skuInfo, project);
        // The metadata is flipped before the surface is rotated, and only the first surface of the
        // first category is rotated; the layouts manager reports the applied layout through the
        // callback.
        BuilderUtils.flipOrientationMetadata(project, initialOrientation);

        Surface mainSurface = project.getSurfaceCategories().get(0).getSurfaces().get(0);
        surfaceLayoutsManager.rotateSurfaceAndFindBestMatchingLayout(mainSurface, bestMatchingLayouts, fullPhotoLayoutId, callback);
    }


}
