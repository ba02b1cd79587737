package com.branetec.mobile.library.component.util.busevents.navigationdrawer;

/**
 * Broadcast event to be used to open the navigation drawer.
 */
public class OpenNavDrawerEvent {
}
