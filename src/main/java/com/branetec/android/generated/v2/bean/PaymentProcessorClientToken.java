/*
 * Holds one payment-processor client-token record as twenty boxed, nullable fields and converts it
 * to and from org.json objects. newFromJSON creates an empty bean and hands it to
 * setFieldsFromJSON, which reads each key through JSONUtils and stores the value through the
 * matching chained setter. toJSON writes the same keys back out and adds a fixed "typeName" entry.
 * equals and hashCode both walk all twenty fields in the same order, so two beans built from the
 * same values compare and hash alike. Any new field has to be added to all four of these methods,
 * or copies and comparisons will quietly ignore it.
 */
package com.branetec.android.generated.v2.bean;

import com.branetec.android.util.JSONUtils;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * PaymentProcessorClientToken Bean
 */
public class PaymentProcessorClientToken implements Serializable {
  /**
   * Every field is a boxed type, so null is a legal value for each one, and equals and hashCode
   * handle null explicitly for every field.
   */
  private Long m_id;
  private String mAccountId;
  private Long mAccountHash;
  private String mClientToken;
  private String mContext;
  private String mDataCenter;
  private String mDate;
  private Boolean mDeleted;
  private String mEnvironment;
  private Boolean mIsSystemReversalType;
  private String mOtcBreadcrumb;
  private String mPartner;
  private String mProcessor;
  private String mProcessorClient;
  private String mProcessorServer;
  private String mRequest;
  private String mResponse;
  private String mResultCode;
  private Long mShardKey;
  private String mTransactionType;

  /**
   * Returns null for null input instead of throwing, so callers must null-check the result.
   * Otherwise the new bean starts with every field null and is then filled; any JSONException from
   * setFieldsFromJSON propagates unchanged.
   */
  public static PaymentProcessorClientToken newFromJSON(JSONObject json)
          throws JSONException {
    if (json == null) {
      return null;
    }
    PaymentProcessorClientToken bean = new PaymentProcessorClientToken();
    return bean.setFieldsFromJSON(json);
  }

  /**
   * Compares all twenty fields; two beans are equal only when every pair matches, and two nulls
   * count as a match.
   */
  @Override
  public boolean equals(final Object obj) {
    if (this == obj) {
      return true;
    }
    if (obj == null) {
      return false;
    }
    // Uses instanceof rather than a getClass comparison, so an instance of a subclass can compare
    // equal to a plain PaymentProcessorClientToken carrying the same field values.
    if (!(obj instanceof PaymentProcessorClientToken)) {
      return false;
    }
    final PaymentProcessorClientToken other = (PaymentProcessorClientToken) obj;
    // Each block follows the same pattern. A null on this side matches only a null on the other
    // side; a non-null value is compared with its own equals, so two distinct String objects
    // holding the same text are equal.
    if (this.mPartner == null) {
      if (other.mPartner != null) {
        return false;
      }
    } else if (!this.mPartner.equals(other.mPartner)) {
      return false;
    }
    if (this.mDataCenter == null) {
      if (other.mDataCenter != null) {
        return false;
      }
    } else if (!this.mDataCenter.equals(other.mDataCenter)) {
      return false;
    }
    if (this.mEnvironment == null) {
      if (other.mEnvironment != null) {
        return false;
      }
    } else if (!this.mEnvironment.equals(other.mEnvironment)) {
      return false;
    }
    // Long values are compared with equals, which compares numeric value; == would compare
    // references and could fail for equal values outside the small cached range.
    if (this.mAccountHash == null) {
      if (other.mAccountHash != null) {
        return false;
      }
    } else if (!this.mAccountHash.equals(other.mAccountHash)) {
      return false;
    }
    if (this.mShardKey == null) {
      if (other.mShardKey != null) {
        return false;
      }
    } else if (!this.mShardKey.equals(other.mShardKey)) {
      return false;
    }
    if (this.mContext == null) {
      if (other.mContext != null) {
        return false;
      }
    } else if (!this.mContext.equals(other.mContext)) {
      return false;
    }
    if (this.mDate == null) {
      if (other.mDate != null) {
        return false;
      }
    } else if (!this.mDate.equals(other.mDate)) {
      return false;
    }
    if (this.mProcessor == null) {
      if (other.mProcessor != null) {
        return false;
      }
    } else if (!this.mProcessor.equals(other.mProcessor)) {
      return false;
    }
    if (this.mAccountId == null) {
      if (other.mAccountId != null) {
        return false;
      }
    } else if (!this.mAccountId.equals(other.mAccountId)) {
      return false;
    }
    if (this.mResultCode == null) {
      if (other.mResultCode != null) {
        return false;
      }
    } else if (!this.mResultCode.equals(other.mResultCode)) {
      return false;
    }
    if (this.mProcessorServer == null) {
      if (other.mProcessorServer != null) {
        return false;
      }
    } else if (!this.mProcessorServer.equals(other.mProcessorServer)) {
      return false;
    }
    if (this.mProcessorClient == null) {
      if (other.mProcessorClient != null) {
        return false;
      }
    } else if (!this.mProcessorClient.equals(other.mProcessorClient)) {
      return false;
    }
    if (this.mTransactionType == null) {
      if (other.mTransactionType != null) {
        return false;
      }
    } else if (!this.mTransactionType.equals(other.mTransactionType)) {
      return false;
    }
    if (this.mOtcBreadcrumb == null) {
      if (other.mOtcBreadcrumb != null) {
        return false;
      }
    } else if (!this.mOtcBreadcrumb.equals(other.mOtcBreadcrumb)) {
      return false;
    }
    if (this.m_id == null) {
      if (other.m_id != null) {
        return false;
      }
    } else if (!this.m_id.equals(other.m_id)) {
      return false;
    }
    if (this.mRequest == null) {
      if (other.mRequest != null) {
        return false;
      }
    } else if (!this.mRequest.equals(other.mRequest)) {
      return false;
    }
    if (this.mResponse == null) {
      if (other.mResponse != null) {
        return false;
      }
    } else if (!this.mResponse.equals(other.mResponse)) {
      return false;
    }
    // For the Boolean fields, null and Boolean.FALSE are different values here, so a bean with
    // deleted unset is not equal to one with deleted set to false.
    if (this.mDeleted == null) {
      if (other.mDeleted != null) {
        return false;
      }
    } else if (!this.mDeleted.equals(other.mDeleted)) {
      return false;
    }
    if (this.mIsSystemReversalType == null) {
      if (other.mIsSystemReversalType != null) {
        return false;
      }
    } else if (!this.mIsSystemReversalType.equals(other.mIsSystemReversalType)) {
      return false;
    }
    if (this.mClientToken == null) {
      if (other.mClientToken != null) {
        return false;
      }
    } else if (!this.mClientToken.equals(other.mClientToken)) {
      return false;
    }
    // Reached only after all twenty field pairs have matched.
    return true;
  }

