/*
 * Shows a section with a bold title, a regular-weight description and an edit icon. Constructors
 * chain to the three-argument one, which reads the XML attributes before inflating so the default
 * texts can be put onto the inflated views. Tapping the icon calls the listener given to
 * setOnEditListener, and the getters return whatever text the views show at that moment.
 */
package com.branetec.mobile.checkout.component;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.heapanalytics.android.internal.HeapInternal;
import com.branetec.mobile.R;
import com.branetec.mobile.checkout.util.CLogger;
import com.branetec.mobile.checkout.util.FontUtils;
import com.branetec.mobile.checkout.util.BranetecUtils;

public class CSimpleEditableSectionView extends RelativeLayout{

    /**
     * Local Logger
     */
    private static final CLogger sLogger = CLogger.getInstance(CSimpleEditableSectionView.class.getName());

    /**
     * Callback that fires when the edit icon is tapped.
     */
    public interface OnEditListener {
        void onEdit();
    }

    private TextView mTitle;
    private TextView mDesc;
    private ImageView mIcon;
    private int mIconDrawableId;
    /**
     * Holds the editable flag from XML or from setEditMode; only setEditMode changes the icon's
     * visibility.
     */
    private boolean mIsEdit;

    private String mDefaultTitleText;
    private String mDefaultDescText;

    private OnEditListener mOnEditListener;

    public CSimpleEditableSectionView(final Context context) {
        this(context, null);
    }

    public CSimpleEditableSectionView(final Context context, final AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CSimpleEditableSectionView(final Context context, final AttributeSet attrs,
        final int defStyle) {
        super(context, attrs, defStyle);
        // This order is required: initViews reads mDefaultTitleText and mDefaultDescText, which
        // are only set here.
        initFromAttributes(context, attrs);
        initViews();
    }

    private void initViews() {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Passing true attaches the layout to this view, so the findViewById calls below search
        // the inflated children.
        inflater.inflate(R.layout.sf_layout_simple_editable_section, this, true);

        mTitle = (TextView) findViewById(R.id.sectionTitle);
        mDesc = (TextView) findViewById(R.id.sectionDescription);
        FontUtils.setCustomFontBold(mTitle);
        FontUtils.setCustomFontRegular(mDesc);
        mIcon = (ImageView) findViewById(R.id.editDetailIcon);

        // A default text replaces the layout's own text only when it is non-empty.
        if (!BranetecUtils.isEmpty(mDefaultTitleText)) {
            HeapInternal.suppress_android_widget_TextView_setText(mTitle, mDefaultTitleText);
        }
        if (!BranetecUtils.isEmpty(mDefaultDescText)) {
            HeapInternal.suppress_android_widget_TextView_setText(mDesc, mDefaultDescText);
        }
        mIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                HeapInternal.capture_android_view_View_OnClickListener_onClick(view);
                // Calls whichever listener was last given to setOnEditListener.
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

    /**
     * Reads the XML attributes and sets them to fields of this widget
     *
     * @param context  context used to read the attributes
     * @param attrs    XML attributes used to create this widget
     */
    void initFromAttributes(Context context, AttributeSet attrs) {
        TypedArray styledAttrs = context.obtainStyledAttributes(attrs,
                R.styleable.SimpleEditableSectionView);
        // indices into R.styleable.SimpleEditableSectionView
        mIsEdit = styledAttrs.getBoolean(2, true);
        // Falls back to the required-edit drawable when the attribute is absent; the editable flag
        // above defaults to true.
        mIconDrawableId = styledAttrs.getResourceId(1,
                R.drawable.ic_edit_alt_required);
        mDefaultTitleText = styledAttrs.getString(3);
        mDefaultDescText = styledAttrs.getString(0);
    }

    public void setDescription(String description) {
        HeapInternal.suppress_android_widget_TextView_setText(mDesc, description);
    }

    public void setEditIcon(int iconResId) {
        mIcon.setImageResource(iconResId);
    }

    public void setEditMode(boolean edit) {
        mIsEdit = edit;
        // GONE removes the icon from the layout, not just from view, so neighbouring views can
        // take its space.
        mIcon.setVisibility(edit ? VISIBLE : GONE);
    }

    public void setOnEditListener(OnEditListener listener) {
        this.mOnEditListener = listener;
    }

    public void setTitle(String title) {
        HeapInternal.suppress_android_widget_TextView_setText(mTitle, title);
    }
}
