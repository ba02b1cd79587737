/*
 * Holds the number of photos in an upload, fixed at construction.
 */
package com.branetec.mobile.library.component.util.busevents.uploadmanager;

public class UploadStartEvent {
    public final int photoCount;
    public UploadStartEvent(int photoCount) {
        this.photoCount = photoCount;
    }
}
