/*
 * Holds one shipping bin of an order. It carries product and shipping totals, taxes and discounts,
 * a refund total, delivery and tracking text, an id, and three child lists of line items,
 * shipments and metadata. Objects are filled either by chained setters and add calls or by
 * newFromJSON, which runs the parent's field reading before this class's own. toJSON writes these
 * fields under the same keys that setFieldsFromJSON reads, nesting each child's own toJSON output.
 * equals and hashCode cover the fields declared here, and the three lists are shared by reference
 * with callers through their getters and list setters.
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
 * Extends CommerceCommon, whose toJSON and setFieldsFromJSON run first inside this class's
 * versions. Because it is Serializable, Java serialization of a bin succeeds only if the objects
 * held in its fields can be serialized too.
 */
public class ShipBin extends CommerceCommon implements Serializable {
  
  /**
   * Money values are boxed Float, so an unset amount stays null rather than 0. equals and hashCode
   * treat null as a value of its own.
   */
  private Float mProductTotal;
  private Float mProductTax;
  /**
   * Nested object, written to JSON only when non-null.
   */
  private Discount mProductDiscount;
  private Float mShippingTotal;
  private Float mShippingTax;
  private Discount mShippingDiscount;
  private Float mTotalRefund;
  private String mDeliveryMethod;
  private String mDeliveryOption;
  private String mShippingAddressId;
  private String mPaymentStatus;
  private String mStoreId;
  private String mRetailer;
  /**
   * The three lists start empty, so add calls work on a fresh object and setFieldsFromJSON can
   * append to them. The list setters can swap them for caller-owned lists or null.
   */
  private List<LineItem> mLineItems = new ArrayList<LineItem>();
  private List<Shipment> mShipments = new ArrayList<Shipment>();
  /**
   * Boxed so an unset id stays null rather than 0.
   */
  private Long mShipBinId;
  private String mStatus;
  private String mTrackingId;
  private String mTrackingUrl;
  private String mShipper;
  private List<Metadata> mMetadata = new ArrayList<Metadata>();
  /**
   * Dates are kept exactly as given. Nothing here parses them or checks that the minimum comes
   * before the maximum.
   */
  private String mMinEstimatedDeliveryDate;
  private String mMaxEstimatedDeliveryDate;
  private String mDeliveryDate;

  public ShipBin() {
    // Use setters directly for default constructor.
  }

  /**
   * A null json gives null, not an empty bin. Otherwise parsing starts from a fresh object, so its
   * lists are empty and parsed children are not appended to earlier ones.
   */
  public static ShipBin newFromJSON(JSONObject json) throws JSONException {
    return json == null ? null : new ShipBin().setFieldsFromJSON(json);
  }


  public String getDeliveryDate() {
    return mDeliveryDate;
  }


  public String getDeliveryMethod() {
    return mDeliveryMethod;
  }


  public String getDeliveryOption() {
    return mDeliveryOption;
  }



  /**
   * Returns the live list, not a copy. Adding to or removing from it changes this bean's toJSON,
   * equals and hashCode results.
   */
  public List<LineItem> getLineItemsList() {
    return mLineItems;
  }

  public String getMaxEstimatedDeliveryDate() {
    return mMaxEstimatedDeliveryDate;
  }

  public List<Metadata> getMetadataList() {
    return mMetadata;
  }

  public String getMinEstimatedDeliveryDate() {
    return mMinEstimatedDeliveryDate;
  }

  public String getPaymentStatus() {
    return mPaymentStatus;
  }



  @Override
  public Discount getProductDiscount() {
    return mProductDiscount;
  }


  @Override
  public Float getProductTax() {
    return mProductTax;
  }


  @Override
  public Float getProductTotal() {
    return mProductTotal;
  }


  public String getRetailer() {
    return mRetailer;
  }


  public Long getShipBinId() {
    return mShipBinId;
  }

  public List<Shipment> getShipmentsList() {
    return mShipments;
  }

  public String getShipper() {
    return mShipper;
  }

