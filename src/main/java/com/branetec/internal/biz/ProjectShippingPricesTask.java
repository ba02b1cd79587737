/*
 * Fetches shipping prices for one project in the background and publishes them as a
 * CShippingOptionsEvent on the session's context. ShippingOptionsListener handles that event type
 * and keeps the options when they are not null.
 */
package com.branetec.internal.biz;

import android.content.Context;

import com.branetec.android.generated.v2.bean.ProjectShippingPrices;
import com.branetec.api.v2.ProjectPriceShippingResource;
import com.branetec.internal.database.CDatabase;
import com.branetec.internal.datamodel.CSFSession;
import com.branetec.internal.event.CEventManager;
import com.branetec.internal.event.CShippingOptionsEvent;
import com.branetec.internal.service.ATask;

final class ProjectShippingPricesTask extends ATask {

    private final CSFSession session;
    private final String     projectId;

    ProjectShippingPricesTask(final int delay, final CSFSession session, final String projectId) {

        super(delay);
        this.session = session;
        this.projectId = projectId;
    }

    @Override
    public void runTask(final Context context, final CDatabase database) {

        // Posted with only the session and the project id, and the result goes into the event as
        // is, even when it is null.
        final ProjectShippingPrices projectShippingPrices = ProjectPriceShippingResource.getInstance().post(session,
                        projectId);
        final CShippingOptionsEvent shippingOptionsEvent = new CShippingOptionsEvent(projectShippingPrices);
        CEventManager.publish(session.getContext(), shippingOptionsEvent);
    }
}
