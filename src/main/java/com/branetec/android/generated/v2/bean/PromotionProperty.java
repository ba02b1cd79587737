package com.branetec.android.generated.v2.bean;

import com.branetec.android.util.JSONUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Generated from promotionProperty item which is a Map with the following fields:
 * <pre>
 * Field              Type
 * -----              ----
 * creditQty          <a href="../../../../../../../com/branetec/android/generated/v2/bean/Integer.html">Integer</a>.0
 * name               <a href="../../../../../../../java/lang/String.html">String</a>
 * createDate         <a href="../../../../../../../java/lang/String.html">String</a>
 * description        <a href="../../../../../../../java/lang/String.html">String</a>
 * _id                <a href="../../../../../../../com/branetec/android/generated/v2/bean/Long.html">Long</a>.0
 * deliveryMethod     <a href="../../../../../../../java/util/List.html">List</a>&#60;Item type=<a href="../../../../../../../java/lang/String.html">String</a>&#62;
 * tags               <a href="../../../../../../../java/util/List.html">List</a>&#60;Item type=<a href="../../../../../../../java/lang/String.html">String</a>&#62;
 * context            <a href="../../../../../../../java/lang/String.html">String</a>
 * sourceGroups       <a href="../../../../../../../java/util/List.html">List</a>&#60;Item type=<a href="../../../../../../../java/lang/String.html">String</a>&#62;
 * skus               <a href="../../../../../../../com/branetec/android/generated/v2/bean/Skus.html">OrderedMap</a>&#60;<a href="../../../../../../../com/branetec/android/generated/v2/bean/Skus.html">Skus</a>&#62;
 * updateDate         <a href="../../../../../../../java/lang/String.html">String</a>
 * properties         <a href="../../../../../../../java/util/List.html">List</a>&#60;Item type=<a href="../../../../../../../com/branetec/android/generated/v2/bean/Properties.html">OrderedMap</a>&#60;<a href="../../../../../../../com/branetec/android/generated/v2/bean/Properties.html">Properties</a>&#62;&#62;
 * deliveryOption     <a href="../../../../../../../java/util/List.html">List</a>&#60;Item type=<a href="../../../../../../../java/lang/String.html">String</a>&#62;
 * recordSeq          <a href="../../../../../../../com/branetec/android/generated/v2/bean/Integer.html">Integer</a>.0
 * schedule           <a href="../../../../../../../com/branetec/android/generated/v2/bean/Schedule.html">OrderedMap</a>&#60;<a href="../../../../../../../com/branetec/android/generated/v2/bean/Schedule.html">Schedule</a>&#62;
 * discount           <a href="../../../../../../../java/util/List.html">List</a>&#60;Item type=<a href="../../../../../../../com/branetec/android/generated/v2/bean/DiscountType.html">OrderedMap</a>&#60;<a href="../../../../../../../com/branetec/android/generated/v2/bean/DiscountType.html">DiscountType</a>&#62;&#62;
 * limits             <a href="../../../../../../../java/util/List.html">List</a>&#60;Item type=<a href="../../../../../../../com/branetec/android/generated/v2/bean/Limits.html">OrderedMap</a>&#60;<a href="../../../../../../../com/branetec/android/generated/v2/bean/Limits.html">Limits</a>&#62;&#62;
 * changeHistory      <a href="../../../../../../../java/util/List.html">List</a>&#60;Item type=<a href="../../../../../../../com/branetec/android/generated/v2/bean/ChangeHistory.html">OrderedMap</a>&#60;<a href="../../../../../../../com/branetec/android/generated/v2/bean/ChangeHistory.html">ChangeHistory</a>&#62;&#62;
 * legacyPromotionOid <a href="../../../../../../../com/branetec/android/generated/v2/bean/Integer.html">Integer</a>.0
 * </pre>
 *
 * @see #toJSON
 * @see #newFromJSON
 */
public class PromotionProperty implements Serializable{

