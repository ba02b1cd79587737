// Stand-in for the androidx.databinding runtime (no registry serves it here): only the members the
// project calls, written from its callers and its generated binding classes.
package androidx.databinding.adapters;

import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.widget.ImageView;

/** The android:src attribute of ImageView, as a drawable or as an image address. */
public class ImageViewBindingAdapter {
    public static void setImageUri(ImageView view, String imageUri) {
        if (imageUri == null) {
            view.setImageURI(null);
        } else {
            view.setImageURI(Uri.parse(imageUri));
        }
    }

    public static void setImageDrawable(ImageView view, Drawable drawable) {
        view.setImageDrawable(drawable);
    }
}
