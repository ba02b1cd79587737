/*
 * Holds an asset reference, an md5sum string and a byte size, all final and set once by the
 * constructor; the getters only return them. The constructor takes the reference first.
 */
package com.branetec.mobile.library.checkout.internal.biz;

public class CAcctAssetManager$AssetRefData
	{
	private final String m_md5sum;
	private final long m_byteSize;
	private final String m_assetRef;

	public CAcctAssetManager$AssetRefData(final String assetRef, final String md5sum, final long byteSize)
		{
		m_md5sum = md5sum;
		m_byteSize = byteSize;
		m_assetRef = assetRef;
		}

	public String getAssetRef()
		{
		return m_assetRef;
		}

	public long getByteSize()
		{
		return m_byteSize;
		}

	public String getMd5sum()
		{
		return m_md5sum;
		}
	}
