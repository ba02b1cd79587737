package com.branetec.mobile.library.builder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import com.branetec.android.generated.v2.bean.CommerceOption;
import com.branetec.android.generated.v2.bean.SKUInfo;
import com.branetec.mobile.MainActivity;
import com.branetec.mobile.library.R;
import com.branetec.mobile.library.builder.cards.BuilderHelper;
import com.branetec.mobile.library.builder.cards.CardsBuilderActivity;
import com.branetec.mobile.library.builder.cards.CardsBuilderFragment;
import com.branetec.mobile.library.builder.cards.CardsBuilderViewModel;
import com.branetec.mobile.library.builder.common.BaseSurfaceManager;
import com.branetec.mobile.library.builder.ui.surfaceeditor.EditableUserTextView;
import com.branetec.mobile.library.builder.ui.surfaceeditor.TextEditorDialogFragment;
import com.branetec.mobile.library.builder.ui.surfaceeditor.UserTextView;
import com.branetec.mobile.library.builder.ui.toolbar.backgrounddesign.BackgroundToolbar;
import com.branetec.mobile.library.builder.ui.toolbar.carddesigns.CardDesignsFoilsAdapter;
import com.branetec.mobile.library.builder.ui.toolbar.carddesigns.CardDesignsLayoutAdapter;
import com.branetec.mobile.library.builder.ui.toolbar.carddesigns.CardDesignsToolbar;
import com.branetec.mobile.library.checkout.datamodel.project.LayerItem;
import com.branetec.mobile.library.checkout.datamodel.project.Project;
import com.branetec.mobile.library.checkout.datamodel.project.Surface;
import com.branetec.mobile.library.checkout.datamodel.project.TextLayerItem;
import com.branetec.mobile.library.checkout.datamodel.search.Design;
import com.branetec.mobile.library.checkout.datamodel.search.DesignAsset;
import com.branetec.mobile.library.checkout.datamodel.search.DesignGroup;
import com.branetec.mobile.library.builder.util.BuilderUtils;
import com.branetec.mobile.library.builder.util.FoilUtil;
import com.branetec.mobile.library.builder.util.ProjectUtil;
import com.branetec.mobile.run.AppDriver;
import com.branetec.mobile.run.StartApplication;
import com.branetec.mobile.ui.shop.pdp.PDPFragment;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

