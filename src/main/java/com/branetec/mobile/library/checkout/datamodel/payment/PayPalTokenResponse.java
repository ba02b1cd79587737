/*
 * Gson-mapped bean that carries the same keys as PayPalTokenPayload (URLs, header image, payment
 * method, amount, noShipping and shipping address) and adds many more, such as paymentToken,
 * resultCode, currencyCode and processor details. Each field is bound to the JSON key in its
 * @SerializedName, and every getter and setter only reads or writes that one field. The JSON keys,
 * not the Java names, decide the format. The paymentToken and paymentMethod keys are the same two
 * keys PayPalTokenSave uses.
 */
package com.branetec.mobile.library.checkout.datamodel.payment;

import com.google.gson.annotations.SerializedName;
import com.branetec.mobile.library.checkout.datamodel.BaseModel;

public class PayPalTokenResponse extends BaseModel {

    /**
     * A long, so values up to 2^63-1 parse. A missing key or a JSON null leaves it 0, because Gson
     * does not set primitive fields from null.
     */
    @SerializedName("accountHash")
    private long accountHash;

    @SerializedName("accountId")
    private String accountId;

    /**
     * A boolean read from the key "addressExists", while the payload uses a different key,
     * "isAddressExists", typed as a String.
     */
    @SerializedName("addressExists")
    private boolean addressExists;

    @SerializedName("beforeInitiateBidContexts")
    private boolean beforeInitiateBidContexts;

    @SerializedName("cancelURL")
    private String cancelURL;

    @SerializedName("context")
    private String context;

    @SerializedName("currencyCode")
    private String currencyCode;

    /**
     * Kept as raw text. No date parsing happens here, so getDate returns whatever format the JSON
     * carries.
     */
    @SerializedName("date")
    private String date;

    @SerializedName("deleted")
    private boolean deleted;

    @SerializedName("functionalTest")
    private boolean functionalTest;

    @SerializedName("headerImage")
    private String headerImage;

    /**
     * A long, unlike the int "_id" of PayPalTokenPayload and the String "_id" of
     * PayPalShippingAddress, so converting between them needs an explicit cast or parse.
     */
    @SerializedName("_id")
    private long id;

    @SerializedName("noShipping")
    private String noShipping;

    @SerializedName("otcBreadCrumb")
    private String otcBreadCrumb;

    @SerializedName("paymentMethod")
    private String paymentMethod;

    /**
     * Read as a String and passed through unchanged. PayPalTokenSave holds a value under the same
     * paymentToken key.
     */
    @SerializedName("paymentToken")
    private String paymentToken;

    @SerializedName("processor")
    private String processor;

    @SerializedName("processorClient")
    private String processorClient;

    @SerializedName("processorServer")
    private String processorServer;

    /**
     * The request and response values are held as text. If the JSON has an object or array under
     * either key, Gson fails with a JsonSyntaxException, because a String field cannot take them.
     */
    @SerializedName("request")
    private String request;

    /**
     * A float, giving about 7 significant digits: 12345.67 is held as 12345.669921875. Above
     * 131072 the gap between adjacent float values exceeds one cent, so round when reading money
     * values.
     */
    @SerializedName("requestAmount")
    private float requestAmount;

    @SerializedName("response")
    private String response;

    @SerializedName("resultCode")
    private String resultCode;

    @SerializedName("returnURL")
    private String returnURL;

    /**
     * shardKey and sharedKey are two separate JSON keys read into two separate fields. An object
     * may carry either, both or neither, and an absent one reads as 0.
     */
    @SerializedName("shardKey")
    private long shardKey;

    @SerializedName("sharedKey")
    private long sharedKey;

    /**
     * Parsed with the key mapping of PayPalShippingAddress itself. It is null when the key is
     * absent or is JSON null.
     */
    @SerializedName("shippingAddress")
    private PayPalShippingAddress shippingAddress;

    @SerializedName("testAccount")
    private boolean testAccount;

    @SerializedName("transactionType")
    private String transactionType;

    public long getAccountHash() {
        return accountHash;
    }

    public String getAccountId() {
        return accountId;
    }