    /**
     * Constructs a PromotionProperty with the following fields:
     * <pre>
     *    Field              Type                      
     *    -----              ----                      
     *    mDeliveryMethod    <a href="../../../../../../../java/util/List.html">List</a>&#60;Item type=<a href="../../../../../../../java/lang/String.html">String</a>&#62;
     *    mTags              <a href="../../../../../../../java/util/List.html">List</a>&#60;Item type=<a href="../../../../../../../java/lang/String.html">String</a>&#62;
     *    mSourceGroups      <a href="../../../../../../../java/util/List.html">List</a>&#60;Item type=<a href="../../../../../../../java/lang/String.html">String</a>&#62;
     *    mProperties        <a href="../../../../../../../java/util/List.html">List</a>&#60;Item type=<a href="../../../../../../../com/branetec/android/generated/v2/bean/Properties.html">OrderedMap</a>&#60;<a href="../../../../../../../com/branetec/android/generated/v2/bean/Properties.html">Properties</a>&#62;&#62;
     *    mDeliveryOption    <a href="../../../../../../../java/util/List.html">List</a>&#60;Item type=<a href="../../../../../../../java/lang/String.html">String</a>&#62;
     *    mDiscount          <a href="../../../../../../../java/util/List.html">List</a>&#60;Item type=<a href="../../../../../../../com/branetec/android/generated/v2/bean/DiscountType.html">OrderedMap</a>&#60;<a href="../../../../../../../com/branetec/android/generated/v2/bean/DiscountType.html">DiscountType</a>&#62;&#62;
     *    mLimits            <a href="../../../../../../../java/util/List.html">List</a>&#60;Item type=<a href="../../../../../../../com/branetec/android/generated/v2/bean/Limits.html">OrderedMap</a>&#60;<a href="../../../../../../../com/branetec/android/generated/v2/bean/Limits.html">Limits</a>&#62;&#62;
     *    mChangeHistory     <a href="../../../../../../../java/util/List.html">List</a>&#60;Item type=<a href="../../../../../../../com/branetec/android/generated/v2/bean/ChangeHistory.html">OrderedMap</a>&#60;<a href="../../../../../../../com/branetec/android/generated/v2/bean/ChangeHistory.html">ChangeHistory</a>&#62;&#62;
     * </pre>
     *
     * @see #PromotionProperty()
     */
    public PromotionProperty() {
        // Every list field starts as an empty ArrayList, so the add methods and the array loops in
        // setFieldsFromJSON can append straight away on a new object. Scalar and nested object
        // fields stay null, which means unset.
        mDeliveryMethod = new ArrayList<String>();
        mTags = new ArrayList<String>();
        mSourceGroups = new ArrayList<String>();
        mProperties = new ArrayList<Properties>();
        mDeliveryOption = new ArrayList<String>();
        mDiscount = new ArrayList<DiscountType>();
        mLimits = new ArrayList<Limits>();
        mChangeHistory = new ArrayList<ChangeHistory>();
    }

    /**
     * Each field maps to one JSON key of the same name. A new field has to go into equals,
     * hashCode, setFieldsFromJSON and toJSON. If one is missed, the field drops out of comparisons
     * or out of the JSON round trip.
     */
    private Integer mCreditQty;
    private String mName;
    private String mCreateDate;
    private String mDescription;
    private Long m_id;
    private List<String> mDeliveryMethod;
    private List<String> mTags;
    private String mContext;
    private List<String> mSourceGroups;
    private Skus mSkus;
    private String mUpdateDate;
    private List<Properties> mProperties;
    private List<String> mDeliveryOption;
    private Integer mRecordSeq;
    private Schedule mSchedule;
    private List<DiscountType> mDiscount;
    private List<Limits> mLimits;
    private List<ChangeHistory> mChangeHistory;
    private Integer mLegacyPromotionOid;

