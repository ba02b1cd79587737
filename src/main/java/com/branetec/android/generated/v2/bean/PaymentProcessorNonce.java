/*
 * Holds one payment-processor nonce record as 23 nullable fields and converts it to and from
 * org.json objects. newFromJSON creates an empty instance and fills it through setFieldsFromJSON,
 * which passes a value read by key through JSONUtils to each chained setter. toJSON writes the
 * same keys back, adds a "typeName" marker, and nests the tokens object through PaymentToken.
 * equals and hashCode both cover every field in one fixed order, so they stay consistent with each
 * other. Instances are mutable and unsynchronized, so one used as a hash key must not be changed
 * while it is stored.
 */
package com.branetec.android.generated.v2.bean;

import com.branetec.android.util.JSONUtils;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serializable with default field serialization, so writing an instance also writes its
 * PaymentToken, and Java serialization throws NotSerializableException if that object's class is
 * not Serializable.
 */
public class PaymentProcessorNonce implements Serializable {

	private Long mAccountHash;
	private String mAccountId;
	private String mContext;
	private String mDataCenter;
	private String mDate;
	/**
	 * The Boolean fields are wrapper types, so each has three states (TRUE, FALSE and null), and
	 * equals treats null as different from FALSE.
	 */
	private Boolean mDeleted;
	private String mEnvironment;
	private Boolean mFunctionalTest;
	private Boolean mIsSystemReversalType;
	private String mOtcBreadcrumb;
	private String mPartner;
	private String mPaymentMethodNonce;
	private String mProcessor;
	private String mProcessorClient;
	private String mProcessorServer;
	private String mRequest;
	private String mResponse;
	private String mResultCode;
	private Long mShardKey;
	private Boolean mTestAccount;
	/**
	 * The only nested bean here; it is read and written through PaymentToken's own newFromJSON and
	 * toJSON rather than through JSONUtils.
	 */
	private PaymentToken mTokens;
	private String mTransactionType;
	private Long m_id;

	/**
	 * A null input yields null instead of an empty bean, so callers can pass an optional nested
	 * object straight through; otherwise every field is taken from the JSON, and any JSONException
	 * from the nested token parse propagates.
	 */
	public static PaymentProcessorNonce newFromJSON(JSONObject from)
			throws JSONException {
		return (from == null) ? null
				: new PaymentProcessorNonce().setFieldsFromJSON(from);
	}

