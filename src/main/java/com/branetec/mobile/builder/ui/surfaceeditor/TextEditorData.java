/*
 * Holds a working copy of a text layer's settings during editing: font options, alignment, text
 * and a flag for whether the text changed. The constructor reads everything from a TextLayerItem
 * and keeps two separate FontOptions objects. Edits change one of them, and the other keeps the
 * starting values for comparison. Both are handed out only as copies, so callers change the
 * current options only through setFontOptions. The alignment anchor and text lines are not read
 * from the layer and stay null until their setters run.
 */
package com.branetec.mobile.builder.ui.surfaceeditor;

import androidx.annotation.Nullable;

import com.branetec.mobile.checkout.datamodel.project.LineOfText;
import com.branetec.mobile.checkout.datamodel.project.TextLayerItem;
import com.branetec.mobile.checkout.datamodel.search.FontDesignAsset;

import java.util.List;

public class TextEditorData {

    /*
      Class FontOptions models the font settings of a text layer from an app user's perspective.
    */
    public static class FontOptions {

        private String fontColor;

        private long fontSize;

        private FontDesignAsset fontAsset;

        private Double lineSpacing;

        private String contentType;

        /**
         * lineSpacing may be null, and only a constructor can set it, as there is no setter for
         * it.
         */
        public FontOptions(String fontColor, long fontSize, Double lineSpacing, FontDesignAsset fontAsset, String contentType) {

            this.fontColor = fontColor;
            this.fontSize = fontSize;
            this.fontAsset = fontAsset;
            this.contentType = contentType;
            this.lineSpacing = lineSpacing;
        }

        /**
         * Copy constructor; the font asset reference is shared with the source, not duplicated.
         */
        public FontOptions(FontOptions fontOptions) {

            this.fontColor = fontOptions.fontColor;
            this.fontSize = fontOptions.fontSize;
            this.fontAsset = fontOptions.fontAsset;
            this.contentType = fontOptions.contentType;
            this.lineSpacing = fontOptions.lineSpacing;
        }

        /**
         * Compares size, font asset, colour and content type. Line spacing plays no part, so
         * options that differ only in spacing are equal. A subclass instance is never equal,
         * because the class must match exactly.
         */
        @Override
        public boolean equals(@Nullable Object other) {

            if (this == other) { return true; }

            if (other == null || other.getClass() != FontOptions.class) {

                return false;
            } else {

                FontOptions otherFontOptions = (FontOptions)other;

                // fontAsset, fontColor and contentType must be non-null on this object, since
                // equals is called on them directly.
                return this.fontSize == otherFontOptions.fontSize
                        && this.fontAsset.equals(otherFontOptions.fontAsset)
                        && this.fontColor.equals(otherFontOptions.fontColor)
                        && this.contentType.equals(otherFontOptions.contentType);
            }
        }

        public String getContentType() {
            return contentType;
        }

        public FontDesignAsset getFontAsset() {

            return fontAsset;
        }

        public String getFontColor() {

            return fontColor;
        }

        public long getFontSize() {

            return fontSize;
        }

        public Double getLineSpacing() {
            return lineSpacing;
        }

        public void setContentType(String contentType) {
            this.contentType = contentType;
        }

        public void setFontAsset(FontDesignAsset fontAsset) {

            this.fontAsset = fontAsset;
        }

        public void setFontColor(String fontColor) {

            this.fontColor = fontColor;
        }

        public void setFontSize(long fontSize) {

            this.fontSize = fontSize;
        }
    }

    // Returned as a copy by getFontOptions(), updated by setFontOptions().
    private final FontOptions fontOptions;

    /**
     * Starting values from the layer, kept apart from fontOptions so edits never reach them;
     * getPreviousFontOptions returns a copy.
     */
    private final FontOptions previousFontOptions;

    /**
     * Not set by the constructor; null until setAlignmentAnchor runs.
     */
    private String alignmentAnchor;

    private int horizontalAlignment;

    private int verticalAlignment;

    private String text;

    /**
     * Not set by the constructor; null until setTextLines runs, and the list is stored as given.
     */
    private List<LineOfText> textLines;

    /**
     * Starts as the value passed to the constructor and changes only through setTextEditOccurred.
     */
    private boolean textEditOccurred;

    public TextEditorData(TextLayerItem textLayerItem, boolean textEditOccurred) {
        // Both objects are built from the same layer values, so the current and previous options
        // are equal right after construction.
        fontOptions = new FontOptions(textLayerItem.getContent().getUserData().getFontColor(),
                textLayerItem.getContent().getUserData().getFontSize(),
                textLayerItem.getContent().getUserData().getLineSpacing(),
                textLayerItem.getFontAsset(),
                textLayerItem.getContent().getContentType());
        previousFontOptions = new FontOptions(textLayerItem.getContent().getUserData().getFontColor(),
                textLayerItem.getContent().getUserData().getFontSize(),
                textLayerItem.getContent().getUserData().getLineSpacing(),
                textLayerItem.getFontAsset(),
                textLayerItem.getContent().getContentType());
        horizontalAlignment = textLayerItem.getHorizontalAlignment();
        verticalAlignment = textLayerItem.getVerticalAlignment();
        text = textLayerItem.getText();
        this.textEditOccurred = textEditOccurred;
    }

    public String getAlignmentAnchor() {
        return alignmentAnchor;
    }

    public FontOptions getFontOptions() {
        return new FontOptions(this.fontOptions);
    }

    public int getHorizontalAlignment() {
        return horizontalAlignment;
    }

    public FontOptions getPreviousFontOptions() {
        return new FontOptions(this.previousFontOptions);
    }

    public String getText() {
        return text;
    }

    public List<LineOfText> getTextLines() {
        return textLines;
    }

    public int getVerticalAlignment() {
        return verticalAlignment;
    }

    public boolean hasTextEditOccurred() {
        return textEditOccurred;
    }

    public void setAlignmentAnchor(String alignmentAnchor) {
        this.alignmentAnchor = alignmentAnchor;
    }

    public void setFontOptions(FontOptions fontOptions) {

        // Copies four values into the existing object. The argument's line spacing is not taken,
        // so the current spacing stays as it was constructed.
        this.fontOptions.setFontAsset(fontOptions.fontAsset);
        this.fontOptions.setFontSize(fontOptions.fontSize);
        this.fontOptions.setFontColor(fontOptions.fontColor);
        this.fontOptions.setContentType(fontOptions.contentType);
    }

    public void setHorizontalAlignment(int horizontalAlignment) {
        this.horizontalAlignment = horizontalAlignment;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setTextEditOccurred(boolean textEditOccurred) {
        this.textEditOccurred = textEditOccurred;
    }

    public void setTextLines(List<LineOfText> textLines) {
        this.textLines = textLines;
    }

    public void setVerticalAlignment(int verticalAlignment) {
        this.verticalAlignment = verticalAlignment;
    }
}