    /**
     * Return a list of the values of the deliveryMethod field.
     */
    public List<String> getDeliveryMethodList() {
        // Returns the live list, not a copy. Changes a caller makes to it change this object,
        // including what equals, hashCode and toJSON see.
        return mDeliveryMethod;
    }

    /**
     * Replace the contents of the deliveryMethod list with the items from a new list.
     *
     * @param pDeliveryMethod a list of string values for this field
     */
    public PromotionProperty setDeliveryMethodList(List<String> pDeliveryMethod) {
        // The given list is kept as is, not copied, so later changes through either reference show
        // in both. Null is accepted here, but addDeliveryMethod then throws NullPointerException
        // until a list is set again.
        mDeliveryMethod = pDeliveryMethod;
        return this;
    }

    /**
     * Append one item to the deliveryMethod list.
     *
     * @param pDeliveryMethod a string value for this array
     */
    public PromotionProperty addDeliveryMethod(String pDeliveryMethod) {
        // Appends to whatever list is current, including one handed in through the setter.
        // Duplicates are kept.
        mDeliveryMethod.add(pDeliveryMethod);
        return this;
    }

    /**
     * Return a list of the values of the tags field.
     */
    public List<String> getTagsList() {
        return mTags;
    }

    /**
     * Replace the contents of the tags list with the items from a new list.
     *
     * @param pTags a list of string values for this field
     */
    public PromotionProperty setTagsList(List<String> pTags) {
        // Stored by reference with the same null rule as setDeliveryMethodList.
        mTags = pTags;
        return this;
    }

    /**
     * Append one item to the tags list.
     *
     * @param pTags a string value for this array
     */
    public PromotionProperty addTags(String pTags) {
        mTags.add(pTags);
        return this;
    }

    /**
     * Return a list of the values of the sourceGroups field.
     */
    public List<String> getSourceGroupsList() {
        return mSourceGroups;
    }

    /**
     * Replace the contents of the sourceGroups list with the items from a new list.
     *
     * @param pSourceGroups a list of string values for this field
     */
    public PromotionProperty setSourceGroupsList(List<String> pSourceGroups) {
        mSourceGroups = pSourceGroups;
        return this;
    }

    /**
     * Append one item to the sourceGroups list.
     *
     * @param pSourceGroups a string value for this array
     */
    public PromotionProperty addSourceGroups(String pSourceGroups) {
        mSourceGroups.add(pSourceGroups);
        return this;
    }

    /**
     * Return a list of the values of the properties field.
     */
    public List<Properties> getPropertiesList() {
        return mProperties;
    }

    /**
     * Replace the contents of the properties list with the items from a new list.
     *
     * @param pProperties a list of properties values for this field
     */
    public PromotionProperty setPropertiesList(List<Properties> pProperties) {
        // Stored by reference. A null list makes addProperties throw, and toJSON skips it.
        mProperties = pProperties;
        return this;
    }

    /**
     * Append one item to the properties list.
     *
     * @param pProperties a properties value for this array
     */
    public PromotionProperty addProperties(Properties pProperties) {
        // Items should be non-null, because toJSON calls toJSON on each one.
        mProperties.add(pProperties);
        return this;
    }

    /**
     * Return a list of the values of the deliveryOption field.
     */
    public List<String> getDeliveryOptionList() {
        return mDeliveryOption;
    }

    /**
     * Replace the contents of the deliveryOption list with the items from a new list.
     *
     * @param pDeliveryOption a list of string values for this field
     */
    public PromotionProperty setDeliveryOptionList(List<String> pDeliveryOption) {
        mDeliveryOption = pDeliveryOption;
        return this;
    }

    /**
     * Append one item to the deliveryOption list.
     *
     * @param pDeliveryOption a string value for this array
     */
    public PromotionProperty addDeliveryOption(String pDeliveryOption) {
        mDeliveryOption.add(pDeliveryOption);
        return this;
    }

    /**
     * Return a list of the values of the discount field.
     */
    public List<DiscountType> getDiscountList() {
        return mDiscount;
    }

