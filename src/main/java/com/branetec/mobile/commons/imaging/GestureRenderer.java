/*
 * Draws a bitmap as a textured quad with OpenGL ES 2.0 on the GL thread of a GestureSurfaceView. A
 * Transformation supplies the viewport, the vertex and texture coordinates and the per-frame
 * matrix. setBitmap and setCropCoordinates only store state and request a render. onDrawFrame
 * uploads a pending bitmap once both crop values are non-zero, then draws while enabled. After the
 * finger is lifted, it calls moveToCover and alignRotation on the transformation. The finger and
 * transformation fields are volatile, so writes made from other threads are seen by the GL thread.
 */
package com.branetec.mobile.commons.imaging;

import android.graphics.Bitmap;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;

import java.nio.FloatBuffer;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class GestureRenderer implements GLSurfaceView.Renderer {

    public static final String TAG = "GestureRenderer";

    public static final int FINGER_UP = 1;
    public static final int FINGER_DOWN = 2;
    /**
     * Starts at 0; only FINGER_UP triggers the post-draw calls in onDrawFrame.
     */
    public volatile int finger = 0;
    
    public volatile Transformation transformation;
    
    private GestureSurfaceView gestureSurfaceView;
    private boolean enabled = false;

    private Bitmap bitmap = null;
    /** Last bitmap uploaded as a texture, kept for upload into a new GL context */
    private Bitmap uploadedBitmap = null;
    private Texture texture;
    private float cropRight = 0;
    private float cropTop = 0;
    private FloatBuffer vtBuffer;
    private Shaders shaders;

    /**
     * Largest side allowed for an uploaded texture; larger bitmaps are scaled down first.
     */
    private static final int MAX_SIZE = 2048;

    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {
        // Shaders are created on the first surface change of each GL context, while it is current.
        // An existing transformation is kept.
        if (shaders == null) {
            shaders = new Shaders();
            if (transformation == null) {
                transformation = new Transformation();
            }
        }
        transformation.createGlViewport(width, height);
    }

    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        GLES20.glClearColor(0.0f, 0.0f, 0.0f, 1.0f);
        GLES20.glEnable(GLES20.GL_DITHER);
        // A new GL context invalidates earlier program and texture names, so both are rebuilt and
        // the last uploaded bitmap is queued again.
        shaders = null;
        texture = null;
        if (bitmap == null) {
            bitmap = uploadedBitmap;
        }
    }

    @Override
    public void onDrawFrame(GL10 gl) {
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
        // A zero crop value, such as the one setEnabled leaves, holds back the upload until
        // setCropCoordinates supplies both values.
        if (bitmap != null && transformation != null && cropRight != 0
                && cropTop != 0) {
            createTexture();
        }
        // While enabled, every frame redraws using the last texture and vtBuffer, even when
        // nothing new was uploaded.
        if (enabled) {
            float[] mMatrix = transformation.transformGlScene(); // matrix for
                                                                 // vertex shader
            shaders.setTextureParameters(mMatrix, vtBuffer);
            GLES20.glDrawArrays(GLES20.GL_TRIANGLE_FAN, 0, 4);
            shaders.clearTextureParameters();
            if (finger == FINGER_UP) {
                transformation.moveToCover(gestureSurfaceView);

                transformation.alignRotation(gestureSurfaceView);
            }
        }
    }

    private void createTexture() {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        if (width > MAX_SIZE || height > MAX_SIZE) {
            int newWidth;
            int newHeight;
            // The longer side becomes MAX_SIZE and the other side keeps the ratio using integer
            // division. E.g. 4096x3000 becomes 2048x1500.
            if (width > height) {
                newWidth = MAX_SIZE;
                newHeight = MAX_SIZE * height / width;
            } else {
                newHeight = MAX_SIZE;
                newWidth = MAX_SIZE * width / height;
            }
            bitmap = Bitmap
                    .createScaledBitmap(bitmap, newWidth, newHeight, true);
        }

        // The first upload in a GL context creates the texture; later uploads refill it through
        // updateTexture.
        if (texture == null) {
            texture = new Texture(bitmap);
        } else {
            texture.updateTexture(bitmap);
        }
        vtBuffer = transformation.createVtBuffer(bitmap.getWidth(),
                bitmap.getHeight(), cropRight, cropTop);
        enabled = true;
        // Dropping the bitmap here stops the next frame from uploading it again in this GL context.
        uploadedBitmap = bitmap;
        bitmap = null;
    }

    /**
     * The upload happens on a later frame, once both crop values are non-zero.
     */
    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        gestureSurfaceView.requestRender();
    }

    /**
     * Resetting both crop values means a later bitmap is not uploaded until setCropCoordinates is
     * called again.
     */
    public void setEnabled(boolean isEnabled) {
        enabled = isEnabled;
        cropRight = 0;
        cropTop = 0;
    }

    public void setCropCoordinates(float cropRight, float cropTop) {
        this.cropRight = cropRight;
        this.cropTop = cropTop;
        gestureSurfaceView.requestRender();
    }

    public GestureRenderer(GestureSurfaceView gestureSurfaceView) {
        this.gestureSurfaceView = gestureSurfaceView;
    }

}