  /**
   * The getters return the stored reference directly. String, Long and Boolean are immutable, so a
   * caller cannot change the bean through a returned value.
   */
  public Long getAccountHash() {
    return this.mAccountHash;
  }

  public String getAccountId() {
    return this.mAccountId;
  }

  public String getClientToken() {
    return this.mClientToken;
  }

  public String getContext() {
    return this.mContext;
  }

  public String getDataCenter() {
    return this.mDataCenter;
  }

  public String getDate() {
    return this.mDate;
  }

  public Boolean getDeleted() {
    return this.mDeleted;
  }

  public String getEnvironment() {
    return this.mEnvironment;
  }

  public Boolean getIsSystemReversalType() {
    return this.mIsSystemReversalType;
  }

  public String getOtcBreadcrumb() {
    return this.mOtcBreadcrumb;
  }

  public String getPartner() {
    return this.mPartner;
  }

  public String getProcessor() {
    return this.mProcessor;
  }

  public String getProcessorClient() {
    return this.mProcessorClient;
  }

  public String getProcessorServer() {
    return this.mProcessorServer;
  }

  public String getRequest() {
    return this.mRequest;
  }

  public String getResponse() {
    return this.mResponse;
  }

  public String getResultCode() {
    return this.mResultCode;
  }

  public Long getShardKey() {
    return this.mShardKey;
  }

  public String getTransactionType() {
    return this.mTransactionType;
  }

  public Long get_id() {
    return this.m_id;
  }

