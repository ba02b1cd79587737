/*
 * Pairs a processor string with a token string, reads them from an org.json object through
 * newFromJSON and setFieldsFromJSON, and writes them back in toJSON with a typeName of processor.
 * equals and hashCode compare both strings and treat two nulls as equal.
 */
package com.branetec.android.generated.v2.bean;

import com.branetec.android.util.JSONUtils;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class Processor implements Serializable {


    private String mProcessor;


    private String mToken;


    public Processor() {

    }


    public String getProcessor() {
        return mProcessor;
    }


    public Processor setProcessor(String aProcessor) {
        mProcessor = aProcessor;
        return this;
    }


    public String getToken() {
        return mToken;
    }


    public Processor setToken(String aToken) {
        mToken = aToken;
        return this;
    }


    /**
     * Returns null for a null object, so callers must check the result before using it.
     */
    public static Processor newFromJSON(JSONObject json) throws JSONException {

        if (json == null) {
            return null;
        }

        return new Processor().setFieldsFromJSON(json);
    }


    /**
     * Both fields are overwritten with JSONUtils.optString results, so a reused instance keeps no
     * earlier values.
     */
    protected Processor setFieldsFromJSON(JSONObject json) throws JSONException {

        setProcessor(JSONUtils.optString(json, "processor"));

        setToken(JSONUtils.optString(json, "token"));

        return this;
    }


    public JSONObject toJSON() throws JSONException {


        final JSONObject json = new JSONObject();


        // The typeName tag is added on output only and is not read by setFieldsFromJSON.
        json.put("typeName", "processor");

        JSONUtils.putString(json,"processor", mProcessor);

        JSONUtils.putString(json,"token", mToken);

        return json;
    }


    /**
     * The instanceof test lets subclasses match, and the processor value is compared before the
     * token.
     */
    @Override
    public boolean equals(final Object o) {
        if (this == o) {
            return true;
        }
        if (o == null) {
            return false;
        }
        if (!(o instanceof Processor)) {
            return false;
        }

        final Processor other = (Processor) o;


        if (mProcessor == null) {
            if (other.mProcessor != null) {
                return false;
            }
        } else if (!mProcessor.equals(other.mProcessor)) {
            return false;
        }

        if (mToken == null) {
            if (other.mToken != null) {
                return false;
            }
        } else if (!mToken.equals(other.mToken)) {
            return false;
        }

        return true;
    }


    /**
     * With both fields null the result is 31 * 31 = 961. With processor "a" (hash 97) and no
     * token, 31 + 97 = 128, then 128 * 31 = 3968.
     */
    @Override
    public int hashCode() {
        final int prime = 31;
        int hashCode = 1;


        hashCode = prime * hashCode + ((mProcessor == null) ? 0 : mProcessor.hashCode());

        hashCode = prime * hashCode + ((mToken == null) ? 0 : mToken.hashCode());

        return hashCode;
    }
}
