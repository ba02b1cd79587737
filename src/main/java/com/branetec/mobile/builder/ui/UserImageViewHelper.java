package com.branetec.mobile.builder.ui;

import android.graphics.RectF;
import android.graphics.drawable.Drawable;

import c.f.a_2;
import c.i.p.j;

import com.branetec.android.generated.v2.bean.SKUInfo;
import com.branetec.mobile.builder.common.IBuilderPhoto;
import com.branetec.mobile.checkout.datamodel.project.Container;
import com.branetec.mobile.checkout.datamodel.project.ImageObject;
import com.branetec.mobile.checkout.datamodel.project.LayerItem;
import com.branetec.mobile.checkout.datamodel.project.Surface;
import com.branetec.mobile.checkout.datamodel.project.UserData;
import com.branetec.mobile.commons.logging.Logger;

import java.util.Map;

/**
 * Helper functions for working with a UserImageView.
 * 
 * 
 */
public class UserImageViewHelper {

	// keys of the map returned by getImageBoundaries
	public static final String MIN_X_TAG = "minX";
	public static final String MAX_X_TAG = "maxX";
	public static final String MIN_Y_TAG = "minY";
	public static final String MAX_Y_TAG = "maxY";

	/** The Constant TAG. */
	private static final String TAG = "com.branetec.mobile.builder.ui.UserImageViewHelper";

	/**
	 * Holds only static helpers, so it is never instantiated.
	 */
	private UserImageViewHelper() {}

	/**
	 * Convert coordinates of the image in a project to coordinates we can use on
	 * the screen. The rotation in the userData.rotation field is an angle. We
	 * take the angle of rotation, the user data size (w, h), the container
	 * size (w, h) and the userdata x,y coordinate of the upper left hand corner,
	 * and convert the x, y coordinates to the location in the rotated image.
	 * 
	 * @param item 
	 * @param defaultScaleFactor 
	 * @return the rectangle coordinates
	 */
	public static RectF adjustProjectCoordinatesForScreen(LayerItem item, double defaultScaleFactor) {

		long imageWidth = item.getContent().getUserData().getWidth();
		long imageHeight = item.getContent().getUserData().getHeight();
		long surfaceWidth = item.getContainer().getWidth();
		long surfaceHeight = item.getContainer().getHeight();
		long imageXOffset = item.getContent().getUserData().getX() - item.getContainer().getX();
		long imageYOffset = item.getContent().getUserData().getY() - item.getContainer().getY();
		int rotationDegrees = item.getContent().getUserData().getRotation().intValue();
		double newX1, newY1;
		double newX2, newY2;
		
		// Only exactly 90, 180 and 270 get special handling. Every other value takes the default
		// branch, including 0, negative angles and 360.
		switch (rotationDegrees) {
			case 180:
				imageWidth = item.getContent().getUserData().getWidth();
				imageHeight = item.getContent().getUserData().getHeight();
				surfaceWidth = item.getContainer().getWidth();
				surfaceHeight = item.getContainer().getHeight();
				imageXOffset = item.getContent().getUserData().getX() - item.getContainer().getX();
				imageYOffset = item.getContent().getUserData().getY() - item.getContainer().getY();
				
				// At 180 degrees the offset is measured from the opposite edge. For example, a
				// container 1000 wide, an image 600 wide and an x offset of 100 give a left of
				// (1000 - 600 - 100) = 300, times the scale.
				newX2 = (surfaceWidth - imageWidth - imageXOffset) * defaultScaleFactor;
				newY2 = (surfaceHeight - imageHeight - imageYOffset) * defaultScaleFactor;		
				newX1 = imageWidth * defaultScaleFactor;
				newY1 = imageHeight * defaultScaleFactor;
				break;

			case 90:
				// At 90 and 270 degrees the stored box is in the rotated frame, so width/height
				// and the x/y offsets are swapped before use.
				imageWidth = item.getContent().getUserData().getHeight();
				imageHeight = item.getContent().getUserData().getWidth();
				surfaceWidth = item.getContainer().getWidth();
				surfaceHeight = item.getContainer().getHeight();
				imageXOffset = item.getContent().getUserData().getY() - item.getContainer().getY();
				imageYOffset = item.getContent().getUserData().getX() - item.getContainer().getX();
				
				newX2 = (surfaceWidth - imageWidth - imageXOffset) * defaultScaleFactor;
				newY2 = imageYOffset * defaultScaleFactor;
				newX1 = imageWidth * defaultScaleFactor;
				newY1 = imageHeight * defaultScaleFactor;
				break;

			case 270:
				imageWidth = item.getContent().getUserData().getHeight();
				imageHeight = item.getContent().getUserData().getWidth();
				surfaceWidth = item.getContainer().getWidth();
				surfaceHeight = item.getContainer().getHeight();
				imageXOffset = item.getContent().getUserData().getY() - item.getContainer().getY();
				imageYOffset = item.getContent().getUserData().getX() - item.getContainer().getX();
				
				newX1 = imageWidth * defaultScaleFactor;
				newY1 = imageHeight * defaultScaleFactor;
				newX2 = imageXOffset * defaultScaleFactor;
				newY2 = (surfaceHeight - imageHeight - imageYOffset) * defaultScaleFactor;
				break;
				
			default:
				newX1 = imageWidth * defaultScaleFactor;
				newY1 = imageHeight * defaultScaleFactor;
				newX2 = (imageXOffset ) * defaultScaleFactor;
				newY2 = (imageYOffset ) * defaultScaleFactor;
		}

		// The rect does not hold edges: left/top are the scaled offsets, while right/bottom hold
		// the scaled width and height. getScaledXYPosition reads right and bottom as sizes, so
		// both must change together.
		return new RectF((float)newX2, (float)newY2, (float)newX1, (float)newY1);
	}

