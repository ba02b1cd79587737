/*
 * Converts a photo layer's placement between absolute project coordinates in UserData and screen
 * coordinates relative to its container, for rotations of 0, 90, 180 and 270 degrees. It also
 * computes center-crop cover sizes and positions, pan boundaries, scale factors and
 * print-resolution checks. adjustProjectCoordinatesForScreen feeds getScaledXYPosition when a
 * photo is shown. Its exact inverse, adjustScreenCoordinatesForProject, completes
 * setUnscaledPosition when an edited photo is written back. The low-resolution checks walk a
 * surface's layered items through verify and getImageScaleFactor. Every method is static and the
 * class holds no mutable state, but several methods change the UserData passed in, and
 * ensureValidPhotoDataForContainer also publishes error strings on the RxBus.
 */
package com.branetec.mobile.library.builder.ui;

import android.graphics.RectF;
import android.graphics.drawable.Drawable;

import androidx.collection.ArrayMap;
import androidx.core.util.Pair;

import com.branetec.android.generated.v2.bean.SKUInfo;
import com.branetec.mobile.library.builder.common.IBuilderPhoto;
import com.branetec.mobile.library.checkout.datamodel.project.Container;
import com.branetec.mobile.library.checkout.datamodel.project.ImageObject;
import com.branetec.mobile.library.checkout.datamodel.project.LayerItem;
import com.branetec.mobile.library.checkout.datamodel.project.Surface;
import com.branetec.mobile.library.checkout.datamodel.project.UserData;
import com.branetec.mobile.library.commons.Util.RxBus;
import com.branetec.mobile.library.commons.logging.Logger;

import java.util.Map;

public class UserImageViewHelper {

    /**
     * Keys of the map returned by getImageBoundaries: the smallest and largest allowed translation
     * on each axis.
     */
    public static final String MIN_X_TAG = "minX";
    public static final String MIN_Y_TAG = "minY";
    public static final String MAX_X_TAG = "maxX";
    public static final String MAX_Y_TAG = "maxY";

    // static class, nothing to instantiate
    private UserImageViewHelper() {

    }

    /**
     * Returns the photo's x, y, width and height (stored in left, top, right and bottom) relative to its
     * container, with the rotation undone and scaled for the screen.
     */
    public static RectF adjustProjectCoordinatesForScreen(final LayerItem layerItem, final double scaleFactor) {
        long userX, userY;
        double imageWidthPercentOfSurface, imageHeightPercentOfSurface, containerX, containerY;

        // Original project photoWidth and height rotated; a missing rotation counts as 0.
        final Long storedRotation = layerItem.getContent().getUserData().getRotation();
        int rotation = storedRotation == null ? 0 : storedRotation.intValue();
        // For 90 degrees, the container-relative offsets are turned so that the photo's project
        // height becomes the screen width. Example with the container at (0,0) and width 400, the
        // photo at (50,30) with size 200x100, and scale 1: left = 400-100-30 = 270, top = 50,
        // width 100, height 200.
        if (rotation == 90) {
            long imageHeight = layerItem.getContent().getUserData().getHeight();
            long imageWidth = layerItem.getContent().getUserData().getWidth();
            long containerWidth = layerItem.getContainer().getWidth();
            long containerY2 = layerItem.getContainer().getY();
            userX = layerItem.getContent().getUserData().getX() - layerItem.getContainer().getX();
            userY = layerItem.getContent().getUserData().getY() - containerY2;
            imageHeightPercentOfSurface = imageWidth * scaleFactor;
            containerX = (containerWidth - imageHeight - userY) * scaleFactor;
            containerY = userX * scaleFactor;
            imageWidthPercentOfSurface = imageHeight * scaleFactor;
        } else if (rotation == 180) {
            // For 180 degrees, each offset is mirrored inside the container. With container
            // 400x300 and photo 200x100 at offset (50,40): left = 400-200-50 = 150 and top =
            // 300-100-40 = 160, before scaling.
            long imageWidth = layerItem.getContent().getUserData().getWidth();
            long imageHeight = layerItem.getContent().getUserData().getHeight();
            long containerHeight = layerItem.getContainer().getHeight();
            long containerWidth = layerItem.getContainer().getWidth();
            long containerY2 = layerItem.getContainer().getY();
            userX = layerItem.getContent().getUserData().getX() - layerItem.getContainer().getX();
            userY = layerItem.getContent().getUserData().getY() - containerY2;
            containerY = (containerHeight - imageHeight - userY) * scaleFactor;
            containerX = (containerWidth - imageWidth - userX) * scaleFactor;
            imageWidthPercentOfSurface = imageWidth * scaleFactor;
            imageHeightPercentOfSurface = imageHeight * scaleFactor;
        } else if (rotation == 270) {
            // For 270 degrees, this mirrors the 90 case: the y offset becomes the screen x, and
            // the x offset is mirrored against the container height to give the screen y.
            long imageHeight = layerItem.getContent().getUserData().getHeight();
            long imageWidth = layerItem.getContent().getUserData().getWidth();
            long containerHeight = layerItem.getContainer().getHeight();
            long containerY2 = layerItem.getContainer().getY();
            userX = layerItem.getContent().getUserData().getX() - layerItem.getContainer().getX();
            userY = layerItem.getContent().getUserData().getY() - containerY2;
            containerX = userY * scaleFactor;
            containerY = (containerHeight - imageWidth - userX) * scaleFactor;
            imageWidthPercentOfSurface = imageHeight * scaleFactor;
            imageHeightPercentOfSurface = imageWidth * scaleFactor;
        } else {
            long imageWidth = layerItem.getContent().getUserData().getWidth();
            long imageHeight = layerItem.getContent().getUserData().getHeight();
            long containerX2 = layerItem.getContainer().getX();
            long containerY2 = layerItem.getContainer().getY();
            // With no rotation, or any rotation other than 90, 180 or 270, the position is only
            // made container-relative and scaled. Example: user x 150, container x 100 and scale 2
            // give left 100.
            containerX = (layerItem.getContent().getUserData().getX() - containerX2) * scaleFactor;
            containerY = (layerItem.getContent().getUserData().getY() - containerY2) * scaleFactor;
            imageWidthPercentOfSurface = imageWidth * scaleFactor;
            imageHeightPercentOfSurface = imageHeight * scaleFactor;
        }

        // The right and bottom fields of this RectF hold the width and height, not edge
        // coordinates, so callers must not use RectF.width() or RectF.height() on it.
        return new RectF((float) containerX, (float) containerY, (float) imageWidthPercentOfSurface,
                (float) imageHeightPercentOfSurface);
    }

