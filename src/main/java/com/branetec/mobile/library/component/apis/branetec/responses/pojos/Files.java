package com.branetec.mobile.library.component.apis.branetec.responses.pojos;

/**
 * One stored file of an entity (THUMBNAIL, LOWRES, HIRES ...), its relative URL and its pixel size
 * and byte size. AssetToPhotoMapper.convertEntityToAsset passes these fields on to the Asset bean
 * through JSON, where the photo's width and height are read. Unset values read null.
 */
public class Files {
    private String fileType;
    private String url;
    private Integer width;
    private Integer height;
    private Integer size;

    public String getFileType() {
        return fileType;
    }

    public String getUrl() {
        return url;
    }
}
