/*
 * Shows one thumbnail per URI string in a list: each row is inflated from
 * sf_upload_retry_single_image, and its image view is filled by PicassoWrapper. The image is
 * resized to the placeholder drawable's own size, or 130 by 130 when that size is unknown, and
 * center-cropped; the placeholder shows while the image loads and again if loading fails.
 */
package com.branetec.mobile.library.checkout.util;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;

import com.branetec.mobile.library.R;
import com.branetec.mobile.library.commons.imaging.PicassoWrapper;

import java.util.ArrayList;

public class CRetryUploadImageAdapter extends ArrayAdapter<String> {

    private Activity mParentActivity;

    public CRetryUploadImageAdapter(Activity parentActivity, ArrayList<String> uris) {
        super(parentActivity, 0, uris);

        mParentActivity = parentActivity;
        // getView reads URIs from this field by position, so it has to be the same list the
        // adapter was built with.
        this.uris = uris;
    }

    private ArrayList<String> uris;

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is reused as it is; only its image is replaced.
        if (convertView == null) {
            convertView = mParentActivity.getLayoutInflater().inflate(R.layout.sf_upload_retry_single_image, parent, false);
        }

        String uriStr = uris.get(position);

        ImageView imageView = (ImageView)convertView.findViewById(R.id.imageViewId);

        // load it
        setImageDrawable(imageView, uriStr);

        return convertView;
    }

    private void setImageDrawable(ImageView thumbNailView, String uriString) {

        Drawable placeHolderDrawable = getPlaceHolderDrawable(R.drawable.ic_thumbnail_placeholder);

        // fallback size when the placeholder has no intrinsic size
        int width = 130;
        int height = 130;

        // Drawable reports -1 when it has no intrinsic size, so the 130 fallback is kept for that
        // axis only.
        if (placeHolderDrawable.getIntrinsicWidth() != -1) {
            width = placeHolderDrawable.getIntrinsicWidth();
        }

        if (placeHolderDrawable.getIntrinsicHeight() != -1) {
            height = placeHolderDrawable.getIntrinsicHeight();
        }

        Uri u = Uri.parse(uriString);

        PicassoWrapper.getInstance(mParentActivity)
            .load(u)
            .resize(width, height)
            .placeholder(R.drawable.ic_thumbnail_placeholder)
            .error(placeHolderDrawable) // placeholder
            .resize(width, height)
            .centerCrop()
            .into(thumbNailView);

    }

    private Drawable getPlaceHolderDrawable(int resId) {
        // The theme-aware getDrawable overload needs API level 21 or higher.
        return getContext().getResources().getDrawable(resId, getContext().getTheme());
    }
}