    /*
     * Converts the screen coordinates of the photo back into project coordinates, undoing the rotation
     */
    private static void adjustScreenCoordinatesForProject(final UserData userData, final Container container) {
        // A null rotation is written back into the UserData as 0, so the call leaves a non-null
        // rotation behind.
        if (userData.getRotation() == null) {
            userData.setRotation(0L);
        }
        int rotation = userData.getRotation().intValue();
        if (rotation == 90) {
            // This inverts the 90-degree branch of adjustProjectCoordinatesForScreen. The screen
            // rect (270,50,100,200) in a container at (0,0) with width 400 gives x = 50 and y =
            // 400-100-270 = 30.
            long x = userData.getY() + container.getX();
            long y = container.getWidth() - userData.getWidth() - userData.getX() + container.getY();
            userData.setX(x);
            userData.setY(y);
            // Width and height are swapped only after x and y, because the y formula above needs
            // the width as it was before the swap.
            long width = userData.getWidth();
            long height = userData.getHeight();
            userData.setWidth(height);
            userData.setHeight(width);
        } else if (rotation == 180) {
            // Example with the container at (10,20) and size 400x300, and a screen rect at (50,40)
            // with size 200x100: x = 400-200-50+10 = 160 and y = 300-100-40+20 = 180. The size is
            // unchanged.
            long x = container.getWidth() - userData.getWidth() - userData.getX() + container.getX();
            long y = container.getHeight() - userData.getHeight() - userData.getY() + container.getY();
            userData.setX(x);
            userData.setY(y);
        } else if (rotation == 270) {
            // For 270 degrees, this inverts the screen branch: the container height mirrors the y
            // offset into x, and the screen x becomes the y offset. The size is then swapped back.
            long x = container.getHeight() - userData.getHeight() - userData.getY() + container.getX();
            long y = userData.getX() + container.getY();
            userData.setX(x);
            userData.setY(y);
            long width = userData.getWidth();
            long height = userData.getHeight();
            userData.setWidth(height);
            userData.setHeight(width);
        } else {
            // With no rotation, or an unrecognized one, the container origin is just added back,
            // which turns container-relative values into absolute ones.
            userData.setX(userData.getX() + container.getX());
            userData.setY(userData.getY() + container.getY());
        }
    }

