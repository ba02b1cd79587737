/*
 * Prepares a request whose body is a single string, with an optional Content-Type. doSetup applies
 * either auth or session-based connection properties, then the content type, then the HTTP method.
 * Last, it writes the body as UTF-8 and closes the stream afterwards.
 */
package com.branetec.internal.api;

import android.content.Context;

import com.branetec.internal.datamodel.CSFSession;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;

final class StringRequestSetup implements RequestSetup
{
	private final HttpRequestMethod m_method;
	private final String m_data;
	private final String m_contentType;
	private CSFSession m_session=null;
	/**
	 * True selects auth-style connection properties and logs only the body length; false selects
	 * the session-based common properties and logs the full body.
	 */
	private boolean m_isOauth;

	/**
	 * Auth constructor: leaves m_session null, so getSession returns null for instances made here.
	 */
	StringRequestSetup(final HttpRequestMethod method, final String data, final String contentType)
	{
		m_method = method;
		m_data = data;
		m_contentType = contentType;
		m_isOauth=true;
	}
	
	/**
	 * Session constructor; rejects a null session up front so later calls can rely on it.
	 */
	private StringRequestSetup(CSFSession session,final HttpRequestMethod method, final String data, final String contentType)
	{
		if(session==null)
			throw new IllegalArgumentException("Session cannot be null");
		
		m_method = method;
		m_data = data;
		m_contentType = contentType;
		m_isOauth=false;
		m_session=session;
	}

	public void doSetup(final HttpURLConnection conn) throws IOException
	{
		if(m_isOauth)
			CSFNetworkUtils.prepareConnectionPropertiesForAuth(conn);
		else
			CSFNetworkUtils.prepareConnectionCommonProperties(conn, m_isOauth, m_session);

		if (m_contentType != null)
		{
			conn.setRequestProperty("Content-Type", m_contentType);
		}
		if (m_data != null)
		{
			// setDoOutput must come before getOutputStream below; otherwise HttpURLConnection
			// refuses to hand out an output stream.
			conn.setDoOutput(true);
			// auth request bodies carry credentials and are not logged
			if (m_isOauth)
				CSFNetworkUtils.sLogger.debug("String request body: " + m_data.length() + " chars");
			else
				CSFNetworkUtils.sLogger.debug("String request body:'" + m_data + "'");
		}
		else
		{
			CSFNetworkUtils.sLogger.debug("Request has empty body.");
		}
		// The enum name becomes the verb, for example POST.
		conn.setRequestMethod(m_method.toString());

		if (m_data != null)
		{
			OutputStream os = null;
			try
			{
				os = conn.getOutputStream();
				// The body is encoded as UTF-8; the finally block closes the stream even if the
				// write fails.
				os.write(m_data.getBytes("utf-8"));
			}
			finally
			{
				CSFNetworkUtils.closeOutputStream(os);
			}
		}

	}

	public HttpRequestMethod getRequestMethod()
	{
		return m_method;
	}

	@Override
	public Context getContext()
	{
		return m_session.getContext();
	}

	@Override
	public CSFSession getSession()
	{
		return m_session;
	}
}