    /**
     * Replace the contents of the discount list with the items from a new list.
     *
     * @param pDiscount a list of discountType values for this field
     */
    public PromotionProperty setDiscountList(List<DiscountType> pDiscount) {
        mDiscount = pDiscount;
        return this;
    }

    /**
     * Append one item to the discount list.
     *
     * @param pDiscount a discountType value for this array
     */
    public PromotionProperty addDiscount(DiscountType pDiscount) {
        // Items should be non-null, because toJSON calls toJSON on each one.
        mDiscount.add(pDiscount);
        return this;
    }

    /**
     * Return a list of the values of the limits field.
     */
    public List<Limits> getLimitsList() {
        return mLimits;
    }

    /**
     * Replace the contents of the limits list with the items from a new list.
     *
     * @param pLimits a list of limits values for this field
     */
    public PromotionProperty setLimitsList(List<Limits> pLimits) {
        mLimits = pLimits;
        return this;
    }

    /**
     * Append one item to the limits list.
     *
     * @param pLimits a limits value for this array
     */
    public PromotionProperty addLimits(Limits pLimits) {
        mLimits.add(pLimits);
        return this;
    }

    /**
     * Return a list of the values of the changeHistory field.
     */
    public List<ChangeHistory> getChangeHistoryList() {
        return mChangeHistory;
    }

    /**
     * Replace the contents of the changeHistory list with the items from a new list.
     *
     * @param pChangeHistory a list of changeHistory values for this field
     */
    public PromotionProperty setChangeHistoryList(List<ChangeHistory> pChangeHistory) {
        mChangeHistory = pChangeHistory;
        return this;
    }

    /**
     * Append one item to the changeHistory list.
     *
     * @param pChangeHistory a changeHistory value for this array
     */
    public PromotionProperty addChangeHistory(ChangeHistory pChangeHistory) {
        mChangeHistory.add(pChangeHistory);
        return this;
    }


    /*
         * Generated getter and setter methods for single fields.
         */

    /**
     * Return the value of the creditQty field.
     */
    public Integer getCreditQty() {
        return mCreditQty;
    }

    /**
     * Set the value of the creditQty field.
     *
     * @param pCreditQty a value for this field
     */
    public PromotionProperty setCreditQty(Integer pCreditQty) {
        mCreditQty = pCreditQty;
        return this;
    }

    /**
     * Return the value of the name field.
     */
    public String getName() {
        return mName;
    }

    /**
     * Set the value of the name field.
     *
     * @param pName a value for this field
     */
    public PromotionProperty setName(String pName) {
        mName = pName;
        return this;
    }

    /**
     * Return the value of the createDate field.
     */
    public String getCreateDate() {
        return mCreateDate;
    }

    /**
     * Set the value of the createDate field.
     *
     * @param pCreateDate a value for this field
     */
    public PromotionProperty setCreateDate(String pCreateDate) {
        mCreateDate = pCreateDate;
        return this;
    }

    /**
     * Return the value of the description field.
     */
    public String getDescription() {
        return mDescription;
    }

    /**
     * Set the value of the description field.
     *
     * @param pDescription a value for this field
     */
    public PromotionProperty setDescription(String pDescription) {
        mDescription = pDescription;
        return this;
    }

    /**
     * Return the value of the _id field.
     */
    public Long get_id() {
        return m_id;
    }

    /**
     * Set the value of the _id field.
     *
     * @param p_id a value for this field
     */
    public PromotionProperty set_id(Long p_id) {
        m_id = p_id;
        return this;
    }

    /**
     * Return the value of the context field.
     */
    public String getContext() {
        return mContext;
    }

    /**
     * Set the value of the context field.
     *
     * @param pContext a value for this field
     */
    public PromotionProperty setContext(String pContext) {
        mContext = pContext;
        return this;
    }