    /**
     * True only if the float height/width ratios are exactly equal. 2/3 and 4/6 match, because
     * both divisions round to the same float. Any null in the height or width chain gives false.
     */
    public static boolean compareAspectRatio(final SKUInfo skuInfo1, final SKUInfo skuInfo2) {
        if (skuInfo1 == null || skuInfo1.getAttributes() == null || skuInfo1.getAttributes().getHeight() == null
                || skuInfo1.getAttributes().getHeight().getValue() == null || skuInfo2 == null
                || skuInfo2.getAttributes() == null || skuInfo2.getAttributes().getHeight() == null
                || skuInfo2.getAttributes().getHeight().getValue() == null
                || skuInfo1.getAttributes().getWidth() == null || skuInfo1.getAttributes().getWidth().getValue() == null
                || skuInfo2.getAttributes().getWidth() == null || skuInfo2.getAttributes().getWidth().getValue() == null) {
            return false;
        }
        // The division is in float. A zero width gives Infinity, or NaN for 0/0, and NaN never
        // compares equal, so a 0/0 ratio always returns false.
        return (skuInfo1.getAttributes().getHeight().getValue().floatValue()
                / skuInfo1.getAttributes().getWidth().getValue().floatValue())
                == (skuInfo2.getAttributes().getHeight().getValue().floatValue()
                / skuInfo2.getAttributes().getWidth().getValue().floatValue());
    }

    /**
     * Scales the photo up to cover the container, snaps small offsets to the edge and publishes an error for
     * any gap that remains.
     */
    public static void ensureValidPhotoDataForContainer(final UserData photoData, final Container container,
            final boolean containerRelativePosition) {
        // Both minimums stay 0. They are the lower bound for snapping and the target position in
        // absolute mode.
        long containerMinX = 0;
        long containerMinY = 0;

        if (photoData == null || container == null) {
            return;
        }
        // A missing rotation counts as 0. Any other rotation leaves the photo data untouched and
        // publishes nothing.
        final long rotation = photoData.getRotation() == null ? 0L : photoData.getRotation();
        if (rotation != 0 && rotation != 90 && rotation != 270
                && rotation != 180) {
            return;
        }

        // These are the extents the photo must cover. For 90 and 270 the container's width and
        // height are swapped, because the photo's stored size is in its rotated frame.
        long vertexInnerRightX = container.getWidth();
        long vertexInnerBottomY = container.getHeight();

        if (rotation == 90L || rotation == 270L) {
            vertexInnerRightX = container.getHeight();
            vertexInnerBottomY = container.getWidth();
        }

        // The photo is scaled up, keeping its aspect ratio, and never scaled down. With a 400x300
        // target and a 200x100 photo, this step gives 400x200 and the height step gives 600x300. A
        // zero or negative width skips this step.
        if (photoData.getWidth() > 0L && photoData.getWidth() < vertexInnerRightX) {
            float ratioWidthHeight = photoData.getHeight().floatValue() / photoData.getWidth().longValue();
            long newHeight = java.lang.Math.round(vertexInnerRightX * ratioWidthHeight);
            photoData.setWidth(vertexInnerRightX);
            photoData.setHeight(newHeight);
        }
        // This check runs on the height that may have just been recomputed, so a photo that is
        // narrow on both axes is first fitted by width and then, if still too short, by height.
        if (photoData.getHeight() > 0L && photoData.getHeight() < vertexInnerBottomY) {
            float ratioWidthHeight = photoData.getWidth().floatValue() / photoData.getHeight().floatValue();
            long newWidth = java.lang.Math.round(vertexInnerBottomY * ratioWidthHeight);
            photoData.setWidth(newWidth);
            photoData.setHeight(vertexInnerBottomY);
        }

        // snap the image to the edge if it is offset by no more than 10
        if (containerRelativePosition) {
            // In relative mode, x and y are absolute, so the offset from the container origin is
            // tested. Only offsets from 1 to 10 snap to the edge. Zero or negative offsets, where
            // the photo overhangs the edge, are left alone.
            if (photoData.getX() - container.getX() > containerMinX && photoData.getX() - container.getX() <= 10) {
                photoData.setX(container.getX());
            }
            if (photoData.getY() - container.getY() > containerMinY && photoData.getY() - container.getY() <= 10) {
                photoData.setY(container.getY());
            }
        } else {
            // In non-relative mode, x and y are already container-relative, so they snap to 0
            // rather than to the container origin.
            if (photoData.getX() > containerMinX && photoData.getX() <= 10) {
                photoData.setX(containerMinX);
            }
            if (photoData.getY() > containerMinY && photoData.getY() <= 10) {
                photoData.setY(containerMinY);
            }
        }
        // The size checks are repeated after scaling. Any gap still left produces an
        // ImageContainerError event on the RxBus, and a zero size produces none.
        if (photoData.getWidth() > 0 && photoData.getWidth() < vertexInnerRightX) {
            RxBus.getInstance().publish("ImageContainerError",
                    "Image width smaller than container");
        }
        if (photoData.getHeight() > 0 && photoData.getHeight() < vertexInnerBottomY) {
            RxBus.getInstance().publish("ImageContainerError",
                    "Image height smaller than container");
        }
        // Only a positive offset, which is a gap at the left or top, is reported after snapping.
        // The right and bottom edges are not checked here.
        if (containerRelativePosition) {
            if (photoData.getX() - container.getX() > 0) {
                RxBus.getInstance().publish("ImageContainerError", "Image X offset");
            }
        } else {
            if (photoData.getX() > 0) {
                RxBus.getInstance().publish("ImageContainerError", "Image X offset");
            }
        }
        if (containerRelativePosition) {
            if (photoData.getY() - container.getY() > 0) {
                RxBus.getInstance().publish("ImageContainerError", "Image Y offset");
            }
        } else {
            if (photoData.getY() > 0) {
                RxBus.getInstance().publish("ImageContainerError", "Image Y offset");
            }
        }
    }

