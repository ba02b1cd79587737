/*
 * Chooses, filters and formats shipping options for an order. applyShippingOption calls
 * getShipOptByCountry, which copies the price list, sorts it cheapest first with the shared
 * comparator and keeps only the options allowed for the delivery and billing country pair;
 * isShippingOptionValid then decides whether the order's current option can stay. The
 * delivery-estimate helpers read an EstimatedDeliveryDateList: getIndexForFastestShipping goes
 * through getFastestDeliveryDates and getFastestDeliveryDate, and then picks the cheapest of the
 * options that are tied for fastest. Static state is a name-to-string-resource map filled once in
 * the static initializer, plus a date list that is set through inject.
 */
package com.branetec.mobile.library.checkout.util;

import android.content.Context;
import android.text.TextUtils;

import com.branetec.android.generated.v2.bean.Order;
import com.branetec.android.generated.v2.bean.OrderShippingPrices;
import com.branetec.android.generated.v2.bean.ShippingPriceForDeliveryOption;
import com.branetec.mobile.library.R;
import com.branetec.mobile.library.checkout.datamodel.delivery.DeliveryDate;
import com.branetec.mobile.library.checkout.datamodel.delivery.EstimatedDeliveryDateList;
import com.branetec.mobile.library.checkout.internal.datamodel.CSFSession;
import com.branetec.mobile.library.commons.logging.Logger;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class CShippingOptionsUtil {
    private static List<ShippingPriceForDeliveryOption> mUnfilteredShipOptions;
    /**
     * A single stateless instance is shared by every sort; it orders options by ascending price.
     */
    private static final CShippingOptionsComparator m_shippingOptionCompartor = new CShippingOptionsComparator();

    public static final String DELIVERY_DATE_DISPLAY = "deliveryDateDisplay";
    public static final String DELIVERY_DATE_DISPLAY_TYPE = "DateRange";
    /**
     * Keys are server option names with the first letter in upper case;
     * getLocalizedShippingOptions capitalizes its input the same way before the lookup.
     */
    private static final Map<String, Integer> m_localizedShippingOptions = new HashMap<>();
    public static final String INTERNATIONAL_SHIPPING_OPTION = "International";
    public static final String CANADA_SHIPPING_OPTION = "Canada";

    static {
        m_localizedShippingOptions.put("Economy", R.string.sf_order_shipping_option_economy_type);
        m_localizedShippingOptions.put("Standard", R.string.sf_order_shipping_option_standard_type);
        m_localizedShippingOptions.put(CANADA_SHIPPING_OPTION,
                                       R.string.sf_order_shipping_option_canada_type);
        m_localizedShippingOptions.put(INTERNATIONAL_SHIPPING_OPTION,
                                       R.string.sf_order_shipping_option_international_type);
        m_localizedShippingOptions.put("TwoDay", R.string.sf_order_shipping_option_twoday_type);
        m_localizedShippingOptions.put("Overnight",
                                       R.string.sf_order_shipping_option_overnight_type);
        m_localizedShippingOptions.put("PriorityOvernight",
                                       R.string.sf_order_shipping_option_priority_overnight_type);
        m_localizedShippingOptions.put("Tracked",
                                       R.string.sf_order_shipping_option_tracked);
        m_localizedShippingOptions.put("PriorityExpress",
                                       R.string.sf_order_shipping_option_priority_express);
        // This key maps to the shipping-and-handling-included text rather than to an option name.
        m_localizedShippingOptions.put("MailForMe",
                                       R.string.sf_order_shipping_and_handling_included);
    }

    /**
     * Assigned only through inject.
     */
    private static EstimatedDeliveryDateList sDeliveryOptionsDates;

    /**
     * apply shipping option to the first shipBins
     */
    public static void applyShippingOption(String deliveryCountry, String billingCountry,
                                           Order order, CSFSession session,
                                           OrderShippingPrices orderShippingPrices) {
        // With no price data the order is left unchanged.
        if (null == orderShippingPrices) {
            Logger.e("unable to obtain shipping optins");
            return;
        }
        else {
            List<ShippingPriceForDeliveryOption> shippingPriceDetails =
                orderShippingPrices.getPricesList();
            // Without a price list, every ship bin gets the default option string from resources,
            // not only bin 0.
            if (null == shippingPriceDetails) {
                for (int shipBinIndex = 0; shipBinIndex < order.getShipBinsList()
                    .size(); shipBinIndex++) {

                    String mShippingOption = session.getContext().getResources()
                        .getString(R.string.default_shipping_option);
                    order.getShipBinsList().get(shipBinIndex).setDeliveryOption(mShippingOption);
                }
                return;
            }

            // Holds only the options allowed for this country pair, cheapest first.
            List<ShippingPriceForDeliveryOption> sortedShppingPrice =
                getShipOptByCountry(shippingPriceDetails,
                                    deliveryCountry,
                                    billingCountry);
            //In international, user can change billing address so we need to verify if current shipping option is allowed or not.
            if (deliveryCountry.equals(billingCountry) &&
                isShippingOptionValid(order, sortedShppingPrice)) {
                // For a domestic order, the user's current choice is kept while it is still
                // offered; when the countries differ, the cheapest allowed option always replaces
                // it.
                return;
            }
            String opt = null;
            // Only ship bin 0 is updated here. If the filtered list is empty, the order keeps its
            // existing option.
            if (null != sortedShppingPrice && sortedShppingPrice.size() > 0) {
                opt = sortedShppingPrice.get(0).getDeliveryOption();
                Logger.d("applying shipping option to an order: " + opt);
                CUiUtils.getShipBin(order, 0).setDeliveryOption(opt);
            }
        }
    }

    /**
     * Calculate whether to use date range or not for display
     */
    public static boolean doShowDateRange(String firstDeliveryDateStr,
                                          String secondDeliveryDateStr,
                                          String deliveryDateDisplay) {
        // Despite its name, this flag is true when the two formatted dates are the same, compared
        // case-insensitively.
        boolean mDateRange = firstDeliveryDateStr.equalsIgnoreCase(secondDeliveryDateStr);

        // A range is shown only when the display type equals "DateRange" in any case and the two
        // dates differ. For example, "A" and "B" with "daterange" give true, while "A" and "a"
        // give false.
        if (deliveryDateDisplay != null &&
            !TextUtils.isEmpty(deliveryDateDisplay) &&
            deliveryDateDisplay.equalsIgnoreCase(DELIVERY_DATE_DISPLAY_TYPE) && !mDateRange) {
            mDateRange = !mDateRange;
            return mDateRange;
        }

        return false;
    }

    /**
     * Show the delivery date for each shipping options
     *
     * @param currDeliveryOption - current selected shipping option
     * @param deliveryDateList
     * @return DeliveryDates
     */
    public static DeliveryDate estimateDeliveryData(String currDeliveryOption,
                                                    EstimatedDeliveryDateList deliveryDateList) {
        // A null list, or no entry whose option matches case-insensitively, gives null; the first
        // matching entry wins.
        if (deliveryDateList != null) {
            List<DeliveryDate> deliveryDates = deliveryDateList.getDeliveryDates();
            for (int idx = 0; idx < deliveryDates.size(); idx++) {
                DeliveryDate dd = deliveryDates.get(idx);
                if (dd.getDeliveryOption().equalsIgnoreCase(currDeliveryOption)) {
                    return dd;
                }
            }
        }
        return null;
    }

    /**
     * Removes every entry whose shipping price also appears later in the list.
     */
    public static void filterDuplicateShippingPrice(List<ShippingPriceForDeliveryOption>
                                                        spdfoList) {
        // This keeps only the last entry for each price and keeps the survivors in their original
        // order. For prices [5, 7, 5], index 0 is dropped because 5 appears again at index 2, and
        // the result is [7, 5].
        if (null == spdfoList) {
            return;
        }

        List<ShippingPriceForDeliveryOption> filtered =
            new ArrayList<ShippingPriceForDeliveryOption>();

        boolean skip = false;
        // detect if price is different, if different add to filtered
        for (int j = 0, i = j + 1; j < spdfoList.size(); ++j, i = j + 1) {
            for (; i < spdfoList.size(); ++i) {
                if (spdfoList.get(j).getShippingPrice().equals(spdfoList.get(i).getShippingPrice
                    ())) {
                    skip = true;
                }
            }
            // allow it be added
            if (!skip) {
                filtered.add(spdfoList.get(j));
            }
            else {
                // skip must be reset here, or every entry after the first duplicate would also be
                // dropped.
                skip = false;
            }
        }
        // The caller's list is rewritten in place; no new list is returned.
        spdfoList.clear();
        spdfoList.addAll(filtered);
    }

    public static String getCurrentShippingOption(Order order) {
        // The current option is read from ship bin 0 only.
        return CUiUtils.getShipBin(order, 0).getDeliveryOption();
    }

    /**
     * Get delivery days
     *
     * @param deliveryOptionType
     * @param deliveryDateList
     * @return formatted estimated delivery date or date range
     */
    public static String getDeliveryDaysPerOption(Context context, String deliveryOptionType,
                                                  EstimatedDeliveryDateList deliveryDateList) {

        final StringBuilder strbld = new StringBuilder();
        // This "unavailable" text is returned when the list is null, when no option matches, or
        // when formatting throws.
        String output = context.getResources().getString(R.string.sf_orper_shipping_option_unavailable);

        if (deliveryDateList == null) {
            return output;
        }

        List<DeliveryDate> deliveryDates = deliveryDateList.getDeliveryDates();
        for (int idx = 0; idx < deliveryDates.size(); ++idx) {
            DeliveryDate dd = deliveryDates.get(idx);
            if (dd.getDeliveryOption().equalsIgnoreCase(deliveryOptionType)) {
                try {
                    String dateFormat =
                        context.getResources().getString(R.string.shipping_est_delivery_date);

                    String minDate =
                        CUiUtils.getFormattedDeliveryDate(dd.getMinEstimatedDeliveryDate(), dateFormat);

                    String maxDate =
                        CUiUtils.getFormattedDeliveryDate(dd.getMaxEstimatedDeliveryDate(), dateFormat);

                    // A range is shown as "min - max"; otherwise only the latest estimated date is
                    // shown.
                    if (doShowDateRange(minDate, maxDate, dd.getDeliveryDateDisplay())) {
                        strbld.append(minDate);
                        strbld.append(" - ");
                        strbld.append(maxDate);
                    }
                    else {
                        strbld.append(maxDate);
                    }

                    // An empty formatted result leaves the "unavailable" text in place.
                    if (!TextUtils.isEmpty(strbld.toString())) {
                        output = strbld.toString();
                    }
                }
                catch (Exception e) {
                }
                // The method returns after the first matching entry, even if formatting that entry
                // failed.
                return output;
            }
        }
        return output;
    }

    /**
     * @param context
     * @param deliveryOptionToDisplay displayed shipping option
     * @return the formatted shipping option plus ":" if not economy
     */
    public static String getDeliveryOptionTracked(Context context,
                                                  String deliveryOptionToDisplay) {
        // The comparison is made against the localized economy label, so the argument must already
        // be a display string, such as the output of getLocalizedShippingOptions.
        String shippingOptionEconomy =
            context.getResources().getString(R.string.sf_order_shipping_option_economy_type);

        String tempStr =
            context.getResources().getString(R.string.sf_order_shipping_opt_no_colon);

        //If shipping option != ECONOMY we need to add colon(:) in shipping option
        if (!deliveryOptionToDisplay.equalsIgnoreCase(shippingOptionEconomy)) {
            // Every option except economy gets the sf_order_shipping_opt_no_colon string appended.
            deliveryOptionToDisplay = deliveryOptionToDisplay + tempStr;
        }

        return deliveryOptionToDisplay;
    }

    public static DeliveryDate getFastestDeliveryDate(EstimatedDeliveryDateList dates) {

        if (dates == null || dates.getDeliveryDates() == null) {
            return null;
        }

        // The formatter is created on each call because SimpleDateFormat is not thread-safe. It
        // expects milliseconds and a numeric zone offset, and uses the default locale.
        DateFormat dateFmt = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ");
        Date max = null;
        DeliveryDate fastest = null;
        for (DeliveryDate date : dates.getDeliveryDates()) {
            try {
                // An entry whose latest date cannot be parsed is logged and skipped, so it can
                // never be the fastest.
                Date currentMax = dateFmt.parse(date.getMaxEstimatedDeliveryDate());

                // The entry with the earliest latest-estimated date wins. The test is strictly
                // "before", so on a tie the earlier entry in the list stays.
                if (fastest == null || currentMax.before(max)) {
                    fastest = date;
                    max = currentMax;
                }
            }
            catch (ParseException e) {
                Logger.e(e);
            }
        }

        return fastest;

    }

    private static List<DeliveryDate> getFastestDeliveryDates(EstimatedDeliveryDateList dates) {

        List<DeliveryDate> output = new ArrayList<>();

        DeliveryDate fastest = getFastestDeliveryDate(dates);

        if (fastest == null) {
            return output;
        }

        // Ties are found by case-insensitive string comparison, not by parsed time, so the same
        // instant written with a different offset does not count as a tie.
        for (DeliveryDate date : dates.getDeliveryDates()) {
            if (fastest.getMaxEstimatedDeliveryDate()
                .equalsIgnoreCase(date.getMaxEstimatedDeliveryDate())) {
                output.add(date);
            }
        }

        return output;

    }


    /**
     * given list of shipping options+prices, find the index of the fastest price
     *
     * @param shippingOptionList
     * @return index of the cheapest among the fastest options, or -1 if there is none
     */
    public static int getIndexForFastestShipping(
        List<ShippingPriceForDeliveryOption> shippingOptionList,
        EstimatedDeliveryDateList estimatedDates) {

        // do a bruteforce search, compare each option name, match against estimatedDates result?
        // and compare prices to obtain the fastest (TOP PRIORITY) and cheapest (LOW PRIORITY)
        ShippingPriceForDeliveryOption cheapest = null;

        // This is empty when estimatedDates is null or nothing can be parsed, so the method then
        // returns -1.
        List<DeliveryDate> fastestDates = getFastestDeliveryDates(estimatedDates);

        if (shippingOptionList != null) {
            for (int i = 0; i < shippingOptionList.size(); ++i) {
                ShippingPriceForDeliveryOption current = shippingOptionList.get(i);
                for (int j = 0; j < fastestDates.size(); ++j) {
                    DeliveryDate dd = fastestDates.get(j);
                    // Option names are matched case-insensitively. Among the matches the lowest
                    // price wins, and on equal prices the earlier option is kept.
                    if (current.getDeliveryOption().equalsIgnoreCase(dd.getDeliveryOption())) {
                        if (cheapest == null ||
                            current.getShippingPrice() < cheapest.getShippingPrice()) {
                            cheapest = current;
                        }
                    }
                }
            }
        }

        // Example: for [Standard 5, TwoDay 10, Overnight 15], where TwoDay and Overnight share the
        // earliest latest date, TwoDay is the cheapest of them and index 1 is returned.
        return (cheapest == null) ? -1 :
               shippingOptionList.indexOf(cheapest);
    }

    /**
     * Get the localized shipping options string
     *
     * @param option
     * @return localized shipping option
     */
    public static final String getLocalizedShippingOptions(Context context, String option) {
        // The first letter is upper-cased in the default locale, so "twoDay" looks up "TwoDay". An
        // empty option throws, and an unknown key returns the option unchanged.
        String key = Character.toString(option.charAt(0)).toUpperCase() + option.substring(1);
        Integer i = m_localizedShippingOptions.get(key);
        return i != null ? context.getResources().getString(i) : option;
    }

    /**
     * @return sorted list of shipping prices per 1) delivery country and 2) billing country filter
     */
    public static List<ShippingPriceForDeliveryOption> getShipOptByCountry(final List<ShippingPriceForDeliveryOption> srcShipOptList,
                                                                           String deliveryCountry,
                                                                           String billingCountry) {

        //sort from least to the greatest based on price
        final List<ShippingPriceForDeliveryOption> localizedSrcShipOptList =
            new ArrayList<ShippingPriceForDeliveryOption>(srcShipOptList);
        // The sort works on a copy, so the caller's list keeps its order. It runs before the null
        // check, so a null source list throws even when deliveryCountry is null.
        Collections.sort(localizedSrcShipOptList, m_shippingOptionCompartor);

        if (deliveryCountry == null) {
            return null;
        }
        // Locale.UK.getCountry() is "GB". Both codes are matched to it case-insensitively and
        // rewritten as "UK" before the case-sensitive comparisons below.
        if (deliveryCountry.equalsIgnoreCase(java.util.Locale.UK.getCountry())) {
            deliveryCountry = "UK";
        }
        if (billingCountry.equalsIgnoreCase(java.util.Locale.UK.getCountry())) {
            billingCountry = "UK";
        }

        // Same country: the Canada and International options are removed and the domestic options
        // remain.
        if (deliveryCountry.equals(billingCountry)) {
            Iterator<ShippingPriceForDeliveryOption> it =
                localizedSrcShipOptList.iterator();
            while (it.hasNext()) {
                ShippingPriceForDeliveryOption currItem = it.next();
                if (currItem.getDeliveryOption().equalsIgnoreCase(CANADA_SHIPPING_OPTION) ||
                    currItem.getDeliveryOption().equalsIgnoreCase(INTERNATIONAL_SHIPPING_OPTION)) {
                    it.remove();
                }
            }
        }
        else if (deliveryCountry.equals(java.util.Locale.US.getCountry()) &&
                 billingCountry.equals(java.util.Locale.CANADA.getCountry())) {
            Iterator<ShippingPriceForDeliveryOption> it =
                localizedSrcShipOptList.iterator();
            while (it.hasNext()) {
                ShippingPriceForDeliveryOption currItem = it.next();
                if (!currItem.getDeliveryOption().equalsIgnoreCase(CANADA_SHIPPING_OPTION)) {
                    it.remove();
                }
            }
        }
        else {
            // Any other mismatch keeps only International. For example, delivery "GB" and billing
            // "US" become "UK" against "US", so only International is left.
            Iterator<ShippingPriceForDeliveryOption> it =
                localizedSrcShipOptList.iterator();
            while (it.hasNext()) {
                ShippingPriceForDeliveryOption currItem = it.next();
                if (!currItem.getDeliveryOption()
                    .equalsIgnoreCase(INTERNATIONAL_SHIPPING_OPTION)) {
                    it.remove();
                }
            }
        }

        return localizedSrcShipOptList;
    }

    /**
     * get List of Shipping Options sorted by price
     *
     * @return List<ShippingPriceForDeliveryOption>
     */
    public static List<ShippingPriceForDeliveryOption> getSortedList(OrderShippingPrices orderShippingPrices) {
        // The list returned by getPricesList is sorted itself, not a copy, and that same list is
        // returned, in the same ascending-price order the comparator gives.
        List<ShippingPriceForDeliveryOption> orderShippingPricesList = orderShippingPrices.getPricesList();
        Collections.sort(orderShippingPricesList, (option1, option2) -> Float.compare(option1.getShippingPrice(), option2.getShippingPrice()));
        return orderShippingPricesList;
    }

    public static void inject(EstimatedDeliveryDateList deliveryExpectationList) {
        sDeliveryOptionsDates = deliveryExpectationList;
    }


    /**
     * Check if the current shipping option in order is part of the shipping options available for
     * International order because user can change billing address we need to verify if current
     * option is part of the list otherwise we need to get pre-select shipping options
     *
     * @param order current order
     * @return true if current shipping option is part of shipOption list, false otherwise
     */
    public static boolean isShippingOptionValid(Order order,
                                                final List<ShippingPriceForDeliveryOption> shipOptionsList) {

        boolean isShippingOptionValid = false;
        String shippingOption = getCurrentShippingOption(order);

        Iterator<ShippingPriceForDeliveryOption> it = shipOptionsList.iterator();
        while (it.hasNext()) {
            ShippingPriceForDeliveryOption option = it.next();
            // The name comparison is case-sensitive, unlike the other option matches here. An
            // empty list, or no match, gives false.
            if (option.getDeliveryOption().equals(shippingOption)) {
                return true;
            }
        }

        return isShippingOptionValid;
    }

    private static class CShippingOptionsComparator
        implements Comparator<ShippingPriceForDeliveryOption> {

        @Override
        public int compare(ShippingPriceForDeliveryOption lhs,
                           ShippingPriceForDeliveryOption rhs) {

            // Equal prices compare as 0; Collections.sort is stable, so options with the same
            // price keep their input order.
            if (lhs.getShippingPrice() < rhs.getShippingPrice()) {
                return -1;
            }
            else if (lhs.getShippingPrice() > rhs.getShippingPrice()) {
                return 1;
            }
            return 0;
        }
    }
}
