/*
 * Reads a JSON object's creditCardTypes and paymentMethods arrays into two string lists through
 * the static objectFromData factory. The getters and setters then pass those same list objects in
 * and out, not copies.
 */
package com.branetec.mobile.library.checkout.datamodel.payment;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.annotations.SerializedName;
import com.branetec.mobile.library.checkout.datamodel.BaseModel;

import java.util.List;

public class PaymentOptions extends BaseModel {

    /**
     * Builds a new default Gson on each call. A null or empty input returns null, malformed JSON
     * throws a JsonSyntaxException, and a missing array leaves its list null.
     */
    public static PaymentOptions objectFromData(String data) {
        Gson gson = new GsonBuilder().create();
        return gson.fromJson(data, PaymentOptions.class);
    }

    @SerializedName("creditCardTypes")
    private List<String> mCreditCardTypes;

    @SerializedName("paymentMethods")
    private List<String> mPaymentMethods;

    public List<String> getCreditCardTypes() {
        return mCreditCardTypes;
    }

    public List<String> getPaymentMethods() {
        return mPaymentMethods;
    }

    public void setCreditCardTypes(List<String> creditCardTypes) {
        mCreditCardTypes = creditCardTypes;
    }

    public void setPaymentMethods(List<String> paymentMethods) {
        mPaymentMethods = paymentMethods;
    }
}
