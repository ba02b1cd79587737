// Stand-in for the push SDK's permission-request screen (com.evdenor.manager), which no registry
// serves here. The vendor lifecycle manager only excludes it from tracking; it closes at once.
package com.evdenor.manager;

import android.app.Activity;
import android.os.Bundle;

public class PIOPermissionsActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        finish();
    }
}