	/**
	 * Utility method for adjusting the userData coordinates to be more pixel
	 * specific.
	 * 
	 * @param userData 		The userData of the item to adjust.
	 * @param container 	The imageContainerObject of the item to adjust.
	 */
	private static void adjustScreenCoordinatesForProject(UserData userData, Container container) {
		// A null rotation is written back into userData as 0, not just treated as 0, so the
		// caller's object changes.
		if (userData.getRotation() == null) {
			userData.setRotation(0l);
		}

		// This is the inverse of adjustProjectCoordinatesForScreen. It turns container-relative
		// x/y into absolute project coordinates and swaps width/height back for 90 and 270. With
		// no rotation, x = 5 in a container at x = 100 becomes 105.
		switch (userData.getRotation().intValue()) {
		case 270:
			long newX1 = (container.getHeight() - userData.getHeight() - userData.getY()) + container.getX();
			long newX2 = container.getY() + userData.getX();
			userData.setX(newX1);
			userData.setY(newX2);
			// The width is saved first because setWidth overwrites it before setHeight needs the
			// old value.
			long width = userData.getWidth();
			userData.setWidth(userData.getHeight());
			userData.setHeight(width);
			break;
		case 90:
			long newY1 = userData.getY() + container.getX();
			long newY2 = container.getY() + (container.getWidth() - userData.getWidth() - userData.getX());
			userData.setX(newY1);
			userData.setY(newY2);
			long width90 = userData.getWidth();
			userData.setWidth(userData.getHeight());
			userData.setHeight(width90);
			break;
		case 180:
			long newX3 = container.getX() + (container.getWidth() - userData.getWidth() - userData.getX());
			long newY3 = container.getY() + (container.getHeight() - userData.getHeight() - userData.getY());
			userData.setX(newX3);
			userData.setY(newY3);
			break;
		default:
			userData.setX(userData.getX() + container.getX());
			userData.setY(userData.getY() + container.getY());
		}
	}

	/**
	 * Compares the aspect ratios of two SKUs. This method is intended to compare the old SKU's aspect ratio
	 * with the new SKU's aspect ratio.
	 * 
	 * @param originalSKUInfo SKU info of the original product
	 * @param newSKUInfo SKU info of the new product (which will be switching from the original product)
	 * @return True if the two aspect ratios are the same. False otherwise or if data is missing.
	 */
	public static boolean compareAspectRatio(SKUInfo originalSKUInfo, SKUInfo newSKUInfo){
		// if either SKUInfo is null, fail
		if(originalSKUInfo == null || newSKUInfo == null)
			return false;
		// if either SKUInfo has null attributes, fail
		if(originalSKUInfo.getAttributes() == null || newSKUInfo.getAttributes() == null)
			return false;
		// if either SKUInfo has null surface height, fail
		if(originalSKUInfo.getAttributes().getHeight() == null || newSKUInfo.getAttributes().getHeight() == null)
			return false;
		// if either SKUInfo has null surface height value, fail
		if(originalSKUInfo.getAttributes().getHeight().getValue() == null || newSKUInfo.getAttributes().getHeight().getValue() == null)
			return false;
		// if either SKUInfo has null surface width or width value, fail
		if(originalSKUInfo.getAttributes().getWidth() == null || newSKUInfo.getAttributes().getWidth() == null || originalSKUInfo.getAttributes().getWidth().getValue() == null || newSKUInfo.getAttributes().getWidth().getValue() == null)
			return false;
		
		// Aspect is height / width compared with exact float equality. 8x10 and 16x20 both give
		// 1.25 and match. 8x10 and 10x8 give 1.25 and 0.8 and do not, so orientation matters.
		float originalAspect = originalSKUInfo.getAttributes().getHeight().getValue().floatValue() / originalSKUInfo.getAttributes().getWidth().getValue().floatValue();
		float newAspect = newSKUInfo.getAttributes().getHeight().getValue().floatValue() / newSKUInfo.getAttributes().getWidth().getValue().floatValue();
		return originalAspect == newAspect;
	}
	

