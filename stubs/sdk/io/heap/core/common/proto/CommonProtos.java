// Stand-in for the Heap SDK's generated common messages (io.heap.core.common.proto.CommonProtos),
// which no registry serves here: plain immutable values with builders, holding only the fields
// the code beside it sets or reads. LibraryInfo names the library a message came from, Value is
// one property value, ApplicationInfo and DeviceInfo describe the app and the device. Nothing is
// serialized or sent.
package io.heap.core.common.proto;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

public final class CommonProtos {

    private CommonProtos() {
    }

    public static final class Value {
        private static final Value DEFAULT = new Value("");
        private final String string;

        private Value(String string) {
            this.string = string;
        }

        public static Value getDefaultInstance() {
            return DEFAULT;
        }

        public static Builder newBuilder() {
            return new Builder();
        }

        public String getString() {
            return string;
        }

        public static final class Builder {
            private String string = "";

            /**
             * This setter accepts null, while a protobuf-generated string setter throws
             * NullPointerException on null.
             */
            public Builder setString(String value) {
                this.string = value;
                return this;
            }

            public Value build() {
                return new Value(string);
            }
        }
    }

    public static final class LibraryInfo {
        private static final LibraryInfo DEFAULT = new Builder().build();
        private final String name;
        private final String version;
        private final String platform;
        private final Map<String, Value> properties;

        private LibraryInfo(Builder builder) {
            this.name = builder.name;
            this.version = builder.version;
            this.platform = builder.platform;
            this.properties = Collections.unmodifiableMap(new LinkedHashMap<>(builder.properties));
        }

        public static LibraryInfo getDefaultInstance() {
            return DEFAULT;
        }

        public static Builder newBuilder() {
            return new Builder();
        }

        public String getName() {
            return name;
        }

        public String getVersion() {
            return version;
        }

        public String getPlatform() {
            return platform;
        }

        public Map<String, Value> getPropertiesMap() {
            return properties;
        }

        public static final class Builder {
            private String name = "";
            private String version = "";
            private String platform = "";
            private final Map<String, Value> properties = new LinkedHashMap<>();

            /**
             * None of these setters rejects null, while the setters of protobuf-generated code
             * throw NullPointerException on null.
             */
            public Builder setName(String value) {
                this.name = value;
                return this;
            }

            public Builder setVersion(String value) {
                this.version = value;
                return this;
            }

            public Builder setPlatform(String value) {
                this.platform = value;
                return this;
            }

            public Builder putAllProperties(Map<String, Value> values) {
                this.properties.putAll(values);
                return this;
            }

            public LibraryInfo build() {
                return new LibraryInfo(this);
            }
        }
    }

    /** Describes the application; no field is read here. */
    public static final class ApplicationInfo {
        private static final ApplicationInfo DEFAULT = new ApplicationInfo();

        /**
         * There is no newBuilder, unlike a generated message, so the shared default instance is
         * the only ApplicationInfo that can exist.
         */
        private ApplicationInfo() {
        }

        public static ApplicationInfo getDefaultInstance() {
            return DEFAULT;
        }
    }

    /** Describes the device; no field is read here. */
    public static final class DeviceInfo {
        private static final DeviceInfo DEFAULT = new DeviceInfo();

        /**
         * There is no newBuilder, unlike a generated message, so the shared default instance is
         * the only DeviceInfo that can exist.
         */
        private DeviceInfo() {
        }

        public static DeviceInfo getDefaultInstance() {
            return DEFAULT;
        }
    }
}
