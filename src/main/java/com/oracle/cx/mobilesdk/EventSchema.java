/*
 * Holds the rules for one product event type: which parameters are required, optional, defaulted
 * or blocked, plus optional extra parameters, valid values and patterns. The getters return the
 * stored array references directly. Only the eight-argument constructor sets the last three
 * arrays, so they stay null when the five-argument form is used.
 */
package com.oracle.cx.mobilesdk;

/**
 * Product based events accept specific parameters. This defines the event type and the parameters
 * associated with that event type.
 */
public class EventSchema {
    private final String[] blockedParams;
    private final String[] defaultParams;
    private final String eventType;
    private final String[] optionalParams;
    private final String[] requiredParams;
    private String[] extraParams;
    private String[] patterns;
    private String[] validValues;

    /**
     * Leaves extraParams, validValues and patterns null.
     */
    public EventSchema(String eventType, String[] requiredParams, String[] optionalParams,
                       String[] defaultParams, String[] blockedParams) {
        this.eventType = eventType;
        this.requiredParams = requiredParams;
        this.optionalParams = optionalParams;
        this.defaultParams = defaultParams;
        this.blockedParams = blockedParams;
    }

    /**
     * Null unless the eight-argument constructor supplied patterns.
     */
    public String[] getPatterns() {
        return patterns;
    }

    public String[] getValidValues() {
        return validValues;
    }

    public String[] getDefaultParams() {
        return defaultParams;
    }

    public String[] getExtraParams() {
        return extraParams;
    }

    public String[] getBlockedParams() {
        return blockedParams;
    }

    public String[] getRequiredParams() {
        return requiredParams;
    }

    public String[] getOptionalParams() {
        return optionalParams;
    }

    public String getEventType() {
        return eventType;
    }

    /**
     * Note the argument order: validValues comes before patterns, so swapping them fills the wrong
     * fields.
     */
    public EventSchema(String eventType, String[] requiredParams, String[] optionalParams,
                       String[] defaultParams, String[] blockedParams,
                       String[] extraParams, String[] validValues, String[] patterns) {
        this.eventType = eventType;
        this.requiredParams = requiredParams;
        this.optionalParams = optionalParams;
        this.defaultParams = defaultParams;
        this.blockedParams = blockedParams;
        this.extraParams = extraParams;
        this.validValues = validValues;
        this.patterns = patterns;
    }

}
