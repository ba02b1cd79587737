package com.branetec.mobile.library.component.util.busevents.navigationdrawer;

/**
 * Broadcast event to be used to trigger the Privacy menu item to be hidden on the navigation menu.
 */
public class HidePrivacyMenuEvent {
}
