/*
 * Describes a photo as the builder uses it: an uploadable asset that also carries layout state
 * (container index, position, size, orientation, selection) and can serialize itself to JSON.
 * GiftsXSellManager.createCrossSellProject takes a list of these.
 */
package com.branetec.mobile.builder.common;

import android.net.Uri;

import com.branetec.mobile.checkout.internal.biz.CAssetManager;
import com.branetec.mobile.checkout.uploader.Uploadable;

import org.json.JSONObject;

public interface IBuilderPhoto extends Uploadable {
  String getAssetId();

  String getAssetRef();

  CAssetManager.AssetStatus getAssetStatus();

  int getContainerIndex();

  String getDesignId();

  int getHeight();

  String getJournalCore();

  int getOrientation();

  Uri getPreviewUri();

  /**
   * Redeclares the Uploadable method with the CAssetManager source type; getThumbnailUri below
   * overrides Uploadable the same way.
   */
  @Override
  CAssetManager.AssetSourceType getSourceTypeTag();

  @Override
  Uri getThumbnailUri();

  int getWidth();

  float getX();

  float getY();

  boolean isSelected();

  void resetMeasurements();

  void setAssetStatus(CAssetManager.AssetStatus status);

  void setContainerIndex(int index);

  void setDesignId(String designId);

  void setIsSelected(boolean selected);

  void setJournalCore(String journalCore);

  void setMediaId(String id);

  void setSourceTypeTag(CAssetManager.AssetSourceType tag);

  void setThumbnailUri(Uri uri);

  void setUri(Uri uri);

  void setX(float x);

  void setY(float y);

  JSONObject toJSON();
}
