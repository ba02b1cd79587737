/*
 * Upload configuration that tags its uploads with the MANUAL priority.
 */
package com.branetec.mobile.library.checkout.uploader.config;

public class ManualUploaderConfig extends UploaderConfig {

	public ManualUploaderConfig() {
		super(UploaderConfig.UploaderPriority.MANUAL);
	}
}
