package com.branetec.mobile.checkout.product.builder;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.y0;

import com.google.gson.Gson;
import com.branetec.android.generated.v2.bean.Asset;
import com.branetec.android.generated.v2.bean.LineItem;
import com.branetec.android.generated.v2.bean.Order;
import com.branetec.android.generated.v2.bean.SKUInfo;
import com.branetec.android.generated.v2.bean.ShipBin;
import com.branetec.mobile.builder.util.BuilderUtils;
import com.branetec.mobile.builder.util.ProjectUtil;
import com.branetec.mobile.checkout.api.v2.CatalogResource;
import com.branetec.mobile.checkout.api.v2.project.ProjectResource;
import com.branetec.mobile.checkout.catalog.Catalog;
import com.branetec.mobile.checkout.datamodel.project.ImageObject;
import com.branetec.mobile.checkout.datamodel.project.LayerItem;
import com.branetec.mobile.checkout.datamodel.project.Project;
import com.branetec.mobile.checkout.datamodel.project.Surface;
import com.branetec.mobile.checkout.datamodel.project.SurfaceCategory;
import com.branetec.mobile.checkout.internal.biz.CAssetManager;
import com.branetec.mobile.checkout.internal.datamodel.CEndpoints;
import com.branetec.mobile.checkout.internal.datamodel.CEndpointsManager;
import com.branetec.mobile.checkout.internal.datamodel.CSFSession;
import com.branetec.mobile.checkout.internal.exception.COrderMismatchException;
import com.branetec.mobile.checkout.internal.exception.CProjectInvalidImageTagsException;
import com.branetec.mobile.checkout.internal.exception.CServerMismatchedTypeException;
import com.branetec.mobile.checkout.internal.reporting.Splunk.AReporter;
import com.branetec.mobile.checkout.internal.reporting.Splunk.SplunkReporter;
import com.branetec.mobile.checkout.uploader.ThreadedUploaderItem;
import com.branetec.mobile.checkout.util.CImageUtils;
import com.branetec.mobile.checkout.util.CLogger;
import com.branetec.mobile.checkout.util.CUserAssetUtils;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class SFProjectUtils {
    private static final CLogger sLogger = CLogger.getInstance(SFProjectUtils.class.getName());
    public static final String PROJECT_TAGS_EVENT = "project_tags";

    /**
     * A missing metadata entry appends nothing, not an empty parameter.
     */
    private static void addMetadataValueIfExists(StringBuilder buffer, Project project, String prefix, String valueName) {
        String value = BuilderUtils.getMetadataValue(project.getProjectMetadata(), valueName);
        if (value != null) {
            buffer.append(prefix + value);
        }
    }

    /**
     * Collects every "photo" layer, across all categories and surfaces, whose photo data refers to
     * the uploaded item. Null or empty levels are skipped. An exception ends the walk and returns
     * what was found so far, never null.
     */
    private static List<LayerItem> getLayerItemsFromProjectWithImage(Project project, ThreadedUploaderItem item) {
        List<LayerItem> layerItems = new ArrayList<LayerItem>();
        try {
            for (SurfaceCategory surfaceCategory : project.getSurfaceCategories()) {
                if (surfaceCategory != null && surfaceCategory.getSurfaces() != null && surfaceCategory.getSurfaces().size() != 0) {
                    for (Surface surface : surfaceCategory.getSurfaces()) {
                        if (surface != null && surface.getSurfaceData() != null && surface.getSurfaceData().getLayeredItems() != null && surface.getSurfaceData().getLayeredItems().size() != 0) {
                            for (LayerItem layerItem : surface.getSurfaceData().getLayeredItems()) {
                                if (layerItem != null && layerItem.getContent() != null && layerItem.getContent().getUserData() != null &&
                                    layerItem.getContent().getUserData().getPhotoData() != null && layerItem.getType().equals("photo")
                                    && isSameImage(layerItem.getContent().getUserData().getPhotoData(), item)) {
                                    layerItems.add(layerItem);
                                }
                            }
                        }
                    }
                }
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        return layerItems;
    }

    /**
     * Same matching over the photo well. An exception returns the partial list.
     */
    private static List<ImageObject> getPhotoWellImagesFromProjectWithImage(Project project, ThreadedUploaderItem item) {
        List<ImageObject> imageObjs = new ArrayList<ImageObject>();
        try {
            for (ImageObject obj : project.getPhotoWell()) {
                if (isSameImage(obj, item)) {
                    imageObjs.add(obj);
                }
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        return imageObjs;
    }

    /**
     * The set drops repeats and null SKUs, so a project with none gives an empty set.
     */
    public static Set<String> getProjectSKUs(Project project) {
        Set<String> skus = new HashSet<String>();
        String projectSku = project.getCommerceSku();
        if (projectSku != null)  {
            skus.add(projectSku);
        }

        if (project.getSurfaceCategories() != null) {
            for (SurfaceCategory category : project.getSurfaceCategories()) {
                String surfaceCategorySku = category.getCommerceSku();
                if (surfaceCategorySku != null) {
                    skus.add(surfaceCategorySku);
                }
            }
        }

        return skus;
    }

    /**
     * Returns each project at most once, in input order, if any photo layer fails
     * CImageUtils.isValidImage. Layers giving no UploadableImage (Branetec source, durable uri, no
     * photo data) are not checked. A null list gives an empty result.
     */
    public static List<Project> getProjectsWithInvalidImages(Context context, List<Project> projects) {
        List<Project> invalidProjects = new ArrayList<Project>();
        if (projects != null) {
            for (Project project : projects) {
                for (SurfaceCategory surfaceCategory : project.getSurfaceCategories()) {
                    for (Surface surface : surfaceCategory.getSurfaces()) {
                        for (LayerItem layerItem : surface.getSurfaceData().getLayeredItems()) {
                            if (layerItem.getType().equals("photo")) {
                                UploadableImage sfProjectImage = UploadableImage.newUploadableImageFromLayerItem(layerItem);
                                if (sfProjectImage != null) {
                                    //check image for validity
                                    if (!CImageUtils.isValidImage(context, sfProjectImage) && !invalidProjects.contains(project)) {
                                        invalidProjects.add(project);
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        return invalidProjects;
    }

    /**
     * Null when either argument is null or the project yields no SKU id.
     */
    public static SKUInfo getSkuFromProject(Catalog catalog, Project project) {
        if (catalog == null || project == null) {
            return null;
        }
        else {
            String skuId = ProjectUtil.getSkuFromProject(project);
            if (skuId != null) {
                return catalog.getSKUById(skuId);
            }
        }
        return null;
    }

    /**
     * Google images match on id against the item's media id, all others on url against its uri
     * string. The source comparison ignores case; the id and url comparisons are exact.
     */
    private static boolean isSameImage(ImageObject imageObj, ThreadedUploaderItem item) {
        if (imageObj.getSource().equalsIgnoreCase(CAssetManager.AssetSourceType.GOOGLE.toString())) {
            return imageObj.getId().equals(item.getMediaId());
        }
        else {
            return imageObj.getUrl().equals(item.getUriString());
        }
    }

    /**
     * Returns true if the project is a Branetec WEB project, false if a Mobile project
     * @param project
     */
    public static boolean isWebProject(Project project) {
        // The match ignores case, so "SF-Store" also counts as web. A null or empty source group
        // counts as mobile.
        if(project == null || TextUtils.isEmpty(project.getSourceGroup() ))
            return false;
        else {
            return (project.getSourceGroup().equalsIgnoreCase("sf-store"));
        }
    }

    /**
     * True for a null project, no categories, or any single category without surfaces. False only
     * when every category has at least one surface.
     */
    public final static boolean projectHasNoSurfaces(Project project) {
        if (project != null && project.getSurfaceCategories() != null && project.getSurfaceCategories().size() != 0) {
            for (SurfaceCategory surfaceCategory : project.getSurfaceCategories()) {
                if (surfaceCategory.getSurfaces() == null || surfaceCategory.getSurfaces().size() == 0) {
                    return true;
                }
            }
        }
        else {
            return true;
        }
        return false;
    }

    /**
     * Adds image to list. The Key is constructed based on image type:<br />
     *   - Images with a durable uri have it as the Key.<br />
     *   - Branetec images have their AssetRef as the Key<br />
     *   - Google images have their Id as the Key<br />
     *   - Any other image has its Url as the Key
     * @param list : The map of objects where the image is to be added
     * @param imageObj : The ImageObject to be added
     */
    private static void putImageOnList(Map<String, ImageObject> list, ImageObject imageObj) {
        // An image with an asset ref but no url is relabelled Branetec, so it is keyed by that ref
        // below rather than by an empty url. This changes the image itself.
        if (TextUtils.isEmpty(imageObj.getUrl()) && !TextUtils.isEmpty(imageObj.getAssetRef())) {
            imageObj.setSource(CAssetManager.AssetSourceType.BRANETEC.toString().toLowerCase());
        }
        // A durable uri takes precedence over every source-based key.
        if (imageObj.getDurableUri() != null) {
            list.put(imageObj.getDurableUri(), imageObj);
        }
        else if (imageObj.getSource().equalsIgnoreCase(CAssetManager.AssetSourceType.BRANETEC.toString())) {
            list.put(imageObj.getAssetRef(),imageObj);
        }
        else if (imageObj.getSource().equalsIgnoreCase(CAssetManager.AssetSourceType.GOOGLE.toString())) {
            list.put(imageObj.getId(), imageObj);
        }
        else {
            list.put(imageObj.getUrl(), imageObj);
        }
    }

    /**
     * Removes duplicate images from the photoWell, keeping the last image found for each key and the order
     * in which the keys first appear. Used after replacing the local tags, when several images may point
     * to the same uploaded asset.
     */
    private static void removePhotoWellDuplicates(Project project) {
        // LinkedHashMap keeps each key at the position where it first appeared, but a later put
        // replaces the value. Example: A(k1), B(k2), C(k1) gives [C, B].
        Map<String, ImageObject> list = new LinkedHashMap<String, ImageObject>();
        for (ImageObject imageObj : project.getPhotoWell()) {
            putImageOnList(list,imageObj);
        }
        // A new list is set instead of editing the one just iterated.
        project.setPhotoWell(new ArrayList<ImageObject>(list.values()));
    }

    public static void removeProjectPhotoWell(Project project) {
        project.setPhotoWell(new ArrayList<ImageObject>());
    }

    /**
     * Replaces all the tags in the project with the hires and thumbnail resource url's of the corresponding
     * assets uploaded to Branetec. When encodeDesignerUserPhotoAssets is set, the photoWell images are
     * replaced as well and the photoWell duplicates are removed.
     */
    public static void replaceProjectTags(Project project, List<ThreadedUploaderItem> uploadedItems,
                                          String resoucesEndpointUrl, boolean encodeDesignerUserPhotoAssets) {
        // A null project or null item list leaves the project untouched.
        if (project != null && uploadedItems != null) {
            sLogger.debug("OrderPlace: items count: " + uploadedItems.size());
            sLogger.debug("OrderPlace: projectId: " + project.getId());

            // upload results may contain multiple items from the same project.
            // in the code below we go through them 1 item at a time and patch the project
            // for each item find the layer and replace the device uri with makeHiresUrl
            // modify the design data.
            // Items without asset info are only logged.
            for (ThreadedUploaderItem resultItem : uploadedItems) {
                Asset asset = resultItem.getAsset();

                if(asset != null && asset.getId() != null ) {
                    // get the resources-ready values
                    String id = asset.getId().toString();
                    // The asset ref, not the numeric id, becomes the layer's asset id. The id
                    // string goes into the ImageObject id.
                    String assetRef = CUserAssetUtils.getAssetRef( asset);
                    String hires = CUserAssetUtils.makeHiresUrl( resoucesEndpointUrl, assetRef);
                    String thumb = CUserAssetUtils.makeThumbnailUrl( resoucesEndpointUrl, assetRef,0);


                    // replace all layers found in this project
                    List<LayerItem> layerItems = getLayerItemsFromProjectWithImage(project, resultItem);
                    // Each layer is rewritten at most once. Afterwards its source is Branetec and
                    // its url is the hires url, so a later item with the same device uri no longer
                    // matches it.
                    for (LayerItem layerItem : layerItems) {
                        if (layerItem.getContent() != null) {
                            // Switching to "UserPhoto" puts this layer under the local-source and
                            // missing-asset-id check in validateProjectHasNoImageMarkers.
                            layerItem.getContent().getUserData().setAssetId(assetRef);
                            layerItem.getContent().setContentType("UserPhoto");
                            replaceTagInImageObject(layerItem.getContent().getUserData().getPhotoData(), id, assetRef, hires, thumb);
                        }
                    }
                    // The photo well is rewritten only when the flag is set. Layers are always
                    // rewritten.
                    if (encodeDesignerUserPhotoAssets){
                        List<ImageObject> images = getPhotoWellImagesFromProjectWithImage(project, resultItem);
                        for (ImageObject image : images) {
                            replaceTagInImageObject(image, id, assetRef, hires, thumb);
                        }
                    }
                } else {
                    sLogger.debug("OrderPlace: No asset info for item: " + resultItem.getUriString());
                }
            }
            // remove duplicates
            if (encodeDesignerUserPhotoAssets) {
                // Photo well images rewritten for the same asset now share one asset ref key and
                // collapse to a single entry, unless durable uris key them apart.
                removePhotoWellDuplicates(project);
            }
        }
    }

    /**
     * Instance entry point with exactly the static method's behaviour.
     */
    public void replaceProjectTagsNonStatic(Project project, List<ThreadedUploaderItem> uploadedItems,
                                            String resourcesEndpointUrl, boolean encodeDesignerUserPhotoAssets) {
        replaceProjectTags(project, uploadedItems, resourcesEndpointUrl, encodeDesignerUserPhotoAssets);
    }

    /**
     * After this the image counts as a Branetec asset. isSameImage then compares its hires url,
     * putImageOnList keys it by asset ref, and UploadableImage.newUploadableImageFromImageObject
     * returns null for it, so it is not uploaded again.
     */
    private static void replaceTagInImageObject(ImageObject imageObj, String mediaId, String assetRef, String hiresUrl, String thumbUrl) {
        imageObj.setAssetRef(assetRef);
        imageObj.setSource(CAssetManager.AssetSourceType.BRANETEC.toString().toLowerCase());
        imageObj.setId(mediaId);
        imageObj.setUrl(hiresUrl);
        imageObj.setThumbnailUrl(thumbUrl);
    }

    /**
     * Sets the editProjectUrl for a given project, such that the user can be taken back into the app to edit the already
     * placed project with all details intact. The URL should contain a Store deeplink with parameters to open the Builder
     * app and load the project.
     *
     * @param CSFSession
     * @param project
     */
    @y0
    public static void setEditProjectUrl(CSFSession CSFSession, Project project) {
        try {
            // Any failure fetching the catalog or endpoints is printed, and the edit url is left
            // unchanged.
            Catalog catalog = CatalogResource.getInstance().get(CSFSession, true);
            SKUInfo skuInfo = getSkuFromProject(catalog, project);
            setEditProjectUrl(CEndpointsManager.getEndpoints(CSFSession), skuInfo, project);
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sets the editProjectUrl for a given project, such that the user can be taken back into the app to edit the already
     * placed project with all details intact. The URL should contain a Store deeplink with parameters to open the Builder
     * app and load the project.
     *
     * @param endpoints
     * @param skuInfo
     * @param project
     */
    public static void setEditProjectUrl(CEndpoints endpoints, SKUInfo skuInfo, Project project) {
        // Nothing happens if any argument is null. A failure part-way leaves the project's
        // previous edit url in place.
        if (endpoints != null && skuInfo != null && project != null) {
            try {
                String storeBuilderUrl = endpoints.getStoreDefaultConfigEndpoint();
                StringBuilder projectUrl = new StringBuilder(storeBuilderUrl);
                projectUrl.append("/create/builder");

                // Example: with sku S, design id D, category C and project id P the url is
                // <store>/create/builder?sku=S&d=D&category=C&projectId=P. Absent metadata
                // parameters are left out entirely.
                projectUrl.append("?sku=" + skuInfo.get_id());

                addMetadataValueIfExists(projectUrl, project, "&dg=", "designGroupId");
                addMetadataValueIfExists(projectUrl, project, "&d=", "designId");
                addMetadataValueIfExists(projectUrl, project, "&dgcat=", "designCategoryId");

                // The trailing "&" stays when the project has no id.
                projectUrl.append("&category=" + skuInfo.getAttributes().getBuilderProductCategory() + "&");

                if (!TextUtils.isEmpty(project.getId())) {
                    projectUrl.append("projectId=" + project.getId());
                }

                project.setEditProjectUrl(projectUrl.toString());
            }
            catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Checks for project errors
     * after uploading images in the builder if there's a local user photo with a missing asset id.
     * In such case, a project error needs to be reported and the project shouldn't continue
     *
     * @param session
     * @param project to validate
     * @throws JSONException
     */
    public static final void validateProjectHasNoImageMarkers(CSFSession session, Project project) throws JSONException {
        // An empty surface category rejects the project here too, not only a project without
        // categories.
        if (projectHasNoSurfaces(project)) {
            throw new CProjectInvalidImageTagsException("project has no surfaces", project.getId());
        }

        // A layer fails only when all of these hold: content type "UserPhoto", a photo source of
        // local (case-insensitive), and an asset id that is null or empty. Layers without content
        // or photo data pass.
        for (SurfaceCategory surfaceCategory : project.getSurfaceCategories()) {
            for (Surface surface : surfaceCategory.getSurfaces()) {
                for (LayerItem layerItem : surface.getSurfaceData().getLayeredItems()) {
                    String contentType = null;
                    if (layerItem.getContent() != null) {
                        contentType = layerItem.getContent().getContentType();
                        if (contentType.equals("UserPhoto")) {
                            if (layerItem.getContent().getUserData().getPhotoData() != null) {
                                if (layerItem.getContent().getUserData().getPhotoData().getSource().equalsIgnoreCase(CAssetManager.AssetSourceType.LOCAL.toString())) {
                                    if (layerItem.getContent().getUserData().getAssetId() == null
                                            || layerItem.getContent().getUserData().getAssetId().isEmpty()) {
                                        // Reporting failures are swallowed so the exception below
                                        // is always thrown. The report carries the whole project
                                        // serialized by Gson.
                                        try {
                                            JSONObject jsonAttrs = new JSONObject();
                                            jsonAttrs.put("details", "Project tag found: " + new Gson().toJson(project));
                                            SplunkReporter.getInstance().reportEvent(session.getContext(), session, PROJECT_TAGS_EVENT, jsonAttrs, AReporter.LogLevel.VERBOSE);
                                        } catch (Exception ex) {
                                            ex.printStackTrace();
                                        }
                                        throw new CProjectInvalidImageTagsException("project tags found", project.getId());
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Checks the projects of an order's first ship bin
     * after uploading images in the builder if there's a local user photo with a missing asset id.
     *
     * @param session
     * @param order
     */
    public static final void verifyProjectsHaveAllImagesUploaded(CSFSession session, Order order) {
        // Only the first ship bin is checked. An order with no ship bins, or whose first bin has
        // no line items, is rejected.
        if (order.getShipBinsList() == null || order.getShipBinsList().size() == 0) {
            throw new COrderMismatchException("OrderId: " + order.get_id() + " has no shipbins");
        }

        ShipBin shipBin = (ShipBin) order.getShipBinsList().get(0);

        if (shipBin.getLineItemsList() == null || shipBin.getLineItemsList().size() == 0) {
            throw new COrderMismatchException("OrderId: " + order.get_id() + " has no lineItems");
        }

        for (LineItem lineItem : shipBin.getLineItemsList()) {
            Project project = ProjectResource.getInstance().get(session, lineItem.getProjectId());

            try {
                validateProjectHasNoImageMarkers(session, project);
            } catch (JSONException e) {
                throw new CServerMismatchedTypeException(Project.class.getName(), e);
            } catch (CProjectInvalidImageTagsException e) {
                throw new CProjectInvalidImageTagsException("project tags found", project.getId());
            }
        }
    }

}
