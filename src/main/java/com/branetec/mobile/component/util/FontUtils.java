/*
 * Applies custom typefaces loaded from app assets to TextViews, either to one view or to every
 * non-group descendant of a ViewGroup. The bold, regular and italic typefaces are created lazily
 * through the application's global context and cached in static fields. After the first call,
 * later calls reuse the same Typeface instead of re-reading the asset. The tree walkers recurse
 * into nested ViewGroups and pass each leaf to setFont, which skips any view that is not a
 * TextView.
 */
package com.branetec.mobile.component.util;

import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.branetec.mobile.HpBranetecApp;

public class FontUtils {
    private static final String TAG = FontUtils.class.getName();
    /**
     * These stay null until their getter is first called, then hold the loaded Typeface.
     */
    private static Typeface brandonGrotesqueBold;
    private static Typeface brandonGrotesqueRegular;
    private static Typeface brandonGrotesqueItalic;

    /**
     * Asset paths are relative to the assets root and are passed to Typeface.createFromAsset.
     */
    public static final String FONT_FILENAME_BLACK = "fonts/brandongrotesque_black.otf";
    public static final String FONT_FILENAME_BOLD = "fonts/brandongrotesque_bold.otf";
    public static final String FONT_FILENAME_MEDIUM = "fonts/brandongrotesque_medium.otf";
    public static final String FONT_FILENAME_REGULAR = "fonts/brandongrotesque_regular.otf";
    public static final String FONT_FILENAME_LIGHT = "fonts/brandongrotesque_light.otf";
    public static final String FONT_FILENAME_THIN = "fonts/brandongrotesque_thin.otf";
    public static final String FONT_FILENAME_BLACKITALIC = "fonts/brandongrotesque_blackitalic.otf";
    public static final String FONT_FILENAME_BOLDITALIC = "fonts/brandongrotesque_bold_italic.otf";
    public static final String FONT_FILENAME_LIGHTITALIC = "fonts/brandongrotesque_lightitalic.otf";
    public static final String FONT_FILENAME_REGULARITALIC = "fonts/brandongrotesque_italic.otf";
    public static final String FONT_FILENAME_MEDIUMITALIC = "fonts/brandongrotesque_mediumitalic.otf";
    public static final String FONT_FILENAME_THINITALIC = "fonts/brandongrotesque_thinitalic.otf";

    /**
     * Requires the application's global context to be available when the first getter runs.
     */
    private static Typeface loadTypefaceFromAssets(String fontName){
        return Typeface.createFromAsset(HpBranetecApp.getGlobalContext().getAssets(), fontName);
    }

    /**
     * The root ViewGroup itself is not styled, only its descendants. For example, a LinearLayout
     * holding a TextView and a FrameLayout with a Button styles both the TextView and the Button.
     */
    public static void setCustomFontBoldFromRoot(ViewGroup rootView) {
        for (int i = 0; i < rootView.getChildCount(); i++) {
            if (rootView.getChildAt(i) instanceof ViewGroup) {
                //noinspection ConstantConditions
                setCustomFontBoldFromRoot((ViewGroup) rootView.getChildAt(i));
            } else {
                setCustomFontBold(rootView.getChildAt(i));
            }
        }
    }

    public static void setCustomFontRegularFromRoot(ViewGroup rootView) {
        for (int i = 0; i < rootView.getChildCount(); i++) {
            if (rootView.getChildAt(i) instanceof ViewGroup) {
                //noinspection ConstantConditions
                setCustomFontRegularFromRoot((ViewGroup) rootView.getChildAt(i));
            } else {
                    setCustomFontRegular(rootView.getChildAt(i));
            }
        }
    }



    /**
     * Delegates to setFont, so non-TextView views are left unchanged.
     */
    public static void setCustomFontBold(View view) {
        setFont(view, getCustomFontBold());
    }

    public static void setCustomFontRegular(View view) {
        setFont(view, getCustomFontRegular());
    }

    public static void setCustomFontItalic(View view) {
        setFont(view, getCustomFontItalic());
    }

    /**
     * Any TextView subclass, such as Button or EditText, passes the instanceof test and gets the
     * font.
     */
    private static void setFont(View view, Typeface font) {
        if (view instanceof TextView) {
            ((TextView) view).setTypeface(font);
        }
    }

    /**
     * Lazy initialisation: the asset is read only while the cached field is still null.
     */
    public static Typeface getCustomFontBold(){
        if (brandonGrotesqueBold == null){
            brandonGrotesqueBold = loadTypefaceFromAssets(FontUtils.FONT_FILENAME_BOLD);
        }
        return brandonGrotesqueBold;
    }

    public static Typeface getCustomFontRegular(){
        if (brandonGrotesqueRegular == null){
            brandonGrotesqueRegular = loadTypefaceFromAssets(FontUtils.FONT_FILENAME_REGULAR);
        }
        return brandonGrotesqueRegular;
    }


    /**
     * The italic typeface is loaded from the regular-italic file.
     */
    public static Typeface getCustomFontItalic(){
        if (brandonGrotesqueItalic == null){
            brandonGrotesqueItalic = loadTypefaceFromAssets(FontUtils.FONT_FILENAME_REGULARITALIC);
        }
        return brandonGrotesqueItalic;
    }


}
