// Stand-in for the Zendesk Support SDK (zendesk.support.Support), which no registry serves here.
// Records the core it was started with.
package zendesk.support;

import zendesk.core.Zendesk;

public enum Support {
    INSTANCE;

    private Zendesk zendesk;

    public synchronized void init(Zendesk core) {
        zendesk = core;
    }

    public synchronized boolean isInitialized() {
        return zendesk != null;
    }
}
