/*
 * Shows a gift's preview image in one ImageView once the view exists, decoding it from the file
 * path that the shared gifts view model holds. The read happens in onViewCreated, after the base
 * class has fetched the view model in onCreate. Any failure goes to the base class's error dialog,
 * and dismissing that dialog pops this fragment off the back stack.
 */
package com.branetec.mobile.library.builder.gifts;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.branetec.mobile.library.R;

/**
 * Live preview of a gift that has no 3-D model: the flat product image that
 * GiftsPreviewInHomeFragment saved (GiftsBuilderViewModel.getPreviewFileName) is shown full screen
 * over the preview area. Leaving it with the back button asks for feedback (GiftsBuilderActivity).
 */
public class LivePreviewFragment extends BaseLivePreviewFragment {

    private ImageView mProductImageView;

    public static LivePreviewFragment newInstance() {
        return new LivePreviewFragment();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_live_preview, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mProductImageView = view.findViewById(R.id.live_preview_product_image);
        showProductImage();
    }

    private void showProductImage() {
        // The view model is null when onCreate found no activity, and that case is handled the
        // same as an empty file name.
        String fileName = mGiftBuilderViewModel != null ? mGiftBuilderViewModel.getPreviewFileName() : null;
        if (TextUtils.isEmpty(fileName)) {
            showErrorDialogAndLog(new IllegalStateException("No product image for the live preview"));
            return;
        }
        // decodeFile returns null rather than throwing when the file is missing or cannot be
        // decoded, hence the check below. It decodes the image at full size on the main thread.
        Bitmap bitmap = BitmapFactory.decodeFile(fileName);
        if (bitmap == null) {
            showErrorDialogAndLog(new IllegalStateException("Unable to read the product image " + fileName));
            return;
        }
        mProductImageView.setImageBitmap(bitmap);
    }
}
