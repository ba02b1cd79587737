/*
 * Loads font files cached under the app's cache directory into Typefaces, tests whether text fits
 * a box by laying it out with StaticLayout, and converts point sizes to print pixels from a SKU's
 * print resolution. Every willTextFit overload ends in the one taking a Typeface and a TextPaint.
 * getFile decides where both font loading and writeFile look for font files.
 */
package com.branetec.mobile.builder.util;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Build;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.widget.TextView;

import com.branetec.android.generated.v2.bean.SKUInfo;
import com.branetec.mobile.checkout.datamodel.search.FontDesignAsset;
import com.branetec.mobile.checkout.util.BranetecUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

public class FontUtils {

	/**
	 * A point is 1/72 inch. 300 dpi is used when a SKU gives no attributes.
	 */
	private static final float POINT_IN_INCHES = 1f / 72;
	private static final float DEFAULT_SKU_RESOLUTION = 300;


	/**
	 * Returns false and leaves the view untouched when the font is null, its file is missing or
	 * loading fails.
	 */
	public static boolean applyTypefaceToTextView(Context context, FontDesignAsset font, TextView text) {
		Typeface typeface = loadTypeface(context, font);
		if(typeface == null) {
			return false;
		}
		text.setTypeface(typeface);
		return true;
	}


	/**
	 * Works on a copy of the view's paint so the view itself is not altered. If the view has not
	 * been laid out yet (both sizes 0), its measured size is used instead.
	 */
	public static boolean willTextFit(String s, Typeface typeface, float fontPx, float lineHeightMult, TextView text) {
		TextPaint textPaint = new TextPaint();
		textPaint.set(text.getPaint());
		float boxWidth = text.getWidth();
		float boxHeight = text.getHeight();
		if(boxWidth == 0 && boxHeight == 0) {
			boxWidth = text.getMeasuredWidth();
			boxHeight = text.getMeasuredHeight();
		}
		return willTextFit(s, typeface, fontPx, lineHeightMult, boxWidth, boxHeight, textPaint);
	}


	public static boolean willTextFit(String s, FontDesignAsset font, float fontPx, float lineHeightMult, float boxWidthPx, float boxHeightPx, TextPaint textPaint, Context context) {
		Typeface typeface = loadTypeface(context, font);
		return willTextFit(s, typeface, fontPx, lineHeightMult, boxWidthPx, boxHeightPx, textPaint);
	}


	/**
	 * Lays the text out at the box width, letting StaticLayout wrap it, and reports a fit only
	 * when the total height is strictly below the box height; width is never compared separately.
	 * Both branches pass lineHeightMult * fontPx as added line spacing with a multiplier of 0; for
	 * example, 1.2 at 40 px gives 48. A null typeface keeps the paint's current one, and the given
	 * paint is modified.
	 */
	public static boolean willTextFit(String s, Typeface typeface, float fontPx, float lineHeightMult, float boxWidthPx, float boxHeightPx, TextPaint textPaint) {
		boolean fits = false;
		textPaint.setTextSize(fontPx);
		if(typeface != null) {
			textPaint.setTypeface(typeface);
		}
		StaticLayout layout;
		float spacingMult = lineHeightMult * fontPx;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			layout = StaticLayout.Builder
					.obtain(s, 0, s.length(), textPaint, (int) boxWidthPx)
					.setLineSpacing(spacingMult, 0f)
					.build();
		} else {
			layout = new StaticLayout(s, textPaint, (int) boxWidthPx, Layout.Alignment.ALIGN_NORMAL, 0f, spacingMult, false);
		}
		if(layout.getHeight() < boxHeightPx) {
			fits = true;
		}
		return fits;
	}


	/**
	 * Returns null when the font is null, the file is absent, or anything throws, including a null
	 * file from getFile for an empty path.
	 */
	private static Typeface loadTypeface(Context context, FontDesignAsset font) {
		Typeface typeface = null;
		File fontFile = null;
		if (font != null) {
			try {
				fontFile = FontUtils.getFile(context, font.getFilePathForFont());
				if (fontFile.exists()) {
					typeface = Typeface.createFromFile(fontFile);
				}
			} catch (Exception e) {
			}
		}
		return typeface;
	}


	/**
	 * Returns the first font whose id matches ignoring case, else null.
	 */
	static FontDesignAsset getFontById(List<FontDesignAsset> allFonts, String fontId) {
		FontDesignAsset matchingFont = null;
		for (int i = 0; i < allFonts.size(); i++) {
			FontDesignAsset font = allFonts.get(i);
			if (font.getId().equalsIgnoreCase(fontId)) {
				matchingFont = font;
				break;
			}
		}
		return matchingFont;
	}


	static FontDesignAsset getFontByName(List<FontDesignAsset> allFonts, String name) {
		FontDesignAsset matchingFont = null;
		for (int i = 0; i < allFonts.size(); i++) {
			FontDesignAsset font = allFonts.get(i);
			if (font.getName().equalsIgnoreCase(name)) {
				matchingFont = font;
				break;
			}
		}

		return matchingFont;
	}


	/**
	 * Falls back to 300 only when the SKU or its attributes are null. intValue drops any fraction
	 * of the resolution.
	 */
	public static float getPrintResolutionFromSku(SKUInfo sku) {
		float resolutionDpi = DEFAULT_SKU_RESOLUTION;
		if(sku != null && sku.getAttributes() != null) {
			resolutionDpi = sku.getAttributes().getPrintResolution().intValue();
		}
		return resolutionDpi;
	}


	/**
	 * Converts the point size from 72/inch to a pixel size at the SKU's print resolution,
	 * scaled by the user zoom factor.
	 */
	public static float getScaledPixelsFromPointSize(long pt, SKUInfo sku, double userZoomFactor) {
		float resolutionDpi = getPrintResolutionFromSku(sku);

		return getScaledPixelsFromPointSize(pt, resolutionDpi, userZoomFactor);
	}


	/**
	 * Example: 12 pt at 300 dpi and zoom 1 gives 12 / 72 * 300 = 50 px.
	 */
	public static float getScaledPixelsFromPointSize(long pt, float resolutionDpi, double userZoomFactor) {
		float px = (float) (pt * POINT_IN_INCHES * resolutionDpi * userZoomFactor);
		return px;
	}


	/**
	 * Maps a relative path into the "font" folder of the cache directory, creating the folder if
	 * needed but not the file. Null or empty paths return null.
	 */
	public static File getFile(Context context, String path) {

		File r = null;
		if (path != null && !BranetecUtils.isEmpty(path)) {
			File base = context.getCacheDir();
			File root = new File(base, "font");
			if (!root.exists()) {
				root.mkdirs();
			}
			File temp = new File(root, path);
			r = temp;
		}

		return r;
	}


	/**
	 * Overwrites any existing file at the path. The stream is closed even if writing fails, and
	 * the IOException still propagates.
	 */
	public static void writeFile(Context context, byte[] data, String path) throws IOException {
		FileOutputStream out = null;
		try {
			File f = getFile(context, path);
			out = new FileOutputStream(f);
			out.write(data);
		} finally {
			BranetecUtils.quietlyClose(out);
		}
	}
}
