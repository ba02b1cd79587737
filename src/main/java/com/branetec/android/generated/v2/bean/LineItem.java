/*
 * A serializable bean for one commerce line item. It holds product and shipping totals, taxes and
 * discounts, text and numeric identifiers, quantities, retry and failure counts, tax info, and
 * three child lists. newFromJSON builds an empty instance and fills it through setFieldsFromJSON,
 * which lets the superclass read its keys first and then reads the keys declared here; toJSON
 * mirrors this by starting from the superclass's object. Every setter and add method returns this,
 * so calls can be chained. equals and hashCode cover exactly the 22 fields declared in this class,
 * in the same order, and leave out superclass state.
 */
package com.branetec.android.generated.v2.bean;

import com.branetec.android.util.JSONUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Java serialization of an instance also serializes the Discount, TaxInfo, Refund, Metadata and
 * LineItemOptions values it holds, so it fails at runtime with NotSerializableException if any of
 * them is not serializable.
 */
public class LineItem extends CommerceCommon implements Serializable {

	/**
	 * Every scalar field uses a boxed type, so null can stand for a value that is not set,
	 * separately from zero.
	 */
	private Float mProductTotal;

	private Float mProductTax;

	private Discount mProductDiscount;

	private Float mShippingTotal;

	private Float mShippingTax;

	private Discount mShippingDiscount;

	private Float mTotalRefund;

	private String mSkuId;

	private String mVendor;

	private String mProjectId;

	private Integer mQuantity;

	private Integer mProjectQuantity;

	private Long mLineItemId;

	private String mSourceGroup;

	private Long mSubscriptionId;

	private Integer mPriceLevel;

	private TaxInfo mTaxInfo;

	private Integer mRetryCount;

	private Integer mFailureCount;

	/**
	 * The three lists start empty rather than null, so the add methods and setFieldsFromJSON can
	 * append to a new instance straight away.
	 */
	private List<Refund> mRefunds = new ArrayList<Refund>();

	private List<Metadata> mMetadata = new ArrayList<Metadata>();

	private List<LineItemOptions> mLineItemOptions = new ArrayList<LineItemOptions>();

	/**
	 * A null argument gives a null result instead of an exception; otherwise a fresh instance is
	 * filled, so its lists start empty before parsing appends to them.
	 */
	public static LineItem newFromJSON(JSONObject json) throws JSONException {
		if (json == null) {
			return null;
		}
		return new LineItem().setFieldsFromJSON(json);
	}

	/**
	 * Appends to the current list, keeping order and duplicates; if setLineItemOptionsList stored
	 * null, this throws NullPointerException.
	 */
	public  LineItem addLineItemOptions(LineItemOptions lineItemOptions) {
		mLineItemOptions.add(lineItemOptions);
		return this;
	}

	public  LineItem addMetadata(Metadata metadata) {
		mMetadata.add(metadata);
		return this;
	}

	public  LineItem addRefunds(Refund refund) {
		mRefunds.add(refund);
		return this;
	}

