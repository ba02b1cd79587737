/*
 * Applies the bundled regular, italic and bold typefaces to views. The three getCustomFont
 * accessors load each typeface from assets on first use and cache it in a static field. Every
 * setter ends in the private setFont, which changes only TextView instances. The FromRoot methods
 * walk a view tree recursively, and the data-binding adapter picks bold or regular from an
 * attribute string.
 */
package com.branetec.mobile.library.commons.Util;

import android.content.Context;
import android.graphics.Typeface;
import android.text.Spanned;
import android.text.SpannableString;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.databinding.BindingAdapter;

import com.branetec.mobile.library.commons.logging.Logger;

public class FontUtils {

	/**
	 * Of these asset paths, only the regular, regular-italic and bold ones are loaded in this
	 * class.
	 */
	public static final String FONT_FILENAME_REGULAR = "fonts/brandongrotesque_regular.otf";
	public static final String FONT_FILENAME_REGULARITALIC = "fonts/brandongrotesque_italic.otf";	
	public static final String FONT_FILENAME_LIGHTITALIC = "fonts/brandongrotesque_lightitalic.otf";
	public static final String FONT_FILENAME_BOLD = "fonts/brandongrotesque_bold.otf";
	public static final String FONT_FILENAME_BOLDITALIC = "fonts/brandongrotesque_bold_italic.otf";
	public static final String FONT_FILENAME_THIN = "fonts/brandongrotesque_thin.otf";
	public static final String FONT_FILENAME_THINITALIC = "fonts/brandongrotesque_thinitalic.otf";
	public static final String FONT_FILENAME_MEDIUM = "fonts/brandongrotesque_medium.otf";
	public static final String FONT_FILENAME_MEDIUMITALIC = "fonts/brandongrotesque_mediumitalic.otf";
	public static final String FONT_FILENAME_LIGHT = "fonts/brandongrotesque_light.otf";
	public static final String FONT_FILENAME_BLACK = "fonts/brandongrotesque_black.otf";
	public static final String FONT_FILENAME_BLACKITALIC = "fonts/brandongrotesque_blackitalic.otf";

	/**
	 * Static caches filled by the first accessor call and kept for the life of the process, so the
	 * context passed on that first call is the one used to load each font.
	 */
	private static Typeface brandonGrotesqueRegular = null;
	private static Typeface	brandonGrotesqueItalic = null;
	private static Typeface	brandonGrotesqueBold = null;
	
	public FontUtils(){
		
	}

	// Accessor to custom TypeFace
	public static Typeface getCustomFontBold(Context context) {
		if (brandonGrotesqueBold == null) {
			brandonGrotesqueBold = loadTypefaceFromAssets(context, FONT_FILENAME_BOLD);
		}
		return brandonGrotesqueBold;
	}
	
	public static Typeface getCustomFontItalic(Context context) {
		if (brandonGrotesqueItalic == null) {
			brandonGrotesqueItalic = loadTypefaceFromAssets(context, FONT_FILENAME_REGULARITALIC);
		}
		return brandonGrotesqueItalic;
	}	

	public static Typeface getCustomFontRegular(Context context) {
		if (brandonGrotesqueRegular == null) {
			brandonGrotesqueRegular = loadTypefaceFromAssets(context, FONT_FILENAME_REGULAR);
		}
		return brandonGrotesqueRegular;
	}

	/**
	 * Unlike getCustomFontRegular, this loads a new Typeface from assets on every call without
	 * caching, and returns null for a null context.
	 */
	public static Typeface getBranetecFont(final Context context){
		Typeface ret = null;
		
		if(null != context){
			ret = loadTypefaceFromAssets(context, FontUtils.FONT_FILENAME_REGULAR);
		}
		
		return ret;
	}
	
	// Load a custom font from assets
	private static Typeface loadTypefaceFromAssets(Context context,
			String filename) {
		return Typeface.createFromAsset(context.getAssets(), filename);
	}

