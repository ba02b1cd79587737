/*
 * Provides a one-row view that pairs a left label with a right value, and the order and ship-bin
 * sections build their rows from it. Each constructor inflates the row layout and applies a bold
 * grey default style to the left text and a grey one to the right text. The setters then replace
 * text or style.
 */
package com.branetec.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.branetec.LayoutIds;
import com.branetec.StyleIds;
import com.branetec.ViewIds;

public class CSingleInfoSectionComponent extends LinearLayout {

    private TextView mLeftTextView;

    private TextView mRightTextView;

    public CSingleInfoSectionComponent(Context context) {
        super(context);
        initInflater(context);
    }

    public CSingleInfoSectionComponent(Context context, AttributeSet attrs) {
        super(context, attrs);
        initInflater(context);
    }

    public CSingleInfoSectionComponent(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initInflater(context);
    }

    public CSingleInfoSectionComponent(Context context, AttributeSet attrs, int defStyle, int defStyleRes) {
        super(context, attrs, defStyle, defStyleRes);
        initInflater(context);
    }

    /**
     * Maps null to an empty string, so setLeftText and setRightText never pass null to their
     * TextViews.
     */
    private String saneString(String src) {
        if (src == null)
            return "";
        else
            return src;
    }

    /**
     * Inflates with no parent and then adds the view, so the row is this layout's only child and
     * both text views are found inside it.
     */
    protected void initInflater(Context context) {
        View view = inflate(getContext(), LayoutIds.sf_single_info_section_component, null);
        addView(view);
        mLeftTextView = (TextView) view.findViewById(ViewIds.info_left_text);
        mRightTextView = (TextView) view.findViewById(ViewIds.info_right_text);
        mLeftTextView.setTextAppearance(context, StyleIds.SF_MediumGreyBoldTxt);
        mRightTextView.setTextAppearance(context, StyleIds.SF_MediumGreyTxt);
    }

    public void setLeftText(String text) {
        mLeftTextView.setText(saneString(text));
    }

    public void setLeftTextStyle(int id) {
        mLeftTextView.setTextAppearance(getContext(), id);
    }

    public void setRightText(String text) {
        mRightTextView.setText(saneString(text));
    }

    public void setRightTextStyle(int id) {
        mRightTextView.setTextAppearance(getContext(), id);
    }

    /**
     * Skips saneString and keeps the buffer type, for callers that pass styled CharSequence text.
     */
    public void setRightTextWithBufferType(CharSequence text, TextView.BufferType type) {
        mRightTextView.setText(text, type);
    }
}
