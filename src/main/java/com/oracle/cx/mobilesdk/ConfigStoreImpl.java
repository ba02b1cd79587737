/*
 * Resolves configuration values by name and lets video settings be changed at runtime, on top of
 * the context and store held by BaseConfig. Lookups check VideoSettings, then ConfigKey, and only
 * then fall back to the raw string in the store. Writes are accepted only for VideoSettings
 * entries, which are validated and then announced through onKeyChanged and onValueChanged, while
 * refreshAll reloads every VideoSettings value from persisted data.
 */
package com.oracle.cx.mobilesdk;

import android.content.Context;

import com.oracle.cx.mobilesdk.contracts.ConfigValue;
import com.oracle.cx.mobilesdk.persistent.InfinityDataContainer;

/**
 * configuration flags get handler/fetch handler
 */

final class ConfigStoreImpl extends BaseConfig {

    ConfigStoreImpl(Context context) {
        super(context);
    }

    @Override
    Object getValue(String keyName) {
        Object rtn = null;
        // A name found in VideoSettings is never looked up in ConfigKey.
        ConfigValue key = VideoSettings.get(keyName);
        if (key == null) {
            key = ConfigKey.get(keyName);
        }
        if (key != null) {
            String configType = key.getConfigType();
            // The declared type picks the getter, so the caller gets a boxed Integer, Boolean,
            // Double, String or Map; any other type string leaves the result null.
            switch (configType) {
                case "String":
                    rtn = key.getStringValue();
                    break;
                case "Integer":
                    rtn = key.getIntValue();
                    break;
                case "Boolean":
                    rtn = key.getBoolValue();
                    break;
                case "Double":
                    rtn = key.getDoubleValue();
                    break;
                case "Map":
                    rtn = key.getMapValue();
                    break;
            }
        } else if (getStore().contains(keyName)) {
            rtn = getStore().getString(keyName);
        }
        return rtn;
    }

    @Override
    void refreshAll() {

        for (VideoSettings configurationKey : VideoSettings.values()) {
            configurationKey.setValue(new InfinityDataContainer(getContext())
                    .getValue(configurationKey));
        }
    }

    @Override
    boolean setValue(String key, String value, boolean global) {
        boolean rtn = true;
        // Names outside VideoSettings are not stored and the call still returns true; only a
        // VideoSettings value failing isValid yields false.
        ConfigValue globalKey = VideoSettings.get(key);
	        if (globalKey != null) {
            if (globalKey.isValid(value)) {
                globalKey.setValue(value);
                onKeyChanged(key);
                onValueChanged(globalKey);
            } else {
                rtn = false;
            }
        }
        return rtn;
    }
}