  public String getShippingAddressId() {
    return mShippingAddressId;
  }

  @Override
  public Discount getShippingDiscount() {
    return mShippingDiscount;
  }


  @Override
  public Float getShippingTax() {
    return mShippingTax;
  }


  @Override
  public Float getShippingTotal() {
    return mShippingTotal;
  }


  public String getStatus() {
    return mStatus;
  }



  public String getStoreId() {
    return mStoreId;
  }



  @Override
  public Float getTotalRefund() {
    return mTotalRefund;
  }




  public String getTrackingId() {
    return mTrackingId;
  }




  public String getTrackingUrl() {
    return mTrackingUrl;
  }




  /**
   * Stores the string as is, with no format check.
   */
  public ShipBin setDeliveryDate( String deliveryDate) {
    mDeliveryDate = deliveryDate;
    return this;
  }  
  public ShipBin setDeliveryMethod( String deliveryMethod) {
    mDeliveryMethod = deliveryMethod;
    return this;
  }  
  public ShipBin setDeliveryOption( String deliveryOption) {
    mDeliveryOption = deliveryOption;
    return this;
  }  
    /**
     * Keeps the caller's list object itself, so later changes made through either reference are
     * seen by both. null is accepted by toJSON, equals and hashCode, but addLineItems needs a
     * non-null list set first.
     */
    public ShipBin setLineItemsList(List<LineItem> lineItems) {
    mLineItems = lineItems;
    return this;
    }
    /**
     * Appends to the end. Each element must be non-null, because toJSON calls toJSON on every
     * element.
     */
    public ShipBin addLineItems( LineItem lineItems) {
    mLineItems.add(lineItems);
    return this;
  }
  public ShipBin setMaxEstimatedDeliveryDate( String maxEstimatedDeliveryDate) {
    mMaxEstimatedDeliveryDate = maxEstimatedDeliveryDate;
    return this;
  }  
    /**
     * Same sharing rule as setLineItemsList: the list object is kept, not copied.
     */
    public ShipBin setMetadataList(List<Metadata> metadata) {
    mMetadata = metadata;
    return this;
    }
    public ShipBin addMetadata( Metadata metadata) {
    mMetadata.add(metadata);
    return this;
  }
  public ShipBin setMinEstimatedDeliveryDate( String minEstimatedDeliveryDate) {
    mMinEstimatedDeliveryDate = minEstimatedDeliveryDate;
    return this;
  }  
  public ShipBin setPaymentStatus( String paymentStatus) {
    mPaymentStatus = paymentStatus;
    return this;
  }  
  /**
   * The covariant ShipBin return lets a chain go on with ShipBin-only setters after this call.
   */
  @Override
  public ShipBin setProductDiscount( Discount productDiscount) {
    mProductDiscount = productDiscount;
    return this;
  }  
  @Override
  public ShipBin setProductTax( Float productTax) {
    mProductTax = productTax;
    return this;
  }  
  @Override
  public ShipBin setProductTotal( Float productTotal) {
    mProductTotal = productTotal;
    return this;
  }  
  public ShipBin setRetailer( String retailer) {
    mRetailer = retailer;
    return this;
  }  
  public ShipBin setShipBinId( Long shipBinId) {
    mShipBinId = shipBinId;
    return this;
  }  
    /**
     * Same sharing rule as setLineItemsList. addShipments needs the stored list to be non-null.
     */
    public ShipBin setShipmentsList(List<Shipment> shipments) {
    mShipments = shipments;
    return this;
    }
    public ShipBin addShipments( Shipment shipments) {
    mShipments.add(shipments);
    return this;
  }
  public ShipBin setShipper( String shipper) {
    mShipper = shipper;
    return this;
  }  
  public ShipBin setShippingAddressId( String shippingAddressId) {
    mShippingAddressId = shippingAddressId;
    return this;
  }  
  @Override
  public ShipBin setShippingDiscount( Discount shippingDiscount) {
    mShippingDiscount = shippingDiscount;
    return this;
  }  
  @Override
  public ShipBin setShippingTax( Float shippingTax) {
    mShippingTax = shippingTax;
    return this;
  }  
  @Override
  public ShipBin setShippingTotal( Float shippingTotal) {
    mShippingTotal = shippingTotal;
    return this;
  }  
  public ShipBin setStatus( String status) {
    mStatus = status;
    return this;
  }  
  public ShipBin setStoreId( String storeId) {
    mStoreId = storeId;
    return this;
  }  
  @Override
  public ShipBin setTotalRefund( Float totalRefund) {
    mTotalRefund = totalRefund;
    return this;
  }  
  public ShipBin setTrackingId( String trackingId) {
    mTrackingId = trackingId;
    return this;
  }  
  public ShipBin setTrackingUrl( String trackingUrl) {
    mTrackingUrl = trackingUrl;
    return this;
  }  
  
