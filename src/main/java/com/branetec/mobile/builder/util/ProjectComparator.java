/*
 * Decides whether an edited Project differs enough from its earlier copy to need saving, with
 * isSaveNeeded as the only public entry point. It walks the project from the top down: id, name,
 * photo well and SKU first, then each surface category, then each commerce option and its
 * categories, then the surfaces of each category and the layers of each surface. At each level a
 * Gson JSON comparison gates the detailed checks, so identical subtrees are skipped and differing
 * ones are re-examined field by field. Layer geometry is compared with a tolerance of 3, and photo
 * data goes through BuilderUtils.isSameImage rather than JSON equality. The class has no instance
 * fields.
 */
package com.branetec.mobile.builder.util;

import com.google.gson.Gson;
import com.branetec.mobile.builder.common.CBuilderPhoto;
import com.branetec.mobile.checkout.datamodel.project.CommerceOptionProject;
import com.branetec.mobile.checkout.datamodel.project.Container;
import com.branetec.mobile.checkout.datamodel.project.Content;
import com.branetec.mobile.checkout.datamodel.project.ImageObject;
import com.branetec.mobile.checkout.datamodel.project.LayerItem;
import com.branetec.mobile.checkout.datamodel.project.LineOfText;
import com.branetec.mobile.checkout.datamodel.project.Project;
import com.branetec.mobile.checkout.datamodel.project.Surface;
import com.branetec.mobile.checkout.datamodel.project.SurfaceCategory;
import com.branetec.mobile.checkout.datamodel.project.UserData;
import com.branetec.mobile.checkout.util.CLogger;

import org.json.JSONObject;

public class ProjectComparator {

    private static final String TAG = ProjectComparator.class.getName();

	private static final CLogger sLogger = CLogger.getInstance(ProjectComparator.class.getName());

	/**
	 * Compares the layers of two surfaces index by index. The caller has already checked that both
	 * layer lists are non-null and the same size, so get(k) on the new list stays in range. Layers
	 * with identical JSON are skipped. A differing layer is passed to hasLayerChanged, and the
	 * loop stops at the first one that counts as a change. The i and j indexes are used only in
	 * the log message. The method returns false when every JSON difference falls within
	 * hasLayerChanged's tolerances.
	 */
	private boolean checkAndLogLayerDifferences(int i, int j, Surface oldSurfaceCategory, Surface newSurfaceCategory) {
        boolean change = false;

        for (int k = 0; k < oldSurfaceCategory.getSurfaceData().getLayeredItems().size(); k++) {
            LayerItem oldLayer = oldSurfaceCategory.getSurfaceData().getLayeredItems().get(k);
            LayerItem newLayer = newSurfaceCategory.getSurfaceData().getLayeredItems().get(k);

            String oldLayerString = new Gson().toJson(oldLayer);
            String newLayerString = new Gson().toJson(newLayer);

            if (!oldLayerString.equals(newLayerString)) {

                sLogger.debug("Found layer difference: i="+i+",j="+j+",k="+k+", newLayer: " + oldLayerString+", oldLayer: " + newLayerString);

                change = hasLayerChanged(newLayer, oldLayer);

                if (change) {
                    break;
                }
            }
        }
	    
	    return change;
	}

