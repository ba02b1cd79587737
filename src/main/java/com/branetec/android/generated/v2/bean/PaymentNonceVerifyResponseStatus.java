/*
 * Holds the status part of a payment nonce verification response as ten optional string fields,
 * and converts it to and from org.json objects. newFromJSON creates an instance and fills every
 * field through setFieldsFromJSON, while toJSON writes the same ten keys back under a fixed
 * "typeName" tag. equals and hashCode both cover all ten fields, so two instances read from
 * identical JSON compare equal and hash alike. Setters return the instance so calls can be
 * chained.
 */
package com.branetec.android.generated.v2.bean;

import com.branetec.android.util.JSONUtils;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * All state is plain String fields, so default Java serialization needs no custom hooks; any field
 * may be null.
 */
public class PaymentNonceVerifyResponseStatus
    implements Serializable
{
    /**
     * Each field maps to the JSON key with the same name minus the leading "m", for example
     * mProcessorRespCode to "processorRespCode"; the parser, toJSON, equals and hashCode must all
     * be extended together when a field is added.
     */
    private String  mRequest;
    private String  mResponse;
    private String  mProcessor;
    private String  mAccountId;
    private String  mResultCode;
    private String  mProcessorRespCode;
    private String  mProcessorServer;
    private String  mProcessorClient;
    private String  mProcessorRespMsg;
    private String  mTransactionType;

    /**
     * Overwrites every field, even ones already set, with whatever JSONUtils.optString returns for
     * its key, then returns this so newFromJSON can hand back the filled instance in one
     * expression.
     */
    protected PaymentNonceVerifyResponseStatus setFieldsFromJSON(JSONObject jsonObject) throws JSONException
    {
        this.setRequest(JSONUtils.optString(jsonObject, "request"));
        this.setResponse(JSONUtils.optString(jsonObject, "response"));
        this.setProcessor(JSONUtils.optString(jsonObject, "processor"));
        this.setAccountId(JSONUtils.optString(jsonObject, "accountId"));
        this.setResultCode(JSONUtils.optString(jsonObject, "resultCode"));
        this.setProcessorRespCode(JSONUtils.optString(jsonObject, "processorRespCode"));
        this.setProcessorServer(JSONUtils.optString(jsonObject, "processorServer"));
        this.setProcessorClient(JSONUtils.optString(jsonObject, "processorClient"));
        this.setProcessorRespMsg(JSONUtils.optString(jsonObject, "processorRespMsg"));
        this.setTransactionType(JSONUtils.optString(jsonObject, "transactionType"));
        return this;
    }

    /**
     * Builds a new object on each call, so callers may change the result without touching this
     * instance; key names match those read by setFieldsFromJSON, so its output can be parsed back
     * by newFromJSON.
     */
    public JSONObject toJSON() throws JSONException
    {
        JSONObject jsonObject = new JSONObject();
        // The "typeName" entry is written but setFieldsFromJSON never reads it, so it does not
        // affect a round trip through this class.
        jsonObject.put("typeName", "paymentNonceVerifyResponseStatus");

        JSONUtils.putString(jsonObject, "request", mRequest);
        JSONUtils.putString(jsonObject, "response", mResponse);
        JSONUtils.putString(jsonObject, "processor", mProcessor);
        JSONUtils.putString(jsonObject, "accountId", mAccountId);
        JSONUtils.putString(jsonObject, "resultCode", mResultCode);
        JSONUtils.putString(jsonObject, "processorRespCode", mProcessorRespCode);
        JSONUtils.putString(jsonObject, "processorServer", mProcessorServer);
        JSONUtils.putString(jsonObject, "processorClient", mProcessorClient);
        JSONUtils.putString(jsonObject, "processorRespMsg", mProcessorRespMsg);
        JSONUtils.putString(jsonObject, "transactionType", mTransactionType);

        return jsonObject;
    }

    // Public ---------------------------------------------------------------------

    public static PaymentNonceVerifyResponseStatus newFromJSON(JSONObject jsonObject) throws JSONException
    {
        // A null input gives a null result rather than an instance with empty fields, so callers
        // must check for null.
        if (jsonObject == null)
        {
            return null;
        }
        return new PaymentNonceVerifyResponseStatus().setFieldsFromJSON(jsonObject);
    }

    /**
     * Compares the ten fields in declaration order and returns false at the first mismatch; two
     * null values count as equal, while null and an empty string do not.
     */
    @Override
    public boolean equals(Object object)
    {
        boolean result = true;
        if (this == object)
        {
            return true;
        }
        if (object == null)
        {
            return false;
        }
        // Because instanceof is used, an instance of a subclass can be judged equal to an instance
        // of this class when all ten fields match.
        if (!(object instanceof PaymentNonceVerifyResponseStatus))
        {
            return false;
        }
        // From here on, each field gets the same three-way check: if this side is null the other
        // side must be null too, otherwise String.equals decides.
        PaymentNonceVerifyResponseStatus other = (PaymentNonceVerifyResponseStatus)object;
        if (mRequest == null)
        {
            if (other.mRequest != null)
            {
                return false;
            }
        }
        else if (!mRequest.equals(other.mRequest))
        {
            return false;
        }
        if (mResponse == null)
        {
            if (other.mResponse != null)
            {
                return false;
            }
        }
        else if (!mResponse.equals(other.mResponse))
        {
            return false;
        }
        if (mProcessor == null)
        {
            if (other.mProcessor != null)
            {
                return false;
            }
        }
        else if (!mProcessor.equals(other.mProcessor))
        {
            return false;
        }
        if (mAccountId == null)
        {
            if (other.mAccountId != null)
            {
                return false;
            }
        }
        else if (!mAccountId.equals(other.mAccountId))
        {
            return false;
        }

        if (mResultCode == null)
        {
            if (other.mResultCode != null)
            {
                return false;
            }
        }
        else if (!mResultCode.equals(other.mResultCode))
        {
            return false;
        }

        if (mProcessorRespCode == null)
        {
            if (other.mProcessorRespCode != null)
            {
                return false;
            }
        }
        else if (!mProcessorRespCode.equals(other.mProcessorRespCode))
        {
            return false;
        }
        if (mProcessorServer == null)
        {
            if (other.mProcessorServer != null)
            {
                return false;
            }
        }
        else if (!mProcessorServer.equals(other.mProcessorServer))
        {
            return false;
        }
        if (mProcessorClient == null)
        {
            if (other.mProcessorClient != null)
            {
                return false;
            }
        }
        else if (!mProcessorClient.equals(other.mProcessorClient))
        {
            return false;
        }
        if (mProcessorRespMsg == null)
        {
            if (other.mProcessorRespMsg != null)
            {
                return false;
            }
        }
        else if (!mProcessorRespMsg.equals(other.mProcessorRespMsg))
        {
            return false;
        }
        if (mTransactionType == null)
        {
            if (other.mTransactionType != null)
            {
                return false;
            }
        }
        else if (!mTransactionType.equals(other.mTransactionType))
        {
            return false;
        }
        // Reached only when every field matched, so the value is true here.
        return result;
    }

    /**
     * Plain accessors that return the stored reference unchanged; a value read from JSON stays
     * null if parsing stored null.
     */
    public String getAccountId()
    {
        return mAccountId;
    }

    public String getProcessor()
    {
        return mProcessor;
    }

    public String getProcessorClient()
    {
        return mProcessorClient;
    }

    public String getProcessorRespCode()
    {
        return mProcessorRespCode;
    }

    public String getProcessorRespMsg()
    {
        return mProcessorRespMsg;
    }

    public String getProcessorServer()
    {
        return mProcessorServer;
    }

    public String getRequest()
    {
        return mRequest;
    }

    public String getResponse()
    {
        return mResponse;
    }

    public String getResultCode()
    {
        return mResultCode;
    }

    public String getTransactionType()
    {
        return mTransactionType;
    }

    /**
     * Uses the same fields as equals, which keeps the rule that equal objects share a hash code; a
     * null field adds 0 before the next multiply by 31.
     */
    @Override
    public int hashCode()
    {
        int result = 1;
        // Starting from 1, each step multiplies the running total by 31 and adds one field's hash;
        // with every field null the result is 31 multiplied by itself ten times, wrapped to int
        // range.
        result = 31 * result + (mRequest == null ? 0 : mRequest.hashCode());
        result = 31 * result + (mResponse == null ? 0 : mResponse.hashCode());
        result = 31 * result + (mProcessor == null ? 0 : mProcessor.hashCode());
        result = 31 * result + (mAccountId == null ? 0 : mAccountId.hashCode());
        result = 31 * result + (mResultCode == null ? 0 : mResultCode.hashCode());
        result = 31 * result + (mProcessorRespCode == null ? 0 : mProcessorRespCode.hashCode());
        result = 31 * result + (mProcessorServer == null ? 0 : mProcessorServer.hashCode());
        result = 31 * result + (mProcessorClient == null ? 0 : mProcessorClient.hashCode());
        result = 31 * result + (mProcessorRespMsg == null ? 0 : mProcessorRespMsg.hashCode());
        // The last field adds its hash without a further multiply, so two instances differing only
        // in mTransactionType differ in hash by exactly the difference of those two string hashes.
        result = 31 * result + (mTransactionType == null ? 0 : mTransactionType.hashCode());
        return result;
    }

    /**
     * Setters store the value as given with no checks, so null, empty or whitespace strings are
     * all kept, and each returns this for chaining.
     */
    public PaymentNonceVerifyResponseStatus setAccountId(String accountId)
    {
        mAccountId = accountId;
        return this;
    }

    public PaymentNonceVerifyResponseStatus setProcessor(String processor)
    {
        mProcessor = processor;
        return this;
    }

    public PaymentNonceVerifyResponseStatus setProcessorClient(String processorClient)
    {
        mProcessorClient = processorClient;
        return this;
    }

    public PaymentNonceVerifyResponseStatus setProcessorRespCode(String processorRespCode)
    {
        mProcessorRespCode = processorRespCode;
        return this;
    }

    public PaymentNonceVerifyResponseStatus setProcessorRespMsg(String processorRespMsg)
    {
        mProcessorRespMsg = processorRespMsg;
        return this;
    }

    public PaymentNonceVerifyResponseStatus setProcessorServer(String processorServer)
    {
        mProcessorServer = processorServer;
        return this;
    }

    public PaymentNonceVerifyResponseStatus setRequest(String request)
    {
        mRequest = request;
        return this;
    }

    public PaymentNonceVerifyResponseStatus setResponse(String response)
    {
        mResponse = response;
        return this;
    }

    public PaymentNonceVerifyResponseStatus setResultCode(String resultCode)
    {
        mResultCode = resultCode;
        return this;
    }

    /**
     * Like the other setters, this changes state that feeds equals and hashCode, so changing an
     * instance held in a hash-based set or map key leaves it in the wrong bucket.
     */
    public PaymentNonceVerifyResponseStatus setTransactionType(String transactionType)
    {
        mTransactionType = transactionType;
        return this;
    }

}
