package com.branetec.mobile.library.builder.gifts;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;

/**
 * Draws a bitmap warped onto a four-corner quad through a 7x7 mesh. Expects at most four corners
 * as x, y, z triples in -1..1 with y up.
 */
public class GiftsSurfaceViewer2DImageView extends View {
	private Bitmap bitmap;

	//Array with 4 vertices
	private float[] vertices;
	private Paint paint;

	//An array with 2x2 image 2D X, Y coordinates
	private float[] vertices2d2x2 = new float[8];


	//A post processed array with 8x8 image 2D X, Y coordinates
	private float[] vertices2d8x8 = new float[128];

	public GiftsSurfaceViewer2DImageView(Context context) {
		super(context);
		paint = new Paint();
		paint.setFilterBitmap(true);
		paint.setAntiAlias(true);
		paint.setColor(Color.RED);
	}

	//----------------------- BEGIN transform vertices methods
	// Transform 3d coordinate system to 2D (Pixels) using View's dimensions
	private void convert3dTo2d() {
		// Maps -1..1 to view pixels: in a 400x300 view, x -0.5 becomes 100 and y -0.5 becomes 225.
		int mainWidth = getWidth();
		int mainHeight = getHeight();

		for (int i = 0; i < vertices.length / 3; i++) {
			vertices2d2x2[i * 2] = (((vertices[i * 3]) + 1.0f) * mainWidth) / 2.0f;
			vertices2d2x2[(i * 2) + 1] = (1.0f - vertices[i * 3 + 1]) * mainHeight / 2.0f;
		}
	}

	/**
	 * Restores the P3, P4, P1, P2 order built by GiftsSurfaceViewer2D to P1, P2, P3, P4.
	 */
	private void invertY(float[] vertices2d2x2) {
		// Swap the first and second pair of vertices.
		swapVertices(0, 2, vertices2d2x2);
		swapVertices(1, 3, vertices2d2x2);
	}

	private void swapVertices(int from, int to, float[] vertices) {
		for (int i = 0; i < 2; i++) {
			float current = vertices[from * 2 + i];
			vertices[from * 2 + i] = vertices[to * 2 + i];
			vertices[to * 2 + i] = current;
		}
	}

	// Make a 2x2 into 8x8 array of point using a bilinear interpolation math method.
	private void make2x2Into8x8() {
		// Point 0 goes to the bitmap's top-left, 1 to top-right, 2 to bottom-left and 3 to
		// bottom-right. The grid is row-major, as drawBitmapMesh expects.
		float ax = vertices2d2x2[0];
		float ay = vertices2d2x2[1];

		float bx = vertices2d2x2[2];
		float by = vertices2d2x2[3];

		float cx = vertices2d2x2[4];
		float cy = vertices2d2x2[5];

		float dx = vertices2d2x2[6];
		float dy = vertices2d2x2[7];

		//Copy only the corners values, x+y for the array
		vertices2d8x8[0] = ax;
		vertices2d8x8[1] = ay;

		vertices2d8x8[14] = bx;
		vertices2d8x8[15] = by;

		vertices2d8x8[112] = cx;
		vertices2d8x8[113] = cy;

		vertices2d8x8[126] = dx;
		vertices2d8x8[127] = dy;

		//We have 8x8 vertices = 64, 2 index values each x+y
		for (int x = 0; x < 8; x++) {
			for (int y = 0; y < 8; y++) {
				vertices2d8x8[(x + y * 8) * 2] = (
						(((ax * (8 - 1 - x)) + (bx * x)) / (8 - 1)) * (8 - 1 - y) +
								(((cx * (8 - 1 - x)) + (dx * x)) / (8 - 1)) * y
				) / (8 - 1);

				vertices2d8x8[(x + y * 8) * 2 + 1] = (
						(((ay * (8 - 1 - x)) + (by * x)) / (8 - 1)) * (8 - 1 - y) +
								(((cy * (8 - 1 - x)) + (dy * x)) / (8 - 1)) * y
				) / (8 - 1);
			}
		}
	}

	private void transformVertices() {
		if (vertices != null) {
			convert3dTo2d();
			invertY(vertices2d2x2);
			make2x2Into8x8();
		}
	}

	//----------------------- END transform vertices methods

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		transformVertices();
		// 7 cells each way need 8 * 8 * 2 = 128 floats, the size of vertices2d8x8.
		if (bitmap != null && vertices != null) {

			// Grid size 7*7 => 8*8 Vertices
			canvas.drawBitmapMesh(bitmap, 7, 7, vertices2d8x8, 0, null, 0, paint);
		}
	}

	public void renderBitmap(Bitmap bitmap) {
		this.bitmap = bitmap;
		this.invalidate();
	}

	/**
	 * Takes effect on the next draw, because this does not invalidate.
	 */
	public void setVertices(float[] vertices) {
		this.vertices = vertices;
	}
}
