/*
 * Rewrites project image data once uploads finish, and checks projects before an order goes
 * through. replaceProjectTags matches each uploaded item to photo layer items and photo well
 * images, by Google media id or by url. It overwrites their image data with the uploaded asset's
 * ref, id and urls, then collapses photo well images that now share a key.
 * validateProjectHasNoImageMarkers and verifyProjectsHaveAllImagesUploaded reject projects still
 * holding local user photos without an asset id, which is the state replaceProjectTags clears for
 * matched layers. setEditProjectUrl builds a store builder link from the project's SKU and design
 * metadata; the remaining helpers read SKUs, surfaces and invalid photo layers.
 */
package com.branetec.mobile.library.checkout.product.builder;

import android.text.TextUtils;

import androidx.annotation.VisibleForTesting;

import com.google.gson.Gson;
import com.branetec.android.generated.v2.bean.Asset;
import com.branetec.android.generated.v2.bean.LineItem;
import com.branetec.android.generated.v2.bean.Order;
import com.branetec.android.generated.v2.bean.SKUInfo;
import com.branetec.android.generated.v2.bean.ShipBin;
import com.branetec.mobile.library.builder.util.BuilderUtils;
import com.branetec.mobile.library.builder.util.ProjectUtil;
import com.branetec.mobile.library.checkout.api.v2.CatalogResource;
import com.branetec.mobile.library.checkout.api.v2.project.ProjectResource;
import com.branetec.mobile.library.checkout.catalog.Catalog;
import com.branetec.mobile.library.checkout.datamodel.project.ImageObject;
import com.branetec.mobile.library.checkout.datamodel.project.LayerItem;
import com.branetec.mobile.library.checkout.datamodel.project.Project;
import com.branetec.mobile.library.checkout.datamodel.project.Surface;
import com.branetec.mobile.library.checkout.datamodel.project.SurfaceCategory;
import com.branetec.mobile.library.checkout.internal.biz.CAssetManager;
import com.branetec.mobile.library.checkout.internal.biz.CSKUManager;
import com.branetec.mobile.library.checkout.internal.datamodel.CEndpoints;
import com.branetec.mobile.library.checkout.internal.datamodel.CEndpointsManager;
import com.branetec.mobile.library.checkout.internal.datamodel.CSFSession;
import com.branetec.mobile.library.checkout.internal.exception.COrderMismatchException;
import com.branetec.mobile.library.checkout.internal.exception.CProjectInvalidImageTagsException;
import com.branetec.mobile.library.checkout.internal.exception.CServerMismatchedTypeException;
import com.branetec.mobile.library.checkout.internal.exception.image.ImageErrorData;
import com.branetec.mobile.library.checkout.internal.reporting.Splunk.AReporter;
import com.branetec.mobile.library.checkout.internal.reporting.Splunk.SplunkReporter;
import com.branetec.mobile.library.checkout.uploader.ThreadedUploaderItem;
import com.branetec.mobile.library.checkout.util.CImageUtils;
import com.branetec.mobile.library.checkout.util.CUserAssetUtils;
import com.branetec.mobile.library.commons.logging.Logger;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * utilities for Project use
 */
public class SFProjectUtils {
    /**
     * Event name sent with the report made when validation finds a local user photo that has no
     * asset id.
     */
    public static final String PROJECT_TAGS_EVENT = "project_tags";


    /**
     * Removes photo well images that share the same key (durable uri, asset
     * ref, id or url), keeping the original order.
     * 
     * @param project
     */
    private static void removePhotoWellDuplicates(Project project) {
        // LinkedHashMap keeps the first position of each key, while a later put with the same key
        // replaces the value. So for two images keyed "r" at positions 0 and 2, the result holds
        // the second object at position 0.
        final Map<String, ImageObject> imageObjMap = new LinkedHashMap<String, ImageObject>();

        for (final ImageObject imgObj : project.getPhotoWell()) {
            putImageOnList(imageObjMap, imgObj);
        }

        // The photo well becomes a new list in which images with a colliding key have been
        // dropped.
        project.setPhotoWell(new ArrayList<ImageObject>(imageObjMap.values()));

    }

    /**
     * Clears the photo well of the project.
     * 
     * @param project
     */
    public static void removeProjectPhotoWell(final Project project) {
        project.setPhotoWell(new ArrayList<ImageObject>());
    }

