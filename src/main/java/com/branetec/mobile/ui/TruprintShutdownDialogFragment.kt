/*
 * Shows a full-screen notice in one of two modes, chosen by a boolean kept in the fragment
 * arguments. The pre-shutdown mode can be dismissed so the user can carry on. The shutdown mode
 * cannot be cancelled, and its button sends the user to a store listing. onCreateDialog builds the
 * dialog from a layout, then initUIComponents fills each view, and each setup method reads
 * isShutdown to pick text, visibility and click action. Every dismissal ends in onDismiss, which
 * forwards to the listener given to setOnDismissListener.
 */
package com.branetec.mobile.ui

import android.annotation.SuppressLint
import android.app.Dialog
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.KeyEvent
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView

import androidx.core.text.HtmlCompat
import androidx.fragment.app.DialogFragment

import com.branetec.mobile.R
import com.branetec.mobile.library.commons.Util.FontUtils
import com.branetec.mobile.library.commons.logging.Logger

class TruprintShutdownDialogFragment() : DialogFragment() {
    // The mode is kept in the arguments, so a dialog that the system recreates keeps it.
    constructor(isShutdown: Boolean) : this() {
        arguments = Bundle().apply { putBoolean(ARG_IS_SHUTDOWN, isShutdown) }
    }

    /**
     * A missing arguments bundle or a missing key both default to true, so a fragment made with
     * the no-argument constructor shows the shutdown mode.
     */
    val isShutdown: Boolean
        get() = arguments?.getBoolean(ARG_IS_SHUTDOWN, true) ?: true

    /**
     * The main messages are plain text, while the faq strings are HTML that HtmlCompat renders in
     * setFaqMsg, so their font and underline tags style the FAQ word as a link.
     */
    private val pre_shutdown_msg = "Dear Customer,\nwe're saying goodbye to the PrintCo App. It will not be available after:"
    private val pre_shutdown_faq_msg = "<p>In the meantime, you can still use this app. For more info about your photos and projects, visit our <font color=\"blue\"><u><b>FAQ</b></u></font> section.</p>"
    val shutdown_msg = "Dear Customer,\nthe PrintCo App is no longer available. To print photos on your mobile device, please download the PhotoNest App."
    val shutdown_faq_msg = "<p>Use your existing login to get <b>50 Free 6x4\" Prints</b> every month! For more info, please visit our <font color=\"blue\"><u><b>FAQ</u></b></font> section.</p>"
    /**
     * This is a plain field, not an argument, so it is lost when the system recreates the fragment
     * through the no-argument constructor; it stays null until setOnDismissListener is called.
     */
    var mListener: DialogInterface.OnDismissListener? = null

