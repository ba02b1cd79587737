/*
 * Computes analytics revenue, tax, shipping and discount figures from one Order and its ship bins,
 * line items and line-item options. Instance methods work on the order given to the constructor
 * and delegate to the static methods, which also serve callers holding only a line item or option.
 * Every amount is read through value, discount or detailsTotal, so a null Float or Discount counts
 * as 0. Whether tax is added or taken out follows the TaxInfo inclusive flag, read per line or
 * option, or for the whole order from the first line item found.
 */
package com.branetec.mobile.library.checkout.internal.reporting.Analytics;

import android.text.TextUtils;

import com.branetec.android.generated.v2.bean.Discount;
import com.branetec.android.generated.v2.bean.DiscountDetails;
import com.branetec.android.generated.v2.bean.LineItem;
import com.branetec.android.generated.v2.bean.LineItemOptions;
import com.branetec.android.generated.v2.bean.Order;
import com.branetec.android.generated.v2.bean.ShipBin;
import com.branetec.android.generated.v2.bean.TaxInfo;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Purchase figures for analytics, read from an order's price fields. "Gross" discounts are the sum
 * of the single promotions (the discount details), "net" discounts the total the order actually
 * applied. Net amounts are after discounts. Where the line's tax is inclusive (TaxInfo), "no tax"
 * amounts have the tax taken out; otherwise the tax comes on top. Missing values count as 0.
 */
public class ProductPurchaseReportingHelper {

    /**
     * Null is accepted for getOrderId, getOrderTotal, getOrderTotalPreTax and
     * getOrderProductDetailProps, which then give an empty id, 0 or an empty product list.
     */
    private final Order mOrder;

    public ProductPurchaseReportingHelper(Order order) {
        mOrder = order;
    }

    //////////////////////////////////////
    // ORDER
    //////////////////////////////////////

    public String getOrderId() {
        // An absent order gives an empty id rather than null, so the OrderId property is always a
        // string.
        return mOrder == null ? "" : String.valueOf(mOrder.get_id());
    }

    public double getOrderTotal() {
        return getNetOrderTotal(mOrder);
    }

    public double getOrderTotalPreTax() {
        // Takes product and shipping tax off the net total. Inclusive: products 100, shipping 10,
        // tax 11 gives total 110 and 99 pre-tax; otherwise the total is 121 and pre-tax 110.
        return getOrderTotal() - getOrderTotalTax(mOrder);
    }

    public double getOrderShippingValueWithTax() {
        // Adds the shipping tax back onto the tax-free shipping, so an inclusive order gets its
        // net shipping and a tax-on-top order gets net shipping plus tax.
        return getOrderShippingValueWithoutTax() + value(mOrder.getShippingTax());
    }

    public double getOrderShippingValueWithoutTax() {
        double shipping = getNetOrderTotalShipping(mOrder);
        // Example: shipping 10, shipping discount 2, shipping tax 1.6 gives 8 - 1.6 = 6.4 when
        // inclusive and 8 when the tax comes on top.
        return isOrderTaxInclusive(mOrder) ? shipping - value(mOrder.getShippingTax()) : shipping;
    }

    /**
     * One entry per line item of every ship bin: sku, quantity, net price and discount.
     */
    public JSONObject getOrderProductDetailProps() {
        JSONObject props = new JSONObject();
        try {
            JSONArray products = new JSONArray();
            // A null order or ship-bin list still yields OrderId and an empty Products array.
            if (mOrder != null && mOrder.getShipBinsList() != null) {
                for (ShipBin shipBin : mOrder.getShipBinsList()) {
                    if (shipBin.getLineItemsList() == null) {
                        continue;
                    }
                    for (LineItem lineItem : shipBin.getLineItemsList()) {
                        JSONObject product = new JSONObject();
                        product.put("sku", lineItem.getSkuId());
                        product.put("quantity", lineItem.getQuantity());
                        // Product total minus product discount, rounded to two decimals; it keeps
                        // any included tax and leaves shipping out.
                        product.put("price", formatFloat(getProductNetTotalNoShipping(lineItem)));
                        // Only the product discount is sent here, and it is not rounded.
                        product.put("discount", getNetProductDiscount(lineItem));
                        products.put(product);
                    }
                }
            }
            props.put("OrderId", getOrderId());
            props.put("Products", products);
        } catch (JSONException e) {
            // the properties gathered so far are reported
        }
        return props;
    }

    //////////////////////////////////////
    // LINE ITEM (instance forms)
    //////////////////////////////////////

    public double getProductRevenueTax(LineItem lineItem) {
        return value(lineItem.getProductTax());
    }

