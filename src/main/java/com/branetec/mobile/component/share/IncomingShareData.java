/*
 * Pairs a shared content URI with the kind of share it came from, and prints both, separated by a
 * space, for logging.
 */
package com.branetec.mobile.component.share;

import android.net.Uri;

import common.lang.annotation.NonNull;

public class IncomingShareData {
    private ShareType shareType;
    private Uri uri;

    IncomingShareData(ShareType shareType, Uri uri) {
        this.shareType = shareType;
        this.uri = uri;
    }

    public Uri getUri() {
        return uri;
    }

    @NonNull
    @Override
    public String toString() {
        return shareType + " " + uri;
    }

    public enum ShareType {
        CREATE,
        STORY
    }
}
