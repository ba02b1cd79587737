package com.branetec.mobile.component.util.views.gesturesurfaceview;

import android.graphics.Bitmap;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;

import java.nio.FloatBuffer;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * Renderer for {@link GestureSurfaceView}
 * 
 * Implements the {@link GLSurfaceView.Renderer} interface from OpenGl. It deals with 
 * implementing the methods for OpenGl drawing. Acts as the drawer of
 * GestureSurfaceView.
 */
public class GestureRenderer implements GLSurfaceView.Renderer {

	/** Tag for logging. */
	public static final String TAG = "GestureRenderer";

	/** No fingers on the screen */
	public static final int FINGER_UP = 1;
	/** Fingers are currently on the screen */
	public static final int FINGER_DOWN = 2;
	/** Maximum width or height in pixels allowed for textures */
	private static final int MAX_SIZE = 2048;

	/** Current Controller object */
	public volatile Transformation transformation;
	/** State of the finger interactions */
	public volatile int finger = 0;
	/** Flag for rendering */
	private boolean enabled = false;
	/** Last bitmap loaded to be drawn  */
	private Bitmap bitmap = null;
	/** Last bitmap uploaded as a texture, kept for upload into a new GL context */
	private Bitmap uploadedBitmap = null;
	/** Current width of the View being rendered */
	private float cropRight = 0;
	/** Current height of the View being rendered */
	private float cropTop = 0;

	/** GestureSurfaceView object that calls the Renderer */
	private GestureSurfaceView gestureSurfaceView = null;
	/** Current Shader object */
	private Shaders shaders = null;
	/** Current Texture object */
	private Texture texture = null;
	/** Temporal buffer object for texture rendering */
	private FloatBuffer vtBuffer;

	/**
	 * Constructor.
	 */
	public GestureRenderer(GestureSurfaceView gestureSurfaceView) {
		this.gestureSurfaceView = gestureSurfaceView;
	}

	/**
	 * Creates a OpenGL texture out of the last bitmap set.
	 * 
	 * Scales the {@link #bitmap} if only if the width or height surpass 
	 * {@link #MAX_SIZE}, creates a textutre parameter and binds it to the
	 * glContext.
	 */
	private void createTexture() {

		// Needs a non-null bitmap and transformation. It is only called from onDrawFrame, so the
		// texture upload runs on the GL thread with the context current.
		int width = bitmap.getWidth();
		int height = bitmap.getHeight();

		//If the image exceeds the maximum save size, scale it down proportionally
		if (width > MAX_SIZE || height > MAX_SIZE) {
			int scaledWidth = MAX_SIZE;
			int scaledHeight = MAX_SIZE;
			if (width > height) {
				scaledHeight = height * MAX_SIZE / width;
			} else {
				scaledWidth = width * MAX_SIZE / height;
			}
			bitmap = Bitmap.createScaledBitmap(bitmap, scaledWidth, scaledHeight, true);
		}

		// Only the first bitmap in each GL context generates a GL texture name. Later bitmaps
		// re-upload into the same one.
		if (texture == null) {
			texture = new Texture(bitmap);
		} else {
			texture.updateTexture(bitmap);
		}
		vtBuffer = transformation.createVtBuffer(bitmap.getWidth() , bitmap.getHeight(), cropRight, cropTop);

		enabled = true;
		// Clearing the bitmap makes each setBitmap upload at most once per GL context.
		uploadedBitmap = bitmap;
		bitmap = null;
	}

	@Override
	public void onDrawFrame(GL10 gl) {
		GLES20.glClear (GLES20.GL_COLOR_BUFFER_BIT);

		if (bitmap != null && transformation != null) {
			// The upload waits until both crop sizes are non-zero, because createVtBuffer depends
			// on them. setEnabled zeroes them, so a new setCropCoordinates call must arrive first.
			if (cropRight != 0 && cropTop != 0) {
				createTexture();
			}
		}

		if (enabled) {
			float[] glView = transformation.transformGlScene();
			shaders.setTextureParameters(glView, vtBuffer);
			GLES20.glDrawArrays(GLES20.GL_TRIANGLE_FAN, 0, 4);
			shaders.clearTextureParameters();

			// With RENDERMODE_WHEN_DIRTY this only runs on requested frames. After the last finger
			// lifts, each such frame moves the image back toward covering the view and realigns
			// its rotation.
			if (finger == GestureRenderer.FINGER_UP) {
				transformation.moveToCover(gestureSurfaceView);
				transformation.alignRotation(gestureSurfaceView);
			}
		}
    }

	@Override
	public void onSurfaceChanged(GL10 gl, int width, int height) {
		// Shaders are created on the first surface change of each GL context. A transformation already supplied
		// through setTransformation is kept.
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
		GLES20.glClearColor(0, 0, 0, 1);
		GLES20.glEnable (GLES20.GL_DITHER);
		// A new GL context invalidates earlier program and texture names, so both are rebuilt and
		// the last uploaded bitmap is queued again.
		shaders = null;
		texture = null;
		if (bitmap == null) {
			bitmap = uploadedBitmap;
		}
	}

	/**
	 * Sets a new Bitmap object for Texture creation.
	 * @param bitmap New Bitmap object
	 */
	public void setBitmap(Bitmap bitmap) {
		// Only stored here. The texture is built later in onDrawFrame on the GL thread.
		this.bitmap = bitmap;
		gestureSurfaceView.requestRender();
	}

	/**
	 * Sets new crop coordinates given the new margin from the preview Views.
	 * @param width Width of the rendered element
	 * @param height Height of the rendered element
	 */
	public void setCropCoordinates(float width, float height) {
		this.cropRight = width;
		this.cropTop = height;
		gestureSurfaceView.requestRender();
	}

	/**
	 * Sets the rendering flag to draw the OpenGl scene. 
	 * @param enabled Flag to enable or dissable the renderer
	 */
	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
		// Zeroing the crop holds back any pending bitmap upload until new crop coordinates are
		// set.
		this.cropRight = 0;
		this.cropTop = 0;
	}
}
