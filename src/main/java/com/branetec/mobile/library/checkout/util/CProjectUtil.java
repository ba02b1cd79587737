package com.branetec.mobile.library.checkout.util;

import com.branetec.mobile.library.checkout.datamodel.project.CommerceOptionProject;
import com.branetec.mobile.library.checkout.datamodel.project.LayerItem;
import com.branetec.mobile.library.checkout.datamodel.project.Metadata;
import com.branetec.mobile.library.checkout.datamodel.project.Project;
import com.branetec.mobile.library.checkout.datamodel.project.Surface;
import com.branetec.mobile.library.checkout.datamodel.project.SurfaceCategory;
import com.branetec.mobile.library.checkout.internal.biz.CAssetManager;
import com.branetec.mobile.library.checkout.internal.reporting.Splunk.SplunkReporter;
import com.branetec.mobile.library.commons.logging.Logger;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONObject;

/**
 * Simply a collection of utility functions, used by the project builder
 */
public class CProjectUtil {

    /**
     * The image source strings below are returned by both image-source mappers in this class.
     */
    public static final String IMAGE_SOURCE_BRANETEC = "branetec";
    public static final String IMAGE_SOURCE_FACEBOOK = "facebook";
    public static final String IMAGE_SOURCE_FLICKR = "flickr";
    public static final String IMAGE_SOURCE_INSTAGRAM = "instagram";
    public static final String IMAGE_SOURCE_GOOGLE = "google";

    /**
     * Returns the first entry whose name matches exactly, case included, unlike
     * findMetadataByTypeAndName. A null list gives null, and an entry with a null name throws a
     * NullPointerException.
     */
    public static Metadata findMetadataByName2(List<Metadata> metadataList, String name) {
        if (null != metadataList) {
            for (Metadata data : metadataList) {
                if (data.getName().equals(name)) {
                    return data;
                }
            }
        }
        return null;
    }

    /**
     * Finds and returns a metadata entry from list of metadata, given a type and a name.
     *
     * @param metadataList the list of metadata entries to search
     * @param name         the name of the desired entry
     */
    public static Metadata findMetadataByTypeAndName(List<Metadata> metadataList, String type, String name) {
        // A null list gives null. Type and name are both matched ignoring case, and the first
        // match wins.
        if (null != metadataList) {
            for (Metadata data : metadataList) {
                if (data.getType().equalsIgnoreCase(type) &&
                    data.getName().equalsIgnoreCase(name)) {
                    return data;
                }
            }
        }
        return null;
    }

    @SuppressWarnings("SpellCheckingInspection")
    public static String imageCodeToImageSource(String imageCode) {
        // A switch on a null String throws a NullPointerException. Codes match case-sensitively,
        // and any code not listed gives null.
        switch (imageCode) {
            case "ABI":
            case "ABA":
            case "CAM":
            case "SFC":
            case "WIN":
            case "ABW":
            case "WGK":
            case "NCY":
            case "JQK":
            case "CMA":
            case "WIO":
            case "WAN":
            case "SIQ":
                return IMAGE_SOURCE_BRANETEC;
            case "FBK":
            case "CMF":
            case "NCA":
            case "SIA":
                return IMAGE_SOURCE_FACEBOOK;
            case "FL2":
            case "NCF":
            case "SIF":
                return IMAGE_SOURCE_FLICKR;
            case "IST":
            case "NCI":
            case "SII":
                return IMAGE_SOURCE_INSTAGRAM;
            case "NCG":
            case "SIG":
                return IMAGE_SOURCE_GOOGLE;
            default:
                return null;
        }
    }

    /**
     * Checks against the given list of metadata to see if an entry with the same type and name is
     * present, and if so, removes it from the list.  Note that this only removes 1 entry, and does
     * not support removing multiple matching entries if present.
     */
    public static void removeMetadataInList(List<Metadata> metadataList, String type, String name) {
        // A null list is a no-op here, because the lookup returns null before remove is reached.
        Metadata data = findMetadataByTypeAndName(metadataList, type, name);
        if (data != null) {
            metadataList.remove(data);
        }
    }

