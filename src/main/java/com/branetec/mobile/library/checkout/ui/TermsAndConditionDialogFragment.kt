/*
 * Presents a terms dialog with an email opt-in switch and an acceptance switch that enables the
 * continue button. The caller registers its handler through onContinueClicked before the dialog is
 * shown; on continue the button's tag carries the opt-in choice as a Boolean, the handler runs and
 * the dialog dismisses.
 */
package com.branetec.mobile.library.checkout.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import androidx.appcompat.widget.SwitchCompat
import androidx.fragment.app.DialogFragment
import com.branetec.mobile.library.R
import com.branetec.mobile.library.checkout.util.CommonSettingsPreferences
import java.util.Locale

class TermsAndConditionDialogFragment : DialogFragment() {


    /**
     * Must be set before continue is tapped, because the click handler dereferences it with !! and
     * throws if nothing was registered.
     */
    private var continueListener: View.OnClickListener? = null
    private var emailOptIn = false

    fun onContinueClicked(listener: View.OnClickListener) {
        continueListener = listener
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view: View = inflater.inflate(
                R.layout.terms_and_condition_dialog, container, false)
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val emailSwitch = view.findViewById<SwitchCompat>(R.id.email_option_switch)
        // Opt-in starts on only when the stored app locale equals Locale.US, and emailOptIn
        // mirrors that default until the user taps the switch.
        emailSwitch.isChecked = CommonSettingsPreferences.getAppLocale(requireContext()) == Locale.US
        emailOptIn = emailSwitch.isChecked
        emailSwitch.setOnClickListener(View.OnClickListener { v -> emailOptIn = (v as SwitchCompat).isChecked })
        val switchCompat = view.findViewById<SwitchCompat>(
                R.id.terms_and_condition_dialog_switch)
        switchCompat.setOnClickListener(View.OnClickListener { v ->
            val button = view.findViewById<Button>(
                    R.id.terms_and_condition_dialog_continue_button)
            val switchChecked = (v as SwitchCompat).isChecked
            // The continue button's enabled state follows the acceptance switch; its starting
            // state comes from the layout.
            button.isEnabled = switchChecked
        })
        val continueButton = view.findViewById<Button>(
                R.id.terms_and_condition_dialog_continue_button)
        // The handler reads the opt-in from the view's tag, so it receives the switch value at the
        // moment of the tap.
        continueButton.setOnClickListener(View.OnClickListener { v ->
            v.tag = emailOptIn
            continueListener!!.onClick(v)
            dismiss()
        })
        super.onViewCreated(view, savedInstanceState)
    }

}
