/*
 * Reads and edits an Order's line items, which live in lists inside each of its ship bins. Most
 * methods walk every ship bin and line item in turn and group, filter or count them by project id
 * or SKU id. getAllOrderItems joins the line items with caller-supplied project and SKU maps into
 * OrderItem groups, and getProductTitle turns one group into a display title. removeLineItems
 * changes the order itself, removing entries from the lists returned by getLineItemsList. The only
 * shared state is the logger.
 */
package com.branetec.mobile.checkout.util;

import android.content.Context;
import android.text.TextUtils;

import com.branetec.android.generated.v2.bean.LineItem;
import com.branetec.android.generated.v2.bean.Order;
import com.branetec.android.generated.v2.bean.SKUInfo;
import com.branetec.android.generated.v2.bean.ShipBin;
import com.branetec.mobile.R;
import com.branetec.mobile.checkout.datamodel.project.OrderItem;
import com.branetec.mobile.checkout.datamodel.project.Project;
import com.branetec.mobile.checkout.internal.biz.CSKUManager;

import f.a.t0.f_2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Helper class for accessing and manipulating LineItems
 */
public class CLineItemUtil {
    private static final CLogger sLogger = CLogger.getInstance(CLineItemUtil.class.getName());

    // For determining how the order was placed
    public static final String WEB_STORE_SOURCE_GROUP = "sf-store";
    /**
     * The four source group constants are the values hasValidSourceGroup accepts, compared
     * ignoring case.
     */
    public static final String WEB_STORE_TRUPRINT_SOURCE_GROUP = "Truprint";
    public static final String ANDROID_APP_SOURCE_GROUP = "sf-mobile-android";
    public static final String IOS_APP_SOURCE_GROUP = "sf-mobile-ios";
    /**
     * Order label that isWebOrder matches, ignoring case.
     */
    public static final String WEB_CART_LABEL = "NGC";

    /**
     * Flattens the line items of every ship bin, in ship bin order, into a new list.
     */
    private static List<LineItem> getAllLineItems(@f_2 Order order) {
        List<LineItem> lineItemList = new ArrayList<LineItem>();

        List<ShipBin> shipBinList = order.getShipBinsList();
        int length = shipBinList.size();
        for (int i = 0; i < length; i++) {
            ShipBin shipBin = shipBinList.get(i);
            List<LineItem> curShipBinLineItems = shipBin.getLineItemsList();
            lineItemList.addAll(curShipBinLineItems);
        }

        return lineItemList;
    }

    /**
     * Build OrderItem objects using the cached CProjects and the order being confirmed. Each OrderItem is a group line items comprised
     * of the same CProject (whether a book, photo decor, etc.). One line item can be associated with only one project.
     */
    public static List<OrderItem> getAllOrderItems(@f_2 Order orderToBeConfirmed, Map<String, Project> cProjects, Map<String,
        SKUInfo> skuInfoMap) {
        // Keyed by project id in first-seen order, so a project's line items from different ship
        // bins join one OrderItem: bins [A1, B1] and [A2] give A with A1 and A2, then B with B1.
        // Line items whose project is absent from cProjects are skipped, and SKU info is added
        // only when skuInfoMap has the item's SKU id.
        Map<String, OrderItem> orderItemMap = new LinkedHashMap<String, OrderItem>();
        List<ShipBin> shipBinList = orderToBeConfirmed.getShipBinsList();
        for (ShipBin shipBin : shipBinList) {
            List<LineItem> allThisShipBInLineItems = shipBin.getLineItemsList();
            for (LineItem curLineItem : allThisShipBInLineItems) {
                String curProjID = curLineItem.getProjectId();
                OrderItem orderItem = orderItemMap.get(curProjID);
                if (orderItem == null) {
                    Project curProj = cProjects.get(curProjID);
                    if (curProj != null) {
                        orderItem = new OrderItem(curProj);
                    } else {
                        continue;
                    }
                }
                orderItem.addLineItem(curLineItem);

                SKUInfo curSkuInfo = skuInfoMap.get(curLineItem.getSkuId());
                if (curSkuInfo != null) {
                    orderItem.addSkuInfo(curSkuInfo);
                }
                // Stores a new group; for an existing one it re-puts the same entry, which keeps
                // its first insertion position.
                orderItemMap.put(curProjID, orderItem);
            }
        }

        return new ArrayList<OrderItem>(orderItemMap.values());
    }

