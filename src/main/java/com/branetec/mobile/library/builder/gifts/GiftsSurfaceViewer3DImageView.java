/*
 * Draws a bitmap through a 129x129-vertex mesh that stretches it to the view's size, shifts and
 * scales it by the offset and scale fields, and bends each row downward along a half sine wave
 * across the width. The mesh is rebuilt on every draw from the current fields, so setters that do
 * not invalidate take effect at the next draw. setImageBitmap must supply the bitmap before
 * anything is drawn.
 */
package com.branetec.mobile.library.builder.gifts;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class GiftsSurfaceViewer3DImageView extends View {

	/**
	 * (128 + 1) squared vertices for a 128 by 128 cell grid, with two floats each in mVerts.
	 */
	private static final int COUNT = (128 + 1) * (128 + 1);
	protected static final int HEIGHT = 128;
	protected static final int WIDTH = 128;

	protected double bitmapScaleX = 1;
	protected double bitmapScaleY = 1;
	protected double bitmapOffsetX = 0;
	protected double bitmapOffsetY = 0;

	protected int bitmapWidth = 0;
	protected int bitmapHeight = 0;
	protected Bitmap mBitmap;
	protected Paint paint;
	private PorterDuffXfermode mPorterDuffMode;
	float curvatureRatio = .0f;
	private float fixedCurvatureRatio = .0f;

	protected final float[] mVerts = new float[COUNT * 2];

	public GiftsSurfaceViewer3DImageView(Context context) {
		super(context);
		init();
	}

	public GiftsSurfaceViewer3DImageView(Context context, @Nullable AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public GiftsSurfaceViewer3DImageView(Context context, @Nullable AttributeSet attrs,
	                              int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init();
	}

	protected static void setXY(float[] array, int index, float x, float y) {
		array[index * 2] = x;
		array[index * 2 + 1] = y;
	}

	/**
	 * Creates vertex mesh.
	 */
	protected void createMesh() {
		float scaleBitmapHeight = (float) getHeight() / bitmapHeight;
		// Rescales the fixed curvature by the bitmap-to-view height ratio and truncates it to a
		// whole number. For example, a fixed 20 with a 400 px view over an 800 px bitmap gives 20
		// / 0.5 = 40.
		curvatureRatio = (int) (fixedCurvatureRatio / scaleBitmapHeight);

		double curvatureHeight = ((double) curvatureRatio) * getHeight() / HEIGHT;
		int index = 0;
		for (int y = 0; y <= HEIGHT; y++) {
			for (int x = 0; x <= WIDTH; x++) {
				// The sine is 0 at the edge columns and 1 at the middle column, so rows sag most
				// at the centre; the integer division in bitmapHeight * y / HEIGHT snaps rows to
				// whole bitmap pixels.
				float offsetY = (float) (bitmapHeight * y / HEIGHT + Math.sin((double) x / WIDTH * Math.PI) * curvatureHeight);
				float offsetX = (float) ((float) (bitmapWidth * x / WIDTH) + bitmapOffsetX * bitmapWidth);
				float bitmapOffsetAndScaleOffsetY = (float) (offsetY + bitmapOffsetY * bitmapHeight);

				float scaledOffsetX = (float) (offsetX * (bitmapScaleX * getWidth() / bitmapWidth));
				float scaledOffsetY = (float) (bitmapOffsetAndScaleOffsetY * (bitmapScaleY * getHeight() / bitmapHeight));

				setXY(mVerts, index, scaledOffsetX, scaledOffsetY);
				index += 1;
			}
		}

	}

	/**
	 * Returns the curvature ratio last applied to the mesh, scaled to the view height.
	 *
	 * @return overlay curve height
	 */
	public float getCurvatureRatio() {
		return curvatureRatio;
	}

	protected void init() {
		setFocusable(true);
		mPorterDuffMode = new PorterDuffXfermode(PorterDuff.Mode.SRC);
		paint = new Paint();
	}

	@Override
	protected void onDraw(@NonNull Canvas canvas) {
		super.onDraw(canvas);
		createMesh();
		canvas.drawPaint(paint);
		paint.setXfermode(mPorterDuffMode);

		if (mBitmap != null && !mBitmap.isRecycled()) {
			canvas.drawBitmapMesh(mBitmap, WIDTH, HEIGHT, mVerts, 0, null, 0, paint);
			// The view makes itself visible once a bitmap is actually drawn.
			setVisibility(VISIBLE);
		}
	}

	public void setBitmapOffsetX(double offsetX) {
		bitmapOffsetX = offsetX;
	}

	public void setBitmapOffsetY(double offsetY) {
		bitmapOffsetY = offsetY;
	}

	public void setBitmapScaleX(double scaleX) {
		bitmapScaleX = scaleX;
	}

	public void setBitmapScaleY(double scaleY) {
		bitmapScaleY = scaleY;
	}

	public void setCurvatureRatio(float curvatureRatio) {
		this.fixedCurvatureRatio = curvatureRatio;
		invalidate();
	}

	/**
	 * init replaces the paint, dropping the SRC transfer mode until onDraw sets it again; a null
	 * bitmap throws NullPointerException.
	 */
	public void setImageBitmap(Bitmap bitmap) {
		bitmapWidth = bitmap.getWidth();
		bitmapHeight = bitmap.getHeight();

		mBitmap = bitmap;
		init();
		createMesh();
		invalidate();
	}


}
