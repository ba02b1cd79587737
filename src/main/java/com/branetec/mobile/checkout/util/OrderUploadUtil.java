/*
 * Collects the images to upload for a list of projects. It walks every surface's "photo" layer
 * items and, optionally, each project's photo well, converts each one to an UploadableImage, and
 * deduplicates the results by URI. Remote images are skipped unless includeRemoteAssets is set. An
 * image counts as remote when it has a source and no durable URI, and that source is neither of
 * two asset source types. The class also builds an album name from the current month and year.
 */
package com.branetec.mobile.checkout.util;

import android.content.Context;

import com.branetec.mobile.checkout.datamodel.project.ImageObject;
import com.branetec.mobile.checkout.datamodel.project.LayerItem;
import com.branetec.mobile.checkout.datamodel.project.Project;
import com.branetec.mobile.checkout.datamodel.project.Surface;
import com.branetec.mobile.checkout.datamodel.project.SurfaceCategory;
import com.branetec.mobile.checkout.datamodel.project.SurfaceData;
import com.branetec.mobile.checkout.internal.biz.CAssetManager;
import com.branetec.mobile.checkout.product.builder.UploadableImage;
import com.branetec.mobile.checkout.uploader.Uploadable;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class OrderUploadUtil
{
    public static final String APP_ALBUM_PREFIX = "app album";
    private final static CLogger sLogger = CLogger.getInstance (OrderUploadUtil.class.getName());

    /**
     * Formats today's date as a two-digit month, a slash and a four-digit year, using the app
     * locale. The result is appended after the prefix and a single space.
     */
    public String getMonthlyAlbumName (Context ctx)
    {
        Date monthYear = new Date();
        SimpleDateFormat sdf = new SimpleDateFormat ("MM/yyyy", CommonSettingsPreferences.getAppLocale (ctx));

        return APP_ALBUM_PREFIX + " " + sdf.format (monthYear);
    }

    /**
     * Returns one Uploadable per distinct URI. When the same URI appears in several layers,
     * projects or the photo well, the later put replaces the earlier entry. The list order follows
     * HashMap iteration, not project order.
     */
    public List <Uploadable> getUploadablePhotos (List <Project> projectsList, boolean includePhotoWell, boolean includeRemoteAssets)
    {

        // build list of UploadableImages from LayerItems, keyed by uri
        Map<Object, Uploadable> uploadables = new HashMap<>();
        for (Project project : projectsList)
        {
            for (SurfaceCategory category : project.getSurfaceCategories())
            {
                for (Surface surface : category.getSurfaces())
                {
                    SurfaceData surfaceData = surface.getSurfaceData();
                    // A surface with no surface data has no layers to inspect.
                    if (surfaceData == null)
                    {
                        continue;
                    }

                    for (LayerItem item : surfaceData.getLayeredItems())
                    {
                        // Only layers whose type is exactly "photo" are collected. This match is
                        // case-sensitive, unlike the deserializer's.
                        if (!item.getType().equals ("photo"))
                        {
                            // not a photo item
                            continue;
                        }

                        // With includeRemoteAssets false, remote layers are dropped.
                        // isRemoteImageLayerItem returns false on any error, so a layer whose
                        // remote status cannot be determined is kept.
                        if (includeRemoteAssets || !isRemoteImageLayerItem (item)) // skip if not uploading remote assets
                        {
                            UploadableImage uploadableImage = UploadableImage.newUploadableImageFromLayerItem (item);
                            // The factory can return null, and such items are left out of the map.
                            if (uploadableImage != null)
                            {
                                uploadables.put (uploadableImage.getUri(), uploadableImage);
                            }
                        }
                    }
                }
            }

            // let's also check PhotoWell
            if (includePhotoWell && (project.getPhotoWell() != null))
            {
                // Photo well images use the same remote filter and the same URI-keyed map as layer
                // photos, so a photo already used in a layer is not listed twice.
                for (ImageObject imageObject : project.getPhotoWell())
                {
                    if (includeRemoteAssets || !isRemoteImage (imageObject)) // skip if not uploading remote assets
                    {
                        UploadableImage uploadableImage = UploadableImage.newUploadableImageFromImageObject (imageObject);
                        if (uploadableImage != null)
                        {
                            uploadables.put (uploadableImage.getUri(), uploadableImage);
                        }
                    }
                }
            }    }

        return new ArrayList<> (uploadables.values());
    }

    // checks if ImageObject is remote
    private boolean isRemoteImage (ImageObject imageObject)
    {
        try
        {
            // An image with a durable URI, or with no source, is treated as not remote. Otherwise
            // the source is compared, ignoring case, with the names of the two asset source types,
            // and any other source string makes it remote.
            if ((imageObject != null) && (imageObject.getSource() != null) && (imageObject.getDurableUri() == null))
            {
                return !imageObject.getSource().equalsIgnoreCase (CAssetManager.AssetSourceType.BRANETEC.toString()) &&
                       !imageObject.getSource().equalsIgnoreCase (CAssetManager.AssetSourceType.LOCAL.toString());
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        // A null image, a failed check or a caught exception all end here as not remote.
        return false;
    }

    // check wether this LayerItem has a remote image
    private boolean isRemoteImageLayerItem (LayerItem li)
    {
        try
        {
            // A content type of "ImagingPhoto", ignoring case, is treated as not remote. For any
            // other type, the photo data inside the content's user data decides.
            if (li.getContent().getContentType().equalsIgnoreCase ("ImagingPhoto"))
            {
                return false;
            }
            else
            {
                return isRemoteImage (li.getContent().getUserData().getPhotoData());
            }
        }
        catch (Exception e)
        {
            // A null content, user data or content type throws here. The error is printed and the
            // layer is reported as not remote.
            e.printStackTrace();
        }

        return false;
    }
}
