/*
 * Root of the promotion data model, and the only public class among these files, so code outside
 * the package can name only this type. objectFromData hands the whole JSON document to Gson. Gson
 * walks the field types recursively and builds ChangeHistory, Discount, Limits, MetaData,
 * NestedShipping, Properties, Schedule and SkusData objects as it meets their keys. Nothing is
 * validated after parsing: absent objects and lists are null and absent numbers are 0. The objects
 * are plain mutable holders with no synchronization.
 */
package com.branetec.mobile.library.checkout.datamodel.promotion;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class Promotion {

    /**
     * Filled in array order; null rather than empty when the key is missing.
     */
    @SerializedName("changeHistory")
    private List<ChangeHistory> changeHistory;
    @SerializedName("context")
    private String context;
    /**
     * Both createDate and updateDate stay as the exact strings from the JSON, and no format is
     * checked.
     */
    @SerializedName("createDate")
    private String createDate;
    @SerializedName("creditQty")
    private int creditQty;
    @SerializedName("deliveryMethod")
    private List<String> deliveryMethod;
    @SerializedName("deliveryOption")
    private List<String> deliveryOption;
    @SerializedName("description")
    private String description;
    @SerializedName("discount")
    private Discount discount;
    /**
     * The JSON key _id maps onto this field. As a long, an absent key yields 0, and a value beyond
     * the long range makes Gson throw.
     */
    @SerializedName("_id")
    private long id;
    /**
     * Stored as int, unlike id, so a value above 2147483647 in the JSON fails the whole parse, not
     * only this field.
     */
    @SerializedName("legacyPromotionOid")
    private int legacyPromotionOid;
    @SerializedName("limits")
    private Limits limits;
    @SerializedName("metaData")
    private List<MetaData> metaData;
    @SerializedName("name")
    private String name;
    /**
     * The nested block carries its own discount and SKU data, independent of this object's
     * discount and skusData fields.
     */
    @SerializedName("nestedShipping")
    private NestedShipping nestedShipping;
    /**
     * Resolves to this package's Properties class because this file imports only java.util.List,
     * not java.util.Properties.
     */
    @SerializedName("properties")
    private Properties properties;
    @SerializedName("recordSeq")
    private int recordSeq;
    @SerializedName("schedule")
    private Schedule schedule;
    @SerializedName("skusData")
    private SkusData skusData;
    @SerializedName("sourceGroups")
    private List<String> sourceGroups;
    @SerializedName("tags")
    private List<String> tags;
    @SerializedName("updateDate")
    private String updateDate;

    /**
     * Builds the full object graph in one call. A new Gson is created on every call, so parsing
     * many promotions in a loop repeats that setup each time.
     */
    public static Promotion objectFromData(String str) {

        return new Gson().fromJson(str, Promotion.class);
    }

    /**
     * Getters for list and object fields return the stored instance, not a copy, so edits made
     * through them change this Promotion.
     */
    public List<ChangeHistory> getChangeHistory() {
        return changeHistory;
    }

    /**
     * Setters keep the given reference as is; passing null clears the field, and later getters
     * then return null.
     */
    public void setChangeHistory(List<ChangeHistory> changeHistory) {
        this.changeHistory = changeHistory;
    }

    public String getContext() {
        return context;
    }

    public void setContext(String context) {
        this.context = context;
    }

    public String getCreateDate() {
        return createDate;
    }

    public void setCreateDate(String createDate) {
        this.createDate = createDate;
    }

    public int getCreditQty() {
        return creditQty;
    }

    public void setCreditQty(int creditQty) {
        this.creditQty = creditQty;
    }

    public List<String> getDeliveryMethod() {
        return deliveryMethod;
    }

    public void setDeliveryMethod(List<String> deliveryMethod) {
        this.deliveryMethod = deliveryMethod;
    }

    public List<String> getDeliveryOption() {
        return deliveryOption;
    }

    public void setDeliveryOption(List<String> deliveryOption) {
        this.deliveryOption = deliveryOption;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public Discount getDiscount() {
        return discount;
    }

    public void setDiscount(Discount discount) {
        this.discount = discount;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public int getLegacyPromotionOid() {
        return legacyPromotionOid;
    }

    public void setLegacyPromotionOid(int legacyPromotionOid) {
        this.legacyPromotionOid = legacyPromotionOid;
    }

    public Limits getLimits() {
        return limits;
    }

    public void setLimits(Limits limits) {
        this.limits = limits;
    }

    public List<MetaData> getMetaData() {
        return metaData;
    }

    public void setMetaData(List<MetaData> metaData) {
        this.metaData = metaData;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public NestedShipping getNestedShipping() {
        return nestedShipping;
    }

    public void setNestedShipping(NestedShipping nestedShipping) {
        this.nestedShipping = nestedShipping;
    }

    public Properties getProperties() {
        return properties;
    }

    public void setProperties(Properties properties) {
        this.properties = properties;
    }

    public int getRecordSeq() {
        return recordSeq;
    }

    public void setRecordSeq(int recordSeq) {
        this.recordSeq = recordSeq;
    }

    public Schedule getSchedule() {
        return schedule;
    }

    public void setSchedule(Schedule schedule) {
        this.schedule = schedule;
    }

    public SkusData getSkusData() {
        return skusData;
    }

    public void setSkusData(SkusData skusData) {
        this.skusData = skusData;
    }

    public List<String> getSourceGroups() {
        return sourceGroups;
    }

    public void setSourceGroups(List<String> sourceGroups) {
        this.sourceGroups = sourceGroups;
    }

    public List<String> getTags() {
        return tags;
    }

    public void setTags(List<String> tags) {
        this.tags = tags;
    }

    public String getUpdateDate() {
        return updateDate;
    }

    public void setUpdateDate(String updateDate) {
        this.updateDate = updateDate;
    }

}
