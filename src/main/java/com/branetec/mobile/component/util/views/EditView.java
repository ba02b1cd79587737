/*
 * Stacks a full-size GestureSurfaceView with a CropFrameView on top and forwards image,
 * transformation, edit-state and crop calls to them. Both children exist only after initialize
 * runs. hasEdits and setEdited tolerate an uninitialized view, while every other method uses the
 * children directly.
 */
package com.branetec.mobile.component.util.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.branetec.mobile.component.apis.branetec.responses.catalogue.Product;
import com.branetec.mobile.component.util.views.gesture.GestureSurfaceView;
import com.branetec.mobile.component.util.views.gesture.Transformation;
import com.branetec.mobile.ui.editbuilder.EditBuilderType;

public class EditView extends RelativeLayout {

	public static final String TAG = "EditView";

	public GestureSurfaceView surface;

	private CropFrameView cropFrame;

	public EditView(Context context) {
		this(context, null);
	}

	public EditView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public EditView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void applyCropFrame(int width, int height,
			Transformation transformation) {
		// Width and height are the crop's size before rotation; CropFrameView swaps them itself
		// when the transformation is rotated.
		cropFrame.setCropSize(width, height, transformation);
		cropFrame.invalidate();
	}

	/**
	 * Adding the surface first puts the crop frame above it in drawing order. The frame also keeps
	 * the surface so it can report frame ratios on each draw.
	 */
	public void initialize(Product product, EditBuilderType editBuilderType) {
		surface = new GestureSurfaceView(getContext());
		LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT);
		addView(surface, params);

		cropFrame = new CropFrameView(getContext(), surface, product, editBuilderType);
		params = new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT);
		addView(cropFrame, params);
	}

	public boolean hasEdits() {
		// Before initialize this reports no edits instead of failing.
		return surface != null ? surface.isEdited() : false;
	}

	public void reset() {
		surface.reset();
	}

	public Transformation getTransformation() {
		return surface.getTransformation();
	}
	
	public void setEdited(boolean isEdited) {
		if (surface != null)
			surface.setEdited(isEdited);
	}

	public void setGestureSurfaceViewEnabled(boolean enabled) {
		surface.setRenderEnabled(enabled);
	}

	public void setImage(Bitmap bitmap) {
		surface.setImageBitmap(bitmap);
	}

	public void setTransformation(Transformation transformation) {
		surface.setTransformation(transformation);
	}
}
