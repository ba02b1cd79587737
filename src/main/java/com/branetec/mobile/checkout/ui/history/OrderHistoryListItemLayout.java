/*
 * Renders one order-history row and opens the matching order-details screen when tapped.
 * setOrderInfoView is the entry point: it stores the order, resets the disposable set, then fills
 * the date, total, status and description views. The description depends on asynchronous lookups.
 * Web orders stream external SKU info, while other orders resolve SKUs against the catalog,
 * fetching it first when none is cached. Both paths collect SKUInfo into mSkuInfoForOrder and
 * render it through compileItemDescription. Pending lookups are disposed on rebind and on detach,
 * so a recycled row stops receiving results for an earlier order.
 */
package com.branetec.mobile.checkout.ui.history;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;

import com.heapanalytics.android.internal.HeapInternal;
import com.branetec.android.generated.v2.bean.LineItem;
import com.branetec.android.generated.v2.bean.Order;
import com.branetec.android.generated.v2.bean.SKUInfo;
import com.branetec.mobile.R;
import com.branetec.mobile.checkout.catalog.Catalog;
import com.branetec.mobile.checkout.internal.biz.CatalogDataManager;
import com.branetec.mobile.checkout.internal.datamodel.CSessionManager;
import com.branetec.mobile.checkout.internal.reporting.Splunk.SplunkReporter;
import com.branetec.mobile.checkout.ui.CMailPlacedOrderDetails;
import com.branetec.mobile.checkout.ui.CRetailPlacedOrderDetails;
import com.branetec.mobile.checkout.util.CLineItemUtil;
import com.branetec.mobile.checkout.util.CLogger;
import com.branetec.mobile.checkout.util.CUiUtils;
import com.branetec.mobile.checkout.util.CommonSettingsPreferences;
import com.branetec.mobile.checkout.util.OrderUtils;
import com.branetec.mobile.checkout.util.BranetecUtils;
import com.branetec.mobile.commons.Util.FontUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.observers.DisposableSingleObserver;
import io.reactivex.schedulers.Schedulers;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

public class OrderHistoryListItemLayout extends RelativeLayout implements View.OnClickListener {

    private static final CLogger sLogger = CLogger.getInstance(OrderHistoryListItemLayout.class.getName());

    /**
     * Read by every populate helper and by onClick, so the row must be bound before it is drawn or
     * tapped.
     */
    private Order mOrderInfo;
    private TextView mProductDescriptionView;
    private TextView mOrderStatusView;
    /**
     * Replaced with a new list at the start of each lookup path; the web path appends to it as
     * items arrive.
     */
    private List<SKUInfo> mSkuInfoForOrder;
    /**
     * Owns the subscriptions for the current bind only; a new set is created on each call to
     * setOrderInfoView.
     */
    private CompositeDisposable mDisposable;

    public OrderHistoryListItemLayout(Context context) {
        super(context);
        // Every constructor registers the row as its own click listener, so a tap anywhere on the
        // row opens the details.
        this.setOnClickListener(this);
    }

    public OrderHistoryListItemLayout(Context context,
                                      @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.setOnClickListener(this);
    }

