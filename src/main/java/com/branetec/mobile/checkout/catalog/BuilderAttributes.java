/*
 * Holds serializable image, overlay, preview-ratio and alignment settings for the builder in
 * landscape and portrait. Values arrive through setters. prepareAlignmentPoints then parses each
 * orientation's alignment string into a 4x2 float array with REGEXP_PATTERN, so it must run after
 * the strings are set. Landscape and portrait are parsed independently. A string that is empty or
 * fails the pattern leaves its array as it was.
 */
package com.branetec.mobile.checkout.catalog;

import android.text.TextUtils;

import com.branetec.mobile.checkout.util.CLogger;

import java.io.Serializable;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class BuilderAttributes implements Serializable
{
	/**
	 * Kept fixed so serialized instances, which include the parsed float arrays, can still be read
	 * while the field layout stays the same.
	 */
	private static final long	              serialVersionUID	        = 7480186078392214175L;

	private static final CLogger sLogger = CLogger.getInstance(BuilderAttributes.class.getName());
	private static final String TAG                                       = BuilderAttributes.class.getName();

	/**
	 * Four {x,y} points joined by underscores
	 */
	private static final Pattern REGEXP_PATTERN         = Pattern.compile(
		"\\{([ \\.0-9]+),([ \\.0-9]+)\\}_\\{([ \\.0-9]+),([ \\.0-9]+)\\}_\\{([ \\.0-9]+),([ \\.0-9]+)\\}_\\{([ \\.0-9]+),([ \\.0-9]+)\\}");

	private String            builderImageLandscape;
	private String            builderImagePortrait;

	/**
	 * Resource ids default to 0 when never set; nothing here ties them to the string image fields.
	 */
	private int                builderImagePortraitResource;
	private int                builderImageLandscapeResource;

	private String            builderOverlayLandscape;
	private String            builderOverlayPortrait;

	private String            productOverlayDesignTrayLandscape;

	/**
	 * Raw strings in the form {x,y}_{x,y}_{x,y}_{x,y}. The arrays below stay null until
	 * prepareAlignmentPoints parses these strings or a setter supplies the arrays.
	 */
	private String            portraitAlignmentPoints;
	private String            landscapeAlignmentPoints;
	private float[][]         landscapeAlignmentPointsAry;
	private float[][]         portraitAlignmentPointsAry;

	/**
	 * Ratios are stored exactly as set, with no range check, and default to 0.
	 */
	private float              previewLeftRatio;    /* left ratio in builder canvas */
	private float              previewTopRatio;     /* top ratio in builder canvas */
	private float              previewHeightRatio;  /* height ratio in builder canvas */
	private float              previewWidthRatio;   /* width ratio in builder canvas */
	private float              previewBottomRatio;  /* bottom ratio in builder canvas */
	private float              previewRightRatio;   /* right ratio in builder canvas */

	public String getBuilderImageLandscape()
	{
		return builderImageLandscape;
	}

	public int getBuilderImageLandscapeResource()
	{
		return builderImageLandscapeResource;
	}

	public String getBuilderImagePortrait()
	{
		return builderImagePortrait;
	}

	public int getBuilderImagePortraitResource()
	{
		return builderImagePortraitResource;
	}

	public String getBuilderOverlayLandscape()
	{
		return builderOverlayLandscape;
	}

	public String getBuilderOverlayPortrait()
	{
		return builderOverlayPortrait;
	}

	public String getLandscapeAlignmentPoints()
	{
		return landscapeAlignmentPoints;
	}

	public String getPortraitAlignmentPoints()
	{
		return portraitAlignmentPoints;
	}

	public float getPreviewBottomRatio()
	{
		return previewBottomRatio;
	}

	public float getPreviewHeightRatio()
	{
		return previewHeightRatio;
	}

	public float getPreviewLeftRatio()
	{
		return previewLeftRatio;
	}

	public float getPreviewRightRatio()
	{
		return previewRightRatio;
	}

	public float getPreviewTopRatio()
	{
		return previewTopRatio;
	}

	public float getPreviewWidthRatio()
	{
		return previewWidthRatio;
	}

	public String getProductOverlayDesignTrayLandscape()
	{
		return productOverlayDesignTrayLandscape;
	}

	public void prepareAlignmentPoints()
	{
		// Null or empty strings are skipped, leaving any earlier array in place.
		if (!TextUtils.isEmpty(this.landscapeAlignmentPoints))
		{
			// Each coordinate may hold only digits, dots and spaces, so a minus sign or exponent
			// fails the match. For example, {0,0}_{1.5,0}_{1.5,2}_{0,2} yields rows {0,0},
			// {1.5,0}, {1.5,2} and {0,2}: the row is the point, column 0 is x and column 1 is y.
			Matcher m = REGEXP_PATTERN.matcher(this.landscapeAlignmentPoints);
			if (m.matches() && m.groupCount() == 8)
			{
				this.landscapeAlignmentPointsAry = new float[4][2];

				// Float.parseFloat accepts surrounding spaces. Text such as 1.2.3 passes the
				// pattern but makes it throw NumberFormatException, which propagates to the caller
				// after the new array has already been assigned.
				this.landscapeAlignmentPointsAry[0][0] = Float.parseFloat(m.group(1));
				this.landscapeAlignmentPointsAry[0][1] = Float.parseFloat(m.group(2));
				this.landscapeAlignmentPointsAry[1][0] = Float.parseFloat(m.group(3));
				this.landscapeAlignmentPointsAry[1][1] = Float.parseFloat(m.group(4));
				this.landscapeAlignmentPointsAry[2][0] = Float.parseFloat(m.group(5));
				this.landscapeAlignmentPointsAry[2][1] = Float.parseFloat(m.group(6));
				this.landscapeAlignmentPointsAry[3][0] = Float.parseFloat(m.group(7));
				this.landscapeAlignmentPointsAry[3][1] = Float.parseFloat(m.group(8));
			}
			else
			{
				// On a mismatch only a warning is logged, and the array keeps its previous value
				// (null if it was never set).
				sLogger.warn("landscapeAlignmentPoints format not match " + this.landscapeAlignmentPoints);
			}
		}

		// Same parsing as for landscape, applied to the portrait string and array.
		if (!TextUtils.isEmpty(this.portraitAlignmentPoints))
		{
			Matcher m = REGEXP_PATTERN.matcher(this.portraitAlignmentPoints);
			if (m.matches() && m.groupCount() == 8)
			{
				this.portraitAlignmentPointsAry = new float[4][2];

				this.portraitAlignmentPointsAry[0][0] = Float.parseFloat(m.group(1));
				this.portraitAlignmentPointsAry[0][1] = Float.parseFloat(m.group(2));
				this.portraitAlignmentPointsAry[1][0] = Float.parseFloat(m.group(3));
				this.portraitAlignmentPointsAry[1][1] = Float.parseFloat(m.group(4));
				this.portraitAlignmentPointsAry[2][0] = Float.parseFloat(m.group(5));
				this.portraitAlignmentPointsAry[2][1] = Float.parseFloat(m.group(6));
				this.portraitAlignmentPointsAry[3][0] = Float.parseFloat(m.group(7));
				this.portraitAlignmentPointsAry[3][1] = Float.parseFloat(m.group(8));
			}
			else
			{
				sLogger.warn("portraitAlignmentPoints format not match " + this.portraitAlignmentPoints);
			}
		}
	}

	public void setBuilderImageLandscape(String builderImageLandscape)
	{
		this.builderImageLandscape = builderImageLandscape;
	}

	public void setBuilderImageLandscapeResource(int builderImageLandscapeResource)
	{
		this.builderImageLandscapeResource = builderImageLandscapeResource;
	}

	public void setBuilderImagePortrait(String builderImagePortrait)
	{
		this.builderImagePortrait = builderImagePortrait;
	}

	public void setBuilderImagePortraitResource(int builderImagePortraitResource)
	{
		this.builderImagePortraitResource = builderImagePortraitResource;
	}

	public void setBuilderOverlayLandscape(String builderOverlayLandscape)
	{
		this.builderOverlayLandscape = builderOverlayLandscape;
	}

	public void setBuilderOverlayPortrait(String builderOverlayPortrait)
	{
		this.builderOverlayPortrait = builderOverlayPortrait;
	}

	/**
	 * Changing the string does not update the parsed array; call prepareAlignmentPoints again
	 * afterwards.
	 */
	public void setLandscapeAlignmentPoints(String landscapeAlignmentPoints)
	{
		this.landscapeAlignmentPoints = landscapeAlignmentPoints;
	}

	/**
	 * Sets the array directly, without checking its shape. A later prepareAlignmentPoints call
	 * replaces it when the matching string is valid.
	 */
	public void setLandscapeAlignmentPointsAry(float[][] landscapeAlignmentPoints)
	{
		this.landscapeAlignmentPointsAry = landscapeAlignmentPoints;
	}

	public void setPortraitAlignmentPoints(String portraitAlignmentPoints)
	{
		this.portraitAlignmentPoints = portraitAlignmentPoints;
	}

	public void setPortraitAlignmentPointsAry(float[][] portraitAlignmentPoints)
	{
		this.portraitAlignmentPointsAry = portraitAlignmentPoints;
	}

	public void setPreviewBottomRatio(float previewBottomRatio)
	{
		this.previewBottomRatio = previewBottomRatio;
	}

	public void setPreviewHeightRatio(float previewHeightRatio)
	{
		this.previewHeightRatio = previewHeightRatio;
	}

	public void setPreviewLeftRatio(float previewLeftRatio)
	{
		this.previewLeftRatio = previewLeftRatio;
	}

	public void setPreviewRightRatio(float previewRightRatio)
	{
		this.previewRightRatio = previewRightRatio;
	}

	public void setPreviewTopRatio(float previewTopRatio)
	{
		this.previewTopRatio = previewTopRatio;
	}

	public void setPreviewWidthRatio(float previewWidthRatio)
	{
		this.previewWidthRatio = previewWidthRatio;
	}

	public void setProductOverlayDesignTrayLandscape(String designTrayOverlay)
	{
		productOverlayDesignTrayLandscape = designTrayOverlay;
	}

	/**
	 * Static accessor for the serialization constant; it does not depend on any instance.
	 */
	public static long getSerialVersionUID()
	{
		return serialVersionUID;
	}
}
