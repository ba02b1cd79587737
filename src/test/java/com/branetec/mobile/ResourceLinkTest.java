/*
 * Checks the app's package name and one pinned id: its value, its entry name, and that the app's R
 * and the library's R agree on it.
 */
package com.branetec.mobile;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import org.robolectric.RuntimeEnvironment;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The resources linked by aapt load under Robolectric, with the ids the given R files pinned. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ResourceLinkTest {
    @Test
    public void linkedResourcesLoadWithPinnedIds() {
        Application app = RuntimeEnvironment.getApplication();
        assertEquals("com.branetec.mobile", app.getPackageName());
        // The literal must equal the id the given R files pinned, so a relink that assigns another
        // id fails here.
        assertEquals(2131361919, R.id.action_dialog);
        assertEquals("action_dialog", app.getResources().getResourceEntryName(R.id.action_dialog));
        // The library's R field of the same name must hold the app's id, so library code and app
        // code resolve one resource.
        assertEquals(R.id.action_dialog, com.branetec.mobile.library.R.id.action_dialog);
    }
}