  /**
   * Mixes the same twenty fields as equals in the same order, so equal beans always get equal
   * hashes. Each step multiplies the running value by 31 and adds the field's hash, with null
   * adding 0. Example: if only partner is set, with hash h, the first step gives 31 + h. Each of
   * the nineteen null fields after it then multiplies by 31, giving (31 + h) × 31^19 in wrapping
   * int arithmetic.
   */
  @Override
  public int hashCode() {
    final int prime = 31;
    int result = 1;
    result = prime * result + ((this.mPartner == null) ? 0 : this.mPartner.hashCode());
    result = prime * result + ((this.mDataCenter == null) ? 0 : this.mDataCenter.hashCode());
    result = prime * result + ((this.mEnvironment == null) ? 0 : this.mEnvironment.hashCode());
    result = prime * result + ((this.mAccountHash == null) ? 0 : this.mAccountHash.hashCode());
    result = prime * result + ((this.mShardKey == null) ? 0 : this.mShardKey.hashCode());
    result = prime * result + ((this.mContext == null) ? 0 : this.mContext.hashCode());
    result = prime * result + ((this.mDate == null) ? 0 : this.mDate.hashCode());
    result = prime * result + ((this.mProcessor == null) ? 0 : this.mProcessor.hashCode());
    result = prime * result + ((this.mAccountId == null) ? 0 : this.mAccountId.hashCode());
    result = prime * result + ((this.mResultCode == null) ? 0 : this.mResultCode.hashCode());
    result = prime * result + ((this.mProcessorServer == null) ? 0 : this.mProcessorServer.hashCode());
    result = prime * result + ((this.mProcessorClient == null) ? 0 : this.mProcessorClient.hashCode());
    result = prime * result + ((this.mTransactionType == null) ? 0 : this.mTransactionType.hashCode());
    result = prime * result + ((this.mOtcBreadcrumb == null) ? 0 : this.mOtcBreadcrumb.hashCode());
    result = prime * result + ((this.m_id == null) ? 0 : this.m_id.hashCode());
    result = prime * result + ((this.mRequest == null) ? 0 : this.mRequest.hashCode());
    result = prime * result + ((this.mResponse == null) ? 0 : this.mResponse.hashCode());
    result = prime * result + ((this.mDeleted == null) ? 0 : this.mDeleted.hashCode());
    result = prime * result + ((this.mIsSystemReversalType == null) ? 0 : this.mIsSystemReversalType.hashCode());
    result = prime * result + ((this.mClientToken == null) ? 0 : this.mClientToken.hashCode());
    // Intermediate products overflow and wrap silently under Java int rules, which is acceptable
    // for a hash value.
    return result;
  }

  /**
   * Every setter stores its argument as is, including null, and returns this so calls can be
   * chained, e.g. new PaymentProcessorClientToken().setPartner(p).setShardKey(k). Changing a field
   * after the bean is placed in a HashSet or used as a HashMap key changes its hashCode, so it
   * will no longer be found there.
   */
  public PaymentProcessorClientToken setAccountHash(final Long accountHash) {
    this.mAccountHash = accountHash;
    return this;
  }

  public PaymentProcessorClientToken setAccountId(final String accountId) {
    this.mAccountId = accountId;
    return this;
  }

  public PaymentProcessorClientToken setClientToken(final String clientToken) {
    this.mClientToken = clientToken;
    return this;
  }

  public PaymentProcessorClientToken setContext(final String context) {
    this.mContext = context;
    return this;
  }

  public PaymentProcessorClientToken setDataCenter(final String dataCenter) {
    this.mDataCenter = dataCenter;
    return this;
  }

  public PaymentProcessorClientToken setDate(final String date) {
    this.mDate = date;
    return this;
  }

  public PaymentProcessorClientToken setDeleted(final Boolean deleted) {
    this.mDeleted = deleted;
    return this;
  }

  public PaymentProcessorClientToken setEnvironment(final String environment) {
    this.mEnvironment = environment;
    return this;
  }

  /**
   * Overwrites all twenty fields unconditionally with whatever the JSONUtils helper returns for
   * each key. Calling it on a bean that is already populated therefore replaces every field, not
   * only the keys present in json. Long fields are read with optLong, Boolean fields with
   * optBoolean, and the rest with optString. The key names match the ones toJSON writes.
   */
  protected PaymentProcessorClientToken setFieldsFromJSON(JSONObject json)
          throws JSONException {
    setPartner(JSONUtils.optString(json, "partner"));
    setDataCenter(JSONUtils.optString(json, "dataCenter"));
    setEnvironment(JSONUtils.optString(json, "environment"));
    setAccountHash(JSONUtils.optLong(json, "accountHash"));
    setShardKey(JSONUtils.optLong(json, "shardKey"));
    setContext(JSONUtils.optString(json, "context"));
    setDate(JSONUtils.optString(json, "date"));
    setProcessor(JSONUtils.optString(json, "processor"));
    setAccountId(JSONUtils.optString(json, "accountId"));
    setResultCode(JSONUtils.optString(json, "resultCode"));
    setProcessorServer(JSONUtils.optString(json, "processorServer"));
    setProcessorClient(JSONUtils.optString(json, "processorClient"));
    setTransactionType(JSONUtils.optString(json, "transactionType"));
    setOtcBreadcrumb(JSONUtils.optString(json, "otcBreadcrumb"));
    // The JSON key "_id" maps to the m_id field through set_id.
    set_id(JSONUtils.optLong(json, "_id"));
    setRequest(JSONUtils.optString(json, "request"));
    setResponse(JSONUtils.optString(json, "response"));
    // Both Boolean fields come from optBoolean, so they keep the Boolean type that equals and
    // toJSON expect.
    setDeleted(JSONUtils.optBoolean(json, "deleted"));
    setIsSystemReversalType(JSONUtils.optBoolean(json, "isSystemReversalType"));
    setClientToken(JSONUtils.optString(json, "clientToken"));
    // Returns this so newFromJSON can return the filled bean directly.
    return this;
  }

