/*
 * Upload progress adapter whose rows stay in the list after an upload ends, because removeItem
 * does nothing. getRemoteStringText supplies the sf_transferring_text string resource.
 */
package com.branetec.mobile.checkout.util;

import android.content.Context;
import android.view.View;

import androidx.annotation.h0;

import com.branetec.mobile.R;
import com.branetec.mobile.checkout.uploader.ThreadedUploaderItem;

import java.util.List;

public class ManualUploadProgressAdapter extends UploadProgressAdapter
{
    public ManualUploadProgressAdapter(Context context, @h0 List <ThreadedUploaderItem> uploadableList)
    {
        super(context, uploadableList);
    }

    @Override
    protected void removeItem(View itemView, ThreadedUploaderItem item)
    {
        // do nothing here!
    }

    @Override
    protected int getRemoteStringText()
    {
        return R.string.sf_transferring_text;
    }
}
