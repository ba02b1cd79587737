/*
 * Restyles a Google SignInButton's label by scanning its direct children. For each TextView, it
 * sets the text size in pixels from a dimension resource and replaces the text with a string
 * resource.
 */
package com.branetec.mobile.library.checkout.util

import android.content.Context
import android.util.TypedValue
import android.view.View
import android.widget.TextView

import com.google.android.gms.common.SignInButton
import com.branetec.mobile.library.R

class GoogleSignInButtonUtil {
    fun updateTextOnGoogleSignInButton(context: Context, btn: SignInButton) {
        val childCnt = btn.childCount
        // Only direct children are checked, so a TextView nested deeper is not reached.
        for (i in 0 until childCnt) {
            val v: View = btn.getChildAt(i)
            if (v is TextView) {
                // Set the text size on the GoogleSignInButton dynamically.
                v.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.resources.getDimension(R.dimen.google_sign_in_button_text_size))
                v.text = context.resources.getString(R.string.sf_register_google_sign_in_btn_copy)
            }
        }
    }
}
