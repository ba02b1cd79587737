package com.branetec.mobile.checkout.api.v2.project;

import androidx.annotation.h0;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.branetec.android.generated.v2.bean.Order;
import com.branetec.mobile.builder.common.BaseSurfaceManager;
import com.branetec.mobile.checkout.api.v2.AResource;
import com.branetec.mobile.checkout.datamodel.project.LayerItem;
import com.branetec.mobile.checkout.datamodel.project.Project;
import com.branetec.mobile.checkout.datamodel.project.Surface;
import com.branetec.mobile.checkout.datamodel.project.SurfaceCategory;
import com.branetec.mobile.checkout.internal.biz.ShoppingCartDataManager;
import com.branetec.mobile.checkout.internal.datamodel.CSFSession;
import com.branetec.mobile.checkout.internal.exception.CProjectV2ConversionFailedException;
import com.branetec.mobile.checkout.internal.exception.CServerMismatchedTypeException;
import com.branetec.mobile.checkout.internal.net.CSFNetworkUtils;
import com.branetec.mobile.checkout.internal.reporting.Splunk.SplunkReporter;
import com.branetec.mobile.checkout.util.CLineItemUtil;
import com.branetec.mobile.checkout.util.CLogger;
import com.branetec.mobile.checkout.util.LayerItemSerializer;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Client for the /v2/project resource. getInstance returns whatever setImplementation last
 * installed.
 */
public class ProjectResource extends AResource {

	private enum FILTER {
		fulfillment, saved, variableSurfaceCount, testing
	}

	/*
	 * Query values
	 */
	private static final String FILTER_VALUE = "saved";
    private static final String SORT_KEYS_VALUE = "updateDate-";
    private static final String STATE_VALUE = "Modified,Free";
    public static final String SF_STORE_VALUE = "sf-store";

    /*
     * Query strings
     */
    private static final String AMP = "&";
	private static final String INCLUDE_TYPE_VALUES = "books,cards,prints,gifts";
	
	private static final CLogger sLogger = CLogger.getInstance(ProjectResource.class.getName()); 
    private static final String     URI             = "/v2/project";
    private static final String         COUNT           = "/count";
    private static ProjectResource      s_caller                = new ProjectResource();
     
    /**
     * convert json coming from server to boolean
     *
     *
     * @param in json from server
     * @return boolean value
     */
    private boolean asBoolean(JSONObject in)
    {
        try
        {
            // Any failure, including a missing or non-boolean "result", reads as false, so parsing
            // never makes delete throw.
            return in.getBoolean("result");
        }
        catch(Throwable t)
        {
            return false;
        }
    }

    /**
     * convert json coming from server to integer
     * @param in json from server
     * @return integer value
     */
    private int asInt(JSONObject in)
    {
        try
        {
            // Unlike asBoolean, a missing or non-integer "count" is raised as
            // CServerMismatchedTypeException rather than defaulted.
            return in.getInt("count");
        }
        catch( JSONException e )
        {
            throw new CServerMismatchedTypeException( Project.class.getName(), in, e );
        }
    }

    /**
     * @param in
     * @return json of the object
     */
    protected static JSONObject asJSON(Object in)
    {
        try
        {
            // LayerItem needs its own serializer. A new Gson is built on every call.
            Gson gson = new GsonBuilder().registerTypeAdapter(LayerItem.class, new LayerItemSerializer()).create();
            JSONObject json = new JSONObject(gson.toJson(in));


            return json;
        }
        catch( Exception e )
        {
            // Every failure leaves as an unchecked IllegalArgumentException, before any request is
            // sent.
            throw new IllegalArgumentException( e );
        }
    }

    /**
     * convert json coming from server to Project
     *
     * @param in json from server
     * @return Project
     */
    private Project asProject( JSONObject in )
    {

        // The object goes back to text because Project.objectFromData parses a string.
        return Project.objectFromData(in.toString());
    }

