/*
 * Gson data holder for one ship bin of an order, whose fields Gson fills from the JSON keys named
 * in each @SerializedName. It ties together the other order models: taxInfo holds TaxInfo entries,
 * which lead on to ProductTax, ShippingTax and State. shippingDiscount and productDiscount hold
 * the discount objects, and statusHistory holds StatusHistory entries. The class does no computing
 * of its own; each getter returns the stored value and each setter replaces it.
 */
package com.branetec.mobile.library.checkout.datamodel.order;

import com.google.gson.annotations.SerializedName;
import com.branetec.mobile.library.checkout.datamodel.BaseModel;

import java.util.List;

public class ShipBin extends BaseModel
{
	/**
	 * All fields use boxed or reference types, so a key missing from the JSON leaves its field
	 * null rather than zero or false.
	 */
	@SerializedName("vendorId")
	private String              mVendorId;
	@SerializedName("taxInfo")
	private List<TaxInfo>       mTaxInfo;
	@SerializedName("deliveryMethod")
	private String              mDeliveryMethod;
	/**
	 * Delivery dates are kept as the raw JSON strings; nothing here parses or checks their format.
	 */
	@SerializedName("minEstimatedDeliveryDate")
	private String              mMinEstimatedDeliveryDate;
	@SerializedName("paymentStatus")
	private String              mPaymentStatus;
	/**
	 * Declared as List<Object>, so Gson turns each element into its generic form, such as a map
	 * for a JSON object or a Double for a number.
	 */
	@SerializedName("refunds")
	private List<Object>        mRefunds;
	@SerializedName("shippingDiscount")
	private ShippingDiscount    mShippingDiscount;
	@SerializedName("metadata")
	private List<Metadatum>     mMetadata;
	@SerializedName("deliveryOption")
	private String              mDeliveryOption;
	@SerializedName("maxEstimatedDeliveryDate")
	private String              mMaxEstimatedDeliveryDate;
	@SerializedName("shippingTax")
	private Double              mShippingTax;
	/**
	 * productTotal, shippingTotal and the two tax amounts are stored as received; nothing here
	 * adds them up or checks them against lineItems.
	 */
	@SerializedName("productTotal")
	private Double              mProductTotal;
	/**
	 * Money amounts are Doubles while totalRefund is a Long; Gson accepts a JSON number for a Long
	 * only when it has no fractional part, so 12.0 parses but 12.5 fails.
	 */
	@SerializedName("totalRefund")
	private Long                mTotalRefund;
	@SerializedName("shippingTotal")
	private Double              mShippingTotal;
	@SerializedName("lineItems")
	private List<LineItem>      mLineItems;
	@SerializedName("productDiscount")
	private ProductDiscount     mProductDiscount;
	@SerializedName("shipBinId")
	private Long                mShipBinId;
	@SerializedName("shippingAddressId")
	private String              mShippingAddressId;
	@SerializedName("status")
	private String              mStatus;
	@SerializedName("statusHistory")
	private List<StatusHistory> mStatusHistory;
	@SerializedName("productTax")
	private Double              mProductTax;
	/**
	 * stateChange is a plain string kept apart from status and statusHistory; no code here keeps
	 * the three in step.
	 */
	@SerializedName("stateChange")
	private String              mStateChange;


