/*
 * Holds the entry found under the /hp/sf/sf-us key of localInfos, repeating Core, Legacy and
 * Metadata and adding System and Visits; each part is null when its key is absent.
 */
package com.branetec.mobile.library.checkout.datamodel.account;

import com.google.gson.annotations.SerializedName;

public class HpSfSfUs {

	@SerializedName("core")
	private Core mCore;

	@SerializedName("legacy")
	private Legacy mLegacy;

	@SerializedName("metadata")
	private Metadata mMetadata;

	/**
	 * This System is the same-package class, not java.lang.System, because a type in the package
	 * shadows the implicit java.lang import.
	 */
	@SerializedName("system")
	private System mSystem;

	@SerializedName("visits")
	private Visits mVisits;

	public Core getCore() {
		return mCore;
	}

	public Legacy getLegacy() {
		return mLegacy;
	}

	public Metadata getMetadata() {
		return mMetadata;
	}

	public System getSystem() {
		return mSystem;
	}

	public Visits getVisits() {
		return mVisits;
	}

	public void setCore(Core mCore) {
		this.mCore = mCore;
	}

	public void setLegacy(Legacy mLegacy) {
		this.mLegacy = mLegacy;
	}

	public void setMetadata(Metadata mMetadata) {
		this.mMetadata = mMetadata;
	}

	public void setSystem(System mSystem) {
		this.mSystem = mSystem;
	}

	public void setVisits(Visits mVisits) {
		this.mVisits = mVisits;
	}

}
