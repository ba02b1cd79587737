/*
 * Shows a password-strength bar and label inside a given view for a score from 0 to 4. Scores
 * outside that range hide both. The child views are looked up once at construction. With a null
 * view they stay null, and the first show call throws on the non-null assertions. The companion's
 * getStrengthText maps the same scores to fixed keys without touching any view.
 */
package com.branetec.mobile.library.builder.util

import android.content.Context
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.annotation.Nullable
import androidx.core.view.children
import com.branetec.mobile.library.R
import com.branetec.mobile.library.commons.logging.Logger

class PasswordStrengthUtil(var context: Context, @Nullable var view: View?) {
    private var passwordStrengthBar: LinearLayout? = null
    private var passwordStrengthText: TextView? = null
    private var bar1: View? = null
    private var bar2: View? = null
    private var bar3: View? = null
    private var bar4: View? = null

    private fun getStrengthColor(passwordStrength: Int): Int {
        // Scores 3 and 4 share the very-strong colour.
        return when (passwordStrength) {
            0 -> R.color.too_weak
            1 -> R.color.weak
            2 -> R.color.strong
            3, 4 -> R.color.very_strong
            else -> -0x1
        }
    }

    private fun fillStrengthBar(passwordStrength: Int, strengthColor: Int) {
        var index = 0
        // Children at index 0 up to the score are coloured and the rest are made transparent. A
        // score of 1 colours the first two children, and a score of 4 fills as many as a score of
        // 3 would with four children.
        for (bar in passwordStrengthBar!!.children) {
            if (index <= passwordStrength) {
                // The colour comes from resources through the two-argument getColor, which needs
                // API 23 or later.
                bar.setBackgroundColor(context.resources.getColor(strengthColor, null))
            } else {
                bar.setBackgroundColor(context.resources.getColor(R.color.transparent_background, null))
            }
            index++
        }
    }

    private fun setStrengthText(passwordStrength: Int) {
        when (passwordStrength) {
            0 -> passwordStrengthText!!.text = context.resources.getText(R.string.password_dialog_too_weak_text)
            1 -> passwordStrengthText!!.text = context.resources.getText(R.string.password_dialog_weak_text)
            2 -> passwordStrengthText!!.text = context.resources.getText(R.string.password_dialog_strong_text)
            3, 4 -> passwordStrengthText!!.text = context.resources.getText(R.string.password_dialog_very_strong_text)
            else -> showDefault()
        }
    }

    private fun showDefault() {
        // The visibility is written only when it actually differs.
        if (passwordStrengthBar!!.visibility != View.GONE) {
            passwordStrengthBar!!.visibility = View.GONE
        }
        if (passwordStrengthText!!.visibility != View.GONE) {
            passwordStrengthText!!.visibility = View.GONE
        }
    }

    private fun showPasswordStrengthBar(passwordStrength: Int, strengthColor: Int) {
        if (passwordStrengthBar!!.visibility == View.GONE) {
            passwordStrengthBar!!.visibility = View.VISIBLE
        }
        fillStrengthBar(passwordStrength, strengthColor)
    }

    private fun showPasswordStrengthText(passwordStrength: Int) {
        if (passwordStrengthText!!.visibility == View.GONE) {
            passwordStrengthText!!.visibility = View.VISIBLE
        }
        setStrengthText(passwordStrength)
    }

    fun showCurrentPasswordStrength(passwordStrength: Int) {
        Logger.d("Current Strength: $passwordStrength")

        // This range check is the only guard keeping the colour lookup's fallback branch from
        // being reached.
        if (passwordStrength in 0..4) {
            showPasswordStrengthBar(passwordStrength, getStrengthColor(passwordStrength))
            showPasswordStrengthText(passwordStrength)
        } else {
            showDefault()
        }
    }

    companion object {
        /**
         * Scores 3 and 4 share a key, and anything outside 0 to 4 gives "unknown".
         */
        fun getStrengthText(strength: Int): String {
            return when (strength) {
                0 -> "veryWeak"
                1 -> "weak"
                2 -> "strong"
                3, 4 -> "veryStrong"
                else -> "unknown"
            }
        }
    }

    /**
     * This block runs after the property initializers above it, which set every view to null
     * first. Moving it above those declarations would let them overwrite the lookups.
     */
    init {
        passwordStrengthBar = view?.findViewById(R.id.password_dialog_strength_bar)
        passwordStrengthText = view?.findViewById(R.id.password_dialog_strength_indicator_text)
        bar1 = view?.findViewById(R.id.password_strength_bar_1)
        bar2 = view?.findViewById(R.id.password_strength_bar_2)
        bar3 = view?.findViewById(R.id.password_strength_bar_3)
        bar4 = view?.findViewById(R.id.password_strength_bar_4)
    }
}
