/*
 * Bundles a generic project detail with an order quantity, a list of images and an optional
 * product image URI, and converts the bundle to and from a JSON object. toJSON writes the project
 * under "project", the quantity, the images as an array in list order and, only when present, the
 * URI string under "productImage". newFromJSON reads those same keys back, so a value written by
 * toJSON can be rebuilt from its output. Equality and hashing are based on the images, the project
 * detail and the quantity.
 */
package com.branetec.products.impl;

import android.net.Uri;

import com.branetec.android.json.JsonHelper;
import com.branetec.android.generated.bean.GenericProjectDetail;
import com.branetec.checkout.Image;
import com.branetec.products.IProject;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CGenericProjectDetailWithImages implements IProject {

	private final GenericProjectDetail m_projectDetail;
	private final int m_quantity;
	private final List<Image> m_images;
	private final Uri m_productImageUri;

	public static final String GENERIC_PROJECT = "project";
	public static final String IMAGES = "images";
	public static final String QUANTITY = "quantity";
	public static final String PRODUCT_IMAGE = "productImage";

	/**
	 * Each argument is stored as passed, so getImages hands back the same list object the caller
	 * supplied.
	 */
	public CGenericProjectDetailWithImages(final GenericProjectDetail projectDetail, final int quantity,
			List<Image> images, Uri productImageUri) {
		super();
		m_projectDetail = projectDetail;
		m_quantity = quantity;
		m_images = images;
		m_productImageUri = productImageUri;
	}

	/**
	 * Each Image becomes its own JSON object, keeping the list's order in the array.
	 */
	private static final JSONArray getImagesAsJSONArray(final List<Image> images) throws JSONException {
		final JSONArray jsonArray = new JSONArray();
		for (final Image image : images) {
			jsonArray.put(image.toJSON());
		}
		return jsonArray;
	}

	public static final CGenericProjectDetailWithImages newFromJSON(final JSONObject json) throws JSONException {
		// getJSONObject throws JSONException when "project" is absent or not an object, so this
		// key is required, unlike the ones read through JsonHelper.
		final GenericProjectDetail projectDetail = GenericProjectDetail.newFromJSON(json
				.getJSONObject(GENERIC_PROJECT));
		final List<Image> images = new ArrayList<Image>();
		final JSONArray jsonImages = JsonHelper.getJSONArray(json, IMAGES);
		final int quantity = JsonHelper.getInt(json, QUANTITY);
		final String jsonProductImage = JsonHelper.getString(json, PRODUCT_IMAGE);
		for (int i = 0, end = jsonImages.length(); i < end; ++i) {
			images.add(Image.newFromJSON(jsonImages.getJSONObject(i)));
		}
		// A missing "productImage" leaves the URI null, matching toJSON, which omits the key when
		// there is no URI.
		final Uri productImage = jsonProductImage == null ? null : Uri.parse(jsonProductImage);
		return new CGenericProjectDetailWithImages(projectDetail, quantity, images, productImage);
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (obj == null) {
			return false;
		}
		if (getClass() != obj.getClass()) {
			return false;
		}
		CGenericProjectDetailWithImages other = (CGenericProjectDetailWithImages) obj;
		// Images and project detail are compared null-safely: two nulls match, but a null never
		// matches a non-null value.
		if (m_images == null) {
			if (other.m_images != null) {
				return false;
			}
		}
		else if (!m_images.equals(other.m_images)) {
			return false;
		}
		if (m_projectDetail == null) {
			if (other.m_projectDetail != null) {
				return false;
			}
		}
		else if (!m_projectDetail.equals(other.m_projectDetail)) {
			return false;
		}
		if (m_quantity != other.m_quantity) {
			return false;
		}
		return true;
	}

	public GenericProjectDetail getGenericProjectDetail() {
		return m_projectDetail;
	}

	public List<Image> getImages() {
		return m_images;
	}

	public Uri getProductImageUri() {
		return m_productImageUri;
	}

	public int getQuantity() {
		return m_quantity;
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		// Uses the same three fields as equals, so objects that compare equal also get equal hash
		// codes.
		result = prime * result + ((m_images == null) ? 0 : m_images.hashCode());
		result = prime * result + ((m_projectDetail == null) ? 0 : m_projectDetail.hashCode());
		result = prime * result + m_quantity;
		return result;
	}

	public JSONObject toJSON() throws JSONException {
		JSONObject json = new JSONObject();
		// m_projectDetail and m_images are dereferenced here, so both must be non-null when
		// serializing.
		json.put(GENERIC_PROJECT, m_projectDetail.toJSON());
		JsonHelper.put(json, QUANTITY, m_quantity);
		json.put(IMAGES, getImagesAsJSONArray(m_images));
		if (m_productImageUri != null) {
			JsonHelper.put(json, PRODUCT_IMAGE, m_productImageUri.toString());
		}
		return json;
	}

}
