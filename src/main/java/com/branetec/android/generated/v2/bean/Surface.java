/*
 * Models one printable surface: a number and quantity, optional nested rendering output and
 * builder data, and three ordered lists of photo images, metadata entries and text elements. The
 * constructor starts the three lists empty so the add methods and the JSON parser can append
 * straight away. newFromJSON creates an instance and setFieldsFromJSON fills scalars and nested
 * objects, then appends one parsed element per array entry; toJSON reverses this, recursing into
 * each nested bean's toJSON. Getters hand out the stored lists themselves and list setters keep
 * the caller's list, so outside changes show up in equals, hashCode and JSON output.
 */
package com.branetec.android.generated.v2.bean;

import com.branetec.android.util.JsonHelper;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Surface {

	private BuilderData mBuilderData;
	private RenderingOutput mRenderingOutput;
	private List<Metadata> mSurfaceMetadata;
	private String mSurfaceNumber;
	private Integer mSurfaceQuantity;
	private List<TextElement> mTextElement;
	private List<UserPhotoImage> mUserPhotoImage;

	/**
	 * Constructor sets defaults on private list objects
	 */
	public Surface () {
	    // These empty lists are what setFieldsFromJSON and the add methods append to; without them
	    // the first add would throw NullPointerException.
	    mUserPhotoImage = new ArrayList<UserPhotoImage>();
        mSurfaceMetadata = new ArrayList<Metadata>();
        mTextElement = new ArrayList<TextElement>();
	}

	/*
	 * Static Helper methods
	 */

	public static Surface newFromJSON(final JSONObject json)
			throws JSONException {
		return json == null ? null : new Surface().setFieldsFromJSON(json);
	}

	/*
	 * Methods
	 */
	public Surface addSurfaceMetadata(final Metadata 	value) {
		// Appends to whatever list is currently held, including one installed by
		// setSurfaceMetadataList, so that list must be non-null and support add.
		this.mSurfaceMetadata.add(value);
		return this;
	}

	public Surface addTextElement(final TextElement 	value) {
		this.mTextElement.add(value);
		return this;
	}

	public Surface addUserPhotoImage(final UserPhotoImage 	value) {
		this.mUserPhotoImage.add(value);
		return this;
	}

	@Override
	public boolean equals(final Object obj) {
		if (this == obj) {
			return true;
		}
		if (obj == null) {
			return false;
		}
		if (!(obj instanceof Surface)) {
			return false;
		}
		final Surface other = (Surface) obj;
		if (this.mRenderingOutput == null) {
			if (other.mRenderingOutput != null) {
				return false;
			}
		} else if (!this.mRenderingOutput.equals(other.mRenderingOutput)) {
			return false;
		}
		if (this.mSurfaceNumber == null) {
			if (other.mSurfaceNumber != null) {
				return false;
			}
		} else if (!this.mSurfaceNumber.equals(other.mSurfaceNumber)) {
			return false;
		}
		if (this.mBuilderData == null) {
			if (other.mBuilderData != null) {
				return false;
			}
		} else if (!this.mBuilderData.equals(other.mBuilderData)) {
			return false;
		}
		// surfaceQuantity is an Integer, so equals compares numeric values rather than boxed
		// identity, and a null quantity differs from zero.
		if (this.mSurfaceQuantity == null) {
			if (other.mSurfaceQuantity != null) {
				return false;
			}
		} else if (!this.mSurfaceQuantity.equals(other.mSurfaceQuantity)) {
			return false;
		}
		// Lists compare with List.equals, which needs the same size and pairwise-equal elements in
		// the same order; an empty list does not equal null here.
		if (this.mUserPhotoImage == null) {
			if (other.mUserPhotoImage != null) {
				return false;
			}
		} else if (!this.mUserPhotoImage.equals(other.mUserPhotoImage)) {
			return false;
		}
		if (this.mSurfaceMetadata == null) {
			if (other.mSurfaceMetadata != null) {
				return false;
			}
		} else if (!this.mSurfaceMetadata.equals(other.mSurfaceMetadata)) {
			return false;
		}
		if (this.mTextElement == null) {
			if (other.mTextElement != null) {
				return false;
			}
		} else if (!this.mTextElement.equals(other.mTextElement)) {
			return false;
		}
		return true;
	}

	/*
	 * Gets and Sets
	 */

	public BuilderData getBuilderData() {
		return this.mBuilderData;
	}

	public RenderingOutput getRenderingOutput() {
		return this.mRenderingOutput;
	}

	/**
	 * Returns the live list, not a copy, so callers can add or remove elements directly.
	 */
	public List<Metadata> getSurfaceMetadataList() {
		return this.mSurfaceMetadata;
	}

	public String getSurfaceNumber() {
		return this.mSurfaceNumber;
	}

	public Integer getSurfaceQuantity() {
		return this.mSurfaceQuantity;
	}

	public List<TextElement> getTextElementList() {
		return this.mTextElement;
	}

	public List<UserPhotoImage> getUserPhotoImageList() {
		return this.mUserPhotoImage;
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result
				+ (this.mRenderingOutput == null ? 0 : this.mRenderingOutput.hashCode());
		result = prime * result
				+ (this.mSurfaceNumber == null ? 0 : this.mSurfaceNumber.hashCode());
		result = prime * result
				+ (this.mBuilderData == null ? 0 : this.mBuilderData.hashCode());
		result = prime * result
				+ (this.mSurfaceQuantity == null ? 0 : this.mSurfaceQuantity.hashCode());
		// An empty list hashes to 1 under the List contract, so a freshly constructed Surface
		// hashes differently from one whose lists were set to null.
		result = prime * result
		        + (this.mUserPhotoImage == null ? 0 : this.mUserPhotoImage.hashCode());
        result = prime * result
        		+ (this.mSurfaceMetadata == null ? 0 : this.mSurfaceMetadata.hashCode());
		result = prime * result
				+ (this.mTextElement == null ? 0 : this.mTextElement.hashCode());
		return result;
	}

	public Surface setBuilderData(final BuilderData 	builderData) {
		this.mBuilderData = builderData;
		return this;
	}

	protected Surface setFieldsFromJSON(final JSONObject json)
			throws JSONException {
		// Scalars and nested objects are read first; nested ones go through their own newFromJSON,
		// so a null from optJSONObject becomes a null field.
		this.setRenderingOutput(RenderingOutput.newFromJSON(JsonHelper.optJSONObject(json,
				"renderingOutput")))
		.setSurfaceNumber(JsonHelper.optString(json, "surfaceNumber"))
		.setBuilderData(
				BuilderData.newFromJSON(JsonHelper.optJSONObject(json,
						"builderData")))
		.setSurfaceQuantity(JsonHelper.optInteger(json, "surfaceQuantity"));
		// Each array entry is parsed and appended after any elements already held, keeping array
		// order; getJSONObject throws JSONException for an entry that is not a JSON object, which
		// aborts the whole parse.
		final JSONArray userPhotoImageArray = JsonHelper.optJSONArray(json, "userPhotoImage");
        if ( userPhotoImageArray != null ) {
            final int size = userPhotoImageArray.length();
            for ( int i = 0; i < size; i++ ) {
                this.addUserPhotoImage(UserPhotoImage.newFromJSON(userPhotoImageArray
                        .getJSONObject(i)));
            }
        }
        final JSONArray surfaceMetadataArray = JsonHelper.optJSONArray(json, "surfaceMetadata");
        if ( surfaceMetadataArray != null ) {
            final int size = surfaceMetadataArray.length();
            for ( int i = 0; i < size; i++ ) {
                this.addSurfaceMetadata(Metadata.newFromJSON(surfaceMetadataArray
                        .getJSONObject(i)));
            }
        }
		final JSONArray textElementArray = JsonHelper.optJSONArray(json, "textElement");
		if ( textElementArray != null ) {
			final int size = textElementArray.length();
			for ( int i = 0; i < size; i++ ) {
				this.addTextElement(TextElement.newFromJSON(textElementArray
						.getJSONObject(i)));
			}
		}
		return this;
	}

	public Surface setRenderingOutput(final RenderingOutput 	renderingOutput) {
		this.mRenderingOutput = renderingOutput;
		return this;
	}

	public Surface setSurfaceMetadataList(final List<Metadata> 	surfaceMetadata) {
		this.mSurfaceMetadata = surfaceMetadata;
		return this;
	}

	public Surface setSurfaceNumber(final String 	surfaceNumber) {
		this.mSurfaceNumber = surfaceNumber;
		return this;
	}

	public Surface setSurfaceQuantity(final Integer 	surfaceQuantity) {
		this.mSurfaceQuantity = surfaceQuantity;
		return this;
	}

	public Surface setTextElementList(final List<TextElement> 	textElement) {
		this.mTextElement = textElement;
        return this;
	}

	public Surface setUserPhotoImageList(final List<UserPhotoImage> 	userPhotoImage) {
		this.mUserPhotoImage = userPhotoImage;
		return this;
	}

	public JSONObject toJSON() throws JSONException {

		final JSONObject json = new JSONObject();
		json.put("typeName", "surface");

        // Nested objects are emitted only when non-null, so absent ones leave their key out rather
        // than writing null.
        if (this.mRenderingOutput != null) {
            json.put("renderingOutput", this.mRenderingOutput.toJSON());
        }

		JsonHelper.put(json, "surfaceNumber", this.mSurfaceNumber);

        if (this.mBuilderData != null) {
            json.put("builderData", this.mBuilderData.toJSON());
        }

		JsonHelper.put(json, "surfaceQuantity", this.mSurfaceQuantity);

        // A list is written only when non-null and non-empty, so null and empty both omit the key;
        // parsing that output gives the constructor's empty list, so a Surface holding a null list
        // does not equal its own round trip.
        if ( null != mUserPhotoImage ) {
            final int size = mUserPhotoImage.size();
            if(size != 0){
                final JSONArray jsonArray = new JSONArray();
                for ( int i = 0; i < size; i++ ) {
                    // Each element serialises itself, so every element in the list must be
                    // non-null or this throws NullPointerException.
                    jsonArray.put(mUserPhotoImage.get(i).toJSON());
                }
                json.put("userPhotoImage", jsonArray);
            }
        }

        if ( null != mSurfaceMetadata ) {
            final int size = mSurfaceMetadata.size();
            if(size != 0){
                final JSONArray jsonArray = new JSONArray();
                for ( int i = 0; i < size; i++ ) {
                    jsonArray.put(mSurfaceMetadata.get(i).toJSON());
                }
                json.put("surfaceMetadata", jsonArray);
            }
        }

		if ( null != mTextElement ) {
			final int size = mTextElement.size();
			if(size != 0){
				final JSONArray jsonArray = new JSONArray();
				for ( int i = 0; i < size; i++ ) {
					jsonArray.put(mTextElement.get(i).toJSON());
				}
				json.put("textElement", jsonArray);
			}
		}

		return json;
	}
}
