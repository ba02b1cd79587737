/*
 * Carries one ApplicationMetadata reference, stored as given by the constructor with no null check
 * and returned unchanged by the getter.
 */
package com.branetec.mobile.library.commons.event;

import com.branetec.mobile.library.commons.Util.ApplicationMetadata;

public class UpdateApplicationDataEvent {

    private ApplicationMetadata mApplicationMetadata;

    public UpdateApplicationDataEvent(ApplicationMetadata metadata) {
        mApplicationMetadata = metadata;
    }

    public ApplicationMetadata getApplicationMetadata() {
        return mApplicationMetadata;
    }
}
