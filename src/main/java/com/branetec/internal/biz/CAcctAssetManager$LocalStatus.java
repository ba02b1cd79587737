/*
 * Asset states; the tag manager's unfinished-tag query requires the asset row to be UPLOADED.
 */
package com.branetec.internal.biz;

public enum CAcctAssetManager$LocalStatus
{
    PENDING_UPLOAD,
    CANCELLED,
    UPLOADED,
    UPLOAD_FAILED;
}
