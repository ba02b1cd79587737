/*
 * Sends error reports through the ACRA library to the session's environment endpoint. One shared
 * instance keeps the Application it was first created with. Each report first calls initACRA,
 * which configures ACRA once and afterwards only re-points the target URL, so the endpoint follows
 * the latest session. reportError then gathers key/value pairs from the inherited helpers plus any
 * pairs the caller supplied, passes each one on, and sends the wrapped throwable.
 */
package com.branetec.internal.reporting;

import android.app.Application;

import com.branetec.auth.ISFSession;
import com.branetec.internal.exception.CSFSDKException;
import com.branetec.util.CLogger;
import com.branetec.util.BranetecUtils;

import java.util.HashSet;
import java.util.Set;

import org.acra.a_2;
import org.acra.ab;
import org.acra.d.b_2;
import org.acra.d_2;
import org.acra.e.g;
import org.acra.e_2;
import org.acra.p;

public class CAcraReporter extends AReporter
{
	private final static String ID = "AcraReporter";
	private final static CLogger sLogger = CLogger.getInstance(CAcraReporter.class.getName());
	
	private static CAcraReporter s_instance = null;
	private boolean m_acraInitialized = false;	
	private Application m_application = null;
	
	CAcraReporter(Application p_application)
	{
		sLogger.debug("creating CAcraReporter");
		m_application = p_application;
	}
	
	/**
	 * Synchronized so that concurrent first calls create only one instance; the Application
	 * argument is ignored once the instance exists.
	 */
	public synchronized static CAcraReporter getInstance(Application p_application)
	{
		if (s_instance == null)
			s_instance = new CAcraReporter(p_application);
		
		return s_instance;
	}
	
	private boolean initACRA(String p_envEndpoint)
	{
		if (m_application == null)
		{
			return false;
		}

		if (BranetecUtils.isEmpty(p_envEndpoint))
		{
			return false;
		}
		
		// Later calls with a different endpoint only update the target URL and leave the rest of
		// the configuration as first set.
		if (m_acraInitialized)
		{
			setTargetUrl(a_2.d(), p_envEndpoint);
			return true;
		}
		
		sLogger.debug("Initializng reporting");
		a_2.a(new b_2());
		    	  		
		d_2 config = a_2.b(m_application);
		p[] reportFields = {
				p.APP_VERSION_CODE,
				p.ANDROID_VERSION, 
				p.BRAND, 
				p.TOTAL_MEM_SIZE,
				p.AVAILABLE_MEM_SIZE,
				p.CUSTOM_DATA, 
				p.PHONE_MODEL,				
				p.STACK_TRACE, 
				p.LOGCAT};
		
		config.a(g.JSON);
		config.a(reportFields);
		setTargetUrl(config, p_envEndpoint);
		
		a_2.a(config);
		a_2.a( m_application);
		
		// The initialized flag is set only after this block succeeds; if it throws, initACRA
		// returns false and the next report repeats the full setup.
		try
		{
			config.a(ab.SILENT);
			config.f(Boolean.valueOf(true));
		}
		catch (e_2 ex)
		{
			sLogger.warn("Error setting ACRA reporting mode", ex);
			return false;
		}
		
		m_acraInitialized = true;
		sLogger.debug("ACRA initialized.");
		return true;
	}
	
	private void reportError(String p_errorCode, ISFSession p_session, Throwable p_throwable, Set<KeyValuePair> p_errorDataList) 
	{
		if (p_session == null)
		{
			sLogger.error("Session cannot be null to report error.");
			return;
		}
		else
		{
			if (!initACRA(p_session.getAppCredentials().getEnvEndpoint()))
			{
				return; // initialization failed, stop now
			}
		}
		
		if (p_errorDataList == null)
			p_errorDataList = new HashSet<KeyValuePair>();
		
		// Wraps any throwable in CSFSDKException with the same message and the original as its
		// cause; a null throwable stays null.
		if (p_throwable != null)
			p_throwable = new CSFSDKException(p_throwable.getMessage(), p_throwable);
		
		// send a JSON object to ACRA server
		try
		{
			// Everything from here to the send sits inside a catch of Throwable, so a failure
			// while gathering data or sending is dropped silently and never reaches the caller.
			sLogger.error("Sending error to ACRA - ", p_throwable);
				
			addAppData(p_session.getContext(), p_session, p_errorDataList);
			addUserData(p_session, p_errorDataList);
			addServerErrorData(p_throwable, p_errorDataList);
			addReporterId(getId(), p_errorDataList);		
			addEventCode(p_errorCode, p_errorDataList);			
			
			for (KeyValuePair aPair : p_errorDataList)
				a_2.a().b(aPair.key, aPair.value);

			sLogger.debug("ACRA CustomData added: " + p_errorDataList);

			a_2.a().b(p_throwable);
		}
		catch (Throwable t)
		{
			// silently swallow throwable
		}
	}
	
	private final synchronized  void setTargetUrl (d_2 p_config, String p_endpoint)
	{
		// Appends a fixed path to the endpoint, so an endpoint E becomes E/services/mobilelog; no
		// separator check is made, so a trailing slash in E gives a double slash.
		String reportUrl = p_endpoint;
		reportUrl += "/services/mobilelog";
		p_config.b(reportUrl);
		sLogger.debug("ACRA report is configured to " + reportUrl);
	}
	
	public String getId()
	{
		return ID;
	}
	
	public void reportGenericError(String p_errorCode, ISFSession p_session, Throwable p_throwable, Set<KeyValuePair> p_errorDataList)
	{
		reportError(p_errorCode, p_session, p_throwable, p_errorDataList);
	}
	
	public void reportGenericError(String p_errorCode, Throwable p_throwable)
	{
		reportError(p_errorCode, null, p_throwable, new HashSet<KeyValuePair>());
	}
	
	/**
	 * Adds the order id and order error to a fresh set, then reports them under the event code
	 * order_failed.
	 */
	public void reportOrderFailed(ISFSession p_session, String p_orderId, String p_orderError, Throwable p_throwable)
	{
		Set<KeyValuePair> errorData = new HashSet<KeyValuePair>();
		String eventCode = "order_failed";
		
		addOrderData(p_orderId, p_orderError, errorData);
		
		reportError(eventCode, p_session, p_throwable, errorData);		
	}
}
