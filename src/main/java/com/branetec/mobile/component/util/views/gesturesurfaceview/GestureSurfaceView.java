package com.branetec.mobile.component.util.views.gesturesurfaceview;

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

/**
 * Manager for custom touches and OpenGl drawing. Also implements a Picasso 
 * target and treats it as an ImageView.
 * 
 * This class listens to multiple touch events and translates it as parameters that can be 
 * applied to an OpenGl uniform, thie transformation is defined in the Transformation which
 * has a direct reference with the renderer.
 */
public class GestureSurfaceView extends GLSurfaceView implements Target {
	
	/**Tag for logging */
	public static final String TAG = "GestureSurfaceView";
	
	/** OpenGl Renderer object */
	public GestureRenderer gestureRenderer;
	/** Touched coordinates for calculations */
	private ArrayList<Pointer> pointers = new ArrayList<Pointer>();
	/** Boolean flag if the user has modified or not the transformations on screen */
	private boolean edited = false;
	
	/**
	 * Constructor.
	 */
	public GestureSurfaceView(Context context) {
		super(context);
		// The client version and config chooser must be set before setRenderer. setRenderMode only
		// works after it. Passing false to the config chooser requests no depth buffer.
		setEGLContextClientVersion(2);
		setEGLConfigChooser(false);
		gestureRenderer = new GestureRenderer(this);
		setRenderer(gestureRenderer);
		// Frames are drawn only on requestRender, which is why every state change below requests
		// one.
		setRenderMode(RENDERMODE_WHEN_DIRTY);
	}
	
	/**
	 * User touched the screen.
	 * Start reading the new finger coordinates and update the renderer coodinates.
	 * @param e
	 */
	private void actionDown(MotionEvent e) {
		// The pointer id is stored rather than the index, because indices can shift between events
		// while ids stay fixed for the finger.
		Pointer pointer = new Pointer(e.getPointerId(e.getActionIndex()), this);
		pointer.setDownCoordinates(e);
		pointers.add(pointer);
		// Runs on every finger down and up, so each change in finger count starts a fresh gesture
		// segment.
		gestureRenderer.transformation.updateFromNew();
		// Reset Centroid when passing from one touch to multi touch
		if (pointers.size() == 2) {
			// Moves the first finger's start to where it is now. Scale and rotation then begin
			// from the current positions instead of where that finger first landed.
			pointers.get(0).resetDownCoordinates();
		}
	}
	
	/**
	 * User is still touching or has just stopped touching.
	 * Updates the renderer coordinates and calculates angle, scale and centroid if its multitouch.
	 * @param e
	 */
	private void actionMove(MotionEvent e) {
		for(int i = 0; i < pointers.size(); i++) {
			pointers.get(i).updateMoveCoordinates(e);
		}
		
		// Calculate all transformation variables if there are exactly two fingers on the screen
		if (pointers.size() == 2) {
			Pointer pointer0 = pointers.get(0);
			Pointer pointer1 = pointers.get(1);
			// Calculate angle between fingers
			float angleDown = (float) Math.atan2(pointer0.yDown - pointer1.yDown, pointer0.xDown - pointer1.xDown);
			float angleMove = (float) Math.atan2(pointer0.yMove - pointer1.yMove, pointer0.xMove - pointer1.xMove);
			// Calculate initial and current distances between finger
			float distanceDown = (float) Math.sqrt((pointer0.xDown-pointer1.xDown)*(pointer0.xDown-pointer1.xDown) + (pointer0.yDown-pointer1.yDown)*(pointer0.yDown-pointer1.yDown));
			float distanceMove = (float) Math.sqrt((pointer0.xMove-pointer1.xMove)*(pointer0.xMove-pointer1.xMove) + (pointer0.yMove-pointer1.yMove)*(pointer0.yMove-pointer1.yMove));
			
			Transformation trans = gestureRenderer.transformation;
			// This is the ratio of current to initial finger spacing. Fingers 0.2 apart at down
			// and 0.4 apart now give a scale of 2.
			trans.newScale = distanceMove / distanceDown;
			// The change in angle of the line between the fingers. Turning it from horizontal to
			// vertical gives 90. The difference of two atan2 values can exceed ±180.
			trans.newRotationDegrees = (float) Math.toDegrees((angleMove-angleDown));
			trans.findCentroid(
					pointer0.xDown, pointer0.yDown,
					pointer1.xDown, pointer1.yDown, 
					trans.translateX, trans.translateY
					);
			trans.translateCentroid(
					pointer0.xMove, pointer0.yMove, 
					pointer1.xMove, pointer1.yMove
					);		
		} else {
			updateRendererTranslate();
		}
	}
	
	/**
	 * User lifted one finger from the screen.
	 * Updates the renderer and new coordinates.
	 * @param e
	 */
	private void actionUp(MotionEvent e) {
		gestureRenderer.transformation.updateFromNew();
		updateDownArrays(e);
	}
	
	/**
	 * Updates poitner coordinates after the user lifts a finger.
	 * @param e
	 */
	private void updateDownArrays(MotionEvent e) {
		// The lifted finger is the one at the action index. Every pointer with that id is removed
		// from the list.
		int onePointerId = e.getPointerId(e.getActionIndex());
		for (int i = 0; i < pointers.size(); i++) {
			if (pointers.get(i).pointerId == onePointerId) {
				pointers.remove(i);
			}
		}
		// Restarting the remaining first pointer from its current position keeps a one-finger
		// translation from jumping when a second finger lifts.
		if (pointers.size() > 0) {
			pointers.get(0).setDownCoordinates(e);
		}
	}
	
