/*
 * Decides whether a saved project may be opened for editing in this app. It combines a catalog
 * lookup of the project's SKU, source-group checks, the project's original version, a per-category
 * minimum app version from session metadata, and a feature validator. All collaborators come in
 * through the constructor and are held in fields. canEditProjectInApp is the only public entry,
 * and it calls isProjectPortable only after a category's version check passes.
 */
package com.branetec.mobile.library.builder.util.portability;

import android.content.Context;
import android.content.DialogInterface;

import com.branetec.android.generated.v2.bean.SKUInfo;
import com.branetec.mobile.library.builder.util.ProjectUtil;
import com.branetec.mobile.library.checkout.auth.ISFSession;
import com.branetec.mobile.library.checkout.catalog.Catalog;
import com.branetec.mobile.library.checkout.datamodel.project.Project;
import com.branetec.mobile.library.checkout.internal.biz.CSKUManager;
import com.branetec.mobile.library.checkout.util.CommonSettingsPreferences;
import com.branetec.mobile.library.commons.Util.AppUpgradeHelper;

public class ProjectPortabilityUtil {

    Context context;
    Catalog catalog;
    ISFSession session;
    CSKUManager skuManager;
    ProjectUtil projectUtil;
    ProjectValidator projectValidator;
    CommonSettingsPreferences commonSettingsPreferences;
    AppUpgradeHelper availabilityHelper;

    public ProjectPortabilityUtil(Context context, Catalog catalog, ISFSession session, CSKUManager skuManager, ProjectUtil projectUtil, ProjectValidator projectValidator, CommonSettingsPreferences commonSettingsPreferences, AppUpgradeHelper availabilityHelper)
    {
        this.context = context;
        this.catalog = catalog;
        this.session = session;
        this.skuManager = skuManager;
        this.projectUtil = projectUtil;
        this.projectValidator = projectValidator;
        this.commonSettingsPreferences = commonSettingsPreferences;
        this.availabilityHelper = availabilityHelper;
    }

    /**
     * Checks run in order and the first decisive one wins. A missing SKU rejects, and a matching
     * source group accepts even if later checks would fail. An original version other than "2.0"
     * rejects, while a null version passes. The SKU's builder category then chooses which version
     * threshold applies. A null session, or an app behind the threshold for a known category,
     * falls through to false with no debug message.
     */
    public boolean canEditProjectInApp(Project project) {
        if(project == null) return false;

        String skuId = projectUtil.getSkuFromProjectNonStatic(project);
        SKUInfo sku = null;
        if(catalog != null) {
            sku = catalog.getSKUById(skuId);
        }

        if(sku == null) {
            showDebugDialog("No sku found");
            return false;
        }

        // There are two accepted cases. One is no save groups and a source group equal to
        // "sf-mobile-android" ignoring case. The other is exactly one save group equal to that
        // string. Two or more save groups never accept here, even if all match; they go on to the
        // remaining checks.
        if(project.getSourceGroup() != null){
            String sourceGroup = project.getSourceGroup();
            if ((project.getSaveSourceGroup() == null || project.getSaveSourceGroup().size() == 0) && sourceGroup.equalsIgnoreCase("sf-mobile-android")) {
                return true;
            } else if (project.getSaveSourceGroup() != null && project.getSaveSourceGroup().size() == 1 && project.getSaveSourceGroup().get(0).equalsIgnoreCase("sf-mobile-android")) {
                return true;
            }
        }

        if(project.getOriginalVersion() != null && !project.getOriginalVersion().equals("2.0")) {
            showDebugDialog("Project original version");
            return false;
        }

        // The category is fetched again in each else-if, so a "books" SKU triggers three lookups.
        // Comparison ignores case, and any category other than the three listed is rejected.
        if(skuManager.getSkuBuilderCategoryNonStatic(sku).equalsIgnoreCase("cards")){
            if(session != null && !availabilityHelper.isCurrentAppVersionBehind(session.getApplicationMetaData().getProjectPortabilityCards(), context, true)){
                return isProjectPortable(project);
            }
        } else if(skuManager.getSkuBuilderCategoryNonStatic(sku).equalsIgnoreCase("singlesurface")){
            if(session != null && !availabilityHelper.isCurrentAppVersionBehind(session.getApplicationMetaData().getProjectPortabilityGifts(), context, true)){
                return isProjectPortable(project);
            }
        } else if(skuManager.getSkuBuilderCategoryNonStatic(sku).equalsIgnoreCase("books")) {
            if(session != null && !availabilityHelper.isCurrentAppVersionBehind(session.getApplicationMetaData().getProjectPortabilityBooks(), context, true)){
                return isProjectPortable(project);
            }
        } else {
            showDebugDialog("Unsupported category");
            return false;
        }

        return false;
    }

    /**
     * A non-empty string from the validator lists unsupported features and is passed on as the
     * debug message. Only an empty string counts as portable.
     */
    private boolean isProjectPortable(Project project){
        String unSupportedFeatures = projectValidator.getUnsupportedFeatures(project);
        if(!unSupportedFeatures.isEmpty()) {
            showDebugDialog(unSupportedFeatures);
            return false;
        }
        return true;
    }

    private void showDebugDialog(String message) {
        // No-op: debug dialogs are not shown.
    }

    private static void dismissDialog(DialogInterface di, int which) {
        di.dismiss();
    }
}
