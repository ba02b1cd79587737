/*
 * Shows the screen for retrying a failed order upload. onCreate parses the order from the "order"
 * JSON extra, fills the failed-image strip from the uploader's failed files, shows the
 * failed-photo count, and reads the "no_image_found" list to decide whether a retry is possible at
 * all. One shared click listener handles the buttons. Retry finishes with
 * OrderUploadActivity.UPLOAD_RETRY_REQUEST_CODE as the result, but only when the device is online.
 * Cancel finishes with RESULT_CANCELED. Back and unrecognised buttons finish with RESULT_OK when
 * online and RESULT_CANCELED when offline. Upload notifications are cleared on create and again on
 * destroy.
 */
package com.branetec.mobile.checkout.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.heapanalytics.android.internal.HeapInternal;
import com.branetec.android.generated.v2.bean.Order;
import com.branetec.mobile.R;
import com.branetec.mobile.checkout.component.CFailedImagesComponent;
import com.branetec.mobile.checkout.internal.biz.CNotificationManager;
import com.branetec.mobile.checkout.internal.biz.OrderPlacerHelper;
import com.branetec.mobile.checkout.internal.datamodel.CSFSession;
import com.branetec.mobile.checkout.internal.event.CThrowableEvent;
import com.branetec.mobile.checkout.internal.net.CNetworkManager;
import com.branetec.mobile.checkout.ui.dialog.CDeletePhotosDialog;
import com.branetec.mobile.checkout.uploader.ThreadedUploader;
import com.branetec.mobile.checkout.uploader.ThreadedUploaderItem;
import com.branetec.mobile.checkout.uploader.ThreadedUploaderSession;
import com.branetec.mobile.checkout.uploader.config.OrderUploaderConfig;
import com.branetec.mobile.checkout.util.CLogger;
import com.branetec.mobile.checkout.util.CRetryUploadImageAdapter;
import com.branetec.mobile.checkout.util.CUiUtils;
import com.branetec.mobile.checkout.util.CommonSettingsPreferences;
import com.branetec.mobile.commons.Util.FontUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class OrderUploadRetryActivity extends BaseActivity {

    private TextView mUploadErrorTxt;
    private TextView mPhotosFailedTxt;
    private TextView mInvoice_date_txt;
    private Button mRetryUploadBtn;
    private Button mRemoveFailedBtn;
    private Button mCancelUploadBtn;

    private CSFSession mSession;
    /**
     * Increments on every retry click, online or not; retryUploads reacts only when it equals
     * exactly 3.
     */
    private int mRetryClickCounter;


    /**
     * Thumbnail URI strings of failed uploads; initFailedImageAdapter replaces the empty starting
     * list.
     */
    private ArrayList<String> mUploadFailedImageUriList = new ArrayList<>();

    private static CLogger sLogger = CLogger.getInstance(OrderUploadRetryActivity.class.getName());
    /**
     * Size of the "no_image_found" extra list; it is the quantity passed to the plural strings in
     * onCannotRetryUpload.
     */
    private int mDeletedAssetsCounter;
    /**
     * True when at least one photo could not be found; it decides whether onCannotRetryUpload
     * swaps the buttons.
     */
    private boolean mHasNotFoundPhotos;
    private CDeletePhotosDialog mConfirmDeleteDialog;
    private AlertDialog mItemDeletedWarning;
    private ArrayList<String> mFailedViewPreviewItems = new ArrayList<>();
    private String mOrderString;
    /**
     * Stays null if initData fails to parse, and is then passed as null to every reportOrderEvent
     * call.
     */
    private Order mOrder;
    private int mPendingItems;

    private CFailedImagesComponent mFailedImagesComponent;
    private CRetryUploadImageAdapter retryUploadImageAdapter;

    /**
     * This static overload differs from Activity's no-argument getIntent(), which onCreate and
     * getFileNotFoundAssets use to read the launching intent; the order travels as a string that
     * initData parses back.
     */
    public static Intent getIntent(CSFSession sfSession, Order order) {
        Intent intent = new Intent(sfSession.getContext(), OrderUploadRetryActivity.class);
        intent.putExtra("order", CUiUtils.convertOrder2String(order));
        return intent;
    }

    /**
     * Any exception, whether from a missing or malformed "order" extra, is only logged, so the
     * screen still opens without an order.
     */
    private void initData(Intent data) {
        mOrderString = data.getStringExtra("order");
        try {
            JSONObject orderJson = new JSONObject(mOrderString);
            mOrder = Order.newFromJSON(orderJson);
        } catch (Exception e) {
            Log.d("upload retry activity", "Error parsing the order");
        }
    }

    /**
     * Shared by the retry, remove-failed and cancel buttons; remove-failed has no branch of its
     * own, so it reaches the else case and exits to the cart.
     */
    View.OnClickListener mOrderRecoverBtnListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            HeapInternal.capture_android_view_View_OnClickListener_onClick(v);
            if (v.getId() == R.id.button_retry_all) {
                // retry upload button
                mRetryClickCounter++;
                sLogger.debug("Upload retry clicked");
                // The analytics event is reported before retryUploads runs, so it is recorded even
                // when the device turns out to be offline.
                OrderPlacerHelper.reportOrderEvent("upload_retry_chosen", getSession(), mOrder, null, null);
                retryUploads();
            } else if (v.getId() == R.id.button_cancel_upload) {
                // cancel upload button
                sLogger.debug("Upload cancel clicked");
                OrderPlacerHelper.reportOrderEvent("upload_cancel_chosen", getSession(), mOrder, null, null);
                setResult(Activity.RESULT_CANCELED);
                finish();
            } else {
                sLogger.debug("cannot recognize view ID: " + v.getId());
                exitToShoppingCart();
            }
        }
    };

    /**
     * When offline, isNetworkAvailable has already shown the error dialog. For example, offline
     * clicks one and two only show that dialog; click three also shows the cancel button; click
     * four and later do not match == 3 again.
     */
    private void retryUploads() {
        if (isNetworkAvailable()) {
            launchOrderUploadScreen();
        } else {
            if (mRetryClickCounter == 3) {
                mCancelUploadBtn.setVisibility(View.VISIBLE);
            }
        }
    }

    private void launchOrderUploadScreen() {
        // The request-code constant is used as the result code and no data intent is attached, so
        // the caller tells a retry apart by this value.
        setResult(OrderUploadActivity.UPLOAD_RETRY_REQUEST_CODE);
        finish();
    }

    /**
     * Has a side effect: when offline it shows the network error dialog before returning false.
     */
    private boolean isNetworkAvailable() {
        boolean isOnline = CNetworkManager.isDeviceOnline(getApplicationContext());
        if (isOnline) {
            return true;
        }

        showErrorAlertDialog(R.string.sf_error_network_inaccessible, this);
        return false;
    }

    /**
     * Returns an empty list for a null input. Otherwise it keeps items whose completion code
     * equals the one requested, in input order, as thumbnail URI strings.
     */
    private ArrayList<String> filterAssetsByState(List<ThreadedUploaderItem> aList,
            ThreadedUploaderSession.CompletionCode completionCode) {
        ArrayList<String> tempList = new ArrayList<>();

        if (aList == null) {
            sLogger.debug("No failed items found");
            return tempList;
        }

        for (ThreadedUploaderItem item : aList) {
            if (item.getCompletionCode().equals(completionCode)) {
                tempList.add(item.getThumbnailUri().toString());
            }
        }
        return tempList;
    }

    /**
     * Builds the result in the fixed order of the seven codes below, not in queue order, and drops
     * items with any other code. For example, [NetworkError a, ImageError b] becomes [b, a].
     */
    private ArrayList<String> getFailedUploadAssets() {
        OrderUploaderConfig uploaderConfig = new OrderUploaderConfig();
        // getting failed entries
        final List<ThreadedUploaderItem> fullList = ThreadedUploader.getFailedFiles(uploaderConfig);
        // filtering failed entries by type
        ArrayList<String> tempList = new ArrayList<>();

        // retrieve ImageError fileStateList
        tempList.addAll(filterAssetsByState(fullList, ThreadedUploaderSession.CompletionCode.ImageError));

        // retrieve IngestFailure fileStateList
        tempList.addAll(filterAssetsByState(fullList, ThreadedUploaderSession.CompletionCode.IngestFailure));

        // retrieve FileNotFound fileStateList
        tempList.addAll(filterAssetsByState(fullList, ThreadedUploaderSession.CompletionCode.FileNotFound));

        // retrieve NetworkError fileStateList
        tempList.addAll(filterAssetsByState(fullList, ThreadedUploaderSession.CompletionCode.NetworkError));

        // retrieve OtherError fileStateList
        tempList.addAll(filterAssetsByState(fullList, ThreadedUploaderSession.CompletionCode.OtherError));

        // retrieve Unknown fileStateList
        tempList.addAll(filterAssetsByState(fullList, ThreadedUploaderSession.CompletionCode.Unknown));

        // retrieve UnsupportedImageType fileStateList
        tempList.addAll(filterAssetsByState(fullList, ThreadedUploaderSession.CompletionCode.UnsupportedImageType));

        return tempList;

    }

    /**
     * With no failed assets the adapter is never built, so retryUploadImageAdapter stays null and
     * the strip is hidden.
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

    /**
     * Returns an empty list when the extra is absent. It also sets mHasNotFoundPhotos, which
     * processFileNotFoundAssets then sets again to the same value.
     */
    private ArrayList<String> getFileNotFoundAssets() {
        ArrayList<String> tempList = new ArrayList<>();

        Intent extras = getIntent();
        if (extras != null && extras.hasExtra("no_image_found")) {
            tempList = extras.getStringArrayListExtra("no_image_found");
            sLogger.debug("upload retry - file not found assets = " + tempList.size());
            mHasNotFoundPhotos = tempList.size() > 0 ?
                true :
                false;
        }
        return tempList;
    }

    /**
     * When this activity is embedded in a parent, the OK result goes to the parent. The offline
     * CANCELED result is always set on this activity itself.
     */
    private void exitToShoppingCart() {
        boolean isOnline = CNetworkManager.isDeviceOnline(this.getApplicationContext());
        if (isOnline) {
            if (this.getParent() == null) {
                setResult(Activity.RESULT_OK);
            } else {
                this.getParent().setResult(Activity.RESULT_OK);
            }
        } else {
            this.setResult(Activity.RESULT_CANCELED);
        }
        finish();
    }

    /**
     * Must run before onCannotRetryUpload, which reads the counter and flag set here.
     */
    private void processFileNotFoundAssets() {
        ArrayList<String> tempFilesList = getFileNotFoundAssets();
        mDeletedAssetsCounter = tempFilesList.size();
        mHasNotFoundPhotos = mDeletedAssetsCounter > 0 ?
            true :
            false;
    }

    /**
     * When photos are missing, a retry cannot succeed. The retry button is hidden, the cancel
     * button is relabelled to return to the cart, and the strip is hidden. The count text set in
     * onCreate is replaced by plural messages. For example, two missing photos pass 2 as both the
     * quantity and the format argument.
     */
    private void onCannotRetryUpload() {
        // handle photos failed - not found
        if (mHasNotFoundPhotos) {
            mRetryUploadBtn.setVisibility(View.GONE);
            mCancelUploadBtn.setVisibility(View.VISIBLE);
            HeapInternal.suppress_android_widget_TextView_setText(mCancelUploadBtn, R.string.sf_upload_retry_activity_failed_button_cart);
            mFailedImagesComponent.setVisibility(View.GONE);
            String errorMessage = getResources().getQuantityString(R.plurals.sf_upload_retry_image_problem, mDeletedAssetsCounter, mDeletedAssetsCounter);
            HeapInternal.suppress_android_widget_TextView_setText(mUploadErrorTxt, errorMessage);

            // Uses the same view id as mPhotosFailedTxt, so the text set here appears once that
            // field is made visible below.
            TextView photosFailedErrorText = (TextView)findViewById(R.id.photosFailedErrorText);
            String missingImagesDisplay = getResources().getQuantityString(R.plurals.sf_upload_missing_images, mDeletedAssetsCounter, mDeletedAssetsCounter);
            HeapInternal.suppress_android_widget_TextView_setText(photosFailedErrorText, missingImagesDisplay);

            mPhotosFailedTxt.setVisibility(View.VISIBLE);

        } else {
            sLogger.debug("upload retry screen - hasNotFoundPhotos is " + mHasNotFoundPhotos);
        }
    }

    /**
     * Throwable events are only logged; the screen state does not change.
     */
    @Override
    protected void onThrowableEvent(CThrowableEvent aEvt) {
        sLogger.debug("received onThrowableEvent()");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        sLogger.debug("OrderUploadRetryActivity.onActivityResult()");
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void handleError(Throwable aThrowable) {
        sLogger.debug("OrderUploadRetryActivity handleError - " + aThrowable);
    }

    @Override
    public void onConfirmActionPerformed() {
        // Dismisses the delete confirmation before showing a progress dialog in its place.
        mConfirmDeleteDialog.dismiss();
        showProgressDialog(this.getString(R.string.sf_please_wait), this.getString(R.string.sf_progress_update_order));
    }

    @Override
    public void onBackPressed() {
        // Back follows the same network-dependent OK/CANCELED path as an unrecognised button.
        exitToShoppingCart();
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.sf_upload_retry_activity);

        mSession = getSession();
        // Runs before any reportOrderEvent call so mOrder is filled when parsing succeeds.
        initData(getIntent());

        setTitle(this.getString(R.string.sf_upload_retry_title));

        mRetryUploadBtn = (Button)findViewById(R.id.button_retry_all);
        mRetryUploadBtn.setOnClickListener(mOrderRecoverBtnListener);

        mRemoveFailedBtn = (Button)findViewById(R.id.button_remove_all_failed);
        mRemoveFailedBtn.setOnClickListener(mOrderRecoverBtnListener);
        // Hidden from the start; nothing else in this class shows it again.
        mRemoveFailedBtn.setVisibility(View.GONE);

        mCancelUploadBtn = (Button)findViewById(R.id.button_cancel_upload);
        mCancelUploadBtn.setOnClickListener(mOrderRecoverBtnListener);
        // Visible from the start, so the third-offline-click rule in retryUploads only matters if
        // this visibility is changed later.
        mCancelUploadBtn.setVisibility(View.VISIBLE);

        mUploadErrorTxt = (TextView)findViewById(R.id.uploadFailedErrotDisplay);
        mPhotosFailedTxt = (TextView)findViewById(R.id.photosFailedErrorText);
        mInvoice_date_txt = (TextView)findViewById(R.id.invoice_date_txt);
        // Shows the current date with the pattern "dd MMM yyyy" in the app's chosen locale, not
        // the device locale.
        HeapInternal.suppress_android_widget_TextView_setText(mInvoice_date_txt, CUiUtils.getFormatedCurrentDateTime("dd MMM yyyy",
            CommonSettingsPreferences.getAppLocale(this)));

        mFailedImagesComponent = (CFailedImagesComponent)findViewById(R.id.failed_component);
        // Must follow the findViewById for mFailedImagesComponent, because it sets the adapter or
        // visibility on that view.
        initFailedImageAdapter();

        FontUtils.setCustomFontBold(getApplicationContext(), mInvoice_date_txt);
        FontUtils.setCustomFontBold(getApplicationContext(), mPhotosFailedTxt);
        FontUtils.setCustomFontBold(getApplicationContext(), mUploadErrorTxt);

        // The count comes from a separate uploader call, not from the list that fills the strip.
        int numFailedFiles = ThreadedUploader.getInstance().getNumFailedFiles(new OrderUploaderConfig());
        String uploadFailedDisplay = getResources().getQuantityString(R.plurals.sf_upload_retry_activity_failed_photo_count_2, numFailedFiles, numFailedFiles);
        HeapInternal.suppress_android_widget_TextView_setText(mUploadErrorTxt, uploadFailedDisplay);
        // Stays hidden unless onCannotRetryUpload finds missing photos.
        mPhotosFailedTxt.setVisibility(View.GONE);

        CNotificationManager.cancelAllNotificatins(getApplicationContext());
        // These two calls must stay in this order, and after the count text is set, so the
        // missing-photo messages replace it.
        processFileNotFoundAssets();
        onCannotRetryUpload();

        OrderPlacerHelper.reportOrderEvent("upload_retry_screen_shown", getSession(), mOrder, null, null);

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
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // Cleared again on destroy so upload notifications do not outlive the screen.
        CNotificationManager.cancelAllNotificatins(getApplicationContext());
        super.onDestroy();
    }
}
