/*
 * Decides whether a push-permission justification dialog may appear at a given location, shows it,
 * and records how the user answered. canShowJustificationForPermission reads counters from
 * CommonSettingsPreferences. When it returns true, it also increments that location's counter, so
 * each call uses up quota. showJustificationDialog checks that the activity is alive, asks that
 * method once, and adds the dialog through a fragment transaction. It wraps the caller's listener
 * so a button tap first stores a proceed or a dismissal through updateJustificationDialogResult.
 * Those stored counts then limit every later decision.
 */
package com.branetec.mobile.library.commons.Util

import android.content.Context
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Lifecycle
import com.branetec.mobile.library.checkout.internal.reporting.Analytics.TrackingManager
import com.branetec.mobile.library.checkout.ui.dialog.PushPermissionJustificationDialog
import com.branetec.mobile.library.checkout.ui.dialog.BranetecDialogFragment
import com.branetec.mobile.library.checkout.util.CommonSettingsPreferences
import com.branetec.mobile.library.commons.logging.Logger

class PushPermissionJustificationRules {
    /**
     * Caps dismissals on their own, and also caps dismissals plus proceeds together.
     */
    private val maxNumTimesJustificationShown = 3
    /**
     * Caps proceeds on their own, so at most one proceed can still allow the dialog again.
     */
    private val maxProceed = 2

    @Suppress("KDocUnresolvedReference")
    fun canShowJustificationForPermission(
        context: Context,
        location: String,
        commonSettingsPreferences: CommonSettingsPreferences
    ): Boolean {
        // DENY takes priority; don't show again when this occurs
        // Otherwise show while dismissals stay under 3, proceeds under 2 and both together under 3.

        if (location == PUSH_PERMISSION_JUSTIFICATION_LOCATION_LAUNCH) {
            commonSettingsPreferences.incrementPrefsPermissionsAppLaunchCount(context)
        }

        val prefsPushPermissionRequestResult = commonSettingsPreferences.getPrefsPushPermissionRequestResult(context)
        // A null result means nothing is recorded yet. Only a stored false stops here; a stored
        // true falls through to the counter rules.
        if (prefsPushPermissionRequestResult != null && !prefsPushPermissionRequestResult) {
            Logger.d("Push was previously denied.  Not showing")
            return false
        }

        val prefsPermissionsAppLaunchCount = commonSettingsPreferences.getPrefsPermissionsAppLaunchCount(context)

        val prefsPushPermissionJustificationDialogLocationCatalog =
            commonSettingsPreferences.getPrefsPushPermissionJustificationDialogLocationCatalog(context)
        val prefsPushPermissionJustificationDialogLocationOrder =
            commonSettingsPreferences.getPrefsPushPermissionJustificationDialogLocationOrder(context)
        val prefsPushPermissionJustificationDialogLocationLaunch =
            commonSettingsPreferences.getPrefsPushPermissionJustificationDialogLocationLaunch(context)

        val prefsPushPermissionJustificationDialogNumTimesProceed =
            commonSettingsPreferences.getPrefsPushPermissionJustificationDialogNumTimesProceed(context)

        // If the user has dismissed the dialog 3+ times, don't show again.
        val prefsPushPermissionJustificationDialogNumTimesShown =
            commonSettingsPreferences.getPrefsPushPermissionJustificationDialogNumTimesShown(context)

        // Worked values: proceed 1 and dismiss 1 gives a sum of 2, so the result is true. Proceed
        // 1 and dismiss 2 gives a sum of 3, so the result is false. Proceed 2 is false whatever
        // the dismiss count is.
        val canShowAgain = prefsPushPermissionJustificationDialogNumTimesProceed < maxProceed &&
                prefsPushPermissionJustificationDialogNumTimesShown < maxNumTimesJustificationShown &&
                prefsPushPermissionJustificationDialogNumTimesShown + prefsPushPermissionJustificationDialogNumTimesProceed < maxNumTimesJustificationShown

        Logger.d(
            "Push flags:  location=$location, appLaunches=$prefsPermissionsAppLaunchCount, canShowAgain=$canShowAgain, " +
                    "catalogLocationCount=$prefsPushPermissionJustificationDialogLocationCatalog, " +
                    "orderLocationCount=$prefsPushPermissionJustificationDialogLocationOrder, " +
                    "launchLocationCount=$prefsPushPermissionJustificationDialogLocationLaunch, " +
                    "proceedCount=$prefsPushPermissionJustificationDialogNumTimesProceed, " +
                    "dismissCount=$prefsPushPermissionJustificationDialogNumTimesShown"
        )

        // Location rules: launch and catalog show at most once, order up to 3 times
        when (location) {
            PUSH_PERMISSION_JUSTIFICATION_LOCATION_ORDER -> {
                // The counter grows only when true is returned, so the values 0, 1 and 2 pass and
                // 3 blocks this location for good.
                return if (prefsPushPermissionJustificationDialogLocationOrder < 3 && canShowAgain) {
                    commonSettingsPreferences.incrementPrefsPushPermissionJustificationDialogLocationOrder(context)
                    true
                } else {
                    false
                }
            }
            PUSH_PERMISSION_JUSTIFICATION_LOCATION_CATALOG -> {
                // The catalog location qualifies only while its counter is 0. It also fails when
                // the launch count is exactly 2, the one value the launch branch accepts.
                return if (
                    prefsPushPermissionJustificationDialogLocationCatalog == 0 &&
                    prefsPermissionsAppLaunchCount != 2 && canShowAgain
                ) {
                    commonSettingsPreferences.incrementPrefsPushPermissionJustificationDialogLocationCatalog(context)
                    true
                } else {
                    false
                }
            }
            PUSH_PERMISSION_JUSTIFICATION_LOCATION_LAUNCH -> {
                return if (prefsPushPermissionJustificationDialogLocationLaunch == 0 &&
                    prefsPermissionsAppLaunchCount == 2 && canShowAgain
                ) {
                    commonSettingsPreferences.incrementPrefsPushPermissionJustificationDialogLocationLaunch(context)
                    true
                } else {
                    false
                }
            }
        }

        // A location string other than the three constants is judged by canShowAgain alone, and no
        // location counter changes.
        return canShowAgain
    }

