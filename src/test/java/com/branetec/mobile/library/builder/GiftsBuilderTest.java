/*
 * These Robolectric tests check the gifts builder's surface layouts at three levels. The first
 * starts the whole app, picks two photos and opens the builder for the mug's SKU. It then drives
 * the layouts tool through real clicks and reads the result from the activity's view model. The
 * second hosts a SurfaceLayoutToolBar alone on a bare activity, feeding it three layouts and a
 * surface whose metadata names the current one. The third calls
 * SurfaceLayoutsManager.rotateSurface directly on surfaces parsed from JSON. The helpers at the
 * end read the first surface of the project's first surface category, which is the mug's only
 * surface.
 */
package com.branetec.mobile.library.builder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.branetec.android.generated.v2.bean.SKUInfo;
import com.branetec.mobile.MainActivity;
import com.branetec.mobile.library.R;
import com.branetec.mobile.library.builder.common.SurfaceLayoutsManager;
import com.branetec.mobile.library.builder.gifts.GiftsBuilderActivity;
import com.branetec.mobile.library.builder.gifts.GiftsBuilderFragment;
import com.branetec.mobile.library.builder.gifts.GiftsBuilderViewModel;
import com.branetec.mobile.library.builder.ui.toolbar.layouts.SurfaceLayoutToolBar;
import com.branetec.mobile.library.checkout.datamodel.project.LayerItem;
import com.branetec.mobile.library.checkout.datamodel.project.Metadata;
import com.branetec.mobile.library.checkout.datamodel.project.Project;
import com.branetec.mobile.library.checkout.datamodel.project.Surface;
import com.branetec.mobile.library.checkout.datamodel.search.LayoutDesignAsset;
import com.branetec.mobile.library.checkout.util.CProjectUtil;
import com.branetec.mobile.run.AppDriver;
import com.branetec.mobile.run.StartApplication;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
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
        // The view model is only read once the container holds the builder fragment and the save
        // button is on screen.
        assertTrue(AppDriver.idleUntil(() -> builder.getSupportFragmentManager()
                .findFragmentById(R.id.product_builder_container) instanceof GiftsBuilderFragment
                && BuilderStart.firstShown(BuilderStart.decor(builder), R.id.save_project_btn) != null, BuilderStart.WAIT_MS));

        // A ViewModelProvider with the same activity as owner returns the view model instance the
        // builder itself uses, so this test sees the live project.
        GiftsBuilderViewModel model = new ViewModelProvider(builder).get(GiftsBuilderViewModel.class);
        assertEquals("GIFT_MUG_11OZ", model.getProject().getCommerceSku());
        // Two photo-well entries, one for each photo picked before the builder opened.
        assertEquals(2, model.getProject().getPhotoWell().size());

        // The layouts tool lists the mug's layouts; the two-photo one replaces the surface's boxes.
        assertTrue(AppDriver.idleUntil(() -> {
            // The layouts button is found by its tag and may not be shown or enabled yet, so this
            // poll returns false and is retried.
            View layouts = BuilderStart.decor(builder).findViewWithTag("layout_layout_tag");
            if (layouts == null || !layouts.isShown() || !layouts.isEnabled()) {
                return false;
            }
            // The click is repeated on each poll until the list shows the mug's two layouts.
            layouts.performClick();
            RecyclerView list = (RecyclerView) BuilderStart.firstShown(BuilderStart.decor(builder), R.id.layout_toolbar_layout_recyclerview);
            return list != null && list.getChildCount() == 2;
        }, BuilderStart.WAIT_MS));
        // The list is fetched again here because the lambda's local variable is out of scope.
        RecyclerView list = (RecyclerView) BuilderStart.firstShown(BuilderStart.decor(builder), R.id.layout_toolbar_layout_recyclerview);
        // Index 1 is the second listed layout; the click goes to the item's image view, which
        // carries the click handling.
        list.getChildAt(1).findViewById(R.id.surface_layouts_image_view_item).performClick();
        // The change is done once the surface holds two photo-type layers and its layoutId
        // metadata reads gift-layout-2up.
        assertTrue(AppDriver.idleUntil(() -> photoBoxes(model.getProject()) == 2
                && "gift-layout-2up".equals(layoutId(model.getProject())), BuilderStart.WAIT_MS));
    }

    /** A layout listed before the mug's chosen one whose thumbnail does not load drops out; the chosen one stays marked. */
    @Test
    public void chosenLayoutStaysMarkedWhenAnEarlierOneDropsOut() throws Exception {
        // A bare FragmentActivity hosts the toolbar, so this test needs neither the app start nor
        // a server.
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        SurfaceLayoutToolBar toolbar = new SurfaceLayoutToolBar(activity);
        activity.setContentView(toolbar);
        toolbar.setSku(SKUInfo.newFromJSON(new JSONObject("{\"_id\":\"GIFT_MUG_11OZ\",\"attributes\":{\"surfaceWidthPixels\":1200,\"surfaceHeightPixels\":1200}}")));
        List<LayoutDesignAsset> layouts = new ArrayList<>();
        // This thumbnail URL points at a file that does not exist, so its load fails; the other
        // two layouts have no thumbnail field at all.
        layouts.add(LayoutDesignAsset.objectFromData("{\"id\":\"gift-layout-1up\",\"thumbnail\":\"file:///no-such-thumbnail.png\"}"));
        layouts.add(LayoutDesignAsset.objectFromData("{\"id\":\"gift-layout-2up\"}"));
        layouts.add(LayoutDesignAsset.objectFromData("{\"id\":\"gift-layout-3up\"}"));
        toolbar.initialize(new SurfaceLayoutsManager(), layouts);
        // The surface's layoutId metadata marks gift-layout-2up, the second of the three layouts,
        // as the current one.
        toolbar.setCurrentLayoutForSurface(Surface.objectFromData("{\"surfaceMetadata\":[{\"name\":\"layoutId\",\"value\":\"gift-layout-2up\"}]}"));
        RecyclerView list = toolbar.findViewById(R.id.layout_toolbar_layout_recyclerview);
        // Thumbnail results are delivered in batches, as time passes.
        assertTrue(AppDriver.idleUntil(() -> {
            // Each poll moves the main looper's clock on by 250 ms, so results scheduled for later
            // are delivered.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
            // Three layouts minus the one that failed leaves two rows. No pending adapter updates
            // means the child views already show that final data.
            return list.getAdapter().getItemCount() == 2 && !list.hasPendingAdapterUpdates();
        }, BuilderStart.WAIT_MS));
        // Once 1up has dropped out, 2up moves up from position 1 to position 0.
        View chosen = list.getChildAt(0);
        // The image view's tag holds the LayoutDesignAsset bound to that row.
        assertEquals("gift-layout-2up", ((LayoutDesignAsset) chosen.findViewById(R.id.surface_layouts_image_view_item).getTag()).getId());
        assertEquals(View.VISIBLE, chosen.findViewById(R.id.surface_layouts_border_selection).getVisibility());
    }

    /** A surface turned to the other orientation, over a background whose content is empty or missing: every box turns with the page. */
    @Test
    public void surfaceTurnsWholeOverAnUntypedBackground() {
        // Two cases: a background whose content is an empty object, and a background with no
        // content key.
        for (String content : new String[] {",\"content\":{}", ""}) {
            // The page is 300 wide and 200 high, and the text box is 100 by 50 at (10, 20).
            Surface surface = Surface.objectFromData("{\"surfaceData\":{\"pageDetails\":{\"width\":300,\"height\":200},\"layeredItems\":["
                    + "{\"type\":\"background\",\"container\":{\"x\":0,\"y\":0,\"w\":300,\"h\":200}" + content + "},"
                    + "{\"type\":\"text\",\"content\":{},\"container\":{\"x\":10,\"y\":20,\"w\":100,\"h\":50}}]}}");
            new SurfaceLayoutsManager().rotateSurface(surface);
            // Rotation keeps both layers, the background and the text.
            assertEquals(2, surface.getSurfaceData().getLayeredItems().size());
            // A width of 50 is the box's old height, so the box turned with the page; had it
            // stayed upright, its width would still be 100.
            assertEquals(50, surface.getSurfaceData().getLayeredItems().get(1).getContainer().getWidth());
        }
    }

    private static Surface surface(Project project) {
        return project.getSurfaceCategories().get(0).getSurfaces().get(0);
    }

    private static int photoBoxes(Project project) {
        int count = 0;
        for (LayerItem layer : surface(project).getSurfaceData().getLayeredItems()) {
            // Only layers whose type is exactly "photo" count; a null type compares false and adds
            // 0.
            count += "photo".equals(layer.getType()) ? 1 : 0;
        }
        return count;
    }

    private static String layoutId(Project project) {
        // Returns null when the surface has no layoutId metadata entry; otherwise returns that
        // entry's string value.
        Metadata metadata = CProjectUtil.findMetadataByName2(surface(project).getSurfaceMetadata(), "layoutId");
        return metadata == null ? null : metadata.getStringValue();
    }
}