	/**
	 * Fields are compared null-safely: two nulls match, and a null only matches a null. Because
	 * the test uses instanceof, an instance of a subclass can compare equal to a plain LineItem.
	 */
	@Override
	public boolean equals(Object obj) {
		if (this == obj) return true;
		if (obj == null) return false;
		if (!(obj instanceof LineItem)) return false;
		LineItem other = (LineItem) obj;
		// Float.equals compares bit patterns, so NaN equals NaN here but 0.0f and -0.0f differ.
		if (mProductTotal == null) {
			if (other.mProductTotal != null) return false;
		}
		else if (!mProductTotal.equals(other.mProductTotal)) return false;
		if (mProductTax == null) {
			if (other.mProductTax != null) return false;
		}
		else if (!mProductTax.equals(other.mProductTax)) return false;
		if (mProductDiscount == null) {
			if (other.mProductDiscount != null) return false;
		}
		else if (!mProductDiscount.equals(other.mProductDiscount)) return false;
		if (mShippingTotal == null) {
			if (other.mShippingTotal != null) return false;
		}
		else if (!mShippingTotal.equals(other.mShippingTotal)) return false;
		if (mShippingTax == null) {
			if (other.mShippingTax != null) return false;
		}
		else if (!mShippingTax.equals(other.mShippingTax)) return false;
		if (mShippingDiscount == null) {
			if (other.mShippingDiscount != null) return false;
		}
		else if (!mShippingDiscount.equals(other.mShippingDiscount)) return false;
		if (mTotalRefund == null) {
			if (other.mTotalRefund != null) return false;
		}
		else if (!mTotalRefund.equals(other.mTotalRefund)) return false;
		if (mSkuId == null) {
			if (other.mSkuId != null) return false;
		}
		else if (!mSkuId.equals(other.mSkuId)) return false;
		if (mVendor == null) {
			if (other.mVendor != null) return false;
		}
		else if (!mVendor.equals(other.mVendor)) return false;
		if (mProjectId == null) {
			if (other.mProjectId != null) return false;
		}
		else if (!mProjectId.equals(other.mProjectId)) return false;
		if (mQuantity == null) {
			if (other.mQuantity != null) return false;
		}
		else if (!mQuantity.equals(other.mQuantity)) return false;
		if (mProjectQuantity == null) {
			if (other.mProjectQuantity != null) return false;
		}
		else if (!mProjectQuantity.equals(other.mProjectQuantity)) return false;
		if (mLineItemId == null) {
			if (other.mLineItemId != null) return false;
		}
		else if (!mLineItemId.equals(other.mLineItemId)) return false;
		if (mSourceGroup == null) {
			if (other.mSourceGroup != null) return false;
		}
		else if (!mSourceGroup.equals(other.mSourceGroup)) return false;
		if (mSubscriptionId == null) {
			if (other.mSubscriptionId != null) return false;
		}
		else if (!mSubscriptionId.equals(other.mSubscriptionId)) return false;
		if (mPriceLevel == null) {
			if (other.mPriceLevel != null) return false;
		}
		else if (!mPriceLevel.equals(other.mPriceLevel)) return false;
		if (mTaxInfo == null) {
			if (other.mTaxInfo != null) return false;
		}
		else if (!mTaxInfo.equals(other.mTaxInfo)) return false;
		if (mRetryCount == null) {
			if (other.mRetryCount != null) return false;
		}
		else if (!mRetryCount.equals(other.mRetryCount)) return false;
		if (mFailureCount == null) {
			if (other.mFailureCount != null) return false;
		}
		else if (!mFailureCount.equals(other.mFailureCount)) return false;
		// List.equals compares element by element in order, so the same refunds in a different
		// order are unequal; a null list and an empty list are also unequal.
		if (mRefunds == null) {
			if (other.mRefunds != null) return false;
		}
		else if (!mRefunds.equals(other.mRefunds)) return false;
		if (mMetadata == null) {
			if (other.mMetadata != null) return false;
		}
		else if (!mMetadata.equals(other.mMetadata)) return false;
		if (mLineItemOptions == null) {
			if (other.mLineItemOptions != null) return false;
		}
		else if (!mLineItemOptions.equals(other.mLineItemOptions)) return false;
		return true;
	}

	/**
	 * The number of failed attempts in processing the item.
	 */
	public Integer getFailureCount() {
		return mFailureCount;
	}

	/**
	 * The system-assigned identifier of the line item.
	 */
	public Long getLineItemId() {
		return mLineItemId;
	}

	/**
	 * Returns the stored list itself, so a caller's changes alter this item and its equals and
	 * hashCode results.
	 */
	public List<LineItemOptions> getLineItemOptionsList() {
		return mLineItemOptions;
	}

	/**
	 * Also the live list, as with the other list getters.
	 */
	public List<Metadata> getMetadataList() {
		return mMetadata;
	}

	/**
	 * The price tier to be used at this line item.
	 */
	public Integer getPriceLevel() {
		return mPriceLevel;
	}

	/**
	 * The applicable discount on the line item, if any.
	 */
	@Override
	public Discount getProductDiscount() {
		return mProductDiscount;
	}

	/**
	 * The total product tax.
	 */
	@Override
	public Float getProductTax() {
		return mProductTax;
	}

	/**
	 * The product total.
	 */
	@Override
	public Float getProductTotal() {
		return mProductTotal;
	}

	/**
	 * Project ID for products linked to a corresponding project.
	 */
	public String getProjectId() {
		return mProjectId;
	}

	public Integer getProjectQuantity() {
		return mProjectQuantity;
	}

	public Integer getQuantity() {
		return mQuantity;
	}

	public List<Refund> getRefundsList() {
		return mRefunds;
	}

	/**
	 * The retry count for processing the item.
	 */
	public Integer getRetryCount() {
		return mRetryCount;
	}

	/**
	 * The applicable discount on the shipping portion of the purchase, if any.
	 */
	@Override
	public Discount getShippingDiscount() {
		return mShippingDiscount;
	}

