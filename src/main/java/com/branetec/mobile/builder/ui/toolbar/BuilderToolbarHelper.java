/*
 * Provides shared toolbar services for the builder screens. It creates styled toggle buttons
 * identified by string tags and keeps exactly one highlighted by matching tags. It also loads
 * background colours on a callback, reads a surface's type and solid background colour, and shows
 * a help popup. Finally, it converts the project's photo well into builder photos and marks which
 * photos in a group are already in the project. The only state is the Context passed to the
 * constructor, which is used for every resource lookup and every button it creates.
 */
package com.branetec.mobile.builder.ui.toolbar;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ToggleButton;

import com.google.gson.Gson;
import com.heapanalytics.android.internal.HeapInternal;
import com.branetec.android.generated.v2.bean.SKUInfo;
import com.branetec.mobile.R;
import com.branetec.mobile.builder.books.BooksSurfaceManager;
import com.branetec.mobile.builder.common.CBuilderPhoto;
import com.branetec.mobile.builder.common.IBuilderPhoto;
import com.branetec.mobile.builder.common.network.DesignDataManager;
import com.branetec.mobile.builder.ui.HelpBubble;
import com.branetec.mobile.builder.util.BuilderUtils;
import com.branetec.mobile.checkout.datamodel.project.ImageObject;
import com.branetec.mobile.checkout.datamodel.project.LayerItem;
import com.branetec.mobile.checkout.datamodel.project.Metadata;
import com.branetec.mobile.checkout.datamodel.project.Project;
import com.branetec.mobile.checkout.datamodel.project.Surface;
import com.branetec.mobile.checkout.internal.biz.CAssetManager;
import com.branetec.mobile.checkout.util.CProjectUtil;
import com.branetec.mobile.commons.Util.FontUtils;
import com.branetec.mobile.commons.logging.Logger;