	/**
	 * Compares all 23 fields with a null-safe check in the same order that hashCode mixes them,
	 * and returns false at the first mismatch.
	 */
	public boolean equals(Object object) {
		if (this == object) {
			return true;
		}

		if (object == null) {
			return false;
		}

		// Uses instanceof rather than a getClass comparison, so an instance of a subclass can
		// compare equal to a plain instance.
		if (!(object instanceof PaymentProcessorNonce)) {
			return false;
		}

		PaymentProcessorNonce other = (PaymentProcessorNonce) object;

		// Each block has the same shape: two nulls match, one null fails, and otherwise the
		// field's own equals decides, so no comparison can throw a NullPointerException.
		if (mPartner == null) {
			if (other.mPartner != null) {
				return false;
			}
		} else if (!mPartner.equals(other.mPartner)) {
			return false;
		}

		if (mDataCenter == null) {
			if (other.mDataCenter != null) {
				return false;
			}
		} else if (!mDataCenter.equals(other.mDataCenter)) {
			return false;
		}

		if (mEnvironment == null) {
			if (other.mEnvironment != null) {
				return false;
			}
		} else if (!mEnvironment.equals(other.mEnvironment)) {
			return false;
		}

		if (mAccountHash == null) {
			if (other.mAccountHash != null) {
				return false;
			}
		} else if (!mAccountHash.equals(other.mAccountHash)) {
			return false;
		}

		if (mShardKey == null) {
			if (other.mShardKey != null) {
				return false;
			}
		} else if (!mShardKey.equals(other.mShardKey)) {
			return false;
		}

		if (mContext == null) {
			if (other.mContext != null) {
				return false;
			}
		} else if (!mContext.equals(other.mContext)) {
			return false;
		}

		if (mDate == null) {
			if (other.mDate != null) {
				return false;
			}
		} else if (!mDate.equals(other.mDate)) {
			return false;
		}

		if (mProcessor == null) {
			if (other.mProcessor != null) {
				return false;
			}
		} else if (!mProcessor.equals(other.mProcessor)) {
			return false;
		}

		if (mAccountId == null) {
			if (other.mAccountId != null) {
				return false;
			}
		} else if (!mAccountId.equals(other.mAccountId)) {
			return false;
		}

		if (mResultCode == null) {
			if (other.mResultCode != null) {
				return false;
			}
		} else if (!mResultCode.equals(other.mResultCode)) {
			return false;
		}

		if (mProcessorServer == null) {
			if (other.mProcessorServer != null) {
				return false;
			}
		} else if (!mProcessorServer.equals(other.mProcessorServer)) {
			return false;
		}

		if (mProcessorClient == null) {
			if (other.mProcessorClient != null) {
				return false;
			}
		} else if (!mProcessorClient.equals(other.mProcessorClient)) {
			return false;
		}

		if (mTransactionType == null) {
			if (other.mTransactionType != null) {
				return false;
			}
		} else if (!mTransactionType.equals(other.mTransactionType)) {
			return false;
		}

		if (mOtcBreadcrumb == null) {
			if (other.mOtcBreadcrumb != null) {
				return false;
			}
		} else if (!mOtcBreadcrumb.equals(other.mOtcBreadcrumb)) {
			return false;
		}

		// Long.equals compares by value, so two separately parsed ids such as 1000L match even
		// when they are different Long objects.
		if (m_id == null) {
			if (other.m_id != null) {
				return false;
			}
		} else if (!m_id.equals(other.m_id)) {
			return false;
		}

		if (mRequest == null) {
			if (other.mRequest != null) {
				return false;
			}
		} else if (!mRequest.equals(other.mRequest)) {
			return false;
		}

		if (mResponse == null) {
			if (other.mResponse != null) {
				return false;
			}
		} else if (!mResponse.equals(other.mResponse)) {
			return false;
		}

		if (mDeleted == null) {
			if (other.mDeleted != null) {
				return false;
			}
		} else if (!mDeleted.equals(other.mDeleted)) {
			return false;
		}

		if (mIsSystemReversalType == null) {
			if (other.mIsSystemReversalType != null) {
				return false;
			}
		} else if (!mIsSystemReversalType.equals(other.mIsSystemReversalType)) {
			return false;
		}

		if (mPaymentMethodNonce == null) {
			if (other.mPaymentMethodNonce != null) {
				return false;
			}
		} else if (!mPaymentMethodNonce.equals(other.mPaymentMethodNonce)) {
			return false;
		}

		if (mTestAccount == null) {
			if (other.mTestAccount != null) {
				return false;
			}
		} else if (!mTestAccount.equals(other.mTestAccount)) {
			return false;
		}

		if (mFunctionalTest == null) {
			if (other.mFunctionalTest != null) {
				return false;
			}
		} else if (!mFunctionalTest.equals(other.mFunctionalTest)) {
			return false;
		}

		// Equality of the nested tokens rests entirely on PaymentToken.equals, and two beans with
		// tokens that are separate but identical match only if that method compares by content.
		if (mTokens == null) {
			if (other.mTokens != null) {
				return false;
			}
		} else if (!mTokens.equals(other.mTokens)) {
			return false;
		}

		return true;
	}

	public Long getAccountHash() {
		return mAccountHash;
	}

	public String getAccountId() {
		return mAccountId;
	}

	public String getContext() {
		return mContext;
	}

