/*
 * Shows color swatches for picking a background color, one item per entry of a list of color-int
 * and selected-flag pairs built by ColorToolbarHelper. A tap passes the swatch's color to the
 * registered listener along with a popup response callback. Only when that callback reports OK
 * does the adapter move the selection: it clears the old pair and sets the new one through the
 * helper, then rebinds every item. mCurrentColorSelected decides which color is marked, and
 * setColor moves it the same way from outside code.
 */
package com.branetec.mobile.library.builder.ui.toolbar.backgroundcolor;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import androidx.core.util.Pair;
import androidx.recyclerview.widget.RecyclerView;

import com.branetec.android.generated.v2.bean.SKUInfo;
import com.branetec.mobile.library.R;
import com.branetec.mobile.library.builder.ui.HelpBubble;
import com.branetec.mobile.library.builder.ui.toolbar.BuilderToolBar;
import com.branetec.mobile.library.checkout.internal.reporting.Analytics.TrackingManager;

import java.util.List;

public class BackgroundColorAdapter extends RecyclerView.Adapter<BackgroundColorAdapter.BackgroundCircleColorVH> {

    protected OnBackgroundColorSelectedListener mBackgroundColorSelectedListener;
    protected SKUInfo mSku;
    protected ColorToolbarHelper mColorToolbarAdapterHelper;
    /**
     * The color int last selected. It starts at 0, and each pair's color is compared against it to
     * set that pair's selected flag.
     */
    protected int mCurrentColorSelected;
    protected Context mContext;
    /**
     * One pair per swatch, in display order: first is the color int, second is whether the swatch
     * is drawn as selected. It is null when the helper got no colors, and getItemCount treats that
     * as empty.
     */
    protected List<Pair<Integer, Boolean>> mSelectedColorMap;

    public BackgroundColorAdapter(Context context,
                                  ColorToolbarHelper colorToolbarAdapterHelper,
                                  List<Integer> colorIds,
                                  SKUInfo sku) {
        mContext = context;
        mColorToolbarAdapterHelper = colorToolbarAdapterHelper;
        // mCurrentColorSelected is still 0 here, so a swatch starts marked only if its color int
        // equals 0.
        mSelectedColorMap = colorToolbarAdapterHelper.getConvertedColorIdsToSelectedPairMap(colorIds, mCurrentColorSelected);
        mSku = sku;
    }

    /**
     * Reads back the color int that updateButtonColor stored as the view's tag. The unboxing cast
     * fails if the view carries no Integer tag.
     */
    private int getButtonColor(View button) {
        return (int) button.getTag();
    }

    /**
     * Stores the color in the tag for the click handler and tints the current state of the
     * button's background. That background must be a GradientDrawable or the cast throws.
     */
    private void updateButtonColor(BackgroundCircleColorVH VH, Pair<Integer, Boolean> buttonPair) {
        View colorButton = VH.colorButton;
        colorButton.setTag(buttonPair.first);
        Drawable buttonDrawable = colorButton.getBackground().getCurrent();
        GradientDrawable gradientDrawable = (GradientDrawable) buttonDrawable;
        gradientDrawable.setColor(buttonPair.first);
    }

    @Override
    public int getItemCount() {
        return mSelectedColorMap == null ? 0 : mSelectedColorMap.size();
    }

    /**
     * Used when the color list is replaced; the new list is marked against the color already
     * selected.
     */
    public void setBackgroundColorIds(List<Integer> colorIds) {
        // The number of colors may have changed, so every item is rebound.
        mSelectedColorMap = mColorToolbarAdapterHelper.getConvertedColorIdsToSelectedPairMap(colorIds, mCurrentColorSelected);
        notifyDataSetChanged();
    }

    public void setColor(int color) {
        setupSelectedColor(color);
    }

    public void setOnBackgroundColorSelected(OnBackgroundColorSelectedListener backgroundColorSelectedListener) {
        mBackgroundColorSelectedListener = backgroundColorSelectedListener;
    }

    /**
     * Clears the flag on the old color before setting it on the new one. In the other order,
     * re-choosing the same color would set the flag and then clear it. A color absent from the
     * list marks nothing but still becomes mCurrentColorSelected.
     */
    protected void setupSelectedColor(int color) {
        mColorToolbarAdapterHelper.unSelectPreviousColor(mSelectedColorMap, mCurrentColorSelected);
        mColorToolbarAdapterHelper.selectNewColor(mSelectedColorMap, color);
        mCurrentColorSelected = color;

        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(BackgroundCircleColorVH holder, int position) {

        // The pair is used here only for drawing; the click handler reads the color from the
        // view's tag instead.
        final Pair<Integer, Boolean> buttonPair = mSelectedColorMap.get(position);
        holder.colorButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                if (null != mBackgroundColorSelectedListener) {
                    final int selectedColor = getColorFromButton(BackgroundColorAdapter.this, view);
                    mBackgroundColorSelectedListener.selectedColor(selectedColor, new HelpBubble.OnPopupWindowResponseListener() {
                        @Override
                        public void onOkClicked() {
                            // Choosing the color that is already marked skips the rebind.
                            if (mCurrentColorSelected != selectedColor) {
                                setupSelectedColor(selectedColor);
                            }
                        }

                        @Override
                        public void onCancelClicked() {

                        }
                    });
                    // Tracking runs on every tap while a listener is set, whatever the popup
                    // answer turns out to be.
                    TrackingManager.getInstance().trackBuilderApplyBackgroundColor(mContext, mSku);
                }
            }
        });

        // The pair's flag picks the selected or unselected circle drawable. mutate gives this
        // button its own drawable state, so the color set next does not spread to other buttons
        // sharing the resource.
        Drawable colorBtnBackground = (buttonPair.second) ?
                mContext.getResources().getDrawable(R.drawable.sfb_color_circle_selected) :
                mContext.getResources().getDrawable(R.drawable.sfb_color_circle_unselected);

        holder.colorButton.setBackground(colorBtnBackground.mutate());
        updateButtonColor(holder, buttonPair);

    }

    @Override
    public BackgroundCircleColorVH onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated without a parent, so the item's params from the layout file are dropped and
        // replaced by a fixed square of the toolbar child size.
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.background_circle_color_button_layout_item, null);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(BuilderToolBar.CHILD_TOOL_BAR_SIZE, BuilderToolBar.CHILD_TOOL_BAR_SIZE);
        view.setLayoutParams(params);
        return new BackgroundCircleColorVH(view);
    }

    protected class BackgroundCircleColorVH extends RecyclerView.ViewHolder {
        View view;
        ImageButton colorButton;

        public BackgroundCircleColorVH(View itemView) {
            super(itemView);
            view = itemView;
            colorButton = (ImageButton) view.findViewById(R.id.background_color_button);
        }
    }

    public interface OnBackgroundColorSelectedListener {
        void selectedColor(int color, HelpBubble.OnPopupWindowResponseListener colorThresholdPopupListener);
    }

    /**
     * Lets the anonymous click listener read a swatch's tagged color through the private
     * getButtonColor.
     */
    static int getColorFromButton(BackgroundColorAdapter adapter, View button) {
        return adapter.getButtonColor(button);
    }
}
