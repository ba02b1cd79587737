/*
 * Holds the result of a photo upload. It reports the collection the pictures went into, the first
 * picture's id, counts of images expected, albumized and failed, progress and deletion flags,
 * timing and failure counters, and tracking, store and site identifiers. Nothing in the class
 * assigns its fields, so they are filled from outside, such as by a JSON deserializer. Fields
 * missing from the payload keep Java defaults: null for strings, 0 for numbers and false for
 * booleans.
 */
package com.branetec.mobile.component.apis.branetec.responses;

public class UploadResponse{
    private String albumizationTime;
    /**
     * Id of the album collection the upload went into; it stays 0 when absent.
     */
    private long collectionId;
    private long createDate;
    private String baseSeqNum;
    /**
     * The failure and trial counters are held as strings, unlike the int image counts, so callers
     * must parse them before doing any arithmetic.
     */
    private String clientFailCount;
    private String cobrandOid;
    private String dataCenter;
    private long firstPictureId;
    private String hashOwnerId;
    private String hrBytesAfterCompress;
    private String hrBytesBeforeCompress;
    private String hrDmName;
    /**
     * Held as a boolean and read through isFaceRecogOn(), whereas isDeveloperOn below is a string
     * returned by getIsDeveloperOn().
     */
    private boolean isFaceRecogOn;
    private long id;
    private boolean inProgress;
    private String isDeveloperOn;
    private String kioskId;
    private String lastUploadTime;
    private boolean markedForDelete;
    private String locale;
    private String networkFailCount;
    private boolean newAlbum;
    /**
     * These are three independent counters. The class does not relate them, so expected need not
     * equal albumized plus failed.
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
     * Create and update dates are longs, while upload, scaling, albumization and last-upload times
     * are strings, so the two groups use different representations.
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

    /**
     * Boolean fields use is-style getters; every accessor returns its field unchanged.
     */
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
