/*
 * End-to-end Robolectric test of saving from a builder as a guest. It picks two photos, opens the
 * 4x6 prints builder, and waits for its save button. BuilderStart.saveAsGuest then taps save,
 * names the project and goes through sign-in. The project held by the builder's view model gains
 * an id once the save completes, and the test reads that id back from the projects service through
 * ProjectDataManager.
 */
package com.branetec.mobile.library.builder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.text.TextUtils;

import androidx.lifecycle.ViewModelProvider;

import com.branetec.mobile.MainActivity;
import com.branetec.mobile.library.R;
import com.branetec.mobile.library.builder.prints.PrintsBuilderActivity;
import com.branetec.mobile.library.builder.prints.PrintsBuilderViewModel;
import com.branetec.mobile.library.checkout.api.v2.project.ProjectResource;
import com.branetec.mobile.library.checkout.datamodel.project.Project;
import com.branetec.mobile.library.checkout.internal.biz.ProjectDataManager;
import com.branetec.mobile.run.AppDriver;
import com.branetec.mobile.run.StartApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

/**
 * A guest who taps save in a builder is asked to sign in first; once signed in, the builder
 * asks for the project's name and saves the project to the projects service, which then hands
 * it back with its photos.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = StartApplication.class, shadows = DeviceSpinnerShadow.class)
public class ProjectSaveTest {

    @Test
    public void guestSaveAsksForSignInThenSavesTheProject() throws Exception {
        MainActivity main = BuilderStart.start();
        BuilderStart.pickTwoPhotos(main);
        PrintsBuilderActivity builder = BuilderStart.openBuilder(main, "PRINT_4X6_GLOSSY", PrintsBuilderActivity.class);
        // Save is tapped only after the button is visible, because the builder lays it out after
        // setup.
        assertTrue(AppDriver.idleUntil(() -> BuilderStart.firstShown(BuilderStart.decor(builder), R.id.save_project_btn) != null,
                BuilderStart.WAIT_MS));

        // saveAsGuest returns the sign-in activity started for result, or null, which fails this
        // check.
        ShadowActivity.IntentForResult login = BuilderStart.saveAsGuest(builder, "Beach prints");
        assertNotNull("save as a guest asks for sign-in", login);

        // ViewModelProvider keyed on the builder returns the same PrintsBuilderViewModel the
        // activity uses, so this is the live project, not a copy.
        Project project = new ViewModelProvider(builder).get(PrintsBuilderViewModel.class).getProject();
        // The id stays empty until the save completes, so it is polled.
        assertTrue(AppDriver.idleUntil(() -> !TextUtils.isEmpty(project.getId()), BuilderStart.WAIT_MS));
        // blockingGet waits for the service's answer, so the checks below see the stored state.
        Project stored = new ProjectDataManager(new ProjectResource()).getProjectObservable(builder, project.getId()).blockingGet();
        assertEquals("Beach prints", stored.getProjectName());
        // Two surfaces in the first category, one per picked photo.
        assertEquals(2, stored.getSurfaceCategories().get(0).getSurfaces().size());
    }
}