    public double getProductRevenueNoTax(LineItem lineItem) {
        double revenue = getProductNetTotalNoShipping(lineItem);
        // Example: total 50, discount 5 and inclusive tax 4.5 gives 40.5; without the inclusive
        // flag the result is 45.
        return isTaxInclusive(lineItem.getTaxInfo()) ? revenue - value(lineItem.getProductTax()) : revenue;
    }

    public double getProductDiscount(LineItem lineItem) {
        return getNetProductDiscount(lineItem);
    }

    public double getProductNetDiscount(LineItem lineItem) {
        // Product and shipping net discounts together, whereas getProductDiscount covers products
        // only.
        return getNetProductDiscount(lineItem) + getNetShippingDiscount(lineItem);
    }

    public double getProductNetShippingDiscount(LineItem lineItem) {
        return getNetShippingDiscount(lineItem);
    }

    public double getProductNetTax(LineItem lineItem) {
        return value(lineItem.getProductTax()) + value(lineItem.getShippingTax());
    }

    public double getProductShippingRevenueNoTax(LineItem lineItem) {
        double shipping = getNetShippingTotal(lineItem);
        return isTaxInclusive(lineItem.getTaxInfo()) ? shipping - value(lineItem.getShippingTax()) : shipping;
    }

    public double getProductShippingRevenueWithTax(LineItem lineItem) {
        return getProductShippingRevenueNoTax(lineItem) + value(lineItem.getShippingTax());
    }

    //////////////////////////////////////
    // STATIC
    //////////////////////////////////////

    /**
     * Products and shipping after discounts, plus the tax where it is not already included.
     */
    public static double getNetOrderTotal(Order order) {
        if (order == null) {
            return 0;
        }
        // Products minus product discount plus net shipping. Products 100, discount 10, net
        // shipping 8, tax 7.2: inclusive gives 98, otherwise 105.2.
        double total = value(order.getProductTotal()) - discount(order.getProductDiscount())
                + getNetOrderTotalShipping(order);
        return isOrderTaxInclusive(order) ? total : total + getOrderTotalTax(order);
    }

    public static double getOrderTotalTax(Order order) {
        return order == null ? 0 : value(order.getProductTax()) + value(order.getShippingTax());
    }

    public static double getNetOrderTotalShipping(Order order) {
        return order == null ? 0 : value(order.getShippingTotal()) - discount(order.getShippingDiscount());
    }

    public static double getNetOrderProductDiscount(Order order) {
        return order == null ? 0 : discount(order.getProductDiscount());
    }

    /**
     * Returns a float, unlike the order-level methods; getOrderProductDetailProps rounds it
     * through formatFloat.
     */
    public static float getProductNetTotalNoShipping(LineItem lineItem) {
        return value(lineItem.getProductTotal()) - discount(lineItem.getProductDiscount());
    }

    public static float getProductOptionsNetTotalNoShipping(LineItemOptions option) {
        return value(option.getProductTotal()) - discount(option.getProductDiscount());
    }

    /**
     * The line's products and those of its options, after discounts and without tax.
     */
    public static double getNetRevenueLineOptions(LineItem lineItem) {
        double revenue = getProductNetTotalNoShipping(lineItem);
        if (isTaxInclusive(lineItem.getTaxInfo())) {
            revenue -= value(lineItem.getProductTax());
        }
        if (lineItem.getLineItemOptionsList() != null) {
            // Each option adds its own net product total and takes out its own tax only when that
            // option's TaxInfo is inclusive, so the line and its options are judged separately.
            for (LineItemOptions option : lineItem.getLineItemOptionsList()) {
                revenue += getProductOptionsNetTotalNoShipping(option);
                if (isTaxInclusive(option.getTaxInfo())) {
                    revenue -= value(option.getProductTax());
                }
            }
        }
        return revenue;
    }

    public static double getSalesTaxTotalIncludingOptions(LineItem lineItem) {
        // Counts product and shipping tax of the line and of every option, whatever the inclusive
        // flags say.
        double tax = value(lineItem.getProductTax()) + value(lineItem.getShippingTax());
        if (lineItem.getLineItemOptionsList() != null) {
            for (LineItemOptions option : lineItem.getLineItemOptionsList()) {
                tax += value(option.getProductTax()) + value(option.getShippingTax());
            }
        }
        return tax;
    }

    public static double getNetShippingTotal(LineItem lineItem) {
        return value(lineItem.getShippingTotal()) - discount(lineItem.getShippingDiscount());
    }

    public static double getNetShippingTotal(LineItemOptions option) {
        return value(option.getShippingTotal()) - discount(option.getShippingDiscount());
    }

    public static double getNetProductDiscount(LineItem lineItem) {
        return discount(lineItem.getProductDiscount());
    }