    /**
     * reports errors found during the project building like missing data for Orders or missing
     * data for layering items.
     *
     * @param project the project in which to search for commerceOptions
     * @param errMsg  the information about this builder error
     */
    @SuppressWarnings("StringConcatenationInLoop")
    public static void reportBuilderError(Project project, String errMsg) {
        // Every exception is swallowed, so a failed report never interrupts project building. A
        // null commerce options list throws inside the try, so no report is sent at all.
        try {
            StringBuilder errInfo = new StringBuilder();
            // With a null project, only errMsg is reported and the info string is empty.
            if (project != null) {
                errInfo.append("project ID = " + project.getId());
                errInfo.append("SKU ID = " + project.getCommerceSku());
                errInfo.append("available commerceOptions: ");
                for (CommerceOptionProject commerceOptionProject : project.getCommerceOptions()) {
                    errInfo.append(" -- commerceOption: " +
                                   commerceOptionProject.getCommerceOption());
                }
            }
            SplunkReporter.getInstance().reportBuilderError(CProjectUtil.class.getSimpleName(),
                                                            errMsg, errInfo.toString());
        }
        catch (Exception ignore) {
        }
    }


    public static void setLayerMetadata(Project project) {
        // The project-level designCategoryId is copied onto every layer item as
        // designAssetCategoryId. Its name is matched case-sensitively.
        Metadata designCategoryId = findMetadataByName2(project.getProjectMetadata(),
                                                        "designCategoryId");
        // first get surfaces from project that must be added to layers
        List<SurfaceCategory> allSurfCats = new ArrayList<>();
        // A null project surface category list makes addAll throw. A null commerce option list,
        // null options and options without categories are skipped.
        allSurfCats.addAll(project.getSurfaceCategories());
        if (project.getCommerceOptions() != null) {
            for (CommerceOptionProject opt : project.getCommerceOptions()) {
                if (opt != null && opt.getSurfaceCategories() != null) {
                    allSurfCats.addAll(opt.getSurfaceCategories());
                }
            }
        }
        // now for each surface, we can set metadata on the layer items of the surface
        for (SurfaceCategory cat : allSurfCats) {
            List<Surface> surfaces = cat.getSurfaces();
            for (Surface surf : surfaces) {
                List<LayerItem> layeredItems = surf.getSurfaceData().getLayeredItems();
                for (LayerItem itm : layeredItems) {

                    // This entry and colorSwatch are added on every call without checking for an
                    // existing entry, unlike designAssetOperation below.
                    if (designCategoryId != null) {
                        Metadata designAssetCategoryId = new Metadata();
                        designAssetCategoryId.setName("designAssetCategoryId");
                        designAssetCategoryId.setType("Builder");
                        designAssetCategoryId.setValue(designCategoryId.getStringValue());
                        itm.addLayerMetadata(designAssetCategoryId);
                    }

                    Metadata layerMetadata = findMetadataByName2(itm.getLayerMetadata(),
                                                                 "designAssetOperation");
                    // This only fills in a default, so an operation set earlier (for example
                    // through updateLayerOperationMetadata) is not replaced.
                    if (layerMetadata == null) {
                        Metadata designAssetOperation = new Metadata();
                        designAssetOperation.setName("designAssetOperation");
                        designAssetOperation.setType("Reporting");
                        designAssetOperation.setValue("original_add");
                        itm.addLayerMetadata(designAssetOperation);
                    }

                    // The type checks ignore case. A layer item with a null type throws a
                    // NullPointerException.
                    if (itm.getType().equalsIgnoreCase("text")) {
                        Metadata colorSwatch = new Metadata();
                        colorSwatch.setName("colorSwatch");
                        colorSwatch.setType("Reporting");
                        colorSwatch.setValue(
                            itm.getContent().getUserData().getFontColor());
                        itm.addLayerMetadata(colorSwatch);
                    }

                    if (!itm.getType().equalsIgnoreCase("text") &&
                        !itm.getType().equalsIgnoreCase("photo")) {
                        // Items that are neither text nor photo get designAssetId only when their
                        // user data carries an asset id.
                        if (itm
                            .getContent()
                            .getUserData()
                            .getAssetId() != null) {
                            Metadata designAssetId = new Metadata();
                            designAssetId.setName("designAssetId");
                            designAssetId.setType("Builder");
                            designAssetId.setValue(
                                itm.getContent().getUserData().getAssetId());
                            itm.addLayerMetadata(designAssetId);
                        }
                    }
                }
            }
        }
    }