	/**
	 * Decides whether two surface categories at the same position differ enough to need a save; i
	 * is only forwarded for logging. A category name that differs, ignoring case, is enough.
	 * Otherwise surfaces are compared pairwise by index, relying on the caller having checked that
	 * both surface lists are non-null and the same size. Each check breaks out at the first
	 * change.
	 */
	private boolean checkAndLogSurfaceDifferences(int i, SurfaceCategory oldSurfaceCategory, SurfaceCategory newSurfaceCategory) {

		boolean change = false;
		
		if (!fieldsMatch(oldSurfaceCategory.getCategoryName(), newSurfaceCategory.getCategoryName())) {
			change = true;
		}

		if (!change) {
			for (int j = 0; j < oldSurfaceCategory.getSurfaces().size(); j++) {
				Surface oldSurface = oldSurfaceCategory.getSurfaces().get(j);
				Surface newSurface = newSurfaceCategory.getSurfaces().get(j);
				
				//If the old surface number is not null and it doesn't match, we need to do a save
				if ((oldSurface.getSurfaceNumber() != null) && (!oldSurface.getSurfaceNumber().equals(newSurface.getSurfaceNumber()))) {
					change = true;
					break;
				}
				
				//Check surface metadata
				String oldSurfaceMetadata = "";
				// Null metadata becomes the empty string. Two nulls therefore match, while null
				// against any metadata counts as a change. The JSON is compared ignoring case.
				if (oldSurface.getSurfaceMetadata() != null){
					oldSurfaceMetadata = new Gson().toJson(oldSurface.getSurfaceMetadata());
				}
				String newSurfaceMetadata = "";
				if (newSurface.getSurfaceMetadata() != null){
					newSurfaceMetadata = new Gson().toJson(newSurface.getSurfaceMetadata());
				}
				
				if (!oldSurfaceMetadata.equalsIgnoreCase(newSurfaceMetadata)) {
					change = true;
					break;
				}
				 
				// objectsPtrsMatch only checks that both surface data objects are null or both are
				// non-null; their contents are compared further down.
				if (!objectsPtrsMatch(oldSurface.getSurfaceData(), newSurface.getSurfaceData())) {
					change = true;
					break;
				}	
				
				// As with the surface number, only a non-null old quantity is compared, so a null
				// old quantity against a set new one is not a change at this step.
				if ((oldSurface.getSurfaceQuantity() != null) && (!oldSurface.getSurfaceQuantity().equals(newSurface.getSurfaceQuantity()))) {
					change = true;
					break;
				}		
					
	            // Both surface data objects share null-ness by this point, so when the old one is
	            // non-null the new one is too, and getLayeredItems can be called on both.
	            if ((oldSurface.getSurfaceData() != null) && !objectsPtrsMatch(oldSurface.getSurfaceData().getLayeredItems(), newSurface.getSurfaceData().getLayeredItems())) {
	            	change = true;
	            	break;
	            }

	            // Surfaces with no surface data or no layer list on either side have nothing more
	            // to compare here and are treated as unchanged.
	            if ((oldSurface.getSurfaceData() == null) || (oldSurface.getSurfaceData().getLayeredItems() == null) || 
	            					(newSurface.getSurfaceData() == null) || (newSurface.getSurfaceData().getLayeredItems() == null)) {
	            	continue;
	            }
	            
				if (!objectsPtrsMatch(oldSurface.getSurfaceData().getLayeredItems(), newSurface.getSurfaceData().getLayeredItems())) {
					change = true;
					break;
				}

				// Equal layer counts are a precondition of checkAndLogLayerDifferences, which
				// indexes both lists with the same k.
				if (oldSurface.getSurfaceData().getLayeredItems().size() != newSurface.getSurfaceData().getLayeredItems().size()) {
					change = true;
					break;
				}

            	// The whole-surface JSON acts as a fast path: when it is identical, page details,
            	// metadata and layers are not inspected.
            	String oldStrSurface = new Gson().toJson(oldSurface);
            	String newStrSurface = new Gson().toJson(newSurface);
            	
            	if (!oldStrSurface.equals(newStrSurface)) {
                	
                	//Check the page details
                	String oldPageDetail = "";
                	// Page details follow the same empty-string-for-null rule as the metadata, so
                	// a surface that gains or loses page details counts as a change.
                	if ((oldSurface.getSurfaceData()  != null) && (oldSurface.getSurfaceData().getPageDetails() != null)) {
                		oldPageDetail = new Gson().toJson(oldSurface.getSurfaceData().getPageDetails());
                	}
                	String newPageDetail = "";
                	if ((newSurface.getSurfaceData()  != null) && (newSurface.getSurfaceData().getPageDetails() != null)) {
                		newPageDetail = new Gson().toJson(newSurface.getSurfaceData().getPageDetails());
                	}
                	if (!oldPageDetail.equalsIgnoreCase(newPageDetail)) {
                    	change = true;
                    	break;                		
                	}
                	
                	//Check surface metadata
                	oldSurfaceMetadata = "";
                	if (oldSurface.getSurfaceMetadata() != null) {
                		oldSurfaceMetadata = new Gson().toJson(oldSurface.getSurfaceMetadata());
                	}
                	newSurfaceMetadata = "";
                	if (newSurface.getSurfaceMetadata() != null) {
                		newSurfaceMetadata = new Gson().toJson(newSurface.getSurfaceMetadata());
                	}
                	if (!oldSurfaceMetadata.equalsIgnoreCase(newSurfaceMetadata)) {
                    	change = true;
                    	break;                		
                	}
                	
                	//Now check the layers
                	change = checkAndLogLayerDifferences(i, j, oldSurface, newSurface);
                	
            		sLogger.debug("Found surfaceCategory difference: newSurface: "+newStrSurface+", oldSurface: "+oldStrSurface);
            		if (change) {
            			break;
            		}
            	}
            }
		}

		return change;
	}
	
