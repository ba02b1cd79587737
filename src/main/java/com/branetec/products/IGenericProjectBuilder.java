package com.branetec.products;

import com.branetec.android.generated.bean.GenericProjectDetailSpec;
import com.branetec.checkout.ProjectSurface;
import com.branetec.checkout.SFException;

import java.util.List;

/**
 * Interface for builder of a complex and non-photo project like card, book etc. Do not 
 * implement this interface, as it will cause incompatibilities with future releases.
 *
 */
public interface IGenericProjectBuilder extends IProjectBuilder {

	/**
	 * Gets the list of ProjectSurface for the specified surface category name. 
	 * @param categoryName
	 * @return List<ProjectSurface> list of project surfaces for the specified category, 
	 * an empty list if there is no project surfaces set for the category.
	 */
	List<ProjectSurface> getProjectSurfaces(String categoryName);

	/**
	 * Gets the project spec for this instance of GenericProjectBuilder
	 * @return GenericProjectDetailSpec
	 */
	GenericProjectDetailSpec getProjectSpec();
	
	/**
	 * Sets the list of ProjectSurface for the specified surface category name.
	 * @param categoryName
	 * @param surfaces Project surfaces to add to the specified category. 
	 * Size of the list shall be within the min and max surfaces allowed for the category. 
	 * If an image does not match the expected size, we will try to adjust the crop 
	 * area so as to avoid inaccurate resizing of the actual image. If we failed to 
	 * adjust the crop area, we will throw an SFException specifying what the expected 
	 * image dimension is. 
	 * @throws SFException Validation will be performed at the time of build(). 
	 */
	void setProjectSurfaces(String categoryName, List<ProjectSurface> surfaces) throws SFException;

}