	/**
	 * The total shipping tax.
	 */
	@Override
	public Float getShippingTax() {
		return mShippingTax;
	}

	/**
	 * The shipping total.
	 */
	@Override
	public Float getShippingTotal() {
		return mShippingTotal;
	}

	/**
	 * The text-based identifier of the product's SKU.
	 */
	public String getSkuId() {
		return mSkuId;
	}

	/**
	 * Used to group line items.
	 */
	public String getSourceGroup() {
		return mSourceGroup;
	}

	public Long getSubscriptionId() {
		return mSubscriptionId;
	}

	/**
	 * The tax information for this line item.
	 */
	public TaxInfo getTaxInfo() {
		return mTaxInfo;
	}

	/**
	 * The total of shipping and product refunds.
	 */
	@Override
	public Float getTotalRefund() {
		return mTotalRefund;
	}

	/**
	 * The text-based identifier of the vendor that sold the item.
	 */
	public String getVendor() {
		return mVendor;
	}

	/**
	 * Uses the same fields and order as equals, so equal objects give equal hashes; a null field
	 * adds 0 after the running value is multiplied by 31.
	 */
	@Override
	public int hashCode() {
		// Each step is result = 31 * result + fieldHash; int overflow wraps silently, which still
		// gives a usable hash.
		final int prime = 31;
		int result = 1;
		result = prime * result + ((mProductTotal == null) ? 0 : mProductTotal.hashCode());
		result = prime * result + ((mProductTax == null) ? 0 : mProductTax.hashCode());
		result = prime * result + ((mProductDiscount == null) ? 0 : mProductDiscount.hashCode());
		result = prime * result + ((mShippingTotal == null) ? 0 : mShippingTotal.hashCode());
		result = prime * result + ((mShippingTax == null) ? 0 : mShippingTax.hashCode());
		result = prime * result + ((mShippingDiscount == null) ? 0 : mShippingDiscount.hashCode());
		result = prime * result + ((mTotalRefund == null) ? 0 : mTotalRefund.hashCode());
		result = prime * result + ((mSkuId == null) ? 0 : mSkuId.hashCode());
		result = prime * result + ((mVendor == null) ? 0 : mVendor.hashCode());
		result = prime * result + ((mProjectId == null) ? 0 : mProjectId.hashCode());
		result = prime * result + ((mQuantity == null) ? 0 : mQuantity.hashCode());
		result = prime * result + ((mProjectQuantity == null) ? 0 : mProjectQuantity.hashCode());
		result = prime * result + ((mLineItemId == null) ? 0 : mLineItemId.hashCode());
		result = prime * result + ((mSourceGroup == null) ? 0 : mSourceGroup.hashCode());
		result = prime * result + ((mSubscriptionId == null) ? 0 : mSubscriptionId.hashCode());
		result = prime * result + ((mPriceLevel == null) ? 0 : mPriceLevel.hashCode());
		result = prime * result + ((mTaxInfo == null) ? 0 : mTaxInfo.hashCode());
		result = prime * result + ((mRetryCount == null) ? 0 : mRetryCount.hashCode());
		result = prime * result + ((mFailureCount == null) ? 0 : mFailureCount.hashCode());
		// An empty ArrayList hashes to 1, while a null list contributes 0, matching how equals
		// tells them apart.
		result = prime * result + ((mRefunds == null) ? 0 : mRefunds.hashCode());
		result = prime * result + ((mMetadata == null) ? 0 : mMetadata.hashCode());
		result = prime * result + ((mLineItemOptions == null) ? 0 : mLineItemOptions.hashCode());
		return result;
	}

	/**
	 * Like every setter here, it stores the value as given, with no range check; negative or null
	 * counts are accepted.
	 */
	public LineItem setFailureCount(Integer failureCount) {
		this.mFailureCount = failureCount;
		return this;
	}

	public LineItem setLineItemId(Long lineItemId) {
		this.mLineItemId = lineItemId;
		return this;
	}

	/**
	 * Stores the caller's list reference without a copy, so later changes through either reference
	 * are shared.
	 */
	public LineItem setLineItemOptionsList(List<LineItemOptions> lineItemOptions) {
		this.mLineItemOptions = lineItemOptions;
		return this;
	}

	/**
	 * Passing null here makes a later addMetadata throw, while toJSON, equals and hashCode accept
	 * the null.
	 */
	public LineItem setMetadataList(List<Metadata> metadata) {
		this.mMetadata = metadata;
		return this;
	}

	public LineItem setPriceLevel(Integer priceLevel) {
		this.mPriceLevel = priceLevel;
		return this;
	}

