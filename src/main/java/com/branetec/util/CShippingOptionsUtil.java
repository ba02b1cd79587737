/*
 * Parses project shipping prices from JSON, sorts delivery options by price, filters them by
 * route, and maps option names to localized string ids and delivery-time text. In
 * applyShippingOption, convertToJson builds the price bean and getShipOptByCountry sorts and
 * filters its list. The first remaining option, which is the cheapest, is then written onto the
 * order's first ship bin. The comparator and the name-to-string-id map are static and shared by
 * every caller. getShipOptByCountry and shuffleTheList reorder and change the list passed to them
 * and return that same list. Option names are compared case-sensitively.
 */
package com.branetec.util;

import android.content.res.Resources;

import com.branetec.PluralIds;
import com.branetec.StringIds;
import com.branetec.android.generated.v2.bean.Order;
import com.branetec.android.generated.v2.bean.ProjectShippingPrices;
import com.branetec.android.generated.v2.bean.ShippingPriceForDeliveryOption;

import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class CShippingOptionsUtil
{
    static private final CLogger sLogger = CLogger.getInstance(CShippingOptionsUtil.class.getName());

	/**
	 * The comparator has no fields, so one shared instance serves every sort.
	 */
	private final static CShippingOptionsComparator m_shippingOptionCompartor = new CShippingOptionsComparator();

	/**
	 * Keys are delivery option names; a name with no entry, such as "FFC", gets null from
	 * getLocalizedShippingOptions.
	 */
	private static final Map<String, Integer> m_localizedShippingOptions = new HashMap<String, Integer>();

	static
	{
		m_localizedShippingOptions.put("Standard", StringIds.sf_order_shipping_option_standard_type);
		m_localizedShippingOptions.put("Canada", StringIds.sf_order_shipping_option_canada_type);
		m_localizedShippingOptions.put("International", StringIds.sf_order_shipping_option_international_type);
		m_localizedShippingOptions.put("TwoDay", StringIds.sf_order_shipping_option_twoday_type);
		m_localizedShippingOptions.put("Overnight", StringIds.sf_order_shipping_option_overnight_type);
	}

    public static void applyShippingOption(String jsonStr, String shipFrom, String shipTo, Order order)
    {
        ProjectShippingPrices projectShippingPrices = convertToJson(jsonStr);
        // The returned list is sorted by ascending price before filtering, so after filtering
        // index 0 is the cheapest option allowed for this route.
        List<ShippingPriceForDeliveryOption> shipOpts = getShipOptByCountry(projectShippingPrices.getPricesList(), shipFrom, shipTo);

        // If filtering leaves nothing, for example US to CA with no "Canada" entry, the order
        // keeps its current delivery option.
        if (shipOpts != null && shipOpts.size() > 0)
        {
            String opt = shipOpts.get(0).getDeliveryOption();
            sLogger.debug("applying shipping option to an order: " + opt);
            // Only ship bin 0 is updated; any other bins keep their own option.
            CUiUtils.getShipBin(order, 0).setDeliveryOption
            (
                opt
            );
        }
    }

    public static String converToString(ProjectShippingPrices shipPrices)
    {
        // Starts empty so a JSONException yields "" instead of reaching the caller.
        String jsonString = "";

        try
        {
            jsonString = shipPrices.toJSON().toString();
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }

        return jsonString;
    }

    public static ProjectShippingPrices convertToJson(String jsonString)
    {
        // Stays null when the string is not valid JSON or the bean factory throws JSONException,
        // and the caller receives that null.
        ProjectShippingPrices projectShippingPrices = null;
        try
        {
            projectShippingPrices = ProjectShippingPrices.newFromJSON(new JSONObject(jsonString));
        }
        catch (JSONException e1)
        {
            e1.printStackTrace();
        }
        return projectShippingPrices;
    }

    /**
     * Returns estimated delivery days based on shipping option
     */
    public static String estimatedDeliveryDays(Resources res, String deliveryOption)
    {
        String estimatedDelivery = "";

        // deliveryOption must not be null. An unrecognized name returns the initial empty string.
        // The day count is passed twice: once to choose the plural form and once as the format
        // argument.
        if (deliveryOption.equals("FFC"))
        {
            estimatedDelivery = res.getQuantityString(PluralIds.SFShippingOptionDays, 8, 8);
        }
        else if (deliveryOption.equals("Standard"))
        {
        	// Standard puts a processing-time string in front of the 7-day count.
        	estimatedDelivery = res.getString(StringIds.sf_UFC_shipping_option_min_process_time)
                    + res.getQuantityString(PluralIds.SFShippingOptionDays, 7, 7);
        }
        else if (deliveryOption.equals("Canada"))
        {
        	estimatedDelivery = res.getQuantityString(PluralIds.SFShippingOptionDays, 10, 10);
        }
        else if (deliveryOption.equals("International"))
        {
        	estimatedDelivery = res.getQuantityString(PluralIds.SFShippingOptionDays, 14, 14);
        }
        else if (deliveryOption.equals("TwoDay"))
        {
        	estimatedDelivery = res.getQuantityString(PluralIds.SFShippingOptionDays, 2, 2);
        }
        else if (deliveryOption.equals("Overnight"))
        {
        	// Overnight uses a fixed string with no day count.
        	estimatedDelivery = res.getString(StringIds.sf_AOE_shipping_option_process_time);
        }

        return estimatedDelivery;
    }

    public static final Integer getLocalizedShippingOptions(String option)
    {
    	// Returns null for an unmapped name, so unboxing the result to int would throw
    	// NullPointerException.
    	return m_localizedShippingOptions.get(option);
    }

	public static List<ShippingPriceForDeliveryOption> getShipOptByCountry(List<ShippingPriceForDeliveryOption> shipOpts, String shipFrom, String shipTo)
    {
        // Sorting before filtering keeps the survivors in price order. The list must be mutable,
        // and every price must be non-null.
        Collections.sort(shipOpts, m_shippingOptionCompartor);

        // When shipping from the US, keep only the options that fit the destination country
        if (shipFrom.equals("US"))
        {
            Iterator<ShippingPriceForDeliveryOption> it = shipOpts.iterator();

            while (it.hasNext())
            {
                ShippingPriceForDeliveryOption obj = it.next();
                // Example: US to CA keeps only "Canada", US to US drops "International" and
                // "Canada", and US to any other country keeps only "International". A route from
                // outside the US is returned sorted but unfiltered.
                if (shipTo.equals("CA"))
                {
                    if (!obj.getDeliveryOption().equals("Canada"))
                        it.remove();
                }
                else if (shipTo.equals("US"))
                {
                    if (obj.getDeliveryOption().equals("International"))
                        it.remove();
                    // An option has a single name, so at most one of these two removes runs for
                    // each element, which Iterator.remove requires.
                    if (obj.getDeliveryOption().equals("Canada"))
                        it.remove();
                }
                else
                {
                    if (!obj.getDeliveryOption().equals("International"))
                        it.remove();
                }
            }
        }

        return shipOpts;
    }

    private static class CShippingOptionsComparator implements Comparator<ShippingPriceForDeliveryOption>
    {

        @Override
        public int compare(ShippingPriceForDeliveryOption lhs, ShippingPriceForDeliveryOption rhs)
        {
            // Prices are compared as floats, and equal prices return 0. Collections.sort is
            // stable, so tied options keep their original relative order.
            if (lhs.getShippingPrice().floatValue() < rhs.getShippingPrice().floatValue())
                return -1;
            if (lhs.getShippingPrice().floatValue() > rhs.getShippingPrice().floatValue())
                return 1;
            return 0;
        }

    }

    /**
     * Moves the entry matching the default shipping method to the front of the list
     * @param defaultShipMethod the delivery option to move first
     * @param shipPricesList the list to reorder
     */
    public static List<ShippingPriceForDeliveryOption> shuffleTheList(String defaultShipMethod, List<ShippingPriceForDeliveryOption> shipPricesList)
    {
        // currentIndex follows the enhanced-for position. The loop uses only set, never add or
        // remove, so the list's structure does not change while iterating.
        int currentIndex = 0;

        sLogger.debug("defaultShipMethod: " + defaultShipMethod);
        for (ShippingPriceForDeliveryOption shipPrices : shipPricesList)
        {
            if (shipPrices.getDeliveryOption().equals(defaultShipMethod))
            {
                // Swaps the match with the first entry. Example: [A,B,C] with default C becomes
                // [C,B,A]. If several entries match, each later match swaps into position 0, so
                // the last one ends first.
                shipPricesList.set(currentIndex, shipPricesList.get(0));
                shipPricesList.set(0, shipPrices);
            }
            currentIndex++;
        }
        return shipPricesList;
    }

}