    /**
     * Null-safe, case-insensitive string equality. Two nulls match, a null never matches a
     * non-null, and "Card" matches "card".
     */
    private boolean fieldsMatch(String field1, String field2){
    	
    	if ((field1 == null) && (field2 == null)) {
    		return true;
    	} else if ((field1 == null) && (field2 != null)) {
    		return false;
    	} else if ((field1 != null) && (field2 == null)) {
    		return false;    	  		
    	}
    	
		return field1.equalsIgnoreCase(field2);
    }
    
    /**
     * Builds a comparison key for a layer from its active flag, metadata JSON, type, content type
     * and selected user-data fields. It leaves out the container and the photo data, which
     * hasLayerChanged compares with tolerance or image equality instead. The layer's content and
     * user data must be non-null, because they are dereferenced without checks. Lines of text are
     * joined as JSON in list order, so reordering lines changes the key.
     */
    private String getLayerStringNoContainersOrPhotoData(LayerItem layer) {
		
    	String layerContent = null;
    	
    	//Add in the lines of text
        StringBuilder linesOfText = new StringBuilder("");
        if (layer.getContent().getUserData().getLinesOfText() != null) {
            for (LineOfText tmpLine : layer.getContent().getUserData().getLinesOfText()) {
                String tmpLineString = new Gson().toJson(tmpLine);
                linesOfText.append(tmpLineString);
            }
        }
        
        //Add in the layer metadata
        String layerMetadataString = "";
        if (layer.getLayerMetadata() != null) {
        	layerMetadataString =  new Gson().toJson(layer.getLayerMetadata());
        }
        
        // A null journal core becomes the empty string, so it yields the same key as an empty one.
        String journalCoreDataString = "";
        if (layer.getContent().getUserData().getJournalCore() != null) {
        	journalCoreDataString = layer.getContent().getUserData().getJournalCore();
        }
        	            	
        //note that photoData in ImageObject is not included
        layerContent = " isActive="+layer.isActive()
        		+" layerMetadata="+layerMetadataString
                +" position="+layer.getContent().getUserData().getAlignmentAnchor()
                +" fontColor="+layer.getContent().getUserData().getFontColor()
                +" linesOfText="+linesOfText.toString()
                +" pointSize="+layer.getContent().getUserData().getFontSize()
                +" assetId="+layer.getContent().getUserData().getAssetId()
                +" fill="+layer.getContent().getUserData().getFill()
                +" journalCore="+journalCoreDataString
                +" type="+layer.getType()
                +" contentType="+layer.getContent().getContentType();

		return layerContent;
	}

     /**
      * Reports a change when exactly one container is null, or when width, height, x, y or
      * rotation differs by more than tol. With tol 3, a width of 100 against 103 is unchanged,
      * while 100 against 104 is changed. Two null containers count as unchanged.
      */
     private boolean hasContainerChangedWithTolerance(Container ctr1, Container ctr2, int tol) {
    	 if ((ctr1 == null) && (ctr2 == null)) {
    		 return false;
    	 } else if ((ctr1 == null) && (ctr2 != null)) {
    		 return true;
    	 } else if ((ctr1 != null) && (ctr2 == null)) {
    		 return true;    	  		
    	 }
    	 
	     if (Math.abs(ctr1.getWidth() - ctr2.getWidth()) > tol) {
	    	 return true;
	     }
	     if (Math.abs(ctr1.getHeight() - ctr2.getHeight()) > tol) {
	    	 return true;
	     }
	     if (Math.abs(ctr1.getX() - ctr2.getX()) > tol) {
	    	 return true;
	     }
	     if (Math.abs(ctr1.getY() - ctr2.getY()) > tol) {
	    	 return true;
	     }
	     if (Math.abs(ctr1.getRotation() - ctr2.getRotation()) > tol) {
	    	 return true;
	     }
	     
	     return false;
	}
	
