// Stand-in for the consent SDK's UI parameters (com.lansano.otpublishers.headless), which no
// registry serves here: holds the UX scheme JSON.
package com.lansano.otpublishers.headless.Public.DataModel;

import org.json.JSONObject;

public class OTUXParams {

    private final JSONObject uxParams;

    private OTUXParams(JSONObject uxParams) {
        this.uxParams = uxParams;
    }

    public JSONObject getUxParam() {
        return uxParams;
    }

    public static class OTUXParamsBuilder {
        private JSONObject uxParams;

        public static OTUXParamsBuilder newInstance() {
            return new OTUXParamsBuilder();
        }

        public OTUXParamsBuilder setUXParams(JSONObject params) {
            uxParams = params;
            return this;
        }

        public OTUXParams build() {
            return new OTUXParams(uxParams);
        }
    }
}
