// Stand-in for the push SDK's result listener (com.evdenor.manager.tasks), which no registry
// serves here.
package com.evdenor.manager.tasks;

public interface EvdeNorListener {
    void onEvdeNorSuccess();

    void onEvdeNorError(String callId);
}
