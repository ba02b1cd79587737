package com.branetec.mobile.library.checkout.api.v2;

import com.branetec.mobile.library.checkout.internal.datamodel.CSFSession;
import com.branetec.mobile.library.checkout.internal.net.CSFNetworkUtils;
import com.branetec.mobile.library.checkout.util.SurfaceLayoutSVGData;
import com.branetec.mobile.library.checkout.util.SurfaceLayoutXMLParser;
import com.branetec.mobile.library.commons.logging.Logger;

import java.net.URL;

/**
 * Use to retrieve xml files that when parsed will provide layout information for a surface. <br>
 *
 *
 */
public class SurfaceLayoutXmlResource extends AResource {

	/**
	 * Unique token to identify current class.
	 */
	private static final String TAG = SurfaceLayoutXmlResource.class.getName();

	/**
	 * Will parse layout files at the supplied url location into a SurfaceLayoutSVGData<br>
	 *
	 * @param session current session {@link CSFSession}
	 * @param target the location of the layout file.
	 * 
	 * @return {@link SurfaceLayoutSVGData}  with the parsed data found at the supplied URL, or null if nothing was returned.
	 */
	public static SurfaceLayoutSVGData get(final CSFSession session, final URL target) throws Exception {

		// This runs before any request. If it throws, nothing is fetched and the exception reaches
		// the caller.
		checkNetworkAvailabilityOrThrow(session.getContext());

		// retrieve the url containing the surface layout xml file and parse the contents into the data object.

		final String xmlStr = CSFNetworkUtils.getXmlResourceAsString(session, target);
		SurfaceLayoutSVGData surfaceLayoutSVGData = null;
		// A null body gives a null result without creating a parser. Parser exceptions propagate
		// through the throws clause.
		if (xmlStr != null) {
			final SurfaceLayoutXMLParser parser = new SurfaceLayoutXMLParser();
			Logger.d("Got the layout SVGData");
			surfaceLayoutSVGData = parser.parseLayout(xmlStr);
		}
		return surfaceLayoutSVGData;
	}
}
