/*
 * Fetches the current user's friends as JSON from a people endpoint chosen by PersonSource. get
 * stores the source path in the static m_uri, checks the network, requests that path followed by
 * Guid.ME and Selector.FRIENDS, and passes the reply through getEntry. getFriends turns such a
 * reply into a list of ContactType entries.
 */
package com.branetec.internal.api;

import com.branetec.android.generated.bean.ContactType;
import com.branetec.android.generated.bean.Entry;
import com.branetec.android.generated.bean.OpenSocialResponseType;
import com.branetec.internal.datamodel.CSFSession;
import com.branetec.internal.exception.CServerMismatchedTypeException;
import com.branetec.util.CLogger;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class PersonResource extends AResource {

	private static final CLogger sLogger = CLogger.getInstance(PersonResource.class.getName());
	/**
	 * Set by each call to get before it builds the request path; because it is static, it holds
	 * the source of the most recent call.
	 */
	private static String m_uri;

	public enum PersonSource{

		BRANETEC("/people"),
		BRANETEC_DELETE("/people/@me/@friends/<id>"),
		BRANETEC_ADD("/people/@me/@friends"),
		FACEBOOK("/me/friends");

		private final String source;

		PersonSource(String source){
			this.source=source;
		}

		@Override
		public String toString(){
			return source;
		}
	}

	/**
	 * For example, with BRANETEC the path is "/people/" + Guid.ME + "/" + Selector.FRIENDS. The
	 * network check runs before the request.
	 */
	public static JSONObject get(final CSFSession session, final PersonSource personSource)
	{
		m_uri = personSource.toString();
		checkNetworkAvailabilityOrThrow(session.getContext());
		JSONObject entry = getEntry(CSFNetworkUtils.getResourceAsJSON(session, createRestEndpoint(session.getApiEndpoint(), m_uri + "/" + Guid.ME + "/" + Selector.FRIENDS)));
		return entry != null ? entry : null;
	}

	/**
	 * Parses the reply into an OpenSocialResponseType and serializes it back, so a reply that does
	 * not fit that type raises CServerMismatchedTypeException.
	 */
	private static JSONObject getEntry(JSONObject entry){
		try {
			OpenSocialResponseType response = OpenSocialResponseType.newFromJSON(entry);
			return response.toJSON();
		} catch (JSONException e) {
			throw new CServerMismatchedTypeException(ContactType.class.getName(), entry, e);
		}
	}

	/**
	 * Starts from the response's address group list and appends one ContactType per entry, each
	 * rebuilt from the entry's JSON.
	 */
	private static List<ContactType> getFriends(JSONObject outBound) {
		try {
			OpenSocialResponseType response = OpenSocialResponseType.newFromJSON(outBound);

			List<ContactType> contactTypeList = response.getAddressGroupList();
			if(response != null && response.getEntryList().size()>0){
				List<Entry> entryList = response.getEntryList();

				int count = entryList.size();
				for(int i=0;i<count;i++){
					Entry entry = entryList.get(i);

					ContactType contact = ContactType.newFromJSON(entry.toJSON());
					sLogger.debug(" - getFriends() - contact: "+contact.toJSON());
					contactTypeList.add(contact);
				}
			}
			return contactTypeList;
		} catch (JSONException e) {
			throw new CServerMismatchedTypeException(ContactType.class.getName(), outBound, e);
		}
	}

}
