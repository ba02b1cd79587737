/*
 * PopupWindow that wraps a content view at wrap-content size, focusable, with a drawable
 * background and an elevation. Construction makes an optional dismissBubbleBtn inside the content
 * close the popup. Callers then show it either anchored below a view or at a location in another
 * view's window.
 */
package com.branetec.mobile.library.builder.ui.custom;

import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.PopupWindow;

import com.branetec.mobile.library.R;

public class InfoBubblePopup extends PopupWindow{
	
	public InfoBubblePopup(View contentView) {
		this(contentView, ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
	}
	
	/**
	 * sets the dismiss button to call dismiss() on this InfoBubblePopup
	 * 
	 * @param view
	 */
	private void setDismissWindowButton(View view) {
		ImageButton dismissBtn = (ImageButton) view
				.findViewById(R.id.dismissBubbleBtn);
		if (null != dismissBtn) {
			dismissBtn.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					InfoBubblePopup.this.dismiss();
				}
			});
		}
	}
	
	/**
	 * Detaches the content view from its current parent, if any
	 */
	private void removeParentFromView() {
		// A view that already has a parent cannot be added to the popup's window without an
		// IllegalStateException, so it is detached first.
		if (getContentView() != null &&
			getContentView().getParent() != null &&
			getContentView().getParent() instanceof ViewGroup) {
				
				((ViewGroup) getContentView().getParent()).removeView(getContentView());
		}
	}
	
	public InfoBubblePopup(View view, int width, int height){
		// The final true makes the popup focusable.
		super(view, width, height, true);
		setDismissWindowButton(view);
		setBackgroundDrawable(view.getContext().getResources().getDrawable(R.drawable.help_rectangle));
		setElevation(40);
		setTouchable(true);
	}
		
	@Override
	public void setTouchInterceptor(View.OnTouchListener l) {
		super.setTouchInterceptor(l);
	}
	
	public void setDismissOnTouch(){
		this.setTouchInterceptor(new View.OnTouchListener() {
						
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Returning false leaves every touch to the popup's normal handling rather than
				// consuming it.
				return false;
			}
		});
	}
	
	public void showInfoBubbleAtLocation(View infoCircle,int windowGravity,int x_Coordinate,int y_Coordinate){
		if (infoCircle == null)
			return;
		removeParentFromView();
		this.showAtLocation(infoCircle, windowGravity,x_Coordinate,y_Coordinate);
	}

	public void showInfoBubbleAttached(View infoButton,int windowGravity,int x_Coordinate,int y_Coordinate){
		// x and y are offsets from the anchor, and gravity aligns the popup against the anchor.
		this.showAsDropDown(infoButton, x_Coordinate, y_Coordinate,windowGravity);
	}

}
