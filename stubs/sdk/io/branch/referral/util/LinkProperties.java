// Stand-in for the Branch SDK's link properties (io.branch.referral.util.LinkProperties), which no
// registry serves here: the channel, the feature and the control params map.
package io.branch.referral.util;

import java.util.HashMap;

public class LinkProperties {

    private String channel;
    private String feature;
    private final HashMap<String, String> controlParams = new HashMap<>();

    /** Sets the channel. */
    public LinkProperties setChannel(String channel) {
        this.channel = channel;
        return this;
    }

    /** Sets the feature. */
    public LinkProperties setFeature(String feature) {
        this.feature = feature;
        return this;
    }

    /** The control params ($deeplink_path, $desktop_url ...), filled in place by the caller. */
    public HashMap<String, String> getControlParams() {
        return controlParams;
    }

    public String getChannel() {
        return channel;
    }

    public String getFeature() {
        return feature;
    }
}
