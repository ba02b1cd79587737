package com.branetec.api;

import com.branetec.android.generated.bean.Album;
import com.branetec.android.generated.bean.MediaItem;
import com.branetec.auth.ISFSession;
import com.branetec.checkout.SFException;
import com.branetec.internal.api.AlbumsResource;
import com.branetec.internal.datamodel.CAccountManager;
import com.branetec.internal.datamodel.CSessionManager;

import java.util.List;

import org.json.JSONObject;

/**
 * Convenience properties to access core API's.
 */
public class BranetecAPIHelper {

	/**
	 * Gets the albums for the profile represented by this session.
	 * 
	 * @param session
	 *          session to call resource with.
	 * @return list of albums for that profile.
	 * @throws com.branetec.checkout.SFException
	 */
	public static final List<Album> getAlbums(final ISFSession session) throws SFException {
		// Every method here first passes the session through
		// CSessionManager.validateSessionFromAppOrThrow. It then calls the resource with the value
		// that returns, not with the caller's session.
		return AlbumsResource.get(CSessionManager
				.validateSessionFromAppOrThrow(session));
	}

	/**
	 * Gets the media items of an album.
	 * 
	 * @param session
	 *          session to call resource with.
	 * @param albumId
	 *          id of the album
	 * @throws SFException
	 */
	public static final List<MediaItem> getAlbumMediaItems(final ISFSession session, final String albumId)
			throws SFException {
		// Media items come from CAccountManager rather than AlbumsResource.
		return CAccountManager.getAlbumMediaItems(CSessionManager
				.validateSessionFromAppOrThrow(session), albumId);
	}

	/**
	 * Allows the creation of an album
	 * 
	 * @param session
	 *          session to call resource with.
	 * @param album
	 *          album to create
	 */
	public static final List<Album> createAlbum(final ISFSession session, final Album album) throws SFException {
		// Returns the whole album list that AlbumsResource.post yields, not a single album.
		return AlbumsResource.post(CSessionManager
				.validateSessionFromAppOrThrow(session), album);
	}

	/**
	 * Allows the removal of an album
	 * 
	 * @param session
	 *          session to call resource with.
	 * @param album
	 *          album to remove
	 */
	public static final JSONObject deleteAlbum(final ISFSession session, final Album album) throws SFException {
		// Returns the response JSON from AlbumsResource.delete unchanged.
		return AlbumsResource.delete(CSessionManager
				.validateSessionFromAppOrThrow(session), album);
	}

}
