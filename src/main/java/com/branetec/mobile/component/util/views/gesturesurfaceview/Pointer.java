package com.branetec.mobile.component.util.views.gesturesurfaceview;

import android.view.MotionEvent;

public class Pointer {

	/** Identifier of the pointer */
	public int pointerId;
	/** X coordinate in GL world when finger first touched the screen */
	public float xDown;
	/** Y coordinate in GL world when finger first touched the screen */
	public float yDown;
	/** X coordinate in GL world when finger is moving in the screen */
	public float xMove;
	/** Y coordinate in GL world when finger is moving in the screen */
	public float yMove;
	private GestureSurfaceView gestureSurfaceView;
	
	public Pointer(int pointerId, GestureSurfaceView gestureSurfaceView) {
		this.pointerId = pointerId;
		this.gestureSurfaceView = gestureSurfaceView;
	}
	
	/**
	 * Translated coordinates from screen to world.
	 * @param x coordinate from e.getX(i)
	 * @return x coordinate in GL world.
	 */
	private float screenToWorldX(float x) {
		// Maps 0..width to -1..1, then divides by cropWidth. With width 1000, x 750 becomes 0.5
		// before the division.
		x = x / gestureSurfaceView.getWidth();
		x = x * 2 - 1;
		return x/gestureSurfaceView.gestureRenderer.transformation.cropWidth;
	}
	
	/**
	 * Translated coordinates from screen to world.
	 * @param y coordinate from e.getY(i)
	 * @return y coordinate in GL world.
	 */
	private float screenToWorldY(float y) {
		// Flips y so it points up, and divides by width, not height, so both axes use the same
		// unit. With height 1500 and width 1000, y 0 gives 1.5 before the cropWidth division.
		y = gestureSurfaceView.getHeight() - y;
		y = y * 2 - gestureSurfaceView.getHeight();
		return  y / gestureSurfaceView.getWidth() /
				gestureSurfaceView.gestureRenderer.transformation.cropWidth;
	}
	
	/**
	 * Sets the initial touched coordinate to the current move coordinate.
	 */
	public void resetDownCoordinates() {
		this.xDown = this.xMove;
		this.yDown = this.yMove;
	}
	
	/**
	 * Sets the initial touched coordinate.
	 * @param e
	 */
	public void setDownCoordinates(MotionEvent e) {
		int index = e.findPointerIndex(pointerId);
		// -1 means the pointer is absent from this event, so the stored coordinates stay as they
		// are.
		if (index == -1) {
			return;
		}
		xDown = screenToWorldX(e.getX(index));
		yDown = screenToWorldY(e.getY(index));
		// Starting the move coordinates at the down point makes the initial deltas zero.
		xMove = xDown;
		yMove = yDown;
	}
	
	/**
	 *
	 * Gets the real time coordinates of the pointer.
	 * @param e
	 */
	public void updateMoveCoordinates(MotionEvent e) {
		int index = e.findPointerIndex(pointerId);
		if (index == -1) {
			return;
		}
		// Each event stores the pointer's current position directly.
		xMove = screenToWorldX(e.getX(index));
		yMove = screenToWorldY(e.getY(index));
	}
}
