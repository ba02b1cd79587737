/*
 * Color picker grid with a foil section ahead of the solid colors: position 0 is the foil header,
 * 1 the single foil cell, 2 the solid header, and solid colors start at 3. getColorForPosition and
 * getColorPosition translate between grid positions and the base adapter's list indices by that
 * offset, and map the foil cell to FOIL_COLOR. The foil cell is bound here from the CommerceOption
 * texture icon and two flags whose setters rebind the grid, and the other color cells are bound by
 * BaseColorGridAdapter. getSpanSizeLookup must be given to the GridLayoutManager so the first
 * three positions fill whole rows.
 */
package com.branetec.mobile.library.builder.ui;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.branetec.android.generated.v2.bean.CommerceOption;
import com.branetec.mobile.library.R;
import com.branetec.mobile.library.commons.imaging.PicassoWrapper;

import java.util.List;

public class FoilColorGridAdapter extends BaseColorGridAdapter {
    /**
     * Number of grid positions before the first solid color.
     */
    private static final int COLOR_LIST_OFFSET = 3;
    private static final int HEADER_ITEM_TYPE = 0;
    private static final int COLOR_ITEM_TYPE = 1;

    private static final int FOIL_HEADER_POSITION = 0;                              //    Foil header cell
    private static final int FOIL_ITEM_POSITION = 1;                                //    Foil color cell
    private static final int COLOR_HEADER_POSITION = 2;                             //    Solid header cell

    public static final String FOIL_COLOR = "FOIL";

    /**
     * Both flags start true; setFoilCapable and setFoilAvailable change them.
     */
    private boolean isFoilCapable = true;
    private boolean isFoilAvailable = true;
    private CommerceOption foilOption;

    public FoilColorGridAdapter(Context context, CommerceOption foilOption, List<String> colorList, IColorSelectListener listener) {
        super(context, colorList, listener);
        this.foilOption = foilOption;
    }

