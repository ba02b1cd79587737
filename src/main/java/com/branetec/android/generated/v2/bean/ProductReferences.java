/*
 * Groups four lists of related-product builder objects and converts them to and from org.json
 * objects. setFieldsFromJSON reads four arrays, turns each element into the matching type through
 * that type's newFromJSON, and appends it with the add methods. toJSON writes each non-empty list
 * back as an array behind a typeName marker. All four lists take part in equals and hashCode, and
 * the getters expose the live lists.
 */
package com.branetec.android.generated.v2.bean;

import com.branetec.android.util.JSONUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Generated code - ProductReferences
 * 
 * 
 */
public class ProductReferences implements Serializable {

        /**
         * All four lists start empty so the add methods and setFieldsFromJSON can append straight
         * away; the list setters may replace them, null included.
         */
        private List <UpsellMobileBuilder> mUpsellMobileBuilder = new ArrayList<UpsellMobileBuilder> ();
        private List <CrossSellMobileBuilder> mCrossSellMobileBuilder = new ArrayList<CrossSellMobileBuilder> ();
        private List <CrossSellBuilder> mCrossSellBuilder = new ArrayList<CrossSellBuilder> ();
        private List <UpsellBuilder> mUpsellBuilder = new ArrayList<UpsellBuilder> ();

        
    
    /**
     * Null in gives null out; a JSONException from a malformed array element reaches the caller,
     * and no partial object is returned.
     */
    public static ProductReferences newFromJSON(JSONObject jsonObject) throws JSONException {
        
        if (jsonObject == null) {
            return null;
        }

        return new ProductReferences().setFieldsFromJSON(jsonObject);
    }
        
    /**
     * Appends and returns this; parsing adds elements through these methods, one at a time.
     */
    public ProductReferences addCrossSellBuilder(CrossSellBuilder crossSellBuilder) {
        this.mCrossSellBuilder.add(crossSellBuilder);
        
        return this;
    }
            
    public ProductReferences addCrossSellMobileBuilder(CrossSellMobileBuilder crossSellMobileBuilder) {
        this.mCrossSellMobileBuilder.add(crossSellMobileBuilder);
        
        return this;
    }
            
    public ProductReferences addUpsellBuilder(UpsellBuilder upsellBuilder) {
        this.mUpsellBuilder.add(upsellBuilder);
        
        return this;
    }
            
    public ProductReferences addUpsellMobileBuilder(UpsellMobileBuilder upsellMobileBuilder) {
        this.mUpsellMobileBuilder.add(upsellMobileBuilder);
        
        return this;
    }
            
        /**
         * Checks the four lists in declaration order. List equality is order-sensitive and relies
         * on each builder type's own equals, so two instances holding the same items in a
         * different order are not equal.
         */
        @Override
    public boolean equals(Object obj) {
        if (this == obj) {
                return true;
        }
        if (obj == null) {
                return false;
        }
        if (!(obj instanceof ProductReferences)) {
                return false;
        }
        ProductReferences other = (ProductReferences) obj;
        if (mUpsellMobileBuilder == null) {
            if (other.mUpsellMobileBuilder != null) {
                return false;
            }
        } else if (!mUpsellMobileBuilder.equals(other.mUpsellMobileBuilder)) {
                return false;
        }
        if (mCrossSellMobileBuilder == null) {
            if (other.mCrossSellMobileBuilder != null) {
                return false;
            }
        } else if (!mCrossSellMobileBuilder.equals(other.mCrossSellMobileBuilder)) {
                return false;
        }
        if (mCrossSellBuilder == null) {
            if (other.mCrossSellBuilder != null) {
                return false;
            }
        } else if (!mCrossSellBuilder.equals(other.mCrossSellBuilder)) {
                return false;
        }
        if (mUpsellBuilder == null) {
            if (other.mUpsellBuilder != null) {
                return false;
            }
        } else if (!mUpsellBuilder.equals(other.mUpsellBuilder)) {
                return false;
        }
        
        return true;
    }
            
    
         /**
          * Returns the live list; changes made through it show up in toJSON, equals and hashCode.
          */
         public List <CrossSellBuilder> getCrossSellBuilderList() {
         return mCrossSellBuilder;
     }
        
    
         public List <CrossSellMobileBuilder> getCrossSellMobileBuilderList() {
         return mCrossSellMobileBuilder;
     }
        
    
         public List <UpsellBuilder> getUpsellBuilderList() {
         return mUpsellBuilder;
     }
        
    
         public List <UpsellMobileBuilder> getUpsellMobileBuilderList() {
         return mUpsellMobileBuilder;
     }
        
    /**
     * Combines the four list hashes with multiplier 31. For a fresh instance each empty ArrayList
     * hashes to 1, so the result is (((1*31+1)*31+1)*31+1)*31+1 = 954305.
     */
    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result + ((mUpsellMobileBuilder == null) ? 0 : mUpsellMobileBuilder.hashCode());
        result = prime * result + ((mCrossSellMobileBuilder == null) ? 0 : mCrossSellMobileBuilder.hashCode());
        result = prime * result + ((mCrossSellBuilder == null) ? 0 : mCrossSellBuilder.hashCode());
        result = prime * result + ((mUpsellBuilder == null) ? 0 : mUpsellBuilder.hashCode());
        