    /**
     * convert json coming from server to list of Projects
     *
     * @param in json from server
     * @return list of Projects
     */
    private List< Project > asProjects(
            JSONObject in )
    {
        List< Project > result = new ArrayList< Project >();
        JSONArray resources;
        try
        {
            // A missing "resources" array fails the whole call. A bad entry only drops that entry.
            resources = in.getJSONArray( "resources" );
        }
        catch( JSONException e )
        {
            throw new CServerMismatchedTypeException( Project.class.getName(), in, e );
        }
        for( int i = 0; i < resources.length(); i++ )
        {
            // a broken entry is reported and skipped
            try
            {
                JSONObject project = resources.getJSONObject( i );
                // An entry with no "resource" key is skipped without a report. An explicit JSON
                // null makes getJSONObject throw, so that entry is reported and skipped.
                if( project.opt( "resource" ) != null )
                {
                    result
                            .add( asProject( project
                                    .getJSONObject( "resource" ) ) );
                }
            }
            catch( Exception e )
            {
                SplunkReporter.getInstance().reportAppErrorEvent("SavedProjectsJsonError", ProjectResource.class.getSimpleName(), e.getMessage(), e);
            }
        }

        return result;
    }

	private void ensureSurfaceLayerOrdering(Project project) {
		if (project != null && project.getSurfaceCategories() != null) {
			for (SurfaceCategory category : project.getSurfaceCategories()) {
				for (Surface surface : category.getSurfaces()) {
					new BaseSurfaceManager().reorderLayers(surface);
				}
			}
		}
	}

    /**
     * @return ProjectResource
     */
    public static ProjectResource getInstance()
    {
        return s_caller;
    }

    /**
     * Clears the shopping cart if it contains a line item for the project.
     *
     * @param session
     * @param projectId
     */
    private void handleProjectConversionFailure(CSFSession session, String projectId) {
        // Clears the whole cart, not only the matching line, when any line item references
        // projectId. With no cart this does nothing.
        ShoppingCartDataManager scDataManager = new ShoppingCartDataManager();
        Order order = scDataManager.getShoppingCart(session);
        if (order != null) {
            if (CLineItemUtil.getProjectIDSetFromLineItems(order).contains(projectId)) {
                scDataManager.clearShoppingCart(session);
            }
        }
    }

    /**
     * replace the shared instance
     * @param impl project api proxy
     */
    public static void setImplementation( ProjectResource impl )
    {
        sLogger.debug("reset implementation from " + s_caller + " to " + impl);
        // Later getInstance calls, including those from the data sources, get impl.
        s_caller = impl;
    }

    /**
     * delete the project at v2/project/[Project#Id]
     *
     * @param session
     * @param projectId
     * @return boolean
     */
    public boolean delete(
            CSFSession session,
            String projectId )
    {
        // projectId is appended as given: endpoint + "/v2/project/" + projectId.
        return asBoolean( CSFNetworkUtils.deleteResourceAsJSON(session, createTargetURL(
                getEndpoints( session ).getProjectsEndPoint(session) + URI
                        + "/" + projectId) ) );
    }

    /**
     * get the project at v2/project/[Project#Id] parameters.
     *
     * @param session
     * @param projectId
     * @return Project
     */
    public Project get( CSFSession session, String projectId )
    {
        try {
            String sb = getEndpoints(session).getProjectsEndPoint(session) + URI +
                    "/" + projectId + "?convert=true";
            return asProject( CSFNetworkUtils.getResourceAsJSON(session, createTargetURL(sb))
                    );
        } catch (CProjectV2ConversionFailedException ex) {
            // The cart is cleared before the rethrow, so the caller still receives the conversion
            // exception.
            handleProjectConversionFailure(session, projectId);
            throw ex;
        }
    }

    /**
     * get the user's project count.
     *
     * @param session
     * @param accountId
     * @return int count of projects
     * @query accountId required
     * @query filter saved
     * @query querySortKeys updateDate-
     * @query state Modified,Free
     */
    public int getProjectCount(CSFSession session, String accountId)
    {
        // Only the count adds filter=saved; the list queries do not. Example: accountId "A" gives
        // ".../v2/project/count?accountId=A&filter=saved&querySortKeys=updateDate-&state=Modified,Free".
        String sb = getEndpoints(session).getProjectsEndPoint(session)
                + URI
                + COUNT
                + "?accountId=" + accountId + AMP
                + "filter=" + FILTER_VALUE + AMP
                + "querySortKeys=" + SORT_KEYS_VALUE + AMP
                + "state=" + STATE_VALUE;

        return asInt(CSFNetworkUtils.getResourceAsJSON(session, createTargetURL(sb)) );
    }

