// Stand-in for the Zendesk Support article screen (zendesk.support.guide.ViewArticleActivity),
// which no registry serves here. builder(articleId).show() starts this plain screen with the
// article id; builder().config() gives the configuration the help-centre list passes on.
package zendesk.support.guide;

import android.content.Context;
import android.content.Intent;

import java.util.Collections;
import java.util.List;

import zendesk.configurations.Configuration;
import zendesk.configurations.Configuration2;

public class ViewArticleActivity extends GuideScreen {

    public static final String EXTRA_ARTICLE_ID = "zendesk.support.guide.ARTICLE_ID";

    public static Builder builder() {
        return new Builder(null);
    }

    public static Builder builder(long articleId) {
        return new Builder(articleId);
    }

    /** The article screen's settings, as passed to the help-centre list. */
    public static class ArticleConfiguration implements Configuration {
        public final boolean contactUsVisible;

        ArticleConfiguration(boolean contactUsVisible) {
            this.contactUsVisible = contactUsVisible;
        }

        @Override
        public List<Configuration2> getConfigurations() {
            return Collections.<Configuration2>singletonList(this);
        }
    }

    public static class Builder {
        private final Long articleId;
        private boolean contactUsVisible = true;

        Builder(Long articleId) {
            this.articleId = articleId;
        }

        public Builder withContactUsButtonVisible(boolean visible) {
            contactUsVisible = visible;
            return this;
        }

        public Configuration config() {
            return new ArticleConfiguration(contactUsVisible);
        }

        /**
         * Unlike the Zendesk SDK, which hands the configurations to the article screen and loads
         * the article, this stub ignores them. The screen shows only the article id as plain text.
         */
        public void show(Context context, Configuration... configurations) {
            Intent intent = new Intent(context, ViewArticleActivity.class);
            if (articleId != null) {
                intent.putExtra(EXTRA_ARTICLE_ID, articleId.longValue());
            }
            intent.putExtra(EXTRA_TEXT, "Help article " + (articleId == null ? "" : articleId));
            if (!(context instanceof android.app.Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(intent);
        }
    }
}
