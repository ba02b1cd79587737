/*
 * Image button that flips between two drawables supplied by the caller, one flip per click. Its
 * state is kept in mSelected, and mCurrentDrawable mirrors the image being shown. Every
 * constructor registers the button as its own click listener and sets a white background. onClick
 * toggles first and then calls the optional ToggleClickListener, so the callback already sees the
 * new state through selected().
 */
package com.branetec.mobile.library.builder.ui.custom;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import androidx.appcompat.widget.AppCompatImageButton;

public class BranetecToggleButton extends AppCompatImageButton implements View.OnClickListener {
	
	private Drawable mUnselectedDrawable;
	private Drawable mSelectedDrawable;
	private Drawable mCurrentDrawable;
	private boolean mSelected;
	
	private ToggleClickListener mToggleClickListener;
	
	public BranetecToggleButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		
		// Calling setOnClickListener from outside would replace this registration and stop the
		// toggling, so callers should use setToggleClickListener instead.
		setOnClickListener(this);
		setBackgroundColor(Color.WHITE);
	}

	public BranetecToggleButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		setOnClickListener(this);
		setBackgroundColor(Color.WHITE);
	}

	public BranetecToggleButton(Context context) {
		super(context);

		setOnClickListener(this);
		setBackgroundColor(Color.WHITE);
	}

	
	// *** OVERRIDES ******************************************************************

	@Override
	public void onClick(View v) {
		if (mSelected) {
			unselect();
		} else {
			select();
		}
		
		if (mToggleClickListener != null) {
			mToggleClickListener.onClick(this);
		}
	}
	
	// *** PUBLIC *********************************************************************
	
	public void setSelectedDrawable(Drawable drawable) {
		// Only takes effect on the next select(); the image already shown is not changed.
		mSelectedDrawable = drawable;	}
	
	public void setUnselectedDrawable(Drawable drawable) {
		mUnselectedDrawable = drawable;
	}
	
	/**
	 * The constructors set neither drawable, so nothing from these fields appears until select()
	 * or unselect() runs. Setting the image through super skips any override of setImageDrawable.
	 */
	public void select() {
		super.setImageDrawable(mSelectedDrawable);
		mCurrentDrawable = mSelectedDrawable;
		mSelected = true;
	}
	
	public void unselect() {
		super.setImageDrawable(mUnselectedDrawable);
		mCurrentDrawable = mUnselectedDrawable;
		mSelected = false;
	}
	
	public boolean selected() {
		return mSelected;
	}
	
	public void setToggleClickListener(ToggleClickListener toggleListener) {
		mToggleClickListener = toggleListener;
	}

	
	// *** INTERFACE ******************************************************************
	public interface ToggleClickListener {
		public void onClick(BranetecToggleButton button);
	}

}
