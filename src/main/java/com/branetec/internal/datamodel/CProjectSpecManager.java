/*
 * Supplies a project detail spec per merchant id from a static cache. A miss first tries a raw
 * resource named "sf_spec_" plus the id, found by reflection on RawResourceIds, then falls back to
 * ProjectSpecResource. Whatever either source yields is stored in the cache.
 */
package com.branetec.internal.datamodel;

import android.content.res.Resources;

import com.branetec.android.generated.bean.GenericProjectDetailSpec;
import com.branetec.internal.api.ProjectSpecResource;
import com.branetec.RawResourceIds;
import com.branetec.util.CLogger;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class CProjectSpecManager
{
	private static final CLogger sLogger = CLogger.getInstance(CProjectSpecManager.class.getName());

	
	private static final Map<Long, GenericProjectDetailSpec> m_specCache = new HashMap<Long, GenericProjectDetailSpec>();
	
	private final static String FILE_PREFIX="sf_spec_";
	
	private static final GenericProjectDetailSpec getSpecFromCache(Long mrchId)
	{
		return m_specCache.get(mrchId);
	}
	
	/**
	 * Example: mrchId 7 misses the cache, looks for field sf_spec_7, and only calls
	 * ProjectSpecResource if that load left nothing cached; a null result is cached too, and get
	 * then misses again on the next call.
	 */
	public static final GenericProjectDetailSpec getSpecForMrch(CSFSession sess, Long mrchId)
	{
		GenericProjectDetailSpec spec = getSpecFromCache(mrchId);
		if (spec == null)
		{
			loadSpecFromResources(sess, mrchId);
			spec = getSpecFromCache(mrchId);
			if (spec == null)
			{
				spec = ProjectSpecResource.get(sess, mrchId);
			}
			m_specCache.put(mrchId, spec);
		}
		return spec;
	}
	
	/**
	 * On a missing field it returns quietly; any read or parse error is logged and leaves the
	 * cache unchanged, so the caller falls back to ProjectSpecResource.
	 */
	static final void loadSpecFromResources(CSFSession sess, long mrchId)
	{
		sLogger.debug("Loading specs from res, mrchId = 1000");
		
		Resources r = sess.getContext().getResources();
		Field f;
		String name = FILE_PREFIX + String.valueOf(mrchId);
		
		try
		{
			// Raw resource ids are looked up by field name
			f = RawResourceIds.class.getField(name);
		}
		catch (NoSuchFieldException e)
		{
			sLogger.debug("No spec stored in resource");
			return;
		}
		
		StringBuilder contentBuf = new StringBuilder();
		BufferedReader reader = null;
		
		try
		{
			r.openRawResource(f.getInt(f));
			
			
			// getInt on a static field ignores its object argument and returns the resource id.
			reader = 
				new BufferedReader(new InputStreamReader(r.openRawResource(
					f.getInt(f))));
			String str;
			while((str=reader.readLine()) != null) 
			{
				// readLine strips line ends, so "\n" is re-added after each line before the JSON
				// is parsed.
				contentBuf.append(str +"\n");
			}
			reader.close();
		    String s = contentBuf.toString();
		    sLogger.debug("spec from raw res =" + s);
		    JSONObject projSpecJSON = new JSONObject(s);
		    GenericProjectDetailSpec projSepc = 
			    GenericProjectDetailSpec.newFromJSON(projSpecJSON);
		    m_specCache.put(mrchId, projSepc);
		}
		catch (Exception e)
		{
			sLogger.debug("Failed to load spec from resource", e);
		}
	}
}
