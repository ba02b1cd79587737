/*
 * Reads, creates and updates Project beans at the session's project endpoint, not its commerce
 * endpoint. get() and put() address one project by id, post() sends to the collection path, and
 * each reply is converted by asProject(), which raises CServerMismatchedTypeException when the
 * JSON does not fit. getInstance() and setImplementation() hold a replaceable singleton.
 */
package com.branetec.api.v2;

import com.branetec.android.generated.v2.bean.Project;
import com.branetec.internal.api.AResource;
import com.branetec.internal.api.CSFNetworkUtils;
import com.branetec.internal.datamodel.CSFSession;
import com.branetec.internal.exception.CServerMismatchedTypeException;
import com.branetec.util.CLogger;

import org.json.JSONException;
import org.json.JSONObject;

public class ProjectResource extends AResource {
    private static final String URI = "/project";
    private static final CLogger sLogger = CLogger.getInstance(ProjectResource.class.getName());
    private static ProjectResource s_caller = new ProjectResource();

    enum FILTER {
        fulfillment,
        saved,
        variableSurfaceCount,
        testing
    }

    private Project asProject(JSONObject json) {
        try {
            return Project.newFromJSON(json);
        } catch (JSONException e) {
            throw new CServerMismatchedTypeException(Project.class.getName(), json, e);
        }
    }

    public static ProjectResource getInstance() {
        return s_caller;
    }

    public static void setImplementation(ProjectResource s_renderer) {
        sLogger.debug("reset implementation from " + s_caller + " to " + s_renderer);
        s_caller = s_renderer;
    }

    public Project get(CSFSession session, String _id) {
        String target = session.getProjectEndPoint() + URI + "/" + _id;
        JSONObject get = CSFNetworkUtils.getResourceAsJSON(session, createTargetURL(target));
        return asProject(get);
    }

    /**
     * Posts to the collection path with no id; the returned Project is built from the server's
     * reply, not from the argument.
     */
    public Project post(CSFSession session, Project project) {
        String target = session.getProjectEndPoint() + URI;
        JSONObject json = asJSON(project);
        JSONObject post = CSFNetworkUtils.postResourceAsJSON(session, createTargetURL(target), json);
        return asProject(post);
    }

    public Project put(CSFSession session, Project project) {
        // Defaults to a put without the asynchronousUpload parameter.
        return put(session, project, false);
    }

    public Project put(CSFSession session, Project project, boolean isAsynchronousUpload) {
        String target = session.getProjectEndPoint() + URI + "/" + project.get_id();
        // With the flag set, id "p1" gives <endpoint>/project/p1?asynchronousUpload=true; without
        // it the query string is omitted.
        if (isAsynchronousUpload) {
            target += "?asynchronousUpload=true";
        }
        JSONObject json = asJSON(project);
        JSONObject put = CSFNetworkUtils.putResourceAsJSON(session, createTargetURL(target), json);
        return asProject(put);
    }
}
