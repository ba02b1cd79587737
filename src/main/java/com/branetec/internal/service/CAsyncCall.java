/*
 * Serializable handle for one asynchronous call: a random UUID, the result class's name, and the
 * caller's session. Equality and hashing use all three, so the UUID makes each constructed call
 * distinct. isForResult lets a receiver check which result type the call expects.
 */
package com.branetec.internal.service;

import com.branetec.auth.ISFSession;
import com.branetec.internal.datamodel.AAsyncResult;

import java.io.Serializable;
import java.util.UUID;

public class CAsyncCall implements Serializable
{
    private static final long serialVersionUID = 4761786231310451065L;

    private final String m_resultClass;

    private final String m_id;

    private final ISFSession m_session;

    public CAsyncCall(ISFSession session, Class<? extends AAsyncResult> resultType)
    {
        // A result type is required; the session is not checked and may be null.
        if (resultType == null)
        {
            throw new IllegalArgumentException("Async Result class cannot be null.");
        }
        // Only the class name is kept, so later matching is by exact name string.
        this.m_resultClass = resultType.getName();
        this.m_id = UUID.randomUUID().toString();
        this.m_session = session;
    }

    @Override
    public boolean equals(Object obj)
    {
        if (this == obj)
        {
            return true;
        }
        if (obj == null)
        {
            return false;
        }
        if (getClass() != obj.getClass())
        {
            return false;
        }
        CAsyncCall other = (CAsyncCall) obj;
        // The id and result class are final and set non-null in the constructor, so in practice
        // only the session branch meets a null.
        if (m_id == null)
        {
            if (other.m_id != null)
            {
                return false;
            }
        }
        else if (!m_id.equals(other.m_id))
        {
            return false;
        }
        if (m_resultClass == null)
        {
            if (other.m_resultClass != null)
            {
                return false;
            }
        }
        else if (!m_resultClass.equals(other.m_resultClass))
        {
            return false;
        }
        if (m_session == null)
        {
            if (other.m_session != null)
            {
                return false;
            }
        }
        else if (!m_session.equals(other.m_session))
        {
            return false;
        }
        return true;
    }

    public String getResultType()
    {
        return m_resultClass;
    }

    @Override
    public int hashCode()
    {
        final int prime = 31;
        int result = 1;
        result = prime * result + ((m_id == null) ? 0 : m_id.hashCode());
        result = prime * result + ((m_resultClass == null) ? 0 : m_resultClass.hashCode());
        result = prime * result + ((m_session == null) ? 0 : m_session.hashCode());
        return result;
    }

    public boolean isForResult(Class<? extends AAsyncResult> resultType)
    {

        // A null type gives false; a superclass of the stored type also gives false because names
        // must match exactly, e.g. a call stored for X matches only X.class.
        return resultType == null ? false : m_resultClass.equals(resultType.getName());
    }
}