    /**
     * Returns if a layer has changed or not
     */
	private boolean hasLayerChanged(LayerItem layer1, LayerItem layer2) {

	    // The checks run in order: container geometry, then user-data geometry (both with
	    // tolerance 3), then photo data, then the remaining fields as a string key. The first
	    // check that differs returns true. The photo check dereferences getContent().getUserData()
	    // on both layers, so both must be non-null by then.
	    if (hasContainerChangedWithTolerance(layer1.getContainer(), layer2.getContainer(), 3)){
	    	return true;
	    }
	    
	    if (hasUserDataPositionChangedWithTolerance(layer1.getContent(), layer2.getContent(), 3)){
	    	return true;
	    }
	    
        if (hasPhotoDataChanged(layer1.getContent().getUserData().getPhotoData(), layer2.getContent().getUserData().getPhotoData())) {
        	return true;
        }
        	
        //At this point all positions are equal 
        //compare the layer strings that exclude the containers and photo data
       	String layer1String = getLayerStringNoContainersOrPhotoData(layer1);
       	String layer2String = getLayerStringNoContainersOrPhotoData(layer2);    

       	if (!layer1String.equals(layer2String)) {
       		return true;
       	}
        	
	    return false;
	}

	/**
	 * Exactly one null photo counts as a change; two nulls do not. Otherwise each ImageObject is
	 * serialised to JSON and rebuilt as a CBuilderPhoto so that BuilderUtils.isSameImage can judge
	 * them. Any exception during conversion or comparison is treated as a change, so a save is not
	 * skipped.
	 */
	private boolean hasPhotoDataChanged(ImageObject oldPhoto, ImageObject newPhoto) {	
		if (oldPhoto == null && newPhoto == null) {
			return false;
		} else if ((oldPhoto != null) && (newPhoto == null)) {
			return true;
		} else if((oldPhoto == null) && (newPhoto != null))	{
			return true;
		}
		
		try {					
			//make a photo object out of the image object...
			CBuilderPhoto oldBuilderPhoto = CBuilderPhoto.newFromJSON(new JSONObject(new Gson().toJson(oldPhoto)));				
			CBuilderPhoto newBuilderPhoto = CBuilderPhoto.newFromJSON(new JSONObject(new Gson().toJson(newPhoto)));
			
			if (!BuilderUtils.isSameImage(oldBuilderPhoto, newBuilderPhoto)) {
				return true;
			}
		} catch (Exception e) {
			return true;
		}					

		return false;
	}

