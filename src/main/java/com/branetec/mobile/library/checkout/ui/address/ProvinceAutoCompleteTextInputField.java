/*
 * Wraps an AutoCompleteTextView in the TextInputWidget base so a state or province field offers
 * drop-down suggestions. The base inflates the autocomplete layout; this class finds the inner
 * view and routes text reads and writes, the suggestion adapter and the item-click listener to it.
 */
package com.branetec.mobile.library.checkout.ui.address;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;

import com.branetec.mobile.library.R;

/**
 * State/province field: an AutoCompleteTextView on TextInputWidget whose suggestions are the
 * address country's provinces, given by CAddressForm.buildProvinceAutoComplete.
 */
public class ProvinceAutoCompleteTextInputField extends TextInputWidget {

    private final AutoCompleteTextView mInputField;

    public ProvinceAutoCompleteTextInputField(Context context, AttributeSet attributeSet) {
        super(context, attributeSet, R.style.TextInputLayoutStyle, R.layout.branetec_autocomplete_input_field, R.id.input_field_layout);
        mInputField = findViewById(R.id.text_input_field);
        // Suggestions open after the first typed character instead of Android's default of two.
        mInputField.setThreshold(1);
        // Focus changes go to the listener the base builds in onInputErrorResolved.
        mInputField.setOnFocusChangeListener(onInputErrorResolved());
    }

    public void setAutocompleteAdapter(ArrayAdapter<String> arrayAdapter) {
        mInputField.setAdapter(arrayAdapter);
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener onDropDownClickListener) {
        mInputField.setOnItemClickListener(onDropDownClickListener);
    }

    @Override
    public AutoCompleteTextView getEditTextView() {
        return mInputField;
    }

    @Override
    public String getText() {
        return mInputField.getText().toString();
    }

    @Override
    public void setText(String text) {
        mInputField.setText(text);
    }
}
