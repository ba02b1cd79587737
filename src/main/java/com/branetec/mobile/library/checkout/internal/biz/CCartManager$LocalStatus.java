package com.branetec.mobile.library.checkout.internal.biz;

/** Depicts the status of an CDBOrder in terms of local processing. */
public enum CCartManager$LocalStatus {
    /**
     * CommitOrderTask sets COMMITTED, then PROCESSING. Order history reads PROCESSING and FAILED
     * rows.
     */
    SAVED_REMOTELY, COMMITTED, PROCESSING, UPLOADED, CONFIRMED, FAILED
};