    /**
     * Returns an unconfirmed order's line items list by its project ID.
     */
    @f_2
    public static List<LineItem> getLineItemsByProjectID(@f_2 Order unconfirmedOrder, @f_2 String projectID) {
        List<LineItem> lineItemList = new ArrayList<LineItem>();
        // A null projectID yields an empty list; otherwise matching items are collected across
        // every ship bin in order.
        if (projectID != null) {
            List<ShipBin> shipBinList = unconfirmedOrder.getShipBinsList();
            for (ShipBin shipBin : shipBinList) {
                List<LineItem> allThisShipBInLineItems = shipBin.getLineItemsList();
                for (LineItem curLineItem : allThisShipBInLineItems) {
                    if (projectID.equals(curLineItem.getProjectId())) {
                        lineItemList.add(curLineItem);
                    }
                }
            }
        }

        return lineItemList;
    }

    /**
     * Filters an already flattened list by project id; each item must have a non-null project id,
     * since equals is called on it.
     */
    public static List<LineItem> getLineItemsByProjectId(List<LineItem> orderLineItems, String projectId) {
        List<LineItem> lineItemsForProject = new ArrayList<LineItem>();
        for (int i = 0; i < orderLineItems.size(); i++) {
            LineItem item = orderLineItems.get(i);
            if (item.getProjectId().equals(projectId))
                lineItemsForProject.add(item);
        }
        return lineItemsForProject;
    }

    public static Map<String, List<LineItem>> getLineItemsBySkuId(Order webOrder) {
        // Groups by SKU id in first-seen order; items of one SKU from several ship bins share a
        // list, and a null SKU id becomes its own key.
        Map<String, List<LineItem>> lineItemMap = new LinkedHashMap<String, List<LineItem>>();
        List<ShipBin> shipBins = webOrder.getShipBinsList();
        for (ShipBin shipBin : shipBins) {
            List<LineItem> lineItems = shipBin.getLineItemsList();
            for (LineItem lineItem : lineItems) {
                String skuId = lineItem.getSkuId();
                List<LineItem> skuLineItems = lineItemMap.get(skuId);
                if (skuLineItems == null) {
                    skuLineItems = new ArrayList<LineItem>();
                }
                skuLineItems.add(lineItem);
                lineItemMap.put(skuId, skuLineItems);
            }
        }

        return lineItemMap;
    }

    /**
     * Returns the number of distinct projects among the order's line items.
     */
    public static int getOrderItemsCount(final @f_2 Order unconfirmedOrder) {
        // A null project id counts as one distinct value, like any other.
        Set<String> items = new HashSet<String>();
        List<ShipBin> shipBinList = unconfirmedOrder.getShipBinsList();
        for (ShipBin shipBin : shipBinList) {
            List<LineItem> allThisShipBInLineItems = shipBin.getLineItemsList();
            for (LineItem curLineItem : allThisShipBInLineItems) {
                items.add(curLineItem.getProjectId());
            }
        }

        return items.size();
    }

    /**
     * Returns the source group shared by every line item, or an empty string as soon as a second
     * distinct group appears: groups [x, x, y] give "" and [x, x] give x. An order with no line
     * items throws IndexOutOfBoundsException from get(0).
     */
    public static String getOrderItemsSourceGroup(Order unconfirmedOrder) {
        Set<String> sourceGroupList = new HashSet<String>();

        List<LineItem> allLineItems = getAllLineItems(unconfirmedOrder);
        sourceGroupList.add(allLineItems.get(0).getSourceGroup());

        for (LineItem lineItem : allLineItems) {
            if (sourceGroupList.add(lineItem.getSourceGroup()))
                return "";
        }

        Iterator<String> iterator = sourceGroupList.iterator();
        return iterator.next();
    }

