/*
 * Wraps an AutoCompleteTextView in the TextInputWidget layout so address suggestions can drop down
 * under the field, and passes text, adapter and item-click calls straight through to it. Showing
 * or hiding an error also publishes this widget on RxBus with TextInputWidgetAddError or
 * TextInputWidgetRemoveError, so listeners elsewhere can track which fields are in error.
 */
package com.branetec.mobile.library.checkout.ui.address

import android.content.Context
import android.util.AttributeSet
import android.widget.AdapterView
import android.widget.AutoCompleteTextView

import com.branetec.mobile.library.R
import com.branetec.mobile.library.commons.Util.RxBus

/**
 * This View class has AutoCompleteTextView for showing suggestions
 */
class AutocompleteTextInputField @JvmOverloads constructor(context: Context, attributeSet: AttributeSet) : TextInputWidget(context, attributeSet,
    R.style.TextInputLayoutStyle, R.layout.branetec_autocomplete_input_field, R.id.input_field_layout) {
    /**
     * Looked up during construction, so R.id.text_input_field must already be in this view's
     * hierarchy once the superclass constructor returns.
     */
    private val mInputField = findViewById<AutoCompleteTextView>(R.id.text_input_field)

    init {
        mInputField.onFocusChangeListener = onInputErrorResolved()
    }
    fun setOnItemClickListener(onDropDownClickListener: AdapterView.OnItemClickListener) {
        mInputField.onItemClickListener = onDropDownClickListener
    }

    fun dismissDropDown() {
        mInputField.dismissDropDown()
    }

    override fun getText(): String {
        return mInputField.text.toString()
    }

    fun setAutocompleteAdapter(arrayAdapter: AddressAutoCompleteAdapter) {
        mInputField.setAdapter(arrayAdapter)
    }

    override fun getEditTextView(): AutoCompleteTextView {
        return mInputField
    }

    public override fun showError() {
        super.showError()
        RxBus.getInstance().publish(RxBus.TextInputWidgetAddError, this)
    }

    override fun setText(addressLine: String?) {
        mInputField.setText(addressLine)
    }

    override fun hideError() {
        super.hideError()
        RxBus.getInstance().publish(RxBus.TextInputWidgetRemoveError, this)
    }
}
