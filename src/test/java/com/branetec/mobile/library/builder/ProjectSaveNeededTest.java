package com.branetec.mobile.library.builder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.branetec.mobile.library.builder.util.ProjectComparator;
import com.branetec.mobile.library.checkout.datamodel.project.LayerItem;
import com.branetec.mobile.library.checkout.datamodel.project.Project;
import com.branetec.mobile.library.checkout.datamodel.project.Surface;
import com.google.gson.Gson;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The project JSON round trip the builders rest on: after a save, BaseBuilderFragment keeps a
 * snapshot made with Project.objectFromData(new Gson().toJson(project)), and asks ProjectComparator
 * whether later edits need a save. A copy that went through JSON needs none; a move within the
 * 3 px tolerance needs none; an edited text or a changed quantity does.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ProjectSaveNeededTest {

    private static final String PROJECT_JSON = "{"
            + "\"_id\":\"p-1\",\"projectName\":\"My card\",\"commerceSku\":\"card-5x7\","
            + "\"surfaceCategories\":[{\"categoryName\":\"front\",\"commerceSku\":\"card-5x7\",\"surfaces\":[{"
            + "\"surfaceNumber\":1,\"surfaceQuantity\":1,\"surfaceData\":{\"layeredItems\":["
            + "{\"type\":\"text\",\"container\":{\"x\":10,\"y\":20,\"w\":300,\"h\":80,\"rot\":0},"
            + "\"content\":{\"contentType\":\"text\",\"userData\":{\"fontSize\":24,\"fontColor\":\"#000000\","
            + "\"linesOfText\":[{\"text\":\"Happy birthday\",\"x\":0,\"y\":0}]}}}]}}]}]}";

    private Project project;
    private Project saved;

    @Before
    public void saveProject() {
        project = Project.objectFromData(PROJECT_JSON);
        saved = Project.objectFromData(new Gson().toJson(project));
    }

    private LayerItem textLayer(Project p) {
        Surface surface = p.getSurfaceCategories().get(0).getSurfaces().get(0);
        return surface.getSurfaceData().getLayeredItems().get(0);
    }

    @Test
    public void jsonRoundTripKeepsTheProject() {
        assertEquals("Happy birthday",
                textLayer(saved).getContent().getUserData().getLinesOfText().get(0).getText());
        assertEquals(300, textLayer(saved).getContainer().getWidth());
        assertFalse(new ProjectComparator().isSaveNeeded(saved, project));
    }

    @Test
    public void smallMoveNeedsNoSaveButEditedTextDoes() {
        textLayer(project).getContainer().setX(12);
        assertFalse(new ProjectComparator().isSaveNeeded(saved, project));

        textLayer(project).getContent().getUserData().getLinesOfText().get(0).setText("Happy anniversary");
        assertTrue(new ProjectComparator().isSaveNeeded(saved, project));
    }

    /** Text whose only change is its letter case is an edit that needs a save. */
    @Test
    public void textWithOnlyItsCaseChangedNeedsSave() {
        textLayer(project).getContent().getUserData().getLinesOfText().get(0).setText("Happy Birthday");
        assertTrue(new ProjectComparator().isSaveNeeded(saved, project));
    }

    @Test
    public void changedQuantityNeedsSave() {
        project.getSurfaceCategories().get(0).getSurfaces().get(0).setSurfaceQuantity(3);
        assertTrue(new ProjectComparator().isSaveNeeded(saved, project));
    }

    @Test
    public void zeroWidthAgainstNoWidthNeedsNoSave() {
        textLayer(project).getContent().getUserData().setWidth(0L);
        assertFalse(new ProjectComparator().isSaveNeeded(saved, project));
    }
}
