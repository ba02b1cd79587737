/*
 * Shared JSON key names, tag names and a collection size limit. CBranetecAssetHelper implements
 * this interface so it can use them unqualified.
 */
package com.branetec.mobile.library.checkout.internal.biz;

public interface IConstants {
	public static final String USER_TAG = "userTags";
	public static final String LIMIT = "limit";
	public static final String CAPTION = "caption";
	public static final String FIELDS = "fields";
	public static final String VALUE = "value";
	public static final String KEY = "key";
	public static final String SYTEM_TAG = "systemTags";
	public static final String SHASUM = "sha-1";
	public static final String MARK_FOR_DELETE = "markedForDelete";
	public static final String COLLECTION_TYPE_ALBUM = "ALBUM";
    public static final String COLLECTION_TYPE_STORY = "STORY";
    public static final String TAG_MOBILE_AUTOBACKUP_ASSET = "mobileTag_AutoBackupAsset";
    public static final String TAG_MOBILE_UPLOAD_ALBUM = "mobileTag_UploadAlbum";
    /**
     * Collections holding this many assets or more are treated as full by
     * findRemoteCollectionWithCaption.
     */
    public static final int ALBUM_SIZE_LIMIT = 30000;
}
