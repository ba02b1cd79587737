package com.branetec.product.builder;

import android.net.Uri;

import com.branetec.product.ISFProject;
import com.branetec.product.SFImage;

/**
 * Returned by SFProjectBuilderFactory.getSinglePhotoProjectBuilder, which fixes the product id. It
 * takes one image and no layout reference.
 */
public interface ISFSinglePhotoProjectBuilder {

	/**
	 * Builds a {@link ISFProject}.
	 * 
	 * @return The built {@link ISFProject}.
	 */
	public ISFProject build();

	/**
	 * Sets the {@link SFImage} to associate to this {@link ISFProject}.
	 * 
	 * @param image
	 *            The image to add to this project.
	 */
	public void setImage(SFImage image);

	/**
	 * Sets the preview image of the product.
	 * 
	 * @param productImage
	 *            The Uri to the product image.
	 */
	public void setProductImage(Uri productImage);

	/**
	 * Sets the name of this {@link ISFProject}.
	 * 
	 * @param projectName
	 *            The name of this project.
	 */
	public void setProjectName(String projectName);
}
