// Stand-in for the Zendesk SDK's core (zendesk.core.Zendesk), which no registry serves here.
// Records the help-centre URL, app id, client id and identity it is given; connects nowhere.
package zendesk.core;

import android.content.Context;

public enum Zendesk {
    INSTANCE;

    private String url;
    private String appId;
    private String clientId;
    private Identity identity;

    public synchronized void init(Context context, String zendeskUrl, String applicationId,
            String oauthClientId) {
        url = zendeskUrl;
        appId = applicationId;
        clientId = oauthClientId;
    }

    public synchronized void setIdentity(Identity value) {
        identity = value;
    }

    public synchronized boolean isInitialized() {
        return url != null;
    }

    public synchronized String getUrl() {
        return url;
    }

    public synchronized String getAppId() {
        return appId;
    }

    public synchronized String getClientId() {
        return clientId;
    }

    public synchronized Identity getIdentity() {
        return identity;
    }
}
