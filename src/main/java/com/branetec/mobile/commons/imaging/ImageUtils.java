package com.branetec.mobile.commons.imaging;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.media.ExifInterface;
import android.net.Uri;

import androidx.core.util.Pair;

import com.branetec.mobile.builder.common.Photo;
import com.branetec.mobile.commons.logging.Logger;

import io.reactivex.Completable;
import io.reactivex.CompletableEmitter;
import io.reactivex.CompletableOnSubscribe;
import io.reactivex.Single;
import io.reactivex.SingleEmitter;
import io.reactivex.SingleOnSubscribe;
import io.reactivex.annotations.NonNull;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Helper class for all our Bitmap manipulating utilities.
 */
public class ImageUtils {
    private static final String TAG = ImageUtils.class.getCanonicalName();

    /**
     * Orientation codes returned by getOrientation. Equal sides count as SQUARE.
     */
    public static final int LANDSCAPE = 0;
    public static final int PORTRAIT = 1;
    public static final int SQUARE = 2;

	/**
	 * Longest side allowed for the output of getCroppedImage.
	 */
	public static final int MAX_SIZE = 1024;
    private final BitmapWrapper mBitmapWrapper;

    public enum CENTRE_TYPE {
        NONE, CENTRE_CROP, CENTRE_INSIDE, FIT_CENTRE_CROP, FIT_CENTRE_INSIDE
    }

    public enum FLIP_MODE {
        VERTICAL, HORIZONTAL
    }

	public ImageUtils(BitmapWrapper bitmapWrapper)
	{
		mBitmapWrapper = bitmapWrapper;
	}

	private Uri checkScheme(Uri uri)
	{
		// Default to the file scheme when the URI has none.
		if(uri.getScheme() == null)
		{
			uri = uri.buildUpon().scheme("file").build();
		}
		return uri;
	}

	public Bitmap checkBitmapEXIF(Bitmap bitmap, ExifInterface ei)
	{
		// A null bitmap or null EXIF gives null, not the input bitmap.
		if(bitmap == null || ei == null)
		{
			return null;
		}
		try
		{
			int rotation = getRotationValue(ei);
			if(rotation == 0)
			{
				return bitmap;
			}
			Matrix matrix = mBitmapWrapper.getMatrix();
			matrix.postRotate(rotation);
			bitmap = mBitmapWrapper.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		finally
		{
			// Returning from finally swallows any throw, so the caller always gets the bitmap,
			// rotated or not.
			return bitmap;
		}
	}

	public Bitmap createScaledBitmap(Uri uri, int destinationWidth, int destinationHeight)
	{
		Bitmap bitmap = null;
		try
		{
			//decode to resolution close to the destination to save on memory
			bitmap = decodeSampledBitmapFromFilePath(uri.getPath(), destinationHeight, destinationWidth);
			//check exif to make sure bitmap is oriented properly
			ExifInterface ei = new ExifInterface(uri.getPath());
			// If anything throws, the last bitmap assigned is returned, possibly unrotated,
			// unscaled or null.
			bitmap = checkBitmapEXIF(bitmap, ei);

			//scale bitmap to exact center crop dimension, using the destination width and height
			bitmap = scaleImageToCenterCrop(bitmap, destinationWidth, destinationHeight);
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		finally
		{
			return bitmap;
		}
	}

	/**
	 * This will load the bitmap and sample it down to the correct size if necessary
	 *
	 * @param filePath
	 * @param reqHeight
	 * @param reqWidth
	 * @return
	 */
	public Bitmap decodeSampledBitmapFromFilePath(String filePath, int reqHeight, int reqWidth)
	{
		// A zero size or an empty path gives null. Negative sizes are not rejected.
		if(filePath == null || filePath.isEmpty() || reqWidth == 0 || reqHeight == 0)
		{
			return null;
		}
		// First decode with inJustDecodeBounds=true to check dimensions
		final BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		// The bounds-only pass allocates no pixels. It only fills outWidth and outHeight.
		BitmapFactory.decodeFile(filePath, options);

		// Calculate inSampleSize
		options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);

		// Decode bitmap with inSampleSize set
		options.inJustDecodeBounds = false;
		return mBitmapWrapper.decodeFile(filePath, options);
	}

	/**
     * @param options   The options holding the bounds decoded with inJustDecodeBounds = true
     * @param reqWidth  The goal width of the bitmap
     * @param reqHeight The goal height of the bitmap
     * @return Returns a power of two factor that keeps both sides larger than the requested size
     */
    private int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight)
    {

        // Raw width and height of image
        final int height = options.outHeight;
        final int width = options.outWidth;
        int inSampleSize = 1;

        // double the sample size while both sides still exceed the requested size
        while(width / inSampleSize > reqWidth && height / inSampleSize > reqHeight)
        {
            inSampleSize *= 2;
        }

        // step back to the last size that kept both sides above the requested size
        if(inSampleSize > 1)
        {
            inSampleSize = inSampleSize / 2;
        }

        return inSampleSize;
    }

