/*
 * Holds a promotion's timing data: start and end dates as raw strings, daily start and end times
 * as integers, a weekday list and a redemptionDays count. Nothing here parses or compares these
 * values; they are kept as Gson decoded them.
 */
package com.branetec.mobile.library.checkout.datamodel.promotion;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

import java.util.List;

class Schedule {

    /**
     * Both daily times are int, so absent keys read as 0. A string value that is not a plain
     * number, such as one containing a colon, makes Gson throw.
     */
    @SerializedName("dailyEndTime")
    private int dailyEndTime;
    @SerializedName("dailyStartTime")
    private int dailyStartTime;
    /**
     * Kept as a String, so any date format in the JSON is accepted, and no ordering against
     * startDate is checked.
     */
    @SerializedName("endDate")
    private String endDate;
    @SerializedName("redemptionDays")
    private int redemptionDays;
    @SerializedName("startDate")
    private String startDate;
    /**
     * Null when the key is missing, which differs from an empty JSON array, which yields an empty
     * list.
     */
    @SerializedName("weekday")
    private List<String> weekday;

    public static Schedule objectFromData(String str) {

        return new Gson().fromJson(str, Schedule.class);
    }

    public int getDailyEndTime() {
        return dailyEndTime;
    }

    public void setDailyEndTime(int dailyEndTime) {
        this.dailyEndTime = dailyEndTime;
    }

    public int getDailyStartTime() {
        return dailyStartTime;
    }

    public void setDailyStartTime(int dailyStartTime) {
        this.dailyStartTime = dailyStartTime;
    }

    public String getEndDate() {
        return endDate;
    }

    public void setEndDate(String endDate) {
        this.endDate = endDate;
    }

    public int getRedemptionDays() {
        return redemptionDays;
    }

    public void setRedemptionDays(int redemptionDays) {
        this.redemptionDays = redemptionDays;
    }

    public String getStartDate() {
        return startDate;
    }

    public void setStartDate(String startDate) {
        this.startDate = startDate;
    }

    public List<String> getWeekday() {
        return weekday;
    }

    public void setWeekday(List<String> weekday) {
        this.weekday = weekday;
    }

}