	public String getDataCenter() {
		return mDataCenter;
	}

	public String getDate() {
		return mDate;
	}

	/**
	 * Returns the wrapper as stored; assigning it to a primitive boolean throws a
	 * NullPointerException when the value is unset, and the same holds for the other Boolean and
	 * Long getters.
	 */
	public Boolean getDeleted() {
		return mDeleted;
	}

	public String getEnvironment() {
		return mEnvironment;
	}

	public Boolean getFunctionalTest() {
		return mFunctionalTest;
	}

	public Boolean getIsSystemReversalType() {
		return mIsSystemReversalType;
	}

	public String getOtcBreadcrumb() {
		return mOtcBreadcrumb;
	}

	public String getPartner() {
		return mPartner;
	}

	public String getPaymentMethodNonce() {
		return mPaymentMethodNonce;
	}

	public String getProcessor() {
		return mProcessor;
	}

	public String getProcessorClient() {
		return mProcessorClient;
	}

	public String getProcessorServer() {
		return mProcessorServer;
	}

	public String getRequest() {
		return mRequest;
	}

	public String getResponse() {
		return mResponse;
	}

	public String getResultCode() {
		return mResultCode;
	}

	public Long getShardKey() {
		return mShardKey;
	}

	public Boolean getTestAccount() {
		return mTestAccount;
	}

	public PaymentToken getTokens() {
		return mTokens;
	}

	public String getTransactionType() {
		return mTransactionType;
	}

	public Long get_id() {
		return m_id;
	}

	/**
	 * Standard 31-multiplier hash over the same 23 fields that equals checks, in the same order,
	 * so equal objects always produce equal hashes.
	 */
	public int hashCode() {
		int result = 1;
		// A null field adds 0; int arithmetic wraps silently on overflow, and an all-null bean
		// still hashes to a fixed value because result starts at 1 and is multiplied by 31 at each
		// of the 23 steps.
		result = 31 * result + (mPartner == null ? 0 : mPartner.hashCode());
		result = 31 * result + (mDataCenter == null ? 0 : mDataCenter.hashCode());
		result = 31 * result + (mEnvironment == null ? 0 : mEnvironment.hashCode());
		result = 31 * result + (mAccountHash == null ? 0 : mAccountHash.hashCode());
		result = 31 * result + (mShardKey == null ? 0 : mShardKey.hashCode());
		result = 31 * result + (mContext == null ? 0 : mContext.hashCode());
		result = 31 * result + (mDate == null ? 0 : mDate.hashCode());
		result = 31 * result + (mProcessor == null ? 0 : mProcessor.hashCode());
		result = 31 * result + (mAccountId == null ? 0 : mAccountId.hashCode());
		result = 31 * result + (mResultCode == null ? 0 : mResultCode.hashCode());
		result = 31 * result + (mProcessorServer == null ? 0 : mProcessorServer.hashCode());
		result = 31 * result + (mProcessorClient == null ? 0 : mProcessorClient.hashCode());
		result = 31 * result + (mTransactionType == null ? 0 : mTransactionType.hashCode());
		result = 31 * result + (mOtcBreadcrumb == null ? 0 : mOtcBreadcrumb.hashCode());
		result = 31 * result + (m_id == null ? 0 : m_id.hashCode());
		result = 31 * result + (mRequest == null ? 0 : mRequest.hashCode());
		result = 31 * result + (mResponse == null ? 0 : mResponse.hashCode());
		result = 31 * result + (mDeleted == null ? 0 : mDeleted.hashCode());
		result = 31 * result + (mIsSystemReversalType == null ? 0 : mIsSystemReversalType.hashCode());
		result = 31 * result + (mPaymentMethodNonce == null ? 0 : mPaymentMethodNonce.hashCode());
		result = 31 * result + (mTestAccount == null ? 0 : mTestAccount.hashCode());
		result = 31 * result + (mFunctionalTest == null ? 0 : mFunctionalTest.hashCode());
		result = 31 * result + (mTokens == null ? 0 : mTokens.hashCode());
		return result;
	}

