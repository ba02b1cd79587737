/*
 * Reports whether any surface of a card project contains a photo layer. It walks each category,
 * surface and layer in turn and stops at the first layer whose type matches "photo" in any case.
 */
package com.branetec.mobile.builder.util;

import com.branetec.mobile.checkout.datamodel.project.LayerItem;
import com.branetec.mobile.checkout.datamodel.project.Project;
import com.branetec.mobile.checkout.datamodel.project.Surface;
import com.branetec.mobile.checkout.datamodel.project.SurfaceCategory;

import java.util.Iterator;

public class CardBuilderUtils {

	public static boolean doesProjectHaveImageLayers(Project project) {

		try {
			// Any photo layer on any surface counts as an image; on error we assume there are images
			Iterator<SurfaceCategory> categories = project.getSurfaceCategories().iterator();
			while (categories.hasNext()) {

				SurfaceCategory category = categories.next();
				Iterator<Surface> surfacesItr = category.getSurfaces().iterator();

				while (surfacesItr.hasNext()) {
					Surface surface = surfacesItr.next();
					Iterator<LayerItem> layersItr = surface.getSurfaceData().getLayeredItems().iterator();

					while (layersItr.hasNext()) {
						LayerItem item = layersItr.next();
						if (item.getType().equalsIgnoreCase("photo")) {
							return true;
						}
					}
				}
			}
		} catch (Exception e) {
			return true;
		}
		// Reached only when the whole walk finds no photo layer, including when the project has no
		// categories, surfaces or layers.
		return false;
	}
}
