/*
 * Fetches the app's merchant info from "/appMrchInfo" and rejects apps whose status marks them
 * suspended. The reply is parsed as an OpenSocial response. The AppMrchInfoType comes from its
 * dedicated field, or else from its first entry. The status check runs before the bean is
 * returned.
 */
package com.branetec.internal.api;

import com.branetec.android.generated.bean.AppMrchInfoType;
import com.branetec.android.generated.bean.OpenSocialResponseType;
import com.branetec.internal.datamodel.CSFSession;
import com.branetec.internal.exception.CAppTemperarilySuspendedException;
import com.branetec.internal.exception.CServerMismatchedTypeException;
import com.branetec.util.CLogger;

import org.json.JSONException;
import org.json.JSONObject;

public class AppMrchInfoResource extends AResource {


	private static final String URI = "/appMrchInfo";
	@SuppressWarnings("unused")
	private static final CLogger sLogger = CLogger.getInstance(AppMrchInfoResource.class.getName());
	
	
	private static final AppMrchInfoType asAppMrchInfoType(final JSONObject json)
	{
		try
		{
			OpenSocialResponseType openSocialResponceType = OpenSocialResponseType.newFromJSON(json);
			AppMrchInfoType responce = openSocialResponceType.getAppMrchInfo();
			if(responce == null)
			{ // fall back to the first entry when no appMrchInfo is present
				// The cast expects the first entry to be an AppMrchInfoType; any other entry type
				// throws ClassCastException.
				responce = (AppMrchInfoType)openSocialResponceType.getEntryList().get(0);
			}
			return responce;
		}
		catch (final JSONException e)
		{
			throw new CServerMismatchedTypeException(AppMrchInfoType.class.getName(), json, e);
		}

	}
	
	public static AppMrchInfoType get(final CSFSession sess) 
	{
		checkNetworkAvailabilityOrThrow(sess.getContext());
		
		JSONObject response = CSFNetworkUtils.getResourceAsJSON(sess, createRestEndpoint(sess.getApiEndpoint(), URI));
		AppMrchInfoType apmMrchInfo = asAppMrchInfoType(response);
		// Status "TSN" in any letter case makes the call throw CAppTemperarilySuspendedException
		// instead of returning; any other status passes through.
		if(apmMrchInfo.getStatus().equalsIgnoreCase("TSN"))
		{
			throw new CAppTemperarilySuspendedException("App is temperarily suspended");
		}
		return apmMrchInfo;
	}
	
}
