// Stand-in for the Zendesk messaging screen (zendesk.classic.messaging.MessagingActivity), which
// no registry serves here. builder().withEngines(...).show() starts this plain screen, which
// says that live chat cannot be reached.
package zendesk.classic.messaging;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import zendesk.configurations.Configuration;

public class MessagingActivity extends Activity {

    public static final String EXTRA_ENGINES = "zendesk.classic.messaging.ENGINES";

    public static Builder builder() {
        return new Builder();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView text = new TextView(this);
        int pad = (int) (16 * getResources().getDisplayMetrics().density);
        text.setPadding(pad, pad, pad, pad);
        text.setText("Live chat is not available right now.");
        setContentView(text);
    }

    public static class Builder {
        private final ArrayList<String> engines = new ArrayList<>();

        public Builder withEngines(Engine... values) {
            engines.clear();
            for (Engine e : values) {
                engines.add(e.getId());
            }
            return this;
        }

        /**
         * The configurations argument is ignored, so pre-chat form settings change nothing here,
         * whereas Zendesk's builder hands them to the messaging screen.
         */
        public Intent intent(Context context, List<Configuration> configurations) {
            Intent intent = new Intent(context, MessagingActivity.class);
            intent.putStringArrayListExtra(EXTRA_ENGINES, engines);
            if (!(context instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            return intent;
        }

        public void show(Context context, List<Configuration> configurations) {
            context.startActivity(intent(context, configurations));
        }
    }
}
