/*
 * Config fixed to MANUAL priority, which the factory maps to a ManualUploaderNotification.
 */
package com.branetec.mobile.checkout.uploader.config;

public class ManualUploaderConfig extends UploaderConfig {

    public ManualUploaderConfig() {
        super(UploaderPriority.MANUAL);
    }
}
