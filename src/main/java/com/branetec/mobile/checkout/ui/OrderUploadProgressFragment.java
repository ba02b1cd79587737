/*
 * Builds the checkout variant of the upload progress screen. The factory stores a new
 * OrderUploaderConfig under "bundle_key_priority" in the fragment arguments. The overrides set the
 * analytics labels to "uploader"/"checkout" and show the upload queue through a photo-specific
 * progress adapter.
 */
package com.branetec.mobile.checkout.ui;

import android.os.Bundle;

import com.branetec.mobile.checkout.uploader.ThreadedUploaderItem;
import com.branetec.mobile.checkout.uploader.config.OrderUploaderConfig;
import com.branetec.mobile.checkout.util.PhotoUploadProgressAdapter;
import com.branetec.mobile.checkout.util.UploadProgressAdapter;

import f.a.t0.g_2;

import java.util.List;

public class OrderUploadProgressFragment extends UploadProgressFragment {

    public static final String TAG = OrderUploadProgressFragment.class.getName();

    public static OrderUploadProgressFragment getInstance() {
        OrderUploadProgressFragment orderUploadProgressFragment = new OrderUploadProgressFragment();
        Bundle bundle = new Bundle();
        // Putting the config in the arguments Bundle, rather than a field, lets Android restore it
        // when it recreates the fragment.
        bundle.putSerializable("bundle_key_priority", new OrderUploaderConfig());
        orderUploadProgressFragment.setArguments(bundle);
        return orderUploadProgressFragment;
    }

    @Override
    protected String getAnalyticsReportScreenCategory() {
        return "uploader";
    }

    @Override
    protected String getAnalyticsReportScreenCategoryValue() {
        return "checkout";
    }

    @Override
    protected UploadProgressAdapter getUploadProgressAdapter(List<ThreadedUploaderItem> uploadQueue) {
        return new PhotoUploadProgressAdapter(getContext(), uploadQueue);
    }

    @Override
    public void onCreate(@g_2 Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
