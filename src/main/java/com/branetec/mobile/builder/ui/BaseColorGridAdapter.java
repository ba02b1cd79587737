/*
 * Shows a grid of color swatches, each a circle filled from a hex string in colorList, and tracks
 * at most one selected position. Binding sets each swatch's fill, draws a 2dp border on the
 * selected one and attaches a click handler. A tap stores that position, redraws every item and
 * passes the swatch's color string to the listener. updateColorAdapter moves the selection from
 * outside by looking the string up in the list.
 */
package com.branetec.mobile.builder.ui;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.branetec.mobile.R;

import de.hdodenhof.circleimageview.CircleImageView;

import h.c.a.g_2;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseColorGridAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
{

	public interface IColorSelectListener
	{
        void onColorSelected(String colorHex);
	}

    private IColorSelectListener mIColorSelectListener;

    protected Context mContext;

	protected List<String> colorList = new ArrayList<>();

	/**
	 * -1 means nothing is selected, since no bound position can equal it in the comparison made in
	 * onBindViewHolder.
	 */
	protected int mSelectedPosition = -1;


	public BaseColorGridAdapter(Context context, List<String> colorList, IColorSelectListener listener)
	{
        mIColorSelectListener = listener;
        this.colorList = colorList;
        mContext = context;
	}

    public class ColorViewHolder extends RecyclerView.ViewHolder
	{
		CircleImageView circleImageView;
		CircleImageView imageOverlay;
		TextView optionUnavailableText;

		public ColorViewHolder(View v)
		{
			super(v);
			circleImageView = v.findViewById(R.id.sfb_text_color_item);
			imageOverlay = v.findViewById(R.id.sfb_text_color_item_overlay);
			optionUnavailableText = v.findViewById(R.id.option_unavailable_text_view);
		}

		/**
		 * When isValid is false, the overlay and the reason text are shown. Otherwise both are
		 * hidden with INVISIBLE, which keeps their layout space.
		 */
		void displaySelected(boolean isSelected, String invalidReason, boolean isValid)
		{
			if (!isValid)
			{
				optionUnavailableText.setText(invalidReason);
				imageOverlay.setVisibility(View.VISIBLE);
				optionUnavailableText.setVisibility(View.VISIBLE);
			} else
			{
				imageOverlay.setVisibility(View.INVISIBLE);
				optionUnavailableText.setVisibility(View.INVISIBLE);
			}
			circleImageView.setBorderWidth(isSelected ? dpToPixels(2) : 0);
		}
	}

    /**
     * Rounds density times dp up, so at density 2.75 a 2dp border becomes ceil(5.5) = 6 pixels.
     */
    protected int dpToPixels(int dp)
	{
		DisplayMetrics metrics = new DisplayMetrics();
		WindowManager windowManager = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
		windowManager.getDefaultDisplay().getMetrics(metrics);

		int padding = dp;
		float density = metrics.density;
		int pixels = (int) Math.ceil((density * padding));
		return pixels;
	}

    protected String getColorForPosition(int position)
	{
		return colorList.get(position);
	}

    protected int getColorPosition(String colorCode)
	{
		if (colorList.contains(colorCode))
		{
			return colorList.indexOf(colorCode);
		}
		return -1;
	}

	public IColorSelectListener getIColorSelectListener()
	{
		return mIColorSelectListener;
	}

	@Override
	public void onBindViewHolder(@g_2 RecyclerView.ViewHolder holder, int position) {
		// Because of this cast, every holder the adapter creates must be a ColorViewHolder. Every
		// item is bound as valid, with no reason text.
		ColorViewHolder colorHolder = (ColorViewHolder) holder;
		colorHolder.displaySelected(mSelectedPosition == position, null, true);
		// Color.parseColor throws IllegalArgumentException for a string it cannot parse, so every
		// colorList entry must be a parseable color string.
		colorHolder.circleImageView.setImageDrawable(new ColorDrawable(Color.parseColor(getColorForPosition(position))));
		setupClickListener(colorHolder, position);
	}


	protected void setupClickListener(ColorViewHolder colorHolder, final int position)
	{
		colorHolder.circleImageView.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
                // The selection is stored and all items are redrawn before the listener runs. The
                // listener is called without a null check, so a null listener throws on tap.
                mSelectedPosition = position;
                notifyDataSetChanged();
                getIColorSelectListener().onColorSelected(getColorForPosition(position));
			}
		});
	}

    public abstract String getSelectedColor();

	public void updateColorAdapter(String selectedColor)
	{
		// getColorPosition returns -1 for a color not in the list, so passing an unknown color
		// clears the selection.
		mSelectedPosition = getColorPosition(selectedColor);
        notifyDataSetChanged();

	}
}
