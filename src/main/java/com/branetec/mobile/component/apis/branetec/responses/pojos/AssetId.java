/*
 * Read-only asset reference with id, type, owner id and thumbnail encryption; with no setters or
 * constructor, unset numbers read as 0 and strings as null.
 */
package com.branetec.mobile.component.apis.branetec.responses.pojos;

public class AssetId
{
  private long assetId;
  private String assetType;
  private long ownerId;
  private String thumbnailEncryption;

  public long getAssetId()
  {
    return assetId;
  }

  public String getAssetType()
  {
    return assetType;
  }

  public long getOwnerId()
  {
    return ownerId;
  }

  public String getThumbnailEncryption()
  {
    return thumbnailEncryption;
  }
}
