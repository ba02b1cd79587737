/*
 * Contract for an analytics backend built around the Mixpanel API: it exposes Mixpanel's People
 * handle and super properties, records named events with JSON properties, identifies the user,
 * tracks revenue, and can flush or close the underlying client.
 */
package com.branetec.internal.reporting;

import com.mixpanel.android.mpmetrics.MixpanelAPI;

import org.json.JSONObject;

public interface IAnalytics
{
    String getAnalyticsNameVersion();

    MixpanelAPI.People getPeople();

    JSONObject getSuperProperties();

    void registerSuperProperties(JSONObject superProperties);

    void close();

    void reportApplicationLaunchedEvent(JSONObject data);

    /**
     * Unlike most event methods here, this one takes its properties as a String rather than a
     * JSONObject.
     */
    void reportDeliveryOptionSelectedEvent(String props);

    void reportEvent(String eventTitle, JSONObject props);

    void reportForgotPasswordEvent(JSONObject data);

    void reportLoginEvent(JSONObject data);

    void reportOrderReviewBackButtonPressed();

    void reportOrderReviewedEvent(JSONObject data);

    void reportRegisterEvent(JSONObject data);

    void reportRegisterUserWithBranetecOfferEvent(JSONObject props);

    void reportSavedBillingInfoEvent(JSONObject data);

    void reportSavedReturnAddressInfoEvent(JSONObject data);

    void reportSavedShippingInfoEvent(JSONObject data);

    void reportSwitchCountryEvent(JSONObject data);

    /**
     * Two identity overloads: this one takes individual profile fields, the one below takes a user
     * id and a JSONObject of properties to set.
     */
    void setUserIdentity(String accountOid, String firstName, String email, String userId, String lastName);

    void reportOrderConfirmationEvent(JSONObject generalInfo);

    void reportUploadSessionSuccess(String uploadSessionUuid, String uploadType);

    void reportUploadSessionUnSuccessful(String failureType, String uploadSessionUuid, String uploadType);

    void reportCouponEvent(JSONObject data);

    void setUserIdentity(String userId, JSONObject setAllProps);

    void reportUpdatePasswordEvent(JSONObject props);

    void trackRevenue(double amount, JSONObject props);
    
    void flush();

    
}
