/*
 * Describes a share of items from one account to another. The constructor fixes the parties,
 * access level and item type code and stamps the share time, then addSharedItem appends each
 * SharedItem. There are no getters, so the object is read only through serialization, where the
 * "@class" key carries the fixed type name "ShareGrant".
 */
package com.branetec.mobile.component.apis.branetec.responses;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class ShareGrant {

    @SerializedName("@class")
    private String className = "ShareGrant";
    private long ownerAccountId;
    private String accessLevel;
    private String fromAccountName;
    private long toAccountId;
    private String toAccountEmail;
    private String toAccountName;
    private long grantorId;
    @SerializedName("sharedItems")
    private List<SharedItem> sharedItems = new ArrayList<SharedItem>();
    private String shareItemTypeCode;
    private long shareDate;

    public ShareGrant(long ownerAccountId, String accessLevel, String fromAccountName,
                      long toAccountId, String toAccountEmail, String toAccountName,
                      long grantorId, String shareItemTypeCode) {
        this.ownerAccountId = ownerAccountId;
        this.accessLevel = accessLevel;
        this.fromAccountName = fromAccountName;
        this.toAccountId = toAccountId;
        this.toAccountEmail = toAccountEmail;
        this.toAccountName = toAccountName;
        this.grantorId = grantorId;
        this.shareItemTypeCode = shareItemTypeCode;
        // The share date is the construction time in milliseconds since the epoch, not a value
        // supplied by the caller.
        this.shareDate = new Date().getTime();
    }

    public void addSharedItem(SharedItem sharedItem) {
        sharedItems.add(sharedItem);
    }

    /**
     * One shared item, with every field set once in the constructor. It has no accessors, so its
     * values leave the object only through serialization of the enclosing grant.
     */
    public static class SharedItem {
        private String itemType;
        private String name;
        private String shareItemDC;
        private String displaySort;
        private String refAssetId;
        private long id;
        private long ownerId;

        public SharedItem(String itemType, String name, String shareItemDC, String displaySort,
                          String refAssetId, long id, long ownerId) {
            this.itemType = itemType;
            this.name = name;
            this.shareItemDC = shareItemDC;
            this.displaySort = displaySort;
            this.refAssetId = refAssetId;
            this.id = id;
            this.ownerId = ownerId;
        }
    }
}
