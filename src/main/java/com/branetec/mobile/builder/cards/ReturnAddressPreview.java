/*
 * Provides a FrameLayout that inflates the envelope design picker layout into itself, keeps
 * references to a design preview image and a selection check box, and starts with the check box
 * hidden.
 */
package com.branetec.mobile.builder.cards;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import com.branetec.mobile.R;

public class ReturnAddressPreview extends FrameLayout {

    ImageView mAddressDesignView;
    CheckBox mSelectedCheck;

    public ReturnAddressPreview(Context context) {
        super(context);
        initView();
    }

    public ReturnAddressPreview(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public ReturnAddressPreview(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    /**
     * All three constructors call this, so the child views exist whether the view is built in code
     * or from XML.
     */
    private void initView() {
        LayoutInflater mInflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Passing this as the root attaches the inflated children directly to this FrameLayout.
        mInflater.inflate(R.layout.envelope_design_picker_view, this);
        mSelectedCheck = findViewById(R.id.design_selected);
        mAddressDesignView = findViewById(R.id.address_design_preview_item);
        // Nothing in this class shows the check box again.
        mSelectedCheck.setVisibility(View.GONE);
    }
}