    /**
     * Builds "description - quantity" for one OrderItem, or returns null when no description text
     * results. A single line item uses the full SKU description; several join their dimensions
     * with ", " and append the category of the last item, and each must have SKU info in the
     * OrderItem.
     */
    public static String getProductTitle(OrderItem orderItem, Context context) {
        String qtyString = "";

        int setsCount = -1;
        String productDesc = "";
        int totalQuantity = 0;
        String category = "";
        String separator = "";

        List<LineItem> lineItems = orderItem.getLineItems();
        if (lineItems.size() == 1) {
            LineItem lineItem = orderItem.getLineItems().get(0);
            SKUInfo skuInfo = orderItem.getSku(lineItem.getSkuId());
            productDesc += CUiUtils.getItemDescriptionFromSKUInfo(skuInfo);
            setsCount = CSKUManager.getSetSize(skuInfo);
            totalQuantity = lineItem.getQuantity();
        } else {
            for (LineItem lineItem : orderItem.getLineItems()) {
                totalQuantity += lineItem.getQuantity();

                SKUInfo skuInfo = orderItem.getSku(lineItem.getSkuId());
                productDesc += separator + skuInfo.getAttributes().getDimensions();
                category = skuInfo.getAttributes().getProductCategory();
                separator = ", ";

                // Starts from -1, so the first item sets the size; it keeps the shared set size
                // while all items agree, and once a positive size differs it becomes 1, so the
                // quantity is shown in sets of 1.
                int curSetSize = CSKUManager.getSetSize(skuInfo);
                if (setsCount > 0 && setsCount != curSetSize) {
                    setsCount = 1;
                } else {
                    setsCount = curSetSize;
                }
            }
        }

        if (!TextUtils.isEmpty(category))
            productDesc += " " + category;
        if (!TextUtils.isEmpty(productDesc)) {
            if (setsCount > 0) {
                // Integer division: quantities 6 and 4 in sets of 2 give 5 sets of 2; a set size
                // of 0 or less falls back to the plain total.
                int qty = totalQuantity / setsCount;
                qtyString = " - " + context.getString(R.string.sf_order_component_sold_as_sets, qty, setsCount);
            } else {
                qtyString = " - " + totalQuantity;
            }

            return productDesc + qtyString;
        } else {
            return null;
        }
    }

    /**
     * Collects titles in OrderItem order, leaving out items whose title is null.
     */
    public static List<String> getProductTitles(@f_2 List<OrderItem> orderItems, @f_2 Context context) {
        List<String> productTitles = new ArrayList<String>();

        for (OrderItem orderItem : orderItems) {
            String productTitle = getProductTitle(orderItem, context);
            if (productTitle == null)
                continue;

            productTitles.add(productTitle);
        }

        return productTitles;
    }

    /**
     * Same walk as getOrderItemsCount, but returns the distinct project ids themselves.
     */
    public static Set<String> getProjectIDSetFromLineItems(@f_2 Order unconfirmedOrder) {
        Set<String> projectIdSet = new HashSet<String>();

        List<ShipBin> shipBinList = unconfirmedOrder.getShipBinsList();
        for (ShipBin shipBin : shipBinList) {
            List<LineItem> allThisShipBInLineItems = shipBin.getLineItemsList();
            for (LineItem curLineItem : allThisShipBInLineItems) {
                projectIdSet.add(curLineItem.getProjectId());
            }
        }

        return projectIdSet;
    }

    /**
     * Returns an unconfirmed order's ship bin by its Long LineItem ID.
     */
    private static ShipBin getShipBinByLineItemId(@f_2 Order unconfirmedOrder, final long lineItemIDlong) {
        // Returns the first ship bin holding an item with this id, or null. A null item id is
        // compared as 0, so it matches any item whose id is null or 0.
        List<ShipBin> shipBinList = unconfirmedOrder.getShipBinsList();
        for (ShipBin shipBin : shipBinList) {
            List<LineItem> allThisShipBInLineItems = shipBin.getLineItemsList();
            for (LineItem curLineItem : allThisShipBInLineItems) {
                long curIdLong = curLineItem.getLineItemId() == null ? 0 : curLineItem.getLineItemId().longValue();
                if (curIdLong == lineItemIDlong) {
                    return shipBin;
                }
            }
        }

        return null;
    }

    public static List<String> getSkuIdsFromOrder(Order webOrder) {
        // Keeps duplicates, one entry per line item in ship bin order.
        List<String> skuIds = new ArrayList<String>();
        List<ShipBin> shipBins = webOrder.getShipBinsList();
        for (ShipBin shipBin : shipBins) {
            List<LineItem> lineItems = shipBin.getLineItemsList();
            for (LineItem lineItem : lineItems) {
                String skuId = lineItem.getSkuId();
                skuIds.add(skuId);
            }
        }

        return skuIds;
    }

