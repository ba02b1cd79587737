// Stand-in for the Branch SDK's content object (io.branch.indexing.BranchUniversalObject), which
// no registry serves here. Without the Branch service no short link is made:
// generateShortUrl(context, properties, listener) answers the listener at once with the content's
// own web address, its link properties' $android_canonical_url, or else their $desktop_url
// followed by the object's canonical identifier; with neither, with an error (code -113).
package io.branch.indexing;

import android.content.Context;

import io.branch.referral.Branch;
import io.branch.referral.BranchError;
import io.branch.referral.util.ContentMetadata;
import io.branch.referral.util.LinkProperties;

public class BranchUniversalObject {

    /** Content index mode. */
    public enum CONTENT_INDEX_MODE {
        PUBLIC,
        PRIVATE
    }

    public static final int ERR_NO_SERVICE = -113;

    private String canonicalIdentifier;
    private String title;
    private String description;
    private CONTENT_INDEX_MODE contentIndexMode = CONTENT_INDEX_MODE.PUBLIC;
    private CONTENT_INDEX_MODE localIndexMode = CONTENT_INDEX_MODE.PUBLIC;
    private ContentMetadata contentMetadata = new ContentMetadata();

    public BranchUniversalObject setCanonicalIdentifier(String identifier) {
        canonicalIdentifier = identifier;
        return this;
    }

    public BranchUniversalObject setTitle(String title) {
        this.title = title;
        return this;
    }

    public BranchUniversalObject setContentDescription(String description) {
        this.description = description;
        return this;
    }

    public BranchUniversalObject setContentIndexingMode(CONTENT_INDEX_MODE mode) {
        contentIndexMode = mode;
        return this;
    }

    public BranchUniversalObject setLocalIndexMode(CONTENT_INDEX_MODE mode) {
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

    public void generateShortUrl(Context context, LinkProperties properties, Branch.BranchLinkCreateListener listener) {
        String url = properties == null ? null : properties.getControlParams().get("$android_canonical_url");
        String site = properties == null ? null : properties.getControlParams().get("$desktop_url");
        if (url == null && site != null && canonicalIdentifier != null) {
            url = site + "/" + canonicalIdentifier;
        }
        if (listener != null) {
            listener.onLinkCreate(url, url == null ? new BranchError("The content has no web address to link to", ERR_NO_SERVICE) : null);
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

    public CONTENT_INDEX_MODE getContentIndexMode() {
        return contentIndexMode;
    }

    public CONTENT_INDEX_MODE getLocalIndexMode() {
        return localIndexMode;
    }
}