    public boolean isAddressExists() {
        return addressExists;
    }

    public boolean isBeforeInitiateBidContexts() {
        return beforeInitiateBidContexts;
    }

    public String getCancelURL() {
        return cancelURL;
    }

    public String getContext() {
        return context;
    }

    public String getCurrencyCode() {
        return currencyCode;
    }

    public String getDate() {
        return date;
    }

    public boolean isDeleted() {
        return deleted;
    }

    public boolean isFunctionalTest() {
        return functionalTest;
    }

    public String getHeaderImage() {
        return headerImage;
    }

    public long getId() {
        return id;
    }

    public String getNoShipping() {
        return noShipping;
    }

    public String getOtcBreadCrumb() {
        return otcBreadCrumb;
    }

    public String getPaymentMethod() {
        return paymentMethod;
    }

    public String getPaymentToken() {
        return paymentToken;
    }

    public String getProcessor() {
        return processor;
    }

    public String getProcessorClient() {
        return processorClient;
    }

    public String getProcessorServer() {
        return processorServer;
    }

    public String getRequest() {
        return request;
    }

    public float getRequestAmount() {
        return requestAmount;
    }

    public String getResponse() {
        return response;
    }

    public String getResultCode() {
        return resultCode;
    }

    public String getReturnURL() {
        return returnURL;
    }

    public long getShardKey() {
        return shardKey;
    }

    public long getSharedKey() {
        return sharedKey;
    }

    public PayPalShippingAddress getShippingAddress() {
        return shippingAddress;
    }

    public boolean isTestAccount() {
        return testAccount;
    }

    public String getTransactionType() {
        return transactionType;
    }

    public void setAccountHash(long accountHash) {
        this.accountHash = accountHash;
    }

    public void setAccountId(String accountId) {
        this.accountId = accountId;
    }

    public void setAddressExists(boolean addressExists) {
        this.addressExists = addressExists;
    }

    public void setBeforeInitiateBidContexts(boolean beforeInitiateBidContexts) {
        this.beforeInitiateBidContexts = beforeInitiateBidContexts;
    }

    public void setCancelURL(String cancelURL) {
        this.cancelURL = cancelURL;
    }

    public void setContext(String context) {
        this.context = context;
    }

    public void setCurrencyCode(String currencyCode) {
        this.currencyCode = currencyCode;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public void setDeleted(boolean deleted) {
        this.deleted = deleted;
    }

    public void setFunctionalTest(boolean functionalTest) {
        this.functionalTest = functionalTest;
    }

    public void setHeaderImage(String headerImage) {
        this.headerImage = headerImage;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setNoShipping(String noShipping) {
        this.noShipping = noShipping;
    }

    public void setOtcBreadCrumb(String otcBreadCrumb) {
        this.otcBreadCrumb = otcBreadCrumb;
    }

    public void setPaymentMethod(String paymentMethod) {
        this.paymentMethod = paymentMethod;
    }

    public void setPaymentToken(String paymentToken) {
        this.paymentToken = paymentToken;
    }

    public void setProcessor(String processor) {
        this.processor = processor;
    }

    public void setProcessorClient(String processorClient) {
        this.processorClient = processorClient;
    }

    public void setProcessorServer(String processorServer) {
        this.processorServer = processorServer;
    }

    public void setRequest(String request) {
        this.request = request;
    }

    public void setRequestAmount(float requestAmount) {
        this.requestAmount = requestAmount;
    }

    public void setResponse(String response) {
        this.response = response;
    }

    public void setResultCode(String resultCode) {
        this.resultCode = resultCode;
    }

    public void setReturnURL(String returnURL) {
        this.returnURL = returnURL;
    }

    public void setShardKey(long shardKey) {
        this.shardKey = shardKey;
    }

    public void setSharedKey(long sharedKey) {
        this.sharedKey = sharedKey;
    }

    public void setShippingAddress(PayPalShippingAddress shippingAddress) {
        this.shippingAddress = shippingAddress;
    }

    public void setTestAccount(boolean testAccount) {
        this.testAccount = testAccount;
    }

    public void setTransactionType(String transactionType) {
        this.transactionType = transactionType;
    }
}
