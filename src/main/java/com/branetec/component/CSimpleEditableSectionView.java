/*
 * Shows a title and a description beside an optional edit icon, with starting values read from XML
 * attributes. The constructors chain to the three-argument one, which reads the attributes first
 * and then inflates the layout, so initViews can apply those defaults. Taps on the icon go to the
 * OnEditListener given to setOnEditListener.
 */
package com.branetec.component;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.branetec.DrawableIds;
import com.branetec.LayoutIds;
import com.branetec.StyleableIds;
import com.branetec.ViewIds;
import com.branetec.ui.view.CCouponCodeDialog;
import com.branetec.util.CLogger;
import com.branetec.util.BranetecUtils;

public class CSimpleEditableSectionView extends RelativeLayout {

    private static final CLogger sLogger = CLogger.getInstance(CCouponCodeDialog.class.getName());

    private TextView mTitle;

    private TextView mDesc;

    private ImageView mIcon;

    /**
     * Defaults to true when the editMode attribute is absent; it decides whether the icon is
     * VISIBLE or GONE.
     */
    private boolean mIsEdit;

    private int mIconDrawableId;

    private String mDefaultTitleText;

    private String mDefaultDescText;

    OnEditListener mOnEditListener;

    public CSimpleEditableSectionView(Context context) {
        this(context, null);
    }

    public CSimpleEditableSectionView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Attributes must be read before initViews, because initViews applies the stored defaults to
     * the views.
     */
    public CSimpleEditableSectionView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initFromAttributes(context, attrs);
        initViews();
    }

    private void initViews() {

        LayoutInflater li = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflates with attachToRoot true, which makes the layout's views children of this view,
        // so findViewById is called on this.
        li.inflate(LayoutIds.sf_layout_simple_editable_section, this, true);

        mTitle = (TextView) findViewById(ViewIds.sectionTitle);
        mDesc = (TextView) findViewById(ViewIds.sectionDescription);
        mIcon = (ImageView) findViewById(ViewIds.editDetailIcon);

        // A null or empty attribute text keeps whatever text the layout defines.
        if (!BranetecUtils.isEmpty(mDefaultTitleText)) {
            mTitle.setText(mDefaultTitleText);
        }

        if (!BranetecUtils.isEmpty(mDefaultDescText)) {
            mDesc.setText(mDefaultDescText);
        }

        mIcon.setImageResource(mIconDrawableId);
        mIcon.setVisibility(mIsEdit ? View.VISIBLE : View.GONE);

        mIcon.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                // Calls the listener held at tap time, so one must be set through
                // setOnEditListener before a visible icon is tapped.
                mOnEditListener.onEdit();
            }

        });
    }

    public String getDescription() {
        return mDesc.getText().toString();
    }

    public String getTitle() {
        return mTitle.getText().toString();
    }

    void initFromAttributes(Context context, AttributeSet attrs) {
        // editIcon falls back to ic_edit_alt_required; a missing title or description comes back
        // as null.
        TypedArray a = context.obtainStyledAttributes(attrs, StyleableIds.SimpleEditableSectionView);
        mIsEdit = a.getBoolean(StyleableIds.SimpleEditableSectionView_editMode, true);
        mIconDrawableId = a.getResourceId(StyleableIds.SimpleEditableSectionView_editIcon,
                DrawableIds.ic_edit_alt_required);
        mDefaultTitleText = a.getString(StyleableIds.SimpleEditableSectionView_titleText);
        mDefaultDescText = a.getString(StyleableIds.SimpleEditableSectionView_description);
    }

    public void setDescription(String description) {
        mDesc.setText(description);
    }

    /**
     * Changes only the image; mIconDrawableId keeps the value read from the attributes.
     */
    public void setEditIcon(int drawableId) {
        mIcon.setImageResource(drawableId);
    }

    /**
     * Stores the flag and applies it to the icon at once.
     */
    public void setEditMode(boolean isEdit) {
        mIsEdit = isEdit;
        mIcon.setVisibility(mIsEdit ? View.VISIBLE : View.GONE);
    }

    public void setOnEditListener(OnEditListener l) {
        mOnEditListener = l;
    }

    public void setTitle(String title) {
        mTitle.setText(title);
    }

    public interface OnEditListener {

        public void onEdit();
    }

}
