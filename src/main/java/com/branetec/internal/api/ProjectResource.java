/*
 * Static client for project records at REST paths of the form /project/{guid}/{selector}[/{id}],
 * covering create, read, update and delete. Each public method first runs the inherited network
 * availability check and then hands off to an underscore-prefixed method. That method builds the
 * endpoint from the session's API base and sends the request through CSFNetworkUtils. For every
 * call except delete, the JSON reply is turned into a GenericProjectDetail by
 * asGenericProjectDetail. Overloads that omit guid and selector fill in Guid.ME and Selector.SELF.
 */
package com.branetec.internal.api;

import com.branetec.android.generated.bean.GenericProjectDetail;
import com.branetec.android.generated.bean.OpenSocialResponseType;
import com.branetec.internal.datamodel.CSFSession;
import com.branetec.internal.exception.CServerMismatchedTypeException;
import com.branetec.util.CLogger;

import org.json.JSONException;
import org.json.JSONObject;

public class ProjectResource extends AResource {
    /**
     * Base path segment; every endpoint built in this class starts with it.
     */
    private static final String URI = "/project";
    private static final CLogger sLogger = CLogger.getInstance(ProjectResource.class.getName());

    /**
     * The last path segment is the project's own getProjectId, so project must be non-null.
     * Whatever deleteResourceAsJSON returns is discarded, so nothing is returned to the caller.
     */
    private static void _delete(final CSFSession session, final Guid guid,
            final Selector selector, final GenericProjectDetail project) {
        CSFNetworkUtils.deleteResourceAsJSON(session, createRestEndpoint(session
                .getApiEndpoint(), URI + "/" + guid + "/" + selector + "/"
                + project.getProjectId()));
    }

    /**
     * Public, but without the availability check that get adds, so callers of this method go
     * straight to the request. The path parts are joined with slashes using their string forms;
     * for example, entityId "42" yields /project/{guid}/{selector}/42.
     */
    public static GenericProjectDetail _get(final CSFSession session,
            final Guid userId, final Selector groupId,
            final String entityId) {
        return asGenericProjectDetail(CSFNetworkUtils.getResourceAsJSON(session,
                createRestEndpoint(session.getApiEndpoint(), URI + "/" + userId
                        + "/" + groupId + "/" + entityId)));
    }

    /**
     * Creation posts to the collection path with no id segment. The body is the project serialized
     * by the inherited asJSON, and the parsed reply is returned instead of the object that was
     * passed in.
     */
    private static GenericProjectDetail _post(final CSFSession session,
            final Guid guid, final Selector selector,
            final GenericProjectDetail project) {
        return asGenericProjectDetail(CSFNetworkUtils.postResourceAsJSON(session,
                createRestEndpoint(session.getApiEndpoint(), URI + "/" + guid
                        + "/" + selector), asJSON(project)));
    }

    /**
     * The id in the path comes from entityId, not from any field of project, so the two are passed
     * independently.
     */
    private static GenericProjectDetail _put(final CSFSession session,
            final Guid guid, final Selector selector,
            final GenericProjectDetail project, final String entityId) {
        return asGenericProjectDetail(CSFNetworkUtils.putResourceAsJSON(session,
                createRestEndpoint(session.getApiEndpoint(), URI + "/" + guid
                        + "/" + selector + "/" + entityId), asJSON(project)));
    }

    /**
     * Prefers the reply's project field and, when that is null, falls back to the first entry-list
     * element cast to GenericProjectDetail. Only JSONException is wrapped into
     * CServerMismatchedTypeException along with the raw response. Anything else thrown by the
     * fallback, such as a ClassCastException from the cast, propagates unchanged.
     */
    private static final GenericProjectDetail asGenericProjectDetail(final JSONObject response) {
        try {
            OpenSocialResponseType resp = OpenSocialResponseType
                    .newFromJSON(response);
            GenericProjectDetail project = resp.getProject();
            if (project == null) {
                project = (GenericProjectDetail) resp.getEntryList().get(0);
            }
            return project;
        } catch (final JSONException e) {
            throw new CServerMismatchedTypeException(GenericProjectDetail.class
                    .getName(), response, e);
        }
    }

    /**
     * Same as the four-argument delete with Guid.ME and Selector.SELF.
     */
    public static void delete(final CSFSession session, final GenericProjectDetail project) {
        // The check comes first, so no request starts when it throws.
        checkNetworkAvailabilityOrThrow(session.getContext());
        _delete(session, Guid.ME, Selector.SELF, project);
    }

    public static void delete(final CSFSession session, final Guid guid,
            final Selector selector, final GenericProjectDetail project) {
        checkNetworkAvailabilityOrThrow(session.getContext());
        _delete(session, guid, selector, project);
    }

    public static GenericProjectDetail get(final CSFSession session,
            final Guid guid, final Selector selector, final String id) {
        checkNetworkAvailabilityOrThrow(session.getContext());
        return _get(session, guid, selector, id);
    }

    /**
     * Same as the four-argument get with Guid.ME and Selector.SELF.
     */
    public static GenericProjectDetail get(final CSFSession session, 
             final String id) {
        checkNetworkAvailabilityOrThrow(session.getContext());
        return _get(session, Guid.ME, Selector.SELF, id);
    }

    /**
     * Same as the four-argument post with Guid.ME and Selector.SELF.
     */
    public static GenericProjectDetail post(final CSFSession session,
            final GenericProjectDetail project) {
        checkNetworkAvailabilityOrThrow(session.getContext());
        return _post(session, Guid.ME, Selector.SELF, project);
    }

    public static GenericProjectDetail post(final CSFSession session,
            final Guid guid, final Selector selector,
            final GenericProjectDetail project) {
        checkNetworkAvailabilityOrThrow(session.getContext());
        return _post(session, guid, selector, project);
    }

    /**
     * Same as the five-argument put with Guid.ME and Selector.SELF.
     */
    public static GenericProjectDetail put(final CSFSession session,
            final GenericProjectDetail project, final String entityId) {
        checkNetworkAvailabilityOrThrow(session.getContext());
        return _put(session, Guid.ME, Selector.SELF, project, entityId);
    }

    public static GenericProjectDetail put(final CSFSession session,
            final Guid guid, final Selector selector,
            final GenericProjectDetail project, final String entityId) {
        checkNetworkAvailabilityOrThrow(session.getContext());
        return _put(session, guid, selector, project, entityId);
    }

}