/**
 * A card's product page, opened from one of its designs, opens the cards builder with
 * the picked photos; the card's text box opens the text editor and the edited text goes into the
 * card's project. A new design with more photos and texts than the card keeps its extra texts
 * after the photos.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = StartApplication.class, shadows = DeviceSpinnerShadow.class, qualifiers = "w411dp-h891dp-xxhdpi")
public class CardsBuilderTest {

    @Test
    public void cardTextIsEdited() throws Exception {
        MainActivity main = BuilderStart.start();
        BuilderStart.pickTwoPhotos(main);
        BuilderStart.catalog(main);
        // A card's product page is opened from a design of its design category.
        BuilderStart.createOnProductPage(main, PDPFragment.Companion.newInstance("CARD_5X7_FLAT", "dg-snowfall",
                "d-snowfall-red", null, new ArrayList<>(Arrays.asList("CARD_5X7_FLAT", "CARD_5X7_FOLDED")), "cards",
                "cards", "holiday", "Holiday", "cards", null));
        ShadowActivity.IntentForResult launch = BuilderStart.startedForResult(main, BuilderUtils.REQUEST_LAUNCH_BUILDER);
        assertNotNull(launch);
        CardsBuilderActivity builder = Robolectric.buildActivity(CardsBuilderActivity.class, launch.intent).setup().get();
        assertTrue("cards builder shown: " + AppDriver.shownTexts(BuilderStart.decor(builder)), AppDriver.idleUntil(() ->
                builder.getSupportFragmentManager().findFragmentById(R.id.product_builder_container) instanceof CardsBuilderFragment
                && firstText(BuilderStart.decor(builder)) != null, BuilderStart.WAIT_MS));

        // The card's text box opens the text editor; the new text goes into the project.
        firstText(BuilderStart.decor(builder)).performClick();
        assertTrue(AppDriver.idleUntil(() -> builder.getSupportFragmentManager().findFragmentByTag("textEditorDialog") != null
                && ((DialogFragment) builder.getSupportFragmentManager().findFragmentByTag("textEditorDialog")).getDialog() != null,
                BuilderStart.WAIT_MS));
        Dialog editor = ((DialogFragment) builder.getSupportFragmentManager().findFragmentByTag("textEditorDialog")).getDialog();
        EditText text = editor.findViewById(R.id.sf_edit_text);
        text.setText("Season's greetings");
        // The editor reads the lines as the text field lays them out.
        assertTrue(AppDriver.idleUntil(() -> text.getLayout() != null && text.getLineCount() > 0
                && text.getLayout().getText().toString().contains("greetings"), BuilderStart.WAIT_MS));
        editor.findViewById(R.id.sfb_text_editor_save).performClick();

        Project project = new ViewModelProvider(builder).get(CardsBuilderViewModel.class).getProject();
        assertTrue(AppDriver.idleUntil(() -> new Gson().toJson(project.getSurfaceCategories()).contains("Season's greetings")
                || new Gson().toJson(project.getSurfaceCategories()).contains("Season\\u0027s greetings"), BuilderStart.WAIT_MS));
    }

    /** A text box whose layer stores no line spacing (which the view allows) is still set up. */
    @Test
    public void textWithoutLineSpacingIsShown() {
        TextLayerItem layer = layerWithoutLineSpacing();
        UserTextView view = UserTextView.createInstance(null, 300f, 0.25, RuntimeEnvironment.getApplication());
        view.applyTextOptionsToTextView(layer).blockingAwait();
        assertEquals("Happy holidays", view.getText().toString());
    }

    /** The text editor, opened on a text box whose layer stores no line spacing, takes typing. */
    @Test
    public void textWithoutLineSpacingIsEdited() {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        TextEditorDialogFragment editor = TextEditorDialogFragment.createTextEditorDialogFragment(
                layerWithoutLineSpacing(), null, 300f, 0.25, null, false);
        editor.show(host.getSupportFragmentManager(), "textEditorDialog");
        shadowOf(Looper.getMainLooper()).idle();
        EditText text = editor.getDialog().findViewById(R.id.sf_edit_text);
        text.append("!");
        assertEquals("Happy holidays!", text.getText().toString());
    }

    private static TextLayerItem layerWithoutLineSpacing() {
        return TextLayerItem.objectFromData("{\"type\":\"text\",\"container\":{\"x\":100,\"y\":1400,"
                + "\"w\":1300,\"h\":560},\"content\":{\"contentType\":\"UserText\",\"userData\":{\"fontSize\":48,"
                + "\"fontColor\":\"#000000\",\"linesOfText\":[{\"text\":\"Happy holidays\"}]}}}");
    }

    /**
     * Foil text on a card whose gold foil has no foil-with-text option of the same texture: the
     * card keeps its gold foil.
     */
    @Test
    public void foilTextKeepsAFoilWithoutATextOption() throws Exception {
        Project card = Project.objectFromData("{\"_id\":\"p-foil\",\"commerceOptions\":[{\"commerceOption\":\"FOIL_GOLD\"}],"
                + "\"surfaceCategories\":[{\"categoryName\":\"front\",\"surfaces\":[{\"surfaceData\":{\"layeredItems\":["
                + "{\"type\":\"text\",\"content\":{\"contentType\":\"PremiumUserText\"}}]}}]}]}");
        List<CommerceOption> options = Arrays.asList(
                CommerceOption.newFromJSON(new JSONObject("{\"_id\":\"FOIL_GOLD\",\"attributes\":{\"builderOptionCategory\":\"FixedTexture\",\"texture\":\"gold\"}}")),
                CommerceOption.newFromJSON(new JSONObject("{\"_id\":\"FOIL_TEXT_SILVER\",\"attributes\":{\"builderOptionCategory\":\"VariableTexture\",\"texture\":\"silver\"}}")));
        FoilUtil.updateFoilOptionInProject(card, options);
        assertEquals("FOIL_GOLD", FoilUtil.getFoilOptionFromProject(card, options).get_id());
    }

    /** With the selected design not among those shown (after a foil change), the first one can still be picked. */
    @Test
    public void firstDesignCanBePicked() throws Exception {
        String phone = ",\"deviceSkuMap\":{\"Phone\":[{\"sku\":\"CARD_5X7_FLAT\"}]}}";
        DesignGroup group = DesignGroup.objectFromData("{\"designs\":[{\"id\":\"d-red\"" + phone + ",{\"id\":\"d-green\"" + phone + "]}");
        List<String> picked = new ArrayList<>();
        CardDesignsLayoutAdapter adapter = new CardDesignsLayoutAdapter(RuntimeEnvironment.getApplication(),
                SKUInfo.newFromJSON(new JSONObject("{\"_id\":\"CARD_5X7_FLAT\"}")), null, group,
                Design.objectFromData("{\"id\":\"d-gold\"}"), null, new CardDesignsToolbar.OnCardDesignChangedListener() {
                    @Override
                    public void onDesignChange(String selectedTemplateID) {
                        picked.add(selectedTemplateID);
                    }

                    @Override
                    public void onFoilChange(CommerceOption selectedFoil) {
                    }
                });
        CardDesignsLayoutAdapter.CardDesignLayoutViewHolder first = adapter.onCreateViewHolder(new FrameLayout(RuntimeEnvironment.getApplication()), 0);
        adapter.onBindViewHolder(first, 0);
        first.itemView.findViewById(R.id.card_design_layout_button).performClick();
        assertEquals(Arrays.asList("d-red"), picked);
    }

    /** A tap on a design after an earlier design's preview failed to load picks the design tapped. */
    @Test
    public void designTappedAfterAnEarlierOneDropsOut() throws Exception {
        String phone = ",\"deviceSkuMap\":{\"Phone\":[{\"sku\":\"CARD_5X7_FLAT\"}]}}";
        DesignGroup group = DesignGroup.objectFromData("{\"designs\":[{\"id\":\"d-red\",\"designSurfaces\":{\"front\":[{"
                + "\"previewUrlMap\":{\"CARD_5X7_FLAT\":\"file:///none/red.png\"}}]}" + phone + ",{\"id\":\"d-green\"" + phone
                + ",{\"id\":\"d-blue\"" + phone + "]}");
        List<String> picked = new ArrayList<>();
        CardDesignsLayoutAdapter adapter = new CardDesignsLayoutAdapter(RuntimeEnvironment.getApplication(),
                SKUInfo.newFromJSON(new JSONObject("{\"_id\":\"CARD_5X7_FLAT\"}")), null, group,
                Design.objectFromData("{\"id\":\"d-gold\"}"), null, new CardDesignsToolbar.OnCardDesignChangedListener() {
                    @Override
                    public void onDesignChange(String selectedTemplateID) {
                        picked.add(selectedTemplateID);
                    }

                    @Override
                    public void onFoilChange(CommerceOption selectedFoil) {
                    }
                });
        FrameLayout parent = new FrameLayout(RuntimeEnvironment.getApplication());
        CardDesignsLayoutAdapter.CardDesignLayoutViewHolder red = adapter.onCreateViewHolder(parent, 0);
        CardDesignsLayoutAdapter.CardDesignLayoutViewHolder green = adapter.onCreateViewHolder(parent, 0);
        adapter.onBindViewHolder(red, 0);
        adapter.onBindViewHolder(green, 1);
        // The red preview fails to load and red drops out; the green row is tapped before it is bound again.
        assertTrue(AppDriver.idleUntil(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
            return adapter.getItemCount() == 2;
        }, BuilderStart.WAIT_MS));
        green.itemView.findViewById(R.id.card_design_layout_button).performClick();
        assertEquals(Arrays.asList("d-green"), picked);
    }

    /** A foil icon that fails to load after the foil list shrank drops that foil, and the strip is told. */
    @Test
    public void failedFoilIconAfterTheListShrank() throws Exception {
        String foil = "{\"_id\":\"%s\",\"attributes\":{\"builderOptionCategory\":\"FixedTexture\",\"textureIcon\":\"file:///none/%s.png\"}}";
        CommerceOption gold = CommerceOption.newFromJSON(new JSONObject(String.format(foil, "FOIL_GOLD", "gold")));
        CommerceOption silver = CommerceOption.newFromJSON(new JSONObject(String.format(foil, "FOIL_SILVER", "silver")));
        SKUInfo sku = SKUInfo.newFromJSON(new JSONObject("{\"_id\":\"CARD_5X7_FLAT\"}"));
        DesignGroup group = DesignGroup.objectFromData("{\"designs\":[{\"id\":\"d-foil\",\"deviceSkuMap\":{\"Phone\":[{\"sku\":"
                + "\"CARD_5X7_FLAT\",\"options\":[{\"id\":\"FOIL_GOLD\"},{\"id\":\"FOIL_SILVER\"}]}]}}]}");
        CardDesignsFoilsAdapter adapter = new CardDesignsFoilsAdapter(RuntimeEnvironment.getApplication(), sku,
                Arrays.asList(gold, silver), group, gold, null);
        // The second row (silver) is bound, then the list shrinks to silver alone before its icon fails.
        CardDesignsFoilsAdapter.CardDesignFoilViewHolder row = adapter.onCreateViewHolder(new FrameLayout(RuntimeEnvironment.getApplication()), 0);
        adapter.onBindViewHolder(row, 1);
        adapter.updateSkuAndOptions(sku, Arrays.asList(silver));
        boolean[] told = {false};
        adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                told[0] = true;
            }
        });
        // Picasso hands its results to the main thread in timed batches, so the clock is moved on.
        assertTrue(AppDriver.idleUntil(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
            return told[0];
        }, BuilderStart.WAIT_MS));
        assertEquals(0, adapter.getItemCount());
    }

    /** A card background whose solid fill does not parse drops out of the backgrounds strip; the chosen one stays marked. */
    @Test
    public void unparsableBackgroundDropsOut() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        BackgroundToolbar strip = new BackgroundToolbar(activity);
        activity.setContentView(strip);
        strip.initialize(new ArrayList<>(Arrays.asList(
                DesignAsset.objectFromData("{\"id\":\"bg-white\",\"assetType\":\"SolidColor\",\"fill\":\"#fff\"}"),
                DesignAsset.objectFromData("{\"id\":\"bg-red\",\"assetType\":\"SolidColor\",\"fill\":\"#c02020\"}"))),
                "bg-red", "portrait", null);
        RecyclerView list = (RecyclerView) strip.getChildAt(0);
        assertTrue(AppDriver.idleUntil(() -> list.getChildCount() == 1, BuilderStart.WAIT_MS));
        assertEquals(View.VISIBLE, list.getChildAt(0).findViewById(R.id.background_color_border_selection).getVisibility());
    }

    /** When the chosen card background itself drops out, a tap on another one still changes the background. */
    @Test
    public void tapAfterTheChosenBackgroundDropsOut() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        BackgroundToolbar strip = new BackgroundToolbar(activity);
        activity.setContentView(strip);
        List<String> picked = new ArrayList<>();
        strip.initialize(new ArrayList<>(Arrays.asList(
                DesignAsset.objectFromData("{\"id\":\"bg-red\",\"assetType\":\"SolidColor\",\"fill\":\"#c02020\"}"),
                DesignAsset.objectFromData("{\"id\":\"bg-white\",\"assetType\":\"SolidColor\",\"fill\":\"#fff\"}"))),
                "bg-white", "portrait", (oldId, newId) -> picked.add(newId));
        RecyclerView list = (RecyclerView) strip.getChildAt(0);
        assertTrue(AppDriver.idleUntil(() -> list.getChildCount() == 1, BuilderStart.WAIT_MS));
        list.getChildAt(0).findViewById(R.id.background_color_button).performClick();
        assertEquals(Arrays.asList("bg-red"), picked);
    }

    /** A text box that has no text data yet does not stop the add-to-cart check. */
    @Test
    public void textWithoutUserDataPassesAddToCartCheck() {
        Project card = Project.objectFromData("{\"surfaceCategories\":[{\"categoryName\":\"front\",\"surfaces\":[{\"surfaceData\":{\"layeredItems\":["
                + "{\"type\":\"text\",\"content\":{\"contentType\":\"UserText\"}}]}}]}]}");
        assertTrue(ProjectUtil.validateProject(card, new SKUInfo()).isEmpty());
    }

    /** A card SKU without a paper type among the SKUs: the die cut and paper type lookups pass over it. */
    @Test
    public void skuWithoutPaperTypeIsPassedOver() throws Exception {
        List<SKUInfo> skus = Arrays.asList(
                SKUInfo.newFromJSON(new JSONObject("{\"_id\":\"CARD_A\",\"attributes\":{\"dieCut\":\"rounded\"}}")),
                SKUInfo.newFromJSON(new JSONObject("{\"_id\":\"CARD_B\",\"attributes\":{\"dieCut\":\"rounded\",\"paperType\":\"matte\"}}")));
        assertTrue(new BuilderHelper().hasSkuOption("rounded", "matte", skus));
        assertEquals("CARD_B", BuilderHelper.getSkuInfoByDieCutAndWeight("rounded", "matte", skus).get_id());
    }

    /** The first shown text box of the card's surfaces. */
    private static EditableUserTextView firstText(View root) {
        if (root.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (root instanceof EditableUserTextView) {
            return (EditableUserTextView) root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                EditableUserTextView found = firstText(((ViewGroup) root).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void newDesignKeepsExtraTextsAfterPhotos() {
        String photo = "{\"type\":\"photo\"}";
        String text = "{\"type\":\"text\",\"content\":{\"contentType\":\"text\",\"userData\":{}}}";
        Surface card = Surface.objectFromData("{\"surfaceData\":{\"layeredItems\":[" + photo + "," + text + "]}}");
        Surface design = Surface.objectFromData("{\"surfaceData\":{\"layeredItems\":["
                + photo + "," + photo + "," + photo + "," + text + "," + text + "]}}");

        new BaseSurfaceManager().applyNewDesignToSurface(card, design);

        StringBuilder types = new StringBuilder();
        for (LayerItem layer : card.getSurfaceData().getLayeredItems()) {
            types.append(layer.getType()).append(' ');
        }
        assertEquals("photo photo photo text text ", types.toString());
    }
}
