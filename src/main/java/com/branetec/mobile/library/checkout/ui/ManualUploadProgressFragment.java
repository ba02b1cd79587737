/*
 * Shows upload progress for manual uploads by specializing UploadProgressFragment. getInstance
 * packs a ManualUploaderConfig into the fragment arguments, getUploadProgressAdapter supplies a
 * ManualUploadProgressAdapter built over the given items, and the options-menu hook sets the
 * action bar title.
 */
package com.branetec.mobile.library.checkout.ui;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.branetec.mobile.library.R;
import com.branetec.mobile.library.checkout.uploader.ThreadedUploaderItem;
import com.branetec.mobile.library.checkout.uploader.config.ManualUploaderConfig;
import com.branetec.mobile.library.checkout.util.ManualUploadProgressAdapter;
import com.branetec.mobile.library.checkout.util.UploadProgressAdapter;

import io.reactivex.annotations.Nullable;

import java.util.List;

public class ManualUploadProgressFragment extends UploadProgressFragment {

    /**
     * Use this factory rather than the constructor. It puts the config in the arguments Bundle
     * under "bundle_key_priority", and fragment arguments are kept by the framework when the
     * fragment is recreated.
     */
    public static ManualUploadProgressFragment getInstance() {
        ManualUploadProgressFragment fragment = new ManualUploadProgressFragment();

        Bundle args = new Bundle();
        args.putSerializable("bundle_key_priority", new ManualUploaderConfig());
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    protected UploadProgressAdapter getUploadProgressAdapter(List<ThreadedUploaderItem> uploadProgressItems) {
        return new ManualUploadProgressAdapter(getContext(), uploadProgressItems);
    }

    @Override
    protected String getAnalyticsReportScreenCategory() {
        return null;
    }

    @Override
    protected String getAnalyticsReportScreenCategoryValue() {
        return null;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without setHasOptionsMenu(true), onCreateOptionsMenu is not called, so the title below
        // would not be set.
        setHasOptionsMenu(true);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // Expects the host to be an AppCompatActivity with a support action bar; otherwise the
        // cast or the setTitle call fails.
        ActionBar bar = ((AppCompatActivity) getActivity()).getSupportActionBar();

        bar.setTitle(getString(R.string.sf_pref_upload_network_title));
    }
}
