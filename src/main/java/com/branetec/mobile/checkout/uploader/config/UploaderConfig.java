/*
 * Base of the upload configs. Each subclass fixes one UploaderPriority at construction, the
 * notification factory switches on that priority, and the notification classes pass the config
 * itself to ThreadedUploader for listeners and file counts.
 */
package com.branetec.mobile.checkout.uploader.config;

import java.io.Serializable;

public abstract class UploaderConfig implements Serializable {

    public static enum UploaderPriority {

        MANUAL,
        PROJECT,
        ORDER,
        BUILDER;

        /**
         * Maps each constant to its tracking label, for example ORDER to placeOrder and PROJECT to
         * saveProject; unknown would only be returned for a constant that has no case.
         */
        public String getNameForTracking() {
            String priorityName = "unknown";

            switch (this) {
                case MANUAL:
                    priorityName = "manual";
                    break;
                case PROJECT:
                    priorityName = "saveProject";
                    break;
                case ORDER:
                    priorityName = "placeOrder";
                    break;
                case BUILDER:
                    priorityName = "builder";
                    break;
            }

            return priorityName;
        }
    }
    private UploaderPriority uploaderPriority;

    protected UploaderConfig(UploaderPriority uploaderPriority) {
        this.uploaderPriority = uploaderPriority;
    }

    public UploaderPriority getUploaderPriority() {
        return uploaderPriority;
    }
}