    /**
     * Returns the size the photo has to be scaled to so that it covers the container
     */
    public static Pair<Long, Long> getCenterCropWidthHeight(final Container container,
            final int photoWidth, final int photoHeight) {
        // Returns null for a missing container or a non-positive photo size, so callers must
        // handle null.
        if (container == null || photoWidth <= 0 || photoHeight <= 0) {
            return null;
        }
        float containerWidth = container.getWidth();
        float containerHeight = container.getHeight();
        float containerWidthRatio = containerWidth / photoWidth;
        float containerHeightRatio = containerHeight / photoHeight;
        // The larger ratio wins, so the scaled photo covers the container on both axes. Example:
        // container 400x300 and photo 200x100 give ratios 2 and 3, so the height ratio is used and
        // the result is 600x300.
        if (containerWidthRatio > containerHeightRatio) {
            containerHeight = containerWidthRatio * photoHeight;
            Logger.d("getCenterCropWidthHeight: using widthAspectRatio: " + containerWidthRatio);
        } else {
            containerWidth = containerHeightRatio * photoWidth;
            Logger.d("getCenterCropWidthHeight: using heightAspectRatio: " + containerHeightRatio);
        }
        Logger.d("getCenterCropWidhtHeight: scaledImageWidth: " + containerWidth + " scaledImageHeight: "
                + containerHeight);
        // Math.round on a float returns an int, which is widened to long. Halves round up.
        return new Pair<>((long) Math.round(containerWidth), (long) Math.round(containerHeight));
    }

    /**
     * Returns the position that centers the scaled photo over the container
     */
    public static Pair<Long, Long> getCenterCropXY(final Container container,
            final int scaledPhotoWidth, final int scaledPhotoHeight) {
        if (container == null || scaledPhotoWidth <= 0 || scaledPhotoHeight <= 0) {
            return null;
        }
        float containerWidth = container.getWidth();
        float containerHeight = container.getHeight();
        // The container's center is kept. A 600x300 photo over a 400x300 container at (0,0) gives
        // x = -100 and y = 0, meaning the photo overhangs both sides equally.
        float newContainerX =
                container.getX() + ((containerWidth - scaledPhotoWidth) / 2); // negative values are ok
        float newContainerY = container.getY() + ((containerHeight - scaledPhotoHeight)
                / 2); // negative values are ok
        Logger.d("getCenterCropXY: x: " + newContainerX + " y: " + newContainerY);
        return new Pair<>((long) Math.round(newContainerX), (long) Math.round(newContainerY));
    }

