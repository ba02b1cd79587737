/*
 * Renders one order-history row and opens that order's details screen when tapped.
 * setOrderInfoView is the entry point. It stores the order, replaces the CompositeDisposable that
 * tracks this row's background lookups, and then fills the invoice date, total, status and product
 * description in that order. The description is built asynchronously from SKU details. Web orders
 * take them from the external SKU lookup and other orders from the catalog, which is fetched on
 * the IO scheduler when getCatalog returns null. Results arrive on the main thread and collect in
 * mSkuInfoForOrder before compileItemDescription joins them. Detaching from the window disposes
 * any lookups still running.
 */
package com.branetec.mobile.library.checkout.ui.history;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.branetec.android.generated.v2.bean.LineItem;
import com.branetec.android.generated.v2.bean.Order;
import com.branetec.android.generated.v2.bean.SKUInfo;
import com.branetec.mobile.library.R;
import com.branetec.mobile.library.checkout.catalog.Catalog;
import com.branetec.mobile.library.checkout.checkout.SFCartManager;
import com.branetec.mobile.library.checkout.internal.biz.CSKUManager;
import com.branetec.mobile.library.checkout.internal.biz.CatalogDataManager;
import com.branetec.mobile.library.checkout.internal.datamodel.CSessionManager;
import com.branetec.mobile.library.checkout.internal.reporting.Splunk.SplunkReporter;
import com.branetec.mobile.library.checkout.ui.CMailPlacedOrderDetails;
import com.branetec.mobile.library.checkout.ui.CRetailPlacedOrderDetails;
import com.branetec.mobile.library.checkout.util.CLineItemUtil;
import com.branetec.mobile.library.checkout.util.CUiUtils;
import com.branetec.mobile.library.checkout.util.CommonSettingsPreferences;
import com.branetec.mobile.library.checkout.util.OrderUtils;
import com.branetec.mobile.library.checkout.util.BranetecUtils;
import com.branetec.mobile.library.commons.Util.FontUtils;
import com.branetec.mobile.library.commons.logging.Logger;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.observers.DisposableSingleObserver;
import io.reactivex.schedulers.Schedulers;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

public class OrderHistoryListItemLayout extends RelativeLayout implements View.OnClickListener {

    /**
     * Order currently bound. onClick and the populate methods read it, so setOrderInfoView must
     * run before a click or any populate call.
     */
    private Order mOrderInfo;
    /**
     * SKU details for the current order. populateSkuInfoFromCatalog or populateViewsForWebOrder
     * creates a new list for each order, and compileItemDescription reads it.
     */
    private List<SKUInfo> mSkuInfoForOrder;
    private TextView mOrderStatusView;
    private TextView mProductDescriptionView;
    /**
     * Subscriptions for this row's pending lookups. It stays null until the first
     * setOrderInfoView.
     */
    private CompositeDisposable mDisposable;
    /**
     * Status colours captured once from the layout, so a row reused after a failed order can be
     * set back to them.
     */
    private ColorStateList mDefaultStatusColors;

    /**
     * Each constructor makes the row its own click listener, so a tap anywhere on it calls
     * onClick.
     */
    public OrderHistoryListItemLayout(Context context) {
        super(context);
        setOnClickListener(this);
    }

