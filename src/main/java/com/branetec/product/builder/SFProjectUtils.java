/*
 * Writes upload results back into a project json once its images are uploaded.
 * updateProjectAfterImagesUploaded checks the updates first. For images not rendered on the
 * server, it sets a rendering output (byte size, hires URL, checksum) on the matching surface. For
 * images not rendered on the client, it swaps holder strings in the json text for the asset id and
 * hires URL. makeHolderString builds each holder from the surface category, surface number, image
 * id and replacement type, so the same values identify an image before and after upload.
 */
package com.branetec.product.builder;

import com.branetec.android.generated.v2.bean.Project;
import com.branetec.android.generated.v2.bean.RenderingOutput;
import com.branetec.android.generated.v2.bean.Surface;
import com.branetec.android.generated.v2.bean.SurfaceCategory;
import com.branetec.util.CLogger;
import com.branetec.util.BranetecUtils;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class SFProjectUtils {

    private static final CLogger sLogger = CLogger.getInstance(SFProjectUtils.class.getName());

    private static void fillRenderingOutput(Project project, SFProjectUtils$SFProjectAssetUpdateInfo projectAssetUpdate) {

        sLogger.debug("Fill project with asset ( " + projectAssetUpdate + ").");

        // Match with proper surface
        Surface matchedSurface = null;
        // Searches categories by name, then that category's surfaces by number; the first match
        // ends both loops, and with no match the project is left unchanged.
        for (SurfaceCategory surfaceCategory : project.getSurfaceCategoriesList()) {
            if (projectAssetUpdate.getSurfaceCategory().equals(surfaceCategory.getCategoryName())) {
                for (int i = 0; i < surfaceCategory.getSurfacesList().size(); i++) {
                    Surface tempSurface = surfaceCategory.getSurfacesList().get(i);
                    // Surface numbers are compared as strings, so number 3 matches a surface whose
                    // number is "3".
                    if (tempSurface.getSurfaceNumber().equals(String.valueOf(projectAssetUpdate.getSurfaceNumber()))) {
                        matchedSurface = tempSurface;
                        break;
                    }
                }
            }
            if (matchedSurface != null) {
                break;
            }
        }

        // Copy rendering output into surface
        if (matchedSurface != null) {
            RenderingOutput renderingOutput = new RenderingOutput();
            renderingOutput.setBytes(projectAssetUpdate.getByteSize());
            renderingOutput.setHiresUrl(projectAssetUpdate.getHresUrl());
            renderingOutput.setMd5sum(projectAssetUpdate.getMd5Sum());
            // Replaces any rendering output the surface already had.
            matchedSurface.setRenderingOutput(renderingOutput);
        }
    }

    /**
     * Fills the rendering output of every surface whose image is not rendered
     * on the server.
     */
    private static JSONObject fillRenderingOutputs(JSONObject projBuilderBean,
            List<SFProjectUtils$SFProjectAssetUpdateInfo> assetUpdates) throws JSONException {

        // Parses into a Project bean so surfaces can be edited, then serializes it back, returning
        // a new JSONObject.
        Project projectBean = Project.newFromJSON(projBuilderBean);
        int itemsWithRenderingOut = 0;
        for (SFProjectUtils$SFProjectAssetUpdateInfo projectAssetUpdate : assetUpdates) {
            // CLIENT updates and those with no rendering type are filled; the count also includes
            // updates whose surface was not found.
            if (SFProjectImage$RenderingType.SERVER != projectAssetUpdate.getRenderingType()) {
                fillRenderingOutput(projectBean, projectAssetUpdate);
                itemsWithRenderingOut++;
            }
        }

        sLogger.debug("Filled rendering output count: " + itemsWithRenderingOut);

        return projectBean.toJSON();
    }

    public static final String makeAssetHolderString(SFProjectImage image, SFProjectUtils$ReplacementType replaceType) {
        // Both overloads pass the same three values, so equal category, number and image id yield
        // identical holders.
        return makeHolderString(image.getSurfaceCategory(), image.getSurfaceNumber(), image.getImageId(), replaceType);
    }

    static final String makeAssetHolderString(SFProjectUtils$SFProjectAssetUpdateInfo assetUpdate,
            SFProjectUtils$ReplacementType replaceType) {
        return makeHolderString(assetUpdate.getSurfaceCategory(), assetUpdate.getSurfaceNumber(),
                assetUpdate.getImageId(), replaceType);
    }

    public static final String makeHolderString(String surfaceCategory, int surfaceNumber, int imageId,
            SFProjectUtils$ReplacementType replaceType) {
        
        String surfaceNumberStr = String.valueOf(surfaceNumber) + "].";
        
        String layoutIdStr = imageId + "].";

        // For category "pages", surface 2, image 1 and ASSET_ID, the result is
        // pages.surfaces[2].builderData.Images[1].ASSET_ID.
        String holderString = surfaceCategory + ".surfaces[" + surfaceNumberStr + "builderData.Images["
                + layoutIdStr + replaceType.toString();

        sLogger.debug("ReplacementString: " + holderString);

        return holderString;
    }

    /**
     * Replaces the holder string of the given type in the project json with the
     * uploaded asset's value.
     */
    private static String replaceAssetElement(String projBuilderStr, SFProjectUtils$SFProjectAssetUpdateInfo upln,
            SFProjectUtils$ReplacementType replaceType) {
        String strToReplace = makeAssetHolderString(upln, replaceType);
        sLogger.debug("Looking for replacement str: " + strToReplace + " in project json " + projBuilderStr);

        int index = projBuilderStr.indexOf(strToReplace);

        // A json object string starts with '{', so any real match lies past index 0;
        // String.replace then swaps every occurrence, not only the first.
        if (index > 0) {
            if (replaceType.equals(SFProjectUtils$ReplacementType.ASSET_ID)) {
                // The asset id and account id are joined with an underscore, so 42 and "a7" give
                // 42_a7.
                projBuilderStr = projBuilderStr.replace(strToReplace, upln.getAssetId() + "_" + upln.getAcctId());
            }
            else if (replaceType.equals(SFProjectUtils$ReplacementType.HIRES_URL)) {
                // Concatenating with an empty string turns a null URL into the text null.
                projBuilderStr = projBuilderStr.replace(strToReplace, upln.getHresUrl() + "");
            }
        }

        sLogger.debug("After replacing repAssetIdStr, project json: " + projBuilderStr);

        return projBuilderStr;
    }

    /**
     * Replaces the asset id and hires url holders of every image that is not
     * rendered on the client.
     */
    static JSONObject replaceAssetElements(JSONObject projBuilderBean, List<SFProjectUtils$SFProjectAssetUpdateInfo> updateList)
            throws JSONException {

        sLogger.debug("Replacing project image holders...");

        // Replacement works on the serialized text and reparses it at the end, so the inserted
        // values must leave the text valid json.
        String projBuilderStr = projBuilderBean.toString();

        for (SFProjectUtils$SFProjectAssetUpdateInfo updateInfo : updateList) {
            // SERVER updates and those with no rendering type are replaced, ASSET_ID before
            // HIRES_URL, each step working on the previous step's output.
            if (SFProjectImage$RenderingType.CLIENT != updateInfo.getRenderingType()) {
                projBuilderStr = replaceAssetElement(projBuilderStr, updateInfo, SFProjectUtils$ReplacementType.ASSET_ID);
                projBuilderStr = replaceAssetElement(projBuilderStr, updateInfo, SFProjectUtils$ReplacementType.HIRES_URL);
            }
        }

        sLogger.debug("After replacing, project json=" + projBuilderStr);

        return new JSONObject(projBuilderStr);
    }


    public static final JSONObject updateProjectAfterImagesUploaded(JSONObject projectJSON,
            List<SFProjectUtils$SFProjectAssetUpdateInfo> assetUpdates) throws JSONException {

        // A null or empty list returns the input object unchanged; otherwise rendering outputs are
        // filled before holders are replaced, each step working on the object the previous one
        // returned.
        if (assetUpdates != null && assetUpdates.size() != 0) {
            validateAssets(assetUpdates);

            // Fill in rendering outputs into project body
            projectJSON = fillRenderingOutputs(projectJSON, assetUpdates);

            // Replace image holder strings with the uploaded asset values
            projectJSON = replaceAssetElements(projectJSON, assetUpdates);
        }
        return projectJSON;
    }

    static final void validateAssets(List<SFProjectUtils$SFProjectAssetUpdateInfo> assets) {
        // Each update is checked for a non-null asset id and hires URL; an empty or null list is
        // only logged.
        if (assets != null && !assets.isEmpty()) {
            for (SFProjectUtils$SFProjectAssetUpdateInfo asset : assets) {
                BranetecUtils.verifyNotNull("assetId", asset.getAssetId());
                BranetecUtils.verifyNotNull("hiresUrl", asset.getHresUrl());
            }
        } else {
            sLogger.debug("No uploaded images info need to update to the project.");
        }
    }
}
