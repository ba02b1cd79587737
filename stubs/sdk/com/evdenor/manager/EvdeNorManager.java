// Stand-in for the push SDK's manager (com.evdenor.manager.EvdeNorManager), which no registry
// serves here. Records what it is given (listeners, device token, user id, categories, events,
// messages); registers nothing with any service and sends nothing. registerApp reports success
// to the registered listener, as nothing can fail locally. No push comes from the SDK's service,
// so isResponsysPush is false and the app handles every push itself.
package com.evdenor.manager;

import android.content.Context;

import com.evdenor.manager.tasks.EvdeNorEngagementListener;
import com.evdenor.manager.tasks.EvdeNorListener;
import com.evdenor.manager.tasks.EvdeNorNotificationServiceDiscoveryListener;
import com.google.firebase.messaging.RemoteMessage;

import java.util.ArrayList;
import java.util.List;

public class EvdeNorManager {

    private static EvdeNorManager instance;

    private EvdeNorListener listener;
    private EvdeNorEngagementListener engagementListener;
    private EvdeNorNotificationServiceDiscoveryListener discoveryListener;
    private boolean pushNotificationsEnabled;
    private String deviceToken;
    private String registeredUserId;
    private int registrations;
    private final List<PIOInteractiveNotificationCategory> categories = new ArrayList<>();
    private final List<String> trackedEvents = new ArrayList<>();
    private final List<RemoteMessage> handledMessages = new ArrayList<>();
    private int defaultSmallIcon;
    private int defaultLargeIcon;
    private String configFile;
    private String oracleCXAccountId;

    private EvdeNorManager() {
    }

    public static synchronized EvdeNorManager getInstance(Context context) {
        if (instance == null) {
            instance = new EvdeNorManager();
        }
        return instance;
    }

    public static EvdeNorManager sharedInstance(Context context) {
        return getInstance(context);
    }

    public synchronized void registerEvdeNorListener(EvdeNorListener value) {
        listener = value;
    }

    public synchronized void registerEvdeNorEngagementListener(EvdeNorEngagementListener value) {
        engagementListener = value;
    }

    public synchronized void registerEvdeNorNotificationServiceDiscoveryListener(
            EvdeNorNotificationServiceDiscoveryListener value) {
        discoveryListener = value;
    }

    public synchronized void addInteractiveNotificationCategory(PIOInteractiveNotificationCategory category) {
        for (int i = 0; i < categories.size(); i++) {
            if (categories.get(i).getCategory() != null
                    && categories.get(i).getCategory().equals(category.getCategory())) {
                categories.set(i, category);
                return;
            }
        }
        categories.add(category);
    }

    public synchronized void setPushNotificationsEnabled(boolean enabled) {
        pushNotificationsEnabled = enabled;
    }

    public void registerApp(boolean includeToken) {
        EvdeNorListener l;
        synchronized (this) {
            registrations++;
            l = listener;
        }
        if (l != null) {
            l.onEvdeNorSuccess();
        }
    }

    /** Callback of configure; the error is null when configuration succeeded. */
    public interface ConfigurationListener {
        void onConfigured(Exception error);
    }

    /** Records the configuration file name; nothing is read, so configuration always succeeds. */
    public void configure(String fileName, ConfigurationListener configListener) {
        synchronized (this) {
            configFile = fileName;
        }
        if (configListener != null) {
            configListener.onConfigured(null);
        }
    }

    public synchronized void setOracleCXAccountId(String accountId) {
        oracleCXAccountId = accountId;
    }

    public synchronized void setDefaultSmallIcon(int resId) {
        defaultSmallIcon = resId;
    }

    public synchronized void setDefaultLargeIcon(int resId) {
        defaultLargeIcon = resId;
    }

    /** No service assigns a device id here; null stands for "not registered with the service". */
    public synchronized String getDeviceId() {
        return null;
    }

    public synchronized void unregisterUserId() {
        registeredUserId = null;
    }

    public synchronized void setDeviceToken(String token) {
        deviceToken = token;
    }

    public synchronized void registerUserId(String userId) {
        registeredUserId = userId;
    }

    public synchronized String getRegisteredUserId() {
        return registeredUserId;
    }

    public synchronized void trackEvent(String event) {
        trackedEvents.add(event);
    }

    public boolean isResponsysPush(RemoteMessage message) {
        return false;
    }

    public synchronized void handleMessage(RemoteMessage message) {
        handledMessages.add(message);
    }

    public synchronized void resetMessageCenter() {
        handledMessages.clear();
    }

    public synchronized void clearAllPreferences() {
        deviceToken = null;
        registeredUserId = null;
        pushNotificationsEnabled = false;
        trackedEvents.clear();
    }

    // What was recorded.
    public synchronized boolean isPushNotificationsEnabled() {
        return pushNotificationsEnabled;
    }

    public synchronized String getDeviceToken() {
        return deviceToken;
    }

    public synchronized int getDefaultSmallIcon() {
        return defaultSmallIcon;
    }

    public synchronized int getDefaultLargeIcon() {
        return defaultLargeIcon;
    }

    public synchronized String getConfigFile() {
        return configFile;
    }

    public synchronized String getOracleCXAccountId() {
        return oracleCXAccountId;
    }

    public synchronized int getRegistrations() {
        return registrations;
    }

    public synchronized List<PIOInteractiveNotificationCategory> getInteractiveNotificationCategories() {
        return new ArrayList<>(categories);
    }

    public synchronized List<String> getTrackedEvents() {
        return new ArrayList<>(trackedEvents);
    }

    public synchronized List<RemoteMessage> getHandledMessages() {
        return new ArrayList<>(handledMessages);
    }
}
