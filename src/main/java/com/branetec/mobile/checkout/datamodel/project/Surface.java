/*
 * Models one surface of a project for Gson: its rendering output, its surface data (layered items
 * and page details), a metadata list, and a number, quantity and version. The layer and
 * orientation queries read through surfaceData, so they expect it and its layered items or page
 * details to be set. isUsingDesign instead looks up a named metadata entry through CProjectUtil
 * and turns any failure into false. Metadata edits also go through CProjectUtil, and the list is
 * created on the first add.
 */
package com.branetec.mobile.checkout.datamodel.project;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.branetec.mobile.checkout.util.CProjectUtil;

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
	 * Boxed, so it is null rather than 0 when the JSON has no surfaceQuantity.
	 */
	@SerializedName("surfaceQuantity")
	private Integer surfaceQuantity;

	@SerializedName("version")
	private String version;

	public static Surface objectFromData(String str) {

		return new Gson().fromJson(str, Surface.class);
	}

	public void addSurfaceMetadata(Metadata metadata) {

		if (surfaceMetadata == null) {
			surfaceMetadata = new ArrayList<>();
		}
		CProjectUtil.setMetadataInList(surfaceMetadata, metadata);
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

	public boolean hasBackgroundLayer() {

		List<LayerItem> listItems = getSurfaceData().getLayeredItems();
		boolean hasBackground = false;

		for (LayerItem li : listItems) {

			// Null entries are skipped. The type is compared case-sensitively, whereas
			// SurfaceData.addBackgroundLayerItem uses equalsIgnoreCase.
			if (li != null && li.getType().equals("background")) {

				hasBackground = true;
				break;
			}
		}

		return hasBackground;
	}

	public boolean hasSolidColorBackgroundLayer() {

		List<LayerItem> listItems = getSurfaceData().getLayeredItems();
		boolean isSolidColor = false;

		for (LayerItem li : listItems) {

			// Checks the content type of every layer, not only the background one, so any layer
			// with SolidColor content makes this true.
			if (li != null && li.getContent().getContentType()
							.equals("SolidColor")) {

				isSolidColor = true;
				break;
			}
		}

		return isSolidColor;
	}

	public boolean isLandscape() {

		// Strictly greater, so a square page such as 800x800 is not landscape.
		return getSurfaceData().getPageDetails().getWidth() > getSurfaceData()
						.getPageDetails().getHeight();
	}

	public boolean isUsingDesign() {

		boolean usingDesign = false;
		try {
			Metadata metadata;

			List<Metadata> surfaceMetadata = getSurfaceMetadata();
			metadata = CProjectUtil.findMetadataByName2(surfaceMetadata,
							"designSurfaceId");
			String key = metadata.getStringValue();

			// Example: a key of "abc" gives true, while null, "" or exactly "Native Full Design"
			// gives false.
			if (key != null && !key.isEmpty() && !(key.equals("Native Full Design"))) {
				usingDesign = true;
			}

		}

		catch (Exception e) {

			// Any exception from the lookup or from reading the value is printed, and usingDesign
			// stays false.
			e.printStackTrace();
		}

		return usingDesign;
	}

	public void removeSurfaceMetadata(String pName, String pMetadataValue) {

		// No-op when the surface never had a metadata list.
		if (surfaceMetadata == null) {
			return;
		}
		CProjectUtil.removeMetadataInList(surfaceMetadata, pName, pMetadataValue);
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
