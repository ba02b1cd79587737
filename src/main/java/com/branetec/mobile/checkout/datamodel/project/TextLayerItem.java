/*
 * Extends LayerItem with text-box behaviour. It rebuilds the displayed text from the lines of text
 * in the content's user data and turns the alignment anchor into Android Gravity values. It also
 * answers whether a return-address box should be filled or already has been. All of these read the
 * inherited content and its user data. getText and the alignment getters assume both are present,
 * while the return-address checks test each step for null. objectFromData parses JSON with the
 * long adapters.
 */
package com.branetec.mobile.checkout.datamodel.project;

import android.text.TextUtils;
import android.view.Gravity;

import c.i.p.j;

import com.google.gson.GsonBuilder;
import com.google.gson.annotations.SerializedName;
import com.branetec.mobile.checkout.datamodel.search.FontDesignAsset;
import com.branetec.mobile.checkout.util.DoubleRoundToLongTypeAdapter;

public class TextLayerItem extends LayerItem {

    private FontDesignAsset fontAsset;
    public static final String TEXT_LAYER_VERSION = "2.0";
    public static final Double DEFAULT_LINE_SPACING = 1.3;
    public static final Double ORIGINAL_LINE_SPACING = 1.0;
    /**
     * Matched case-insensitively by isReturnAddressTextBox, so "returnaddress" also counts.
     */
    public static final String TEXT_LAYER_TYPE_RETURN_ADDR = "ReturnAddress";

    @SerializedName("textBoxType")
    private String textBoxType;

    public static TextLayerItem objectFromData(String str) {

        // Registers the long adapter for both Long and long because Gson picks adapters by exact
        // type. Unlike Project.objectFromData, it registers no LayerItem deserializer.
        return new GsonBuilder().registerTypeAdapter(Long.class, new DoubleRoundToLongTypeAdapter())
                .registerTypeAdapter(long.class, new DoubleRoundToLongTypeAdapter()).create()
                .fromJson(str, TextLayerItem.class);
    }

    public FontDesignAsset getFontAsset() {

        return fontAsset;
    }

    public int getHorizontalAlignment() {

        // Reads the b member of the value built by getTextAlignment, where the horizontal Gravity
        // is passed as the second constructor argument, and unboxes it to int.
        return (Integer) getTextAlignment().b;
    }

    /**
     * returns the text contents of this Text Layer Item, one line per line of text
     */
    public String getText() {

        StringBuilder allText = new StringBuilder();
        // Separators go only between lines. Example: lines "Dear", null, "Bob" give "Dear\n\nBob",
        // and no lines give "".
        int linesOfTextCount = getContent().getUserData().getLinesOfText().size();
        for (int i = 0; i < linesOfTextCount; i++) {
            LineOfText line = getContent().getUserData().getLinesOfText().get(i);
            if (i > 0) {
                allText.append("\n");
            }
            allText.append(line.getText() != null ? line.getText() : "");
        }
        return allText.toString();
    }

    public String getTextBoxType() {

        return textBoxType;
    }

    /**
     * returns the vertical Gravity flag for the text
     */
    public int getVerticalAlignment() {

        // Reads the a member, where getTextAlignment passes the vertical Gravity as the first
        // constructor argument.
        return (Integer) getTextAlignment().a;
    }

    // true if this is a return address box the user hasn't edited and whose first line has text
    public boolean hasBeenPopulatedWithReturnAddress() {

        boolean hasValue = false;
        if (this.isReturnAddressTextBox()) {
            // A null userEditedText is treated like an edited box and gives false. The null checks
            // come first, so the Boolean is unboxed only when it is present.
            if (this.content == null
                    || this.content.getUserData() == null
                    || this.content.getUserData().getUserEditedText() == null
                    || this.content.getUserData().getUserEditedText() ) {
                return hasValue; // return false by default
            } else if (this.content.getUserData().getLinesOfText() != null
                    && this.content.getUserData().getLinesOfText().size() > 0
                    && !TextUtils.isEmpty(this.content.getUserData().getLinesOfText().get(0).getText())) {
                hasValue = true;
            }
        }
        return hasValue;
    }

