/*
 * End-to-end Robolectric test that saves a prints project from its builder as a guest and then
 * reopens it from the saved projects list. After the save, the builder is finished and the
 * projects screen is opened from the home screen. Tapping a row's continue button must start the
 * prints builder for result with the saved project's id as an extra. Waits poll through
 * AppDriver.idleUntil with the BuilderStart.WAIT_MS bound.
 */
package com.branetec.mobile.library.builder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.text.TextUtils;
import android.view.View;

import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.branetec.mobile.MainActivity;
import com.branetec.mobile.R;
import com.branetec.mobile.library.builder.prints.PrintsBuilderActivity;
import com.branetec.mobile.library.builder.prints.PrintsBuilderViewModel;
import com.branetec.mobile.library.builder.util.BuilderUtils;
import com.branetec.mobile.run.AppDriver;
import com.branetec.mobile.run.StartApplication;
import com.branetec.mobile.ui.navigationdrawer.NavigationDrawerFragmentSavedProjects;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

/**
 * A builder opened from a saved project: a project saved from a builder is listed in the saved
 * projects, and its continue button opens its builder again (request 21) with the project's id.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = StartApplication.class, shadows = DeviceSpinnerShadow.class)
public class SavedProjectBuilderTest {

    @Test
    public void savedProjectOpensItsBuilder() throws Exception {
        MainActivity main = BuilderStart.start();
        BuilderStart.pickTwoPhotos(main);
        PrintsBuilderActivity builder = BuilderStart.openBuilder(main, "PRINT_4X6_GLOSSY", PrintsBuilderActivity.class);
        assertTrue(AppDriver.idleUntil(() -> BuilderStart.firstShown(BuilderStart.decor(builder),
                com.branetec.mobile.library.R.id.save_project_btn) != null, BuilderStart.WAIT_MS));
        BuilderStart.saveAsGuest(builder, "Forest prints");
        // A one-element array lets the lambda below store the id, since captured locals must be
        // effectively final.
        String[] id = new String[1];
        // The assignment inside the condition keeps the last id read, so once the poll succeeds
        // id[0] holds the saved project's id.
        assertTrue(AppDriver.idleUntil(() -> !TextUtils.isEmpty(id[0] = new ViewModelProvider(builder)
                .get(PrintsBuilderViewModel.class).getProject().getId()), BuilderStart.WAIT_MS));
        // Finishing the builder returns control to main, whose views are used next.
        builder.finish();

        View home = main.findViewById(R.id.main_container);
        // The projects entry is looked up under two ids, my_projects_btn and then
        // nav_bar_projects_button, since the home layout may show either one.
        View projects = BuilderStart.firstShown(home, R.id.my_projects_btn);
        if (projects == null) {
            projects = BuilderStart.firstShown(home, R.id.nav_bar_projects_button);
        }
        assertNotNull(projects);
        projects.performClick();
        assertTrue(AppDriver.idleUntil(() -> main.getSupportFragmentManager().findFragmentById(R.id.main_container)
                instanceof NavigationDrawerFragmentSavedProjects, BuilderStart.WAIT_MS));
        View list = main.getSupportFragmentManager().findFragmentById(R.id.main_container).requireView();
        // The list counts as filled once a row's continue button is shown.
        boolean listed = AppDriver.idleUntil(() -> BuilderStart.firstShown(list, R.id.save_project_continue_cancel) != null,
                BuilderStart.WAIT_MS);
        RecyclerView rows = list.findViewById(R.id.saved_projects_recycler_view);
        // If the wait failed, the message gives the adapter's row count, or -1 when the list or
        // its adapter is missing, followed by the shown texts.
        assertTrue("saved projects: " + (rows == null || rows.getAdapter() == null ? -1 : rows.getAdapter().getItemCount())
                + " rows " + AppDriver.shownTexts(list), listed);

        // Clicks the continue button of the first shown row, which is the project just saved.
        BuilderStart.firstShown(list, R.id.save_project_continue_cancel).performClick();
        // startedForResult picks out the intent that main started with the builder request code.
        ShadowActivity.IntentForResult launch = BuilderStart.startedForResult(main, BuilderUtils.REQUEST_LAUNCH_BUILDER);
        assertNotNull("the saved project opens its builder", launch);
        assertEquals(PrintsBuilderActivity.class.getName(), launch.intent.getComponent().getClassName());
        // The project_id extra must equal the id the save gave the project.
        assertEquals(id[0], launch.intent.getStringExtra("com.branetec.android.project_id"));
    }
}
