/*
 * Fetches one project spec by numeric id from /projectSpec/{id}, after the inherited network
 * check, and decodes the reply into a GenericProjectDetailSpec.
 */
package com.branetec.internal.api;

import com.branetec.android.generated.bean.GenericProjectDetailSpec;
import com.branetec.android.generated.bean.OpenSocialResponseType;
import com.branetec.internal.datamodel.CSFSession;
import com.branetec.internal.exception.CServerMismatchedTypeException;
import com.branetec.util.CLogger;

import org.json.JSONException;
import org.json.JSONObject;

public final class ProjectSpecResource extends AResource {
	private static final CLogger sLogger = CLogger
			.getInstance(ProjectSpecResource.class.getName());
	private static final String URI = "/projectSpec";

	/**
	 * Prefers the reply's projectSpec field and otherwise takes the first entry-list element cast
	 * to GenericProjectDetailSpec. Only JSON parse errors are wrapped; a failed cast propagates as
	 * is.
	 */
	private static final GenericProjectDetailSpec asGenericProjectDetailSpec(
			final JSONObject response) {
		try {
			final OpenSocialResponseType resp = OpenSocialResponseType
					.newFromJSON(response);
			GenericProjectDetailSpec spec = resp.getProjectSpec();
			if (spec == null) {
				spec = (GenericProjectDetailSpec) resp.getEntryList().get(0);
			}
			return spec;
		} catch (final JSONException e) {
			throw new CServerMismatchedTypeException(
					GenericProjectDetailSpec.class.getName(), response, e);
		}
	}

	/**
	 * id is a boxed Long concatenated into the path, so a null id yields the segment "null" rather
	 * than an exception.
	 */
	public static GenericProjectDetailSpec get(final CSFSession session,
			final Long id) {
		checkNetworkAvailabilityOrThrow(session.getContext());
		return asGenericProjectDetailSpec(CSFNetworkUtils.getResourceAsJSON(session,
				createRestEndpoint(session.getApiEndpoint(), URI + "/" + id)));
	}
}
