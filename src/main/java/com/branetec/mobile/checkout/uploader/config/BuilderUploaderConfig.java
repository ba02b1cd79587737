/*
 * Config fixed to BUILDER priority, for which the notification factory creates no notification.
 */
package com.branetec.mobile.checkout.uploader.config;

public class BuilderUploaderConfig extends UploaderConfig {

    public BuilderUploaderConfig() {
        super(UploaderPriority.BUILDER);
    }
}
