package com.branetec.mobile.library.component.apis.branetec.responses.pojos;

/**
 * One stored file of an entity (THUMBNAIL, LOWRES, HIRES ...) and its relative URL. Strings read
 * null when unset.
 */
public class Files {
    private String fileType;
    private String url;

    public String getFileType() {
        return fileType;
    }

    public String getUrl() {
        return url;
    }
}
