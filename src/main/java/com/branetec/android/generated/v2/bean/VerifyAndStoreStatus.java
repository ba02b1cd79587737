/*
 * Carries ten optional string values for a verify-and-store result and converts them to and from
 * org.json. newFromJSON builds an empty instance and fills it via setFieldsFromJSON, which reads
 * every key through JSONUtils and stores it with the matching setter. toJSON writes the same ten
 * keys plus a "typeName" tag. equals and hashCode both walk the same ten fields in the same order.
 * VerifyAndStoreErrorResponse embeds this type and relies on its newFromJSON returning null for
 * null input.
 */
package com.branetec.android.generated.v2.bean;

import com.branetec.android.util.JSONUtils;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Mutable and chainable: every setter returns this. Changing a field after the instance is placed
 * in a hash-based collection breaks lookups, because the hash changes too.
 */
public class VerifyAndStoreStatus implements Serializable {
   /**
    * All ten fields start null and stay null until a setter or setFieldsFromJSON assigns them.
    */
   private String mAccountId;
   private String mProcessor;
   private String mProcessorClient;
   private String mProcessorRespMsg;
   private String mProcessorResponseCode;
   private String mProcessorServer;
   private String mRequest;
   private String mResponse;
   private String mResultCode;
   private String mTransactionType;

   /**
    * A null JSONObject yields null instead of an empty instance. Callers can therefore tell an
    * absent nested object from one whose keys were all missing.
    */
   public static VerifyAndStoreStatus newFromJSON( JSONObject json )
   throws JSONException {
      if( json == null ) {
         return null;
      }
      return new VerifyAndStoreStatus().setFieldsFromJSON( json );
   }

   @Override
   public boolean equals( Object obj ) {
      if( this == obj ) {
         return true;
      }

      if( obj == null ) {
         return false;
      }

      if( !(obj instanceof VerifyAndStoreStatus )) {
         return false;
      }

      VerifyAndStoreStatus other = (VerifyAndStoreStatus) obj;

      if( mRequest == null ) {
         if( other.mRequest != null ) {
            return false;
         }
      } else if( !mRequest.equals( other.mRequest )) {
         return false;
      }

      if( mResponse == null ) {
         if( other.mResponse != null ) {
            return false;
         }
      } else if( !mResponse.equals( other.mResponse )) {
         return false;
      }

      if( mProcessor == null ) {
         if( other.mProcessor != null ) {
            return false;
         }
      } else if( !mProcessor.equals( other.mProcessor )) {
         return false;
      }

      if( mAccountId == null ) {
         if( other.mAccountId != null ) {
            return false;
         }
      } else if( !mAccountId.equals( other.mAccountId )) {
         return false;
      }

      if( mResultCode == null ) {
         if( other.mResultCode != null ) {
            return false;
         }
      } else if( !mResultCode.equals( other.mResultCode )) {
         return false;
      }

      if( mProcessorResponseCode == null ) {
         if( other.mProcessorResponseCode != null ) {
            return false;
         }
      } else if(
         !mProcessorResponseCode.equals( other.mProcessorResponseCode ))
      {
         return false;
      }

      if( mProcessorServer == null ) {
         if( other.mProcessorServer != null ) {
            return false;
         }
      } else if( !mProcessorServer.equals( other.mProcessorServer )) {
         return false;
      }

      if( mProcessorClient == null ) {
         if( other.mProcessorClient != null ) {
            return false;
         }
      } else if( !mProcessorClient.equals( other.mProcessorClient )) {
         return false;
      }

      if( mProcessorRespMsg == null ) {
         if( other.mProcessorRespMsg != null ) {
            return false;
         }
      } else if( !mProcessorRespMsg.equals( other.mProcessorRespMsg )) {
         return false;
      }

      if( mTransactionType == null ) {
         if( other.mTransactionType != null ) {
            return false;
         }
      } else if( !mTransactionType.equals( other.mTransactionType )) {
         return false;
      }

      return true;
   }

   /**
    * Getters return the stored reference unchanged, which is null for anything never set.
    */
   public String getAccountId() {
      return mAccountId;
   }

   public String getProcessor() {
      return mProcessor;
   }

   public String getProcessorClient() {
      return mProcessorClient;
   }

   public String getProcessorRespMsg() {
      return mProcessorRespMsg;
   }

