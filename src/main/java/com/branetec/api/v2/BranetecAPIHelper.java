/*
 * Static entry points that turn an app-facing ISFSession into the internal CSFSession and forward
 * the call to a resource singleton. Every method first runs
 * CSessionManager.validateSessionFromAppOrThrow, so an invalid session stops the call before any
 * resource or network work starts. It then hands the validated session to the instance returned by
 * that resource's getInstance(), which setImplementation on the resource can replace.
 */
package com.branetec.api.v2;

import com.branetec.android.generated.v2.bean.Asset;
import com.branetec.android.generated.v2.bean.CategoryInfo;
import com.branetec.android.generated.v2.bean.Project;
import com.branetec.android.generated.v2.bean.SKUInfo;
import com.branetec.auth.ISFSession;
import com.branetec.checkout.SFException;
import com.branetec.internal.datamodel.CSFSession;
import com.branetec.internal.datamodel.CSessionManager;

import java.util.List;

public class BranetecAPIHelper {

    /*
     * This method retrieves the Category associated with the Session 
     */
    public static final List<CategoryInfo> getCategories(ISFSession sfSession) throws SFException {
 	   CSFSession cSession = CSessionManager.validateSessionFromAppOrThrow(sfSession);
 	   return CategoryResource.getInstance().get(cSession);
    	
    }

    /*
     * This method retrieves the SKUs of a specific Category
     */
    public static final List<SKUInfo> getCategorySKUs(ISFSession sfSession, String sku) throws SFException {
 	   CSFSession cSession = CSessionManager.validateSessionFromAppOrThrow(sfSession);
 	   // The second argument is passed to getAll as the category id, so it ends up as the category
 	   // query parameter rather than in a SKU path.
 	   return SKUResource.getInstance().getAll(cSession, sku);
    	
    }
    
    /*
     * This method retrieves the Assets associated with the Session
     */
    public static final List<Asset> getRecentAssets(ISFSession sfSession, int projnum) throws SFException {
    	   CSFSession cSession = CSessionManager.validateSessionFromAppOrThrow(sfSession);
    	   return AssetResource.getInstance().getRecentAssets(cSession, projnum);
       	
    }
    
    public static final Project saveProject(ISFSession sfSession, final Project project)
            throws SFException {
        final CSFSession cSession = CSessionManager.validateSessionFromAppOrThrow(sfSession);
        return ProjectResource.getInstance().post(cSession, project);
    }


    
}
