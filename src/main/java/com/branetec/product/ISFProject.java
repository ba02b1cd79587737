package com.branetec.product;

import android.net.Uri;

import com.branetec.android.generated.v2.bean.Project;
import com.branetec.product.builder.SFProjectImage;

import java.util.List;

/**
 * SFProject implements this. Its getProductImage treats the argument as a layout reference and can
 * return null.
 */
public interface ISFProject {

	/**
	 * Returns the product image for this project.
	 * 
	 * @param productRef
	 *            Specifies the product type to get the image for.
	 * @return The image to render out as the product image for the project.
	 */
	public Uri getProductImage(String productRef);

	/**
	 * Returns the images of this project.
	 * 
	 * @return The List of SFProjectImages of the project.
	 */
	public List<SFProjectImage> getImages();

	/**
	 * Retrieves the {@link Project} of this project.
	 * 
	 * @return A {@link Project} object.
	 */
	public Project getProject();
}