  @Override
  public JSONObject toJSON() throws JSONException {
    // Parent fields are written first. The following put then replaces any "typeName" the parent
    // wrote, since JSONObject.put overwrites an existing key.
    JSONObject json = super.toJSON();
    json.put("typeName", "shipBin");
                     JSONUtils.putFloat(json, "productTotal", mProductTotal);
                JSONUtils.putFloat(json, "productTax", mProductTax);
                // A null discount is left out entirely rather than written as a JSON null.
                if (mProductDiscount != null) {
      json.put("productDiscount", mProductDiscount.toJSON());
    }
                   JSONUtils.putFloat(json, "shippingTotal", mShippingTotal);
                JSONUtils.putFloat(json, "shippingTax", mShippingTax);
                if (mShippingDiscount != null) {
      json.put("shippingDiscount", mShippingDiscount.toJSON());
    }
                   JSONUtils.putFloat(json, "totalRefund", mTotalRefund);
                JSONUtils.putString(json, "deliveryMethod", mDeliveryMethod);
                JSONUtils.putString(json, "deliveryOption", mDeliveryOption);
                JSONUtils.putString(json, "shippingAddressId", mShippingAddressId);
                JSONUtils.putString(json, "paymentStatus", mPaymentStatus);
                JSONUtils.putString(json, "storeId", mStoreId);
                JSONUtils.putString(json, "retailer", mRetailer);
                // A null list and an empty list both produce no "lineItems" key. For example, a
                // bin with zero line items serializes without the key, and reading that JSON back
                // leaves the default empty list. The size is read once, so the list must not
                // change while the loop runs.
                if (mLineItems != null) {
      int lineItemsListSize = mLineItems.size();
      if (lineItemsListSize != 0) {
        JSONArray lineItemsJSONArray = new JSONArray();
        for (int ii = 0; ii < lineItemsListSize; ii++) {
          LineItem lineItems = mLineItems.get(ii);
          lineItemsJSONArray.put(lineItems.toJSON());
        }
        json.put("lineItems", lineItemsJSONArray);
      }
    }
               
           // Same rule as for line items: the "shipments" key appears only for a non-null,
           // non-empty list.
           if (mShipments != null) {
      int shipmentsListSize = mShipments.size();
      if (shipmentsListSize != 0) {
        JSONArray shipmentsJSONArray = new JSONArray();
        for (int ii = 0; ii < shipmentsListSize; ii++) {
          Shipment shipments = mShipments.get(ii);
          shipmentsJSONArray.put(shipments.toJSON());
        }
        json.put("shipments", shipmentsJSONArray);
      }
    }
               JSONUtils.putLong(json, "shipBinId", mShipBinId);
                JSONUtils.putString(json, "status", mStatus);
                JSONUtils.putString(json, "trackingId", mTrackingId);
                JSONUtils.putString(json, "trackingUrl", mTrackingUrl);
                JSONUtils.putString(json, "shipper", mShipper);
                // Same rule again: "metadata" is written only when at least one element exists.
                if (mMetadata != null) {
      int metadataListSize = mMetadata.size();
      if (metadataListSize != 0) {
        JSONArray metadataJSONArray = new JSONArray();
        for (int ii = 0; ii < metadataListSize; ii++) {
          Metadata metadata = mMetadata.get(ii);
          metadataJSONArray.put(metadata.toJSON());
        }
        json.put("metadata", metadataJSONArray);
      }
    }
               JSONUtils.putString(json, "minEstimatedDeliveryDate", mMinEstimatedDeliveryDate);
                JSONUtils.putString(json, "maxEstimatedDeliveryDate", mMaxEstimatedDeliveryDate);
                JSONUtils.putString(json, "deliveryDate", mDeliveryDate);
           // The returned object is the one the parent created, with this class's keys added.
           return json;
  }


