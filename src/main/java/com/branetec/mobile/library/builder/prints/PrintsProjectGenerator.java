/*
 * Builds the data model of a prints project: one surface per photo, each with page details and a
 * single photo layer. The layer's container takes its size from the SKU's surface pixel
 * dimensions, with width and height swapped for portrait photos. createSkeletonProject fills in
 * project type, metadata and one surface category for the SKU, then signals completion unless a
 * failure was flagged. Static helpers add surfaces to an existing project under the SKU's
 * category, creating that category if it is absent and numbering new surfaces after the existing
 * ones. Invalid SKU data is passed to reportError and leaves the page details and container null.
 */
package com.branetec.mobile.library.builder.prints;

import android.content.Context;

import androidx.annotation.NonNull;

import com.branetec.android.generated.v2.bean.SKUInfo;
import com.branetec.mobile.library.builder.common.IBuilderPhoto;
import com.branetec.mobile.library.builder.common.InvalidProjectDataException;
import com.branetec.mobile.library.builder.common.ProjectGenerator;
import com.branetec.mobile.library.builder.ui.UserImageViewHelper;
import com.branetec.mobile.library.builder.util.ProjectUtil;
import com.branetec.mobile.library.checkout.datamodel.project.Container;
import com.branetec.mobile.library.checkout.datamodel.project.Content;
import com.branetec.mobile.library.checkout.datamodel.project.ImageObject;
import com.branetec.mobile.library.checkout.datamodel.project.LayerItem;
import com.branetec.mobile.library.checkout.datamodel.project.Metadata;
import com.branetec.mobile.library.checkout.datamodel.project.PageDetails;
import com.branetec.mobile.library.checkout.datamodel.project.PhotoLayerItem;
import com.branetec.mobile.library.checkout.datamodel.project.Project;
import com.branetec.mobile.library.checkout.datamodel.project.ProjectType;
import com.branetec.mobile.library.checkout.datamodel.project.Surface;
import com.branetec.mobile.library.checkout.datamodel.project.SurfaceCategory;
import com.branetec.mobile.library.checkout.datamodel.project.SurfaceData;
import com.branetec.mobile.library.checkout.datamodel.project.UserData;
import com.branetec.mobile.library.checkout.internal.reporting.Analytics.TrackingManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class PrintsProjectGenerator extends ProjectGenerator
{

    public static final String PROJECT_TYPE_VERSION = "1";
    public static final String PROJECT_TYPE_GROUP = "prints";
    /**
     * When set through setCallbackFailed, createSkeletonProject skips its completion call.
     */
    private boolean mCallbackFailed = false;

    /**
     * @param context             - context the call is coming from
     * @param builderSku          - sku information used to populate the project page details
     * @param userSelectedImages  - user selected image objects used to populate the photo layer items
     */
    public PrintsProjectGenerator (@NonNull Context context, @NonNull SKUInfo builderSku, List<IBuilderPhoto> userSelectedImages)
    {
        super(context, builderSku, userSelectedImages);
    }

    /**
     * Returns null and changes nothing if the project, photo or SKU is null; the surface number
     * comes from the caller and is not derived from the category.
     */
    public static Surface addSurface(Context context, Project project, IBuilderPhoto photo,
                                     SKUInfo sku, int surfaceNumber, ProjectBuilderCallbacks callbacks)
    {
        Surface surface = null;
        if(project!=null && photo!=null && sku !=null)
        {
            final SurfaceCategory cat = findOrCreateCategory(project, sku);
            surface = generateSurface(context,sku,photo,surfaceNumber,callbacks);
            cat.addSurface(surface);
        }
        return surface;
    }

    public static List<Surface> addSurfaces(Context context, Project project, SKUInfo sku,
                                            List<IBuilderPhoto> photos, ProjectBuilderCallbacks callbacks)
    {
        List<Surface> generatedSurfaces = null;
        // A null or empty photo list returns null, with no surfaces added and no tracking.
        if(project!=null && photos!=null && photos.size()>0)
        {
            final SurfaceCategory cat = findOrCreateCategory(project, sku);
            // The new surfaces are added to the list returned by getSurfaces, and that same list
            // is returned to the caller.
            generatedSurfaces = cat.getSurfaces();
            // Numbering continues from the existing count: a category holding 3 surfaces gets new
            // ones numbered 3, 4, and so on.
            int surfaceNumber = generatedSurfaces.size();
            for(IBuilderPhoto photo: photos)
            {
                generatedSurfaces.add(generateSurface(context,sku,photo,surfaceNumber, callbacks));
                surfaceNumber++;
            }

            // report add surfaces
            TrackingManager.getInstance().trackPrintsAddSurfaces(context, photos.size());
        }
        return generatedSurfaces;
    }

    /**
     * Returns the first category whose commerce SKU equals the given id, or null when either
     * argument is null or nothing matches.
     */
    public static SurfaceCategory findCategory(Project p, String commerceSku)
    {
        if(p!=null && commerceSku!=null)
        {
            for(SurfaceCategory cat : p.getSurfaceCategories())
            {
                if(commerceSku.equals(cat.getCommerceSku()))
                {
                    return cat;
                }
            }
        }
        return null;
    }

    /**
     * The project and SKU must be non-null; a missing category is created with the SKU's name and
     * id and added to the project.
     */
    public static SurfaceCategory findOrCreateCategory(Project p, SKUInfo sku)
    {
        SurfaceCategory cat = findCategory(p, sku.get_id());
        if(cat == null)
        {
            cat = new SurfaceCategory(sku.getName(), sku.get_id());
            p.addSurfaceCategory(cat);
        }
        return cat;
    }

    /**
     * Builds one photo layer; its container is built even without a photo, but user data and the
     * crop are set only when a photo is present.
     */
    private static LayerItem generateLayerItem(Context context, SKUInfo sku, IBuilderPhoto userPhoto
    , ProjectBuilderCallbacks callbacks)
    {
        LayerItem layerItem = new PhotoLayerItem();
        layerItem.setType("photo");
        layerItem.setContent(new Content());
        layerItem.getContent().setContentType("UserPhoto");
        layerItem.setContainer(setUpContainer(context, sku, userPhoto, callbacks));

        // Add the image to the container with the correct params
        if (userPhoto != null) {
            layerItem.getContent().setUserData(new UserData());
            layerItem.getContent().getUserData().setRotation(0l);
            // Derives a centre-crop position for the photo inside the container just built.
            UserImageViewHelper.setCenterCropPosition(layerItem.getContent().getUserData(),
                    layerItem.getContainer(), userPhoto);

            layerItem.getContent().setUserImageDataOnContent(userPhoto.toJSON().toString());

        }
        return layerItem;
    }

    private static PageDetails generatePageDetails(Context context, SKUInfo sku, IBuilderPhoto photo,
                                                    ProjectBuilderCallbacks callbacks)
	{
        // sku.get_id() is read for the error, so the SKU itself must be non-null even when its
        // data is invalid.
        if(!isSkuValid(sku))
        {
            reportError(context, new InvalidProjectDataException("invalid sku data", sku.get_id()), callbacks);
            return null;
        }

        PageDetails pageDetails = new PageDetails();
        // Portrait photos swap the SKU dimensions: for a 1800x1200 surface, a portrait photo gives
        // a page 1200 wide and 1800 high.
        if(isLandscape(photo)){
			pageDetails.setWidth(sku.getAttributes().getSurfaceWidthPixels().longValue());
			pageDetails.setHeight(sku.getAttributes().getSurfaceHeightPixels().longValue());
        }else{
			pageDetails.setWidth(sku.getAttributes().getSurfaceHeightPixels().longValue());
			pageDetails.setHeight(sku.getAttributes().getSurfaceWidthPixels().longValue());
        }
        pageDetails.setDpi(sku.getAttributes().getPrintResolution());
        pageDetails.setMinDpi(sku.getAttributes().getMinimumResolution());
        return pageDetails;
	}

    protected static Surface generateSurface(Context context, SKUInfo sku, IBuilderPhoto photo, int surfaceNumber,
                                             ProjectBuilderCallbacks callbacks)
    {
        Surface surface = new Surface();
		// Each new surface has version "4.0", its number as a string, and a quantity of 1.
		surface.setVersion("4.0");
        surface.setSurfaceNumber(String.valueOf(surfaceNumber));
        surface.setSurfaceQuantity(1);
        surface.setSurfaceData(generateSurfaceData(context,sku,photo,callbacks));
        return surface;
    }

    private static SurfaceData generateSurfaceData(Context context, SKUInfo sku, IBuilderPhoto photo,
                                                   ProjectBuilderCallbacks callbacks)
    {
        SurfaceData surfaceData = new SurfaceData();
        surfaceData.setPageDetails(generatePageDetails(context, sku, photo, callbacks));
        // Each surface holds exactly one layer, in a single-element list that cannot be changed.
        List<LayerItem> layeredItems = Collections.singletonList(generateLayerItem(context, sku, photo, callbacks));
        surfaceData.setLayeredItems(layeredItems);
        return surfaceData;
    }

    protected static List<Surface> generateSurfacesList(Context context, SKUInfo sku, List<IBuilderPhoto> photos,
                                                        ProjectBuilderCallbacks callbacks)
    {
        List<Surface> surfaces = new ArrayList<>();
        // Surfaces are numbered from 0 by their position in the photo list.
        for(int i=0 ; i<photos.size() ; i++ )
        {
            surfaces.add(generateSurface(context,sku,photos.get(i),i, callbacks));
        }
        return surfaces;
    }

    /**
     * A null photo counts as landscape. For a photo rotated 90 or 270 the stored sides are
     * compared the other way: 4000x3000 turned 90 has height 3000 ≤ width 4000, so it is not
     * landscape. Square photos are never landscape.
     */
    public static boolean isLandscape(IBuilderPhoto photo){
        boolean result = true;
        if(photo != null) {
            if(UserImageViewHelper.isPhotoRotated90Or270(photo)){
                if(photo.getHeight() <= photo.getWidth()){// photo rotated 90/270: width and height are swapped
                    result = false;
                }
            }else{// photo not rotated or rotated 180
                if(photo.getWidth() <= photo.getHeight()){
                    result = false;
                }
            }
        }
        return result;
    }

	/**
	 * The container matches the page size built in generatePageDetails, placed at the origin with
	 * no rotation.
	 */
	private static Container setUpContainer(Context context, SKUInfo sku, IBuilderPhoto userPhoto, ProjectBuilderCallbacks callbacks)
	{
        if(!isSkuValid(sku))
        {
            reportError(context, new InvalidProjectDataException("invalid sku data", sku.get_id()), callbacks);
            return null;
        }

        Container container = new Container();
        if(isLandscape(userPhoto)){
			container.setWidth(sku.getAttributes().getSurfaceWidthPixels().longValue());
			container.setHeight(sku.getAttributes().getSurfaceHeightPixels().longValue());
        }else{
			container.setWidth(sku.getAttributes().getSurfaceHeightPixels().longValue());
			container.setHeight(sku.getAttributes().getSurfaceWidthPixels().longValue());
        }
        container.setX(0l);
        container.setY(0l);
        container.setRotation(0l);
        return container;

	}
    @Override
    protected void createSkeletonProject()
    {
        // The base setup runs first; the code below builds on mProject.
        super.createSkeletonProject();
        final ProjectType type = new ProjectType();
        type.setGroup(PROJECT_TYPE_GROUP);
        type.setName(mSku.getName());
        type.setVersion(PROJECT_TYPE_VERSION);
        mProject.setProjectType(type);

        //project metadata
        final Metadata metadata = new Metadata();
        metadata.setName("projectFormatVersion");
        metadata.setType("Builder");
        metadata.setValue("2.0");
        mProject.addProjectMetadata(metadata);
        
        //cart icon image metadata
        final Metadata cartIconMetaData = new Metadata();
        cartIconMetaData.setName("mobileCartIconURL");
        cartIconMetaData.setType("AndroidBuilder");
        cartIconMetaData.setValue(ProjectUtil.getImageFromSku(mSku));
        mProject.addProjectMetadata(cartIconMetaData);

        final SurfaceCategory surfaceCategory = new SurfaceCategory(mSku.getName(), mSku.get_id());
        surfaceCategory.setSurfaces(generateSurfacesList(mContext, mSku, mUserSelectedImages, mCallbacks));
        mProject.addSurfaceCategory(surfaceCategory);
        // The project carries no commerce SKU of its own; the SKU id sits on the surface category
        // built above.
        mProject.setCommerceSku(null);

        addDesignReportingMetadataHardcodedValues();

        // Completion is signalled only when callbacks exist and no failure has been flagged.
        if(mCallbacks != null && !mCallbackFailed)
        {
            projectGenerationComplete(mProject);
        }
    }

    @Override
    protected boolean isSkuValid()
    {
        return super.isSkuValid() && isSkuValid(mSku);
    }

    protected static boolean isSkuValid(SKUInfo sku)
    {
        // Besides the base checks, it requires non-null surface width, surface height and minimum
        // resolution; print resolution is not checked here.
        return ProjectGenerator.isSkuValid(sku) && sku.getAttributes().getSurfaceWidthPixels() != null && sku.getAttributes().getSurfaceHeightPixels() != null && sku.getAttributes().getMinimumResolution() != null;
    }

    @Override
    protected List<ImageObject> generatePhotoWell(List<IBuilderPhoto> images)
    {
        // No photo-well images are produced for prints projects.
        return new ArrayList<>();
    }

    void setCallbackFailed(boolean callbackFailed) {
        mCallbackFailed = callbackFailed;
    }
}
