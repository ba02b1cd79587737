package com.branetec.mobile.checkout.util;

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

import c.i.q.u0.a_2;
import c.i.q.u0.b_2;

import com.heapanalytics.android.internal.HeapInternal;
import com.branetec.mobile.R;

/**
 * The CClearableEditText class for input parameters.
 * It will automatic add a "X" icon on the right for user to clear input when the input is not empty
 *
 */
public class CClearableEditText extends AppCompatEditText implements View.OnTouchListener, View.OnFocusChangeListener {

  private static final CLogger sLogger = CLogger.getInstance(CClearableEditText.class.getName());

  /**
   * Set when validation marks the field failed. The next focus or text change reads it to restore
   * the normal background once.
   */
  private boolean mHasInputValidationFailed;
  /**
   * The drawable for the right slot. It is kept even while hidden so it can be shown again.
   */
  protected Drawable icon;

  /**
   * Only views of this class are cleared; any other view is ignored.
   */
  private void clearText(final View view) {
    if (view instanceof CClearableEditText) {
      HeapInternal.suppress_android_widget_TextView_setText((CClearableEditText) view, "");
    }
  }

  public CClearableEditText(final Context context) {
    super(context);
    setup();
  }

  /**
   * Views of other classes count as empty, which keeps the icon hidden on focus.
   */
  private int getEditTextLength(final View view) {
    return view instanceof CClearableEditText ? ((CClearableEditText) view).length() : 0;
  }

  /**
   * Runs from every constructor. It picks the right-slot icon and starts it hidden until text
   * arrives.
   */
  private void setup() {
    setupDrawableRight(null);
    setIconVisible(false);
    setPrivateImeOptions("disableSticker=true;disabledGifKeyboard=true");
  }

  /**
   * Marks the field as failed validation: prefixes the hint with the error text and shows the error background.
   */
  public void displayEmptyFieldWarning() {
    mHasInputValidationFailed = true;
    setVisibility(View.VISIBLE);
    final String existingHint = getHint().toString();
    final String errorMessage = getResources().getString(R.string.sf_input_failed_txt);
    // This check keeps repeated failures from stacking the prefix. A hint "Street" gets the error
    // text plus " street" exactly once.
    if (!getHint().toString().contains(errorMessage)) {
      this.setHint(errorMessage + " " + existingHint.toLowerCase());
    }
    setHintTextColor(getResources().getColor(R.color.sf_error_message_txt_color));
    setBackgroundResource(R.drawable.rounded_edittext_error);
    refreshDrawableState();
  }

    @Override
    public InputConnection onCreateInputConnection(EditorInfo editorInfo) {
        final InputConnection ic = super.onCreateInputConnection(editorInfo);
        a_2.c(editorInfo, new String[]{"image/*"});

        final InputConnection inputConnection = b_2.b(
            ic,
            editorInfo,
            (inputContentInfo, flags, opts) -> {
                // image content from the keyboard is rejected with a notice
                Toast.makeText(getContext(), "No image support", Toast.LENGTH_SHORT).show();
                return true;
            });
        return inputConnection;
    }

    /*
   * (non-Javadoc)
   * @see
   * android.view.View.OnFocusChangeListener#onFocusChange(android.view.View,
   * boolean)
   */
  @Override
  public void onFocusChange(final View view, final boolean focused) {
      if (view != null) {
        // The clear icon shows only when the field has both focus and text; losing focus always
        // hides it.
        final int visibility = ((focused && getEditTextLength(view) > 0) ? View.VISIBLE : View.GONE);
        setIconVisible(visibility == View.VISIBLE);
        resetOnInputReentry();
      }
  }

  /* (non-Javadoc)
   * @see androidx.appcompat.widget.AppCompatEditText#onTextChanged(java.lang.CharSequence, int, int, int)
   */
  @Override
  protected void onTextChanged(final CharSequence s, final int start, final int before, final int count) {
    // The icon is shown whenever text is present, regardless of focus; clearing the text hides it.
    final boolean hasText = (s.length() != 0);
    setIconVisible(hasText);
    resetOnInputReentry();
    super.onTextChanged(s, start, before, count);
  }

