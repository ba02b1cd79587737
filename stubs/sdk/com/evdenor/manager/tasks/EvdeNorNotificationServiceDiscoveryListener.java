// Stand-in for the push SDK's notification-service discovery listener (com.evdenor.manager.tasks),
// which no registry serves here.
package com.evdenor.manager.tasks;

import android.os.Bundle;

public interface EvdeNorNotificationServiceDiscoveryListener {
    void onNotificationServiceAvailable(String service);

    void onNotificationServicesUnavailable(Bundle errors);
}
