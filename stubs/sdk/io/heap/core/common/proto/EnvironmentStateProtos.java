// Stand-in for the Heap SDK's generated environment state message
// (io.heap.core.common.proto.EnvironmentStateProtos), which no registry serves here: a plain
// immutable value with a builder, holding the environment id, its active session and when that
// session expires (epoch milliseconds; 0 in the default state, so no session is live).
package io.heap.core.common.proto;

public final class EnvironmentStateProtos {

    private EnvironmentStateProtos() {
    }

    public static final class EnvironmentState {
        private static final EnvironmentState DEFAULT = new Builder().build();
        private final String envId;
        private final TrackProtos.SessionInfo activeSession;
        private final long sessionExpirationDate;

        private EnvironmentState(Builder builder) {
            this.envId = builder.envId;
            this.activeSession = builder.activeSession;
            this.sessionExpirationDate = builder.sessionExpirationDate;
        }

        public static EnvironmentState getDefaultInstance() {
            return DEFAULT;
        }

        public static Builder newBuilder() {
            return new Builder();
        }

        public String getEnvId() {
            return envId;
        }

        public TrackProtos.SessionInfo getActiveSession() {
            return activeSession;
        }

        public long getSessionExpirationDate() {
            return sessionExpirationDate;
        }

        public static final class Builder {
            private String envId = "";
            private TrackProtos.SessionInfo activeSession = TrackProtos.SessionInfo.getDefaultInstance();
            private long sessionExpirationDate;

            public Builder setEnvId(String value) {
                this.envId = value;
                return this;
            }

            public Builder setActiveSession(TrackProtos.SessionInfo value) {
                this.activeSession = value;
                return this;
            }

            public Builder setSessionExpirationDate(long value) {
                this.sessionExpirationDate = value;
                return this;
            }

            public EnvironmentState build() {
                return new EnvironmentState(this);
            }
        }
    }
}
