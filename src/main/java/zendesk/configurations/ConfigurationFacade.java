package zendesk.configurations;

import static androidx.annotation.RestrictTo.Scope.LIBRARY_GROUP;

import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RestrictTo;

import java.util.List;
import java.util.Map;

/**
 * This class has routes to all the methods in the underlying {@link ConfigurationStore} implementation
 */
@Deprecated
@RestrictTo(LIBRARY_GROUP)
public class ConfigurationFacade {

    /**
     * This is a separate store, not the singleton from getInstance(). Both read the same static
     * key and hold no other state, so results match.
     */
    private static ConfigurationStore store = new ConfigurationStore();

    /**
     * Only static delegates exist, so instances are never needed.
     */
    private ConfigurationFacade() {
    }

    /**
     * Add configuration to a list of configurations.
     * If a configuration of the given class already exists then no change is made to the list.
     *
     * @param list          list of configurations.
     * @param configuration to add.
     * @return new list with added configuration.
     */
    public static List<Configuration2> addConfiguration(List<Configuration2> list, Configuration2 configuration) {
        // Returns a new list; the given list is left unchanged and already-present types are
        // skipped.
        return store.addConfiguration(list, configuration);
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
    public static List<Configuration2> getConfigurationsFromMap(Map<String, Object> map) {
        // Null when no configuration is stored under the shared key.
        return store.getConfigurationsFromMap(map);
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
    public static <E extends Configuration2> E findInList(List<Configuration2> list, Class<E> type) {
        // First match wins, including subclasses of the requested type.
        return store.findInList(list, type);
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
    public static <E extends Configuration2> E getFromBundle(Bundle bundle, Class<E> type) {
        // Null for a null bundle, missing key or other type.
        return store.getFromBundle(bundle, type);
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
    public static <E extends Configuration2> E getFromMap(Map<String, Object> map, Class<E> type) {
        // Null for a null map, missing key or other type.
        return store.getFromMap(map, type);
    }

    /**
     * Add configuration to bundle for passing around.
     *
     * @param bundle        container.
     * @param configuration to store in bundle.
     */
    public static void putIntoBundle(Bundle bundle, Configuration2 configuration) {
        // Overwrites any configuration already in the bundle.
        store.putIntoBundle(bundle, configuration);
    }

    /**
     * Add configuration to Intent for passing around.
     *
     * @param intent        container.
     * @param configuration to store in intent.
     */
    public static void putIntoIntent(Intent intent, Configuration2 configuration) {
        // Overwrites any configuration already in the intent.
        store.putIntoIntent(intent, configuration);
    }

    /**
     * Add configuration to map for passing around.
     *
     * @param map           container.
     * @param configuration to store in map.
     */
    public static void putIntoMap(@NonNull Map<String, Object> map, Configuration2 configuration) {
        // Overwrites any value under the shared key.
        store.putIntoMap(map, configuration);
    }
}
