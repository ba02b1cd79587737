/*
 * Shows live per-file progress for the uploads of one uploader configuration. It listens to
 * ThreadedUploader only between onResume and onPause. Success and failure callbacks update that
 * file's row in the adapter and the "done of total" text, while progress callbacks update only the
 * row. When every upload completes, the dialog shows whatever dialog UploadDialogFactory picks for
 * the config and then closes itself. The cancel button stops the uploads, while the X and close
 * buttons only close the dialog and leave the uploads running.
 */
package com.branetec.mobile.library.ui.actiondialog;

import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.branetec.mobile.library.R;
import com.branetec.mobile.library.checkout.internal.reporting.Analytics.TrackingManager;
import com.branetec.mobile.library.checkout.uploader.ThreadedUploader;
import com.branetec.mobile.library.checkout.uploader.ThreadedUploaderItem;
import com.branetec.mobile.library.checkout.uploader.UploaderListener;
import com.branetec.mobile.library.checkout.uploader.config.UploaderConfig;
import com.branetec.mobile.library.checkout.util.PhotoUploadProgressAdapter;
import com.branetec.mobile.library.commons.Util.FontUtils;
import com.branetec.mobile.library.commons.Util.RecyclerViewHorizontalDivider;

import java.util.List;

public class UploadProgressDialogFragment extends BasePhotoUploadDialog implements View.OnClickListener,
                                                                                   UploaderListener {
    /**
     * Tag also used by the error dialog when it opens this dialog for a retry.
     */
    public static final String FRAGMENT_TAG = "uploadProgressDialog";
    private Button mCancelUpload;
    private ProgressBar mExpectingUploadStart;
    private TextView mTotalProgressText;

    // adapter showing the progress of each file being uploaded
    private PhotoUploadProgressAdapter mUploadProgressAdapter;
    private RecyclerView mUploadProgressView; // recyclerview that displays our uploader information

    /**
     * Writes the same inherited static layout id as the error dialog's factory, then stores the
     * config on the new instance.
     */
    public static UploadProgressDialogFragment newInstance(final UploaderConfig uploaderConfig) {
        DIALOG_LAYOUT_ID = R.layout.photo_upload_progress_dialog;
        final UploadProgressDialogFragment instance = new UploadProgressDialogFragment();
        instance.mUploaderConfig = uploaderConfig;

        return instance;
    }

    @Override
    protected String getAnalyticsReportScreenCategory() {
        return "uploader";
    }

    @Override
    protected String getAnalyticsReportScreenCategoryValue() {
        return "progress";
    }

    @Override
    protected void inflateUi(final View rootView) {
        final ImageButton xButton = (ImageButton) rootView.findViewById(R.id.close_dialog_x_button);
        mCancelUpload = (Button) rootView.findViewById(R.id.cancelUpload);
        final Button dismissDialog = (Button) rootView.findViewById(R.id.closeDialog);
        mUploadProgressView = (RecyclerView) rootView.findViewById(R.id.uploaderItemListView);
        mExpectingUploadStart = (ProgressBar) rootView.findViewById(R.id.loading_indicator);
        // The spinner shows until setUploadProgressAdapter runs below, or until an upload-started
        // callback arrives.
        mExpectingUploadStart.setVisibility(View.VISIBLE);
        mTotalProgressText = (TextView) rootView.findViewById(R.id.uploadDialogTotalSummary);

        xButton.setOnClickListener(this);
        dismissDialog.setOnClickListener(this);

        // Listeners are wired before the adapter is set, so the buttons are in place even if the
        // adapter step dismisses the dialog.
        setOnCancelUploadListener();

        setUploadProgressAdapter();

        FontUtils.setCustomFontBold(dismissDialog);
        FontUtils.setCustomFontRegular(mCancelUpload);
        FontUtils.setCustomFontBold(rootView.findViewById(R.id.uploadDialogTitle));
        FontUtils.setCustomFontBold(mTotalProgressText);
    }

    private void setOnCancelUploadListener(){
        mCancelUpload.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view){
                TrackingManager.getInstance().trackUploadDialogCancelled(mUploaderConfig);
                ThreadedUploader.getInstance().cancel(mUploaderConfig);
                dismiss();
            }
        });
    }

    /**
     * The adapter is only created when the config has files. A null or empty list dismisses the
     * dialog instead and leaves mUploadProgressAdapter unassigned. The spinner is hidden in both
     * cases.
     */
    private void setUploadProgressAdapter() {
        final List<ThreadedUploaderItem> uploaderItems = ThreadedUploader.getInstance().getAllFiles(mUploaderConfig);
        if ((null != uploaderItems) && (uploaderItems.size() > 0)) {
            mUploadProgressAdapter = new PhotoUploadProgressAdapter(UploadProgressDialogFragment.this.getContext(), uploaderItems);
            mUploadProgressView.setLayoutManager(new LinearLayoutManager(this.getContext()));
            mUploadProgressView
                .addItemDecoration(new RecyclerViewHorizontalDivider(UploadProgressDialogFragment.this.getContext()));
            mUploadProgressView.setAdapter(mUploadProgressAdapter);
        }
        else{
            dismiss();
        }
        mExpectingUploadStart.setVisibility(View.GONE);
    }

    /**
     * showNow runs the transaction at once, so the next dialog is attached before this one is
     * dismissed. The dialog closes on every path, even when the factory returns null.
     */
    private void showUploadCompleteDialog(){
        BasePhotoUploadDialog alertDialog = UploadDialogFactory.getUploadDialog(mUploaderConfig);
        if(alertDialog != null && getParentFragmentManager() != null) {
            alertDialog.showNow(getParentFragmentManager().beginTransaction());
            dismiss();
        } else {
            dismiss();
        }
    }

    @Override
    public void onAllComplete() {
        TrackingManager.getInstance().trackPersonalizedProductUploadSummaryScreen(getActivity(),
            "upload_confirmation_made_for_u");
        showUploadCompleteDialog();
    }

    @Override
    public void onCancel() {
        // When the uploader reports a cancel, the results for this config are acknowledged through
        // ThreadedUploader.
        ThreadedUploader.getInstance().acknowlegeUploadResults(mUploaderConfig);
    }

    @Override
    public void onClick(final View v) {
        if (v.getId() == R.id.close_dialog_x_button || v.getId() == R.id.closeDialog) {
            dismiss();
        }
    }

    /**
     * Only success and failure advance the total text; the row is updated only for a non-null
     * item.
     */
    @Override
    public void onFileFailure(final ThreadedUploaderItem item) {
        if (item != null) {
            mUploadProgressAdapter.uploadFailed(item);
        }
        updateTotalProgressText();
    }

    @Override
    public void onFileProgress(final ThreadedUploaderItem item) {
        if (item != null) {
            mUploadProgressAdapter.updateProgress(item);
        }
    }

    /**
     * Start events change nothing in this dialog.
     */
    @Override
    public void onFileStart(final ThreadedUploaderItem item) {
    }

    @Override
    public void onFileSuccess(final ThreadedUploaderItem item) {
        if (item != null) {
            mUploadProgressAdapter.uploadSuccess(item);
        }
        updateTotalProgressText();
    }

    /**
     * The listener is removed before super.onPause, so no uploader callbacks reach a paused
     * fragment whose views may be gone.
     */
    @Override
    public void onPause() {
        ThreadedUploader.getInstance().removeListener(mUploaderConfig, this);

        // call super at the end of the method
        super.onPause();
    }

    @Override
    public void onResume() {
        // call super at the very beginning so the fragment has been restored
        super.onResume();

        // Registered only after super.onResume restores the fragment. The total is refreshed right
        // away to cover events missed while paused.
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
     * Fills the string resource with finished-or-in-flight files and the total, for example 3 and
     * 10, then makes the text visible.
     */
    private void updateTotalProgressText() {
        mTotalProgressText.setText(getString(R.string.upload_progress_dialog_total_progress,
            ThreadedUploader.getNumInflightOrFinishedFiles(mUploaderConfig),
            ThreadedUploader.getInstance().getNumTotalFiles(mUploaderConfig)));
        mTotalProgressText.setVisibility(View.VISIBLE);
    }

}
