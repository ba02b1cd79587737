package com.branetec.mobile.checkout.datamodel.project;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class SurfaceData {

	@SerializedName("layeredItems")
	private List<LayerItem> layeredItems = new ArrayList<LayerItem>();

	@SerializedName("pageDetails")
	private PageDetails pageDetails;

	public static SurfaceData objectFromData(String str) {

		return new Gson().fromJson(str, SurfaceData.class);
	}

	/**
	 * adds a backgroundColor metadata to the background layer item and inserts
	 * it at the first position in the layered items list if there were layered
	 * items and it was inserted at the end of the list if there were no layered
	 * items. If a null layer item object is passed in then it returns right
	 * away.
	 * 
	 * @param backgroundLayerItem
	 */
	public void addBackgroundLayerItem(LayerItem backgroundLayerItem) {

		if (backgroundLayerItem == null) {
			return;
		}

		// The metadata is added before either insert path, so even the first item gets it.
		backgroundLayerItem.addBackgroundColorMetadata();

		// With no existing items, the background is simply appended and becomes the only entry.
		if (layeredItems == null || layeredItems.size() == 0) {
			addLayerItem(backgroundLayerItem);
			return;
		} else {

			// Otherwise the list is rebuilt with the new background first. Existing items whose
			// type is "background" in any case are dropped, so only one background remains. Items
			// with a null type are dropped as well.
			List<LayerItem> tempList = new ArrayList<>();
			tempList.add(backgroundLayerItem);
			for (LayerItem li : getLayeredItems()) {
				if (li.getType() != null
						&& !li.getType().equalsIgnoreCase("background")) {
					tempList.add(li);
				}
			}

			// The field now points to a new list. A list obtained earlier from getLayeredItems, or
			// passed to setLayeredItems, no longer holds the items.
			layeredItems = tempList;
		}
	}

	public void addLayerItem(LayerItem layerItem) {

		if (layeredItems == null) {
			layeredItems = new ArrayList<>();
		}

		layeredItems.add(layerItem);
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