    /**
     * Return the value of the skus field.
     */
    public Skus getSkus() {
        return mSkus;
    }

    /**
     * Set the value of the skus field.
     *
     * @param pSkus a value for this field
     */
    public PromotionProperty setSkus(Skus pSkus) {
        mSkus = pSkus;
        return this;
    }

    /**
     * Return the value of the updateDate field.
     */
    public String getUpdateDate() {
        return mUpdateDate;
    }

    /**
     * Set the value of the updateDate field.
     *
     * @param pUpdateDate a value for this field
     */
    public PromotionProperty setUpdateDate(String pUpdateDate) {
        mUpdateDate = pUpdateDate;
        return this;
    }

    /**
     * Return the value of the recordSeq field.
     */
    public Integer getRecordSeq() {
        return mRecordSeq;
    }

    /**
     * Set the value of the recordSeq field.
     *
     * @param pRecordSeq a value for this field
     */
    public PromotionProperty setRecordSeq(Integer pRecordSeq) {
        mRecordSeq = pRecordSeq;
        return this;
    }

    /**
     * Return the value of the schedule field.
     */
    public Schedule getSchedule() {
        return mSchedule;
    }

    /**
     * Set the value of the schedule field.
     *
     * @param pSchedule a value for this field
     */
    public PromotionProperty setSchedule(Schedule pSchedule) {
        mSchedule = pSchedule;
        return this;
    }

    /**
     * Return the value of the legacyPromotionOid field.
     */
    public Integer getLegacyPromotionOid() {
        return mLegacyPromotionOid;
    }

    /**
     * Set the value of the legacyPromotionOid field.
     *
     * @param pLegacyPromotionOid a value for this field
     */
    public PromotionProperty setLegacyPromotionOid(Integer pLegacyPromotionOid) {
        mLegacyPromotionOid = pLegacyPromotionOid;
        return this;
    }

    /**
     * Returns true if all fields in the two objects are equal.
     */
    public boolean equals(Object o) {
        // Compares all nineteen fields, treating two nulls as equal. Lists compare element by
        // element in order, so the same items in another order are unequal, and a null list never
        // equals an empty one.
        if (this == o)
            return true;
        if (o == null)
            return false;
        // instanceof rather than an exact class check, so an instance of a subclass can compare
        // equal to this one when every field matches.
        if (!(o instanceof PromotionProperty))
            return false;
        final PromotionProperty other = (PromotionProperty) o;
        {
            if (this.mCreditQty == null) {
                if (other.mCreditQty != null)
                    return false;
            } else if (!this.mCreditQty.equals(other.mCreditQty))
                return false;
        }
        {
            if (this.mName == null) {
                if (other.mName != null)
                    return false;
            } else if (!this.mName.equals(other.mName))
                return false;
        }
        {
            if (this.mCreateDate == null) {
                if (other.mCreateDate != null)
                    return false;
            } else if (!this.mCreateDate.equals(other.mCreateDate))
                return false;
        }
        {
            if (this.mDescription == null) {
                if (other.mDescription != null)
                    return false;
            } else if (!this.mDescription.equals(other.mDescription))
                return false;
        }
        {
            if (this.m_id == null) {
                if (other.m_id != null)
                    return false;
            } else if (!this.m_id.equals(other.m_id))
                return false;
        }
        {
            if (this.mDeliveryMethod == null) {
                if (other.mDeliveryMethod != null)
                    return false;
            } else if (!this.mDeliveryMethod.equals(other.mDeliveryMethod))
                return false;
        }
        {
            if (this.mTags == null) {
                if (other.mTags != null)
                    return false;
            } else if (!this.mTags.equals(other.mTags))
                return false;
        }
        {
            if (this.mContext == null) {
                if (other.mContext != null)
                    return false;
            } else if (!this.mContext.equals(other.mContext))
                return false;
        }
        {
            if (this.mSourceGroups == null) {
                if (other.mSourceGroups != null)
                    return false;
            } else if (!this.mSourceGroups.equals(other.mSourceGroups))
                return false;
        }
        {
            if (this.mSkus == null) {
                if (other.mSkus != null)
                    return false;
            } else if (!this.mSkus.equals(other.mSkus))
                return false;
        }
        {
            if (this.mUpdateDate == null) {
                if (other.mUpdateDate != null)
                    return false;
            } else if (!this.mUpdateDate.equals(other.mUpdateDate))
                return false;
        }
        {
            if (this.mProperties == null) {
                if (other.mProperties != null)
                    return false;
            } else if (!this.mProperties.equals(other.mProperties))
                return false;
        }
        {
            if (this.mDeliveryOption == null) {
                if (other.mDeliveryOption != null)
                    return false;
            } else if (!this.mDeliveryOption.equals(other.mDeliveryOption))
                return false;
        }
        {
            if (this.mRecordSeq == null) {
                if (other.mRecordSeq != null)
                    return false;
            } else if (!this.mRecordSeq.equals(other.mRecordSeq))
                return false;
        }
        {
            if (this.mSchedule == null) {
                if (other.mSchedule != null)
                    return false;
            } else if (!this.mSchedule.equals(other.mSchedule))
                return false;
        }
        {
            if (this.mDiscount == null) {
                if (other.mDiscount != null)
                    return false;
            } else if (!this.mDiscount.equals(other.mDiscount))
                return false;
        }
        {
            if (this.mLimits == null) {
                if (other.mLimits != null)
                    return false;
            } else if (!this.mLimits.equals(other.mLimits))
                return false;
        }
        {
            if (this.mChangeHistory == null) {
                if (other.mChangeHistory != null)
                    return false;
            } else if (!this.mChangeHistory.equals(other.mChangeHistory))
                return false;
        }
        {
            if (this.mLegacyPromotionOid == null) {
                if (other.mLegacyPromotionOid != null)
                    return false;
            } else if (!this.mLegacyPromotionOid.equals(other.mLegacyPromotionOid))
                return false;
        }
        return true;
    }

