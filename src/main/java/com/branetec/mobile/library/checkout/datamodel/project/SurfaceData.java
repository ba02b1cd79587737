/*
 * Holds a surface's page details and its ordered list of layer items. addBackgroundLayerItem keeps
 * one background at index 0, while addLayerItem simply appends.
 */
package com.branetec.mobile.library.checkout.datamodel.project;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class SurfaceData {

  @SerializedName("layeredItems")
  private List<LayerItem> layeredItems = new ArrayList<>();

  @SerializedName("pageDetails")
  private PageDetails pageDetails;

  public static SurfaceData objectFromData(String str) {

    return new Gson().fromJson(str, SurfaceData.class);
  }

  /**
   * The new item gets its background color metadata before it is inserted. Layers of [oldBg,
   * photo, text] become [newBg, photo, text]. Items whose type is null or equals "background",
   * ignoring case, are dropped.
   */
  public void addBackgroundLayerItem(LayerItem layerItem) {
    if (layerItem == null) {
      return; // invalid object cant be null
    }

    layerItem.addBackgroundColorMetadata();

    // When there are no layers at all, the new background is just appended, which also creates the
    // list when it is null.
    if (this.layeredItems == null || this.layeredItems.size() == 0) {
      addLayerItem(layerItem); // since there are no layers at all, add the new one
      return;
    }

    List<LayerItem> list = new ArrayList<>();
    LayerItem background = layerItem; // new background at index 0
    list.add(background);
    // add the other non-background layers, dropping any previous background
    for (LayerItem aLayerItem : getLayeredItems()) {

      if (aLayerItem.getType() != null && !aLayerItem.getType()
          .equalsIgnoreCase("background")) {
        list.add(aLayerItem);
      }
    }

    // The field now points to a new list, so a list obtained earlier from getLayeredItems no
    // longer matches it.
    this.layeredItems = list;
  }

  /**
   * Appends to the end with no null or background check, so use addBackgroundLayerItem for
   * backgrounds.
   */
  public void addLayerItem(LayerItem layerItem) {
    if (this.layeredItems == null) {
      this.layeredItems = new ArrayList<>();
    }
    this.layeredItems.add(layerItem);
  }

  public List<LayerItem> getLayeredItems() {
    return layeredItems;
  }

  public PageDetails getPageDetails() {
    return pageDetails;
  }

  public void setLayeredItems(List<LayerItem> layeredItems) {
    this.layeredItems = layeredItems;
  }

  public void setPageDetails(PageDetails pageDetails) {
    this.pageDetails = pageDetails;
  }
}