	/**
	 * The covariant LineItem return type lets chained calls keep this subtype while overriding the
	 * superclass setter.
	 */
	@Override
	public LineItem setProductDiscount(Discount productDiscount) {
		this.mProductDiscount = productDiscount;
		return this;
	}

	@Override
	public LineItem setProductTax(Float productTax) {
		this.mProductTax = productTax;
		return this;
	}

	@Override
	public LineItem setProductTotal(Float productTotal) {
		this.mProductTotal = productTotal;
		return this;
	}

	public LineItem setProjectId(String projectId) {
		this.mProjectId = projectId;
		return this;
	}

	public LineItem setProjectQuantity(Integer projectQuantity) {
		this.mProjectQuantity = projectQuantity;
		return this;
	}

	public LineItem setQuantity(Integer quantity) {
		this.mQuantity = quantity;
		return this;
	}

	/**
	 * Replaces the whole list; setFieldsFromJSON instead appends through addRefunds, so the two
	 * differ when entries already exist.
	 */
	public LineItem setRefundsList(List<Refund> refunds) {
		this.mRefunds = refunds;
		return this;
	}

	public LineItem setRetryCount(Integer retryCount) {
		this.mRetryCount = retryCount;
		return this;
	}

	@Override
	public LineItem setShippingDiscount(Discount shippingDiscount) {
		this.mShippingDiscount = shippingDiscount;
		return this;
	}

	@Override
	public LineItem setShippingTax(Float shippingTax) {
		this.mShippingTax = shippingTax;
		return this;
	}

	@Override
	public LineItem setShippingTotal(Float shippingTotal) {
		this.mShippingTotal = shippingTotal;
		return this;
	}

	public LineItem setSkuId(String skuId) {
		this.mSkuId = skuId;
		return this;
	}

	public LineItem setSourceGroup(String sourceGroup) {
		this.mSourceGroup = sourceGroup;
		return this;
	}

	public LineItem setSubscriptionId(Long subscriptionId) {
		this.mSubscriptionId = subscriptionId;
		return this;
	}

	public LineItem setTaxInfo(TaxInfo taxInfo) {
		this.mTaxInfo = taxInfo;
		return this;
	}

	@Override
	public LineItem setTotalRefund(Float totalRefund) {
		this.mTotalRefund = totalRefund;
		return this;
	}

	public LineItem setVendor(String vendor) {
		this.mVendor = vendor;
		return this;
	}

	/**
	 * The superclass object comes first; JSONObject.put replaces any existing value under a key,
	 * so the typeName written next wins over one already present.
	 */
	@Override
	public JSONObject toJSON() throws JSONException {
		JSONObject out = super.toJSON();

		// Set the type parameter and the fields for this level of specificity..
		out.put("typeName", "lineItem");

		JSONUtils.putFloat(out, "productTotal", mProductTotal);

		JSONUtils.putFloat(out, "productTax", mProductTax);

		// Nested objects are written only when set, so a null discount leaves the key out rather
		// than writing JSON null.
		if (mProductDiscount != null) {
			out.put("productDiscount", mProductDiscount.toJSON());
		}

		JSONUtils.putFloat(out, "shippingTotal", mShippingTotal);

		JSONUtils.putFloat(out, "shippingTax", mShippingTax);

		if (mShippingDiscount != null) {
			out.put("shippingDiscount", mShippingDiscount.toJSON());
		}

		JSONUtils.putFloat(out, "totalRefund", mTotalRefund);

		JSONUtils.putString(out, "skuId", mSkuId);

		JSONUtils.putString(out, "vendor", mVendor);

		JSONUtils.putString(out, "projectId", mProjectId);

		JSONUtils.putInteger(out, "quantity", mQuantity);

		JSONUtils.putInteger(out, "projectQuantity", mProjectQuantity);

		JSONUtils.putLong(out, "lineItemId", mLineItemId);

		JSONUtils.putString(out, "sourceGroup", mSourceGroup);

		JSONUtils.putLong(out, "subscriptionId", mSubscriptionId);

		JSONUtils.putInteger(out, "priceLevel", mPriceLevel);

		if (mTaxInfo != null) {
			out.put("taxInfo", mTaxInfo.toJSON());
		}

		JSONUtils.putInteger(out, "retryCount", mRetryCount);

		JSONUtils.putInteger(out, "failureCount", mFailureCount);

		// length is shared by the three list blocks. Short-circuit && means size() is called only
		// on a non-null list, and an empty list writes no key at all. For example, two refunds
		// give "refunds" as an array of their two JSON objects in list order.
		int length;
		if (mRefunds != null && (length = mRefunds.size()) != 0) {
			JSONArray array = new JSONArray();
			for (int x = 0; x < length; x++) {
				// Each element's own toJSON is called, so a null element in the list throws
				// NullPointerException here.
				array.put(mRefunds.get(x).toJSON());
			}
			out.put("refunds", array);
		}

		// Metadata entries are serialized in list order, like refunds.
		if (mMetadata != null && (length = mMetadata.size()) != 0) {
			JSONArray array = new JSONArray();
			for (int x = 0; x < length; x++) {
				array.put(mMetadata.get(x).toJSON());
			}
			out.put("metadata", array);
		}

		// A missing "lineItemOptions" key reads back as an empty list, so an empty list survives a
		// round trip through toJSON and setFieldsFromJSON.
		if (mLineItemOptions != null && (length = mLineItemOptions.size()) != 0) {
			JSONArray array = new JSONArray();
			for (int x = 0; x < length; x++) {
				array.put(mLineItemOptions.get(x).toJSON());
			}
			out.put("lineItemOptions", array);
		}

		return out;
	}

