/*
 * Creates address-book contacts by posting a ContactType to the API endpoint plus "/addressBook"
 * and parsing the reply back into a ContactType.
 */
package com.branetec.internal.api;

import com.branetec.android.generated.bean.ContactType;
import com.branetec.internal.datamodel.CSFSession;
import com.branetec.internal.exception.CServerMismatchedTypeException;

import org.json.JSONException;
import org.json.JSONObject;

public class AddressBookResource extends AResource
{

	private static final String URI = "/addressBook";

	private static final ContactType asContextType(final JSONObject json)
	{
		try
		{
			final ContactType result = ContactType.newFromJSON(json);
			return result;
		}
		catch (final JSONException e)
		{
			// Parse failures surface as CServerMismatchedTypeException, carrying the ContactType
			// class name and the raw JSON.
			throw new CServerMismatchedTypeException(ContactType.class.getName(), json, e);
		}
	}

	public static final ContactType post(final CSFSession sess,
			final ContactType contactType)
	{
		// Returns the contact as parsed from the server reply.
		return asContextType(CSFNetworkUtils.postResourceAsJSON(sess, createRestEndpoint(sess.getApiEndpoint(),
				URI), asJSON(contactType)));
	}
}
