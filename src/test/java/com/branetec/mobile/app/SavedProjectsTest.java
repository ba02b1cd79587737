package com.branetec.mobile.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;

import androidx.paging.PositionalDataSource;
import androidx.recyclerview.widget.RecyclerView;

import com.branetec.mobile.HpBranetecApp;
import com.branetec.mobile.MainActivity;
import com.branetec.mobile.R;
import com.branetec.mobile.library.checkout.api.v2.project.ProjectResource;
import com.branetec.mobile.library.checkout.api.v2.project.ProjectsDataSource;
import com.branetec.mobile.library.checkout.api.v2.project.WebProjectsDataSource;
import com.branetec.mobile.library.checkout.datamodel.project.Metadata;
import com.branetec.mobile.library.checkout.datamodel.project.Project;
import com.branetec.mobile.library.checkout.internal.datamodel.CSFSession;
import com.branetec.mobile.library.checkout.internal.datamodel.CSessionManager;
import com.branetec.mobile.library.ui.projects.ProjectAdapter;
import com.branetec.mobile.run.AppDriver;
import com.branetec.mobile.ui.navigationdrawer.NavigationDrawerFragmentSavedProjects;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The home screen's projects button opens the saved projects; "In the app" lists the
 * projects saved from the app, not those made on the web store.
 */
@RunWith(RobolectricTestRunner.class)
public class SavedProjectsTest {

    @Test
    public void projectsButtonOpensSavedProjects() throws Exception {
        MainActivity activity = AppStart.start(null);
        AppStart.firstCategoryName(activity);
        openProjects(activity);
    }

    @Test
    public void appProjectsLeaveOutWebProjects() throws Exception {
        MainActivity activity = signedInApp();
        save("Calendar from the web", ProjectResource.SF_STORE_VALUE);
        save("Prints from the app", null);

        RecyclerView list = openProjects(activity).findViewById(R.id.saved_projects_recycler_view);
        boolean listed = AppDriver.idleUntil(() -> names(list).contains("Prints from the app"), AppStart.WAIT_MS);
        assertTrue(names(list).toString(), listed);
        assertFalse(names(list).toString(), names(list).contains("Calendar from the web"));
    }

    @Test
    public void anEmptyWebProjectListEndsLoading() throws Exception {
        MainActivity activity = signedInApp();
        // The user has no projects made on the web store.
        CSFSession session = CSessionManager.getActiveSession();
        for (Project web : ProjectResource.getInstance().getWebProjectsSlim(session, session.getAccountId(), 1, 100)) {
            ProjectResource.getInstance().delete(session, web.getId());
        }

        // The web tab's list waits for its first page until the data source hands one on, empty or not.
        List<List<? extends Project>> pages = new ArrayList<>();
        new WebProjectsDataSource(activity).loadInitial(new PositionalDataSource.LoadInitialParams(0, 20, 20, false),
                new PositionalDataSource.LoadInitialCallback<Project>() {
                    @Override
                    public void onResult(List<? extends Project> data, int position, int totalCount) {
                        pages.add(data);
                    }

                    @Override
                    public void onResult(List<? extends Project> data, int position) {
                        pages.add(data);
                    }
                });
        assertEquals(1, pages.size());
        assertTrue(pages.get(0).isEmpty());
    }

    @Test
    public void aLeftOutOldProjectRepeatsNoAppProject() throws Exception {
        MainActivity activity = signedInApp();
        save("Prints one", null);
        save("Prints two", null);
        Thread.sleep(5);
        // The newest project has an old format, which the app list leaves out.
        saveOldFormat("Prints in an old format");

        // Pages of two, each asked from the position after the projects listed so far.
        List<String> names = pageThrough(new ProjectsDataSource(activity), 2);
        assertTrue(names.toString(), names.contains("Prints one") && names.contains("Prints two"));
        assertEquals(names.toString(), names.size(), new HashSet<>(names).size());
    }

