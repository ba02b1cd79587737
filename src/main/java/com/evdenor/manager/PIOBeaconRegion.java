/*
 * Mutable holder for a beacon region's identity, extending PIORegion with a beacon id, name, tag
 * and proximity string. It also holds an iBeacon UUID, major and minor, and two EddyStone ids.
 * Every setter stores its argument as given, with no validation or range check.
 */
package com.evdenor.manager;

import androidx.annotation.NonNull;

public class PIOBeaconRegion extends PIORegion {
    private String beaconId;
    private String beaconName;
    private String beaconProximity;
    private String beaconTag;
    private String eddyStoneID1;
    private String eddyStoneID2;
    /**
     * Unset major and minor values read as 0, the int default, while unset string fields read as
     * null.
     */
    private int iBeaconMajor;
    private int iBeaconMinor;
    private String iBeaconUUID;

    public String getBeaconId() {
        return this.beaconId;
    }

    public String getBeaconName() {
        return this.beaconName;
    }

    public String getBeaconProximity() {
        return this.beaconProximity;
    }

    public String getBeaconTag() {
        return this.beaconTag;
    }

    public String getEddyStoneID1() {
        return this.eddyStoneID1;
    }

    public String getEddyStoneID2() {
        return this.eddyStoneID2;
    }

    public int getiBeaconMajor() {
        return this.iBeaconMajor;
    }

    public int getiBeaconMinor() {
        return this.iBeaconMinor;
    }

    public String getiBeaconUUID() {
        return this.iBeaconUUID;
    }

    public void setBeaconId(@NonNull String beaconId) {
        this.beaconId = beaconId;
    }

    public void setBeaconName(@NonNull String beaconName) {
        this.beaconName = beaconName;
    }

    public void setBeaconProximity(String beaconProximity) {
        this.beaconProximity = beaconProximity;
    }

    public void setBeaconTag(String beaconTag) {
        this.beaconTag = beaconTag;
    }

    public void setEddyStoneID1(String eddyStoneID1) {
        this.eddyStoneID1 = eddyStoneID1;
    }

    public void setEddyStoneID2(String eddyStoneID2) {
        this.eddyStoneID2 = eddyStoneID2;
    }

    public void setiBeaconMajor(int iBeaconMajor) {
        this.iBeaconMajor = iBeaconMajor;
    }

    public void setiBeaconMinor(int iBeaconMinor) {
        this.iBeaconMinor = iBeaconMinor;
    }

    public void setiBeaconUUID(String iBeaconUUID) {
        this.iBeaconUUID = iBeaconUUID;
    }
}
