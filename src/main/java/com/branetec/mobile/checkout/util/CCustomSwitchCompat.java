/*
 * Switch whose on/off text size and color come from the given appearance style, while its
 * remaining text styling comes from a fixed style. Size and color are written straight into the
 * parent's private text paint by reflection, and then the parent applies the fixed style.
 */
package com.branetec.mobile.checkout.util;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextPaint;
import android.util.AttributeSet;

import androidx.appcompat.widget.SwitchCompat;

import com.branetec.mobile.R;

import java.lang.reflect.Field;

public class CCustomSwitchCompat extends SwitchCompat {
	public CCustomSwitchCompat(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	public CCustomSwitchCompat(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CCustomSwitchCompat(Context context) {
		super(context);
	}

	@Override
	public void setSwitchTextAppearance(Context context, int resid) {
		int switchTxtSize = 0;
		int switchTxtColor = 0;
		final int[] attrs = {android.R.attr.textSize, android.R.attr.textColor};
		final TypedArray appearance = context.obtainStyledAttributes(resid, attrs);
		// Indexes follow the attrs array, textSize then textColor; a style missing either gives 0.
		switchTxtSize = appearance.getDimensionPixelSize(0, 0);
		switchTxtColor = appearance.getColor(1, 0);

		// set default textSize and color here which is defined in style xml
		try {
			// If the parent has no such field, the stack trace is printed and the paint keeps its
			// current values.
			Field field = SwitchCompat.class.getDeclaredField("mTextPaint");
			field.setAccessible(true);
			TextPaint textPaint = (TextPaint) field.get(this);
			textPaint.setTextSize(switchTxtSize);
			textPaint.setColor(switchTxtColor);
		} catch (NoSuchFieldException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		}

		appearance.recycle();

		// use switch text style to set ON/OFF text font.
		super.setSwitchTextAppearance(context, R.style.CreditCardToggleButtonStyle);
	}
}
