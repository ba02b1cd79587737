/*
 * Decides what happens when the user picks a saved project: reopen it in the in-app builder, show
 * an unavailable-product error, or hand it to a web-edit listener. projectSelected is the only
 * public entry point; it looks up the project's SKU in the catalog and either routes to
 * navigateToProject or handles the other cases itself. navigateToProject runs a fixed chain of
 * checks (order binding, missing Google photos, mail-for-me states), and the first match shows a
 * dialog. launchBuilder is called either directly or from a dialog button. The portability util
 * and the activity-scoped action bar view model are both created in init and reused for every
 * selection.
 */
package com.branetec.mobile.library.ui.projects

import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModelProvider

import com.branetec.android.generated.v2.bean.SKUInfo
import com.branetec.mobile.library.R
import com.branetec.mobile.library.builder.util.BooksBuilderUtils
import com.branetec.mobile.library.builder.util.BuilderUtils
import com.branetec.mobile.library.builder.util.ProjectUtil
import com.branetec.mobile.library.builder.util.portability.ProjectPortabilityUtil
import com.branetec.mobile.library.builder.util.portability.ProjectValidator
import com.branetec.mobile.library.checkout.auth.SFSessionManager
import com.branetec.mobile.library.checkout.datamodel.project.Project
import com.branetec.mobile.library.checkout.internal.biz.CSKUManager
import com.branetec.mobile.library.checkout.internal.biz.CatalogDataManager
import com.branetec.mobile.library.checkout.internal.reporting.Analytics.TrackingManager
import com.branetec.mobile.library.checkout.internal.reporting.Analytics.TrackingUtil
import com.branetec.mobile.library.checkout.internal.reporting.Splunk.SplunkReporter
import com.branetec.mobile.library.checkout.ui.SFActivity
import com.branetec.mobile.library.checkout.ui.dialog.BranetecDialogFragment
import com.branetec.mobile.library.checkout.ui.viewModels.ActionBarViewModel
import com.branetec.mobile.library.checkout.util.CommonSettingsPreferences
import com.branetec.mobile.library.commons.Util.AppUpgradeHelper
import com.branetec.mobile.library.ui.myphotos.google.GooglePhotosUtil

/**
 * Helper Class for common enter and exit points of the Photo Builder via a Project object
 */
