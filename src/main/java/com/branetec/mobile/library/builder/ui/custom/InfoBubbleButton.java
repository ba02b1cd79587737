/*
 * Image button that opens a popup info bubble on click, using parameters stored earlier through
 * setInfoBubbleLayout. Each constructor calls the overridable setImageDrawable(Context) hook,
 * which registers the click listener and picks the icon. A click builds a new InfoBubblePopup
 * around the parameters' layout view and makes taps on that layout close it. The bubble is then
 * shown either as a drop-down under this button or at coordinates in the parent view. mPopupWindow
 * holds the latest popup, which dismissPopupWindow and isPopupWindowShowing act on.
 */
package com.branetec.mobile.library.builder.ui.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageButton;

import com.branetec.mobile.library.R;
import com.branetec.mobile.library.builder.ui.info.GiftsInfoBubbleLayout;
import com.branetec.mobile.library.commons.Util.FontUtils;

public class InfoBubbleButton extends AppCompatImageButton implements View.OnClickListener {

	/**
	 * Stays null until setInfoBubbleLayout is called; a click while it is null does nothing.
	 */
	private InfoButtonParameters mBubbleLayoutParams;
	
	//reference to the popup window which is shown for display info layout
	private InfoBubblePopup mPopupWindow;
	
	public InfoBubbleButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		setImageDrawable(context);
		TextView infoTitle = (TextView) findViewById(R.id.cards_info_btn_title);
		FontUtils.setCustomFontBold(context, infoTitle);
	}

	public InfoBubbleButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		setImageDrawable(context);
		TextView infoTitle = (TextView) findViewById(R.id.cards_info_btn_title);
		FontUtils.setCustomFontBold(context, infoTitle);
	}

	public InfoBubbleButton(Context context) {
		super(context);
		setImageDrawable(context);
		TextView infoTitle = (TextView) findViewById(R.id.cards_info_btn_title);
		FontUtils.setCustomFontBold(context, infoTitle);
	}
	
	protected void setImageDrawable(Context context) {
		setOnClickListener(this);
		setImageDrawable(getResources().getDrawable(R.drawable.ic_builder_info_white,context.getTheme()));
		setBackground(getResources().getDrawable(R.color.sf_transparent_background,context.getTheme()));
	}
	
	private void displayInfoBubble(InfoButtonParameters params) {
		try {
			// The info bubble is shown either anchored to the info button or
			// at the given x, y location in the parent view
			if(params.getDisplayAsAnchored()){
				mPopupWindow.showInfoBubbleAttached(InfoBubbleButton.this,params.getWindowGravity(),
						params.getX_CoordinateValue(),params.getY_CoordinateValue());
			} else {
				mPopupWindow.showInfoBubbleAtLocation((View) getParent(), params.getWindowGravity(),
						params.getX_CoordinateValue(),params.getY_CoordinateValue());
			}
			mPopupWindow.setDismissOnTouch();
		} catch (Exception e) {
			// Any exception thrown while showing is printed and swallowed, so a failed display
			// leaves the click without effect.
			e.printStackTrace();
		}
	}

	/**
	 * Create the info bubble layout, using the passed parameters
	 * 
	 * @param params
	 *            - params encapsulating everything needed to display an info
	 *            bubble at a certain x, y location
	 */
	private void initInfoBubbleLayout(InfoButtonParameters params) {
		// Null params, or params without a layout view, show nothing and leave mPopupWindow
		// unchanged.
		if (params == null)
			return;
		if (params.getBubbleLayout() != null) {
			setClickListenerOnView(params.getBubbleLayout());
			// A new popup is built on every click and replaces the one previously referenced here.
			mPopupWindow = new InfoBubblePopup(params.getBubbleLayout());
			displayInfoBubble(params);
		}
	}
	/**
	 * Acts only on the most recent popup and does nothing before the first one is created.
	 */
	public void dismissPopupWindow() {
		if (mPopupWindow != null)
			mPopupWindow.dismiss();
	}

	public void setInfoBubbleLayout(InfoButtonParameters params) {
		mBubbleLayoutParams = params;
	}
	
	
	@Override
	public void onClick(View v) {
		initInfoBubbleLayout(mBubbleLayoutParams);
	}

	/**
	 * Returns false before any bubble has been created.
	 */
	public boolean isPopupWindowShowing() {
		if (mPopupWindow != null)
			return mPopupWindow.isShowing();
		else
			return false;
	}

	/**
	 * A tap on the bubble layout closes the popup. For a GiftsInfoBubbleLayout, the
	 * gift_builder_info_linear_layout child gets the same dismiss action.
	 */
	private void setClickListenerOnView(View view) {
		view.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				dismissPopupWindow();
			}

		});
		if (view instanceof GiftsInfoBubbleLayout) {
			view.findViewById(R.id.gift_builder_info_linear_layout)
					.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							dismissPopupWindow();
						}

					});
		}
	}
	
	/**
	 * Inner, non-static class, so an instance needs an enclosing button, as in button.new
	 * InfoButtonParameters(...).
	 */
	public class InfoButtonParameters {

		private View mBubbleLayout;
		private int mWindowGravity;
		private int mX_Coordinate;
		private int mY_Coordinate;
		private boolean mShowAnchored;
		
		public View getBubbleLayout() {
			return mBubbleLayout;
		}
		
		/**
		 * This constructor leaves mShowAnchored false, so the bubble is placed with showAtLocation
		 * at (x, y) on the parent.
		 */
		public InfoButtonParameters(View view, int windowGravity, int x_Coordinate, int y_Coordinate) {
			mBubbleLayout = view;
			mWindowGravity = windowGravity;
			mX_Coordinate = x_Coordinate;
			mY_Coordinate = y_Coordinate;
		}

		public InfoButtonParameters(View view, int windowGravity, int x_Coordinate, int y_Coordinate, boolean showAnchored){
			mShowAnchored = showAnchored;
			mBubbleLayout = view;
			mWindowGravity = windowGravity;
			mX_Coordinate = x_Coordinate;
			mY_Coordinate = y_Coordinate;			
		}

		public boolean getDisplayAsAnchored() {
			return mShowAnchored;
		}
		
		public int getWindowGravity() {
			return mWindowGravity;
		}

		public int getX_CoordinateValue() {
			return mX_Coordinate;
		}

		public int getY_CoordinateValue() {
			return mY_Coordinate;
		}


	}
}
