package com.branetec.mobile.library.builder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.branetec.mobile.MainActivity;
import com.branetec.mobile.library.R;
import com.branetec.mobile.library.builder.common.SurfaceLayoutsManager;
import com.branetec.mobile.library.builder.gifts.GiftsBuilderActivity;
import com.branetec.mobile.library.builder.gifts.GiftsBuilderFragment;
import com.branetec.mobile.library.builder.gifts.GiftsBuilderViewModel;
import com.branetec.mobile.library.checkout.datamodel.project.LayerItem;
import com.branetec.mobile.library.checkout.datamodel.project.Metadata;
import com.branetec.mobile.library.checkout.datamodel.project.Project;
import com.branetec.mobile.library.checkout.datamodel.project.Surface;
import com.branetec.mobile.library.checkout.util.CProjectUtil;
import com.branetec.mobile.run.AppDriver;
import com.branetec.mobile.run.StartApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * A mug's product page opens the gifts builder, which makes a one-surface project with the two
 * picked photos in its photo tray; the layouts tool applies another layout to the mug's surface.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = StartApplication.class, shadows = DeviceSpinnerShadow.class)
public class GiftsBuilderTest {

    @Test
    public void mugLayoutIsChanged() throws Exception {
        MainActivity main = BuilderStart.start();
        BuilderStart.pickTwoPhotos(main);
        GiftsBuilderActivity builder = BuilderStart.openBuilder(main, "GIFT_MUG_11OZ", GiftsBuilderActivity.class);
        assertTrue(AppDriver.idleUntil(() -> builder.getSupportFragmentManager()
                .findFragmentById(R.id.product_builder_container) instanceof GiftsBuilderFragment
                && BuilderStart.firstShown(BuilderStart.decor(builder), R.id.save_project_btn) != null, BuilderStart.WAIT_MS));

        GiftsBuilderViewModel model = new ViewModelProvider(builder).get(GiftsBuilderViewModel.class);
        assertEquals("GIFT_MUG_11OZ", model.getProject().getCommerceSku());
        assertEquals(2, model.getProject().getPhotoWell().size());

        // The layouts tool lists the mug's layouts; the two-photo one replaces the surface's boxes.
        assertTrue(AppDriver.idleUntil(() -> {
            View layouts = BuilderStart.decor(builder).findViewWithTag("layout_layout_tag");
            if (layouts == null || !layouts.isShown() || !layouts.isEnabled()) {
                return false;
            }
            layouts.performClick();
            RecyclerView list = (RecyclerView) BuilderStart.firstShown(BuilderStart.decor(builder), R.id.layout_toolbar_layout_recyclerview);
            return list != null && list.getChildCount() == 2;
        }, BuilderStart.WAIT_MS));
        RecyclerView list = (RecyclerView) BuilderStart.firstShown(BuilderStart.decor(builder), R.id.layout_toolbar_layout_recyclerview);
        list.getChildAt(1).findViewById(R.id.surface_layouts_image_view_item).performClick();
        assertTrue(AppDriver.idleUntil(() -> photoBoxes(model.getProject()) == 2
                && "gift-layout-2up".equals(layoutId(model.getProject())), BuilderStart.WAIT_MS));
    }

    /** A surface turned to the other orientation, over a background whose content is empty or missing: every box turns with the page. */
    @Test
    public void surfaceTurnsWholeOverAnUntypedBackground() {
        for (String content : new String[] {",\"content\":{}", ""}) {
            Surface surface = Surface.objectFromData("{\"surfaceData\":{\"pageDetails\":{\"width\":300,\"height\":200},\"layeredItems\":["
                    + "{\"type\":\"background\",\"container\":{\"x\":0,\"y\":0,\"w\":300,\"h\":200}" + content + "},"
                    + "{\"type\":\"text\",\"content\":{},\"container\":{\"x\":10,\"y\":20,\"w\":100,\"h\":50}}]}}");
            new SurfaceLayoutsManager().rotateSurface(surface);
            assertEquals(2, surface.getSurfaceData().getLayeredItems().size());
            assertEquals(50, surface.getSurfaceData().getLayeredItems().get(1).getContainer().getWidth());
        }
    }

    private static Surface surface(Project project) {
        return project.getSurfaceCategories().get(0).getSurfaces().get(0);
    }

    private static int photoBoxes(Project project) {
        int count = 0;
        for (LayerItem layer : surface(project).getSurfaceData().getLayeredItems()) {
            count += "photo".equals(layer.getType()) ? 1 : 0;
        }
        return count;
    }

    private static String layoutId(Project project) {
        Metadata metadata = CProjectUtil.findMetadataByName2(surface(project).getSurfaceMetadata(), "layoutId");
        return metadata == null ? null : metadata.getStringValue();
    }
}
