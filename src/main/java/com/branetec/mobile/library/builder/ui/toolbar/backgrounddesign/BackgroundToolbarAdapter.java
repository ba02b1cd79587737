/*
 * Binds a list of DesignAsset backgrounds into image buttons, either loading a design thumbnail
 * through Picasso or filling a solid color. It draws a border on the row at
 * mCurrentBackgroundSelectedPosition. Taps only report the old and new ids to the listener; the
 * marked row moves when outside code calls updateSelectedOption or updateBackgrounds. Button sizes
 * follow mDesignOrientation: portrait gives tall, narrow buttons and any other value gives wide,
 * short ones. Assets that fail to load or bind are removed from the list, which shifts or clears
 * the marked position.
 */
package com.branetec.mobile.library.builder.ui.toolbar.backgrounddesign;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.branetec.mobile.library.R;
import com.branetec.mobile.library.builder.ui.toolbar.BuilderToolBar;
import com.branetec.mobile.library.builder.ui.toolbar.colorlayout.BackgroundLayoutToolbar;
import com.branetec.mobile.library.checkout.datamodel.search.DesignAsset;
import com.branetec.mobile.library.commons.imaging.PicassoWrapper;
import com.branetec.mobile.library.commons.logging.Logger;
import com.squareup.picasso.Callback;

import java.util.List;

import org.jetbrains.annotations.NotNull;

public class BackgroundToolbarAdapter extends RecyclerView.Adapter<BackgroundToolbarAdapter.BackgroundToolbarViewHolder> {

    /**
     * Held by reference, and removeBackground changes it in place, so the caller's list also loses
     * failed assets.
     */
    private List<DesignAsset> mBackgrounds;
    private Context mContext;
    /**
     * Index of the row that has the border, or -1 after the marked asset was removed.
     */
    private int mCurrentBackgroundSelectedPosition;
    private Drawable mPlaceholderDrawable;
    private BackgroundLayoutToolbar.OnBackgroundSelectedListener mToolbarListener;
    /**
     * Side length of the square used for item layout params and the scaled placeholder.
     */
    private int mImageSize = BuilderToolBar.CHILD_TOOL_BAR_SIZE;
    private String mDesignOrientation;

    public BackgroundToolbarAdapter(Context context,
                                    List<DesignAsset> backgrounds,
                                    String selectedBackgroundId,
                                    String designOrientation,
                                    BackgroundLayoutToolbar.OnBackgroundSelectedListener listener) {
        mContext = context;
        mToolbarListener = listener;
        mBackgrounds = backgrounds;
        mDesignOrientation = designOrientation;
        selectInitialBackground(selectedBackgroundId);
    }

    /**
     * The placeholder resource must be a BitmapDrawable. It is scaled to a square of mImageSize on
     * each side.
     */
    private Drawable getPlaceholderDrawable() {
        BitmapDrawable d = (BitmapDrawable) mContext.getResources().getDrawable(R.drawable.ic_thumbnail_placeholder);
        Bitmap placeholderBitmap = d.getBitmap();
        return new BitmapDrawable(mContext.getResources(),
                Bitmap.createScaledBitmap(placeholderBitmap, mImageSize, mImageSize, true));
    }

    private void loadDesignBackgroundAsset(final BackgroundToolbarViewHolder holder, final DesignAsset background) {
        Uri thumbnailUri = Uri.parse(background.getThumbnail());
        int height;
        int width;
        // These match the sizes onBindViewHolder sets on the view, so Picasso decodes the
        // thumbnail at the button's size.
        if (mDesignOrientation.equalsIgnoreCase("portrait")) {
            height = mContext.getResources().getDimensionPixelSize(R.dimen.background_toolbar_button_lenght_long);
            width = mContext.getResources().getDimensionPixelSize(R.dimen.background_toolbar_button_lenght_short);
        } else {
            height = mContext.getResources().getDimensionPixelSize(R.dimen.background_toolbar_button_lenght_short);
            width = mContext.getResources().getDimensionPixelSize(R.dimen.background_toolbar_button_lenght_long);
        }

        PicassoWrapper.getInstance(mContext).load(thumbnailUri).resize(width, height).centerInside().placeholder(mPlaceholderDrawable).into(holder.backgroundColorButton, new Callback() {
            @Override
            public void onSuccess() {

            }

            // An asset whose thumbnail fails to load is removed from the list.
            @Override
            public void onError(Exception exception) {
                // The bound asset is used because the holder has no position after a notify.
                removeBackground(background);
            }
        });
    }

