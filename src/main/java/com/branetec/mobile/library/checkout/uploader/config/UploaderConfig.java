/*
 * Serializable base for upload configurations, each fixed to one priority when it is constructed.
 * Subclasses only choose the priority. The notification factory switches on that priority, and it
 * maps to a tracking label.
 */
package com.branetec.mobile.library.checkout.uploader.config;

import java.io.Serializable;

public abstract class UploaderConfig implements Serializable {

	protected UploaderConfig(UploaderPriority uploaderPriority) {
		this.uploaderPriority = uploaderPriority;
	}

	public enum UploaderPriority {
		MANUAL, PROJECT, ORDER, BUILDER;

		/**
		 * Maps each priority to its tracking label; for example, ORDER gives "placeOrder". The
		 * default branch can't be reached with the four current constants, but Java needs it to
		 * treat the variable as definitely assigned.
		 */
		public String getNameForTracking() {
			String uploadSourceTrackingName;
			switch (this) {
				case MANUAL:
					uploadSourceTrackingName = "manual";
					break;
				case PROJECT:
					uploadSourceTrackingName = "saveProject";
					break;
				case ORDER:
					uploadSourceTrackingName = "placeOrder";
					break;
				case BUILDER:
					uploadSourceTrackingName = "builder";
					break;
				default:
					uploadSourceTrackingName = "unknown";
			}
			return uploadSourceTrackingName;
		}
	}

	private UploaderPriority uploaderPriority;

	public UploaderPriority getUploaderPriority() {
		return uploaderPriority;
	}
}
