/*
 * Models one surface of a project: its SurfaceData, its metadata list, its quantity and its
 * rendering output. objectFromData uses the same adapters as Project, so a surface parsed on its
 * own reads the same way. The has*Layer checks scan getSurfaceData().getLayeredItems() and need
 * both to be non-null. Metadata is added and removed through CProjectUtil on a list that is
 * created when first needed.
 */
package com.branetec.mobile.library.checkout.datamodel.project;

import com.google.gson.GsonBuilder;
import com.google.gson.annotations.SerializedName;
import com.branetec.mobile.library.checkout.util.CProjectUtil;
import com.branetec.mobile.library.checkout.util.DoubleRoundToLongTypeAdapter;
import com.branetec.mobile.library.checkout.util.LayerItemDeserializer;
import com.branetec.mobile.library.commons.logging.Logger;

import java.util.ArrayList;
import java.util.List;

public class Surface {

  @SerializedName("renderingOutput")
  private RenderingOutput renderingOutput;

  @SerializedName("surfaceData")
  private SurfaceData surfaceData;

  @SerializedName("surfaceMetadata")
  private List<Metadata> surfaceMetadata;

  @SerializedName("surfaceNumber")
  private String surfaceNumber;

  /**
   * This field is a boxed Integer, so it stays null when the JSON leaves it out.
   */
  @SerializedName("surfaceQuantity")
  private Integer surfaceQuantity;

  @SerializedName("version")
  private String version;

  public static Surface objectFromData(String str) {

    return new GsonBuilder().registerTypeAdapter(Long.class, new DoubleRoundToLongTypeAdapter())
        .registerTypeAdapter(long.class, new DoubleRoundToLongTypeAdapter())
        .registerTypeAdapter(LayerItem.class, new LayerItemDeserializer()).create()
        .fromJson(str, Surface.class);
  }

  /**
   * The list is created first because CProjectUtil.setMetadataInList works on the list it is
   * given.
   */
  public void addSurfaceMetadata(Metadata meta) {
    if (this.surfaceMetadata == null) {
      this.surfaceMetadata = new ArrayList<>();
    }
    CProjectUtil.setMetadataInList(this.surfaceMetadata, meta);
  }

  public RenderingOutput getRenderingOutput() {
    return renderingOutput;
  }

  public SurfaceData getSurfaceData() {
    return surfaceData;
  }

  public List<Metadata> getSurfaceMetadata() {
    return surfaceMetadata;
  }

  public String getSurfaceNumber() {
    return surfaceNumber;
  }

  public Integer getSurfaceQuantity() {
    return surfaceQuantity;
  }

  public String getVersion() {
    return version;
  }

  /**
   * The match is exact and case-sensitive, so a type of "Background" is not found here.
   * SurfaceData.addBackgroundLayerItem, by contrast, ignores case. Null items are skipped, but a
   * non-null item with a null type throws.
   */
  public boolean hasBackgroundLayer() {
    for (LayerItem layerItem : getSurfaceData().getLayeredItems()) {
      if (layerItem != null && layerItem.getType()
          .equals("background")) {
        return true;
      }
    }
    return false;
  }

  /**
   * Each non-null item must have a content object with a non-null content type. The match against
   * "DesignBackground" is case-sensitive.
   */
  public boolean hasDesignBackgroundLayer() {
    for (LayerItem layerItem : getSurfaceData().getLayeredItems()) {
      if (layerItem != null
          && layerItem.getContent().getContentType().equals("DesignBackground")) {
        return true;
      }
    }
    return false;
  }

  /**
   * This has the same preconditions as hasDesignBackgroundLayer, but matches the content type
   * "SolidColor".
   */
  public boolean hasSolidColorBackgroundLayer() {
    for (LayerItem layerItem : getSurfaceData().getLayeredItems()) {
      if (layerItem != null && layerItem.getContent().getContentType().equals("SolidColor")) {
        return true;
      }
    }
    return false;
  }

  /**
   * Width must be strictly greater than height, so a 2000 by 2000 page returns false.
   */
  public boolean isLandscape() {
    return this.surfaceData.getPageDetails().getWidth() > surfaceData.getPageDetails().getHeight();
  }

  public boolean isUsingDesign() {
    try {
      // Any exception raised while looking up or reading the "designSurfaceId" value is caught and
      // logged, and the method then returns false.
      String surfaceDesignId = CProjectUtil.findMetadataByName2(getSurfaceMetadata(), "designSurfaceId").getStringValue();
      // The method returns true only for a non-empty value other than "Native Full Design".
      if (surfaceDesignId != null && !surfaceDesignId.isEmpty() && !surfaceDesignId.equals("Native Full Design")) {
        return true;
      }
    } catch (Exception e) {
      Logger.e(e);
    }
    return false;
  }

  /**
   * Does nothing while the metadata list is null.
   */
  public void removeSurfaceMetadata(String navName, String metaKey) {
    if (this.surfaceMetadata == null) {
      return;
    }
    CProjectUtil.removeMetadataInList(this.surfaceMetadata, navName, metaKey);
  }

  public void setRenderingOutput(RenderingOutput renderingOutput) {
    this.renderingOutput = renderingOutput;
  }

  public void setSurfaceData(SurfaceData surfaceData) {
    this.surfaceData = surfaceData;
  }

  public void setSurfaceMetadata(List<Metadata> surfaceMetadata) {
    this.surfaceMetadata = surfaceMetadata;
  }

  public void setSurfaceNumber(String surfaceNumber) {
    this.surfaceNumber = surfaceNumber;
  }

  public void setSurfaceQuantity(Integer surfaceQuantity) {
    this.surfaceQuantity = surfaceQuantity;
  }

  public void setVersion(String version) {
    this.version = version;
  }
}