	/**
	 * Validates the photo placement is valid.  If the photo placement is not valid, the photo will be resized so the photo
	 * will be the same size or larger than the container and will not have any photo borders.
	 *
	 * @param userData the user data
	 * @param container the container
	 */
	public static void ensureValidPhotoDataForContainer(UserData userData, Container container) {
		if ((userData == null) || (container == null)) {
			return;
		}

			// if width less than container, scale the height and width so that
		// photo width
		// will be larger than container
		if ((userData.getWidth() > 0) && (userData.getWidth() < container.getWidth())) {
			long newWidth = container.getWidth();
			long newHeight = Math.round(newWidth * ((float) userData.getHeight() / userData.getWidth()));
			userData.setWidth(newWidth);
			userData.setHeight(newHeight);
		}

		// if height less than container, scale the height and width so that
		// photo height
		// will be larger than container
		if ((userData.getHeight() > 0) && (userData.getHeight() < container.getHeight())) {
			long newHeight = container.getHeight();
			long newWidth = Math.round(newHeight * ((float) userData.getWidth() / userData.getHeight()));
			userData.setWidth(newWidth);
			userData.setHeight(newHeight);
		}

		// if left border, move photo in container so there is no border
		if (((userData.getX() - container.getX()) > 0) && ((userData.getX() - container.getX()) < 4)) {
			userData.setX(container.getX());
		}

		// if top border, move photo in container so there is no border
		if (((userData.getY() - container.getY()) > 0) && ((userData.getY() - container.getY()) < 4)) {
			userData.setY(container.getY());
		}

	}

	/**
	 * Returns the center crop photo width and height for the specified
	 * container, original image width and original image height.
	 * 
	 * @param container
	 *            - container size
	 * @param originalImageWidth
	 *            - width of the original image
	 * @param originalImageHeight
	 *            - height of the original image
	 * @return the width and height of the photo if it is displayed using a
	 *         center crop algorithm in the specified container. Returns null if
	 *         the container, origianlImageWidth or origianlImageHeight is not
	 *         valid.
	 */
	public static j<Long, Long> getCenterCropWidthHeight(Container container, int originalImageWidth, int originalImageHeight) {
		j<Long, Long> retVal = null;
		if ((container != null) && (originalImageWidth > 0) && (originalImageHeight > 0)) {

			float scaledImageWidth = container.getWidth();
			float scaledImageHeight = container.getHeight();

			float widthAspectRatio = scaledImageWidth / originalImageWidth;
			float heightAspectRatio = scaledImageHeight / originalImageHeight;

			// The larger ratio is chosen so the image covers the container on both axes; a tie
			// takes the height ratio. For example, a container of 300x200 and an image of 600x300
			// give ratios 0.5 and 0.667, so the result is 400x200.
			if (widthAspectRatio > heightAspectRatio) {
				scaledImageHeight = originalImageHeight * widthAspectRatio;
				Logger.d(TAG, "getCenterCropWidthHeight: using widthAspectRatio: " + widthAspectRatio);
			} else {
				scaledImageWidth = originalImageWidth * heightAspectRatio;
				Logger.d(TAG, "getCenterCropWidthHeight: using heightAspectRatio: " + heightAspectRatio);
			}

			Logger.d(TAG, "getCenterCropWidhtHeight: scaledImageWidth: " + scaledImageWidth + " scaledImageHeight: " + scaledImageHeight);

			retVal = new j<Long, Long>(Long.valueOf(Math.round(scaledImageWidth)), Long.valueOf(Math.round(scaledImageHeight)));
		}
		return retVal;
	}

