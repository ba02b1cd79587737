/*
 * Groups one project with its order line items and the SKU details for them, and derives project
 * id, builder type, total quantity and a comma-joined SKU list. SKUs sit in a map keyed by their
 * id, so adding a SKU whose id is already present replaces the old one. Callers store the quantity
 * before a change and an explicit difference, and getQuantityDifference combines these with the
 * live total.
 */
package com.branetec.mobile.checkout.datamodel.project;

import com.branetec.android.generated.v2.bean.LineItem;
import com.branetec.android.generated.v2.bean.SKUInfo;
import com.branetec.mobile.checkout.internal.biz.CSKUManager;
import com.branetec.mobile.checkout.internal.datamodel.CSessionManager;
import com.branetec.mobile.checkout.internal.reporting.Splunk.SplunkReporter;

import f.a.t0.f_2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * OrderItem ties a project to its line items and SKUs.
 */
public class OrderItem {

    Project mProject;
    Map<String, SKUInfo> mSkus = new HashMap<>();
    List<LineItem> mLineItems;
    int mItemQtyBeforeChanged;
    private int mItemQuantityDifference;

    public OrderItem(@f_2 Project project) {
        this.mProject = project;
        mLineItems = new ArrayList<>();
    }

    /**
     * The given list is kept, not copied, so addLineItem appends to the caller's list.
     */
    public OrderItem(@f_2 Project project, @f_2 List<LineItem> lineItems) {
        this.mProject = project;
        mLineItems = lineItems;
    }

    /**
     * Any failure here, such as a null project, is printed rather than thrown.
     */
    private void reportErrorToSplunk() {
        try {
            SplunkReporter.getInstance().reportSkuUnavailable(CSessionManager.getActiveSession(),
                    String.valueOf(this.mProject.getOrderId()), this.mProject.getCommerceSku(),
                    "SKU is not available");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void addLineItem(@f_2 LineItem lineItem) {
        mLineItems.add(lineItem);
    }

    public void addSkuInfo(@f_2 SKUInfo sku) {
        mSkus.put(sku.get_id(), sku);
    }

    public List<LineItem> getLineItems() {
        return mLineItems;
    }

    public Project getProject() {
        return mProject;
    }

    public String getProjectBuilderType() {
        if (mSkus != null) {
            try {
                // Takes the first value of a HashMap, so with several SKUs the pick follows hash
                // order, not insertion order. An empty map throws inside the try, which reports to
                // Splunk and returns "".
                return CSKUManager.getSkuBuilderCategory((SKUInfo) mSkus.values().toArray()[0]);
            } catch (Exception e) {
                e.printStackTrace();
                reportErrorToSplunk();
                return "";
            }
        } else {
            return "";
        }
    }

    /**
     * The project's id is preferred. Without a project, the first line item's project id is used,
     * and null is returned when there are no line items.
     */
    public String getProjectId() {
        if (mProject != null) {
            return mProject.getId();
        } else {
            if (mLineItems.size() > 0) {
                return mLineItems.get(0).getProjectId();
            } else {
                return null;
            }
        }
    }

    /**
     * Returns the quantity of the items in the order
     */
    public int getQuantity() {
        // Empty line items give 0, and each quantity is converted with intValue before summing.
        int quantity = 0;
        for (LineItem li : mLineItems) {
            quantity += li.getQuantity().intValue();
        }

        return quantity;
    }

    public int getQuantityBefore() {
        return mItemQtyBeforeChanged;
    }

    public int getQuantityDifference() {
        // A stored difference of 0 counts as unset. With 3 before and 5 now, a stored 0 gives 2,
        // while a stored -4 gives 4.
        if (mItemQuantityDifference == 0) {
            return Math.abs(getQuantity() - getQuantityBefore());
        }
        return Math.abs(mItemQuantityDifference);
    }

    public SKUInfo getSku(String id) {
        return mSkus.get(id);
    }

    /**
     * All the skuid's as comma separated string
     */
    public String getSkuIdString() {
        // Items with SKU ids A1 and B2 give "A1,B2"; no items give "", and a null id is written as
        // "null".
        String commaSeparator = "";
        String returnString = "";

        Iterator iterator = mLineItems.iterator();

        while (iterator.hasNext()) {
            LineItem item = (LineItem) iterator.next();
            returnString = returnString + commaSeparator + item.getSkuId();
            commaSeparator = ",";
        }

        return returnString;
    }

    public void setQuantityBefore(int itemQuantityBeforeChanged) {
        this.mItemQtyBeforeChanged = itemQuantityBeforeChanged;
    }

    public void setQuantityDifference(int itemQuantityDifference) {
        this.mItemQuantityDifference = itemQuantityDifference;
    }
}
