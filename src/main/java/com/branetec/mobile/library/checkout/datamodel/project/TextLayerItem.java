package com.branetec.mobile.library.checkout.datamodel.project;

import android.text.TextUtils;
import android.view.Gravity;

import androidx.core.util.Pair;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.annotations.SerializedName;
import com.branetec.mobile.library.checkout.datamodel.search.FontDesignAsset;
import com.branetec.mobile.library.checkout.util.DoubleRoundToLongTypeAdapter;
import com.branetec.mobile.library.checkout.util.BranetecUtils;

/**
 * Text layer of a project; its text, alignment and address-box state are read from the content's
 * user data.
 */
public class TextLayerItem extends LayerItem {
    public static final String TEXT_LAYER_VERSION = "2.0";
    public static final Double ORIGINAL_LINE_SPACING = 1.0;
    public static final Double DEFAULT_LINE_SPACING = 1.3;

    public static final String TEXT_LAYER_TYPE_RECIPIENT_ADDR = "RecipientAddress";
    public static final String TEXT_LAYER_TYPE_RETURN_ADDR = "ReturnAddress";

    /**
     * Compared case-insensitively with the two TEXT_LAYER_TYPE constants. Any other value,
     * including null, makes the box neither kind of address box.
     */
    @SerializedName("textBoxType")
    private String textBoxType; //TEXT_LAYER_TYPE_RECIPIENT_ADDR = "RecipientAddress", TEXT_LAYER_TYPE_RETURN_ADDR = "ReturnAddress"

    private FontDesignAsset fontAsset;


    /**
     * Maps an anchor of "1" to "9" onto a (vertical, horizontal) Gravity pair. A null or any other
     * value gives centre/centre. Expects content and its user data to be non-null.
     */
    private Pair<Integer, Integer> getTextAlignment() {
        //valid values are
/*        Value Vertical Alignment Horizontal Alignment
        1:     top of text buffer          start of text buffer
        2:     top of text buffer          center of text buffer
        3:     top of text buffer          end of text buffer
        4:     vert center of text buffer  start of text buffer
        5:     vert center of text buffer  center of text buffer
        6:     vert center of text buffer  end of text buffer
        7:     bottom of text buffer       start of text buffer
        8:     bottom of text buffer       center of text buffer
        9:     bottom of text buffer       end of text buffer
        (Here, text buffer means the display area for the text)*/

        if (getContent().getUserData().getAlignmentAnchor() != null) {
            String alignment = getContent().getUserData().getAlignmentAnchor();

            if (alignment.equalsIgnoreCase("1")) {
                //top start
                return new Pair<Integer, Integer>(Gravity.TOP, Gravity.START);
            } else if (alignment.equalsIgnoreCase("2")) {
                //top center
                return new Pair<Integer, Integer>(Gravity.TOP, Gravity.CENTER_HORIZONTAL);
            } else if (alignment.equalsIgnoreCase("3")) {
                //top end
                return new Pair<Integer, Integer>(Gravity.TOP, Gravity.END);
            } else if (alignment.equalsIgnoreCase("4")) {
                //vert center start
                return new Pair<Integer, Integer>(Gravity.CENTER_VERTICAL, Gravity.START);
            } else if (alignment.equalsIgnoreCase("5")) {
                //vert center center
                return new Pair<Integer, Integer>(Gravity.CENTER_VERTICAL, Gravity.CENTER_HORIZONTAL);
            } else if (alignment.equalsIgnoreCase("6")) {
                //vert center end
                return new Pair<Integer, Integer>(Gravity.CENTER_VERTICAL, Gravity.END);
            } else if (alignment.equalsIgnoreCase("7")) {
                //bottom start
                return new Pair<Integer, Integer>(Gravity.BOTTOM, Gravity.START);
            } else if (alignment.equalsIgnoreCase("8")) {
                //bottom center
                return new Pair<Integer, Integer>(Gravity.BOTTOM, Gravity.CENTER_HORIZONTAL);
            } else if (alignment.equalsIgnoreCase("9")) {
                //bottom end
                return new Pair<Integer, Integer>(Gravity.BOTTOM, Gravity.END);
            }
        }
        //default is center, center
        return new Pair<Integer, Integer>(Gravity.CENTER_VERTICAL, Gravity.CENTER_HORIZONTAL);
    }

    public static TextLayerItem objectFromData(String str) {

        // The adapter is registered for both the boxed and the primitive type because Gson looks
        // adapters up by exact type. Dropping either registration leaves those fields on Gson's
        // default Long parsing.
        Gson gson = new GsonBuilder()
                .registerTypeAdapter(Long.class, new DoubleRoundToLongTypeAdapter()) //convert doubles from json to Long objects
                .registerTypeAdapter(Long.TYPE, new DoubleRoundToLongTypeAdapter()) //convert doubles from json to long (primitive type) objects

                .create();
        return gson.fromJson(str, TextLayerItem.class);
    }

    /**
     * A missing or empty colour gives "", and a colour with no opacity is returned as stored.
     * Otherwise the opacity is scaled to 0-255, rounded and written as two hex digits after "#",
     * so "0.5" with "#FF0000" gives "#80FF0000". A non-numeric opacity throws
     * NumberFormatException.
     */
    public String getBackgroundColorWithOpacity() {
        if (content != null && content.getUserData() != null && content.getUserData().getBackgroundColor() != null && !content.getUserData().getBackgroundColor().isEmpty()) {

            if (content.getUserData().getBackgroundOpacity() != null && !content.getUserData().getBackgroundOpacity().isEmpty()) {
                float f = Float.parseFloat(content.getUserData().getBackgroundOpacity());
                String opacity = String.format("%02X", Math.round(f * 255));
                // Anything before the first "#" is dropped along with it.
                if (content.getUserData().getBackgroundColor().contains("#")) {
                    //need to add opacity after #
                    int index = content.getUserData().getBackgroundColor().indexOf("#");
                    return "#" + opacity + content.getUserData().getBackgroundColor().substring(index + 1);
                } else {
                    //just convert to string at index 0
                    return "#" + opacity + content.getUserData().getBackgroundColor();
                }
            } else {
                return content.getUserData().getBackgroundColor();
            }
        }

        return "";
    }

