package com.branetec.mobile.library.builder.ui.gesturesurfaceview;

import android.graphics.Bitmap;
import android.opengl.GLES20;

import java.nio.IntBuffer;

/**
 * Class for texture loading on OpenGL.
 * 
 * This contains the methods and operations necessary to load a texture 
 * into the actual OpenGL GLES20 context.
 */
public class Texture {

	/** Tag for the debugging */
	public static final String TAG = "Texture";

	/** Pixels for height and width */
	public int width, height;

	/** Identifier for the texture element */
	private int[] texture = new int[1];
	
	/**
	 * Constructor for the texture.
	 * 
	 * Generates a texture handler and binds it to the bitmap 
	 * that will get loaded.
	 * @param bitmap The texture to be loaded
	 */
	public Texture(Bitmap bitmap) {
		// Generates one texture name per Texture. This must run on the GL thread, and
		// updateTexture reuses the name afterwards.
		GLES20.glGenTextures(1, texture, 0);
		updateTexture(bitmap);
	}

	/**
	 * Helper method for texture creation.
	 * 
	 * Swaps the lowest and the third byte of each pixel in place, keeping
	 * the other two bytes unchanged.
	 * @param pixels
	 */
	private void argbToAbgr(int pixels[]) {
		int pixelsLength = pixels.length;
		for (int i = 0; i < pixelsLength; i++) {
			// getPixels yields 0xAARRGGBB. After the swap, 0x80FF2000 becomes 0x800020FF. The
			// wrapped IntBuffer uses native order, so a little-endian device stores this as the
			// bytes R, G, B, A, which is what GL_RGBA with GL_UNSIGNED_BYTE reads.
			int blue = (pixels[i]) & 0xFF;
			int green = (pixels[i] >> 8) & 0xFF;
			int red = (pixels[i] >> 16) & 0xFF;
			int alpha = (pixels[i] >> 24) & 0xFF;
			pixels[i] = blue << 16 | green << 8 | red | alpha << 24;
		}
	}
	
	/**
	 * Creates the texture in the OpenGl context.
	 * 
	 * Binds the texture, uploads the pixels and sets the filtering and
	 * wrapping parameters.
	 * @param pixels The pixels packed as integers. The length must
	 * be width*height
	 */
	private void createGlTexture(int[] pixels) {
		// Binding first makes the upload and the parameters below apply to this texture name.
		GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, texture[0]);

		IntBuffer buffer = IntBuffer.wrap(pixels);
		// Reallocates storage on every call, so successive bitmaps may differ in size. No mipmaps
		// are uploaded, so the minification filter must stay non-mipmap. A mipmap filter would
		// leave the texture incomplete, and it would sample as black.
		GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_RGBA, width, height, 0, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, buffer);

		// GL_TEXTURE_MIN_FILTER - Default value is GL_NEAREST_MIPMAP_LINEAR. Valid values are:
		//    GL_NEAREST Returns the texture element that is nearest (in Manhattan distance) to the center of the pixel being textured.
		//    GL_LINEAR Returns the weighted average of the texture elements that are closest to the center of the pixel being textured.
		//    GL_NEAREST_MIPMAP_NEAREST Chooses the mipmap that most closely matches the size of the pixel being textured and uses the GL_NEAREST criterion (the texture element nearest to the center of the pixel) to produce a texture value.
		//    GL_LINEAR_MIPMAP_NEAREST Chooses the mipmap that most closely matches the size of the pixel being textured and uses the GL_LINEAR criterion (a weighted average of the four texture elements that are closest to the center of the pixel) to produce a texture value.
		//    GL_NEAREST_MIPMAP_LINEAR Chooses the two mipmaps that most closely match the size of the pixel being textured and uses the GL_NEAREST criterion (the texture element nearest to the center of the pixel) to produce a texture value from each mipmap. The final texture value is a weighted average of those two values.
		//    GL_LINEAR_MIPMAP_LINEAR Chooses the two mipmaps that most closely match the size of the pixel being textured and uses the GL_LINEAR criterion (a weighted average of the texture elements that are closest to the center of the pixel) to produce a texture value from each mipmap. The final texture value is a weighted average of those two values.
		GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
		GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);

		// GL_TEXTURE_WRAP_S Sets the wrap parameter for texture coordinate s.
		//  GL_CLAMP_TO_EDGE Causes s coordinates to be clamped to the edge texels and is useful for preventing wrapping artifacts when mapping
		//      a single image onto an object.
		//  GL_REPEAT Causes the integer part of the s coordinate to be ignored; the GL uses only the fractional part, thereby creating a repeating pattern
		//	GL_MIRRORED_REPEAT Causes the s coordinate to be set to the fractional part of the texture coordinate if the integer part of s is 
		//		even; if the integer part of s is odd, then the s texture coordinate is set to 1-frac(s), where frac(s) represents the fractional part of s.
		GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
		// In OpenGL ES 2.0, textures whose sizes are not powers of two need clamp wrapping on both
		// axes. Scaled sizes such as 2048x1536 are of this kind.
		GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
	}
	
	/**
	 * Load a bitmap object to an array of pixels (in ARGB format).
	 * 
	 * Stores the bitmap's dimensions and copies its pixels into a new array.
	 * @param bitmap Bitmap to be loaded
	 * @return The array of width*height pixels
	 */
	private int[] loadBitmapAsPixels(Bitmap bitmap) {
		int[] pixs;
		this.width = bitmap.getWidth();
		this.height = bitmap.getHeight();

		// One int per pixel. A 2048x2048 bitmap needs 4,194,304 ints, about 16 MB, on top of the
		// bitmap itself.
		pixs = new int[width * height];
		bitmap.getPixels(pixs, 0, width, 0, 0, width, height);
		return pixs;
	}
	
	/**
	 * Loads or regenerates a new texture for the OpenGl context given a new bitmap.
	 * @param bitmap Bitmap to be loaded as an OpenGl texture
	 */
	public void updateTexture(Bitmap bitmap) {
		// Order matters: loading sets width and height, which createGlTexture uses. The byte swap
		// must happen before the upload.
		int[] pixs = loadBitmapAsPixels(bitmap);
		argbToAbgr(pixs);
		createGlTexture(pixs);
	}
}
