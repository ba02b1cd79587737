/*
 * One call that takes a base URL, endpoint, token, payload, parameters and an enabled flag, and
 * returns a string map.
 */
package com.oracle.cx.mobilesdk.contracts;

import java.util.Map;

public interface RequestSender {
    Map<String, String> sendRequest(
            String baseUrl,
            String endpoint,
            String token,
            String payload,
            Map<String, String> parameters,
            boolean enabled);
}
