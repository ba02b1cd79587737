/*
 * Shows live per-file upload progress for every file the uploader holds for a given config. It
 * stays registered as an UploaderListener from onResume to onPause, so the uploader's callbacks
 * drive the adapter rows and the "processed of total" summary. When all files finish, it swaps
 * itself for the dialog chosen by UploadDialogFactory. It closes itself on cancel, on the close
 * and done buttons, and when the results are acknowledged.
 */
package com.branetec.mobile.ui.actiondialog;

import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.branetec.mobile.R;
import com.branetec.mobile.checkout.internal.reporting.Analytics.TrackingManager;
import com.branetec.mobile.checkout.uploader.ThreadedUploader;
import com.branetec.mobile.checkout.uploader.ThreadedUploaderItem;
import com.branetec.mobile.checkout.uploader.UploaderListener;
import com.branetec.mobile.checkout.uploader.config.UploaderConfig;
import com.branetec.mobile.checkout.util.PhotoUploadProgressAdapter;
import com.branetec.mobile.commons.Util.FontUtils;
import com.branetec.mobile.commons.Util.RecyclerViewHorizontalDivider;

import java.util.List;

public class UploadProgressDialogFragment extends BasePhotoUploadDialog implements View.OnClickListener, UploaderListener {

    private PhotoUploadProgressAdapter mUploadProgressAdapter;
    private RecyclerView mUploadProgressView;
    private Button mCancelUpload;
    private TextView mTotalProgressText;
    private ProgressBar mExpectingUploadStart;

    public static final String FRAGMENT_TAG = "uploadProgressDialog";
    @Override
    protected String getAnalyticsReportScreenCategory() {
        return "uploader";
    }

    @Override
    protected String getAnalyticsReportScreenCategoryValue() {
        return "progress";
    }

    /**
     * Sets the shared static layout id before constructing the fragment, then stores the config in
     * the inherited field.
     */
    public static UploadProgressDialogFragment newInstance(UploaderConfig config) {
        DIALOG_LAYOUT_ID = R.layout.photo_upload_progress_dialog;
        UploadProgressDialogFragment fragment = new UploadProgressDialogFragment();
        fragment.mUploaderConfig = config;
        return fragment;
    }

    /**
     * The loading indicator is shown first, and setUploadProgressAdapter hides it again once the
     * list is set up.
     */
    @Override
    protected void inflateUi(View parentView) {
        final ImageButton dismissDialog = parentView.findViewById(R.id.close_dialog_x_button);
        mCancelUpload = parentView.findViewById(R.id.cancelUpload);
        Button doneButton = parentView.findViewById(R.id.closeDialog);
        mUploadProgressView = parentView.findViewById(R.id.uploaderItemListView);
        mExpectingUploadStart = parentView.findViewById(R.id.loading_indicator);
        mExpectingUploadStart.setVisibility(View.VISIBLE);
        mTotalProgressText = parentView.findViewById(R.id.uploadDialogTotalSummary);

        dismissDialog.setOnClickListener(this);
        doneButton.setOnClickListener(this);
        setOnCancelUploadListener();
        setUploadProgressAdapter();
        FontUtils.setCustomFontBold(getContext(), doneButton);
        FontUtils.setCustomFontRegular(getContext(), mCancelUpload);
        FontUtils.setCustomFontBold(getContext(), parentView.findViewById(R.id.uploadDialogTitle));
        FontUtils.setCustomFontBold(getContext(), mTotalProgressText);
    }


    /**
     * Cancelling tracks the event and tells the uploader to cancel this config's uploads before
     * the dialog closes.
     */
    private void setOnCancelUploadListener(){
        mCancelUpload.setOnClickListener(view -> {
            TrackingManager.getInstance().trackUploadDialogCancelled(mUploaderConfig);
            ThreadedUploader.getInstance().cancel(mUploaderConfig);
            dismiss();
        });

    }

