package zendesk.configurations;

import static androidx.annotation.RestrictTo.Scope.LIBRARY_GROUP;

import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RestrictTo;
import androidx.annotation.VisibleForTesting;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

@RestrictTo(LIBRARY_GROUP)
public class ConfigurationStore {

    /**
     * Every container uses this one key, so each holds at most one configuration and a later put
     * replaces the earlier one.
     */
    @VisibleForTesting
    static String CONFIGURATION_KEY = "ZENDESK_CONFIGURATION";
    /**
     * The store has no instance state, so this instance behaves the same as any other instance of
     * the class.
     */
    private static ConfigurationStore INSTANCE = new ConfigurationStore();

    /**
     * @return singleton instance for store
     */
    public static ConfigurationStore getInstance() {
        return INSTANCE;
    }

    /**
     * Add configuration to a list of configurations.
     * If a configuration of the given class already exists then no change is made to the list.
     *
     * @param list          list of configurations.
     * @param configuration to add.
     * @return new list with added configuration.
     */
    @NonNull
    public List<Configuration2> addConfiguration(List<Configuration2> list, Configuration2 configuration) {
        // Copies first so the caller's list is never changed; a null list throws.
        List<Configuration2> result = new ArrayList<>(list);
        // Matching uses isInstance, so an entry of a subclass of the new configuration's class
        // counts as present. Only the first configuration of a type is kept. A null configuration
        // throws here.
        if (findInList(list, configuration.getClass()) == null) {
            result.add(configuration);
        }
        return result;
    }

    /**
     * Add configuration to bundle for passing around.
     *
     * @param bundle        container.
     * @param configuration to store in bundle.
     */
    public void putIntoBundle(Bundle bundle, Configuration2 configuration) {
        // Replaces any configuration already stored under the shared key.
        bundle.putSerializable(CONFIGURATION_KEY, configuration);
    }

    /**
     * Add configuration to Intent for passing around.
     *
     * @param intent        container.
     * @param configuration to store in intent.
     */
    public void putIntoIntent(Intent intent, Configuration2 configuration) {
        // As with bundles, a second put replaces the first.
        intent.putExtra(CONFIGURATION_KEY, configuration);
    }

    /**
     * Add configuration to map for passing around.
     *
     * @param map           container.
     * @param configuration to store in map.
     */
    public void putIntoMap(@NonNull Map<String, Object> map, Configuration2 configuration) {
        // Replaces any value already mapped to the shared key.
        map.put(CONFIGURATION_KEY, configuration);
    }

    /**
     * Resolve a List of configurations from a map.
     * Internally the class stores a single configuration of type {@link Configuration2}.
     * This function resolves the configurations by calling {@link Configuration2#getConfigurations()}.
     *
     * @param map to read the configuration from.
     * @return list of configurations stored by this config.
     */
    @Nullable
    public List<Configuration2> getConfigurationsFromMap(Map<String, Object> map) {
        // Null map, missing key or non-configuration value gives null, not an empty list.
        Configuration2 configuration = getFromMap(map, Configuration2.class);
        return configuration != null ? configuration.getConfigurations() : null;
    }

    /**
     * Look for configuration instance based in the subclass type of {@link Configuration2}
     *
     * @param list of configurations to search.
     * @param type you are looking for.
     * @param <E>  Type of configuration you want.
     * @return configuration of type. Or null.
     */
    @Nullable
    public <E extends Configuration2> E findInList(List<Configuration2> list, Class<E> type) {
        // Returns the first match in list order; null entries never match.
        for (Configuration2 configuration : list) {
            if (type.isInstance(configuration)) {
                return type.cast(configuration);
            }
        }
        //Not found.
        return null;
    }


    /**
     * Gets the configuration of a requested type from bundle.
     *
     * @param bundle container.
     * @param type   you are looking for.
     * @param <E>    Type of configuration you want.
     * @return configuration of type. Or null.
     */
    @Nullable
    public <E extends Configuration2> E getFromBundle(Bundle bundle, Class<E> type) {
        // A null bundle or missing key returns null rather than throwing.
        if (bundle != null && bundle.containsKey(CONFIGURATION_KEY)) {
            Serializable config = bundle.getSerializable(CONFIGURATION_KEY);
            // A value of another type, or a stored null, also yields null.
            if (type.isInstance(config)) {
                return type.cast(config);
            }
        }
        //Not found.
        return null;
    }

    /**
     * Gets the configuration of a requested type from a map.
     *
     * @param map  container.
     * @param type you are looking for.
     * @param <E>  Type of configuration you want.
     * @return configuration of type. Or null.
     */
    @Nullable
    public <E extends Configuration2> E getFromMap(Map<String, Object> map, Class<E> type) {
        // A null map or missing key returns null rather than throwing.
        if (map != null && map.containsKey(CONFIGURATION_KEY)) {
            Object config = map.get(CONFIGURATION_KEY);
            // A value of another type, or a stored null, also yields null.
            if (type.isInstance(config)) {
                return type.cast(config);
            }
        }
        //Not found.
        return null;
    }
}
