/*
 * Reads and writes a user's saved projects on the projects service under the "/v2/project" path.
 * Each method builds a URL from the session's projects endpoint, sends it through CSFNetworkUtils
 * after createTargetURL, and converts the JSON reply with one of the private as... helpers.
 * Listing calls parse the "resources" array into Project objects, count and delete read single
 * fields, and post and put send the project serialized with Gson. The shared instance can be
 * swapped through setImplementation. When fetching a single project fails conversion, the shopping
 * cart is cleared if it holds that project, and the error is then rethrown.
 */
package com.branetec.mobile.library.checkout.api.v2.project;

import androidx.annotation.NonNull;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.branetec.android.generated.v2.bean.Order;
import com.branetec.mobile.library.builder.common.BaseSurfaceManager;
import com.branetec.mobile.library.checkout.api.v2.AResource;
import com.branetec.mobile.library.checkout.datamodel.project.LayerItem;
import com.branetec.mobile.library.checkout.datamodel.project.Project;
import com.branetec.mobile.library.checkout.datamodel.project.Surface;
import com.branetec.mobile.library.checkout.datamodel.project.SurfaceCategory;
import com.branetec.mobile.library.checkout.internal.biz.ShoppingCartDataManager;
import com.branetec.mobile.library.checkout.internal.datamodel.CSFSession;
import com.branetec.mobile.library.checkout.internal.exception.CProjectV2ConversionFailedException;
import com.branetec.mobile.library.checkout.internal.exception.CServerMismatchedTypeException;
import com.branetec.mobile.library.checkout.internal.net.CSFNetworkUtils;
import com.branetec.mobile.library.checkout.internal.reporting.Splunk.SplunkReporter;
import com.branetec.mobile.library.checkout.util.CLineItemUtil;
import com.branetec.mobile.library.checkout.util.LayerItemSerializer;
import com.branetec.mobile.library.commons.logging.Logger;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * <pre>
 * Access project resources owned by the Account/user.
 * Filtering and sorting supported.
 * </pre>
 */
public class ProjectResource extends AResource {

    /**
     * Filter names sent as the filter query value; only saved is used, through FILTER_VALUE, which
     * is its name() "saved".
     */
    private enum FILTER {
        fulfillment,
        saved,
        variableSurfaceCount,
        testing;
    }

    private static final String TAG = ProjectResource.class.getName();

    private static final String URI = "/v2/project";

    /**
     * Source group sent by getWebProjectsSlim in the sourceGroup query value.
     */
    public static final String SF_STORE_VALUE = "sf-store";
    private static final String INCLUDE_TYPE_VALUES = "books,cards,prints,gifts";
    /**
     * Fixed query values shared by the count and list calls: SORT_KEYS_VALUE goes into
     * querySortKeys and STATE_VALUE into state.
     */
    private static final String SORT_KEYS_VALUE = "updateDate-";
    private static final String FILTER_VALUE = FILTER.saved.name();
    private static final String STATE_VALUE = "Modified,Free";
    private static final String COUNT = "/count";
    private static final String AMP = "&";

    /**
     * Replaced by setImplementation; every getInstance call after that returns the replacement.
     */
    private static ProjectResource s_caller = new ProjectResource();

    public static ProjectResource getInstance() {
        return s_caller;
    }

    /**
     * Replaces the instance all callers get from getInstance and logs old and new. The data
     * sources call getInstance on each load, so they pick up the replacement on their next page.
     */
    public static void setImplementation(ProjectResource caller) {
        Logger.d("reset implementation from " + s_caller + " to " + caller);
        s_caller = caller;
    }



    /**
     * Counts the account's saved projects using the same sort and state values as the listing. The
     * URL looks like endpoint +
     * "/v2/project/count?accountId=A&filter=saved&querySortKeys=updateDate-&state=Modified,Free",
     * and the reply's "count" field is returned.
     */
    public int getProjectCount(final CSFSession ssn,
                               final String accountId) {
        StringBuffer url = new StringBuffer(getEndpoints(ssn).getProjectsEndPoint(ssn)).append(URI).append(COUNT)
                .append("?accountId=").append(accountId)
                .append(AMP).append("filter=").append(FILTER_VALUE)
                .append(AMP).append("querySortKeys=").append(SORT_KEYS_VALUE)
                .append(AMP).append("state=").append(STATE_VALUE);

        return asInt(CSFNetworkUtils.getResourceAsJSON(ssn, createTargetURL(url.toString())));
    }