	/**
	 * Every scalar setter overwrites its field, including with null when a key is missing. The
	 * list branches append instead, so calling this on an instance that already holds entries adds
	 * to them rather than replacing them.
	 */
	@Override
	protected LineItem setFieldsFromJSON(JSONObject json) throws JSONException {
		// Super-type fields are set first.
		super.setFieldsFromJSON(json);
		setProductTotal(JSONUtils.optFloat(json, "productTotal"));
		setProductTax(JSONUtils.optFloat(json, "productTax"));
		// The result of optJSONObject is passed straight to Discount.newFromJSON, which decides
		// what a missing or non-object value becomes.
		setProductDiscount(Discount.newFromJSON(JSONUtils.optJSONObject(json, "productDiscount")));
		setShippingTotal(JSONUtils.optFloat(json, "shippingTotal"));
		setShippingTax(JSONUtils.optFloat(json, "shippingTax"));
		setShippingDiscount(Discount.newFromJSON(JSONUtils.optJSONObject(json, "shippingDiscount")));
		setTotalRefund(JSONUtils.optFloat(json, "totalRefund"));
		setSkuId(JSONUtils.optString(json, "skuId"));
		setVendor(JSONUtils.optString(json, "vendor"));
		setProjectId(JSONUtils.optString(json, "projectId"));
		setQuantity(JSONUtils.optInteger(json, "quantity"));
		setProjectQuantity(JSONUtils.optInteger(json, "projectQuantity"));
		// lineItemId and subscriptionId are read as Long, to match the Long fields that toJSON
		// writes with putLong.
		setLineItemId(JSONUtils.optLong(json, "lineItemId"));
		setSourceGroup(JSONUtils.optString(json, "sourceGroup"));
		setSubscriptionId(JSONUtils.optLong(json, "subscriptionId"));
		setPriceLevel(JSONUtils.optInteger(json, "priceLevel"));
		// Tax info is parsed by its own class, in the same way as the two discounts.
		setTaxInfo(TaxInfo.newFromJSON(JSONUtils.optJSONObject(json, "taxInfo")));
		setRetryCount(JSONUtils.optInteger(json, "retryCount"));
		setFailureCount(JSONUtils.optInteger(json, "failureCount"));
		// array is reused for each of the three list keys, and length is reset from each array
		// before its loop.
		int length;
		JSONArray array;
		if ((array = JSONUtils.optJSONArray(json, "refunds")) != null) {
			length = array.length();
			for (int x = 0; x < length; x++) {
				// getJSONObject throws JSONException if an element is not an object; the exception
				// propagates and leaves this item partly filled, with earlier fields and elements
				// already set.
				addRefunds(Refund.newFromJSON(array.getJSONObject(x)));
			}
		}
		if ((array = JSONUtils.optJSONArray(json, "metadata")) != null) {
			length = array.length();
			for (int x = 0; x < length; x++) {
				// Metadata elements are appended in array order.
				addMetadata(Metadata.newFromJSON(array.getJSONObject(x)));
			}
		}
		if ((array = JSONUtils.optJSONArray(json, "lineItemOptions")) != null) {
			length = array.length();
			for (int x = 0; x < length; x++) {
				addLineItemOptions(LineItemOptions.newFromJSON(array.getJSONObject(x)));
			}
		}
		// Returning this lets newFromJSON return the filled instance in a single expression.
		return this;
	}
}
