/*
 * Turns the category lists of a generated DeliveryOptions bean into a flat list of named delivery
 * options. newListFromDeliveryOptions checks nineteen category lists in a fixed order. For every
 * non-empty list it wraps that list's first ShippingOptionDetails together with the matching name
 * constant, so the result order follows the check order. Instances have no setters, so name and
 * details stay as constructed, and callers read them through getName and getOptionDetails.
 */
package com.branetec.mobile.library.checkout.internal.datamodel;

import androidx.annotation.VisibleForTesting;

import com.branetec.android.generated.v2.bean.DeliveryOptions;
import com.branetec.android.generated.v2.bean.ShippingOptionDetails;

import java.util.ArrayList;
import java.util.List;

/**
 * Pairs one delivery-option name with the details of the first shipping option offered for that
 * category.
 */
public class CDeliveryOption {

    /**
     * Name constants given to options built by newListFromDeliveryOptions, one per category list
     * it checks; getName returns one of these for such options, so compare against these strings
     * when telling categories apart.
     */
    public static final String DELIVERY_OPTION_STANDARD = "Standard";
    public static final String DELIVERY_OPTION_OVERNIGHT = "Overnight";
    public static final String DELIVERY_OPTION_TWODAY = "TwoDay";
    public static final String DELIVERY_OPTION_THREEDAY = "ThreeDay";
    public static final String DELIVERY_OPTION_I11L = "International";
    public static final String DELIVERY_OPTION_CANADA = "Canada";
    public static final String DELIVERY_OPTION_CASH_ON_DELIVERY = "CashOnDelivery";
    public static final String DELIVERY_OPTION_FEDEX_STANDARD = "FedExStandard";
    public static final String DELIVERY_OPTION_FEDEX_TWO_DAY = "FedExTwoDay";
    public static final String DELIVERY_OPTION_FEDEX_OVERNIGHT = "FedExOvernight";
    public static final String DELIVERY_OPTION_FEDEX_CANADA = "FedExCanada";
    public static final String DELIVERY_OPTION_FEDEX_I11L = "FedExInternational";
    public static final String DELIVERY_OPTION_TRACKED = "Tracked";
    public static final String DELIVERY_OPTION_EXPRESS_TRACKED = "ExpressTracked";
    public static final String DELIVERY_OPTION_EU = "EU";
    public static final String DELIVERY_OPTION_ECONOMY = "Economy";
    public static final String DELIVERY_OPTION_NO_SHIP = "NoShipping";
    public static final String DELIVERY_OPTION_PRIORITY_OVERNIGHT = "PriorityOvernight";
    public static final String DELIVERY_OPTION_PRIORITY_EXPRESS = "PriorityExpress";

    /**
     * Category name; for factory-built options it is one of the constants above, for test
     * instances whatever string was passed in.
     */
    private String mName;
    /**
     * Details of the first entry in the category list; null for instances made with the test
     * constructor.
     */
    private ShippingOptionDetails mOptionDetails;

    /**
     * Private so that non-test instances only come from newListFromDeliveryOptions, which always
     * passes a category constant as the name.
     */
    private CDeliveryOption(ShippingOptionDetails shippingOptionDetails, String deliveryOptionName) {
        mOptionDetails = shippingOptionDetails;
        mName = deliveryOptionName;
    }

    //to create a delivery option for unit testing
    @VisibleForTesting
    public CDeliveryOption(String name) {
        // Details stay null here, so getOptionDetails returns null for test instances and code
        // under test must cope with that.
        mName = name;
    }