    public static GridLayoutManager.SpanSizeLookup getSpanSizeLookup(final int gridSpanWidth) {
        return new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // The foil cell is counted here so it fills a full row; isHeader leaves it out, so
                // it still uses the color cell layout.
                boolean isHeader = position == FOIL_HEADER_POSITION || position == COLOR_HEADER_POSITION || position == FOIL_ITEM_POSITION;
                return isHeader ? gridSpanWidth : 1;
            }
        };
    }

    @Override
    protected String getColorForPosition(int position) {
        // Example: position 1 gives FOIL_COLOR, and position 5 asks the base adapter for list
        // index 2.
        if (position == FOIL_ITEM_POSITION) {
            return FOIL_COLOR;
        }
        return super.getColorForPosition(position - COLOR_LIST_OFFSET);
    }

    @Override
    protected int getColorPosition(String color) {
        // color must be non-null, since equals is called on it.
        if (color.equals(FOIL_COLOR)) {
            return FOIL_ITEM_POSITION;
        }
        return super.getColorPosition(color) + COLOR_LIST_OFFSET;
    }

    @Override
    public int getItemCount() {
        // colorList must be non-null here; an empty list still yields three cells: two headers and
        // the foil cell.
        return colorList.size() + COLOR_LIST_OFFSET;
    }

    @Override
    public int getItemViewType(int position) {
        if (isHeader(position)) {
            return HEADER_ITEM_TYPE;
        } else {
            return COLOR_ITEM_TYPE;
        }
    }

    @Override
    public String getSelectedColor() {
        // A selected foil cell yields FOIL_COLOR; other positions go through the offset mapping.
        return getColorForPosition(mSelectedPosition);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        switch (position) {
            case FOIL_HEADER_POSITION:
                if (holder instanceof HeaderViewHolder) {
                    String headerTitle = mContext.getResources().getString(R.string.cards_builder_foil_title_caps);
                    ((HeaderViewHolder) holder).headerText.setText(headerTitle);
                }
                break;

            case COLOR_HEADER_POSITION:
                if (holder instanceof HeaderViewHolder) {
                    String headerTitle = mContext.getResources().getString(R.string.cards_builder_solid_title_caps);
                    ((HeaderViewHolder) holder).headerText.setText(headerTitle);
                }
                break;

            case FOIL_ITEM_POSITION:
                ColorViewHolder viewHolder = (ColorViewHolder) holder;

                String contentDescription = null;
                // Not-capable is checked first, so its description wins when both flags are false;
                // with both true, no description is set.
                if (!isFoilCapable) {
                    contentDescription = mContext.getResources().getString(R.string.cards_builder_foil_unavailable_for_text_box);
                } else if (!isFoilAvailable) {
                    contentDescription = mContext.getResources().getString(R.string.cards_builder_too_long_for_foil);
                }

                boolean foilSelectable = isFoilAvailable && isFoilCapable;
                viewHolder.displaySelected(mSelectedPosition == position, contentDescription, foilSelectable);

                // The texture icon is loaded as a URI, and a failed load shows the placeholder
                // drawable.
                Uri uri = Uri.parse(foilOption.getAttributes().getTextureIcon());
                PicassoWrapper.getInstance(mContext)
                        .load(uri)
                        .error(R.drawable.placeholder)
                        .into(viewHolder.circleImageView);


                // Only isFoilAvailable decides clickability and dimming; isFoilCapable affects
                // just the description and the selectable flag. The listener is cleared when foil
                // is unavailable so that a listener from an earlier bind of this holder does not
                // remain.
                if (isFoilAvailable) {
                    viewHolder.circleImageView.setAlpha(1.0f);
                    setupClickListener(viewHolder, position);
                } else {
                    viewHolder.circleImageView.setAlpha(0.5f);
                    viewHolder.circleImageView.setOnClickListener(null);
                }
                break;
            default:
                super.onBindViewHolder(holder, position);
        }
    }


    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder;
        View v;

        switch (viewType) {
            case HEADER_ITEM_TYPE:
                v = LayoutInflater.from(mContext).inflate(R.layout.sfb_text_view_grid_item, parent, false);
                viewHolder = new HeaderViewHolder(v);
                break;
            case COLOR_ITEM_TYPE:
            default:
                v = LayoutInflater.from(mContext).inflate(R.layout.sfb_text_color_grid_item, parent, false);
                viewHolder = new ColorViewHolder(v);
                break;

        }
        return viewHolder;
    }

    /**
     * Sets whether the foil option can be selected.
     * When false, the foil cell is dimmed and not clickable.
     *
     * @param isFoilAvailable whether the foil option can be selected.
     */
    public void setFoilAvailable(boolean isFoilAvailable) {
        this.isFoilAvailable = isFoilAvailable;
        // A full rebind refreshes the foil cell's dimming, click listener and description.
        notifyDataSetChanged();
    }

    /**
     * Sets whether foil can be used for the current text.
     * When false, the foil cell shows that foil is unavailable for this text box.
     *
     * @param isFoilCapable whether foil can be used for the current text
     */
    public void setFoilCapable(boolean isFoilCapable) {
        this.isFoilCapable = isFoilCapable;
        notifyDataSetChanged();
    }

    /**
     * Check if the Grid position is for a header item (or not)
     *
     * @param position grid position number
     * @return true if the position and item will be the header field (either foil title or solid title)
     */
    private boolean isHeader(int position) {
        if (position == FOIL_HEADER_POSITION || position == COLOR_HEADER_POSITION) {
            return true;
        }
        return false;
    }

    public class HeaderViewHolder extends RecyclerView.ViewHolder {

        /**
         * Looked up once per holder and reused on each bind.
         */
        TextView headerText;

        public HeaderViewHolder(View view) {
            super(view);
            headerText = view.findViewById(R.id.header_title);
        }
    }

}
