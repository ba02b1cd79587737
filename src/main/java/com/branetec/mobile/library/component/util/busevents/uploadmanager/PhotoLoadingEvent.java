/*
 * Holds one public mutable flag saying whether a Facebook photo is loading.
 */
package com.branetec.mobile.library.component.util.busevents.uploadmanager;

public class PhotoLoadingEvent {
    public boolean isFacebookPhotoLoading = false;

    public PhotoLoadingEvent(boolean isFacebookPhotoLoading) {
        this.isFacebookPhotoLoading = isFacebookPhotoLoading;
    }
}
