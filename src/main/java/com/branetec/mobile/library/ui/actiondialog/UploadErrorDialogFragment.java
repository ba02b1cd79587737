/*
 * Shows the outcome of the uploads for one uploader configuration when some files failed. It shows
 * succeeded and failed counts out of the total, re-reading them from ThreadedUploader each time
 * the view changes. From here the user can ignore the failures, which acknowledges the results and
 * closes the dialog. The user can also retry, which restarts the failed items and hands over to
 * the progress dialog. A toggle switches between the summary and a list of failed files. The list
 * view's own visibility is the only record of which state is shown, and tracking events are sent
 * on show, ignore and retry.
 */
package com.branetec.mobile.library.ui.actiondialog;

import android.content.DialogInterface;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.branetec.mobile.library.R;
import com.branetec.mobile.library.checkout.internal.reporting.Analytics.TrackingManager;
import com.branetec.mobile.library.checkout.uploader.ThreadedUploader;
import com.branetec.mobile.library.checkout.uploader.ThreadedUploaderItem;
import com.branetec.mobile.library.checkout.uploader.config.UploaderConfig;
import com.branetec.mobile.library.checkout.util.PhotoUploadProgressAdapter;
import com.branetec.mobile.library.commons.Util.FontUtils;
import com.branetec.mobile.library.commons.Util.RecyclerViewHorizontalDivider;

import java.util.List;

public class UploadErrorDialogFragment extends BasePhotoUploadDialog implements View.OnClickListener {
    private LinearLayout mFailedUploadDetailView;
    private RecyclerView mFailedPhotoListView;
    private Button mTogglePhotoListButton;
    private RelativeLayout mUploadStatsView;
    private TextView mSuccessfulUploadCount;
    private TextView mFailedUploadCount;
    private TextView mSuccessText;
    private TextView mFailureText;
    private TextView mDisclaimerText;
    private TextView mDialogTitle;
    private ImageButton mDismissDialog;

    /**
     * The layout id is a static field inherited from a superclass, not an instance field, so it is
     * written here before the instance is built. The config is stored directly on the new
     * instance, not passed through arguments.
     */
    public static UploadErrorDialogFragment newInstance(final UploaderConfig uploaderConfig) {
        DIALOG_LAYOUT_ID = R.layout.upload_error_dialog_layout;
        final UploadErrorDialogFragment instance = new UploadErrorDialogFragment();
        instance.mUploaderConfig = uploaderConfig;
        return instance;
    }


    @Override
    protected void inflateUi(View rootView) {
        // Sent every time the UI is inflated, so a re-created view reports the dialog as shown
        // again.
        TrackingManager.getInstance().trackUploadDialogFailureShown(mUploaderConfig);
        // info view will toggle between expanded and collapsed state
        mFailedUploadDetailView = ((LinearLayout) rootView.findViewById(R.id.failedUploadInfoView));
        // Stays hidden until an expand finds at least one failed item to list.
        mFailedUploadDetailView.setVisibility(View.GONE);

        // these counter will be updated for default and expand view so you always get the latest
        mSuccessfulUploadCount = ((TextView) rootView.findViewById(R.id.successfulUploadCount));
        mFailedUploadCount = ((TextView) rootView.findViewById(R.id.failedUploadCount));
        mSuccessText = ((TextView) rootView.findViewById(R.id.successfulUploadText));
        mFailureText = ((TextView) rootView.findViewById(R.id.failedUploadText));

        // default look
        mUploadStatsView = (RelativeLayout) rootView.findViewById(R.id.uploadStatsView);
        mUploadStatsView.setVisibility(View.VISIBLE);
        final Button ignoreUploadButton = (Button) rootView.findViewById(R.id.ignoreFailedPhotos);
        final Button retryUploadButton = (Button) rootView.findViewById(R.id.retryFailedPhotos);
        ignoreUploadButton.setOnClickListener(mIgnoreUploadClickListener);
        retryUploadButton.setOnClickListener(mRetryUploadClickListener);

        // expand
        mTogglePhotoListButton = (Button) rootView.findViewById(R.id.toggleUploadFailedList);
        mFailedPhotoListView = (RecyclerView) rootView.findViewById(R.id.failedPhotosListView);
        mDisclaimerText = (TextView) rootView.findViewById(R.id.failedUploadDisclaimer);
        // if this is a manual upload we shouldn't see the disclaimer
        mDisclaimerText.setVisibility(isManualUpload() ? View.GONE : View.VISIBLE);
        mTogglePhotoListButton.setOnClickListener(mToggleViewListener);
        // Starting hidden puts the dialog in the collapsed state, because the toggle listener
        // reads this visibility to decide whether to expand or collapse.
        mFailedPhotoListView.setVisibility(View.GONE);
        mDialogTitle = (TextView)rootView.findViewById(R.id.uploadDialogTitle);

        //x to close dialog
        mDismissDialog = (ImageButton)rootView.findViewById(R.id.close_dialog_x_button);
        mDismissDialog.setOnClickListener(this);

        // fonts
        FontUtils.setCustomFontBold(rootView.findViewById(R.id.uploadDialogTitle));
        FontUtils.setCustomFontRegular(mSuccessText);
        FontUtils.setCustomFontRegular(mFailureText);
        FontUtils.setCustomFontRegular(retryUploadButton);
        FontUtils.setCustomFontRegular(ignoreUploadButton);
        FontUtils.setCustomFontRegular(mTogglePhotoListButton);

        // Fills both counters once at inflation; collapse and expand refresh them again later.
        updateSuccessfulUploadCounter();
        updateFailedUploadCounter();
    }

