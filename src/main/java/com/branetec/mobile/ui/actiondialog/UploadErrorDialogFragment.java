/*
 * Shows the outcome of an upload run that ended with one or more failures, for the uploader
 * configuration the dialog was created with. inflateUi binds the views and click listeners, then
 * fills the success and failure counters from ThreadedUploader. The toggle button switches between
 * the stats view and a list of the failed items, re-reading the counts on each switch. Retry hands
 * off to a new UploadProgressDialogFragment and asks the uploader to retry the failed items, while
 * ignore acknowledges the results; both then close this dialog.
 */
package com.branetec.mobile.ui.actiondialog;

import android.content.DialogInterface;
import android.content.res.Resources;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.branetec.mobile.R;
import com.branetec.mobile.checkout.internal.reporting.Analytics.TrackingManager;
import com.branetec.mobile.checkout.uploader.ThreadedUploader;
import com.branetec.mobile.checkout.uploader.ThreadedUploaderItem;
import com.branetec.mobile.checkout.uploader.config.UploaderConfig;
import com.branetec.mobile.checkout.util.PhotoUploadProgressAdapter;
import com.branetec.mobile.commons.Util.FontUtils;
import com.branetec.mobile.commons.Util.RecyclerViewHorizontalDivider;

import java.util.List;

/**
 * This is a dialog flow for when an upload of any mode finishes with a failure or all failures.
 */
public class UploadErrorDialogFragment extends BasePhotoUploadDialog implements View.OnClickListener {

    private TextView mSuccessfulUploadCount;
    private TextView mFailedUploadCount;
    private TextView mSuccessText;
    private TextView mFailureText;
    private LinearLayout mFailedUploadDetailView;
    private Button mTogglePhotoListButton;
    private RecyclerView mFailedPhotoListView;
    private RelativeLayout mUploadStatsView;
    private TextView mDialogTitle;
    private ImageButton mDismissDialog;
    private TextView mDisclaimerText;

    /**
     * DIALOG_LAYOUT_ID is static, since it is assigned from this static method. Each newInstance
     * call in either dialog therefore overwrites the layout id shared by both, and it is set
     * before the fragment is constructed. The config goes straight into the inherited field, so
     * callers must use this factory rather than the constructor.
     */
    public static UploadErrorDialogFragment newInstance(UploaderConfig config) {
        DIALOG_LAYOUT_ID = R.layout.upload_error_dialog_layout;
        UploadErrorDialogFragment fragment = new UploadErrorDialogFragment();
        fragment.mUploaderConfig = config;
        return fragment;
    }

    @Override
    protected String getAnalyticsReportScreenCategory() {
        return null;
    }

    @Override
    protected String getAnalyticsReportScreenCategoryValue() {
        return null;
    }

