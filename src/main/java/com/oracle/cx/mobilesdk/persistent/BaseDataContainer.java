/*
 * Keeps one module's configuration in a PreferenceStore named after the module id and loads it
 * from the bundled oracle.json asset. loadConfig reads the asset, and parseConfig compares its
 * config_version with the version stored by the previous load. Only a strictly newer version
 * clears the shared ModuleDataContainer and this module's preferences; applyConfig then writes the
 * module's JSON section key by key through setValue. Subclasses supply the module id and the
 * ConfigValue contract for each key, and their setValue overrides see every loaded value because
 * applyConfig calls setValue. getValue prefers a stored string and falls back to the contract's
 * default.
 */
package com.oracle.cx.mobilesdk.persistent;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.VisibleForTesting;

import com.oracle.cx.mobilesdk.ModuleDataContainer;
import com.oracle.cx.mobilesdk.OraUtils;
import com.oracle.cx.mobilesdk.PreferenceStore;
import com.oracle.cx.mobilesdk.contracts.ConfigValue;
import com.oracle.cx.mobilesdk.exceptions.ORAModuleIDException;
import com.oracle.cx.mobilesdk.exceptions.ORARuntimeException;
import com.oracle.cx.mobilesdk.utils.LogUtil;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class BaseDataContainer {
    /**
     * Stored in the same preferences as the module's settings, so it is written only after those
     * settings have been cleared and applied.
     */
    private static final String CONFIG_VERSION_KEY = "config_version";
    private static final String LOG_TAG = "ORABaseDataContainer";
    /**
     * Letters and digits only. The * would also accept an empty id, which validateModuleId rejects
     * separately.
     */
    private static final String MODULE_ID_PATTERN = "^[a-zA-Z0-9]*$";
    private final Context context;

    public abstract ConfigValue getContract(String key);

    public abstract String getModuleId();

    public BaseDataContainer(Context context) {
        this.context = context;
    }

    private void checkKey(ConfigValue key) {
        if (key == null) {
            throw new NullPointerException("Key can't be null");
        }
    }

    /**
     * Compares the parts numerically, index by index, and returns -1, 0 or 1. Example: ["2","1"]
     * against ["2","0"] returns 1 at index 1, while ["1","0"] against ["1"] returns 0 because the
     * extra part is zero. A non-numeric part throws NumberFormatException.
     */
    private int compareVersionParts(String[] parts, String[] otherParts) {
        int i = 0;
        while (true) {
            if (i >= parts.length && i >= otherParts.length) {
                return 0;
            }
            if (i < parts.length && i < otherParts.length) {
                if (Integer.parseInt(parts[i]) < Integer.parseInt(otherParts[i])) {
                    return -1;
                }
                if (Integer.parseInt(parts[i]) > Integer.parseInt(otherParts[i])) {
                    return 1;
                }
            } else if (i < parts.length && Integer.parseInt(parts[i]) != 0) {
                // Extra trailing parts only count when the first version has a non-zero one.
                return 1;
            }
            i++;
        }
    }

    private PreferenceStore openPreferences(String moduleId) {
        return new PreferenceStore(moduleId, this.context);
    }

    /**
     * Accepts one or two dot-separated parts, such as "3" or "3.1", and rejects "3.1.2". Digits
     * are not checked here, so "a.b" passes and fails later in parseInt. split drops trailing
     * empty parts, so "3." counts as one part.
     */
    private boolean isValidVersionFormat(String version) {
        if (OraUtils.isNullOrEmpty(version)) {
            return false;
        }
        if (version.split("\\.").length <= 2) {
            return true;
        }
        return false;
    }

    /**
     * Only a result of exactly 1 counts as newer; an equal version returns false quietly, and an
     * older one also logs an error. A missing stored version counts as "0", so the first load with
     * any positive version applies. Example: file "2" against stored "1.5" gives 1 at the first
     * part, so true. A NumberFormatException from either version is rethrown as
     * ORARuntimeException.
     */
    private boolean isNewerVersion(String version) {
        String storedVersion = openPreferences(getModuleId()).getString(CONFIG_VERSION_KEY);
        if (OraUtils.isNullOrEmpty(storedVersion)) {
            storedVersion = "0";
        }
        try {
            int result = compareVersionStrings(version, storedVersion);
            if (result == 1) {
                return true;
            }
            if (result < 0) {
                LogUtil.error(LOG_TAG, "***************************************************");
                LogUtil.error(LOG_TAG, "Configuration is not updated since config version is less than current version. Please check oracle.json file.");
                LogUtil.error(LOG_TAG, "***************************************************");
            }
            return false;
        } catch (NumberFormatException unused) {
            throw new ORARuntimeException("Invalid Config Version: " + version);
        }
    }

    /**
     * Joins the asset's lines without separators. Returns null when the asset cannot be opened or
     * read, which parseConfig reports as not found or empty. The finally block closes the reader
     * on both paths.
     */
    private String readConfigFile(Context context) {
        StringBuilder sb = new StringBuilder();
        BufferedReader bufferedReader = null;
        try {
            bufferedReader = new BufferedReader(new InputStreamReader(context.getAssets().open("oracle.json")));
            String readLine;
            while ((readLine = bufferedReader.readLine()) != null) {
                sb.append(readLine);
            }
            return sb.toString();
        } catch (IOException e) {
            LogUtil.errorWithException(LOG_TAG, "IOException", e);
            return null;
        } finally {
            if (bufferedReader != null) {
                try {
                    bufferedReader.close();
                } catch (IOException e) {
                    LogUtil.errorWithException(LOG_TAG, "IOException", e);
                }
            }
        }
    }

    /**
     * Throws for a null, empty or non-alphanumeric id before getValue or setValue opens a
     * preference store named by it.
     */
    private void validateModuleId() {
        if (TextUtils.isEmpty(getModuleId()) || !getModuleId().matches(MODULE_ID_PATTERN)) {
            throw new ORAModuleIDException("Invalid Module ID");
        }
    }

    /**
     * Returns -1 at once when the first version has fewer parts and a smaller first part, as "1"
     * against "2.0". Every other pair goes to compareVersionParts.
     */
    @VisibleForTesting
    int compareVersionStrings(String version, String otherVersion) {
        String[] split = version.split("\\.");
        String[] split2 = otherVersion.split("\\.");
        if (split.length < split2.length && Integer.parseInt(split[0]) < Integer.parseInt(split2[0])) {
            return -1;
        }
        return compareVersionParts(split, split2);
    }

    /**
     * Throws ORARuntimeException when the asset is missing or empty, is not JSON, has a bad
     * config_version or lacks this module's section.
     */
    public void loadConfig() {
        parseConfig(readConfigFile(this.context));
    }

    /**
     * Validates the module id and the key first, then returns the stored string or, if the key was
     * never stored, the contract default.
     */
    public String getValue(ConfigValue key) {
        validateModuleId();
        checkKey(key);
        PreferenceStore preferences = openPreferences(getModuleId());
        if (preferences.contains(key.keyName())) {
            return preferences.getString(key.keyName());
        }
        return key.getDefault(this.context);
    }

    /**
     * A same or older version returns without touching stored values. Because the preferences are
     * cleared before applying, keys missing from a newer section fall back to their contract
     * defaults in getValue.
     */
    void parseConfig(String content) {
        if (!OraUtils.isNullOrEmpty(content)) {
            try {
                JSONObject json = new JSONObject(content);
                String configVersion = json.optString(CONFIG_VERSION_KEY);
                if (isValidVersionFormat(configVersion)) {
                    LogUtil.verbose(LOG_TAG, "oracle.json file version: " + configVersion);
                    if (isNewerVersion(configVersion)) {
                        ModuleDataContainer.getInstance(this.context).clear();
                        openPreferences(getModuleId()).clear();
                        // The version is recorded after applyConfig, so a file whose module
                        // section fails to apply is tried again on the next load.
                        applyConfig(json.optJSONObject(getModuleId()));
                        openPreferences(getModuleId()).putString(CONFIG_VERSION_KEY, configVersion);
                        return;
                    }
                    return;
                }
                throw new ORARuntimeException("Invalid configuration version. Please check config_version in oracle.json file.");
            } catch (JSONException unused) {
                throw new ORARuntimeException("Invalid configuration file. Please check oracle.json file.");
            }
        } else {
            throw new ORARuntimeException("Configuration file(oracle.json) not found or empty.");
        }
    }

    /**
     * Writes the value only when the contract accepts it; otherwise logs and returns false without
     * writing.
     */
    public boolean setValue(ConfigValue key, String value) {
        validateModuleId();
        checkKey(key);
        if (key.isValid(value)) {
            openPreferences(getModuleId()).putString(key.keyName(), value);
            return true;
        }
        LogUtil.error(LOG_TAG, "**************************************************");
        LogUtil.error(LOG_TAG, "Invalid value for key " + key.keyName());
        LogUtil.error(LOG_TAG, "***************************************************");
        return false;
    }

    /**
     * optString turns non-string JSON values into text, so a number 30 is offered to setValue as
     * "30". Empty or unknown keys and rejected values are logged and skipped, and the loop carries
     * on with the remaining keys. Only a missing or empty section throws.
     */
    void applyConfig(JSONObject json) {
        if (json == null || json.length() == 0) {
            throw new ORARuntimeException("Configuration not found for the module.");
        }
        Iterator<String> keys = json.keys();
        while (keys.hasNext()) {
            String next = keys.next();
            ConfigValue contract = getContract(next);
            if (OraUtils.isNullOrEmpty(next) || contract == null) {
                LogUtil.error(LOG_TAG, "Invalid configuration key " + next + ".  Please check oracle.json file.");
            } else if (!setValue(contract, json.optString(next))) {
                LogUtil.error(LOG_TAG, "***************************************************");
                LogUtil.error(LOG_TAG, "Configuration not saved for key " + next);
                LogUtil.error(LOG_TAG, "***************************************************");
            }
        }
    }
}