	/**
	 * Returns the center crop photo x and y for the specified container,
	 * original image width and original image height.
	 * 
	 * @param container
	 *            - container size
	 * @param originalImageWidth
	 *            - width of the original image
	 * @param originalImageHeight
	 *            - height of the original image
	 * @return the x and y of the photo if it is displayed using a center crop
	 *         algorithm in the specified container. Returns null if the
	 *         container, origianlImageWidth or origianlImageHeight is not
	 *         valid.
	 */
	public static j<Long, Long> getCenterCropXY(Container container, int originalImageWidth, int originalImageHeight) {
		j<Long, Long> retVal = null;
		if ((container != null) && (originalImageWidth > 0) && (originalImageHeight > 0)) {

			// This centers an image of the given size in the container. When the image is larger,
			// the offset is negative. A container at x 0, 300 wide, holding an image 400 wide
			// gives x = -50.
			float photoX = (float) container.getX() + ((float) container.getWidth() - originalImageWidth) / 2;
			float photoY = (float) container.getY() + ((float) container.getHeight() - originalImageHeight) / 2;

			Logger.d(TAG, "getCenterCropXY: x: " + photoX + " y: " + photoY);

			retVal = new j<Long, Long>(Long.valueOf(Math.round(photoX)), Long.valueOf(Math.round(photoY)));
		}
		return retVal;
	}

	/**
	 * Get the boundaries within which the scaled image can be positioned on
	 * the splash screen.
	 * 
	 * @param drawable
	 *            - The drawable to scale
	 * @param scaleFactor
	 *            - Scale to multiply the image size by.
	 * @param splashScreenWidth
	 *            - The width of the splash screen
	 * @param splashScreenHeight
	 *            - The height of the splash screen
	 * @param xOffset
	 *            - The x offset to use to compute the left and right coordinate
	 *            of the image
	 * @param yOffset
	 *            - The y offset to use to compute the top and bottom coordinate
	 *            of the image
	 * @return a map containing a right, left, top and bottom coordinate
	 */
	public static Map<String, Float> getImageBoundaries(Drawable drawable, double scaleFactor, int splashScreenWidth,
			int splashScreenHeight, float xOffset, float yOffset) {
		// Returns null rather than an empty map for invalid input, so callers must check.
		if ((drawable == null) || (scaleFactor <= 0.0) || (splashScreenHeight <= 0.0f) || (splashScreenWidth <= 0.0f)) {
			return null;
		}

		final Map<String, Float> retVal = new a_2<String, Float>();

		final float imageWidth = (float) (drawable.getIntrinsicWidth() * scaleFactor);
		final float imageHeight = (float) (drawable.getIntrinsicHeight() * scaleFactor);

		// This is an exact double comparison. At a scale of exactly 1 the image may slide from
		// (screen - image) up to 0 and the offsets are ignored. Otherwise the range is symmetric
		// about the center and shifted by the offsets. For example, a screen 1000 wide and an
		// image 1400 wide give -200..200 plus xOffset.
		if (scaleFactor == 1.0) {
			retVal.put(MIN_X_TAG, splashScreenWidth - imageWidth);
			retVal.put(MIN_Y_TAG, splashScreenHeight - imageHeight);
			retVal.put(MAX_X_TAG, 0.0f);
			retVal.put(MAX_Y_TAG, 0.0f);
		} else {
			retVal.put(MIN_X_TAG, (splashScreenWidth - imageWidth) / 2 + xOffset);
			retVal.put(MIN_Y_TAG, (splashScreenHeight - imageHeight) / 2 + yOffset);
			retVal.put(MAX_X_TAG, (imageWidth - splashScreenWidth) / 2 + xOffset);
			retVal.put(MAX_Y_TAG, (imageHeight - splashScreenHeight) / 2 + yOffset);
		}

		return retVal;
	}

	/**
	 * Returns the pixels per inch of the image being displayed based on the
	 * following inputs.
	 * 
	 * @param imageScaleFactor
	 *            - the current image scale factor. If less or equal to 0,
	 *            will set the image scale factor to 1
	 * @param userImageWidth
	 *            - the width of the user's image
	 * @param userImageHeight
	 *            - the height of the user's image
	 * @param printContainerWidth
	 *            - the width of the print container for the image
	 * @param printContainerHeight
	 *            - the height of the print container for the image
	 * @return the larger of the width and height ppi, or 0 if any size is not
	 *         positive
	 */
	public static int getImagePpi(float imageScaleFactor, int userImageWidth, int userImageHeight, int printContainerWidth,
			int printContainerHeight) {
		int retVal = 0;
		if ((userImageWidth > 0) && (userImageHeight > 0) && (printContainerWidth > 0) && (printContainerHeight > 0)) {
			if (imageScaleFactor <= 0.0f) {
				imageScaleFactor = 1.0f;
			}
			// This uses float division. For example, a 3000 px wide image at scale 1 in a
			// container 10 wide gives 300. The larger of the two axis values is returned.
			int printPpiWidth = (int) Math.round((userImageWidth / imageScaleFactor) / printContainerWidth);
			int printPpiHeight = (int) Math.round((userImageHeight / imageScaleFactor) / printContainerHeight);
			if (printPpiWidth > printPpiHeight) {
				retVal = printPpiWidth;
			} else {
				retVal = printPpiHeight;
			}
		}
		return retVal;
	}

