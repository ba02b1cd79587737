/*
 * Shows a bitmap on an OpenGL ES 2 surface and turns touch gestures into pan, pinch-zoom and
 * twist-rotate values on the renderer's shared Transformation. Picasso can deliver the bitmap
 * through the Target callbacks, or callers can set it directly. Touch handling keeps a list of
 * active pointers. Each finger down or up first commits the pending transform and then re-anchors
 * the down coordinates, so the next move measures from the current position. Moves with exactly
 * two fingers set scale, rotation and centroid translation; any other count pans by pointer 0's
 * offset. Every visual change ends with requestRender.
 */
package com.branetec.mobile.commons.imaging;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.opengl.GLSurfaceView;
import android.view.MotionEvent;

import androidx.annotation.NonNull;

import androidx.core.view.MotionEventCompat;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import java.util.ArrayList;

public class GestureSurfaceView extends GLSurfaceView implements Target
{
	public static final String TAG = "GestureSurfaceView";
	public GestureRenderer gestureRenderer;
	/**
	 * Order matters: index 0 is the earliest finger still down. It anchors panning and is the
	 * first end of the two-finger vector; a third or later finger is ignored by the two-finger
	 * math.
	 */
	private ArrayList<Pointer> pointers = new ArrayList<>();

	/**
	 * Set by every touch event, including cancel, and cleared only through setEdited.
	 */
	private boolean edited = false;

	public GestureSurfaceView(Context context)
	{
		super(context);

		setEGLContextClientVersion(2); //must call before setRenderer
		// false asks for a config without a depth buffer.
		setEGLConfigChooser(false);
		gestureRenderer = new GestureRenderer(this);
		setRenderer(gestureRenderer);
		// Frames are drawn only on requestRender, which is why each method that changes the image
		// or transform calls it.
		setRenderMode(RENDERMODE_WHEN_DIRTY);
	}

