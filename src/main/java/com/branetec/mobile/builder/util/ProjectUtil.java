/*
 * Reads and edits a builder Project tree, in which categories hold surfaces, surfaces hold layered
 * items, and each item holds content with user data. Static helpers report completeness (missing
 * photos or text, low-resolution or unuploaded images), pick icon URIs and SKU identifiers, and
 * change the project when a photo is placed, the photo well is rebuilt, empty photo content is
 * cleared, or a single-surface SKU is swapped. Shared rules: a layer with a null active flag
 * counts as active, and a photo layer counts as filled by photo data with a URL or by an asset id.
 * The only instance state is the reporter used by areContainersValid.
 */
package com.branetec.mobile.builder.util;

import android.graphics.RectF;
import android.net.Uri;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.branetec.android.generated.v2.bean.SKUInfo;
import com.branetec.mobile.builder.common.IBuilderPhoto;
import com.branetec.mobile.builder.ui.UserImageViewHelper;
import com.branetec.mobile.checkout.datamodel.project.Content;
import com.branetec.mobile.checkout.datamodel.project.ImageObject;
import com.branetec.mobile.checkout.datamodel.project.LayerItem;
import com.branetec.mobile.checkout.datamodel.project.LineOfText;
import com.branetec.mobile.checkout.datamodel.project.Metadata;
import com.branetec.mobile.checkout.datamodel.project.Project;
import com.branetec.mobile.checkout.datamodel.project.Surface;
import com.branetec.mobile.checkout.datamodel.project.SurfaceCategory;
import com.branetec.mobile.checkout.datamodel.project.SurfaceData;
import com.branetec.mobile.checkout.datamodel.project.UserData;
import com.branetec.mobile.checkout.internal.biz.CAssetManager;
import com.branetec.mobile.checkout.internal.biz.CSKUManager;
import com.branetec.mobile.checkout.internal.reporting.Splunk.SplunkReporter;
import com.branetec.mobile.checkout.util.CProjectUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ProjectUtil
{
    /**
     * Project states "bound" and "modified" both count as bound to an order in
     * isProjectBoundToOrder, compared ignoring case.
     */
    private static String PROJECT_BOUND_STATE = "bound";
    private static String PROJECT_MODIFIED_STATE = "modified";
    /**
     * Used only by areContainersValid, which is why that method is an instance method while the
     * other helpers are static.
     */
    private SplunkReporter mSplunkReporter;

    public ProjectUtil(SplunkReporter reporter)
    {
        mSplunkReporter = reporter;
    }

    /**
     * Stores the photo's JSON text as the content's user image data. A layer without content, for
     * example after removeEmptyPhotoContent cleared it, first gets a UserPhoto content sized to
     * its container through setContentFromLayer. A null image or layer changes nothing, and any
     * exception is printed and swallowed.
     */
    public static void addImageToLayerItem(LayerItem layerItem, IBuilderPhoto image)
    {
        try
        {
            if(image != null && layerItem != null)
            {
                if(layerItem.getContent() == null)
                {
                    setContentFromLayer(layerItem);
                }
                layerItem.getContent().setUserImageDataOnContent(image.toJSON().toString());
            } 
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Checks only the first surface of the first category. Non-photo layers and photo layers
     * lacking content or user data are skipped, and a non-empty asset id with no photo data
     * passes. Any exception, such as an empty category or surface list, gives false instead of
     * propagating. The type match against "photo" is case-sensitive.
     */
    public static boolean areAllImagesUploadedInFirstSurface(Project project)
    {
        try
        {
            Surface firstSurface = project.getSurfaceCategories().get(0).getSurfaces().get(0);
            List<LayerItem> layerItems = firstSurface.getSurfaceData().getLayeredItems();

            for(LayerItem item : layerItems)
            {
                if(item.getType().equals("photo"))
                {
                    if(item.getContent() != null && item.getContent().getUserData() != null)
                    {
                        ImageObject imageObj = item.getContent().getUserData().getPhotoData();
                        if(item.getContent().getUserData().getAssetId() != null && !TextUtils.isEmpty(item.getContent().getUserData().getAssetId()) && imageObj == null)
                        {
                            // do nothing, this is an asset with the branetec source type
                        }
                        else if(imageObj == null || imageObj.getSource() != null && !imageObj.getSource().equalsIgnoreCase(CAssetManager.AssetSourceType.BRANETEC.toString()))
                        {
                            // Reached when photo data is missing, or when it has a source other
                            // than BRANETEC. A null source passes.
                            return false;
                        }
                    } 
                }
            }
            // Also reached when the surface has no photo layers at all.
            return true;
        }
        catch(Exception e)
        {
            return false;
        }
    }

    /**
     * Counts layers whose type matches layerType ignoring case and which layerIsActive accepts, so
     * layers with a null active flag are counted. Gives 0 when the surface has no data or no layer
     * list; the surface itself must be non-null, and every layer needs a non-null type.
     */
    public static int getActiveLayers(Surface currentSurface, String layerType)
    {
        int activeLayers = 0;
        SurfaceData currentSurfaceData = currentSurface.getSurfaceData();
        if(currentSurfaceData != null && currentSurface.getSurfaceData().getLayeredItems() != null)
        {
            List<LayerItem> currentLayerItems = currentSurface.getSurfaceData().getLayeredItems();
            for(LayerItem currentItem : currentLayerItems)
            {
                if(currentItem.getType().equalsIgnoreCase(layerType) && layerIsActive(currentItem))
                {
                    activeLayers++;
                }
            }
        }
        return activeLayers;
    }

    /**
     * Takes the first non-null of mobile primary image, primary image and mobile store tile. Only
     * nulls are skipped, not empty strings; a null SKU or three nulls give null.
     */
    public static String getImageFromSku(SKUInfo sku)
    {
        if(sku == null)
        {
            return null;
        }
        String tile = sku.getAttributes().getMobilePrimaryImage();
        if(tile == null)
        {
            tile = sku.getAttributes().getPrimaryImage();
        }
        if(tile == null)
        {
            tile = sku.getAttributes().getMobileStoreTile();
        }
        return tile;
    }

    /**
     * An empty or null previous name becomes the new SKU's title. Otherwise each occurrence of the
     * old title inside the name is replaced with the new title: "Photo Card for Mom" with old
     * title "Photo Card" and new title "Flat Card" gives "Flat Card for Mom". A name that lacks
     * the old title is kept.
     */
    public static String getNewProjectName(SKUInfo oldSku, SKUInfo newSku, String prevProjectName)
    {
        String newProjectName = prevProjectName;
        if(prevProjectName == null || TextUtils.isEmpty(prevProjectName))
        {
            newProjectName = CSKUManager.getSkuTitle(newSku);
        }
        if(prevProjectName != null && !TextUtils.isEmpty(prevProjectName) && prevProjectName.contains(CSKUManager.getSkuTitle(oldSku)))
        {
            newProjectName = prevProjectName.replace(CSKUManager.getSkuTitle(oldSku), CSKUManager.getSkuTitle(newSku));
        }
        return newProjectName;
    }

    /**
     * Parses the first non-empty value among icon URL, cart icon URL and thumbnail URL. When all
     * three are empty or null, it falls back to the "mobileCartIconURL" metadata through
     * getProjectThumbnailUri, which can itself give null.
     */
    public static Uri getProjectIconUri(Project project)
    {
        if (project == null)
        {
            return null;
        }

        String imageUrl = project.getIconUrl();

        if (TextUtils.isEmpty(imageUrl))
        {
            imageUrl = project.getCartIconUrl();

            if(TextUtils.isEmpty(imageUrl))
            {
                imageUrl = project.getThumbnailUrl();

                if (TextUtils.isEmpty(imageUrl))
                {
                    return getProjectThumbnailUri(project);
                }
                return Uri.parse(imageUrl);
            }
            else {
                return Uri.parse(imageUrl);
            }
        }
        else
        {
            return Uri.parse(imageUrl);
        }
    }

    public static Uri getProjectThumbnailUri(Project project)
    {
        if (project == null)
        {
            return null;
        }

        // Looks the metadata up by name; a missing entry or a null value gives a null Uri instead
        // of a parse.
        Metadata iconMetadata = CProjectUtil.findMetadataByName2(project.getProjectMetadata(),
                "mobileCartIconURL");
        if (iconMetadata == null || iconMetadata.getValue() == null)
        {
            return null;
        }

        return  Uri.parse(iconMetadata.getStringValue());
    }

    /**
     * Prefers the project's own commerce SKU and falls back to the first category's. A null
     * project or no categories gives an empty string; the category's value is returned as is, so
     * the result is null when that value is null.
     */
    public static String getSkuFromProject(Project project)
    {
        String sku = "";
        if(project == null)
        {
            return sku;
        }

        if(project.getCommerceSku() != null)
        {
            sku = project.getCommerceSku();
        }
        else if(project.getSurfaceCategories() != null && project.getSurfaceCategories().size()  > 0)
        {
            sku = project.getSurfaceCategories().get(0).getCommerceSku();
        }
        return sku;
    }

    /**
     * Returns true at the first surface that UserImageViewHelper.hasLowRes flags for this SKU. A
     * null project gives false; the category and surface lists are iterated without null checks,
     * so they must be present.
     */
    public static boolean hasLowResImages(Project project, SKUInfo sku)
    {
        if(project == null)
        {
            return false;
        }
            for(SurfaceCategory surfaceCategory : project.getSurfaceCategories())
            {
                for(Surface surface : surfaceCategory.getSurfaces())
                {
                    if(UserImageViewHelper.hasLowRes(surface, sku))
                    {
                        return true;
                    }
                }
            }
        return false;
    }

    /**
     * True only when the container is strictly wider than tall; a square container, a null layer
     * or a missing container give false.
     */
    public static boolean isLayerLandscape(LayerItem layerItem)
    {
        boolean result = false;
        if(layerItem != null && layerItem.getContainer() != null)
        {
            result = layerItem.getContainer().getWidth() > layerItem.getContainer().getHeight();
        }
        return result;
    }

    /**
     * The project and its state must be non-null; any state other than the two constants means not
     * bound.
     */
    public static boolean isProjectBoundToOrder(Project project)
    {
        return project.getState().equalsIgnoreCase(PROJECT_BOUND_STATE) || project.getState().equalsIgnoreCase(PROJECT_MODIFIED_STATE);
    }

    /**
     * Tolerates null lists at every level and returns true at the first layer that
     * photoLayerIsMissingPhotoData flags. removeEmptyPhotoContent walks the same tree with the
     * same test.
     */
    public static boolean isProjectMissingUserImages(Project project)
    {
        if(project != null && project.getSurfaceCategories() != null)
        {
            List<SurfaceCategory> surfaceCategories = project.getSurfaceCategories();
            for(SurfaceCategory category : surfaceCategories)
            {
                if(category.getSurfaces() != null)
                {
                    List<Surface> surfaces = category.getSurfaces();
                    for(Surface surface : surfaces)
                    {
                        if(surface.getSurfaceData() != null && surface.getSurfaceData().getLayeredItems() != null)
                        {
                            List<LayerItem> layerItems = surface.getSurfaceData().getLayeredItems();
                            for(LayerItem item : layerItems)
                            {
                                if(photoLayerIsMissingPhotoData(item))
                                {
                                    return true;
                                }
                            }
                        }
                    }
                }
            }
        }

        return false;
    }

    /**
     * Returns true at the first active "text" layer (case-sensitive) whose user data has no lines,
     * or has a line whose text is null or empty. Text layers without content or user data, and
     * inactive ones, never count as missing text.
     */
    public static boolean isProjectMissingUserText(Project project)
    {
        if(project != null && project.getSurfaceCategories() != null)
        {
            List<SurfaceCategory> surfaceCategories = project.getSurfaceCategories();
            for(SurfaceCategory category : surfaceCategories)
            {
                if(category.getSurfaces() != null)
                {
                    List<Surface> surfaces = category.getSurfaces();
                    for(Surface surface : surfaces)
                    {
                        if(surface.getSurfaceData() != null && surface.getSurfaceData().getLayeredItems() != null)
                        {
                            List<LayerItem> layerItems = surface.getSurfaceData().getLayeredItems();
                            for(LayerItem item : layerItems)
                            {
                                if(item.getType().equals("text"))
                                {
                                    if(item.getContent() != null && item.getContent().getUserData() != null && layerIsActive(item))
                                    {
                                        // An empty list counts as missing, since the loop below
                                        // would find no line to flag.
                                        if(item.getContent().getUserData().getLinesOfText() == null || item.getContent().getUserData().getLinesOfText().size() == 0)
                                        {
                                            return true;
                                        }
                                        List<LineOfText> linesOfText = item.getContent().getUserData().getLinesOfText();
                                        for(LineOfText line : linesOfText)
                                        {
                                            if(line.getText() == null || line.getText().isEmpty())
                                            {
                                                return true;
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }

        return false;
    }

    /**
     * Compares the page details, which must be present; equal sides count as square but not
     * landscape.
     */
    public static boolean isSurfaceLandscape(Surface surface)
    {
        return surface.getSurfaceData().getPageDetails().getWidth() > surface.getSurfaceData().getPageDetails().getHeight();
    }

    public static boolean isSurfaceSquare(Surface surface)
    {
        return surface.getSurfaceData().getPageDetails().getWidth() == surface.getSurfaceData().getPageDetails().getHeight();
    }

    /**
     * A non-empty asset id without photo data counts as a filled layer. Content and user data must
     * already be known non-null, as layerIsValidPhotoLayer ensures.
     */
    private static boolean layerHasBranetecAssetId(LayerItem layerItem)
    {
        return !TextUtils.isEmpty(layerItem.getContent().getUserData().getAssetId()) && layerItem.getContent().getUserData().getPhotoData() == null;
    }

    /**
     * Photo data counts only with a non-null, non-empty URL.
     */
    private static boolean layerHasValidPhotoData(LayerItem layerItem)
    {
        return layerItem.getContent().getUserData().getPhotoData() != null && layerItem.getContent().getUserData().getPhotoData().getUrl() != null && !layerItem.getContent().getUserData().getPhotoData().getUrl().isEmpty();
    }

    /**
     * Only an explicit false makes a layer inactive; a null flag counts as active.
     */
    public static boolean layerIsActive(LayerItem layer)
    {
        return Boolean.TRUE.equals(layer.isActive()) || layer.isActive() == null;
    }

    /**
     * Guard for the other photo checks: a non-null layer typed exactly "photo" whose content has
     * user data.
     */
    private static boolean layerIsValidPhotoLayer(LayerItem layerItem)
    {
        return layerItem != null && layerItem.getType() != null && layerItem.getType().equals("photo") && layerItem.getContent() != null && layerItem.getContent().getUserData() != null;
    }

    /**
     * Gives an empty map when the layer passes or is not an active photo layer with a photo.
     * Otherwise it holds a "reason" and the pixel "difference". The image rectangle comes from
     * adjustProjectCoordinatesForScreen at scale 1, with each edge rounded, and the container
     * origin is taken as 0,0. Each later failing check overwrites the earlier one, so the last
     * wins: with width 800, right 780 and left 5, the map ends as ImageInsideContainerX with
     * difference 5 rather than ImageTooSmallWidth with 20.
     */
    public static Map<String, String> photoLayerHasValidUserData(LayerItem layerItem)
    {
        Map<String, String> layerInfo = new HashMap<String, String>();
        
        // Check the layeritem passed in to make sure that it wasn't deleted, that its image wasn't deleted, and that the layeritem isn't a text layer
        if(layerIsValidPhotoLayer(layerItem) && BuilderUtils.getPhotoFromLayer(layerItem) != null && layerIsActive(layerItem))
        {
            // Check the image bounds against the container item bounds
               RectF adjustedUserDataPos = UserImageViewHelper.adjustProjectCoordinatesForScreen(layerItem, 1);
            Long right = (long)Math.round(adjustedUserDataPos.right);
            Long bottom = (long)Math.round(adjustedUserDataPos.bottom);
            Long left = (long)Math.round(adjustedUserDataPos.left);
            Long top = (long)Math.round(adjustedUserDataPos.top);
            Long width = layerItem.getContainer().getWidth();
            Long height = layerItem.getContainer().getHeight();
            Long containerX = 0L;
            Long containerY = 0L;
            long diffInX = width - right;
            long diffInY = height - bottom;
            
            // The right and bottom edges fail on any shortfall, while the left and top checks
            // allow a gap of up to one pixel.
            if(right < width)
            {
                layerInfo.put("reason", "ImageTooSmallWidth");
                layerInfo.put("difference", "" + diffInX);
            }
            if(bottom < height)
            {
                layerInfo.put("reason", "ImageTooSmallHeight");
                layerInfo.put("difference", "" + diffInY);
            }
            if(left - containerX > 1)
            {
                layerInfo.put("reason", "ImageInsideContainerX");
                layerInfo.put("difference", "" + (left - containerX));
            }
            if(top - containerY > 1)
            {
                layerInfo.put("reason", "ImageInsideContainerY");
                layerInfo.put("difference", "" + (top - containerY));
            }
            // The sum checks allow one pixel. For example, top 0, bottom 598 and height 600 give
            // -2, so the reported difference is 2.
            if((top + bottom) - (containerY + height) < -1)
            {
                layerInfo.put("reason", "ImageTooSmallVertical");
                layerInfo.put("difference", "" + ((containerY + height) - (top + bottom)));
            }
            if((left + right) - (containerX + width) < -1)
            {
                layerInfo.put("reason", "ImageTooSmallHorizontal");
                layerInfo.put("difference", "" + ((containerX + width) - (left + right)));
            }
        }
        return layerInfo;
    }

    /**
     * Flags an active photo layer with user data that has neither an asset id without photo data
     * nor photo data with a non-empty URL. Non-photo layers, layers lacking content or user data,
     * and inactive layers are never flagged.
     */
    public static boolean photoLayerIsMissingPhotoData(LayerItem layerItem)
    {
        if(!layerIsValidPhotoLayer(layerItem) || !layerIsActive(layerItem))
        {
            return false;
        }

        if(layerHasBranetecAssetId(layerItem))
        {
            return false;
        }

        return !layerHasValidPhotoData(layerItem);
    }

    /**
     * Replaces the photo well with a new list built from layerImages in order, converting each
     * image through its JSON text. A null argument changes nothing, and an empty list clears the
     * well.
     */
    public static void regeneratePhotoWell(Project currentProject, List<IBuilderPhoto> layerImages)
    {
        if(currentProject != null && layerImages != null)
        {
            currentProject.setPhotoWell(new ArrayList<ImageObject>());
            for(IBuilderPhoto layerImage : layerImages)
            {
                currentProject.addPhotoWellImage(ImageObject.objectFromData(layerImage.toJSON().toString()));
            }
        }
    }

    /**
     * Nulls the content of each flagged layer, so it looks like an unfilled container;
     * addImageToLayerItem rebuilds that content later through setContentFromLayer.
     */
    public static void removeEmptyPhotoContent(Project project)
    {
        if(project != null && project.getSurfaceCategories() != null)
        {
            List<SurfaceCategory> surfaceCategories = project.getSurfaceCategories();
            for(SurfaceCategory category : surfaceCategories)
            {
                if(category.getSurfaces() != null)
                {
                    List<Surface> surfaces = category.getSurfaces();
                    for(Surface surface : surfaces)
                    {
                        if(surface.getSurfaceData() != null && surface.getSurfaceData().getLayeredItems() != null)
                        {
                            List<LayerItem> layerItems = surface.getSurfaceData().getLayeredItems();
                            for(LayerItem item : layerItems)
                            {
                                if(photoLayerIsMissingPhotoData(item))
                                {
                                    item.setContent(null);
                                }

                            }
                        }
                    }
                }
            }
        }

    }

    /**
     * Resizes the first surface of the first category to the new SKU while keeping its current
     * orientation. The SKU attributes, the project type and the first layer's container must all
     * be present.
     */
    public static void replaceSingleSurfaceSkuOnProject(SKUInfo newSku, SKUInfo oldSku, Project projectWithOldSku)
    {
        projectWithOldSku.getProjectType().setName(newSku.getName());

        projectWithOldSku.setProjectName(getNewProjectName(oldSku, newSku, projectWithOldSku.getProjectName()));

        long newSurfWidth = 0;
        long newSurfHeight = 0;
        Surface currentSurface = projectWithOldSku.getSurfaceCategories().get(0).getSurfaces().get(0);
        // newSurfWidth takes the SKU's longer side and newSurfHeight the shorter one; equal sides
        // take the else branch with the same result. For example, 1500 by 2100 pixels gives 2100
        // and 1500.
        if(newSku.getAttributes().getSurfaceWidthPixels().floatValue() > newSku.getAttributes().getSurfaceHeightPixels().floatValue())
        {
            newSurfWidth = newSku.getAttributes().getSurfaceWidthPixels().longValue();
            newSurfHeight = newSku.getAttributes().getSurfaceHeightPixels().longValue();
        }
        else
        {
            newSurfWidth = newSku.getAttributes().getSurfaceHeightPixels().longValue();
            newSurfHeight = newSku.getAttributes().getSurfaceWidthPixels().longValue();
        }
        // Orientation is read from the old page size before it is overwritten. In the example, a
        // portrait surface becomes 1500 wide and 2100 high. Only the first layer's container is
        // resized along with the page.
        if(ProjectUtil.isSurfaceLandscape(currentSurface))
        {
            currentSurface.getSurfaceData().getPageDetails().setWidth(newSurfWidth);
            currentSurface.getSurfaceData().getPageDetails().setHeight(newSurfHeight);
                currentSurface.getSurfaceData().getLayeredItems().get(0).getContainer().setWidth(newSurfWidth);
                currentSurface.getSurfaceData().getLayeredItems().get(0).getContainer().setHeight(newSurfHeight);
            ProjectUtil.updateMetadataOrientation(projectWithOldSku, "landscape");
        }
        else
        {
            currentSurface.getSurfaceData().getPageDetails().setWidth(newSurfHeight);
            currentSurface.getSurfaceData().getPageDetails().setHeight(newSurfWidth);
                currentSurface.getSurfaceData().getLayeredItems().get(0).getContainer().setWidth(newSurfHeight);
                currentSurface.getSurfaceData().getLayeredItems().get(0).getContainer().setHeight(newSurfWidth);
            String orientation = "portrait";
            // Checked after resizing, so "square" reflects the new SKU's sides.
            if(ProjectUtil.isSurfaceSquare(currentSurface))
            {
                orientation = "square";
            }
            ProjectUtil.updateMetadataOrientation(projectWithOldSku, orientation);
        }
        projectWithOldSku.setCommerceSku(newSku.get_id());
    }

    /**
     * Replaces any existing content with user data placed exactly on the container's position and
     * size, at zero rotation. The container must be non-null.
     */
    public static void setContentFromLayer(LayerItem layer)
    {
        UserData layerUD = new UserData();
        layerUD.setX(layer.getContainer().getX());
        layerUD.setY(layer.getContainer().getY());
        layerUD.setWidth(layer.getContainer().getWidth());
        layerUD.setHeight(layer.getContainer().getHeight());
        layerUD.setRotation((long)0);
        Content content = new Content();
        content.setContentType("UserPhoto");
        content.setUserData(layerUD);
        layer.setContent(content);
    }

    /**
     * Use this to determine if the client should use our front end function calls to render a preview, or if our service call
     * should be used.
     */
    public static boolean shouldUsePreviewUrl(final Project project, final SKUInfo sku)
    {

        // Because && binds before ||, this is true for a null SKU, or for a SKU without a 3D
        // overlay whose first-surface images all pass areAllImagesUploadedInFirstSurface.
        if(sku == null || !CSKUManager.uses3DOverlay(sku) && areAllImagesUploadedInFirstSurface(project))
        {
            return true;
        }
        return false;
    }

    /**
     * Sets every entry whose name matches, ignoring case; the metadata list must be non-null.
     */
    public static void updateMetadataOrientation(Project currentProject, String orientation)
    {
        // search all project metadata 
        for(Metadata item : currentProject.getProjectMetadata())
        {
            // if it contains "orientation", then set it to something we can use. If not - do nothing
            if(item.getName().equalsIgnoreCase("orientation"))
            {
                item.setValue(orientation);
            }
        }
    }

    /**
     * Sends one "PhotoSmallerThanContainer" event for each layer that photoLayerHasValidUserData
     * returns a non-empty map for. The event carries the category, surface and layer indices that
     * locate the layer. Any Throwable is caught and printed, so the walk stops at the first
     * failure and the declared JSONException never reaches the caller.
     */
    public void areContainersValid(Project currentProject) throws JSONException
    {
        try
        {
            if(currentProject != null && currentProject.getSurfaceCategories() != null)
            {
                List<SurfaceCategory> surfaceCategories = currentProject.getSurfaceCategories();
                for(int catIndex = 0; catIndex < surfaceCategories.size(); catIndex++)
                {
                    SurfaceCategory category = surfaceCategories.get(catIndex);
                    if(category.getSurfaces() != null)
                    {
                        List<Surface> surfaces = category.getSurfaces();
                        for(int surfaceIndex = 0; surfaceIndex < surfaces.size(); surfaceIndex++)
                        {
                            Surface surface = surfaces.get(surfaceIndex);
                            if(surface.getSurfaceData() != null && surface.getSurfaceData().getLayeredItems() != null)
                            {
                                List<LayerItem> layerItems = surface.getSurfaceData().getLayeredItems();
                                for(int layerIndex = 0; layerIndex < layerItems.size(); layerIndex++)
                                {
                                    LayerItem item = layerItems.get(layerIndex);
                                    Map<String, String> imageInfo = photoLayerHasValidUserData(item);
                                    if(!imageInfo.isEmpty())
                                    {
                                        JSONObject params = new JSONObject();
                                        if(currentProject.getId() != null)
                                        {
                                            params.put("projectId", currentProject.getId());
                                        }
                                        else
                                        {
                                            // No projectId available, so include the project json instead
                                            Gson g = new Gson();
                                            String projectJson = g.toJson(currentProject);
                                            params.put("project", projectJson);
                                        }
                                        params.put("surfaceCatNumber", catIndex);
                                        params.put("surfaceNumber", surfaceIndex);
                                        params.put("layerNumber", layerIndex);
                                        // The rotation and photo source reads rely on the layer
                                        // having passed photoLayerHasValidUserData, which required
                                        // content, user data and a photo from
                                        // BuilderUtils.getPhotoFromLayer.
                                        params.put("rotation", item.getContent().getUserData().getRotation());
                                        params.put("projectType", currentProject.getProjectType().getGroup());
                                        params.put("reasonFailure", imageInfo.get("reason"));
                                        params.put("difference", imageInfo.get("difference"));
                                        params.put("photoSource", BuilderUtils.getPhotoFromLayer(item).getSourceTypeTag());
                                        mSplunkReporter.reportAppErrorEvent("PhotoSmallerThanContainer", params);
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        catch(Throwable t)
        {
            t.printStackTrace();
        }
    }

    /**
     * Instance form of the static getSkuFromProject, giving the same result.
     */
    public String getSkuFromProjectNonStatic(Project project)
    {
        return getSkuFromProject(project);
    }
}
