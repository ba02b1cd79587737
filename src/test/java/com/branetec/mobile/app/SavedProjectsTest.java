package com.branetec.mobile.app;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.branetec.mobile.MainActivity;
import com.branetec.mobile.R;
import com.branetec.mobile.ui.navigationdrawer.NavigationDrawerFragmentSavedProjects;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** J1: the home screen's projects button opens the saved projects. */
@RunWith(RobolectricTestRunner.class)
public class SavedProjectsTest {

    @Test
    public void projectsButtonOpensSavedProjects() throws Exception {
        MainActivity activity = AppStart.start(null);
        AppStart.firstCategoryName(activity);
        View home = activity.findViewById(R.id.main_container);
        View projects = AppStart.firstShown(home, R.id.my_projects_btn);
        if (projects == null) {
            projects = AppStart.firstShown(home, R.id.nav_bar_projects_button);
        }
        assertNotNull(projects);
        projects.performClick();

        assertTrue(AppStart.waitForScreen(activity, NavigationDrawerFragmentSavedProjects.class));
    }
}
