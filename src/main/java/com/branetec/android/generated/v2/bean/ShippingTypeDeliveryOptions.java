/*
 * Holds thirteen lists of ShippingDeliveryOptions, one per shipping type, and converts them to and
 * from org.json objects. newFromJSON builds a fresh instance and fills it through
 * setFieldsFromJSON, which reads each type's array under a fixed key and appends every parsed
 * element through the matching add method. toJSON writes the lists back under the same keys, plus
 * a "typeName" entry that the reader ignores. equals and hashCode both walk all thirteen lists in
 * one fixed order, so two instances match only when every list matches element by element.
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
 * A mutable value object whose lists are shared with callers: getters return the live lists,
 * setters store the caller's list by reference, and add methods append in place. Because equals
 * and hashCode read those lists, changing a list after the object has been put into a hash-based
 * collection moves its hash and breaks later lookups.
 */
public class ShippingTypeDeliveryOptions 
    implements Serializable
{

    /**
     * Every list starts as an empty ArrayList, so add, toJSON and the JSON reader work on a new
     * instance without any setup; only a setter given null can make a field null.
     */
    private List<ShippingDeliveryOptions> mCanada = new ArrayList<ShippingDeliveryOptions>();
    private List<ShippingDeliveryOptions> mInternational = new ArrayList<ShippingDeliveryOptions>();
    private List<ShippingDeliveryOptions> mOvernight = new ArrayList<ShippingDeliveryOptions>();
    private List<ShippingDeliveryOptions> mStandard = new ArrayList<ShippingDeliveryOptions>();
    private List<ShippingDeliveryOptions> mTwoDay = new ArrayList<ShippingDeliveryOptions>();
    private List<ShippingDeliveryOptions> mThreeDay = new ArrayList<ShippingDeliveryOptions>();
    private List<ShippingDeliveryOptions> mCashOnDelivery = new ArrayList<ShippingDeliveryOptions>();
    private List<ShippingDeliveryOptions> mFedExStandard = new ArrayList<ShippingDeliveryOptions>();
    private List<ShippingDeliveryOptions> mFedExTwoDay = new ArrayList<ShippingDeliveryOptions>();
    private List<ShippingDeliveryOptions> mFedExOvernight = new ArrayList<ShippingDeliveryOptions>();
    private List<ShippingDeliveryOptions> mFedExCanada = new ArrayList<ShippingDeliveryOptions>(); 
    private List<ShippingDeliveryOptions> mFedExInternational = new ArrayList<ShippingDeliveryOptions>(); 
    private List<ShippingDeliveryOptions> mNoShipping = new ArrayList<ShippingDeliveryOptions>();

    /**
     * Returns null for null input rather than throwing; any other input yields a new instance
     * filled by setFieldsFromJSON.
     */
    public static ShippingTypeDeliveryOptions newFromJSON(JSONObject json)
        throws JSONException
    {
        if (json == null)
        {
            return null;
        }
        ShippingTypeDeliveryOptions object = new ShippingTypeDeliveryOptions();
        // The instance is brand new, so all thirteen lists are empty before parsing and end up
        // holding exactly the parsed elements. If parsing throws JSONException midway, the
        // half-filled object is never returned.
        return object.setFieldsFromJSON(json);
    }
    
    /**
     * Appends to the current list and returns this so calls can be chained, e.g.
     * addCanada(a).addCanada(b) leaves [a, b]. If setCanadaList(null) was called earlier, this
     * throws NullPointerException; the other add methods follow the same rule for their own lists.
     */
    public ShippingTypeDeliveryOptions addCanada(ShippingDeliveryOptions value)
    {
        mCanada.add(value);
        return this;
    }
    
    public ShippingTypeDeliveryOptions addCashOnDelivery(ShippingDeliveryOptions value)
    {
        mCashOnDelivery.add(value);
        return this;
    }
    
    public ShippingTypeDeliveryOptions addFedExCanada(ShippingDeliveryOptions value)
    {
        mFedExCanada.add(value);
        return this;
    }
    
    public ShippingTypeDeliveryOptions addFedExInternational(ShippingDeliveryOptions value)
    {
        mFedExInternational.add(value);
        return this;
    }
    
    public ShippingTypeDeliveryOptions addFedExOvernight(ShippingDeliveryOptions value)
    {
        mFedExOvernight.add(value);
        return this;
    }
    
    public ShippingTypeDeliveryOptions addFedExStandard(ShippingDeliveryOptions value)
    {
        mFedExStandard.add(value);
        return this;
    }
    
    public ShippingTypeDeliveryOptions addFedExTwoDay(ShippingDeliveryOptions value)
    {
        mFedExTwoDay.add(value);
        return this;
    }
    
    public ShippingTypeDeliveryOptions addInternational(ShippingDeliveryOptions value)
    {
        mInternational.add(value);
        return this;
    }
 
    public ShippingTypeDeliveryOptions addNoShipping(ShippingDeliveryOptions value)
    {
        mNoShipping.add(value);
        return this;
    }
    
    public ShippingTypeDeliveryOptions addOvernight(ShippingDeliveryOptions value)
    {
        mOvernight.add(value);
        return this;
    }
    
    public ShippingTypeDeliveryOptions addStandard(ShippingDeliveryOptions value)
    {
        mStandard.add(value);
        return this;
    }
    
    public ShippingTypeDeliveryOptions addThreeDay(ShippingDeliveryOptions value)
    {
        mThreeDay.add(value);
        return this;
    }
    
    public ShippingTypeDeliveryOptions addTwoDay(ShippingDeliveryOptions value)
    {
        mTwoDay.add(value);
        return this;
    }

    /**
     * Compares the thirteen lists one by one in declaration order and returns false at the first
     * mismatch. Each list is compared with List.equals, which needs the same size and pairwise
     * equal elements in the same order, so ordering matters and ShippingDeliveryOptions.equals
     * decides element equality.
     */
    @Override
    public boolean equals(Object obj)
    {
        if (this == obj)
        {
            return true;
        }
        if (obj == null)
        {
            return false;
        }
        // The instanceof check also accepts subclasses, so a subclass instance compares equal when
        // all thirteen lists match.
        if (!(obj instanceof ShippingTypeDeliveryOptions))
        {
            return false;
        }
        ShippingTypeDeliveryOptions other = (ShippingTypeDeliveryOptions)obj;
        
        // A null list equals only another null list; null and an empty list are different here,
        // even though toJSON writes both the same way (by leaving the key out).
        if (mCanada == null)
        {
            if (other.mCanada != null)
            {
                return false;
            }
        }
        else if (!mCanada.equals(other.mCanada))
        {
            return false;
        }
        
        if (mInternational == null)
        {
            if (other.mInternational != null)
            {
                return false;
            }
        }
        else if (!mInternational.equals(other.mInternational))
        {
            return false;
        }
        
        if (mOvernight == null)
        {
            if (other.mOvernight != null)
            {
                return false;
            }
        }
        else if (!mOvernight.equals(other.mOvernight))
        {
            return false;
        }
        
        if (mStandard == null)
        {
            if (other.mStandard != null)
            {
                return false;
            }
        }
        else if (!mStandard.equals(other.mStandard))
        {
            return false;
        }
        
        if (mTwoDay == null)
        {
            if (other.mTwoDay != null)
            {
                return false;
            }
        }
        else if (!mTwoDay.equals(other.mTwoDay))
        {
            return false;
        }
        
        if (mThreeDay == null)
        {
            if (other.mThreeDay != null)
            {
                return false;
            }
        }
        else if (!mThreeDay.equals(other.mThreeDay))
        {
            return false;
        }
        
        if (mCashOnDelivery == null)
        {
            if (other.mCashOnDelivery != null)
            {
                return false;
            }
        }
        else if (!mCashOnDelivery.equals(other.mCashOnDelivery))
        {
            return false;
        }
        
        if (mFedExStandard == null)
        {
            if (other.mFedExStandard != null)
            {
                return false;
            }
        }
        else if (!mFedExStandard.equals(other.mFedExStandard))
        {
            return false;
        }
        if (mFedExTwoDay == null)
        {
            if (other.mFedExTwoDay != null)
            {
                return false;
            }
        }
        else if (!mFedExTwoDay.equals(other.mFedExTwoDay))
        {
            return false;
        }
        if (mFedExOvernight == null)
        {
            if (other.mFedExOvernight != null)
            {
                return false;
            }
        }
        else if (!mFedExOvernight.equals(other.mFedExOvernight))
        {
            return false;
        }
        if (mFedExCanada == null)
        {
            if (other.mFedExCanada != null)
            {
                return false;
            }
        }
        else if (!mFedExCanada.equals(other.mFedExCanada))
        {
            return false;
        }
        if (mFedExInternational == null)
        {
            if (other.mFedExInternational != null)
            {
                return false;
            }
        }
        else if (!mFedExInternational.equals(other.mFedExInternational))
        {
            return false;
        }
        
        if (mNoShipping == null)
        {
            if (other.mNoShipping != null)
            {
                return false;
            }
        }
        else if (!mNoShipping.equals(other.mNoShipping))
        {
            return false;
        }
        
        // Reached only when all thirteen lists matched, each being either null on both sides or
        // equal by List.equals.
        return true;
    }

    /**
     * Returns the live list and not a copy, so adding to or clearing the result changes this
     * object, its JSON output, and its equals and hashCode results.
     */
    public List<ShippingDeliveryOptions> getCanadaList()
    {
        return mCanada;
    }
    
    public List<ShippingDeliveryOptions> getCashOnDeliveryList()
    {
        return mCashOnDelivery;
    }
    
    public List<ShippingDeliveryOptions> getFedExCanadaList()
    {
        return mFedExCanada;
    }
    
    public List<ShippingDeliveryOptions> getFedExInternationalList()
    {
        return mFedExInternational;
    }
    
    public List<ShippingDeliveryOptions> getFedExOvernightList()
    {
        return mFedExOvernight;
    }
    
    public List<ShippingDeliveryOptions> getFedExStandardList()
    {
        return mFedExStandard;
    }
    
    public List<ShippingDeliveryOptions> getFedExTwoDayList()
    {
        return mFedExTwoDay;
    }
    
    public List<ShippingDeliveryOptions> getInternationalList()
    {
        return mInternational;
    }
    
    public List<ShippingDeliveryOptions> getNoShippingList()
    {
        return mNoShipping;
    }
    
    public List<ShippingDeliveryOptions> getOvernightList()
    {
        return mOvernight;
    }
    
    public List<ShippingDeliveryOptions> getStandardList()
    {
        return mStandard;
    }
    
    public List<ShippingDeliveryOptions> getThreeDayList()
    {
        return mThreeDay;
    }
    
    public List<ShippingDeliveryOptions> getTwoDayList()
    {
        return mTwoDay;
    }

    /**
     * Folds the thirteen list hashes in the same order equals uses, so objects that are equal
     * always get the same hash.
     */
    @Override
    public int hashCode()
    {
        final int prime = 31;
        // Worked start: with every list empty, ArrayList.hashCode gives 1 for each, so after
        // mCanada result is 31*1+1 = 32 and after mInternational it is 31*32+1 = 993. Later steps
        // may overflow int and wrap, which is allowed and keeps the result deterministic.
        int result = 1;
        // A null list adds 0 while an empty list adds 1, matching equals, where null and empty are
        // also different.
        result = prime * result + ((mCanada == null) ? 0 : mCanada.hashCode());
        result = prime * result + ((mInternational == null) ? 0 : mInternational.hashCode());
        result = prime * result + ((mOvernight == null) ? 0 : mOvernight.hashCode());
        result = prime * result + ((mStandard == null) ? 0 : mStandard.hashCode());
        result = prime * result + ((mTwoDay == null) ? 0 : mTwoDay.hashCode());
        result = prime * result + ((mThreeDay == null) ? 0 : mThreeDay.hashCode());
        result = prime * result + ((mCashOnDelivery == null) ? 0 : mCashOnDelivery.hashCode());
        result = prime * result + ((mFedExStandard == null) ? 0 : mFedExStandard.hashCode());
        result = prime * result + ((mFedExTwoDay == null) ? 0 : mFedExTwoDay.hashCode());
        result = prime * result + ((mFedExOvernight == null) ? 0 : mFedExOvernight.hashCode());
        result = prime * result + ((mFedExCanada == null) ? 0 : mFedExCanada.hashCode());
        result = prime * result + ((mFedExInternational == null) ? 0 : mFedExInternational.hashCode());
        result = prime * result + ((mNoShipping == null) ? 0 : mNoShipping.hashCode());
        return result;
    }

    /**
     * Stores the given list itself, so later changes the caller makes to it show up in this
     * object. Passing null is accepted: toJSON then omits the key, equals and hashCode treat the
     * field as null, and addCanada would throw. The other setters behave the same way for their
     * own fields.
     */
    public ShippingTypeDeliveryOptions setCanadaList(List<ShippingDeliveryOptions> valueList)
    {
        mCanada = valueList;
        return this;
    }
    
    public ShippingTypeDeliveryOptions setCashOnDeliveryList(List<ShippingDeliveryOptions> valueList)
    {
        mCashOnDelivery = valueList;
        return this;
    }
    
    public ShippingTypeDeliveryOptions setFedExCanadaList(List<ShippingDeliveryOptions> valueList)
    {
        mFedExCanada = valueList;
        return this;
    }
    
    public ShippingTypeDeliveryOptions setFedExInternationalList(List<ShippingDeliveryOptions> valueList)
    {
        mFedExInternational = valueList;
        return this;
    }
    
    public ShippingTypeDeliveryOptions setFedExOvernightList(List<ShippingDeliveryOptions> valueList)
    {
        mFedExOvernight = valueList;
        return this;
    }
    
    public ShippingTypeDeliveryOptions setFedExStandardList(List<ShippingDeliveryOptions> valueList)
    {
        mFedExStandard = valueList;
        return this;
    }
    
    public ShippingTypeDeliveryOptions setFedExTwoDayList(List<ShippingDeliveryOptions> valueList)
    {
        mFedExTwoDay = valueList;
        return this;
    }
    
    /**
     * Appends to the existing lists and never clears them, so calling this on an already filled
     * object adds the parsed elements after the current ones instead of replacing them. Keys are
     * read in the same fixed order and spelling that toJSON writes, and the "typeName" entry
     * written by toJSON is not read here.
     */
    protected ShippingTypeDeliveryOptions setFieldsFromJSON(JSONObject json)
        throws JSONException
    {
        // When the helper returns null the key is skipped and the list keeps its current contents,
        // so a missing array leaves an empty list on a fresh object.
        JSONArray tempJSONArray = JSONUtils.optJSONArray(json, "Canada");
        if (tempJSONArray != null)
        {
            // The length is read once before the loop; getJSONObject throws JSONException when an
            // element is not a JSON object, which aborts the whole parse and propagates to the
            // caller.
            for (int i = 0, length = tempJSONArray.length(); i < length; i++)
            {
               // Each element is parsed by ShippingDeliveryOptions.newFromJSON and appended in
               // array order, so index i in the JSON array becomes index i after any elements the
               // list already held.
               addCanada(ShippingDeliveryOptions.newFromJSON(tempJSONArray.getJSONObject(i)));
            }
        }
        tempJSONArray = JSONUtils.optJSONArray(json, "International");
        if (tempJSONArray != null)
        {
            for (int i = 0, length = tempJSONArray.length(); i < length; i++)
            {
               addInternational(ShippingDeliveryOptions.newFromJSON(tempJSONArray.getJSONObject(i)));
            }
        }
        tempJSONArray = JSONUtils.optJSONArray(json, "Overnight");
        if (tempJSONArray != null)
        {
            for (int i = 0, length = tempJSONArray.length(); i < length; i++)
            {
               addOvernight(ShippingDeliveryOptions.newFromJSON(tempJSONArray.getJSONObject(i)));
            }
        }
        tempJSONArray = JSONUtils.optJSONArray(json, "Standard");
        if (tempJSONArray != null)
        {
            for (int i = 0, length = tempJSONArray.length(); i < length; i++)
            {
               addStandard(ShippingDeliveryOptions.newFromJSON(tempJSONArray.getJSONObject(i)));
            }
        }
        tempJSONArray = JSONUtils.optJSONArray(json, "TwoDay");
        if (tempJSONArray != null)
        {
            for (int i = 0, length = tempJSONArray.length(); i < length; i++)
            {
               addTwoDay(ShippingDeliveryOptions.newFromJSON(tempJSONArray.getJSONObject(i)));
            }
        }
        tempJSONArray = JSONUtils.optJSONArray(json, "ThreeDay");
        if (tempJSONArray != null)
        {
            for (int i = 0, length = tempJSONArray.length(); i < length; i++)
            {
               addThreeDay(ShippingDeliveryOptions.newFromJSON(tempJSONArray.getJSONObject(i)));
            }
        }
        tempJSONArray = JSONUtils.optJSONArray(json, "CashOnDelivery");
        if (tempJSONArray != null)
        {
            for (int i = 0, length = tempJSONArray.length(); i < length; i++)
            {
               addCashOnDelivery(ShippingDeliveryOptions.newFromJSON(tempJSONArray.getJSONObject(i)));
            }
        }
        tempJSONArray = JSONUtils.optJSONArray(json, "FedExStandard");
        if (tempJSONArray != null)
        {
            for (int i = 0, length = tempJSONArray.length(); i < length; i++)
            {
               addFedExStandard(ShippingDeliveryOptions.newFromJSON(tempJSONArray.getJSONObject(i)));
            }
        }
        
        tempJSONArray = JSONUtils.optJSONArray(json, "FedExTwoDay");
        if (tempJSONArray != null)
        {
            for (int i = 0, length = tempJSONArray.length(); i < length; i++)
            {
               addFedExTwoDay(ShippingDeliveryOptions.newFromJSON(tempJSONArray.getJSONObject(i)));
            }
        }
        
        tempJSONArray = JSONUtils.optJSONArray(json, "FedExOvernight");
        if (tempJSONArray != null)
        {
            for (int i = 0, length = tempJSONArray.length(); i < length; i++)
            {
               addFedExOvernight(ShippingDeliveryOptions.newFromJSON(tempJSONArray.getJSONObject(i)));
            }
        }
        
        tempJSONArray = JSONUtils.optJSONArray(json, "FedExCanada");
        if (tempJSONArray != null)
        {
            for (int i = 0, length = tempJSONArray.length(); i < length; i++)
            {
               addFedExCanada(ShippingDeliveryOptions.newFromJSON(tempJSONArray.getJSONObject(i)));
            }
        }
        
        tempJSONArray = JSONUtils.optJSONArray(json, "FedExInternational");
        if (tempJSONArray != null)
        {
            for (int i = 0, length = tempJSONArray.length(); i < length; i++)
            {
               addFedExInternational(ShippingDeliveryOptions.newFromJSON(tempJSONArray.getJSONObject(i)));
            }
        }
        
        // Same pattern as the twelve blocks above; a new key must be added both here and in
        // toJSON, and its field both in equals and in hashCode, or round trips and comparisons
        // will lose it.
        tempJSONArray = JSONUtils.optJSONArray(json, "NoShipping");
        if (tempJSONArray != null)
        {
            for (int i = 0, length = tempJSONArray.length(); i < length; i++)
            {
               addNoShipping(ShippingDeliveryOptions.newFromJSON(tempJSONArray.getJSONObject(i)));
            }
        }
        // Returns this so newFromJSON can hand the filled instance straight back to its caller.
        return this;
    }

    public ShippingTypeDeliveryOptions setInternationalList(List<ShippingDeliveryOptions> valueList)
    {
        mInternational = valueList;
        return this;
    }

    public ShippingTypeDeliveryOptions setNoShippingList(List<ShippingDeliveryOptions> valueList)
    {
        mNoShipping = valueList;
        return this;
    }
    
    public ShippingTypeDeliveryOptions setOvernightList(List<ShippingDeliveryOptions> valueList)
    {
        mOvernight = valueList;
        return this;
    }

    public ShippingTypeDeliveryOptions setStandardList(List<ShippingDeliveryOptions> valueList)
    {
        mStandard = valueList;
        return this;
    }

    public ShippingTypeDeliveryOptions setThreeDayList(List<ShippingDeliveryOptions> valueList)
    {
        mThreeDay = valueList;
        return this;
    }

    public ShippingTypeDeliveryOptions setTwoDayList(List<ShippingDeliveryOptions> valueList)
    {
        mTwoDay = valueList;
        return this;
    }

    /**
     * Builds a new JSONObject each call and writes one array per non-empty list, using the same
     * keys setFieldsFromJSON reads. Null and empty lists both leave their key out, so reading the
     * output back with newFromJSON turns such a field into an empty list. Each element's own
     * toJSON result is placed into the array in list order.
     */
    public JSONObject toJSON()
        throws JSONException
    {
        JSONObject json = new JSONObject();
        // Written first and on every call, so even an object with all thirteen lists empty
        // serializes to a JSON object that holds only this entry.
        json.put("typeName", "shippingTypeDeliveryOptions");
        int size;
        
        // The null test runs before size(), so size() is never called on a null list; the
        // assignment inside the condition keeps the size for the loop bound. For example, a
        // two-element mCanada gives size 2 and a "Canada" array of two objects, while size 0 skips
        // the key entirely.
        if (mCanada != null && (size = mCanada.size()) != 0)
        {
            JSONArray arrayJson = new JSONArray();
            for (int i = 0; i < size; i++)
            {
                // Any JSONException thrown by an element's toJSON propagates out of this method,
                // and no partial result is returned.
                arrayJson.put(mCanada.get(i).toJSON());
            }
            // Put only after the loop has finished, so the key appears only with a complete array.
            json.put("Canada" , arrayJson);
        }
        if (mInternational != null && (size = mInternational.size()) != 0)
        {
            JSONArray arrayJson = new JSONArray();
            for (int i = 0; i < size; i++)
            {
                arrayJson.put(mInternational.get(i).toJSON());
            }
            json.put("International" , arrayJson);
        }
        if (mOvernight != null && (size = mOvernight.size()) != 0)
        {
            JSONArray arrayJson = new JSONArray();
            for (int i = 0; i < size; i++)
            {
                arrayJson.put(mOvernight.get(i).toJSON());
            }
            json.put("Overnight" , arrayJson);
        }
        if (mStandard != null && (size = mStandard.size()) != 0)
        {
            JSONArray arrayJson = new JSONArray();
            for (int i = 0; i < size; i++)
            {
                arrayJson.put(mStandard.get(i).toJSON());
            }
            json.put("Standard" , arrayJson);
        }
        if (mTwoDay != null && (size = mTwoDay.size()) != 0)
        {
            JSONArray arrayJson = new JSONArray();
            for (int i = 0; i < size; i++)
            {
                arrayJson.put(mTwoDay.get(i).toJSON());
            }
            json.put("TwoDay" , arrayJson);
        }
        if (mThreeDay != null && (size = mThreeDay.size()) != 0)
        {
            JSONArray arrayJson = new JSONArray();
            for (int i = 0; i < size; i++)
            {
                arrayJson.put(mThreeDay.get(i).toJSON());
            }
            json.put("ThreeDay" , arrayJson);
        }
        if (mCashOnDelivery != null && (size = mCashOnDelivery.size()) != 0)
        {
            JSONArray arrayJson = new JSONArray();
            for (int i = 0; i < size; i++)
            {
                arrayJson.put(mCashOnDelivery.get(i).toJSON());
            }
            json.put("CashOnDelivery" , arrayJson);
        }
        if (mFedExStandard != null && (size = mFedExStandard.size()) != 0)
        {
            JSONArray arrayJson = new JSONArray();
            for (int i = 0; i < size; i++)
            {
                arrayJson.put(mFedExStandard.get(i).toJSON());
            }
            json.put("FedExStandard" , arrayJson);
        }
        if (mFedExTwoDay != null && (size = mFedExTwoDay.size()) != 0)
        {
            JSONArray arrayJson = new JSONArray();
            for (int i = 0; i < size; i++)
            {
                arrayJson.put(mFedExTwoDay.get(i).toJSON());
            }
            json.put("FedExTwoDay" , arrayJson);
        }
        if (mFedExOvernight != null && (size = mFedExOvernight.size()) != 0)
        {
            JSONArray arrayJson = new JSONArray();
            for (int i = 0; i < size; i++)
            {
                arrayJson.put(mFedExOvernight.get(i).toJSON());
            }
            json.put("FedExOvernight" , arrayJson);
        }
        if (mFedExCanada != null && (size = mFedExCanada.size()) != 0)
        {
            JSONArray arrayJson = new JSONArray();
            for (int i = 0; i < size; i++)
            {
                arrayJson.put(mFedExCanada.get(i).toJSON());
            }
            json.put("FedExCanada" , arrayJson);
        }
        if (mFedExInternational != null && (size = mFedExInternational.size()) != 0)
        {
            JSONArray arrayJson = new JSONArray();
            for (int i = 0; i < size; i++)
            {
                arrayJson.put(mFedExInternational.get(i).toJSON());
            }
            json.put("FedExInternational" , arrayJson);
        }
        // The last block follows the same rule as the others: the key is written only when the
        // list is non-null and holds at least one element.
        if (mNoShipping != null && (size = mNoShipping.size()) != 0)
        {
            JSONArray arrayJson = new JSONArray();
            for (int i = 0; i < size; i++)
            {
                arrayJson.put(mNoShipping.get(i).toJSON());
            }
            json.put("NoShipping" , arrayJson);
        }
        // The returned object belongs to the caller and is not stored in this instance, so
        // changing it does not affect the lists.
        return json;
    }
}
