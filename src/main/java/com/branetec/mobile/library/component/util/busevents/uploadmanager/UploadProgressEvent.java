/*
 * Holds an upload progress snapshot as final fields: a completion percentage, a total photo count
 * and a completed count. The constructor checks nothing about how these values relate to each
 * other.
 */
package com.branetec.mobile.library.component.util.busevents.uploadmanager;

public class UploadProgressEvent {
    public final float completionPercentage;
    public final int totalPhotos;
    public final int photosCompleted;

    public UploadProgressEvent(float completionPercentage, int totalPhotos, int photosCompleted) {
        this.completionPercentage = completionPercentage;
        this.totalPhotos = totalPhotos;
        this.photosCompleted = photosCompleted;
    }
}
