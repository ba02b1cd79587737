package com.branetec.mobile.library.component.util.busevents.navigationdrawer;

/**
 * Broadcast event to be used to hide the Help menu item on the navigation menu.
 */
public class HideHelpMenuEvent {
}
