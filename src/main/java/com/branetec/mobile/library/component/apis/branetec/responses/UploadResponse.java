/*
 * Read-only view of an upload record: 38 private fields, one getter each, and no code that assigns
 * them, so values arrive only by reflection such as JSON mapping. Types are mixed. Ids, dates,
 * image counts and flags are primitives, while fail counts, times, sizes and several ids are
 * Strings that callers parse themselves. An absent primitive reads as 0 or false,
 * indistinguishable from a real zero, whereas an absent String reads as null.
 */
package com.branetec.mobile.library.component.apis.branetec.responses;

public class UploadResponse {
    private String albumizationTime;
    private String baseSeqNum;
    private String clientFailCount;
    private String cobrandOid;
    /**
     * Primitive long: 0 when the key is missing, so a missing value and an id of 0 look the same.
     */
    private long collectionId;
    private long createDate;
    private String dataCenter;
    private long firstPictureId;
    private String hashOwnerId;
    private String hrBytesAfterCompress;
    private String hrBytesBeforeCompress;
    private String hrDmName;
    private long id;
    private boolean inProgress;
    /**
     * A String, unlike the boolean flags, so callers compare its text rather than test it.
     */
    private String isDeveloperOn;
    /**
     * The field keeps the is prefix, so under Gson's default naming it binds to the key
     * isFaceRecogOn, not faceRecogOn; its getter is also isFaceRecogOn.
     */
    private boolean isFaceRecogOn;
    private String kioskId;
    private String lastUploadTime;
    private String locale;
    private boolean markedForDelete;
    private String networkFailCount;
    private boolean newAlbum;
    /**
     * Plain ints with no checks among them. Progress math such as albumized over expected needs a
     * guard: with numImagesExpected at 0, integer division throws ArithmeticException.
     */
    private int numImagesAlbumized;
    private int numImagesExpected;
    private int numImagesFailed;
    private String ownerId;
    private String scalingTime;
    private String serverFailCount;
    private String storeId;
    private String totalTrialCount;
    private String trackingCmpgCode;
    private long trackingCmpgId;
    /**
     * createDate and updateDate are longs, while uploadTime, lastUploadTime, scalingTime and
     * albumizationTime are Strings, so time values need two kinds of handling.
     */
    private long updateDate;
    private String uploadFlow;
    private String uploadTime;
    private String uploadTypeCode;
    private int version;
    private String websiteOid;

    public String getAlbumizationTime() {
        return albumizationTime;
    }

    public String getBaseSeqNum() {
        return baseSeqNum;
    }

    public String getClientFailCount() {
        return clientFailCount;
    }

    public String getCobrandOid() {
        return cobrandOid;
    }

    public long getCollectionId() {
        return collectionId;
    }

    public long getCreateDate() {
        return createDate;
    }

    public String getDataCenter() {
        return dataCenter;
    }

    public long getFirstPictureId() {
        return firstPictureId;
    }

    public String getHashOwnerId() {
        return hashOwnerId;
    }

    public String getHrBytesAfterCompress() {
        return hrBytesAfterCompress;
    }

    public String getHrBytesBeforeCompress() {
        return hrBytesBeforeCompress;
    }

    public String getHrDmName() {
        return hrDmName;
    }

    public long getId() {
        return id;
    }

    public String getIsDeveloperOn() {
        return isDeveloperOn;
    }

    public String getKioskId() {
        return kioskId;
    }

    public String getLastUploadTime() {
        return lastUploadTime;
    }

    public String getLocale() {
        return locale;
    }

    public String getNetworkFailCount() {
        return networkFailCount;
    }

    public int getNumImagesAlbumized() {
        return numImagesAlbumized;
    }

    public int getNumImagesExpected() {
        return numImagesExpected;
    }

    public int getNumImagesFailed() {
        return numImagesFailed;
    }

    public String getOwnerId() {
        return ownerId;
    }

    public String getScalingTime() {
        return scalingTime;
    }

    public String getServerFailCount() {
        return serverFailCount;
    }

    public String getStoreId() {
        return storeId;
    }

    public String getTotalTrialCount() {
        return totalTrialCount;
    }

    public String getTrackingCmpgCode() {
        return trackingCmpgCode;
    }

    public long getTrackingCmpgId() {
        return trackingCmpgId;
    }

    public long getUpdateDate() {
        return updateDate;
    }

    public String getUploadFlow() {
        return uploadFlow;
    }

    public String getUploadTime() {
        return uploadTime;
    }

    public String getUploadTypeCode() {
        return uploadTypeCode;
    }

    public int getVersion() {
        return version;
    }

    public String getWebsiteOid() {
        return websiteOid;
    }

    public boolean isFaceRecogOn() {
        return isFaceRecogOn;
    }

    public boolean isInProgress() {
        return inProgress;
    }

    public boolean isMarkedForDelete() {
        return markedForDelete;
    }

    public boolean isNewAlbum() {
        return newAlbum;
    }
}