	/**
	 * Returns the scale factor of the image: the user data width (or height
	 * when rotated by 90 or 270 degrees) multiplied by the displayed scale
	 * factor and rounded, divided by the image pixel width.
	 * 
	 * @param userData
	 *            - the userData paired with the image
	 * @param imagePixelWidth
	 *            - the width of the image in pixels
	 * @param displayedImageScaleFactor
	 *            - the scale factor the image was initially displayed as
	 * @return the image scale factor, or 0 if the input is not valid
	 */
	public static double getImageScaleFactor(UserData userData, int imagePixelWidth, double displayedImageScaleFactor) {
		double imageScaleFactor = 0.0;
		if ((userData != null) && (imagePixelWidth > 0) && !(displayedImageScaleFactor <= 0.0)) {
			// A null width falls back to the pixel width. For example, width 500 with a displayed
			// factor of 0.8 and 1000 px gives round(400) / 1000 = 0.4.
			long userImageWidth = (userData.getWidth() == null) ? imagePixelWidth : userData.getWidth();

			// if the image size is a rotation of 90 or 270, then we have to
			// consider the height
			if ((userData.getRotation() != null) && ((userData.getRotation() == 90l) || (userData.getRotation() == 270l))) {
				userImageWidth = userData.getHeight();
			}
			imageScaleFactor = (double)Math.round(((float) userImageWidth * displayedImageScaleFactor))
					/ (double) imagePixelWidth;
			Logger.d(TAG, "getImageScaleFactor: imageScaleFactor: " + imageScaleFactor);
		}
		return imageScaleFactor;
	}

	/**
	 * Returns the x and y position of the image in pixels for the image
	 * displayed in UserImageView
	 * 
	 * @param imageDrawable
	 *            - the drawable of the image
	 * @param layeredItemToDisplay
	 *            - the layered item to display in position
	 * 
	 * @param containerWidthPixel
	 *            - the width in pixels of the container the image will be
	 *            displayed in
	 * @param containerHeightPixel
	 *            - the height in pixels of the container the image will be
	 *            displayed in
	 * @param imageScaleFactor
	 *            - the scale factor of the image
	 * @return - the x and y coordinates of the best choice for the image
	 *         location
	 */
	public static j<Float, Float> getScaledXYPosition(Drawable imageDrawable, LayerItem layeredItemToDisplay,
			int containerWidthPixel, int containerHeightPixel, double imageScaleFactor) {
		j<Float, Float> imageXY = null;
		if ((layeredItemToDisplay != null) && (layeredItemToDisplay.getContent() != null) && (imageDrawable != null)
				&& (containerWidthPixel > 0) && (containerHeightPixel > 0) && !(imageScaleFactor <= 0.0)) {

			// This is integer division done before widening to float, so an odd difference drops
			// the half pixel. For example, (301 - 100) / 2 gives 100, not 100.5.
			float initialImageX = (containerWidthPixel - imageDrawable.getIntrinsicWidth()) / 2;
			float initialImageY = (containerHeightPixel - imageDrawable.getIntrinsicHeight()) / 2;

			RectF finishRect = UserImageViewHelper.adjustProjectCoordinatesForScreen(layeredItemToDisplay, imageScaleFactor);

			// right/bottom are the scaled image width/height from
			// adjustProjectCoordinatesForScreen, not edges.
			float imageX = (finishRect.right - containerWidthPixel) / 2 + initialImageX;
			float imageY = (finishRect.bottom - containerHeightPixel) / 2 + initialImageY;

			float xScaled = finishRect.left + imageX;
			float yScaled = finishRect.top + imageY;

			imageXY = new j<Float, Float>(xScaled, yScaled);
		}
		return imageXY;
	}