  /*
   * (non-Javadoc)
   * @see android.view.View.OnTouchListener#onTouch(android.view.View,
   * android.view.MotionEvent)
   */
  @SuppressLint("ClickableViewAccessibility")
  @Override
  public boolean onTouch(final View view, final MotionEvent event) {
    // The hit area reaches 1.5 icon widths in from the right edge to give a larger target. A view
    // 600 wide with a 48-wide icon clears on x >= 528. Only ACTION_DOWN counts.
    if (icon != null && event.getAction() == MotionEvent.ACTION_DOWN && event.getX() >= (this.getRight() - this.getLeft() - (icon.getBounds().width()*1.5))) {
      clearText(view);
      return true;
    }
    return false;
  }

  protected void resetOnInputReentry() {
    // The background is reset once per failure; clearing the flag makes later edits skip the
    // reset.
    if (mHasInputValidationFailed) {
      setBackgroundResource(R.drawable.rounded_edittext);
      mHasInputValidationFailed = false;
    } else {
      sLogger.debug("mHasInputValidationFailed is set to: " + mHasInputValidationFailed);
    }
  }

 /*
  * (non-Javadoc)
  * @see android.view.View#setBackgroundResource(int)
  */
  @Override
  public void setBackgroundResource(final int resId) {
    super.setBackgroundResource(resId);
  }

  /**
   * Show the error border around this edit field and mark its input validation as failed.
   *
   */
  public void setErrorBackground() {
    mHasInputValidationFailed = true;
    setBackgroundResource(R.drawable.rounded_edittext_error);
  }

  /**
   * This method will set "X" button visible or invisible based on the input.
   *
   * @param visible determine to show "X" or not
   */
  protected void setIconVisible(final boolean visible) {
    // Only the right slot changes, and the other three drawables are passed back as they are.
    // Hiding passes null but keeps this.icon for later.
    final Drawable icon = (visible ? this.icon : null);
    setCompoundDrawables(getCompoundDrawables()[0], getCompoundDrawables()[1], icon, getCompoundDrawables()[3]);
  }

  /**
   * Set the drawable in the right slot.  If the icon is null, the clear field "X" is used, otherwise use the icon.
   * The default icon to set should be null unless using a help icon.
   *
   * @param iconToSetup the custom drawable to use.  If null passed, default the icon to the "X" in the right drawable slot.
   */
  protected void setupDrawableRight(Drawable iconToSetup) {
    if (iconToSetup == null) {
      // With no icon given, a right drawable from the layout attributes is reused, falling back to
      // a platform drawable.
      this.icon = getCompoundDrawables()[2];
      if (icon == null) {
          this.icon = getResources().getDrawable(android.R.drawable.presence_offline);
      }
    } else {
      this.icon = iconToSetup;
    }
    // setCompoundDrawables draws a drawable within its bounds, so they are set to its intrinsic
    // size first or it would not appear.
    this.icon.setBounds(0, 0, this.icon.getIntrinsicWidth(), this.icon.getIntrinsicHeight());
    // The field listens to its own touches and focus changes; setting another listener on it
    // replaces this behaviour.
    super.setOnTouchListener(this);
    super.setOnFocusChangeListener(this);
    setIconVisible(false);
  }

  /**
   * base class validation; check for empty text only.
   * @return true if validation succeeds
   */
  public boolean validateFieldInput() {
    // Empty input marks the field failed through the warning; any non-empty text passes.
    final String userInput = this.getText().toString();
    if (BranetecUtils.isEmpty(userInput)) {
      displayEmptyFieldWarning();
      return false;
    }
    return true;
  }

  public CClearableEditText(final Context context, final AttributeSet attrs) {
    super(context, attrs);
    setup();
  }

  public CClearableEditText(final Context context, final AttributeSet attrs, final int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    setup();
  }
}
