/*
 * Wraps one nested VerifyAndStoreStatus and converts it to and from org.json. Parsing and writing
 * of the nested object are delegated to VerifyAndStoreStatus.
 */
package com.branetec.android.generated.v2.bean;

import com.branetec.android.util.JSONUtils;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class VerifyAndStoreErrorResponse implements Serializable {
   private VerifyAndStoreStatus mStatus;

   public static VerifyAndStoreErrorResponse newFromJSON( JSONObject json )
   throws JSONException {
      if( json == null ) {
         return null;
      }
      return new VerifyAndStoreErrorResponse().setFieldsFromJSON( json );
   }

   @Override
   public boolean equals( Object obj ) {
      if( this == obj ) {
         return true;
      }

      if( obj == null ) {
         return false;
      }

      if( !(obj instanceof VerifyAndStoreErrorResponse )) {
         return false;
      }

      VerifyAndStoreErrorResponse other = (VerifyAndStoreErrorResponse) obj;

      if( mStatus == null ) {
         if( other.mStatus != null ) {
            return false;
         }
      } else if( !mStatus.equals( other.mStatus )) {
         return false;
      }

      return true;
   }

   public VerifyAndStoreStatus getStatus() {
      return mStatus;
   }

   @Override
   public int hashCode() {
      final int prime = 31;
      int result = 1;
      // With a null status the hash is 31; otherwise it is 31 plus the status hash, matching what
      // equals compares.
      result = (prime * result) + ((mStatus == null) ? 0 : mStatus.hashCode());
      return result;
   }

   protected VerifyAndStoreErrorResponse setFieldsFromJSON( JSONObject json )
   throws JSONException {
      // VerifyAndStoreStatus.newFromJSON returns null for a null argument. So if optJSONObject
      // yields null, mStatus becomes null rather than the call failing.
      this.setStatus(
            VerifyAndStoreStatus.newFromJSON(
                  JSONUtils.optJSONObject( json, "status" )));

      return this;
   }

   public VerifyAndStoreErrorResponse setStatus( VerifyAndStoreStatus status ) {
      mStatus = status;
      return this;
   }

   public JSONObject toJSON() throws JSONException {
      JSONObject json = new JSONObject();
      json.put("typeName", "verifyAndStoreErrorResponse");
      // A null status is left out entirely rather than written as a null value, so the output then
      // holds only the typeName key.
      if( mStatus != null ) {
         json.put( "status", mStatus.toJSON() );
      }
      return json;
   }
}
