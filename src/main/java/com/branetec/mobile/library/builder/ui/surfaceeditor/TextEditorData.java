/*
 * Holds the editable state of one text layer while it is being edited: the current font options, a
 * second set of font options that keeps the layer's starting values, the alignments, the text and
 * an edit flag. The constructor builds both font option objects from the same layer values. Only
 * the current set ever changes, through setFontOptions. Both getters hand out copies, so a
 * caller's changes reach this object only through setFontOptions. The text lines and alignment
 * anchor are not filled by the constructor and stay null until their setters are called.
 */
package com.branetec.mobile.library.builder.ui.surfaceeditor;

import androidx.annotation.Nullable;

import com.branetec.mobile.library.checkout.datamodel.project.LineOfText;
import com.branetec.mobile.library.checkout.datamodel.project.TextLayerItem;
import com.branetec.mobile.library.checkout.datamodel.search.FontDesignAsset;

import java.util.List;

public class TextEditorData {

    /**
     * Final reference that is changed in place by setFontOptions rather than replaced.
     */
    private final FontOptions fontOptions;
    /**
     * Built from the same layer values as fontOptions but as a separate instance. No member writes
     * to it after construction, and its getter returns a copy, so it keeps the starting values for
     * the whole life of this object.
     */
    private final FontOptions previousFontOptions;
    private int horizontalAlignment;
    private int verticalAlignment;
    private String text;
    /**
     * Null until setAlignmentAnchor is called.
     */
    private String alignmentAnchor;
    /**
     * Null until setTextLines is called.
     */
    private List<LineOfText> textLines;
    private boolean textEditOccurred;

    public TextEditorData(TextLayerItem textLayerItem, boolean textEditOccurred) {
        super();
        this.fontOptions = new FontOptions(textLayerItem.getContent().getUserData().getFontColor(),
                textLayerItem.getContent().getUserData().getFontSize(),
                textLayerItem.getContent().getUserData().getLineSpacing(),
                textLayerItem.getFontAsset(), textLayerItem.getContent().getContentType(),
                textLayerItem.getBackgroundColorWithOpacity());
        // A second object is needed here; sharing the first one would let setFontOptions overwrite
        // the starting values too.
        this.previousFontOptions = new FontOptions(textLayerItem.getContent().getUserData().getFontColor(),
                textLayerItem.getContent().getUserData().getFontSize(),
                textLayerItem.getContent().getUserData().getLineSpacing(),
                textLayerItem.getFontAsset(), textLayerItem.getContent().getContentType(),
                textLayerItem.getBackgroundColorWithOpacity());
        this.horizontalAlignment = textLayerItem.getHorizontalAlignment();
        this.verticalAlignment = textLayerItem.getVerticalAlignment();
        this.text = textLayerItem.getText();
        this.textEditOccurred = textEditOccurred;
    }

    public String getAlignmentAnchor() { return alignmentAnchor; }

    public FontOptions getFontOptions() {
        // The copy is shallow, so the font asset is the same reference as the stored one. Setting
        // fields on the returned object has no effect here until it is passed back through
        // setFontOptions.
        return new FontOptions(this.fontOptions);
    }

    public int getHorizontalAlignment() {
        return horizontalAlignment;
    }

    public FontOptions getPreviousFontOptions() {
        // A copy as well, so callers cannot alter the stored starting values.
        return new FontOptions(this.previousFontOptions);
    }

    public String getText() {
        return text;
    }

    public List<LineOfText> getTextLines() {
        // Returns the stored list itself, not a copy.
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

    /**
     * Copies only font asset, size, color and content type into the existing object. The current
     * line spacing and background color keep their constructor values whatever the argument holds.
     * The argument must not be null.
     */
    public void setFontOptions(FontOptions newFontOptions) {
        this.fontOptions.setFontAsset(newFontOptions.getFontAsset());
        this.fontOptions.setFontSize(newFontOptions.getFontSize());
        this.fontOptions.setFontColor(newFontOptions.getFontColor());
        this.fontOptions.setContentType(newFontOptions.getContentType());
    }

    /**
     * Sets the HorizontalAlignment within the TextEditorData Object
     *
     * @param horizontalAlignment target horizontal alignment
     */
    public void setHorizontalAlignment(int horizontalAlignment) {
        this.horizontalAlignment = horizontalAlignment;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setTextLines(List<LineOfText> textList ){
        this.textLines = textList;
    }

    public void setTextEditOccurred(boolean textEditOccurred) {
        this.textEditOccurred = textEditOccurred;
    }

    /**
     * Sets the VerticalAlignment within the TextEditorData Object
     *
     * @param verticalAlignment target vertical alignment
     */
    public void setVerticalAlignment(int verticalAlignment) {
        this.verticalAlignment = verticalAlignment;
    }

    /**
     * Internal object to manage the Font Options
     */
    public static class FontOptions {
        private FontDesignAsset fontAsset;
        private long fontSize;
        private String fontColor;
        private String contentType;
        /**
         * Boxed so it can be null when the layer stores no line spacing.
         */
        private Double lineSpacing;
        private String backgroundColor;

        public FontOptions(String fontColor, long fontSize, Double lineSpacing,
                           FontDesignAsset fontAsset, String contentType,
                           String backgroundColor) {
            this.fontColor = fontColor;
            this.fontSize = fontSize;
            this.fontAsset = fontAsset;
            this.contentType = contentType;
            this.lineSpacing = lineSpacing;
            this.backgroundColor = backgroundColor;
        }

        /**
         * Shallow copy: the font asset reference is shared with the source, and the other fields
         * are strings, a long and a Double.
         */
        public FontOptions(FontOptions fontOptions) {
            this.fontColor = fontOptions.fontColor;
            this.fontSize = fontOptions.fontSize;
            this.fontAsset = fontOptions.fontAsset;
            this.contentType = fontOptions.contentType;
            this.lineSpacing = fontOptions.lineSpacing;
            this.backgroundColor = fontOptions.backgroundColor;
        }

        /**
         * These package-level static readers return the raw fields directly.
         */
        static String contentTypeOf(FontOptions fontOptions) {
            return fontOptions.contentType;
        }

        static FontDesignAsset fontAssetOf(FontOptions fontOptions) {
            return fontOptions.fontAsset;
        }

        static String fontColorOf(FontOptions fontOptions) {
            return fontOptions.fontColor;
        }

        static long fontSizeOf(FontOptions fontOptions) {
            return fontOptions.fontSize;
        }

        @Override
        public boolean equals(@Nullable final Object obj) {
            if (this == obj) {
                return true;
            }

            // The getClass comparison means an instance of a subclass is never equal to a plain
            // FontOptions.
            if (obj == null || getClass() != obj.getClass()) {
                return false;
            }

            final FontOptions fontOptions = (FontOptions) obj;
            // Equality uses size, font asset, color and content type only. Two option sets that
            // differ only in line spacing or background color compare as equal.
            return fontSize == fontOptions.fontSize
                    && fontAsset.equals(fontOptions.fontAsset)
                    && fontColor.equals(fontOptions.fontColor)
                    && contentType.equals(fontOptions.contentType);
        }

        public String getBackgroundColor() {
            return backgroundColor;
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
            return this.lineSpacing;
        }

        public void setBackgroundColor(String color) {this.backgroundColor = color;}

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
}
