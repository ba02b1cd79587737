/*
 * Describes one item of an order as Gson binds it from JSON: product and shipping totals, taxes
 * and discounts, quantity, identifiers, and retry, failure and refund figures, with nested
 * ProductDiscount, ShippingDiscount, TaxInfo and Metadatum objects. The class holds no logic.
 * Every getter returns its field and every setter stores the given reference, so lists passed in
 * or out are shared with the caller rather than copied. The boxed field types mean a key missing
 * from the JSON leaves its field null, and unboxing such a null into a primitive throws
 * NullPointerException.
 */
package com.branetec.mobile.library.checkout.datamodel.order;

import com.google.gson.annotations.SerializedName;
import com.branetec.mobile.library.checkout.datamodel.BaseModel;

import java.util.List;

public class LineItem extends BaseModel {

	@SerializedName("failureCount")
    private Long mFailureCount;
	@SerializedName("lineItemId")
    private Long mLineItemId;
	/**
	 * The elements are typed Object, so Gson builds them from their JSON shape: objects become
	 * maps, arrays become lists, and every number becomes a Double, so even a whole number such as
	 * 2 becomes 2.0.
	 */
	@SerializedName("lineItemOptions")
    private List<Object> mLineItemOptions;
	@SerializedName("metadata")
    private List<Metadatum> mMetadata;
	@SerializedName("priceLevel")
    private Long mPriceLevel;
	@SerializedName("productDiscount")
    private ProductDiscount mProductDiscount;
	/**
	 * Money amounts are Double here, so a fractional value such as 4.99 parses, unlike the Long
	 * counters such as quantity and totalRefund.
	 */
	@SerializedName("productTax")
    private Double mProductTax;
	@SerializedName("productTotal")
    private Double mProductTotal;
	@SerializedName("projectId")
    private String mProjectId;
	@SerializedName("quantity")
    private Long mQuantity;
	/**
	 * The same Object element rule as lineItemOptions applies, so each refund arrives as a generic
	 * map or value, not a typed model.
	 */
	@SerializedName("refunds")
    private List<Object> mRefunds;
	@SerializedName("retryCount")
    private Long mRetryCount;
	@SerializedName("shippingDiscount")
    private ShippingDiscount mShippingDiscount;
	@SerializedName("shippingTax")
    private Double mShippingTax;
	@SerializedName("shippingTotal")
    private Double mShippingTotal;
	@SerializedName("skuId")
    private String mSkuId;
	@SerializedName("sourceGroup")
    private String mSourceGroup;
	@SerializedName("subscriptionId")
    private Long mSubscriptionId;
	@SerializedName("taxInfo")
    private TaxInfo mTaxInfo;
	/**
	 * This is a Long while the totals are Double, so a whole JSON number like 5 parses, but 5.5
	 * makes Gson throw JsonSyntaxException.
	 */
	@SerializedName("totalRefund")
    private Long mTotalRefund;
	@SerializedName("vendor")
    private String mVendor;
	
	public Long getFailureCount() {
		return mFailureCount;
	}

	public Long getLineItemId() {
		return mLineItemId;
	}

	public List<Object> getLineItemOptions() {
		return mLineItemOptions;
	}

	public List<Metadatum> getMetadata() {
		return mMetadata;
	}

	public Long getPriceLevel() {
		return mPriceLevel;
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

	public String getProjectId() {
		return mProjectId;
	}

	public Long getQuantity() {
		return mQuantity;
	}

	public List<Object> getRefunds() {
		return mRefunds;
	}

	public Long getRetryCount() {
		return mRetryCount;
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

	public String getSkuId() {
		return mSkuId;
	}

	public String getSourceGroup() {
		return mSourceGroup;
	}

	public Long getSubscriptionId() {
		return mSubscriptionId;
	}

	public TaxInfo getTaxInfo() {
		return mTaxInfo;
	}

	public Long getTotalRefund() {
		return mTotalRefund;
	}

	public String getVendor() {
		return mVendor;
	}

	public void setFailureCount(Long failureCount) {
		this.mFailureCount = failureCount;
	}

	public void setLineItemId(Long lineItemId) {
		this.mLineItemId = lineItemId;
	}

	public void setLineItemOptions(List<Object> lineItemOptions) {
		this.mLineItemOptions = lineItemOptions;
	}

	/**
	 * Stores the caller's list itself, so a later change made through either reference shows up in
	 * both.
	 */
	public void setMetadata(List<Metadatum> metadata) {
		this.mMetadata = metadata;
	}

	public void setPriceLevel(Long priceLevel) {
		this.mPriceLevel = priceLevel;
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

	public void setProjectId(String projectId) {
		this.mProjectId = projectId;
	}

	public void setQuantity(Long quantity) {
		this.mQuantity = quantity;
	}

	public void setRefunds(List<Object> refunds) {
		this.mRefunds = refunds;
	}

	public void setRetryCount(Long retryCount) {
		this.mRetryCount = retryCount;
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

	public void setSkuId(String skuId) {
		this.mSkuId = skuId;
	}

	public void setSourceGroup(String sourceGroup) {
		this.mSourceGroup = sourceGroup;
	}

	public void setSubscriptionId(Long subscriptionId) {
		this.mSubscriptionId = subscriptionId;
	}

	public void setTaxInfo(TaxInfo taxInfo) {
		this.mTaxInfo = taxInfo;
	}

	public void setTotalRefund(Long totalRefund) {
		this.mTotalRefund = totalRefund;
	}

	public void setVendor(String vendor) {
		this.mVendor = vendor;
	}

}
