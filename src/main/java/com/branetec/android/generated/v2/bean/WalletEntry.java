/*
 * Describes a wallet promotion entry with string, Long and Integer fields, and converts it to and
 * from org.json. newFromJSON fills a new instance through setFieldsFromJSON, which uses typed
 * JSONUtils readers for the numeric keys. toJSON writes the same keys with the matching typed
 * writers plus a "typeName" tag. equals and hashCode both cover all six fields. mEndDate stays a
 * raw string, and no date parsing happens here.
 */
package com.branetec.android.generated.v2.bean;

import com.branetec.android.util.JSONUtils;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class WalletEntry implements Serializable {
   private String mDescription;
   private String mEndDate;
   private String mName;
   /**
    * A boxed Long so that "not set" can be null, kept distinct from 0.
    */
   private Long mPromotionId;
   private String mPromotionType;
   /**
    * A boxed Integer for the same reason: null means unset, while 0 is a real count.
    */
   private Integer mUseCount;

   public static WalletEntry newFromJSON( JSONObject json )
   throws JSONException {
      if( json == null ) {
         return null;
      }
      return new WalletEntry().setFieldsFromJSON( json );
   }

   @Override
   public boolean equals( Object obj ) {
      if( this == obj ) {
         return true;
      }

      if( obj == null ) {
         return false;
      }

      if( !(obj instanceof WalletEntry )) {
         return false;
      }

      WalletEntry other = (WalletEntry) obj;

      // Boxed numbers are compared with equals rather than ==, because == on Long or Integer
      // compares references. That can be false for equal values outside the small cached range.
      if( mPromotionId == null ) {
         if( other.mPromotionId != null ) {
            return false;
         }
      } else if( !mPromotionId.equals( other.mPromotionId )) {
         return false;
      }

      if( mName == null ) {
         if( other.mName != null ) {
            return false;
         }
      } else if( !mName.equals( other.mName )) {
         return false;
      }

      if( mDescription == null ) {
         if( other.mDescription != null ) {
            return false;
         }
      } else if( !mDescription.equals( other.mDescription )) {
         return false;
      }

      if( mPromotionType == null ) {
         if( other.mPromotionType != null ) {
            return false;
         }
      } else if( !mPromotionType.equals( other.mPromotionType )) {
         return false;
      }

      if( mUseCount == null ) {
         if( other.mUseCount != null ) {
            return false;
         }
      } else if( !mUseCount.equals( other.mUseCount )) {
         return false;
      }

      if( mEndDate == null ) {
         if( other.mEndDate != null ) {
            return false;
         }
      } else if( !mEndDate.equals( other.mEndDate )) {
         return false;
      }

      return true;
   }

   public String getDescription() {
      return mDescription;
   }

   public String getEndDate() {
      return mEndDate;
   }

   public String getName() {
      return mName;
   }

   public Long getPromotionId() {
      return mPromotionId;
   }

   public String getPromotionType() {
      return mPromotionType;
   }

   public Integer getUseCount() {
      return mUseCount;
   }

   @Override
   public int hashCode() {
      final int prime = 31;
      int result = 1;
      result =
         (prime * result)
               + ((mPromotionId == null) ? 0 : mPromotionId.hashCode());
      result = (prime * result) + ((mName == null) ? 0 : mName.hashCode());
      result =
         (prime * result)
               + ((mDescription == null) ? 0 : mDescription.hashCode());
      result =
         (prime * result)
               + ((mPromotionType == null) ? 0 : mPromotionType.hashCode());
      result = (prime * result)
            + ((mUseCount == null) ? 0 : mUseCount.hashCode());
      result =
         (prime * result) + ((mEndDate == null) ? 0 : mEndDate.hashCode());
      return result;
   }

   public WalletEntry setDescription( String description ) {
      mDescription = description;
      return this;
   }

   public WalletEntry setEndDate( String endDate ) {
      mEndDate = endDate;
      return this;
   }

   /**
    * optLong and optInteger supply the boxed numeric values. Whatever they return for a missing or
    * non-numeric key is stored unchanged.
    */
   protected WalletEntry setFieldsFromJSON( JSONObject json )
   throws JSONException {
      this.setPromotionId( JSONUtils.optLong( json, "promotionId" ));
      this.setName( JSONUtils.optString( json, "name" ));
      this.setDescription( JSONUtils.optString( json, "description" ));
      this.setPromotionType( JSONUtils.optString( json, "promotionType" ));
      this.setUseCount( JSONUtils.optInteger( json, "useCount" ));
      this.setEndDate( JSONUtils.optString( json, "endDate" ));

      return this;
   }

   public WalletEntry setName( String name ) {
      mName = name;
      return this;
   }

   public WalletEntry setPromotionId( Long promotionId ) {
      mPromotionId = promotionId;
      return this;
   }

   public WalletEntry setPromotionType( String promotionType ) {
      mPromotionType = promotionType;
      return this;
   }

   public WalletEntry setUseCount( Integer useCount ) {
      mUseCount = useCount;
      return this;
   }

   /**
    * Numeric fields go through putLong and putInteger, so their JSON types match what
    * setFieldsFromJSON reads back. "typeName" is written as "walletEntry".
    */
   public JSONObject toJSON() throws JSONException {
      JSONObject json = new JSONObject();
      json.put("typeName", "walletEntry");
      JSONUtils.putLong( json, "promotionId", ( mPromotionId ));
      JSONUtils.putString( json, "name", ( mName ));
      JSONUtils.putString( json, "description", ( mDescription ));
      JSONUtils.putString(
            json, "promotionType", ( mPromotionType ));
      JSONUtils.putInteger( json, "useCount", ( mUseCount ));
      JSONUtils.putString( json, "endDate", ( mEndDate ));
      return json;
   }
}
