/*
 * Loads font files from the app's assets on first use and keeps each one in a static field, so
 * later calls reuse the same Typeface. The set methods apply the bold or regular face to one view,
 * or walk a ViewGroup depth-first and apply it to every non-group descendant. Views that are not
 * TextViews are left unchanged. Twelve asset paths are declared, but only the bold and regular
 * files are loaded here.
 */
package com.branetec.mobile.checkout.util;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public class FontUtils
{
    private static final String TAG = FontUtils.class.getName();
    /**
     * Cached bold face: null until the first getCustomFontBold call, then returned on every later
     * call.
     */
    private static       Typeface brandonGrotesqueBold;
    private static       Typeface brandonGrotesqueRegular;
    public static final  String   FONT_FILENAME_BLACK         = "fonts/brandongrotesque_black.otf";
    public static final  String   FONT_FILENAME_BLACKITALIC   = "fonts/brandongrotesque_blackitalic.otf";
    public static final  String   FONT_FILENAME_BOLD          = "fonts/brandongrotesque_bold.otf";
    public static final  String   FONT_FILENAME_BOLDITALIC    = "fonts/brandongrotesque_bolditalic.otf";
    public static final  String   FONT_FILENAME_LIGHT         = "fonts/brandongrotesque_light.otf";
    public static final  String   FONT_FILENAME_LIGHTITALIC   = "fonts/brandongrotesque_lightitalic.otf";
    public static final  String   FONT_FILENAME_MEDIUM        = "fonts/brandongrotesque_medium.otf";
    public static final  String   FONT_FILENAME_MEDIUMITALIC  = "fonts/brandongrotesque_mediumitalic.otf";
    public static final  String   FONT_FILENAME_REGULAR       = "fonts/brandongrotesque_regular.otf";
    public static final  String   FONT_FILENAME_REGULARITALIC = "fonts/brandongrotesque_regularitalic.otf";
    public static final  String   FONT_FILENAME_THIN          = "fonts/brandongrotesque_thin.otf";
    public static final  String   FONT_FILENAME_THINITALIC    = "fonts/brandongrotesque_thinitalic.otf";

    /**
     * The context is only used on the first call to reach the assets. Later calls ignore it and
     * return the cached instance.
     */
    public static Typeface getCustomFontBold (Context context)
    {
        if (brandonGrotesqueBold == null)
        {
            brandonGrotesqueBold = loadTypefaceFromAssets (context, FONT_FILENAME_BOLD);
        }
        return brandonGrotesqueBold;
    }
    /**
     * Same lazy caching as the bold getter, held in its own field.
     */
    public static Typeface getCustomFontRegular (Context context)
    {
        if (brandonGrotesqueRegular == null)
        {
            brandonGrotesqueRegular = loadTypefaceFromAssets (context, FONT_FILENAME_REGULAR);
        }
        return brandonGrotesqueRegular;
    }
    /**
     * If createFromAsset throws, the caller's field is never assigned, so the next getter call
     * tries the load again.
     */
    private static Typeface loadTypefaceFromAssets(Context context, String fontFilename) {
        Typeface               newFace;
        AssetManager assets = context.getAssets();
        newFace = Typeface.createFromAsset (assets, fontFilename);
        return newFace;
    }
    public static void setCustomFontBold (View view)
    {
        // The font is loaded through the view's own context, so no separate Context is needed.
        setFont (view, getCustomFontBold(view.getContext()));
    }
    /**
     * Child ViewGroups are descended into and every other child goes to setCustomFontBold. For
     * example, a layout holding a TextView and a FrameLayout that contains a Button changes both,
     * while the root group itself is not passed to setFont.
     */
    public static void setCustomFontBoldFromRoot (ViewGroup rootViewGroup)
    {
        for (int i = 0; i < rootViewGroup.getChildCount(); i++)
        {
            if (rootViewGroup.getChildAt(i) instanceof ViewGroup)
            {
                setCustomFontBoldFromRoot ((ViewGroup) rootViewGroup.getChildAt(i));
            }
            else
            {
                setCustomFontBold (rootViewGroup.getChildAt(i));
            }
        }
    }

    public static void setCustomFontRegular (View view)
    {
        setFont (view, getCustomFontRegular(view.getContext()));
    }
    /**
     * Mirrors setCustomFontBoldFromRoot, but applies the regular face.
     */
    public static void setCustomFontRegularFromRoot (ViewGroup rootViewGroup)
    {
        for (int i = 0; i < rootViewGroup.getChildCount(); i++)
        {
            if (rootViewGroup.getChildAt(i) instanceof ViewGroup)
            {
                setCustomFontRegularFromRoot ((ViewGroup) rootViewGroup.getChildAt(i));
            }
            else
            {
                setCustomFontRegular (rootViewGroup.getChildAt(i));
            }
        }
    }
    /**
     * Only TextView and its subclasses, such as Button or EditText, take the typeface. Any other
     * view is skipped without error.
     */
    private static void setFont (View view, Typeface font)
    {
        if (view instanceof TextView)
        {
            ((TextView) view).setTypeface (font);
        }
    }
}
