/*
 * Receives a project, an order and an optional return address as JSON intent extras, shows the
 * return address name, and waits for a CProjectUpdatedEvent while resumed. When such an event
 * carries a project, the activity reports a saved-shipping analytics event, hides the progress
 * dialog and returns the event's project, order and that project's return address as JSON extras
 * with RESULT_OK before finishing. Editing is not offered, so updateAddress does nothing and only
 * events drive the result.
 */
package com.branetec.ui;

import android.content.Intent;

import com.branetec.android.generated.v2.bean.Order;
import com.branetec.android.generated.v2.bean.Project;
import com.branetec.android.generated.v2.bean.ReturnAddressType;
import com.branetec.internal.event.CEventManager;
import com.branetec.internal.event.CProjectUpdatedEvent;
import com.branetec.internal.event.CThrowableEvent;
import com.branetec.internal.event.IEventListener;
import com.branetec.internal.reporting.CAnalyticsUtil;
import com.branetec.StringIds;
import com.branetec.util.CLogger;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Shows the return address of a project and hands the saved project, order and
 * return address back to the calling activity.
 */
public class CReturnAddressActivity extends ABaseAddressActivity {

    private static final CLogger sLogger = CLogger.getInstance(CReturnAddressActivity.class
        .getName());

    /**
     * Filled by getDataFromIntent; m_returnAddress stays null when the intent has no
     * RETURN_ADDRESS extra.
     */
    private Project m_project = null;
    private Order m_order = null;
    private ReturnAddressType m_returnAddress = null;

    /**
     * Subscribed in onResume and unsubscribed in onPause, so project updates that arrive while the
     * activity is paused are not seen here.
     */
    private IEventListener<CProjectUpdatedEvent> m_projectUpdateHandler =
        new IEventListener<CProjectUpdatedEvent>() {
            public void onEvent(CProjectUpdatedEvent event) {
                onReturnAddressSaved(event);
            }
        };

    /**
     *  Reports the saved return address and returns the result
     */
    @SuppressWarnings({ "deprecation", "unused" })
    final void onReturnAddressSaved(CProjectUpdatedEvent event) {
        // Events without a project are ignored, which leaves the progress dialog up and the
        // activity open.
        if (event.getProject() != null) {
            if (ANALYTICS_INSTANCE != null) {
                // An analytics failure is only logged, so it never stops the result from being
                // returned.
                try {
                    // report Successfully Saved Return Address
                    JSONObject json =
                        CAnalyticsUtil.getSavedShippingSuccessProps("");
                    ANALYTICS_INSTANCE.reportSavedShippingInfoEvent(json);
                } catch (Exception e) {
                    sLogger.warn(e.toString(), e);
                }
            }

            hideProgressDialog();
            setResult(event.getProject(), event.getOrder());
        }
    }

    /**
     * Serializes the project, the order and the project's own return address (not m_returnAddress)
     * into the result intent, under the same keys getDataFromIntent reads.
     */
    private void setResult(Project project, Order order) {

        Intent intent = new Intent();
        try {
            intent.putExtra("project_list", project.toJSON().toString());
            intent.putExtra("order", order.toJSON().toString());
            // put return address in the project
            intent.putExtra("RETURN_ADDRESS", project.getReturnAddress().toJSON()
                .toString());
            setResult(RESULT_OK, intent);
        } catch (Exception e) {
            CEventManager.publish(this, CThrowableEvent.makeAndLog(e));
        } finally {
            // Runs whether or not serialization succeeded, so after a published error the activity
            // still closes, keeping the default canceled result because setResult with RESULT_OK
            // was skipped.
            finish();
        }
    }

    @Override
    void getDataFromIntent() {
        // A parse error in any extra publishes a throwable event and skips the extras after it; if
        // the order fails to parse, the project and return address stay null.
        try {
            String orderAsJSONString = getIntent().getStringExtra("order");
            JSONObject orderJSON = new JSONObject(orderAsJSONString);
            m_order = Order.newFromJSON(orderJSON);

            String project = getIntent().getStringExtra("project_list");
            JSONObject projJSON = new JSONObject(project);
            m_project = Project.newFromJSON(projJSON);

            String returnAddr = getIntent().getStringExtra("RETURN_ADDRESS");
            if (returnAddr != null) {
                JSONObject returnAddressJSON = new JSONObject(returnAddr);
                m_returnAddress = ReturnAddressType.newFromJSON(returnAddressJSON);
            }
        } catch (JSONException e) {
            CEventManager.publish(this, CThrowableEvent.makeAndLog(e));
        }
    }

    @Override
    int getDoneHeaderBarTitle() {
        return StringIds.sf_return_done_header_bar_title;
    }

    @Override
    protected void onPause() {
        CEventManager.unsubscribe(this, CProjectUpdatedEvent.class, m_projectUpdateHandler);
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        CEventManager.subscribe(this, CProjectUpdatedEvent.class, m_projectUpdateHandler);
    }

    @Override
    void populateWidgets() {
        if (m_returnAddress != null) {
            // Only a name is taken from the return address, so it goes into the first name field
            // with an empty last name.
            setName(m_returnAddress.getName(), "");
        }
    }

    @Override
    void updateAddress() {
        // does not support modify return address for now
    }
}