    /**
     * Show a justification dialog before requesting permission
     *
     * @param context that owns the dialog
     * @param dialogListener after the user taps a button
     * @return the dialog fragment shown, or null if none was shown
     */
    fun showJustificationDialog(
        context: AppCompatActivity,
        location: String,
        dialogListener: BranetecDialogFragment.DialogFragmentListener
    ): BranetecDialogFragment? {
        try {
            Logger.d("JustificationDialog: Lifecycle showing justification dialog")
            // Lifecycle states rank DESTROYED below INITIALIZED, so isAtLeast(INITIALIZED) fails
            // only for a destroyed lifecycle. The finishing and destroyed flags of the activity
            // are checked as well.
            if (context.lifecycle.currentState.isAtLeast(Lifecycle.State.INITIALIZED) && !context.isFinishing && !context.isDestroyed) {
                Logger.d(
                    "JustificationDialog: Lifecycle state is at least initialized.  Proceed with showing dialog if conditions are right.  State=${context.lifecycle.currentState}"
                )
            } else {
                Logger.d(
                    "JustificationDialog: Lifecycle state is not initialized.  Not showing dialog.  State=${context.lifecycle.currentState} " +
                            "isFinishing=${context.isFinishing}, isDestroyed=${context.isDestroyed}"
                )
                return null
            }

            // The decision is made only here because the call changes stored counters. A fresh
            // CommonSettingsPreferences is created for it.
            if (canShowJustificationForPermission(context, location, CommonSettingsPreferences())) {
                val dialog = PushPermissionJustificationDialog()
                dialog.setupButtonsAndText()
                // The wrapper stores the result and reports the tracking event before it forwards
                // the tap to the caller's listener.
                dialog.setDialogFragmentListener(object : BranetecDialogFragment.DialogFragmentListener {
                    override fun clickedPrimaryButton(dontShowAgain: Boolean) {
                        updateJustificationDialogResult(context, PERMISSION_JUSTIFICATION_PROCEED, location)
                        TrackingManager.getInstance().trackPermissionRequestJustificationResult(context, location, "KeepMeNotified")
                        dialogListener?.clickedPrimaryButton(dontShowAgain)
                    }

                    override fun clickedSecondaryButton(dontShowAgain: Boolean) {
                        updateJustificationDialogResult(context, PERMISSION_JUSTIFICATION_DISMISS, location)
                        TrackingManager.getInstance().trackPermissionRequestJustificationResult(context, location, "Later")
                        dialogListener?.clickedSecondaryButton(dontShowAgain)
                    }
                })

                val fragmentManager = context.supportFragmentManager
                val ft = fragmentManager.beginTransaction()
                ft.add(dialog, PUSH_PERMISSION_JUSTIFICATION_DIALOG_NAME)
                // Any exception thrown while adding or committing the dialog is caught below. The
                // method then returns null without calling the caller's listener.
                ft.commit()
                TrackingManager.getInstance().trackPermissionRequestJustificationAppeared(context, location)
                return dialog
            } else {
                // Dialog not shown; let the listener continue as if it was dismissed.
                val dontShowAgain = false
                // No dismissal is stored on this path, because updateJustificationDialogResult is
                // bypassed. Only the caller's secondary callback runs.
                dialogListener.clickedSecondaryButton(dontShowAgain)
            }
        } catch (e: Exception) {
            // Exceptions from the lifecycle checks, from the decision, or from the listener call
            // at 153 all end here. The method then returns null.
            Logger.e("JustificationDialog: Exception showing justification dialog: ${e.message}")
        }
        return null
    }

