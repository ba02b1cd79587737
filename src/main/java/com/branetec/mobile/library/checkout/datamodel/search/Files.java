/*
 * Holds one FileInfo per file variant of an asset, keyed in JSON by upper-case names such as TTF,
 * SVG, LAYOUT and PRINT_RES. Font, layout and logo assets each read one or two of these entries.
 * Any variant missing from the JSON is null.
 */
package com.branetec.mobile.library.checkout.datamodel.search;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

public class Files {
    /**
     * Field names copy the JSON keys with a lowered first letter and, for PRINT_RES, no
     * underscore; the annotations map them back.
     */
    @SerializedName("EOT")
    private FileInfo eOT;
    @SerializedName("LAYOUT")
    private FileInfo lAYOUT;
    @SerializedName("PRINT_RES")
    private FileInfo pRINTRES;
    @SerializedName("SVG")
    private FileInfo sVG;
    @SerializedName("TTF")
    private FileInfo tTF;
    @SerializedName("WOFF")
    private FileInfo wOFF;

    public static Files objectFromData(String str) {
        return new Gson().fromJson(str, Files.class);
    }

    public FileInfo getEOT() {
        return this.eOT;
    }

    public FileInfo getLAYOUT() {
        return this.lAYOUT;
    }

    public FileInfo getPRINTRES() {
        return this.pRINTRES;
    }

    public FileInfo getSVG() {
        return this.sVG;
    }

    public FileInfo getTTF() {
        return this.tTF;
    }

    public FileInfo getWOFF() {
        return this.wOFF;
    }

    public void setEOT(FileInfo eOT) {
        this.eOT = eOT;
    }

    public void setLAYOUT(FileInfo lAYOUT) {
        this.lAYOUT = lAYOUT;
    }

    public void setPRINTRES(FileInfo pRINTRES) {
        this.pRINTRES = pRINTRES;
    }

    public void setSVG(FileInfo sVG) {
        this.sVG = sVG;
    }

    public void setTTF(FileInfo tTF) {
        this.tTF = tTF;
    }

    public void setWOFF(FileInfo wOFF) {
        this.wOFF = wOFF;
    }
}
