/*
 * Text field that shows a help icon on its right edge and opens CCVVHelpActivity when a touch goes
 * down on that icon. Each constructor stores the context and installs the icon after the base
 * constructor returns. The focus and text-change overrides skip the base class's handling, so the
 * icon stays as set.
 */
package com.branetec.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.branetec.DrawableIds;
import com.branetec.ui.CCVVHelpActivity;

public class CCVVEditText extends CClearableEditText
{
	private Context m_context;

	public CCVVEditText(Context context)
	{
		super(context);
		m_context = context;
		setupHelpIcon();
	}

	public CCVVEditText(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		m_context = context;
		setupHelpIcon();
	}

	public CCVVEditText(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
		m_context = context;
		setupHelpIcon();
	}

	/**
	 * Counts as a click only for ACTION_DOWN with x at or beyond the view width minus the icon
	 * width. For example, with a width of 300 and a 48-pixel icon, a touch from x 252 on launches
	 * the activity.
	 */
	private boolean didUserClickHelpIcon(int width, Drawable leftDrawable, MotionEvent event)
	{
		boolean clicked = false;
		if ((leftDrawable != null) && (event.getAction() == MotionEvent.ACTION_DOWN))
		{
			// check if the touched position is inside the drawable handle
			if (event.getX() >= (width - leftDrawable.getBounds().width()))
			{
				Intent intent = new Intent(m_context, CCVVHelpActivity.class);
				m_context.startActivity(intent);
				clicked = true;
			}
		}
		return clicked;
	}

	@Override
	public void onFocusChange(View view, boolean hasFocus)
	{
		// don't modify UI for focus change on this control
		return;
	}

	@Override
	protected void onTextChanged(CharSequence text, int start, int beforeCount, int afterCount)
	{
		// don't modify UI for text change on this control
		return;
	}

	@SuppressLint("ClickableViewAccessibility") @Override
	public boolean onTouch(View view, MotionEvent motionEvent)
	{
		boolean clicked = false;
		if (view instanceof CCVVEditText)
		{
			CCVVEditText CCVVEditText = (CCVVEditText) view;
			int width = CCVVEditText.getWidth();
			Drawable[] drawables = CCVVEditText.getCompoundDrawables();
			Drawable rightIcon = null;
			if ((drawables != null) && (drawables.length == 4))
			{
				// getCompoundDrawables is ordered left, top, right, bottom, so index 2 is the
				// right-hand icon.
				rightIcon = drawables[2];
			}
			clicked = didUserClickHelpIcon(width, rightIcon, motionEvent);
		}
		// True reports the touch as handled by the icon. False is returned for any other view or
		// touch.
		return clicked;
	}

	private void setupHelpIcon()
	{
		Drawable helpIcon = this.getResources().getDrawable(DrawableIds.ic_cvv_help);
		setupDrawableRight(helpIcon);
	}

	@Override
	protected void setupDrawableRight(Drawable drawable)
	{
		super.setupDrawableRight(drawable);
		// Forces the icon visible right after the base setup, whatever the base class decided.
		super.setIconVisible(true);
	}

}
