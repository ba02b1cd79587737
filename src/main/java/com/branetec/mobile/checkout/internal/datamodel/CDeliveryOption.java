/*
 * Describes one delivery choice as a name plus, optionally, the ShippingOptionDetails behind it.
 * The static factory walks every per-service list of a DeliveryOptions bean in a fixed order. For
 * each list that is not empty, it pairs the first element with a fixed name. The public
 * constructor builds a name-only option whose details stay null, so callers of getOptionDetails
 * must allow for null.
 */
package com.branetec.mobile.checkout.internal.datamodel;

import androidx.annotation.x0;

import com.branetec.android.generated.v2.bean.DeliveryOptions;
import com.branetec.android.generated.v2.bean.ShippingOptionDetails;
import com.branetec.mobile.checkout.util.CLogger;

import java.util.ArrayList;
import java.util.List;

/**
 * Encapsulates attributes of a delivery option: its name and, if known, the shipping option details.
 *
 */
public class CDeliveryOption {
    private static final CLogger sLogger = CLogger.getInstance(CDeliveryOption.class.getName());
    /**
     * Null when the instance was built through the public name-only constructor; set only by the
     * private constructor used in the factory.
     */
    private ShippingOptionDetails mOptionDetails;
    private String mName;

    /**
     * Builds an option that carries only a name; getOptionDetails returns null for it.
     */
    @x0
    public CDeliveryOption(String deliveryOptionName) {
        mName = deliveryOptionName;
    }

    /**
     * Used only by newListFromDeliveryOptions, which always passes a list element together with a
     * fixed name.
     */
    private CDeliveryOption(ShippingOptionDetails optionDetails, String optionName) {
        mOptionDetails = optionDetails;
        mName = optionName;
    }

    /**
     * Checks 18 lists in a fixed order, from Standard through PriorityOvernight, and appends at
     * most one option per list, so the result has 0 to 18 entries in that order. Each list is read
     * with isEmpty before anything else, so a null deliveryOptions or a null list throws
     * NullPointerException. Example: if only the standard list has three entries and the economy
     * list has one, the result is [Standard, Economy], and the second and third standard entries
     * are discarded.
     */
    public static List<CDeliveryOption> newListFromDeliveryOptions(DeliveryOptions deliveryOptions) {
        List<CDeliveryOption> cDeliveryOptions = new ArrayList<CDeliveryOption>();

        // Only index 0 of each list is kept; any further details in the same list are dropped.
        List<ShippingOptionDetails> list = deliveryOptions.getStandardList();
        if (!list.isEmpty()) {
            cDeliveryOptions.add(new CDeliveryOption(list.get(0), "Standard"));
        }

        list = deliveryOptions.getOvernightList();
        if (!list.isEmpty()) {
            cDeliveryOptions.add(new CDeliveryOption(list.get(0), "Overnight"));
        }

        list = deliveryOptions.getTwoDayList();
        if (!list.isEmpty()) {
            cDeliveryOptions.add(new CDeliveryOption(list.get(0), "TwoDay"));
        }

        list = deliveryOptions.getThreeDayList();
        if (!list.isEmpty()) {
            cDeliveryOptions.add(new CDeliveryOption(list.get(0), "ThreeDay"));
        }

        list = deliveryOptions.getInternationalList();
        if (!list.isEmpty()) {
            cDeliveryOptions.add(new CDeliveryOption(list.get(0), "International"));
        }

        list = deliveryOptions.getCanadaList();
        if (!list.isEmpty()) {
            cDeliveryOptions.add(new CDeliveryOption(list.get(0), "Canada"));
        }

        list = deliveryOptions.getCashOnDeliveryList();
        if (!list.isEmpty()) {
            cDeliveryOptions.add(new CDeliveryOption(list.get(0), "CashOnDelivery"));
        }

        list = deliveryOptions.getFedExStandardList();
        if (!list.isEmpty()) {
            cDeliveryOptions.add(new CDeliveryOption(list.get(0), "FedExStandard"));
        }

        list = deliveryOptions.getFedExTwoDayList();
        if (!list.isEmpty()) {
            cDeliveryOptions.add(new CDeliveryOption(list.get(0), "FedExTwoDay"));
        }

        list = deliveryOptions.getFedExOvernightList();
        if (!list.isEmpty()) {
            cDeliveryOptions.add(new CDeliveryOption(list.get(0), "FedExOvernight"));
        }

        list = deliveryOptions.getFedExCanadaList();
        if (!list.isEmpty()) {
            cDeliveryOptions.add(new CDeliveryOption(list.get(0), "FedExCanada"));
        }

        list = deliveryOptions.getFedExInternationalList();
        if (!list.isEmpty()) {
            cDeliveryOptions.add(new CDeliveryOption(list.get(0), "FedExInternational"));
        }

        list = deliveryOptions.getTrackedList();
        if (!list.isEmpty()) {
            cDeliveryOptions.add(new CDeliveryOption(list.get(0), "Tracked"));
        }

        list = deliveryOptions.getExpressTrackedList();
        if (!list.isEmpty()) {
            cDeliveryOptions.add(new CDeliveryOption(list.get(0), "ExpressTracked"));
        }

        list = deliveryOptions.getEUList();
        if (!list.isEmpty()) {
            cDeliveryOptions.add(new CDeliveryOption(list.get(0), "EU"));
        }

        list = deliveryOptions.getEconomyList();
        if (!list.isEmpty()) {
            cDeliveryOptions.add(new CDeliveryOption(list.get(0), "Economy"));
        }

        list = deliveryOptions.getNoShippingList();
        if (!list.isEmpty()) {
            cDeliveryOptions.add(new CDeliveryOption(list.get(0), "NoShipping"));
        }

        list = deliveryOptions.getPriorityOvernightList();
        if (!list.isEmpty()) {
            cDeliveryOptions.add(new CDeliveryOption(list.get(0), "PriorityOvernight"));
        }

        // When every list is empty this returns an empty, mutable ArrayList, never null.
        return cDeliveryOptions;
    }

    /**
     * Gets the name of the delivery option. This may be used by application code to determine the type of
     * delivery option implied by this instance without referencing the {@link ShippingOptionDetails} object.
     *
     * @return This is the name of the delivery option.
     */
    public String getName() {
        return mName;
    }

    /**
     * Gets the option details object, which may be null.
     *
     * @return The option details for this delivery option, which may be null.
     */
    public ShippingOptionDetails getOptionDetails() {
        return mOptionDetails;
    }

    @Override
    public String toString() {
        // Includes only the name, not the shipping details.
        return "deliveryOptionName=" + mName;
    }
}
