package com.branetec.products;

import com.branetec.mobile.library.checkout.checkout.Image;
import com.branetec.mobile.library.checkout.checkout.SFException;

import java.util.List;

/**
 * Interface for builder of a loose print project. Do not implement this interface, as it will
 * cause incompatibilities with future releases.
 *
 */
public interface IPrintBuilder extends IProjectBuilder {

	/**
	 * Gets the print height in pixel. All images set shall match this size.
	 * @return print height in pixel.
	 */
	long getHeightInPixel();

	/**
	 * Gets list of valid paper finishes for this print.
	 * @return List of PaperFinish, an empty list if no paper finish is allowed.
	 * @throws SFException unexpected error occurred on the server side.
	 */
	List<PaperFinish> getPaperFinishOptions() throws SFException;

	/**
	 * Gets print width in pixel. All images set shall match this size.
	 * @return print width in pixel.
	 */
	long getWidthInPixel();

	/**
	 * Sets the images for this print project.
	 * @param images The images to be used, if an image size does not match 
	 * {@link IPrintBuilder#getWidthInPixel()} or 
	 * {@link IPrintBuilder#getHeightInPixel()} and its file size is non-positive 
	 * or qid is empty, we will throw an SFException specifying 
	 * what the expected image dimension is. Expected validation will be performed 
	 * at the time of build.  
	 * @throws SFException if image file size is non-positive or qid is empty and image size does not match  
	 * {@link IPrintBuilder#getWidthInPixel()} or
	 * {@link IPrintBuilder#getHeightInPixel()}.
	 * setImages will throw an SFException specifying what the expected image dimension is. 
	 */
	void setImages(List<Image> images) throws SFException;
	
	/**
	 * Sets the paper finish to use for this print.
	 * @param paperFinish paper finish to use.
	 * @throws SFException if the specified paper finish is not allowed for this print. 
	 * Validation will be performed at the time of build.
	 */
	void setPaperFinish(PaperFinish paperFinish) throws SFException;

	/**
	 * Class to represent a paper finish option.
	 *
	 */
	public static class PaperFinish
	{
	    private String m_value;
	    /**
	     * Boxed Long, so null is accepted here and returned unchanged by the getter; unboxing it
	     * without a check throws.
	     */
	    private Long m_supplementalMrchId;
	    /**
	     * Fields are set only here and there are no setters, so an instance never changes after
	     * construction.
	     */
	    public PaperFinish(final String value, final Long suppMrchId){
	        this.m_value = value;
	        this.m_supplementalMrchId = suppMrchId;
	    }

	    /**
	     * Returns the value given at construction, which may be null.
	     */
	    public Long getSupplementalMrchId() {
	        return m_supplementalMrchId;
	    }
	    /**
	     * Returns the value as given; nothing here checks it for null or empty.
	     */
	    public String getValue() {
	        return m_value;
	    }
	}
}
