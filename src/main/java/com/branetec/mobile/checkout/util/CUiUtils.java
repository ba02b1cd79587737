/*
 * Static helpers for the checkout screens. They turn order, payment and address beans into JSON
 * strings and back, compute money figures from an order, build description and price rows for
 * display, and handle small UI tasks such as the keyboard, focus and dp/pixel conversion. The
 * money figures build on one another: getOrderTotal adds getSalesTax (product tax plus shipping
 * tax) to getOrderSubtotal (product and shipping totals minus order-level discounts), and
 * isZeroPriceOrder tests that total. Both getDescriptionAndPrice overloads group line items, by
 * project within one ship bin or by SKU across all bins, and emit ItemDescPrice rows. The only
 * shared state is the static logger.
 */
package com.branetec.mobile.checkout.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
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
import com.branetec.mobile.R;
import com.branetec.mobile.checkout.catalog.Catalog;
import com.branetec.mobile.checkout.datamodel.project.Metadata;
import com.branetec.mobile.checkout.datamodel.project.Project;
import com.branetec.mobile.checkout.internal.biz.CatalogDataManager;
import com.branetec.mobile.checkout.ui.address.TextInputField;
import com.branetec.mobile.checkout.ui.login.PasswordInputLayout;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;

import org.json.JSONException;
import org.json.JSONObject;

public class CUiUtils {

    /**
     * Sets the thumb and track drawables and turns on text display, then returns the same instance
     * so initSwitchCompat can assign the result directly.
     */
    private static CCustomSwitchCompat _initSwitchCompat(CCustomSwitchCompat switchCompat) {
        switchCompat.setThumbResource(R.drawable.branetec_switch_compat_thumb_background);
        switchCompat.setShowText(true);
        switchCompat.setTrackResource(R.drawable.switch_compat_track_drawable);
        return switchCompat;
    }