    public boolean isReturnAddressEmpty() {

        boolean isEmpty = false;
        if (this.isReturnAddressTextBox()) {
            // Boxes other than return-address boxes always give false. userEditedText is ignored
            // here and only the first line counts, so lines "" and "Main St" still count as empty.
            if (this.content == null
                    || this.content.getUserData() == null
                    || this.content.getUserData().getLinesOfText() == null
                    || this.content.getUserData().getLinesOfText().size() == 0
                    || TextUtils.isEmpty(this.content.getUserData().getLinesOfText().get(0).getText())) {
                isEmpty = true;
            }
        }
        return isEmpty;
    }

    // return true if returnAddressTextBox
    public boolean isReturnAddressTextBox() {

        return textBoxType != null && textBoxType.equalsIgnoreCase(TEXT_LAYER_TYPE_RETURN_ADDR);
    }

    public void setFontAsset(FontDesignAsset fa) {

        fontAsset = fa;
    }

    public void setTextBoxType(String textBoxType) {

        this.textBoxType = textBoxType;
    }

    // true if returnAddressTextBox && user hasn't changed this text
    public boolean shouldPopulateReturnAddress() {

        boolean isPopulatingWithReturnAddress = false;
        // A null userEditedText also gives false here, so a box with no edit flag is neither due
        // for population nor counted as populated.
        if (this.isReturnAddressTextBox()
                && this.content != null
                && this.content.getUserData() != null
                && this.content.getUserData().getUserEditedText() != null
                && !this.content.getUserData().getUserEditedText()) {
            isPopulatingWithReturnAddress = true;
        }

        return isPopulatingWithReturnAddress;
    }

    // maps the alignment anchor (1-9, row by row from top-left) to a (vertical, horizontal) Gravity pair
    private j<Integer, Integer> getTextAlignment() {

        int androidVerticalAlignment = Gravity.CENTER_VERTICAL; // default
        int androidHorizontalAlignment = Gravity.CENTER_HORIZONTAL; // default

        // Expects content and its user data to be non-null, since both are dereferenced directly.
        if (this.getContent().getUserData().getAlignmentAnchor() != null) {
            String alignmentAnchor = this.getContent().getUserData().getAlignmentAnchor();
            // Anchors are compared case-insensitively. Example: "3" gives TOP with END, and "7"
            // gives BOTTOM with START.
            if (alignmentAnchor.equalsIgnoreCase("1")) {
                return new j(Gravity.TOP, Gravity.START);
            } else if (alignmentAnchor.equalsIgnoreCase("2")) {
                return new j(Gravity.TOP, Gravity.CENTER_HORIZONTAL);
            } else if (alignmentAnchor.equalsIgnoreCase("3")) {
                return new j(Gravity.TOP, Gravity.END);
            } else if (alignmentAnchor.equalsIgnoreCase("4")) {
                return new j(Gravity.CENTER_VERTICAL, Gravity.START);
            } else if (alignmentAnchor.equalsIgnoreCase("5")) {
                return new j(Gravity.CENTER_VERTICAL, Gravity.CENTER_HORIZONTAL);
            } else if (alignmentAnchor.equalsIgnoreCase("6")) {
                return new j(Gravity.CENTER_VERTICAL, Gravity.END);
            } else if (alignmentAnchor.equalsIgnoreCase("7")) {
                return new j(Gravity.BOTTOM, Gravity.START);
            } else if (alignmentAnchor.equalsIgnoreCase("8")) {
                return new j(Gravity.BOTTOM, Gravity.CENTER_HORIZONTAL);
            } else if (alignmentAnchor.equalsIgnoreCase("9")) {
                return new j(Gravity.BOTTOM, Gravity.END);
            }
        }
        // A null anchor, or any value outside "1" to "9" such as "0" or "10", falls back to
        // centring in both directions.
        return new j(androidVerticalAlignment, androidHorizontalAlignment);
    }
}