   public String getProcessorResponseCode() {
      return mProcessorResponseCode;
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

   public String getTransactionType() {
      return mTransactionType;
   }

   @Override
   public int hashCode() {
      final int prime = 31;
      int result = 1;
      result = (prime * result)
            + ((mRequest == null) ? 0 : mRequest.hashCode());
      result = (prime * result)
            + ((mResponse == null) ? 0 : mResponse.hashCode());
      result = (prime * result)
            + ((mProcessor == null) ? 0 : mProcessor.hashCode());
      result = (prime * result)
            + ((mAccountId == null) ? 0 : mAccountId.hashCode());
      result = (prime * result)
            + ((mResultCode == null) ? 0 : mResultCode.hashCode());
      result =
         (prime * result)
               + ((mProcessorResponseCode == null) ? 0
                     : mProcessorResponseCode.hashCode());
      result = (prime * result)
            + ((mProcessorServer == null) ? 0 : mProcessorServer.hashCode());
      result = (prime * result)
            + ((mProcessorClient == null) ? 0 : mProcessorClient.hashCode());
      result = (prime * result)
            + ((mProcessorRespMsg == null) ? 0 : mProcessorRespMsg.hashCode());
      result = (prime * result)
            + ((mTransactionType == null) ? 0 : mTransactionType.hashCode());
      return result;
   }

   /**
    * Each setter stores its argument as given, null included, and returns this. No validation or
    * trimming happens here or in setFieldsFromJSON.
    */
   public VerifyAndStoreStatus setAccountId( String accountId ) {
      mAccountId = accountId;
      return this;
   }

   /**
    * Reads the ten keys in the same order that equals compares them. The key strings here must
    * match those in toJSON; renaming one on only one side makes the value vanish after a
    * write-then-read round trip. The "typeName" tag is not read.
    */
   protected VerifyAndStoreStatus setFieldsFromJSON( JSONObject json )
   throws JSONException {
      this.setRequest( JSONUtils.optString( json, "request" ));
      this.setResponse( JSONUtils.optString( json, "response" ));
      this.setProcessor( JSONUtils.optString( json, "processor" ));
      this.setAccountId( JSONUtils.optString( json, "accountId" ));
      this.setResultCode( JSONUtils.optString( json, "resultCode" ));
      this.setProcessorResponseCode(
            JSONUtils.optString( json, "processorResponseCode" ));
      this.setProcessorServer(
            JSONUtils.optString( json, "processorServer" ));
      this.setProcessorClient(
            JSONUtils.optString( json, "processorClient" ));
      this.setProcessorRespMsg(
            JSONUtils.optString( json, "processorRespMsg" ));
      this.setTransactionType(
            JSONUtils.optString( json, "transactionType" ));

      return this;
   }

   public VerifyAndStoreStatus setProcessor( String processor ) {
      mProcessor = processor;
      return this;
   }

   public VerifyAndStoreStatus setProcessorClient( String processorClient ) {
      mProcessorClient = processorClient;
      return this;
   }

   public VerifyAndStoreStatus setProcessorRespMsg( String processorRespMsg ) {
      mProcessorRespMsg = processorRespMsg;
      return this;
   }

   public VerifyAndStoreStatus setProcessorResponseCode(
         String processorResponseCode ) {
      mProcessorResponseCode = processorResponseCode;
      return this;
   }

   public VerifyAndStoreStatus setProcessorServer( String processorServer ) {
      mProcessorServer = processorServer;
      return this;
   }

   public VerifyAndStoreStatus setRequest( String request ) {
      mRequest = request;
      return this;
   }

   public VerifyAndStoreStatus setResponse( String response ) {
      mResponse = response;
      return this;
   }

   public VerifyAndStoreStatus setResultCode( String resultCode ) {
      mResultCode = resultCode;
      return this;
   }

   public VerifyAndStoreStatus setTransactionType( String transactionType ) {
      mTransactionType = transactionType;
      return this;
   }

   /**
    * Creates a fresh object on every call, writing "typeName" as "verifyAndStoreStatus" and then
    * the ten keys. How a null field is represented is decided by JSONUtils.putString.
    */
   public JSONObject toJSON() throws JSONException {
      JSONObject json = new JSONObject();
      json.put("typeName", "verifyAndStoreStatus");
      JSONUtils.putString( json, "request", ( mRequest ));
      JSONUtils.putString( json, "response", ( mResponse ));
      JSONUtils.putString( json, "processor", ( mProcessor ));
      JSONUtils.putString( json, "accountId", ( mAccountId ));
      JSONUtils.putString( json, "resultCode", ( mResultCode ));
      JSONUtils.putString(
            json, "processorResponseCode", ( mProcessorResponseCode ));
      JSONUtils.putString(
            json, "processorServer", ( mProcessorServer ));
      JSONUtils.putString(
            json, "processorClient", ( mProcessorClient ));
      JSONUtils.putString(
            json, "processorRespMsg", ( mProcessorRespMsg ));
      JSONUtils.putString(
            json, "transactionType", ( mTransactionType ));
      return json;
   }
}
