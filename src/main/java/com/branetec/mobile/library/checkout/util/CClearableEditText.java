/*
 * Edit text that shows a clear icon on its right, empties itself when the icon is pressed, and
 * switches between a normal and an error background. setup picks the icon and gives it explicit
 * bounds, registers the view as its own touch and focus listener, and sets private keyboard
 * options. Every text or focus change recomputes whether the icon shows and calls
 * resetOnInputReentry. That call undoes an error state set by displayEmptyFieldWarning or
 * setErrorBackground. The input connection also declares image support so that images sent by the
 * keyboard can be caught and turned away.
 */
package com.branetec.mobile.library.checkout.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.core.view.inputmethod.EditorInfoCompat;
import androidx.core.view.inputmethod.InputConnectionCompat;

import com.branetec.mobile.library.R;
import com.branetec.mobile.library.commons.logging.Logger;

public class CClearableEditText extends AppCompatEditText implements
        View.OnTouchListener, View.OnFocusChangeListener {
    private static final String TAG = com.branetec.mobile.library.checkout.util.CClearableEditText.class
            .getName();

    /**
     * Kept while hidden so setIconVisible can restore it; its bounds also size the touch zone in
     * onTouch.
     */
    protected Drawable icon;

    /**
     * Set by displayEmptyFieldWarning and setErrorBackground, and cleared by resetOnInputReentry
     * on the next text or focus change.
     */
    private boolean mHasInputValidationFailed;

    public CClearableEditText(Context context) {
        super(context);
        setup();
    }

    public CClearableEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        setup();
    }

    public CClearableEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setup();
    }

    private void setup() {
        setupDrawableRight(null);
        setIconVisible(false);
        // Asks keyboards that recognise these keys to turn off stickers and the GIF keyboard for
        // this field.
        setPrivateImeOptions("disableSticker=true;disabledGifKeyboard=true");
    }

    public void displayEmptyFieldWarning() {
        mHasInputValidationFailed = true;
        // The field is also made visible so a hidden field can display its warning; only the hint
        // colour changes, and the reset does not restore it.
        setVisibility(View.VISIBLE);

        // set text color
        setHintTextColor(getResources()
                .getColor(R.color.sf_error_message_txt_color));

        // set background
        setBackgroundResource(R.drawable.rounded_edittext_error);
        refreshDrawableState();

    }

    /***
     * Validates the input field and shows the empty field warning if it is empty.
     *
     * @return true if the input string is not empty, otherwise false
     */
    public boolean validateFieldInput() {
        // Empty means what BranetecUtils.isEmpty reports; a failed check leaves the field in its
        // error look until the next text or focus change.
        final String mText = getText().toString();

        if (BranetecUtils.isEmpty(mText)) {
            displayEmptyFieldWarning();
            return false;
        }
        return true;
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (icon != null && event.getAction() == MotionEvent.ACTION_DOWN) {
            // The width comes from getRight() - getLeft(); with a 400 px view and a 40 px icon,
            // presses at x >= 340 clear the field and consume the down event.
            if (event.getX() >= (getRight() - getLeft())
                    - (icon.getBounds().width() * 1.5)) {
                clearText(v);
                return true;
            }
        }
        return false;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (v != null) {
            // The icon shows only while the field is focused and holds text.
            setIconVisible(hasFocus && getEditTextLength(v) > 0);
            resetOnInputReentry();
        }
    }

    /**
     * Acts only when v is this class, which it is because the view is its own listener.
     */
    private void clearText(View v) {
        if (v instanceof CClearableEditText) {
            ((CClearableEditText) v).setText("");
        }
    }

    private int getEditTextLength(View v) {
        if (v instanceof CClearableEditText) {
            return ((CClearableEditText) v).length();
        }

        return 0;
    }

    @Override
    protected void onTextChanged(CharSequence text, int start,
                                 int lengthBefore, int lengthAfter) {
        // Ignores focus, so any text shows the icon and an empty field hides it.
        setIconVisible(text.length() != 0);
        resetOnInputReentry();
        super.onTextChanged(text, start, lengthBefore, lengthAfter);
    }

    @Override
    public void setBackgroundResource(int resid) {
        super.setBackgroundResource(resid);
    }

    protected void setIconVisible(boolean visible) {
        Drawable x = visible ? icon : null;
        // setCompoundDrawables uses the drawable's current bounds, which is why setupDrawableRight
        // sets them first; without bounds the icon would draw at zero size and the touch zone
        // would shrink to zero width.
        setCompoundDrawables(getCompoundDrawables()[0], getCompoundDrawables()[1], x, getCompoundDrawables()[3]);
    }

    protected void setupDrawableRight(Drawable icon) {

        if (icon == null) {
            // With null, a right drawable already on the view is reused, and the platform icon is
            // used only when there is none.
            this.icon = getCompoundDrawables()[2];
            if (this.icon == null)
                this.icon = getResources().getDrawable(
                        android.R.drawable.presence_offline);
        } else {
            this.icon = icon;
        }
        this.icon.setBounds(0, 0, this.icon.getIntrinsicWidth(),
                this.icon.getIntrinsicHeight());

        // The view listens to its own touch and focus events; setting another listener on it later
        // would turn off clearing and the error reset.
        super.setOnTouchListener(this);
        super.setOnFocusChangeListener(this);
        setIconVisible(false);
    }

    /**
     * Protected so CCVVEditText can reset the error state without the icon handling done here.
     */
    protected void resetOnInputReentry() {
        //reset previous error state
        if (mHasInputValidationFailed) {
            setBackgroundResource(R.drawable.rounded_edittext);
            mHasInputValidationFailed = false;
        } else {
            Logger.d("mHasInputValidationFailed is set to: " + mHasInputValidationFailed);
        }
    }

    /**
     * Marks the field as failed without changing the hint colour; the next text or focus change
     * restores the normal background.
     */
    public void setErrorBackground() {
        mHasInputValidationFailed = true;
        setBackgroundResource(R.drawable.rounded_edittext_error);
    }

    // Declares image content support so that committed images are caught and rejected with a toast
    @Override
    public InputConnection onCreateInputConnection(EditorInfo editorInfo) {

        final InputConnection ic = super.onCreateInputConnection(editorInfo);
        EditorInfoCompat.setContentMimeTypes(editorInfo, new String[]{"image/*"});

        final InputConnectionCompat.OnCommitContentListener callback = (inputContentInfo, flags, opts) -> {
            Toast.makeText(getContext(), "No image support", Toast.LENGTH_SHORT).show();
            // Returning true reports the content as handled, so nothing is inserted into the text.
            return true;
        };

        return InputConnectionCompat.createWrapper(ic, editorInfo, callback);

    }

}
