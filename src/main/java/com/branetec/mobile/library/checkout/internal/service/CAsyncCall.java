package com.branetec.mobile.library.checkout.internal.service;

import com.branetec.mobile.library.checkout.auth.ISFSession;
import com.branetec.mobile.library.checkout.internal.datamodel.AAsyncResult;

import java.io.Serializable;
import java.util.UUID;

/**
 * Identifies an asynchronous call. Implementation should monitor that an async call with this identifier has completed. This is
 * done to facilitate the case where an async call was merely updated in the UI and the same async call was reposted to the
 * service
 */
public class CAsyncCall implements Serializable {

	/**
	 * Generated id
	 */
	private static final long								serialVersionUID	= 4761786231310451065L;

	/**
	 * The Java class name. This is needed to guarantee a successful deserialize.
	 */
	private final String									m_resultClass;

	/**
	 * The unique id of this call.
	 */
	private final String									m_id;

	/**
	 * The session, if any
	 */
	private final ISFSession								m_session;

	/**
	 * @param session
	 *            the session associated with this async call. May be null!
	 * @param resultClass
	 *            the {@link AAsyncResult} result class. Null is not acceptable
	 */
	public CAsyncCall( ISFSession session, Class<? extends AAsyncResult> resultClass ) {
		if ( resultClass == null ) {
			throw new IllegalArgumentException( "Async Result class cannot be null." );
		}

		// Stored as a name, so isForResult matches by class name alone.
		m_resultClass = resultClass.getName();

		// A fresh random id per instance means two separately constructed calls practically never
		// compare equal, even for the same result class and session.
		m_id = UUID.randomUUID().toString();

		m_session = session;
	}

	@Override
	public boolean equals( Object obj ) {
		if ( this == obj ) {
			return true;
		}
		if ( obj == null ) {
			return false;
		}
		// Exact class match: a subclass instance is never equal, which keeps equals symmetric.
		if ( CAsyncCall.class != obj.getClass() ) {
			return false;
		}
		CAsyncCall other = (CAsyncCall) obj;
		// The constructor never leaves m_id or m_resultClass null; these null branches only guard
		// other ways of building the object.
		if ( m_id == null ) {
			if ( other.m_id != null ) {
				return false;
			}
		}
		else if ( !m_id.equals( other.m_id ) ) {
			return false;
		}
		if ( m_resultClass == null ) {
			if ( other.m_resultClass != null ) {
				return false;
			}
		}
		else if ( !m_resultClass.equals( other.m_resultClass ) ) {
			return false;
		}
		if ( m_session == null ) {
			if ( other.m_session != null ) {
				return false;
			}
		}
		else if ( !m_session.equals( other.m_session ) ) {
			return false;
		}
		return true;
	}

	/**
	 * @return the class name of the expected result
	 */
	public String getResultType() {
		return m_resultClass;
	}

	/**
	 * Must hash exactly the fields equals compares, or equal calls could land in different hash
	 * buckets.
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + ( ( m_id == null ) ? 0 : m_id.hashCode() );
		result = prime * result + ( ( m_resultClass == null ) ? 0 : m_resultClass.hashCode() );
		result = prime * result + ( ( m_session == null ) ? 0 : m_session.hashCode() );
		return result;
	}

	/**
	 * @param resultClass
	 * @return true if this Async Operation is for and is intended to produce the provided result otherwise false
	 */
	public boolean isForResult( Class<? extends AAsyncResult> resultClass ) {
		// A null class yields false rather than an exception.
		if ( resultClass == null ) {
			return false;
		}

		return m_resultClass.equals( resultClass.getName() );
	}

}
