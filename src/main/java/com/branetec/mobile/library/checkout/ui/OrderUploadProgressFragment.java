/*
 * Specializes the upload progress screen for checkout order uploads: the factory stores an
 * OrderUploaderConfig under "bundle_key_priority" in the arguments, and the base fragment's items
 * are shown through a PhotoUploadProgressAdapter.
 */
package com.branetec.mobile.library.checkout.ui;

import android.os.Bundle;

import com.branetec.mobile.library.checkout.uploader.ThreadedUploaderItem;
import com.branetec.mobile.library.checkout.uploader.config.OrderUploaderConfig;
import com.branetec.mobile.library.checkout.util.PhotoUploadProgressAdapter;
import com.branetec.mobile.library.checkout.util.UploadProgressAdapter;

import io.reactivex.annotations.Nullable;

import java.util.List;

public class OrderUploadProgressFragment extends UploadProgressFragment {
    /**
     * Use this instead of the constructor so the arguments always carry the order uploader config.
     */
    public static OrderUploadProgressFragment getInstance() {
        OrderUploadProgressFragment progressFragment = new OrderUploadProgressFragment();
        Bundle args = new Bundle();
        args.putSerializable("bundle_key_priority", new OrderUploaderConfig());
        progressFragment.setArguments(args);
        return progressFragment;
    }

    @Override
    protected UploadProgressAdapter getUploadProgressAdapter(List<ThreadedUploaderItem> uploadItems) {
        return new PhotoUploadProgressAdapter(getContext(), uploadItems);
    }

    /**
     * Analytics are reported under category "uploader" with value "checkout".
     */
    @Override
    protected String getAnalyticsReportScreenCategory() {
        return "uploader";
    }

    @Override
    protected String getAnalyticsReportScreenCategoryValue() {
        return "checkout";
    }

    /**
     * Only delegates to the base class.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