    /**
     * Replaces the image data of uploaded items in the project with the
     * uploaded asset data.
     * 
     * @param project
     * @param items
     * @param profileId
     * @param includePhotoWell
     */
    public static void replaceProjectTags(final Project project, final List<ThreadedUploaderItem> items, final String profileId, final boolean includePhotoWell) {

        // A null project or item list changes nothing; an empty item list only logs.
        if (project != null && items != null) {

            Logger.d("OrderPlace: items count: " + items.size());
            Logger.d("OrderPlace: projectId: " + project.getId());

            for (final ThreadedUploaderItem item : items) {
                final Asset asset = item.getAsset();

                // Items with no asset or asset id leave the images that match them untouched.
                if (asset == null || asset.getId() == null) {
                    Logger.d("OrderPlace: No asset info for item: " + item.getUriString());
                    continue;
                }

                final String assetId = asset.getId().toString();
                final String assetRef = CUserAssetUtils.getAssetRef(asset);
                // Both urls derive only from the profile id and asset ref, so every image matched
                // to this item receives identical values.
                final String hiresUrl = CUserAssetUtils.makeHiresUrl(profileId, assetRef);
                final String thumbnailUrl = CUserAssetUtils.makeThumbnailUrl(profileId, assetRef, 0);

                // Only photo-type layer items whose photo data matches this item under isSameImage
                // are returned.
                final List<LayerItem> layerItems = getLayerItemsFromProjectWithImage(project, item);
                for (final LayerItem layerItem : layerItems) {
                    if (layerItem.getContent() == null) {
                        continue;
                    }
                    // The asset id and the "UserPhoto" content type set here, together with the
                    // branetec source set in replaceTagInImageObject, are what let
                    // validateProjectHasNoImageMarkers accept this layer item.
                    layerItem.getContent().getUserData().setAssetId(assetRef);
                    layerItem.getContent().setContentType("UserPhoto");
                    replaceTagInImageObject(layerItem.getContent().getUserData().getPhotoData(), assetId, assetRef, hiresUrl, thumbnailUrl);
                }

                // The photo well is rewritten only when includePhotoWell is true; otherwise it
                // keeps its original urls and ids.
                if (includePhotoWell) {
                    for (final ImageObject imgObj : getPhotoWellImagesFromProjectWithImage(project, item)) {
                        replaceTagInImageObject(imgObj, assetId, assetRef, hiresUrl, thumbnailUrl);
                    }
                }
            }

            // finally, we remove any imageObjects with same data here
            if (includePhotoWell) {
                // This runs after all items so that images rewritten to the same asset ref
                // collapse into one. For example, two photo well entries with the same local url
                // both get asset ref "r", and one entry remains.
                removePhotoWellDuplicates(project);
            }
        }
    }

    /**
     * @param photoData
     * @param assetId
     * @param assetRef
     * @param hiresUrl
     * @param thumbnailUrl
     */
    private static void replaceTagInImageObject(final ImageObject photoData, final String assetId, final String assetRef, final String hiresUrl, final String thumbnailUrl) {
        // The source is set to the lower-case branetec name. putImageOnList compares sources
        // ignoring case, so rewritten images are keyed by asset ref. The validation also stops
        // treating them as local.
        photoData.setAssetRef(assetRef);
        photoData.setSource(CAssetManager.AssetSourceType.BRANETEC.toString().toLowerCase());
        photoData.setId(assetId);
        photoData.setUrl(hiresUrl);
        photoData.setThumbnailUrl(thumbnailUrl);
    }

    /**
     * Sets the edit url of the project using the sku from the catalog.
     * 
     * @param session
     * @param p
     */
    @VisibleForTesting
    public static void setEditProjectUrl(final CSFSession session, final Project p) {

        try {
            // Catalog lookup and SKU matching may throw; any exception is logged and the project's
            // edit url stays as it was. A null SKU makes the overload return without change.
            final Catalog catalog = CatalogResource.getInstance().get(session, true);
            final SKUInfo skuInfo = getSkuFromProject(catalog, p);
            setEditProjectUrl(CEndpointsManager.getEndpoints(session), skuInfo, p);
        } catch (Exception e) {
            Logger.e(e);
        }

    }

    /**
     * 
     * Get the sku for a project.
     * 
     */
    public static SKUInfo getSkuFromProject(final Catalog catalog, final Project p) {
        if (catalog != null && p != null) {
            // Null is returned when the catalog or project is null, or when the project yields no
            // SKU string.
            final String skuString = ProjectUtil.getSkuFromProject(p);
            if (skuString != null) {
                return catalog.getSKUById(skuString);
            }
        }
        return null;
    }

