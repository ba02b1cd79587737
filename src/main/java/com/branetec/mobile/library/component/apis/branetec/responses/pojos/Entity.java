/*
 * One collection or asset record: ids, owner, dates, access level, tags, files and asset
 * references, read through getters only and never assigned here. Fields therefore stay null, 0 or
 * false unless set reflectively. parentCollectionReferences holds further Entity objects, so a
 * record can nest others of its own type to any depth.
 */
package com.branetec.mobile.library.component.apis.branetec.responses.pojos;

import java.util.ArrayList;

public class Entity {
    private String accessLevel;
    /**
     * firstAssetId and assetIdList are filled independently; nothing here ties the first element
     * of the list to firstAssetId.
     */
    private ArrayList<AssetId> assetIdList;
    private String assetType;
    private long collectionId;
    private String collectionType;
    private long createDate;
    private String dataCenter;
    private long dateTaken;
    /**
     * Three separate Tag lists: exifTags, systemTags and userTags. Each is null when absent and is
     * returned live, not copied.
     */
    private ArrayList<Tag> exifTags;
    private ArrayList<Files> files;
    private AssetId firstAssetId;
    private long hashAccountId;
    private long id;
    private boolean markedForDelete;
    private long ownerAccountId;
    /**
     * Walk this recursively with a null check at each level, since any nested Entity may lack the
     * list.
     */
    private ArrayList<Entity> parentCollectionReferences;
    private ArrayList<Tag> systemTags;
    private long updateDate;
    private ArrayList<Tag> userTags;
    private int version;
    private boolean virtual;

    public String getAccessLevel() {
        return accessLevel;
    }

    public ArrayList<AssetId> getAssetIdList() {
        return assetIdList;
    }

    public String getAssetType() {
        return assetType;
    }

    public long getCollectionId() {
        return collectionId;
    }

    public String getCollectionType() {
        return collectionType;
    }

    public long getCreateDate() {
        return createDate;
    }

    public String getDataCenter() {
        return dataCenter;
    }

    public long getDateTaken() {
        return dateTaken;
    }

    public ArrayList<Tag> getExifTags() {
        return exifTags;
    }

    public ArrayList<Files> getFiles() {
        return files;
    }

    public AssetId getFirstAssetId() {
        return firstAssetId;
    }

    public long getHashAccountId() {
        return hashAccountId;
    }

    public long getId() {
        return id;
    }

    public long getOwnerAccountId() {
        return ownerAccountId;
    }

    public ArrayList<Entity> getParentCollectionReferences() {
        return parentCollectionReferences;
    }

    public ArrayList<Tag> getSystemTags() {
        return systemTags;
    }

    public long getUpdateDate() {
        return updateDate;
    }

    public ArrayList<Tag> getUserTags() {
        return userTags;
    }

    public int getVersion() {
        return version;
    }

    public boolean isMarkedForDelete() {
        return markedForDelete;
    }

    public boolean isVirtual() {
        return virtual;
    }
}
