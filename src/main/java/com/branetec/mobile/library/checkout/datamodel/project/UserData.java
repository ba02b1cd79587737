/*
 * Holds one layer's data as parsed from project JSON by Gson: image references, text styling and
 * lines, and the layer's position, size and rotation. Each field binds to the JSON key in its
 * SerializedName, so "w", "h" and "rot" fill width, height and rotation. Fields are object types,
 * so a key missing from the JSON leaves null, except rotation, whose 0 initializer stays.
 * TextLayerItem reads the alignment, background, text lines and edit flag through the getters, and
 * sets the edit flag through its setter.
 */
package com.branetec.mobile.library.checkout.datamodel.project;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class UserData {
    @SerializedName("assetId")
    private String assetId;
    @SerializedName("fill")
    private String fill;

    @SerializedName("durableUri")
    private String durableUri;
    @SerializedName("journalCore")
    private String journalCore;
    @SerializedName("photo")
    private ImageObject photoData;

    //text data below
    @SerializedName("alignmentAnchor")
    private String alignmentAnchor;
    @SerializedName("backgroundColor")
    private String backgroundColor;
    /**
     * Kept as a string. TextLayerItem parses it as a fraction and scales it to 0-255, so "0.5"
     * becomes the alpha digits 80 placed before backgroundColor's hex.
     */
    @SerializedName("backgroundOpacity")
    private String backgroundOpacity;
    @SerializedName("borderColor")
    private String borderColor;
    @SerializedName("borderOverflow")
    private Long borderOverflow;
    @SerializedName("borderOverlap")
    private Long borderOverlap;
    @SerializedName("borderWidthPixels")
    private Long borderWidthPixels;
    @SerializedName("fontColor")
    private String fontColor;
    @SerializedName("lineSpacing")
    private Double lineSpacing;
    @SerializedName("fontSize")
    private Long fontSize;
    /**
     * Null when the key is absent. getLinesOfText returns that null until addLineOfText or
     * setLinesOfText supplies a list.
     */
    @SerializedName("linesOfText")
    private List<LineOfText> linesOfText;
    /**
     * A Boolean rather than a boolean, so it has three states. TextLayerItem treats only an
     * explicit false as not yet edited, so null stops both address population and flag setting.
     */
    @SerializedName("userEditedText")
    private Boolean userEditedText;

    //positional and sizing data
    @SerializedName("x")
    private Long x;
    @SerializedName("y")
    private Long y;
    @SerializedName("w")
    private Long width;
    @SerializedName("h")
    private Long height;


    /**
     * Defaults to 0 so that a layer with no "rot" key is unrotated rather than null.
     */
    @SerializedName("rot")
    private Long rotation = 0L;



    /**
     * Uses a plain Gson with no rounding adapter, unlike TextLayerItem.objectFromData. Long fields
     * such as x or fontSize must therefore be whole numbers in the JSON; a value like 12.5 makes
     * parsing throw.
     */
    public static UserData objectFromData(String str) {
        Gson gson = new Gson();
        return gson.fromJson(str, UserData.class);
    }

    /**
     * Creates an ArrayList on the first call so lines can be added to data parsed without a
     * linesOfText key. Otherwise it appends to the stored list, including one given to
     * setLinesOfText.
     */
    public void addLineOfText(LineOfText lineOfText) {
        if (linesOfText == null) {
            linesOfText = new ArrayList<>();
        }
        linesOfText.add(lineOfText);
    }

    public String getAlignmentAnchor() {
        return alignmentAnchor;
    }

    public String getAssetId() {
        return assetId;
    }

    public String getBackgroundColor() {
        return backgroundColor;
    }

    public String getBackgroundOpacity() {return backgroundOpacity; }

    public String getBorderColor() {
        return borderColor;
    }

    public Long getBorderOverflow() {
        return borderOverflow;
    }

    public Long getBorderOverlap() {
        return borderOverlap;
    }

    public Long getBorderWidthPixels() {
        return borderWidthPixels;
    }

    public String getDurableUri() {
        return durableUri;
    }

    public String getFill() {
        return fill;
    }

    public String getFontColor() {
        return fontColor;
    }

    public Long getFontSize() {
        return fontSize;
    }

    public Long getHeight() {
        return height;
    }

    public String getJournalCore() {
        return journalCore;
    }

    public Double getLineSpacing() {
        return lineSpacing;
    }

    public List<LineOfText> getLinesOfText() {
        return linesOfText;
    }

    public ImageObject getPhotoData() {
        return photoData;
    }

    public Long getRotation() {
        return rotation;
    }

    public Boolean getUserEditedText() {
        return userEditedText;
    }

    public Long getWidth() {
        return width;
    }

    public Long getX() {
        return x;
    }

    public Long getY() {
        return y;
    }

    public void setAlignmentAnchor(String alignmentAnchor) {
        this.alignmentAnchor = alignmentAnchor;
    }

    public void setAssetId(String assetId) {
        this.assetId = assetId;
    }

    public void setBackgroundColor(String backgroundColor) {
        this.backgroundColor = backgroundColor;
    }

    public void setBackgroundOpacity(String backgroundOpacity) {
        this.backgroundOpacity = backgroundOpacity;
    }

    public void setBorderColor(String borderColor) {
        this.borderColor = borderColor;
    }

    public void setBorderOverflow(Long borderOverflow) {
        this.borderOverflow = borderOverflow;
    }

    public void setBorderOverlap(Long borderOverlap) {
        this.borderOverlap = borderOverlap;
    }

    public void setBorderWidthPixels(Long borderWidthPixels) {
        this.borderWidthPixels = borderWidthPixels;
    }

    public void setDurableUri(String durableUri) {
        this.durableUri = durableUri;
    }

    public void setFill(String fill) {
        this.fill = fill;
    }

    public void setFontColor(String fontColor) {
        this.fontColor = fontColor;
    }

    public void setFontSize(Long fontSize) {
        this.fontSize = fontSize;
    }

    public void setHeight(Long height) {
        this.height = height;
    }

    public void setJournalCore(String journalCore) {
        this.journalCore = journalCore;
    }

    public void setLineSpacing(Double lineSpacing) {
        this.lineSpacing = lineSpacing;
    }

    public void setLinesOfText(List<LineOfText> linesOfText) {
        this.linesOfText = linesOfText;
    }

    public void setPhotoData(ImageObject photoData) {
        this.photoData = photoData;
    }

    public void setRotation(Long rotation) {
        this.rotation = rotation;
    }

    /**
     * TextLayerItem.setUserEditTextFlag sets TRUE here when an address box has text and the flag
     * was false. After that, shouldPopulateReturnAddress returns false.
     */
    public void setUserEditedText(Boolean userEditedText) {
        this.userEditedText = userEditedText;
    }

    public void setWidth(Long width) {
        this.width = width;
    }

    public void setX(Long x) {
        this.x = x;
    }

    public void setY(Long y) {
        this.y = y;
    }




}
