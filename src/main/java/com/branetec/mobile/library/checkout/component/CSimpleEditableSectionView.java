/*
 * Shows a title, a description and an optional edit icon, with starting values read from XML
 * attributes. Construction reads the attributes into fields first and then inflates the layout and
 * applies them, so those two calls must stay in that order. Tapping the icon forwards to the
 * registered OnEditListener, and setEditMode shows or hides the icon at runtime.
 */
package com.branetec.mobile.library.checkout.component;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.branetec.mobile.library.R;
import com.branetec.mobile.library.checkout.util.BranetecUtils;
import com.branetec.mobile.library.commons.Util.FontUtils;

public class CSimpleEditableSectionView extends RelativeLayout {

	private boolean mIsEdit;
	private TextView mTitle;
	private TextView mDesc;
	private ImageView mIcon;
	private int mIconDrawableId;
	private String mDefaultTitleText;
	private String mDefaultDescText;

	private OnEditListener mOnEditListener;

	/**
	 * Both shorter constructors lead into the three-argument one, passing null attributes and a
	 * zero default style.
	 */
	public CSimpleEditableSectionView(Context context) {
		this(context, null);
	}

	public CSimpleEditableSectionView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public CSimpleEditableSectionView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);

		initFromAttributes(context, attrs);
		initViews();
	}

	public String getDescription() {
		return mDesc.getText().toString();
	}

	public String getTitle() {
		return mTitle.getText().toString();
	}

	/**
	 * A missing edit mode attribute means edit mode is on, and a missing icon attribute means the
	 * required-edit drawable. A missing title or description comes back as null.
	 */
	void initFromAttributes(Context context, AttributeSet attrs) {
		TypedArray array = context.obtainStyledAttributes(attrs,
				R.styleable.SimpleEditableSectionView);
		// Edit mode defaults to true when the attribute is absent.
		this.mIsEdit = array.getBoolean(R.styleable.SimpleEditableSectionView_editMode, true);
		this.mIconDrawableId = array.getResourceId(R.styleable.SimpleEditableSectionView_editIcon, R.drawable.ic_edit_alt_required);

		this.mDefaultTitleText = array.getString(R.styleable.SimpleEditableSectionView_titleText);
		this.mDefaultDescText = array.getString(R.styleable.SimpleEditableSectionView_description);
	}

	private void initViews() {
		LayoutInflater inflater = (LayoutInflater) getContext()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		// The layout is attached directly to this view, so the findViewById lookups below search
		// this view's own children.
		inflater.inflate(R.layout.sf_layout_simple_editable_section, this, true);

		mTitle = ((TextView) findViewById(R.id.sectionTitle));
		mDesc = ((TextView) findViewById(R.id.sectionDescription));
		FontUtils.setCustomFontBold(mTitle);
        FontUtils.setCustomFontRegular(mDesc);
		
		mIcon = ((ImageView) findViewById(R.id.editDetailIcon));

		// The layout's own text is kept whenever BranetecUtils.isEmpty reports the attribute text
		// as empty.
		if (!BranetecUtils.isEmpty(mDefaultTitleText)) {
			mTitle.setText(mDefaultTitleText);
		}

		if (!BranetecUtils.isEmpty(mDefaultDescText)) {
			this.mDesc.setText(mDefaultDescText);
		}

		mIcon.setImageResource(mIconDrawableId);
		mIcon.setVisibility(mIsEdit ? View.VISIBLE : View.GONE);

		// The click calls the listener without a null check, so setOnEditListener has to run
		// before the icon can be tapped.
		mIcon.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mOnEditListener.onEdit();
			}
		});
	}

	public void setDescription(String description) {
		mDesc.setText(description);
	}

	/**
	 * Only the shown image changes here; the drawable id read from the attributes is left as it
	 * was.
	 */
	public void setEditIcon(int resId) {
		mIcon.setImageResource(resId);
	}

	public void setEditMode(boolean isEdit) {
		this.mIsEdit = isEdit;
		this.mIcon.setVisibility(mIsEdit ? View.VISIBLE : View.GONE);
	}

	public void setOnEditListener(OnEditListener listener) {
		this.mOnEditListener = listener;
	}

	public void setTitle(String title) {
		this.mTitle.setText(title);
	}

	public interface OnEditListener {
		public void onEdit();
	}
}
