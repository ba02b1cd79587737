/*
 * Shows each image path in the list as a thumbnail. getView reuses or inflates a row, takes the
 * path at that position, and loads it into the row's ImageView through the Picasso wrapper, with
 * the request size taken from the placeholder drawable.
 */
package com.branetec.mobile.checkout.util;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;

import com.branetec.mobile.R;
import com.branetec.mobile.commons.imaging.PicassoWrapper;

import java.util.ArrayList;

public class CRetryUploadImageAdapter extends ArrayAdapter<String> {
    private Activity mParentActivity;
    /**
     * Same list handed to the superclass, so getView's lookups by position match the adapter's
     * count.
     */
    private ArrayList<String> uris;

    public CRetryUploadImageAdapter(Activity context, ArrayList<String> uris) {
        // Resource id 0 because getView inflates its own row layout.
        super(context, 0, uris);
        this.mParentActivity = context;
        this.uris = uris;
    }

    /**
    * 
    * Method to fix fetching the drawables due to its incompatibility in versions < 5.0.
    * 
    */
    private Drawable getPlaceHolderDrawable(int resId) {

        Drawable drawable;

        Resources resources = getContext().getResources();

        // The themed getDrawable overload only exists from Lollipop (API 21), so older versions
        // use the one-argument form.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            drawable = resources.getDrawable(resId);
        } else {
            drawable = resources.getDrawable(resId, getContext().getTheme());
        }

        return drawable;
    }

    /**
    * set image on img_it view using picassso
    */
    private void setImageDrawable(ImageView img_it, String imagePath) {

        int width = 130, height = 130;

        Drawable drawable = getPlaceHolderDrawable(R.drawable.ic_thumbnail_placeholder);

        // getIntrinsicWidth returns -1 when a drawable has no natural size, and then the 130
        // default is kept.
        width = (drawable.getIntrinsicWidth() != -1) ? drawable.getIntrinsicWidth() : width;
        height = (drawable.getIntrinsicHeight() != -1) ? drawable.getIntrinsicHeight() : height;

        Uri fileUri = Uri.parse(imagePath);

        PicassoWrapper.getInstance(mParentActivity)
                .load(fileUri).G(width, height)
                .C(R.drawable.ic_thumbnail_placeholder)
                .h(drawable)
                .G(width, height)
                .a()
                .o(img_it);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View imageLayout = convertView;

        // Inflate only when no recycled row is passed in; attachToRoot is false so the list
        // attaches the row itself.
        if (imageLayout == null) {
            LayoutInflater mInflater = mParentActivity.getLayoutInflater();
            imageLayout = mInflater.inflate(R.layout.sf_upload_retry_single_image, parent, false);
        }

        String imagePath = uris.get(position);

        setImageDrawable((ImageView) imageLayout.findViewById(R.id.imageViewId), imagePath);

        return imageLayout;
    }
}
