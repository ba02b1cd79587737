/*
 * Builds a two-column row from an inflated layout, sets a bold font on the left text and a regular
 * font on the right. Setters change the text, style and font of either side. String setters turn
 * null into an empty string, but the CharSequence setter passes its value through as given.
 */
package com.branetec.mobile.checkout.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.heapanalytics.android.internal.HeapInternal;
import com.branetec.mobile.R;
import com.branetec.mobile.checkout.util.FontUtils;

/**
 * Displays the information in two columns, left column’s text is bold and right column’s text
 * is regular.
 */
public class CSingleInfoSectionComponent extends LinearLayout {

	private TextView mLeftTextView;
	private TextView mRightTextView;


	public CSingleInfoSectionComponent(Context context) {
		super(context);
		initInflater();
	}
	public CSingleInfoSectionComponent(Context context,AttributeSet attr) {
		super(context,attr);
		initInflater();
	}

    public CSingleInfoSectionComponent(Context context, AttributeSet attr, int defStyle) {
        super(context, attr, defStyle);
        initInflater();
    }
	
	protected void initInflater(){
		// The layout is inflated without a root and then added, so its root layout_ attributes are
		// not applied.
		View v = LinearLayout.inflate(getContext(), R.layout.sf_single_info_section_component, null);
		mLeftTextView = (TextView) v.findViewById(R.id.info_left_text);
		FontUtils.setCustomFontBold(mLeftTextView);
		mRightTextView = (TextView) v.findViewById(R.id.info_right_text);
		FontUtils.setCustomFontRegular(mRightTextView);
         addView(v);
	}
	
	/**
	 * @param leftText Text to be shown on Left
	 */
	public void setLeftText(String leftText) {
		// saneString turns null into "", so a missing label clears the text view.
		HeapInternal.suppress_android_widget_TextView_setText(mLeftTextView, saneString(leftText));
	}

	/**
	 * Replaces the bold font set in initInflater with the regular one; CPaymentInfoComponent calls
	 * it after setLeftTextStyle.
	 */
	public void setLeftTextFont() {
		FontUtils.setCustomFontRegular(mLeftTextView);
	}

    public void setLeftTextStyle(int style){
		// A text appearance can replace the typeface, which is why callers set the font again
		// after the style.
		mLeftTextView.setTextAppearance(getContext(), style);
	}
	
	/**
	 * @param rightText Text To be shown on Right
	 */
	public void setRightText(String rightText) {
		HeapInternal.suppress_android_widget_TextView_setText(mRightTextView, saneString(rightText));
	}

	public void setRightTextFont() {
		FontUtils.setCustomFontRegular(mRightTextView);
	}

    public void setRightTextStyle(int style){
        mRightTextView.setTextAppearance(getContext(), style);
    }

	/**
	 * @param value to be shown on Right side of Section
	 */
	public void setRightTextWithBufferType(CharSequence value, TextView.BufferType bufType) {
		// The buffer type lets a Spannable or editable value be kept as such in the view.
		HeapInternal.suppress_android_widget_TextView_setText(mRightTextView, value, bufType);
	}
	
	private String saneString(String value){
	 return (value == null)? "": value;
	}
	
}
