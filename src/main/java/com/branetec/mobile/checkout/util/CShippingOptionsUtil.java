/*
 * Picks, filters, sorts and localizes an order's shipping options, and formats estimated delivery
 * dates for display. applyShippingOption calls getShipOptByCountry, which sorts a copy of the
 * offered prices by ascending price and keeps only the options valid between two country codes. It
 * then writes either the existing option or the cheapest remaining one into the order's first ship
 * bin. The delivery-date helpers work on an EstimatedDeliveryDateList: getFastestDeliveryDate
 * finds the entry with the earliest parsable max date, and getIndexForFastestShipping picks the
 * cheapest shipping option among entries sharing that date. The static lookup map is filled once
 * in the class initializer and only read afterwards.
 */
package com.branetec.mobile.checkout.util;

import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;

import com.branetec.android.generated.v2.bean.Order;
import com.branetec.android.generated.v2.bean.OrderShippingPrices;
import com.branetec.android.generated.v2.bean.ShipBin;
import com.branetec.android.generated.v2.bean.ShippingPriceForDeliveryOption;
import com.branetec.mobile.R;
import com.branetec.mobile.checkout.datamodel.delivery.DeliveryDate;
import com.branetec.mobile.checkout.datamodel.delivery.EstimatedDeliveryDateList;
import com.branetec.mobile.checkout.internal.datamodel.CSFSession;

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

/**
 * this util class handles filtering and management of shipping option and international shipping option by 
 *         country code.
 *        
 *         Additionally, it provides a localized shipping option
 * 
 */
public class CShippingOptionsUtil {
	public static final String CANADA_SHIPPING_OPTION = "Canada";
	public static final String INTERNATIONAL_SHIPPING_OPTION = "International";
	public static final String DELIVERY_DATE_DISPLAY = "deliveryDateDisplay";
	public static final String DELIVERY_DATE_DISPLAY_TYPE = "DateRange";
	private static EstimatedDeliveryDateList sDeliveryOptionsDates;

	private static final CLogger sLogger = CLogger.getInstance(CShippingOptionsUtil.class.getName());

	private static List<ShippingPriceForDeliveryOption> mUnfilteredShipOptions;
	private static final CShippingOptionsComparator m_shippingOptionCompartor = new CShippingOptionsComparator();
	/**
	 * Maps a capitalized delivery-option key to its string resource; getLocalizedShippingOptions
	 * looks keys up here after upper-casing the first character.
	 */
	private static final Map<String, Integer> m_localizedShippingOptions = new HashMap<String, Integer>();
	static {
		m_localizedShippingOptions.put("Economy", R.string.sf_order_shipping_option_economy_type);
		m_localizedShippingOptions.put("Standard", R.string.sf_order_shipping_option_standard_type);
		m_localizedShippingOptions.put(CANADA_SHIPPING_OPTION, R.string.sf_order_shipping_option_canada_type);
		m_localizedShippingOptions.put(INTERNATIONAL_SHIPPING_OPTION, R.string.sf_order_shipping_option_international_type);
		m_localizedShippingOptions.put("TwoDay", R.string.sf_order_shipping_option_twoday_type);
		m_localizedShippingOptions.put("Overnight", R.string.sf_order_shipping_option_overnight_type);
		m_localizedShippingOptions.put("PriorityOvernight", R.string.sf_order_shipping_option_priority_overnight_type);
	}

