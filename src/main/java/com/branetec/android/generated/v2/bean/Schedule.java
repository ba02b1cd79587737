/*
 * Holds a schedule and converts it to and from org.json objects: start and end dates as strings, a
 * daily start and end time and a redemption-day count as Long values, and a list of weekday
 * strings. newFromJSON creates an empty instance and fills it through setFieldsFromJSON, which
 * reads each key with JSONUtils and hands it to the matching setter; toJSON writes the same keys
 * back plus a typeName entry. Every setter returns this so calls can be chained, and equals and
 * hashCode both cover all six fields so equal schedules hash alike.
 */
package com.branetec.android.generated.v2.bean;

import com.branetec.android.util.JSONUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * For an instance to serialize, a list given to setWeekdayList must also be serializable; the
 * default ArrayList is.
 */
public class Schedule implements Serializable {

    private String mStartDate;

    private String mEndDate;

    private Long mDailyStartTime;

    private Long mDailyEndTime;

    /**
     * Starts as an empty ArrayList so addWeekday works on a fresh instance; after setWeekdayList
     * replaces the reference, addWeekday appends to the caller's list, which must then be non-null
     * and modifiable.
     */
    private List<String> mWeekday = new ArrayList<String>();


    private Long mRedemptionDays;


    /**
     * A null input yields null instead of an exception, while a JSONException raised while reading
     * any field reaches the caller.
     */
    public static Schedule newFromJSON(JSONObject json) throws JSONException {
        if (json == null) return null;
        return new Schedule().setFieldsFromJSON(json);
    }

    public Schedule addWeekday(String weekday) {
        mWeekday.add(weekday);
        return this;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        // Using instanceof rather than a class check lets a subclass instance equal a Schedule
        // with the same field values.
        if (!(obj instanceof Schedule))
            return false;
        Schedule other = (Schedule) obj;
        if (mStartDate == null) {
            if (other.mStartDate != null)
                return false;
        } else if (!mStartDate.equals(other.mStartDate))
            return false;
        if (mEndDate == null) {
            if (other.mEndDate != null)
                return false;
        } else if (!mEndDate.equals(other.mEndDate))
            return false;
        if (mDailyStartTime == null) {
            if (other.mDailyStartTime != null)
                return false;
        } else if (!mDailyStartTime.equals(other.mDailyStartTime))
            return false;
        if (mDailyEndTime == null) {
            if (other.mDailyEndTime != null)
                return false;
        } else if (!mDailyEndTime.equals(other.mDailyEndTime))
            return false;
        // List equality is element by element and in order, so the same weekdays listed in a
        // different order make two schedules unequal.
        if (mWeekday == null) {
            if (other.mWeekday != null)
                return false;
        } else if (!mWeekday.equals(other.mWeekday))
            return false;
        if (mRedemptionDays == null) {
            if (other.mRedemptionDays != null)
                return false;
        } else if (!mRedemptionDays.equals(other.mRedemptionDays))
            return false;
        return true;
    }

    public Long getDailyEndTime() {
        return mDailyEndTime;
    }


    public Long getDailyStartTime() {
        return mDailyStartTime;
    }


    public String getEndDate() {
        return mEndDate;
    }


    public Long getRedemptionDays() {
        return mRedemptionDays;
    }


    public String getStartDate() {
        return mStartDate;
    }

    /**
     * Returns the stored list itself, so changes made through it also change what equals and
     * hashCode see.
     */
    public List<String> getWeekdayList() {
        return mWeekday;
    }


    @Override
    public int hashCode() {
        // For a fresh instance with only the empty weekday list set, the steps give 31, 961,
        // 29791, 923521, then 923521*31+1 = 28629152 (an empty list hashes to 1), then 28629152*31
        // = 887503712.
        final int prime = 31;
        int result = 1;
        result = prime * result + ((mStartDate == null) ? 0 : mStartDate.hashCode());
        result = prime * result + ((mEndDate == null) ? 0 : mEndDate.hashCode());
        result = prime * result + ((mDailyStartTime == null) ? 0 : mDailyStartTime.hashCode());
        result = prime * result + ((mDailyEndTime == null) ? 0 : mDailyEndTime.hashCode());
        result = prime * result + ((mWeekday == null) ? 0 : mWeekday.hashCode());
        result = prime * result + ((mRedemptionDays == null) ? 0 : mRedemptionDays.hashCode());
        return result;
    }

    public Schedule setDailyEndTime(Long dailyEndTime) {
        this.mDailyEndTime = dailyEndTime;
        return this;
    }

    public Schedule setDailyStartTime(Long dailyStartTime) {
        this.mDailyStartTime = dailyStartTime;
        return this;
    }

    public Schedule setEndDate(String endDate) {
        this.mEndDate = endDate;
        return this;
    }

    /**
     * Each key goes straight to its setter, so whatever JSONUtils yields for an absent key is
     * stored unchanged, including in place of the weekday list.
     */
    protected Schedule setFieldsFromJSON(JSONObject json) throws JSONException {
        setStartDate(JSONUtils.optString(json, "startDate"));
        setEndDate(JSONUtils.optString(json, "endDate"));
        setDailyStartTime(JSONUtils.optLong(json, "dailyStartTime"));
        setDailyEndTime(JSONUtils.optLong(json, "dailyEndTime"));
        setWeekdayList(JSONUtils.optStringList(json, "weekday"));
        setRedemptionDays(JSONUtils.optLong(json, "redemptionDays"));
        return this;
    }

    public Schedule setRedemptionDays(Long redemptionDays) {
        this.mRedemptionDays = redemptionDays;
        return this;
    }

    public Schedule setStartDate(String startDate) {
        this.mStartDate = startDate;
        return this;
    }

    public Schedule setWeekdayList(List<String> weekday) {
        this.mWeekday = weekday;
        return this;
    }

    public JSONObject toJSON() throws JSONException {
        JSONObject json = new JSONObject();
        // setFieldsFromJSON never reads typeName; the other keys written below are exactly the
        // ones it reads.
        json.put("typeName", "schedule");

        JSONUtils.putString(json, "startDate", this.mStartDate);
        JSONUtils.putString(json, "endDate", this.mEndDate);
        JSONUtils.putLong(json, "dailyStartTime", this.mDailyStartTime);
        JSONUtils.putLong(json, "dailyEndTime", this.mDailyEndTime);
        JSONUtils.putStringList(json, "weekday", this.mWeekday);
        JSONUtils.putLong(json, "redemptionDays", this.mRedemptionDays);
        return json;
    }
}
