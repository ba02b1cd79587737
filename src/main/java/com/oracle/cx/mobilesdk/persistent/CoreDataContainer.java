/*
 * Core module store with id ORACORE whose keys follow ConfigKey contracts. Each setValue first
 * passes the key and value to BaseDataCollector, then validates and stores them. After loading, an
 * empty MODULES value is replaced with "[]", the text of an empty JSON array.
 */
package com.oracle.cx.mobilesdk.persistent;

import android.content.Context;

import com.oracle.cx.mobilesdk.BaseDataCollector;
import com.oracle.cx.mobilesdk.ConfigKey;
import com.oracle.cx.mobilesdk.contracts.ConfigValue;

public class CoreDataContainer extends BaseDataContainer {
    public CoreDataContainer(Context context) {
        super(context);
    }

    @Override
    public String getModuleId() {
        return "ORACORE";
    }

    @Override
    public ConfigValue getContract(String key) {
        return ConfigKey.get(key);
    }

    @Override
    public void loadConfig() {
        super.loadConfig();
        ConfigKey configKey = ConfigKey.MODULES;
        if (getValue(configKey).equals("")) {
            setValue(configKey, "[]");
        }
    }

    @Override
    public boolean setValue(ConfigValue key, String value) {
        BaseDataCollector.getInstance().setConfigValue(key.keyName(), value);
        return super.setValue(key, value);
    }
}
