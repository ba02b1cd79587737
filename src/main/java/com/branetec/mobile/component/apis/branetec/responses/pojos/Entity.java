/*
 * Read-only record of a stored item or collection, exposing ids, timestamps, asset references, tag
 * lists and files through getters only. Nothing here sets the fields, so values must come from
 * outside, and any that stay unset read as 0, false or null. An Entity can nest further Entity
 * objects through its parent collection references, and it refers to assets both as a list and
 * through a separate first asset.
 */
package com.branetec.mobile.component.apis.branetec.responses.pojos;

import java.util.ArrayList;

public class Entity
{
  private String accessLevel;
  private ArrayList<AssetId> assetIdList;
  private String assetType;
  private long collectionId;
  private String collectionType;
  private long createDate;
  private String dataCenter;
  private long dateTaken;
  /**
   * Three separate tag lists are kept, exif, system and user tags, and each may be null when not
   * filled.
   */
  private ArrayList<Tag> exifTags;
  private ArrayList<Files> files;
  private long hashAccountId;
  private AssetId firstAssetId;
  private long id;
  private boolean markedForDelete;
  private long ownerAccountId;
  /**
   * Same type as the enclosing class, so an entity can carry its parent collections, each of which
   * may carry its own.
   */
  private ArrayList<Entity> parentCollectionReferences;
  private ArrayList<Tag> systemTags;
  private long updateDate;
  private ArrayList<Tag> userTags;
  private int version;
  private boolean virtual;
  public String getAccessLevel()
  {
    return accessLevel;
  }

  public ArrayList<AssetId> getAssetIdList()
  {
    return assetIdList;
  }

  public String getAssetType()
  {
    return assetType;
  }

  public long getCollectionId()
  {
    return collectionId;
  }

  public String getCollectionType()
  {
    return collectionType;
  }

  public long getCreateDate()
  {
    return createDate;
  }

  public String getDataCenter()
  {
    return dataCenter;
  }

  public long getDateTaken()
  {
    return dateTaken;
  }

  public ArrayList<Tag> getExifTags()
  {
    return exifTags;
  }

  public ArrayList<Files> getFiles()
  {
    return files;
  }

  public AssetId getFirstAssetId()
  {
    return firstAssetId;
  }

  public long getHashAccountId()
  {
    return hashAccountId;
  }

  public long getId()
  {
    return id;
  }

  public boolean isMarkedForDelete()
  {
    return markedForDelete;
  }

  public long getOwnerAccountId()
  {
    return ownerAccountId;
  }

  public ArrayList<Entity> getParentCollectionReferences()
  {
    return parentCollectionReferences;
  }

  public ArrayList<Tag> getSystemTags()
  {
    return systemTags;
  }

  public long getUpdateDate()
  {
    return updateDate;
  }

  public ArrayList<Tag> getUserTags()
  {
    return userTags;
  }

  public int getVersion()
  {
    return version;
  }

  public boolean isVirtual()
  {
    return virtual;
  }
}
