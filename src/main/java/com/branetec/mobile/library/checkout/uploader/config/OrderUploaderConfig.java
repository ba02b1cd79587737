/*
 * Upload configuration that tags its uploads with the ORDER priority.
 */
package com.branetec.mobile.library.checkout.uploader.config;

public class OrderUploaderConfig extends UploaderConfig {

	public OrderUploaderConfig() {
		super(UploaderConfig.UploaderPriority.ORDER);
	}
}
