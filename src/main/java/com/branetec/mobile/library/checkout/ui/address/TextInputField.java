package com.branetec.mobile.library.checkout.ui.address;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.EditText;

import com.google.android.material.textfield.TextInputEditText;
import com.branetec.mobile.library.R;

/**
 * Plain text field on TextInputWidget: the label comes from textFieldHint, the input type from
 * fieldInputType, and reads and writes go to text_input_field.
 */
public class TextInputField extends TextInputWidget {

    private final TextInputEditText mInputField;

    public TextInputField(Context context, AttributeSet attributeSet) {
        super(context, attributeSet, R.style.SF_TextInputField, R.layout.branetec_text_input_field, R.id.input_field_layout);
        mInputField = findViewById(R.id.text_input_field);

        TypedArray attributes = context.obtainStyledAttributes(attributeSet, R.styleable.TextInputWidget);
        int inputType = attributes.getInt(R.styleable.TextInputWidget_fieldInputType, 0);
        attributes.recycle();
        if (inputType != 0) {
            applyInputType(inputType);
        }
        mInputField.setOnFocusChangeListener(onInputErrorResolved());
    }

    @Override
    public EditText getEditTextView() {
        return mInputField;
    }

    @Override
    public String getText() {
        return mInputField.getText() == null ? "" : mInputField.getText().toString();
    }

    @Override
    public void setText(String text) {
        mInputField.setText(text);
    }

    /**
     * The label lives on the inner layout, which holds the edit text.
     */
    public void setHint(String hint) {
        setFieldLabel(hint == null ? "" : hint);
    }
}