    /**
     * Returns a combined hash code for all the object fields.
     */
    @Override
    public int hashCode() {
        // Uses the same nineteen fields as equals, so equal objects get equal hashes. A null field
        // adds 0 and an empty list adds 1. Each step is 31 * result + fieldHash in int arithmetic,
        // which wraps silently on overflow. Example: creditQty 5 turns 1 into 31 + 5 = 36, and a
        // null name then gives 36 * 31 = 1116. Reordering the steps changes every hash value.
        final int prime = 31;
        int result = 1;
        result = prime * result + ((mCreditQty == null) ? 0 : mCreditQty.hashCode());
        result = prime * result + ((mName == null) ? 0 : mName.hashCode());
        result = prime * result + ((mCreateDate == null) ? 0 : mCreateDate.hashCode());
        result = prime * result + ((mDescription == null) ? 0 : mDescription.hashCode());
        result = prime * result + ((m_id == null) ? 0 : m_id.hashCode());
        result = prime * result + ((mDeliveryMethod == null) ? 0 : mDeliveryMethod.hashCode());
        result = prime * result + ((mTags == null) ? 0 : mTags.hashCode());
        result = prime * result + ((mContext == null) ? 0 : mContext.hashCode());
        result = prime * result + ((mSourceGroups == null) ? 0 : mSourceGroups.hashCode());
        result = prime * result + ((mSkus == null) ? 0 : mSkus.hashCode());
        result = prime * result + ((mUpdateDate == null) ? 0 : mUpdateDate.hashCode());
        result = prime * result + ((mProperties == null) ? 0 : mProperties.hashCode());
        result = prime * result + ((mDeliveryOption == null) ? 0 : mDeliveryOption.hashCode());
        result = prime * result + ((mRecordSeq == null) ? 0 : mRecordSeq.hashCode());
        result = prime * result + ((mSchedule == null) ? 0 : mSchedule.hashCode());
        result = prime * result + ((mDiscount == null) ? 0 : mDiscount.hashCode());
        result = prime * result + ((mLimits == null) ? 0 : mLimits.hashCode());
        result = prime * result + ((mChangeHistory == null) ? 0 : mChangeHistory.hashCode());
        result = prime * result + ((mLegacyPromotionOid == null) ? 0 : mLegacyPromotionOid.hashCode());
        return result;
    }

