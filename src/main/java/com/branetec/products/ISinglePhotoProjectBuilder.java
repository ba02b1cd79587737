package com.branetec.products;

import com.branetec.mobile.library.checkout.checkout.Image;
import com.branetec.mobile.library.checkout.checkout.SFException;

/**
 * Interface for builder of a Single Photo project. Do not implement this interface, 
 * as it will cause incompatibilities with future releases.
 *
 */
public interface ISinglePhotoProjectBuilder extends IProjectBuilder {

	/**
	 * Gets the photo height in pixel. The image set shall match this dimension.
	 * @return photo height in pixel, 0 if no dimension is specified for this project
	 * @throws SFException unexpected error occurred on the server side.
	 */
	long getHeightInPixel() throws SFException;

	/**
	 * Gets photo width in pixel. The image set shall match this dimension.
	 * @return photo width in pixel, 0 if no dimension is specified for this project
	 * @throws SFException unexpected error occurred on the server side.
	 */
	long getWidthInPixel() throws SFException;

	/**
	 * Sets an image for this project.
	 * @param image The image to be used, if the image size does not match 
	 * {@link ISinglePhotoProjectBuilder#getWidthInPixel()} or 
	 * {@link ISinglePhotoProjectBuilder#getHeightInPixel()} and its file size is non-positive 
	 * or qid is empty, we will throw an SFException specifying 
	 * what the expected image dimension is. Expected validation will be performed 
	 * at the time of build.
	 * @throws SFException if image file size is non-positive or qid is empty and image size does not match  
	 * {@link ISinglePhotoProjectBuilder#getWidthInPixel()} or
	 * {@link ISinglePhotoProjectBuilder#getHeightInPixel()}.
	 * setImage will throw an SFException specifying what the expected image dimension is. 
	 */
	void setImage(Image image) throws SFException;

}
