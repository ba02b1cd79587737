/*
 * Upload progress screen for manual uploads. getInstance stores a ManualUploaderConfig as a
 * serialized argument under "bundle_key_priority", and getUploadProgressAdapter supplies a
 * ManualUploadProgressAdapter for the item list. The options menu is switched on so
 * onCreateOptionsMenu runs and passes the upload network title to the host's action bar.
 */
package com.branetec.mobile.checkout.ui;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;

import androidx.appcompat.app.AppCompatActivity;

import com.branetec.mobile.R;
import com.branetec.mobile.checkout.uploader.ThreadedUploaderItem;
import com.branetec.mobile.checkout.uploader.config.ManualUploaderConfig;
import com.branetec.mobile.checkout.util.ManualUploadProgressAdapter;
import com.branetec.mobile.checkout.util.UploadProgressAdapter;

import f.a.t0.g_2;

import java.util.List;

public class ManualUploadProgressFragment extends UploadProgressFragment {
    public static final String TAG = ManualUploadProgressFragment.class.getName();

    /**
     * A public no-argument constructor lets the system recreate the fragment, with its arguments
     * restored.
     */
    public ManualUploadProgressFragment() {}
    
    /**
     * Use this factory instead of the constructor so the uploader config is in the arguments.
     */
    public static ManualUploadProgressFragment getInstance() {
        ManualUploadProgressFragment fragment = new ManualUploadProgressFragment();
        
        //Set the Uploader properties in the config bundle
        ManualUploaderConfig config = new ManualUploaderConfig();
        Bundle bundle = new Bundle();
        bundle.putSerializable("bundle_key_priority", config);
        fragment.setArguments(bundle);
        
        return fragment;
    }

    @Override
    protected UploadProgressAdapter getUploadProgressAdapter(List<ThreadedUploaderItem> items) {
        return new ManualUploadProgressAdapter(getContext(), items);
    }

    @Override
    public void onCreate(@g_2 Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // each fragment that this should be shown in declares this to make sure the activity knows to display the menu
        setHasOptionsMenu(true);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Assumes the host activity is an AppCompatActivity with a support action bar.
        super.onCreateOptionsMenu(menu, inflater);
        ((AppCompatActivity)getActivity()).getSupportActionBar().A0(getString(R.string.sf_pref_upload_network_title));
    }

    @Override
    protected String getAnalyticsReportScreenCategory() {
          return null;
    }

    @Override
    protected String getAnalyticsReportScreenCategoryValue() {
          return null;
    }
}
