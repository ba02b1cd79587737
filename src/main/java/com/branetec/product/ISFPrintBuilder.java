package com.branetec.product;

import android.net.Uri;

import java.util.List;

/**
 * Returned by SFProjectBuilderFactory.getPrintBuilder after the session check. Images and product
 * images are keyed by layout reference, and build uses whatever has been set when it is called.
 */
public interface ISFPrintBuilder {

	/**
	 * Sets the project name. This allows for users to specify a name for a
	 * project.
	 * 
	 * @param projectName
	 *            The name to associate with this project.
	 */
	public void setProjectName(String projectName);

	/**
	 * Associates a list of SFImages with a given layout.
	 * 
	 * @param layout
	 *            Layout reference.
	 * @param images
	 *            List of images to associate to the layout.
	 */
	public void setImages(String layout, List<SFImage> images);

	/**
	 * Sets the product image for a given layout reference.
	 * 
	 * @param layoutRef
	 *            the layout to set the image to.
	 * @param imageUri
	 *            the uri of image to set.
	 */
	public void setProductImage(String layoutRef, Uri imageUri);

	/**
	 * Builds an {@link ISFProject} given current information available.
	 * 
	 * @return a built type of {@link ISFProject}.
	 */
	public ISFProject build();
}
