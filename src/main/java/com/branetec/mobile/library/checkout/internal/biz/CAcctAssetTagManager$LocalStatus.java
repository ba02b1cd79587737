package com.branetec.mobile.library.checkout.internal.biz;

/**
 * Tagging status for acct_asset
 */

enum CAcctAssetTagManager$LocalStatus
{
    /**
     * Stored by name in local_status and embedded in SQL text, so renaming breaks existing rows
     * and queries.
     */
    PENDING, TAGGED, UPDATE_FAILED;
}
