/*
 * Holds which kind of change happened to the picked albums: an add, a remove or a clear-all.
 */
package com.branetec.mobile.library.component.util.busevents;

public class PickedAlbumsChangedEvent {
    public enum AlbumEventType {ADD, REMOVE, CLEAR_ALL}

    public AlbumEventType albumEventType;

    public PickedAlbumsChangedEvent(AlbumEventType albumEventType) {
        this.albumEventType = albumEventType;
    }
}
