package com.branetec.mobile.library.ui.common

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import com.branetec.mobile.library.R

/**
 * A simple progress dialog shown on a transparent background.
 */
class CircularProgressDialog : DialogFragment() {

    companion object {
        /**
         * One shared instance serves every caller, so at most one is shown at a time; dismiss acts
         * on the fragment the manager holds under the tag, which may be a restored instance.
         */
        private var progressDialog: CircularProgressDialog? = null
        /**
         * Dismisses the progress dialog if it is showing
         */
        fun dismissProgress(fm: FragmentManager) {
            // check to see if we are already showing a progress dialog
            val progressFragment = fm.findFragmentByTag("progress_indicator")
            // Dismisses only when the shared instance exists and the manager still holds a
            // fragment under the tag; otherwise nothing happens.
            if (progressDialog != null && progressFragment != null) {
                (progressFragment as? DialogFragment)?.dismiss()
            }
        }

        /**
         * Shows the progress dialog if it is not already showing.
         */
        fun showProgress(fm: FragmentManager) {
            if (progressDialog == null) {
                progressDialog = CircularProgressDialog()
            }
            // Both checks stop the same fragment from being added twice, which the fragment
            // manager rejects with an exception.
            if (!progressDialog?.isAdded!! && fm.findFragmentByTag("progress_indicator") == null) {
                // show progress dialog
                progressDialog?.isCancelable = false
                progressDialog?.show(fm, "progress_indicator")
                // Commits the show at once, so a dismiss that follows finds the fragment under the
                // tag.
                fm.executePendingTransactions()
            }
        }

    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.sf_circular_progress_dialog, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // make the dialog background transparent
        dialog?.window?.setBackgroundDrawableResource(android.R.color.transparent)
    }
}
