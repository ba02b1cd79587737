/*
 * Holds a builder's image and overlay names, resource ids and preview ratios, plus two
 * alignment-point strings that prepareAlignmentPoints parses into four x,y float pairs each.
 * Callers fill the fields through setters, then call prepareAlignmentPoints before the parsed
 * arrays hold anything. The parsed arrays have setters but no getters here. Being Serializable,
 * the object carries every field, including the parsed arrays.
 */
package com.branetec.mobile.library.checkout.catalog;

import android.text.TextUtils;

import com.branetec.mobile.library.commons.logging.Logger;

import java.io.Serializable;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class BuilderAttributes implements Serializable {
	/**
	 * Fixed stream id for Java serialization; changing it makes previously serialized instances
	 * fail to deserialize with InvalidClassException.
	 */
	private static final long serialVersionUID = 7480186078392214175L;

	public String getBuilderImageLandscape() {
		return builderImageLandscape;
	}

	public int getBuilderImageLandscapeResource() {
		return builderImageLandscapeResource;
	}

	public String getBuilderImagePortrait() {
		return builderImagePortrait;
	}

	public int getBuilderImagePortraitResource() {
		return builderImagePortraitResource;
	}

	public String getBuilderOverlayLandscape() {
		return builderOverlayLandscape;
	}

	public String getBuilderOverlayPortrait() {
		return builderOverlayPortrait;
	}

	public String getLandscapeAlignmentPoints() {
		return landscapeAlignmentPoints;
	}

	public String getPortraitAlignmentPoints() {
		return portraitAlignmentPoints;
	}

	public float getPreviewBottomRatio() {
		return previewBottomRatio;
	}

	public float getPreviewHeightRatio() {
		return previewHeightRatio;
	}

	public float getPreviewLeftRatio() {
		return previewLeftRatio;
	}

	public float getPreviewRightRatio() {
		return previewRightRatio;
	}

	public float getPreviewTopRatio() {
		return previewTopRatio;
	}

	public float getPreviewWidthRatio() {
		return previewWidthRatio;
	}

	public String getProductOverlayDesignTrayLandscape() {
		return productOverlayDesignTrayLandscape;
	}

	/**
	 * Each orientation is parsed on its own. A null or empty string is skipped, and a non-matching
	 * string only logs a warning; in both cases the array keeps whatever it held before. Example:
	 * "{10,20}_{30,40}_{50,60}_{70,80}" yields [[10,20],[30,40],[50,60],[70,80]], with row i built
	 * from groups 2i+1 and 2i+2.
	 */
	public void prepareAlignmentPoints() {
		if (!TextUtils.isEmpty(landscapeAlignmentPoints)) {
			Matcher m = REGEXP_PATTERN.matcher(landscapeAlignmentPoints);
			// matches() requires the whole string to fit the pattern, so any leading or trailing
			// text makes the parse fail.
			if (m.matches() && m.groupCount() == 8) {
				// A new array is allocated on each successful parse, so an array supplied through
				// setLandscapeAlignmentPointsAry is replaced rather than written into.
				landscapeAlignmentPointsAry = new float[4][2];
				// Groups may contain spaces, as in "{ 10 , 20 }_..."; Float.parseFloat trims
				// surrounding whitespace, so " 10 " reads as 10.
				landscapeAlignmentPointsAry[0][0] = Float.parseFloat(m.group(1));
				landscapeAlignmentPointsAry[0][1] = Float.parseFloat(m.group(2));
				landscapeAlignmentPointsAry[1][0] = Float.parseFloat(m.group(3));
				landscapeAlignmentPointsAry[1][1] = Float.parseFloat(m.group(4));
				landscapeAlignmentPointsAry[2][0] = Float.parseFloat(m.group(5));
				landscapeAlignmentPointsAry[2][1] = Float.parseFloat(m.group(6));
				landscapeAlignmentPointsAry[3][0] = Float.parseFloat(m.group(7));
				landscapeAlignmentPointsAry[3][1] = Float.parseFloat(m.group(8));
			} else {
				Logger.w("landscapeAlignmentPoints format not match " + landscapeAlignmentPoints);
			}
		}

		// Same parsing as the landscape branch, writing only the portrait array; a failure here
		// leaves a landscape array parsed above in place.
		if (!TextUtils.isEmpty(portraitAlignmentPoints)) {
			Matcher m = REGEXP_PATTERN.matcher(portraitAlignmentPoints);
			if (m.matches() && m.groupCount() == 8) {
				portraitAlignmentPointsAry = new float[4][2];
				portraitAlignmentPointsAry[0][0] = Float.parseFloat(m.group(1));
				portraitAlignmentPointsAry[0][1] = Float.parseFloat(m.group(2));
				portraitAlignmentPointsAry[1][0] = Float.parseFloat(m.group(3));
				portraitAlignmentPointsAry[1][1] = Float.parseFloat(m.group(4));
				portraitAlignmentPointsAry[2][0] = Float.parseFloat(m.group(5));
				portraitAlignmentPointsAry[2][1] = Float.parseFloat(m.group(6));
				portraitAlignmentPointsAry[3][0] = Float.parseFloat(m.group(7));
				portraitAlignmentPointsAry[3][1] = Float.parseFloat(m.group(8));
			} else {
				Logger.w("portraitAlignmentPoints format not match " + portraitAlignmentPoints);
			}
		}
	}

	public void setBuilderImageLandscape(String builderImageLandscape) {
		this.builderImageLandscape = builderImageLandscape;
	}

	public void setBuilderImageLandscapeResource(int builderImageLandscapeResource) {
		this.builderImageLandscapeResource = builderImageLandscapeResource;
	}

	public void setBuilderImagePortrait(String builderImagePortrait) {
		this.builderImagePortrait = builderImagePortrait;
	}

	public void setBuilderImagePortraitResource(int builderImagePortraitResource) {
		this.builderImagePortraitResource = builderImagePortraitResource;
	}

	public void setBuilderOverlayLandscape(String builderOverlayLandscape) {
		this.builderOverlayLandscape = builderOverlayLandscape;
	}

	public void setBuilderOverlayPortrait(String builderOverlayPortrait) {
		this.builderOverlayPortrait = builderOverlayPortrait;
	}

	public void setLandscapeAlignmentPoints(String landscapeAlignmentPoints) {
		this.landscapeAlignmentPoints = landscapeAlignmentPoints;
	}

	/**
	 * Lets callers supply the points directly; a later prepareAlignmentPoints call with a matching
	 * string overwrites them.
	 */
	public void setLandscapeAlignmentPointsAry(float[][] landscapeAlignmentPointsAry) {
		this.landscapeAlignmentPointsAry = landscapeAlignmentPointsAry;
	}

	public void setPortraitAlignmentPoints(String portraitAlignmentPoints) {
		this.portraitAlignmentPoints = portraitAlignmentPoints;
	}

	public void setPortraitAlignmentPointsAry(float[][] portraitAlignmentPointsAry) {
		this.portraitAlignmentPointsAry = portraitAlignmentPointsAry;
	}

	public void setPreviewBottomRatio(float previewBottomRatio) {
		this.previewBottomRatio = previewBottomRatio;
	}

	public void setPreviewHeightRatio(float previewHeightRatio) {
		this.previewHeightRatio = previewHeightRatio;
	}

	public void setPreviewLeftRatio(float previewLeftRatio) {
		this.previewLeftRatio = previewLeftRatio;
	}

	public void setPreviewRightRatio(float previewRightRatio) {
		this.previewRightRatio = previewRightRatio;
	}

	public void setPreviewTopRatio(float previewTopRatio) {
		this.previewTopRatio = previewTopRatio;
	}

	public void setPreviewWidthRatio(float previewWidthRatio) {
		this.previewWidthRatio = previewWidthRatio;
	}

	public void setProductOverlayDesignTrayLandscape(String productOverlayDesignTrayLandscape) {
		this.productOverlayDesignTrayLandscape = productOverlayDesignTrayLandscape;
	}

	public static long getSerialVersionUID() {
		return serialVersionUID;
	}

	/**
	 * Four "{x,y}" pairs joined by underscores give eight capture groups in the order x0,y0
	 * through x3,y3. Each value may contain only digits, dots and spaces, so minus signs or
	 * exponents fail the match.
	 */
	private static final Pattern REGEXP_PATTERN = Pattern.compile("\\{([ \\.0-9]+),([ \\.0-9]+)\\}_"
			+ "\\{([ \\.0-9]+),([ \\.0-9]+)\\}_" + "\\{([ \\.0-9]+),([ \\.0-9]+)\\}_" + "\\{([ \\.0-9]+),([ \\.0-9]+)\\}");

	private String builderImageLandscape;
	private int builderImageLandscapeResource;
	private String builderImagePortrait;
	private int builderImagePortraitResource;
	private String builderOverlayLandscape;
	private String builderOverlayPortrait;
	private String landscapeAlignmentPoints;
	/**
	 * Four rows of [x, y]; null until a successful parse or an explicit set.
	 */
	private float[][] landscapeAlignmentPointsAry;
	private String portraitAlignmentPoints;
	private float[][] portraitAlignmentPointsAry;
	/**
	 * The ratios are stored and returned as given; nothing here checks their range or their
	 * agreement with each other.
	 */
	private float previewBottomRatio;
	private float previewHeightRatio;
	private float previewLeftRatio;
	private float previewRightRatio;
	private float previewTopRatio;
	private float previewWidthRatio;
	private String productOverlayDesignTrayLandscape;

}
