/*
 * Shows the retry screen after an order's photo upload fails. It lists thumbnails of the failed
 * upload items, shows how many failed, and lets the user retry, cancel, or go back to the cart.
 * onCreate parses the order from the "order" extra and builds the views. It loads failed items
 * from ThreadedUploader for the order config, then reads the "no_image_found" extra. If any files
 * are missing, retry is hidden and the screen switches to a back-to-cart mode. The caller learns
 * the choice from the result: UPLOAD_RETRY_REQUEST_CODE for retry, RESULT_CANCELED for cancel, and
 * an online-dependent result for back.
 */
package com.branetec.mobile.library.checkout.ui;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.branetec.android.generated.v2.bean.Order;
import com.branetec.mobile.library.R;
import com.branetec.mobile.library.checkout.component.CFailedImagesComponent;
import com.branetec.mobile.library.checkout.internal.biz.CNotificationManager;
import com.branetec.mobile.library.checkout.internal.biz.OrderPlacerHelper;
import com.branetec.mobile.library.checkout.internal.datamodel.CSFSession;
import com.branetec.mobile.library.checkout.internal.event.CThrowableEvent;
import com.branetec.mobile.library.checkout.internal.net.CNetworkManager;
import com.branetec.mobile.library.checkout.ui.dialog.CDeletePhotosDialog;
import com.branetec.mobile.library.checkout.uploader.ThreadedUploader;
import com.branetec.mobile.library.checkout.uploader.ThreadedUploaderItem;
import com.branetec.mobile.library.checkout.uploader.ThreadedUploaderSession;
import com.branetec.mobile.library.checkout.uploader.config.OrderUploaderConfig;
import com.branetec.mobile.library.checkout.util.CRetryUploadImageAdapter;
import com.branetec.mobile.library.checkout.util.CUiUtils;
import com.branetec.mobile.library.checkout.util.CommonSettingsPreferences;
import com.branetec.mobile.library.commons.Util.FontUtils;
import com.branetec.mobile.library.commons.logging.Logger;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class OrderUploadRetryActivity extends BaseActivity {
    /**
     * Compared by equality in retryUploads, so only the third click made while offline re-shows
     * the cancel button.
     */
    private static final int THREE_RETRIES_ALLOWED = 3;
    /**
     * Replaced wholesale by initFailedImageAdapter.
     */
    private ArrayList<String> mUploadFailedImageUriList = new ArrayList<>();
    private ArrayList<String> mFailedViewPreviewItems = new ArrayList<>();
    private CRetryUploadImageAdapter retryUploadImageAdapter;
    private Button mRetryUploadBtn;
    private TextView mInvoice_date_txt;
    private Button mRemoveFailedBtn;
    private Button mCancelUploadBtn;
    private TextView mUploadErrorTxt;
    private TextView mPhotosFailedTxt;
    private CDeletePhotosDialog mConfirmDeleteDialog;
    private int mPendingItems;
    private AlertDialog mItemDeletedWarning;
    /**
     * Number of missing-file entries from the intent. Used as both quantity and format argument
     * for the missing-images plurals.
     */
    private int mDeletedAssetsCounter;
    private Order mOrder;
    private CSFSession mSession;
    private String mOrderString;
    /**
     * Incremented on every retry click, before the network is checked.
     */
    private int mRetryClickCounter;
    /**
     * Set in both getFileNotFoundAssets and processFileNotFoundAssets, with the same result: true
     * exactly when the missing-file list is non-empty.
     */
    private boolean mHasNotFoundPhotos;
    private CFailedImagesComponent mFailedImagesComponent;


    /**
     * The remove-failed button is registered here too, but its id is not matched, so a click on it
     * falls to the else branch and leaves for the cart.
     */
    View.OnClickListener mOrderRecoverBtnListener = new View.OnClickListener() {

        @Override
        public void onClick(View view) {
            if (view.getId() == R.id.button_retry_all) {
                mRetryClickCounter += 1;
                Logger.d("Upload retry clicked");
                OrderPlacerHelper.reportOrderEvent("upload_retry_chosen", getSession(), mOrder, null, null);
                retryUploads();

            } else if (view.getId() == R.id.button_cancel_upload) {
                Logger.d("Upload cancel clicked");
                OrderPlacerHelper.reportOrderEvent("upload_cancel_chosen", getSession(), mOrder, null, null);
                setResult(RESULT_CANCELED);
                finish();

            } else {
                Logger.d("cannot recognize view ID: " + view.getId());
                exitToShoppingCart();
            }
        }
    };

    /**
     * Online gives RESULT_OK, set on the parent when this activity is embedded in one. Offline
     * gives RESULT_CANCELED. The screen finishes in both cases.
     */
    private void exitToShoppingCart() {
        if (CNetworkManager.isDeviceOnline(getApplicationContext())) {
            if (getParent() == null) {
                setResult(RESULT_OK);
            } else {
                getParent().setResult(RESULT_OK);
            }
        } else {
            setResult(RESULT_CANCELED);
        }
        finish();
    }

    /**
     * Returns thumbnail URI strings of items whose completion code equals state, keeping list
     * order. A null list gives an empty result.
     */
    private ArrayList<String> filterAssetsByState(List<ThreadedUploaderItem> items, ThreadedUploaderSession.CompletionCode state) {
        ArrayList<String> mUploadFailedImageList = new ArrayList<>();
        if (items == null) {
            Logger.d("No failed items found");
            return mUploadFailedImageList;
        }
        for (ThreadedUploaderItem item : items) {
            if (item.getCompletionCode().equals(state)) {
                mUploadFailedImageList.add(item.getThumbnailUri().toString());
            }
        }
        return mUploadFailedImageList;
    }

    /**
     * Groups failed items by code in a fixed order. For example, [A NetworkError, B ImageError]
     * becomes [B, A]. Items with a code outside these seven are not listed, though they still
     * count in the header total.
     */
    private ArrayList<String> getFailedUploadAssets() {
        List<ThreadedUploaderItem> items = ThreadedUploader.getFailedFiles(new OrderUploaderConfig());
        ArrayList<String> mUploadFailedImageList = new ArrayList<>();
        mUploadFailedImageList.addAll(filterAssetsByState(items, ThreadedUploaderSession.CompletionCode.ImageError));
        mUploadFailedImageList.addAll(filterAssetsByState(items, ThreadedUploaderSession.CompletionCode.IngestFailure));
        mUploadFailedImageList.addAll(filterAssetsByState(items, ThreadedUploaderSession.CompletionCode.FileNotFound));
        mUploadFailedImageList.addAll(filterAssetsByState(items, ThreadedUploaderSession.CompletionCode.NetworkError));
        mUploadFailedImageList.addAll(filterAssetsByState(items, ThreadedUploaderSession.CompletionCode.OtherError));
        mUploadFailedImageList.addAll(filterAssetsByState(items, ThreadedUploaderSession.CompletionCode.Unknown));
        mUploadFailedImageList.addAll(filterAssetsByState(items, ThreadedUploaderSession.CompletionCode.UnsupportedImageType));
        return mUploadFailedImageList;
    }

    /**
     * Returns an empty list when the "no_image_found" extra is absent.
     */
    private ArrayList<String> getFileNotFoundAssets() {
        ArrayList<String> fileNotFoundAssets = new ArrayList<>();
        Intent intent = getIntent();
        if (intent != null) {
            if (intent.hasExtra("no_image_found")) {
                fileNotFoundAssets = intent.getStringArrayListExtra("no_image_found");
                Logger.d("upload retry - file not found assets = " + fileNotFoundAssets.size());
                mHasNotFoundPhotos = fileNotFoundAssets.size() > 0;
            }
        }

        return fileNotFoundAssets;
    }

    /**
     * UploadRetry Activity uses these Intent Extras:
     * "order": the current Order object converted to a string
     */
    public static Intent getIntent(CSFSession session, Order order) {
        Intent intent = new Intent(session.getContext(), OrderUploadRetryActivity.class);
        // The order travels as a string and is parsed back in initData.
        intent.putExtra("order", CUiUtils.convertOrder2String(order));
        return intent;
    }

    /**
     * retrieves input information from the intent, initializing local members as appropriate.
     *
     * @param intent the intent held by the activity.
     */
    private void initData(Intent intent) {
        // A missing or unparseable order is only logged and leaves mOrder null, which is still
        // passed to the event reports.
        mOrderString = intent.getStringExtra("order");

        try {
            mOrder = Order.newFromJSON(new JSONObject(mOrderString));
        } catch (Exception e) {
            Logger.d("upload retry activity Error parsing the order");
        }
    }

    /**
     * Needs mFailedImagesComponent to be looked up first. With no failed items, the component is
     * hidden and no adapter is created.
     */
    private void initFailedImageAdapter() {
        mUploadFailedImageUriList = getFailedUploadAssets();
        if (mUploadFailedImageUriList.size() > 0) {
            retryUploadImageAdapter = new CRetryUploadImageAdapter(this, mUploadFailedImageUriList);
            mFailedImagesComponent.setAdapter(retryUploadImageAdapter);
        } else {
            mFailedImagesComponent.setVisibility(View.GONE);
        }
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sf_upload_retry_activity);
        mSession = getSession();
        final Intent mIntent = getIntent();
        initData(mIntent);
        setTitle(getString(R.string.sf_upload_retry_title));
        mRetryUploadBtn = (Button) findViewById(R.id.button_retry_all);
        mRetryUploadBtn.setOnClickListener(mOrderRecoverBtnListener);

        mRemoveFailedBtn = (Button) findViewById(R.id.button_remove_all_failed);
        mRemoveFailedBtn.setOnClickListener(mOrderRecoverBtnListener);
        // The remove-failed button is hidden at startup, and no code here shows it again.
        mRemoveFailedBtn.setVisibility(View.GONE);
        mCancelUploadBtn = (Button) findViewById(R.id.button_cancel_upload);
        mCancelUploadBtn.setOnClickListener(mOrderRecoverBtnListener);
        mCancelUploadBtn.setVisibility(View.VISIBLE);
        mUploadErrorTxt = (TextView) findViewById(R.id.uploadFailedErrotDisplay);
        mPhotosFailedTxt = (TextView) findViewById(R.id.photosFailedErrorText);
        mInvoice_date_txt = (TextView) findViewById(R.id.invoice_date_txt);
        // Today's date, formatted with the app's chosen locale.
        mInvoice_date_txt.setText(CUiUtils.getFormatedCurrentDateTime("dd MMM yyyy", CommonSettingsPreferences.getAppLocale(this)));
        mFailedImagesComponent = (CFailedImagesComponent) findViewById(R.id.failed_component);
        initFailedImageAdapter();
        FontUtils.setCustomFontBold(mInvoice_date_txt);
        FontUtils.setCustomFontBold(mPhotosFailedTxt);
        FontUtils.setCustomFontBold(mUploadErrorTxt);
        // The header count comes from the uploader, separately from the thumbnail list. For
        // example, 3 failed files selects the plural form for 3 and formats 3 into it.
        int failedFilesCount = ThreadedUploader.getInstance().getNumFailedFiles(new OrderUploaderConfig());
        String uploadFailedErrorText = getResources().getQuantityString(R.plurals.sf_upload_retry_activity_failed_photo_count_2, failedFilesCount, failedFilesCount);
        mUploadErrorTxt.setText(uploadFailedErrorText);
        // Hidden until the missing-files mode reveals it.
        mPhotosFailedTxt.setVisibility(View.GONE);
        CNotificationManager.cancelAllNotificatins(getApplicationContext());
        // Must precede onCannotRetryUpload, which reads the counter and flag set here.
        processFileNotFoundAssets();
        onCannotRetryUpload();
        OrderPlacerHelper.reportOrderEvent("upload_retry_screen_shown", getSession(), mOrder, null, null);
    }

    /**
     * In missing-files mode, retry and the thumbnails are hidden, and cancel is relabelled as a
     * way back to the cart. Both texts are pluralized on mDeletedAssetsCounter; for example, 2
     * missing files selects the form for 2 in each. The view looked up here is the same one held
     * in mPhotosFailedTxt.
     */
    private void onCannotRetryUpload() {
        if (mHasNotFoundPhotos) {
            mRetryUploadBtn.setVisibility(View.GONE);
            mCancelUploadBtn.setVisibility(View.VISIBLE);
            mCancelUploadBtn.setText(R.string.sf_upload_retry_activity_failed_button_cart);
            mFailedImagesComponent.setVisibility(View.GONE);
            String uploadFailedErrorText = getResources().getQuantityString(R.plurals.sf_upload_retry_image_problem, mDeletedAssetsCounter, mDeletedAssetsCounter);
            mUploadErrorTxt.setText(uploadFailedErrorText);
            final TextView mphotosFailedTxt = (TextView) findViewById(R.id.photosFailedErrorText);
            mphotosFailedTxt.setText(getResources().getQuantityString(R.plurals.sf_upload_missing_images, mDeletedAssetsCounter, mDeletedAssetsCounter));
            mPhotosFailedTxt.setVisibility(View.VISIBLE);
        } else {
            Logger.d("upload retry screen - hasNotFoundPhotos is " + mHasNotFoundPhotos);
        }
    }

    private void processFileNotFoundAssets() {
        ArrayList<String> fileNotFoundAssets = getFileNotFoundAssets();
        mDeletedAssetsCounter = fileNotFoundAssets.size();
        mHasNotFoundPhotos = mDeletedAssetsCounter > 0;
    }

    /**
     * Only logs, and results from launched screens are ignored.
     */
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Logger.d("OrderUploadRetryActivity.onActivityResult()");
    }

    /**
     * Closes the delete confirmation and shows a wait dialog with the order-update message.
     */
    @Override
    public void onConfirmActionPerformed() {
        mConfirmDeleteDialog.dismiss();
        showProgressDialog(getString(R.string.sf_please_wait), getString(R.string.sf_progress_update_order));
    }

    /**
     * Back follows the same online-dependent result as exitToShoppingCart instead of the default
     * finish.
     */
    @Override
    public void onBackPressed() {
        exitToShoppingCart();
    }

    /**
     * When offline, isNetworkAvailable has already shown the network error. On exactly the third
     * such click, cancel is made visible.
     */
    private void retryUploads() {
        if (isNetworkAvailable()) {
            launchOrderUploadScreen();
        } else if (mRetryClickCounter == THREE_RETRIES_ALLOWED) {
            mCancelUploadBtn.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Also shows an error dialog when offline, so each call that returns false alerts the user.
     */
    private boolean isNetworkAvailable() {
        if (CNetworkManager.isDeviceOnline(getApplicationContext())) {
            return true;
        }
        showErrorAlertDialog(R.string.sf_error_network_inaccessible, false);
        return false;
    }

    private void launchOrderUploadScreen() {
        // The caller receives this constant as resultCode, which marks a retry choice.
        setResult(OrderUploadActivity.UPLOAD_RETRY_REQUEST_CODE);
        finish();
    }

    @Override
    protected void onDestroy() {
        // Notifications are cleared again on destroy, as they were in onCreate.
        CNotificationManager.cancelAllNotificatins(getApplicationContext());
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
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
     * Throwable events are only logged here.
     */
    @Override
    protected void onThrowableEvent(final CThrowableEvent throwableEvent) {
        Logger.d("received onThrowableEvent()");
    }

    /**
     * Errors are only logged, and the screen's state is left unchanged.
     */
    @Override
    public void handleError(final Throwable error) {
        Logger.d("OrderUploadRetryActivity handleError - " + error);
    }
}
