/*
 * Wraps an inflated row of two TextViews whose text, style and font callers set through
 * pass-through setters. The left text starts bold and the right text starts regular.
 * setLeftTextFont and setRightTextFont apply the opposite: regular on the left and bold on the
 * right.
 */
package com.branetec.mobile.library.checkout.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.branetec.mobile.library.R;
import com.branetec.mobile.library.commons.Util.FontUtils;

/**
 * This class represents a view container with the following format: |
 * Left-justified text | right justified text |
 */
public class CSingleInfoSectionComponent extends LinearLayout {

	private TextView mLeftTextView;
	private TextView mRightTextView;

	/**
	 * Maps null to an empty string, so the plain-text setters never hand null to the TextViews.
	 */
	private String saneString(String s) {
		if (s != null) {
			return s;
		} else {
			return "";
		}
	}

	public CSingleInfoSectionComponent(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		initInflater();
	}

	protected void initInflater() {

		View viewContent = View.inflate(getContext(),
				R.layout.sf_single_info_section_component, null);

		mLeftTextView = (TextView) viewContent.findViewById(R.id.info_left_text);

		FontUtils.setCustomFontBold(mLeftTextView);

		mRightTextView = (TextView) viewContent.findViewById(R.id.info_right_text);

		FontUtils.setCustomFontRegular(mRightTextView);

		addView(viewContent);
	}

	public CSingleInfoSectionComponent(Context context, AttributeSet attrs) {
		super(context, attrs);
		initInflater();
	}

	public CSingleInfoSectionComponent(Context context) {

		super(context);

		initInflater();
	}

	public void setLeftText(String leftText) {
		mLeftTextView.setText(saneString(leftText));
	}

	/**
	 * setTextAppearance can reset the typeface, so callers reapply a font afterwards, as the
	 * header and the payment rows do.
	 */
	@SuppressWarnings("deprecation")
	public void setLeftTextStyle(int style) {

		mLeftTextView.setTextAppearance(getContext(), style);

	}

	public void setLeftTextFont() {
		FontUtils.setCustomFontRegular(mLeftTextView);
	}

	public void setRightText(String rightText) {
		mRightTextView.setText(saneString(rightText));
	}

	/**
	 * Unlike the other text setters, this one passes the text on without mapping null, and it
	 * keeps spans when a spannable buffer type is given.
	 */
	public void setRightTextWithBufferType(CharSequence text, TextView.BufferType type) {
		mRightTextView.setText(text, type);
	}
	
	public void setRightTextStyle(int style) {

		mRightTextView.setTextAppearance(getContext(), style);
	}

	public void setRightTextFont() {
		FontUtils.setCustomFontBold(mRightTextView);
	}
}
