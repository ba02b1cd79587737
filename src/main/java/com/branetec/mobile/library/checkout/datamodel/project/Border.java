/*
 * Holds a border's content type and user data, which Gson maps from a JSON object by key. The
 * contentType values it may carry are spelled out as constants, and callers read and change it
 * through getters and setters.
 */
package com.branetec.mobile.library.checkout.datamodel.project;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

/*
	{
	"border":{"userData":{"height":30,"width":30},"contentType":"SolidColorBorder","assetId":"d86ac80d-e83f-4602-ade9-b23fbd212563"}},
	{"border":{"userData":{"width":21,"height":21},"contentType":"DesignBorder","assetId":"78703"}}
*/
public class Border {

    /**
     * The two contentType values a border may carry; they are compared as plain strings.
     */
    public final static String CONTENT_TYPE_SOLID_COLOR_BORDER ="SolidColorBorder";
    public final static String CONTENT_TYPE_DESIGN_BORDER ="DesignBorder";

	@SerializedName("userData")
	private UserData userData;

	@SerializedName("contentType")
	private String contentType;



	public static Content objectFromData(String str) {

		return new Gson().fromJson(str, Content.class);
	}

    public String getContentType()
    {
        return contentType;
    }

    public UserData getUserData() {
        return userData;
    }

    public void setContentType(String contentType) {
        this.contentType = contentType;
    }

    public void setUserData(UserData userData) {
        this.userData = userData;
    }
}