    private void loadSolidColorBackgroundAsset(final BackgroundToolbarViewHolder holder, final DesignAsset background) {
        // The fill must be a string Color.parseColor accepts. Otherwise the exception reaches the
        // catch in onBindViewHolder, which removes the asset.
        holder.backgroundColorButton.setBackgroundColor(Color.parseColor(background.getFill()));
    }

    /**
     * The position is fixed when the row is bound. Clicking the marked row does nothing, and the
     * selection itself is not changed here.
     */
    private View.OnClickListener onClickListener(final int position) {
        return (view) -> {
            if (mCurrentBackgroundSelectedPosition != position) {
                if (null != mToolbarListener) {
                    // No background is marked after the marked one was removed, so there is no old id.
                    String oldStyleId = mCurrentBackgroundSelectedPosition < 0 ? null
                            : mBackgrounds.get(mCurrentBackgroundSelectedPosition).getId();
                    String newStyleId = mBackgrounds.get(position).getId();

                    mToolbarListener.onBackgroundChanged(oldStyleId, newStyleId);
                }
            }
        };
    }

    private void selectInitialBackground(String selectedBackgroundId) {
        // Defaults to the first row when the id is null or no asset matches it.
        mCurrentBackgroundSelectedPosition = 0;
        if (null != selectedBackgroundId) {
            // A null list makes the loop throw; the exception is logged and the default of 0
            // stays.
            try {
                for (DesignAsset backgroundAsset : mBackgrounds) {
                    // Ids are matched ignoring case; assets with no id never match.
                    if (null != backgroundAsset.getId() && backgroundAsset.getId().equalsIgnoreCase(selectedBackgroundId)) {
                        mCurrentBackgroundSelectedPosition = mBackgrounds.indexOf(backgroundAsset);
                        break;
                    }
                }
            } catch (Exception e) {
                Logger.e(e);
            }
        }
    }

    @Override
    public int getItemCount() {
        return mBackgrounds == null ? 0 : mBackgrounds.size();
    }

    public void removeBackground(DesignAsset background) {
        // The adapter is notified, so this must not run during a layout. Removing an earlier row
        // moves the selected one up; removing the selected one leaves none marked.
        int index = mBackgrounds.indexOf(background);
        // Worked case: with rows A, B, C and B marked at 1, removing A gives index 0 < 1, so B
        // moves to 0. Removing B sets -1, and removing C leaves the mark at 1.
        if (mBackgrounds.remove(background) && index < mCurrentBackgroundSelectedPosition) {
            mCurrentBackgroundSelectedPosition--;
        } else if (index == mCurrentBackgroundSelectedPosition) {
            mCurrentBackgroundSelectedPosition = -1;
        }
        notifyDataSetChanged();
    }

    public void updateBackgrounds(List<DesignAsset> backgrounds, String selectedBackgroundId,
            String designOrientation) {
        // The last asset whose id matches wins. If no id matches, including when
        // selectedBackgroundId is null, the previous position is kept.
        mBackgrounds = backgrounds;
        mDesignOrientation = designOrientation;

        for (DesignAsset backgroundAsset : backgrounds) {
            String assetId = backgroundAsset.getId();
            if (null != assetId && assetId.equalsIgnoreCase(selectedBackgroundId)) {
                mCurrentBackgroundSelectedPosition = mBackgrounds.indexOf(backgroundAsset);
            }
        }
        notifyDataSetChanged();
    }