  @Override
  protected ShipBin setFieldsFromJSON(JSONObject json) throws JSONException {
    // Parent fields are read first, then every field of this class goes through its own setter.
    super.setFieldsFromJSON(json);
    setProductTotal(JSONUtils.optFloat(json, "productTotal"));
    setProductTax(JSONUtils.optFloat(json, "productTax"));
    // The optJSONObject result goes straight to Discount.newFromJSON. What an absent key yields
    // depends on those two helpers.
    setProductDiscount(Discount.newFromJSON(JSONUtils.optJSONObject(json, "productDiscount")));
                setShippingTotal(JSONUtils.optFloat(json, "shippingTotal"));
                setShippingTax(JSONUtils.optFloat(json, "shippingTax"));
                setShippingDiscount(Discount.newFromJSON(JSONUtils.optJSONObject(json, "shippingDiscount")));
                setTotalRefund(JSONUtils.optFloat(json, "totalRefund"));
                setDeliveryMethod(JSONUtils.optString(json, "deliveryMethod"));
                setDeliveryOption(JSONUtils.optString(json, "deliveryOption"));
                setShippingAddressId(JSONUtils.optString(json, "shippingAddressId"));
                setPaymentStatus(JSONUtils.optString(json, "paymentStatus"));
                setStoreId(JSONUtils.optString(json, "storeId"));
                setRetailer(JSONUtils.optString(json, "retailer"));
                // Children are appended through addLineItems, not replaced. Calling this on a bin
                // that already holds items would add duplicates after them. getJSONObject throws
                // JSONException when an element is not an object, which stops parsing and leaves
                // the fields set so far in place.
                JSONArray lineItemsJSONArray = JSONUtils.optJSONArray(json, "lineItems");
    if (lineItemsJSONArray != null) {
      int lineItemsJSONArrayLength = lineItemsJSONArray.length();
      for (int ii = 0; ii < lineItemsJSONArrayLength; ii++) {
        addLineItems(LineItem.newFromJSON(lineItemsJSONArray.getJSONObject(ii)));
      }
    }    
    // Same append rule as for line items, using addShipments.
    JSONArray shipmentsJSONArray = JSONUtils.optJSONArray(json, "shipments");
    if (shipmentsJSONArray != null) {
      int shipmentsJSONArrayLength = shipmentsJSONArray.length();
      for (int ii = 0; ii < shipmentsJSONArrayLength; ii++) {
        addShipments(Shipment.newFromJSON(shipmentsJSONArray.getJSONObject(ii)));
      }
    }    
    // The id is read as a long under "shipBinId", the same key toJSON writes with putLong.
    setShipBinId(JSONUtils.optLong(json, "shipBinId"));
                setStatus(JSONUtils.optString(json, "status"));
                setTrackingId(JSONUtils.optString(json, "trackingId"));
                setTrackingUrl(JSONUtils.optString(json, "trackingUrl"));
                setShipper(JSONUtils.optString(json, "shipper"));
                // Same append rule, using addMetadata. Metadata is read after the status and
                // tracking fields, matching the order in toJSON.
                JSONArray metadataJSONArray = JSONUtils.optJSONArray(json, "metadata");
    if (metadataJSONArray != null) {
      int metadataJSONArrayLength = metadataJSONArray.length();
      for (int ii = 0; ii < metadataJSONArrayLength; ii++) {
        addMetadata(Metadata.newFromJSON(metadataJSONArray.getJSONObject(ii)));
      }
    }    
    setMinEstimatedDeliveryDate(JSONUtils.optString(json, "minEstimatedDeliveryDate"));
                setMaxEstimatedDeliveryDate(JSONUtils.optString(json, "maxEstimatedDeliveryDate"));
                setDeliveryDate(JSONUtils.optString(json, "deliveryDate"));
           // Returning this lets newFromJSON build and fill an object in one expression.
           return this;
  }


