package com.branetec.mobile.library.component.apis.branetec;

import com.branetec.mobile.library.component.apis.branetec.responses.CollectionResponse;
import com.branetec.mobile.library.component.apis.branetec.responses.pojos.AssetId;
import com.branetec.mobile.library.component.apis.branetec.responses.pojos.Entity;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A helper class to parse the response from the album rename request and reformat
 * it as a collection json body.
 *
 */
public class AlbumRenameHelper {
    /**
     * Reformat the response to a collection json body.
     *
     * @param response The response from the album rename request
     * @return The reformatted json body
     */
    public static JSONObject getJSONBodyFromResponse(CollectionResponse response){
        // The result is never null. A null response or one with no entities yields an empty JSON
        // object.
        JSONObject body = new JSONObject();

        if(response != null && response.getEntities() != null
                && response.getEntities().size() > 0){
            // Only the first entity is reformatted. Any further entities are ignored.
            Entity entity = response.getEntities().get(0);
            try {
                body.put("id",entity.getId());
                body.put("@class","Collection");

                JSONObject firstAsset = new JSONObject();
                firstAsset.put("assetId", entity.getFirstAssetId().getAssetId());
                firstAsset.put("assetType", entity.getFirstAssetId().getAssetType());
                firstAsset.put("ownerId", entity.getFirstAssetId().getOwnerId());
                body.put("firstAssetId", firstAsset);

                body.put("version", entity.getVersion());

                JSONArray jsonArray = new JSONArray();

                // Each entry in assetIdList is copied with the same three keys as firstAssetId, in
                // list order.
                for (AssetId id : entity.getAssetIdList()) {
                    JSONObject asset = new JSONObject();
                    asset.put("assetId", id.getAssetId());
                    asset.put("assetType", id.getAssetType());
                    asset.put("ownerId", id.getOwnerId());
                    jsonArray.put(asset);
                }

                body.put("assetIdList", jsonArray);
                body.put("updateDate", entity.getUpdateDate());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return body;
    }
}