    /**
     * Returns a new promotionProperty with the fields set from a given JSON representation.
     *
     * @param pJSON a JSON representation of a promotionProperty item
     */
    public static PromotionProperty newFromJSON(JSONObject pJSON) throws JSONException {
        // Null input gives null rather than an empty bean. Otherwise parsing starts from a fresh
        // object whose lists are empty, which the append loops in setFieldsFromJSON depend on.
        if (pJSON == null)
            return null;
        return new PromotionProperty().setFieldsFromJSON(pJSON);
    }

    /**
     * Sets this object's fields from a given JSON representation.
     *
     * @param pJSON a JSON representation of a promotionProperty item
     */
    protected PromotionProperty setFieldsFromJSON(JSONObject pJSON) throws JSONException {
        // Every scalar, nested object and string list is assigned from its key, so on a reused
        // object each one is overwritten by whatever the helper returns. The four object arrays
        // are appended to the current lists instead, so calling this twice on one object
        // duplicates their items. The typeName key written by toJSON is not read back.
        setCreditQty(JSONUtils.optInteger(pJSON, "creditQty"));
        setName(JSONUtils.optString(pJSON, "name"));
        setCreateDate(JSONUtils.optString(pJSON, "createDate"));
        setDescription(JSONUtils.optString(pJSON, "description"));
        set_id(JSONUtils.optLong(pJSON, "_id"));
        // The list returned by the helper becomes the field itself, replacing the one built by the
        // constructor.
        setDeliveryMethodList(JSONUtils.optStringList(pJSON, "deliveryMethod"));
        setTagsList(JSONUtils.optStringList(pJSON, "tags"));
        setContext(JSONUtils.optString(pJSON, "context"));
        setSourceGroupsList(JSONUtils.optStringList(pJSON, "sourceGroups"));
        setSkus(Skus.newFromJSON(JSONUtils.optJSONObject(pJSON, "skus")));
        setUpdateDate(JSONUtils.optString(pJSON, "updateDate"));
        {
            // With no array nothing is added, and the list keeps its current contents, which are
            // empty on a new object. getJSONObject throws JSONException if an element is not a
            // JSON object. That stops the parse midway, leaving earlier fields set and later ones
            // untouched.
            JSONArray valuesJSON = JSONUtils.optJSONArray(pJSON, "properties");
            if (valuesJSON != null) {
                int i, len = valuesJSON.length();
                for (i = 0; i < len; ++i) {
                    addProperties(Properties.newFromJSON(valuesJSON.getJSONObject(i)));
                }
            }
        }

        setDeliveryOptionList(JSONUtils.optStringList(pJSON, "deliveryOption"));
        setRecordSeq(JSONUtils.optInteger(pJSON, "recordSeq"));
        setSchedule(Schedule.newFromJSON(JSONUtils.optJSONObject(pJSON, "schedule")));
        {
            // Same append rule as properties: items go after any already present.
            JSONArray valuesJSON = JSONUtils.optJSONArray(pJSON, "discount");
            if (valuesJSON != null) {
                int i, len = valuesJSON.length();
                for (i = 0; i < len; ++i) {
                    addDiscount(DiscountType.newFromJSON(valuesJSON.getJSONObject(i)));
                }
            }
        }

        {
            // Same append rule as properties.
            JSONArray valuesJSON = JSONUtils.optJSONArray(pJSON, "limits");
            if (valuesJSON != null) {
                int i, len = valuesJSON.length();
                for (i = 0; i < len; ++i) {
                    addLimits(Limits.newFromJSON(valuesJSON.getJSONObject(i)));
                }
            }
        }

        {
            // Same append rule as properties.
            JSONArray valuesJSON = JSONUtils.optJSONArray(pJSON, "changeHistory");
            if (valuesJSON != null) {
                int i, len = valuesJSON.length();
                for (i = 0; i < len; ++i) {
                    addChangeHistory(ChangeHistory.newFromJSON(valuesJSON.getJSONObject(i)));
                }
            }
        }

        setLegacyPromotionOid(JSONUtils.optInteger(pJSON, "legacyPromotionOid"));

        return this;
    }

