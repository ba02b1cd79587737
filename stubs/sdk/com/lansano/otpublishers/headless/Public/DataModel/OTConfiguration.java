// Stand-in for the consent SDK's UI configuration (com.lansano.otpublishers.headless), which no
// registry serves here: the typefaces the app hands it.
package com.lansano.otpublishers.headless.Public.DataModel;

import android.graphics.Typeface;

import java.util.LinkedHashMap;
import java.util.Map;

public class OTConfiguration {

    private final Map<String, Typeface> typefaces;

    private OTConfiguration(Map<String, Typeface> typefaces) {
        this.typefaces = typefaces;
    }

    public Map<String, Typeface> getOtTypeFaceMap() {
        return typefaces;
    }

    public static class OTConfigurationBuilder {
        private final Map<String, Typeface> typefaces = new LinkedHashMap<>();

        public static OTConfigurationBuilder newInstance() {
            return new OTConfigurationBuilder();
        }

        public OTConfigurationBuilder addOTTypeFace(String name, Typeface typeface) {
            typefaces.put(name, typeface);
            return this;
        }

        public OTConfiguration build() {
            return new OTConfiguration(new LinkedHashMap<>(typefaces));
        }
    }
}