  @Override
  public boolean equals(Object obj) {
    if (this == obj) return true;
    if (obj == null) return false;
    if (!(obj instanceof ShipBin)) return false;

    ShipBin other = (ShipBin) obj;
    // Float.equals compares bit patterns, so NaN equals NaN while 0.0f and -0.0f differ, unlike
    // the == operator.
    if (mProductTotal == null) {
      if (other.mProductTotal != null) return false;
    } else if (!mProductTotal.equals(other.mProductTotal)) return false;

    if (mProductTax == null) {
      if (other.mProductTax != null) return false;
    } else if (!mProductTax.equals(other.mProductTax)) return false;

    // Relies on Discount's own equals for nested comparison.
    if (mProductDiscount == null) {
      if (other.mProductDiscount != null) return false;
    } else if (!mProductDiscount.equals(other.mProductDiscount)) return false;

    if (mShippingTotal == null) {
      if (other.mShippingTotal != null) return false;
    } else if (!mShippingTotal.equals(other.mShippingTotal)) return false;

    if (mShippingTax == null) {
      if (other.mShippingTax != null) return false;
    } else if (!mShippingTax.equals(other.mShippingTax)) return false;

    if (mShippingDiscount == null) {
      if (other.mShippingDiscount != null) return false;
    } else if (!mShippingDiscount.equals(other.mShippingDiscount)) return false;

    if (mTotalRefund == null) {
      if (other.mTotalRefund != null) return false;
    } else if (!mTotalRefund.equals(other.mTotalRefund)) return false;

    if (mDeliveryMethod == null) {
      if (other.mDeliveryMethod != null) return false;
    } else if (!mDeliveryMethod.equals(other.mDeliveryMethod)) return false;

    if (mDeliveryOption == null) {
      if (other.mDeliveryOption != null) return false;
    } else if (!mDeliveryOption.equals(other.mDeliveryOption)) return false;

    if (mShippingAddressId == null) {
      if (other.mShippingAddressId != null) return false;
    } else if (!mShippingAddressId.equals(other.mShippingAddressId)) return false;

    if (mPaymentStatus == null) {
      if (other.mPaymentStatus != null) return false;
    } else if (!mPaymentStatus.equals(other.mPaymentStatus)) return false;

    if (mStoreId == null) {
      if (other.mStoreId != null) return false;
    } else if (!mStoreId.equals(other.mStoreId)) return false;

    if (mRetailer == null) {
      if (other.mRetailer != null) return false;
    } else if (!mRetailer.equals(other.mRetailer)) return false;

    // List.equals needs the same size and equal elements in the same order. A null list never
    // equals an empty one, and a JSON round trip turns a null list into an empty one.
    if (mLineItems == null) {
      if (other.mLineItems != null) return false;
    } else if (!mLineItems.equals(other.mLineItems)) return false;

    if (mShipments == null) {
      if (other.mShipments != null) return false;
    } else if (!mShipments.equals(other.mShipments)) return false;

    if (mShipBinId == null) {
      if (other.mShipBinId != null) return false;
    } else if (!mShipBinId.equals(other.mShipBinId)) return false;

    if (mStatus == null) {
      if (other.mStatus != null) return false;
    } else if (!mStatus.equals(other.mStatus)) return false;

    if (mTrackingId == null) {
      if (other.mTrackingId != null) return false;
    } else if (!mTrackingId.equals(other.mTrackingId)) return false;

    if (mTrackingUrl == null) {
      if (other.mTrackingUrl != null) return false;
    } else if (!mTrackingUrl.equals(other.mTrackingUrl)) return false;

    if (mShipper == null) {
      if (other.mShipper != null) return false;
    } else if (!mShipper.equals(other.mShipper)) return false;

    if (mMetadata == null) {
      if (other.mMetadata != null) return false;
    } else if (!mMetadata.equals(other.mMetadata)) return false;

    if (mMinEstimatedDeliveryDate == null) {
      if (other.mMinEstimatedDeliveryDate != null) return false;
    } else if (!mMinEstimatedDeliveryDate.equals(other.mMinEstimatedDeliveryDate)) return false;

    if (mMaxEstimatedDeliveryDate == null) {
      if (other.mMaxEstimatedDeliveryDate != null) return false;
    } else if (!mMaxEstimatedDeliveryDate.equals(other.mMaxEstimatedDeliveryDate)) return false;

    if (mDeliveryDate == null) {
      if (other.mDeliveryDate != null) return false;
    } else if (!mDeliveryDate.equals(other.mDeliveryDate)) return false;

    return true;
  }

