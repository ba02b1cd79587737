/*
 * Holds an album's external id and whether it is selected, both as public mutable fields.
 */
package com.branetec.mobile.library.component.util.busevents;

public class AlbumSelectedEvent {
    public String externalId;
    public boolean isSelected = false;

    public AlbumSelectedEvent(String externalId, boolean isSelected) {
        this.externalId = externalId;
        this.isSelected = isSelected;
    }
}