    /**
     * The failed-item detail view and list start hidden, and the stats view starts visible, so the
     * dialog opens in its collapsed state. The disclaimer is hidden for manual uploads.
     */
    @Override
    protected void inflateUi(View view) {
        TrackingManager.getInstance().trackUploadDialogFailureShown(mUploaderConfig);
        mFailedUploadDetailView = view.findViewById(R.id.failedUploadInfoView);
        mFailedUploadDetailView.setVisibility(View.GONE);
        mSuccessfulUploadCount = view.findViewById(R.id.successfulUploadCount);
        mFailedUploadCount = view.findViewById(R.id.failedUploadCount);
        mSuccessText = view.findViewById(R.id.successfulUploadText);
        mFailureText = view.findViewById(R.id.failedUploadText);

        mUploadStatsView = view.findViewById(R.id.uploadStatsView);
        mUploadStatsView.setVisibility(View.VISIBLE);

        final Button ignoreButton = view.findViewById(R.id.ignoreFailedPhotos);
        final Button retryButton = view.findViewById(R.id.retryFailedPhotos);
        ignoreButton.setOnClickListener(mIgnoreUploadClickListener);
        retryButton.setOnClickListener(mRetryUploadClickListener);

        mTogglePhotoListButton = view.findViewById(R.id.toggleUploadFailedList);
        mFailedPhotoListView = view.findViewById(R.id.failedPhotosListView);
        mDisclaimerText = view.findViewById(R.id.failedUploadDisclaimer);
        mDisclaimerText.setVisibility(isManualUpload() ? View.GONE : View.VISIBLE);
        mTogglePhotoListButton.setOnClickListener(mToggleViewListener);
        mFailedPhotoListView.setVisibility(View.GONE);

        mDialogTitle = view.findViewById(R.id.uploadDialogTitle);
        mDismissDialog = view.findViewById(R.id.close_dialog_x_button);
        mDismissDialog.setOnClickListener(this);

        FontUtils.setCustomFontBold(getContext(), mDialogTitle);
        FontUtils.setCustomFontRegular(getContext(), mSuccessText);
        FontUtils.setCustomFontRegular(getContext(), mFailureText);
        FontUtils.setCustomFontRegular(getContext(), retryButton);
        FontUtils.setCustomFontRegular(getContext(), ignoreButton);
        FontUtils.setCustomFontRegular(getContext(), mTogglePhotoListButton);

        updateSuccessfulUploadCounter();
        updateFailedUploadCounter();
    }


    /**
     * Shows how many files succeeded out of all files for this config. For example, 3 succeeded of
     * 5 gives "3/5". The plural form of the label is then chosen by 3, which is also passed as its
     * format argument.
     */
    private void updateSuccessfulUploadCounter() {
        int successCount = ThreadedUploader.getSucceededFiles(mUploaderConfig).size();
        int totalSize = ThreadedUploader.getInstance().getAllFiles(mUploaderConfig).size();
        String successText = successCount + "/" + totalSize;
        mSuccessfulUploadCount.setText(successText);
        final Resources resources = getResources();
        final String uploadSuccessText = resources.getQuantityString(R.plurals.upload_progress_completed_txt,
                successCount, successCount);
        mSuccessText.setText(uploadSuccessText);
    }

    /**
     * Mirrors the success counter for failed files. For example, 2 failed of 5 gives "2/5", with
     * the plural label picked and formatted by 2.
     */
    private void updateFailedUploadCounter() {
        int failCount = ThreadedUploader.getFailedFiles(mUploaderConfig).size();
        int totalSize = ThreadedUploader.getInstance().getAllFiles(mUploaderConfig).size();
        String failedText = failCount + "/" + totalSize;

        mFailedUploadCount.setText(failedText);
        final Resources resources = getResources();
        final String uploadFailedText = resources.getQuantityString(R.plurals.upload_progress_failed_txt,
                failCount, failCount);
        mFailureText.setText(uploadFailedText);
    }