	/**
	 * With no price list at all, every ship bin gets the default option text and the method stops.
	 * Otherwise the options are filtered by country, with currentOption passed as the second
	 * country code. If countryCode equals currentOption and bin 0 already holds a surviving
	 * option, the order is left unchanged. In every other case bin 0 gets the cheapest surviving
	 * option.
	 */
	public static void applyShippingOption(String countryCode, String currentOption, Order order, CSFSession session,
			OrderShippingPrices orderShippingPrice) {

		if (orderShippingPrice != null) {
			List<ShippingPriceForDeliveryOption> deliveryOptions = orderShippingPrice.getPricesList();
			/**
			 * If no shipping options are provided, use the default shipping option.
			 */
			if (deliveryOptions == null) {
				for (int i = 0; i < order.getShipBinsList().size(); i++) {
					ShipBin shipBin = (ShipBin) order.getShipBinsList().get(i);
					shipBin.setDeliveryOption(session.getContext().getResources().getString(R.string.default_shipping_option));
				}
				return;
			}

			// The filtered list is sorted by ascending price, so index 0 below is always the
			// cheapest allowed option.
			List<ShippingPriceForDeliveryOption> filteredShippingOptions = getShipOptByCountry(deliveryOptions, countryCode, currentOption);
			if (countryCode.equals(currentOption)) {
				if (isShippingOptionValid(order, filteredShippingOptions))
					return;
			}

			if (filteredShippingOptions != null && filteredShippingOptions.size() > 0) {
				String currentShipOption = filteredShippingOptions.get(0).getDeliveryOption();
				sLogger.debug("applying shipping option to an order: " + currentShipOption);
				CUiUtils.getShipBin(order, 0).setDeliveryOption(currentShipOption);
			}
		} else {
			// A null price list is only logged; the order keeps whatever options it had.
			sLogger.error("unable to obtain shipping optins");
		}
	}

	/**
	 * Compares bin 0's current option with each filtered option using a case-sensitive exact
	 * match.
	 */
	public static boolean isShippingOptionValid(Order order, List<ShippingPriceForDeliveryOption> filteredShippingOptions) {
		String currentShipOption = getCurrentShippingOption(order);
		for (ShippingPriceForDeliveryOption shipPriceDeliveryOption : filteredShippingOptions) {
			if (shipPriceDeliveryOption.getDeliveryOption().equals(currentShipOption))
				return true;
		}
		return false;
	}

	/**
	 * <li>Sort the shipping options by price.</li>
	 * <li>If both countries are the same, remove the Canada and International options.</li>
	 * <li>If the current country is the US and the other is Canada, keep only the Canada option.</li>
	 * <li>Otherwise keep only the International option.</li>
	 * 
	 * @param shippingOptions
	 * @param currentCountryIsoCode
	 * @param preferredCountryIsoCode
	 * @return the filtered, sorted copy, or null if currentCountryIsoCode is null
	 */
	public static List<ShippingPriceForDeliveryOption> getShipOptByCountry(List<ShippingPriceForDeliveryOption> shippingOptions, String currentCountryIsoCode, String preferredCountryIsoCode) {
		// Sorting a copy leaves the caller's list in its original order. Collections.sort is
		// stable, so options with equal prices keep their relative order.
		List<ShippingPriceForDeliveryOption> filteredShippingOptions = new ArrayList<ShippingPriceForDeliveryOption>(shippingOptions);
		Collections.sort(filteredShippingOptions, m_shippingOptionCompartor);
		String shippingCountryIsoCode = preferredCountryIsoCode;

		if (currentCountryIsoCode == null)
			return null;

		// GB is treated as UK.
		if (currentCountryIsoCode.equalsIgnoreCase(Locale.UK.getCountry())) {
			currentCountryIsoCode = "UK";
		}

		if (shippingCountryIsoCode.equalsIgnoreCase(Locale.UK.getCountry())) {
			shippingCountryIsoCode = "UK";
		}

		// Domestic case: every option except Canada and International survives, matched ignoring
		// case.
		if (shippingCountryIsoCode.equals(currentCountryIsoCode)) {
			Iterator<ShippingPriceForDeliveryOption> shipOption = filteredShippingOptions.iterator();
			while (shipOption.hasNext()) {
				ShippingPriceForDeliveryOption shippingPriceForDeliveryOption = shipOption.next();
				if (shippingPriceForDeliveryOption.getDeliveryOption().equalsIgnoreCase(CANADA_SHIPPING_OPTION) || shippingPriceForDeliveryOption.getDeliveryOption().equalsIgnoreCase(INTERNATIONAL_SHIPPING_OPTION))
					shipOption.remove();
			}

		} else if (currentCountryIsoCode.equals(Locale.US.getCountry()) && shippingCountryIsoCode.equals(Locale.CANADA.getCountry())) {
			Iterator<ShippingPriceForDeliveryOption> shipOption = filteredShippingOptions.iterator();
			while (shipOption.hasNext()) {
				ShippingPriceForDeliveryOption shippingPriceForDeliveryOption = shipOption.next();
				if (!shippingPriceForDeliveryOption.getDeliveryOption().equalsIgnoreCase(CANADA_SHIPPING_OPTION))
					shipOption.remove();
			}
		} else {
			// Any other pair, for example current "US" and preferred "FR", keeps only the
			// International option. The result can be empty if no such option was offered.
			Iterator<ShippingPriceForDeliveryOption> shipOption = filteredShippingOptions.iterator();
			while (shipOption.hasNext()) {
				ShippingPriceForDeliveryOption shippingPriceForDeliveryOption = shipOption.next();
				if (!shippingPriceForDeliveryOption.getDeliveryOption().equalsIgnoreCase(INTERNATIONAL_SHIPPING_OPTION))
					shipOption.remove();
			}
		}
		return filteredShippingOptions;
	}

