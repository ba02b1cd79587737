/*
 * A logout signal with no fields, so its type alone carries meaning.
 */
package com.branetec.mobile.library.component.util.busevents;

public class BranetecLogoutEvent {
    public BranetecLogoutEvent() {
    }
}
