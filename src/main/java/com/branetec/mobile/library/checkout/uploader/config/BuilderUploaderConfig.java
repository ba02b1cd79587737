/*
 * Upload configuration that tags its uploads with the BUILDER priority.
 */
package com.branetec.mobile.library.checkout.uploader.config;

public class BuilderUploaderConfig extends UploaderConfig {

	public BuilderUploaderConfig() {
		super(UploaderConfig.UploaderPriority.BUILDER);
	}
}
