/*
 * Relative layout that measures itself to an exact size whose height divided by width equals
 * aspectRatio (default 1). It gets there by shrinking one side of the offered size.
 */
package com.branetec.mobile.component.util.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

public class AspectRatioRelativeLayout extends RelativeLayout {

	private float aspectRatio = 1;

	public AspectRatioRelativeLayout(Context context) {
		super(context);
	}

	public AspectRatioRelativeLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public AspectRatioRelativeLayout(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
	}

	public float getAspectRatio() {
		return aspectRatio;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int originalWidth = View.MeasureSpec.getSize(widthMeasureSpec);
		int originalHeight = View.MeasureSpec.getSize(heightMeasureSpec);

		float heightRatio = (float) originalHeight / originalWidth;
		int width = originalWidth;
		int height = originalHeight;
		// For a 1000x600 offer, heightRatio is 0.6. A ratio of 1 is larger, so width becomes 600/1
		// and the result is 600x600. A ratio of 0.5 is smaller, so height becomes 500 and the
		// result is 1000x500.
		if (aspectRatio != heightRatio) {
			if (aspectRatio < heightRatio) {
				height = (int) (width * aspectRatio);
			} else {
				width = (int) (height / aspectRatio);
			}
		}
		// Both specs are EXACTLY, so children measure against the fixed size whatever mode the
		// parent gave.
		super.onMeasure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
	}

	public void setAspectRatio(float aspectRatio) {
		this.aspectRatio = aspectRatio;
	}

}
