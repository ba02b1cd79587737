/*
 * Models one order record as Gson reads it from JSON: identifiers and account data, dates kept as
 * text, monetary totals, discounts and taxes, shipping bins, metadata, payment data in an
 * OrderPlaceData, and a nested record of this same type. Every getter returns its field unchanged
 * and every setter stores the reference it is given, so lists and nested objects are shared with
 * whoever supplied them. The fields are boxed, so any key absent from the JSON leaves its field
 * null, and unboxing that null into a primitive throws NullPointerException.
 */
package com.branetec.mobile.library.checkout.datamodel.order;

import com.google.gson.annotations.SerializedName;
import com.branetec.mobile.library.checkout.datamodel.BaseModel;

import java.util.List;

public class OrderHistoryInfo extends BaseModel {

		/**
		 * Bound to the JSON key _id and reached through get_id and set_id. Gson matches by the
		 * annotation, so renaming the Java field does not change the key.
		 */
		@SerializedName("_id")
	    private Long m_id;	
		@SerializedName("accountHash")
	    private Long mAccountHash; 
		@SerializedName("accountId")
	    private String mAccountId; 
		@SerializedName("appId")
	    private String mAppId; 
		/**
		 * Typed as a list of Object, so Gson fills it with generic values: maps for JSON objects,
		 * lists for arrays, Double for numbers, and String or Boolean for the rest.
		 */
		@SerializedName("chargeBackData")
	    private List<Object> mChargeBackData; 
		@SerializedName("context")
	    private String mContext; 
		/**
		 * Dates are stored as the raw JSON strings with no parsing, so the caller must parse the
		 * text before ordering or comparing them.
		 */
		@SerializedName("createDate")
	    private String mCreateDate; 
		@SerializedName("dataCenter")
	    private String mDataCenter; 
		@SerializedName("environment")
	    private String mEnvironment; 
		/**
		 * This is a Boolean, so a JSON true or false fills it, while a missing key leaves null,
		 * which a plain if on the getter would unbox into a NullPointerException.
		 */
		@SerializedName("functionalTest")
	    private Boolean mFunctionalTest; 
		@SerializedName("invoicedDate")
	    private String mInvoicedDate; 
		@SerializedName("label")
	    private String mLabel; 
		@SerializedName("lockState")
	    private String mLockState; 
		@SerializedName("metadata")
	    private List<Metadatum> mMetadata; 
		/**
		 * The JSON key resource maps to a field of this same class, so Gson builds a nested
		 * OrderHistoryInfo for it. That record can carry its own resource, to whatever depth the
		 * input nests. It is read and written through getResource and setResource rather than
		 * accessors named after the field.
		 */
		@SerializedName("resource")
	    private OrderHistoryInfo mOrderHistoryInfo; 
		@SerializedName("orderPlaceData")
	    private OrderPlaceData mOrderPlaceData; 
		@SerializedName("partner")
	    private String mPartner; 
		@SerializedName("paymentId")
	    private String mPaymentId; 
		@SerializedName("productDiscount")
	    private ProductDiscount mProductDiscount; 
		@SerializedName("productTax")
	    private Double mProductTax; 
		@SerializedName("productTotal")
	    private Double mProductTotal; 
		@SerializedName("promotionCodes")
	    private List<Object> mPromotionCodes; 
		/**
		 * recordSeq and shardKey are Long, so a whole number such as 42 parses, but Gson rejects a
		 * fractional JSON number here with JsonSyntaxException.
		 */
		@SerializedName("recordSeq")
	    private Long mRecordSeq; 
		@SerializedName("shardKey")
	    private Long mShardKey; 
		/**
		 * Gson builds each element as a ShipBin, taking the element type from this field's generic
		 * declaration.
		 */
		@SerializedName("shipBins")
	    private List<ShipBin> mShipBins; 
		@SerializedName("shippingDiscount")
	    private ShippingDiscount mShippingDiscount; 
		@SerializedName("shippingTax")
	    private Double mShippingTax; 
		@SerializedName("shippingTotal")
	    private Double mShippingTotal; 
		@SerializedName("status")
	    private String mStatus; 
		@SerializedName("testAccount")
	    private Boolean mTestAccount; 
		/**
		 * Unlike the Double totals beside it, the refund total is a Long, so a value such as 3
		 * parses while 3.5 fails the whole parse.
		 */
		@SerializedName("totalRefund")
	    private Long mTotalRefund; 
		@SerializedName("updateDate")
	    private String mUpdateDate; 
		@SerializedName("uri")
	    private String mUri; 
		
	public Long getAccountHash() {
		return mAccountHash;
	}

	public String getAccountId() {
		return mAccountId;
	}

	public String getAppId() {
		return mAppId;
	}

	public List<Object> getChargeBackData() {
		return mChargeBackData;
	}

	public String getContext() {
		return mContext;
	}

	public String getCreateDate() {
		return mCreateDate;
	}

	public String getDataCenter() {
		return mDataCenter;
	}

	public String getEnvironment() {
		return mEnvironment;
	}

