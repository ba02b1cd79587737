/*
 * Maps event paths to one of three type strings. Fixed lifecycle and screen paths become screen
 * views, fixed commerce, media and UI paths become interactions, and every other path, including
 * null, is custom. listTypes and isValidType share the same three values, which leave out ALL.
 */
package com.oracle.cx.mobilesdk.event;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Convenience class for Events to map event paths to Event Types
 *
 */
public final class EventTypes {
    /**
     * List of different EventType
     */

    public final static String CUSTOM = "custom";
    public final static String INTERACTION = "interaction";
    public final static String SCREEN_VIEW = "screen_view";

    /**
     * Never returned by typeForPath and absent from listTypes, so isValidType("all") is false.
     */
    public final static String ALL = "all";

    private EventTypes() {
        // no instance
    }

    /**
     * Matching is exact and case-sensitive: "/video/play" is an interaction, while "/video/play/"
     * or "/Video/play" falls to custom.
     */
    public final static String typeForPath(String path) {
        String type;
        // Checked first because a switch on a null String throws NullPointerException.
        if(path == null) {
            return CUSTOM;
        }

        switch(path) {
            case "/activity/end":
            case "/application/background":
            case "/activity/resume":
            case "/activity/pause":
            case "/activity/start":
            case "/application/error":
            case "/application/start":
            case "/application/terminate":
            case "/fragment/pause":
            case "/fragment/start":
            case "/fragment/stop":
            case "/fragment/resume":
            case "/application/foreground":
            case "/screen/view":
            case "/application/notification":
                type = SCREEN_VIEW;
                break;
            case "/ad/click":
            case "/cart/transaction":
            case "/content/view":
            case "/product":
            case "/ad/impression":
            case "/video/load_meta":
            case "/video/resume":
            case "/video/beacon":
            case "/video/volume_change":
            case "/video/seek":
            case "/video/completion":
            case "/video/pause":
            case "/video/play":
            case "/video/error":
            case "/search":
            case "/video/load":
            case "/video/quartile":
            case "/application/drag_and_drop":
            case "/media":
            case "/button":
            case "/conversion":
                type = INTERACTION;
                break;
            default:
                type = CUSTOM;
        }
        return type;
    }

    public final static List<String> listTypes() {
        // Returns a new mutable list on each call, so a caller can change it without affecting
        // later calls.
        return new ArrayList<>(Arrays.asList(INTERACTION, SCREEN_VIEW, CUSTOM));
    }

    public final static boolean isValidType(final String type) {
        // For example "interaction" and "screen_view" are valid, while "all" and null are not.
        return listTypes().contains(type);
    }

}
