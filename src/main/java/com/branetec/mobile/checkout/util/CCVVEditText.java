/*
 * Edit field that replaces the base class's clear icon with a help icon, keeps it visible, and
 * opens the help activity when its area is pressed. Base construction installs the clear icon and
 * hides it; init then swaps in the help drawable through the overridden setupDrawableRight, which
 * shows it. The focus and text overrides here only clear a failed-validation background and never
 * hide the icon.
 */
package com.branetec.mobile.checkout.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.branetec.mobile.R;
import com.branetec.mobile.checkout.ui.CCVVHelpActivity;

/**
 * Custom EditText to display the CVV help icon in the right drawable slot of the edit field.
 */
public class CCVVEditText extends CClearableEditText {

  /**
   * Assigned in init after super(...) returns; this initializer runs after the base constructor,
   * so a value set from code the base constructor calls would be reset to null.
   */
  private Context m_context = null;

  public CCVVEditText(final Context context) {
    super(context);
    init(context);
  }

  public CCVVEditText(final Context context, final AttributeSet attrs) {
    super(context, attrs);
    init(context);
  }

  public CCVVEditText(final Context context, final AttributeSet attrs, final int defStyle) {
    super(context, attrs, defStyle);
    init(context);
  }

  private boolean didUserClickHelpIcon(final int editTextWidth, final Drawable drawableRight, final MotionEvent event) {
    if (drawableRight != null) {
        // A press counts when its x lies within the icon's width of the right edge: a width of 400
        // and a 48-pixel icon accept x from 352.
        if (event.getAction() == MotionEvent.ACTION_DOWN && event.getX() >= editTextWidth - drawableRight.getBounds().width()) {
          final Intent intent = new Intent(m_context, CCVVHelpActivity.class);
          m_context.startActivity(intent);
          return true;
        }
    }
    return false;
  }

  private void init(final Context a_context) {
      m_context = a_context;
      setupHelpIcon();
  }

  /**
   * Set the help icon to the right drawable slot.
   */
  private void setupHelpIcon() {
    final Drawable iconDrawable = getResources().getDrawable(R.drawable.ic_cvv_help) ;
    setupDrawableRight(iconDrawable);
  }

  /*
   * (non-Javadoc)
   * @see
   * com.branetec.mobile.checkout.util.CClearableEditText#onFocusChange(android.view.
   * View, boolean)
   */
  @Override
  public void onFocusChange(final View view, final boolean hasFocus) {
    resetOnInputReentry();
  }

  /* (non-Javadoc)
   * @see androidx.appcompat.widget.AppCompatEditText#onTextChanged(java.lang.CharSequence, int, int, int)
   */
  @Override

  protected void onTextChanged(final CharSequence s, final int start, final int before, final int count) {
    // The base version is not called, so the icon stays shown whatever the text length.
    resetOnInputReentry();
  }

  /*
   * (non-Javadoc)
   * @see
   * com.branetec.mobile.checkout.util.CClearableEditText#onTouch(android.view.View
   * , android.view.MotionEvent)
   */
  @SuppressLint("ClickableViewAccessibility")
  @Override
  public boolean onTouch(final View view, final MotionEvent event) {
    if (view instanceof CCVVEditText) {
      final CCVVEditText editText = (CCVVEditText) view;
      final int editTextWidth = editText.getWidth();
      final Drawable[] drawables = editText.getCompoundDrawables();
      // Index 2 is the right slot of the left, top, right, bottom array.
      final Drawable drawableRight = (drawables != null && drawables.length == 4 ? drawables[2] : null);
      return didUserClickHelpIcon(editTextWidth, drawableRight, event);
    }
    return false;
  }

  /**
   * Initialize the drawable in the right slot, then set the icon visible.
   *
   * @param iconToSetup the drawable to set.
   */
  @Override
  protected void setupDrawableRight(final Drawable iconToSetup) {
    super.setupDrawableRight(iconToSetup);
    // The base method ends by hiding the icon, so it is shown again here.
    super.setIconVisible(true);
  }
}
