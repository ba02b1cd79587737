/*
 * Upload progress adapter, built from a list of uploader items, that supplies the transferring
 * string resource wherever the base adapter asks for its remote text.
 */
package com.branetec.mobile.library.checkout.util;

import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;

import com.branetec.mobile.library.R;
import com.branetec.mobile.library.checkout.uploader.ThreadedUploaderItem;

import java.util.List;

public class ManualUploadProgressAdapter extends UploadProgressAdapter
{

	public ManualUploadProgressAdapter(Context context, @NonNull List<ThreadedUploaderItem> iter) {
		super(context, iter);
	}

	@Override
	protected int getRemoteStringText() {
		return R.string.sf_transferring_text;
	}

	@Override
	protected void removeItem(View view, ThreadedUploaderItem uploadItem) {

	}
}
