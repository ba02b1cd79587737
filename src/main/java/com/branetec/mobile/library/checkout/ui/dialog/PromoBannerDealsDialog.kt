/*
 * Simple dialog for promo banner deals: a factory fills in the inherited fields, and the overrides
 * supply a fixed positive-button label, put the raw message string in the text view, and center
 * that text before the parent class builds the dialog.
 */
package com.branetec.mobile.library.checkout.ui.dialog

import android.app.Dialog
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import com.branetec.mobile.library.R

class PromoBannerDealsDialog : SimpleDialogFragment() {
    companion object {
        fun newInstance(
            titleText: String?,
            messageText: String?,
            listener: DialogListener?,
            showCancel: Boolean
        ): PromoBannerDealsDialog {

            val fragment =
                PromoBannerDealsDialog()
            fragment.titleText = titleText
            fragment.messageText = messageText
            fragment.listener = listener
            fragment.showCancel = showCancel
            // The dialog is always cancelable, whatever `showCancel` is set to.
            fragment.isCancelable = true

            return fragment
        }
    }

    override fun getPositiveButtonResId(): Int {
        return R.string.banner_deal_continue_button_text
    }

    override fun setMessageText(textView: TextView) {
        // Assigns the message as plain text, so a null message leaves the view empty.
        textView.text = messageText
    }

    override fun buildDialogView(view: View): Dialog {
        val messageTextView = view.findViewById<TextView>(R.id.dlgSimpleText)
        messageTextView?.let {
            // The weight and gravity change runs in a posted runnable, after the view is attached.
            // The cast assumes the text view's parent is a `LinearLayout` and fails otherwise.
            it.post {
                val params =
                    messageTextView.layoutParams as LinearLayout.LayoutParams
                params.weight = 1.0f
                params.gravity = Gravity.CENTER
            }
            // This centers the text inside the view right away, unlike the posted layout change.
            messageTextView.gravity = Gravity.CENTER
        }

        return super.buildDialogView(view)
    }
}
