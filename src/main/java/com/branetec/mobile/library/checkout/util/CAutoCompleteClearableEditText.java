/*
 * Autocomplete text field that shows a clear icon on its right, empties itself when that icon is
 * pressed, and can be switched into an error look when it is left empty. The constructors call
 * init, which runs setupDrawableRight; that method picks the icon and registers the view as its
 * own touch and focus listener. Each focus change and text change recomputes whether the icon
 * shows and then calls resetOnInputReentry. That method undoes the error background set by
 * displayEmptyFieldWarning and restores the normal text colour. The hint prefix and hint colour
 * added by the warning are left as they are.
 */
package com.branetec.mobile.library.checkout.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.appcompat.widget.AppCompatAutoCompleteTextView;

import com.branetec.mobile.library.R;
import com.branetec.mobile.library.commons.logging.Logger;

/************************************************************
 * This extends AutoCompleteTextview to have a clear (x) button
 * at the end of the TextView
 ***********************************************************/
public class CAutoCompleteClearableEditText extends AppCompatAutoCompleteTextView implements View.OnTouchListener, View.OnFocusChangeListener {
    private static final String TAG = CAutoCompleteClearableEditText.class.getName();
    /**
     * Kept even while hidden, so setIconVisible can put it back; onTouch also reads its bounds to
     * size the touch zone.
     */
    protected Drawable icon;

    /**
     * Set by displayEmptyFieldWarning and cleared by the next resetOnInputReentry, so the error
     * background lasts only until the user types or focus changes.
     */
    private boolean mHasInputValidationFailed;

    public CAutoCompleteClearableEditText(Context context) {
        super(context);
        init(context);
    }

    /**
     * Passing null makes setupDrawableRight reuse a right drawable already given to the view, or
     * fall back to a platform icon.
     */
    private void init(Context context) {
        setupDrawableRight(null);
        setIconVisible(false);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Only a press made while the icon is shown can clear. Returning true consumes the down
        // event, so the view's own touch handling does not run for it.
        if (icon != null && getCompoundDrawables()[2] != null && event.getAction() == MotionEvent.ACTION_DOWN) {
            // getRight() - getLeft() is the view's width, and the zone is 1.5 icon widths from the
            // right edge; with a 400 px view and a 40 px icon, presses at x >= 340 clear the text.
            if (event.getX() >= (getRight() - getLeft()) - (icon.getBounds().width() * 1.5)) {
                clearText(v);
                return true;
            }
        }
        return false;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {

        if (v != null) {
            // The icon shows only while the field is focused and holds text, so leaving the field
            // hides it.
            setIconVisible(hasFocus && getEditTextLength(v) > 0);
            resetOnInputReentry();
        }
    }

    /**
     * Only acts when v is this class, which it is when the view is its own listener.
     */
    private void clearText(View v) {
        if (v instanceof CAutoCompleteClearableEditText) {
            ((CAutoCompleteClearableEditText) v).setText("");
        }
    }

    /**
     * Returns 0 for any other view type, which keeps the icon hidden.
     */
    private int getEditTextLength(View v) {

        if (v instanceof CAutoCompleteClearableEditText) {
            return ((CAutoCompleteClearableEditText) v).length();
        }

        return 0;
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        // Unlike onFocusChange, this ignores focus: any text makes the icon show, and emptying the
        // field hides it.
        setIconVisible(isIconVisible());
        resetOnInputReentry();
        super.onTextChanged(text, start, lengthBefore, lengthAfter);
    }

    public CAutoCompleteClearableEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public CAutoCompleteClearableEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    @Override
    public void setBackgroundResource(int resid) {
        super.setBackgroundResource(resid);
    }

    protected void setIconVisible(boolean visible) {
        Drawable x = visible ? icon : null;
        // Keeps the left, top and bottom drawables and replaces only the right one; intrinsic
        // bounds give the icon a real size, which onTouch's hit test depends on.
        setCompoundDrawablesWithIntrinsicBounds(getCompoundDrawables()[0], getCompoundDrawables()[1], x, getCompoundDrawables()[3]);
    }

    /**
     * With null, the right drawable already on the view (for example from layout attributes) is
     * reused, and the platform icon is used only if there is none.
     */
    protected void setupDrawableRight(Drawable icon) {
        if (icon == null) {
            this.icon = getCompoundDrawables()[2];
            if (this.icon == null)
                this.icon = getResources().getDrawable(android.R.drawable.presence_offline);
        } else
            this.icon = icon;
        // The view handles its own touch and focus events; another listener set on it later would
        // turn off clearing and the error reset.
        super.setOnTouchListener(this);
        super.setOnFocusChangeListener(this);
        setIconVisible(false);
    }

    public void displayEmptyFieldWarning() {
        mHasInputValidationFailed = true;

        // prefix the hint with the input failed text
        final String mPreviuosHintText = getHint().toString();
        final String mStrInputFailedText = getResources().getString(R.string.sf_input_failed_txt);

        // The contains check stops the prefix from stacking when validation fails more than once;
        // a hint "City" becomes "<failed text> City" once and then stays that way.
        if (!getHint().toString().contains(mStrInputFailedText)) {
            setHint(mStrInputFailedText + " " + mPreviuosHintText);
        }

        // Both the hint and the typed text take the error colour; only the text colour is reset
        // later.
        setHintTextColor(getResources().getColor(R.color.sf_error_message_txt_color));
        setTextColor(getResources().getColor(R.color.sf_error_message_txt_color));

        // set background
        setBackgroundResource(R.drawable.rounded_edittext_error);
        refreshDrawableState();
    }

    private boolean isIconVisible() {
        return getText().toString().length() > 0;
    }

    /**
     * BranetecUtils.isEmpty decides emptiness; a failed check shows the warning and returns false.
     */
    public boolean validateFieldInput() {
        final String mText = getText().toString();

        if (BranetecUtils.isEmpty(mText)) {
            displayEmptyFieldWarning();
            return false;
        }
        return true;
    }

    /**
     * Runs on every text and focus change: the background is reset only once per failure, while
     * the text colour is reset every time.
     */
    private void resetOnInputReentry() {
        //reset previous error state
        if (mHasInputValidationFailed) {
            setBackgroundResource(R.drawable.rounded_edittext);
            mHasInputValidationFailed = false;
        } else {
            Logger.d("mHasInputValidationFailed is set to: " + mHasInputValidationFailed);
        }

        // reset text color
        setTextColor(getResources().getColor(R.color.sf_strd_edit_txt_color));
    }

}
