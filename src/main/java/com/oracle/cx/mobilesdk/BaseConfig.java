/*
 * Holds SDK configuration and tells observers when a value changes. getValue looks a key up in
 * ConfigKey first and returns it typed; otherwise it reads the raw string from a preference store
 * named "ORACoreConfig". setValue validates a ConfigKey value, stores it, clears the cached
 * endpoints if the endpoint key changed, and notifies observers with the changed ConfigValue.
 * loadEndPoints parses END_POINT_CONFIG into a cached array and gives each endpoint a URL built
 * from its name, its guid and a fixed verbose query.
 */
package com.oracle.cx.mobilesdk;

import android.content.Context;

import com.oracle.cx.mobilesdk.config.CollectionEndpoint;
import com.oracle.cx.mobilesdk.contracts.ConfigValue;
import com.oracle.cx.mobilesdk.persistent.CoreDataContainer;
import com.oracle.cx.mobilesdk.utils.LogUtil;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.Observable;

class BaseConfig extends Observable {

    private static final String TAG = "ORABaseConfig";
    /**
     * Formatting a key with "%s" yields the key unchanged, so store lookups use the plain key
     * name.
     */
    private static final String KEY_FORMAT = "%s";

    /**
     * Type names compared against ConfigValue.getConfigType() in getValue's switch. The private
     * constructor throws, so even a reflective call cannot create an instance.
     */
    static class ConfigTypes {
        static final String TYPE_INTEGER = "Integer";
        static final String TYPE_BOOLEAN = "Boolean";
        static final String TYPE_DOUBLE = "Double";
        static final String TYPE_STRING = "String";
        static final String TYPE_MAP = "Map";

        private ConfigTypes() {
            throw new UnsupportedOperationException();
        }
    }

    private final Context context;
    private final PreferenceStore store;
    /**
     * Null until loadEndPoints succeeds or setEndPoints is called. onKeyChanged resets it to null
     * when END_POINT_CONFIG changes, so the next load parses again.
     */
    private CollectionEndpoint[] endPoints;

    private URL baseUrl;
    private static final String VERBOSE_QUERY = "?dcsverbose=true";

    BaseConfig(final Context context) {
        this.context = context;
        this.store = new PreferenceStore("ORACoreConfig", this.context);
    }

    private void notifyValueChanged(final ConfigValue value) {
        // Observable only delivers notifications after setChanged. Without it, observers would
        // never hear of the change.
        this.setChanged();
        this.notifyObservers(value);
        this.clearChanged();
    }

    private void setEndpointUrl(String query, CollectionEndpoint endPoint, String endpoint, String customerGuid) {
        try {
            // The URL is the endpoint, guid and query joined. For example, name "collect" becomes
            // "collect/" in loadEndPoints and then "collect/<guid>?dcsverbose=true". On a parse
            // failure the error is logged and the endpoint's URL is left unset.
            endPoint.setUrl(new URL(OraUtils.join(endpoint, customerGuid, query)));
        } catch (MalformedURLException mue) {
            LogUtil.errorWithException(TAG, "MalformedURLException parsing collection URL", mue);

        } catch (RuntimeException re) {
            LogUtil.errorWithException(TAG, "RuntimeException parsing collection URL", re);
        }
    }

    /**
     * Returns ConfigKey value
     *
     * @param key the string key for property
     * @return {@link Object}
     */
    Object getValue(String key) {
        // Stays null when a ConfigKey reports a type outside the five cases, or when a
        // non-ConfigKey key is missing from the store.
        Object value = null;
        // Config key first check
        ConfigValue configValue = ConfigKey.get(key);
        if (configValue != null) {
            switch (configValue.getConfigType()) {
                case ConfigTypes.TYPE_STRING: // "String"
                    value = configValue.getStringValue();
                    break;
                case ConfigTypes.TYPE_INTEGER: // "Integer"
                    value = configValue.getIntValue();
                    break;
                case ConfigTypes.TYPE_DOUBLE: // "Double"
                    value = configValue.getDoubleValue();
                    break;
                case ConfigTypes.TYPE_MAP: // "Map"
                    value = configValue.getMapValue();
                    break;
                case ConfigTypes.TYPE_BOOLEAN: // "Boolean"
                    value = configValue.getBoolValue();
                    break;
            }
        } else {
            // Core Key check
            if (this.getStore().contains(String.format(KEY_FORMAT, key))) {
                value = this.getStore().getString(String.format(KEY_FORMAT, key));
            }
        }

        return value;
    }