    /**
     * Restores the summary layout: title, close button and stats block come back, the list is
     * hidden and the arrow shows "expand". Counts are re-read in case uploads changed while
     * expanded.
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

    /**
     * Gives the whole dialog to the failed-file list by hiding the title, close button and stats
     * block. The adapter is rebuilt from the current failed files on every expand.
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
     * Gets dialog fragment transaction
     *
     * @return a new transaction, or null if there is no fragment manager
     */
    private FragmentTransaction getFragmentTransaction() {
        // Requires the host context to be an AppCompatActivity; any other context makes this cast
        // throw ClassCastException.
        final FragmentManager fm = ((AppCompatActivity) getContext()).getSupportFragmentManager();
        return (null == fm) ? null : fm.beginTransaction();
    }


    /**
     * With a null or empty failed list nothing is set up, so the list view becomes visible with no
     * adapter and the detail view stays hidden. Otherwise the detail view is revealed and a
     * vertical list of the failed items is attached.
     */
    private void initUploaderItemsAdapter() {
        final List<ThreadedUploaderItem> uploaderItems = ThreadedUploader.getFailedFiles(mUploaderConfig);

        if ((null != uploaderItems) && (uploaderItems.size() > 0)) {
            updateFailedUploadCounter();
            mFailedUploadDetailView.setVisibility(View.VISIBLE);
            final PhotoUploadProgressAdapter uploadProgressAdapter = new PhotoUploadProgressAdapter(getContext(), uploaderItems);
            mFailedPhotoListView.addItemDecoration(new RecyclerViewHorizontalDivider(getContext()));
            mFailedPhotoListView.setLayoutManager(new LinearLayoutManager(getContext()));
            mFailedPhotoListView.setAdapter(uploadProgressAdapter);
        }
    }

    /**
     * Ignoring acknowledges the results through the base dialog before closing, so the failures
     * are accepted rather than left pending.
     */
    private View.OnClickListener mIgnoreUploadClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            TrackingManager.getInstance().trackUploadDialogFailureIgnore(mUploaderConfig);
            acknowledgeUploadResults();
            dismiss();
        }
    };

    /**
     * The progress dialog is created before the retry starts, and it is shown only when a fragment
     * transaction can be obtained. This dialog is dismissed in either case, so with no fragment
     * manager the user is left with no dialog while the retry runs.
     */
    private View.OnClickListener mRetryUploadClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            TrackingManager.getInstance().trackUploadDialogFailureRetry(mUploaderConfig);
            final BasePhotoUploadDialog uploadProgressDialog = UploadProgressDialogFragment.newInstance(mUploaderConfig);
            ThreadedUploader.retryFailedItems(mUploaderConfig);
            FragmentTransaction transaction = getFragmentTransaction();
            if(transaction != null){
                uploadProgressDialog.show(transaction, UploadProgressDialogFragment.FRAGMENT_TAG);
            }
            dismiss();
        }
    };

    /**
     * A null config is treated as a manual upload, which hides the disclaimer.
     */
    private boolean isManualUpload() {
        if (null == mUploaderConfig) {
            return true;
        }

        return (mUploaderConfig.getUploaderPriority() == UploaderConfig.UploaderPriority.MANUAL);
    }

    /**
     * Gives the disclaimer visibility used on collapse and expand, matching the choice made at
     * inflation.
     */
    private int getDisclaimerTextVisibility() {
        if (isManualUpload()) {
            return View.GONE;
        }

        return View.VISIBLE;
    }


    private View.OnClickListener mToggleViewListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // The list's visibility serves as the expanded flag, so any other code that shows or
            // hides the list also flips what the toggle does next.
            if (mFailedPhotoListView.getVisibility() == View.VISIBLE) {
                collapse();
            } else {
                expand();
            }
        }
    };

    /**
     * Shows failures against all files. For example, 2 failed of 5 gives "2/5", and numFailed is
     * used both to pick the plural form and as its format argument.
     */
    private void updateFailedUploadCounter() {
        int numFailed = ThreadedUploader.getFailedFiles(mUploaderConfig).size();
        int numTotal = ThreadedUploader.getInstance().getAllFiles(mUploaderConfig).size();

        String failed = numFailed + "/" + numTotal;

        mFailedUploadCount.setText(failed);
        mFailureText.setText(getResources().getQuantityString(R.plurals.upload_progress_failed_txt, numFailed, numFailed));
    }

    /**
     * Mirrors the failed counter for successes. For example, 3 succeeded of 5 gives "3/5", with
     * the plural chosen and filled by 3.
     */
    private void updateSuccessfulUploadCounter() {
        int numSuccess = ThreadedUploader.getSucceededFiles(mUploaderConfig).size();
        int numTotal = ThreadedUploader.getInstance().getAllFiles(mUploaderConfig).size();

        String success = numSuccess + "/" + numTotal;

        mSuccessfulUploadCount.setText(success);
        mSuccessText.setText(getResources().getQuantityString(R.plurals.upload_progress_completed_txt, numSuccess, numSuccess));
    }

    /**
     * Returns no analytics screen category or value for this dialog.
     */
    @Override
    protected String getAnalyticsReportScreenCategory() {
        return null;
    }

    @Override
    protected String getAnalyticsReportScreenCategoryValue() {
        return null;
    }

    /**
     * Only the X button is registered with this listener; the other buttons use their own
     * listeners.
     */
    @Override
    public void onClick(View v) {
        if(v.getId() == R.id.close_dialog_x_button){
            dismiss();
        }
    }

    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        // The back key is consumed and closes the dialog without acknowledging results, the same
        // as the X button. Every other key returns false so normal handling continues.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // User hit the back button - default behavior
            dismiss();
            return true;
        } else {
            // not handled
            return false;
        }
    }
}
