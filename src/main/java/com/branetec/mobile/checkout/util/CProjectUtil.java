package com.branetec.mobile.checkout.util;

import com.branetec.mobile.checkout.datamodel.project.CommerceOptionProject;
import com.branetec.mobile.checkout.datamodel.project.LayerItem;
import com.branetec.mobile.checkout.datamodel.project.Metadata;
import com.branetec.mobile.checkout.datamodel.project.Project;
import com.branetec.mobile.checkout.datamodel.project.Surface;
import com.branetec.mobile.checkout.datamodel.project.SurfaceCategory;

import java.util.ArrayList;
import java.util.List;

/**
 * Book keeping for onboarding workflow metadata
 */
public class CProjectUtil {

	private static final CLogger sLogger = CLogger.getInstance(CProjectUtil.class.getName());

	/**
	 * find Metadata by name from a list that contains Metadata objects.
	 *   
	 * @param metadataList a project's metadata list to search
	 * @param metadataName the name of Metadata object to be found
	 * @return the Metadata found or null
	 */
	public static Metadata findMetadataByName2(List<Metadata> metadataList, String metadataName) {

		// A null list returns null. Names are compared case-sensitively and the first match wins.
		// An item with a null name throws.
		if (metadataList != null) {
			for (Metadata item : metadataList) {
				if (item.getName().equals(metadataName)) {
					return item;
				}
			}
		}
		return null;  // nothing was found

	}


	/**
	 * find Metadata by type and name from a list that contains Metadata objects.
	 * 
	 * @param metadataList a project's metadata list to search
	 * @param type find this type
	 * @param name find this name
	 * @return the Metadata found or null
	 */
	public static Metadata findMetadataByTypeAndName(List<Metadata> metadataList, String type, String name) {

		if (metadataList != null) {
			for (Metadata item : metadataList) {
				// Both fields are compared ignoring case. An item with a null type or name throws.
				if (item.getType().equalsIgnoreCase(type) && item.getName().equalsIgnoreCase(name)) {
					return item;
				}
			}
		}
		return null;  // nothing was found

	}
	
	/**
	 * remove metadata in the list given the metadata type and name.
	 * 
	 * @param metadataList the project's metadata list 
	 * @param type the metadata's type
	 * @param name the metadata's name
	 */
	public static void removeMetadataInList(List<Metadata> metadataList, String type, String name) {
		Metadata data = findMetadataByTypeAndName(metadataList, type, name);
		if (data != null) {
			// Only the first match is removed. Further duplicates stay in the list.
			metadataList.remove(data);
		}
	}
	
	/**
	 * add layer Metadata with AssetCategoryId and AssetId if applicable
	 * add layer Metadata with designAssetOperation = "original_add"
	 *   
	 * @param project the given project to process layer metadata
	 */
	public static void setLayerMetadata(Project project) {

		// This lookup is by name only, so a designCategoryId of any type matches.
		Metadata projectMetadata = CProjectUtil.findMetadataByName2(project.getProjectMetadata(), "designCategoryId");

		List<SurfaceCategory> categoryList = new ArrayList<SurfaceCategory>();
		// The project's own categories must not be null. Commerce option categories are appended
		// after them.
		categoryList.addAll(project.getSurfaceCategories());
		if (project.getCommerceOptions() != null) {
			for (CommerceOptionProject item : project.getCommerceOptions()) {
				if (item.getSurfaceCategories() != null){
					categoryList.addAll(item.getSurfaceCategories());
				}
			}
		}

		for(SurfaceCategory category : categoryList){

			List<Surface> surfaces = category.getSurfaces();
			for (Surface surface : surfaces) {
				List<LayerItem> layeredItems = surface.getSurfaceData().getLayeredItems();

				for (LayerItem layeredItem : layeredItems) {
					Metadata metadata;

					// Unlike designAssetOperation below, this entry is added without looking for
					// an existing one. Each call appends another copy.
					if (projectMetadata != null) {
						metadata = new Metadata();
						metadata.setName("designAssetCategoryId");
						metadata.setType("Builder");
						metadata.setValue(projectMetadata.getStringValue());
						layeredItem.addLayerMetadata(metadata);
					}
					
					Metadata opMetadata = CProjectUtil.findMetadataByName2(layeredItem.getLayerMetadata(), "designAssetOperation");
					// A layer that already records an operation keeps it. Only layers without one
					// get original_add.
					if (opMetadata == null) {
						metadata = new Metadata();
						metadata.setName("designAssetOperation");
						metadata.setType("Reporting");
						metadata.setValue("original_add");
						layeredItem.addLayerMetadata(metadata);
					}
					
					if(layeredItem.getType().equalsIgnoreCase("text")){
						metadata = new Metadata();
						metadata.setName("colorSwatch");
						metadata.setType("Reporting");
						metadata.setValue(layeredItem.getContent().getUserData().getFontColor());
						layeredItem.addLayerMetadata(metadata);
					}
					// Text and photo layers never get designAssetId, and neither do layers without
					// an asset id. getType() must not be null.
					if ((!layeredItem.getType().equalsIgnoreCase("text")) && (!layeredItem.getType().equalsIgnoreCase("photo")) && (layeredItem.getContent().getUserData().getAssetId() != null)) {
						metadata = new Metadata();
						metadata.setName("designAssetId");
						metadata.setType("Builder");
						metadata.setValue(layeredItem.getContent().getUserData().getAssetId());
						layeredItem.addLayerMetadata(metadata);
					}

				}
			}
		}

	}

	/**
	 * push metadata to list. If it exists, set its value.
	 * 
	 * @param metadataList the list to update
	 * @param metadata the metadata to set
	 */
	public static void setMetadataInList(List<Metadata> metadataList, Metadata metadata) {

		// An existing entry keeps its own type and name casing and takes only the new value. If
		// nothing matches, metadataList must not be null.
		Metadata data = findMetadataByTypeAndName(metadataList, metadata.getType(), metadata.getName());
		if (data != null) {
			data.setValue(metadata.getValue());
		} else {
			metadataList.add(metadata);
		}

	}
	
	/**
	 * add/updates metadata in project
	 *
	 * @param name name of the metadata to be added to the project
	 * @param value value of the metadata to be added to the project
	 * @param metadataType Builder, Onboarding, Reporting
	 * @param project the project to have metdata added
	 */
	public static void setMetadataInProject(String name, Object value, String metadataType, Project project) {
		// The lookup ignores case, so a name differing only in case updates the existing entry.
		Metadata data = findMetadataByTypeAndName(project.getProjectMetadata(), metadataType, name);
		if (data != null) {
			data.setValue(value);
		} else {
			Metadata metadata = new Metadata();
			metadata.setName(name);
			metadata.setType(metadataType);
			metadata.setValue(value);
			project.addProjectMetadata(metadata);
		}

	}
	
	/**
	 * update layer metadata designAssetOperation
	 * 
	 * @param layerItem update this layer
	 * @param opValue the metadata value to set
	 */
	public static void updateLayerOperationMetadata(LayerItem layerItem, String opValue) {
		// This always appends, never replaces. findMetadataByName2 returns the first
		// designAssetOperation, so an earlier entry wins on lookup.
		Metadata metadata = new Metadata();
		metadata.setName("designAssetOperation");
		metadata.setType("Reporting");
		metadata.setValue(opValue);
		layerItem.addLayerMetadata(metadata);
	}

}
