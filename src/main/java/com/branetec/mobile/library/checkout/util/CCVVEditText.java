/*
 * CVV field built on CClearableEditText that replaces the clear icon with a help icon that always
 * shows. A press on that icon starts CCVVHelpActivity instead of clearing the text. Focus and text
 * changes only reset the error state, so the icon never hides. The parent's setup calls
 * setupDrawableRight through this class's override, so the default icon is shown, then hidden by
 * the parent's setup, and finally replaced by the help icon in setupHelpIcon.
 */
package com.branetec.mobile.library.checkout.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.branetec.mobile.library.R;
import com.branetec.mobile.library.checkout.ui.CCVVHelpActivity;

public class CCVVEditText extends CClearableEditText {

    /**
     * Stored so didUserClickHelpIcon can start the help screen from the context that built the
     * view.
     */
    private Context m_context;

    public CCVVEditText(Context context) {
        super(context);
        m_context = context;

        // Runs after the parent's setup has chosen its default icon, so the help icon replaces it.
        setupHelpIcon();
    }

    public CCVVEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        m_context = context;

        setupHelpIcon();
    }

    public CCVVEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        m_context = context;

        setupHelpIcon();
    }

    private void setupHelpIcon() {
        final Drawable helpIcon = getResources().getDrawable(R.drawable.ic_cvv_help);
        setupDrawableRight(helpIcon);
    }

    @Override
    protected void setupDrawableRight(Drawable icon) {
        // The parent sets the icon's bounds and ends with it hidden; showing it right after keeps
        // the help icon visible from the start.
        super.setupDrawableRight(icon);
        super.setIconVisible(true);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (v instanceof CCVVEditText) {
            CCVVEditText cvvEditText = (CCVVEditText) v;
            final int width = cvvEditText.getWidth();
            final Drawable[] compoundDrawables = cvvEditText.getCompoundDrawables();

            Drawable icon = null;
            // Reads the right drawable only when the standard four-slot array is present;
            // otherwise icon stays null and the press is not consumed.
            if (compoundDrawables != null && compoundDrawables.length == 4) {
                icon = compoundDrawables[2];
            }

            return didUserClickHelpIcon(width, icon, event);
        }

        return false;
    }

    /****
     * Checks if the user clicked on the right side the CVV Edit text.
     * If a click occurred on the right side, the help screen will start. It returns true
     * if the event was consumed.
     *
     * @param width
     * @param icon
     * @param event
     * @return true if the event was consumed. Otherwise false
     */
    private boolean didUserClickHelpIcon(final int width, final Drawable icon, final MotionEvent event) {
        if (icon != null && event.getAction() == MotionEvent.ACTION_DOWN) {
            // The zone is exactly one icon width from the right edge, narrower than the parent's
            // 1.5; with a 300 px view and a 48 px icon, presses at x >= 252 open help.
            if (event.getX() >= (width - (icon.getBounds().width()))) {
                Intent i = new Intent(m_context, CCVVHelpActivity.class);
                m_context.startActivity(i);
                return true;
            }
        }

        return false;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // Replaces the parent's focus handling so that losing focus does not hide the help icon.
        resetOnInputReentry();
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        // The parent's onTextChanged is not called, so its hiding of the icon when the text is
        // empty does not run.
        resetOnInputReentry();
    }
}
