// Stand-in for the Branch SDK's event (io.branch.referral.util.BranchEvent), which no registry
// serves here. logEvent records the event in LOGGED; nothing is sent.
package io.branch.referral.util;

import android.content.Context;

import io.branch.indexing.BranchUniversalObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Builds an event through chained setters that each return the same object, and keeps the whole
 * object in LOGGED when logged so tests can read it back; the getters give read-only live views,
 * and unset amounts stay null.
 */
public class BranchEvent {

    /** Every event logged so far, in order. */
    public static final List<BranchEvent> LOGGED = Collections.synchronizedList(new ArrayList<BranchEvent>());

    private final String eventName;
    private final Map<String, String> customData = new LinkedHashMap<>();
    private final List<BranchUniversalObject> contentItems = new ArrayList<>();
    private Double revenue;
    private Double shipping;
    private Double tax;

    public BranchEvent(String eventName) {
        this.eventName = eventName;
    }

    public BranchEvent(BRANCH_STANDARD_EVENT event) {
        this(event.getName());
    }

    public BranchEvent addCustomDataProperty(String key, String value) {
        customData.put(key, value);
        return this;
    }

    public BranchEvent addContentItems(BranchUniversalObject... items) {
        contentItems.addAll(Arrays.asList(items));
        return this;
    }

    public BranchEvent setRevenue(double revenue) {
        this.revenue = revenue;
        return this;
    }

    public BranchEvent setShipping(double shipping) {
        this.shipping = shipping;
        return this;
    }

    public BranchEvent setTax(double tax) {
        this.tax = tax;
        return this;
    }

    public boolean logEvent(Context context) {
        LOGGED.add(this);
        return true;
    }

    public String getEventName() {
        return eventName;
    }

    public Map<String, String> getCustomData() {
        return Collections.unmodifiableMap(customData);
    }

    public List<BranchUniversalObject> getContentItems() {
        return Collections.unmodifiableList(contentItems);
    }

    public Double getRevenue() {
        return revenue;
    }

    public Double getShipping() {
        return shipping;
    }

    public Double getTax() {
        return tax;
    }
}