	public static String getCurrentShippingOption(Order order) {

		// Only the first ship bin is consulted; the option is read from the bin
		// CUiUtils.getShipBin returns for index 0.
		ShipBin shipbin = CUiUtils.getShipBin(order, 0);
		String currentOption = shipbin.getDeliveryOption();
		return currentOption;
	}

	/**
	 * Sorts the list returned by getPricesList by ascending price and returns that same list
	 * object rather than a copy.
	 */
	public static List<ShippingPriceForDeliveryOption> getSortedList(OrderShippingPrices order) {
		List<ShippingPriceForDeliveryOption> arr = order.getPricesList();

		Collections.sort(arr, (lhs, rhs) -> Float.compare(lhs.getShippingPrice(), rhs.getShippingPrice()));
		return arr;
	}

	/**
	 * Orders options by ascending shipping price and returns 0 for equal prices.
	 */
	private static class CShippingOptionsComparator implements Comparator<ShippingPriceForDeliveryOption> {
		@Override
		public int compare(ShippingPriceForDeliveryOption obj1, ShippingPriceForDeliveryOption obj2) {
			if (obj1.getShippingPrice() < obj2.getShippingPrice())
				return -1;
			else if (obj1.getShippingPrice() > obj2.getShippingPrice())
				return 1;
			else
				return 0;
		}
	}

	/**
	 * Upper-cases only the first character before the lookup. For example, "twoDay" becomes
	 * "TwoDay" and resolves to its resource, but "twoday" becomes "Twoday", which is not a key, so
	 * the original "twoday" is returned unchanged. An empty string throws at charAt(0).
	 */
	public static final String getLocalizedShippingOptions(Context context, String shippingPriceForDeliveryOption) {
		StringBuilder localizedShippingOption = new StringBuilder(shippingPriceForDeliveryOption);
		localizedShippingOption.replace(0, 1, (Character.toString(localizedShippingOption.charAt(0)).toUpperCase()));
		Resources res = context.getResources();
		Integer strResourceId = m_localizedShippingOptions.get(localizedShippingOption.toString());

		String shippingOption = null;

		if (strResourceId != null) {
			shippingOption = res.getString(strResourceId.intValue());
		} else {
			shippingOption = shippingPriceForDeliveryOption;
		}
		return shippingOption;
	}

	/**
	 * Keeps only the last option for each price, because an entry is dropped whenever a later
	 * entry has an equal price. For prices [5, 7, 5], index 0 is dropped, which leaves [7, 5]. The
	 * caller's list is rewritten in place.
	 */
	public static void filterDuplicateShippingPrice(List<ShippingPriceForDeliveryOption> allShippingOptions) {
		if (allShippingOptions == null)
			return;
		List<ShippingPriceForDeliveryOption> shippingPricelist = new ArrayList<ShippingPriceForDeliveryOption>();
		boolean isDuplicate = false;
		for (int i = 0; i < allShippingOptions.size(); i++) {
			for (int j = i + 1; j < allShippingOptions.size(); j++) {
				if (allShippingOptions.get(i).getShippingPrice().equals(allShippingOptions.get(j).getShippingPrice()))
					isDuplicate = true;
			}
			// The flag is reset after each outer pass so the next entry starts undecided.
			if (!isDuplicate)
				shippingPricelist.add(allShippingOptions.get(i));
			else
				isDuplicate = false;
		}
		allShippingOptions.clear();
		allShippingOptions.addAll(shippingPricelist);
	}

