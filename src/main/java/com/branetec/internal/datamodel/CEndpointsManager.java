/*
 * Maps a server host name to an environment label and returns that environment's service
 * endpoints, cached per label in a static map. The first request for a label fetches the
 * endpoints, from a local discovery URL for guppy or from EndpointsResource otherwise, and wraps
 * them in a CEndpoints.
 */
package com.branetec.internal.datamodel;

import android.content.Context;

import com.branetec.android.generated.v2.bean.Endpoints;
import com.branetec.api.v2.EndpointsResource;
import com.branetec.internal.api.CSFNetworkUtils;
import com.branetec.internal.datamodel.CSFSession.CEndpoints;
import com.branetec.internal.exception.CNetworkUnavailableException;
import com.branetec.internal.network.CNetworkManager;

import org.json.JSONObject;

import java.net.URL;
import java.util.HashMap;
import java.util.Map;

public class CEndpointsManager
{
    public static final String GUPPY = "guppy";
    public static final String PROD = "prod";
    public static final String BETA = "beta";
    public static final String STG = "stg";
    public static final String QA = "qa";

    private static Map<String, CEndpoints> s_envServiceEndpointsMap =
        new HashMap<String, CEndpoints>();

    public static CEndpoints getEndpoints(Context context, String serverHostName)
    {
        String env = mapEnv(serverHostName);

        CEndpoints endpoints = s_envServiceEndpointsMap.get(env);

        if (endpoints == null)
        {
            // Only the guppy label uses the local discovery URL; every other label, including a
            // null one from mapEnv, is passed to EndpointsResource.
            Endpoints guppyEps = GUPPY.equals(env) ?
                getGuppyEndpoints(context) :
                    EndpointsResource.getInstance().get(context, env);

            endpoints = new CEndpoints(env, guppyEps);

            s_envServiceEndpointsMap.put(env, endpoints);
        }

        return endpoints;
    }

    private static final Endpoints getGuppyEndpoints(Context context)
    {
        if (CNetworkManager.isAnyNetworkAvailable(context))
        {
            try
            {
                JSONObject json = CSFNetworkUtils.getResourceAsJSON(context, 
                        new URL("http://localhost:8080/discover")
                        );

                return Endpoints.newFromJSON(json);
            }
            catch (Throwable e)
            {
                throw new RuntimeException(e);
            }
        }
        else
        {
            throw new CNetworkUnavailableException("Network is not available");
        }
    }

    public static String mapEnv(String serverHostName)
    {
        String env = null;

        if (serverHostName.indexOf("sf-qa") > 0)
        {
            env = QA;
        }
        else if (serverHostName.indexOf("beta") > 0)
        {
            env = BETA;
        }
        else if (serverHostName.indexOf("stg") > 0)
        {
            env = STG;
        }
        else if (serverHostName.indexOf("localhost:8080") > 0)
        {
            env = GUPPY;
        }
        else if (serverHostName.indexOf("branetec.com") > 0)
        {
            env = PROD;
        }

        return env;
    }

}
