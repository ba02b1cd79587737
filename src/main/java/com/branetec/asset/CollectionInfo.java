/*
 * Holds the target collection for an upload, by id, caption or both. Only the case where both are
 * null is rejected, so either getter alone may return null.
 */
package com.branetec.asset;

public class CollectionInfo {
	private Long m_collectionId;
	private String m_caption;

	public CollectionInfo (Long collectionId, String caption){
		if (collectionId == null && caption == null){
			throw new IllegalArgumentException("Either collectionId or Collection caption is needed");
		}
		m_collectionId = collectionId;
		m_caption = caption;
	}
	
	public String getCaption() {
		return m_caption;
	}
	public Long getCollectionId() {
		return m_collectionId;
	}

	@Override
	public String toString() {
		return "CollectionInfo [m_collectionId=" + m_collectionId
				+ ", m_caption=" + m_caption + "]";
	}

}
