/*
 * Carries an updated project together with its order. Both fields start as null and are then
 * overwritten by the constructor, so they hold whatever was passed, null included.
 */
package com.branetec.mobile.library.checkout.internal.event;

import com.branetec.android.generated.v2.bean.Order;
import com.branetec.android.generated.v2.bean.Project;

/**
 * Event carrying an updated Project and its associated order.
 * 
 *
 */
public class CProjectUpdatedEvent implements IEvent {
    private static final long serialVersionUID = -324123431243124123L;
    private Project m_project = null;
    private Order m_order = null;

    public CProjectUpdatedEvent(final Project project, final Order order) {
        m_project = project;
        m_order = order;
    }

    public Order getOrder() {
        return m_order;
    }

    public Project getProject() {
        return m_project;
    }

}
