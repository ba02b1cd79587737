/*
 * Draws a header row made of a two-text info line and an expand/collapse icon, and keeps a boolean
 * that says whether the section is expanded. It starts collapsed. changeState swaps the icon and
 * its spoken description and then flips the flag, and isExpanded reports the flag. Parent sections
 * read the flag, show or hide their own content, then call changeState. The text setters pass
 * straight through to the inner info component.
 */
package com.branetec.mobile.library.checkout.component;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.branetec.mobile.library.R;

public class CHeaderImagedSection extends LinearLayout implements
		View.OnClickListener {

	private ImageView mImageView;
	private CSingleInfoSectionComponent mCSingleInfoSectionComponent;
	private boolean state; // true for extended false for hidden

	public CHeaderImagedSection(Context context, AttributeSet attrs) {
		super(context, attrs);
		initInflater(context);
	}

	/**
	 * The icon shows the action the next tap will perform. Going from expanded to collapsed sets
	 * the collapsed icon with the expand description, and the reverse sets the expanded icon with
	 * the collapse description.
	 */
	public void changeState() {
		if (state) {// extended
			mImageView.setBackgroundResource(R.drawable.ic_collapsed_alt);
			mImageView.setContentDescription(getContext().getString(
                    R.string.accessibility_cart_expand_button));
		} else {
			mImageView.setBackgroundResource(R.drawable.ic_expanded_alt);
			mImageView.setContentDescription(getContext().getString(
                    R.string.accessibility_cart_collapse_button));
		}
		this.state = !this.state;
	}

	@SuppressLint("NewApi")
	public CHeaderImagedSection(Context context, AttributeSet attrs,
			int defStyleAttr, int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);

		initInflater(context);
	}

	public CHeaderImagedSection(Context context) {
		super(context);
		initInflater(context);
	}

	public CHeaderImagedSection(Context context, AttributeSet attrs,
			int defStyleAttr) {
		super(context, attrs, defStyleAttr);

		initInflater(context);
	}

	/**
	 * Each call appends a fresh copy of the header layout, rebinds the fields to that copy and
	 * resets the state to collapsed.
	 */
	public void initInflater(Context context) {
		View component = View.inflate(context,
				R.layout.sf_component_compound_header, null);

		addView(component);// add the layout to the vertical layout

		mCSingleInfoSectionComponent = (CSingleInfoSectionComponent) component
				.findViewById(R.id.custom_info_section);
		mCSingleInfoSectionComponent
				.setLeftTextStyle(R.style.SF_LargeSectionTitleTxt);
		// Each font call follows its style call because setTextAppearance can replace the
		// typeface. On the inner component, the left font call sets regular and the right font
		// call sets bold.
		mCSingleInfoSectionComponent.setLeftTextFont();
		mCSingleInfoSectionComponent
				.setRightTextStyle(R.style.SF_MediumGreyBoldTxt);
		mCSingleInfoSectionComponent.setRightTextFont();

		mImageView = (ImageView) component.findViewById(R.id.header_image);
		mImageView.setBackgroundResource(R.drawable.ic_collapsed_alt);
		mImageView.setContentDescription(context.getString(
                R.string.accessibility_cart_expand_button));

		state = false;
	}

	@Override
	public void onClick(View v) {

		changeState();

	}

	public boolean isExpanded() {

		return state;
	}

	public void setLeftText(String leftText) {

		mCSingleInfoSectionComponent.setLeftText(leftText);
	}

	public void setRightText(String rightText) {
		mCSingleInfoSectionComponent.setRightText(rightText);
	}

	public void setRightTextWithBufferType(CharSequence text, TextView.BufferType type) {
		mCSingleInfoSectionComponent.setRightTextWithBufferType(text, type);
	}

	public void setRightTextStyle(int style) {
		mCSingleInfoSectionComponent.setRightTextStyle(style);
	}

	public void setRightTextCustomFont() {
		mCSingleInfoSectionComponent.setRightTextFont();
	}
}
