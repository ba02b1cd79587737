/*
 * Loads the bold and regular font files from assets and applies them to TextViews, either one view
 * at a time or through a whole view tree. The bold and regular getters load each Typeface on first
 * use and keep it in a static field for later calls, while getBranetecFont loads a new one each
 * time.
 */
package com.branetec.mobile.commons.Util;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public class FontUtils {

    private static final String TAG = FontUtils.class.getName();

    public static final String FONT_FILENAME_BOLD = "fonts/brandongrotesque_bold.otf";
    public static final String FONT_FILENAME_REGULAR = "fonts/brandongrotesque_regular.otf";
    /**
     * Filled by the first call, with whatever context it gets, and then reused for the life of the
     * class, whatever context later calls pass.
     */
    private static Typeface brandonGrotesqueBold;
    private static Typeface brandonGrotesqueRegular;

    public static Typeface getCustomFontBold(Context context) {
        if (brandonGrotesqueBold == null) {
            brandonGrotesqueBold = loadTypefaceFromAssets(context, FONT_FILENAME_BOLD);
        }
        return brandonGrotesqueBold;
    }

    public static Typeface getCustomFontRegular(Context context) {
        if (brandonGrotesqueRegular == null) {
            brandonGrotesqueRegular = loadTypefaceFromAssets(context, FONT_FILENAME_REGULAR);
        }
        return brandonGrotesqueRegular;
    }

    public static Typeface getBranetecFont(Context context) {
        // A null context gives null instead of a failure inside createFromAsset.
        if (context == null) {
            return null;
        }
        Typeface font = loadTypefaceFromAssets(context, FONT_FILENAME_REGULAR);

        return font;
    }

    public static void setCustomFontBold(Context context, View view) {
        setFont(view, getCustomFontBold(context));
    }

    public static void setCustomFontBoldFromRoot(Context context, ViewGroup root) {
        // Works depth first: nested ViewGroups are walked and only their leaf children are styled,
        // so the root and the inner groups are passed over.
        int numChildren = root.getChildCount();

        for (int i = 0; i < numChildren; i++) {
            if (root.getChildAt(i) instanceof ViewGroup) {
                setCustomFontBoldFromRoot(context, (ViewGroup) root.getChildAt(i));
            } else {
                setCustomFontBold(context, root.getChildAt(i));
            }
        }
    }

    public static void setCustomFontRegular(Context context, View view) {
        setFont(view, getCustomFontRegular(context));
    }

    public static void setCustomFontRegularFromRoot(Context context, ViewGroup root) {
        int numChildren = root.getChildCount();

        for (int i = 0; i < numChildren; i++) {
            if (root.getChildAt(i) instanceof ViewGroup) {
                setCustomFontRegularFromRoot(context, (ViewGroup) root.getChildAt(i));
            } else {
                setCustomFontRegular(context, root.getChildAt(i));
            }
        }
    }

    private static void setFont(View view, Typeface font) {
        // Views that are not TextViews are skipped, but subclasses such as Button and EditText do
        // get the font.
        if (view instanceof TextView) {
            ((TextView) view).setTypeface(font);
        }
    }

    private static Typeface loadTypefaceFromAssets(Context context, String resource) {
        // createFromAsset throws a RuntimeException when the asset path cannot be found.
        return Typeface.createFromAsset(context.getAssets(), resource);
    }

}
