/*
 * Holds five optional string values for an upsell entry and converts them to and from org.json
 * objects. newFromJSON makes an empty instance and fills it through setFieldsFromJSON, which reads
 * each key with JSONUtils and stores it through the public setters. toJSON writes the same five
 * keys back, plus a fixed "typeName" tag. equals and hashCode cover the same five fields, so they
 * stay consistent with each other. Setters return this, so calls can be chained.
 */
package com.branetec.android.generated.v2.bean;

import com.branetec.android.util.JSONUtils;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Instances are mutable and unsynchronized, and any setter call changes the results of equals and
 * hashCode. An instance used as a hash key or set member must not be modified while it is stored
 * there.
 */
public class UpsellMobileBuilder implements Serializable {
   private String mMinAndroidAppVersion;
   private String mPriority;
   private String mRelatedProductContext;
   private String mSkuId;
   private String mType;

   /**
    * Returns null for a null argument instead of throwing, so an optional nested object can be
    * passed straight through. Any JSONException declared by setFieldsFromJSON propagates to the
    * caller.
    */
   public static UpsellMobileBuilder newFromJSON( JSONObject json )
   throws JSONException {
      if( json == null ) {
         return null;
      }
      return new UpsellMobileBuilder().setFieldsFromJSON( json );
   }

   @Override
   public boolean equals( Object obj ) {
      if( this == obj ) {
         return true;
      }

      if( obj == null ) {
         return false;
      }

      if( !(obj instanceof UpsellMobileBuilder )) {
         return false;
      }

      UpsellMobileBuilder other = (UpsellMobileBuilder) obj;

      if( mPriority == null ) {
         if( other.mPriority != null ) {
            return false;
         }
      } else if( !mPriority.equals( other.mPriority )) {
         return false;
      }

      if( mSkuId == null ) {
         if( other.mSkuId != null ) {
            return false;
         }
      } else if( !mSkuId.equals( other.mSkuId )) {
         return false;
      }

      if( mType == null ) {
         if( other.mType != null ) {
            return false;
         }
      } else if( !mType.equals( other.mType )) {
         return false;
      }

      if( mMinAndroidAppVersion == null ) {
         if( other.mMinAndroidAppVersion != null ) {
            return false;
         }
      } else if( !mMinAndroidAppVersion.equals( other.mMinAndroidAppVersion )) {
         return false;
      }

      if( mRelatedProductContext == null ) {
         if( other.mRelatedProductContext != null ) {
            return false;
         }
      } else if(
         !mRelatedProductContext.equals( other.mRelatedProductContext ))
      {
         return false;
      }

      return true;
   }

   public String getMinAndroidAppVersion() {
      return mMinAndroidAppVersion;
   }

   public String getPriority() {
      return mPriority;
   }

   public String getRelatedProductContext() {
      return mRelatedProductContext;
   }

   public String getSkuId() {
      return mSkuId;
   }

   public String getType() {
      return mType;
   }

   @Override
   public int hashCode() {
      // Mixes in the same fields that equals compares, in the same order, with the 31-multiplier
      // scheme. With every field null the result is 31^5 = 28629151. Reordering these lines
      // changes hash values but not equality.
      final int prime = 31;
      int result = 1;
      result = (prime * result)
            + ((mPriority == null) ? 0 : mPriority.hashCode());
      result = (prime * result) + ((mSkuId == null) ? 0 : mSkuId.hashCode());
      result = (prime * result) + ((mType == null) ? 0 : mType.hashCode());
      result =
         (prime * result)
               + ((mMinAndroidAppVersion == null) ? 0
                     : mMinAndroidAppVersion.hashCode());
      result =
         (prime * result)
               + ((mRelatedProductContext == null) ? 0
                     : mRelatedProductContext.hashCode());
      return result;
   }

   /**
    * Protected so that a subclass can read extra keys after calling this. The "typeName" key that
    * toJSON writes is never read here, so it does not affect parsing.
    */
   protected UpsellMobileBuilder setFieldsFromJSON( JSONObject json )
   throws JSONException {
      this.setPriority( JSONUtils.optString( json, "priority" ));
      this.setSkuId( JSONUtils.optString( json, "skuId" ));
      this.setType( JSONUtils.optString( json, "type" ));
      this.setMinAndroidAppVersion(
            JSONUtils.optString( json, "minAndroidAppVersion" ));
      this.setRelatedProductContext(
            JSONUtils.optString( json, "relatedProductContext" ));

      return this;
   }

   public UpsellMobileBuilder setMinAndroidAppVersion(
         String minAndroidAppVersion ) {
      mMinAndroidAppVersion = minAndroidAppVersion;
      return this;
   }

   public UpsellMobileBuilder setPriority( String priority ) {
      mPriority = priority;
      return this;
   }

   public UpsellMobileBuilder setRelatedProductContext(
      String relatedProductContext)
   {
      mRelatedProductContext = relatedProductContext;
      return this;
   }

   public UpsellMobileBuilder setSkuId( String skuId ) {
      mSkuId = skuId;
      return this;
   }

   public UpsellMobileBuilder setType( String type ) {
      mType = type;
      return this;
   }

   /**
    * Builds a new JSONObject on each call and always writes "typeName" first. Whether a null field
    * is written or skipped is left to JSONUtils.putString.
    */
   public JSONObject toJSON() throws JSONException {
      JSONObject json = new JSONObject();
      json.put("typeName", "upsellMobileBuilder");
      JSONUtils.putString( json, "priority", ( mPriority ));
      JSONUtils.putString( json, "skuId", ( mSkuId ));
      JSONUtils.putString( json, "type", ( mType ));
      JSONUtils.putString(
            json, "minAndroidAppVersion", ( mMinAndroidAppVersion ));
      JSONUtils.putString(
         json, "relatedProductContext", ( mRelatedProductContext ));
      return json;
   }
}
