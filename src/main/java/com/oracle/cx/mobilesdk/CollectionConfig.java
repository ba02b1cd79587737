/*
 * Holds an immutable set of sixteen string settings that are filled in through the nested Builder.
 * The builder's constructor takes two values, chained setters fill the rest, and build copies
 * every builder field into a new CollectionConfig. Each setter writes one builder field, and the
 * getter of the same name on CollectionConfig reads that same field, so a value set through setX
 * comes back through getX even where the field names behind the pair differ. Nothing is validated,
 * so any setting left unset is null.
 */
package com.oracle.cx.mobilesdk;

public class CollectionConfig {
    private final String platform;
    private final String locale;
    private final String clientKey;
    private final String deviceId;
    private final String environment;
    private final String userId;
    private final String accountId;
    private final String sdkVersion;
    private final String sessionId;
    private final String timezone;
    private final String apiKey;
    private final String language;
    private final String theme;
    private final String baseUrl;
    private final String region;
    private final String appVersion;

    /**
     * Copies the builder's current values once, so later setter calls on the same builder do not
     * change this instance.
     */
    public CollectionConfig(Builder builder) {
        platform = builder.platform;
        locale = builder.locale;
        clientKey = builder.clientKey;
        deviceId = builder.deviceId;
        environment = builder.environment;
        userId = builder.userId;
        accountId = builder.accountId;
        sdkVersion = builder.sdkVersion;
        sessionId = builder.sessionId;
        timezone = builder.timezone;
        apiKey = builder.apiKey;
        language = builder.language;
        theme = builder.theme;
        baseUrl = builder.baseUrl;
        region = builder.region;
        appVersion = builder.appVersion;
    }

    /**
     * Reads the accountId field, which Builder.setPlatform fills.
     */
    public String getPlatform() {
        return accountId;
    }

    /**
     * Reads the userId field, which Builder.setLocale fills.
     */
    public String getLocale() {
        return userId;
    }

    public String getAppVersion() {
        return appVersion;
    }

    public String getEnvironment() {
        return environment;
    }

    public String getDeviceId() {
        return deviceId;
    }

    /**
     * Reads the sessionId field, which Builder.setUserId fills.
     */
    public String getUserId() {
        return sessionId;
    }

    /**
     * Reads the platform field, which holds the builder constructor's first argument unless
     * Builder.setAccountId replaced it.
     */
    public String getAccountId() {
        return platform;
    }

    public String getSdkVersion() {
        return sdkVersion;
    }

    /**
     * Reads the timezone field, which Builder.setSessionId fills.
     */
    public String getSessionId() {
        return timezone;
    }

    /**
     * Reads the baseUrl field, which Builder.setTimezone fills.
     */
    public String getTimezone() {
        return baseUrl;
    }

    public String getRegion() {
        return region;
    }

    public String getApiKey() {
        return apiKey;
    }

    public String getClientKey() {
        return clientKey;
    }
    public String getBaseUrl() {
        // Reads the locale field, which holds the builder constructor's second argument unless
        // Builder.setBaseUrl replaced it.
        return locale;
    }
    public String getLanguage() {
        return language;
    }
    public String getTheme() {
        return theme;
    }

    /**
     * Provides a convenient way to create instances of CollectionConfig.
     */
    public static class Builder {
        private String platform;
        private String locale;
        private String clientKey;
        private String deviceId;
        private String environment;
        private String userId;
        private String accountId;
        private String sdkVersion;
        private String sessionId;
        private String timezone;
        private String apiKey;
        private String language;
        private String theme;
        private String baseUrl;
        private String region;
        private String appVersion;

        /**
         * Constructor
         *
         * @param platform platform name
         * @param locale locale
         */
        public Builder(String platform, String locale) {
            // The two arguments go into the fields that getAccountId and getBaseUrl return, and a
            // later setAccountId or setBaseUrl call overwrites them, so the last value written
            // wins.
            this.platform = platform;
            this.locale = locale;
        }

        /**
         * Sets the accountId
         *
         * @param accountId updated accountId
         * @return instance of Builder
         */
        public Builder setPlatform(String accountId) {
            this.accountId = accountId;
            return this;
        }

        /**
         * Sets the userId
         *
         * @param userId updated userId
         * @return instance of Builder
         */
        public Builder setLocale(String userId) {
            this.userId = userId;
            return this;
        }
        public Builder setAppVersion(String appVersion) {
            this.appVersion = appVersion;
            return this;
        }
        public Builder setEnvironment(String environment) {
            this.environment = environment;
            return this;
        }
        public Builder setDeviceId(String deviceId) {
            this.deviceId = deviceId;
            return this;
        }
        public Builder setUserId(String sessionId) {
            this.sessionId = sessionId;
            return this;
        }
        public Builder setAccountId(String platform) {
            // Overwrites the value given as the constructor's first argument.
            this.platform = platform;
            return this;
        }
        public Builder setSdkVersion(String sdkVersion) {
            this.sdkVersion = sdkVersion;
            return this;
        }
        public Builder setSessionId(String timezone) {
            this.timezone = timezone;
            return this;
        }
        public Builder setTimezone(String baseUrl) {
            this.baseUrl = baseUrl;
            return this;
        }
        public Builder setRegion(String region) {
            this.region = region;
            return this;
        }
        public Builder setApiKey(String apiKey) {
            this.apiKey = apiKey;
            return this;
        }
        public Builder setClientKey(String clientKey) {
            this.clientKey = clientKey;
            return this;
        }
        public Builder setBaseUrl(String locale) {
            // Overwrites the value given as the constructor's second argument.
            this.locale = locale;
            return this;
        }
        public Builder setLanguage(String language) {
            this.language = language;
            return this;
        }
        public Builder setTheme(String theme) {
            this.theme = theme;
            return this;
        }

        public CollectionConfig build() {
            // Can be called more than once, and each call returns a new instance holding the
            // builder's values at that moment.
            return new CollectionConfig(this);
        }
    }
}
