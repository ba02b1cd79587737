package com.branetec.product.builder;

import android.net.Uri;

import com.branetec.android.generated.v2.bean.Metadata;
import com.branetec.product.ISFProject;
import com.branetec.product.builder.impl.CProjectBuilderBase$CCategorySkuInfo;
import com.branetec.product.builder.impl.CProjectSurface;

import java.util.List;

/**
 * Returned by SFProjectBuilderFactory.getGenericBuilder after the session check. Surfaces are
 * grouped by the category and sku info passed with them, and build uses whatever state has been
 * set when it is called.
 */
public interface ISFProjectBuilder {

    /**
     * Specifies additional project information in the form of metadata that is
     * to be added to the project.
     * 
     * @param metadata
     *            Information to add to the project.
     */
    public void addProjectMetadata(Metadata metadata);

    /**
     * Builds an {@link ISFProject} object.
     * 
     * @return A built project object.
     */
    public ISFProject build();

    /**
     * Removes additional project information that was previously added.
     * 
     * @param metadata
     *            Information to remove from the project.
     */
    public void removeProjectMetadata(Metadata metadata);

    /**
     * Sets the product's image.
     * 
     * @param layoutRef
     *            The layout to set the image for.
     * @param productImage
     *            The image to set.
     */
    public void setProductImage(String layoutRef, Uri productImage);

    /**
     * Sets the name of this project.
     * 
     * @param projectName
     *            The name of this project.
     */
    public void setProjectName(String projectName);

    /**
     * Sets a list of {@link CProjectSurface} objects to a given layout.
     * 
     * @param projectInfo
     *            Information about the category and sku for a given layout
     * @param projectSurfaces
     *            List of {@link CProjectSurface} objects.
     */
    public void setProjectSurfaces(CProjectBuilderBase$CCategorySkuInfo projectInfo,
            List<CProjectSurface> projectSurfaces);

}
