/*
 * Shows a list of color strings as circular swatches in a RecyclerView and keeps track of one
 * selected index. onBindViewHolder paints each swatch from its string, gives it a border when its
 * index equals mSelectedPosition, and attaches a click handler. A click stores the index, rebinds
 * every row and passes the color string to the listener. updateColorAdapter sets the selection
 * from a color string instead and does not call the listener. Subclasses supply getSelectedColor.
 */
package com.branetec.mobile.library.builder.ui;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.branetec.mobile.library.R;
import com.branetec.mobile.library.commons.Util.DisplayMetricsUtil;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public abstract class BaseColorGridAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Holds the list passed to the constructor, not a copy, so changes made to that list elsewhere
     * show up on the next rebind.
     */
    protected List<String> colorList = new ArrayList<>();
    /**
     * -1 means nothing is selected: no row index matches it, so no swatch gets a border.
     */
    protected int mSelectedPosition = -1;
    protected Context mContext;
    private IColorSelectListener mIColorSelectListener;

    public BaseColorGridAdapter(Context context, List<String> colorList, IColorSelectListener listener) {
        this.mIColorSelectListener = listener;
        this.colorList = colorList;

        this.mContext = context;
    }

    protected String getColorForPosition(int position) {
        return colorList.get(position);
    }

    /**
     * Returns the first index of an equal string, or -1 when there is none, which clears the
     * selection in updateColorAdapter. Matching is exact string equality, so "#FFFFFF" and
     * "#ffffff" count as different colors.
     */
    protected int getColorPosition(String color) {
        if (colorList.contains(color)) {
            return colorList.indexOf(color);
        }
        return -1;
    }

    public IColorSelectListener getIColorSelectListener() {
        return mIColorSelectListener;
    }

    @Override
    public void onBindViewHolder(@NotNull RecyclerView.ViewHolder holder, int position) {
        // The holder must be a ColorViewHolder, or this cast throws.
        ColorViewHolder viewHolder = (ColorViewHolder) holder;

        // Availability is always passed as true here, so the overlay and the unavailable text stay
        // hidden.
        viewHolder.displaySelected(mSelectedPosition == position, null, true);
        // Color.parseColor throws IllegalArgumentException for a string it cannot parse.
        viewHolder.circleImageView.setImageDrawable(new ColorDrawable(Color.parseColor(getColorForPosition(position))));
        setupClickListener(viewHolder, position);
    }

    protected void setupClickListener(final ColorViewHolder viewHolder, final int position) {
        viewHolder.circleImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // position was captured when the row was bound. notifyDataSetChanged rebinds every
                // row, so the swatch that was selected before loses its border and this one gains
                // it.
                mSelectedPosition = position;
                notifyDataSetChanged();
                getIColorSelectListener().onColorSelected(getColorForPosition(position));
            }
        });
    }

    public void updateColorAdapter(String color) {
        mSelectedPosition = getColorPosition(color);
        notifyDataSetChanged();
    }

    public abstract String getSelectedColor();

    public class ColorViewHolder extends RecyclerView.ViewHolder {
        CircleImageView circleImageView;
        CircleImageView imageOverlay;
        TextView optionUnavailableText;

        public ColorViewHolder(View itemView) {
            super(itemView);
            circleImageView = (CircleImageView) itemView.findViewById(R.id.sfb_text_color_item);
            imageOverlay = (CircleImageView) itemView.findViewById(R.id.sfb_text_color_item_overlay);
            optionUnavailableText = (TextView) itemView.findViewById(R.id.option_unavailable_text_view);
        }

        void displaySelected(boolean isSelected, String message, boolean isAvailable) {

            if (!isAvailable) {
                optionUnavailableText.setText(message);
                imageOverlay.setVisibility(View.VISIBLE);
                optionUnavailableText.setVisibility(View.VISIBLE);
            } else {
                imageOverlay.setVisibility(View.INVISIBLE);
                optionUnavailableText.setVisibility(View.INVISIBLE);
            }

            // A selected swatch gets a 2 dp border converted to pixels for this context; every
            // other swatch gets no border.
            int width = isSelected ? DisplayMetricsUtil.Companion.dpToPixel(mContext, 2) : 0;
            circleImageView.setBorderWidth(width);

        }
    }

    public interface IColorSelectListener {
        void onColorSelected(String color);
    }
}