	public static boolean hasLowRes(Surface surface, SKUInfo selectedSKUInfo){
		boolean hasLowRes = false;
		if(surface != null && surface.getSurfaceData() != null && surface.getSurfaceData().getLayeredItems() != null && selectedSKUInfo != null){
			for(LayerItem layerItem : surface.getSurfaceData().getLayeredItems()){
				// Only active "photo" items with photo data are checked; a null isActive counts as
				// active.
				if(layerItem.getType().equals("photo") && layerItem.getContent() != null && layerItem.getContent().getUserData().getPhotoData() != null && (layerItem.isActive() == null || layerItem.isActive())){
					// An item is skipped when the SKU has no attributes.
					if(selectedSKUInfo.getAttributes() != null){
						hasLowRes = isLowRes(layerItem, selectedSKUInfo.getAttributes().getPrintResolution().intValue(), selectedSKUInfo.getAttributes().getMinimumResolution().intValue());
						// Returns at the first low-resolution item, so later items are not
						// checked.
						if(hasLowRes){
							return hasLowRes;
						}
					}
				}
			}
		}
		return hasLowRes;
	}
	
	public static boolean isLowRes(LayerItem layerItem, int printResolution, int minimumResolution) {
	    // if the data is invalid, return false
	    if (!verify(layerItem) || printResolution <= 0 || minimumResolution <= 0) {
	        return false;
	    }
	    
        Container parent = layerItem.getContainer();
        ImageObject imageObject = layerItem.getContent().getUserData().getPhotoData();
        float imageScaleFactor = UserImageViewHelper.getImageScaleFactor(layerItem);

        float longestContainerEdge = parent.getWidth() > parent.getHeight() ? parent.getWidth() : parent.getHeight();

        // dpi = longest photo edge / scale factor / longest container edge * print resolution. For
        // example, 3000 / 1 / 3000 * 300 = 300.
        int dpi = (int) Math.round((imageObject.getWidth() >= imageObject.getHeight() ? imageObject.getWidth() : imageObject.getHeight())
                / imageScaleFactor / longestContainerEdge * printResolution);

        // Only a value strictly below the minimum counts as low resolution; equal passes.
        if (dpi < minimumResolution) {
            return true;
        } else {
            return false;
        }
	}
	
	/**
	 * Checks whether the image is too low resolution based on the provided SKU info.
	 * 
	 * @param imageObject the image being verified
	 * @param selectedSKU the SKU information to use when verifying
	 * @return true if the image is too low res
	 */
	public static boolean isLowRes(ImageObject imageObject, SKUInfo selectedSKU){
		boolean isLowRes = false;
		if(imageObject != null && selectedSKU != null){
			//get the container height
			float containerHeight = selectedSKU.getAttributes().getSurfaceHeightPixels();
			//get the container width
			float containerWidth = selectedSKU.getAttributes().getSurfaceWidthPixels();
			//get the print resolution
			float printResolution = selectedSKU.getAttributes().getPrintResolution().intValue();
			//get the minimum resolution
			float minimumResolution = selectedSKU.getAttributes().getMinimumResolution().intValue();

			//get the item's height
			float itemHeight = imageObject.getHeight();
			//get the item's width
			float itemWidth = imageObject.getWidth();
			float imageScaleFactor;
			//get the longest edge
			float longestEdge = itemWidth > itemHeight ? itemWidth : itemHeight;
			//check if the width/length > height/length
			if((containerWidth / itemWidth) > (containerHeight / itemHeight)){
				//if true, use containerWidth / itemWidth
				imageScaleFactor = containerWidth / itemWidth;
			}else{
				//if false, use containerHeight / itemHeight
				imageScaleFactor = containerHeight / itemHeight;
			}
			// This divides by the longest container edge.
			int dpi = (int)Math.round((longestEdge / imageScaleFactor / Math.max(containerWidth, containerHeight)) * printResolution);
			// Here a dpi equal to the minimum counts as low resolution.
			if(dpi > minimumResolution){
				isLowRes = false;
			}else{
				isLowRes = true;
			}
		}
		return isLowRes;
	}

	/**
	 * Checks to see if a photo is rotated +90 or -90 degrees.
	 * 
	 * @param photo {@link IBuilderPhoto} to check rotation
	 * @return true if photo is rotated at +90/-90 degrees, false otherwise
	 */
	public static boolean isPhotoRotated90Or270(IBuilderPhoto photo) {
		if (photo == null) {
			return false;
		}
		// Only the values 90 and 270 match; other forms such as -90 return false.
		return (photo.getOrientation() == 90 || photo.getOrientation() == 270);
	}

