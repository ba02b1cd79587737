/*
 * Back presses pop the parent back stack immediately and always count as handled.
 */
package com.branetec.mobile.library.ui.common

class DeleteAccountWebView : WebViewFragment() {

    fun onBackPressed(): Boolean {
        parentFragmentManager.popBackStackImmediate()
        return true
    }

}
