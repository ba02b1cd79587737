/*
 * Password field that reuses TextInputWidget with a password style, layout and container id. It
 * reads and writes text only through the TextInputEditText found in that layout.
 */
package com.branetec.mobile.library.checkout.ui.login

import android.content.Context
import android.util.AttributeSet
import android.widget.EditText

import com.google.android.material.textfield.TextInputEditText
import com.branetec.mobile.library.R
import com.branetec.mobile.library.checkout.ui.address.TextInputWidget

class PasswordInputLayout(context: Context, attributeSet: AttributeSet) :
    TextInputWidget (
        context,
        attributeSet,
        R.style.PasswordInputLayoutStyle,
        R.layout.password_edit_text_input_field,
        R.id.password_field_layout){

    /**
     * Looked up right after the TextInputWidget constructor returns, so the view with this id must
     * already be in the widget's hierarchy by then.
     */
    private val inputField: TextInputEditText = findViewById(R.id.password_input_field)
    override fun getEditTextView(): EditText? = inputField

    /**
     * An empty field gives an empty string.
     */
    override fun getText(): String = inputField.text.toString()

    override fun setText(addressLine: String?) {
        inputField.setText(addressLine)
    }
}
