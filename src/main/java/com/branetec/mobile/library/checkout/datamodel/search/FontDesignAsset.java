/*
 * Font asset that builds file names from its id and a file variant's type.
 */
package com.branetec.mobile.library.checkout.datamodel.search;

import com.google.gson.Gson;

public class FontDesignAsset extends DesignAsset {
    public static FontDesignAsset objectFromData(String str) {
        return new Gson().fromJson(str, FontDesignAsset.class);
    }

    public String getFilePathForFont() {
        // Example: id "f1" with TTF type "ttf" gives "f1.ttf"; a missing TTF entry throws
        // NullPointerException.
        return getId() + "." + getFiles().getTTF().getFileType();
    }

    public String getPreviewFilePathForFont() {
        return getId() + "." + getFiles().getSVG().getFileType();
    }
}