	/**
	 * Sets the Brandon Grotestique Bold font for the supplied view.
	 * 
	 * @param view
	 */
	public static void setCustomFontBold(Context context, View view) {
		setFont(view, getCustomFontBold(context));
	}
	
	
	
	public static void setCustomFontBoldFromRoot(ViewGroup root) {

		// Recurses into nested groups and applies bold only to leaf views. Group views themselves
		// are never styled, and setFont ignores leaves that are not TextViews.
		for (int i = 0; i < root.getChildCount(); i++) {
			if (root.getChildAt(i) instanceof ViewGroup) {
				setCustomFontBoldFromRoot((ViewGroup) root.getChildAt(i));
			}
			else {
				setCustomFontBold(root.getChildAt(i));
			}
		}
	}

	/**
	 * Sets the Brandon Grotestique Regular Italic oblique font for the supplied
	 * view.
	 *
	 */
	public static void setCustomFontItalic(Context context, View view) {
		if (view instanceof TextView) {
			setFont(view, getCustomFontItalic(context));
		}
	}

	/**
	 * Sets the Brandon Grotestique Regular font for the supplied view.
	 * 
	 *
	 */
	public static void setCustomFontRegular(Context context, View view) {
		setFont(view, getCustomFontRegular(context));
	}

	/**
	 * Sets the Brandon Grotestique Regular font for the all views within the
	 * ViewGroup
	 * 
	 * @param root
	 */
	public static void setCustomFontRegularFromRoot(ViewGroup root) {

		// Uses the same walk as the bold variant, so every TextView leaf at any depth gets the
		// regular font.
		for (int i = 0; i < root.getChildCount(); i++) {
			if (root.getChildAt(i) instanceof ViewGroup) {
				setCustomFontRegularFromRoot((ViewGroup) root.getChildAt(i));
			}
			else {
				setCustomFontRegular(root.getChildAt(i));
			}
		}
	}

	private static void setFont(View view, Typeface font) {
		// Button, EditText and other TextView subclasses also match; every other view is left as
		// it is.
		if (view instanceof TextView) {
			((TextView) view).setTypeface(font);
		}
	}

	public SpannableString applyCustomRegularFontOnString(Context context, String value) {
		SpannableString sb = new SpannableString(value);
		try {
			// The span covers the whole string. If creating it fails, the exception is printed and
			// the unstyled string is returned.
			sb.setSpan(new TypefaceSpan(getCustomFontRegular(context)), 0, sb.length(),
					Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return sb;
	}

	/**
	 * Instance wrappers around the static setters, for callers that hold a FontUtils object.
	 */
	public void setCustomFontBoldNonStatic(View view) {
		setCustomFontBold(view);
	}

	public void setCustomFontRegularNonStatic(View view) {
		setCustomFontRegular(view);
	}

	public static void setCustomFontBold(View view) {
		try {
			// A null view or context is skipped silently, and asset-loading failures are logged
			// instead of thrown.
			if (view != null && view.getContext() != null) {
				setFont(view, getCustomFontBold(view.getContext()));
			}
		}
		catch (Exception e) {
			Logger.e(e);
		}
	}

	public static void setCustomFontRegular(View view) {
		try {
			// There is no null check here: a null view throws inside the try and is only logged.
			setFont(view, getCustomFontRegular(view.getContext()));
		}
		catch (Exception e) {
			Logger.e(e);
		}
	}

	public static void setCustomFontItalic(View view) {
		try {
			if (view instanceof TextView) {
				setFont(view, getCustomFontItalic(view.getContext()));
			}
		}
		catch (Exception e) {
			Logger.e(e);
		}
	}

	@BindingAdapter("android:customFont")
	public static void setFont(View view, String fontStyle) {
		// Only the exact string "bold" selects bold; any other value, including "Bold", gets
		// regular. A null fontStyle throws NullPointerException.
		if (fontStyle.equals("bold")) {
			setFont(view, getCustomFontBold(view.getContext()));
		} else {
			setFont(view, getCustomFontRegular(view.getContext()));
		}

	}
}
