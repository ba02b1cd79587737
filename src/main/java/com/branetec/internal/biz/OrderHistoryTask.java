/*
 * Builds the order history in the background and publishes it as a COrderHistoryEvent. Orders
 * placed on the server come first, followed by local orders still uploading (PROCESSING) and then
 * those whose upload failed (FAILED). Each helper call adds to the shared shipBins and skuIdList,
 * which then drive the line item descriptions. SKU info for every distinct SKU id in the combined
 * list is requested before the event goes out.
 */
package com.branetec.internal.biz;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.branetec.android.generated.v2.bean.Order;
import com.branetec.api.v2.OrderResource;
import com.branetec.internal.biz.utils.CShipBinHistory;
import com.branetec.internal.database.CDatabase;
import com.branetec.internal.datamodel.CSFSession;
import com.branetec.internal.event.CEventManager;
import com.branetec.internal.event.COrderHistoryEvent;
import com.branetec.internal.service.ATask;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONException;

final class OrderHistoryTask extends ATask {

    private final CSFSession session;

    OrderHistoryTask(final CSFSession session) {

        super();
        this.session = session;
    }

    @Override
    public void runTask(final Context context, final CDatabase database) throws JSONException {

        // Order from cloud...
        final List<Order> orders = OrderResource.getInstance().getOrdersPlaced(session);

        // Filled by both the remote loop and the two local queries, so it holds ship bins from all
        // three groups.
        final List<CShipBinHistory> shipBins = new ArrayList<CShipBinHistory>();
        final List<String> skuIdList = new ArrayList<String>();

        // Add orders to list...
        for (Order order : orders) {
            // Adds this order's ship bin history and SKU ids to the two shared lists.
            CCartManager.buildShipBinHistoryForAnOrder(shipBins, skuIdList, order);
        }

        // Both local queries use this raw database, one per local status, each with its own status
        // text.
        final SQLiteDatabase sqliteDb = database.getDatabase();

        // Order from local DB...

        // Get CDBOrder list from local db pending state
        final List<Order> pendingOrders = CCartManager.localDBOrdersHistory(session, shipBins, skuIdList, sqliteDb, CCartManager$LocalStatus.PROCESSING, "Uploading");

        // Get CDBOrder list from local db failed state
        final List<Order> pendingOrdersWithStatus = CCartManager.localDBOrdersHistory(session, shipBins, skuIdList, sqliteDb, CCartManager$LocalStatus.FAILED, "Uploading Failed");

        CCartManager.sLogger.debug("All possible skuIds are " + skuIdList);

        // create order list
        for (Order order : pendingOrders) {
            // These add calls extend the list from getOrdersPlaced, so that list must be
            // modifiable.
            orders.add(order);
        }

        for (Order order : pendingOrdersWithStatus) {
            orders.add(order);
        }

        // Runs after both local queries, so ship bins from remote and local orders all get
        // descriptions.
        CCartManager.populateOrderLineItemDesc(session, shipBins, skuIdList);

        // Gather SKU infos for each line item
        final Set<String> allSkuIds = new HashSet<String>();
        // The set drops repeats, e.g. SKU ids [a, b] and [b, c] from two orders give three ids to
        // look up, not four.
        for (Order order : orders) {

            final List<String> skuIds = CSKUManager.getSkuIds(order);
            for (String skuId : skuIds) {
                allSkuIds.add(skuId);
            }
        }

        final List<String> skuIdList1 = new ArrayList<String>(allSkuIds);
        // Called before the history event is published.
        CSKUManager.getSkuInfo(context, session, skuIdList1);

        // Publish order history event...
        CEventManager.publish(session.getContext(), new COrderHistoryEvent(orders));
    }
}