    public static double getNetProductDiscount(LineItemOptions option) {
        return discount(option.getProductDiscount());
    }

    public static double getNetShippingDiscount(LineItem lineItem) {
        return discount(lineItem.getShippingDiscount());
    }

    public static double getNetShippingDiscount(LineItemOptions option) {
        return discount(option.getShippingDiscount());
    }

    public static double getGrossPromotionDiscount(LineItem lineItem) {
        // Sums the amounts listed in the discount details, not the discounts' totals, so the
        // result stands apart from getTotalDiscount.
        return detailsTotal(lineItem.getProductDiscount()) + detailsTotal(lineItem.getShippingDiscount());
    }

    public static double getGrossPromotionDiscount(LineItemOptions option) {
        return detailsTotal(option.getProductDiscount()) + detailsTotal(option.getShippingDiscount());
    }

    public static double getGrossShippingDiscount(LineItem lineItem) {
        return detailsTotal(lineItem.getShippingDiscount());
    }

    public static double getGrossShippingDiscount(LineItemOptions option) {
        return detailsTotal(option.getShippingDiscount());
    }

    /**
     * Names of the promotions applied to the line and its options, products and shipping.
     */
    public static Set<String> getAllPromotions(LineItem lineItem) {
        // LinkedHashSet keeps first-seen order and drops a name that appears on several discounts,
        // so asCSV lists each promotion once.
        Set<String> promotions = new LinkedHashSet<>();
        addPromotionNames(promotions, lineItem.getProductDiscount());
        addPromotionNames(promotions, lineItem.getShippingDiscount());
        if (lineItem.getLineItemOptionsList() != null) {
            for (LineItemOptions option : lineItem.getLineItemOptionsList()) {
                addPromotionNames(promotions, option.getProductDiscount());
                addPromotionNames(promotions, option.getShippingDiscount());
            }
        }
        return promotions;
    }

    /**
     * Rounded half up to two decimals, e.g. 4.995f gives 5.0.
     */
    public static double formatFloat(float number) {
        // NaN and infinities go back unchanged, since BigDecimal cannot hold them and would throw.
        if (Float.isNaN(number) || Float.isInfinite(number)) {
            return number;
        }
        // Parsing Float.toString text rounds the printed decimal rather than the float's exact
        // binary expansion, which for such values can lie just under the half and round down.
        return new BigDecimal(Float.toString(number)).setScale(2, RoundingMode.HALF_UP).doubleValue();
    }

    /**
     * "a,b,c"; null or empty gives "".
     */
    public static String asCSV(Collection<String> values) {
        // Entries keep the collection's iteration order; with getAllPromotions that is first-seen
        // order.
        return values == null ? "" : TextUtils.join(",", values);
    }

    //////////////////////////////////////
    // PRIVATE
    //////////////////////////////////////

    private static float value(Float number) {
        // Unboxes a missing amount as 0.
        return number == null ? 0f : number;
    }

    private static float discount(Discount discount) {
        // A missing Discount and one without a total both count as no discount.
        return discount == null ? 0f : value(discount.getTotalDiscount());
    }

    private static double detailsTotal(Discount discount) {
        double total = 0;
        // A null detail list or a null amount adds nothing.
        if (discount != null && discount.getDetailsList() != null) {
            for (DiscountDetails details : discount.getDetailsList()) {
                total += value(details.getDiscountAmount());
            }
        }
        return total;
    }

    private static void addPromotionNames(Set<String> promotions, Discount discount) {
        if (discount != null && discount.getDetailsList() != null) {
            for (DiscountDetails details : discount.getDetailsList()) {
                // Null or empty names are skipped so they never appear as blank CSV entries.
                if (!TextUtils.isEmpty(details.getPromotionName())) {
                    promotions.add(details.getPromotionName());
                }
            }
        }
    }

    private static boolean isTaxInclusive(TaxInfo taxInfo) {
        // A null inclusive flag counts as not inclusive, with no unboxing.
        return taxInfo != null && Boolean.TRUE.equals(taxInfo.getInclusive());
    }

    /**
     * An order counts as tax-inclusive when its first line item's tax is.
     */
    private static boolean isOrderTaxInclusive(Order order) {
        // Ship bins are scanned in order and empty ones skipped, so the first bin with any line
        // item decides; with no line items anywhere the tax is treated as on top.
        if (order.getShipBinsList() != null) {
            for (ShipBin shipBin : order.getShipBinsList()) {
                if (shipBin.getLineItemsList() != null && !shipBin.getLineItemsList().isEmpty()) {
                    return isTaxInclusive(shipBin.getLineItemsList().get(0).getTaxInfo());
                }
            }
        }
        return false;
    }
}
