/*
 * Layout asset that exposes the location of its LAYOUT file and classifies that file's shape by
 * comparing its width and height.
 */
package com.branetec.mobile.library.checkout.datamodel.search;

import com.google.gson.Gson;

public class LayoutDesignAsset extends DesignAsset {

    public enum LayoutOrientation {
        UNKNOWN_LAYOUT,
        HORIZONTAL_LAYOUT,
        VERTICAL_LAYOUT,
        SQUARE_LAYOUT
    }

    public static LayoutDesignAsset objectFromData(String str) {
        return new Gson().fromJson(str, LayoutDesignAsset.class);
    }

    public String getLayoutLocation() {
        if (getFiles() == null || getFiles().getLAYOUT() == null || getFiles().getLAYOUT().getLocation() == null) {
            return null;
        }
        return getFiles().getLAYOUT().getLocation();
    }

    /**
     * Unknown when the LAYOUT entry or its location is missing. With integer sizes, the under-0.1
     * test holds only for equal sides, which gives square. Example: height 600, width 400 gives
     * vertical; height 400, width 600 gives horizontal.
     */
    public LayoutOrientation determineOrientation() {
        if (getFiles() == null || getFiles().getLAYOUT() == null || getFiles().getLAYOUT().getLocation() == null) {
            return LayoutOrientation.UNKNOWN_LAYOUT;
        }
        if (Math.abs(getFiles().getLAYOUT().getHeight() - getFiles().getLAYOUT().getWidth()) < 0.1d) {
            return LayoutOrientation.SQUARE_LAYOUT;
        }
        if (getFiles().getLAYOUT().getHeight() > getFiles().getLAYOUT().getWidth()) {
            return LayoutOrientation.VERTICAL_LAYOUT;
        }
        return LayoutOrientation.HORIZONTAL_LAYOUT;
    }
}
