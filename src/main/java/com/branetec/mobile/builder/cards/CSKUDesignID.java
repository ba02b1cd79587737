/*
 * Immutable pair of a SKU string and a design id string that can serve as a hash key. Equality
 * needs the exact same class and both fields equal, and the hash mixes both fields. Neither field
 * may be null, since equals and hashCode dereference them.
 */
package com.branetec.mobile.builder.cards;

public class CSKUDesignID {

	private final String mSku;
	private final String mDesignId;

	public CSKUDesignID(final String sku, final String designId) {
		this.mSku = sku;
		this.mDesignId = designId;
	}

	@Override
	public boolean equals(final Object obj) {
		if (this == obj) {
			return true;
		}

		if ((obj == null) || (obj.getClass() != CSKUDesignID.class)) {
			return false;
		}
		CSKUDesignID skuDes = (CSKUDesignID) obj;
		return mSku.equals(skuDes.mSku) && mDesignId.equals(skuDes.mDesignId);
	}

	public String getDesignId() {
		return mDesignId;
	}

	public String getSKU() {
		return mSku;
	}

	@Override
	public int hashCode() {
		return mSku.hashCode() * 31 + mDesignId.hashCode();
	}

	@Override
	public String toString() {
		StringBuffer buffer = new StringBuffer();
		buffer.append("CSKUDesignID: ");
		buffer.append("sku=" + mSku + ";");
		buffer.append("designId=" + mDesignId);
		return buffer.toString();
	}
}
