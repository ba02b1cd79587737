/*
 * Holds one customer's checkout state: a mail order and a P2R order side by side, payment and
 * shipping details, promo, coupon, locale and guest data, mostly through plain getters and
 * setters. The isP2ROrder flag picks which of the two orders writeToParcel writes. The two
 * availability flags have no setters of their own; the payment and shipping setters derive them.
 * Parceling turns each present object into a JSON string through the private toString helper and
 * skips null fields, so how many strings are written depends on what is set.
 */
package com.branetec.internal.datamodel;

import android.os.Parcel;
import android.os.Parcelable;

import com.branetec.android.generated.bean.PaymentType;
import com.branetec.android.generated.bean.ShippingType;
import com.branetec.android.generated.v2.bean.Order;
import com.branetec.android.generated.v2.bean.ProjectShippingPrices;
import com.branetec.internal.core.data.CPromoDetail;
import com.branetec.ui.CRetailerListFragment;
import com.branetec.ui.utils.CShippingInfoDisplayUtil;
import com.branetec.util.CLogger;

import java.util.Locale;

import org.json.JSONException;

public class CBranetecCustomer implements Parcelable {
	private static final CLogger sLogger = CLogger.getInstance(CBranetecCustomer.class.getName());

	private Order mMOOrder;
	private Order mP2ROrder;
	private int mContactsCounter;
	private boolean mIsP2ROrder;
	private boolean mIsUpdatedInP2R;
	private String mCouponCodeEntry;
	private Locale mUserLocale;
	/**
	 * Starts at MO_FLOW until setOrderLastUpdater records another flow.
	 */
	private OrderUpdatedBy mOrderUpdater = OrderUpdatedBy.MO_FLOW;
	private PaymentType mPaymentType;
	private PaymentType mRawPaymentType;
	private ShippingType mShippingType;
	private ProjectShippingPrices mShippingOptions;
	private CPromoDetail mPromoDetail;
	private CRetailerListFragment.StoreRowData mP2RStoreInfo;
	/**
	 * Derived flags: setPaymentInfo and setShippingType set these, and nothing else writes them.
	 */
	private boolean mHasShippingInfo;
	private boolean mHasPaymentInfo;
	private boolean mIsP2RAllowed;

	private boolean mIsGuest;
	private String mGuestEmail;

	private boolean mIsGuestCheckout;
	private String mCallBackPnoneNumber;

	public String getCallBackPnoneNumber() {
		return mCallBackPnoneNumber;
	}

	public void setCallBackPnoneNumber(String callBackPnoneNumber) {
		mCallBackPnoneNumber = callBackPnoneNumber;
	}

	public boolean isGuestCheckout() {
		return mIsGuestCheckout;
	}

	public void setGuestCheckout(boolean isGuestCheckout) {
		mIsGuestCheckout = isGuestCheckout;
	}

	public boolean isGuest() {
		return mIsGuest;
	}

	public void setIsGuest(boolean isGuest) {
		mIsGuest = isGuest;
	}

	public String getGuestEmail() {
		return mGuestEmail;
	}

	public void setGuestEmail(String guestEmail) {
		mGuestEmail = guestEmail;
	}

	public boolean isP2RAllowed() {
		return mIsP2RAllowed;
	}

	public void setP2RAllowed(boolean isP2RAllowed) {
		mIsP2RAllowed = isP2RAllowed;
	}

	public Order getMailOrder() {
		return mMOOrder;
	}

	public void setMailOrder(Order moOrder) {
		mMOOrder = moOrder;
	}

	public Order getP2ROrder() {
		return mP2ROrder;
	}

	public void setP2ROrder(Order p2rOrder) {
		mP2ROrder = p2rOrder;
	}

	public OrderUpdatedBy getOrderLastUpdater() {
		return mOrderUpdater;
	}

	public void setOrderLastUpdater(OrderUpdatedBy orderTobeUsedForPurchase) {
		mOrderUpdater = orderTobeUsedForPurchase;
	}

	public boolean isP2ROrder() {
		return mIsP2ROrder;
	}

	public void setIsP2ROrder(boolean isPickup) {
		mIsP2ROrder = isPickup;
	}

	public boolean isUpdatedInP2R() {
		return mIsUpdatedInP2R;
	}

	public void setUpdatedInP2R(boolean isUpdatedInP2R) {
		mIsUpdatedInP2R = isUpdatedInP2R;
	}

	public void setContactsCounter(int count) {
		// The field is written only when the count differs, and either way it ends equal to count.
		if(mContactsCounter != count){
			mContactsCounter = count;
			}
	}

	public int getContactsCounter() {
		return mContactsCounter;
	}

	public void setCouponCodeEntry(String couponCode) {
		mCouponCodeEntry = couponCode;
	}