	/**
	 * Every setter stores the reference unchanged and returns this, which lets setFieldsFromJSON
	 * and callers chain calls; no setter validates its argument.
	 */
	public PaymentProcessorNonce setAccountHash(Long accountHash) {
		mAccountHash = accountHash;
		return this;
	}

	public PaymentProcessorNonce setAccountId(String accountId) {
		mAccountId = accountId;
		return this;
	}

	public PaymentProcessorNonce setContext(String context) {
		mContext = context;
		return this;
	}

	public PaymentProcessorNonce setDataCenter(String dataCenter) {
		mDataCenter = dataCenter;
		return this;
	}

	public PaymentProcessorNonce setDate(String date) {
		mDate = date;
		return this;
	}

	public PaymentProcessorNonce setDeleted(Boolean deleted) {
		mDeleted = deleted;
		return this;
	}

	public PaymentProcessorNonce setEnvironment(String environment) {
		mEnvironment = environment;
		return this;
	}

	/**
	 * Overwrites every field, including mTokens, so calling it on a populated bean replaces all
	 * prior values with whatever JSONUtils returns for each key. The keys match the ones toJSON
	 * writes, so the result of toJSON can be read back here; "typeName" is never read.
	 */
	protected PaymentProcessorNonce setFieldsFromJSON(JSONObject from)
			throws JSONException {
		setPartner(JSONUtils.optString(from, "partner"));
		setDataCenter(JSONUtils.optString(from, "dataCenter"));
		setEnvironment(JSONUtils.optString(from, "environment"));
		// The Long fields (accountHash, shardKey, _id) come through optLong into wrapper setters,
		// so a key that yields null leaves the field null rather than zero.
		setAccountHash(JSONUtils.optLong(from, "accountHash"));
		setShardKey(JSONUtils.optLong(from, "shardKey"));
		setContext(JSONUtils.optString(from, "context"));
		setDate(JSONUtils.optString(from, "date"));
		setProcessor(JSONUtils.optString(from, "processor"));
		setAccountId(JSONUtils.optString(from, "accountId"));
		setResultCode(JSONUtils.optString(from, "resultCode"));
		setProcessorServer(JSONUtils.optString(from, "processorServer"));
		setProcessorClient(JSONUtils.optString(from, "processorClient"));
		setTransactionType(JSONUtils.optString(from, "transactionType"));
		setOtcBreadcrumb(JSONUtils.optString(from, "otcBreadcrumb"));
		set_id(JSONUtils.optLong(from, "_id"));
		setRequest(JSONUtils.optString(from, "request"));
		setResponse(JSONUtils.optString(from, "response"));
		setDeleted(JSONUtils.optBoolean(from, "deleted"));
		setIsSystemReversalType(JSONUtils.optBoolean(from, "isSystemReversalType"));
		setPaymentMethodNonce(JSONUtils.optString(from, "paymentMethodNonce"));
		setTestAccount(JSONUtils.optBoolean(from, "testAccount"));
		setFunctionalTest(JSONUtils.optBoolean(from, "functionalTest"));
		// The nested object goes through PaymentToken.newFromJSON, and any JSONException it throws
		// aborts parsing after the earlier fields have already been set.
		setTokens(PaymentToken.newFromJSON(JSONUtils.optJSONObject(from, "tokens")));
		return this;
	}

	public PaymentProcessorNonce setFunctionalTest(Boolean functionalTest) {
		mFunctionalTest = functionalTest;
		return this;
	}

	public PaymentProcessorNonce setIsSystemReversalType(Boolean isSystemReversalType) {
		mIsSystemReversalType = isSystemReversalType;
		return this;
	}