    @Test
    public void aPageOfLeftOutOldProjectsEndsNoPaging() throws Exception {
        MainActivity activity = signedInApp();
        save("Mugs one", null);
        save("Mugs two", null);
        Thread.sleep(5);
        for (int i = 0; i < 3; i++) {
            saveOldFormat("Mugs in an old format " + i);
        }
        Thread.sleep(5);
        save("Mugs three", null);

        // Pages of two: the newest and an old one, then two old ones (none listed), then the rest.
        List<String> names = pageThrough(new ProjectsDataSource(activity), 2);
        assertTrue(names.toString(), names.containsAll(Arrays.asList("Mugs three", "Mugs two", "Mugs one")));
    }

    /** Pages through the source as the list does: from the position after the projects listed so far, until a page adds none. */
    private static List<String> pageThrough(ProjectsDataSource source, int size) {
        List<String> names = new ArrayList<>();
        source.loadInitial(new PositionalDataSource.LoadInitialParams(0, size, size, false),
                new PositionalDataSource.LoadInitialCallback<Project>() {
                    @Override
                    public void onResult(List<? extends Project> data, int position, int totalCount) {
                        onResult(data, position);
                    }

                    @Override
                    public void onResult(List<? extends Project> data, int position) {
                        data.forEach(p -> names.add(p.getProjectName()));
                    }
                });
        for (int listed = -1; listed < names.size(); ) {
            listed = names.size();
            source.loadRange(new PositionalDataSource.LoadRangeParams(listed, size),
                    new PositionalDataSource.LoadRangeCallback<Project>() {
                        @Override
                        public void onResult(List<? extends Project> data) {
                            data.forEach(p -> names.add(p.getProjectName()));
                        }
                    });
        }
        return names;
    }

    /** Saves a project of an old format, which the app list leaves out. */
    private static void saveOldFormat(String name) {
        Project old = new Project();
        old.setProjectName(name);
        old.setCommerceSku("PRINT_4X6_GLOSSY");
        Metadata format = new Metadata();
        format.setName("projectFormatVersion");
        format.setValue("1.0");
        old.addProjectMetadata(format);
        new ProjectResource().post(CSessionManager.getActiveSession(), old);
    }

    /** Starts the app and signs the user in from the drawer. */
    private static MainActivity signedInApp() throws Exception {
        MainActivity activity = AppStart.start(null);
        AppStart.firstCategoryName(activity);
        assertTrue(AppStart.openDrawer(activity));
        AppStart.signIn(activity);
        assertTrue(AppDriver.idleUntil(HpBranetecApp::isUserLoggedIn, AppStart.WAIT_MS));
        return activity;
    }

    /** The names of the projects that the list holds (its rows, shown or not). */
    private static List<String> names(RecyclerView list) {
        List<String> names = new ArrayList<>();
        if (list.getAdapter() instanceof ProjectAdapter) {
            for (Project project : ((ProjectAdapter) list.getAdapter()).getCurrentList()) {
                names.add(project == null ? null : project.getProjectName());
            }
        }
        return names;
    }

    private static View openProjects(MainActivity activity) {
        View home = activity.findViewById(R.id.main_container);
        View projects = AppStart.firstShown(home, R.id.my_projects_btn);
        if (projects == null) {
            projects = AppStart.firstShown(home, R.id.nav_bar_projects_button);
        }
        assertNotNull(projects);
        projects.performClick();

        assertTrue(AppStart.waitForScreen(activity, NavigationDrawerFragmentSavedProjects.class));
        return AppStart.shown(activity).requireView();
    }

    /** Saves a project (of the app's current format) to the signed-in account as the given client (null: the app) would. */
    private static void save(String name, String sourceGroup) {
        Project project = new Project();
        project.setProjectName(name);
        project.setCommerceSku("PRINT_4X6_GLOSSY");
        project.setSourceGroup(sourceGroup);
        Metadata format = new Metadata();
        format.setName("projectFormatVersion");
        format.setValue("2.0");
        project.addProjectMetadata(format);
        new ProjectResource().post(CSessionManager.getActiveSession(), project);
    }
}
