/*
 * Saves a project and then updates the order around it in the background. The project is put to
 * the server, and its line item in the order's first ship bin is tagged with PreCart
 * sourceProjectId metadata and moved to the end. The order is then posted. CProjectUpdatedEvent
 * carries both the server's project and the posted order. ProjectComparator matches projects on
 * this same metadata entry.
 */
package com.branetec.internal.biz;

import android.content.Context;

import com.branetec.android.generated.v2.bean.LineItem;
import com.branetec.android.generated.v2.bean.Metadata;
import com.branetec.android.generated.v2.bean.Order;
import com.branetec.android.generated.v2.bean.Project;
import com.branetec.android.generated.v2.bean.ShipBin;
import com.branetec.api.v2.OrderResource;
import com.branetec.api.v2.ProjectResource;
import com.branetec.internal.database.CDatabase;
import com.branetec.internal.datamodel.CSFSession;
import com.branetec.internal.event.CEventManager;
import com.branetec.internal.event.CProjectUpdatedEvent;
import com.branetec.internal.service.ATask;

import java.util.ArrayList;
import java.util.List;

final class ProjectUpdateTask extends ATask {

    private final CSFSession session;
    private final Project    project;
    private final Order      order;

    ProjectUpdateTask(final CSFSession session, final Project project, final Order order) {

        super();
        this.session = session;
        this.project = project;
        this.order = order;
    }

    @Override
    public void runTask(final Context context, final CDatabase database) {

        // The returned project goes only into the event, and the matching below uses the original
        // project's id.
        final Project outProject = ProjectResource.getInstance().put(session, project);

        // Update order with correct meta data.
        final ShipBin shipBin = order.getShipBinsList().get(0);
        // Only the first ship bin is examined, so the order needs at least one, and any other bins
        // stay as they are.
        final List<LineItem> lineItems = shipBin.getLineItemsList();
        final List<LineItem> newLineItems = new ArrayList<LineItem>();

        LineItem reOrdredItem = null;

        // Tag the project's line item with its source project id; keep the other line items
        for (int i = 0; i < lineItems.size(); i++) {

            // A matching item gets metadata whose value is its own project id. For items [A, B, C]
            // where B matches, the list becomes [A, C, B].
            if (project.get_id().equals(lineItems.get(i).getProjectId())) {

                reOrdredItem = lineItems.get(i);
                final Metadata sourceProjectId = new Metadata();
                sourceProjectId.setMetadataType("PreCart");
                sourceProjectId.setName("sourceProjectId");
                sourceProjectId.setValue(reOrdredItem.getProjectId());
                reOrdredItem.addMetadata(sourceProjectId);

            } else {

                newLineItems.add(lineItems.get(i));
            }
        }

        // Move the re-ordered item to the end of the list.
        if (reOrdredItem != null) {
            newLineItems.add(reOrdredItem);
        }
        // newLineItems is a separate list, so the ship bin's own list can be cleared in place and
        // refilled without losing items.
        shipBin.getLineItemsList().clear();
        shipBin.getLineItemsList().addAll(newLineItems);

        // Posted after the reorder, so the server receives the tagged item.
        final Order postOrder = OrderResource.getInstance().post(session, order);

        CEventManager.publish(context, new CProjectUpdatedEvent(outProject, postOrder));
    }
}