  public PaymentProcessorClientToken setIsSystemReversalType(final Boolean isSystemReversalType) {
    this.mIsSystemReversalType = isSystemReversalType;
    return this;
  }

  public PaymentProcessorClientToken setOtcBreadcrumb(final String otcBreadcrumb) {
    this.mOtcBreadcrumb = otcBreadcrumb;
    return this;
  }

  public PaymentProcessorClientToken setPartner(final String partner) {
    this.mPartner = partner;
    return this;
  }

  public PaymentProcessorClientToken setProcessor(final String processor) {
    this.mProcessor = processor;
    return this;
  }

  public PaymentProcessorClientToken setProcessorClient(final String processorClient) {
    this.mProcessorClient = processorClient;
    return this;
  }

  public PaymentProcessorClientToken setProcessorServer(final String processorServer) {
    this.mProcessorServer = processorServer;
    return this;
  }

  public PaymentProcessorClientToken setRequest(final String request) {
    this.mRequest = request;
    return this;
  }

  public PaymentProcessorClientToken setResponse(final String response) {
    this.mResponse = response;
    return this;
  }

  public PaymentProcessorClientToken setResultCode(final String resultCode) {
    this.mResultCode = resultCode;
    return this;
  }

  public PaymentProcessorClientToken setShardKey(final Long shardKey) {
    this.mShardKey = shardKey;
    return this;
  }

  public PaymentProcessorClientToken setTransactionType(final String transactionType) {
    this.mTransactionType = transactionType;
    return this;
  }

  public PaymentProcessorClientToken set_id(final Long _id) {
    this.m_id = _id;
    return this;
  }

  /**
   * Builds a new JSONObject on every call, so a returned object never changes when the bean is
   * modified later. Each field is written under the same key that setFieldsFromJSON reads, and in
   * the same order.
   */
  public JSONObject toJSON() throws JSONException {
    JSONObject json = new JSONObject();
    // Written directly with json.put for every bean regardless of field values. setFieldsFromJSON
    // does not read this key back, so it has no effect on a bean rebuilt from this output.
    json.put("typeName", "paymentProcessorClientToken");
    JSONUtils.putString(json, "partner", this.mPartner);
    JSONUtils.putString(json, "dataCenter", this.mDataCenter);
    JSONUtils.putString(json, "environment", this.mEnvironment);
    JSONUtils.putLong(json, "accountHash", this.mAccountHash);
    JSONUtils.putLong(json, "shardKey", this.mShardKey);
    JSONUtils.putString(json, "context", this.mContext);
    JSONUtils.putString(json, "date", this.mDate);
    JSONUtils.putString(json, "processor", this.mProcessor);
    JSONUtils.putString(json, "accountId", this.mAccountId);
    JSONUtils.putString(json, "resultCode", this.mResultCode);
    JSONUtils.putString(json, "processorServer", this.mProcessorServer);
    JSONUtils.putString(json, "processorClient", this.mProcessorClient);
    JSONUtils.putString(json, "transactionType", this.mTransactionType);
    JSONUtils.putString(json, "otcBreadcrumb", this.mOtcBreadcrumb);
    // m_id is written under "_id", matching the key read by setFieldsFromJSON.
    JSONUtils.putLong(json, "_id", this.m_id);
    JSONUtils.putString(json, "request", this.mRequest);
    JSONUtils.putString(json, "response", this.mResponse);
    JSONUtils.putBoolean(json, "deleted", this.mDeleted);
    JSONUtils.putBoolean(json, "isSystemReversalType", this.mIsSystemReversalType);
    JSONUtils.putString(json, "clientToken", this.mClientToken);
    return json;
  }
}
