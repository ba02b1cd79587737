/*
 * Header row with an arrow image and a two-part text section, holding a collapsed/expanded flag
 * whose arrow drawable is swapped on each changeState. It starts collapsed with the collapsed
 * icon. The text and style setters delegate to the embedded CSingleInfoSectionComponent, and
 * containers such as CFailedImagesComponent read isExpanded to decide what to show.
 */
package com.branetec.component;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.branetec.DrawableIds;
import com.branetec.LayoutIds;
import com.branetec.StyleIds;
import com.branetec.ViewIds;

/**
 * This component is used to display the reusable component with arrow towards left and the text
 * towards write. It can be used as always visible part of a expandable component where we can
 * hide or show the remaining part of the component depending on the state.
 *
 */
public class CHeaderImagedSection extends LinearLayout implements View.OnClickListener {

  private CSingleInfoSectionComponent mCSingleInfoSectionComponent;
  private ImageView mImageView;
  /**
   * True means expanded; initInflater resets it to false, and only changeState flips it.
   */
  private boolean state;


  public CHeaderImagedSection(Context context) {
    super(context);
    initInflater(context);
  }

  public CHeaderImagedSection(Context context, AttributeSet attrs) {
    super(context, attrs);
    initInflater(context);
  }

  public CHeaderImagedSection(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    initInflater(context);
  }

  public CHeaderImagedSection(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
    super(context, attrs, defStyleAttr, defStyleRes);
    initInflater(context);
  }

  /**
   * setBackground is used from API 16 upward and setBackgroundDrawable below that; together the
   * two branches cover every API level.
   */
  @SuppressWarnings("deprecation")
  private void setImageViewBackground(Drawable background){
    if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN) {
      mImageView.setBackground(background);
    } else if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.JELLY_BEAN) {
      mImageView.setBackgroundDrawable(background);
    }
  }

  /**
   * Picks the icon for the state being entered, so an expanded section gets the collapsed icon,
   * and then flips the flag.
   */
  public void changeState() {
    if (state) {
      setImageViewBackground(getResources().getDrawable(DrawableIds.ic_collapsed_alt));
    } else {
      setImageViewBackground(getResources().getDrawable(DrawableIds.ic_expanded_alt));
    }
    state=!state;
  }

  /**
   * Each call inflates and adds another header view and resets the state to collapsed. The text
   * styles set here are defaults that the style setters can override.
   */
  public void initInflater(Context context) {
    View inflatedView = inflate(context, LayoutIds.sf_component_compound_header, null);
    addView(inflatedView);
    mCSingleInfoSectionComponent = (CSingleInfoSectionComponent) inflatedView
            .findViewById(ViewIds.custom_info_section);
    mCSingleInfoSectionComponent.setLeftTextStyle(StyleIds.SF_LargeSectionTitleTxt);
    mCSingleInfoSectionComponent.setRightTextStyle(StyleIds.SF_MediumGreyBoldTxt);
    mImageView = (ImageView) inflatedView.findViewById(ViewIds.header_image);
    setImageViewBackground(getResources().getDrawable(DrawableIds.ic_collapsed_alt));
    state = false;
  }

  public boolean isExpanded() {
    return state;
  }

  /**
   * Has the same effect as changeState whenever this view is registered as a click listener.
   */
  @Override
  public void onClick(View view) {
    changeState();
  }

  /**
   * Replaces the arrow image, but the next changeState overwrites it with one of the arrow icons.
   */
  public void setHeaderImage(int resourceId) {
    setImageViewBackground(getResources().getDrawable(resourceId));
  }

  public void setHeaderImage(Drawable drawable) {
    setImageViewBackground(drawable);
  }

  public void setLeftText(String text) {
    mCSingleInfoSectionComponent.setLeftText(text);
  }

  public void setLeftTextStyle(int l) {
    mCSingleInfoSectionComponent.setLeftTextStyle(l);
  }

  public void setRightText(String text) {
    mCSingleInfoSectionComponent.setRightText(text);
  }

  public void setRightTextStyle(int l) {
    mCSingleInfoSectionComponent.setRightTextStyle(l);
  }

    public void setRightTextWithBufferType(CharSequence charSequence, TextView.BufferType bufferType){
    mCSingleInfoSectionComponent.setRightTextWithBufferType(charSequence, bufferType);
  }
}