    /**
     * @param p
     * @return true if source is "sf-store", false otherwise
     */
    public static boolean isWebProject(final Project p) {
        // A null project or an empty source group counts as not a web project. The comparison
        // ignores case, so "SF-Store" also counts.
        if (p == null || TextUtils.isEmpty(p.getSourceGroup())) {
            return false;
        }

        return p.getSourceGroup().equalsIgnoreCase("sf-store");
    }

    private static List<LayerItem> getLayerItemsFromProjectWithImage(final Project project, final ThreadedUploaderItem item) {

        // Walks categories, then surfaces, then layer items, skipping any null or empty level.
        final List<LayerItem> layerItems = new ArrayList<LayerItem>();

        try {
            for (final SurfaceCategory surfaceCategory : project.getSurfaceCategories()) {
                if (surfaceCategory == null || surfaceCategory.getSurfaces() == null || surfaceCategory.getSurfaces().size() == 0) {
                    continue;
                }

                for (final Surface surface : surfaceCategory.getSurfaces()) {
                    if (surface == null || surface.getSurfaceData() == null || surface.getSurfaceData().getLayeredItems() == null || surface.getSurfaceData().getLayeredItems().size() == 0) {
                        continue;
                    }

                    for (final LayerItem layerItem : surface.getSurfaceData().getLayeredItems()) {

                        // Only layer items of type "photo" with a complete content, user data and
                        // photo data chain are compared.
                        if (layerItem == null || layerItem.getContent() == null || layerItem.getContent().getUserData() == null || layerItem.getContent().getUserData().getPhotoData() == null || !layerItem.getType().equals("photo")) {
                            continue;
                        }

                        final ImageObject photoDataObj = layerItem.getContent().getUserData().getPhotoData();
                        if (isSameImage(photoDataObj, item)) {
                            layerItems.add(layerItem);
                        }
                    }
                }
            }
        } catch (Exception e) {
            // A failure anywhere, such as a null category list, is logged, and the matches
            // collected so far are returned.
            Logger.e(e);
        }

        return layerItems;
    }

    private static List<ImageObject> getPhotoWellImagesFromProjectWithImage(final Project project, final ThreadedUploaderItem item) {

        final List<ImageObject> imageObjects = new ArrayList<ImageObject>();

        try {
            // A failure here, such as a null photo well, is logged, and the matches collected so
            // far are returned.
            for (final ImageObject imgObj : project.getPhotoWell()) {
                if (isSameImage(imgObj, item)) {
                    imageObjects.add(imgObj);
                }
            }
        } catch (Exception e) {
            Logger.e(e);
        }

        return imageObjects;
    }

    private static boolean isSameImage(final ImageObject imgObj, final ThreadedUploaderItem item) {
        // first check for Google ID
        if (imgObj.getSource().equalsIgnoreCase(CAssetManager.AssetSourceType.GOOGLE.toString())) {
            return imgObj.getId().equals(item.getMediaId());
        } else {
            return imgObj.getUrl().equals(item.getUriString());
        }
    }

    /**
     * Key precedence is durable uri, then asset ref for branetec images, then id for Google
     * images, then url. For example, an image with durable uri "a" and asset ref "b" is keyed "a".
     */
    private static void putImageOnList(final Map<String, ImageObject> imageObjMap, final ImageObject imgObj) {
        // An image with an asset ref but no url is treated as a branetec image. Its source is
        // changed on the object itself, not only for keying.
        if (TextUtils.isEmpty(imgObj.getUrl()) && !TextUtils.isEmpty(imgObj.getAssetRef())) {
            imgObj.setSource(CAssetManager.AssetSourceType.BRANETEC.toString().toLowerCase());
        }

        if (imgObj.getDurableUri() != null) {
            imageObjMap.put(imgObj.getDurableUri(), imgObj);
            return;
        }

        if (imgObj.getSource().equalsIgnoreCase(CAssetManager.AssetSourceType.BRANETEC.toString())) {
            imageObjMap.put(imgObj.getAssetRef(), imgObj);
            return;
        }

        if (imgObj.getSource().equalsIgnoreCase(CAssetManager.AssetSourceType.GOOGLE.toString())) {
            imageObjMap.put(imgObj.getId(), imgObj);
            return;
        }

        // Any image without a durable uri that is neither branetec nor Google is keyed by its url.
        // Two such images with a null url share the null key and collapse.
        imageObjMap.put(imgObj.getUrl(), imgObj);
    }