    /**
     * Builds the result with one block per category: read the list from the bean, skip it if
     * empty, otherwise add its first entry under the category's name. A null bean, or a getter
     * returning null instead of an empty list, throws NullPointerException at its first use.
     * Example: with two Standard entries, no Overnight entries and one TwoDay entry, the result is
     * [Standard holding the first Standard entry, TwoDay holding its only entry].
     */
    public static List<CDeliveryOption> newListFromDeliveryOptions(DeliveryOptions deliveryOptions) {
        List<CDeliveryOption> cDeliveryOptionList = new ArrayList<>();
        List<ShippingOptionDetails> standardList = deliveryOptions.getStandardList();
        // Only index 0 is used; any further entries in a category list are dropped, so at most one
        // option per category reaches the result.
        if (!standardList.isEmpty()) {
            cDeliveryOptionList.add(new CDeliveryOption(standardList.get(0), DELIVERY_OPTION_STANDARD));
        }
        List<ShippingOptionDetails> overnightList = deliveryOptions.getOvernightList();
        if (!overnightList.isEmpty()) {
            cDeliveryOptionList.add(new CDeliveryOption(overnightList.get(0), DELIVERY_OPTION_OVERNIGHT));
        }
        List<ShippingOptionDetails> twoDayList = deliveryOptions.getTwoDayList();
        if (!twoDayList.isEmpty()) {
            cDeliveryOptionList.add(new CDeliveryOption(twoDayList.get(0), DELIVERY_OPTION_TWODAY));
        }
        List<ShippingOptionDetails> threeDayList = deliveryOptions.getThreeDayList();
        if (!threeDayList.isEmpty()) {
            cDeliveryOptionList.add(new CDeliveryOption(threeDayList.get(0), DELIVERY_OPTION_THREEDAY));
        }
        List<ShippingOptionDetails> internationalList = deliveryOptions.getInternationalList();
        if (!internationalList.isEmpty()) {
            cDeliveryOptionList.add(new CDeliveryOption(internationalList.get(0), DELIVERY_OPTION_I11L));
        }
        List<ShippingOptionDetails> canadaList = deliveryOptions.getCanadaList();
        if (!canadaList.isEmpty()) {
            cDeliveryOptionList.add(new CDeliveryOption(canadaList.get(0), DELIVERY_OPTION_CANADA));
        }
        List<ShippingOptionDetails> codList = deliveryOptions.getCashOnDeliveryList();
        if (!codList.isEmpty()) {
            cDeliveryOptionList.add(new CDeliveryOption(codList.get(0), DELIVERY_OPTION_CASH_ON_DELIVERY));
        }
        List<ShippingOptionDetails> fedExStandardList = deliveryOptions.getFedExStandardList();
        if (!fedExStandardList.isEmpty()) {
            cDeliveryOptionList.add(new CDeliveryOption(fedExStandardList.get(0), DELIVERY_OPTION_FEDEX_STANDARD));
        }
        List<ShippingOptionDetails> fedExTwoDayList = deliveryOptions.getFedExTwoDayList();
        if (!fedExTwoDayList.isEmpty()) {
            cDeliveryOptionList.add(new CDeliveryOption(fedExTwoDayList.get(0), DELIVERY_OPTION_FEDEX_TWO_DAY));
        }
        List<ShippingOptionDetails> fedExOvernightList = deliveryOptions.getFedExOvernightList();
        if (!fedExOvernightList.isEmpty()) {
            cDeliveryOptionList.add(new CDeliveryOption(fedExOvernightList.get(0), DELIVERY_OPTION_FEDEX_OVERNIGHT));
        }
        List<ShippingOptionDetails> fedExCanadaList = deliveryOptions.getFedExCanadaList();
        if (!fedExCanadaList.isEmpty()) {
            cDeliveryOptionList.add(new CDeliveryOption(fedExCanadaList.get(0), DELIVERY_OPTION_FEDEX_CANADA));
        }
        List<ShippingOptionDetails> fedExI11List = deliveryOptions.getFedExInternationalList();
        if (!fedExI11List.isEmpty()) {
            cDeliveryOptionList.add(new CDeliveryOption(fedExI11List.get(0), DELIVERY_OPTION_FEDEX_I11L));
        }
        List<ShippingOptionDetails> trackedList = deliveryOptions.getTrackedList();
        if (!trackedList.isEmpty()) {
            cDeliveryOptionList.add(new CDeliveryOption(trackedList.get(0), DELIVERY_OPTION_TRACKED));
        }
        List<ShippingOptionDetails> expressTrackedList = deliveryOptions.getExpressTrackedList();
        if (!expressTrackedList.isEmpty()) {
            cDeliveryOptionList.add(new CDeliveryOption(expressTrackedList.get(0), DELIVERY_OPTION_EXPRESS_TRACKED));
        }
        List<ShippingOptionDetails> enList = deliveryOptions.getEUList();
        if (!enList.isEmpty()) {
            cDeliveryOptionList.add(new CDeliveryOption(enList.get(0), DELIVERY_OPTION_EU));
        }
        List<ShippingOptionDetails> economyList = deliveryOptions.getEconomyList();
        if (!economyList.isEmpty()) {
            cDeliveryOptionList.add(new CDeliveryOption(economyList.get(0), DELIVERY_OPTION_ECONOMY));
        }
        List<ShippingOptionDetails> shippingList = deliveryOptions.getNoShippingList();
        if (!shippingList.isEmpty()) {
            cDeliveryOptionList.add(new CDeliveryOption(shippingList.get(0), DELIVERY_OPTION_NO_SHIP));
        }
        List<ShippingOptionDetails> priorityOvernightList = deliveryOptions.getPriorityOvernightList();
        if (!priorityOvernightList.isEmpty()) {
            cDeliveryOptionList.add(new CDeliveryOption(priorityOvernightList.get(0), DELIVERY_OPTION_PRIORITY_OVERNIGHT));
        }
        List<ShippingOptionDetails> priorityExpressList = deliveryOptions.getPriorityExpressList();
        if (!priorityExpressList.isEmpty()) {
            cDeliveryOptionList.add(new CDeliveryOption(priorityExpressList.get(0), DELIVERY_OPTION_PRIORITY_EXPRESS));
        }
        // Never null: when every category list is empty the caller gets an empty ArrayList, and
        // since a new list is built per call the caller may modify it.
        return cDeliveryOptionList;
    }

    public String getName() {
        return mName;
    }

    public ShippingOptionDetails getOptionDetails() {
        return mOptionDetails;
    }


    @Override
    public String toString() {
        // Only the name is printed; the shipping details are left out of the text.
        return "deliveryOptionName=" + mName;
    }
}