	static public void inject(EstimatedDeliveryDateList estimatedDateList) {
		sDeliveryOptionsDates = estimatedDateList;
	}
	/**
	 * get fastest delivery date using maximum estimated delivery date
	 */
	public static DeliveryDate getFastestDeliveryDate(EstimatedDeliveryDateList deliveryDateOptions) {
		// The pattern expects an ISO-style timestamp with milliseconds and a numeric zone offset.
		// Entries that fail to parse are skipped after the stack trace is printed.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ");
		Date mDate = null;
		DeliveryDate deliveryOption = null;
		if (deliveryDateOptions != null && deliveryDateOptions.getDeliveryDates() != null) {
			List<DeliveryDate> options = deliveryDateOptions.getDeliveryDates();
			for (DeliveryDate deliveryDate : options) {
				try {
					Date currentDate = sdf.parse(deliveryDate.getMaxEstimatedDeliveryDate());
					// Keeps the entry whose max estimated date is strictly earliest; on a tie the
					// first one seen wins. Returns null if the list is null, empty or entirely
					// unparsable.
					if (deliveryOption == null || currentDate.before(mDate)) {
						deliveryOption = deliveryDate;
						mDate = currentDate;
					}
				} catch (ParseException e) {
					e.printStackTrace();
				}
			}
		}
		return deliveryOption;
	}
	/**
	 * Collects every entry whose max-date text equals the fastest entry's text, ignoring case. The
	 * comparison is textual, so the same instant written differently is not matched. Returns an
	 * empty list when no fastest entry exists.
	 */
	private static List<DeliveryDate> getFastestDeliveryDates(EstimatedDeliveryDateList deliveryDateOptions) {
		List<DeliveryDate> deliveryOptions = new ArrayList<DeliveryDate>();
		DeliveryDate fastestDate = getFastestDeliveryDate(deliveryDateOptions);
		if (fastestDate != null) {
			for (DeliveryDate deliveryDate : deliveryDateOptions.getDeliveryDates()) {
				if (fastestDate.getMaxEstimatedDeliveryDate().equalsIgnoreCase(deliveryDate.getMaxEstimatedDeliveryDate())) {
					deliveryOptions.add(deliveryDate);
				}
			}
		}
		return deliveryOptions;
	}

	/**
	 * Returns the first entry whose delivery option matches ignoring case, or null if none matches
	 * or the list is null.
	 */
	public static DeliveryDate estimateDeliveryData(String deliveryOption, EstimatedDeliveryDateList estimateOption) {
		if (estimateOption != null) {
			List<DeliveryDate> deliveryDateList = estimateOption.getDeliveryDates();
			for (int i = 0; i < deliveryDateList.size(); i++) {
				DeliveryDate deliveryDate = deliveryDateList.get(i);
				if (deliveryDate.getDeliveryOption().equalsIgnoreCase(deliveryOption)) {
					return deliveryDate;
				}
			}
		}
		return null;
	}

