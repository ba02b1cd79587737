/*
 * Config fixed to ORDER priority, which the factory maps to an OrderUploaderNotification.
 */
package com.branetec.mobile.checkout.uploader.config;

public class OrderUploaderConfig extends UploaderConfig {

    public OrderUploaderConfig() {
        super(UploaderPriority.ORDER);
    }
}
