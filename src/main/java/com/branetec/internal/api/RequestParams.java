/*
 * Collects request parameters in a HashMap and form-encodes them through CSFNetworkUtils.
 */
package com.branetec.internal.api;

import java.util.HashMap;
import java.util.Map;

class RequestParams {

	/**
	 * Adding a name twice keeps only the last value, and because this is a HashMap the encoded
	 * pairs come out in no fixed order.
	 */
	private Map<String, String> m_params = new HashMap<String, String>();

	void addParameter(String paramName, String value) {
		m_params.put(paramName, value);
	}

	// Returns the parameters form-encoded.
	String toStringRepresentation() {
		return CSFNetworkUtils.mapToFormEncoded(m_params);
	}
}
