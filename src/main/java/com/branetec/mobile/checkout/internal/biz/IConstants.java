/*
 * Shared constants for collection lookups: JSON keys used in search criteria, collection type
 * names, mobile tag names and a limit on assets per collection.
 */
package com.branetec.mobile.checkout.internal.biz;

public interface IConstants {

    /**
     * CBranetecAssetHelper only accepts collections holding fewer asset ids than this.
     */
    int ALBUM_SIZE_LIMIT = 30000;

    String LIMIT = "limit";
    String USER_TAG = "userTags";
    String SYTEM_TAG = "systemTags";
    String CAPTION = "caption";
    String KEY = "key";
    String VALUE = "value";
    String FIELDS = "fields";
    String MARK_FOR_DELETE = "markedForDelete";
    String COLLECTION_TYPE_ALBUM = "ALBUM";
    String COLLECTION_TYPE_STORY = "STORY";
    String SHASUM = "sha-1";

    String TAG_MOBILE_UPLOAD_ALBUM = "mobileTag_UploadAlbum";
    String TAG_MOBILE_AUTOBACKUP_ASSET = "mobileTag_AutoBackupAsset";

}
