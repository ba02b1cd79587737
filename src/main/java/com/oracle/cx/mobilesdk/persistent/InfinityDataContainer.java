/*
 * Infinity module store with id ORAINFINITY whose keys follow VideoSettings contracts. Loading
 * runs the owned CoreDataContainer first, so core settings are stored before this module's. It
 * then loads oracle.json for this module and finally calls fetchItem("infy", null) on
 * BaseDataCollector. Each setValue also passes the key and value to DataCollector as a user
 * parameter before storing them.
 */
package com.oracle.cx.mobilesdk.persistent;

import android.content.Context;

import com.oracle.cx.mobilesdk.BaseDataCollector;
import com.oracle.cx.mobilesdk.DataCollector;
import com.oracle.cx.mobilesdk.VideoSettings;
import com.oracle.cx.mobilesdk.contracts.ConfigValue;

public class InfinityDataContainer extends BaseDataContainer {
    private CoreDataContainer coreContainer;

    @Override
    public ConfigValue getContract(String key) {
        return VideoSettings.get(key);
    }

    @Override
    public String getModuleId() {
        return "ORAINFINITY";
    }

    public InfinityDataContainer(Context context) {
        super(context);
        this.coreContainer = new CoreDataContainer(context);
    }

    @Override
    public void loadConfig() {
        this.coreContainer.loadConfig();
        super.loadConfig();
        BaseDataCollector.getInstance().fetchItem("infy", null);
    }

    @Override
    public boolean setValue(ConfigValue key, String value) {
        DataCollector.getInstance().setUserParam(key.keyName(), value);
        return super.setValue(key, value);
    }
}