    /*
     * Return a Map with the minX, minY, maxX and maxY values for X, Y axis for a given scaleFactor and offsets
     */
    public static Map<String, Float> getImageBoundaries(final Drawable drawable, final double scaleFactor,
            final int parentWidth, final int parentHeight, final float originOffsetX, final float originOffsetY) {
        if (drawable == null || scaleFactor <= 0 || parentHeight <= 0 || parentWidth <= 0) return null;
        // Returns null for a missing drawable or non-positive sizes. Otherwise the map always
        // holds all four tag keys.
        Map<String, Float> resultMap = new ArrayMap<>();
        float scaledImageWidth = (float) (drawable.getIntrinsicWidth() * scaleFactor);
        float scaledImageHeight = (float) (drawable.getIntrinsicHeight() * scaleFactor);
        // At exactly scale 1, the bounds assume a top-left origin with no offsets. A 600-wide
        // image in a 400-wide parent may move from -200 to 0, and the origin offsets are ignored.
        if (scaleFactor == 1) {
            resultMap.put(MIN_X_TAG, parentWidth - scaledImageWidth);
            resultMap.put(MIN_Y_TAG, parentHeight - scaledImageHeight);
            resultMap.put(MAX_X_TAG, 0f);
            resultMap.put(MAX_Y_TAG, 0f);
        } else {
            // At other scales, the bounds are symmetric around the centered position, shifted by
            // the origin offsets. Example: intrinsic width 300 at scale 2 in a 400-wide parent
            // gives minX -100 and maxX 100, plus offsetX.
            resultMap.put(MIN_X_TAG, ((parentWidth - scaledImageWidth) / 2) + originOffsetX);
            resultMap.put(MIN_Y_TAG, ((parentHeight - scaledImageHeight) / 2) + originOffsetY);
            resultMap.put(MAX_X_TAG, ((scaledImageWidth - parentWidth) / 2) + originOffsetX);
            resultMap.put(MAX_Y_TAG, ((scaledImageHeight - parentHeight) / 2) + originOffsetY);
        }
        return resultMap;
    }

    /**
     * returns the greater of the ppi calculated for the width and the height
     */
    public static int getImagePpi(final float photoScale, final int photoWidth, final int photoHeight,
            final int surfaceWidth, final int surfaceHeight) {
        if (photoWidth <= 0 || photoHeight <= 0 || surfaceWidth <= 0 || surfaceHeight <= 0)
            return 0;
        // A non-positive photo scale is treated as 1, which avoids dividing by zero or by a
        // negative number.
        float scale = photoScale <= 0 ? 1f : photoScale;
        int ppiForWidth = Math.round((photoWidth / scale) / surfaceWidth);
        int ppiForHeight = Math.round((photoHeight / scale) / surfaceHeight);
        // Example: a 3000x2000 photo at scale 1 on a 10x8 surface gives 300 for the width and 250
        // for the height, so 300 is returned. Each value is rounded before comparing.
        return (ppiForWidth <= ppiForHeight) ? ppiForHeight : ppiForWidth;

    }

    /*
     * Calculates the scale factor for an image - userData photoWidth/imageWidth if rotation is 0 or 180, and
     * userData.height/imageWidth if rotation 90 or 270
     *
     * scaleFactorInEstimatedRotation is a scaling factor that is not yet represented in the UserData.
     */
    public static double getImageScaleFactor(final UserData userData, final int imageWidth,
            final double scaleFactorInEstimatedRotation) {
        // imageWidth is not allowed to be zero
        if (userData == null || imageWidth <= 0 || scaleFactorInEstimatedRotation <= 0) return 0;
        // if rotation is 0 or 180 use userData.getWidth(); if rotation is 90 or 270 use userData.getHeight()
        long baseWidth = (userData.getWidth() == null) ? imageWidth : userData.getWidth();
        // default to straight position Rotation, but if rotated, use height
        if (userData.getRotation() != null && (userData.getRotation() == 90 || userData.getRotation() == 270)) {
            // Rotations other than exactly 90 or 270 keep the width, or imageWidth when the stored
            // width is null.
            baseWidth = userData.getHeight();
        }
        // scale factor is user's chosen dimensions times real time scaling changes
        double scaledWidth = (float) baseWidth * scaleFactorInEstimatedRotation;
        // then round before dividing by the image's width...
        double imageScaleFactor = Math.round(scaledWidth) / ((double) imageWidth);

        // The scaled width is rounded to a whole number before the division. Example: width 500
        // with factor 1.5 gives 750, and dividing by imageWidth 1000 gives 0.75.
        Logger.d("getImageScaleFactor: imageScaleFactor: " + imageScaleFactor);
        return imageScaleFactor;
    }

