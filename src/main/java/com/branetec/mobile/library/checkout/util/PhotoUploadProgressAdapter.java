/*
 * Photo variant of the upload progress list. It supplies its own status text resource and drops an
 * item from the list once its upload finishes with Success; other completion codes leave the item
 * visible.
 */
package com.branetec.mobile.library.checkout.util;

import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;

import com.branetec.mobile.library.R;
import com.branetec.mobile.library.checkout.uploader.ThreadedUploaderItem;
import com.branetec.mobile.library.checkout.uploader.ThreadedUploaderSession;
import com.branetec.mobile.library.commons.logging.Logger;

import java.util.List;

public class PhotoUploadProgressAdapter extends UploadProgressAdapter {

    public PhotoUploadProgressAdapter (Context context, @NonNull List<ThreadedUploaderItem> list) {
        super (context, list);
    }

    @Override
    protected int getRemoteStringText () {
        return R.string.sf_checking_text;
    }

    @Override
    protected void removeItem (View view, ThreadedUploaderItem item) {
        if (item.getCompletionCode ().equals (ThreadedUploaderSession.CompletionCode.Success)) {
            // Posted to the view so the list change and notifyItemRemoved run on the UI thread.
            // The position is looked up when the task runs, since earlier removals may have
            // shifted it; -1 means the item is already gone.
            view.post (() -> {
                int position = getItemPosition (item);
                Logger.d ("Removing item at position " + position);
                if (position > -1) {
                    mUploadableList.remove (position);
                    notifyItemRemoved (position);
                }
            });
        }
    }
}