    /**
     * Maps each project id in the bin to all of its line items in that bin; the list is rebuilt
     * for each item and overwrites an equal one, so [A1, B1, A2] gives A to [A1, A2] and B to
     * [B1]. HashMap keeps no key order.
     */
    public static Map<String, List<LineItem>> getSortedLineItems(ShipBin selectedShipBin) {
        Map<String, List<LineItem>> sortedLineItems = new HashMap<String, List<LineItem>>();
        List<LineItem> lineItemList = selectedShipBin.getLineItemsList();
        int listSize = lineItemList.size();
        for (int i = 0; i < listSize; i++) {
            LineItem lineItem = lineItemList.get(i);
            List<LineItem> lineItemsForCurrentItem = CLineItemUtil.getLineItemsByProjectId(lineItemList, lineItem.getProjectId());
            sortedLineItems.put(lineItem.getProjectId(), lineItemsForCurrentItem);
        }
        return sortedLineItems;
    }

    /**
     * True only when all line items share one of the four source groups, ignoring case; mixed
     * groups give "" and fail, and any exception, such as from an order with no line items, gives
     * false.
     */
    public static boolean hasValidSourceGroup(Order order) {
        boolean hasValidSourceGroup = false;
        try {
            String sourceGroup = CLineItemUtil.getOrderItemsSourceGroup(order);
            if ((!TextUtils.isEmpty(sourceGroup) && sourceGroup.equalsIgnoreCase(CLineItemUtil.ANDROID_APP_SOURCE_GROUP)) ||
                    (sourceGroup.equalsIgnoreCase(CLineItemUtil.WEB_STORE_TRUPRINT_SOURCE_GROUP)) ||
                    (sourceGroup.equalsIgnoreCase(CLineItemUtil.WEB_STORE_SOURCE_GROUP)) ||
                    (sourceGroup.equalsIgnoreCase(CLineItemUtil.IOS_APP_SOURCE_GROUP))) {

                hasValidSourceGroup = true;
            } else {
                hasValidSourceGroup = false;
            }
        } catch (Exception e) {
            e.printStackTrace();
            hasValidSourceGroup = false;
        }

        return hasValidSourceGroup;
    }

    /**
     * False for a null item or project; otherwise the project's own prints flag.
     */
    public static boolean isPrintsOrder(OrderItem orderItem) {
        boolean printsOrder = false;
        if (orderItem != null) {
            if (orderItem.getProject() != null) {
                Project sProject = (Project) orderItem.getProject();
                printsOrder = sProject.isPrintsOrder();
            }
        }
        return printsOrder;
    }

    /**
     * True only when the label equals WEB_CART_LABEL ignoring case; a null order, a null label or
     * any exception gives false.
     */
    public static boolean isWebOrder(Order web_order) {
        try {
            if (web_order != null) {
                if (web_order.getLabel() != null) {
                    if (web_order.getLabel().equalsIgnoreCase(WEB_CART_LABEL)) {
                        return true;
                    } else {
                        return false;
                    }
                } else {
                    return false;
                }
            } else {
                return false;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Removes the line items of the given project from the ship bins they are assigned to.
     */
    public static void removeLineItems(@f_2 Order unconfirmedOrder, @f_2 String projectID) {
        // Collects the project's items first, then for each one looks up its ship bin by id, with
        // a null id as 0. Items whose bin cannot be found are logged together with the whole order
        // and skipped.
        List<LineItem> lineItemList = CLineItemUtil.getLineItemsByProjectID(unconfirmedOrder, projectID);
        for (LineItem lineItem : lineItemList) {
            long longId;
            if (lineItem.getLineItemId() == null) {
                longId = 0;
            } else {
                longId = lineItem.getLineItemId().longValue();
            }
            ShipBin shipBin = CLineItemUtil.getShipBinByLineItemId(unconfirmedOrder, longId);

            if (shipBin == null) {
                sLogger.error("ShipBin is null (LineItem ID: " + lineItem.getLineItemId() + ") in order: "
                        + CUiUtils.convertOrder2String(unconfirmedOrder));
                continue;
            }

            List<LineItem> shipBinLineItems = shipBin.getLineItemsList();
            for (int i = 0; i < shipBinLineItems.size(); i++) {
                LineItem curLineItem = shipBinLineItems.get(i);
                // An entry is removed when it is the same object or has an equal non-null id.
                if (curLineItem == lineItem || (curLineItem.getLineItemId() != null
                        && curLineItem.getLineItemId().equals(lineItem.getLineItemId()))) {
                    shipBinLineItems.remove(i);
                }
            }
        }
    }
}