    public OrderHistoryListItemLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.setOnClickListener(this);
    }

    /**
     * Restricted to API 21 and above because the four-argument RelativeLayout constructor it calls
     * is only present from that level.
     */
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public OrderHistoryListItemLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        this.setOnClickListener(this);
    }

    /**
     * Fill the invoice date, order total, order status and item description
     * views for the given order.
     *
     * @param orderInfo The history order object for the UI element
     */
    public void setOrderInfoView(Order orderInfo)
    {
        // The order must be stored before the helpers below run, because each of them reads
        // mOrderInfo rather than taking a parameter.
        mOrderInfo = orderInfo;
        // Each bind disposes the previous set and starts a new disposable set for the lookups
        // below, and onDetachedFromWindow disposes it.
        if (null != mDisposable && !mDisposable.isDisposed()) {
            mDisposable.dispose();
        }
        mDisposable = new CompositeDisposable();

        // Invoice Date
        TextView invoiceDateTextView = findViewById(R.id.invoice_date);
        invoiceDateTextView.setTypeface(FontUtils.getCustomFontRegular(getContext()));
        HeapInternal.suppress_android_widget_TextView_setText(invoiceDateTextView, formatInvoiceDate());

        // Order Total
        populateOrderTotalView();

        // Order Status
        populateOrderStatusView();

        // Item Description
        populateProductDescriptionView();
    }

    // Format the order date with the localized order history date pattern
    private String formatInvoiceDate()
    {
        // The pattern's Z expects a numeric offset such as -0800; a date string in another shape
        // throws ParseException.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ");		// incoming date format is fixed
        SimpleDateFormat outgoingSdf = new SimpleDateFormat(getResources().getString(R.string.sf_order_history_date));	// outgoing format is localized
        // Starts as the current time, so a ParseException leaves today's date on the row.
        Date date = new Date();
        try {
            date = mOrderInfo.getInvoicedDate() != null ? sdf.parse(mOrderInfo.getInvoicedDate()) : sdf.parse(mOrderInfo.getUpdateDate());			// use order updated date if order invoice date is unavailable
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // The output pattern comes from a string resource, so each locale controls how the date is
        // shown.
        return outgoingSdf.format(date);
    }

    private void populateOrderTotalView()
    {
        TextView orderAmountTextView = findViewById(R.id.order_amount);
        orderAmountTextView.setTypeface(FontUtils.getCustomFontRegular(getContext()));

        // The total is formatted with the app's own locale setting rather than the device default.
        String formattedOrderTotal = BranetecUtils.formatCurrency(CUiUtils.getOrderTotal(mOrderInfo), CommonSettingsPreferences.getAppLocale(getContext()));
        HeapInternal.suppress_android_widget_TextView_setText(orderAmountTextView, formattedOrderTotal);
    }

    private void populateOrderStatusView() {
        mOrderStatusView = findViewById(R.id.order_status);
        mOrderStatusView.setTypeface(FontUtils.getCustomFontBold(getContext()));
        // Only the failed case sets a colour; other orders keep the view's current colour.
        if (OrderUtils.containsFailedStatusInOrder(mOrderInfo)) {
            mOrderStatusView.setTextColor(getResources().getColor(R.color.sf_bright_failed_order_message_txt_color));
        }

        // Get proper Status String
        Integer slowestShippingLocalizedStatus = OrderUtils.getSlowestShippingLocalizedStatus(mOrderInfo);
        // either slowest shipping or if only one ship bin - use ship bin status
        if ( (slowestShippingLocalizedStatus != null) && (slowestShippingLocalizedStatus != 0)) {
            HeapInternal.suppress_android_widget_TextView_setText(mOrderStatusView, slowestShippingLocalizedStatus);
        } else if (mOrderInfo.getShipBinsList().size() == 1) {
            // With exactly one ship bin, that bin's status is localized; with zero or several bins
            // and no slowest status, the order's raw status text is shown.
            HeapInternal.suppress_android_widget_TextView_setText(mOrderStatusView, BranetecUtils.getLocalizedOrderStatus(mOrderInfo.getShipBinsList().get(0).getStatus()));
        } else {
            HeapInternal.suppress_android_widget_TextView_setText(mOrderStatusView, mOrderInfo.getStatus());
        }
    }

    private void populateProductDescriptionView() {
        mProductDescriptionView = findViewById(R.id.product_desc);
        mProductDescriptionView.setTypeface(FontUtils.getCustomFontRegular(getContext()));

        // The lookup path depends on the order's origin: web orders use external SKU ids, and all
        // other orders use the catalog.
        if (CLineItemUtil.isWebOrder(mOrderInfo)) {
            populateViewsForWebOrder(mOrderInfo);
        } else {
            // If catalog already exists, use that. Otherwise, first get,
            // then use that.
            getCatalogAndSetItemInfo();
        }
    }

    /**
     * The parameter shadows the field of the same name; the only caller passes the field, so both
     * refer to the same order.
     */
    private void populateViewsForWebOrder(Order mOrderInfo) {
        // A fresh list is needed because onNext appends to it; reusing the previous list would mix
        // in SKUs from an earlier bind.
        mSkuInfoForOrder = new ArrayList<>();
        // Web order SKU info is looked up through getExternalSkuInfo
        List<String> skuIds = CLineItemUtil.getSkuIdsFromOrder(mOrderInfo);
        getWebSkuIdsAndUpdateView(skuIds);
    }

    private void getCatalogAndSetItemInfo() {
        // A cached catalog is used synchronously; otherwise the catalog is fetched once and the
        // description is filled when it arrives.
        Catalog catalog = CatalogDataManager.getInstance().getCatalog();
        if (catalog == null) {
            // The work runs on the io scheduler and results come back on the main thread so the
            // view can be updated; adding it to mDisposable cancels it on rebind or detach.
            mDisposable.add(CatalogDataManager.getInstance().getCatalogSingle()
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeWith(new DisposableSingleObserver<Catalog>() {
                        @Override
                        public void onSuccess(Catalog catalog) {
                            populateSkuInfoFromCatalog(catalog);
                        }

                        @Override
                        public void onError(Throwable e) {
                            // A failed catalog fetch leaves the placeholder text that
                            // compileItemDescription also shows when nothing resolves.
                            HeapInternal.suppress_android_widget_TextView_setText(mProductDescriptionView, R.string.sf_data_retrieval_progress);
                        }
                    }));
        } else {
            populateSkuInfoFromCatalog(catalog);
        }
    }

    private void populateSkuInfoFromCatalog(Catalog catalog) {
        // Guards against a null catalog from either caller.
        if (catalog == null) {
            return;
        }

        // get SKUs from lineItems and get SKUInfo for each from model, add to list
        Map<String, List<LineItem>> skuToLineItemMap = CLineItemUtil.getLineItemsBySkuId(mOrderInfo);
        mSkuInfoForOrder = new ArrayList<>();
        for (String skuId : skuToLineItemMap.keySet()) {
            SKUInfo skuInfo = catalog.getSKUById(skuId);
            // SKUs missing from the catalog are skipped, so the description lists only resolved
            // items.
            if (skuInfo != null) {
                mSkuInfoForOrder.add(skuInfo);
            }
        }

        String skuInfoString = compileItemDescription();
        HeapInternal.suppress_android_widget_TextView_setText(mProductDescriptionView, skuInfoString);
    }

    // Collect the external SKU info for the given ids, then show the description.
    private void getWebSkuIdsAndUpdateView(List<String> externalSkuIds) {
        // Text is written only in onComplete; an error stops the stream before that, so SKUs
        // already collected are never shown.
        mDisposable.add(CatalogDataManager.getInstance().getExternalSkuInfo(getContext(), externalSkuIds)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableObserver<SKUInfo>() {

                    @Override
                    public void onNext(SKUInfo value) {
                        // Items accumulate in arrival order, which sets their order in the
                        // description.
                        mSkuInfoForOrder.add(value);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Failures leave the description as it is
                    }

                    @Override
                    public void onComplete() {
                        String skuInfoString = compileItemDescription();
                        HeapInternal.suppress_android_widget_TextView_setText(mProductDescriptionView, skuInfoString);
                    }
                }));
    }

    /**
     * Joins item descriptions with ", " before every entry except the first. For example, SKUs A,
     * B and C give "A, B, C". A null entry adds no text but still counts, so separators follow
     * list positions.
     */
    private String compileItemDescription() {
        StringBuilder appendStr = new StringBuilder();
        int skuCount = 0;
        for (SKUInfo skuInfo : mSkuInfoForOrder) {
            if ((skuCount > 0) && (skuCount < mSkuInfoForOrder.size())) {
                appendStr.append(", ");
            }
            if (skuInfo != null) {
                appendStr.append(CUiUtils.getItemDescriptionFromSKUInfo(skuInfo));
            }
            skuCount++;
        }
        String skuInfoString =  appendStr.toString();
        // An empty result, for example when no SKU resolved, shows the data-retrieval placeholder
        // instead of a blank line.
        if (TextUtils.isEmpty(skuInfoString)) {
            skuInfoString = getResources().getString(R.string.sf_data_retrieval_progress);
        }
        return skuInfoString;
    }


    @Override
    public void onClick(View view) {
        HeapInternal.capture_android_view_View_OnClickListener_onClick(view);
        // Start more details for the appropriate order with the correspondent activity type.
        Intent intent = null;
        // Only the first ship bin decides the screen, so the order needs at least one bin.
        // "MailOrder" opens the mail details, while "RetailPickup" or "ShipToStore" opens the
        // retail details.
        if (mOrderInfo.getShipBinsList().get(0).getDeliveryMethod().equals("MailOrder")) {
            intent = new Intent(getContext(), CMailPlacedOrderDetails.class);
        } else if (mOrderInfo.getShipBinsList().get(0).getDeliveryMethod().equals("RetailPickup") ||
                mOrderInfo.getShipBinsList().get(0).getDeliveryMethod().equals("ShipToStore")) {
            intent = new Intent(getContext(), CRetailPlacedOrderDetails.class);
        }
        // Unsupported delivery method
        if (intent == null) {
            // Any other delivery method is reported with the order id, and the tap does nothing
            // further.
            SplunkReporter.getInstance().reportOrderDetailFailed(CSessionManager.getActiveSession(), mOrderInfo.get_id().toString());
            return;
        }
        // The order travels as a string, together with its status and multi-tracking flag; the
        // start call that follows casts the context, so the row must live in an Activity.
        intent.putExtra("order", CUiUtils.convertOrder2String(mOrderInfo));
        intent.putExtra("order_status", mOrderInfo.getStatus());
        intent.putExtra("order_multi_tracking", OrderUtils.isMultiTrackingOrder(mOrderInfo, CatalogDataManager.getInstance().getCatalog()));
        ((Activity) this.getContext()).startActivityForResult(intent, 11002);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Cancels any pending lookup once the row leaves the window, so no callback writes to a
        // detached view.
        if (null != mDisposable && !mDisposable.isDisposed()) {
            mDisposable.dispose();
        }
    }
}
