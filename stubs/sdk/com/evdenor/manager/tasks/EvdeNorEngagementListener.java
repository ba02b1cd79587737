// Stand-in for the push SDK's engagement listener (com.evdenor.manager.tasks), which no registry
// serves here.
package com.evdenor.manager.tasks;

public interface EvdeNorEngagementListener {
    void onEngagementSuccess();

    void onEngagementError(String error);
}
