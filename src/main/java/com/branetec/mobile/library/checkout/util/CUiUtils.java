/*
 * Static helpers for checkout screens that turn orders, payments and addresses into JSON text and
 * back, work out order totals, taxes and discounts from the Order, ShipBin and LineItem beans,
 * build description and price rows for display, format dates, times and currency, and handle small
 * view tasks such as the keyboard, focus, switch styling and dp/pixel conversion. Price rows and
 * totals all rest on getLineItemValue, which adds a line item's product total to its option
 * totals. getOrderTotal is getOrderSubtotal plus getSalesTax, and getSalesTax takes its shipping
 * part from getShippingTax. No mutable state is kept; catalog text comes from the
 * CatalogDataManager instance. Each JSON converter logs a JSONException and returns null.
 */
package com.branetec.mobile.library.checkout.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.BaseBundle;
import android.text.TextUtils;
import android.util.Patterns;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.branetec.android.generated.v2.bean.AddressType;
import com.branetec.android.generated.v2.bean.Discount;
import com.branetec.android.generated.v2.bean.DiscountDetails;
import com.branetec.android.generated.v2.bean.LineItem;
import com.branetec.android.generated.v2.bean.LineItemOptions;
import com.branetec.android.generated.v2.bean.Order;
import com.branetec.android.generated.v2.bean.Payment;
import com.branetec.android.generated.v2.bean.PromotionCodesType;
import com.branetec.android.generated.v2.bean.SKUInfo;
import com.branetec.android.generated.v2.bean.ShipBin;
import com.branetec.mobile.library.R;
import com.branetec.mobile.library.checkout.catalog.Catalog;
import com.branetec.mobile.library.checkout.datamodel.project.Metadata;
import com.branetec.mobile.library.checkout.datamodel.project.Project;
import com.branetec.mobile.library.checkout.internal.biz.CSKUManager;
import com.branetec.mobile.library.checkout.internal.biz.CatalogDataManager;
import com.branetec.mobile.library.checkout.ui.address.TextInputField;
import com.branetec.mobile.library.checkout.ui.login.PasswordInputLayout;
import com.branetec.mobile.library.commons.logging.Logger;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Every member is static except dpToPixelNonStatic, which only delegates, so the class is used
 * without an instance.
 */
public class CUiUtils {

	/**
	 * One display row. The Order overload of getDescriptionAndPrice fills itemId with a SKU id and
	 * leaves lineItemProjectId null. The ShipBin overload fills lineItemProjectId and leaves
	 * itemId null.
	 */
	public static class ItemDescPrice {
		String itemDescription;
		/**
		 * Holds an already formatted currency string. The Order overload sets it to an empty
		 * string while a pick-up store is still missing.
		 */
		String itemPrice;
		String itemId;

		/** project id of the line items described by this entry */
		String lineItemProjectId;

		public String getItemDescription() {
			return itemDescription;
		}

		public String getItemId() {
			return itemId;
		}

		public String getItemPrice() {
			return itemPrice;
		}

		/**
		 * @return project id of the line items described by this entry
		 */
		public String getLineItmeProjectId() {
			return lineItemProjectId;
		}

		public void setItemDescription(String itemDescription) {
			this.itemDescription = itemDescription;
		}

		public void setItemId(String itemId) {
			this.itemId = itemId;
		}

		public void setItemPrice(String itemPrice) {
			this.itemPrice = itemPrice;
		}

		public void setLineItemProjectId(String lineItemProjectId) {
			this.lineItemProjectId = lineItemProjectId;
		}
	}

	/**
	 * TOTAL asks for the whole line value; UNIT_PRICE divides that value by the line item's
	 * quantity.
	 */
	public static enum PriceOption {
		TOTAL,
		UNIT_PRICE;
	}

	private static final String TAG = CUiUtils.class.getName();

	/**
	 * Sets the thumb and track drawables and turns on the switch text. It returns the same
	 * instance so initSwitchCompat can return the lookup result in one expression; the argument
	 * must be non-null.
	 */
	private static CCustomSwitchCompat _initSwitchCompat(CCustomSwitchCompat switchCompat) {
		switchCompat.setThumbResource(R.drawable.branetec_switch_compat_thumb_background);

		switchCompat.setShowText(true);

		switchCompat.setTrackResource(R.drawable.switch_compat_track_drawable);
		return switchCompat;
	}

	/**
	 * Serializes through toJSON. A JSONException is logged and null is returned, so callers must
	 * handle null.
	 */
	public static String convertAddressTypeToString(AddressType addressType) {
		try {
			JSONObject jsonData = addressType.toJSON();
			return jsonData.toString();

		} catch (JSONException e) {
			Logger.e(e);
		}
		return null;
	}

	/**
	 * Uses decimal megabytes (1,000,000 bytes), so 2,500,000 gives "2.5". The format uses the
	 * default locale, so the decimal mark may be a comma.
	 */
	public static String convertBytesToMegaBytes(double bytes) {
		double mb = bytes / (1000 * 1000);
		return String.format("%.1f", mb);
	}

