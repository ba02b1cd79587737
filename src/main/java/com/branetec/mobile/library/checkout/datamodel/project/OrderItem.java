/*
 * Groups one Project with the line items ordered for it and the SKU details for those items. The
 * quantity is the sum over the line items. Callers record a prior quantity with setQuantityBefore,
 * and optionally an explicit difference with setQuantityDifference, so that getQuantityDifference
 * can report how much the quantity changed. getProjectBuilderType derives a builder category from
 * a stored SKU and reports failures to Splunk.
 */
package com.branetec.mobile.library.checkout.datamodel.project;

import com.branetec.android.generated.v2.bean.LineItem;
import com.branetec.android.generated.v2.bean.SKUInfo;
import com.branetec.mobile.library.checkout.internal.biz.CSKUManager;
import com.branetec.mobile.library.checkout.internal.datamodel.CSessionManager;
import com.branetec.mobile.library.checkout.internal.reporting.Splunk.SplunkReporter;
import com.branetec.mobile.library.commons.logging.Logger;

import io.reactivex.annotations.NonNull;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class OrderItem {

    Project mProject;
    List<LineItem> mLineItems;
    /**
     * Keyed by SKU id; calling addSkuInfo with an id that is already present replaces the earlier
     * entry.
     */
    Map<String, SKUInfo> mSkus = new HashMap<>();

    int mItemQtyBeforeChanged;

    private int mItemQuantityDifference;

    public OrderItem(@NonNull Project project) {
        mProject = project;
        mLineItems = new ArrayList<>();
    }

    private void reportErrorToSplunk() {
        try {
            String orderId = String.valueOf(mProject.getOrderId());
            String sku = mProject.getCommerceSku();
            String errorCode = "SKU is not available";
            SplunkReporter.getInstance().reportSkuUnavailable(CSessionManager.getActiveSession(), orderId, sku, errorCode);
        } catch(Exception e) {
            Logger.e(e);
        }
    }

    /**
     * Keeps the caller's list itself, so addLineItem also changes that list.
     */
    public OrderItem(@NonNull Project project, @NonNull List<LineItem> lineItems) {
        mProject = project;
        mLineItems = lineItems;
    }

    public void addLineItem(@NonNull LineItem lineItem) {
        mLineItems.add(lineItem);
    }

    public void addSkuInfo(@NonNull SKUInfo sku) {
        mSkus.put(sku.get_id(), sku);
    }

    public List<LineItem> getLineItems() {
        return mLineItems;
    }

    public Project getProject() {
        return mProject;
    }

    /**
     * HashMap order is not defined, so with several SKUs any one of them may be used. With none,
     * indexing the empty array throws; the error is logged and reported, and the method returns an
     * empty string.
     */
    public String getProjectBuilderType() {
        if (mSkus == null)
            return "";
        try {
            return CSKUManager.getSkuBuilderCategory(mSkus.values().toArray(new SKUInfo[0])[0]);
        } catch (Exception e) {
            Logger.e(e);
            reportErrorToSplunk();
        }
        return "";
    }

    /**
     * Prefers the project's id. With no project it falls back to the first line item's project id,
     * and it returns null when there are no line items either.
     */
    public String getProjectId() {

        if(mProject != null) {
            return mProject.getId();
        } else if (mLineItems.size() > 0) {
            return mLineItems.get(0).getProjectId();
        }

        return null;
    }

    public int getQuantity() {
        int quantity = 0;
        for (LineItem lineItem : mLineItems) {
            quantity += lineItem.getQuantity().intValue();
        }
        return quantity;
    }

    public int getQuantityBefore() {
        return mItemQtyBeforeChanged;
    }

    /**
     * A stored difference of zero means none was set, so the difference is computed: a
     * before-quantity of 3 and line items of 2 and 3 give |5 - 3| = 2. A stored difference of -4
     * gives 4.
     */
    public int getQuantityDifference() {
        if (mItemQuantityDifference == 0) {
            return Math.abs(getQuantity() - getQuantityBefore());
        }
        return Math.abs(mItemQuantityDifference);
    }

    public SKUInfo getSku(String skuId) {
        return mSkus.get(skuId);
    }

    /**
     * Joins the SKU ids with commas and no trailing comma, e.g. "a,b"; returns an empty string
     * when there are no line items.
     */
    public String getSkuIdString() {
        String skuIds = "";
        String delimeter = "";
        for(LineItem lineItem : mLineItems) {
            skuIds += delimeter +lineItem.getSkuId();
            delimeter = ",";
        }
        return skuIds;
    }

    public void setQuantityBefore(int qty) {
        mItemQtyBeforeChanged = qty;
    }

    public void setQuantityDifference(int difference) {
        mItemQuantityDifference = difference;
    }
}