    public OrderHistoryListItemLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        setOnClickListener(this);
    }

    public OrderHistoryListItemLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOnClickListener(this);
    }

    /**
     * Joins the descriptions of non-fee SKUs with ", " in list order. index counts only appended
     * items, so fees neither add a separator nor shift one: for SKUs A, fee, B the result is "A,
     * B". When nothing is appended, as with no SKUs or only fees, the data-retrieval progress
     * string is returned instead.
     */
    private String compileItemDescription() {
        StringBuilder productDescription = new StringBuilder();
        int index = 0;
        for (SKUInfo skuInfo : mSkuInfoForOrder) {
            if (!CSKUManager.isProductALineItemFee(skuInfo.get_id())) {
                if (index > 0 && index < mSkuInfoForOrder.size()) {
                    productDescription.append(", ");
                }

                String itemDescription = CUiUtils.getItemDescriptionFromSKUInfo(skuInfo);
                productDescription.append(itemDescription);
                index++;
            }
        }
        String descriptionString = productDescription.toString();
        if (TextUtils.isEmpty(descriptionString)) {
            descriptionString = getResources().getString(R.string.sf_data_retrieval_progress);
        }
        return descriptionString;
    }

    /**
     * Parses the invoiced date, or the update date when that is null, using a pattern with
     * milliseconds and a numeric zone offset such as +0000. It then reformats the date with the
     * localized pattern resource. On a parse failure the error is logged and the current time is
     * shown.
     */
    private String formatInvoiceDate() {
        DateFormat currentUtcFormat = new SimpleDateFormat(
                "yyyy-MM-dd'T'HH:mm:ss.SSSZ");
        DateFormat stringFormat = new SimpleDateFormat(getResources().getString(R.string.sf_order_history_date));

        Date date = new Date();
        try {
            if (mOrderInfo.getInvoicedDate() != null)
                date = currentUtcFormat.parse(mOrderInfo.getInvoicedDate());
            else
                date = currentUtcFormat.parse(mOrderInfo.getUpdateDate());
        } catch (ParseException e) {
            Logger.e(e);
        }
        return stringFormat.format(date);
    }

    /**
     * Uses the cached catalog when there is one. Otherwise it fetches the catalog on the IO
     * scheduler and fills the description on the main thread, or shows the progress string on
     * error. The subscription joins mDisposable, so a rebind or detach cancels it.
     */
    private void getCatalogAndSetItemInfo() {
        Catalog catalog = CatalogDataManager.getInstance().getCatalog();

        if (null == catalog) {
            mDisposable.add(CatalogDataManager.getInstance().getCatalogSingle(getContext())
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeWith(new DisposableSingleObserver<Catalog>() {
                        @Override
                        public void onSuccess(Catalog catalog) {
                            populateSkuInfoFromCatalog(catalog);
                        }

                        @Override
                        public void onError(Throwable e) {
                            mProductDescriptionView.setText(R.string.sf_data_retrieval_progress);
                        }
                    }));
        } else {
            populateSkuInfoFromCatalog(catalog);
        }
    }

    /**
     * Appends SKU details for the given ids to mSkuInfoForOrder one at a time and sets the
     * description only when the stream completes.
     */
    private void getWebSkuIdsAndUpdateView(List<String> skuIds) {
        mDisposable.add(CatalogDataManager.getInstance().getExternalSkuInfo(getContext(), skuIds).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableObserver<SKUInfo>() {
                    @Override
                    public void onNext(SKUInfo skuInfo) {
                        mSkuInfoForOrder.add(skuInfo);
                    }

                    // An error ends the stream without calling onComplete, so the description text
                    // is left unchanged.
                    @Override
                    public void onError(Throwable e) {
                    }

                    @Override
                    public void onComplete() {
                        final String productDescription = compileItemDescription();
                        mProductDescriptionView.setText(productDescription);
                    }
                }));
    }

    /**
     * Looks the view up on every bind because the row may be recycled, and sets the colour and the
     * text independently.
     */
    private void populateOrderStatusView() {
        mOrderStatusView = findViewById(R.id.order_status);
        FontUtils.setCustomFontBold(mOrderStatusView);
        // Captured before this view's colour is first overridden, so it holds the layout's own
        // colours.
        if (null == mDefaultStatusColors) mDefaultStatusColors = mOrderStatusView.getTextColors();
        // Failed orders get the failure colour, others the default colour. The text is chosen separately below.
        if (OrderUtils.containsFailedStatusInOrder(mOrderInfo)) {
            mOrderStatusView.setTextColor(getResources().getColor(R.color.sf_bright_failed_order_message_txt_color));
        } else {
            mOrderStatusView.setTextColor(mDefaultStatusColors);
        }

        // Text priority: a non-zero resource from the slowest-shipping lookup, then the localized
        // status of the only ship bin when there is exactly one, then the order's raw status
        // string.
        final Integer localizedStatusResourceID = OrderUtils.getSlowestShippingLocalizedStatus(mOrderInfo);

        if (localizedStatusResourceID != null && localizedStatusResourceID != 0) {
            mOrderStatusView.setText(localizedStatusResourceID.intValue());
        } else if (mOrderInfo.getShipBinsList().size() == 1) {
            mOrderStatusView.setText(BranetecUtils.getLocalizedOrderStatus(mOrderInfo.getShipBinsList().get(0).getStatus()).intValue());
        } else {
            mOrderStatusView.setText(mOrderInfo.getStatus());
        }
    }

    /**
     * Formats the order total as currency in the app's stored locale rather than the device
     * default.
     */
    private void populateOrderTotalView() {
        TextView orderTotalView = findViewById(R.id.order_amount);
        orderTotalView.setTypeface(FontUtils.getCustomFontRegular(getContext()));
        String formattedTotalOrderCost = BranetecUtils.formatCurrency(CUiUtils.getOrderTotal(mOrderInfo),
                CommonSettingsPreferences.getAppLocale(getContext()));
        orderTotalView.setText(formattedTotalOrderCost);
    }

    private void populateProductDescriptionView() {
        mProductDescriptionView = findViewById(R.id.product_desc);
        mProductDescriptionView.setTypeface(FontUtils.getCustomFontRegular(getContext()));

        // Web orders need an external SKU lookup by id. Other orders resolve their SKUs through
        // the catalog.
        if (CLineItemUtil.isWebOrder(mOrderInfo)) {
            populateViewsForWebOrder(mOrderInfo);
        } else {
            getCatalogAndSetItemInfo();
        }
    }

    /**
     * Does nothing when the catalog is null. Otherwise it looks up each distinct SKU id from the
     * order's line items and skips ids the catalog lacks, so an order with none found shows the
     * progress string.
     */
    private void populateSkuInfoFromCatalog(Catalog catalog) {
        if (null == catalog) {
            return;
        }

        final Map<String, List<LineItem>> lineItems = CLineItemUtil.getLineItemsBySkuId(mOrderInfo);
        mSkuInfoForOrder = new ArrayList<>();
        for (String skuId : lineItems.keySet()) {
            SKUInfo sku = catalog.getSKUById(skuId);
            if (null != sku) mSkuInfoForOrder.add(sku);
        }
        final String productDescription = compileItemDescription();
        mProductDescriptionView.setText(productDescription);
    }

    private void populateViewsForWebOrder(Order orderInfo) {
        // A fresh list is created before subscribing, since onNext appends to it and the previous
        // order's SKUs must not carry over.
        mSkuInfoForOrder = new ArrayList<>();
        List<String> skuIds = CLineItemUtil.getSkuIdsFromOrder(orderInfo);
        getWebSkuIdsAndUpdateView(skuIds);
    }

    /**
     * Chooses the details screen from the first ship bin's delivery method: MailOrder opens the
     * mail details, and RetailPickup or ShipToStore opens the retail details. Any other method
     * opens nothing and is reported with the order id.
     */
    @Override
    public void onClick(View view) {
        Intent intent = null;
        if (mOrderInfo.getShipBinsList().get(0).getDeliveryMethod().equals("MailOrder")) {
            intent = new Intent(getContext(), CMailPlacedOrderDetails.class);
        } else if (mOrderInfo.getShipBinsList().get(0).getDeliveryMethod().equals("RetailPickup")
                || mOrderInfo.getShipBinsList().get(0).getDeliveryMethod().equals("ShipToStore")) {
            intent = new Intent(getContext(), CRetailPlacedOrderDetails.class);
        }
        if (intent == null) {
            // Unknown delivery method: no details screen to open, report the failure
            SplunkReporter.getInstance().reportOrderDetailFailed(CSessionManager.getActiveSession(), mOrderInfo.get_id().toString());
        } else {
            // The order is passed as a string along with its status and a multi-tracking flag
            // computed against the cached catalog. The cast below requires the row's context to be
            // an Activity, which receives the result under the order-history request code.
            intent.putExtra("order", CUiUtils.convertOrder2String(mOrderInfo));
            intent.putExtra("order_status", mOrderInfo.getStatus());
            intent.putExtra("order_multi_tracking", OrderUtils.isMultiTrackingOrder(mOrderInfo, CatalogDataManager.getInstance().getCatalog()));
            ((Activity) getContext()).startActivityForResult(intent, SFCartManager.ORDER_HISTORY_REQUEST_CODE);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Disposing here stops pending lookups from writing into a row that is no longer on
        // screen.
        if (null != mDisposable && !mDisposable.isDisposed()) {
            mDisposable.dispose();
        }
    }

    /**
     * Runs on every bind, including when a recycled row is rebound to a different order.
     */
    public void setOrderInfoView(Order orderInfo) {
        mOrderInfo = orderInfo;
        // The previous order's lookups are cancelled so they cannot fill this row. The new set
        // must exist before populateProductDescriptionView, which adds subscriptions to it.
        if (null != mDisposable && !mDisposable.isDisposed()) {
            mDisposable.dispose();
        }
        mDisposable = new CompositeDisposable();

        TextView orderInvoiceDateView = findViewById(R.id.invoice_date);
        orderInvoiceDateView.setTypeface(FontUtils.getCustomFontRegular(getContext()));
        String displayInvoiceDate = formatInvoiceDate();
        orderInvoiceDateView.setText(displayInvoiceDate);

        // Only the reorder label's font is set. Its text is left as it is.
        TextView reorderText = findViewById(R.id.reoderText);
        FontUtils.setCustomFontBold(reorderText);

        populateOrderTotalView();

        populateOrderStatusView();

        // Runs last because its text may be set now from a cached catalog or later when a lookup
        // returns.
        populateProductDescriptionView();
    }
}
