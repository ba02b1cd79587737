/*
 * Builds an outbound share record. The constructor fixes the grant's parties, access level and
 * item type code, and stamps shareDate with the current time. addSharedItem then appends
 * SharedItem entries to its list. With no getters, its data leaves only through reflection such as
 * Gson serialization, where annotations pin the @class and sharedItems keys.
 */
package com.branetec.mobile.library.component.apis.branetec.responses;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class ShareGrant {
    @SerializedName("@class")
    private String className = "ShareGrant";

    private String accessLevel;
    private String fromAccountName;
    private String toAccountEmail;
    private String toAccountName;
    private String shareItemTypeCode;
    private long ownerAccountId;
    private long toAccountId;
    private long grantorId;
    private long shareDate;

    /**
     * Pins the JSON key, so renaming the Java field does not change the serialized name.
     */
    @SerializedName("sharedItems")
    private List<SharedItem> sharedItems = new ArrayList<SharedItem>();

    public ShareGrant(long ownerAccountId, String accessLevel, String fromAccountName, long toAccountId,
            String toAccountEmail, String toAccountName, long grantorId, String shareItemTypeCode) {
        this.ownerAccountId = ownerAccountId;
        this.accessLevel = accessLevel;
        this.fromAccountName = fromAccountName;
        this.toAccountId = toAccountId;
        this.toAccountEmail = toAccountEmail;
        this.toAccountName = toAccountName;
        this.grantorId = grantorId;
        this.shareItemTypeCode = shareItemTypeCode;
        // Milliseconds since the epoch at construction time, not at the moment the grant is sent.
        this.shareDate = new Date().getTime();
    }

    /**
     * No null or duplicate check; items appear in the order added.
     */
    public void addSharedItem(SharedItem item) {
        this.sharedItems.add(item);
    }

    public static class SharedItem {
        private String itemType;
        private String name;
        private String shareItemDC;
        private String displaySort;
        private String refAssetId;
        private long id;
        private long ownerId;

        public SharedItem(String itemType, String name, String shareItemDC,
                String displaySort, String refAssetId, long id, long ownerId) {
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