    /**
     * With no files, the dialog dismisses itself and no adapter is created. The loading indicator
     * is hidden in both branches.
     */
    private void setUploadProgressAdapter() {
        List<ThreadedUploaderItem> uploaderItems = ThreadedUploader.getInstance().getAllFiles(mUploaderConfig);
        if (uploaderItems == null || uploaderItems.size() <= 0) {
            this.dismiss();
        } else {
            mUploadProgressAdapter = new PhotoUploadProgressAdapter(getContext(), uploaderItems);
            mUploadProgressView.setLayoutManager(new LinearLayoutManager(getContext()));
            mUploadProgressView.addItemDecoration(new RecyclerViewHorizontalDivider(getContext()));
            mUploadProgressView.setAdapter(mUploadProgressAdapter);
        }
        mExpectingUploadStart.setVisibility(View.GONE);
    }

    /**
     * The follow-up dialog is shown with showNow before this one is dismissed. If the factory
     * returns null or there is no fragment manager, the dialog just closes.
     */
    private void showUploadCompleteDialog() {
        final BasePhotoUploadDialog sessionCompleteDialog = UploadDialogFactory.getUploadDialog(mUploaderConfig);
        if (sessionCompleteDialog != null && getFragmentManager() != null) {
            sessionCompleteDialog.showNow(getFragmentManager().beginTransaction());
            this.dismiss();
        } else {
            this.dismiss();
        }
    }

    @Override
    public void onFileStart(ThreadedUploaderItem item) {
    }

    @Override
    public void onAllComplete() {
        showUploadCompleteDialog();
    }

    /**
     * On cancellation, the upload results for this config are acknowledged.
     */
    @Override
    public void onCancel() {
        ThreadedUploader.getInstance().acknowlegeUploadResults(mUploaderConfig);
    }

    @Override
    public void onClick(View view) {
         if (view.getId() == R.id.close_dialog_x_button
                 || view.getId() == R.id.closeDialog) {
            this.dismiss();
        }
    }

    /**
     * The row is updated only when an item is given. The total summary is refreshed either way.
     */
    @Override
    public void onFileFailure(ThreadedUploaderItem item) {
        if (item != null) {
            mUploadProgressAdapter.uploadFailed(item);
        }
        updateTotalProgressText();
    }

    @Override
    public void onFileProgress(ThreadedUploaderItem item) {
        if (item != null) {
            mUploadProgressAdapter.updateProgress(item);
        }
    }

    @Override
    public void onFileSuccess(ThreadedUploaderItem item) {
        if (item != null) {
            mUploadProgressAdapter.uploadSuccess(item);
        }
        updateTotalProgressText();
    }

    /**
     * The listener is removed before the superclass pause, so no callbacks reach a paused dialog.
     */
    @Override
    public void onPause() {
        ThreadedUploader.getInstance().removeListener(mUploaderConfig, this);
        super.onPause();
    }

    /**
     * Registering on resume and refreshing the total straight away shows progress made while the
     * dialog was paused.
     */
    @Override
    public void onResume() {
        super.onResume();
        ThreadedUploader.addListener(mUploaderConfig, this);
        updateTotalProgressText();
    }

    @Override
    public void onUploadAcknowledged() {
        this.dismiss();
    }

    @Override
    public void onUploadStarted() {
        mExpectingUploadStart.setVisibility(View.GONE);
    }

    /**
     * Fills the summary from the count of in-flight or finished files and the total. For example,
     * 2 and 5 are both passed to the format string.
     */
    private void updateTotalProgressText() {
        final int numFilesProcessed = ThreadedUploader.getNumInflightOrFinishedFiles(mUploaderConfig);
        final int numFiles = ThreadedUploader.getInstance().getNumTotalFiles(mUploaderConfig);
        mTotalProgressText.setText(getString(R.string.upload_progress_dialog_total_progress, numFilesProcessed, numFiles));
        mTotalProgressText.setVisibility(View.VISIBLE);
    }
}
