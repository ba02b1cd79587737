/*
 * Base TextInputLayout for form fields that inflates a layout chosen by the subclass, finds the
 * inner TextInputLayout by id and labels it from styled attributes. Error display works on that
 * inner layout: showError builds a message from the label once and caches it until hideError
 * clears it, so forceErrorDisplay(msg) can preset the text first. Subclasses supply the EditText
 * that validateFieldInput and applyInputType rely on.
 */
package com.branetec.mobile.library.checkout.ui.address

import android.content.Context
import android.content.res.TypedArray
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import com.google.android.material.textfield.TextInputLayout
import com.branetec.mobile.library.R

abstract class TextInputWidget : TextInputLayout {
  private val mInputFieldLayout: TextInputLayout
  private var mErrorMsg: String? = null
  private val fieldAttributes: TypedArray

  @JvmOverloads
  constructor(context: Context, attrs: AttributeSet, styleRes: Int = 0, layoutResource: Int, layoutId: Int) : super(context, attrs) {
    fieldAttributes = context.obtainStyledAttributes(attrs,
        R.styleable.TextInputWidget, 0, styleRes)
    val inflater = LayoutInflater.from(context)
    inflater.inflate(layoutResource, rootView as ViewGroup)
    mInputFieldLayout = findViewById(layoutId)

    // set label text
    mInputFieldLayout.hint = fieldAttributes.getString(1)
  }

  open fun showError() {
    mInputFieldLayout.isErrorEnabled = true
    if (mErrorMsg == null) {
      // Example: with hint "City *", the message is the failure text, a space, then "City ",
      // because only the asterisk is removed and the space before it stays.
      mErrorMsg = resources.getString(R.string.sf_input_failed_txt) + " " + mInputFieldLayout.hint.toString().replace("*", "")
    }
    mInputFieldLayout.error = mErrorMsg
  }

  /**
   * To be used when forcing the display of the error message informing the user
   * that there is something wrong with the content of a given field
   */
  fun forceErrorDisplay(errorMsg: String?) {
    // A null message becomes an empty string, which is non-null, so showError keeps it instead of
    // building the default.
    mErrorMsg = errorMsg ?: ""
    showError()
  }

  abstract fun getText(): String

  /** Kotlin callers read the field's edit view as a property. */
  val editTextView: EditText
    /**
     * Throws if the subclass returns null.
     */
    @JvmName("editTextViewProperty") get() = getEditTextView()!!

  abstract fun setText(addressLine: String?)

  open fun hideError() {
    mErrorMsg = null
    mInputFieldLayout.error = null
    mInputFieldLayout.isErrorEnabled = false
  }

  fun applyInputType(inputType: Int) {
    getEditTextView()?.inputType = inputType
  }

  var fieldLabel: String
    get() = mInputFieldLayout.hint.toString().replace(" *", "")
    set(newLabel) {
      mInputFieldLayout.hint = newLabel
    }

  abstract fun getEditTextView(): EditText?

  fun onInputErrorResolved(): OnFocusChangeListener {
    return object : OnFocusChangeListener {
      override fun onFocusChange(view: View, hasFocus: Boolean) {
        if (hasFocus) {
          hideError()
        }
      }
    }
  }

  fun validateFieldInput(): Boolean {
    // If the edit view is null, the !! throws rather than treating the field as blank.
    if (getEditTextView()?.text?.isBlank()!!) {
      showError()
      return false
    } else {
      hideError()
      return true
    }
  }

  fun forceErrorDisplay() {
    showError()
  }
}
