package com.branetec.mobile.library.builder.common;

import org.json.JSONObject;

/**
 * A class representing the layout SKU parameters in the product template record.
 */
public class LayoutSkus {
    /**
     * The step reference identifier value used for layout SKUs.
     */
    private String steprefid;
    /** The surface layout SKU. */
    private String surface;
    /** The cobrand value. */
    private String cobrand;
    /**
     * Construct a LayoutSkus instance with no property values set.
     */
    public LayoutSkus() {}
    /**
     * Construct a LayoutSkus instance from the property values in the specified JSON object.
     *
     * @param layoutSkus the JSON object representing this LayoutSkus instance's property values
     */
    public LayoutSkus(JSONObject layoutSkus) {
        // optString yields an empty string, not null, for a missing key. A parsed instance
        // therefore never holds null, unlike one from the no-argument constructor. A null argument
        // throws NullPointerException.
        surface = layoutSkus.optString("surface");
        steprefid = layoutSkus.optString("steprefid");
        cobrand = layoutSkus.optString("cobrand");
    }
    /**
     * Get the cobrand value.
     *
     * @return the cobrand value
     */
    public String getCobrand() {
        return cobrand;
    }

    /**
     * Get the step reference identifier value used for layout SKUs.
     *
     * @return the step reference identifier value
     */
    public String getSteprefid() {
        return steprefid;
    }

    /**
     * Get the surface layout SKU.
     *
     * @return the surface SKU
     */
    public String getSurface() {
        return surface;
    }

    /**
     * Set the cobrand value.
     *
     * @param cobrand the cobrand value
     */
    public void setCobrand(String cobrand) {
        // Setters accept null, which the JSON constructor never produces.
        this.cobrand = cobrand;
    }

    /**
     * Set the step reference identifier value used for layout SKUs.
     *
     * @param steprefid the step reference identifier value used for layout SKUs
     */
    public void setSteprefid(String steprefid) {
        this.steprefid = steprefid;
    }

    /**
     * Set the surface layout SKU.
     *
     * @param surface the surface layout SKU
     */
    public void setSurface(String surface) {
        this.surface = surface;
    }
}