	@Override
	public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from)
	{
		setImageBitmap(bitmap);
	}

	@Override
	public void onBitmapFailed(Exception e, Drawable errorDrawable)
	{
	}

	@Override
	public void onPrepareLoad(Drawable placeHolderDrawable)
	{
	}

	@Override
	public void onPause()
	{
		// GLSurfaceView's pause and resume depend on setRenderer having run, so they are skipped
		// while no renderer is set.
		if(gestureRenderer != null)
		{
			super.onPause();
		}
	}

	@Override
	public void onResume()
	{
		if(gestureRenderer != null)
		{
			super.onResume();
		}
	}

	@Override
	public boolean onTouchEvent(@NonNull MotionEvent e)
	{
		edited = true;
		switch(MotionEventCompat.getActionMasked(e))
		{
			case MotionEvent.ACTION_DOWN:
				gestureRenderer.finger = 2;
				actionDown(e);
				break;
			case MotionEvent.ACTION_POINTER_DOWN:
				actionDown(e);
				break;
			case MotionEvent.ACTION_MOVE:
				actionMove(e);
				break;
			case MotionEvent.ACTION_POINTER_UP:
				actionUp(e);
				break;
			case MotionEvent.ACTION_UP:
				gestureRenderer.finger = 1;
				actionUp(e);
				break;
			case MotionEvent.ACTION_CANCEL:
				gestureRenderer.finger = 1;
				// Cancel commits what was applied so far and forgets every pointer, so the next
				// ACTION_DOWN starts a fresh gesture.
				gestureRenderer.transformation.updateFromNew();
				pointers.clear();
				break;
			default:
				break;
		}
		requestRender();
		// Returning true consumes the event so the view keeps receiving the rest of the gesture's
		// move and up events.
		return true;
	}

	private void actionDown(MotionEvent motionEvent)
	{
		Pointer p = new Pointer(
			//index of the pointer that just went down
			motionEvent.getPointerId(motionEvent.getActionIndex()), this);
		p.setDownCoordinates(motionEvent);
		pointers.add(p);
		//update the actual transformation from the current transformation
		gestureRenderer.transformation.updateFromNew();
		if(pointers.size() == 2)
		{
			//allow a pivot point for dual zoom/rotation
			pointers.get(0).resetDownCoordinates();
		}
	}

	private void actionMove(MotionEvent we)
	{
		for(int i = 0; i<pointers.size(); i++)
		{
			pointers.get(i).updateMoveCoordinates(we);
		}

		if(pointers.size() == 2)
		{
			Pointer downPointer = pointers.get(0);
			Pointer movePointer = pointers.get(1);

			//calculate rotation based on differences in angles from initial to final position
			float rotInit = (float) Math.atan2(downPointer.yDown - movePointer.yDown, downPointer.xDown - movePointer.xDown);
			float rotFinal = (float) Math.atan2(downPointer.yMove - movePointer.yMove, downPointer.xMove - movePointer.xMove);
			//calculates scale based on differences of vector length between down touch and move touch coordinates
			float vectorLengthInit = (float) Math.sqrt((downPointer.xDown - movePointer.xDown) * (downPointer.xDown - movePointer.xDown) + (downPointer.yDown - movePointer.yDown) * (downPointer.yDown - movePointer.yDown));
			float vectorLengthFinal = (float) Math.sqrt(
				((downPointer.xMove - movePointer.xMove) * (downPointer.xMove - movePointer.xMove))
					+ ((downPointer.yMove - movePointer.yMove) * (downPointer.yMove - movePointer.yMove)));

			Transformation t = gestureRenderer.transformation;
			// Example: fingers start 100 px apart and move to 200 px apart, so newScale is 2.0
			// relative to the committed scale.
			float diffScale = vectorLengthFinal/vectorLengthInit;
			t.newScale = diffScale;

			float diffRot = (float) (rotFinal-rotInit);
			t.newRotationDegrees =  (float) Math.toDegrees(diffRot);

			//track the centroid of the two fingers at their down positions
			t.findCentroid(downPointer.xDown, downPointer.yDown, movePointer.xDown, movePointer.yDown, t.translateX, t.translateY);
			//now update it from the move coordinates
			t.translateCentroid(downPointer.xMove, downPointer.yMove, movePointer.xMove, movePointer.yMove);
		}
		else
		{
			// Reached with one pointer, and also with three or more, where only pointer 0 pans.
			updateRendererTranslate();
		}
	}

	private void updateRendererTranslate()
	{
		//update the renderer with the new translation unit value
		Pointer downPointer = pointers.get(0);
		Transformation t = gestureRenderer.transformation;
		// Example: down at (100, 50), now at (130, 40) gives newTranslate (30, -10).
		t.newTranslateX = downPointer.xMove - downPointer.xDown;
		t.newTranslateY = downPointer.yMove - downPointer.yDown;
	}

	private void actionUp(MotionEvent motionEvent)
	{

		//commit the pending transformation before the pointer is removed
		gestureRenderer.transformation.updateFromNew();
		updateDownArrays(motionEvent);
	}

	private void updateDownArrays(MotionEvent motionEvent)
	{
		// Holds the pointer id, not an index, matched against each Pointer's pointerId.
		int index = motionEvent.getPointerId(motionEvent.getActionIndex());
		for(int i = 0; i<pointers.size(); i++)
		{
			if(pointers.get(i).pointerId == index)
			{
				pointers.remove(i);
			}
		}

		if(pointers.size() > 0)
		{
			//continue translate if there are still pointers down
			pointers.get(0).setDownCoordinates(motionEvent);
		}
	}

	public void setTransformation(Transformation transformation)
	{
		if(transformation != null)
		{
			gestureRenderer.transformation = transformation;
		}
		else
		{
			// A null argument gets a fresh Transformation rather than leaving the renderer with
			// none.
			gestureRenderer.transformation = new Transformation();
		}
		// Sized from the view's current width and height, which are 0 before layout.
		gestureRenderer.transformation.createGlViewport(getWidth(), getHeight());
	}

	public Transformation getTransformation()
	{
		return gestureRenderer.transformation;
	}

	public void reset()
	{
		gestureRenderer.transformation.reset();
		requestRender();
	}

	public void setCropCoordinates(float crop_top, float crop_bottom)
	{
		gestureRenderer.setCropCoordinates(crop_top, crop_bottom);

		requestRender();
	}

	public void setImageBitmap(Bitmap bitmap)
	{
		gestureRenderer.setBitmap(bitmap);
		requestRender();
	}

	public void setRenderEnabled(boolean enabled)
	{
		// Unlike the other setters, this does not request a render.
		gestureRenderer.setEnabled(enabled);
	}

	public boolean isEdited()
	{
		return edited;
	}

	public void setEdited(boolean edited)
	{
		this.edited = edited;
	}
}
