/*
 * Decides whether a saved project may be opened for editing in the app. canEditProjectInApp
 * resolves the project's SKU through the catalog and accepts some projects early by their
 * source-group fields. It rejects projects whose original version is set to anything but 2.0. It
 * then gates each builder category by a minimum app version read from the session's application
 * metadata. Only after that gate passes does isProjectPortable ask the ProjectValidator for
 * unsupported features, and an empty answer means editable.
 */
package com.branetec.mobile.builder.util.portability;

import android.content.Context;
import android.content.DialogInterface;

import com.branetec.android.generated.v2.bean.SKUInfo;
import com.branetec.mobile.builder.util.ProjectUtil;
import com.branetec.mobile.checkout.auth.ISFSession;
import com.branetec.mobile.checkout.catalog.Catalog;
import com.branetec.mobile.checkout.datamodel.project.Project;
import com.branetec.mobile.checkout.internal.biz.CSKUManager;
import com.branetec.mobile.checkout.util.CommonSettingsPreferences;
import com.branetec.mobile.commons.Util.AppUpgradeHelper;

public class ProjectPortabilityUtil {

  /**
   * Collaborators come from the constructor. canEditProjectInApp reads catalog, session,
   * skuManager, projectUtil, context and availabilityHelper.
   */
  Context context;
  Catalog catalog;
  ISFSession session;
  CSKUManager skuManager;
  ProjectUtil projectUtil;
  ProjectValidator projectValidator;
  CommonSettingsPreferences commonSettingsPreferences;
  AppUpgradeHelper availabilityHelper;

  public ProjectPortabilityUtil(Context context, Catalog catalog, ISFSession session, CSKUManager skuManager,
                                ProjectUtil projectUtil, ProjectValidator projectValidator,
                                CommonSettingsPreferences commonSettingsPreferences,
                                AppUpgradeHelper availabilityHelper) {
    this.context = context;
    this.catalog = catalog;
    this.session = session;
    this.skuManager = skuManager;
    this.projectUtil = projectUtil;
    this.projectValidator = projectValidator;
    this.commonSettingsPreferences = commonSettingsPreferences;
    this.availabilityHelper = availabilityHelper;
  }

  private boolean isProjectPortable(Project project){
    boolean allowProjectEdit;
    String unsupportedFeatures = projectValidator.getUnsupportedFeatures(project);
    // Any non-empty unsupported-features string makes the project non-portable, and that text is
    // handed to showDebugDialog.
    if (!unsupportedFeatures.isEmpty()) {
      // Reasons why the project cannot be edited
      allowProjectEdit = false;
      showDebugDialog(unsupportedFeatures);
    } else {
      allowProjectEdit = true;
    }
    return allowProjectEdit;
  }
  private static void dismissDialog(DialogInterface dialog, int id) {
    dialog.dismiss();
  }

  private void showDebugDialog(String message) {
  }

  /**
   * Checks if the project can be edited by the app
   * @param project The project
   * @return True if the project can be edited in the app
   */
  public boolean canEditProjectInApp(Project project) {
    // A null project cannot be considered editable.
    if(project==null) return false;

    SKUInfo sku = null;
    // A null catalog leaves sku null, so the project is rejected just as when the catalog has no
    // entry for this SKU id.
    String skuString = projectUtil.getSkuFromProjectNonStatic(project);
    if (catalog != null) {
      sku = catalog.getSKUById(skuString);
    }
    if (sku == null) {
      // The catalog does not contain the sku info
      showDebugDialog("No sku found");
      return false;
    }
    // This source-group check returns true before the version and category checks run. For
    // example, source group "SF-MOBILE-ANDROID" with a null or empty save list passes, because the
    // match ignores case. A save list of exactly one matching entry passes whenever the source
    // group is non-null, while a save list of two entries falls through.
    if (project.getSourceGroup() != null) {
      String sourceGroup = project.getSourceGroup();
      if (((project.getSaveSourceGroup() == null) || (project.getSaveSourceGroup().size() == 0))
          && sourceGroup.equalsIgnoreCase("sf-mobile-android")) {
        return true;
      } else if (project.getSaveSourceGroup() != null && project.getSaveSourceGroup().size() == 1) {
        if (project.getSaveSourceGroup().get(0).equalsIgnoreCase("sf-mobile-android")) {
          return true;
        }
      }
    }
    // Projects with an original version other than 2.0 are not editable
    if (!(project.getOriginalVersion() == null || project.getOriginalVersion().equals("2.0"))) {
      showDebugDialog("Project original version");
      return false;
    }

    // Each known category has its own minimum version, and "singlesurface" uses the gifts
    // threshold. For example, a "books" SKU while the app is behind getProjectPortabilityBooks()
    // returns false without consulting the validator.
    if (skuManager.getSkuBuilderCategoryNonStatic(sku).equalsIgnoreCase("cards")) {
      if (this.session != null
          && !availabilityHelper.isCurrentAppVersionBehind(
          this.session.getApplicationMetaData().getProjectPortabilityCards(), this.context,
          true)) {
        return isProjectPortable(project);
      }
    } else if (skuManager.getSkuBuilderCategoryNonStatic(sku).equalsIgnoreCase("singlesurface")) {
      if (this.session != null
          && !availabilityHelper.isCurrentAppVersionBehind(
          this.session.getApplicationMetaData().getProjectPortabilityGifts(), this.context, true)) {
        return isProjectPortable(project);
      }
    } else if (skuManager.getSkuBuilderCategoryNonStatic(sku).equalsIgnoreCase("books")) {
      if (this.session != null
          && !availabilityHelper.isCurrentAppVersionBehind(
          this.session.getApplicationMetaData().getProjectPortabilityBooks(), this.context, true)) {
        return isProjectPortable(project);
      }
    } else {
      showDebugDialog("Unsupported category");
    }
    // This is reached for an unsupported category, a null session, or an app version behind the
    // category's threshold.
    return false;
  }
}
