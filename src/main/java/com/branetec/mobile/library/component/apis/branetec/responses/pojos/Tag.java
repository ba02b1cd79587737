package com.branetec.mobile.library.component.apis.branetec.responses.pojos;

/**
 * One key/value tag of an entity (exif, system or user tag). Strings read null when unset.
 */
public class Tag {
    private String key;
    private String value;

    public String getKey() {
        return key;
    }

    public String getValue() {
        return value;
    }
}
