/*
 * Lists, creates and deletes the current user's albums under "/albums/@me/@self", reading replies
 * through a shared OpenSocial response parser. Each call checks connectivity first and sends its
 * request through CSFNetworkUtils. For list and create, the JSON reply is then turned into Album
 * beans.
 */
package com.branetec.internal.api;

import com.branetec.android.generated.bean.Album;
import com.branetec.android.generated.bean.Entry;
import com.branetec.android.generated.bean.OpenSocialResponseType;
import com.branetec.internal.datamodel.CSFSession;
import com.branetec.internal.exception.CServerMismatchedTypeException;
import com.branetec.util.CLogger;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class AlbumsResource extends AResource
{

	private static final String URI = "/albums";

	private static final CLogger sLogger = CLogger.getInstance(AlbumsResource.class.getName());
	
	/**
	 * Prefers the response's album list. When that list is null or empty, it uses the generic
	 * entry list instead and casts each entry to Album. Example: a reply with no album list and
	 * two entries yields a list of those two. An entry that is not an Album throws
	 * ClassCastException.
	 */
	public static List<Album> asAlbums(final JSONObject json)
	{
		try
		{
			final OpenSocialResponseType res = OpenSocialResponseType.newFromJSON(json);
			List<Album> result = res.getAlbumList();
			if(result == null || result.size() == 0)
			{
				if(result == null)
				{
					// A null album list is replaced with a new one to hold the entries; a non-null
					// empty list is filled in place.
					result = new ArrayList<Album>();
				}
				for(Entry entry : res.getEntryList())
				{
					result.add((Album) entry);
				}
			}
			return result;
		}
		catch (final JSONException e)
		{
			throw new CServerMismatchedTypeException(AlbumsResource.class.getName(), json, e);
		}
	}

	public static JSONObject delete(final CSFSession sess,
			final Album album)
	{
		checkNetworkAvailabilityOrThrow(sess.getContext());

		// Returns the raw JSON reply; the album id is appended as the last path segment, for
		// example /albums/@me/@self/42.
		return CSFNetworkUtils.deleteResourceAsJSON(sess,
				createRestEndpoint(sess.getApiEndpoint(),
						URI + "/" + Guid.ME + "/" + Selector.SELF + "/" + album.getId()));
	}

	public static List<Album> get(final CSFSession sess)
	{
		checkNetworkAvailabilityOrThrow(sess.getContext());

		JSONObject json = CSFNetworkUtils.getResourceAsJSON(
				sess,
				createRestEndpoint(sess.getApiEndpoint(), URI + "/" + Guid.ME + "/" + Selector.SELF ));
		List<Album> result = asAlbums(json);
		if(result == null)
		{
			return null;
		}
		return result;
	}

	public static List<Album> post( final CSFSession sess, final Album albumObject)
	{
		checkNetworkAvailabilityOrThrow(sess.getContext());
		// The reply goes through asAlbums, so the result is a list even though only one album was
		// posted.
		return asAlbums(CSFNetworkUtils.postResourceAsJSON(sess, createRestEndpoint(sess.getApiEndpoint(), URI
				+ "/" + Guid.ME + "/" + Selector.SELF), asJSON(albumObject)));
	}
}