	/**
	 * Compares the width, height, x, y and rotation of the two user data objects against the
	 * tolerance. When a value is null on one side, it counts as a change only if the other side is
	 * above zero: null against 0 is unchanged, while null against 5 is changed. When both values
	 * are present and the tolerance is 3, 10 against 13 is unchanged and 10 against 14 is changed.
	 */
	private boolean hasUserDataPositionChangedWithTolerance(Content content1,
			Content content2, int tolerance) {
		
		if ((content1 == null) && (content2 == null)) {
			return false;
		} else if ((content1 == null) && (content2 != null)) {
			return true;
		} else if ((content1 != null) && (content2 == null)) {
			return true;    	  		
		}
		
		UserData userData1 = content1.getUserData();
		UserData userData2 = content2.getUserData();
		
		if ((userData1 == null) && (userData2 == null)) {
			return false;
		} else if ((userData1 == null) && (userData2 != null)) {
			return true;
		} else if ((userData1 != null) && (userData2 == null)) {
			return true;    	  		
		}
		
		if (userData1.getWidth() != null) {
			if ((userData2.getWidth() == null) && (userData1.getWidth() > 0)) {
				return true;
			}
			
			if ((userData2.getWidth() != null) && (Math.abs(userData1.getWidth() - userData2.getWidth()) > tolerance)) {
				return true;
			}
		} else if((userData2.getWidth() != null) && (userData2.getWidth() > 0)) {
			return true;
		}
			
		if (userData1.getHeight() != null) {
			if ((userData2.getHeight() == null) && (userData1.getHeight() > 0)) {
				return true;
			}
			
			if ((userData2.getHeight() != null) && (Math.abs(userData1.getHeight() - userData2.getHeight()) > tolerance)) {
				return true;
			}
		} else if((userData2.getHeight() != null) && (userData2.getHeight() > 0)) {
			return true;
		}
	   
		if (userData1.getX() != null) {
			if ((userData2.getX() == null) && (userData1.getX() > 0)) {
				return true;
			}
			
			if ((userData2.getX() != null) && (Math.abs(userData1.getX() - userData2.getX()) > tolerance)) {
				return true;
			}
		} else if((userData2.getX() != null) && (userData2.getX() > 0)) {
			return true;
		}
		
		if (userData1.getY() != null) {
			if ((userData2.getY() == null) && (userData1.getY() > 0)) {
				return true;
			}
			
			if ((userData2.getY() != null) && (Math.abs(userData1.getY() - userData2.getY()) > tolerance)) {
				return true;
			}
		} else if((userData2.getY() != null) && (userData2.getY() > 0)) {
			return true;
		}
		
		if (userData1.getRotation() != null) {
			if ((userData2.getRotation() == null) && (userData1.getRotation() > 0)) {
				return true;
			}

			if ((userData2.getRotation() != null) && (Math.abs(userData1.getRotation() - userData2.getRotation()) > tolerance)) {
				return true;
			}
		} else if((userData2.getRotation() != null) && (userData2.getRotation() > 0)) {
			return true;
		}

		return false;
	}

// Checks if a project needs to be saved or not	
	public boolean isSaveNeeded(Project oldProject, Project newProject) {

		// Two null projects need no save; exactly one null project does.
		if ((oldProject == null) && (newProject == null)) {
			return false;
		} else if ((oldProject == null) && (newProject != null)) {
			return true;
		} else if ((oldProject != null) && (newProject == null)) {
			return true;    	  		
		}

		// A project with no id on either side always needs a save, even when nothing else differs.
		// Ids that are present are compared ignoring case.
		if ((oldProject.getId() == null) && (newProject.getId() == null)) {
			return true;
		} else if ((oldProject.getId() == null) && (newProject.getId() != null)) {
			return true;    	  		
		} else if ((oldProject.getId() != null) && (newProject.getId() == null)) {
			return true;    	  		
		} else if ((oldProject.getId() != null) && (newProject.getId() != null)) {
			//Check to see if they match
			if (!oldProject.getId().equalsIgnoreCase(newProject.getId())) {
				return true;
			}
		}    
		
		if (!fieldsMatch(oldProject.getProjectName(), newProject.getProjectName())) {
			return true;
		}
		
		// The photo well is compared by its Gson JSON, ignoring case. Gson serialises null the
		// same way on both sides, so two null photo wells match.
		if (!fieldsMatch(new Gson().toJson(oldProject.getPhotoWell()),new Gson().toJson(newProject.getPhotoWell()))) {
			return true;
		}
		
		if (!fieldsMatch(oldProject.getCommerceSku(), newProject.getCommerceSku())) { 
			return true;
		}

		// This only checks that both category lists are null or both are non-null; their contents
		// are compared below.
		if (!objectsPtrsMatch(oldProject.getSurfaceCategories(), newProject.getSurfaceCategories()))  {
		    return true;
		}
		
		// When both projects have no surface categories, the method returns false here without
		// comparing commerce options.
		if ((oldProject.getSurfaceCategories() == null) && (newProject.getSurfaceCategories() == null)) {
		    return false;
		}
		
		
		// Equal sizes let the loop index both lists with the same i.
		if (oldProject.getSurfaceCategories().size() != newProject.getSurfaceCategories().size()) {
		    return true;
		}
		
		boolean change = false;
		for (int i = 0; i < newProject.getSurfaceCategories().size(); i++) {
			SurfaceCategory oldSurfaceCategory = oldProject.getSurfaceCategories().get(i);
			SurfaceCategory newSurfaceCategory = newProject.getSurfaceCategories().get(i);
			
			if (!objectsPtrsMatch(oldSurfaceCategory.getSurfaces(), newSurfaceCategory.getSurfaces())) {
				return true;
			}
			
			// After the null-ness check, one null list means both are null, so that category has
			// no surfaces to compare.
			if ((oldSurfaceCategory.getSurfaces() == null) || (newSurfaceCategory.getSurfaces() == null)) {
				continue;
			} 

			if (oldSurfaceCategory.getSurfaces().size() != newSurfaceCategory.getSurfaces().size()) {
				return true;
			}
			  
			if (!fieldsMatch(oldSurfaceCategory.getCommerceSku(), newSurfaceCategory.getCommerceSku())) {
				return true;
			}

		    String oldSurfaceCategoryString = new Gson().toJson(oldSurfaceCategory);
		    String newSurfaceCategoryString = new Gson().toJson(newSurfaceCategory);
		    
		    // Categories whose JSON is equal are skipped without a detailed check.
		    if (!oldSurfaceCategoryString.equals(newSurfaceCategoryString)) {
		    	sLogger.debug("Found surfaceCategory difference");
		    	// A JSON difference alone does not force a save; checkAndLogSurfaceDifferences
		    	// decides whether the difference falls within its tolerances.
		    	change = checkAndLogSurfaceDifferences(i, oldSurfaceCategory, newSurfaceCategory);
		    	
		    	if (change) {
		    		return true;
		    	}
		    }
		}
		
		// This point is reached only when no surface category needed a save, so change is still
		// false.
		if (!objectsPtrsMatch(oldProject.getCommerceOptions(), newProject.getCommerceOptions())) {
			return true;
		}
		
		// When both projects have no commerce options, nothing further remains and no save is
		// needed.
		if ((oldProject.getCommerceOptions() == null) && (newProject.getCommerceOptions() == null)) {
		    return false;
		}
		    
		if (oldProject.getCommerceOptions().size() != newProject.getCommerceOptions().size()) {
		    return true;
		}
		
		//Now go through the commerceOption list
		for (int j = 0; j < newProject.getCommerceOptions().size(); j++) {
			CommerceOptionProject oldCommerceOptionProject = oldProject.getCommerceOptions().get(j);
			CommerceOptionProject newCommerceOptionProject = newProject.getCommerceOptions().get(j);
			
			// Commerce options are paired by index, and their identifiers are compared ignoring
			// case.
			if (!fieldsMatch(oldCommerceOptionProject.getCommerceOption(), newCommerceOptionProject.getCommerceOption())) {
				return true;
			}
			
			if (!objectsPtrsMatch(oldCommerceOptionProject.getSurfaceCategories(), newCommerceOptionProject.getSurfaceCategories())) {
				return true;
			}
			
			// The null-ness check above guarantees that one null list implies both are null, so
			// this skips options without categories.
			if ((oldCommerceOptionProject.getSurfaceCategories() == null) && (newCommerceOptionProject.getSurfaceCategories() == null)) {
				continue;
			} 

			if (oldCommerceOptionProject.getSurfaceCategories().size() != newCommerceOptionProject.getSurfaceCategories().size()) {
				return true;
			}
			
			for (int k = 0; k < newCommerceOptionProject.getSurfaceCategories().size(); k++) {
				
				SurfaceCategory oldSurfaceCategory = oldCommerceOptionProject.getSurfaceCategories().get(k);
				SurfaceCategory newSurfaceCategory = newCommerceOptionProject.getSurfaceCategories().get(k);
				
				if (!objectsPtrsMatch(oldSurfaceCategory.getSurfaces(), newSurfaceCategory.getSurfaces())) {
					return true;
				}
				
				if ((oldSurfaceCategory.getSurfaces() == null) || (newSurfaceCategory.getSurfaces() == null)) {
					continue;
				} 

				if (oldSurfaceCategory.getSurfaces().size() != newSurfaceCategory.getSurfaces().size()) {
					return true;
				}
				
				if (!fieldsMatch(oldSurfaceCategory.getCommerceSku(), newSurfaceCategory.getCommerceSku())) {
					return true;
				}				

			    String oldSurfaceCategoryString = new Gson().toJson(oldSurfaceCategory);
			    String newSurfaceCategoryString = new Gson().toJson(newSurfaceCategory);
			    
			    if (!oldSurfaceCategoryString.equals(newSurfaceCategoryString)) {
			    	sLogger.debug("Found commerceOption surfaceCategory difference");
			    	// The option index j, not the category index k, is passed as the log index.
			    	change = checkAndLogSurfaceDifferences(j, oldSurfaceCategory, newSurfaceCategory);
			    	
			    	if (change) {
			    		break;
			    	}
			    }
			}
			
			// The change flag carries the inner loop's result out, so the outer loop stops too.
			// The method then returns it, which is false when every option matched.
			if (change) {
	    		break;
	    	}
			
		}
	
		return change;
	}

	/**
	 * Compares only null-ness, never content. Two nulls, or two non-null objects such as lists of
	 * different sizes, match here, so callers follow it with size and content checks.
	 */
	private boolean objectsPtrsMatch(Object obj1, Object obj2){
		if ((obj1 == null) && (obj2 == null)) {
			return true;
		} else if ((obj1 == null) && (obj2 != null)) {
			return false;
		} else if ((obj1 != null) && (obj2 == null)) {
			return false;    	  		
		} else {
			return true;
		}
	}
	

}
