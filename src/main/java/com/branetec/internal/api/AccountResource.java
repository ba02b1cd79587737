/*
 * Reads and updates the account resource at the API endpoint plus "/account", turning each JSON
 * reply into an AccountType bean.
 */
package com.branetec.internal.api;

import com.branetec.android.generated.bean.AccountType;
import com.branetec.internal.datamodel.CSFSession;
import com.branetec.internal.exception.CServerMismatchedTypeException;
import com.branetec.util.CLogger;

import org.json.JSONException;
import org.json.JSONObject;

public class AccountResource extends AResource
{

	private static final String URI = "/account";
	
	private static final CLogger sLogger = CLogger.getInstance(AccountResource.class.getName());

	/**
	 * A reply that does not parse as AccountType becomes CServerMismatchedTypeException, which
	 * carries the raw JSON.
	 */
	private static final AccountType asAccountType(final JSONObject json)
	{
		try
		{
			final AccountType result = AccountType.newFromJSON(json);
			return result;
		}
		catch (final JSONException e)
		{
			throw new CServerMismatchedTypeException(AccountResource.class.getName(), json, e);
		}

	}
	
	public static final AccountType get(final CSFSession sess) 
	{
		// Connectivity is checked before the request, so an offline device fails fast with
		// CNetworkUnavailableException.
		checkNetworkAvailabilityOrThrow(sess.getContext());
		return asAccountType(CSFNetworkUtils.getResourceAsJSON(sess, createRestEndpoint(sess.getApiEndpoint(), URI)));
	}
	
	public static final AccountType put(final CSFSession sess, AccountType account) 
	{
		checkNetworkAvailabilityOrThrow(sess.getContext());
		// Sends the serialized account and returns the server's version parsed from the reply, not
		// the object passed in.
		return asAccountType(CSFNetworkUtils.putResourceAsJSON(sess, createRestEndpoint(sess.getApiEndpoint(), URI), asJSON(account)));
	}
}