    /**
     * Get the scaled X,Y values from the layer item.
     */
    public static Pair<Float, Float> getScaledXYPosition(final Drawable drawable,
            final LayerItem layerItem, final int screenWidth, final int screenHeight, final double imageScaleFactor) {
        if (layerItem == null || layerItem.getContent() == null || drawable == null || screenWidth <= 0
                || screenHeight <= 0 || imageScaleFactor <= 0) {
            return null;
        }
        // The subtraction and halving are integer arithmetic, so an odd difference is truncated
        // toward zero before it becomes a float.
        float xOffset = (screenWidth - drawable.getIntrinsicWidth()) / 2;
        float yOffset = (screenHeight - drawable.getIntrinsicHeight()) / 2;
        // The rect's right and bottom hold the scaled width and height, not edges.
        RectF adjustedCoords = adjustProjectCoordinatesForScreen(layerItem, imageScaleFactor);
        // Example: screen width 1000, intrinsic width 800 and scaled width 1200 give xOffset 100
        // and xPos 200, so a container-relative left of 100 becomes 300. Only the left and top are
        // returned.
        float xPos = ((adjustedCoords.right - screenWidth) / 2) + xOffset;
        float yPos = ((adjustedCoords.bottom - screenHeight) / 2) + yOffset;
        adjustedCoords.left += xPos;
        adjustedCoords.top += yPos;
        return new Pair<>(adjustedCoords.left, adjustedCoords.top);
    }

