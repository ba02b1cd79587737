/*
 * Turns an address-verification response string into a VerifyAddress holding the verify level,
 * prompt, result count and a list of AddressResult. For "Verified" and "InteractionRequired" it
 * builds one result from the "fields" array, and for "PremisesPartial" and "StreetPartial" it
 * reads the prompt, the count and each "results" entry. Any other level keeps only the level. The
 * object implements Serializable.
 */
package com.branetec.mobile.checkout.ui.address;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VerifyAddress implements Serializable {

	/**
	 * Keys read from the response JSON.
	 */
	public static final String PROMPT = "prompt";
	public static final String RESULTS = "results";
	public static final String COUNT = "count";

	private String mVerifyLevel;
	private String mPrompt;
	private int mCount;
	/**
	 * Null until addAddressResult adds the first entry.
	 */
	private List<AddressResult> mAddressResults;


	/**
	 * Joins fields in array order, ignoring any id not listed here: an empty id adds non-empty
	 * content plus ", ", and City name, Town, State code, zip or Postcode, and County add a space
	 * then their content. For example, ids "" "1 Main St", "Town" "Springfield", "State code" "IL"
	 * give "1 Main St,  Springfield IL".
	 */
	public static AddressResult handleVerfiedAddressVerifyLevel(JSONObject jsonObject) {
		if (jsonObject == null) {
			return null;
		}
		AddressResult addressResult = new AddressResult();
		StringBuilder stringBuilder = new StringBuilder();
		// A JSON error stops the loop, but the text built so far is still returned.
		try {
			JSONArray fieldsJSONArray = jsonObject.getJSONArray("fields");

			for (int i = 0; i < fieldsJSONArray.length(); i++) {
				String id = fieldsJSONArray.getJSONObject(i).getString("id");
				if (id.equalsIgnoreCase("City name") || id.equalsIgnoreCase("Town")) {
					stringBuilder.append(" ");
					stringBuilder.append(fieldsJSONArray.getJSONObject(i).getString("content"));
				} else if (id.equalsIgnoreCase("State code")) {
					stringBuilder.append(" ");
					stringBuilder.append(
							fieldsJSONArray.getJSONObject(i).getString("content"));
				} else if (id.equalsIgnoreCase("Zip Code, +4 code") || id.equalsIgnoreCase("Postcode")) {
					stringBuilder.append(" ");
					stringBuilder.append(
							fieldsJSONArray.getJSONObject(i).getString("content"));
				} else if (id.isEmpty()) {
					String content = fieldsJSONArray.getJSONObject(i).getString("content");
					if(!content.isEmpty()) {
						stringBuilder.append(content);
						stringBuilder.append(",");
						stringBuilder.append(" ");
					}
				}else if(id.equalsIgnoreCase("County")) {
					stringBuilder.append(" ");
					stringBuilder.append(
							fieldsJSONArray.getJSONObject(i).getString("content"));
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		addressResult.setGrouped(false);
		addressResult.setText(stringBuilder.toString());
		return addressResult;
	}

	public static VerifyAddress stringToVerifyAddress(String address) {
		if (address == null) {
			return null;
		}
		VerifyAddress verifyAddress = null;
		try {
			// Created before parsing, so malformed JSON or a missing "verifylevel" still returns
			// an object, with a null level.
			verifyAddress = new VerifyAddress();
			JSONObject jsonObject = new JSONObject(address);
			verifyAddress.setVerifyLevel(jsonObject.getString("verifylevel"));

			//handle verify level
			if (verifyAddress.getVerifyLevel().equalsIgnoreCase("Verified") || verifyAddress.getVerifyLevel().equalsIgnoreCase("InteractionRequired")) {
				// The prompt is optional here, but the partial branch requires it because
				// getString throws when the key is absent.
				if (jsonObject.has(PROMPT))
					verifyAddress.setPrompt(jsonObject.getString(PROMPT));
				// Fixed at 1 to match the single result built from "fields".
				verifyAddress.setCount(1);
				verifyAddress.addAddressResult(handleVerfiedAddressVerifyLevel(jsonObject));
			}else if (verifyAddress.getVerifyLevel().equalsIgnoreCase("PremisesPartial") || verifyAddress.getVerifyLevel().equalsIgnoreCase("StreetPartial")) {
				verifyAddress.setPrompt(jsonObject.getString(PROMPT));
				// Taken from the response, not from the length of "results", so the two can
				// differ.
				verifyAddress.setCount(jsonObject.getInt(COUNT));
				JSONArray resultsJSONArray = jsonObject.getJSONArray(RESULTS);
				for (int i = 0; i < resultsJSONArray.length(); i++) {
					verifyAddress.addAddressResult(AddressResult.jsonToAddressResult(resultsJSONArray.getJSONObject(i)));
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		} finally {
			// Returning from finally also discards any unchecked exception from the try, so
			// callers always get the object, filled as far as parsing got.
			return verifyAddress;
		}
	}


	/**
	 * Creates the list on first use; null entries are added as given.
	 */
	public void addAddressResult(AddressResult addressResult) {
		if (mAddressResults == null) {
			mAddressResults = new ArrayList<AddressResult>();
		}
		mAddressResults.add(addressResult);
	}

	/**
	 * Returns the internal list itself, or null if no result was ever added.
	 */
	public List<AddressResult> getAddressResults() {
		return mAddressResults;
	}

	public int getCount() {
		return mCount;
	}

	public String getPrompt() {
		return mPrompt;
	}

	public String getVerifyLevel() {
		return mVerifyLevel;
	}

	public void setAddressResults(List<AddressResult> addressResults) {
		this.mAddressResults = addressResults;
	}

	public void setCount(int count) {
		this.mCount = count;
	}

	public void setPrompt(String prompt) {
		this.mPrompt = prompt;
	}

	public void setVerifyLevel(String verifyLevel) {
		this.mVerifyLevel = verifyLevel;
	}

}