    /**
     * Appends the given metadata to the given list of metadata, and if a metadata entry already
     * exists with the same type and name values, we update its value with the given entry's value.
     */
    public static void setMetadataInList(List<Metadata> metadataList, Metadata newMetadata) {
        // This matches case-insensitively. On a match, only the value changes, and the existing
        // entry keeps its own type and name casing. On no match, a null list makes add throw.
        Metadata metadataEntry = findMetadataByTypeAndName(metadataList, newMetadata.getType(),
                                                           newMetadata.getName());
        if (metadataEntry != null) {
            metadataEntry.setValue(newMetadata.getValue());
        }
        else {
            metadataList.add(newMetadata);
        }
    }

    /**
     * Sets the value for the given metadata entry name.  If the entry doesn't exist, it is
     * created.
     */
    public static void setMetadataInProject(String name, Object value,
                                            String type, Project project) {
        // This is the same insert-or-update rule as setMetadataInList, applied to the project's
        // metadata.
        Metadata md = findMetadataByTypeAndName(project.getProjectMetadata(), type, name);
        if (md != null) {
            md.setValue(value);
        }
        else {
            md = new Metadata();
            md.setName(name);
            md.setType(type);
            md.setValue(value);
            project.addProjectMetadata(md);
        }
    }

    /**
     * converts a particular photo source type to a string.  This may return null if passed an
     * non-expected input
     */
    public static String sourceTypeTagToImageSource(CAssetManager.AssetSourceType sourceType) {
        // A null sourceType throws a NullPointerException in the enum switch. Enum values not
        // listed fall through to null.
        switch (sourceType) {
            case AGGREGATION:
            case BRANETEC:
                // AGGREGATION and BRANETEC have no image source string. They report
                // MissingAssetRef and then return null through the break. Failures while reporting
                // are only logged.
                try {
                    JSONObject extraValues = new JSONObject();
                    extraValues.put("assetSourceType", sourceType);
                    SplunkReporter.getInstance().reportAppErrorEvent("MissingAssetRef",
                                                                     extraValues);
                }
                catch (Throwable t) {
                    Logger.e(t);
                }
                break;
            case FACEBOOK:
                return IMAGE_SOURCE_FACEBOOK;
            case INSTAGRAM:
                return IMAGE_SOURCE_INSTAGRAM;
            case GOOGLE:
                return IMAGE_SOURCE_GOOGLE;
            // LOCAL maps to the same string as Branetec-hosted images.
            case LOCAL:
                return IMAGE_SOURCE_BRANETEC;
        }
        return null;
    }

    /**
     * This always adds a new entry and never looks for an existing designAssetOperation on the
     * layer.
     */
    public static void updateLayerOperationMetadata(LayerItem layerToUpdate, String metadataValue) {
        Metadata designAssetOperation = new Metadata();
        designAssetOperation.setName("designAssetOperation");
        designAssetOperation.setType("Reporting");
        designAssetOperation.setValue(metadataValue);
        layerToUpdate.addLayerMetadata(designAssetOperation);
    }
}