        return result;
    }
        
    
         public ProductReferences setCrossSellBuilderList(List <CrossSellBuilder> crossSellBuilder) {
         this.mCrossSellBuilder=crossSellBuilder;
         return this;
     }
        
    
         public ProductReferences setCrossSellMobileBuilderList(List <CrossSellMobileBuilder> crossSellMobileBuilder) {
         this.mCrossSellMobileBuilder=crossSellMobileBuilder;
         return this;
     }
        
    /**
     * Handles the four arrays one after another with identical loops; when JSONUtils returns null
     * for a key, that list is left as it was. Elements are appended rather than replacing existing
     * ones, which fits the fresh instance newFromJSON provides.
     */
    protected ProductReferences setFieldsFromJSON(JSONObject jsonObject) throws JSONException {
        
        JSONArray jsonArray;

                jsonArray = JSONUtils.optJSONArray(jsonObject, "upsellMobileBuilder");
        if (jsonArray != null) {
                final int size = jsonArray.length();
                for (int i = 0; i < size; ++i) {
                    // getJSONObject throws JSONException for any element that is not a JSON
                    // object, which stops the parse partway through.
                    addUpsellMobileBuilder(UpsellMobileBuilder.newFromJSON(jsonArray.getJSONObject(i)));
                }
        }
                jsonArray = JSONUtils.optJSONArray(jsonObject, "crossSellMobileBuilder");
        if (jsonArray != null) {
                final int size = jsonArray.length();
                for (int i = 0; i < size; ++i) {
                    addCrossSellMobileBuilder(CrossSellMobileBuilder.newFromJSON(jsonArray.getJSONObject(i)));
                }
        }
                jsonArray = JSONUtils.optJSONArray(jsonObject, "crossSellBuilder");
        if (jsonArray != null) {
                final int size = jsonArray.length();
                for (int i = 0; i < size; ++i) {
                    addCrossSellBuilder(CrossSellBuilder.newFromJSON(jsonArray.getJSONObject(i)));
                }
        }
                jsonArray = JSONUtils.optJSONArray(jsonObject, "upsellBuilder");
        if (jsonArray != null) {
                final int size = jsonArray.length();
                for (int i = 0; i < size; ++i) {
                    addUpsellBuilder(UpsellBuilder.newFromJSON(jsonArray.getJSONObject(i)));
                }
        }
        
        return this;
    }
        
    
         public ProductReferences setUpsellBuilderList(List <UpsellBuilder> upsellBuilder) {
         this.mUpsellBuilder=upsellBuilder;
         return this;
     }
        
    
         public ProductReferences setUpsellMobileBuilderList(List <UpsellMobileBuilder> upsellMobileBuilder) {
         this.mUpsellMobileBuilder=upsellMobileBuilder;
         return this;
     }
        
    
    /**
     * Writes the typeName marker first. Each list follows only when it is non-null and non-empty,
     * so empty and null lists both leave no key.
     */
    public JSONObject toJSON() throws JSONException {
        
        int size;
        JSONArray jsonArray;
        
        final JSONObject jsonObject = new JSONObject();
                jsonObject.put("typeName", "productReferences");
                // size is assigned inside the condition only after the null check short-circuits,
                // then bounds the loop; array order matches list order.
                if ((mUpsellMobileBuilder != null) && ((size = mUpsellMobileBuilder.size()) != 0)) {
                jsonArray = new JSONArray();
                for (int i = 0; i < size; ++i) {
                    jsonArray.put(mUpsellMobileBuilder.get(i).toJSON());
                }
                jsonObject.put("upsellMobileBuilder", jsonArray);
            }
                if ((mCrossSellMobileBuilder != null) && ((size = mCrossSellMobileBuilder.size()) != 0)) {
                jsonArray = new JSONArray();
                for (int i = 0; i < size; ++i) {
                    jsonArray.put(mCrossSellMobileBuilder.get(i).toJSON());
                }
                jsonObject.put("crossSellMobileBuilder", jsonArray);
            }
                if ((mCrossSellBuilder != null) && ((size = mCrossSellBuilder.size()) != 0)) {
                jsonArray = new JSONArray();
                for (int i = 0; i < size; ++i) {
                    jsonArray.put(mCrossSellBuilder.get(i).toJSON());
                }
                jsonObject.put("crossSellBuilder", jsonArray);
            }
                if ((mUpsellBuilder != null) && ((size = mUpsellBuilder.size()) != 0)) {
                jsonArray = new JSONArray();
                for (int i = 0; i < size; ++i) {
                    jsonArray.put(mUpsellBuilder.get(i).toJSON());
                }
                jsonObject.put("upsellBuilder", jsonArray);
            }

        return jsonObject;
    }
        

}