    public Context getContext() {
        return context;
    }

    /**
     * Returns the array of {@link CollectionEndpoint}.
     *
     * @return an array of {@link CollectionEndpoint} - May return null
     */
    public CollectionEndpoint[] getEndPoints() {
        return endPoints;
    }

    /**
     * Loads the Endpoints if not loaded yet.
     *
     * @return the loaded endpoints - May return null
     */
    CollectionEndpoint[] loadEndPoints() {
        // A loaded array is returned as is. Only a null array (first call, reset, or earlier parse
        // failure) triggers parsing.
        if (endPoints != null)
            return endPoints;
        try {
            // Generate the static config array
            this.endPoints = OraUtils.parseEndpointConfigs(ConfigKey.END_POINT_CONFIG.getStringValue());

            // Build verbose url
            for (CollectionEndpoint config : endPoints) {

                String endpoint = config.getName();
                // Adds a trailing slash so the guid becomes a separate path segment.
                if (!endpoint.endsWith("/")) {
                    endpoint += "/";
                }
                this.setEndpointUrl(VERBOSE_QUERY, config, endpoint, config.getGuid());
            }
        } catch (IllegalArgumentException e) {
            LogUtil.error(TAG, "**************************************************************************\n");
            LogUtil.errorWithException(TAG, e.getMessage(), e);
            LogUtil.error(TAG, "**************************************************************************");
        }
        return endPoints;
    }

    public URL getBaseUrl() {
        return baseUrl;
    }

    /**
     * Returns the {@link PreferenceStore} storing the configuration data.
     *
     * @return the {@link PreferenceStore}.
     */
    public PreferenceStore getStore() {
        return store;
    }


    void refreshAll() {
        // Reloads every ConfigKey from CoreDataContainer without notifying observers.
        for (ConfigValue config : ConfigKey.values()) {
            this.loadValue(config);
        }
    }

    void loadValue(ConfigValue configValue) {

        // A new container is built on each call, so refreshAll creates one per key.
        CoreDataContainer coreDataContainer = new CoreDataContainer(this.getContext());
        String value = coreDataContainer.getValue(configValue);
        configValue.setValue(value);
    }

    void onValueChanged(ConfigValue configValue) {
        this.notifyValueChanged(configValue);
    }

    boolean setValue(String key, String value, boolean immediateCommit) {

        // Keys unknown to ConfigKey return true without storing anything. A known key with an
        // invalid value returns false and leaves the value unchanged.
        ConfigKey configValue = ConfigKey.get(key);

        if (configValue != null){
            if (configValue.isValid(value)) {

                configValue.setValue(value);
                // onKeyChanged runs before observers are notified, so an observer reacting to an
                // endpoint change finds the cache already cleared.
                onKeyChanged(key);
                onValueChanged(configValue);
            } else {
                return false;
            }
        }
        return true;
    }

    void onKeyChanged(String key) {

        // Clearing the cache makes the next loadEndPoints rebuild the endpoints from the new
        // configuration.
        if (key.equals(ConfigKey.END_POINT_CONFIG.keyName())) {
            //Reset endpoints
            this.endPoints = null;
        }
    }

    /**
     * Sets the Endpoints.
     *
     * @param endpoints the endpoints to use
     */
    public void setEndPoints(CollectionEndpoint[] endpoints) {
        this.endPoints = endpoints;
    }

    /**
     * set the Base Url
     *
     * @param url the base url
     */
    public void setBaseUrl(URL url) {
        this.baseUrl = url;
    }
}
