// Stand-in for the Heap SDK's generated tracking messages (io.heap.core.common.proto.TrackProtos),
// which no registry serves here: plain immutable values with builders, holding only the fields
// the code beside it sets or reads. SessionInfo and PageviewInfo identify a session and a
// pageview; Message is one queued message (here: a session start). Nothing is serialized or sent.
package io.heap.core.common.proto;

import com.google.protobuf.Empty;
import com.google.protobuf.Timestamp;

public final class TrackProtos {

    private TrackProtos() {
    }

    public static final class SessionInfo {
        private static final SessionInfo DEFAULT = new SessionInfo("");
        private final String id;

        private SessionInfo(String id) {
            this.id = id;
        }

        public static SessionInfo getDefaultInstance() {
            return DEFAULT;
        }

        public static Builder newBuilder() {
            return new Builder();
        }

        public String getId() {
            return id;
        }

        public static final class Builder {
            private String id = "";

            /**
             * This setter accepts null, while a protobuf-generated string setter throws
             * NullPointerException on null.
             */
            public Builder setId(String value) {
                this.id = value;
                return this;
            }

            public SessionInfo build() {
                return new SessionInfo(id);
            }
        }
    }

    public static final class PageviewInfo {
        private static final PageviewInfo DEFAULT = new PageviewInfo("");
        private final String id;

        private PageviewInfo(String id) {
            this.id = id;
        }

        public static PageviewInfo getDefaultInstance() {
            return DEFAULT;
        }

        public static Builder newBuilder() {
            return new Builder();
        }

        public String getId() {
            return id;
        }

        public static final class Builder {
            private String id = "";

            /**
             * This setter accepts null, while a protobuf-generated string setter throws
             * NullPointerException on null.
             */
            public Builder setId(String value) {
                this.id = value;
                return this;
            }

            public PageviewInfo build() {
                return new PageviewInfo(id);
            }
        }
    }

    /**
     * This Message has no getDefaultInstance, which protobuf-generated messages always have.
     */
    public static final class Message {
        private final String id;
        private final String envId;
        private final String userId;
        private final Empty session;
        private final SessionInfo sessionInfo;
        private final Timestamp time;
        private final CommonProtos.LibraryInfo library;
        private final CommonProtos.ApplicationInfo application;
        private final CommonProtos.DeviceInfo device;

        private Message(Builder builder) {
            this.id = builder.id;
            this.envId = builder.envId;
            this.userId = builder.userId;
            this.session = builder.session;
            this.sessionInfo = builder.sessionInfo;
            this.time = builder.time;
            this.library = builder.library;
            this.application = builder.application;
            this.device = builder.device;
        }

        public static Builder newBuilder() {
            return new Builder();
        }

        public String getId() {
            return id;
        }

        public String getEnvId() {
            return envId;
        }

        public String getUserId() {
            return userId;
        }

        /** Set (to Empty) on a session start message, else null. */
        public Empty getSession() {
            // A protobuf-generated getter would return Empty's default instance when the field is
            // unset and offer hasSession() to test it, so it never returns null.
            return session;
        }

        public SessionInfo getSessionInfo() {
            return sessionInfo;
        }

        public Timestamp getTime() {
            return time;
        }

        public CommonProtos.LibraryInfo getLibrary() {
            return library;
        }

        public CommonProtos.ApplicationInfo getApplication() {
            return application;
        }

        public CommonProtos.DeviceInfo getDevice() {
            return device;
        }

        public static final class Builder {
            private String id = "";
            private String envId = "";
            private String userId = "";
            private Empty session;
            private SessionInfo sessionInfo = SessionInfo.getDefaultInstance();
            private Timestamp time = Timestamp.getDefaultInstance();
            private CommonProtos.LibraryInfo library = CommonProtos.LibraryInfo.getDefaultInstance();
            private CommonProtos.ApplicationInfo application = CommonProtos.ApplicationInfo.getDefaultInstance();
            private CommonProtos.DeviceInfo device = CommonProtos.DeviceInfo.getDefaultInstance();

            /**
             * None of these setters rejects null, while protobuf-generated setters throw
             * NullPointerException on null.
             */
            public Builder setId(String value) {
                this.id = value;
                return this;
            }

            public Builder setEnvId(String value) {
                this.envId = value;
                return this;
            }

            public Builder setUserId(String value) {
                this.userId = value;
                return this;
            }

            public Builder setSession(Empty value) {
                this.session = value;
                return this;
            }

            public Builder setSessionInfo(SessionInfo value) {
                this.sessionInfo = value;
                return this;
            }

            /**
             * Only the Builder overload is here, while generated code also has a setTime that
             * takes a built Timestamp.
             */
            public Builder setTime(Timestamp.Builder value) {
                this.time = value.build();
                return this;
            }

            public Builder setLibrary(CommonProtos.LibraryInfo value) {
                this.library = value;
                return this;
            }

            public Builder setApplication(CommonProtos.ApplicationInfo value) {
                this.application = value;
                return this;
            }

            public Builder setDevice(CommonProtos.DeviceInfo value) {
                this.device = value;
                return this;
            }

            public Message build() {
                return new Message(this);
            }
        }
    }
}
