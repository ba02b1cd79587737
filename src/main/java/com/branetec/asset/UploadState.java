/*
 * A mutable, serializable snapshot of one upload, built either from a URI with a known total size
 * or from a stored account-asset record. It is then updated in place through chaining setters. The
 * auto, manual and project checks all come from the request-source code through CAcctAssetManager.
 * Only the string form of the URI survives serialization.
 */
package com.branetec.asset;

import android.net.Uri;

import com.branetec.internal.biz.CAcctAssetManager;
import com.branetec.internal.biz.CAcctAssetManager.AssetDest;
import com.branetec.internal.biz.CDBAcctAsset;

import java.io.Serializable;

public class UploadState implements IUploadState, Serializable{
	private static final long serialVersionUID = -5697294565289021359L;
	private long m_completedSize;
	private final long m_totalSize;
	private int m_reqSrc;
	private State m_state;
	 /**
	  * android.net.Uri is not Serializable, so it is skipped when serializing, and m_uriString
	  * keeps its value.
	  */
	 final private transient Uri m_uri;
	private final String m_uriString;
	private CDBAcctAsset m_acctAsset;;
	
	public UploadState (Uri uri, int requestSrc, long totalSize, State state){
		m_totalSize = totalSize;
		m_completedSize = 0;
		m_state = state;
		m_uri = uri;
		m_uriString = uri == null ? null : uri.toString();
		m_reqSrc = requestSrc;
	}
	

	/**
	 * Progress depends on the given state. INIT sets 0 and SUCCESS sets the full byte size, so the
	 * record shows as complete. Any other state, such as PROCESSING, keeps the field's default of
	 * 0.
	 */
	public UploadState (CDBAcctAsset asset, State state){
		m_state = state;
		if (State.INIT.equals(state)){
			m_completedSize = 0;
		} else if (State.SUCCESS.equals(state)){
			m_completedSize = asset.getAsset().getByteSize();
		}
		m_acctAsset =asset;
		m_totalSize  = asset.getAsset().getByteSize();
		m_uri = Uri.parse(asset.getAsset().getSourceUri());
		m_uriString = asset.getAsset().getSourceUri();
		m_reqSrc = asset.getReqSrc();
	}

	public String getAccountId() {
		return m_acctAsset == null ? null : m_acctAsset.getAcctId();
	}
	
	
	public CDBAcctAsset getAcctAsset() {
		return m_acctAsset;
	}
	public long getCompletedSize() {
		return m_completedSize;
	}

	public Uri getImageUri() {
		// After deserialization m_uri is null while the string remains, so the Uri is rebuilt by
		// parsing on each call.
		if (m_uri == null && m_uriString != null) {
			return Uri.parse(m_uriString);
		}
		return m_uri;
	}

	public int getReqSrc() {
		return m_reqSrc;
	}
	
	public State getState() {
		return m_state;
	}


	public long getTotalSize() {
		return m_totalSize;
	}


	@Override
	public boolean isAutoUpload() {
		return CAcctAssetManager.isAutoUpload(m_reqSrc);
	}

	@Override
	public boolean isManualUpload() {
		return CAcctAssetManager.isManualUpload(m_reqSrc);
	}

	@Override
	public boolean isProjectUpload() {
		return CAcctAssetManager.isProjectUpload(m_reqSrc);
	}

	@Override
	public boolean isUserAsset() {
		// Returns false whenever no account record is attached, as with the URI-based constructor
		// before setAcctAsset is called.
		return m_acctAsset != null && AssetDest.USER == m_acctAsset.getAssetDest(); 
	}

	/**
	 * This also replaces the request source with the record's value, which changes the results of
	 * the is*Upload checks. The asset must be non-null.
	 */
	public UploadState setAcctAsset(CDBAcctAsset asset) {
		m_acctAsset = asset;
		m_reqSrc = asset.getReqSrc();
		return this;
	}
	public UploadState setCompleted(long completedBytes) {
		m_completedSize = completedBytes;
		return this;
	}


	public UploadState setState(State state) {
		m_state = state;
		return  this;
	}


	@Override
	public String toString() {
		return "UploadState [m_completedSize=" + m_completedSize
				+ ", m_totalSize=" + m_totalSize + ", m_reqSrc=" + m_reqSrc
				+ ", m_state=" + m_state + ", m_uri=" + getImageUri()
				+ ", m_acctAsset=" + m_acctAsset + ", isProjectUpload()="
				+ isProjectUpload() + ", isManualUpload()=" + isManualUpload()
				+ ", isAutoUpload()=" + isAutoUpload() + "]";
	}

}
