/*
 * Pairs a share kind with the shared content URI. Only code in this package can construct it, no
 * setters change it afterwards, and toString prints the kind followed by the URI.
 */
package com.branetec.mobile.library.component.share;

import android.net.Uri;

import org.jetbrains.annotations.NotNull;

/**
* Value object for parsed incoming android share intent
*/
public class IncomingShareData {
public enum ShareType {
    CREATE, STORY
};

private ShareType shareType;
private Uri uri;

IncomingShareData(ShareType shareType, Uri uri) {
    this.shareType = shareType;
    this.uri = uri;
}

public Uri getUri() {
    return uri;
}

@NotNull
@Override
public String toString() {
    return "" + shareType + " " + uri;
}
}
