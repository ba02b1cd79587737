/*
 * Non-cancelable dialog that explains why push notification permission is requested, with allow
 * and disallow buttons. `setupButtonsAndText` has to set the labels, message, title and
 * non-cancelable flag before `show` adds the fragment. `onCreateDialog` then shows a picture and
 * restyles the secondary button on the dialog that the parent class builds.
 */
package com.branetec.mobile.library.checkout.ui.dialog

import android.app.Dialog
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView

import androidx.fragment.app.FragmentActivity

import com.branetec.mobile.library.R

class PushPermissionJustificationDialog : BranetecDialogFragment(){

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        return super.onCreateDialog(savedInstanceState).apply {
            // The non-null type means a layout without this image view throws here.
            val backgroundImage: ImageView = findViewById(R.id.branetec_dialog_image)
            backgroundImage.apply {
                setImageResource(R.drawable.push_permission_dialog_image)
                visibility = View.VISIBLE
            }

            val secondaryButton: Button = findViewById(R.id.branetec_secondary_btn)
            secondaryButton.apply {
                // remove the button background
                background = null

                // small margins around the button
                val params = layoutParams as ViewGroup.MarginLayoutParams
                // `setMargins` takes pixels, so these margins do not scale with screen density.
                // Assigning the params back makes the button lay out again with the new margins.
                params.setMargins(2, 2, 2, 2)
                layoutParams = params
            }
        }
    }

    fun setupButtonsAndText() {
        setPrimaryButtonTextResourceId(R.string.push_notification_dialog_allow)
        setSecondaryButtonTextResourceId(R.string.push_notification_dialog_disallow)
        setMessageTextResourceId(R.string.push_notification_dialog_message)
        setTitleTextResourceId(R.string.push_notification_dialog_title)
        // With this false, back presses and touches outside do not dismiss the dialog, so the user
        // must pick a button.
        isCancelable = false
    }

    fun show(activity: FragmentActivity?, dialogProps: Map<String, Boolean>?) {
        // A null activity means nothing is shown; `dialogProps` is not read here.
        activity?.let {
            show(it.supportFragmentManager, "PushPermissionJustificationDialog")
        }
    }
}
