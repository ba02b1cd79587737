/*
 * Upload progress adapter that removes a row from the shown list once its upload completes with
 * success. getRemoteStringText supplies the sf_checking_text string resource.
 */
package com.branetec.mobile.checkout.util;

import android.content.Context;
import android.view.View;

import androidx.annotation.h0;

import com.branetec.mobile.R;
import com.branetec.mobile.checkout.uploader.ThreadedUploaderItem;
import com.branetec.mobile.checkout.uploader.ThreadedUploaderSession;

import java.util.List;

public class PhotoUploadProgressAdapter extends UploadProgressAdapter
{
    public PhotoUploadProgressAdapter(Context context, @h0 List <ThreadedUploaderItem> uploadableList)
    {
        super(context, uploadableList);

    }

    @Override
    protected void removeItem(final View itemView, final ThreadedUploaderItem item)
    {
        // Only a Success completion code removes the row. Any other code keeps it visible.
        if (item.getCompletionCode ().equals (ThreadedUploaderSession.CompletionCode.Success))
        {
            // The removal is posted to the view's queue, so it runs later on the UI thread. The
            // position is looked up at that time, after any earlier removals have shifted the
            // list.
            itemView.post (() -> {
                int position = getItemPosition (item);
                sLogger.debug ("Removing item at position " + position );
                // Only a non-negative position is removed, and it is removed from both the backing
                // list and the adapter, which keeps the two in step.
                if (position > -1)
                {
                    mUploadableList.remove (position);
                    notifyItemRemoved (position);
                }
            });
        }
    }

    @Override
    protected int getRemoteStringText()
    {
        return R.string.sf_checking_text;
    }
}
