/*
 * Holds nineteen separate lists of ShippingOptionDetails and converts them to and from org.json
 * objects. Reading starts at newFromJSON, which creates an instance whose lists are all empty and
 * then has setFieldsFromJSON append one parsed entry for each element of each recognised array.
 * Writing goes through toJSON, which writes the same keys plus a typeName marker and leaves out
 * lists that are null or empty. Between the two, callers can append with the add methods, replace
 * whole lists with the set methods, or edit the lists that the get methods return, because all
 * three work on the same list objects. Equality and hashing are based on the contents of every
 * list.
 */
package com.branetec.android.generated.v2.bean;

import com.branetec.android.util.JSONUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DeliveryOptions implements Serializable
{
    /**
     * Returns null for a null object instead of throwing. Otherwise the result starts with the
     * constructor's empty lists, so a key missing from the input leaves its list empty rather than
     * null. A JSONException raised while parsing propagates, and no instance is returned.
     */
    public static DeliveryOptions newFromJSON(JSONObject inJSON) throws JSONException
    {
        if (inJSON == null)
        {
            return null;
        }
        return new DeliveryOptions().setFieldsFromJSON(inJSON);
    }
    /**
     * Each list starts empty, so the add methods and the parser can append without a null check.
     * Only the set methods can replace a list with null or with a caller's list, which is then
     * held by reference. The lists are independent, and equals, hashCode, setFieldsFromJSON and
     * toJSON all visit them in this same field order.
     */
    private List<ShippingOptionDetails> mEconomy = new ArrayList<ShippingOptionDetails>();
    private List<ShippingOptionDetails> mStandard = new ArrayList<ShippingOptionDetails>();
    private List<ShippingOptionDetails> mOvernight = new ArrayList<ShippingOptionDetails>();
    private List<ShippingOptionDetails> mTwoDay = new ArrayList<ShippingOptionDetails>();
    private List<ShippingOptionDetails> mThreeDay = new ArrayList<ShippingOptionDetails>();
    private List<ShippingOptionDetails> mInternational = new ArrayList<ShippingOptionDetails>();
    private List<ShippingOptionDetails> mCanada = new ArrayList<ShippingOptionDetails>();
    private List<ShippingOptionDetails> mTracked = new ArrayList<ShippingOptionDetails>();
    private List<ShippingOptionDetails> mCashOnDelivery = new ArrayList<ShippingOptionDetails>();
    private List<ShippingOptionDetails> mFedExStandard = new ArrayList<ShippingOptionDetails>();
    private List<ShippingOptionDetails> mFedExTwoDay = new ArrayList<ShippingOptionDetails>();
    private List<ShippingOptionDetails> mFedExOvernight = new ArrayList<ShippingOptionDetails>();
    private List<ShippingOptionDetails> mFedExCanada = new ArrayList<ShippingOptionDetails>();
    private List<ShippingOptionDetails> mFedExInternational = new ArrayList<ShippingOptionDetails>();
    private List<ShippingOptionDetails> mExpressTracked = new ArrayList<ShippingOptionDetails>();
    private List<ShippingOptionDetails> mEU = new ArrayList<ShippingOptionDetails>();
    private List<ShippingOptionDetails> mNoShipping = new ArrayList<ShippingOptionDetails>();
    private List<ShippingOptionDetails> mPriorityOvernight = new ArrayList<ShippingOptionDetails>();
    private List<ShippingOptionDetails> mPriorityExpress = new ArrayList<ShippingOptionDetails>();
    /**
     * Leaves every list at its empty initial value, which is the state newFromJSON fills from
     * JSON.
     */
    public DeliveryOptions()
    {
    }
    /**
     * Appends to the Canada list and returns this, so calls chain: addCanada(a).addCanada(b)
     * stores a before b. Duplicates and null entries are kept, and this throws
     * NullPointerException if the list was set to null.
     */
    public DeliveryOptions addCanada(ShippingOptionDetails inCanada)
    {
        mCanada.add(inCanada);
        return this;
    }
    /**
     * Appends to the CashOnDelivery list and returns this for chaining. The entry lands at the
     * end, after anything parsed from the "CashOnDelivery" array.
     */
    public DeliveryOptions addCashOnDelivery(ShippingOptionDetails inCashOnDelivery)
    {
        mCashOnDelivery.add(inCashOnDelivery);
        return this;
    }
    /**
     * Appends to the EU list, keeping insertion order, which equals compares and toJSON writes in
     * that order.
     */
    public DeliveryOptions addEU(ShippingOptionDetails inEU)
    {
        mEU.add(inEU);
        return this;
    }
    /**
     * Appends to the Economy list. setFieldsFromJSON calls this once per element of the "Economy"
     * array.
     */
    public DeliveryOptions addEconomy(ShippingOptionDetails inEconomy)
    {
        mEconomy.add(inEconomy);
        return this;
    }
    /**
     * Appends to the ExpressTracked list and returns this. Fails with NullPointerException after
     * setExpressTrackedList(null).
     */
    public DeliveryOptions addExpressTracked(ShippingOptionDetails inExpressTracked)
    {
        mExpressTracked.add(inExpressTracked);
        return this;
    }
    /**
     * Appends to the list that toJSON writes under the key matching this method's suffix. The
     * parser uses this same method for each element of that array.
     */
    public DeliveryOptions addFedExCanada(ShippingOptionDetails inFedExCanada)
    {
        mFedExCanada.add(inFedExCanada);
        return this;
    }
    /**
     * Appends to the list whose JSON key matches this method's suffix, after any entries already
     * present.
     */
    public DeliveryOptions addFedExInternational(ShippingOptionDetails inFedExInternational)
    {
        mFedExInternational.add(inFedExInternational);
        return this;
    }
    /**
     * Appends to its list and returns this, so several entries can be added in one expression.
     */
    public DeliveryOptions addFedExOvernight(ShippingOptionDetails inFedExOvernight)
    {
        mFedExOvernight.add(inFedExOvernight);
        return this;
    }
    /**
     * Appends to its list. Equal entries are not merged, so adding the same details twice gives a
     * list of size 2.
     */
    public DeliveryOptions addFedExStandard(ShippingOptionDetails inFedExStandard)
    {
        mFedExStandard.add(inFedExStandard);
        return this;
    }
    /**
     * Appends to its list and returns this. Throws NullPointerException if the matching setter
     * stored null.
     */
    public DeliveryOptions addFedExTwoDay(ShippingOptionDetails inFedExTwoDay)
    {
        mFedExTwoDay.add(inFedExTwoDay);
        return this;
    }
    /**
     * Appends to the International list, the one read from and written to the "International" key.
     */
    public DeliveryOptions addInternational(ShippingOptionDetails inInternational)
    {
        mInternational.add(inInternational);
        return this;
    }
    /**
     * Appends to the NoShipping list. This list is handled exactly like the others: it is written
     * to JSON only when it holds at least one entry.
     */
    public DeliveryOptions addNoShipping(ShippingOptionDetails inNoShipping)
    {
        mNoShipping.add(inNoShipping);
        return this;
    }
    /**
     * Appends to the Overnight list and returns this for chaining.
     */
    public DeliveryOptions addOvernight(ShippingOptionDetails inOvernight)
    {
        mOvernight.add(inOvernight);
        return this;
    }
    /**
     * Appends to the PriorityExpress list, the last list that equals, hashCode and toJSON process.
     */
    public DeliveryOptions addPriorityExpress(ShippingOptionDetails inPriorityExpress)
    {
        mPriorityExpress.add(inPriorityExpress);
        return this;
    }
    /**
     * Appends to the PriorityOvernight list and returns this.
     */
    public DeliveryOptions addPriorityOvernight(ShippingOptionDetails inPriorityOvernight)
    {
        mPriorityOvernight.add(inPriorityOvernight);
        return this;
    }
    /**
     * Appends to the Standard list, which the parser fills from the "Standard" array.
     */
    public DeliveryOptions addStandard(ShippingOptionDetails inStandard)
    {
        mStandard.add(inStandard);
        return this;
    }
    /**
     * Appends to the ThreeDay list. Order is preserved, so index 0 is the first entry added or
     * parsed.
     */
    public DeliveryOptions addThreeDay(ShippingOptionDetails inThreeDay)
    {
        mThreeDay.add(inThreeDay);
        return this;
    }
    /**
     * Appends to the Tracked list and returns this.
     */
    public DeliveryOptions addTracked(ShippingOptionDetails inTracked)
    {
        mTracked.add(inTracked);
        return this;
    }
    /**
     * Appends to the TwoDay list. Throws NullPointerException if setTwoDayList(null) was called
     * before.
     */
    public DeliveryOptions addTwoDay(ShippingOptionDetails inTwoDay)
    {
        mTwoDay.add(inTwoDay);
        return this;
    }
    /**
     * Two instances are equal when all nineteen lists match pairwise: both null, or equal under
     * List.equals, which checks size and then compares elements in order using
     * ShippingOptionDetails.equals. The same entries in a different order, or a null list against
     * an empty one, make the objects unequal.
     */
    @Override
    public boolean equals(Object obj)
    {
        // Shortcut for the same reference, which skips all nineteen list comparisons.
        if (this == obj)
        {
            return true;
        }
        if (obj == null)
        {
            return false;
        }
        // instanceof also accepts subclasses, so a subclass instance holding equal lists compares
        // equal.
        if (!(obj instanceof DeliveryOptions))
        {
            return false;
        }
        DeliveryOptions other = (DeliveryOptions) obj;
        // Every field follows the same pattern: a null list matches only a null list, otherwise
        // List.equals decides. The first mismatch returns false without checking the later lists.
        if (mEconomy == null)
        {
            if (other.mEconomy != null)
            {
                return false;
            }
        }
        else if (!mEconomy.equals(other.mEconomy))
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
        if (mTracked == null)
        {
            if (other.mTracked != null)
            {
                return false;
            }
        }
        else if (!mTracked.equals(other.mTracked))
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
        if (mExpressTracked == null)
        {
            if (other.mExpressTracked != null)
            {
                return false;
            }
        }
        else if (!mExpressTracked.equals(other.mExpressTracked))
        {
            return false;
        }
        if (mEU == null)
        {
            if (other.mEU != null)
            {
                return false;
            }
        }
        else if (!mEU.equals(other.mEU))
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
        if (mPriorityOvernight == null)
        {
            if (other.mPriorityOvernight != null)
            {
                return false;
            }
        }
        else if (!mPriorityOvernight.equals(other.mPriorityOvernight))
        {
            return false;
        }
        if (mPriorityExpress == null)
        {
            if (other.mPriorityExpress != null)
            {
                return false;
            }
        }
        else if (!mPriorityExpress.equals(other.mPriorityExpress))
        {
            return false;
        }
        // Reached only when every one of the nineteen lists matched.
        return true;
    }
    /**
     * Returns the stored Canada list itself, not a copy, so edits through it change this object's
     * equality, hash and JSON output. Returns null after setCanadaList(null).
     */
    public List<ShippingOptionDetails> getCanadaList()
    {
        return mCanada;
    }
    /**
     * Returns the live CashOnDelivery list; an entry added to it here shows up in the next toJSON.
     */
    public List<ShippingOptionDetails> getCashOnDeliveryList()
    {
        return mCashOnDelivery;
    }
    /**
     * Returns the live EU list, which is empty rather than null unless a setter stored null.
     */
    public List<ShippingOptionDetails> getEUList()
    {
        return mEU;
    }
    /**
     * Returns the Economy list by reference. Clearing it makes toJSON omit the "Economy" key.
     */
    public List<ShippingOptionDetails> getEconomyList()
    {
        return mEconomy;
    }
    /**
     * Returns the live ExpressTracked list, shared with addExpressTracked and
     * setExpressTrackedList.
     */
    public List<ShippingOptionDetails> getExpressTrackedList()
    {
        return mExpressTracked;
    }
    /**
     * Returns the same list object the matching add method appends to and the matching setter
     * replaces.
     */
    public List<ShippingOptionDetails> getFedExCanadaList()
    {
        return mFedExCanada;
    }
    /**
     * Returns its list by reference; modifying it changes hashCode, so do not modify it while this
     * instance is a hash key.
     */
    public List<ShippingOptionDetails> getFedExInternationalList()
    {
        return mFedExInternational;
    }
    /**
     * Returns the live list, or null if the matching setter was given null.
     */
    public List<ShippingOptionDetails> getFedExOvernightList()
    {
        return mFedExOvernight;
    }
    /**
     * Returns its list itself rather than a copy, so changes made by the caller affect this
     * object.
     */
    public List<ShippingOptionDetails> getFedExStandardList()
    {
        return mFedExStandard;
    }
    /**
     * Returns the live list that toJSON reads when building its array.
     */
    public List<ShippingOptionDetails> getFedExTwoDayList()
    {
        return mFedExTwoDay;
    }
    /**
     * Returns the live International list, filled from the "International" array when parsed.
     */
    public List<ShippingOptionDetails> getInternationalList()
    {
        return mInternational;
    }
    /**
     * Returns the live NoShipping list. It is empty unless entries were added, parsed or set.
     */
    public List<ShippingOptionDetails> getNoShippingList()
    {
        return mNoShipping;
    }
    /**
     * Returns the Overnight list by reference, so edits go straight into this object.
     */
    public List<ShippingOptionDetails> getOvernightList()
    {
        return mOvernight;
    }
    /**
     * Returns the live PriorityExpress list.
     */
    public List<ShippingOptionDetails> getPriorityExpressList()
    {
        return mPriorityExpress;
    }
    /**
     * Returns the live PriorityOvernight list, or null if one was never restored after setting
     * null.
     */
    public List<ShippingOptionDetails> getPriorityOvernightList()
    {
        return mPriorityOvernight;
    }
    /**
     * Returns the Standard list itself; appending through it has the same effect as addStandard.
     */
    public List<ShippingOptionDetails> getStandardList()
    {
        return mStandard;
    }
    /**
     * Returns the live ThreeDay list.
     */
    public List<ShippingOptionDetails> getThreeDayList()
    {
        return mThreeDay;
    }
    /**
     * Returns the live Tracked list.
     */
    public List<ShippingOptionDetails> getTrackedList()
    {
        return mTracked;
    }
    /**
     * Returns the live TwoDay list, the same object used by addTwoDay and toJSON.
     */
    public List<ShippingOptionDetails> getTwoDayList()
    {
        return mTwoDay;
    }
    /**
     * Consistent with equals: it combines the same nineteen lists in the same order, counting null
     * as 0, so equal objects give equal hashes. Because the lists are mutable and handed out by
     * the getters, the hash changes whenever entries change, so an instance must not be modified
     * while stored as a HashMap key or HashSet member.
     */
    @Override
    public int hashCode()
    {
        // Worked example for a new instance: each empty ArrayList hashes to 1, so the first step
        // gives 31*1+1 = 32, the second 31*32+1 = 993, and so on. Overflow on later steps wraps
        // silently, as Java int arithmetic does.
        final int prime = 31;
        int result = 1;
        result = prime * result + ((mEconomy == null) ? 0 : mEconomy.hashCode());
        result = prime * result + ((mStandard == null) ? 0 : mStandard.hashCode());
        result = prime * result + ((mOvernight == null) ? 0 : mOvernight.hashCode());
        result = prime * result + ((mTwoDay == null) ? 0 : mTwoDay.hashCode());
        result = prime * result + ((mThreeDay == null) ? 0 : mThreeDay.hashCode());
        result = prime * result + ((mInternational == null) ? 0 : mInternational.hashCode());
        result = prime * result + ((mCanada == null) ? 0 : mCanada.hashCode());
        result = prime * result + ((mTracked == null) ? 0 : mTracked.hashCode());
        result = prime * result + ((mCashOnDelivery == null) ? 0 : mCashOnDelivery.hashCode());
        result = prime * result + ((mFedExStandard == null) ? 0 : mFedExStandard.hashCode());
        result = prime * result + ((mFedExTwoDay == null) ? 0 : mFedExTwoDay.hashCode());
        result = prime * result + ((mFedExOvernight == null) ? 0 : mFedExOvernight.hashCode());
        result = prime * result + ((mFedExCanada == null) ? 0 : mFedExCanada.hashCode());
        result = prime * result + ((mFedExInternational == null) ? 0 : mFedExInternational.hashCode());
        result = prime * result + ((mExpressTracked == null) ? 0 : mExpressTracked.hashCode());
        result = prime * result + ((mEU == null) ? 0 : mEU.hashCode());
        result = prime * result + ((mNoShipping == null) ? 0 : mNoShipping.hashCode());
        result = prime * result + ((mPriorityOvernight == null) ? 0 : mPriorityOvernight.hashCode());
        result = prime * result + ((mPriorityExpress == null) ? 0 : mPriorityExpress.hashCode());
        return result;
    }
    /**
     * Stores the given list reference without copying, so later changes to the caller's list show
     * here. Null makes toJSON skip "Canada" and makes addCanada throw NullPointerException until a
     * list is set again.
     */
    public DeliveryOptions setCanadaList(List<ShippingOptionDetails> inCanada)
    {
        mCanada = inCanada;
        return this;
    }
    /**
     * Replaces the CashOnDelivery list with the caller's object, held by reference. Returns this
     * for chaining.
     */
    public DeliveryOptions setCashOnDeliveryList(List<ShippingOptionDetails> inCashOnDelivery)
    {
        mCashOnDelivery = inCashOnDelivery;
        return this;
    }
    /**
     * Replaces the EU list. A null argument is accepted, and equals then treats it as different
     * from an empty list.
     */
    public DeliveryOptions setEUList(List<ShippingOptionDetails> inEU)
    {
        mEU = inEU;
        return this;
    }
    /**
     * Replaces the Economy list outright. Entries held by the previous list are dropped, not
     * merged.
     */
    public DeliveryOptions setEconomyList(List<ShippingOptionDetails> inEconomy)
    {
        mEconomy = inEconomy;
        return this;
    }
    /**
     * Replaces the ExpressTracked list with the given reference, which may be null.
     */
    public DeliveryOptions setExpressTrackedList(List<ShippingOptionDetails> inExpressTracked)
    {
        mExpressTracked = inExpressTracked;
        return this;
    }
    /**
     * Replaces the list behind the matching getter and add method. The given list is held by
     * reference, not copied.
     */
    public DeliveryOptions setFedExCanadaList(List<ShippingOptionDetails> inFedExCanada)
    {
        mFedExCanada = inFedExCanada;
        return this;
    }
    /**
     * Replaces its list. A null argument makes the matching add method throw NullPointerException
     * afterwards.
     */
    public DeliveryOptions setFedExInternationalList(List<ShippingOptionDetails> inFedExInternational)
    {
        mFedExInternational = inFedExInternational;
        return this;
    }
    /**
     * Replaces its list with the caller's object, so both sides see any later changes.
     */
    public DeliveryOptions setFedExOvernightList(List<ShippingOptionDetails> inFedExOvernight)
    {
        mFedExOvernight = inFedExOvernight;
        return this;
    }
    /**
     * Replaces its list outright and returns this for chaining.
     */
    public DeliveryOptions setFedExStandardList(List<ShippingOptionDetails> inFedExStandard)
    {
        mFedExStandard = inFedExStandard;
        return this;
    }
    /**
     * Replaces its list. Passing an empty list or null both make toJSON omit its key.
     */
    public DeliveryOptions setFedExTwoDayList(List<ShippingOptionDetails> inFedExTwoDay)
    {
        mFedExTwoDay = inFedExTwoDay;
        return this;
    }
    /**
     * Appends rather than replaces: parsed entries go after whatever each list already holds, so
     * calling this on a filled instance accumulates. If a non-empty array arrives for a list that
     * was set to null, the add call throws NullPointerException. Keys are handled in field order.
     * If an array element is not a JSON object, getJSONObject throws JSONException, and lists for
     * earlier keys keep what was already appended. Keys other than the nineteen list names,
     * including the typeName that toJSON writes, are ignored.
     */
    protected DeliveryOptions setFieldsFromJSON(JSONObject inJSON) throws JSONException
    {
        // When the helper returns null, the list is left untouched. An empty array gives a count
        // of 0 and adds nothing.
        JSONArray entries = JSONUtils.optJSONArray(inJSON, "Economy");
        if (entries != null)
        {
            // The length is read once, and each element becomes one ShippingOptionDetails in array
            // order. For example, a three-element array appends three entries, with element 0
            // first.
            int count = entries.length();
            for (int i = 0; i < count; i++)
            {
                addEconomy(ShippingOptionDetails.newFromJSON(entries.getJSONObject(i)));
            }
        }
        // The same steps repeat for each remaining key. Each key string must match the one toJSON
        // writes, or a round trip loses that list's entries.
        entries = JSONUtils.optJSONArray(inJSON, "Standard");
        if (entries != null)
        {
            int count = entries.length();
            for (int i = 0; i < count; i++)
            {
                addStandard(ShippingOptionDetails.newFromJSON(entries.getJSONObject(i)));
            }
        }
        entries = JSONUtils.optJSONArray(inJSON, "Overnight");
        if (entries != null)
        {
            int count = entries.length();
            for (int i = 0; i < count; i++)
            {
                addOvernight(ShippingOptionDetails.newFromJSON(entries.getJSONObject(i)));
            }
        }
        entries = JSONUtils.optJSONArray(inJSON, "TwoDay");
        if (entries != null)
        {
            int count = entries.length();
            for (int i = 0; i < count; i++)
            {
                addTwoDay(ShippingOptionDetails.newFromJSON(entries.getJSONObject(i)));
            }
        }
        entries = JSONUtils.optJSONArray(inJSON, "ThreeDay");
        if (entries != null)
        {
            int count = entries.length();
            for (int i = 0; i < count; i++)
            {
                addThreeDay(ShippingOptionDetails.newFromJSON(entries.getJSONObject(i)));
            }
        }
        entries = JSONUtils.optJSONArray(inJSON, "International");
        if (entries != null)
        {
            int count = entries.length();
            for (int i = 0; i < count; i++)
            {
                addInternational(ShippingOptionDetails.newFromJSON(entries.getJSONObject(i)));
            }
        }
        entries = JSONUtils.optJSONArray(inJSON, "Canada");
        if (entries != null)
        {
            int count = entries.length();
            for (int i = 0; i < count; i++)
            {
                addCanada(ShippingOptionDetails.newFromJSON(entries.getJSONObject(i)));
            }
        }
        entries = JSONUtils.optJSONArray(inJSON, "Tracked");
        if (entries != null)
        {
            int count = entries.length();
            for (int i = 0; i < count; i++)
            {
                addTracked(ShippingOptionDetails.newFromJSON(entries.getJSONObject(i)));
            }
        }
        entries = JSONUtils.optJSONArray(inJSON, "CashOnDelivery");
        if (entries != null)
        {
            int count = entries.length();
            for (int i = 0; i < count; i++)
            {
                addCashOnDelivery(ShippingOptionDetails.newFromJSON(entries.getJSONObject(i)));
            }
        }
        entries = JSONUtils.optJSONArray(inJSON, "FedExStandard");
        if (entries != null)
        {
            int count = entries.length();
            for (int i = 0; i < count; i++)
            {
                addFedExStandard(ShippingOptionDetails.newFromJSON(entries.getJSONObject(i)));
            }
        }
        entries = JSONUtils.optJSONArray(inJSON, "FedExTwoDay");
        if (entries != null)
        {
            int count = entries.length();
            for (int i = 0; i < count; i++)
            {
                addFedExTwoDay(ShippingOptionDetails.newFromJSON(entries.getJSONObject(i)));
            }
        }
        entries = JSONUtils.optJSONArray(inJSON, "FedExOvernight");
        if (entries != null)
        {
            int count = entries.length();
            for (int i = 0; i < count; i++)
            {
                addFedExOvernight(ShippingOptionDetails.newFromJSON(entries.getJSONObject(i)));
            }
        }
        entries = JSONUtils.optJSONArray(inJSON, "FedExCanada");
        if (entries != null)
        {
            int count = entries.length();
            for (int i = 0; i < count; i++)
            {
                addFedExCanada(ShippingOptionDetails.newFromJSON(entries.getJSONObject(i)));
            }
        }
        entries = JSONUtils.optJSONArray(inJSON, "FedExInternational");
        if (entries != null)
        {
            int count = entries.length();
            for (int i = 0; i < count; i++)
            {
                addFedExInternational(ShippingOptionDetails.newFromJSON(entries.getJSONObject(i)));
            }
        }
        entries = JSONUtils.optJSONArray(inJSON, "ExpressTracked");
        if (entries != null)
        {
            int count = entries.length();
            for (int i = 0; i < count; i++)
            {
                addExpressTracked(ShippingOptionDetails.newFromJSON(entries.getJSONObject(i)));
            }
        }
        entries = JSONUtils.optJSONArray(inJSON, "EU");
        if (entries != null)
        {
            int count = entries.length();
            for (int i = 0; i < count; i++)
            {
                addEU(ShippingOptionDetails.newFromJSON(entries.getJSONObject(i)));
            }
        }
        entries = JSONUtils.optJSONArray(inJSON, "NoShipping");
        if (entries != null)
        {
            int count = entries.length();
            for (int i = 0; i < count; i++)
            {
                addNoShipping(ShippingOptionDetails.newFromJSON(entries.getJSONObject(i)));
            }
        }
        entries = JSONUtils.optJSONArray(inJSON, "PriorityOvernight");
        if (entries != null)
        {
            int count = entries.length();
            for (int i = 0; i < count; i++)
            {
                addPriorityOvernight(ShippingOptionDetails.newFromJSON(entries.getJSONObject(i)));
            }
        }
        entries = JSONUtils.optJSONArray(inJSON, "PriorityExpress");
        if (entries != null)
        {
            int count = entries.length();
            for (int i = 0; i < count; i++)
            {
                addPriorityExpress(ShippingOptionDetails.newFromJSON(entries.getJSONObject(i)));
            }
        }
        // Returns this so newFromJSON can hand back the filled instance in one expression.
        return this;
    }
    /**
     * Replaces the International list with the given reference, which may be null.
     */
    public DeliveryOptions setInternationalList(List<ShippingOptionDetails> inInternational)
    {
        mInternational = inInternational;
        return this;
    }
    /**
     * Replaces the NoShipping list; the caller's list is shared, not copied.
     */
    public DeliveryOptions setNoShippingList(List<ShippingOptionDetails> inNoShipping)
    {
        mNoShipping = inNoShipping;
        return this;
    }
    /**
     * Replaces the Overnight list and returns this.
     */
    public DeliveryOptions setOvernightList(List<ShippingOptionDetails> inOvernight)
    {
        mOvernight = inOvernight;
        return this;
    }
    /**
     * Replaces the PriorityExpress list. After setting null, both this list and its hash
     * contribution count as absent.
     */
    public DeliveryOptions setPriorityExpressList(List<ShippingOptionDetails> inPriorityExpress)
    {
        mPriorityExpress = inPriorityExpress;
        return this;
    }
    /**
     * Replaces the PriorityOvernight list with the caller's object.
     */
    public DeliveryOptions setPriorityOvernightList(List<ShippingOptionDetails> inPriorityOvernight)
    {
        mPriorityOvernight = inPriorityOvernight;
        return this;
    }
    /**
     * Replaces the Standard list. Entries parsed earlier are dropped together with the old list.
     */
    public DeliveryOptions setStandardList(List<ShippingOptionDetails> inStandard)
    {
        mStandard = inStandard;
        return this;
    }
    /**
     * Replaces the ThreeDay list by reference.
     */
    public DeliveryOptions setThreeDayList(List<ShippingOptionDetails> inThreeDay)
    {
        mThreeDay = inThreeDay;
        return this;
    }
    /**
     * Replaces the Tracked list by reference and returns this.
     */
    public DeliveryOptions setTrackedList(List<ShippingOptionDetails> inTracked)
    {
        mTracked = inTracked;
        return this;
    }
    /**
     * Replaces the TwoDay list. Null makes addTwoDay throw NullPointerException until a list is
     * set again.
     */
    public DeliveryOptions setTwoDayList(List<ShippingOptionDetails> inTwoDay)
    {
        mTwoDay = inTwoDay;
        return this;
    }
    /**
     * Builds a new JSONObject on each call: the typeName marker, then one array for each non-empty
     * list, with each element produced by that entry's own toJSON. Null and empty lists are both
     * left out, so after a round trip through newFromJSON a null list comes back as an empty one,
     * and equals then reports the two objects as different.
     */
    public JSONObject toJSON() throws JSONException
    {
        JSONObject json = new JSONObject();
        // setFieldsFromJSON does not read this key back.
        json.put("typeName", "deliveryOptions");
        // count is reused for each list and reassigned from that list's size before use.
        int count = 0;
        if (mEconomy != null)
        {
            count = mEconomy.size();
            // Skipping empty lists means a list with zero entries and a missing key both read back
            // as an empty list.
            if (count != 0)
            {
                JSONArray array = new JSONArray();
                for (int i = 0; i < count; i++)
                {
                    // A null entry in the list makes this call throw NullPointerException, since
                    // the add methods accept null without checking.
                    array.put(mEconomy.get(i).toJSON());
                }
                json.put("Economy", array);
            }
        }
        // Each following block repeats these steps for one list, with the key spelled the way
        // setFieldsFromJSON expects.
        if (mStandard != null)
        {
            count = mStandard.size();
            if (count != 0)
            {
                JSONArray array = new JSONArray();
                for (int i = 0; i < count; i++)
                {
                    array.put(mStandard.get(i).toJSON());
                }
                json.put("Standard", array);
            }
        }
        if (mOvernight != null)
        {
            count = mOvernight.size();
            if (count != 0)
            {
                JSONArray array = new JSONArray();
                for (int i = 0; i < count; i++)
                {
                    array.put(mOvernight.get(i).toJSON());
                }
                json.put("Overnight", array);
            }
        }
        if (mTwoDay != null)
        {
            count = mTwoDay.size();
            if (count != 0)
            {
                JSONArray array = new JSONArray();
                for (int i = 0; i < count; i++)
                {
                    array.put(mTwoDay.get(i).toJSON());
                }
                json.put("TwoDay", array);
            }
        }
        if (mThreeDay != null)
        {
            count = mThreeDay.size();
            if (count != 0)
            {
                JSONArray array = new JSONArray();
                for (int i = 0; i < count; i++)
                {
                    array.put(mThreeDay.get(i).toJSON());
                }
                json.put("ThreeDay", array);
            }
        }
        if (mInternational != null)
        {
            count = mInternational.size();
            if (count != 0)
            {
                JSONArray array = new JSONArray();
                for (int i = 0; i < count; i++)
                {
                    array.put(mInternational.get(i).toJSON());
                }
                json.put("International", array);
            }
        }
        if (mCanada != null)
        {
            count = mCanada.size();
            if (count != 0)
            {
                JSONArray array = new JSONArray();
                for (int i = 0; i < count; i++)
                {
                    array.put(mCanada.get(i).toJSON());
                }
                json.put("Canada", array);
            }
        }
        if (mTracked != null)
        {
            count = mTracked.size();
            if (count != 0)
            {
                JSONArray array = new JSONArray();
                for (int i = 0; i < count; i++)
                {
                    array.put(mTracked.get(i).toJSON());
                }
                json.put("Tracked", array);
            }
        }
        if (mCashOnDelivery != null)
        {
            count = mCashOnDelivery.size();
            if (count != 0)
            {
                JSONArray array = new JSONArray();
                for (int i = 0; i < count; i++)
                {
                    array.put(mCashOnDelivery.get(i).toJSON());
                }
                json.put("CashOnDelivery", array);
            }
        }
        if (mFedExStandard != null)
        {
            count = mFedExStandard.size();
            if (count != 0)
            {
                JSONArray array = new JSONArray();
                for (int i = 0; i < count; i++)
                {
                    array.put(mFedExStandard.get(i).toJSON());
                }
                json.put("FedExStandard", array);
            }
        }
        if (mFedExTwoDay != null)
        {
            count = mFedExTwoDay.size();
            if (count != 0)
            {
                JSONArray array = new JSONArray();
                for (int i = 0; i < count; i++)
                {
                    array.put(mFedExTwoDay.get(i).toJSON());
                }
                json.put("FedExTwoDay", array);
            }
        }
        if (mFedExOvernight != null)
        {
            count = mFedExOvernight.size();
            if (count != 0)
            {
                JSONArray array = new JSONArray();
                for (int i = 0; i < count; i++)
                {
                    array.put(mFedExOvernight.get(i).toJSON());
                }
                json.put("FedExOvernight", array);
            }
        }
        if (mFedExCanada != null)
        {
            count = mFedExCanada.size();
            if (count != 0)
            {
                JSONArray array = new JSONArray();
                for (int i = 0; i < count; i++)
                {
                    array.put(mFedExCanada.get(i).toJSON());
                }
                json.put("FedExCanada", array);
            }
        }
        if (mFedExInternational != null)
        {
            count = mFedExInternational.size();
            if (count != 0)
            {
                JSONArray array = new JSONArray();
                for (int i = 0; i < count; i++)
                {
                    array.put(mFedExInternational.get(i).toJSON());
                }
                json.put("FedExInternational", array);
            }
        }
        if (mExpressTracked != null)
        {
            count = mExpressTracked.size();
            if (count != 0)
            {
                JSONArray array = new JSONArray();
                for (int i = 0; i < count; i++)
                {
                    array.put(mExpressTracked.get(i).toJSON());
                }
                json.put("ExpressTracked", array);
            }
        }
        if (mEU != null)
        {
            count = mEU.size();
            if (count != 0)
            {
                JSONArray array = new JSONArray();
                for (int i = 0; i < count; i++)
                {
                    array.put(mEU.get(i).toJSON());
                }
                json.put("EU", array);
            }
        }
        if (mNoShipping != null)
        {
            count = mNoShipping.size();
            if (count != 0)
            {
                JSONArray array = new JSONArray();
                for (int i = 0; i < count; i++)
                {
                    array.put(mNoShipping.get(i).toJSON());
                }
                json.put("NoShipping", array);
            }
        }
        if (mPriorityOvernight != null)
        {
            count = mPriorityOvernight.size();
            if (count != 0)
            {
                JSONArray array = new JSONArray();
                for (int i = 0; i < count; i++)
                {
                    array.put(mPriorityOvernight.get(i).toJSON());
                }
                json.put("PriorityOvernight", array);
            }
        }
        if (mPriorityExpress != null)
        {
            count = mPriorityExpress.size();
            if (count != 0)
            {
                JSONArray array = new JSONArray();
                for (int i = 0; i < count; i++)
                {
                    array.put(mPriorityExpress.get(i).toJSON());
                }
                json.put("PriorityExpress", array);
            }
        }
        // Later additions to or removals from the lists do not change this object, because each
        // array was built from the lists' contents at call time.
        return json;
    }
}
