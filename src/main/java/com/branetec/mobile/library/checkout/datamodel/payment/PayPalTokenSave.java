/*
 * Gson-mapped pair of a payment method and a payment token, read and written under the
 * paymentMethod and paymentToken keys, the same keys PayPalTokenResponse uses for these values.
 * The setters store values without checks.
 */
package com.branetec.mobile.library.checkout.datamodel.payment;

import com.google.gson.annotations.SerializedName;
import com.branetec.mobile.library.checkout.datamodel.BaseModel;

public class PayPalTokenSave extends BaseModel {

    @SerializedName("paymentMethod")
    private String mPaymentMethod;

    @SerializedName("paymentToken")
    private String mPaymentToken;

    public String getPaymentMethod() {
        return mPaymentMethod;
    }

    public String getPaymentToken() {
        return mPaymentToken;
    }

    public void setPaymentMethod(String paymentMethod) {
        mPaymentMethod = paymentMethod;
    }

    public void setPaymentToken(String paymentToken) {
        mPaymentToken = paymentToken;
    }
}
