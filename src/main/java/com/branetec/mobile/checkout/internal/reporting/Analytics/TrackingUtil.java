/*
 * Builds analytics payloads (JSON objects, string maps and Android Bundles) from checkout orders,
 * sessions, projects, SKUs and exceptions, for callers to hand to their reporting back ends. Every
 * method is a static helper that reads its inputs; the only shared state is the logger and one
 * date formatter. Order money figures come from a ProductPurchaseReportingHelper built from the
 * order on each call, and failure payloads get their error fields from setErrorProps. Session data
 * comes either from a session argument or from CSessionManager's active session. Most builders log
 * a JSONException and return the object as filled up to the failing put.
 */
package com.branetec.mobile.checkout.internal.reporting.Analytics;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.branetec.android.generated.v2.bean.DiscountDetails;
import com.branetec.android.generated.v2.bean.LineItem;
import com.branetec.android.generated.v2.bean.Order;
import com.branetec.android.generated.v2.bean.PromotionCodesType;
import com.branetec.android.generated.v2.bean.SKUInfo;
import com.branetec.android.generated.v2.bean.ShipBin;
import com.branetec.mobile.HpBranetecApp;
import com.branetec.mobile.checkout.auth.ISFSession;
import com.branetec.mobile.checkout.datamodel.project.OrderItem;
import com.branetec.mobile.checkout.datamodel.project.Project;
import com.branetec.mobile.checkout.internal.biz.CSKUManager;
import com.branetec.mobile.checkout.internal.datamodel.CSFSession;
import com.branetec.mobile.checkout.internal.datamodel.CSessionManager;
import com.branetec.mobile.checkout.internal.exception.CEcommerceServerErrorException;
import com.branetec.mobile.checkout.internal.exception.CServerRestErrorException;
import com.branetec.mobile.checkout.internal.exception.util.CErrorInfo;
import com.branetec.mobile.checkout.product.builder.SFProjectUtils;
import com.branetec.mobile.checkout.util.CLogger;
import com.branetec.mobile.checkout.util.CUiUtils;
import com.branetec.mobile.checkout.util.CommonSettingsPreferences;
import com.branetec.mobile.checkout.util.BranetecUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class TrackingUtil {


    private final static CLogger sLogger = CLogger.getInstance(TrackingUtil.class.getName());

    public static final String CART_EDIT_PROJECT              = "CartEditProject";
    public static final String CART_EDIT_PROJECT_TYPE         = "CartEditProjectType";
    public static final String CART_DELETE_PROJECT            = "CartDeleteProject";
    public static final String ORDER_PROMOTION                = "Coupon";
    public static final String ORDER_SHIP_OPTION              = "ShippingOption";
    public static final String ORDER_EDIT_ITEM                = "SDKEditItem";

    /**
     * Written under the "Result" key by the success and failure builders below, so reports of one
     * action can be split by outcome.
     */
    private static final String FAILURE = "failure";
    private static final String SUCCESS = "success";

	/**
	 * Shared formatter for the "FirstTimeStart" value in getSDKStartSuccessProps; it renders the
	 * device's current local time in this pattern.
	 */
	private static final SimpleDateFormat dateFromat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    
    /**
     * Returns a plain map instead of JSON. Only one product id is reported: whichever id the set's
     * iterator yields first. A null or empty set gives "", so the key is always present.
     */
    public static HashMap<String, Object> getABTestSuccessParameters(Order order, Set<String> purchasedproductIds) {

        ProductPurchaseReportingHelper productPurchaseReportingHelper = new ProductPurchaseReportingHelper(order);

        HashMap<String, Object> paramMap = new HashMap<String, Object>();
        paramMap.put("orderId", productPurchaseReportingHelper.getOrderId());
        paramMap.put("orderTotal", productPurchaseReportingHelper.getOrderTotal());
		paramMap.put("purchasedProductIds", purchasedproductIds != null && purchasedproductIds.size() > 0 ? purchasedproductIds.iterator().next(): "");
        return paramMap;
    }
    
    /**
     * Derives the promotion and shipping strings from the order, then delegates to the
     * three-argument overload so both entry points produce the same keys.
     */
    public static JSONObject getBaseOrderProperties(Order order) {

        if (order == null) {
            return new JSONObject();
        }

        // Each promotion name is appended with a leading comma, so names "A" and "B" give ",A,B".
        // An order with no codes keeps "".
        String promotionCodes = "";
        String shippingOption = "";

        if (order != null) {

            // Only the first ship bin (index 0) supplies the shipping option. The call runs before
            // the promotion check, so the order must have at least one ship bin.
            ShipBin shipBin = CUiUtils.getShipBin(order, 0);

            if (order.getPromotionCodesList() != null && order.getPromotionCodesList().size() > 0) {
                for (PromotionCodesType promotionCodes1 : order.getPromotionCodesList()) {
                    promotionCodes += "," + promotionCodes1.getPromotionName();
                }
            }

            shippingOption = shipBin.getDeliveryOption();
        }


        return getBaseOrderProperties(order, promotionCodes, shippingOption);
    }

    /**
     * Writes the values exactly as given. The order must be non-null here, since its id is read
     * without a check.
     */
    public static JSONObject getBaseOrderProperties(Order order, String promolist, String shipping) {

        JSONObject orderPropertiesJson = new JSONObject();

        try {
            orderPropertiesJson.put(ORDER_SHIP_OPTION, shipping);
            orderPropertiesJson.put(ORDER_PROMOTION, promolist);
            orderPropertiesJson.put("orderId", order.get_id());
        } catch (JSONException e) {
            sLogger.error("failed to parse JSON " + e.getMessage());
        }

        return orderPropertiesJson;
    }

    public static JSONObject getCouponData(Order order) {

        JSONObject couponJson = new JSONObject();
        try {
            couponJson.put("CouponCodes", getCouponNamesFromOrder(order));
        } catch (JSONException e) {
            sLogger.error("failed to parse JSON " + e.getMessage());
        }

        return couponJson;
    }

    /**
     * Only codes whose error list is null or empty count as applied coupons. A HashSet removes
     * duplicates, so the joined order is not the list order. For the order ["X", "Y" with errors,
     * "X"] the result is "X".
     */
    public static String getCouponNamesFromOrder(Order order) {
        Set couponNames = new HashSet();
        if (order != null && order.getPromotionCodesList() != null) {
            for (PromotionCodesType promotionCodes : order.getPromotionCodesList()) {
                if (promotionCodes.getErrorsList() == null || promotionCodes.getErrorsList().size() == 0) {
                    couponNames.add(promotionCodes.getPromotionName());
                }
            }

            StringBuilder namesCSV = new StringBuilder();
            for(String name : (Set<String>)couponNames) {
                if(namesCSV.toString().length() > 0) {
                    namesCSV.append(", ");
                }
                namesCSV.append(name);
            }
            return namesCSV.toString();
        }

        // Reached only for a null order or a null promotion list. It returns the empty set's
        // string form, "[]", not "".
        return couponNames.toString();
    }

    public static JSONObject getForgotPasswordFailedProps(Throwable e) {
        JSONObject props = new JSONObject();
        try {
            props.put("Result", FAILURE);
            setErrorProps(props, e);
        } catch (JSONException je) {
            sLogger.warn(je.toString(), je);
        }
        return props;
    }

    public static JSONObject getForgotPasswordSuccessProps() {
        JSONObject props = new JSONObject();
        try {
            props.put("Result", SUCCESS);
        } catch (JSONException je) {
            sLogger.warn(je.toString(), je);
        }
        return props;
    }

    /**
     * A null order returns an empty object. All totals come from ProductPurchaseReportingHelper,
     * and the key names (for example "OrderTotal" beside "orderID") must match what the receiver
     * expects.
     */
    public static JSONObject getGA360OrderProperties(Order order, String googleAnaLvs360AccId) {
        if (order == null) {
            return new JSONObject();
        }

        // Units count only the first ship bin's line items. Quantities 2 and 3 give 5, and each
        // quantity must be non-null because intValue is called on it.
        int units = 0;
        ShipBin shipBin = CUiUtils.getShipBin(order, 0);
        for (LineItem lineItem : shipBin.getLineItemsList()) {
            units += lineItem.getQuantity().intValue();
        }

        JSONObject orderPropertiesJson = new JSONObject();

        try {

            ProductPurchaseReportingHelper productPurchaseReportingHelper = new ProductPurchaseReportingHelper(order);

            orderPropertiesJson.put("accountId", googleAnaLvs360AccId);
            orderPropertiesJson.put("orderID", productPurchaseReportingHelper.getOrderId());

            // Without order-place data the "paymentType" key is left out rather than set to null.
            if (order.getOrderPlaceData() != null) {
                orderPropertiesJson.put("paymentType", order.getOrderPlaceData().getPaymentMethod());
            }

            //shipMethodId
            orderPropertiesJson.put("shippingMethod", shipBin.getDeliveryMethod());

            //OrderRevenue
            orderPropertiesJson.put("OrderTotal", productPurchaseReportingHelper.getOrderTotal());

            //orderShippingCostWithTax
            orderPropertiesJson.put("shippingValuewithTax", productPurchaseReportingHelper.getOrderShippingValueWithTax());

            //OrderTotalPreTax
            orderPropertiesJson.put("OrderTotalPreTax", productPurchaseReportingHelper.getOrderTotalPreTax());

            //shippingValuewithoutTax
            orderPropertiesJson.put("shippingValuewithoutTax", productPurchaseReportingHelper.getOrderShippingValueWithoutTax());

            //units
            orderPropertiesJson.put("Units", units);

        } catch (JSONException e) {
            sLogger.error("failed to parse JSON " + e.getMessage());
        }


        return orderPropertiesJson;
    }

    /**
     * Only a null line item is short-circuited. The session, the order and the SKU lookup are used
     * without checks, but the second catch turns any failure into a log entry.
     */
    public static JSONObject getGA360PurchaseProperties(CSFSession session, Order order, LineItem lineItem) {

        if (lineItem == null) {
            return new JSONObject();
        }

        JSONObject purchasePropsJson = new JSONObject();

        // Because the catch covers the whole block, a failure partway (for example skuInfo being
        // null at productName) returns the keys already put, not an empty object.
        try {

            SKUInfo skuInfo = CSKUManager.getSkuInfo(session, lineItem.getSkuId());

            ShipBin shipBin = CUiUtils.getShipBin(order, 0);

            ProductPurchaseReportingHelper productPurchaseReportingHelper = new ProductPurchaseReportingHelper(order);

            purchasePropsJson.put("accountId", session.getAccountId());
            purchasePropsJson.put("orderID", productPurchaseReportingHelper.getOrderId());
            purchasePropsJson.put("productRevenueTax", productPurchaseReportingHelper.getProductRevenueTax(lineItem));
            purchasePropsJson.put("productDiscount", productPurchaseReportingHelper.getProductDiscount(lineItem));
            purchasePropsJson.put("productNetShippingDiscount", productPurchaseReportingHelper.getProductNetShippingDiscount(lineItem));
            purchasePropsJson.put("productShippingRevenueWithTax", productPurchaseReportingHelper.getProductShippingRevenueWithTax(lineItem));
            purchasePropsJson.put("sku", lineItem.getSkuId());
            purchasePropsJson.put("productName", skuInfo.getName());
            purchasePropsJson.put("productNetDiscount", productPurchaseReportingHelper.getProductNetDiscount(lineItem));
            purchasePropsJson.put("productRevenueNoTax", productPurchaseReportingHelper.getProductRevenueNoTax(lineItem));
            purchasePropsJson.put("productNetTax", productPurchaseReportingHelper.getProductNetTax(lineItem));
            purchasePropsJson.put("productShippingRevenueNoTax", productPurchaseReportingHelper.getProductShippingRevenueNoTax(lineItem));
            purchasePropsJson.put("fulfillmentMethod", shipBin.getDeliveryMethod());
            // The country comes from the system locale stored in preferences and is passed through
            // BranetecUtils.saneCountryCode before being reported.
            purchasePropsJson.put("countryCode", BranetecUtils.saneCountryCode(CommonSettingsPreferences.getSystemLocale(session.getContext()).getCountry()));
            purchasePropsJson.put("productQuantity", lineItem.getQuantity());
            purchasePropsJson.put("platformContext", CommonSettingsPreferences.getBranetecContext(session.getContext()));

        } catch (JSONException e) {
            sLogger.error("failed to parse JSON " + e.getMessage());
        } catch (Exception ex) {
            sLogger.error("error creating purchase properties" + ex.getMessage());
        }

        return purchasePropsJson;
    }

    public static Context getGlobalContext() {
    	return HpBranetecApp.getGlobalContext();
    }

    /**
     * Returns null, not an empty object, when no session is active, so callers must handle null.
     * The throwable must be non-null, because its message is read before setErrorProps runs.
     */
    public static JSONObject getLoginFailedProps(String method, String activityCalledFrom, Throwable e) {

        JSONObject loginProps = null;
        CSFSession mCSFSession = CSessionManager.getActiveSession();
        if (mCSFSession == null) {
            return loginProps;
        }
        loginProps = new JSONObject();
        try {
            loginProps.put("AppName", mCSFSession.getContext().getApplicationInfo().name);
            loginProps.put("SDKSessionId", mCSFSession.getId());
            loginProps.put("Error", e.getMessage());
            loginProps.put("type", method);
            loginProps.put("ActivityCalledFrom", activityCalledFrom);
            loginProps.put("Result", FAILURE);
            // setErrorProps may overwrite the "Error" key set above with its own value for the
            // exception type.
            setErrorProps(loginProps, e);
        } catch (JSONException se) {
            sLogger.warn(se.toString(), se);
        }
        return loginProps;
    }

    /**
     * The session is used without a null check. The "Context" value falls back to the default path
     * only when the session is null, which would already have failed on the first put.
     */
    public static JSONObject getLoginSuccessProps(String method, String activityCalledFrom, CSFSession mCSFSession) {

        JSONObject loginProps = new JSONObject();
        try {
            loginProps.put("AccountOID", mCSFSession.getAccountId());
            loginProps.put("SDKSessionId", mCSFSession.getId());
            loginProps.put("type", method);
            loginProps.put("ActivityCalledFrom", activityCalledFrom);
            loginProps.put("Result", SUCCESS);
            loginProps.put("AppName", mCSFSession.getContext().getApplicationInfo().name);
            loginProps.put("Context", getBranetecContext(mCSFSession));
            
        } catch (JSONException se) {
            sLogger.warn(se.toString(), se);
        }
        return loginProps;

    }

    /**
     * Splits on "_" and uses the second part only when there are exactly two parts: "cat_123"
     * gives "123", "a_b_c" and "123" are returned whole, and null gives "".
     */
    public static String getNumericIdFromProductId(String productIdString) {

        String productNumericId = "";
        if (productIdString != null) {
        	productNumericId = productIdString;
        	String segs[] = productIdString.split("_");
        	if(segs.length == 2) {
        		productNumericId = segs[1];
        	}
        }
        return productNumericId;
    }

    public static JSONObject getOrderProductDetail(Order order) {

        ProductPurchaseReportingHelper productPurchaseReportingHelper = new ProductPurchaseReportingHelper(order);
        JSONObject orderProductDetailProps = productPurchaseReportingHelper.getOrderProductDetailProps();
        return orderProductDetailProps;
    }

    /**
     * Adds "Result" to the caller's own object in place and returns that same instance, so other
     * keys the caller set are kept.
     */
    public static JSONObject getOrderReviewedSuccessProps(JSONObject props) {
        try {
            props.put("Result", SUCCESS);
        } catch (JSONException je) {
            sLogger.warn(je.toString(), je);
        }
        return props;
    }

    /**
     * Needs at least one ship bin. When the first bin's delivery method is "RetailPickup" (any
     * case), that delivery method string itself is reported as the payment method. Otherwise the
     * placed order's payment method is used, and "CREDIT_CARD" remains only when order-place data
     * is null.
     */
    public static String getPaymentMethodFromOrder(Order order) {
        String paymentMethod = "CREDIT_CARD";
        if (((ShipBin) order.getShipBinsList().get(0)).getDeliveryMethod().equalsIgnoreCase("RetailPickup")) {
            paymentMethod = ((ShipBin) order.getShipBinsList().get(0)).getDeliveryMethod();
        } else if (order.getOrderPlaceData() != null) {
            paymentMethod = order.getOrderPlaceData().getPaymentMethod();
        }
        return paymentMethod;
    }

    /**
     * The design category takes priority, then the project type's group, and "unknown" is returned
     * when neither exists. The two guard branches ensure getGroup is called only when the project
     * type is non-null.
     */
    public static String getProductCategory(Project mCSFSession) {

        if (mCSFSession == null) {
            return "unknown";
        }
        String productCategory = "unknown";
        if (mCSFSession.getDesignProductCategory() == null && mCSFSession.getProjectType() == null) {
            return productCategory;
        } else if (mCSFSession.getDesignProductCategory() == null && mCSFSession.getProjectType().getGroup() == null) {
            return productCategory;
        }

        productCategory = mCSFSession.getDesignProductCategory() != null ? mCSFSession.getDesignProductCategory() : mCSFSession.getProjectType().getGroup();

        return productCategory;
    }

    /**
     * Builds a products string of the form "<subcategory>;<sku>" from the numeric tails of the
     * ids. With subcategory "sub_45" and SKU id "sku_678" the result is "45;678", and with no
     * category ids it is ";678".
     */
    public static String getProductVariableFromSku(SKUInfo skuInfo) {

        String productVariable = "";
        try {
            String productCatagoryId = "";
            String productSubCatagoryId = "";
            String productSkuId = "";

            // The subcategory id is preferred, and the category id is used only when no
            // subcategory is set. Either one fills productSubCatagoryId, while productCatagoryId
            // stays "" and adds nothing.
            if (skuInfo.getAttributes() != null && skuInfo.getAttributes().getProductSubCategoryId() != null) {
                productSubCatagoryId = getNumericIdFromProductId(skuInfo.getAttributes().getProductSubCategoryId());
            } else if (skuInfo.getAttributes() != null && skuInfo.getAttributes().getProductCategoryId() != null) {
                productSubCatagoryId = getNumericIdFromProductId(skuInfo.getAttributes().getProductCategoryId());
            }
            productSkuId = getNumericIdFromProductId(skuInfo.get_id());

            productVariable = productCatagoryId;
            if (productSubCatagoryId != null && !productSubCatagoryId.isEmpty()) {
                productVariable += productSubCatagoryId;
            }

            if (productSkuId != null && !productSkuId.isEmpty()) {
                productVariable += ";" + productSkuId;
            }
        } catch (Exception e) {
            sLogger.error("Could not get product variable from sku: " + e.getMessage());
        }

        return productVariable;
    }

    public static JSONObject getPromotionData(Order order) {

        JSONObject promotionJson = new JSONObject();
        try {
            promotionJson.put("PromotionCodes", getPromotionNamesFromOrder(order));
        } catch (JSONException e) {
            sLogger.error("failed to parse JSON " + e.getMessage());
        }

        return promotionJson;
    }

    /**
     * Collects the promotion names from both the product and the shipping discount details of
     * every ship bin. The set means a promotion that discounts both is listed once, joined with ",
     * ".
     */
    public static String getPromotionNamesFromOrder(Order order) {
        Set promoNames = new HashSet();
        if (order != null && order.getShipBinsList() != null) {
            for (ShipBin shipBin : order.getShipBinsList()) {
                if (shipBin.getProductDiscount() != null && shipBin.getProductDiscount().getDetailsList() != null) {
                    for (DiscountDetails discountDetails : shipBin.getProductDiscount().getDetailsList()) {
                        promoNames.add(discountDetails.getPromotionName());
                    }
                }
                if (shipBin.getShippingDiscount() != null && shipBin.getShippingDiscount().getDetailsList() != null) {
                    for (DiscountDetails discountDetails : shipBin.getShippingDiscount().getDetailsList()) {
                        promoNames.add(discountDetails.getPromotionName());
                    }
                }
            }

            StringBuilder namesCSV = new StringBuilder();
            for(String name : (Set<String>)promoNames) {
                if(namesCSV.toString().length() > 0) {
                    namesCSV.append(", ");
                }
                namesCSV.append(name);
            }
            return namesCSV.toString();
        }

        // Reached only when the order or its ship bin list is null, and yields "[]".
        return promoNames.toString();
    }

    /**
     * Gathers the country code, the user's purchase status and the payment method from
     * getPaymentMethodFromOrder, then lets FirebaseBundleCreator assemble the purchase event
     * bundle. The order must have a ship bin.
     */
    public static Bundle getPurchaseBundle(CSFSession csession, Order order) {

        String locale = FirebaseHelper.Companion.getCountryCode(csession.getContext());
        String packType = FirebaseHelper.Companion.getPurchaseStatusForUser(csession, true);
        String paymentType = getPaymentMethodFromOrder(order);
        Bundle sdkAddBundle = FirebaseBundleCreator.Companion.getBundleForPurchaseEvent(order, locale, csession, packType, paymentType);

        return sdkAddBundle;
    }

    /**
     * Reports the registration as a screen load of the fixed screen class "account" for the
     * device's country.
     */
    public static Bundle getRegistrationBundle(Context ctx) {
        String locale = FirebaseHelper.Companion.getCountryCode(ctx);
        String screenClass = "account";

        Bundle sdkAddBundle = FirebaseBundleCreator.Companion.getBundleForScreenLoad(locale, screenClass);
        return sdkAddBundle;
    }

    public static JSONObject getRegistrationFailedProps(String rUserAction, Throwable e) {
        JSONObject props = new JSONObject();
        try {
            props.put("type", rUserAction);
            props.put("Result", FAILURE);
            setErrorProps(props, e);
        } catch (JSONException je) {
            sLogger.warn(je.toString(), je);
        }
        return props;
    }

    public static JSONObject getRegistrationSubscriptionProps(boolean selected, String locationId) {
        JSONObject props = new JSONObject();
        try {
            props.put("type", locationId);
            props.put("subscribed", selected);
        } catch (JSONException je) {
            sLogger.warn(je.toString(), je);
        }
        return props;
    }

    public static JSONObject getRegistrationSuccessProps(String rUserAction, CSFSession mCSFSession) {
        JSONObject props = new JSONObject();
        try {
            props.put("Result", SUCCESS);
            props.put("AppName", mCSFSession.getContext().getApplicationInfo().name);
            props.put("SDKSessionId", mCSFSession.getId());
            props.put("Context", getBranetecContext(mCSFSession));
        } catch (JSONException je) {
            sLogger.warn(je.toString(), je);
        }
        return props;
    }

    /**
     * Returns null when the project is null, when the merchant id or the CSV of project SKUs is
     * empty, or when JSON building fails. Callers must treat null as "do not report".
     */
    public static JSONObject getReorderReportProps(boolean isMobWeb, boolean proceed, String merchantId, Project project) {

        if (project == null) {
            return null;
        }

        String projectId = project.getId();
        // Appending to an empty StringBuilder turns whatever getOrderId returns into its string
        // form, so a numeric id becomes its decimal text.
        String orderId = new StringBuilder().append("").append(project.getOrderId()).toString();
        String productId = ProductPurchaseReportingHelper.asCSV(SFProjectUtils.getProjectSKUs(project));
        
        if (TextUtils.isEmpty(merchantId) || TextUtils.isEmpty(productId)) {
            return null;
        }

        try {
            JSONObject reorderBacnData = new JSONObject();
            // For mobile web this first "&&events" value is replaced inside the isMobWeb branch by
            // a leave-app proceed or cancel event, so only the app path keeps
            // "reorderapporder,event28".
            reorderBacnData.put("&&events", !isMobWeb ? "reorderapporder,event28" : "reorderweborder,event28");
            String products = null;
            if(isMobWeb){
            	reorderBacnData.put("&&events",proceed? "leaveappproceed,event28" : "leaveappcancel,event28");
            	// Product strings follow "merchant;skuCsv;;;event28=1;evar3=<button id>". For
            	// example, merchant "M" with SKUs "A,B" on proceed gives
            	// "M;A,B;;;event28=1;evar3=reorder-web-order-leave-app.button.proceed".
            	products = proceed ? merchantId + ";" + productId + ";;;" +"event28=1;"+"evar3=reorder-web-order-leave-app.button.proceed" : merchantId + ";" + productId + ";;;"+ "event28=1;" +"evar3=reorder-web-order-leave-app.button.cancel";
            }else{
            	products = merchantId + ";"+ productId + ";;;"+"event28=1;"+"evar3=order-history-list.button.reorder-app-order";
            }
            reorderBacnData.put("&&products", products);
            reorderBacnData.put("reorderOrderId", orderId);
            reorderBacnData.put("projectId", projectId);

            return reorderBacnData;
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Reads the active session twice without a null check, so an active session must exist. The
     * context comes from the order, with the session's context as the fallback.
     */
    public static JSONObject getSDKEditItemSuccessProps(OrderItem lineItem, boolean deleteItem, Order order) {
        JSONObject props = new JSONObject();
        try {
            String ediType = deleteItem ? "remove" : "change quantity";
            props.put("SkuId", lineItem.getSkuIdString());
            props.put("Quantity", lineItem.getQuantity());
            props.put("EditType", ediType);
            props.put("AppName", CSessionManager.getActiveSession().getContext().getApplicationInfo().name);
            props.put("Context", getCobrandContextFromOrder(order));
            props.put("SDKSessionId", CSessionManager.getActiveSession().getId());
            props.put("Result", SUCCESS);
        } catch (JSONException je) {
            sLogger.warn(je.toString(), je);
        }
        return props;
    }

    public static JSONObject getSDKStartFailedProps(Throwable e) {
        JSONObject props = new JSONObject();
        try {
            props.put("Result", FAILURE);
            setErrorProps(props, e);
        } catch (JSONException je) {
            sLogger.warn(je.toString(), je);
        }
        return props;
    }


	/**
	 * An order-level context wins. Otherwise the active session's context is used, and when no
	 * session is active getBranetecContext returns its default path.
	 */
	private static String getCobrandContextFromOrder(Order ordert) {
		if(ordert.getContext() != null) {
		    return ordert.getContext();
		} else {
			return getBranetecContext(CSessionManager.getActiveSession());
		}
	}

	/**
	 * Records when the start succeeded as a formatted local timestamp, and needs an active session
	 * for the app name and session id.
	 */
	public static JSONObject getSDKStartSuccessProps(Order ordert) {
        JSONObject props = new JSONObject();
        try {
            props.put("orderId", ordert.get_id());
			String currentDateandTime = dateFromat.format(new Date());
            props.put("FirstTimeStart", currentDateandTime);
            props.put("AppName", CSessionManager.getActiveSession().getContext().getApplicationInfo().name);
            props.put("Context", getCobrandContextFromOrder(ordert));
            props.put("SDKSessionId", CSessionManager.getActiveSession().getId());
            props.put("Result", SUCCESS);
        } catch (JSONException je) {
            sLogger.warn(je.toString(), je);
        }
        return props;
    }

    public static JSONObject getSavedBillingFailedProps(boolean saveToAccount, Throwable e) {
        JSONObject props = new JSONObject();
        try {
            props.put("Result", FAILURE);
            props.put("SavedToAccount", saveToAccount);
            setErrorProps(props, e);
        } catch (JSONException je) {
            sLogger.warn(je.toString(), je);
        }
        return props;
    }

    public static JSONObject getSavedBillingSuccessProps(boolean saveToAccount) {
        JSONObject props = new JSONObject();
        try {
            props.put("Result", SUCCESS);
            props.put("SavedToAccount", saveToAccount);
        } catch (JSONException je) {
            sLogger.warn(je.toString(), je);
        }
        return props;
    }

    public static JSONObject getSavedShippingFailedProps(String activityFrom, Throwable e) {
        JSONObject props = new JSONObject();
        try {
            props.put("Result", FAILURE);
            props.put("ContactType", activityFrom);
            setErrorProps(props, e);
        } catch (JSONException je) {
            sLogger.warn(je.toString(), je);
        }
        return props;
    }

    public static JSONObject getSavedShippingSuccessProps(String activityFrom) {
        JSONObject props = new JSONObject();
        try {
            props.put("Result", SUCCESS);
            props.put("ContactType", activityFrom);
        } catch (JSONException je) {
            sLogger.warn(je.toString(), je);
        }
        return props;
    }

    /**
     * A null session yields the hard-coded default context path. Otherwise the value stored in the
     * session's preferences is returned.
     */
    public static String getBranetecContext(ISFSession mCSFSession) {
        String branetecContext = "/hp/sf/sf-us/branetec-us";
        if (mCSFSession == null) {
            return branetecContext;
        }
        return CommonSettingsPreferences.getBranetecContext(mCSFSession.getContext());
    }

    /**
     * Returns an empty map for a null or empty value, so callers can always merge the result.
     * Otherwise the map holds the single key "&&products".
     */
    public static Map<String, String> prepareProductVariable(String productVariable) {

        Map<String, String> scvarsObj = new HashMap<String, String>();

        if (productVariable != null && !productVariable.isEmpty()) {
            scvarsObj.put("&&products", productVariable);
        }

        return scvarsObj;
    }

    public static Map<String, String> prepareProductVariableFromSku(SKUInfo skuInfo) {
        return prepareProductVariable(getProductVariableFromSku(skuInfo));
    }

    /**
     * Fills the error keys by exception type and returns the same object it was given. Rest errors
     * supply all four common fields. Ecommerce errors write their own key set and return early.
     * Any other throwable reports its message and its string form.
     */
    private static JSONObject setErrorProps(JSONObject props, Throwable e) {
        String error = "";
        String errorDescription = "";
        String errorId = "";
        String errorCode = "";
        try {
            if (e instanceof CServerRestErrorException) {
                CServerRestErrorException se = (CServerRestErrorException) e;
                errorCode = se.getErrorCode();
                error = se.getError();
                errorId = se.getErrorId();
                errorDescription = se.getErrorDescription();
            } else if (e instanceof CEcommerceServerErrorException) {
                CEcommerceServerErrorException me = (CEcommerceServerErrorException) e;
                try {
                    props.put("errorUri", me.getUri());
                    props.put("ErrorId", me.getErrorId());
                    props.put("TrakerId", me.getTrackerId());
                    props.put("HTTPStatusCode", me.getHttpStatusCode());
                    // Numbering starts at 1 and rises per error info, so two infos produce
                    // ErrorCode1/ErrorDescription1 and ErrorCode2/ErrorDescription2. The common
                    // "ErrorCode", "Error" and "ErrorDescription" keys are not written for this
                    // type.
                    int k = 1;
                    for (CErrorInfo ei : me.getErrorInfos()) {
                        props.put(new StringBuilder("ErrorCode").append(k).toString(), ei.getErrorCode());
                        props.put(new StringBuilder("ErrorDescription").append(k).toString(), ei.getErrorDesc());
                        k++;
                    }
                } catch (JSONException oe) {
                    sLogger.warn(oe.toString(), oe);
                }
                return props;
            } else {
                error = e.getMessage();
                errorDescription = e.toString();
                try {
                    // The length check uses the trimmed text but cuts the untrimmed text, so at
                    // most the first 250 characters are kept. A 300-character description becomes
                    // 250.
                    if (errorDescription.trim().length() > 250) {
                        errorDescription = errorDescription.substring(0, 250);
                    }
                } catch (Exception oe) {
                    sLogger.warn(oe.toString(), oe);
                    errorDescription = "";
                }
            }
            // Fields an exception type did not supply stay "" rather than being left out, so the
            // four keys are present for both non-ecommerce paths.
            try {

                props.put("ErrorCode", errorCode);
                props.put("Error", error);
                props.put("ErrorId", errorId);
                props.put("ErrorDescription", errorDescription);

            } catch (JSONException oe) {
                sLogger.warn(oe.toString(), oe);
            }
        } catch (Exception oe) {
            sLogger.warn(oe.toString(), oe);
        }
        return props;
    }
}
