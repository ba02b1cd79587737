package com.branetec.mobile.library.checkout.internal.biz;

/** Depicts the status of an CDBOrder in terms of remote processing. */
public enum CCartManager$RemoteStatus {
    /**
     * Names must match the server's status strings exactly, because CommitOrderTask converts them
     * with valueOf.
     */
    Browsing, Placing, PreConfirmed, Confirmed, Deleted, PendingFraudCheck, Fraud
};