    public FontDesignAsset getFontAsset() {
        return fontAsset;
    }

    public int getHorizontalAlignment() {
        return getTextAlignment().second;
    }

    /**
     * Lines are joined with "\n". A line whose text is null still keeps its place, so "A", null,
     * "B" gives "A\n\nB". Expects content and user data to be non-null.
     */
    public String getText() {
        if (getContent().getUserData().getLinesOfText() != null && !getContent().getUserData().getLinesOfText().isEmpty()) {
            StringBuilder buff = new StringBuilder();
            int size = getContent().getUserData().getLinesOfText().size();
            for (int i = 0; i < size; i++) {
                LineOfText line = getContent().getUserData().getLinesOfText().get(i);
                if (i > 0) {
                    buff.append("\n");
                }

                buff.append(line.getText() != null ? line.getText() : "");
            }

            return buff.toString();
        }
        return "";
    }

    public String getTextBoxType() {
        return textBoxType;
    }

    public int getVerticalAlignment() {
        return getTextAlignment().first;
    }

    /**
     * True only for a recipient box whose userEditedText is explicitly false and whose first line
     * has text. A null flag counts as not populated, and later lines are not checked.
     */
    public boolean hasBeenPopulatedWithRecipientAddress() {
        if (isRecipientAddressTextBox() && content != null && content.getUserData() != null && content.getUserData().getUserEditedText() != null && !content.getUserData().getUserEditedText()  && content.getUserData().getLinesOfText() != null && content.getUserData().getLinesOfText().size() > 0) {
            if (!TextUtils.isEmpty(content.getUserData().getLinesOfText().get(0).getText())) {
                return true;
            }
        }

        return false;
    }

    /**
     * Same rule as hasBeenPopulatedWithRecipientAddress, applied to the return address box.
     */
    public boolean hasBeenPopulatedWithReturnAddress() {
        if (isReturnAddressTextBox() && content != null && content.getUserData() != null && content.getUserData().getUserEditedText() != null && !content.getUserData().getUserEditedText()  && content.getUserData().getLinesOfText() != null && content.getUserData().getLinesOfText().size() > 0) {
            if (!TextUtils.isEmpty(content.getUserData().getLinesOfText().get(0).getText())) {
                return true;
            }
        }

        return false;
    }


    /**
     * Any exception, such as missing content, user data or lines, makes the layer count as empty.
     */
    public boolean isEmpty() {
        try {
            if (!content.getUserData().getLinesOfText().isEmpty()){
                for (LineOfText lines : content.getUserData().getLinesOfText()){
                    if (!BranetecUtils.isEmpty(lines.getText())){
                        return false;
                    }
                }
            }
        }catch (Exception ignore){
            //if linesofText is null
        }

        return true;
    }

    public boolean isRecipientAddressTextBox() {
        return (textBoxType != null && textBoxType.equalsIgnoreCase(TEXT_LAYER_TYPE_RECIPIENT_ADDR));
    }

    /**
     * Always false for boxes that are not return address boxes. For a return address box, missing
     * content or an empty first line counts as empty.
     */
    public boolean isReturnAddressEmpty() {
        if (isReturnAddressTextBox() && (content == null || content.getUserData() == null || content.getUserData().getLinesOfText() == null || content.getUserData().getLinesOfText().size() == 0 || TextUtils.isEmpty(content.getUserData().getLinesOfText().get(0).getText()))) {
            return true;   //return address is empty
        }
        return false;
    }

    public boolean isReturnAddressTextBox() {
        return (textBoxType != null && textBoxType.equalsIgnoreCase(TEXT_LAYER_TYPE_RETURN_ADDR));
    }

    public void setFontAsset(FontDesignAsset fontAsset) {
        this.fontAsset = fontAsset;
    }

    public void setTextBoxType(String textBoxType) {
        this.textBoxType = textBoxType;
    }

    /**
     * Sets userEditedText from false to TRUE and returns true only when it changed it, so a second
     * call returns false. A box cannot match both address types, so the order only decides which
     * check runs first.
     */
    public boolean setUserEditTextFlag() {
        //if addr is populated and user has not edited the text, need to set userEditFlag
        if (hasBeenPopulatedWithReturnAddress()) {
            if (content != null && content.getUserData() != null && content.getUserData().getUserEditedText() != null && !content.getUserData().getUserEditedText()) {
                //set user edit flag to true
                content.getUserData().setUserEditedText(Boolean.TRUE);

                return true;
            }
        }
        else if (hasBeenPopulatedWithRecipientAddress()) {
            if (content != null && content.getUserData() != null && content.getUserData().getUserEditedText() != null && !content.getUserData().getUserEditedText()) {
                //set user edit flag to true
                content.getUserData().setUserEditedText(Boolean.TRUE);

                return true;
            }
        }

        return false;
    }

    /**
     * A null edit flag is not treated as false here, so such a box is never filled.
     */
    public boolean shouldPopulateReturnAddress() {
        //if textbox is a return address and user has not edited the text
        if (isReturnAddressTextBox()) {
            if (content != null && content.getUserData() != null && content.getUserData().getUserEditedText() != null && !content.getUserData().getUserEditedText()) {
                return true;
            }
        }

        return false;
    }
}
