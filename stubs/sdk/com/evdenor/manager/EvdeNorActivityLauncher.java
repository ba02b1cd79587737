// Stand-in for the push SDK's notification-open trampoline screen (com.evdenor.manager), which no
// registry serves here. The vendor lifecycle manager only excludes it from tracking; it opens the
// app's launch screen and closes.
package com.evdenor.manager;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class EvdeNorActivityLauncher extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent launch = getPackageManager().getLaunchIntentForPackage(getPackageName());
        if (launch != null) {
            startActivity(launch);
        }
        finish();
    }
}