    /**
     * Updates the push justification state on Preferences
     *
     * @param context to check
     * @param result of dialog call, either PERMISSION_JUSTIFICATION_PROCEED or PERMISSION_JUSTIFICATION_DISMISS
     */
    fun updateJustificationDialogResult(context: Context, result: Int, location: String) {
        // A new preferences instance is used here, not the one the caller passed to the decision
        // method.
        val commonSettingsPreferences = CommonSettingsPreferences()

        val prefsPushPermissionJustificationDialogNumTimesProceed =
            commonSettingsPreferences.getPrefsPushPermissionJustificationDialogNumTimesProceed(context)
        val prefsPushPermissionJustificationDialogNumTimesShown =
            commonSettingsPreferences.getPrefsPushPermissionJustificationDialogNumTimesShown(context)

        // Any result other than PERMISSION_JUSTIFICATION_PROCEED counts as a dismissal. For
        // example, a stored dismiss count of 1 becomes 2, which still passes the dismiss cap of 3.
        if (result == PERMISSION_JUSTIFICATION_PROCEED) {
            commonSettingsPreferences.setPrefsPushPermissionJustificationDialogNumTimesProceed(
                context,
                prefsPushPermissionJustificationDialogNumTimesProceed + 1
            )
        } else {
            commonSettingsPreferences.setPrefsPushPermissionJustificationDialogNumTimesShown(
                context,
                prefsPushPermissionJustificationDialogNumTimesShown + 1
            )
        }
    }

    companion object {
        const val PUSH_PERMISSION_JUSTIFICATION_DIALOG_NAME = "Explain Push Notification"
        /**
         * These are result codes for updateJustificationDialogResult.
         */
        const val PERMISSION_JUSTIFICATION_DISMISS = 0
        const val PERMISSION_JUSTIFICATION_PROCEED = 1

        /**
         * Location keys are compared by string equality in the when block above, so a caller must
         * pass these exact values to get the per-location rules.
         */
        const val PUSH_PERMISSION_JUSTIFICATION_LOCATION_LAUNCH = "launch"
        const val PUSH_PERMISSION_JUSTIFICATION_LOCATION_ORDER = "order"
        const val PUSH_PERMISSION_JUSTIFICATION_LOCATION_CATALOG = "catalog"
    }
}
