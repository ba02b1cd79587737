/*
 * Extends SwitchCompat so that a text-appearance style also sets the size and colour of the paint
 * the switch uses for its on/off text. The override reads those two attributes and writes them
 * straight into the superclass's private TextPaint through reflection. It then still runs the
 * inherited handling.
 */
package com.branetec.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.support.v7.widget.SwitchCompat;
import android.text.TextPaint;
import android.util.AttributeSet;

import java.lang.reflect.Field;

public class CCustomSwitchCompat extends SwitchCompat {

    public CCustomSwitchCompat(Context context) {
        super(context);
    }

    public CCustomSwitchCompat(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CCustomSwitchCompat(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @SuppressLint("NewApi")
    @Override
    public void setSwitchTextAppearance(Context context, int resid) {

        // Index 0 is textSize and index 1 is textColor, matching the order of this attribute
        // array; absent attributes fall back to 0.
        TypedArray appearance = context.obtainStyledAttributes(resid, new int[] { android.R.attr.textSize, android.R.attr.textColor });
        int textSize = appearance.getDimensionPixelSize(0, 0);
        int textColor = appearance.getColor(1, 0);
        try {
            // reflection hack to set the TextPaint of the SwitchCompat
            Field ftTextPaint = SwitchCompat.class.getDeclaredField("mTextPaint");
            ftTextPaint.setAccessible(true);
            TextPaint paint = (TextPaint) ftTextPaint.get(this);
            paint.setTextSize(textSize);
            paint.setColor(textColor);
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        appearance.recycle();

        super.setSwitchTextAppearance(context, resid);
    }

}