    /**
     * Fetches one page of the account's projects; start and limit go into queryStart and
     * queryLimit unchanged, and convert=true is always added. Unlike getProjectCount it sends no
     * filter parameter. Entries that fail to parse are left out, so the list can be shorter than
     * limit.
     */
    public List<Project> getProjects(@NonNull final CSFSession ssn,
                                     @NonNull final String accountId,
                                     int start,
                                     int limit) {
        StringBuffer url = new StringBuffer(getEndpoints(ssn).getProjectsEndPoint(ssn)).append(URI)
                .append("?accountId=").append(accountId)
                .append(AMP).append("querySortKeys=").append(SORT_KEYS_VALUE)
                .append(AMP).append("state=").append(STATE_VALUE)
                .append(AMP).append("queryLimit=").append(String.valueOf(limit))
                .append(AMP).append("queryStart=").append(String.valueOf(start))
                .append(AMP).append("convert=true");

        return asProjects(CSFNetworkUtils.getResourceAsJSON(ssn, createTargetURL(url.toString())));
    }

    /**
     * Same page request as getProjects plus sourceGroup=sf-store and overrideSourceGroup=true,
     * parsed the same way.
     */
    public List<Project> getWebProjectsSlim(@NonNull final CSFSession ssn,
                                            @NonNull final String accountId,
                                            int start,
                                            int limit) {
        StringBuffer url = new StringBuffer(getEndpoints(ssn).getProjectsEndPoint(ssn)).append(URI)
                .append("?accountId=").append(accountId)
                .append(AMP).append("sourceGroup=").append(SF_STORE_VALUE)
                .append(AMP).append("overrideSourceGroup=").append(true)
                .append(AMP).append("querySortKeys=").append(SORT_KEYS_VALUE)
                .append(AMP).append("state=").append(STATE_VALUE)
                .append(AMP).append("queryLimit=").append(String.valueOf(limit))
                .append(AMP).append("queryStart=").append(String.valueOf(start))
                .append(AMP).append("convert=true");

        return asProjects(CSFNetworkUtils.getResourceAsJSON(ssn, createTargetURL(url.toString())));
    }

    /**
     * Reads the "result" flag; any failure, including a missing or non-boolean value, yields
     * false.
     */
    private boolean asBoolean(final JSONObject json) {
        boolean retVal = false;
        try {
            retVal = json.getBoolean("result");
        } catch (Throwable t) {
            // not a boolean result, false is returned
        }

        return retVal;
    }

    /**
     * A missing or non-integer "count" becomes CServerMismatchedTypeException carrying the reply.
     */
    private int asInt(final JSONObject json) {
        try {
            return json.getInt("count");
        } catch (JSONException e) {
            throw new CServerMismatchedTypeException(Project.class.getName(), json, e);
        }
    }

    /**
     * Serializes with Gson, using LayerItemSerializer for LayerItem values, then reparses the text
     * into a JSONObject. Any failure in either step becomes IllegalArgumentException, so post and
     * put fail before a request is sent.
     */
    protected static JSONObject asJSON(Object o) {
        try {
            Gson gson = new GsonBuilder()
                    .registerTypeAdapter(LayerItem.class, new LayerItemSerializer())
                    .create();
            return new JSONObject(gson.toJson(o));
        } catch (Exception e) {
            throw new IllegalArgumentException(e);
        }
    }

    private Project asProject(final JSONObject json) {
        return Project.objectFromData(json.toString());
    }

    /**
     * A reply without a "resources" array throws CServerMismatchedTypeException. Inside the array,
     * entries without a "resource" key are skipped. Any entry that fails is reported to Splunk and
     * skipped while the rest continue; this includes a resource that is JSON null, because opt
     * returns JSONObject.NULL rather than null and getJSONObject then throws. For example, three
     * entries with the second broken give a two-project list.
     */
    private List<Project> asProjects(final JSONObject json) {
        List<Project> retVal = new ArrayList<Project>();
        try {
            JSONArray jsonArray = json.getJSONArray("resources");

            for (int i = 0; i < jsonArray.length(); i++) {
                try {
                    JSONObject obj = jsonArray.getJSONObject(i);
                    if (obj.opt("resource") != null) {
                        JSONObject resourceObj = obj.getJSONObject("resource");
                        retVal.add(asProject(resourceObj));
                    }
                } catch (Exception ex) {
                    SplunkReporter.getInstance().reportAppErrorEvent("SavedProjectsJsonError",
                            ProjectResource.class.getSimpleName(),
                            ex.getMessage(),
                            ex);
                }
            }

        } catch (JSONException e) {
            throw new CServerMismatchedTypeException(Project.class.getName(), json, e);
        }

        return retVal;
    }

