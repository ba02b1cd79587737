/*
 * Logo asset with dark and light name constants and a shape test on its print-resolution file.
 */
package com.branetec.mobile.library.checkout.datamodel.search;

import com.google.gson.Gson;

public class LogoDesignAsset extends DesignAsset {
    public static final String LOGO_DARK = "dark";
    public static final String LOGO_LIGHT = "light";

    public static LogoDesignAsset objectFromData(String str) {
        return new Gson().fromJson(str, LogoDesignAsset.class);
    }

    /**
     * True only when strictly wider than tall; a square file gives false.
     */
    public boolean isLandscapeLogo() {
        return getFiles().getPRINTRES().getWidth() > getFiles().getPRINTRES().getHeight();
    }
}
