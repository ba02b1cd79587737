// Part of the stand-in for the Zendesk Support help-centre screens (zendesk.support.guide), which
// no registry serves here: a plain screen that shows what it was opened with (the help centre
// itself cannot be reached).
package zendesk.support.guide;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

abstract class GuideScreen extends Activity {

    static final String EXTRA_TEXT = "zendesk.support.guide.TEXT";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView text = new TextView(this);
        int pad = (int) (16 * getResources().getDisplayMetrics().density);
        text.setPadding(pad, pad, pad, pad);
        String extra = getIntent().getStringExtra(EXTRA_TEXT);
        text.setText(extra == null ? "" : extra);
        setContentView(text);
    }
}
