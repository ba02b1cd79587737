// Stand-in for the Branch SDK's content object (io.branch.indexing.BranchUniversalObject), which
// no registry serves here. The app calls some members by readable names and some by minified
// ones: K(identifier), U(title), M(description), P/S(index mode), i(context, props, listener)
// to make a link. Without the Branch service no short link is made: i() answers the listener
// at once with the content's own web address, its link properties' $android_canonical_url, or
// else their $desktop_url followed by the object's canonical identifier; with neither, with an
// error (code -113).
package io.branch.indexing;

import android.content.Context;

import io.branch.referral.Branch;
import io.branch.referral.h;
import io.branch.referral.util.ContentMetadata;
import io.branch.referral.util.LinkProperties;

public class BranchUniversalObject {

    /** Content index mode. */
    public enum b {
        PUBLIC,
        PRIVATE
    }

    public static final int ERR_NO_SERVICE = -113;

    private String canonicalIdentifier;
    private String title;
    private String description;
    private b contentIndexMode = b.PUBLIC;
    private b localIndexMode = b.PUBLIC;
    private ContentMetadata contentMetadata = new ContentMetadata();

    public BranchUniversalObject setCanonicalIdentifier(String identifier) {
        canonicalIdentifier = identifier;
        return this;
    }

    public BranchUniversalObject K(String identifier) {
        return setCanonicalIdentifier(identifier);
    }

    public BranchUniversalObject U(String title) {
        this.title = title;
        return this;
    }

    public BranchUniversalObject M(String description) {
        this.description = description;
        return this;
    }

    public BranchUniversalObject P(b mode) {
        contentIndexMode = mode;
        return this;
    }

    public BranchUniversalObject S(b mode) {
        localIndexMode = mode;
        return this;
    }

    public BranchUniversalObject setContentMetadata(ContentMetadata metadata) {
        contentMetadata = metadata;
        return this;
    }

    public ContentMetadata getContentMetadata() {
        return contentMetadata;
    }

    public void i(Context context, LinkProperties properties, Branch.BranchLinkCreateListener listener) {
        String url = properties == null ? null : properties.getControlParams().get("$android_canonical_url");
        String site = properties == null ? null : properties.getControlParams().get("$desktop_url");
        if (url == null && site != null && canonicalIdentifier != null) {
            url = site + "/" + canonicalIdentifier;
        }
        if (listener != null) {
            listener.onLinkCreate(url, url == null ? new h("The content has no web address to link to", ERR_NO_SERVICE) : null);
        }
    }

    public String getCanonicalIdentifier() {
        return canonicalIdentifier;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public b getContentIndexMode() {
        return contentIndexMode;
    }

    public b getLocalIndexMode() {
        return localIndexMode;
    }
}