    /**
     * If any of the three arguments is null, the method returns and leaves the project untouched.
     */
    public static void setEditProjectUrl(final CEndpoints endpoints, final SKUInfo skuInfo, final Project p) {

        if (endpoints == null) {
            return;
        }

        if (skuInfo == null) {
            return;
        }

        if (p == null) {
            return;
        }

        try {
            // Example: base "B", sku id "S", designId metadata "7" only, category "C" and project
            // id "P" give "B/create/builder?sku=S&d=7&category=C&projectId=P". With an empty
            // project id, the url ends in "&".
            final String basePath = endpoints.getStoreDefaultConfigEndpoint();
            final StringBuilder editUrl = new StringBuilder(basePath);
            editUrl.append("/create/builder?sku=" + skuInfo.get_id());
            addMetadataValueIfExists(editUrl, p, "&dg=", "designGroupId");
            addMetadataValueIfExists(editUrl, p, "&d=", "designId");
            addMetadataValueIfExists(editUrl, p, "&dgcat=", "designCategoryId");
            editUrl.append("&category=" + skuInfo.getAttributes().getBuilderProductCategory() + "&");
            if (!TextUtils.isEmpty(p.getId())) {
                editUrl.append("projectId=" + p.getId());
            }

            p.setEditProjectUrl(editUrl.toString());
        } catch (Exception e) {
            // Any exception while building is logged before setEditProjectUrl is reached, so the
            // previous edit url remains.
            Logger.e(e);
        }

    }

    private static void addMetadataValueIfExists(final StringBuilder editUrl, final Project p, final String urlParam, final String key) {
        // A null metadata value adds nothing. An empty string value still appends the parameter
        // name, for example "&d=".
        final String value = BuilderUtils.getMetadataValue(p.getProjectMetadata(), key);
        if (value != null) {
            editUrl.append(urlParam + value);
        }

    }