class ProjectNavigationHelper(
    /** Required Activity for the Builder  */
    var mParentActivity: FragmentActivity,
    /**
     * Optional listener that is notified when a project has to be edited in the web builder.
     */
    var webProjectContinueListener: WebProjectsAdapter.WebProjectsClickListener? = null,
) {
    /**
     * Decides whether a project can be edited in the app; it is built once in init from the
     * catalog and session fetched at that moment.
     */
    private val mProjectPortabilityUtil: ProjectPortabilityUtil
    private val mActionBarViewModel: ActionBarViewModel

    init {
        mProjectPortabilityUtil =
            ProjectPortabilityUtil(
                mParentActivity,
                CatalogDataManager.getInstance().catalog,
                SFSessionManager.getActiveSession(),
                CSKUManager(),
                ProjectUtil(SplunkReporter.getInstance()),
                ProjectValidator(mParentActivity, BooksBuilderUtils()),
                CommonSettingsPreferences(),
                AppUpgradeHelper()
            )
        // Scoped to the parent activity, so this is the same ActionBarViewModel instance that
        // other code gets from this activity's ViewModelProvider.
        mActionBarViewModel = ViewModelProvider(mParentActivity).get(
            ActionBarViewModel::class.java
        )
    }

    /**
     * Returns SKU from local catalog for given SKU ID
     */
    private fun getSkuById(id: String, includeUnavailable: Boolean): SKUInfo? {
        return CatalogDataManager.getInstance().catalog.getSku(id, includeUnavailable)
    }

    /**
     * Convenience method to check locally if given SKU ID is marked as unavailable in catalog
     */
    private fun isSkuUnavailable(id: String): Boolean {
        return CatalogDataManager.getInstance().catalog.isSkuUnavailable(id)
    }

    /**
     * Launches builder for selected project
     */
    private fun launchBuilder(project: Project) {
        // Tracks the click before launching; the cast below requires mParentActivity to be an
        // SFActivity, otherwise it throws ClassCastException.
        TrackingManager.getInstance()
            .trackContinueSavedProjectClicked(
                TrackingUtil.getProductCategory(project),
                project.id
            )
        (mParentActivity as SFActivity).builderNavigationManager
            .launchBuilderForProject(
                project,
                BuilderUtils.BuilderLaunchedFrom.SAVED_PROJECTS_REORDER
            )
    }

    /**
     * Verifies if a project and sku are valid, checks photos, mail for me status, if an order has been created
     */
    private fun navigateToProject(project: Project?, sku: SKUInfo?) {
        // A null SKU shows this error dialog and nothing else, because the next check also
        // requires a SKU; a null project with a non-null SKU does nothing at all.
        if (sku == null) { // safety check
            BranetecDialogFragment.showErrorDialog(mParentActivity, R.string.save_project_sku_unavailable_error_msg)
        }
        if (project != null && sku != null) { // safety check
            // Checks run in this order and only the first match acts; for example, a project bound
            // to an order gets the cart-edit warning even if a mail-for-me warning would also
            // apply.
            if (ProjectUtil.isProjectBoundToOrder(project)) {
                showWarning(project)
            } else if (GooglePhotosUtil.showPhotoDialog(project, GooglePhotosUtil.getRefreshToken())) {
                BranetecDialogFragment.showErrorDialog(
                    mParentActivity,
                    R.string.google_missing_images,
                    object : BranetecDialogFragment.DialogFragmentListener {
                        override fun clickedPrimaryButton(dontShowAgain: Boolean) {
                            launchBuilder(project)
                        }

                        override fun clickedSecondaryButton(dontShowAgain: Boolean) {}
                    })
            } else if (mActionBarViewModel.shouldShowMailForMeDisabledWarning(
                    CatalogDataManager.getInstance().catalog.isMailForMeSku(sku),
                    mParentActivity
                )
            ) {
                // Mail-for-me is disabled for this SKU, so this branch only shows a warning and
                // never launches the builder.
                mActionBarViewModel.showProjectUnavailableWarning(
                    mParentActivity,
                    "SavedProjectScreen"
                )
            } else if (mActionBarViewModel.shouldShowMailForMeCheckoutWarning()) {
                showMailForMeCheckoutWarning(project)
            } else if (shouldShowMailForMeWarning(sku)) {
                showMailForMeWarning(project)
            } else {
                // Reached only when no check above matched, so the builder opens straight away.
                launchBuilder(project)
            }
        }
    }

    /**
     * Checks whether the MFM warning should be shown for the given SKU
     */
    private fun shouldShowMailForMeWarning(sku: SKUInfo): Boolean {
        // Asks the view model whether to warn, passing only whether the catalog treats this SKU as
        // mail-for-me.
        return mActionBarViewModel.shouldShowMailForMeWarning(
            CatalogDataManager.getInstance().catalog.isMailForMeSku(sku)
        )
    }

    /**
     * Display MFM checkout warning dialog and report Splunk app event
     */
    private fun showMailForMeCheckoutWarning(project: Project) {
        // Both mail-for-me dialogs report this same event name and also use it as their fragment
        // tag.
        SplunkReporter.getInstance().reportAppEvent(
            "MailForMeCheckoutSavedProjects",
            ProjectNavigationHelper::class.java.simpleName,
            null
        )
        BranetecDialogFragment.getMailForMeCheckoutDialog(
            mParentActivity,
            "SavedProjectScreen",
            object : BranetecDialogFragment.DialogFragmentAdditionalListener {
                override fun primaryButtonSuccess() {
                    // no op
                }

                // In this dialog the secondary button is the one that continues to the builder;
                // the primary button does nothing.
                override fun secondaryButtonSuccess() {
                    launchBuilder(project)
                }

                override fun onCancel() {
                    // no op
                }

                override fun onError(e: Throwable) {
                    //no op
                }
            }
        ).show(
            mParentActivity.supportFragmentManager,
            "MailForMeCheckoutSavedProjects"
        )
    }

    /**
     * Display MFM warning dialog and report Splunk app event
     */
    private fun showMailForMeWarning(project: Project) {
        SplunkReporter.getInstance().reportAppEvent(
            "MailForMeCheckoutSavedProjects",
            ProjectNavigationHelper::class.java.simpleName,
            null
        )
        BranetecDialogFragment.getMailForMeWarningDialog(
            mParentActivity,
            "SavedProjectScreen",
            object : BranetecDialogFragment.DialogFragmentAdditionalListener {
                override fun primaryButtonSuccess() {
                    // Unlike the checkout dialog, here the primary button is the one that opens
                    // the builder.
                    launchBuilder(project)
                }

                override fun secondaryButtonSuccess() {
                    // no op
                }

                override fun onCancel() {
                    // no op
                }

                override fun onError(e: Throwable) {
                    //no op
                }
            }
        ).show(
            mParentActivity.supportFragmentManager,
            "MailForMeCheckoutSavedProjects"
        )
    }

    /**
     * Displays general error dialog message
     */
    private fun showMissingSkuError(item: String) {
        // The SKU title is inserted into the unavailable-SKU message string as its format
        // argument.
        val errorMessage = mParentActivity.getString(
            R.string.save_project_sku_unavailable_error_msg,
            item
        )
        val builder = BranetecDialogFragment()
        builder.setTitleTextResourceId(
            R.string.sfb_error_dialog_title
        )
        builder.setMessageTextString(errorMessage)
        builder.setPrimaryButtonTextResourceId(R.string.sfb_error_dialog_button)
        builder.isCancelable = true
        // Shown with an empty fragment tag, and cancelable so the user can dismiss it without
        // pressing the button.
        builder.show(mParentActivity.supportFragmentManager, "")
    }

    /**
     * Displays warning dialog for bound Projects
     */
    private fun showWarning(project: Project) {
        val builder: AlertDialog.Builder = AlertDialog.Builder(mParentActivity)
        builder
            .setMessage(mParentActivity.getString(R.string.saved_project_warning_edit_of_cart_message))
            .setPositiveButton(
                mParentActivity.getString(R.string.ok_upper_case)
            ) { dialog, id ->
                dialog.dismiss()
                // OK dismisses the dialog first, then opens the builder; Cancel only dismisses.
                launchBuilder(project)
            }
            .setNegativeButton(
                mParentActivity.getString(R.string.cancel_upper_case)
            ) { dialog, id -> dialog.dismiss() }
        builder.show()
    }

    /**
     * Basic method for resolving all Project objects
     */
    fun projectSelected(project: Project) {
        // The SKU id is resolved from the project before any routing, and the same catalog lookup
        // is repeated in the branches below.
        val skuFromProject = ProjectUtil.getSkuFromProject(project)
        val skuInfo = getSkuById(skuFromProject, true)
        // In-app editability is checked first, so an editable project goes to navigateToProject
        // regardless of the SKU's availability flag; for example, a project whose SKU is in the
        // catalog and flagged unavailable still reaches navigateToProject if canEditProjectInApp
        // returns true.
        if (mProjectPortabilityUtil.canEditProjectInApp(project)) {
            navigateToProject(project, skuInfo)
        } else if (getSkuById(skuFromProject, true) != null && isSkuUnavailable(skuFromProject)) {
            val skuTitle = CSKUManager.getSkuTitle(
                getSkuById(skuFromProject, true)
            )
            showMissingSkuError(skuTitle)
        } else if (webProjectContinueListener != null) {
            webProjectContinueListener?.editWebProjectClicked(project)
        }

    }
}