	public PaymentProcessorNonce setOtcBreadcrumb(String otcBreadcrumb) {
		mOtcBreadcrumb = otcBreadcrumb;
		return this;
	}

	public PaymentProcessorNonce setPartner(String partner) {
		mPartner = partner;
		return this;
	}

	public PaymentProcessorNonce setPaymentMethodNonce(String paymentMethodNonce) {
		mPaymentMethodNonce = paymentMethodNonce;
		return this;
	}

	public PaymentProcessorNonce setProcessor(String processor) {
		mProcessor = processor;
		return this;
	}

	public PaymentProcessorNonce setProcessorClient(String processorClient) {
		mProcessorClient = processorClient;
		return this;
	}

	public PaymentProcessorNonce setProcessorServer(String processorServer) {
		mProcessorServer = processorServer;
		return this;
	}

	public PaymentProcessorNonce setRequest(String request) {
		mRequest = request;
		return this;
	}

	public PaymentProcessorNonce setResponse(String response) {
		mResponse = response;
		return this;
	}

	public PaymentProcessorNonce setResultCode(String resultCode) {
		mResultCode = resultCode;
		return this;
	}

	public PaymentProcessorNonce setShardKey(Long shardKey) {
		mShardKey = shardKey;
		return this;
	}

	public PaymentProcessorNonce setTestAccount(Boolean testAccount) {
		mTestAccount = testAccount;
		return this;
	}

	public PaymentProcessorNonce setTokens(PaymentToken tokens) {
		mTokens = tokens;
		return this;
	}

	public PaymentProcessorNonce setTransactionType(String transactionType) {
		mTransactionType = transactionType;
		return this;
	}

	public PaymentProcessorNonce set_id(Long _id) {
		m_id = _id;
		return this;
	}

	/**
	 * Builds a new JSONObject on each call, so changing the result never affects this bean; each
	 * field is written under the same key setFieldsFromJSON reads.
	 */
	public JSONObject toJSON() throws JSONException {
		JSONObject object = new JSONObject();
		// A fixed type tag, always the first key put, which lets a reader tell this bean apart
		// from others in the same format; it is not stored as a field.
		object.put("typeName", "paymentProcessorNonce");
		JSONUtils.putString(object, "partner", mPartner);
		JSONUtils.putString(object, "dataCenter", mDataCenter);
		JSONUtils.putString(object, "environment", mEnvironment);
		JSONUtils.putLong(object, "accountHash", mAccountHash);
		JSONUtils.putLong(object, "shardKey", mShardKey);
		JSONUtils.putString(object, "context", mContext);
		JSONUtils.putString(object, "date", mDate);
		JSONUtils.putString(object, "processor", mProcessor);
		JSONUtils.putString(object, "accountId", mAccountId);
		JSONUtils.putString(object, "resultCode", mResultCode);
		JSONUtils.putString(object, "processorServer", mProcessorServer);
		JSONUtils.putString(object, "processorClient", mProcessorClient);
		JSONUtils.putString(object, "transactionType", mTransactionType);
		JSONUtils.putString(object, "otcBreadcrumb", mOtcBreadcrumb);
		JSONUtils.putLong(object, "_id", m_id);
		JSONUtils.putString(object, "request", mRequest);
		JSONUtils.putString(object, "response", mResponse);
		JSONUtils.putBoolean(object, "deleted", mDeleted);
		JSONUtils.putBoolean(object, "isSystemReversalType", mIsSystemReversalType);
		JSONUtils.putString(object, "paymentMethodNonce", mPaymentMethodNonce);
		JSONUtils.putBoolean(object, "testAccount", mTestAccount);
		JSONUtils.putBoolean(object, "functionalTest", mFunctionalTest);
		// The "tokens" key is left out when mTokens is null, so the output never holds a null
		// nested entry for it.
		if (mTokens != null) {
			object.put("tokens", mTokens.toJSON());
		}
		return object;
	}
}
