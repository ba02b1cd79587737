/*
 * Holds the username, fixed at construction, of a login.
 */
package com.branetec.mobile.library.component.util.busevents;

public class BranetecLoginEvent {
    public final String username;
    public BranetecLoginEvent( String username ) {
        this.username = username;
    }
}
