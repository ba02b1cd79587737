package com.branetec.products;

import com.branetec.mobile.library.checkout.checkout.Image;
import com.branetec.mobile.library.checkout.checkout.SFException;

import java.util.List;

/**
 * Interface for builder of a Book project. Do not implement this interface,
 * as it will cause incompatibilities with future releases.
 *
 */
public interface IBookBuilder extends IProjectBuilder {

	/**
	 * Obtains the list of cover images currently set for the project. 
	 * @return The cover images currently set, an empty list if no images have been set.
	 * @throws SFException if the project does not support cover photos. 
	 */
	List<Image> getCoverImages() throws SFException;

	/**
	 * Gets cover page height in pixel. All images set for cover shall match this dimension.
	 * @return cover page height in pixel.
	 * @throws SFException if there is no surface spec for cover page.
	 */
	long getCoverPageHeightInPixel() throws SFException;

	/**
	 * Gets cover page width in pixel. All images set for cover shall match this dimension.
	 * @return cover page width in pixel.
	 * @throws SFException if there is no surface spec for cover page.
	 */
	long getCoverPageWidthInPixel() throws SFException;

	/**
	 * Obtains the list of inside page images currently set for the project. 
	 * @return The inside page images currently set, an empty list if no images have been set.
	 * @throws SFException if the project does not support inside page. 
	 */
	List<Image> getInsideImages() throws SFException;

	/**
	 * Gets inside page height in pixel. All images set for inside page shall match this dimension.
	 * @return inside page height in pixel.
	 * @throws SFException if there is no surface spec for inside page.
	 */
	long getInsidePageHeightInPixel() throws SFException;

	/**
	 * Gets inside page width in pixel. All images set for inside page shall match this dimension.
	 * @return inside page width in pixel.
	 * @throws SFException if there is no surface spec for inside page.
	 */
	long getInsidePageWidthInPixel() throws SFException;

	/**
	 * Gets the maximum number of cover photos possible for this book.
	 * @return number of max cover photos, 0 if no cover photos are allowed.
	 */
	long getMaxCoverPageCount();

	/**
	 * Gets the maximum number of inside page set for this book.
	 * @return number of max inside page, 0 if inside page is not allowed.
	 */
	long getMaxInsidePageCount();

	/**
	 * Gets the minimum number of cover page allowed for this book.
	 * @return number of min cover page, 0 if no minimum is allowed.
	 */
	long getMinCoverPageCount();

	/**
	 * Gets the minimum number of inside page set for this book.
	 * @return number of min inside page, 0 if no minimum is allowed.
	 */
	long getMinInsidePageCount();

	/**
	 * Sets the list of cover images for the project. 
	 * @param coverImages The cover images to use, size of the list shall be within
	 * the allowed MinCoverPageCount and the MaxCoverPageCount. If an image does not 
	 * match the expected size, we will try to adjust the crop area so as to avoid 
	 * inaccurate resizing of the actual image. If we failed to adjust the crop area, 
	 * we will throw an SFException specifying what the expected image dimension is.
	 * @throws SFException if image size does not match 
	 * {@link IBookBuilder#getMinCoverPageCount()}, 
	 * {@link IBookBuilder#getMaxCoverPageCount()}, 
	 * {@link IBookBuilder#getCoverPageWidthInPixel()} or 
	 * {@link IBookBuilder#getCoverPageHeightInPixel()}. 
	 * Validation will be performed at the time of build.
	 */
	void setCoverImages(List<Image> coverImages) throws SFException; 

	/**
	 * Sets the list of inside page images for the project. 
	 * @param insideImages The inside page images to use, size of the list shall be within
	 * the allowed MinInsidePageCount and the MaxInsidePageCount. If an image does not 
	 * match the expected size, we will try to adjust the crop area so as to avoid 
	 * inaccurate resizing of the actual image. If we failed to adjust the crop area, 
	 * we will throw an SFException specifying what the expected image dimension is.
	 * @throws SFException if image file size is non-positive or qid is empty and image size does not match 
	 * {@link IBookBuilder#getMinInsidePageCount()}, 
	 * {@link IBookBuilder#getMaxInsidePageCount()}, 
	 * {@link IBookBuilder#getInsidePageWidthInPixel()} or 
	 * {@link IBookBuilder#getInsidePageHeightInPixel()}. 
	 * Validation will be performed at the time of build.
	 */
	void setInsideImages(List<Image> insideImages) throws SFException; 

}
