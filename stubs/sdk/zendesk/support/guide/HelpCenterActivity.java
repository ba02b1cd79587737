// Stand-in for the Zendesk Support help-centre list screen
// (zendesk.support.guide.HelpCenterActivity), which no registry serves here. builder() ...
// show() starts this plain screen with the label filter it was given.
package zendesk.support.guide;

import android.content.Context;
import android.content.Intent;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import zendesk.configurations.Configuration;

public class HelpCenterActivity extends GuideScreen {

    public static final String EXTRA_LABELS = "zendesk.support.guide.LABELS";
    public static final String EXTRA_CONTACT_US = "zendesk.support.guide.CONTACT_US";

    public static Builder builder() {
        return new Builder();
    }

    public static class Builder {
        private boolean contactUsVisible = true;
        private final List<String> labels = new ArrayList<>();

        public Builder withContactUsButtonVisible(boolean visible) {
            contactUsVisible = visible;
            return this;
        }

        public Builder withLabelNames(String... names) {
            labels.clear();
            labels.addAll(Arrays.asList(names));
            return this;
        }

        /**
         * Unlike the Zendesk SDK, which passes the configurations on to the help-centre screen,
         * this stub ignores them. Only the labels and the contact-us flag go into the intent, and
         * the screen shows just a line of text with no contact-us button.
         */
        public Intent intent(Context context, Configuration... configurations) {
            Intent intent = new Intent(context, HelpCenterActivity.class);
            intent.putStringArrayListExtra(EXTRA_LABELS, new ArrayList<>(labels));
            intent.putExtra(EXTRA_CONTACT_US, contactUsVisible);
            intent.putExtra(EXTRA_TEXT, "Help center " + labels);
            if (!(context instanceof android.app.Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            return intent;
        }

        public void show(Context context, Configuration... configurations) {
            context.startActivity(intent(context, configurations));
        }
    }
}
