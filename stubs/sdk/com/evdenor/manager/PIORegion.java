// Stand-in for the push SDK's region base type (com.evdenor.manager), which no registry serves
// here; the vendor file PIOBeaconRegion extends it. A region has an id and a name.
package com.evdenor.manager;

public class PIORegion {

    private String regionId;
    private String regionName;

    public String getRegionId() {
        return regionId;
    }

    public void setRegionId(String regionId) {
        this.regionId = regionId;
    }

    public String getRegionName() {
        return regionName;
    }

    public void setRegionName(String regionName) {
        this.regionName = regionName;
    }
}