	/**
	 * Despite the name, this parses JSON text into an Order, like convertString2Order, but it logs
	 * only the exception message.
	 */
	public static Order convertOrder2Json(String orderJsonString) {
		try {
			JSONObject orderObj = new JSONObject(orderJsonString);
			return Order.newFromJSON(orderObj);
		} catch (JSONException e) {
			Logger.e("cannot parse order: " + e.getMessage());
		}
		return null;
	}

	/**
	 * A null order and a failed serialization both give null, so callers can't tell them apart.
	 */
	public static String convertOrder2String(Order order) {
		String orderStr = null;
		if (order == null) {
			return orderStr;
		}
		try {
			orderStr = order.toJSON().toString();
		} catch (JSONException e) {
			Logger.e("cannot parse order: " + e.getMessage());
		}
		return orderStr;
	}

	/**
	 * Same pattern as convertOrder2String: null in gives null out, and a serialization failure is
	 * logged and also gives null.
	 */
	public static String convertPayment2String(Payment payment) {
		String paymentStr = null;
		if (payment == null) {
			return paymentStr;
		}
		try {
			paymentStr = payment.toJSON().toString();
		} catch (JSONException e) {
			Logger.e("cannot parse order: " + e.getMessage());
		}
		return paymentStr;
	}

	public static Order convertString2Order(String orderStr) {

		try {
			JSONObject orderObject = new JSONObject(orderStr);
			return Order.newFromJSON(orderObject);

		} catch (JSONException e) {
			Logger.e(e);
		}
		return null;

	}

	/**
	 * Null or empty text returns null before any parsing is tried, unlike convertString2Order.
	 */
	public static Payment convertString2Payment(String paymentStr) {

		if (paymentStr == null || paymentStr.isEmpty()) {
			return null;
		}

		try {
			JSONObject orderObject = new JSONObject(paymentStr);
			return Payment.newFromJSON(orderObject);

		} catch (JSONException e) {
			Logger.e(e);
		}
		return null;

	}

	/**
	 * @param utcDate
	 *            A date in the format "1400" and returns a "2PM"
	 */
	public static String convertTimeTo12h(String utcDate) {

		// Only the first two characters are read, so the minutes are dropped: "1430" gives "2PM".
		// An empty string is returned for any length other than four and for non-numeric hours.
		String result = "";

		if (TextUtils.isEmpty(utcDate) || utcDate.length() != 4) {
			return result;
		}

		int hour = 0;

		// now parse the hours
		String hourStr = utcDate.substring(0, 2);
		try {
			hour = Integer.parseInt(hourStr);
		} catch (NumberFormatException e) {
			return result;
		}
		// Noon and midnight map to 12: "1200" gives "12PM", "0000" gives "12AM", and "1400" gives
		// 14 - 12 = "2PM".
		if (hour >= 12) {
			result = (hour == 12 ? 12 : hour - 12) + "PM";
		} else {
			result = (hour == 0 ? 12 : hour) + "AM";
		}
		return result;
	}

	/**
	 * Does nothing when either argument is null. The keyboard is hidden through the edit text's
	 * window token, so the view must be attached to a window.
	 */
	public static void dismissKeyboard(Activity activity, EditText inputEditText) {

		if (activity == null || inputEditText == null) {
			return;
		}

		InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);