  /**
   * Mixes the same fields in the same order as equals, so equal bins get equal hashes.
   */
  @Override
  public int hashCode() {
    final int prime = 31;
    int result = 1;
    // Starting from 1, a null productTotal gives 31*1+0 = 31, then a null productTax gives 31*31+0
    // = 961. Later steps overflow int and wrap silently, which does not affect hashing.
    result = (prime*result) + ((mProductTotal == null) ? 0 : mProductTotal.hashCode());
    result = (prime*result) + ((mProductTax == null) ? 0 : mProductTax.hashCode());
    result = (prime*result) + ((mProductDiscount == null) ? 0 : mProductDiscount.hashCode());
    result = (prime*result) + ((mShippingTotal == null) ? 0 : mShippingTotal.hashCode());
    result = (prime*result) + ((mShippingTax == null) ? 0 : mShippingTax.hashCode());
    result = (prime*result) + ((mShippingDiscount == null) ? 0 : mShippingDiscount.hashCode());
    result = (prime*result) + ((mTotalRefund == null) ? 0 : mTotalRefund.hashCode());
    result = (prime*result) + ((mDeliveryMethod == null) ? 0 : mDeliveryMethod.hashCode());
    result = (prime*result) + ((mDeliveryOption == null) ? 0 : mDeliveryOption.hashCode());
    result = (prime*result) + ((mShippingAddressId == null) ? 0 : mShippingAddressId.hashCode());
    result = (prime*result) + ((mPaymentStatus == null) ? 0 : mPaymentStatus.hashCode());
    result = (prime*result) + ((mStoreId == null) ? 0 : mStoreId.hashCode());
    result = (prime*result) + ((mRetailer == null) ? 0 : mRetailer.hashCode());
    // An empty list hashes to 1 rather than 0, so empty and null lists usually hash differently,
    // in line with equals.
    result = (prime*result) + ((mLineItems == null) ? 0 : mLineItems.hashCode());
    result = (prime*result) + ((mShipments == null) ? 0 : mShipments.hashCode());
    result = (prime*result) + ((mShipBinId == null) ? 0 : mShipBinId.hashCode());
    result = (prime*result) + ((mStatus == null) ? 0 : mStatus.hashCode());
    result = (prime*result) + ((mTrackingId == null) ? 0 : mTrackingId.hashCode());
    result = (prime*result) + ((mTrackingUrl == null) ? 0 : mTrackingUrl.hashCode());
    result = (prime*result) + ((mShipper == null) ? 0 : mShipper.hashCode());
    result = (prime*result) + ((mMetadata == null) ? 0 : mMetadata.hashCode());
    result = (prime*result) + ((mMinEstimatedDeliveryDate == null) ? 0 : mMinEstimatedDeliveryDate.hashCode());
    result = (prime*result) + ((mMaxEstimatedDeliveryDate == null) ? 0 : mMaxEstimatedDeliveryDate.hashCode());
    result = (prime*result) + ((mDeliveryDate == null) ? 0 : mDeliveryDate.hashCode());
    return result;
  }

}