	/**
	 * Scales an original layered item to the size of the new layerd item.
	 * 
	 * @param oldLayeredItem
	 *            - the oldLayeredItem to scale to
	 * @param newLayeredItem
	 *            - the layered item to update with to scaled oldLayeredItem
	 *            dimensions
	 */
	public static void scalePosition(LayerItem oldLayeredItem, LayerItem newLayeredItem) {
		if ((oldLayeredItem != null) && (newLayeredItem != null) && (oldLayeredItem.getContainer() != null)
				&& (newLayeredItem.getContainer() != null) && (oldLayeredItem.getContent() != null)
				&& (newLayeredItem.getContent() != null) && (oldLayeredItem.getContent().getUserData() != null)
				&& (newLayeredItem.getContent().getUserData() != null)) {

			// The ratio comes from widths only and is applied to both axes. The cast forces float
			// division. For example, an old container 500 wide and a new one 1000 wide give a
			// ratio of 2.
			double ratio = (float) newLayeredItem.getContainer().getWidth() / oldLayeredItem.getContainer().getWidth();
			Logger.d(TAG, "Ratio: " + String.valueOf(ratio));
			double w = oldLayeredItem.getContent().getUserData().getWidth() * ratio;
			double h = oldLayeredItem.getContent().getUserData().getHeight() * ratio;
			// dX is positive when the photo starts left of the old container. Scaling it keeps the
			// same relative overhang in the new container.
			double dX = oldLayeredItem.getContainer().getX() - oldLayeredItem.getContent().getUserData().getX();
			double dY = oldLayeredItem.getContainer().getY() - oldLayeredItem.getContent().getUserData().getY();
			double x = newLayeredItem.getContainer().getX() - (dX * ratio);
			double y = newLayeredItem.getContainer().getY() - (dY * ratio);
			Logger.d(TAG, "W: " + String.valueOf(w));
			Logger.d(TAG, "H: " + String.valueOf(h));
			Logger.d(TAG, "X: " + String.valueOf(x));
			Logger.d(TAG, "Y: " + String.valueOf(y));
			// The casts truncate toward zero rather than round.
			newLayeredItem.getContent().getUserData().setWidth((long) w);
			newLayeredItem.getContent().getUserData().setHeight((long) h);
			newLayeredItem.getContent().getUserData().setX((long) x);
			newLayeredItem.getContent().getUserData().setY((long) y);
		}
	}

	/**
	 * Utility method for setting the UserData to allow for photos to be center
	 * cropped into a container.
	 * 
	 * @param userData
	 *            the userData of the item to adjust.
	 * @param container
	 *            object
	 * @param photoWidth
	 *            number of pixels wide
	 * @param photoHeight
	 *            number of pixels high
	 */
	private static void setCenterCropPosition(UserData userData, Container container, int photoWidth, int photoHeight) {
		// userData is not checked here; the public overload checks it before calling.
		if ((container != null) && (photoWidth > 0) && (photoHeight > 0)) {
			// This is center cropping the image
			j<Long, Long> imageWidthHeight = UserImageViewHelper.getCenterCropWidthHeight(container, photoWidth, photoHeight);

			// The crop size, not the photo size, is passed here, so the x/y center the covering
			// image over the container.
			j<Long, Long> imageWidthHeightInt = UserImageViewHelper.getCenterCropXY(container, Math.round(imageWidthHeight.a),
					Math.round(imageWidthHeight.b));
			if ((imageWidthHeight != null) && (imageWidthHeightInt != null)) {
				userData.setWidth(imageWidthHeight.a);
				userData.setHeight(imageWidthHeight.b);
				userData.setX(imageWidthHeightInt.a);
				userData.setY(imageWidthHeightInt.b);
			}
		}
	}