    /**
     * Returns true when the project is null, has no categories, or has any single category without
     * surfaces; one empty category is enough even if others have surfaces.
     */
    public static final boolean projectHasNoSurfaces(final Project project) {
        if (project == null || project.getSurfaceCategories() == null || project.getSurfaceCategories().size() == 0) {
            return true;
        }

        for (SurfaceCategory category : project.getSurfaceCategories()) {
            if (category.getSurfaces() == null || category.getSurfaces().size() == 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns null when projects is null or every photo layer passes. Any result from
     * isPhotoLayerItemValid other than "valid" is recorded as the reason, together with the
     * project and category.
     */
    public static ImageErrorData getProjectsWithInvalidImages(final CSFSession session, final List<Project> projects) {
        ImageErrorData imageErrorData = null;
        try {
            if (projects != null) {
                for (final Project project : projects) {
                    final List<SurfaceCategory> surfaceCategories = project.getSurfaceCategories();

                    for (final SurfaceCategory surfaceCategory : surfaceCategories) {
                        // The index i passed to invalidImageFound is the surface's position within
                        // its category.
                        for (int i = 0; i < surfaceCategory.getSurfaces().size(); i++) {
                            final Surface surface = surfaceCategory.getSurfaces().get(i);
                            for (int j = 0; j < surface.getSurfaceData().getLayeredItems().size(); j++) {
                                final LayerItem layerItem = surface.getSurfaceData().getLayeredItems().get(j);
                                if (!layerItem.getType().equals("photo")) {
                                    continue;
                                }

                                final String res = CImageUtils.isPhotoLayerItemValid(session, layerItem);
                                if (!res.equals("valid")) {
                                    if (imageErrorData == null) {
                                        imageErrorData = new ImageErrorData();
                                    }
                                    imageErrorData.invalidImageFound(project, surfaceCategory, res, i);
                                }
                            }
                        }
                    }

                    // stop at the first project with invalid images
                    if (imageErrorData != null) {
                        return imageErrorData;
                    }
                }
            }
        } catch (Exception e) {
            // An exception ends the scan and is logged. The errors recorded up to that point, or
            // null, are returned.
            Logger.e(e);
        }
        return imageErrorData;
    }

    public static Set<String> getProjectSKUs(final Project project) {
        // Add all the skus in the project to a hash set

        final Set<String> projectSkus = new HashSet<String>();

        // Null SKUs are skipped, and the set collapses a category SKU equal to the project's. The
        // project itself must not be null.
        final String projectSKu = project.getCommerceSku();
        if (projectSKu != null) {
            projectSkus.add(projectSKu);
        }

        final List<SurfaceCategory> surfaceCategories = project.getSurfaceCategories();

        if (surfaceCategories != null) {
            for (SurfaceCategory surfaceCategory : surfaceCategories) {
                final String sfSku = surfaceCategory.getCommerceSku();

                if (sfSku != null) {
                    projectSkus.add(sfSku);
                }
            }
        }

        return projectSkus;
    }

    /**
     * Instance method that passes its arguments unchanged to the static replaceProjectTags.
     */
    public void replaceProjectTagsNonStatic(final Project project, final List<ThreadedUploaderItem> items, final String profileId, final boolean includePhotoWell) {
        replaceProjectTags(project, items, profileId, includePhotoWell);
    }

    /**
     * Fee line items return at once. Otherwise the projectHasNoSurfaces rules apply, so any
     * category without surfaces throws.
     */
    public static final void validateProjectHasNoImageMarkers(final CSFSession session, final Project project) throws JSONException {
        // Avoid validating items which are fees
        if (CSKUManager.isProductALineItemFee(project.getCommerceSku())) {
            return;
        }

        if (projectHasNoSurfaces(project)) {
            throw new CProjectInvalidImageTagsException("project has no surfaces", project.getId());
        }

        for (final SurfaceCategory surfaceCategory : project.getSurfaceCategories()) {
            for (final Surface surface : surfaceCategory.getSurfaces()) {
                for (final LayerItem layerItem : surface.getSurfaceData().getLayeredItems()) {
                    if (layerItem.getContent() == null) {
                        continue;
                    }
                    // A layer fails when its content type is "UserPhoto", its photo data's source
                    // is local in any case, and its asset id is null or empty. replaceProjectTags
                    // sets the asset id and source on the layers it matches, so those pass.
                    if (layerItem.getContent().getContentType().equals("UserPhoto") && layerItem.getContent().getUserData().getPhotoData() != null && layerItem.getContent().getUserData().getPhotoData().getSource().equalsIgnoreCase(CAssetManager.AssetSourceType.LOCAL.toString()) && (layerItem.getContent().getUserData().getAssetId() == null || layerItem.getContent().getUserData().getAssetId().isEmpty())) {
                        // Reporting the whole project as JSON is best effort: a failure there is
                        // logged, and the exception below is still thrown.
                        try {
                            final JSONObject details = new JSONObject();
                            details.put("details", "Project tag found: " + new Gson().toJson(project));
                            SplunkReporter.getInstance().reportEvent(session.getContext(), session, PROJECT_TAGS_EVENT, details, AReporter.LogLevel.VERBOSE);
                        } catch (Exception e) {
                            Logger.e(e);
                        }
                        throw new CProjectInvalidImageTagsException("project tags found", project.getId());
                    }
                }
            }
        }
    }

    /**
     * Only the first ship bin's line items are checked. Each line item's project is fetched and
     * validated in order, stopping at the first failure.
     */
    public static final void verifyProjectsHaveAllImagesUploaded(final CSFSession session, final Order order) {
        if (order.getShipBinsList() == null || order.getShipBinsList().size() == 0) {
            throw new COrderMismatchException("OrderId: " + order.get_id() + " has no shipbins");
        } else {
            final ShipBin shipBin = order.getShipBinsList().get(0);
            if (shipBin.getLineItemsList() == null || shipBin.getLineItemsList().size() == 0) {
                throw new COrderMismatchException("OrderId: " + order.get_id() + " has no lineItems");
            }

            for (LineItem li : shipBin.getLineItemsList()) {
                final Project project = ProjectResource.getInstance().get(session, li.getProjectId());

                try {
                    validateProjectHasNoImageMarkers(session, project);
                } catch (JSONException e) {
                    // A JSONException from validation is rethrown as
                    // CServerMismatchedTypeException naming the Project class.
                    throw new CServerMismatchedTypeException(Project.class.getName(), e);
                } catch (CProjectInvalidImageTagsException e) {
                    // Both validation failures, including "project has no surfaces", reach the
                    // caller with the message "project tags found" and the project id.
                    throw new CProjectInvalidImageTagsException("project tags found", project.getId());
                }
            }
        }
    }
}