	public String getCouponCodeEntry() {
		return mCouponCodeEntry;
	}

	public PaymentType getPaymentInfo() {
		return mPaymentType;
	}

	public void setPaymentInfo(PaymentType paymentType) {
		// The flag follows the argument, so passing null clears the payment and also marks it
		// unavailable. setRawPaymentType never touches this flag.
		mHasPaymentInfo = (paymentType != null);
		mPaymentType = paymentType;
	}

	public boolean isPaymentTypeAvailable() {
		return mHasPaymentInfo;
	}

	public boolean isShippingInfoAvailable() {
		return mHasShippingInfo;
	}

	public ShippingType getShippingType() {
		return mShippingType;
	}

	public PaymentType getRawPaymentType() {
		return mRawPaymentType;
	}

	public void setRawPaymentType(PaymentType rawPaymentType) {
		mRawPaymentType = rawPaymentType;
	}

	public void setShippingType(ShippingType address) {
		// The flag turns true only for a non-null address that CShippingInfoDisplayUtil reports as
		// complete. Nothing here sets it back to false, so a later null or partial address still
		// replaces mShippingType but leaves the flag as it was.
		if ((address != null) && CShippingInfoDisplayUtil
				.isCompleteAddress(address)) {
			mHasShippingInfo = true;
		}
		mShippingType = address;
	}

	public void setProjectShippingPrice(ProjectShippingPrices info) {
		// Shares mShippingOptions with setShippingOptions, so both getter/setter pairs read and
		// write the same value.
		mShippingOptions = info;
	}

	public ProjectShippingPrices getProjectShippingPrice() {
		return mShippingOptions;
	}

	public void setP2RStoreInfo(CRetailerListFragment.StoreRowData p2rStoreInfo) {
		mP2RStoreInfo = p2rStoreInfo;
	}

	public CRetailerListFragment.StoreRowData getP2RStoreInfo() {
		return mP2RStoreInfo;
	}

	public ProjectShippingPrices getShippingOptions() {
		return mShippingOptions;
	}

	public void setShippingOptions(ProjectShippingPrices shippingOptions) {
		mShippingOptions = shippingOptions;
	}

	public void setPromoDetail(CPromoDetail promoDetail) {
		mPromoDetail = promoDetail;
	}

	public CPromoDetail getPromoDetail() {
		return mPromoDetail;
	}

	public void setUserLocale(Locale cs) {
		mUserLocale = cs;
	}

	public Locale getUserLocale() {
		return mUserLocale;
	}

	/**
	 * No file descriptors are written, so the contents mask is zero.
	 */
	public int describeContents() {
		return 0;
	}

	public void writeToParcel(Parcel out, int flags) {
		// The debug line converts the mail order even when the P2R order is the one written. With
		// no mail order, toString returns null and the logged text ends in "null".
		sLogger.debug("writing user data to parcel: " + toString(mMOOrder));
		// At most one of the two orders is written, chosen by isP2ROrder. For example, with
		// isP2ROrder true and only a mail order set, no order string is written at all.
		if (mMOOrder != null && !this.isP2ROrder())
			out.writeString(toString(mMOOrder));
		if (mP2ROrder != null && this.isP2ROrder())
			out.writeString(toString(mP2ROrder));
		// The remaining fields go out in a fixed order, each only when non-null, so a reader has
		// to know which were present to read them back in this same order.
		if (mPaymentType != null)
			out.writeString(toString(mPaymentType));
		if (mShippingType != null)
			out.writeString(toString(mShippingType));
		if (mShippingOptions != null)
			out.writeString(toString(mShippingOptions));
		if (mP2RStoreInfo != null)
			out.writeString(toString(mP2RStoreInfo));
		if (mRawPaymentType != null)
			out.writeString(toString(mRawPaymentType));
	}

	/**
	 * Only the four listed bean types and the store row are converted. Any other object, a null,
	 * or a JSON failure yields null.
	 */
	private String toString(Object obj) {
		try {
			if (obj instanceof Order)
				return ((Order) obj).toJSON().toString();
			else if (obj instanceof PaymentType)
				return ((PaymentType) obj).toJSON().toString();
			else if (obj instanceof ShippingType)
				return ((ShippingType) obj).toJSON().toString();
			else if (obj instanceof ProjectShippingPrices)
				return ((ProjectShippingPrices) obj).toJSON().toString();
			else if (obj instanceof CRetailerListFragment.StoreRowData)
				return ((CRetailerListFragment.StoreRowData) obj).toJSON().toString();
		} catch (JSONException e) {
			sLogger.debug("failed to parse json: " + e.getStackTrace());
		}
		return null;
	}

	public enum OrderUpdatedBy {
		P2R_FLOW, MO_FLOW;
	}
}