	/**
	 * This computes the position of the image in the user data, and the
	 * width and height of the image. It scales the drawable by the
	 * finishedScaleFactor divided by the currentScaleFactor and then computes
	 * and sets the corresponding x and y coordinate as if this was at a scale
	 * of 1. Finally, it adjusts the user data to the container.
	 * 
	 * @param imageDrawable
	 *            the image drawable
	 * @param userData
	 *            the user data to update
	 * @param container
	 *            the container of the image
	 * @param x
	 *            the x
	 * @param y
	 *            the y
	 * @param initialX
	 *            the initial x
	 * @param initialY
	 *            the initial y
	 * @param currentScaleFactor
	 *            the current scale factor
	 * @param finishedScaleFactor
	 *            the finished scale factor
	 */
	public static void setUnscaledPosition(Drawable imageDrawable, UserData userData, Container container, float x, float y,
			float initialX, float initialY, double currentScaleFactor, double finishedScaleFactor) {

		if ((imageDrawable != null) && (userData != null) && (container != null)) {
			final double scale = currentScaleFactor;

			// The drawable is sized at the finished scale, then brought back to scale 1 by
			// dividing by the current scale.
			double imageWidth = ((imageDrawable.getIntrinsicWidth() * finishedScaleFactor) / scale);
			double imageHeight = ((imageDrawable.getIntrinsicHeight() * finishedScaleFactor) / scale);

			userData.setWidth(Math.round(imageWidth));
			userData.setHeight(Math.round(imageHeight));
			// (x - initialX) is the on-screen move. Dividing by the current scale turns it into
			// project units.
			userData.setX(Math.round(((x - initialX) / scale)) + container.getX());
			userData.setY(Math.round(((y - initialY) / scale)) + container.getY());

			// The size and snapping checks run before the rotation conversion. They therefore
			// compare the container against the unswapped width and height. x/y are offset by
			// the container position for the check and made container-relative again afterwards.
			ensureValidPhotoDataForContainer(userData, container);
			userData.setX(userData.getX() - container.getX());
			userData.setY(userData.getY() - container.getY());
			adjustScreenCoordinatesForProject(userData, container);
		}

	}

	/**
	 * Verify the layered item is not null and has a valid container and photo
	 * userData
	 * 
	 * @param item
	 *            the item
	 * @return true if the param layered item is not null and has a valid
	 *         container and photo userData
	 */
	public static boolean verify(LayerItem item) {
		boolean valid = false;

		// Every size used as a divisor by callers must be positive. A null userData width or
		// height fails here instead of unboxing later.
		if ((item != null) && (item.getContainer() != null) && (item.getContent() != null)
				&& (item.getContent().getUserData() != null) && (item.getContent().getUserData().getPhotoData() != null)
				&& (item.getContainer().getHeight() > 0) && (item.getContainer().getWidth() > 0)
				&& item.getContent().getUserData().getWidth() != null && item.getContent().getUserData().getWidth() > 0
				&& item.getContent().getUserData().getHeight() != null && item.getContent().getUserData().getHeight() > 0
				&& item.getContent().getUserData().getPhotoData().getWidth() > 0
				&& item.getContent().getUserData().getPhotoData().getHeight() > 0) {
			valid = true;
		}
		return valid;
	}

	/**
	 * Gets the image scale factor for this layered item.
	 * 
	 * @param item
	 *            the image layered item
	 * @return the image scale factor between the image and userdata .
	 */
	public static float getImageScaleFactor(LayerItem item) {

		if (!verify(item)) {
			// Returns 1 rather than 0 for invalid items, so callers that divide by the factor
			// never divide by zero.
			return 1;
		}

		Container container = item.getContainer();
		ImageObject imageObject = item.getContent().getUserData().getPhotoData();
		UserData userData = item.getContent().getUserData();

		float imageScaleFactor;
		// The axis with the larger container-to-photo ratio is the one the photo covers exactly,
		// so the factor is taken from that axis.
		if (((float) container.getWidth() / imageObject.getWidth()) > ((float) container.getHeight() / imageObject
				.getHeight())) {
			imageScaleFactor = (float) userData.getWidth() / container.getWidth();
		} else {
			imageScaleFactor = (float) userData.getHeight() / container.getHeight();
		}

		return imageScaleFactor;
	}

	/**
	 * Utility method for setting the UserData to allow for photos to be center
	 * cropped into a container.
	 * 
	 * @param userData
	 *            The userData of the item to adjust.
	 * @param container
	 *            The imageContainerObject of the item to adjust.
	 * @param builderPhoto
	 *            the builder photo
	 */
	public static void setCenterCropPosition(UserData userData, Container container, IBuilderPhoto builderPhoto) {
		if ((userData != null) && (container != null) && (builderPhoto != null) && (builderPhoto.getWidth() > 0)
				&& (builderPhoto.getHeight() > 0)) {

			// Width and height are swapped so the crop fits the photo as it appears after
			// rotation.
			if (UserImageViewHelper.isPhotoRotated90Or270(builderPhoto)) {
				setCenterCropPosition(userData, container, builderPhoto.getHeight(), builderPhoto.getWidth());
			} else {
				setCenterCropPosition(userData, container, builderPhoto.getWidth(), builderPhoto.getHeight());
			}
		}
	}
}
