/*
 * Copies the id, description, added flag and expiry of a PromotionType into a value object whose
 * fields are set once, in the constructor. Equality, hashing and toString all use the same four
 * fields.
 */
package com.branetec.checkout;

import com.branetec.android.generated.bean.PromotionType;

/**
 * Grant Promo bean class to be used by client apps where response for a grant promo to user is required.
 *
 */
public class GrantPromoInfo {
	private Long promotionOid;
	private String description;
	private Boolean isAdded;
	private Long expiryDate;

	/**
	 * Both longs are boxed with Long.valueOf, so promotionOid and expiryDate are never null;
	 * isAdded keeps whatever value the promotion returns.
	 */
	public GrantPromoInfo(PromotionType promotionType) {
		super();
		promotionOid = Long.valueOf(promotionType.getPromotionOid());
		description = promotionType.getDescription();
		isAdded = promotionType.getIsAdded();
		expiryDate = Long.valueOf(promotionType.getExpiryDate());
	}

	/**
	 * Requires the exact same class, so a subclass instance never equals this one. Each field
	 * matches when both sides are null or both are equal.
	 */
	@Override
	public boolean equals(final Object obj) {
		if (this == obj) {
			return true;
		}
		if (obj == null) {
			return false;
		}
		if (getClass() != obj.getClass()) {
			return false;
		}
		final GrantPromoInfo other = (GrantPromoInfo) obj;
		if (promotionOid == null) {
			if (other.promotionOid != null) {
				return false;
			}
		} else if (!promotionOid.equals(other.promotionOid)) {
			return false;
		}
		if (description == null) {
			if (other.description != null) {
				return false;
			}
		} else if (!description.equals(other.description)) {
			return false;
		}
		if (isAdded == null) {
			if (other.isAdded != null) {
				return false;
			}
		} else if (!isAdded.equals(other.isAdded)) {
			return false;
		}
		if (expiryDate == null) {
			if (other.expiryDate != null) {
				return false;
			}
		} else if (!expiryDate.equals(other.expiryDate)) {
			return false;
		}
		return true;
	}
	
	public String getDescription() {
		return description;
	}

	public long getExpiryDate() {
		return expiryDate;
	}

	public long getPromotionOid() {
		return promotionOid;
	}

	/**
	 * Combines the same fields as equals with multiplier 31, so equal objects get equal hashes.
	 * With all fields null the result is 923521, which is 31 to the fourth power.
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + ((promotionOid == null) ? 0 : promotionOid.hashCode());
		result = prime * result + ((description == null) ? 0 : description.hashCode());
		result = prime * result + ((isAdded == null) ? 0 : isAdded.hashCode());
		result = prime * result + ((expiryDate == null) ? 0 : expiryDate.hashCode());
		return result;
	}

	/**
	 * Unboxes the stored Boolean, so a null isAdded raises NullPointerException here.
	 */
	public boolean isAdded() {
		return isAdded;
	}

	@Override
	public String toString() {
		return "GrantPromoInfo [promotionOid=" + promotionOid + ", description=" + description + ", isAdded="
				+ isAdded + ", expiryDate=" + expiryDate + "]";
	}

}
