package com.oracle.cx.mobilesdk;

/**
 * The three parts of a media event that EmbeddedWebViewBridge reads from the page and
 * EventBuilder2.mediaEvent writes out: clip name, clip type and the action, in the order of
 * EventBuilder2.mediaEventWithParams.
 */
public class MediaInfo {
    private final String name;
    private final String type;
    private final String action;

    public MediaInfo(String name, String type, String action) {
        this.name = name;
        this.type = type;
        this.action = action;
    }

    public String getName() {
        return name;
    }

    public String getType() {
        return type;
    }

    public String getAction() {
        return action;
    }
}
