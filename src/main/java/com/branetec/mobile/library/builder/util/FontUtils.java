package com.branetec.mobile.library.builder.util;

import android.content.Context;
import android.graphics.Typeface;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.widget.TextView;

import com.branetec.android.generated.v2.bean.SKUInfo;
import com.branetec.mobile.library.checkout.datamodel.search.FontDesignAsset;
import com.branetec.mobile.library.checkout.util.BranetecUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

public class FontUtils {

    /**
     * Print resolution in DPI used when the SKU or its attributes are missing.
     */
    private static final float DEFAULT_SKU_RESOLUTION = 300f;

    /**
     * One typographic point is 1/72 inch.
     */
    private static final float POINT_IN_INCHES = 1 / 72f;

    /**
     * Font feature setting that turns off standard ligatures, so each character renders as its own
     * glyph.
     */
    private static final String LIGATURE_DISABLE_SETTING = "liga 0";

    /**
     * Gets font design asset from a list by its ID.
     *
     * @param fontDesignAssets List of DesignAssets
     * @param targetFontId     The ID of the design asset matching the font asset that we're searching for
     * @return The fontDesignAsset matching the ID, if found, otherwise null
     */
    static FontDesignAsset getFontById(List<FontDesignAsset> fontDesignAssets, String targetFontId) {
        // Ids are matched case-insensitively, and the first match wins. An asset with a null id
        // throws.
        for (int i = 0; i < fontDesignAssets.size(); i++) {
            FontDesignAsset fontDesignAsset = fontDesignAssets.get(i);
            if (fontDesignAsset.getId().equalsIgnoreCase(targetFontId)) {
                return fontDesignAsset;
            }
        }
        return null;
    }

    /**
     * Gets font design asset from a list by its name.
     *
     * @param fontDesignAssets List of DesignAssets
     * @param targetFontName   The name of the design asset matching the font asset that we're searching for
     * @return The fontDesignAsset matching the name, if found, otherwise null
     */
    static FontDesignAsset getFontByName(List<FontDesignAsset> fontDesignAssets, String targetFontName) {
        for (int i = 0; i < fontDesignAssets.size(); i++) {
            FontDesignAsset fontDesignAsset = fontDesignAssets.get(i);
            if (fontDesignAsset.getName().equalsIgnoreCase(targetFontName)) {
                return fontDesignAsset;
            }
        }
        return null;
    }

    /**
     * Gets the font's file, creating the font directory if needed.
     *
     * @param context  The Context to be used
     * @param fileName The font's file name
     * @return The font file, or null if no file name was given
     */
    public static File getFile(Context context, String fileName) {
        // File name wasn't specified
        if (fileName == null || BranetecUtils.isEmpty(fileName)) {
            return null;
        }

        File cacheDir = context.getCacheDir();
        File fontDir = new File(cacheDir, "font");

        // Under the "font" folder of the cache directory
        if (!fontDir.exists()) {
            // The mkdirs result is ignored. If creation fails, the returned File points into a
            // missing directory and writing to it throws.
            fontDir.mkdirs();
        }
        return new File(fontDir, fileName);
    }

    /**
     * Gets the font's size from a SKU's printResolution attribute. If the SKU or its attributes are missing,
     * a default value of 300 will be used instead.
     *
     * @param skuInfo The SKU information for this editor session
     * @return The SKU's declared print resolution (in DPI)
     */
    public static float getPrintResolutionFromSku(SKUInfo skuInfo) {
        // Only the SKU and its attributes are null-checked, and intValue drops any fraction of the
        // resolution.
        return (skuInfo == null || skuInfo.getAttributes() == null)
                ? DEFAULT_SKU_RESOLUTION
                : skuInfo.getAttributes().getPrintResolution().intValue();
    }

    /**
     * Converts a font size (in typographical points) into a size (in SPs) that can be used for living font text.
     *
     * @param fontSize     The required font size (in typographical points)
     * @param skuInfo      The SkuInformation defining this print asset's resolution
     * @param screenDensity The density of the current screen
     * @return an SP value that can be directly applied to a TextView's textSize / fontSize property
     */
    public static float getScaledPixelsFromPointSize(long fontSize, SKUInfo skuInfo, double screenDensity) {
        return getScaledPixelsFromPointSize(fontSize, getPrintResolutionFromSku(skuInfo), screenDensity);
    }

    /**
     * Points to inches, then to print pixels, then scaled by screen density. For example, 12 pt at
     * 300 dpi and density 2.0 gives 12 / 72 × 300 × 2.0 = 100.
     */
    public static float getScaledPixelsFromPointSize(long fontSize, float printResolution, double screenDensity) {
        return (float) (fontSize * POINT_IN_INCHES * printResolution * screenDensity);
    }

