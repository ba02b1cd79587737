/*
 * Autocomplete text field with a clear icon at its right edge and an empty-field warning style.
 * The icon is the field's own right compound drawable or a platform fallback. It shows while there
 * is text, and on a focus change it shows only when the field is focused and not empty. A touch
 * down near the right edge clears the text. validateFieldInput marks an empty field with an error
 * hint, colors and background, and the next text change or focus change restores the normal
 * background and text color.
 */
package com.branetec.mobile.checkout.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.appcompat.widget.AppCompatAutoCompleteTextView;

import com.heapanalytics.android.internal.HeapInternal;
import com.branetec.mobile.R;

public class CAutoCompleteClearableEditText extends AppCompatAutoCompleteTextView implements View.OnTouchListener, View.OnFocusChangeListener {

    private static final CLogger sLogger = CLogger.getInstance(CAutoCompleteClearableEditText.class
            .getName());

    /**
     * The clear icon is kept apart from the compound drawables so that setIconVisible can remove
     * it and put it back.
     */
    protected Drawable icon;
    /**
     * Set while the error style is shown, so the next reset knows to restore the normal
     * background.
     */
    private boolean mHasInputValidationFailed;

    public CAutoCompleteClearableEditText(Context context) {
        super(context);
        setupDrawableRight(null);
        setIconVisible(false);
    }

    public CAutoCompleteClearableEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        setupDrawableRight(null);
        setIconVisible(false);
    }

    public CAutoCompleteClearableEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setupDrawableRight(null);
        setIconVisible(false);
    }

    protected void setupDrawableRight(Drawable icon) {
        if (icon == null) {
            // Index 2 is the right drawable, so an icon set in the layout is reused before the
            // fallback is loaded.
            this.icon = getCompoundDrawables()[2];
            if (this.icon == null) {
                this.icon = getResources().getDrawable(android.R.drawable.presence_offline);
            }
        } else {
            this.icon = icon;
        }

        // Registering through super routes touch and focus events to this class's own handlers.
        super.setOnTouchListener(this);
        super.setOnFocusChangeListener(this);
        setIconVisible(false);
    }

    @Override
    protected void onTextChanged(CharSequence text, int start,
                                 int lengthBefore, int lengthAfter) {
        // Shows the icon whenever there is text, regardless of focus, and any edit clears the
        // error style.
        setIconVisible(isIconVisible());

        resetOnInputReentry();

        super.onTextChanged(text, start, lengthBefore, lengthAfter);
    }

    @Override
    public void onFocusChange(View view, boolean hasFocus) {
        if (view != null) {
            setIconVisible(hasFocus && (getEditTextLength(view) > 0));
            resetOnInputReentry();
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
	public boolean onTouch(View view, MotionEvent event) {
        boolean onTouchConsumed = false;
        Double lhs;
        Double rhs;
        // Only a press on a field whose right drawable is currently shown can clear it.
        if (icon != null && getCompoundDrawables()[2] != null && (event.getAction() == MotionEvent.ACTION_DOWN)) {
            lhs = (double) event.getX();
            // The hit zone starts one and a half icon widths from the right edge, so a
            // 400-pixel-wide field with a 40-pixel icon clears on touches at x 340 or more.
            rhs = (double) (getRight() - getLeft() - (icon.getBounds().width() * 1.5));

            if (lhs >= rhs) {
                clearText(view);
                onTouchConsumed = true;
            }
        }
        // Returning false for all other touches lets the field handle them normally, for example
        // to place the cursor.
        return (onTouchConsumed);
    }

    private int getEditTextLength(View view) {
        int length = 0;

        if (view instanceof CAutoCompleteClearableEditText) {
            length = ((CAutoCompleteClearableEditText) view).length();
        }

        return (length);
    }

    private void clearText(View view) {
        if (view instanceof CAutoCompleteClearableEditText) {
            ((CAutoCompleteClearableEditText) view).setText("");
        }
    }


    private boolean isIconVisible() {
        return (getText().toString().length() > 0);
    }

    protected void setIconVisible(boolean visible) {
        Drawable r = visible ? icon : null;
        this.setCompoundDrawablesWithIntrinsicBounds(this.getCompoundDrawables()[0],
                this.getCompoundDrawables()[1],
                r,
                this.getCompoundDrawables()[3]);
    }


    @Override
	public void setBackgroundResource(int resid) {
        super.setBackgroundResource(resid);
    }

    public void displayEmptyFieldWarning() {
        mHasInputValidationFailed = true;
        String hint = getHint().toString();
        String failedValidatonHint = getResources().getString(R.string.sf_input_failed_txt);
        // Keeps the failure prefix from stacking when the warning is shown more than once.
        if (!getHint().toString().contains(failedValidatonHint)) {
            setHint(failedValidatonHint + " " + hint);
        }
        setHintTextColor(getResources().getColor(R.color.sf_error_message_txt_color));
        setTextColor(getResources().getColor(R.color.sf_error_message_txt_color));
        this.setBackgroundResource(R.drawable.rounded_edittext_error);
        refreshDrawableState();
    }

    private void resetOnInputReentry() {
        if (mHasInputValidationFailed) {
            this.setBackgroundResource(R.drawable.rounded_edittext);
            mHasInputValidationFailed = false;
        } else {

            sLogger.debug("mHasInputValidationFailed is set to: " + mHasInputValidationFailed);
        }
        // The text color is reset on every call, even when no warning was shown.
        this.setTextColor(getResources().getColor(R.color.sf_strd_edit_txt_color));

    }

    public boolean validateFieldInput() {
        String footPrint = this.getText().toString();

        // A value that BranetecUtils.isEmpty reports as empty triggers the warning and fails; any
        // other value passes and leaves the look unchanged.
        if (BranetecUtils.isEmpty(footPrint)) {
            displayEmptyFieldWarning();
            return false;
        } else {
            return true;
        }
    }
}
