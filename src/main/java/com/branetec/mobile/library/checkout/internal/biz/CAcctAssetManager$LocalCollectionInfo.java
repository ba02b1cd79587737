/*
 * Holds a database collection row id, a collection id and a caption, set only in the constructor
 * and returned by getters and toString. The row id may be null.
 */
package com.branetec.mobile.library.checkout.internal.biz;

public class CAcctAssetManager$LocalCollectionInfo
	{
	private Long m_dbCollectionRowId;
	private Long m_collectionId; // Can be null
	private String m_caption; // Can be null

	public CAcctAssetManager$LocalCollectionInfo(final Long dbCollectionRowId, final Long collectionProfileId, final String caption)
		{
		// At least one of collection id and caption must be given. For example, (5L, null, null)
		// throws IllegalArgumentException while (null, null, "Trip") is accepted.
		if (collectionProfileId == null && caption == null) { throw new IllegalArgumentException("Either collectionId or Collection caption is needed"); }
		m_dbCollectionRowId = dbCollectionRowId;
		m_collectionId = collectionProfileId;
		m_caption = caption;
		}

	public String getCaption()
		{
		return m_caption;
		}

	public Long getCollectionId()
		{
		return m_collectionId;
		}

	public Long getDBCollectionRowId()
		{
		return m_dbCollectionRowId;
		}

	@Override
	public String toString()
		{
		return "CollectionInfo [m_dbCollectionRowId=" + m_dbCollectionRowId + ", m_collectionId=" + m_collectionId + ", m_caption=" + m_caption + "]";
		}
	}
