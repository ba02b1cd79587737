/*
 * Exposes Bitmap creation and scaling, BitmapFactory file decoding and Matrix creation as instance
 * methods. Each one returns the platform call's result unchanged. getMatrix returns a new identity
 * Matrix on every call.
 */
package com.branetec.mobile.commons.imaging;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;

public class BitmapWrapper {
	public Bitmap createBitmap(Bitmap bitmap, int x, int y, int imageWidth, int imageHeight, Matrix m, boolean filter){
		return Bitmap.createBitmap(bitmap, x,y, imageWidth, imageHeight, m, filter);
	}
	
	public Bitmap createScaledBitmap(Bitmap bitmap, int x , int y, boolean filter){
		return Bitmap.createScaledBitmap(bitmap, x, y, filter);
	}
	
	public Bitmap decodeFile(String pathname, BitmapFactory.Options options){
		return BitmapFactory.decodeFile(pathname, options);
	}
	
	public Matrix getMatrix() {
		return new Matrix();
	}
	
	public Bitmap createBitmap(int width, int height, Bitmap.Config config) {
		return Bitmap.createBitmap(width, height, config);
	}
}
