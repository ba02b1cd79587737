/*
 * Header row that pairs a CSingleInfoSectionComponent, which holds styled left and right texts,
 * with an icon showing collapsed or expanded. The boolean state and the icon stay in step:
 * initInflater sets the collapsed icon with false, and changeState swaps the icon and negates the
 * flag. Owners such as CFailedImagesComponent read isExpanded and call changeState. The text
 * setters pass straight through to the inner info section. onClick toggles the same state whenever
 * this view is registered as a click listener.
 */
package com.branetec.mobile.checkout.component;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.heapanalytics.android.internal.HeapInternal;
import com.branetec.mobile.R;

public class CHeaderImagedSection extends LinearLayout implements View.OnClickListener {

    private CSingleInfoSectionComponent mCSingleInfoSectionComponent;

    private ImageView mImageView;

    // False - not expanded, True - expanded
    private boolean state;

    public CHeaderImagedSection(Context context) {
        super(context);
        initInflater(context);
    }

    public CHeaderImagedSection(Context context, AttributeSet attrs) {
        super(context, attrs);
        initInflater(context);
    }

    public CHeaderImagedSection(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initInflater(context);
    }

    public CHeaderImagedSection(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initInflater(context);
    }

    /**
     * setBackground exists only from API 16 (JELLY_BEAN) on, so older devices fall back to
     * setBackgroundDrawable, which sets the same background.
     */
    private void setImageViewBackground(Drawable drawable) {
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            mImageView.setBackground(drawable);
        } else {
            mImageView.setBackgroundDrawable(drawable);
        }
    }

    /**
     * The icon is chosen from the old state and the flag is negated afterwards, so once the call
     * returns the icon matches the new state. Example: with state false, the expanded icon is set
     * and state becomes true. A second call sets the collapsed icon and returns state to false.
     */
    public void changeState() {
        if (state) {
            setImageViewBackground(getResources().getDrawable(R.drawable.ic_collapsed_alt));
        } else {
            setImageViewBackground(getResources().getDrawable(R.drawable.ic_expanded_alt));
        }

        state = !state;
    }

    /**
     * Every constructor calls this. Calling it again would add a second inflated header and reset
     * the state to collapsed. The inner section gets its left and right styles and fonts here, so
     * later setLeftText and setRightText calls only change the text.
     */
    public void initInflater(Context context) {
        View view = inflate(context, R.layout.sf_component_compound_header, null);
        addView(view);
        mCSingleInfoSectionComponent = (CSingleInfoSectionComponent) view.findViewById(R.id.custom_info_section);
        mCSingleInfoSectionComponent.setLeftTextStyle(R.style.SF_LargeSectionTitleTxt);
        mCSingleInfoSectionComponent.setLeftTextFont();
        mCSingleInfoSectionComponent.setRightTextStyle(R.style.SF_MediumGreyBoldTxt);
        mCSingleInfoSectionComponent.setRightTextFont();

        mImageView = (ImageView) view.findViewById(R.id.header_image);
        // Icon and flag start together as collapsed, so isExpanded() returns false until the first
        // changeState.
        setImageViewBackground(getResources().getDrawable(R.drawable.ic_collapsed_alt));
        state = false;
    }

    /**
     * @return the state
     */
    public boolean isExpanded() {
        return state;
    }

    @Override
    public void onClick(View v) {
        // The Heap analytics capture records the click before the state toggles.
        HeapInternal.capture_android_view_View_OnClickListener_onClick(v);
        changeState();
    }

    public void setLeftText(String leftText) {
        mCSingleInfoSectionComponent.setLeftText(leftText);
    }

    public void setRightText(String rightText) {
        mCSingleInfoSectionComponent.setRightText(rightText);
    }

    public void setRightTextStyle(int style) {
        mCSingleInfoSectionComponent.setRightTextStyle(style);
    }

    public void setRightTextWithBufferType(CharSequence text, TextView.BufferType type) {
        mCSingleInfoSectionComponent.setRightTextWithBufferType(text, type);
    }

}