import f.a.d1.b_2;
import f.a.n0;
import f.a.s0.d.a_2;
import f.a.t0.f_2;
import f.a.u0.c_2;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class BuilderToolbarHelper
{
    private static final String TAG = BuilderToolbarHelper.class.getName();

    // Button tags
    public static final String PHOTO_LAYOUT_TAG = "photo_layout_tag";
    /**
     * handleButtonStates compares these values with View.getTag() using equals, so each tag must
     * stay distinct for only one button to be highlighted.
     */
    public static final String SKU_CHANGE_LAYOUT_TAG = "sku_change_layout_tag";
    public static final String ENVELOPE_BTN_TAG = "envelope_btn_tag";
    public static final String GIFTS_PHOTO_WRAP_TAG = "photo_wrap_tag";
    public static final String LAYOUT_LAYOUT_TAG = "layout_layout_tag";
    public static final String COLOR_LAYOUT_TAG = "color_layout_tag";
    public static final String BACKGROUND_LAYOUT_TAG = "background_layout_tag";
    public static final String EDIT_PHOTO_LAYOUT_TAG = "edit_photo_layout_tag";
    public static final String CARD_DESIGNS_TAG = "card_designs_tag";
    public static final String GIFT_DESIGNS_TAG = "gift_designs_tag";
    public static final String PREMIUM_STOCK_TAG = "premium_stock_tag";
    public static final String STANDARD_STOCK_TAG = "standard_stock_tag";
    public static final String PRODUCT_OPTIONS_LAYOUT_TAG = "product_options_layout_tag";
    public static final String ROUND_TRIM_TAG = "round_trim_tag";
    public static final String SQUARE_TRIM_TAG = "sqaure_trim_tag";

    // context used to load resources and create views
    private final Context mContext;

    /**
     * Build a new instance of BuilderToolbarHelper
     */
    public BuilderToolbarHelper(final Context context)
    {
        // Every colour, dimension, string and new ToggleButton in this helper is resolved through
        // this context.
        mContext = context;

    }

    /**
     * Apply selected state to button
     */
    public void applySelectedState(final ToggleButton button)
    {
        // A null button is ignored. Checked state and highlight colour are set together so the
        // button's look matches its state.
        if (button != null)
        {
            button.setChecked(true);
            button.setTextColor(mContext.getResources().getColor(R.color.sfb_text_highlight_color));
        }
    }

    /**
     * Apply unselected state to button
     */
    public void applyUnselectedState(final ToggleButton button)
    {
        if (button != null)
        {
            // This mirrors applySelectedState: the button is unchecked and its text goes back to
            // the white default that getToolBarBtn also uses.
            button.setChecked(false);
            button.setTextColor(mContext.getResources().getColor(R.color.sfb_text_white));
        }
    }

    public interface ColorCallback
    {
        void onColorsRecevied(List<String> colors);

        void onError(Throwable t);
    }
    /**
     * The call returns at once, and the result arrives later through the callback. The observer
     * below forwards either the colour list or the error, and when the callback is null the result
     * is simply dropped.
     */
    public void getColors(final DesignDataManager designDataManager, final ColorCallback callback)
    {

        // load colors in the background and deliver them on the main thread
        designDataManager.getBackgroundColorsObservable()
                .b1(b_2.d())
                .G0(a_2.c())
                .a(
                        new n0<List<String>>()
                        {
                            @Override
                            public void onSubscribe(@f_2 final c_2 d)
                            {
                            }

                            @Override
                            public void onSuccess(@f_2 final List<String> colorList)
                            {
                                if (callback != null)
                                {
                                    callback.onColorsRecevied(colorList);
                                }
                            }

                            @Override
                            public void onError(@f_2 final Throwable e)
                            {
                                if (callback != null)
                                {
                                    callback.onError(e);
                                }

                            }
                        }
                );
    }

    /**
     * Handle button states
     */
    public void handleButtonStates(final List<ToggleButton> toggleBtns, final View view)
    {
        // An exception from any button, for example one with no tag, ends the loop and is only
        // logged, so buttons after it keep their old state.
        try
        {
            for (int i = 0; i < toggleBtns.size(); i++)
            {
                // The button whose tag equals the clicked view's tag is selected and all others
                // are unselected, which keeps a single highlighted button.
                if (toggleBtns.get(i).getTag().equals(view.getTag()))
                {
                    applySelectedState(toggleBtns.get(i));
                }
                else
                {
                    applyUnselectedState(toggleBtns.get(i));
                }
            }
        }
        catch (final Exception e)
        {
            e.printStackTrace();
            Logger.e(TAG, e.getMessage());
        }

    }

    /**
     * Get surface type
     */
    public String getSurfaceType(final Surface surface, final SKUInfo selectedSKU)
    {
        // Any category other than books or cards, and any book page with no matching metadata,
        // falls through to this default.
        String surfaceTypeVal = "inside";

        if (selectedSKU.getAttributes().getBuilderProductCategory().equals("books"))
        {
            // Cover checks run before the metadata lookup, so a cover is reported as front or back
            // whatever its metadata says.
            if (BooksSurfaceManager.isSurfaceFrontCover(surface))
            {
                surfaceTypeVal = "front";
            }
            else if (BooksSurfaceManager.isSurfaceBackCover(surface))
            {
                surfaceTypeVal = "back";
            }
            else
            {
                // For book pages that are not covers, the renderingSurfaceType metadata string is
                // used as is, when it exists and is non-null.
                final Metadata metadata = CProjectUtil.findMetadataByName2(surface.getSurfaceMetadata(), "renderingSurfaceType");
                if (metadata != null && metadata.getStringValue() != null)
                {
                    surfaceTypeVal = metadata.getStringValue();
                }
            }
        }
        else if (selectedSKU.getAttributes().getBuilderProductCategory().equals("cards"))
        {
            // Every card surface is reported as back, whatever the surface is.
            surfaceTypeVal = "back";
        }

        return surfaceTypeVal;
    }

    /**
     * Get color of background surface
     */
    public int getSurfaceBackgroundColor(final Surface surface)
    {
        // A result of 0 (fully transparent) means the surface is null or has no SolidColor layer.
        int color = 0;

        if (surface != null)
        {
            final List<LayerItem> layeredItems = surface.getSurfaceData().getLayeredItems();
            for (final LayerItem item : layeredItems)
            {
                // The first layer whose content type is exactly "SolidColor" decides the colour,
                // and later layers are not checked.
                if (item != null && item.getContent() != null && item.getContent().getContentType() != null && item.getContent().getContentType().equals("SolidColor"))
                {
                    // Color.parseColor throws IllegalArgumentException for a fill string it cannot
                    // parse, and nothing here catches it.
                    return Color.parseColor(item.getContent().getUserData().getFill());
                }
            }
        }

        return color;
    }

    /**
     * Get Toggle button
     */
    public ToggleButton getToolBarBtn(final String tag, final int icon, final int text, final boolean isVisible, final View.OnClickListener onClickListener)
    {
        // A null or empty tag returns null instead of a button, because the tag is what later
        // selection matching relies on.
        if (tag != null && !tag.isEmpty())
        {
            final int width = mContext.getResources().getDimensionPixelSize(R.dimen.builder_toolbar_spacing_zero);
            // A weight of 1 makes every button built here take an equal share of the row's
            // leftover width, with the dimension resource as its base width.
            final LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(width, LinearLayout.LayoutParams.MATCH_PARENT, 1);
            lp.gravity = Gravity.CENTER;
            final ToggleButton btn = new ToggleButton(mContext);
            btn.setLayoutParams(lp);
            btn.setGravity(Gravity.CENTER);
            btn.setBackgroundColor(mContext.getResources().getColor(R.color.sfb_builder_background));
            btn.setCompoundDrawablesWithIntrinsicBounds(0, icon, 0, 0);
            btn.setOnClickListener(onClickListener);
            btn.setTextSize(TypedValue.COMPLEX_UNIT_PX, mContext.getResources().getDimensionPixelSize(R.dimen.builder_toolbar_button_text_size));
            btn.setTypeface(FontUtils.getCustomFontBold(mContext));
            btn.setTextColor(mContext.getResources().getColor(R.color.sfb_text_white));
            btn.setTag(tag);
            // On and off texts are the same resource, so toggling the button never changes its
            // label.
            btn.setTextOn(mContext.getResources().getText(text));
            btn.setTextOff(mContext.getResources().getText(text));
            HeapInternal.suppress_android_widget_TextView_setText(btn, mContext.getResources().getText(text));
            // Hidden buttons use GONE, so they take no room and the visible buttons spread over
            // the row.
            btn.setVisibility((isVisible ? View.VISIBLE : View.GONE));

            return btn;
        }
        return null;
    }

    /**
     * show help Bubble popup
     */
    public void showHelpBubblePopup(final Context context, final String message, final View anchorPoint)
    {
        final HelpBubble pop = new HelpBubble(context);
        // The popup comes from HelpBubble, and this method only decides where it appears.
        final PopupWindow p = pop.createPopup(message);

        final int offsetX = 0;
        final int offsetY = 400;
        // With Gravity.BOTTOM, the y offset of 400 pixels raises the popup above the bottom of the
        // anchor's window, and the x offset of 0 keeps it centred horizontally.
        p.showAtLocation(anchorPoint, Gravity.BOTTOM, offsetX, offsetY);
    }

    /**
     * Get selected photos
     */
    public List<IBuilderPhoto> getSelectedPhotos(final Project project)
    {

        // The result is never null: a null project or photo well gives an empty list.
        final List<IBuilderPhoto> iBuilderPhotos = new ArrayList<IBuilderPhoto>();

        if (project != null && project.getPhotoWell() != null)
        {
            for (final ImageObject imageObject : project.getPhotoWell())
            {
                IBuilderPhoto iBuilderPhoto;

                try
                {
                    // Each ImageObject is serialised to JSON with Gson and then parsed into a
                    // builder photo, so the two JSON shapes must agree.
                    iBuilderPhoto = CBuilderPhoto.newFromJSON(new JSONObject(new Gson().toJson(imageObject)));
                    if (imageObject.getDurableUri() != null)
                    {
                        // Photos that carry a durable URI are tagged with the AGGREGATION source
                        // type, while the others keep whatever newFromJSON set.
                        iBuilderPhoto.setSourceTypeTag(CAssetManager.AssetSourceType.AGGREGATION);
                    }
                    iBuilderPhotos.add(iBuilderPhoto);
                } catch (final JSONException e)
                {
                    // Only the photo that fails to parse is skipped, and the loop continues with
                    // the rest.
                    Logger.e(TAG, e.getMessage());
                    e.printStackTrace();
                }
            }
        }

        return iBuilderPhotos;
    }

    /**
     * Set selected photos
     */
    public void setSelectedPhotos(final List<IBuilderPhoto> groupedPhotos, final List<IBuilderPhoto> projectPhotos)
    {
        // If either list is null, nothing is changed, including existing selection flags.
        if (groupedPhotos != null && projectPhotos != null)
        {
            for (final IBuilderPhoto p : groupedPhotos)
            {
                // Each flag is reset first, so a photo removed from the project is shown as
                // unselected. A photo ends up selected if BuilderUtils.isSameImage matches any
                // project photo, which means each grouped photo is compared with every project
                // photo.
                p.setIsSelected(false);

                for (final IBuilderPhoto p2 : projectPhotos)
                {
                    if (BuilderUtils.isSameImage(p, p2))
                    {
                        p.setIsSelected(true);
                    }
                }
            }
        }
    }

}
