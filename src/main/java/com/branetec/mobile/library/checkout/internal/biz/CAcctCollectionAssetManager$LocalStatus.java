package com.branetec.mobile.library.checkout.internal.biz;

/**
 * Names are stored as text and parsed with valueOf, so renaming one breaks stored rows.
 */
public enum CAcctCollectionAssetManager$LocalStatus {
    // PENDING: collection update not finished yet.
    PENDING, COLLECTED, UPDATE_FAILED
}