    /**
     * Serializes through the bean's toJSON. On JSONException the stack trace is printed and null
     * is returned, so callers must handle null.
     */
    public static String convertAddressTypeToString(AddressType _address) {
        String _addressJSon = null;
        try {
            _addressJSon = _address.toJSON().toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return _addressJSon;
    }

    /**
     * Divides by 1,000,000 (decimal megabytes) and formats to one decimal in the default locale.
     * For example, 2,500,000 bytes gives "2.5", or "2,5" where the comma is the decimal separator.
     */
    public static String convertBytesToMegaBytes(double bytes) {
        String mb = String.format("%.1f", bytes / (1000 * 1000));
        return mb;
    }
    /**
     * Parses a JSON string into an Order, despite the name. A malformed string is logged and gives
     * null; convertString2Order does the same job but prints the stack trace instead.
     */
    public static Order convertOrder2Json(String orderJSon) {
        try {

            return Order.newFromJSON(new JSONObject(orderJSon));
        } catch (JSONException e) {
            sLogger.error("cannot parse order: " + e.getMessage());
        }
        return null;
    }



    /**
     * A null order returns null without logging. A serialization failure is logged and also
     * returns null, so callers cannot tell the two cases apart.
     */
    public static String convertOrder2String(Order order) {
        if (null != order) {
            try {
                return order.toJSON().toString();

            } catch (JSONException e) {
                sLogger.error("cannot parse order: " + e.getMessage());
            }
        }
        return null;
    }

    /**
     * Follows the same pattern as convertOrder2String: a null payment or a JSONException gives
     * null.
     */
    public static String convertPayment2String(Payment payment) {
        if (null != payment) {
            try {
                return payment.toJSON().toString();

            } catch (JSONException e) {
                sLogger.error("cannot parse order: " + e.getMessage());
            }
        }
        return null;
    }

    /**
     * There is no empty check here, so an empty string fails JSON parsing, lands in the catch and
     * yields null.
     */
    public static Order convertString2Order(String orderJSon) {
        try {
            return Order.newFromJSON(new JSONObject(orderJSon));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Null or empty input returns null before any parsing. Parse failures also give null.
     */
    public static Payment convertString2Payment(String paymentJSon) {
        if (null != paymentJSon && !paymentJSon.isEmpty()) {
            try {
                return Payment.newFromJSON(new JSONObject(paymentJSon));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * Does nothing if either argument is null. The window token comes from the field, so the
     * field's window decides which keyboard is hidden.
     */
    public static void dismissKeyboard(Activity activity, EditText editText) {

        if (activity != null && editText != null) {

            InputMethodManager in = (InputMethodManager) activity
                    .getSystemService(Context.INPUT_METHOD_SERVICE);
            in.hideSoftInputFromWindow(editText.getWindowToken(), 0);
        }
    }

    /**
     * Multiplies by the system display density and adds 0.5 before truncating, which rounds to the
     * nearest pixel. For example, 10 dp at density 2.625 gives 26.25 + 0.5 = 26.75, which casts to
     * 26.
     */
    public static int dpToPixel(int dp) {
        return (int) (dp * Resources.getSystem().getDisplayMetrics().density + 0.5f);
    }

    /**
     * Collects each promotion name in list order. A null promotion list gives an empty list, never
     * null, but the order itself must be non-null.
     */
    public static ArrayList<String> extractCouponCode(Order order) {
        ArrayList<String> codes = new ArrayList<String>();
        List<PromotionCodesType> _promoData = order.getPromotionCodesList();
        if (_promoData != null) {
            for (int i = 0; i < _promoData.size(); i++) {
                PromotionCodesType mCode = _promoData.get(i);
                sLogger.debug("found promo @ i= " + i + " : " + mCode.getPromotionName());
                codes.add(mCode.getPromotionName());
            }
        }

        return codes;
    }

    /**
     * Returns "" when the order has no promotion codes. extractCouponCode always returns a list,
     * so the outer null check never fails.
     */
    public static String extractFirstCouponCode(Order order) {
        List<String> codeList = extractCouponCode(order);
        String code = "";
        if (codeList != null) {
            if (codeList.size() > 0) {
                code = codeList.get(0);
            }
        }

        return code;
    }

    /**
     * Formats with the app locale stored in preferences, not the device locale.
     */
    public static String formatCurrency(double amount, Context ctx) {
        return BranetecUtils.formatCurrency(amount, CommonSettingsPreferences.getAppLocale(ctx));
    }

    /**
     * Sums product-side discount details (shipping = false) across all ship bins, keeping only
     * those with an account promotion id; getProductDiscount sums the other details. For example,
     * details of 5 (with an id) and 3 (without) give 5.
     */
    public static float getAccountCredits(Order order) {
        float totalDiscount = 0.0f;
        List<DiscountDetails> _discountData = getDiscountDetails(order, false);
        Iterator<DiscountDetails> disc_ITR = _discountData.iterator();

        while (disc_ITR.hasNext()) {
            DiscountDetails coupon = disc_ITR.next();
            if (coupon.getAccountPromotionId() != null) {
                totalDiscount += coupon.getDiscountAmount();
            }
        }
        return totalDiscount;
    }

    /**
     * Groups the bin's line items by project through CLineItemUtil. For each project it sums
     * product totals and joins "(quantity) description" fragments with ", ". For example,
     * quantities 2 and 1 give "(2) Mug, (1) Card". For P2R orders the description is cut at its
     * first colon, and the price becomes 0 when the bin has no store id.
     */
    public static List<ItemDescPrice> getDescriptionAndPrice(ShipBin shipBin, Locale currentLocale, boolean isP2R) {
        List<ItemDescPrice> descPrice = new ArrayList<CUiUtils.ItemDescPrice>();

        Map<String, List<LineItem>> sortedLineItems = CLineItemUtil.getSortedLineItems(shipBin);
        for (String projectId : sortedLineItems.keySet()) {
            StringBuilder description = new StringBuilder();
            String strItemPrice;
            ItemDescPrice itemDescPrice = new ItemDescPrice();
            List<LineItem> projectLineItems = sortedLineItems.get(projectId);
            int len = projectLineItems.size();
            float productTotal = 0.0f;
            for (int i = 0; i < len; i++) {
                LineItem luItem = projectLineItems.get(i);
                productTotal += luItem.getProductTotal();
                description.append("(" + luItem.getQuantity() + ") ");
                // The catalog is read from the singleton for every item. When no catalog is
                // loaded, only the "(quantity) " prefix is appended for that item.
                Catalog catalog = CatalogDataManager.getInstance().getCatalog();
                if (catalog != null) {
                    SKUInfo sku = catalog.getSKUById(luItem.getSkuId());
                    description.append(getItemDescriptionFromSKUInfo(sku));
                }
                // Adds a separator after every item except the last.
                if (len > 1 && i < len - 1) {
                    description.append(", ");
                }
            }
            if (isP2R) {
                // The helper rechecks isP2R, so inside this block only the bin's store id decides.
                if (isP2ROrderAndStoreIsNotSelected(shipBin, isP2R)) {
                    productTotal = 0;
                }
                String _itemDesc = description.toString();
                // Cuts the whole joined string at its first colon, so later items go too. For
                // example, "(1) Print: Glossy, (2) Mug" becomes "(1) Print".
                _itemDesc = CUiUtils.removeColonAndAllCharsAfterThat(_itemDesc);
                description = new StringBuilder(_itemDesc);
            }
            String itemDesc = description.toString();
            strItemPrice = BranetecUtils.formatCurrency(productTotal, currentLocale);
            itemDescPrice.setItemDescription(itemDesc);
            itemDescPrice.setLineItemProjectId(projectId);
            itemDescPrice.setItemPrice(strItemPrice);
            descPrice.add(itemDescPrice);
        }

        return descPrice;
    }

    /**
     * Returns "" for a null SKU or one with no description. " - " and the finish name are appended
     * only when the finish name is non-empty, giving for example "Canvas - Matte".
     */
    public static String getDescriptionWithFinish(SKUInfo skuInfo) {
    	if (skuInfo == null) {
            return "";
        }
    	String finishName = getFinishNameFromSKUInfo(skuInfo);
    	String skuItemDescription = getItemDescriptionFromSKUInfo(skuInfo);
    	if (skuItemDescription == null || skuItemDescription.isEmpty()) {
    		return "";
    	}else {
    		StringBuilder builder = new StringBuilder(skuItemDescription);
    		if (finishName != null && !finishName.isEmpty()) {
    			builder.append(" - ");
    			builder.append(finishName);
    		}
    		return builder.toString();
    	}
    	
    }

    /**
     * Reads the order-level discount from the first ship bin only. A missing bin or discount gives
     * 0.
     */
    public static float getDiscountAmount(Order order, boolean shipping) {
        ShipBin _bin = getShipBin(order, 0);
        Discount disc = null;
        if (null != _bin) {
            disc = shipping ? _bin.getShippingDiscount() : _bin.getProductDiscount();
        }
        if (disc != null) {
            Float d = disc.getTotalDiscount();
            return d.floatValue();

        } else {
            return 0.0f;
        }

    }

    /**
     * Returns null, not an empty list, when the discount is null or has no details, so callers
     * such as getOrderDiscountsList check for null.
     */
    public static List<DiscountDetails> getDiscountDetails(Discount discount) {

        if (discount != null && discount.getDetailsList() != null && discount.getDetailsList().size() > 0) {
            return discount.getDetailsList();
        }
        return null;

    }

    /**
     * Merges product and shipping discount details by promotion name and sums the amounts of
     * duplicates. The first detail for a name is copied through a JSON round trip, so adding later
     * amounts to it leaves the order's own detail object unchanged. If that copy fails, the detail
     * is skipped without logging. For example, two "SAVE10" details of 2.0 and 3.0 give one entry
     * of 5.0.
     */
    public static Map<String, DiscountDetails> getDiscountSummary(Order order) {

        Map<String, DiscountDetails> summary = new HashMap<>();
        if (order == null) {
            return summary;
        }
        List<DiscountDetails> discounts = getOrderDiscountsList(order);
        for (DiscountDetails discount : discounts) {

            DiscountDetails existingDetail = summary.get(discount.getPromotionName());
            if (existingDetail != null) {
                existingDetail.setDiscountAmount(existingDetail.getDiscountAmount() + discount.getDiscountAmount());
            } else {
                try {
                    DiscountDetails detail = DiscountDetails.newFromJSON(discount.toJSON());
                    summary.put(discount.getPromotionName(), detail);
                } catch (Exception e) {

                }

            }

        }
        return summary;

    }

    /**
     * Returns "" when the SKU or its attributes are null, but passes the attribute value through
     * unchanged, which may be null; getDescriptionWithFinish checks for both.
     */
    private static String getFinishNameFromSKUInfo(SKUInfo skuInfo) {
    	String finishName = "";
    	if (skuInfo != null && skuInfo.getAttributes() != null) {
    	     finishName = skuInfo.getAttributes().getFinishName();
        }
    	return finishName;
    }
    
    /**
     * Formats the current device time with the given pattern and locale, in the default time zone.
     */
    public static String getFormatedCurrentDateTime(String format, Locale locale) {
        SimpleDateFormat dateFormat = new SimpleDateFormat(format, locale);
        Date date = new Date();
        return dateFormat.format(date);
    }

    /** conveniently returns the raw UTC date as string formatted date.
     *
     *
     * @param utcDate the incoming UTC date
     * @return formatted date as a string ...
     * @throws ParseException  if the date is not valid
     */
    public static String getFormattedDeliveryDate(String utcDate, String format) throws ParseException {
        if (TextUtils.isEmpty(utcDate)) {
            return "";
        }
        // Keeps only the text before the first "T", so the time and offset are ignored and the
        // result is the calendar day as written in the string.
        String datePart = utcDate.substring(0, utcDate.indexOf("T"));
        SimpleDateFormat deliveryDateFormat = new SimpleDateFormat("yyyy-MM-dd");
        Date deliveryDate = deliveryDateFormat.parse(datePart);
        SimpleDateFormat toFormat;
        if (!TextUtils.isEmpty(format)) {
            toFormat = new SimpleDateFormat(format);
        } else {
            // With no pattern given, the output uses unpadded month and day numbers.
            toFormat = new SimpleDateFormat("yyyy-M-d");
        }
        // Both formatters then use the default zone, so parsing and re-formatting the same
        // midnight cannot move the day.
        toFormat.setTimeZone(deliveryDateFormat.getTimeZone());
        if (null != datePart && datePart.length() > 0) {

            return toFormat.format(deliveryDate);
        } else {
            return "";
        }

    }

    /**
     * Prefers the mobile short title. It falls back to the design product subcategory when the
     * title is null or empty, and to the SKU name only when both are null. An empty subcategory is
     * returned as is rather than falling back to the name, and a null SKU gives "".
     */
    public static String getItemDescriptionFromSKUInfo(SKUInfo skuItem) {
        String description = "";
        if (skuItem == null) {
            return "";
        }
        String shortDescription = null;
        if (skuItem.getAttributes() != null) {
            shortDescription = skuItem.getAttributes().getMobileShortTitle();
            if (shortDescription == null || shortDescription.equals("")) {
                shortDescription = skuItem.getAttributes().getDesignProductSubCategory();
            }
        }
        if (shortDescription == null) {
            if (skuItem.getName() != null) {
                description = skuItem.getName();
            }
        } else {
            description = shortDescription;
        }
        return description;
    }

    /**
     * For TOTAL, returns the option's product total. For UNIT_PRICE, divides that total by the
     * line item's quantity, not the option's. A zero quantity on either side gives 0. For example,
     * an option total of 6.0 with an item quantity of 3 gives 2.0 per unit.
     */
    public static double getLineItemOptionValue(LineItem lineItem, LineItemOptions options,
                                                PriceOption priceType) {
        if (options == null) {
            return 0.0f;
        }

        double opPriceValue = options.getProductTotal().floatValue();
        int opQuantity = options.getQuantity();
        int quantity = lineItem.getQuantity();
        if (opQuantity == 0 || quantity == 0) {
            return 0.0f;
        }
        if (priceType == PriceOption.TOTAL) {
            return opPriceValue;
        } else if (priceType == PriceOption.UNIT_PRICE) {
            return opPriceValue / quantity;
        }

        return 0.0;
    }

    /**
     * Adds every option's product total to the item's own total, then returns the sum whole or per
     * unit. For example, an item total of 10.0 with options of 2.0 and 3.0 and quantity 5 gives
     * 15.0 for TOTAL and 3.0 for UNIT_PRICE. A quantity of 0 gives 0.
     */
    public static double getLineItemValue(LineItem lineItem, PriceOption priceType) {
        if (lineItem == null) {
            return 0.0f;
        }
        List<LineItemOptions> options = lineItem.getLineItemOptionsList();
        double individualItemValue = lineItem.getProductTotal().floatValue();
        for (LineItemOptions option : options) {
            individualItemValue += option.getProductTotal();
        }
        int quantity = lineItem.getQuantity();
        if (quantity == 0) {
            return 0.0f;
        }
        if (priceType == PriceOption.TOTAL) {
            return individualItemValue;
        } else if (priceType == PriceOption.UNIT_PRICE) {
            return individualItemValue / quantity;
        }

        return 0.0;

    }

    /**
     * Gathers the order-level product details first, then the shipping details. Missing ones are
     * skipped, and the result is never null.
     */
    private static List<DiscountDetails> getOrderDiscountsList(Order order) {

        List<DiscountDetails> discounts = new ArrayList<>();
        List<DiscountDetails> productDetails = getDiscountDetails(order.getProductDiscount());
        if (productDetails != null) {
            discounts.addAll(productDetails);
        }
        List<DiscountDetails> shippingDetails = getDiscountDetails(order.getShippingDiscount());
        if (shippingDetails != null) {
            discounts.addAll(shippingDetails);
        }
        return discounts;

    }

    /**
     * Adds the product and shipping totals, then subtracts the order-level product and shipping
     * discount totals; a null total counts as 0. For example, 20 + 5 - 3 - 5 = 17.
     */
    public static float getOrderSubtotal(Order order) {
        float subTotal = 0.0f;
        if (order != null) {
            Float productTotal = order.getProductTotal();
            if (productTotal != null) {
                subTotal += productTotal;
            }
            Float shippingTotal = order.getShippingTotal();
            if (shippingTotal != null) {
                subTotal += shippingTotal;
            }

            Discount discount = order.getProductDiscount();
            if (discount != null) {
                subTotal -= discount.getTotalDiscount().floatValue();
            }
            discount = order.getShippingDiscount();
            if (discount != null) {
                subTotal -= discount.getTotalDiscount().floatValue();
            }
        }
        sLogger.debug("subtotal amount: " + subTotal);
        return subTotal;
    }

    /**
     * Works like getOrderSubtotal but does not subtract any discounts.
     */
    public static float getOrderSubtotalNoDiscounts(Order order) {
        float subTotal = 0.0f;
        if (order != null) {
            Float productTotal = order.getProductTotal();
            if (productTotal != null) {
                subTotal += productTotal;
            }
            Float shippingTotal = order.getShippingTotal();
            if (shippingTotal != null) {
                subTotal += shippingTotal;
            }


        }
        sLogger.debug("subtotal amount: " + subTotal);
        return subTotal;
    }

    /**
     * Adds the product tax and shipping tax to the discounted subtotal. For example, a subtotal of
     * 17 with product tax 1.2 and shipping tax 0.3 gives 18.5. If the product tax is null,
     * getSalesTax returns 0, so the shipping tax is dropped as well.
     */
    public static float getOrderTotal(Order order) {
        float orderTotal = 0.0f;
        if (order == null) {
            return orderTotal;
        }
        float tax = getSalesTax(order, getShippingTax(order));
        orderTotal += getOrderSubtotal(order);
        orderTotal += tax;
        sLogger.debug("product total amount: " + orderTotal);
        return orderTotal;
    }

    /**
     * Sums, across all bins, the product or shipping details that have no account promotion id,
     * which is the complement of getAccountCredits.
     */
    public static float getProductDiscount(Order order, boolean shipping) {
        float totalDiscount = 0.0f;
        List<DiscountDetails> _discountData = getDiscountDetails(order, shipping);
        Iterator<DiscountDetails> _itr = _discountData.iterator();
        while (_itr.hasNext()) {
            DiscountDetails coupon = _itr.next();
            boolean isCoupon = coupon.getAccountPromotionId() == null;
            sLogger.debug("coupon discount found: " + isCoupon);
            if (isCoupon) {
                totalDiscount += coupon.getDiscountAmount();
            }

        }
        sLogger.debug("discount amount: " + totalDiscount);
        return totalDiscount;
    }

    /**
     * Returns the detail list as is, with no null handling.
     */
    public static List<DiscountDetails> getProductDiscountDetails(Discount discount) {
        return discount.getDetailsList();
    }

    /**
     * Adds the given shipping tax to the order's product tax. A null product tax gives 0 whatever
     * the shipping tax is.
     */
    public static float getSalesTax(Order order, float shippingTaxOnShipBin0) {
        Float salesTax = order.getProductTax();
        if (salesTax != null) {
            salesTax += shippingTaxOnShipBin0;
            return salesTax.floatValue();
        } else {
            return 0.0f;
        }
    }

    /**
     * Returns null for a null order, a null bin list or an index at or past the end of the list.
     */
    public static ShipBin getShipBin(Order _order, int binIndex) {

        if (_order != null && _order.getShipBinsList() != null) {
            List<ShipBin> _shipBins = _order.getShipBinsList();
            if (binIndex < _shipBins.size()) {
                return _shipBins.get(binIndex);
            }

        }
        return null;
    }

    /**
     * Returns the bin's own line item list, or null when the bin is missing.
     */
    public static List<LineItem> getShipBinItems(Order _order, int binIndex) {
        List<LineItem> _items = null;
        ShipBin _bin = getShipBin(_order, binIndex);
        if (null != _bin) {
            _items = _bin.getLineItemsList();
        }
        return _items;
    }

    /**
     * A null shipping tax counts as 0. The order must be non-null.
     */
    public static float getShippingTax(Order order) {
    
        Float shippingTax = order.getShippingTax();
        if (shippingTax == null) {
            return 0.0f;
        } else {
            return shippingTax.floatValue();
        }
    }

    public static float getShippingTotalNoDiscountNoTax(Order order) {
        if (order != null && order.getShippingTotal() != null) {
            return order.getShippingTotal().floatValue();
        }
        return 0.0f;
    }

    /**
     * Returns null when the bin is missing or the item index is at or past the end of its list.
     */
    public static LineItem getSingleItem(Order _order, int binIndex, int itemIndex) {
        List<LineItem> _items = getShipBinItems(_order, binIndex);
        if (_items != null) {
            if (itemIndex < _items.size()) {
                return _items.get(itemIndex);
            }
        }
        return null;
    }

    /**
     * Sums the order-level product and shipping discount totals. A null order or a null discount
     * counts as 0.
     */
    public static float getTotalDiscounts(Order order) {
        float totalDiscount = 0.0f;
        if (order != null && order.getProductDiscount() != null) {
            totalDiscount += order.getProductDiscount().getTotalDiscount();
        }
        if (order != null && order.getShippingDiscount() != null) {
            totalDiscount += order.getShippingDiscount().getTotalDiscount();
        }
        return totalDiscount;
    }

    /**
     * Joins the non-null parts in line, city, state, zip, country order. Each part is followed by
     * a space, except the city, which is followed by ", ". A trailing space remains when the
     * country is null.
     */
    public static String getUnformattedAddress(AddressType add) {
        StringBuffer sb = new StringBuffer();
        if (add.getLine1() != null) {
            sb.append(add.getLine1());
            sb.append(" ");
        }
        if (add.getLine2() != null) {
            sb.append(add.getLine2());
            sb.append(" ");
        }
        if (add.getLine3() != null) {
            sb.append(add.getLine3());
            sb.append(" ");
        }
        if (add.getCity() != null) {
            sb.append(add.getCity());
            sb.append(", ");
        }
        if (add.getState() != null) {
            sb.append(add.getState());
            sb.append(" ");
        }
        if (add.getZip() != null) {
            sb.append(add.getZip());
            sb.append(" ");
        }
        if (add.getCountry() != null) {
            sb.append(add.getCountry());
        }
        return sb.toString();
    }

    /**
     * Returns the trimmed text. The isEmpty overloads build on these getValue methods.
     */
    public static final String getValue(EditText field) {
        return field.getText().toString().trim();
    }

    public static final String getValue(PasswordInputLayout field) {
        return field.getText().trim();
    }

    public static final String getValue(TextInputField field) {
        return field.getText().trim();
    }

    /**
     * The view with this id must be a CCustomSwitchCompat in the activity's current layout,
     * because the result is cast and styled directly.
     */
    public static CCustomSwitchCompat initSwitchCompat(Activity activity, int switchButtonResId) {
        CCustomSwitchCompat aSwitch = (CCustomSwitchCompat) activity.findViewById(switchButtonResId);
        aSwitch = _initSwitchCompat(aSwitch);
        return aSwitch;
    }

    public static final boolean isEmpty(EditText field) {
        return BranetecUtils.isEmpty(getValue(field));
    }

    public static final boolean isEmpty(TextInputField field) {
        return BranetecUtils.isEmpty(getValue(field));
    }

    /**
     * True only when the P2R flag is set and the bin has no store id.
     */
    private static boolean isP2ROrderAndStoreIsNotSelected(ShipBin shipBin, boolean isP2R) {
        return isP2R && (shipBin.getStoreId() == null);
    }

    /**
     * When a "projectFormatVersion" metadata entry with a value exists, the project is editable if
     * the version parses to at least 1. Otherwise it is editable only when it has a source group
     * other than "sf-mobile-android", ignoring case. A non-numeric version throws
     * NumberFormatException.
     */
    public static boolean isProjectEditableFromCart(Project project) {
        boolean isEditable = true;
        Metadata mdata = CProjectUtil.findMetadataByName2(project.getProjectMetadata(), "projectFormatVersion");
        if (mdata != null && mdata.getValue() != null) {
            isEditable = Float.parseFloat(mdata.getStringValue()) >= 1;
        } else {
            isEditable = project.getSourceGroup() != null && !project.getSourceGroup().equalsIgnoreCase("sf-mobile-android");
        }
        return isEditable;
    }

    /**
     * Requires a format version of at least 2, so "1.5" gives false and "2" gives true. A missing
     * entry or value gives false.
     */
    public static boolean isProjectEditableFromSavedProjects(Project project) {

        Metadata mdata = CProjectUtil.findMetadataByName2(project.getProjectMetadata(), "projectFormatVersion");

        return (mdata == null || mdata.getValue() == null) ?
                false : Float.parseFloat(mdata.getStringValue()) >= 2;

    }

    /**
     * Trims the input, then matches it against the platform email pattern. A null argument throws
     * on trim.
     */
    public static boolean isValidEmail(String emailStr) {

        emailStr = emailStr.trim();
        Matcher matcher = Patterns.EMAIL_ADDRESS.matcher(emailStr);
        if (!matcher.matches()) {
            return false;
        }

        sLogger.debug("isValidEmail - valid email address:  " + emailStr);
        return true;
    }

    /**
     * Treats totals below 0.000005 as zero to absorb float rounding. Negative totals also count as
     * zero-price.
     */
    public static boolean isZeroPriceOrder(Order order) {
        if (order != null && getOrderTotal(order) < 0.000005) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Inverse of dpToPixel with the same rounding. For example, 27 px at density 2.625 gives about
     * 10.29 + 0.5, which casts to 10.
     */
    public static int pixelToDp(int pixel) {
        return (int) (pixel / Resources.getSystem().getDisplayMetrics().density + 0.5f);
    }

    /**
     * Logs each extra as key and value, then, for non-null values, again with the value's class
     * name.
     */
    public static void printIntentExtra(String message, Intent intent) {

        sLogger.debug("printIntentExtra: " + intent);
        if (intent == null) {
            return;
        }

        if (intent.getExtras() != null) {
            Bundle bundle = intent.getExtras();
            sLogger.debug(message);
            for (String key : bundle.keySet()) {
                Object value = bundle.get(key);
                sLogger.debug("Intent has key=" + key + "; value=" + value);
                if (value != null) {
                    sLogger.debug(String.format("Intent Extras:%s %s (%s)", key,
                            value.toString(), value.getClass().getName()));
                }

            }
        } else {
            sLogger.debug(message + " Intent " + intent + " doesn't have extra.");
        }

    }

    /**
     * Returns the text before the first colon. Null, empty or colon-free input comes back
     * unchanged.
     */
    private static String removeColonAndAllCharsAfterThat(String desc) {
        if (desc!= null && desc.length() > 0) {
            int idxOfColon = desc.indexOf(':');
            if (idxOfColon != -1) {
                return desc.substring(0, idxOfColon);
            }
        }
        return desc;
    }

    /**
     * Requests focus, then forces the soft keyboard to show. Unlike dismissKeyboard, there are no
     * null checks on either argument.
     */
    public static void setFocus(Activity activity, EditText editText) {

        sLogger.debug("setting focus after error detected");
        editText.requestFocus();
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);

    }

    /**
     * Returns 0 when parsing fails, so a real 0 and a failure look the same. Null input also gives
     * 0, because Integer.parseInt throws NumberFormatException for null.
     */
    public static int stringToInt(String number) {
        int result = 0;
        try {
            result = Integer.parseInt(number);
        } catch (NumberFormatException e) {
            sLogger.debug("failed to parse number: " + number);
        }
        return result;
    }

    /**
     * Expects milliseconds and a zone in the pattern's Z form, such as +0000. Empty or unparsable
     * input gives 0.
     */
    public static long utcToMilliseconds(String dateString) {

        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ");
        if (TextUtils.isEmpty(dateString)) {
            return 0;
        }
        try {
            return format.parse(dateString).getTime();
        } catch (ParseException e) {
            sLogger.debug("invalid date format of policy otpIn date: " + dateString);
        }
        return 0;
    }

    /**
     * Concatenates, bin by bin, either each bin's shipping discount details or its product
     * discount details. getAccountCredits and getProductDiscount both filter this list.
     */
    public static List<DiscountDetails> getDiscountDetails(Order order, boolean shipping) {
        List<DiscountDetails> discountDetails = new ArrayList<DiscountDetails>();
        for (int i = 0; i < order.getShipBinsList().size(); i++) {
            ShipBin bin = order.getShipBinsList().get(i);
            if (shipping) {
                discountDetails.addAll(bin.getShippingDiscount().getDetailsList());
            } else {
                discountDetails.addAll(bin.getProductDiscount().getDetailsList());
            }
        }

        return discountDetails;
    }

    /**
     * Logger shared by every static helper for debug and error output.
     */
    private static final CLogger sLogger = CLogger.getInstance(CUiUtils.class.getName());

    /**
     * Chooses whether the price helpers return the whole amount or that amount divided by the line
     * item's quantity.
     */
    public enum PriceOption {
        TOTAL, UNIT_PRICE
    }

    /**
     * Walks only the first ship bin and gathers each line item's product details, then its
     * shipping details. No bin gives an empty list.
     */
    public static List<DiscountDetails> getDiscountDetails(Order order) {
        List<DiscountDetails> discounts = new ArrayList<DiscountDetails>();
        ShipBin bm = getShipBin(order, 0);
        if (bm == null) {
            return discounts;
        }
        List<LineItem> _items = bm.getLineItemsList();
        for (LineItem _luItem : _items) {
            Discount product_disc = _luItem.getProductDiscount();
            Discount shipping_disc = _luItem.getShippingDiscount();
            discounts.addAll(getProductDiscountDetails(product_disc));
            discounts.addAll(getProductDiscountDetails(shipping_disc));

        }

        return discounts;
    }

    /**
     * Groups line items from all bins by SKU id, keeping first-seen order, and sums each group's
     * full value (item plus options) and quantity. For example, two items of one SKU with
     * quantities 1 and 2 and values 4.0 and 8.0 give "3 Mug" at 12.0. For P2R orders the
     * description is cut at its first colon, and every price is left empty if any bin lacks a
     * store id. These rows carry no project id.
     */
    public static List<ItemDescPrice> getDescriptionAndPrice(Order order, Locale locale, boolean isP2R, Map<String, SKUInfo> catalog) {
        List<ItemDescPrice> descPrice = new ArrayList<CUiUtils.ItemDescPrice>();
        Map<String, List<LineItem>> grouped = new LinkedHashMap<>();


        boolean isP2ROrderAndStoreNotSelected = false;
        List<ShipBin> allBins = order.getShipBinsList();
        for (ShipBin bin : allBins) {

            List<LineItem> items = bin.getLineItemsList();

            for (LineItem item : items) {
                String skuID = item.getSkuId();
                List<LineItem> skuItems = grouped.get(skuID);
                if (null == skuItems) {
                    skuItems = new ArrayList<>();
                }
                skuItems.add(item);
                // Putting the key again is needed only for a new list. Re-putting an existing key
                // keeps its original position in the LinkedHashMap.
                grouped.put(skuID, skuItems);

            }
            if (isP2R && isP2ROrderAndStoreIsNotSelected(bin, isP2R)) {
                isP2ROrderAndStoreNotSelected = true;
            }

        }
        for (String sku : grouped.keySet()) {

            List<LineItem> skuItems = grouped.get(sku);
            double skuTotal = 0;
            int skuQuantity = 0;
            for (LineItem item : skuItems) {
                skuTotal += getLineItemValue(item, PriceOption.TOTAL);
                skuQuantity += item.getQuantity();


            }
            // A SKU missing from the map gives null, which getItemDescriptionFromSKUInfo turns
            // into "", leaving only the quantity and a space.
            SKUInfo skuInfo = catalog.get(sku);

            StringBuilder description = new StringBuilder();
            description.append(skuQuantity);
            description.append(" ");
            description.append(getItemDescriptionFromSKUInfo(skuInfo));


            String productFormattedPrice = "";
            if (isP2ROrderAndStoreNotSelected) {
                sLogger.debug("p2r store was not yet selected");

            } else {
                productFormattedPrice = BranetecUtils.formatCurrency(skuTotal, locale);
            }

            if (isP2R) {
                description = new StringBuilder(removeColonAndAllCharsAfterThat(description.toString()));
            }

            ItemDescPrice itemDescPrice = new CUiUtils.ItemDescPrice();
            itemDescPrice.setItemDescription(description.toString());
            itemDescPrice.setItemPrice(productFormattedPrice);
            descPrice.add(itemDescPrice);
        }

        return descPrice;
    }

    /**
     * Display row holding a description, a formatted price and a project id; only the ShipBin
     * overload sets the project id. Its getter is spelled getLineItmeProjectId.
     */
    public static class ItemDescPrice {

        String itemDescription;
        String itemPrice;
        String lineItemProjectId;

        public String getItemDescription() {
            return this.itemDescription;
        }

        public String getItemPrice() {
            return this.itemPrice;
        }

        public String getLineItmeProjectId() {
            return this.lineItemProjectId;
        }


        public void setItemDescription(String desc) {
            itemDescription = desc;
        }

        public void setItemPrice(String price) {
            itemPrice = price;
        }

        public void setLineItemProjectId(String projectId) {
            lineItemProjectId = projectId;
        }
    }

}
