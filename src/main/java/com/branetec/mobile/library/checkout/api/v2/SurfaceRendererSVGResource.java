package com.branetec.mobile.library.checkout.api.v2;

import com.caverock.androidsvg.SVG;
import com.google.gson.Gson;
import com.branetec.mobile.library.checkout.datamodel.project.Surface;
import com.branetec.mobile.library.checkout.internal.datamodel.CSFSession;
import com.branetec.mobile.library.checkout.internal.net.CSFNetworkUtils;
import com.branetec.mobile.library.commons.logging.Logger;

import java.net.URL;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Use to ask surface renderer to convert a surface from a project to svg data. <br>
 * And being used to retrieve the svg data back and form an SVG object.
 *
 *
 */
public class SurfaceRendererSVGResource extends AResource {

    /**
     * Unique token to identify current class.
     */
    private static final String TAG = SurfaceRendererSVGResource.class.getName();
    private static final String URI_PREVIEW_RENDERER = "/renderer/v1/surfacesvg/preview";

    /**
     * Static instance of curent class
     */
    private static SurfaceRendererSVGResource s_caller = new SurfaceRendererSVGResource();

    /**
     * Retrieves instance or current class
     *
     * @return the instance of SurfaceRendererSVGResource
     */
    public static SurfaceRendererSVGResource getInstance() {
        return s_caller;
    }

    /**
     * Replaces the shared instance.
     *
     * @param caller - instance of this class
     */
    public static void setImplementation(final SurfaceRendererSVGResource caller) {
        Logger.d("reset implementation from " + s_caller + " to " + caller);
        // This is a plain static write. References already taken from getInstance() still point to
        // the previous instance.
        s_caller = caller;
    }

    /**
     * Will render surface data into SVGData.<br>
     *
     * @param session current session {@link CSFSession}
     * @param surfaceData the surface data of a project
     * @param height the requested height, or 0 for none
     * 
     * @return the rendered SVG, or null if nothing was returned.
     */
    public SVG post(final CSFSession session, final Surface surfaceData, int height) throws Exception {
	    
        String projRendererEndpoint = getEndpoints(session).getProjectRendererEndpooint();
        // Zero sends no height parameter. Any other value goes out as is, for example
        // "?height=300", and negative values are included too.
        if (height == 0) {
             projRendererEndpoint += URI_PREVIEW_RENDERER;
        } else {
             projRendererEndpoint += URI_PREVIEW_RENDERER + "?height="+height;
        }
         
        final URL surfaceRenderer = createTargetURL(projRendererEndpoint);
        SVG surfaceSVGData = null;

		 // The surface is wrapped in a one-element list and serialized by Gson, so the body is
		 // {"surfaces":[{...}]}.
		 ArrayList<Surface> paramList = new ArrayList<Surface>();
		 paramList.add(surfaceData);
		 final JSONArray jsonArray = new JSONArray(new Gson().toJson(paramList));

		 final JSONObject root = new JSONObject();
		 root.put("surfaces", jsonArray);
         
         
         // The response text is parsed as SVG. A null response makes this method return null,
         // while parse errors propagate out of post().
         final String surfaceStr = CSFNetworkUtils.postXmlResourceAsString(session, surfaceRenderer, root);
         if (surfaceStr != null) {
             surfaceSVGData = SVG.getFromString(surfaceStr);
             Logger.d("Got the surface SVGData");
           }

         return surfaceSVGData;
     }
}
