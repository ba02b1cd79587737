// Stand-in for the androidx.databinding runtime (no registry serves it here): only the members the
// project calls, written from its callers and its generated binding classes.
package androidx.databinding.adapters;

import android.graphics.drawable.Drawable;
import android.view.View;

/** The android:background attribute of View. */
public class ViewBindingAdapter {
    public static void setBackground(View view, Drawable drawable) {
        view.setBackground(drawable);
    }
}
