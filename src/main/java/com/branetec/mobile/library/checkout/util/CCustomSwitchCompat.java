/*
 * Switch whose switch-text appearance is copied by hand into the private text paint of
 * SwitchCompat. setSwitchTextAppearance reads the text size and colour from the given style and
 * writes them into mTextPaint through reflection. It then always applies the library's
 * CreditCardToggleButtonStyle through the parent method, ignoring the style id it was given. Any
 * text size or colour that style defines is applied after the values set here.
 */
package com.branetec.mobile.library.checkout.util;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextPaint;
import android.util.AttributeSet;

import androidx.appcompat.widget.SwitchCompat;

import com.branetec.mobile.library.R;
import com.branetec.mobile.library.commons.logging.Logger;

import java.lang.reflect.Field;

public class CCustomSwitchCompat extends SwitchCompat{


    public CCustomSwitchCompat(Context context) {
        super(context);
    }

    public CCustomSwitchCompat(Context context, AttributeSet attrs) {
        super(context, attrs);

    }

    public CCustomSwitchCompat(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
        public void setSwitchTextAppearance(Context context, int resid) {
        TypedArray appearance;
        // The attribute array order fixes the indices read below: 0 is the text size and 1 is the
        // colour.
        appearance = context.obtainStyledAttributes(resid, new int[]{android.R.attr.textSize, android.R.attr.textColor});

        // Missing attributes fall back to 0, which means a zero text size and a fully transparent
        // colour.
        int ts = appearance.getDimensionPixelSize(0, 0);
        int cl = appearance.getColor(1, 0);

        TextPaint mTextPaint;
        Field textPaint;
        try {
           // SwitchCompat keeps its text paint private, so it is reached by reflection
           textPaint = SwitchCompat.class.getDeclaredField("mTextPaint");
           textPaint.setAccessible(true);
           mTextPaint = (TextPaint) textPaint.get(this);
           mTextPaint.setTextSize(ts);
           mTextPaint.setColor(cl);
        } catch (NoSuchFieldException e) {
            Logger.e(e);
        } catch (IllegalAccessException e) {
            Logger.e(e);
        }
        // The typed array is recycled after both values have been read, whatever the reflection
        // step did.
        appearance.recycle();

        super.setSwitchTextAppearance(context, R.style.CreditCardToggleButtonStyle);

    }
}