    /**
     * Writes bytes of a font file to a location on the disk.
     *
     * @param context  The Context to be used
     * @param bytes    The bytes of a font file to write
     * @param fileName The font file's file name
     * @throws IOException if an error occurred while writing the font to disk.
     */
    public static void writeFile(Context context, byte[] bytes, String fileName) throws IOException {
        // output stays null if getFile or the stream constructor throws. A null or empty fileName
        // gives a null File, which the constructor rejects.
        FileOutputStream output = null;
        try {
            File file = getFile(context, fileName);
            output = new FileOutputStream(file);
            output.write(bytes);
        } finally {
            BranetecUtils.quietlyClose(output);
        }
    }

    /**
     * Loads a typeface from a FontDesignAsset / FontAsset
     *
     * @param context         The Context to be used
     * @param fontDesignAsset The target fontDesignAsset that will provide the font file
     * @return The typeface, if one was successfully resolved, otherwise null.
     */
    private static Typeface loadTypeface(Context context, FontDesignAsset fontDesignAsset) {
        // Returns null for a null asset, a missing file, or any error. Errors are swallowed
        // without logging.
        if (fontDesignAsset != null) {
            try {
                File fontFile = getFile(context, fontDesignAsset.getFilePathForFont());
                if (fontFile.exists()) {
                    return Typeface.createFromFile(fontFile);
                }
            } catch (Exception e) {
            }
        }
        return null;
    }

    public static boolean applyTypefaceToTextView(Context context, FontDesignAsset fontAsset, TextView textView) {
        Typeface typeface = loadTypeface(context, fontAsset);
        if (typeface == null) {
            return false;
        }
        // Ligatures are disabled before the typeface is set. When no typeface loads, the TextView
        // is left unchanged.
        textView.setFontFeatureSettings(LIGATURE_DISABLE_SETTING);
        textView.setTypeface(typeface);
        return true;
    }

    /**
     * Determines whether or not some text will fit into a TextView, using a provided font.
     *
     * @param text                  The text to be tested
     * @param typeface              The Typeface backing the text
     * @param scaledPixelsSize      size in sp
     * @param lineSpacingMultiplier line spec multiplier
     * @param textView              The TextView that's hosting the text
     * @return true if the text's height is below the TextView's height
     */
    public static boolean willTextFit(String text, Typeface typeface, float scaledPixelsSize,
                                      float lineSpacingMultiplier, TextView textView) {
        // A copy is used so setting size and typeface below does not alter the TextView's own
        // paint.
        TextPaint paint = new TextPaint();
        paint.set(textView.getPaint());
        float width = textView.getWidth();
        float height = textView.getHeight();
        // Measured sizes are used only when both dimensions are 0, as before layout. A single zero
        // dimension is kept.
        if (width == 0 && height == 0) {
            // Fallback to measured dimensions
            width = textView.getMeasuredWidth();
            height = textView.getMeasuredHeight();
        }
        return willTextFit(text, typeface, scaledPixelsSize, lineSpacingMultiplier, width, height, paint);
    }

    public static boolean willTextFit(String text, FontDesignAsset fontAsset, float fontSize,
                                      float lineSpacingMultiplier, float width, float height, TextPaint paint, Context
            context) {
        Typeface typeface = loadTypeface(context, fontAsset);
        return willTextFit(text, typeface, fontSize, lineSpacingMultiplier, width, height, paint);
    }

    /**
     * Determines whether or not some text will fit into a TextView, using a provided font.
     *
     * @param text                  The text to be tested
     * @param typeface              The Typeface backing the text, or null to keep the paint's typeface
     * @param scaledPixelsSize      size in sp
     * @param lineSpacingMultiplier line spec multiplier
     * @param width                 text view width
     * @param height                text view height
     * @param paint                 The Paint object that's applied to the TextView.
     * @return true if the text's height is below the given height
     */
    public static boolean willTextFit(String text, Typeface typeface, float scaledPixelsSize, float
            lineSpacingMultiplier, float width, float height, TextPaint paint) {
        // Calculate estimated dimensions
        paint.setTextSize(scaledPixelsSize);
        if (typeface != null) {
            paint.setTypeface(typeface);
        }
        // With a multiplier of 0, StaticLayout drops the font's natural line height, so each line
        // is about lineSpacingMultiplier × size tall. For example, 1.2 × 40 = 48 px.
        float lineSpacingSpExtra = lineSpacingMultiplier * scaledPixelsSize;

        // The width is truncated to whole pixels, and the text wraps at that width.
        StaticLayout textDisplay = StaticLayout.Builder.obtain(text, 0, text.length(), paint, (int) width)
                .setLineSpacing(lineSpacingSpExtra, 0)
                .build();

        // The test is strict: text exactly as tall as the height counts as not fitting.
        return textDisplay.getHeight() < height;
    }
}