	public Boolean getFunctionalTest() {
		return mFunctionalTest;
	}

	public String getInvoicedDate() {
		return mInvoicedDate;
	}

	public String getLabel() {
		return mLabel;
	}

	public String getLockState() {
		return mLockState;
	}

	public List<Metadatum> getMetadata() {
		return mMetadata;
	}

	public OrderPlaceData getOrderPlaceData() {
		return mOrderPlaceData;
	}

	public String getPartner() {
		return mPartner;
	}

	public String getPaymentId() {
		return mPaymentId;
	}

	public ProductDiscount getProductDiscount() {
		return mProductDiscount;
	}

	public Double getProductTax() {
		return mProductTax;
	}

	public Double getProductTotal() {
		return mProductTotal;
	}

	public List<Object> getPromotionCodes() {
		return mPromotionCodes;
	}

	public Long getRecordSeq() {
		return mRecordSeq;
	}

	/**
	 * Returns the nested record from the resource key, or null when the JSON had none.
	 */
	public OrderHistoryInfo getResource() {
		return mOrderHistoryInfo;
	}

	public Long getShardKey() {
		return mShardKey;
	}

	public List<ShipBin> getShipBins() {
		return mShipBins;
	}

	public ShippingDiscount getShippingDiscount() {
		return mShippingDiscount;
	}

	public Double getShippingTax() {
		return mShippingTax;
	}

	public Double getShippingTotal() {
		return mShippingTotal;
	}

	public String getStatus() {
		return mStatus;
	}

	public Boolean getTestAccount() {
		return mTestAccount;
	}

	public Long getTotalRefund() {
		return mTotalRefund;
	}

	public String getUpdateDate() {
		return mUpdateDate;
	}

	public String getUri() {
		return mUri;
	}

	public Long get_id() {
		return m_id;
	}

	public void setAccountHash(Long accountHash) {
		this.mAccountHash = accountHash;
	}

	public void setAccountId(String accountId) {
		this.mAccountId = accountId;
	}

	public void setAppId(String appId) {
		this.mAppId = appId;
	}

	public void setChargeBackData(List<Object> chargeBackData) {
		this.mChargeBackData = chargeBackData;
	}

	public void setContext(String context) {
		this.mContext = context;
	}

	public void setCreateDate(String createDate) {
		this.mCreateDate = createDate;
	}

	public void setDataCenter(String dataCenter) {
		this.mDataCenter = dataCenter;
	}

	public void setEnvironment(String environment) {
		this.mEnvironment = environment;
	}

	public void setFunctionalTest(Boolean functionalTest) {
		this.mFunctionalTest = functionalTest;
	}

	public void setInvoicedDate(String invoicedDate) {
		this.mInvoicedDate = invoicedDate;
	}

	public void setLabel(String label) {
		this.mLabel = label;
	}

	public void setLockState(String lockState) {
		this.mLockState = lockState;
	}

	public void setMetadata(List<Metadatum> metadata) {
		this.mMetadata = metadata;
	}

	public void setOrderPlaceData(OrderPlaceData orderPlaceData) {
		this.mOrderPlaceData = orderPlaceData;
	}

	public void setPartner(String partner) {
		this.mPartner = partner;
	}

	public void setPaymentId(String paymentId) {
		this.mPaymentId = paymentId;
	}

	public void setProductDiscount(ProductDiscount productDiscount) {
		this.mProductDiscount = productDiscount;
	}

	public void setProductTax(Double productTax) {
		this.mProductTax = productTax;
	}

	public void setProductTotal(Double productTotal) {
		this.mProductTotal = productTotal;
	}

	public void setPromotionCodes(List<Object> promotionCodes) {
		this.mPromotionCodes = promotionCodes;
	}

	public void setRecordSeq(Long recordSeq) {
		this.mRecordSeq = recordSeq;
	}

	/**
	 * Stores the given record by reference, so later changes to it appear through getResource.
	 */
	public void setResource(OrderHistoryInfo resource) {
		this.mOrderHistoryInfo = resource;
	}

	public void setShardKey(Long shardKey) {
		this.mShardKey = shardKey;
	}

	public void setShipBins(List<ShipBin> shipBins) {
		this.mShipBins = shipBins;
	}

	public void setShippingDiscount(ShippingDiscount shippingDiscount) {
		this.mShippingDiscount = shippingDiscount;
	}

	public void setShippingTax(Double shippingTax) {
		this.mShippingTax = shippingTax;
	}

	public void setShippingTotal(Double shippingTotal) {
		this.mShippingTotal = shippingTotal;
	}

	public void setStatus(String status) {
		this.mStatus = status;
	}

	public void setTestAccount(Boolean testAccount) {
		this.mTestAccount = testAccount;
	}

	public void setTotalRefund(Long totalRefund) {
		this.mTotalRefund = totalRefund;
	}

	public void setUpdateDate(String updateDate) {
		this.mUpdateDate = updateDate;
	}

	public void setUri(String uri) {
		this.mUri = uri;
	}

	public void set_id(Long _id) {
		this.m_id = _id;
	}
}
