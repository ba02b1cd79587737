/*
 * Restyles a Google SignInButton by walking its direct children and giving each TextView a text
 * size and sign-in copy taken from the app's resources.
 */
package com.branetec.mobile.checkout.util

import android.content.Context
import android.util.TypedValue
import android.widget.TextView
import com.google.android.gms.common.SignInButton
import com.branetec.mobile.R

class GoogleSignInButtonUtil {
  /**
   * Updates the text size and text of every TextView child of the SignInButton.
   */
  fun updateTextOnGoogleSignInButton(context: Context, btn: SignInButton) {
    for (i in 0 until btn.childCount) {
      val v = btn.getChildAt(i)
      if (v is TextView) {
        val tv = v
        // getDimension returns pixels, so the size is applied with COMPLEX_UNIT_PX to avoid
        // scaling it a second time.
        tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.resources.getDimension(R.dimen.google_sign_in_button_text_size))
        tv.setText(context.resources.getString(R.string.sf_register_google_sign_in_btn_copy))
      }
    }
  }
}