    @SuppressLint("UseRequireInsteadOfGet")
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        super.onCreateDialog(savedInstanceState)
        // Builds its own Dialog with a full-screen, no-title theme and discards the one from
        // super; activity!! throws if the fragment is not attached.
        val dialog = Dialog(activity!!, android.R.style.Theme_Black_NoTitleBar_Fullscreen)
        dialog.setContentView(R.layout.truprint_shutdown_layout)
        // The listener returns true for every key, so all keys are consumed, and back calls
        // dismiss(), which closes the dialog even in shutdown mode where isCancelable is false.
        dialog.setOnKeyListener(DialogInterface.OnKeyListener { _, keyCode, _ ->
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                dismiss()
            }
            true
        })
        initUIComponents(dialog)
        return dialog
    }

    private fun initUIComponents(dialog: Dialog) {
        setupBtn(dialog.findViewById(R.id.truprint_action_btn))
        setupMsg(dialog.findViewById(R.id.main_message))
        setDateImageLayout(dialog.findViewById(R.id.pre_shutdown_date_text), dialog.findViewById(R.id.shutdown_snappy_icon))
        setFaqMsg(dialog.findViewById(R.id.faq_message))
        // Only shutdown mode turns off cancelling, so that notice cannot be cancelled while the
        // pre-shutdown one still can.
        if (isShutdown) {
            isCancelable = false
            // The fragment's own dialog, not the one being built
            this.dialog?.setCanceledOnTouchOutside(false)
        }
    }

    /**
     * INVISIBLE rather than GONE keeps the hidden view's space, so the layout keeps the same shape
     * in both modes.
     */
    private fun setDateImageLayout(preShutdownDateText: TextView, shutdownSnappyIcon: ImageView) {
        if (isShutdown) {
            shutdownSnappyIcon.visibility = View.VISIBLE
            preShutdownDateText.visibility = View.INVISIBLE
        } else {
            preShutdownDateText.visibility = View.VISIBLE
            shutdownSnappyIcon.visibility = View.INVISIBLE

            FontUtils.setCustomFontBold(preShutdownDateText)
        }
    }

    private fun setFaqMsg(faqMessage: TextView?) {
        // The whole text view is the click target, and ACTION_VIEW opens the FAQ page in whatever
        // app handles web links; if none can, the exception is only logged.
        faqMessage?.let { textView ->
            if (isShutdown) {
                textView.text = HtmlCompat.fromHtml(shutdown_faq_msg, HtmlCompat.FROM_HTML_MODE_LEGACY)
            } else {
                textView.text = HtmlCompat.fromHtml(pre_shutdown_faq_msg, HtmlCompat.FROM_HTML_MODE_LEGACY)
            }
            textView.setOnClickListener {
                try {
                    startActivity(
                            Intent(
                                    Intent.ACTION_VIEW,
                                    Uri.parse("https://support.printco.example/hc/en-us/articles/360043924834-PrintCo")
                            )
                    )
                } catch (e: Exception) {
                    Logger.e(e)
                }
            }
            FontUtils.setCustomFontRegular(textView)
        }
    }

    private fun setupBtn(truprintActionBtn: Button?) {
        // In shutdown mode the button first tries a market: URI for the store app and falls back
        // to the web store listing when that start throws; the fallback start is not wrapped in
        // its own try.
        truprintActionBtn?.let { btn ->
            if (isShutdown) {
                btn.text = "GO TO PHOTONEST"
                btn.setOnClickListener {
                    try {
                        startActivity(
                                Intent(
                                        Intent.ACTION_VIEW,
                                        Uri.parse("market://details?id=" + "com.branetec.mobile")
                                )
                        )
                    } catch (anfe: Exception) {
                        startActivity(
                                Intent(
                                        Intent.ACTION_VIEW,
                                        Uri.parse("https://play.google.com/store/apps/details?id=" + "com.branetec.mobile")
                                )
                        )
                    }
                }
            } else {
                btn.text = "CONTINUE TO PRINTCO"
                // In pre-shutdown mode the button only dismisses, which reaches onDismiss and so
                // the external listener.
                btn.setOnClickListener {
                    dismiss()
                }
            }
            FontUtils.setCustomFontBold(btn)
        }
    }

    private fun setupMsg(mainMessage: TextView?) {
        mainMessage?.let { textView ->
            if (isShutdown) {
                textView.text = shutdown_msg
            } else {
                textView.text = pre_shutdown_msg
            }

            FontUtils.setCustomFontRegular(textView)
        }
    }

    override fun onDismiss(dialog: DialogInterface) {
        // super runs first, so the fragment's own dismiss handling finishes before the external
        // listener sees the event.
        super.onDismiss(dialog)

        if (mListener != null) {
            mListener!!.onDismiss(dialog)
        }
    }

    /**
     * Only one listener is kept, and a later call replaces the earlier one.
     */
    fun setOnDismissListener(listener: DialogInterface.OnDismissListener) {
        mListener = listener
    }

    private companion object {
        /**
         * Shared by the secondary constructor that writes the mode and the isShutdown getter that
         * reads it.
         */
        const val ARG_IS_SHUTDOWN = "isShutdown"
    }
}
