/*
 * Shows live progress for the photo uploads tracked by the shared ThreadedUploader, for one
 * uploader config. The config comes from saved state or arguments under BUNDLE_KEY_PRIORITY, and
 * onResume falls back to OrderUploaderConfig when neither holds one. onResume registers the
 * listener, then rebuilds the file list, adapter and counter text; onPause and onDestroy
 * unregister it. Between those calls, uploader events refresh the counter, the error line and the
 * per-file rows. Subclasses supply the row adapter through getUploadProgressAdapter.
 */
package com.branetec.mobile.library.checkout.ui;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.branetec.mobile.library.R;
import com.branetec.mobile.library.checkout.uploader.ThreadedUploader;
import com.branetec.mobile.library.checkout.uploader.ThreadedUploaderItem;
import com.branetec.mobile.library.checkout.uploader.UploaderListener;
import com.branetec.mobile.library.checkout.uploader.config.OrderUploaderConfig;
import com.branetec.mobile.library.checkout.uploader.config.UploaderConfig;
import com.branetec.mobile.library.checkout.util.UploadProgressAdapter;
import com.branetec.mobile.library.commons.Util.FontUtils;
import com.branetec.mobile.library.commons.logging.Logger;

import io.reactivex.annotations.Nullable;

import java.util.List;

/**
 * UploadProgress is for showing upload progress, when there is active uploads.
 *
 */
public abstract class UploadProgressFragment extends SFBaseFragment {
    /**
     * Bundle key under which the UploaderConfig is read in onCreateView and written in
     * onSaveInstanceState.
     */
    protected static final String BUNDLE_KEY_PRIORITY = "bundle_key_priority";
    private TextView mUploadCountTextView;
    private RecyclerView mImageRecyclerView;
    private UploadProgressAdapter mUploadProgressAdapter;
    /**
     * Stays null until the uploader returns a list; the listener uses null to decide whether the
     * adapter still has to be built.
     */
    private List<ThreadedUploaderItem> mPhotoUploadList;
    private UploaderConfig mUploaderConfig;
    private LinearLayout m_top_bar_linear_layout;
    private LinearLayout m_linear_layout_texts;
    private TextView mUploadErrorCountTxt;

    // Set up callback.
    private final UploaderListener listener = new UploaderListener() {
        @Override
        public void onCancel() {}

        @Override
        public void onUploadAcknowledged() {}

        @Override
        public void onUploadStarted() {
            Logger.d("onUploadStarted: " + this);

            // A null list means the adapter is not set up yet.
            if(mPhotoUploadList == null) {
                // Uploads can begin after onResume found nothing, so the list and adapter are
                // built lazily on the first start event and the counter is refreshed with them.
                getUploadDataAndSetupAdapter();
                updateUploadCount();
            }
        }

        @Override
        public void onFileStart(ThreadedUploaderItem uploadItem) {
            Logger.d("onFileStart: " + this);
            if(mPhotoUploadList == null) {
                getUploadDataAndSetupAdapter();
            }
        }

        @Override
        public void onFileProgress(ThreadedUploaderItem f) {
            Logger.d("onFileProgress: " + this);
            // Per-file events forward the item to the adapter that setupAdapter built from the
            // same list.
            mUploadProgressAdapter.updateProgress(f);
        }

        @Override
        public void onFileSuccess(ThreadedUploaderItem f) {
            Logger.d("onFileSuccess: " + this);
            updateUploadCount();
            mUploadProgressAdapter.uploadSuccess(f);
        }

        @Override
        public void onFileFailure(ThreadedUploaderItem f) {
            Logger.d("onFileFailure: " + this);
            updateUploadCount();
            // A failure refreshes both the main counter and the separate failed-files line before
            // the row is marked.
            displayUploadErrorCounter();
            mUploadProgressAdapter.uploadFailed(f);
        }

        @Override
        public void onAllComplete() {
            Logger.d("onAllComplete: " + this);
            updateUploadCount();
        }
    };

    private void displayUploadErrorCounter() {
        // Skipped when the fragment is not attached, since getString needs a context.
        if (isAdded()) {
            if (mUploadErrorCountTxt.getVisibility() == View.GONE) {
                mUploadErrorCountTxt.setVisibility(View.VISIBLE);
            }

            // Produces the failed count, a space, then the resource text, e.g. 2 failures give "2
            // " followed by sf_upload_failed_counter_bottom.
            String errorFailureCounter = ThreadedUploader.getInstance().getNumFailedFiles(mUploaderConfig) + " " + getString(R.string.sf_upload_failed_counter_bottom);
            Logger.d("Error text:" + errorFailureCounter);
            mUploadErrorCountTxt.setText(errorFailureCounter);
        }
    }

    private void getDataFromBundle(Bundle argument) {
        // Leaves mUploaderConfig unchanged when the bundle or the key is missing, so onResume can
        // supply the default.
        if ((argument != null && argument.get(BUNDLE_KEY_PRIORITY) != null)) {
            mUploaderConfig = (UploaderConfig) argument.get(BUNDLE_KEY_PRIORITY);
        }
    }