		imm.hideSoftInputFromWindow(inputEditText.getWindowToken(), 0);

	}

	public static int dpToPixel(int dp) {
		// Uses the system display density, not an activity's. Adding 0.5 before the cast rounds
		// positive values to the nearest pixel: 3 dp at density 1.5 is 4.5 + 0.5 = 5 px.
		final float scale = Resources.getSystem().getDisplayMetrics().density;
		return (int) ((dp * scale) + 0.5f);
	}

	/**
	 * Returns empty list of coupon codes if nothing found
	 * 
	 * @param order
	 * @return
	 */
	public static ArrayList<String> extractCouponCode(Order order) {

		// The order must be non-null. Codes keep the order of the promotion list, duplicates are
		// kept, and a null promotion name is added as null.
		ArrayList<String> couponCodes = new ArrayList<String>();

		List<PromotionCodesType> promotionCodes = order.getPromotionCodesList();
		if (promotionCodes != null) {
			for (int i = 0; i < promotionCodes.size(); i++) {
				PromotionCodesType promotionCode = promotionCodes.get(i);
				Logger.d("found promo @ i= " + i + " : " + promotionCode.getPromotionName());
				couponCodes.add(promotionCode.getPromotionName());
			}
		}
		return couponCodes;
	}

	/**
	 * extractCouponCode always returns a list, so the result is "" only when the order has no
	 * promotion codes.
	 */
	public static String extractFirstCouponCode(Order order) {
		String couponCode = "";
		List<String> codes = extractCouponCode(order);
		if (codes != null && codes.size() > 0) {
			couponCode = codes.get(0);
		}
		return couponCode;
	}

	public static String formatCurrency(double price, Context context) {
		String formattedPrice;
		// Reads the app locale from the preferences on every call, so a locale change shows up at
		// the next format.
		Locale locale = CommonSettingsPreferences.getAppLocale(context);
		formattedPrice = BranetecUtils.formatCurrency(price, locale);

		return formattedPrice;
	}

	/**
	 * Adds only the product discount details that carry an account promotion id, across every ship
	 * bin; getProductDiscount(order, false) adds the rest. Details of 5.00 with an id and 2.00
	 * without give 5.0.
	 */
	public static float getAccountCredits(Order order) {
		// This overload reads each bin's product discount details list, so every bin needs a
		// product discount with a details list.
		List<DiscountDetails> discountDetailsList = getDiscountDetails(order, false);
		float discount = 0f;
		for (DiscountDetails details : discountDetailsList) {
			if (details.getAccountPromotionId() != null) {
				discount += details.getDiscountAmount();
			}
		}
		return discount;
	}

	/**
	 * Builds one description and price entry per project of the ship bin; line item fees are skipped.
	 * 
	 * @param bin
	 * @param locale
	 * @param isP2R
	 * @return
	 */
	public static List<ItemDescPrice> getDescriptionAndPrice(ShipBin bin, Locale locale, boolean isP2R) {
		List<ItemDescPrice> descAndPriceList = new ArrayList<CUiUtils.ItemDescPrice>();
		// Line items are grouped by project id; rows follow the key order of the returned map.
		Map<String, List<LineItem>> sortedLineItems = CLineItemUtil.getSortedLineItems(bin);
		for (String projectId : sortedLineItems.keySet()) {
			StringBuilder description = new StringBuilder();
			ItemDescPrice descAndPrce = new ItemDescPrice();
			List<LineItem> lineItems = sortedLineItems.get(projectId);
			int size = lineItems.size();
			// Only the group's first item is checked, so a group that starts with a line item fee
			// is dropped as a whole. An empty group isn't skipped and yields a row with an empty
			// description and a zero price.
			if (size > 0 && lineItems.get(0).getSkuId() != null
					&& CSKUManager.isProductALineItemFee(lineItems.get(0).getSkuId())) {
				continue;
			}
			float showPrice = 0f;
			float price = 0f;
			for (int i = 0; i < size; i++) {
				LineItem item = lineItems.get(i);
				// Each item adds its full value, options included, and the sum is kept as a float.
				price = (float) (price + getLineItemValue(item, PriceOption.TOTAL));
				// add quantity to the description
				description.append("(" + item.getQuantity() + ") ");
				Catalog catalog = CatalogDataManager.getInstance().getCatalog();
				// With no catalog loaded, only the quantity part is written for each item.
				if (catalog != null) {
					description.append(getItemDescriptionFromSKUInfo(catalog.getSKUById(item.getSkuId())));
				}
				// Adds the separator after every item except the last.
				if (size > 1 && i < size - 1) {
					description.append(", ");
				}
			}
			// For pick-up-in-store orders the price shows only once the bin has a store id.
			// Otherwise it becomes 0 and is formatted as a zero amount, not left blank as in the
			// Order overload.
			if (isP2R) {
				if (!isP2ROrderAndStoreIsNotSelected(bin, isP2R)) {
					showPrice = price;
				}
				// The cut applies to the whole joined text, so "(1) Prints: 4x6, (2) Book" becomes
				// "(1) Prints" and the later items vanish from the description.
				description = new StringBuilder(removeColonAndAllCharsAfterThat(description.toString()));
				price = showPrice;
			}
			String productDescription = description.toString();
			String priceStr = BranetecUtils.formatCurrency(price, locale);
			descAndPrce.setItemDescription(productDescription);
			descAndPrce.setLineItemProjectId(projectId);
			descAndPrce.setItemPrice(priceStr);
			descAndPriceList.add(descAndPrce);
		}
		return descAndPriceList;
	}

	/**
	 * Builds one description and price entry per SKU of the order.
	 * 
	 * @param order
	 * @param locale
	 * @param isP2R
	 * @param skuInfoMap
	 * @return
	 */
	public static List<ItemDescPrice> getDescriptionAndPrice(Order order, Locale locale, boolean isP2R,
			Map<String, SKUInfo> skuInfoMap) {
		// One pick-up-in-store bin without a store blanks the price of every row in the order, not
		// only that bin's rows.
		boolean storeNotSelected = false;
		List<ItemDescPrice> descAndPriceList = new ArrayList<CUiUtils.ItemDescPrice>();
		// Keyed by SKU id; the LinkedHashMap keeps first-seen order, and lines with the same SKU
		// in different bins merge into one row.
		Map<String, List<LineItem>> lineItemsMap = new LinkedHashMap<String, List<LineItem>>();
		for (ShipBin bin : order.getShipBinsList()) {

			for (LineItem lineItem : bin.getLineItemsList()) {
				String skuId = lineItem.getSkuId();
				List<LineItem> productList = lineItemsMap.get(skuId);
				if (productList == null) {
					productList = new ArrayList<LineItem>();
				}
				productList.add(lineItem);

				lineItemsMap.put(skuId, productList);
			}
			if (isP2ROrderAndStoreIsNotSelected(bin, isP2R)) {
				storeNotSelected = true;
			}

		}

		Set<String> projectIds = lineItemsMap.keySet();
		// The loop variable named projectId holds a SKU id, the key built above.
		for (String projectId : projectIds) {
			List<LineItem> lineItems = lineItemsMap.get(projectId);
			int quantity = 0;
			double price = 0;
			for (LineItem item : lineItems) {
				// Price and quantity add up over the merged lines: two lines of one SKU with
				// quantities 2 and 3 and totals 4.00 and 6.00 give "5 text" at 10.00.
				price += CUiUtils.getLineItemValue(item, PriceOption.TOTAL);
				quantity += item.getQuantity();
			}

			// skuInfoMap must be non-null. A SKU missing from it gives null, which
			// getItemDescriptionFromSKUInfo turns into "", so the description is just the quantity
			// and a space.
			SKUInfo skuInfo = skuInfoMap.get(projectId);
			// add quantity to the description
			String productDescription;
			boolean isLineItemFee = CSKUManager.isProductALineItemFee(projectId);
			// Fee rows get a leading space in place of a quantity.
			if (isLineItemFee) {
				productDescription = " " + CUiUtils.getItemDescriptionFromSKUInfo(skuInfo);
			} else {
				productDescription = quantity + " " + CUiUtils.getItemDescriptionFromSKUInfo(skuInfo);
			}

			String priceStr = BranetecUtils.formatCurrency(price, locale);
			String showPrice = "";
			// isP2ROrderAndStoreIsNotSelected returns false when isP2R is false, so prices are
			// blanked only for pick-up-in-store orders.
			if (storeNotSelected) {
				Logger.d("p2r store was not yet selected");
			} else {
				showPrice = priceStr;
			}

			if (isP2R) {
				// Keeps only the text before the first colon.
				productDescription = removeColonAndAllCharsAfterThat(productDescription);
			}

			ItemDescPrice descAndPrce = new ItemDescPrice();
			descAndPrce.setItemId(projectId);
			descAndPrce.setItemPrice(showPrice);
			descAndPrce.setItemDescription(productDescription);
			descAndPriceList.add(descAndPrce);

		}

		return descAndPriceList;
	}

	/**
	 * @param skuInfo
	 * @param separator
	 *            : the separator value between the SKU title and the finish name
	 * @return
	 */
	public static String getDescriptionWithFinish(SKUInfo skuInfo, String separator) {
		// Returns "" for a null SKU, and also when the title is missing or empty, even if a finish
		// name exists.
		if (skuInfo == null) {
			return "";
		}
		String finishName = getFinishNameFromSKUInfo(skuInfo);
		String skuTitle = CSKUManager.getSkuTitle(skuInfo);
		if (skuTitle == null || skuTitle.isEmpty()) {
			return "";
		} else if (finishName != null && !finishName.isEmpty()) {
			// The finish is added only when the title doesn't already contain it, ignoring case.
			// With separator " - ", "Canvas Print" and "Matte" give "Canvas Print - Matte", while
			// "Matte Canvas" stays as it is.
			if (!skuTitle.toLowerCase().contains(finishName.toLowerCase())) {
				// append finish
				StringBuilder desc = new StringBuilder(skuTitle);
				if (separator != null) {
					desc.append(separator);
				} else {
					// A null separator falls back to a single space.
					desc.append(" ");
				}
				desc.append(finishName);
				skuTitle = desc.toString();
			}
		}
		return skuTitle;
	}

	public static float getDiscountAmount(Order order, boolean isShipping) {
		Discount discount = null;
		// Only the first ship bin is read; other bins' discounts are not counted. No bins or a
		// null discount give 0.
		ShipBin shipBin = getShipBin(order, 0);
		if (shipBin != null) {
			if (isShipping) {
				discount = shipBin.getShippingDiscount();
			} else {
				discount = shipBin.getProductDiscount();
			}
		}

		if (discount != null) {
			return discount.getTotalDiscount();
		} else {
			return 0f;
		}
	}

	/**
	 * Returns null, not an empty list, when the discount is null or has no details, so callers
	 * must check for null as getOrderDiscountsList does.
	 */
	public static List<DiscountDetails> getDiscountDetails(Discount discount) {
		List<DiscountDetails> discountDetailsList;
		if (discount != null && discount.getDetailsList() != null && discount.getDetailsList().size() > 0) {
			discountDetailsList = discount.getDetailsList();
		} else {
			discountDetailsList = null;
		}

		return discountDetailsList;
	}

	/**
	 * Unlike the single-discount overload, this one has no null checks: every bin is expected to
	 * carry the chosen discount with a details list. Bins are read in list order.
	 */
	public static List<DiscountDetails> getDiscountDetails(Order order, boolean isShipping) {
		List<DiscountDetails> discountDetailsList = new ArrayList<DiscountDetails>();
		for (int i = 0; i < order.getShipBinsList().size(); i++) {
			ShipBin bin = order.getShipBinsList().get(i);
			if (isShipping) {
				discountDetailsList.addAll(bin.getShippingDiscount().getDetailsList());
			} else {
				discountDetailsList.addAll(bin.getProductDiscount().getDetailsList());
			}
		}
		return discountDetailsList;
	}

	/**
	 * Collects per-line-item discounts of the first ship bin only, adding product details then
	 * shipping details for each line item. Each line item needs both discounts to be non-null.
	 */
	public static List<DiscountDetails> getDiscountDetails(Order order) {
		List<DiscountDetails> allDiscounts = new ArrayList<DiscountDetails>();
		ShipBin shipBin = CUiUtils.getShipBin(order, 0);
		if (shipBin == null) {
			return allDiscounts;
		}
		for (LineItem lineItem : shipBin.getLineItemsList()) {
			Discount productDiscount = lineItem.getProductDiscount();
			Discount shippingDiscount = lineItem.getShippingDiscount();
			allDiscounts.addAll(getProductDiscountDetails(productDiscount));
			allDiscounts.addAll(getProductDiscountDetails(shippingDiscount));
		}
		return allDiscounts;
	}

	/**
	 * Merges order-level product and shipping details by promotion name: "SAVE10" at 3.00 on
	 * products and 1.00 on shipping gives one entry of 4.00. The HashMap gives no set iteration
	 * order.
	 */
	public static Map<String, DiscountDetails> getDiscountSummary(Order order) {
		Map<String, DiscountDetails> summary = new HashMap<String, DiscountDetails>();
		if (order == null) {
			return summary;
		}
		List<DiscountDetails> discounts = getOrderDiscountsList(order);
		for (DiscountDetails discount : discounts) {
			DiscountDetails discountSum = summary.get(discount.getPromotionName());
			if (discountSum != null) {
				discountSum.setDiscountAmount(discountSum.getDiscountAmount() + discount.getDiscountAmount());
			} else {
				try {
					// The first detail for a name is rebuilt from its JSON form, and later amounts
					// are added to the rebuilt object. If rebuilding fails, that detail is
					// dropped, and the next one with the same name becomes the first.
					discountSum = DiscountDetails.newFromJSON(discount.toJSON());
					summary.put(discount.getPromotionName(), discountSum);
				} catch (Exception e) {
					// ignore
				}
			}
		}
		return summary;
	}

	/**
	 * Returns "" when the SKU or its attributes are null, but may return null if the finish name
	 * itself is null, so callers check for both.
	 */
	private static String getFinishNameFromSKUInfo(SKUInfo skuInfo) {
		if (skuInfo != null && skuInfo.getAttributes() != null) {
			return skuInfo.getAttributes().getFinishName();
		}
		return "";
	}

	/**
	 * Formats the current moment in the JVM's default time zone.
	 */
	public static String getFormatedCurrentDateTime(String format, Locale locale) {

		SimpleDateFormat dateFormat = new SimpleDateFormat(format, locale);
		return dateFormat.format(new Date());
	}

	/**
	 * The input must contain 'T'. Without it indexOf gives -1, and substring throws
	 * StringIndexOutOfBoundsException rather than ParseException.
	 */
	public static String getFormattedDeliveryDate(String utcDate, String format) throws ParseException {

		if (TextUtils.isEmpty(utcDate)) {
			return "";
		}
		// strip off excess characters after the T
		// eg "2014-08-25T04:00:00Z" should be "2014-08-25"
		utcDate = utcDate.substring(0, utcDate.indexOf("T"));

		// The parser uses the default time zone; copying its zone onto the output formatter below
		// keeps the calendar day from shifting. "2014-08-25T04:00:00Z" with no format gives
		// "2014-8-25".
		SimpleDateFormat utcFormat = new SimpleDateFormat("yyyy-MM-dd");

		Date utcDateObject = utcFormat.parse(utcDate);
		SimpleDateFormat dateFormat;

		if (!TextUtils.isEmpty(format)) {
			dateFormat = new SimpleDateFormat(format);
		} else {
			dateFormat = new SimpleDateFormat("yyyy-M-d");
		}

		dateFormat.setTimeZone(utcFormat.getTimeZone());
		String dateString = utcDate;
		if (dateString != null && dateString.length() > 0) {
			dateString = dateFormat.format(utcDateObject);
		} else {
			dateString = "";
		}

		return dateString;
	}

	/**
	 * Fallback order: title with finish joined by " - ", then the design product subcategory, then
	 * the SKU name, then "". When attributes are null, the title step is skipped entirely and the
	 * name is used.
	 */
	public static String getItemDescriptionFromSKUInfo(SKUInfo skuInfo) {
		if (skuInfo == null) {
			return "";
		}
		String desc = null;
		if (skuInfo.getAttributes() != null) {
			desc = getDescriptionWithFinish(skuInfo, " - ");
			// fall back to the design product sub category
			if (desc == null || desc.equals("")) {
				desc = skuInfo.getAttributes().getDesignProductSubCategory();
			}
		}
		if (desc == null) {
			if (skuInfo.getName() != null) {
				desc = skuInfo.getName();
			} else {
				desc = "";
			}
		}
		return desc;
	}

	/**
	 * 
	 * @param lineItem
	 * @param lineItemOptions
	 * @param option
	 * @return
	 */
	public static double getLineItemOptionValue(LineItem lineItem, LineItemOptions lineItemOptions,
			PriceOption option) {
		// Unlike getLineItemValue, this returns the option's own total, and UNIT_PRICE divides by
		// the line item's quantity, not the option's. An option total of 6 on a line of quantity 3
		// gives 2.0. A zero in either quantity gives 0.
		double priceSum = 0;

		if (lineItemOptions == null) {
			return priceSum;
		}
		priceSum = lineItemOptions.getProductTotal();
		int quantity = lineItemOptions.getQuantity();
		int quantityItems = lineItem.getQuantity();

		if (quantity != 0 && quantityItems != 0) {

			if (option == PriceOption.TOTAL) {
				return priceSum;
			} else if (option == PriceOption.UNIT_PRICE) {
				return priceSum / quantityItems;
			}
		}
		return 0;
	}

	/**
	 * @param option
	 * @return total price of the line item including its options, or the unit price, depending on the option
	 */
	public static double getLineItemValue(LineItem lineItem, PriceOption option) {

		// Adds the line total to every option total; the options list must be non-null. A product
		// total of 10 with options 2 and 3 and quantity 5 gives TOTAL 15 and UNIT_PRICE 3.
		// Quantity 0 gives 0 even when the totals are non-zero.
		if (lineItem == null) {
			return 0f;
		}

		double priceSum = lineItem.getProductTotal();
		List<LineItemOptions> options = lineItem.getLineItemOptionsList();
		for (LineItemOptions option2 : options) {
			priceSum += option2.getProductTotal();
		}
		int quantity = lineItem.getQuantity();
		if (quantity == 0) {
			return 0;
		}

		if (option == PriceOption.TOTAL) {
			return priceSum;
		} else if (option == PriceOption.UNIT_PRICE) {
			return priceSum / quantity;
		}

		return 0;
	}

	/**
	 * Order-level details only, product details first, then shipping; null lists from
	 * getDiscountDetails are skipped.
	 */
	private static List<DiscountDetails> getOrderDiscountsList(Order order) {

		List<DiscountDetails> discounts = new ArrayList<DiscountDetails>();

		List<DiscountDetails> productDiscounts = getDiscountDetails(order.getProductDiscount());
		if (productDiscounts != null) {
			discounts.addAll(productDiscounts);
		}

		List<DiscountDetails> shippingDiscounts = getDiscountDetails(order.getShippingDiscount());
		if (shippingDiscounts != null) {
			discounts.addAll(shippingDiscounts);
		}

		return discounts;

	}

	/**
	 * Product plus shipping minus order-level product and shipping discounts, without tax: 20 + 5
	 * - 3 - 1 = 21. A null order gives 0.
	 */
	public static float getOrderSubtotal(Order order) {
		float subtotal = 0f;

		if (order != null) {
			Float productTotal = order.getProductTotal();
			if (productTotal != null) {
				subtotal += productTotal; // total raw price of all items
			}

			Float shippingTotal = order.getShippingTotal();
			if (shippingTotal != null) {
				subtotal += shippingTotal;
			}

			Discount discount = order.getProductDiscount();
			if (discount != null) {
				subtotal -= discount.getTotalDiscount();
			}

			discount = order.getShippingDiscount();
			if (discount != null) {
				subtotal -= discount.getTotalDiscount();
			}
		}
		Logger.d("subtotal amount: " + subtotal);

		return subtotal;
	}

	/**
	 * Same sum as getOrderSubtotal without subtracting discounts, so the difference between the
	 * two is the order-level discount total.
	 */
	public static float getOrderSubtotalNoDiscounts(Order order) {
		float subtotal = 0f;

		if (order != null) {
			Float productTotal = order.getProductTotal();
			if (productTotal != null) {
				subtotal += productTotal; // total raw price of all items
			}

			Float shippingTotal = order.getShippingTotal();
			if (shippingTotal != null) {
				subtotal += shippingTotal;
			}

		}
		Logger.d("subtotal amount: " + subtotal);

		return subtotal;
	}

	/**
	 * Subtotal plus product tax plus shipping tax: 21 + 1.60 + 0.40 = 23.0. If the product tax is
	 * null, getSalesTax returns 0 and the shipping tax is dropped too.
	 */
	public static float getOrderTotal(Order order) {
		if (order == null) {
			return 0f;
		}
		float shippingTax = getShippingTax(order);
		float tax = getSalesTax(order, shippingTax);
		float subtotal = getOrderSubtotal(order);

		subtotal += tax;
		Logger.d("product total amount: " + subtotal);

		return subtotal;
	}

	/**
	 * Total amount saved by coupons and discounts (all other then account credit)
	 * 
	 * @param order
	 * @param isShipping
	 * @return
	 */
	public static float getProductDiscount(Order order, boolean isShipping) {
		// Counts only details without an account promotion id, the opposite filter to
		// getAccountCredits. It reads every bin, with the same non-null needs as
		// getDiscountDetails(Order, boolean).
		float discountAmount = 0f;

		List<DiscountDetails> discountDetailsList = getDiscountDetails(order, isShipping);
		for (DiscountDetails details : discountDetailsList) {
			Logger.d("coupon discount found: " + (details.getAccountPromotionId() == null));
			if (details.getAccountPromotionId() == null) {
				discountAmount += details.getDiscountAmount();
			}
		}
		Logger.d("discount amount: " + discountAmount);

		return discountAmount;
	}

	/**
	 * Details list of the given discount
	 * 
	 * @param discount
	 * @return
	 */
	public static List<DiscountDetails> getProductDiscountDetails(Discount discount) {
		// Returns the details list as it is; a null discount throws NullPointerException.
		return discount.getDetailsList();
	}

	public static float getSalesTax(Order order, float shippingTax) {
		float total = 0f;
		// The shipping tax is added only when a product tax exists; otherwise 0 is returned.
		Float productTax = order.getProductTax();
		if (productTax != null) {
			// add to product tax and shipping tax
			total = (productTax + shippingTax);
		}
		return total;
	}

	/**
	 * Returns null for a missing order or list, or an index past the end. A negative index goes on
	 * to List.get.
	 */
	public static ShipBin getShipBin(Order order, int binIndex) {
		if (order == null || order.getShipBinsList() == null || binIndex >= order.getShipBinsList().size()) {
			return null;
		}
		return order.getShipBinsList().get(binIndex);
	}

	public static List<LineItem> getShipBinItems(Order order, int binIndex) {
		ShipBin bin = getShipBin(order, binIndex);
		if (bin == null) {
			return null;
		}
		return bin.getLineItemsList();
	}

	/**
	 * The order must be non-null; a missing shipping tax counts as 0.
	 */
	public static float getShippingTax(Order order) {
		Float shippingTax = order.getShippingTax();
		return shippingTax == null ? 0f : shippingTax;
	}

	public static float getShippingTotalNoDiscountNoTax(Order order) {
		if (order != null && order.getShippingTotal() != null) {
			return order.getShippingTotal();
		} else {
			return 0f;
		}
	}

	/**
	 * Null when the bin or the item index is out of range, so callers need only one check.
	 */
	public static LineItem getSingleItem(Order order, int binIndex, int itemIndex) {
		List<LineItem> lineItems = getShipBinItems(order, binIndex);
		if (lineItems == null) {
			return null;
		}
		if (itemIndex >= lineItems.size()) {
			return null;
		}
		return lineItems.get(itemIndex);

	}

	/**
	 * Order-level discounts only; per-bin and per-line-item discounts are not added here.
	 */
	public static float getTotalDiscounts(Order order) {
		float totalDiscount = 0f;
		if (order != null && order.getProductDiscount() != null) {
			totalDiscount += order.getProductDiscount().getTotalDiscount();
		}
		if (order != null && order.getShippingDiscount() != null) {
			totalDiscount += order.getShippingDiscount().getTotalDiscount();
		}
		return totalDiscount;
	}

	/**
	 * Null parts are skipped with their separators, and a missing country leaves a trailing space:
	 * line1, city and zip only give "L1 C, Z ". The address must be non-null.
	 */
	public static String getUnformattedAddress(AddressType address) {

		StringBuffer sb = new StringBuffer();

		if (address.getLine1() != null) {
			sb.append(address.getLine1());
			sb.append(" ");
		}
		if (address.getLine2() != null) {
			sb.append(address.getLine2());
			sb.append(" ");
		}
		if (address.getLine3() != null) {
			sb.append(address.getLine3());
			sb.append(" ");
		}
		if (address.getCity() != null) {
			sb.append(address.getCity());
			sb.append(", ");
		}
		if (address.getState() != null) {
			sb.append(address.getState());
			sb.append(" ");
		}
		if (address.getZip() != null) {
			sb.append(address.getZip());
			sb.append(" ");
		}

		if (address.getCountry() != null) {
			sb.append(address.getCountry());
		}

		return sb.toString();
	}

	/**
	 * Trims the field text; the field must be non-null.
	 */
	public static final String getValue(PasswordInputLayout inputField) {
		return inputField.getText().trim();
	}

	public static final String getValue(TextInputField inputField) {
		return inputField.getText().trim();
	}

	public static final String getValue(EditText editText) {
		return editText.getText().toString().trim();
	}

	public static CCustomSwitchCompat initSwitchCompat(Activity view, int resId) {
		// The view found by resId must be a CCustomSwitchCompat, or the cast throws.
		CCustomSwitchCompat swcGiftWrap = (CCustomSwitchCompat) view.findViewById(resId);

		return CUiUtils._initSwitchCompat(swcGiftWrap);
	}

	/**
	 * Emptiness is checked on the trimmed text from getValue.
	 */
	public static final boolean isEmpty(EditText editText) {
		String value = CUiUtils.getValue(editText);
		return BranetecUtils.isEmpty(value);
	}

	public static final boolean isEmpty(TextInputField textInputField) {
		String value = CUiUtils.getValue(textInputField);
		return BranetecUtils.isEmpty(value);
	}

	/**
	 * True only for a pick-up-in-store order whose bin has no store id yet.
	 */
	private static boolean isP2ROrderAndStoreIsNotSelected(ShipBin bin, boolean isP2R) {
		return isP2R && bin.getStoreId() == null;
	}

	/**
	 * With "projectFormatVersion" metadata, the value is parsed as a float and 1 or above means
	 * editable; non-numeric text throws NumberFormatException. Without it, the project is editable
	 * only when a source group is set and differs from the Android one, ignoring case.
	 */
	public static boolean isProjectEditableFromCart(Project mProject) {
		boolean projectEditable = false;
		Metadata projectFormat = CProjectUtil.findMetadataByName2(mProject.getProjectMetadata(),
				"projectFormatVersion");
		if (projectFormat != null && projectFormat.getValue() != null) {
			String version = projectFormat.getStringValue();
			float versionF = Float.parseFloat(version);
			if (versionF >= 1) {
				projectEditable = true;
			}
		} else {
			// editable only when a source group other than the android one is set
			if (mProject.getSourceGroup() != null
					&& !mProject.getSourceGroup().equalsIgnoreCase("sf-mobile-android")) {
				projectEditable = true;
			} else {
				projectEditable = false;
			}
		}
		return projectEditable;
	}

	/**
	 * Checks that the project is editable, including additional new features added.
	 * 
	 * @param project
	 * @return
	 */
	public static boolean isProjectEditableFromSavedProjects(Project project) {
		boolean projectEditable = false;
		Metadata projectFormat = CProjectUtil.findMetadataByName2(project.getProjectMetadata(),
				"projectFormatVersion");
		if (projectFormat != null && projectFormat.getValue() != null) {
			String version = projectFormat.getStringValue();
			float versionF = Float.parseFloat(version);
			float MIN_VERSION = 2;
			if (versionF >= MIN_VERSION) {
				projectEditable = true;
			} else {
				projectEditable = false;
			}
		}

		return projectEditable;
	}

	/**
	 * @param email
	 * @return true if string matches the email address pattern, false otherwise
	 */
	public static boolean isValidEmail(final String email) {

		final String emailStr = email.trim();

		Matcher matcher = Patterns.EMAIL_ADDRESS.matcher(emailStr);
		if (!matcher.matches()) {
			return false;
		}

		Logger.d("isValidEmail - valid email address:" + "  " + emailStr);
		return true;
	}

	public static boolean isZeroPriceOrder(Order order) {
		if (order == null) {
			return false;
		} else {
			float total = getOrderTotal(order);
			// The tolerance covers float rounding; negative totals count as zero-price too.
			if (total < 0.000005) {
				return true;
			} else {
				return false;
			}
		}
	}

	/**
	 * Inverse of dpToPixel with the same density and rounding: 5 px at density 1.5 is 3.33 + 0.5,
	 * cast to 3.
	 */
	public static int pixelToDp(int pixels) {
		final float scale = Resources.getSystem().getDisplayMetrics().density;
		return (int) ((pixels / scale) + 0.5f);
	}

	/**
	 * print intent values for test and debugging
	 * 
	 * @param tag
	 * @param data
	 */
	public static void printIntentExtra(String tag, Intent data) {

		Logger.d("printIntentExtra: " + data);
		if (data == null) {
			return;
		}

		// Print data
		if (data.getExtras() != null) {
			BaseBundle bundle = data.getExtras();
			Logger.d(tag);
			Set<String> keys = bundle.keySet();
			for (String key : keys) {
				Object value = bundle.get(key);
				Logger.d("Intent has key=" + key + "; value=" + value);

				if (value != null) {
					Logger.d("Intent Extras:"
							+ String.format("%s %s (%s)", key, value.toString(), value.getClass().getName()));
				}
			}
		} else {
			Logger.d(tag + " Intent " + data + " " + "doesn't have extra.");
		}
	}

	/**
	 * Null or empty input comes back unchanged, as does text without a colon.
	 */
	private static String removeColonAndAllCharsAfterThat(String inputStr) {

		String result = inputStr;
		if (inputStr != null && inputStr.length() > 0) {
			int index = inputStr.indexOf(':');
			if (index != -1) {
				result = inputStr.substring(0, index);
			}
		}

		return result;
	}

	/**
	 * Both arguments must be non-null. Focus is requested before the keyboard is forced open so
	 * input goes to this field.
	 */
	public static void setFocus(Activity context, EditText editText) {
		Logger.d("setting focus after error detected");
		editText.requestFocus();
		InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
		// this is to make sure the IME keyboard shows
		imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
	}

	/**
	 * Null or non-numeric text gives 0, the same as the text "0", with only a debug log.
	 */
	public static int stringToInt(String value) {
		int result = 0;
		try {
			result = Integer.parseInt(value);
		} catch (NumberFormatException e) {
			Logger.d("failed to parse number: " + value);
		}

		return result;
	}

	/**
	 * @param utcDate
	 * @return
	 */
	public static long utcToMilliseconds(String utcDate) {

		// Empty or unparseable input gives 0, the same value as the epoch itself, so callers can't
		// tell a bad date from 1970.
		SimpleDateFormat utcFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ");

		if (TextUtils.isEmpty(utcDate)) {
			return 0;
		}

		java.util.Date date;
		long result = 0;
		try {
			date = utcFormat.parse(utcDate);

			result = date.getTime();

		} catch (ParseException e) {
			Logger.d("invalid date format of policy otpIn date: " + utcDate);
		}
		return result;
	}

	/**
	 * Instance wrapper around dpToPixel for code that holds a CUiUtils object.
	 */
	public int dpToPixelNonStatic(int dpToPixel) {
		return CUiUtils.dpToPixel(dpToPixel);
	}
}
