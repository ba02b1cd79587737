/*
 * Models a full messaging-preferences document and converts it to and from JSON. fromString first
 * parses the document with plain Gson, which leaves the promotional push section as a raw
 * JsonObject. It then re-parses that object with a second Gson whose registered adapter,
 * mCustomDeserializer, turns it into a map of DevicePreferences, and stores that map as the Push
 * on the Promotional. unmarshall parses through BaseModel.fromString without this second pass, and
 * the static toString writes back through BaseModel.toJson.
 */
package com.branetec.mobile.library.checkout.datamodel.messaging;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;
import com.branetec.mobile.library.checkout.datamodel.BaseModel;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

public class MessagingPreferences extends BaseModel {

  @SerializedName("accountId")
  private String mAccountId;

  @SerializedName("createDate")
  private String mCreateDate;

  @SerializedName("dataCenter")
  private String mDataCenter;

  /**
   * Read from the JSON hashCode key; it is unrelated to Object.hashCode.
   */
  @SerializedName("hashCode")
  private Long mHashCode;

  @SerializedName("href")
  private String mHref;

  @SerializedName("lastModifiedBy")
  private String mLastModifiedBy;

  @SerializedName("partner")
  private String mPartner;

  @SerializedName("promotional")
  private Promotional mPromotional;

  @SerializedName("share")
  private Share mShare;

  @SerializedName("transactional")
  private Transactional mTransactional;

  @SerializedName("updateDate")
  private String mUpdateDate;

  @SerializedName("_id")
  private String m_id;

  /**
   * Builds the device map from a push object. Each property whose value is a JSON object becomes a
   * DevicePreferences under the same key, and every other property is dropped, so for
   * {"a":{"optIn":true},"b":5} the result holds only key a. Each value is parsed through
   * DevicePreferences.fromString, not through the Gson that invoked this adapter.
   */
  private JsonDeserializer mCustomDeserializer = new JsonDeserializer<Map<String, DevicePreferences>>() {
    @Override
    public Map<String, DevicePreferences> deserialize(JsonElement json, java.lang.reflect.Type typeOfT,
        JsonDeserializationContext context) throws JsonParseException {

      Map<String, DevicePreferences> devicePrefsMap = new HashMap<String, DevicePreferences>();
      // getAsJsonObject throws if the element is not an object; the only caller passes the text of
      // a JsonObject, so here it always is one.
      Set<Entry<String, JsonElement>> entrySet = json.getAsJsonObject().entrySet();
      for (Entry<String, JsonElement> entry : entrySet) {
        String key = entry.getKey();
        JsonElement value = entry.getValue();
        if (value.isJsonObject()) {
          devicePrefsMap.put(key, DevicePreferences.fromString(value.toString()));
        }
      }
      return devicePrefsMap;
    }

  };

  /**
   * An instance method that ignores the receiver's own fields and returns a new object. Only the
   * promotional push is converted; Transactional's push stays a raw JsonObject with no Push set.
   */
  public MessagingPreferences fromString(String messagingPrefs) {
    MessagingPreferences msgPrefs = new Gson().fromJson(messagingPrefs, MessagingPreferences.class);

    GsonBuilder builder = new GsonBuilder();
    // The TypeToken captures the generic Map type, so the adapter is matched to it and fromJson
    // knows the target type.
    Type type = new TypeToken<Map<String, DevicePreferences>>() {
    }.getType();
    builder.registerTypeAdapter(type, mCustomDeserializer);
    Gson devicePrefGson = builder.excludeFieldsWithoutExposeAnnotation().create();
    // Important empty checks to prevent an NPE
    if (msgPrefs.getPromotional() != null && msgPrefs.getPromotional().getPush() != null) {
      // Round-trips the JsonObject through a string so that the adapter registered for the map
      // type handles it.
      Map<String, DevicePreferences> devicePrefs = (Map<String, DevicePreferences>) devicePrefGson.fromJson(msgPrefs
          .getPromotional().getPush().toString(), type);
      // Wraps the map in a Push and stores it on the transient field of Promotional, leaving the
      // raw push object in place.
      Push pushPrefs = new Push();
      pushPrefs.setDevicePreferences(devicePrefs);
      msgPrefs.getPromotional().setPushPreferences(pushPrefs);
    }

    return msgPrefs;
  }

  public String getAccountId() {
    return mAccountId;
  }

  public String getCreateDate() {
    return mCreateDate;
  }

  public String getDataCenter() {
    return mDataCenter;
  }

  public Long getHashCode() {
    return mHashCode;
  }

  public String getHref() {
    return mHref;
  }

  public String getLastModifiedBy() {
    return mLastModifiedBy;
  }

  public String getPartner() {
    return mPartner;
  }

  public Promotional getPromotional() {
    return mPromotional;
  }

  public Share getShare() {
    return mShare;
  }

  public Transactional getTransactional() {
    return mTransactional;
  }

  public String getUpdateDate() {
    return mUpdateDate;
  }

  public String get_id() {
    return m_id;
  }

  public void setAccountId(String mAccountId) {
    this.mAccountId = mAccountId;
  }

  public void setCreateDate(String mCreateDate) {
    this.mCreateDate = mCreateDate;
  }

  public void setDataCenter(String mDataCenter) {
    this.mDataCenter = mDataCenter;
  }

  public void setHashCode(Long mHashCode) {
    this.mHashCode = mHashCode;
  }

  public void setHref(String mHref) {
    this.mHref = mHref;
  }

  public void setLastModifiedBy(String mLastModifiedBy) {
    this.mLastModifiedBy = mLastModifiedBy;
  }

  public void setPartner(String mPartner) {
    this.mPartner = mPartner;
  }

  public void setPromotional(Promotional mPromotional) {
    this.mPromotional = mPromotional;
  }

  public void setShare(Share mShare) {
    this.mShare = mShare;
  }

  public void setTransactional(Transactional mTransactional) {
    this.mTransactional = mTransactional;
  }

  public void setUpdateDate(String mUpdateDate) {
    this.mUpdateDate = mUpdateDate;
  }

  public void set_id(String m_id) {
    this.m_id = m_id;
  }

  /**
   * Unlike fromString, this does not run the second pass that builds the Push map.
   */
  public MessagingPreferences unmarshall(String msgPrefs) {

    return BaseModel.fromString(msgPrefs, MessagingPreferences.class);

  }

  /**
   * A static overload taking the instance as its argument; Object.toString is not overridden.
   */
  public static String toString(MessagingPreferences msgPrefs) {
    return BaseModel.toJson(msgPrefs);
  }
}