    private void getUploadDataAndSetupAdapter() {
        // Replaces the list on every call, so each resume rebinds the view to the uploader's
        // current files.
        mPhotoUploadList = ThreadedUploader.getInstance().getAllFiles(mUploaderConfig);

        if (mPhotoUploadList != null) {
            Logger.d("OrderPlace: Found " + mPhotoUploadList.size() + " photo(s) to track.");
        } else {
            Logger.d("No uploads found...");
        }

        setupAdapter();
    }

    private void setupAdapter() {
        // With no list the RecyclerView keeps whatever adapter it had, and mUploadProgressAdapter
        // is not replaced.
        if (mPhotoUploadList == null) {
            Logger.d("No uploads for adapter");
            return;
        }

        mUploadProgressAdapter = getUploadProgressAdapter(mPhotoUploadList);

        mImageRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        mImageRecyclerView.setAdapter(mUploadProgressAdapter);
    }

    /**
     * Builds text such as "<uploading>4 <of> 5 <photo>(s)" while running and "<uploaded> 5 <of> 5
     * <photo>(s)" when done, then shows or hides the error line.
     */
    private void updateUploadCount() {
        int finishedFiles = ThreadedUploader.getInstance().getNumSucceededFiles(mUploaderConfig);
        int totalFiles = ThreadedUploader.getInstance().getNumTotalFiles(mUploaderConfig);
        StringBuilder countString = new StringBuilder();

        // If getting to end
        if (finishedFiles == totalFiles) {
            countString.append(getString(R.string.sf_upload_status_uploaded));
            countString.append(" ");
            countString.append(totalFiles);
        } else {
            // The file in flight is counted one past the successes: 3 succeeded of 5 shows 4.
            int uploading = finishedFiles + 1;

            // Keeps the shown index from passing the total, which only happens when the success
            // count already exceeds it.
            if (uploading > totalFiles) {
                uploading = totalFiles;
            }

            countString.append(getString(R.string.sf_order_status_uploading));
            countString.append(uploading);
        }

        countString.append(" ");
        countString.append(getString(R.string.sf_of_text));
        countString.append(" ");
        countString.append(totalFiles);
        countString.append(" ");
        countString.append(getString(R.string.sf_photo_text));

        // The plural marker is added only for more than one file; zero or one file gets none.
        if (totalFiles > 1) {
            countString.append("(s)");
        }

        mUploadCountTextView.setText(countString.toString());

        // Any failure for this config keeps the error line shown with a fresh count; otherwise it
        // is hidden.
        if (ThreadedUploader.getFailedFiles(mUploaderConfig).size() > 0) {
            displayUploadErrorCounter();
        } else {
            mUploadErrorCountTxt.setVisibility(View.GONE);
        }
    }

    @Override
    public void onAttach(Context context) {
        Logger.d("onAttach");
        super.onAttach(context);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Saved state wins over the original arguments, so a config written by onSaveInstanceState
        // survives recreation.
        if (savedInstanceState != null) {
            getDataFromBundle(savedInstanceState);
        } else {
            getDataFromBundle(getArguments());
        }

        View v = inflater.inflate(R.layout.fragment_upload_progress,
                container, false);

        return v;
    }

    @Override
    public void onDestroy() {
        Logger.d("onDestroy()");
        ThreadedUploader.getInstance().removeListener(mUploaderConfig, listener);

        super.onDestroy();
    }

    @Override
    public void onDetach() {
        Logger.d("onDetach");
        super.onDetach();
    }

    @Override
    public void onPause() {
        Logger.d("onPause");
        ThreadedUploader.getInstance().removeListener(mUploaderConfig, listener);
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        Logger.d("onResume");
        // Default config when no bundle supplied one; it is then also what onSaveInstanceState
        // stores.
        if (mUploaderConfig == null) {
            mUploaderConfig = new OrderUploaderConfig();
        }

        // Listener is added before the data is read, then the adapter and counter are rebuilt, all
        // of which need the views bound in onViewCreated.
        ThreadedUploader.addListener(mUploaderConfig, listener);

        getUploadDataAndSetupAdapter();

        updateUploadCount();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putSerializable(BUNDLE_KEY_PRIORITY, mUploaderConfig);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mImageRecyclerView = (RecyclerView) view.findViewById(R.id.imagesRecyclerView);
        mImageRecyclerView.setHasFixedSize(true);

        m_top_bar_linear_layout = (LinearLayout) view.findViewById(R.id.top_bar_linear_layout);

        m_linear_layout_texts = (LinearLayout) view.findViewById(R.id.linear_layout_texts);

        mUploadCountTextView = (TextView) view.findViewById(R.id.upload_info_textView);
        mUploadErrorCountTxt = (TextView) view.findViewById(R.id.upload_error_counter);

        FontUtils.setCustomFontRegular(mUploadCountTextView);
        FontUtils.setCustomFontBold(mUploadErrorCountTxt);

        Logger.d("onViewCreated");
    }

    /**
     * Subclasses build the row adapter for the given file list; the listener then drives it
     * through updateProgress, uploadSuccess and uploadFailed.
     */
    protected abstract UploadProgressAdapter getUploadProgressAdapter(List<ThreadedUploaderItem> list);
}
