/*
 * Tracks which declared modules have registered, using two preference stores: a namespace store of
 * identifier pairs and a state map from module name to ready flag. On creation, the single
 * instance seeds the state map with false for each declared module. registerModule records a
 * module's identifiers and flags the module ready. Once every declared module is ready, it stops
 * and resets the base data collector service. isReady compares the declared list kept in the core
 * store with the modules flagged true.
 */
package com.oracle.cx.mobilesdk;

import android.content.Context;

import androidx.annotation.RestrictTo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;

import com.oracle.cx.mobilesdk.persistent.CoreDataContainer;
import com.oracle.cx.mobilesdk.utils.LogUtil;

@RestrictTo({RestrictTo.Scope.LIBRARY_GROUP})
public class ModuleDataContainer
{
	private static final String LOG_TAG = "ORABaseModuleDataContainer";

	static final String NAMESPACE_KEY = "com.oracle.cx.modules.namespace";
	static final String STATEMAP_KEY = "com.oracle.cx.modules.statemap";

	private static ModuleDataContainer instance;

	private final Context context;
	private final CoreDataContainer store;

	private ModuleDataContainer(@androidx.annotation.NonNull Context context)
	{
		this.context = context;
		this.store = new CoreDataContainer(context);

		loadModuleStates();
	}

	// The instance is built with the first context passed in; contexts given in later calls are
	// ignored.
	public static synchronized ModuleDataContainer getInstance(@androidx.annotation.NonNull Context context)
	{
		if (instance == null)
		{
			instance = new ModuleDataContainer(context);
		}

		return instance;
	}

	private List<String> getEnabledModules()
	{
		List<String> result = new ArrayList<>();

		// Each state-map value is cast to Boolean, so the state store must hold only booleans.
		for (Map.Entry entry : getStore(STATEMAP_KEY).getAll().entrySet())
		{
			if ((Boolean) entry.getValue())
			{
				result.add((String) entry.getKey());
			}
		}

		return result;
	}

	private PreferenceStore getStore(@androidx.annotation.NonNull String key)
	{
		return new PreferenceStore(key, context);
	}

	// Seeding runs only when the state map is empty, so flags already set to true are not reset.
	private void loadModuleStates()
	{
		final String[] moduleNames = ConfigKey.MODULES.getStringArray();

		if (moduleNames == null)
		{
			LogUtil.debug(LOG_TAG, "Module section (ora_dc_modules) is not declared in oracle.json");
			return;
		}

		PreferenceStore preferenceStore = getStore(STATEMAP_KEY);

		if (!preferenceStore.getAll().isEmpty())
		{
			// State map is set. Nothing to do here
			return;
		}

		// First-time initialization. Disabling all declared modules
		for (String module : moduleNames)
		{
			preferenceStore.putBoolean(module, false);
		}
	}

	private boolean isModuleEnabled(@androidx.annotation.NonNull String moduleName) {
		final PreferenceStore prefs = getStore(STATEMAP_KEY);

		return prefs.getBoolean(moduleName);
	}

	private String[] parseJsonArray(String jsonArray)
	{
		String[] res;

		try
		{
			final JSONArray array = new JSONArray(jsonArray);
			res = new String[array.length()];

			for (int i = 0; i < array.length(); i++)
			{
				res[i] = array.optString(i);
			}
		} catch (JSONException e)
		{
			LogUtil.info(LOG_TAG, "Invalid Json array: " + jsonArray + ", Err: " + e.getMessage());
			res = new String[]{};
		}

		return res;
	}

	private void markModuleReady(@androidx.annotation.NonNull String moduleName) {
		PreferenceStore prefs = getStore(STATEMAP_KEY);
		prefs.putBoolean(moduleName, true);

		LogUtil.debug(LOG_TAG, "Module " + moduleName + " is ready");
	}

	boolean isReady()
	{
		// An empty stored module list means not ready, whatever flags the state map holds.
		if (store.getValue(ConfigKey.MODULES).equals(""))
		{
			return false;
		}

		final List<String> readyModules = Arrays.asList(parseJsonArray(store.getValue(ConfigKey.MODULES)));
		final List<String> enabledModules = getEnabledModules();

		// Empty modules array declared or not is the same
		if (readyModules.isEmpty() && enabledModules.isEmpty())
		{
			return true;
		} else if (enabledModules.isEmpty())
		{
			// Modules are declared but none is flagged ready yet.
			return false;
		}

		// Ready only when every declared module is flagged true; declared [a,b] with only a
		// flagged gives false.
		return enabledModules.containsAll(readyModules);
	}

	public void clear()
	{
		PreferenceStore preferenceStore = getStore(NAMESPACE_KEY);
		preferenceStore.clear();

		preferenceStore = getStore(STATEMAP_KEY);
		preferenceStore.clear();
	}

	Map<String, String> getNamespaceMap()
	{
		return getStore(NAMESPACE_KEY).getAll();
	}

	void registerModule(@androidx.annotation.NonNull String name, @androidx.annotation.Nullable Map<String, String> identifiers)
	{
		// Names absent from the stored module list are ignored entirely, including their
		// identifiers.
		final List<String> readyModules = Arrays.asList(parseJsonArray(store.getValue(ConfigKey.MODULES)));

		if (!readyModules.contains(name))
		{
			LogUtil.debug(LOG_TAG, "Module " + name + " is not declared in oracle.json");
			return;
		}

		PreferenceStore preferenceStore = getStore(NAMESPACE_KEY);

		if (identifiers != null)
		{
			for (Map.Entry<String, String> entry : identifiers.entrySet())
			{
				// Keys are shared across modules, so an identifier with the same key overwrites
				// whatever value an earlier module stored.
				preferenceStore.putString(entry.getKey(), entry.getValue());
			}
		}

		// A module already flagged ready only has its identifiers updated; the readiness check
		// below still runs.
		if (!isModuleEnabled(name)) {
			markModuleReady(name);
		}
		else {
			LogUtil.debug(LOG_TAG, "Module " + name + " has updated identifiers");
		}

		// All declared modules are ready
		if (isReady()) {
			BaseDataCollector.getInstance().stopService();
			BaseDataCollector.getInstance().resetService();
		}
	}
}