    /**
     * Walks every surface of every category and has a new BaseSurfaceManager reorder its layers; a
     * null project or null category list leaves nothing to do.
     */
    private void ensureSurfaceLayerOrdering(Project project) {
        if (project != null && project.getSurfaceCategories() != null) {
            for (SurfaceCategory surfaceCategory : project.getSurfaceCategories()) {
                for (Surface surface : surfaceCategory.getSurfaces()) {
                    new BaseSurfaceManager().reorderLayers(surface);
                }
            }
        }
    }

    /**
     * Get a certain project.
     */
    public Project get(final CSFSession ssn, final String projectId) {
        Project retVal = null;
        try {
            StringBuffer url = new StringBuffer(getEndpoints(ssn).getProjectsEndPoint(ssn))
                    .append(URI).append("/").append(projectId)
                    .append("?convert=true");

            retVal = asProject(CSFNetworkUtils.getResourceAsJSON(ssn, createTargetURL(url.toString())));
        } catch (CProjectV2ConversionFailedException e) {
            handleProjectConversionFailure(ssn, projectId);
            throw e;
        }

        return retVal;
    }

    /**
     * Get a certain project with filter applied.
     */
    public Project get(final CSFSession ssn, final String projectId, final String filter) {
        Project retVal = null;
        try {
            // The filter is appended after convert=true, giving for example
            // "/v2/project/ID?convert=true&filter=F".
            StringBuffer url = new StringBuffer(getEndpoints(ssn).getProjectsEndPoint(ssn))
                    .append(URI).append("/").append(projectId)
                    .append("?convert=true").append("&filter=" + filter);

            retVal = asProject(CSFNetworkUtils.getResourceAsJSON(ssn, createTargetURL(url.toString())));
        } catch (CProjectV2ConversionFailedException e) {
            handleProjectConversionFailure(ssn, projectId);
            throw e;
        }

        return retVal;
    }

    /**
     * Loads the cart through a new ShoppingCartDataManager and clears the whole cart only when one
     * of its line items refers to projectId; with no cart nothing happens.
     */
    private void handleProjectConversionFailure(CSFSession ssn, String projectId) {
        // Clear cart if this project is in the cart
        ShoppingCartDataManager shoppingCartDataManager = new ShoppingCartDataManager();
        Order shoppingCart = shoppingCartDataManager.getShoppingCart(ssn);
        if (shoppingCart != null) {
            Set<String> psProjectIds = CLineItemUtil.getProjectIDSetFromLineItems(shoppingCart);
            if (psProjectIds.contains(projectId)) {
                shoppingCartDataManager.clearShoppingCart(ssn);
            }
        }
    }




    /**
     * Create a Project.
     */
    public Project post(final CSFSession ssn, Project project) {
        Project retVal = null;
        JSONObject json = asJSON(project);
        StringBuffer url = new StringBuffer(getEndpoints(ssn).getProjectsEndPoint(ssn)).append(URI);
        // The reply to the post is parsed as the created project and returned.
        retVal = asProject(CSFNetworkUtils.postResourceAsJSON(ssn, createTargetURL(url.toString()), json));

        return retVal;
    }

    /**
     * Delete a Project.
     */
    public boolean delete(final CSFSession ssn, final String projectId) {
        StringBuffer url = new StringBuffer(getEndpoints(ssn).getProjectsEndPoint(ssn)).append(URI).append("/").append(projectId);

        // The reply's "result" flag decides the return value, so a reply without it reads as
        // false.
        return asBoolean(CSFNetworkUtils.deleteResourceAsJSON(ssn, createTargetURL(url.toString())));
    }

    /**
     * Synchronous update: same as put with asynchronousUpload false.
     */
    public Project put(final CSFSession ssn, Project project) {
        return put(ssn, project, false);
    }
    /**
     * Update a Project.
     */
    public Project put(final CSFSession ssn, Project project, boolean asynchronousUpload) {
        Project retVal = null;
        JSONObject json = asJSON(project);
        // The project's own id forms the path, so it must be set before calling. For example, id P
        // gives "/v2/project/P", and with asynchronousUpload
        // "/v2/project/P?asynchronousUpload=true".
        StringBuffer url = new StringBuffer(getEndpoints(ssn).getProjectsEndPoint(ssn)).append(URI)
                .append("/").append(project.getId());

        if(asynchronousUpload)
            url.append("?asynchronousUpload=true");

        // The returned Project is parsed from the reply.
        retVal = asProject(CSFNetworkUtils.putResourceAsJSON(ssn, createTargetURL(url.toString()), json));

        return retVal;
    }
}