	public List< Project > getProjects(
            @h0 CSFSession session,
            @h0 String accountId,
            int queryStart,
            int queryLimit )
    {
		// queryStart and queryLimit are sent unchanged. The data sources already add one to the
		// start position.
		String sb = getEndpoints(session).getProjectsEndPoint(session)
				+ URI 
				+ "?accountId=" + accountId + AMP 
				+ "querySortKeys=" + SORT_KEYS_VALUE + AMP 
				+ "state=" + STATE_VALUE + AMP 
				+ "queryLimit=" + String.valueOf(queryLimit) + AMP
				+ "queryStart=" + String.valueOf(queryStart) + AMP
				+ "convert=true";
		return asProjects( CSFNetworkUtils.getResourceAsJSON(session, createTargetURL(sb)) );
	}

    /**
     * Get the user's projects from the sf-store source group.
     *
     * @param session
     * @param accountId
     * @return list of projects
     */
    public List< Project > getWebProjectsSlim(@h0 CSFSession session, @h0 String accountId,
                                              int queryStart, int queryLimit) {
        // Same paging and sorting as getProjects, restricted to sourceGroup=sf-store with
        // overrideSourceGroup=true.
        String sb = getEndpoints(session).getProjectsEndPoint(session)
                + URI
                + "?accountId=" + accountId + AMP
                + "sourceGroup=" + SF_STORE_VALUE + AMP
                + "overrideSourceGroup=true" + AMP
                + "querySortKeys=" + SORT_KEYS_VALUE + AMP
                + "state=" + STATE_VALUE + AMP
                + "queryLimit=" + String.valueOf(queryLimit) + AMP
                + "queryStart=" + String.valueOf(queryStart) + AMP
                + "convert=true";
        return asProjects( CSFNetworkUtils.getResourceAsJSON(session, createTargetURL(sb)) );
    }

    /**
     * upload the incoming project to the server
     *
     * @param session
     * @param project
     * @return project returned by the server
     */
    public Project post( 
            CSFSession session,
            Project project )
    {
        String resname = getEndpoints(session).getProjectsEndPoint(session) + URI;
        return asProject(CSFNetworkUtils.postResourceAsJSON(session, createTargetURL(resname), asJSON(project)));
    }
    

    public Project put(CSFSession session,Project project ) {
        
        // The two-argument form never adds asynchronousUpload.
        return put(session, project, false);
    }
    
    public Project put( 
            CSFSession session,
            Project project, boolean uploadAsync)
    {

        String resname = getEndpoints(session).getProjectsEndPoint(session) + URI + "/"
                + project.getId();
        // The query parameter is added only when uploadAsync is true. Otherwise the URL ends at
        // the project id.
        if (uploadAsync) resname += "?asynchronousUpload=true";
        return asProject(CSFNetworkUtils.putResourceAsJSON(session, createTargetURL(resname), asJSON(project)));
    }
    /**
     * get the project at v2/project/[Project#Id] with the given filter.
     *
     * @param session
     * @param projectId
     * @param filter
     * @return Project
     */
    public Project get( CSFSession session, String projectId, String filter) {
        try {
            // filter follows convert=true as given. Example: filter "x" gives
            // "/v2/project/ID?convert=true&filter=x".
            String sb = getEndpoints(session).getProjectsEndPoint(session) + URI +
                    "/" + projectId + "?convert=true" + "&filter=" + filter;
            return asProject( CSFNetworkUtils.getResourceAsJSON(session, createTargetURL(sb))
            );
        } catch (CProjectV2ConversionFailedException ex) {
            handleProjectConversionFailure(session, projectId);
            throw ex;
        }
    }
}
