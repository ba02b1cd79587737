/*
 * Builds analytics payloads for checkout, cart, login, registration, reorder and purchase events.
 * The payloads are JSON objects, string maps and Bundles, filled from orders, projects, SKUs,
 * sessions and exceptions. Most builders create a fresh JSONObject, put a fixed set of keys, and
 * log and swallow JSONException, so callers still receive whatever was filled. Session values come
 * from a passed session or from CSessionManager's active session. The platform context falls back
 * from the order to the active session and then to a fixed default path. Failure builders share
 * setErrorProps to flatten an exception into error keys; money figures come from
 * ProductPurchaseReportingHelper, and Bundles come from the Firebase helpers.
 */
package com.branetec.mobile.library.checkout.internal.reporting.Analytics;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.branetec.android.generated.v2.bean.DiscountDetails;
import com.branetec.android.generated.v2.bean.LineItem;
import com.branetec.android.generated.v2.bean.Order;
import com.branetec.android.generated.v2.bean.PromotionCodesType;
import com.branetec.android.generated.v2.bean.SKUInfo;
import com.branetec.android.generated.v2.bean.ShipBin;
import com.branetec.mobile.library.LibraryObject;
import com.branetec.mobile.library.builder.util.PasswordStrengthUtil;
import com.branetec.mobile.library.checkout.auth.ISFSession;
import com.branetec.mobile.library.checkout.datamodel.project.OrderItem;
import com.branetec.mobile.library.checkout.datamodel.project.Project;
import com.branetec.mobile.library.checkout.internal.biz.CSKUManager;
import com.branetec.mobile.library.checkout.internal.datamodel.CSFSession;
import com.branetec.mobile.library.checkout.internal.datamodel.CSessionManager;
import com.branetec.mobile.library.checkout.internal.exception.CEcommerceServerErrorException;
import com.branetec.mobile.library.checkout.internal.exception.CServerRestErrorException;
import com.branetec.mobile.library.checkout.internal.exception.util.CErrorInfo;
import com.branetec.mobile.library.checkout.product.builder.SFProjectUtils;
import com.branetec.mobile.library.checkout.util.CUiUtils;
import com.branetec.mobile.library.checkout.util.CommonSettingsPreferences;
import com.branetec.mobile.library.checkout.util.BranetecUtils;
import com.branetec.mobile.library.commons.logging.Logger;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class TrackingUtil {

    /**
     * Shared formatter for the TimeStop and FirstTimeStart values. The pattern carries no zone, so
     * the text reflects the device's default time zone at the moment of formatting.
     */
    private static final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    /**
     * Holds the same string as the key getBaseOrderProperties writes for the shipping option, so
     * callers can read that entry back through this constant.
     */
    public static final String ORDER_SHIP_OPTION = "ShippingOption";

    /**
     * Holds the same string as the key getBaseOrderProperties writes for the coupon list.
     */
    public static final String ORDER_PROMOTION = "Coupon";

    public static final String ORDER_EDIT_ITEM = "SDKEditItem";

    public static final String CART_EDIT_PROJECT = "CartEditProject";

    public static final String CART_EDIT_PROJECT_TYPE = "CartEditProjectType";

    public static final String CART_DELETE_PROJECT = "CartDeleteProject";

    /**
     * Value of the Result key in every success builder below; the failure builders use FAILURE
     * instead.
     */
    private static final String SUCCESS = "success";

    private static final String FAILURE = "failure";

    /**
     * Requires an active session, because getId is called on it directly and only JSONException is
     * caught here. The Action key is written only for a non-null action, so a null action gives an
     * object with just the three other keys.
     */
    public static JSONObject getCartStopSuccessProps(boolean cachedPayment, String action) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("TimeStop", dateFormat.format(new Date()));
            jsonObject.put("SDKSessionId", CSessionManager.getActiveSession().getId());
            jsonObject.put("CachedPayment", cachedPayment);
            if (action != null) {
                jsonObject.put("Action", action);
            }
        } catch (JSONException e) {
            Logger.w(e.toString(), e);
        }
        return jsonObject;
    }

    public static JSONObject getOrderProductDetail(Order order) {
        // A fresh helper is built around the order for each call, so nothing is cached between
        // calls.
        return new ProductPurchaseReportingHelper(order).getOrderProductDetailProps();
    }

    /**
     * Mutates and returns the caller's own object rather than a copy, so the instance passed in
     * also gains Result=success.
     */
    public static JSONObject getOrderReviewedSuccessProps(JSONObject jsonObject) {
        try {
            jsonObject.put("Result", SUCCESS);
        } catch (JSONException e) {
            Logger.w(e.toString(), e);
        }
        return jsonObject;
    }

    /**
     * Flattens a throwable into error keys on the given object and returns that same object. Three
     * branches apply: REST errors copy four server fields, e-commerce errors write their own
     * numbered keys and return early, and any other throwable uses its message and text.
     */
    private static JSONObject setErrorProps(JSONObject jsonObject, Throwable th) {
        String errorCode = "";
        // A null throwable leaves the object untouched. This is why the failure builders can pass
        // through a throwable that may be absent.
        if (th == null) {
            return jsonObject;
        }
        try {
            String error;
            String errorId;
            String errorDescription;
            // For REST errors, all four common keys take the server's values, including a real
            // ErrorCode instead of the empty default.
            if (th instanceof CServerRestErrorException) {
                CServerRestErrorException restErrorException = (CServerRestErrorException) th;
                errorCode = restErrorException.getErrorCode();
                error = restErrorException.getError();
                errorId = restErrorException.getErrorId();
                errorDescription = restErrorException.getErrorDescription();
            } else if (th instanceof CEcommerceServerErrorException) {
                CEcommerceServerErrorException ecommerceException = (CEcommerceServerErrorException) th;
                try {
                    jsonObject.put("errorUri", ecommerceException.getUri());
                    jsonObject.put("ErrorId", ecommerceException.getErrorId());
                    jsonObject.put("TrakerId", ecommerceException.getTrackerId());
                    jsonObject.put("HTTPStatusCode", ecommerceException.getHttpStatusCode());
                    // Numbering starts at 1. Two error infos give ErrorCode1/ErrorDescription1 and
                    // ErrorCode2/ErrorDescription2, and an empty list adds no numbered keys.
                    Iterator<CErrorInfo> it = ecommerceException.getErrorInfos().iterator();
                    int index = 1;
                    while (it.hasNext()) {
                        CErrorInfo next = it.next();
                        jsonObject.put("ErrorCode" + index, next.getErrorCode());
                        jsonObject.put("ErrorDescription" + index, next.getErrorDesc());
                        index++;
                    }
                } catch (JSONException e) {
                    Logger.w(e.toString(), e);
                }
                return jsonObject;
            } else {
                // For any other throwable, ErrorCode stays the empty string and ErrorId is set
                // empty, while Error and ErrorDescription come from the throwable itself.
                error = th.getMessage();
                errorDescription = th.toString();
                errorId = "";
                try {
                    // Keep the reported description short
                    if (errorDescription.trim().length() > 250) {
                        errorDescription = errorDescription.substring(0, 250);
                    }
                } catch (Exception e) {
                    Logger.w(e.toString(), e);
                    // Any failure while shortening clears the description, so a bad value is never
                    // reported half-processed.
                    errorDescription = "";
                }
            }
            try {
                // With Android's org.json, putting a null value removes the key. A throwable whose
                // getMessage returns null therefore yields no Error entry rather than an explicit
                // null.
                jsonObject.put("ErrorCode", errorCode);
                jsonObject.put("Error", error);
                jsonObject.put("ErrorId", errorId);
                jsonObject.put("ErrorDescription", errorDescription);
            } catch (JSONException e) {
                Logger.w(e.toString(), e);
            }
        } catch (Exception e) {
            Logger.w(e.toString(), e);
        }
        return jsonObject;
    }

    /**
     * A null session yields the fixed default context path. Otherwise the value comes from the
     * preferences stored for the session's Android context.
     */
    public static String getBranetecContext(ISFSession session) {
        if (session == null) {
            return "/hp/sf/sf-us/branetec-us";
        }
        return CommonSettingsPreferences.getBranetecContext(session.getContext());
    }

    /**
     * Returns a map with the single "&&products" entry, or an empty map for null or empty input,
     * so callers can merge the result without checking it first.
     */
    public static Map<String, String> prepareProductVariable(String productVariable) {
        Map<String, String> map = new HashMap<>();
        if (productVariable != null && !productVariable.isEmpty()) {
            map.put("&&products", productVariable);
        }
        return map;
    }

    public static Map<String, String> prepareProductVariableFromSku(SKUInfo skuInfo) {
        // The SKU is first reduced to its "category;product" string; an empty string from that
        // step produces an empty map.
        return prepareProductVariable(getProductVariableFromSku(skuInfo));
    }

    /**
     * The order must be non-null. The order's own context wins, and only a null one falls back to
     * the active session, which in turn falls back to the default path when there is no session.
     */
    private static String getCobrandContextFromOrder(Order order) {
        if (order.getContext() != null) {
            return order.getContext();
        }
        return getBranetecContext(CSessionManager.getActiveSession());
    }

    /**
     * Starts from "Unknown" and adopts the recorded payment method, but only when the order has at
     * least one ship bin. An order with no ship bins reports "Unknown" even if place data names a
     * method.
     */
    public static String getPaymentMethodFromOrder(Order order) {
        String paymentMethod;
        String str = "Unknown";
        if (order != null && order.getShipBinsList() != null && order.getShipBinsList().size() != 0) {
            if (order.getOrderPlaceData() != null && order.getOrderPlaceData().getPaymentMethod() != null) {
                str = order.getOrderPlaceData().getPaymentMethod();
            }
            // Only the first ship bin is checked. A RetailPickup delivery whose payment status is
            // ChargedAtStore (both compared case-insensitively) reports "RetailPickup" in place of
            // any recorded method.
            ShipBin shipBin = order.getShipBinsList().get(0);
            if (shipBin.getDeliveryMethod() != null && shipBin.getDeliveryMethod().equalsIgnoreCase("RetailPickup") && shipBin.getPaymentStatus() != null && shipBin.getPaymentStatus().equalsIgnoreCase("ChargedAtStore")) {
                paymentMethod = "RetailPickup";
                return paymentMethod;
            }
        }
        paymentMethod = str;
        return paymentMethod;
    }

    /**
     * Builds an analytics product string of the form "category;product" from numeric id parts.
     */
    public static String getProductVariableFromSku(SKUInfo skuInfo) {
        String result = "";
        try {
            String categoryId;
            // The subcategory id is preferred over the category id, and the category id is used
            // only when no subcategory id is present.
            if (skuInfo.getAttributes() != null && skuInfo.getAttributes().getProductSubCategoryId() != null) {
                categoryId = getNumericIdFromProductId(skuInfo.getAttributes().getProductSubCategoryId());
            } else if (skuInfo.getAttributes() != null && skuInfo.getAttributes().getProductCategoryId() != null) {
                categoryId = getNumericIdFromProductId(skuInfo.getAttributes().getProductCategoryId());
            } else {
                categoryId = "";
            }
            String productId = getNumericIdFromProductId(skuInfo.get_id());
            // Worked example: subcategory "cat_12" and SKU id "sku_345" give "12;345". No category
            // gives ";345", and no usable product id gives just "12".
            if (categoryId != null && !categoryId.isEmpty()) {
                result = categoryId;
            }
            if (productId != null && !productId.isEmpty()) {
                result = result + ";" + productId;
            }
        } catch (Exception e) {
            // Any exception, such as a null skuInfo, is logged, and the method returns what was
            // built so far: "" if it failed before the category was stored.
            Logger.e("Could not get product variable from sku: " + e.getMessage());
        }
        return result;
    }

    /**
     * Gathers the distinct promotion names from both product and shipping discount details of
     * every ship bin. A bin with either discount or its detail list missing simply contributes
     * nothing for that side.
     */
    public static String getPromotionNamesFromOrder(Order order) {
        Set<String> set = new HashSet<>();
        if (order != null && order.getShipBinsList() != null) {
            for (ShipBin shipBin : order.getShipBinsList()) {
                if (!(shipBin.getProductDiscount() == null || shipBin.getProductDiscount().getDetailsList() == null)) {
                    for (DiscountDetails discountDetails : shipBin.getProductDiscount().getDetailsList()) {
                        set.add(discountDetails.getPromotionName());
                    }
                }
                if (!(shipBin.getShippingDiscount() == null || shipBin.getShippingDiscount().getDetailsList() == null)) {
                    for (DiscountDetails discountDetails : shipBin.getShippingDiscount().getDetailsList()) {
                        set.add(discountDetails.getPromotionName());
                    }
                }
            }
            // Joins the names with ", ", e.g. "A, B". Duplicates collapse in the set, and the
            // order follows HashSet iteration, which is not the order in the order object. A null
            // name is appended as the text "null".
            StringBuilder sb = new StringBuilder();
            Iterator<String> it = set.iterator();
            while (it.hasNext()) {
                String name = it.next();
                if (sb.toString().length() > 0) {
                    sb.append(", ");
                }
                sb.append(name);
            }
            return sb.toString();
        }
        // Reached only for a null order or a null ship-bin list, and returns the empty set's text
        // "[]" rather than an empty string.
        return set.toString();
    }

    /**
     * Priority is the design product category, then the project type's group, then "unknown". The
     * checks before the return make sure the project type is dereferenced only when it exists.
     */
    public static String getProductCategory(Project project) {
        if (project == null) {
            return "unknown";
        }
        if (project.getDesignProductCategory() == null && project.getProjectType() == null) {
            return "unknown";
        }
        // Here the design category is null and the project type is known to be non-null, because
        // the previous check returned otherwise.
        if (project.getDesignProductCategory() == null && project.getProjectType().getGroup() == null) {
            return "unknown";
        }
        return project.getDesignProductCategory() != null ? project.getDesignProductCategory() : project.getProjectType().getGroup();
    }

    /**
     * Collects the names of promotion codes whose error list is null or empty, so codes the order
     * rejected are left out. Joining works as in getPromotionNamesFromOrder.
     */
    public static String getCouponNamesFromOrder(Order order) {
        Set<String> set = new HashSet<>();
        if (!(order == null || order.getPromotionCodesList() == null)) {
            for (PromotionCodesType promotionCodesType : order.getPromotionCodesList()) {
                if (promotionCodesType.getErrorsList() == null || promotionCodesType.getErrorsList().size() == 0) {
                    set.add(promotionCodesType.getPromotionName());
                }
            }
            StringBuilder sb = new StringBuilder();
            Iterator<String> it = set.iterator();
            while (it.hasNext()) {
                String name = it.next();
                if (sb.toString().length() > 0) {
                    sb.append(", ");
                }
                sb.append(name);
            }
            return sb.toString();
        }
        // A null order or null code list yields "[]", not an empty string.
        return set.toString();
    }

    /**
     * Builds per-line-item purchase metrics. A null line item yields an empty object before any
     * lookup is made.
     */
    public static JSONObject getGA360PurchaseProperties(CSFSession session, Order order, LineItem lineItem) {
        if (lineItem == null) {
            return new JSONObject();
        }
        JSONObject jsonObject = new JSONObject();
        try {
            // The SKU lookup and the first ship bin are used without null checks. A
            // NullPointerException from either is caught by the general handler below, and the
            // object comes back with only the keys put before the failure.
            SKUInfo skuInfo = CSKUManager.getSkuInfo(session, lineItem.getSkuId());
            ShipBin shipBin = CUiUtils.getShipBin(order, 0);
            ProductPurchaseReportingHelper reportingHelper = new ProductPurchaseReportingHelper(order);
            jsonObject.put("accountId", session.getAccountId());
            jsonObject.put("orderID", reportingHelper.getOrderId());
            jsonObject.put("productRevenueTax", reportingHelper.getProductRevenueTax(lineItem));
            jsonObject.put("productDiscount", reportingHelper.getProductDiscount(lineItem));
            jsonObject.put("productNetShippingDiscount", reportingHelper.getProductNetShippingDiscount(lineItem));
            jsonObject.put("productShippingRevenueWithTax", reportingHelper.getProductShippingRevenueWithTax(lineItem));
            jsonObject.put("sku", lineItem.getSkuId());
            jsonObject.put("productName", skuInfo.getName());
            jsonObject.put("productNetDiscount", reportingHelper.getProductNetDiscount(lineItem));
            jsonObject.put("productRevenueNoTax", reportingHelper.getProductRevenueNoTax(lineItem));
            jsonObject.put("productNetTax", reportingHelper.getProductNetTax(lineItem));
            jsonObject.put("productShippingRevenueNoTax", reportingHelper.getProductShippingRevenueNoTax(lineItem));
            jsonObject.put("fulfillmentMethod", shipBin.getDeliveryMethod());
            // The country comes from the app locale stored in preferences, passed through
            // BranetecUtils.saneCountryCode before being reported.
            jsonObject.put("countryCode", BranetecUtils.saneCountryCode(CommonSettingsPreferences.getAppLocale(session.getContext()).getCountry()));
            jsonObject.put("productQuantity", lineItem.getQuantity());
            jsonObject.put("platformContext", CommonSettingsPreferences.getBranetecContext(session.getContext()));
        } catch (JSONException e) {
            Logger.e("failed to parse JSON " + e.getMessage());
        } catch (Exception e) {
            Logger.e("error creating purchase properties" + e.getMessage());
        }
        return jsonObject;
    }

    /**
     * Builds order-level totals. A null order yields an empty object.
     */
    public static JSONObject getGA360OrderProperties(Order order, String accountId) {
        if (order == null) {
            return new JSONObject();
        }
        // This runs outside the try, so a missing first ship bin, line-item list or quantity
        // throws to the caller. Worked example: line items with quantities 1 and 3 give Units 4.
        ShipBin shipBin = CUiUtils.getShipBin(order, 0);
        int units = 0;
        for (LineItem lineItem : shipBin.getLineItemsList()) {
            units += lineItem.getQuantity().intValue();
        }
        JSONObject jsonObject = new JSONObject();
        try {
            ProductPurchaseReportingHelper reportingHelper = new ProductPurchaseReportingHelper(order);
            jsonObject.put("accountId", accountId);
            jsonObject.put("orderID", reportingHelper.getOrderId());
            // The payment type is written only when order place data exists; the other keys are
            // always attempted.
            if (order.getOrderPlaceData() != null) {
                jsonObject.put("paymentType", order.getOrderPlaceData().getPaymentMethod());
            }
            jsonObject.put("shippingMethod", shipBin.getDeliveryMethod());
            jsonObject.put("OrderTotal", reportingHelper.getOrderTotal());
            jsonObject.put("shippingValuewithTax", reportingHelper.getOrderShippingValueWithTax());
            jsonObject.put("OrderTotalPreTax", reportingHelper.getOrderTotalPreTax());
            jsonObject.put("shippingValuewithoutTax", reportingHelper.getOrderShippingValueWithoutTax());
            jsonObject.put("Units", units);
        } catch (JSONException e) {
            Logger.e("failed to parse JSON " + e.getMessage());
        }
        return jsonObject;
    }

    public static Context getGlobalContext() {
        // Reads the application context from the library's singleton object, so the result is not
        // tied to any screen.
        return LibraryObject.INSTANCE.getAppContext();
    }

    /**
     * Keeps the part after the underscore only when splitting on "_" gives exactly two parts.
     * "prod_123" gives "123", "abc" and "a_b_c" come back unchanged, and null gives "".
     */
    public static String getNumericIdFromProductId(String productId) {
        if (productId == null) {
            return "";
        }
        String[] parts = productId.split("_");
        if (parts.length == 2) {
            return parts[1];
        }
        return productId;
    }

    /**
     * Gathers the country code, the user's purchase status (the helper is called with true here)
     * and the payment method, then passes them with the order to FirebaseBundleCreator.
     */
    public static Bundle getPurchaseBundle(CSFSession session, Order order) {
        FirebaseHelper.Companion companion = FirebaseHelper.Companion;
        String countryCode = companion.getCountryCode(session.getContext());
        String purchaseStatusForUser = companion.getPurchaseStatusForUser(session, true);
        String paymentMethod = getPaymentMethodFromOrder(order);
        return FirebaseBundleCreator.Companion.getBundleForPurchaseEvent(order, countryCode, session, purchaseStatusForUser, paymentMethod);
    }

    /**
     * Requires an active session and a non-null order, since both are dereferenced and only
     * JSONException is caught.
     */
    public static JSONObject getRetailPickupProps(Order order, String result) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("orderId", order.get_id());
            jsonObject.put("AppName", CSessionManager.getActiveSession().getContext().getApplicationInfo().name);
            jsonObject.put("Context", getCobrandContextFromOrder(order));
            jsonObject.put("Result", result);
        } catch (JSONException e) {
            Logger.w(e.toString(), e);
        }
        return jsonObject;
    }

    /**
     * Only one product id is reported: the first element the set's iterator yields, which for a
     * HashSet is not a defined choice. A null or empty set reports "".
     */
    public static HashMap<String, Object> getABTestSuccessParameters(Order order, Set<String> purchasedProductIds) {
        ProductPurchaseReportingHelper reportingHelper = new ProductPurchaseReportingHelper(order);
        HashMap<String, Object> hashMap = new HashMap<>();
        hashMap.put("orderId", reportingHelper.getOrderId());
        hashMap.put("orderTotal", reportingHelper.getOrderTotal());
        hashMap.put("purchasedProductIds", purchasedProductIds != null && purchasedProductIds.size() > 0 ? purchasedProductIds.iterator().next() : "");
        return hashMap;
    }

    /**
     * Concatenates promotion names, each preceded by a comma, so names A and B give ",A,B" and no
     * codes give "". The shipping option comes from the first ship bin, which must exist.
     */
    public static JSONObject getBaseOrderProperties(Order order) {
        if (order == null) {
            return new JSONObject();
        }
        ShipBin shipBin = CUiUtils.getShipBin(order, 0);
        List<PromotionCodesType> promotionCodesList = order.getPromotionCodesList();
        String str = "";
        if (promotionCodesList != null && order.getPromotionCodesList().size() > 0) {
            Iterator<PromotionCodesType> it = order.getPromotionCodesList().iterator();
            while (it.hasNext()) {
                str = str + "," + it.next().getPromotionName();
            }
        }
        return getBaseOrderProperties(order, str, shipBin.getDeliveryOption());
    }

    /**
     * Wraps getCouponNamesFromOrder, so a null order reports "[]" under CouponCodes.
     */
    public static JSONObject getCouponData(Order order) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("CouponCodes", getCouponNamesFromOrder(order));
        } catch (JSONException e) {
            Logger.e("failed to parse JSON " + e.getMessage());
        }
        return jsonObject;
    }

    /**
     * Result is written before the error keys, so a null throwable leaves an object holding only
     * Result=failure.
     */
    public static JSONObject getForgotPasswordFailedProps(Throwable th) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("Result", FAILURE);
            setErrorProps(jsonObject, th);
        } catch (JSONException e) {
            Logger.w(e.toString(), e);
        }
        return jsonObject;
    }

    public static JSONObject getForgotPasswordSuccessProps() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("Result", SUCCESS);
        } catch (JSONException e) {
            Logger.w(e.toString(), e);
        }
        return jsonObject;
    }

    // The props builders below hand back whatever was built so far, even when an unexpected error occurs.
    @SuppressWarnings("finally")
    public static JSONObject getForgottenPasswordProps() {
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject();
            jsonObject.put("eventName", "interaction");
            jsonObject.put("description", "forgottenPassword");
            jsonObject.put("location", "login");
            jsonObject.put("type", "non-link");
        } catch (JSONException e) {
            Logger.e(e);
        } finally {
            return jsonObject;
        }
    }

    @SuppressWarnings("finally")
    public static JSONObject getInvalidPassProps(int attemptNumber) {
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject();
            jsonObject.put("reason", "invalidPassword");
            // The attempt count is stored as text, so 3 is reported as "3" rather than as a
            // number.
            jsonObject.put("attemptNumber", String.valueOf(attemptNumber));
        } catch (JSONException e) {
            Logger.e(e);
        } finally {
            return jsonObject;
        }
    }

    @SuppressWarnings("finally")
    public static JSONObject getLockoutOccurrenceProps() {
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject();
            jsonObject.put("eventName", "lockoutOccurred");
        } catch (JSONException e) {
            Logger.e(e);
        } finally {
            return jsonObject;
        }
    }

    @SuppressWarnings("finally")
    public static JSONObject getLockoutWarningProps() {
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject();
            jsonObject.put("eventName", "lockoutWarning");
        } catch (JSONException e) {
            Logger.e(e);
        } finally {
            return jsonObject;
        }
    }

    @SuppressWarnings("finally")
    public static JSONObject getLoginErrorProps(int attemptNumber) {
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject();
            jsonObject.put("attemptNumber", String.valueOf(attemptNumber));
            jsonObject.put("eventName", "loginError");
            jsonObject.put("name", "password");
            jsonObject.put("value", "incorrectPassword");
        } catch (JSONException e) {
            Logger.e(e);
        } finally {
            return jsonObject;
        }
    }

    /**
     * Returns null when there is no active session. The throwable must be non-null, because
     * getMessage is called before setErrorProps. The attempts key appears only when the count is
     * positive.
     */
    public static JSONObject getLoginFailedProps(String type, String activity, Throwable th, int attempts) {
        CSFSession activeSession = CSessionManager.getActiveSession();
        if (activeSession == null) {
            return null;
        }
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("AppName", activeSession.getContext().getApplicationInfo().name);
            jsonObject.put("SDKSessionId", activeSession.getId());
            jsonObject.put("Error", th.getMessage());
            jsonObject.put("type", type);
            if (attempts > 0) {
                jsonObject.put("attempts", attempts);
            }
            jsonObject.put("ActivityCalledFrom", activity);
            jsonObject.put("Result", FAILURE);
            // For non-e-commerce throwables, setErrorProps overwrites the Error value written
            // above, e.g. with the server's error text for REST failures.
            setErrorProps(jsonObject, th);
        } catch (JSONException e) {
            Logger.w(e.toString(), e);
        }
        return jsonObject;
    }

    @SuppressWarnings("finally")
    public static JSONObject getLoginSuccessProps(CSFSession session) {
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject();
            jsonObject.put("eventName", "loginSuccess");
            jsonObject.put("userAccount", session.getAccountId());
        } catch (JSONException e) {
            Logger.e(e);
        } finally {
            return jsonObject;
        }
    }

    public static JSONObject getLoginSuccessProps(String type, String activity, CSFSession session) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("AccountOID", session.getAccountId());
            jsonObject.put("SDKSessionId", session.getId());
            jsonObject.put("type", type);
            jsonObject.put("ActivityCalledFrom", activity);
            jsonObject.put("Result", SUCCESS);
            jsonObject.put("AppName", session.getContext().getApplicationInfo().name);
            // The session is already dereferenced by the earlier puts, so getBranetecContext
            // always takes its preference branch here rather than the default path.
            jsonObject.put("Context", getBranetecContext(session));
        } catch (JSONException e) {
            Logger.w(e.toString(), e);
        }
        return jsonObject;
    }

    @SuppressWarnings("finally")
    public static JSONObject getMarketingOptInProps(CSFSession session, boolean marketingOptIn, boolean firstDayRegistration) {
        JSONObject jsonObject = null;
        try {
            // The purchase status is fetched before the object exists. If that call throws, the
            // finally block returns null instead of an empty object.
            String purchaseStatusForUser = FirebaseHelper.Companion.getPurchaseStatusForUser(session, false);
            jsonObject = new JSONObject();
            jsonObject.put("eventName", "marketingOptIn");
            jsonObject.put("userAccount", session.getAccountId());
            jsonObject.put("userType", "LTE");
            jsonObject.put("regType", getRegType(firstDayRegistration));
            jsonObject.put("userPurchaseClass", purchaseStatusForUser);
            jsonObject.put("marketingOptIn", String.valueOf(marketingOptIn));
        } catch (JSONException e) {
            Logger.e(e);
        } finally {
            return jsonObject;
        }
    }

    public static JSONObject getPromotionData(Order order) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("PromotionCodes", getPromotionNamesFromOrder(order));
        } catch (JSONException e) {
            Logger.e("failed to parse JSON " + e.getMessage());
        }
        return jsonObject;
    }

    private static String getRegType(boolean firstDayRegistration) {
        // Maps the first-day-registration flag to one of two fixed codes: FDR when true and MBR
        // when false.
        return firstDayRegistration ? "FDR" : "MBR";
    }

    /**
     * Builds a screen-load Bundle for the "account" screen, using the country code derived from
     * the given context.
     */
    public static Bundle getRegistrationBundle(Context context) {
        String countryCode = FirebaseHelper.Companion.getCountryCode(context);
        return FirebaseBundleCreator.Companion.getBundleForScreenLoad(countryCode, "account");
    }

    @SuppressWarnings("finally")
    public static JSONObject getRegistrationErrorProps(CSFSession session, int passwordStrength, int passwordAttempts) {
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject();
            jsonObject.put("eventName", "registrationError");
            jsonObject.put("userAccount", session.getAccountId());
            // The numeric strength is converted to its text label by PasswordStrengthUtil before
            // reporting, while the attempt count is sent as text.
            jsonObject.put("passwordStrength", PasswordStrengthUtil.Companion.getStrengthText(passwordStrength));
            jsonObject.put("passwordAttempts", String.valueOf(passwordAttempts));
        } catch (JSONException e) {
            Logger.e(e);
        } finally {
            return jsonObject;
        }
    }

    public static JSONObject getRegistrationFailedProps(String type, Throwable th, String reason) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("type", type);
            jsonObject.put("Result", FAILURE);
            // A null reason removes the key under Android's org.json, so the object then carries
            // only type, Result and any error keys.
            jsonObject.put("reason", reason);
            setErrorProps(jsonObject, th);
        } catch (JSONException e) {
            Logger.w(e.toString(), e);
        }
        return jsonObject;
    }

    public static JSONObject getRegistrationSubscriptionProps(boolean subscribed, String type) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("type", type);
            jsonObject.put("subscribed", subscribed);
        } catch (JSONException e) {
            Logger.w(e.toString(), e);
        }
        return jsonObject;
    }

    @SuppressWarnings("finally")
    public static JSONObject getRegistrationSuccessProps(CSFSession session, boolean marketingOptIn, int passwordStrength, int passwordAttempts, boolean firstDayRegistration) {
        JSONObject jsonObject = null;
        try {
            // As in getMarketingOptInProps, a failure while fetching the purchase status makes
            // this return null, because the object has not yet been created.
            String purchaseStatusForUser = FirebaseHelper.Companion.getPurchaseStatusForUser(session, false);
            jsonObject = new JSONObject();
            jsonObject.put("eventName", "registrationSuccess");
            jsonObject.put("userAccount", session.getAccountId());
            jsonObject.put("userType", "LTE");
            jsonObject.put("regType", getRegType(firstDayRegistration));
            jsonObject.put("userPurchaseClass", purchaseStatusForUser);
            jsonObject.put("marketingOptIn", String.valueOf(marketingOptIn));
            jsonObject.put("passwordStrength", PasswordStrengthUtil.Companion.getStrengthText(passwordStrength));
            jsonObject.put("passwordAttempts", String.valueOf(passwordAttempts));
        } catch (JSONException e) {
            Logger.e(e);
        } finally {
            return jsonObject;
        }
    }

    public static JSONObject getRegistrationSuccessProps(String type, CSFSession session) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("Result", SUCCESS);
            jsonObject.put("AppName", session.getContext().getApplicationInfo().name);
            jsonObject.put("SDKSessionId", session.getId());
            jsonObject.put("Context", getBranetecContext(session));
        } catch (JSONException e) {
            Logger.w(e.toString(), e);
        }
        return jsonObject;
    }

    /**
     * Returns null for a null project, an empty account id or an empty SKU list, so callers must
     * check before sending.
     */
    public static JSONObject getReorderReportProps(boolean webOrder, boolean proceed, String accountId, Project project) {
        if (project == null) {
            return null;
        }
        String id = project.getId();
        // String concatenation turns a null order id into the text "null" rather than failing.
        String orderId = "" + project.getOrderId();
        String skus = ProductPurchaseReportingHelper.asCSV(SFProjectUtils.getProjectSKUs(project));
        if (TextUtils.isEmpty(accountId) || TextUtils.isEmpty(skus)) {
            return null;
        }
        try {
            JSONObject jsonObject = new JSONObject();
            // The events value is written first for the app-order case and then replaced for web
            // orders, which end up with leaveappproceed or leaveappcancel instead.
            jsonObject.put("&&events", webOrder ? "reorderweborder,event28" : "reorderapporder,event28");
            String products;
            if (webOrder) {
                jsonObject.put("&&events", proceed ? "leaveappproceed,event28" : "leaveappcancel,event28");
                // Worked example: account "42" with proceed true gives "42;" + skus +
                // ";;;event28=1;evar3=reorder-web-order-leave-app.button.proceed".
                products = proceed ? accountId + ";" + skus + ";;;event28=1;evar3=reorder-web-order-leave-app.button.proceed" : accountId + ";" + skus + ";;;event28=1;evar3=reorder-web-order-leave-app.button.cancel";
            } else {
                products = accountId + ";" + skus + ";;;event28=1;evar3=order-history-list.button.reorder-app-order";
            }
            jsonObject.put("&&products", products);
            jsonObject.put("reorderOrderId", orderId);
            jsonObject.put("projectId", id);
            return jsonObject;
        } catch (JSONException e) {
            // A JSON failure yields null, the same signal as the early returns, rather than a
            // partial object.
            Logger.e(e);
            return null;
        }
    }

    public static JSONObject getSDKEditItemSuccessProps(OrderItem orderItem, boolean removed, Order order) {
        JSONObject jsonObject = new JSONObject();
        try {
            // EditType is "remove" when the item was removed and "change quantity" otherwise. The
            // quantity reported is whatever the order item currently holds.
            String str = "change quantity";
            if (removed) {
                str = "remove";
            }
            jsonObject.put("SkuId", orderItem.getSkuIdString());
            jsonObject.put("Quantity", orderItem.getQuantity());
            jsonObject.put("EditType", str);
            // Requires an active session and a non-null order, since both are dereferenced outside
            // any null check.
            jsonObject.put("AppName", CSessionManager.getActiveSession().getContext().getApplicationInfo().name);
            jsonObject.put("Context", getCobrandContextFromOrder(order));
            jsonObject.put("SDKSessionId", CSessionManager.getActiveSession().getId());
            jsonObject.put("Result", SUCCESS);
        } catch (JSONException e) {
            Logger.w(e.toString(), e);
        }
        return jsonObject;
    }

    public static JSONObject getSDKStartFailedProps(Throwable th) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("Result", FAILURE);
            setErrorProps(jsonObject, th);
        } catch (JSONException e) {
            Logger.w(e.toString(), e);
        }
        return jsonObject;
    }

    public static JSONObject getSDKStartSuccessProps(Order order) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("orderId", order.get_id());
            // FirstTimeStart is stamped with the current time through the shared formatter when
            // this payload is built.
            jsonObject.put("FirstTimeStart", dateFormat.format(new Date()));
            jsonObject.put("AppName", CSessionManager.getActiveSession().getContext().getApplicationInfo().name);
            jsonObject.put("Context", getCobrandContextFromOrder(order));
            jsonObject.put("SDKSessionId", CSessionManager.getActiveSession().getId());
            jsonObject.put("Result", SUCCESS);
        } catch (JSONException e) {
            Logger.w(e.toString(), e);
        }
        return jsonObject;
    }

    /**
     * Result comes before SavedToAccount and the error keys, so a null throwable leaves only those
     * two entries.
     */
    public static JSONObject getSavedBillingFailedProps(boolean savedToAccount, Throwable th) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("Result", FAILURE);
            jsonObject.put("SavedToAccount", savedToAccount);
            setErrorProps(jsonObject, th);
        } catch (JSONException e) {
            Logger.w(e.toString(), e);
        }
        return jsonObject;
    }

    public static JSONObject getSavedBillingSuccessProps(boolean savedToAccount) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("Result", SUCCESS);
            jsonObject.put("SavedToAccount", savedToAccount);
        } catch (JSONException e) {
            Logger.w(e.toString(), e);
        }
        return jsonObject;
    }

    /**
     * As with billing, a null throwable leaves just Result and ContactType.
     */
    public static JSONObject getSavedShippingFailedProps(String contactType, Throwable th) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("Result", FAILURE);
            jsonObject.put("ContactType", contactType);
            setErrorProps(jsonObject, th);
        } catch (JSONException e) {
            Logger.w(e.toString(), e);
        }
        return jsonObject;
    }

    public static JSONObject getSavedShippingSuccessProps(String contactType) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("Result", SUCCESS);
            jsonObject.put("ContactType", contactType);
        } catch (JSONException e) {
            Logger.w(e.toString(), e);
        }
        return jsonObject;
    }

    /**
     * Writes exactly three keys. The order must be non-null, and a null shipping option or coupon
     * removes its key rather than storing null.
     */
    public static JSONObject getBaseOrderProperties(Order order, String couponCode, String shippingOption) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("ShippingOption", shippingOption);
            jsonObject.put("Coupon", couponCode);
            jsonObject.put("orderId", order.get_id());
        } catch (JSONException e) {
            Logger.e("failed to parse JSON " + e.getMessage());
        }
        return jsonObject;
    }
}