    /**
     * Returns true as soon as one layered item is low resolution. A missing surface, surface data,
     * item list or SKU, or an empty list, gives false.
     */
    public static boolean hasLowRes(final Surface surface, final SKUInfo skuInfo) {
        if (surface == null || surface.getSurfaceData() == null
                || surface.getSurfaceData().getLayeredItems() == null || skuInfo == null) {
            return false;
        } else {
            // We have layer items, iterate through the layered items and see if any are low res
            for (LayerItem layerItem : surface.getSurfaceData().getLayeredItems()) {
                if (hasLowResImg(layerItem, skuInfo)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Only active photo layers with photo data are checked, where an isActive of null counts as
     * active. A missing SKU attributes object gives false.
     */
    public static boolean hasLowResImg(final LayerItem layerItem, final SKUInfo skuInfo) {
        if (layerItem.getType().equals("photo") && layerItem.getContent() != null
                && layerItem.getContent().getUserData().getPhotoData() != null
                && (layerItem.isActive() == null || layerItem.isActive())
                && skuInfo.getAttributes() != null) {
            // The SKU's print resolution is passed in the surfaceWidth position, so it becomes the
            // multiplier in the resolution formula of isLowRes.
            boolean lowRes = UserImageViewHelper.isLowRes(layerItem,
                    skuInfo.getAttributes().getPrintResolution().intValue(),
                    skuInfo.getAttributes().getMinimumResolution().intValue());
            if (lowRes) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns false unless verify passes and both numbers are positive.
     */
    public static boolean isLowRes(final LayerItem layerItem, final int surfaceWidth, final int minRes) {
        final boolean verify = verify(layerItem);
        if (verify && surfaceWidth > 0 && minRes > 0) {
            Container container = layerItem.getContainer();
            ImageObject photoData = layerItem.getContent().getUserData().getPhotoData();
            float scaleFactorInEstimatedRotation = getImageScaleFactor(layerItem);
            // The largest container should be our max dimension
            float maxDimension = Math.max(container.getWidth(), container.getHeight());
            // Determine if this is a portrait or landscape picture by looking at the bigger dimension
            float maxImageDimension = Math.max(photoData.getWidth(), photoData.getHeight());

            // The photo's longest side is divided by the user scale and by the container's longest
            // side, which may lie on different axes. Example: photo 3000x2000, scale 1.5,
            // container 1000x800 and multiplier 300 give 3000/1.5/1000*300 = 600.
            int currentPrintResolution = Math.round(
                    (maxImageDimension / scaleFactorInEstimatedRotation / maxDimension) * surfaceWidth);
            // Strictly below minRes counts as low here, so a result equal to minRes passes.
            return (currentPrintResolution < minRes);
        }
        return false;
    }

    /**
     * Returns 1 when verify fails, so a layer with incomplete data counts as unscaled in isLowRes.
     */
    public static float getImageScaleFactor(final LayerItem layerItem) {
        if (!verify(layerItem)) {
            return 1;
        }
        Container container = layerItem.getContainer();
        ImageObject photoData = layerItem.getContent().getUserData().getPhotoData();

        // determine the ratios of the image
        float containerWidthPhotoWidth = container.getWidth() / (float) photoData.getWidth();
        float containerHeightPhotoHeight = container.getHeight() / (float) photoData.getHeight();
        float imageScale;
        UserData userData = layerItem.getContent().getUserData();
        // The axis whose container-to-photo ratio is larger is used, which is the axis that limits
        // a cover fit. Example: container 400x300 and photo 200x100 give ratios 2 and 3, so the
        // stored height divided by 300 is used, and a stored 600x300 gives 1.
        if (containerWidthPhotoWidth > containerHeightPhotoHeight) {
            imageScale = userData.getWidth() / (float) container.getWidth();
        } else {
            imageScale = userData.getHeight() / (float) container.getHeight();
        }
        return imageScale;
    }

    /**
     * Return true if the photo has been rotated 90 or 270 deg
     *
     * @param photo
     * @return
     */
    public static boolean isPhotoRotated90Or270(final IBuilderPhoto photo) {
        if (photo == null) {
            return false;
        }
        // Only exact values match, so -90 or 450 count as not rotated.
        return (photo.getOrientation() == 90 || photo.getOrientation() == 270);
    }

    /**
     * Scale the position of the item from layerItemSrc to layerItemDest
     *
     * @param layerItemSrc
     * @param layerItemDest
     */
    public static void scalePosition(final LayerItem layerItemSrc, final LayerItem layerItemDest) {
        if (layerItemSrc == null || layerItemDest == null || layerItemSrc.getContainer() == null ||
                layerItemDest.getContainer() == null || layerItemSrc.getContent() == null
                || layerItemDest.getContent() == null
                || layerItemSrc.getContent().getUserData() == null
                || layerItemDest.getContent().getUserData() == null) {
            return;
        }

        // Scale by the ratio of the destination container width to the source container width
        double ratio = (float) layerItemDest.getContainer().getWidth() / layerItemSrc.getContainer().getWidth();
        Logger.d("Ratio: " + ratio);
        // Both sizes scale by the width ratio only, so if the two containers differ in aspect, the
        // height does not follow the destination container's height.
        double width = layerItemSrc.getContent().getUserData().getWidth() * ratio;
        double height = layerItemSrc.getContent().getUserData().getHeight() * ratio;

        // Position the image based on the ratio of the dimensions
        double xIn = layerItemSrc.getContainer().getX() - layerItemSrc.getContent().getUserData().getX();
        double yIn = layerItemSrc.getContainer().getY() - layerItemSrc.getContent().getUserData().getY();
        // The photo's overhang past the container's top-left corner scales by the same ratio.
        // Example: source container x 100 with width 200, photo x 80, and destination container x
        // 0 with width 400 give a ratio of 2, an overhang of 20 and x = -40.
        double x = layerItemDest.getContainer().getX() - (xIn * ratio);
        double y = layerItemDest.getContainer().getY() - (yIn * ratio);

        Logger.d("W: " + width);
        Logger.d("H: " + height);
        Logger.d("X: " + x);
        Logger.d("Y: " + y);

        // The casts to long truncate toward zero rather than round, so fractional results lose up
        // to one unit.
        layerItemDest.getContent().getUserData().setWidth((long) width);
        layerItemDest.getContent().getUserData().setHeight((long) height);
        layerItemDest.getContent().getUserData().setX((long) x);
        layerItemDest.getContent().getUserData().setY((long) y);

    }

    /**
     * Sizes and positions the photo so that it center-crops the container.
     *
     * @param userData
     * @param container
     * @param scaledImageWidth
     * @param scaledImageHeight
     */
    private static void setCenterCropPosition(final UserData userData, final Container container,
            final int scaledImageWidth, final int scaledImageHeight) {
        if (container == null || scaledImageWidth <= 0 || scaledImageHeight <= 0) {
            return;
        }
        // This cannot return null here, because the container and both sizes were checked just
        // above.
        Pair<Long, Long> centerCropValues =
                getCenterCropWidthHeight(container, scaledImageWidth, scaledImageHeight);

        // The cover size is turned back into ints for getCenterCropXY, so the photo is centered
        // using the same size that is stored below.
        Pair<Long, Long> centerCropXY = getCenterCropXY(container,
                Math.round(centerCropValues.first),
                Math.round(centerCropValues.second));
        // Only proceed if the new x,y could be computed
        if (centerCropXY == null) {
            return;
        }
        // Set new values
        userData.setWidth(centerCropValues.first);
        // The width, height and position are written together, and only after both calculations
        // succeed, so the UserData is never left half-updated.
        userData.setHeight(centerCropValues.second);
        userData.setX(centerCropXY.first);
        userData.setY(centerCropXY.second);
    }

    /**
     * Stores the drawable's unscaled size and position in the user data, in project coordinates.
     */
    public static void setUnscaledPosition(final Drawable drawable, final UserData userData,
            final Container container, final float x, final float y, final float originOffsetX,
            final float originOffsetY, final double photoScaleFactor, final double imageScaleFactorInEstimatedRotation) {
        if (drawable == null || userData == null || container == null)
            return;

        // in screen terms, set the new width and the height
        double originalWidth = (drawable.getIntrinsicWidth() * imageScaleFactorInEstimatedRotation)
                / photoScaleFactor;
        double originalHeight = (drawable.getIntrinsicHeight() * imageScaleFactorInEstimatedRotation)
                / photoScaleFactor;

        // publish the new dimensions to the user data
        userData.setWidth(Math.round(originalWidth));
        // The drawable size times the pending rotation factor, divided by the photo scale, gives
        // the stored size. Example: intrinsic width 800, factor 1.5 and photo scale 2 give 600.
        userData.setHeight(Math.round(originalHeight));
        // The origin offset is removed before the scale is undone. Example: x 250, offset 50 and
        // scale 2 give 100, and with rotation 0 and container x 30, the stored x becomes 130.
        userData.setX(Math.round((x - originOffsetX) / photoScaleFactor));
        userData.setY(Math.round((y - originOffsetY) / photoScaleFactor));
        // convert the screen coordinates back into project coordinates
        adjustScreenCoordinatesForProject(userData, container);

    }

    // checks that the container, the photo and the layer item have all the data with positive dimensions
    public static boolean verify(LayerItem layerItem) {
        // Both getImageScaleFactor and isLowRes rely on this check to avoid nulls and to divide
        // only by positive container and photo sizes.
        return layerItem != null && layerItem.getContainer() != null && layerItem.getContent() != null
                && layerItem.getContent().getUserData() != null
                && layerItem.getContent().getUserData().getPhotoData() != null
                && layerItem.getContainer().getHeight() > 0 && layerItem.getContainer().getWidth() > 0
                && layerItem.getContent().getUserData().getWidth() != null
                && layerItem.getContent().getUserData().getWidth() > 0
                && layerItem.getContent().getUserData().getHeight() != null
                && layerItem.getContent().getUserData().getHeight() > 0
                && layerItem.getContent().getUserData().getPhotoData().getWidth() > 0
                && layerItem.getContent().getUserData().getPhotoData().getHeight() > 0;
    }

    /**
     * Sets the UserData to a center-crop cover of the container for this photo. It does nothing
     * for missing arguments or a non-positive photo size.
     */
    public static void setCenterCropPosition(UserData userData, Container container, IBuilderPhoto photo) {
        if (userData == null || container == null || photo == null || photo.getWidth() <= 0
                || photo.getHeight() <= 0) {
            return;
        }

        // A photo rotated 90 or 270 degrees has its width and height swapped first, so the cover
        // is computed for the photo as it appears.
        if (isPhotoRotated90Or270(photo)) {
            setCenterCropPosition(userData, container, photo.getHeight(), photo.getWidth());
        } else {
            setCenterCropPosition(userData, container, photo.getWidth(), photo.getHeight());
        }

    }

    /**
     * Estimates the print resolution from the photo's width across the SKU surface's pixel width.
     * Null photo data or a null SKU gives false.
     */
    public static boolean isLowRes(final ImageObject photoData, final SKUInfo skuInfo) {
        if (photoData == null || skuInfo == null) {
            return false;
        }

        skuInfo.getAttributes().getSurfaceHeightPixels().floatValue();
        float maxWidth = skuInfo.getAttributes().getSurfaceWidthPixels();
        int printResolution = skuInfo.getAttributes().getPrintResolution().intValue();
        int minRes = skuInfo.getAttributes().getMinimumResolution().intValue();

        // The division is in float because maxWidth is a float. Example: photo width 1800 on a
        // 3600-pixel surface at print resolution 300 gives 150.
        int currentPrintResolution = Math.round((photoData.getWidth() / maxWidth) * printResolution);

        // minRes is the minimum resolution to print with
        if (currentPrintResolution > minRes) {
            // A result equal to minRes counts as low here, unlike the LayerItem version, where
            // only a result below minRes is low.
            return false;
        } else {
            return true;
        }
    }

}