    /**
     * Replaces the title, close button and stats with the failed-item list and flips the toggle
     * arrow to its collapse icon. The counters are refreshed before the list adapter is rebuilt
     * from the current failures.
     */
    private void expand() {
        mDialogTitle.setVisibility(View.GONE);
        mDismissDialog.setVisibility(View.GONE);
        mUploadStatsView.setVisibility(View.GONE);
        mFailedPhotoListView.setVisibility(View.VISIBLE);
        mDisclaimerText.setVisibility(getDisclaimerTextVisibility());
        mTogglePhotoListButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.arrow_collapse, 0);
        updateSuccessfulUploadCounter();
        updateFailedUploadCounter();
        initUploaderItemsAdapter();
    }

    /**
     * Restores the title, close button and stats, hides the list and shows the expand arrow. The
     * list adapter is left in place, and the next expand replaces it.
     */
    private void collapse() {
        mDialogTitle.setVisibility(View.VISIBLE);
        mDismissDialog.setVisibility(View.VISIBLE);
        mUploadStatsView.setVisibility(View.VISIBLE);
        mFailedPhotoListView.setVisibility(View.GONE);
        mDisclaimerText.setVisibility(getDisclaimerTextVisibility());
        mTogglePhotoListButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.arrow_expand, 0);
        updateSuccessfulUploadCounter();
        updateFailedUploadCounter();
    }

    private int getDisclaimerTextVisibility() {
        return isManualUpload() ? View.GONE : View.VISIBLE;
    }



    /**
     * Returns early when there are no failures, so the detail view stays hidden and the list keeps
     * whatever adapter it had.
     */
    private void initUploaderItemsAdapter() {
        List<ThreadedUploaderItem> failedFiles = ThreadedUploader.getFailedFiles(mUploaderConfig);
        if (failedFiles == null || failedFiles.size() <= 0) {
            return;
        }
        updateFailedUploadCounter();
        mFailedUploadDetailView.setVisibility(View.VISIBLE);
        final PhotoUploadProgressAdapter progressAdapter = new PhotoUploadProgressAdapter(getContext(), failedFiles);
        mFailedPhotoListView.addItemDecoration(new RecyclerViewHorizontalDivider(getContext()));
        mFailedPhotoListView.setLayoutManager(new LinearLayoutManager(getContext()));
        mFailedPhotoListView.setAdapter(progressAdapter);
    }

    /**
     * The list's visibility is the only record of the toggle state. A visible list means the
     * dialog is expanded.
     */
    private View.OnClickListener mToggleViewListener = view -> {
            if (mFailedPhotoListView.getVisibility() == View.VISIBLE) {
                collapse();
            } else {
                expand();
            }
    };

    /**
     * The progress dialog is built from the same config before the retry starts. It is shown only
     * if a transaction can be obtained, but this dialog is dismissed either way.
     */
    private View.OnClickListener mRetryUploadClickListener = view -> {
        TrackingManager.getInstance().trackUploadDialogFailureRetry(mUploaderConfig);
        DialogFragment uploadProgressDialog = UploadProgressDialogFragment.newInstance(mUploaderConfig);
        ThreadedUploader.retryFailedItems(mUploaderConfig);
        final FragmentTransaction transaction = getFragmentTransaction();

        if (transaction != null) {
            uploadProgressDialog.show(transaction, UploadProgressDialogFragment.FRAGMENT_TAG);
        }
        dismiss();

    };

    /**
     * Requires the fragment's context to be an AppCompatActivity. The cast fails for any other
     * host. A null manager yields null, and the caller then skips showing the next dialog.
     */
    private FragmentTransaction getFragmentTransaction() {
        final FragmentManager fragmentManager = ((AppCompatActivity) getContext()).getSupportFragmentManager();
        if (fragmentManager == null) {
            return null;
        }
        return fragmentManager.beginTransaction();
    }

    /**
     * Back dismisses the dialog and returns true, marking the key as handled. All other keys
     * return false and pass through.
     */
    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                this.dismiss();
                return true;
            default:
                return false;

        }
    }

    /**
     * Only the close button is registered with this listener. The buttons for retry, ignore and
     * toggle use their own lambdas.
     */
    @Override
    public void onClick(View view) {
        switch(view.getId()) {
            case R.id.close_dialog_x_button:
                this.dismiss();
                break;
        }
    }

    /**
     * Acknowledges the current results before dismissing, after tracking the ignore action.
     */
    private View.OnClickListener mIgnoreUploadClickListener = view -> {
        TrackingManager.getInstance().trackUploadDialogFailureIgnore(mUploaderConfig);
        acknowledgeUploadResults();
        dismiss();
    };

    /**
     * A null config counts as manual, so the disclaimer is hidden when no config was supplied.
     */
    private boolean isManualUpload() {
        return mUploaderConfig == null ? true : mUploaderConfig.getUploaderPriority() == UploaderConfig.UploaderPriority.MANUAL;
    }
}