    public void updateSelectedOption(String selectedBackgroundId) {
        // Setting the field after the notify calls works because the rows rebind on the next
        // layout pass and read the new value then. Nothing happens if no asset matches the id.
        for (DesignAsset backgroundAsset : mBackgrounds) {
            String assetId = backgroundAsset.getId();
            if (null != assetId && assetId.equalsIgnoreCase(selectedBackgroundId)) {
                notifyItemChanged(mCurrentBackgroundSelectedPosition);
                notifyItemChanged(mBackgrounds.indexOf(backgroundAsset));
                mCurrentBackgroundSelectedPosition = mBackgrounds.indexOf(backgroundAsset);
                break;
            }
        }
    }

    @Override
    public void onBindViewHolder(final BackgroundToolbarViewHolder holder, final int position) {

        // A null list binds nothing; getItemCount already reports 0 in that case.
        if (null == mBackgrounds) { return; }
        final DesignAsset background = mBackgrounds.get(position);

        if (mCurrentBackgroundSelectedPosition == position) {
            holder.selectionBorder.setVisibility(View.VISIBLE);
        } else {
            holder.selectionBorder.setVisibility(View.GONE);
        }

        // A new listener is set on each bind so that its captured position matches this row.
        holder.backgroundColorButton.setOnClickListener(onClickListener(position));

        // Built on the first bind and then shared by every row.
        if (null == mPlaceholderDrawable) {
            mPlaceholderDrawable = getPlaceholderDrawable();
        }
        // The button's layout params are edited in place; portrait makes the button tall and
        // narrow.
        if (mDesignOrientation.equalsIgnoreCase("portrait")) {
            holder.backgroundColorButton.getLayoutParams().height = mContext.getResources().getDimensionPixelSize(R.dimen.background_toolbar_button_lenght_long);
            holder.backgroundColorButton.getLayoutParams().width = mContext.getResources().getDimensionPixelSize(R.dimen.background_toolbar_button_lenght_short);
        } else {
            holder.backgroundColorButton.getLayoutParams().height = mContext.getResources().getDimensionPixelSize(R.dimen.background_toolbar_button_lenght_short);
            holder.backgroundColorButton.getLayoutParams().width = mContext.getResources().getDimensionPixelSize(R.dimen.background_toolbar_button_lenght_long);
        }
        // An asset that is neither a design nor a solid color gets no image from this bind. A
        // failure while parsing or loading is logged and the asset is dropped afterwards, so the
        // list and adapter are not changed while the bind is running.
        try {
            if (background.isDesignBackground()) {
                loadDesignBackgroundAsset(holder, background);
            } else if (background.isSolidColorBackground()) {
                loadSolidColorBackgroundAsset(holder, background);
            }
        } catch (Exception e) {
            Logger.e(e);
            // Removed once the bind is over.
            holder.itemView.post(() -> removeBackground(background));
        }
    }

    @NotNull
    @Override
    public BackgroundToolbarViewHolder onCreateViewHolder(@NotNull ViewGroup parent, int viewType) {
        // Inflated against the parent, but its params are then replaced by a square of mImageSize.
        View view = LayoutInflater.from(mContext).inflate(R.layout.background_color_button_layout_item, parent, false);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(mImageSize, mImageSize);
        view.setLayoutParams(params);
        return new BackgroundToolbarViewHolder(view);
    }


    protected class BackgroundToolbarViewHolder extends RecyclerView.ViewHolder {

        protected ImageView backgroundColorButton;
        protected ImageView selectionBorder;

        public BackgroundToolbarViewHolder(View itemView) {
            super(itemView);
            selectionBorder = (ImageView) itemView.findViewById(R.id.background_color_border_selection);
            backgroundColorButton = (ImageView) itemView.findViewById(R.id.background_color_button);
        }
    }
}
