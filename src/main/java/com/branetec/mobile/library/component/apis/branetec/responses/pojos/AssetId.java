/*
 * Identifies one asset by id, type, owner and thumbnailEncryption text; Entity holds these as
 * firstAssetId and assetIdList. No setters exist, and absent longs read as 0.
 */
package com.branetec.mobile.library.component.apis.branetec.responses.pojos;

public class AssetId {
    private long assetId;
    private String assetType;
    private long ownerId;
    private String thumbnailEncryption;

    public long getAssetId() {
        return assetId;
    }

    public String getAssetType() {
        return assetType;
    }

    public long getOwnerId() {
        return ownerId;
    }

    public String getThumbnailEncryption() {
        return thumbnailEncryption;
    }
}
