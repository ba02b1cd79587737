/*
 * Loads an image URI into an ImageView through a PicassoWrapper request, converting the options
 * into request-builder calls. URIs are first re-escaped by escapeLocalUri and given a file scheme
 * if they have none. Size, an optional custom Transformation, EXIF-aware rotation and the centring
 * mode are applied in that order before the request is sent.
 */
package com.branetec.mobile.commons.imaging;

import android.content.Context;
import android.media.ExifInterface;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;

import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import java.io.IOException;

public class ImageManager {
    private static final String TAG = "ImageManager";
    public static final int UNKNOWN = -1;
    private ImageUtils mImageUtils;
    private PicassoWrapper mPicassonWrapper;

    /**
     * Each value maps to Picasso centerCrop or centerInside; the FIT_ values also call fit() so
     * the size comes from the measured view.
     */
    public enum CENTRE_TYPE {
        NONE, CENTRE_CROP, CENTRE_INSIDE, FIT_CENTRE_CROP, FIT_CENTRE_INSIDE
    }

    public ImageManager(Context context, PicassoWrapper picassoWrapper, ImageUtils imageUtils, BitmapLRUCache bitmapLruCache) {
        mImageUtils = imageUtils;
        mPicassonWrapper = picassoWrapper;
    }

    private Uri checkScheme(Uri uri) {
        // Default to the file scheme when the URI has none.
        if(uri.getScheme() == null){
            uri = uri.buildUpon().scheme("file").build();
        }
        return uri;
    }

    public static String escapeLocalUri(Uri uri) {
        String escapedString = uri != null ? uri.toString() : null;
        if(uri != null ){
            // The literal ":nopm:" marker wins: only it is encoded and the rest of the string is
            // left as it is.
            if(escapedString.contains(":nopm:")) {
                escapedString = escapedString.replace(":nopm:", "%3Anopm%3A");

            } else if(!escapedString.contains("%3Anopm%3A") && (escapedString.toLowerCase().contains("%3a") || escapedString.toLowerCase().contains("%2f"))) {
                escapedString = Uri.encode(escapedString, ":/");
            }
        }
        return escapedString;
    }

    public void addImageToView(Uri uri, ImageView view, Picasso.Priority priority, int placeHolderResourceId, int errorImageResourceId, boolean fade, int width, int height, CENTRE_TYPE centre, Transformation transformation, Callback callback, int rotation, float wrapFraction) {
        // Nothing is requested and the view is left unchanged.
        if(uri == null || uri.getPath() == null) {
            return;
        }

        uri = checkScheme(Uri.parse(escapeLocalUri(uri)));
        RequestCreator requestCreator = mPicassonWrapper.load(uri).priority(priority);
        if(!fade){
            requestCreator.noFade();
        }
        if(placeHolderResourceId > 0) {
            requestCreator.placeholder(placeHolderResourceId);
        }

        if(errorImageResourceId > 0) {
            requestCreator.error(errorImageResourceId);
        }

        // Resize is skipped when a transformation is given, because PicassoTransformation outputs
        // its own width x height, except for centre crop, which needs it. Fit options size to the view.
        if(width > 0 && height > 0 && (transformation == null || centre == CENTRE_TYPE.CENTRE_CROP)
                && centre != CENTRE_TYPE.FIT_CENTRE_CROP && centre != CENTRE_TYPE.FIT_CENTRE_INSIDE) {
            // Picasso rejects resize combined with fit(), hence the exclusion of the FIT_ modes.
            requestCreator.resize(width, height);
        }
        ExifInterface exif = null;
        try {
            // Read from the path; on IOException exif stays null, which hasExifRotation treats as
            // having no rotation.
            exif = new ExifInterface(uri.getPath());
        } catch (IOException e) {
            e.printStackTrace();
        }
        if(transformation!=null) {
            // A transformation takes precedence, so the rotation argument is ignored when one is
            // given.
            requestCreator.transform(new PicassoTransformation(transformation, width, height, wrapFraction));
        } else if(rotation != 0 && !mImageUtils.hasExifRotation(exif)) {
            // Only apply the supplied rotation when the EXIF data has none.
            requestCreator.rotate(rotation);
        }

        switch (centre){
            case CENTRE_CROP:
                requestCreator.centerCrop();
                break;
            case CENTRE_INSIDE:
                requestCreator.centerInside();
                break;
            case FIT_CENTRE_CROP:
                // fit() defers the request until the view has been measured.
                requestCreator.fit().centerCrop();
                break;
            case FIT_CENTRE_INSIDE:
                requestCreator.fit().centerInside();
                break;
            case NONE:
                break;
        }
        if(callback != null){
            requestCreator.into(view, callback);
        } else {
            requestCreator.into(view);
            // Only the no-callback path makes the view visible here, as soon as the request is
            // queued.
            view.setVisibility(View.VISIBLE);
        }

    }

}