	/**
	 * Single finger touch sets image as a translation, so it updated the
	 * renderer coordinates accordingly.
	 */
	private void updateRendererTranslate() {
		Pointer pointer = pointers.get(0);
		Transformation trans = gestureRenderer.transformation;
		// Displacement since the finger went down, in GL world units rather than pixels.
		trans.newTranslateX = pointer.xMove - pointer.xDown;
		trans.newTranslateY = pointer.yMove - pointer.yDown;
	}
	
	/**
	 * Gets set of new transformations.
	 * @return Transformation object
	 */
	public Transformation getTransformation() {
		return gestureRenderer.transformation;
	}

	/**
	 * @return Whether the user has touched the view since the flag was last reset
	 */
	public boolean isEdited() {
		return edited;
	}

	/**
	 * When ImageView has a bitmap set, set it to the Renderer "Texture" for rendering purposes.
	 * 
	 * At this point the image will be rendered as default without any transformation. 
	 * @param bitmap Bitmap object loaded by Picasso
	 * @param from Source the bitmap was loaded from
	 */
	@Override
	public void onBitmapLoaded(final Bitmap bitmap, Picasso.LoadedFrom from) {
		// Picasso calls targets on the main thread. The GL upload is deferred to the renderer
		// thread.
		setImageBitmap(bitmap);
	}

	@Override
	public void onBitmapFailed(Exception e, Drawable errorDrawable) {}

	@Override
	public void onPrepareLoad(Drawable placeHolderDrawable) {}
	
	/**
	 * Only pauses the GL thread once a renderer has been set.
	 */
	@Override
	public void onPause() {
		if(gestureRenderer != null) {
			super.onPause();
		}
	}

	/**
	 * Only resumes the GL thread once a renderer has been set.
	 */
	@Override
	public void onResume() {
		if(gestureRenderer != null) {
			super.onResume();
		}
	}

	/**
	 * Any fingers touches the screen, start gathering pointer coordinates.
	 * @param e Multi touch information
	 * @return Boolean if consumed
	 */
	@Override
	public boolean onTouchEvent(@NonNull MotionEvent e) {
		// Any touch sets the flag, even a tap that changes nothing.
		edited = true;
		int action = MotionEventCompat.getActionMasked(e);
		switch (action) {
		case (MotionEvent.ACTION_DOWN):
			// FINGER_DOWN is set only by the first finger. FINGER_UP is set only when the last
			// finger lifts or the gesture is cancelled. The renderer's snap-back runs only in the
			// FINGER_UP state.
			gestureRenderer.finger = GestureRenderer.FINGER_DOWN;
			actionDown(e);
			break;
		case (MotionEvent.ACTION_MOVE):
			actionMove(e);
			break;
		case (MotionEvent.ACTION_UP):
			gestureRenderer.finger = GestureRenderer.FINGER_UP;
			actionUp(e);
			break;
		case (MotionEvent.ACTION_POINTER_DOWN):
			actionDown(e);
			break;
		case (MotionEvent.ACTION_POINTER_UP):
			actionUp(e);
			break;
		case (MotionEvent.ACTION_CANCEL):
			gestureRenderer.finger = GestureRenderer.FINGER_UP;
			gestureRenderer.transformation.updateFromNew();
			pointers.clear();
			break;
		default:
			break;
		}
		requestRender();
		// Returning true keeps this view receiving the rest of the gesture after ACTION_DOWN.
		return true;
	};

	/**
	 * Resets the current transformation and redraws.
	 */
	public void reset() {
		gestureRenderer.transformation.reset();
		requestRender();
	}
	
	/**
	 * Sets new crop coordinates given the new margin from the preview Views.
	 * @param width
	 * @param height
	 */
	public void setCropCoordinates(float width, float height) {
		gestureRenderer.setCropCoordinates(width, height);
		requestRender();
	}

	/**
	 * @param edited Whether the user has modified the transformations
	 */
	public void setEdited(boolean edited) {
		this.edited = edited;
	}
	
	/**
	 * Binds a new Bitmap loaded from Picasso and sets it to the Texture Renderer.
	 * @param bitmap Bitmap loaded from Picasso
	 */
	public void setImageBitmap(Bitmap bitmap) {
		gestureRenderer.setBitmap(bitmap);
		requestRender();
	}

	/**
	 * Sets the render flag to enable or dissable rendering.
	 * @param enabled
	 */
	public void setRenderEnabled(boolean enabled) {
		gestureRenderer.setEnabled(enabled);
	}

	/**
	 * Sets a new transformation object or create a default one.
	 * @param newTransformation
	 */
	public void setTransformation(Transformation newTransformation) {
		if(newTransformation != null) {
			// The field is volatile because the GL thread reads it on every frame while this runs
			// on the UI thread.
			gestureRenderer.transformation = newTransformation;
		} else {
			gestureRenderer.transformation = new Transformation();
		}
		// Before layout the view reports 0x0. onSurfaceChanged later sizes the viewport of
		// whichever transformation is current.
		gestureRenderer.transformation.createGlViewport(getWidth(), getHeight());
		
	}
	
}
