/*
 * Gson-mapped bean of return and cancel URLs, a header image, a payment method, an amount, flags
 * kept as text and a nested PayPalShippingAddress, each bound to the JSON key in its
 * @SerializedName. Nothing is validated or derived, and every getter returns the field exactly as
 * set.
 */
package com.branetec.mobile.library.checkout.datamodel.payment;

import com.google.gson.annotations.SerializedName;
import com.branetec.mobile.library.checkout.datamodel.BaseModel;

public class PayPalTokenPayload extends BaseModel {

    @SerializedName("cancelURL")
    private String mCancelURL;

    @SerializedName("headerImage")
    private String mHeaderImage;

    /**
     * An int, so a default Gson writes an unset id as 0. Reading a JSON number outside the int
     * range fails with a JsonSyntaxException.
     */
    @SerializedName("_id")
    private int mId;

    /**
     * Stored as a String, not as a boolean like addressExists in PayPalTokenResponse. Its
     * accessors are named isAddressExisting and setAddressExisting.
     */
    @SerializedName("isAddressExists")
    private String mIsAddressExisting;

    @SerializedName("noShipping")
    private String mNoShipping;

    @SerializedName("paymentMethod")
    private String mPaymentMethod;

    /**
     * A double, so an amount such as 19.99 keeps about 15 significant digits. PayPalTokenResponse
     * reads the same key into a float.
     */
    @SerializedName("requestAmount")
    private double mRequestAmount;

    @SerializedName("returnURL")
    private String mReturnURL;

    @SerializedName("sharedKey")
    private int mSharedKey;

    @SerializedName("shippingAddress")
    private PayPalShippingAddress mShippingAddress;

    public String getCancelURL() {
        return mCancelURL;
    }

    public String getHeaderImage() {
        return mHeaderImage;
    }

    public int getId() {
        return mId;
    }

    public String isAddressExisting() {
        return mIsAddressExisting;
    }

    public String getNoShipping() {
        return mNoShipping;
    }

    public String getPaymentMethod() {
        return mPaymentMethod;
    }

    public double getRequestAmount() {
        return mRequestAmount;
    }

    public String getReturnURL() {
        return mReturnURL;
    }

    public int getSharedKey() {
        return mSharedKey;
    }

    public PayPalShippingAddress getShippingAddress() {
        return mShippingAddress;
    }

    public void setAddressExisting(String addressExisting) {
        mIsAddressExisting = addressExisting;
    }

    public void setCancelURL(String cancelURL) {
        mCancelURL = cancelURL;
    }

    public void setHeaderImage(String headerImage) {
        mHeaderImage = headerImage;
    }

    public void setId(int id) {
        mId = id;
    }

    public void setNoShipping(String noShipping) {
        mNoShipping = noShipping;
    }

    public void setPaymentMethod(String paymentMethod) {
        mPaymentMethod = paymentMethod;
    }

    public void setRequestAmount(double requestAmount) {
        mRequestAmount = requestAmount;
    }

    public void setReturnURL(String returnURL) {
        mReturnURL = returnURL;
    }

    public void setSharedKey(int sharedKey) {
        mSharedKey = sharedKey;
    }

    public void setShippingAddress(PayPalShippingAddress shippingAddress) {
        mShippingAddress = shippingAddress;
    }
}
