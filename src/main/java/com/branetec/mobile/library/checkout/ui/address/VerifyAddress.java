package com.branetec.mobile.library.checkout.ui.address;

import com.branetec.mobile.library.commons.logging.Logger;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 *	Represents verified address object from Sf API. Typical structure of JSONObject includes  
 *	VerifyLevel, Verify level states.
 *	verifylevel: Verified,  InteractionRequired, PremisesPartial, and StreetPartial. 
 */		
public class VerifyAddress implements Serializable {
    
    /**
     * Keys read from the response for the partial verify levels; "prompt" is also read,
     * optionally, for Verified and InteractionRequired.
     */
    public static final String PROMPT = "prompt";
    public static final String COUNT = "count";
    public static final String RESULTS = "results";
    private String mVerifyLevel;
    private String mPrompt;
    private int mCount;
    private List<AddressResult> mAddressResults;
    
    /**
     * Joins the "fields" array into one ungrouped result text. Street lines (empty id) are
     * appended with ", ", while city or town, state, zip or postcode and county are each preceded
     * by a space. For example, street "1 Main St", City name "Springfield", State code "IL" and
     * Postcode "62701" give "1 Main St,  Springfield IL 62701". Unknown ids are skipped.
     */
    public static AddressResult handleVerfiedAddressVerifyLevel(JSONObject sfAPIResponse) {
        if (sfAPIResponse == null) {
            return null;
        }
		AddressResult result = new AddressResult();
		// separate all the fields
        StringBuilder sb = new StringBuilder();
        // A missing "fields", "id" or "content" is logged, and the text built so far is still
        // returned.
        try {
			JSONArray fields = sfAPIResponse.getJSONArray("fields");
			for(int i = 0; i<fields.length(); i++) {
				// consider City name AND Town
				if(fields.getJSONObject(i).getString("id").equalsIgnoreCase("City name") || fields.getJSONObject(i).getString("id").equalsIgnoreCase("Town")){
					sb.append(" ");
					sb.append(fields.getJSONObject(i).getString("content"));
				}
				
				// consider State Code
				else if(fields.getJSONObject(i).getString("id").equalsIgnoreCase("State code")) {
					sb.append(" ");
					sb.append(fields.getJSONObject(i).getString("content"));
				}
				
				// consider Postcode, Zip+4 code
				else if(fields.getJSONObject(i).getString("id").equalsIgnoreCase("Zip Code, +4 code") || fields.getJSONObject(i).getString("id").equalsIgnoreCase("Postcode")) {
					sb.append(" ");
					sb.append(fields.getJSONObject(i).getString("content"));
				}
				
				// consider Street line
				else if(fields.getJSONObject(i).getString("id").isEmpty()) {
					String addressField = fields.getJSONObject(i).getString("content");
					// Empty street content adds nothing, not even the separator.
					if(!addressField.isEmpty()) {
						sb.append(addressField);
						sb.append(","); 
						sb.append(" ");
					}
				}
				
				// consider County
				else if(fields.getJSONObject(i).getString("id").equalsIgnoreCase("County")) {
					sb.append(" ");
					sb.append(fields.getJSONObject(i).getString("content"));
				}
			}
		} catch (JSONException e) {
            Logger.e(e);
		}
		result.setGrouped(false);
		result.setText(sb.toString());
		
		return result;
		
    }
    
    /**
     * Parse json string response and create VerifyAddress object
     * @param json String response to be parsed, json parse exception
     * will be logged
     * @return populated VerifyAddress object, or null if json is null
     */
    public static VerifyAddress stringToVerifyAddress(String json) {
        if (json == null) {
            return null;
        }

        // The object is created before parsing, so a parse error returns a partially filled
        // object, never null. A missing "verifylevel" leaves the level null.
        VerifyAddress vAddress = null;
        try {
            vAddress = new VerifyAddress();
            JSONObject obj = new JSONObject(json);
            
            vAddress.setVerifyLevel(obj.getString("verifylevel"));
            
            // fill the response data into the object based on the verify level
            if (vAddress.getVerifyLevel().equalsIgnoreCase("Verified") || vAddress.getVerifyLevel().equalsIgnoreCase("InteractionRequired")) {
            	if (obj.has(PROMPT)) {
            		vAddress.setPrompt(obj.getString(PROMPT));
            	}
            	
            	vAddress.setCount(1);
            	AddressResult result = handleVerfiedAddressVerifyLevel(obj);
				vAddress.addAddressResult(result);
            }
            else if (vAddress.getVerifyLevel().equalsIgnoreCase("PremisesPartial")
            		|| (vAddress.getVerifyLevel().equalsIgnoreCase("StreetPartial"))) {
            	            	
            	// For the partial levels "prompt", "count" and "results" are required; a missing
            	// one stops parsing and keeps what was set. The count comes from the response, not
            	// from the number of results. Any other level leaves the result list null.
            	vAddress.setPrompt(obj.getString(PROMPT));
            	vAddress.setCount(obj.getInt(COUNT));
            	JSONArray resultsJson = obj.getJSONArray(RESULTS);

                for (int i = 0; i < resultsJson.length(); i++) {
                	AddressResult address = AddressResult.jsonToAddressResult(resultsJson.getJSONObject(i));
                    vAddress.addAddressResult(address);
                }
            }
            
        } catch (JSONException e) {
            Logger.e(e);
        }
        return vAddress;
    }

    /**
     * Add an address result to the list of results
     * @param result AddressResult to be added
     */
    public void addAddressResult(AddressResult result) {
        // The list is created on the first add, so getAddressResults returns null until then.
        if (mAddressResults == null) {
            mAddressResults = new ArrayList<AddressResult>();
        }
        mAddressResults.add(result);
    }

    /**
     * Return the list of {@link AddressResult}
     * @return List of results
     */
    public List<AddressResult> getAddressResults() {
        return mAddressResults;
    }

    /**
     * Return the count of results
     * @return Count of results
     */
    public int getCount() {
        return mCount;
    }

    /**
     * Return the prompt
     * @return prompt string
     */
    public String getPrompt() {
        return mPrompt;
    }

    /**
     * Return verify level string
     * @return verify level string
     */
    public String getVerifyLevel() {
        return mVerifyLevel;
    }

    /**
     * Sets the current address result list
     * @param addressResults List of {@link AddressResult}
     */
    public void setAddressResults(final List<AddressResult> addressResults) {
        // Stores the given list itself; later addAddressResult calls append to it.
        mAddressResults = addressResults;
    }

    /**
     * Sets the total number of results
     * @param count Number of results
     */
    public void setCount(final int count) {
        mCount = count;
    }

    /**
     * Sets the prompt string
     * @param prompt string to be prompted to the user
     */
    public void setPrompt(final String prompt) {
        mPrompt = prompt;
    }

    /**
     * Sets the verify level string
     * @param verifylevel verify level string
     */
    public void setVerifyLevel(final String verifylevel) {
        mVerifyLevel = verifylevel;
    }
}
