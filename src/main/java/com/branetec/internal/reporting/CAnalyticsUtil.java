/*
 * Builds the flat JSON property maps that go with analytics events for orders, coupons, login,
 * registration, password reset, saved addresses and billing, startup and country switches, and
 * pushes the signed-in user's identity to an analytics system. Each event has a success builder
 * that sets "Result" to "success", and most also have a failure builder that sets "Result" to
 * "failure" and adds error keys through setErrorProps. The builders catch JSONException
 * themselves, so callers always get an object back, even if it is only partly filled. The two
 * order-confirmation builders and the two order-reviewed builders add to an object the caller
 * passes in, which is usually the one from getBaseOrderProperteis.
 */
package com.branetec.internal.reporting;

import com.branetec.android.generated.v2.bean.LineItem;
import com.branetec.android.generated.v2.bean.Order;
import com.branetec.android.generated.v2.bean.PromotionCodesType;
import com.branetec.android.generated.v2.bean.SKUInfo;
import com.branetec.android.generated.v2.bean.ShipBin;
import com.branetec.checkout.SFUserData;
import com.branetec.internal.biz.CSKUManager;
import com.branetec.internal.datamodel.CSFSession;
import com.branetec.internal.exception.CEcommerceServerErrorException;
import com.branetec.internal.exception.CServerRestErrorException;
import com.branetec.internal.exception.util.CErrorInfo;
import com.branetec.util.CLogger;
import com.branetec.util.CUiUtils;
import com.branetec.util.BranetecUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Iterator;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class CAnalyticsUtil {

  private static final CLogger      logger = CLogger.getInstance(CAnalyticsUtil.class.getName());

  public static final String        ORDER_AMOUNT   = "Amount";

  private static final String       FAILURE        = "failure";
  /**
   * Shared by both order-confirmation builders to stamp "Time" as local time to the second, using
   * the default locale and time zone.
   */
  private static final SimpleDateFormat dateFromat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
  private static final String       SUCCESS        = "success";
  
  /**
   * Returns an empty object when the order is null. Otherwise it reads the total, the first ship
   * bin and the first line item of that bin, and passes them to the string overload. The session
   * must be non-null, because its credentials give the locale for currency formatting and the SKU
   * cache lookup.
   */
  public static JSONObject getBaseOrderProperteis(CSFSession aSession, Order aOrder) {
    JSONObject properties;
    if (null == aOrder) {
      properties = new JSONObject();
    } else {
      LineItem item;
      String amount;
      String quantity;
      String productCategory = "";
      String productName = "";
      String sku = "";
      String couponList = "";
      String shippingOption = "";

      Locale locale = aSession.getAppCredentials().getLocale();
  
      // aOrder is already known to be non-null here, so this branch is the one that runs.
      if (aOrder != null) {
        float total = CUiUtils.getOrderTotal(aOrder);
  
        ShipBin bin = CUiUtils.getShipBin(aOrder, 0);
        // Only the first item of the first bin is reported, so a multi-item order records that
        // item's SKU, name and quantity alone.
        item = CUiUtils.getSingleItem(aOrder, 0, 0);
        quantity = item.getQuantity() + "";
        amount = BranetecUtils.formatCurrency(total, locale);
        sku = item.getSkuId();
        // The product name comes from the locally cached SKU data only. When there is no cache
        // entry, the name stays blank rather than triggering a fetch.
        SKUInfo skuInfo = CSKUManager.getCachedSku(aSession.getContext(), aSession.getAppCredentials().getLocale(),sku);
  
        productName = (null != skuInfo) ? skuInfo.getName() : "";
  
        if (null != aOrder.getPromotionCodesList() && aOrder.getPromotionCodesList().size() > 0) {
          // Each promotion name is added with a leading comma, so promotions "A" and "B" give
          // ",A,B". With no promotions the coupon value stays an empty string.
          for (PromotionCodesType promo : aOrder.getPromotionCodesList()) {
            couponList = couponList + "," + promo.getPromotionName();
          }
        }
        shippingOption = bin.getDeliveryOption();
      } else {
        quantity = "0";
        amount = "";
      }
      // productCategory is never set above, so "ProductCategory" is always sent as an empty string
      // from this path.
      properties = getBaseOrderProperteis(amount, quantity, productCategory, productName, sku, couponList, shippingOption);
    }
    return properties;
  }
  
  /**
   * Writes the seven order keys under fixed names. ORDER_AMOUNT is public so other code can read
   * the amount back under the same key.
   */
  public static JSONObject getBaseOrderProperteis(String amount, String quantity, String productCategory,
      String productName, String sku, String coupon, String shippingOption) {
    JSONObject properties = new JSONObject();
    try {
      properties.put(ORDER_AMOUNT, amount);
      properties.put("Quantity", quantity);
      properties.put("ProductCategory", productCategory);
      properties.put("ProductName", productName);
      properties.put("SKU", sku);
      properties.put("ShippingOption", shippingOption);
      properties.put("Coupon", coupon);
    } catch (JSONException e) {
      e.printStackTrace();
    }
    return properties;
  }
  
  /**
   * Used when the caller already has the coupon error as text. The Throwable overload below
   * derives the error keys from an exception instead.
   */
  public static JSONObject getCouponFailedProps(String aCoupon, String cError){
    JSONObject requiredProperties = new JSONObject();
    try {
      requiredProperties.put("Result", FAILURE);
      requiredProperties.put("Coupon", aCoupon);
      requiredProperties.put("CouponError", cError);
    } catch (JSONException e) {
      logger.warn(e.toString(),e);
    }
    return requiredProperties;
  }
  
  public static JSONObject getCouponFailedProps(String aCoupon, Throwable lastException) {
    JSONObject requiredProperties = new JSONObject();
    try {
      requiredProperties.put("Result", FAILURE);
      requiredProperties.put("Coupon", aCoupon);
      setErrorProps(requiredProperties, lastException);
    } catch (JSONException e) {
      logger.warn(e.toString(),e);
    }
    return requiredProperties;
  }

  public static JSONObject getCouponSuccessProps(String aCoupon) {
    JSONObject requiredProperties = new JSONObject();
    try {
      requiredProperties.put("Result", SUCCESS);
      requiredProperties.put("Coupon", aCoupon);
    } catch (JSONException e) {
      logger.warn(e.toString(),e);
    }
    return requiredProperties;
  }

  public static JSONObject getForgotPasswordFailedProps(Throwable lastException) {
    JSONObject requiredProperties = new JSONObject();
    try {
      requiredProperties.put("Result", FAILURE);
      setErrorProps(requiredProperties, lastException);
    } catch (JSONException e) {
      logger.warn(e.toString(),e);
    }
    return requiredProperties;
  }
  
  public static JSONObject getForgotPasswordSuccessProps() {
    JSONObject requiredProperties = new JSONObject();
    try {
      requiredProperties.put("Result", SUCCESS);
    } catch (JSONException e) {
      logger.warn(e.toString(),e);
    }
    return requiredProperties;
  }
  
  public static JSONObject getLoginFailedProps(String type,String activityCalledFrom, Throwable lastException) {
    JSONObject requiredProperties = new JSONObject();
    try {
      requiredProperties.put("type", type);
      requiredProperties.put("ActivityCalledFrom", activityCalledFrom);
      requiredProperties.put("Result", FAILURE);
      setErrorProps(requiredProperties, lastException);
    } catch (JSONException e) {
      logger.warn(e.toString(),e);
    }
    return requiredProperties;
  }
  
  public static JSONObject getLoginSuccessProps(String type, String activityCalledFrom) {
    JSONObject requiredProperties = new JSONObject();
    try {
      requiredProperties.put("type", type);
      requiredProperties.put("ActivityCalledFrom", activityCalledFrom);
      requiredProperties.put("Result", SUCCESS);
    } catch (JSONException e) {
      logger.warn(e.toString(),e);
    }
    return requiredProperties;
  }
  
  /**
   * Adds "Time", "Result" and the error keys to the caller's object and returns that same
   * instance, so the order properties built earlier travel with the failure event.
   */
  public static JSONObject getOrderConfirmationFailedProps(JSONObject requiredProperties, Throwable lastException) {
    try {
      requiredProperties.put("Time", dateFromat.format(new Date()));
      requiredProperties.put("Result", FAILURE);
      setErrorProps(requiredProperties, lastException);
    } catch (JSONException e) {
      logger.warn(e.toString(),e);
    }
    return requiredProperties;
  }

  /**
   * Like the failure variant, this mutates and returns the passed object. Calling it twice
   * overwrites "Time" with the later timestamp.
   */
  public static JSONObject getOrderConfirmationSuccessProps(JSONObject requiredProperties) {
    try {
      requiredProperties.put("Time", dateFromat.format(new Date()));
      requiredProperties.put("Result", SUCCESS);
    } catch (JSONException e) {
      logger.warn(e.toString(),e);
    }
    return requiredProperties;
  }
  
  /**
   * Unlike the confirmation builders, the reviewed builders add no timestamp, only "Result" and,
   * on failure, the error keys.
   */
  public static JSONObject getOrderReviewedFailedProps(JSONObject requiredProperties, Throwable lastException) {
    try {
      requiredProperties.put("Result", FAILURE);
      setErrorProps(requiredProperties, lastException);
    } catch (JSONException e) {
      logger.warn(e.toString(),e);
    }
    return requiredProperties;
  }

  public static JSONObject getOrderReviewedSuccessProps(JSONObject requiredProperties) {
    try {
      requiredProperties.put("Result", SUCCESS);
    } catch (JSONException e) {
      logger.warn(e.toString(),e);
    }
    return requiredProperties;
  }
  
  public static JSONObject getRegistrationFailedProps(String type, Throwable lastException) {
    JSONObject requiredProperties = new JSONObject();
    try {
      requiredProperties.put("type", type);
      requiredProperties.put("Result", FAILURE);
      setErrorProps(requiredProperties, lastException);
    } catch (JSONException e) {
      logger.warn(e.toString(),e);
    }
    return requiredProperties;
  }
  
  /**
   * Stores "subscribed" as a JSON boolean rather than a string and sets no "Result" key.
   */
  public static JSONObject getRegistrationSubscriptionProps(boolean subscribed, String type) {
    JSONObject requiredProperties = new JSONObject();
    try {
      requiredProperties.put("type", type);
      requiredProperties.put("subscribed", subscribed);
    } catch (JSONException e) {
      logger.warn(e.toString(),e);
    }
    return requiredProperties;
  }

  public static JSONObject getRegistrationSuccessProps(String type) {
    JSONObject requiredProperties = new JSONObject();
    try {
      requiredProperties.put("type", type);
      requiredProperties.put("Result", SUCCESS);
    } catch (JSONException e) {
      logger.warn(e.toString(),e);
    }
    return requiredProperties;
  }
  
  public static JSONObject getSDKStartFailedProps(Throwable lastException) {
    JSONObject requiredProperties = new JSONObject();
    try {
      requiredProperties.put("Result", FAILURE);
      setErrorProps(requiredProperties, lastException);
    } catch (JSONException e) {
      logger.warn(e.toString(),e);
    }
    return requiredProperties;
  }
  public static JSONObject getSDKStartSuccessProps() {
    JSONObject requiredProperties = new JSONObject();
    try {
      requiredProperties.put("Result", SUCCESS);
    } catch (JSONException e) {
      logger.warn(e.toString(),e);
    }
    return requiredProperties;
  }

  public static JSONObject getSavedBillingFailedProps(boolean saveToAccount, Throwable lastException) {
    JSONObject requiredProperties = new JSONObject();
    try {
      requiredProperties.put("Result", FAILURE);
      // The flag is stored as a JSON boolean, the same as in the success variant.
      requiredProperties.put("SavedToAccount", saveToAccount);
      setErrorProps(requiredProperties, lastException);
    } catch (JSONException e) {
      logger.warn(e.toString(),e);
    }
    return requiredProperties;
  }
  
  public static JSONObject getSavedBillingSuccessProps(boolean savedToAccount) {
    JSONObject requiredProperties = new JSONObject();
    try {
      requiredProperties.put("Result", SUCCESS);
      requiredProperties.put("SavedToAccount", savedToAccount);
    } catch (JSONException e) {
      logger.warn(e.toString(),e);
    }
    return requiredProperties;
  }

  public static JSONObject getSavedReturnAddressFailedProps(String contactType, Throwable lastException) {
    JSONObject requiredProperties = new JSONObject();
    try {
      requiredProperties.put("Result", FAILURE);
      requiredProperties.put("ContactType", contactType);
      setErrorProps(requiredProperties, lastException);
    } catch (JSONException e) {
      logger.warn(e.toString(),e);
    }
    return requiredProperties;
  }

  public static JSONObject getSavedReturnAddressSuccessProps(String contactType) {
    JSONObject requiredProperties = new JSONObject();
    try {
      requiredProperties.put("Result", SUCCESS);
      requiredProperties.put("ContactType", contactType);
    } catch (JSONException e) {
      logger.warn(e.toString(),e);
    }
    return requiredProperties;
  }

  public static JSONObject getSavedShippingFailedProps(String contactType, Throwable lastException) {
    JSONObject requiredProperties = new JSONObject();
    try {
      requiredProperties.put("Result", FAILURE);
      requiredProperties.put("ContactType", contactType);
      setErrorProps(requiredProperties, lastException);
    } catch (JSONException e) {
      logger.warn(e.toString(),e);
    }
    return requiredProperties;
  }

  public static JSONObject getSavedShippingSuccessProps(String contactType) {
    JSONObject requiredProperties = new JSONObject();
    try {
      requiredProperties.put("Result", SUCCESS);
      requiredProperties.put("ContactType", contactType);
    } catch (JSONException e) {
      logger.warn(e.toString(),e);
    }
    return requiredProperties;
  }
  
  public static JSONObject getSwitchCountryFailedProps(Locale aFrom, Locale aTo, Throwable lastException) {
    JSONObject requiredProperties = new JSONObject();
    try {
      // Locale.toString gives forms such as "en_US", so a switch from Locale.US to Locale.UK
      // records From "en_US" and To "en_GB". A null locale throws NullPointerException, which the
      // JSONException handler does not catch.
      requiredProperties.put("From", aFrom.toString());
      requiredProperties.put("To", aTo.toString());
      requiredProperties.put("Result", FAILURE);
      setErrorProps(requiredProperties, lastException);
    } catch (JSONException e) {
      logger.warn(e.toString(),e);
    }
    return requiredProperties;
  }
  
  public static JSONObject getSwitchCountrySuccessProps(Locale aFrom, Locale aTo) {
    JSONObject requiredProperties = new JSONObject();
    try {
      requiredProperties.put("From", aFrom.toString());
      requiredProperties.put("To", aTo.toString());
      requiredProperties.put("Result", SUCCESS);
    } catch (JSONException e) {
      logger.warn(e.toString(),e);
    }
    return requiredProperties;
  }

  /**
   * Picks the error keys from the exception type and writes them into the given object. Any
   * exception raised inside is logged and swallowed, so a failure builder never throws from here.
   * Callers ignore the return value, since the object is changed in place.
   */
  private static JSONObject setErrorProps(JSONObject requiredProperties, Throwable lastException) {
    try {
      String errorDescription = "";
      String error ="";
      String errorCode ="";
      String errorId ="";
      // REST errors already carry a code, message, id and description, so these four values are
      // copied as they are.
      if(lastException instanceof CServerRestErrorException){
        CServerRestErrorException restErrorException = (CServerRestErrorException) lastException;
        errorCode = restErrorException.getErrorCode();
        error = restErrorException.getError();
        errorId = restErrorException.getErrorId();
        errorDescription = restErrorException.getErrorDescription();
      }else if(lastException instanceof CEcommerceServerErrorException){
        CEcommerceServerErrorException ecommerceServerError = (CEcommerceServerErrorException) lastException;
        // Ecommerce errors use their own key set and return early, so they never get the plain
        // "ErrorCode", "Error" or "ErrorDescription" keys written below.
        try {
          requiredProperties.put("errorUri", ecommerceServerError.getUri());
          requiredProperties.put("ErrorId", ecommerceServerError.getErrorId());
          requiredProperties.put("TrakerId", ecommerceServerError.getTrackerId());
          requiredProperties.put("HTTPStatusCode", ecommerceServerError.getHttpStatusCode());
          // The numbering starts at 1, so two error infos give ErrorCode1, ErrorDescription1,
          // ErrorCode2 and ErrorDescription2. With no infos, no numbered keys are added.
          int errorInfoCount = 1;
          
          for(CErrorInfo info:ecommerceServerError.getErrorInfos()){
            requiredProperties.put("ErrorCode"+errorInfoCount, info.getErrorCode());
            requiredProperties.put("ErrorDescription"+errorInfoCount,info.getErrorDesc());
            errorInfoCount++;
          }
        } catch (JSONException e) {
            logger.warn(e.toString(),e);
        }
        return requiredProperties;
      }else{
        // For any other exception type, the message becomes "Error" and the class-plus-message
        // text becomes "ErrorDescription". A null lastException throws NullPointerException here,
        // and the outer catch logs it, so no error keys are added.
        error = lastException.getMessage();
        errorDescription = lastException.toString();
        try{
          // The length test uses the trimmed text but the cut uses the untrimmed text, so a
          // 300-character description keeps its first 250 characters, including any leading
          // spaces.
          if(errorDescription.trim().length()> 250){
            errorDescription = errorDescription.substring(0, 250);
          }
        }catch(Exception e){
          logger.warn(e.toString(), e);
          errorDescription = "";
          errorId = "";
          errorCode = "";
        }
      }
      // Reached only by the REST branch and the generic branch. Values left unset stay empty
      // strings, so the generic branch always sends an empty ErrorCode and ErrorId.
      try {
        requiredProperties.put("ErrorCode", errorCode);
        requiredProperties.put("Error", error);
        requiredProperties.put("ErrorId", errorId);
        requiredProperties.put("ErrorDescription", errorDescription);
      } catch (JSONException e) {
        logger.warn(e.toString(),e);
      }
    } catch (Exception e) {
      logger.warn(e.toString(),e);
    }
    return requiredProperties;
  }
  
  /**
   * Does nothing for a session that is not signed in as a user. Otherwise it forwards the
   * namespace user id and profile fields to the analytics system.
   */
  public static void setUserIdentityProps(CSFSession session, IAnalytics analyticsSystem) {
    if (session.isUser()) {
      String gigyaDuid = session.getNamespaceUserId();
      String userEmail = "";
      String userFirstName = "";
      String userLastName = "";
      String userPhnoe = "";
      SFUserData userData = session.getUserData();
      // Missing user data or empty profile fields are sent as empty strings, so setUserIdentity
      // receives blanks in those places rather than nulls.
      if (userData != null) {
        userFirstName = BranetecUtils.isEmpty(userData.getFirstName()) ? "" : userData.getFirstName();
        userLastName = BranetecUtils.isEmpty(userData.getLastName()) ? "" : userData.getLastName();
        userEmail = BranetecUtils.isEmpty(userData.getEmailAddress()) ? "" : userData.getEmailAddress();
        userPhnoe = BranetecUtils.isEmpty(userData.getPhoneNumber()) ? "" : userData.getPhoneNumber();
      }
      analyticsSystem.setUserIdentity(gigyaDuid, userEmail, userFirstName, userLastName, userPhnoe);
    }
  }
}