    public Bitmap flipBitmap(Bitmap bitmap, FLIP_MODE mode)
    {
        Matrix flipMatrix = new Matrix();
        // A null mode throws NullPointerException. A new bitmap is always created through the
        // wrapper.
        if (mode.equals(FLIP_MODE.VERTICAL))
        {
            flipMatrix.preScale(1.0f, -1.0f);
        }
        else if (mode.equals(FLIP_MODE.HORIZONTAL))
        {
            flipMatrix.preScale(-1.0f, 1.0f);
        }
        else
          {
            return null;
        }
       return mBitmapWrapper.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), flipMatrix, true);
    }

	/**
	 * When scaling to fill the requested size, return the width and height to maintain aspect ratio, but reduce image when scaled to fill.
	 *
	 * @param destinationWidth
	 * @param destinationHeight
	 * @param bitmap
	 * @return
	 */
	public Pair<Float, Float> getCenterCropWidthHeight(int destinationWidth, int destinationHeight, Bitmap bitmap)
	{
		float bitmapWidth = bitmap.getWidth();
		float bitmapHeight = bitmap.getHeight();

		//scale by the larger ratio so that the result covers the destination on both sides
		float ratioW = destinationWidth/ bitmapWidth;
		float ratioH = destinationHeight/ bitmapHeight;
		float scaledWidth = destinationWidth;
		float scaledHeight = destinationHeight;
		if(ratioW>ratioH)
		{
			scaledHeight = bitmapHeight * ratioW;
		}
		else
		{
			scaledWidth = bitmapWidth * ratioH;
		}
		return new Pair<>(scaledWidth, scaledHeight);
	}

	public Uri getCorrectUri(Uri uri) {
        Uri correctUri = null;
        try {
            // This escapes with Photo.escapeLocalUri, not ImageManager's. Any exception gives
            // null.
            correctUri = checkScheme(Uri.parse(Photo.escapeLocalUri(uri)));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return correctUri;
    }

    public Bitmap getCroppedImage(Transformation transformation, Bitmap bitmap, int width, int height, float wrapFraction) {
		//step down size here to avoid memory issues
		int fixedWidth = width;
		int fixedHeight = height;
		// Both sides are capped at MAX_SIZE with the aspect ratio kept, in integer math. For
		// example, 3000x2000 becomes 1024x682, and 1000x3000 becomes 341x1024.
		if(width > MAX_SIZE) {
			fixedHeight = height * MAX_SIZE / width;
			fixedWidth = MAX_SIZE;
		}

		if(fixedHeight > MAX_SIZE) {
			fixedWidth = fixedWidth * MAX_SIZE / fixedHeight;
			fixedHeight = MAX_SIZE;
		}

		Logger.d(TAG, "Bitmap size, destination size = " + bitmap.getWidth() + " x " + bitmap.getHeight() + "  " + fixedWidth + " x " + fixedHeight );

		Paint p = new Paint();
		p.setFilterBitmap(true);
		p.setAntiAlias(true);
		// RGB_565 has no alpha. Areas the source does not cover stay black.
		Bitmap unitBitmap = mBitmapWrapper.createBitmap(fixedWidth, fixedHeight, Bitmap.Config.RGB_565);
		Canvas c = new Canvas(unitBitmap);
		// The matrix is built for the capped size, not the requested one.
		Matrix matrix = transformation.createViewMatrix(bitmap, fixedWidth, fixedHeight, wrapFraction);
		c.drawBitmap(bitmap, matrix, p);

		return unitBitmap;
	}

	public int getOrientation(Bitmap bitmap)
    {
        int x = bitmap.getWidth();
        int y = bitmap.getHeight();
        return getOrientation(x, y);
    }

	public int getOrientation(Drawable drawable)
	{
		int x = drawable.getIntrinsicWidth();
		int y = drawable.getIntrinsicHeight();
		return getOrientation(x, y);
	}

	public int getOrientation(int width, int height){
	    if (width > height)
        {
            return LANDSCAPE;
        }
        else if (height > width)
        {
            return PORTRAIT;
        }
        return SQUARE;
    }

    public int getOrientation(float width, float height){
        if (width > height)
        {
            return LANDSCAPE;
        }
        else if (height > width)
        {
            return PORTRAIT;
        }
        else
            return SQUARE;
    }

    /**
     * Only the pure 90, 180 and 270 rotations are mapped. Mirrored or unknown orientations, and
     * any exception, give 0.
     */
    public int getRotationValue(ExifInterface ei)
    {
	    if(ei == null)
	    {
	        return 0;
        }
        try
        {
            // Unlike this method, hasExifRotation also reports the mirrored orientations, which
            // map to 0 here.
            int orientation = ei.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            int rotate = 0;
            switch(orientation)
            {
                case ExifInterface.ORIENTATION_ROTATE_270:
                    rotate = 270;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    rotate = 180;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_90:
                    rotate = 90;
                    break;
	            default:
                    break;
            }
            return rotate;
        }
        catch (Exception e)
        {
            e.printStackTrace();
            return 0;
        }
    }

	/**
	 * Single that loads the image at the given url and scales it to center crop the defined width and height.
	 *
	 * @return
	 */
	public Single<Bitmap> getSingleBitmapObservable(final String url, final PicassoWrapper picassoWrapper, final int definedWidth, final int definedHeight, final int rotation)
	{
		// Picasso's get() blocks and throws on the main thread, so this must be subscribed on a
		// background scheduler.
		return Single.create(new SingleOnSubscribe<Bitmap>()
		{
			@Override
			public void subscribe(@NonNull SingleEmitter<Bitmap> emitter)
			{
				try
				{
					if(url == null || url.isEmpty())
					{
						emitter.onError(new Throwable("url is null"));
					}
					else
					{
						Bitmap mainBitmap;
						// A 0 in resize keeps the aspect ratio. A landscape target fixes the
						// width, otherwise the height is fixed.
						if(definedWidth>definedHeight)
						{
							//find the enclosing size
							mainBitmap = picassoWrapper.load(url).resize(definedWidth, 0).rotate(rotation).get();
						}
						else
						{
							//find the enclosing size
							mainBitmap = picassoWrapper.load(url).resize(0, definedHeight).rotate(rotation).get();
						}
						if(mainBitmap == null)
						{
							emitter.onError(new Throwable("bitmap is null"));
						}
						else
						{
							//find the enclosing size or center crop from the enclosing bitmap
							Pair<Float, Float> size = getCenterCropWidthHeight(definedWidth, definedHeight, mainBitmap);
							Bitmap scaledBitmap = mBitmapWrapper.createScaledBitmap(mainBitmap, Math.round(size.first), Math.round(size.second), false);

							emitter.onSuccess(scaledBitmap);

							//recycle the first bitmap if no longer used
							if(mainBitmap != null && !mainBitmap.isRecycled() && scaledBitmap != mainBitmap)
							{
								mainBitmap.recycle();
							}
						}
					}
				}
				catch(Exception e)
				{
					//pass the error along unless the subscriber is gone
					if(!emitter.isDisposed())
					{
						emitter.onError(e);
					}
				}
			}
		});

	}

    public int getStatusBarHeight(Context context){
        int result = 0;
        // Reads the platform status_bar_height dimen and gives 0 if it is absent.
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if(resourceId > 0){
            result = context.getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }

	public boolean hasExifRotation(ExifInterface ei)
    {
        if(ei == null)
        {
            return false;
        }
        int orientation = ei.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
        return (orientation != ExifInterface.ORIENTATION_NORMAL &&
                orientation != ExifInterface.ORIENTATION_UNDEFINED);
    }

	/**
	 * Loads each photo's bitmap to record its width and height; photos that fail to load are removed from the list.
	 *
	 * @param context
	 * @param photos
	 * @return
	 */
	public Completable loadBitmapHeightWidthCompletable(final Context context, final List<Photo> photos)
	{
		// Each load blocks on Picasso's get(). The photos list is modified in place.
		return Completable.create(new CompletableOnSubscribe()
		{
			@Override
			public void subscribe(CompletableEmitter emitter) throws Exception
			{
				try
				{
					Bitmap b;
					PicassoWrapper picassoWrapper = PicassoWrapper.getInstance(context);
					Iterator iteratorPhotos = photos.iterator();
					List failures = new ArrayList();
					while(iteratorPhotos.hasNext())
					{
						Photo photo = (Photo) iteratorPhotos.next();
						try
						{
							b = picassoWrapper.load(photo.getUri()).get();
							if(b != null)
							{
								photo.setWidth(b.getWidth());
								photo.setHeight(b.getHeight());
							}
							else
							{
								failures.add(photo);
							}
						}
						catch(Exception e)
						{
							e.printStackTrace();
							failures.add(photo);
						}
					}
					if(!failures.isEmpty())
					{
						// Removal waits until after the loop so the iterator is not invalidated.
						photos.removeAll(failures);
					}
					emitter.onComplete();
				}
				catch(Exception e)
				{
					e.printStackTrace();
					emitter.onError(e);
				}
			}
		});
	}

	/**
	 * Load an image stored in the filesystem at the specified location.
	 *
	 * @param context  The application context.
	 * @param fileName The name of the file to be retrieved from the filesystem.
	 * @param density  The density that the <code>Drawable</code> should be.
	 * @return
	 */
	public Drawable loadImageFromFilesystem(Context context, String fileName, int density)
	{
		// Reads from the app's private files. Any failure gives null, and the stream is always
		// closed.
		InputStream inputStream = null;
		Drawable retBackground = null;
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inDensity = density;

		try
		{
			inputStream = context.openFileInput(fileName);
			retBackground = Drawable.createFromResourceStream(context.getResources(), null, inputStream, fileName, options);
		}
		catch(Throwable e)
		{
		}
		finally
		{
			if(inputStream != null)
			{
				try
				{
					inputStream.close();
				}
				catch(Throwable throwable)
				{
				}
			}
		}

		return retBackground;
	}

	/**
	 * A maxLength of 0 gives a side of 0, which createScaledBitmap refuses.
	 */
	public Bitmap scaleBitmap(Bitmap bitmap, int maxLength)
	{

		int width = bitmap.getWidth();
		int height = bitmap.getHeight();
        Logger.v(TAG, "Width and height are " + width + "x" + height);
		if(width > height)
		{
			// landscape
			float ratio = (float) width / maxLength;
			width = maxLength;
			height = (int)(height / ratio);
		}
		else if(height > width)
		{
			// portrait
			float ratio = (float) height / maxLength;
			height = maxLength;
			width = (int)(width / ratio);
		}
		else
		{
			// square
			height = maxLength;
			width = maxLength;
        }
        Logger.v(TAG, "after scaling Width and height are " + width + "x" + height );

		return Bitmap.createScaledBitmap(bitmap, width, height, true);
	}

	public Bitmap scaleImageToCenterCrop(Bitmap bitmap, int finalCanvasWidth, int finalCanvasHeight)
	{
		if(bitmap == null)
		{
			return null;
		}

		// Determine how much to scale: the dimension requiring less scaling is
		//	closer to the its side. This way the image always stays inside your
		// bounds while either being equal to or larger than the corresponding
		//	image dimension.
		Pair<Float, Float> size = getCenterCropWidthHeight(finalCanvasWidth, finalCanvasHeight, bitmap);
		// This only sizes the bitmap. Nothing is cropped off, so one side may exceed the canvas.
		Bitmap scaledBitmap = mBitmapWrapper.createScaledBitmap(bitmap, Math.round(size.first), Math.round(size.second), false);
		return scaledBitmap;
	}



	public static String getStackTrace()
    {
        return getStackTrace(1, 999);
    }
    public static String getStackTrace(int startLevel, int endLevel)
    {

        // Skips the startLevel + 3 innermost frames, then returns up to endLevel frames, one per
        // line.
        int level = startLevel + 3;
        StackTraceElement[] frames = Thread.currentThread().getStackTrace();
        String retStr = "";

        String cr = "";
        for(StackTraceElement frame : frames)
        {
            if(level-- > 0)
            {
                continue;
            }
            if(endLevel-- > 0)
            {
                retStr += cr + frame;
                cr = "\n";
            }
            else
            {
                break;
            }
        }

        return retStr;
    }

    public static String getStackTrace(Throwable t)
    {

        // Walks at most four throwables down the cause chain, printing every frame of each.
        int level = 3;
        String retStr = "";

        String cr = "";
        while(t != null && level-- >= 0)
        {
            for(StackTraceElement frame : t.getStackTrace())
            {
                retStr += cr + frame;
                cr = "\n";
            }

            t = t.getCause();
            cr = "\nCaused by:\n";
        }

        return retStr;
    }

	public boolean areAllSidesLargerThatMinMeasurements(float x, float y, int destinationWidthPX, int destinationHeightPX){
		// The comparison is inclusive, so sides equal to the minimum pass.
		if(x >= destinationWidthPX && y >= destinationHeightPX){
			return true;
		}
		return false;
	}

}
