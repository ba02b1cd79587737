package com.branetec.mobile.builder.gifts;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;

public class GiftsSurfaceViewer2DImageView extends View {

  private Bitmap bitmap;
  private float[] vertices;
  private Paint paint;

  /**
   * Holds four corner (x, y) pairs in canvas pixels. The second array holds 8 x 8 = 64 mesh pairs,
   * i.e. 128 floats, the count drawBitmapMesh needs for a 7 x 7 mesh.
   */
  private float[] vertices2d2x2 = new float[8];
  private float[] vertices2d8x8 = new float[128];

  public GiftsSurfaceViewer2DImageView(Context context) {
    super(context);
    paint = new Paint();
    paint.setFilterBitmap(true);
    paint.setAntiAlias(true);
    paint.setColor(Color.RED);
  }

  /**
   * Convert the 4 vertices, from gl space, to canvas pixels.
   */
  private void convert3dTo2d() {
    int viewWidth = getWidth();
    int viewHeight = getHeight();

    // Expects exactly 4 xyz triples (12 floats), because more would overrun vertices2d2x2. On a
    // 400 x 400 view, (-0.5, -0.5) maps to (100, 300), since canvas y grows downward.
    for (int index = 0; index < vertices.length / 3; index++) {
      vertices2d2x2[2 * index] = ((vertices[3 * index] + 1.0f) * viewWidth) / 2.0f;
      vertices2d2x2[2 * index + 1] = ((1.0f - vertices[3 * index + 1]) * viewHeight) / 2.0f;
    }
  }

  /**
   * Invert the Y.
   */
  private void invertY(float[] verticesToFlip) {
    swapVertices(0, 2, verticesToFlip);
    swapVertices(1, 3, verticesToFlip);
  }

  /**
   * Interpolate the 4 corners into a mesh of 64 points, 8x8.
   */
  private void make2x2Into8x8() {
    float x0 = vertices2d2x2[0];
    float y0 = vertices2d2x2[1];
    float x1 = vertices2d2x2[2];
    float y1 = vertices2d2x2[3];
    float x2 = vertices2d2x2[4];
    float y2 = vertices2d2x2[5];
    float x3 = vertices2d2x2[6];
    float y3 = vertices2d2x2[7];

    // The 4 corner vertices
    vertices2d8x8[0] = x0;
    vertices2d8x8[1] = y0;
    vertices2d8x8[14] = x1;
    vertices2d8x8[15] = y1;
    vertices2d8x8[112] = x2;
    vertices2d8x8[113] = y2;
    vertices2d8x8[126] = x3;
    vertices2d8x8[127] = y3;

    // Populate the interior vertices.
    for (int col = 0; col < 8; col++) {
      for (int row = 0; row < 8; row++) {
        // Bilinear interpolation. For row 0, col 3 the x is (4 * x0 + 3 * x1) / 7. The index 2 *
        // (row * 8 + col) puts row 0 col 7 at 14 and row 7 col 0 at 112.
        vertices2d8x8[2 * (row * 8 + col)] =
            (((8.0f - 1.0f - col) * x0 + col * x1) / (8.0f - 1.0f) * (8.0f - 1.0f - row)
                + ((8.0f - 1.0f - col) * x2 + col * x3) / (8.0f - 1.0f)
                * row) / (8.0f - 1.0f);
        vertices2d8x8[2 * (row * 8 + col) + 1] =
            (((8.0f - 1.0f - col) * y0 + col * y1) / (8.0f - 1.0f) * (8.0f - 1.0f - row)
                + ((8.0f - 1.0f - col) * y2 + col * y3) / (8.0f - 1.0f)
                * row) / (8.0f - 1.0f);
      }
    }
  }

  /**
   * Swap the vertices at the specified index.
   */
  private void swapVertices(int index1, int index2, float[] vertToSwap) {
    for (int i = 0; i < 2; i++) {
      float vertTemp = vertToSwap[2 * index1 + i];
      vertToSwap[2 * index1 + i] = vertToSwap[2 * index2 + i];
      vertToSwap[2 * index2 + i] = vertTemp;
    }
  }

  /**
   * convert 3D to 2D.
   * Then invert y.
   * Last convert a 2x2 into an 8x8.
   */
  private void transformVertices() {
    if (vertices != null) {
      //Convert 3d points to 2d points
      convert3dTo2d();

      //Invert Y
      invertY(vertices2d2x2);

      //Turn the 2x2 into an 8x8, so it's properly mapped.
      make2x2Into8x8();
    }
  }

  @Override
  protected void onDraw(Canvas canvas) {
    super.onDraw(canvas);

    // Recomputed on every draw because the pixel positions depend on the current view size.
    transformVertices();

    if (bitmap != null && vertices != null) {

      // A 7 x 7 cell mesh has 8 x 8 vertices, matching vertices2d8x8.
      canvas.drawBitmapMesh(bitmap,
          7,
          7,
          vertices2d8x8,
          0,
          null,
          0,
          paint
      );
    }
  }

  public void renderBitmap(Bitmap bitmap) {
    this.bitmap = bitmap;
    invalidate();
  }

  /**
   * Set the vertices of the image.
   *
   * @param vertices the vertices performs a 3D boundary box of the image.
   */
  public void setVertices(float[] vertices) {
    // Does not invalidate. Set vertices before renderBitmap, whose invalidate triggers the draw.
    this.vertices = vertices;
  }
}
