package com.branetec.mobile.builder.util;

import com.branetec.android.generated.v2.bean.SKUInfo;
import com.branetec.mobile.builder.common.ProjectGenerator;
import com.branetec.mobile.builder.common.SurfaceManagerException;
import com.branetec.mobile.checkout.datamodel.project.Metadata;
import com.branetec.mobile.checkout.datamodel.project.Project;

import io.reactivex.Completable;

/**
 * Moves a project to a different SKU. Only SKUs with nearly the same surface size are supported.
 */
public class ProjectConverter {

    /**
     * Records the old SKU id under the name sourceUpSellSku. Each call adds another entry.
     */
    protected void addUpsellMetadata(Project project, SKUInfo oldSKU) {
	    Metadata oldMetaData = new Metadata();
	    oldMetaData.setType("Builder");
	    oldMetaData.setName("sourceUpSellSku");
	    oldMetaData.setValue(oldSKU.get_id());
	    project.addProjectMetadata(oldMetaData);
    }

	protected void adjustSurfacesIfNeeded(Project project, SKUInfo newSKU, SKUInfo oldSKU) throws SurfaceManagerException {
		if (isScalingNeeded(newSKU, oldSKU)) {
			//scaling surfaces is not supported
			throw new SurfaceManagerException("Unsupported sku change found.");
		}
	}

	/**
	 * Converts a project to a new SKU.
	 * Fails if the surfaces would need scaling; otherwise sets the new SKU,
	 * updates the project name and type and records the old SKU as upsell metadata.
	 * @param project project to convert
	 * @param newSKU sku to convert to
	 * @param oldSKU sku of the project before conversion
	 * @throws SurfaceManagerException if the data is invalid or the sku change is unsupported
	 */
	public void convertProjectToNewSku(Project project, SKUInfo newSKU, SKUInfo oldSKU) throws SurfaceManagerException {

		// Validation and the scaling check both run before any change, so rejected input leaves
		// the project untouched.
		validateData(project, newSKU, oldSKU);

		//check for scaling
		adjustSurfacesIfNeeded(project, newSKU, oldSKU);

	    //set the SKU to the new SKU
	    project.setCommerceSku(newSKU.get_id());

	    String newProductTitle = ProjectGenerator.getProjectTitle(newSKU);
	    String oldProductTitle = ProjectGenerator.getProjectTitle(oldSKU);

	    // special handling for SKUs when old and new title will be same.
	    if(oldProductTitle.equalsIgnoreCase(newProductTitle)) {
	    		if(newSKU.getAttributes().getUpsellTitleMobile() != null) {
				newProductTitle = newProductTitle + "-" + newSKU.getAttributes().getUpsellTitleMobile();
	    		} else {
				newProductTitle = newSKU.getAttributes().getShortTitle();
	    		}
	    }
	    // Only names containing the old title are renamed, and String.replace changes every
	    // occurrence of it.
	    if (project.getProjectName().contains(ProjectGenerator.getProjectTitle(oldSKU))) {
		    project.setProjectName(project.getProjectName().replace(ProjectGenerator.getProjectTitle(oldSKU), newProductTitle));
	    }

	    if (newSKU.getName() != null) {
		    project.getProjectType().setName(newSKU.getName());
	    }

	    addUpsellMetadata(project, oldSKU);
	}

	/**
	 * Converting project SKU.
	 * @param project project to convert
	 * @param newSKU sku to convert to.
	 * @param oldSKU sku of the project before conversion
	 * @return a completed Completable, or one carrying the error if the conversion failed
	 */
    public Completable convertProjectToNewSkuCompletable(Project project, SKUInfo newSKU, SKUInfo oldSKU) {
	    // Conversion runs right away when this method is called, not on subscription. Any edits
	    // made before a failure stay in the project.
	    try {
		    convertProjectToNewSku(project, newSKU, oldSKU);
	    }
	    catch (Exception e) {
	    		//pass the exception along.
	    		return Completable.error(e);
	    }
	    return Completable.complete();
	}

	/**
	 * Scaling is needed when width or height differs by more than 100 pixels. For example, widths
	 * 1800 and 1850 pass, while 1800 and 1950 differ by 150 and fail.
	 */
	protected boolean isScalingNeeded(SKUInfo newSKU, SKUInfo oldSKU) {
		Float threshold = 100f;
		Float oldSkuWidth = oldSKU.getAttributes().getSurfaceWidthPixels();
		Float oldSkuHeight = oldSKU.getAttributes().getSurfaceHeightPixels();

		Float newSkuWidth = newSKU.getAttributes().getSurfaceWidthPixels();
		Float newSkuHeight = newSKU.getAttributes().getSurfaceHeightPixels();

		Float widthDiff = Math.abs(oldSkuWidth - newSkuWidth);
		Float heightDiff = Math.abs(oldSkuHeight - newSkuHeight);

        return (widthDiff > threshold) || (heightDiff > threshold);
    }

    // just a safety check to see the params are valid.
  	protected void validateData (Project project, SKUInfo newSKU, SKUInfo oldSKU) throws SurfaceManagerException {
  		if (project == null || project.getProjectType() == null ||
				(project.getSurfaceCategories() == null)){
  			
		  	throw new SurfaceManagerException("invalid project to convert");
  		}
  		
  		if ((newSKU == null) || (newSKU.getAttributes() == null) || (newSKU.getAttributes().getPrintResolution() == null)) {
		  	throw new SurfaceManagerException("invalid new sku data");
  		}

  		if ((oldSKU == null) || (oldSKU.getAttributes() == null) || (oldSKU.getAttributes().getPrintResolution() == null)){
		  	throw new SurfaceManagerException("invalid old sku data");
  		}

  	}

}