    /**
     * Returns a JSON representation of this object.
     */
    public JSONObject toJSON() throws JSONException {
        // typeName is always written, although setFieldsFromJSON ignores it when reading.
        final JSONObject object = new JSONObject();
        object.put("typeName", "promotionProperty");
        {
            JSONUtils.putInteger(object, "creditQty", mCreditQty);
        }
        {
            JSONUtils.putString(object, "name", mName);
        }
        {
            JSONUtils.putString(object, "createDate", mCreateDate);
        }
        {
            JSONUtils.putString(object, "description", mDescription);
        }
        {
            JSONUtils.putLong(object, "_id", m_id);
        }
        {
            JSONUtils.putStringList(object, "deliveryMethod", mDeliveryMethod);
        }
        {
            JSONUtils.putStringList(object, "tags", mTags);
        }
        {
            JSONUtils.putString(object, "context", mContext);
        }
        {
            JSONUtils.putStringList(object, "sourceGroups", mSourceGroups);
        }
        {
            // A null skus leaves the key out rather than writing a JSON null.
            if (mSkus != null) {
                object.put("skus", mSkus.toJSON());
            }
        }
        {
            JSONUtils.putString(object, "updateDate", mUpdateDate);
        }
        {
            // An object list that is null or empty writes no key at all. Reading that back adds
            // nothing, so both come back as the constructor's empty list, and a null list then no
            // longer equals its parsed copy.
            if (mProperties != null) {
                int i, len = mProperties.size();
                if (len != 0) {
                    JSONArray array = new JSONArray();
                    for (i = 0; i < len; ++i) {
                        // Each item's own toJSON is called, so a null item throws
                        // NullPointerException here.
                        array.put(mProperties.get(i).toJSON());
                    }
                    object.put("properties", array);
                }
            }
        }

        {
            JSONUtils.putStringList(object, "deliveryOption", mDeliveryOption);
        }
        {
            JSONUtils.putInteger(object, "recordSeq", mRecordSeq);
        }
        {
            // A null schedule leaves the key out.
            if (mSchedule != null) {
                object.put("schedule", mSchedule.toJSON());
            }
        }
        {
            if (mDiscount != null) {
                int i, len = mDiscount.size();
                if (len != 0) {
                    JSONArray array = new JSONArray();
                    for (i = 0; i < len; ++i) {
                        array.put(mDiscount.get(i).toJSON());
                    }
                    object.put("discount", array);
                }
            }
        }

        {
            if (mLimits != null) {
                int i, len = mLimits.size();
                if (len != 0) {
                    JSONArray array = new JSONArray();
                    for (i = 0; i < len; ++i) {
                        array.put(mLimits.get(i).toJSON());
                    }
                    object.put("limits", array);
                }
            }
        }

        {
            if (mChangeHistory != null) {
                int i, len = mChangeHistory.size();
                if (len != 0) {
                    JSONArray array = new JSONArray();
                    for (i = 0; i < len; ++i) {
                        array.put(mChangeHistory.get(i).toJSON());
                    }
                    object.put("changeHistory", array);
                }
            }
        }

        {
            JSONUtils.putInteger(object, "legacyPromotionOid", mLegacyPromotionOid);
        }

        return object;
    }

}
