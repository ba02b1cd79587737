package com.branetec.mobile.library.builder.util;

import com.branetec.mobile.library.checkout.datamodel.project.LayerItem;
import com.branetec.mobile.library.checkout.datamodel.project.Project;
import com.branetec.mobile.library.checkout.datamodel.project.Surface;
import com.branetec.mobile.library.checkout.datamodel.project.SurfaceCategory;

import java.util.Iterator;
import java.util.List;

/**
 * Static helpers for card projects. The search below walks every category, surface and layer.
 */
public class CardBuilderUtils
{

	
	/**
	 * searches through all surfaces of the project for a photo layer
	 * @param inProject
	 * @return true if any surface has a photo layer, or if the search fails
	 */
	public static boolean doesProjectHaveImageLayers(Project inProject)
	{
		try
		{
			SurfaceCategory surfaceCategory = null;
			for(Iterator<SurfaceCategory> surfaceCategoryIterator = inProject.getSurfaceCategories().iterator(); surfaceCategoryIterator.hasNext(); surfaceCategory = null)
			{
				surfaceCategory = surfaceCategoryIterator.next();
				List<Surface> surfaces = surfaceCategory.getSurfaces();

				Surface surface = null;
				for(Iterator<Surface>  surfaceIterator = surfaces.iterator(); surfaceIterator.hasNext(); surface = null)
				{
					surface = surfaceIterator.next();

					LayerItem layer = null;
					for(Iterator<LayerItem> layerItemIterator = surface.getSurfaceData().getLayeredItems().iterator(); layerItemIterator.hasNext(); layer = null)
					{
						layer = layerItemIterator.next();
						// The type match ignores case, and only "photo" counts. Embellishment
						// layers do not.
						if(layer.getType().equalsIgnoreCase("photo"))
						{	
							//found an image content layer.. return true now so we don't have to keep checking
							//other surfaces / layers
							return true;
						}
					}
				}
				
			}
		}
		catch(Exception e)
		{
			//on any error report that the project has image layers
			return true;
		}
		
		// Reached only after every layer was checked without a photo, including when the project
		// has no categories, surfaces or layers.
		return false;
	}

	
	
}
