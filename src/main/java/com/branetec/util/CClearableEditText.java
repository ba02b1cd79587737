/*
 * An EditText that shows a clear icon as its right compound drawable while it holds text, and
 * empties itself when that icon area is tapped. Every constructor calls setupDrawableRight, which
 * picks and sizes the icon, registers the view as its own touch and focus listener, and hides the
 * icon. After that, text changes and focus changes toggle the icon.
 */
package com.branetec.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

public class CClearableEditText extends EditText implements View.OnFocusChangeListener,
        View.OnTouchListener {

    /**
     * Bounds are set in setupDrawableRight because setCompoundDrawables needs drawables with
     * bounds already set.
     */
    protected Drawable icon; // drawable

    public CClearableEditText(Context context) {
        super(context);
        setupDrawableRight(null);
        setIconVisible(false);
    }

    public CClearableEditText(Context context, AttributeSet attrs, int defaultStyle) {
        super(context, attrs, defaultStyle);
        setupDrawableRight(null);
        setIconVisible(false);
    }

    public CClearableEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        setupDrawableRight(null);
        setIconVisible(false);
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {

        if (v != null) {
            // Gaining focus shows the icon only when there is text; losing focus hides it.
            setIconVisible(hasFocus && (getEditTextLength(v) > 0));
        }
    }

    @Override
    protected void onTextChanged(CharSequence s, int start, int before, int count) {
        // Any non-empty text shows the icon, whatever the focus state.
        setIconVisible((s.length() != 0));
        super.onTextChanged(s, start, before, count);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (icon != null) {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                // An ACTION_DOWN whose view-local X is at or beyond getWidth() minus the icon width
                // clears the text and consumes the event. All other touches pass through.
                if (event.getX() >= (getWidth() - icon.getBounds().width())) {
                    clearText(v);
                    return true;
                }
            }
        }
        return false;
    }

    private void clearText(View v) {
        // setText("") triggers onTextChanged, which hides the icon.
        if (v instanceof CClearableEditText) {
            ((CClearableEditText) v).setText("");
        }
    }

    private int getEditTextLength(View v) {
        return (v instanceof CClearableEditText) ? ((CClearableEditText) v).length() : 0;
    }

    protected void setIconVisible(boolean set) {
        Drawable rightDrawable = null;
        if (set) {
            rightDrawable = icon;
        }
        // Keeps the left, top and bottom drawables and changes only the right slot.
        setCompoundDrawables(getCompoundDrawables()[0], getCompoundDrawables()[1], rightDrawable,
                getCompoundDrawables()[3]);
    }

    protected void setupDrawableRight(Drawable drawable) {
        if (drawable == null) {
            // A right drawable already set by the superclass constructor, for example from XML
            // attributes, becomes the icon; otherwise the platform presence_offline drawable is
            // used.
            icon = getCompoundDrawables()[2];
            if (icon == null) {
                icon =
                        getResources()
                                .getDrawable(android.R.drawable.presence_offline);
            }
        } else {
            icon = drawable;
        }
        icon.setBounds(0, 0, icon.getIntrinsicWidth(), icon.getIntrinsicHeight());
        // A listener set later through these setters replaces this one, and the clearing and icon
        // toggling are lost with it.
        super.setOnTouchListener(this);
        super.setOnFocusChangeListener(this);
        setIconVisible(false);
    }

}