	/**
	 * Get the formatted estimated delivery date (or date range) for the given delivery option.
	 * 
	 * @param context
	 * @param deliveryOption
	 * @param deliveryDateOptions
	 * @return the formatted date text, or the "unavailable" text if none is found
	 */
	public static String getDeliveryDaysPerOption(Context context, String deliveryOption, EstimatedDeliveryDateList deliveryDateOptions) {
		// The "unavailable" text is the fallback for a null list, an unmatched option, an empty
		// formatted result or any exception while formatting.
		String dDays = context.getResources().getString(R.string.sf_orper_shipping_option_unavailable);
		if (deliveryDateOptions == null)
			return dDays;

		List<DeliveryDate> dates = deliveryDateOptions.getDeliveryDates();
		for (int i = 0; i < dates.size(); i++) {
			DeliveryDate deliveryDate = dates.get(i);
			// Only the first entry with a matching option is used; the method returns after it
			// whether or not formatting succeeded.
			if (deliveryDate.getDeliveryOption().equalsIgnoreCase(deliveryOption)) {
				try {
					StringBuilder str = new StringBuilder();
					String deliveryDateHeader = context.getResources().getString(R.string.shipping_est_delivery_date);
					String minDeliveryDate = CUiUtils.getFormattedDeliveryDate(deliveryDate.getMinEstimatedDeliveryDate(), deliveryDateHeader);
					String maxDeliveryDate = CUiUtils.getFormattedDeliveryDate(deliveryDate.getMaxEstimatedDeliveryDate(), deliveryDateHeader);

					// A range such as "min - max" is shown only when the entry asks for a date
					// range and the two formatted dates differ; otherwise only the max date is
					// shown.
					if (CShippingOptionsUtil.doShowDateRange(minDeliveryDate, maxDeliveryDate, deliveryDate.getDeliveryDateDisplay())) {
						str.append(minDeliveryDate);
						str.append(" - ");
						str.append(maxDeliveryDate);
					} else {
						str.append(maxDeliveryDate);
					}
					if (!TextUtils.isEmpty(str.toString()))
						dDays = str.toString();
				} catch (Exception e) {
				}
				return dDays;
			}
		}
		return dDays;
	}

	/**
	 * Decide whether both the start and the end date should be displayed.
	 * 
	 * @param startDate
	 * @param endDate
	 * @param deliveryDateDisplay
	 * @return true if the dates differ and the display type is specified as a date range
	 */
	public static boolean doShowDateRange(String startDate, String endDate, String deliveryDateDisplay) {
		boolean isTheSame = startDate.equalsIgnoreCase(endDate);
		// Returns true only when the display type equals "DateRange" ignoring case and the two
		// texts differ ignoring case. The final expression is always true at that point.
		if (deliveryDateDisplay == null || TextUtils.isEmpty(deliveryDateDisplay) || !deliveryDateDisplay.equalsIgnoreCase(DELIVERY_DATE_DISPLAY_TYPE) || isTheSame) {
			return false;
		}

		return (!isTheSame);
	}
	/**
	 * Get the shipping option name used for tracking
	 */
	public static String getDeliveryOptionTracked(Context context, String deliveryOption) {
		String economyOption = context.getResources().getString(R.string.sf_order_shipping_option_economy_type);
		String survixtag = context.getResources().getString(R.string.sf_order_shipping_opt_no_colon);
		// The economy text is compared ignoring case against its localized resource. Every other
		// option gets the suffix resource appended.
		if (!deliveryOption.equalsIgnoreCase(economyOption)) {
			deliveryOption += survixtag;
		}
		return deliveryOption;
	}

	/**
	 * Among the shipping options whose delivery option matches an entry sharing the fastest max
	 * date, picks the cheapest; on equal prices the earlier option wins. Returns -1 when the
	 * options are null or nothing matches.
	 */
	public static int getIndexForFastestShipping(List<ShippingPriceForDeliveryOption> shippingOptions, EstimatedDeliveryDateList deliveryDateOptions) 
	{
		ShippingPriceForDeliveryOption fastsetShipping = null;
		List<DeliveryDate> deliveryDatesInfo = getFastestDeliveryDates(deliveryDateOptions);
		if (shippingOptions != null) 
		{
			for (int i = 0; i < shippingOptions.size(); i++) 
			{
				ShippingPriceForDeliveryOption shippingOption = shippingOptions.get(i);
				for (int j = 0; j < deliveryDatesInfo.size(); j++) 
				{
					DeliveryDate deliveryData = deliveryDatesInfo.get(j);
					if ((shippingOption.getDeliveryOption().equalsIgnoreCase(deliveryData.getDeliveryOption()))) 
					{
						if (fastsetShipping == null || shippingOption.getShippingPrice() < fastsetShipping.getShippingPrice()) 
						{
							fastsetShipping = shippingOption;
						}
					}
				}

			}
		}
		// indexOf relies on equals and returns the first equal element, which is normally the
		// chosen option itself.
		return fastsetShipping == null ? -1 : shippingOptions.indexOf(fastsetShipping);
	}
}
