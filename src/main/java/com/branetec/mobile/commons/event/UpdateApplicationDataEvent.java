/*
 * Carries one ApplicationMetadata object, stored as given and handed back unchanged to whoever
 * receives the event.
 */
package com.branetec.mobile.commons.event;

import com.branetec.mobile.commons.Util.ApplicationMetadata;

public class UpdateApplicationDataEvent {
	private ApplicationMetadata mApplicationMetadata;
	
	public UpdateApplicationDataEvent(ApplicationMetadata metadata) {
		mApplicationMetadata = metadata; 
	}
	
	public ApplicationMetadata getApplicationMetadata() {
		return mApplicationMetadata;
	}
	
}