	public String getDeliveryMethod()
	{
		return mDeliveryMethod;
	}
	public String getDeliveryOption()
	{
		return mDeliveryOption;
	}
	public List<LineItem> getLineItems()
	{
		return mLineItems;
	}
	public String getMaxEstimatedDeliveryDate()
	{
		return mMaxEstimatedDeliveryDate;
	}
	public List<Metadatum> getMetadata()
	{
		return mMetadata;
	}
	public String getMinEstimatedDeliveryDate()
	{
		return mMinEstimatedDeliveryDate;
	}
	public String getPaymentStatus()
	{
		return mPaymentStatus;
	}
	public ProductDiscount getProductDiscount()
	{
		return mProductDiscount;
	}
	public Double getProductTax()
	{
		return mProductTax;
	}
	public Double getProductTotal()
	{
		return mProductTotal;
	}
	public List<Object> getRefunds()
	{
		return mRefunds;
	}
	public Long getShipBinId()
	{
		return mShipBinId;
	}
	public String getShippingAddressId()
	{
		return mShippingAddressId;
	}
	public ShippingDiscount getShippingDiscount()
	{
		return mShippingDiscount;
	}
	public Double getShippingTax()
	{
		return mShippingTax;
	}
	public Double getShippingTotal()
	{
		return mShippingTotal;
	}
	public String getStateChange()
	{
		return mStateChange;
	}
	public String getStatus()
	{
		return mStatus;
	}
	public List<StatusHistory> getStatusHistory()
	{
		return mStatusHistory;
	}
	public List<TaxInfo> getTaxInfo()
	{
		return mTaxInfo;
	}
	public Long getTotalRefund()
	{
		return mTotalRefund;
	}
	public String getVendorId()
	{
		return mVendorId;
	}

	/**
	 * Setter parameters carry the same names as the fields, so the this. prefix is what makes each
	 * assignment reach the field; without it the parameter would be assigned to itself and the
	 * field would stay unchanged.
	 */
	public void setDeliveryMethod(String mDeliveryMethod)
	{
		this.mDeliveryMethod = mDeliveryMethod;
	}
	public void setDeliveryOption(String mDeliveryOption)
	{
		this.mDeliveryOption = mDeliveryOption;
	}
	public void setLineItems(List<LineItem> mLineItems)
	{
		this.mLineItems = mLineItems;
	}
	public void setMaxEstimatedDeliveryDate(
			String mMaxEstimatedDeliveryDate)
	{
		this.mMaxEstimatedDeliveryDate = mMaxEstimatedDeliveryDate;
	}
	public void setMetadata(List<Metadatum> mMetadata)
	{
		this.mMetadata = mMetadata;
	}
	public void setMinEstimatedDeliveryDate(
			String mMinEstimatedDeliveryDate)
	{
		this.mMinEstimatedDeliveryDate = mMinEstimatedDeliveryDate;
	}
	public void setPaymentStatus(String mPaymentStatus)
	{
		this.mPaymentStatus = mPaymentStatus;
	}
	public void setProductDiscount(ProductDiscount mProductDiscount)
	{
		this.mProductDiscount = mProductDiscount;
	}
	public void setProductTax(Double mProductTax)
	{
		this.mProductTax = mProductTax;
	}
	public void setProductTotal(Double mProductTotal)
	{
		this.mProductTotal = mProductTotal;
	}
	public void setRefunds(List<Object> mRefunds)
	{
		this.mRefunds = mRefunds;
	}
	public void setShipBinId(Long mShipBinId)
	{
		this.mShipBinId = mShipBinId;
	}
	public void setShippingAddressId(String mShippingAddressId)
	{
		this.mShippingAddressId = mShippingAddressId;
	}
	public void setShippingDiscount(ShippingDiscount mShippingDiscount)
	{
		this.mShippingDiscount = mShippingDiscount;
	}
	public void setShippingTax(Double mShippingTax)
	{
		this.mShippingTax = mShippingTax;
	}
	public void setShippingTotal(Double mShippingTotal)
	{
		this.mShippingTotal = mShippingTotal;
	}
	public void setStateChange(String mStateChange)
	{
		this.mStateChange = mStateChange;
	}
	public void setStatus(String mStatus)
	{
		this.mStatus = mStatus;
	}
	public void setStatusHistory(List<StatusHistory> mStatusHistory)
	{
		this.mStatusHistory = mStatusHistory;
	}
	public void setTaxInfo(List<TaxInfo> mTaxInfo)
	{
		this.mTaxInfo = mTaxInfo;
	}
	public void setTotalRefund(Long mTotalRefund)
	{
		this.mTotalRefund = mTotalRefund;
	}
	public void setVendorId(String mVendorId)
	{
		this.mVendorId = mVendorId;
	}

}
