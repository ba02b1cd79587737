/*
 * Shows each font as a preview image built from its downloaded preview file, and tracks one
 * selected font shared by all rows. Binding reads the file as text, swaps its white color codes
 * for white or black depending on whether the row's id matches the selection, and shows the result
 * on a highlighted or white background. A tap records the font as selected, rebinds every row so
 * the highlight moves, then tells the handler.
 */
package com.branetec.mobile.builder.ui.fontpicker;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.PictureDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.h0;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.i_2;

import c.t.k;

import com.caverock.androidsvg.j;
import com.heapanalytics.android.internal.HeapInternal;
import com.branetec.mobile.R;
import com.branetec.mobile.builder.util.FontUtils;
import com.branetec.mobile.checkout.datamodel.search.FontDesignAsset;
import com.branetec.mobile.checkout.util.CLogger;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;

public class FontsArrayAdapter extends k<FontDesignAsset, FontsArrayAdapter.FontsViewHolder> {

    private String TAG = FontsArrayAdapter.class.getName();

    private Context mContext;
    private FontsAdapterEventsHandler mHandler;
    /**
     * Null means no row is highlighted; matched against items by id, ignoring case, not by
     * reference.
     */
    private FontDesignAsset mSelectedFont = null;

    public FontsArrayAdapter(Context context, @h0 i_2.d_2<FontDesignAsset> diffCallback, FontsAdapterEventsHandler fontsAdapterEventsHandler) {
        super(diffCallback);
        mContext = context;
        mHandler = fontsAdapterEventsHandler;
    }

    @Override

    public void onBindViewHolder(@h0 FontsViewHolder holder, int position) {

        try {

            final FontDesignAsset item = getItem(position);
            // Rows with no item or no preview path return here, so nothing on the holder,
            // including its click listener, is updated.
            if (item == null || item.getPreviewFilePathForFont() == null) {
                return;
            }

            final File fontFile = FontUtils.getFile(mContext, item.getPreviewFilePathForFont());

            InputStream inputStreamForPreviewFile = null;
            // When the preview file is missing, the image and background are left as they were,
            // but the click listener below is still attached.
            if (fontFile.exists()) {
                try {
                    inputStreamForPreviewFile = new FileInputStream(fontFile);
                    StringBuilder sb = new StringBuilder();
                    String line;
                    BufferedReader br = new BufferedReader(new InputStreamReader(inputStreamForPreviewFile, "UTF-8"));
                    while ((line = br.readLine()) != null) {
                        sb.append(line);
                    }


                    boolean selectedFont = (mSelectedFont != null && mSelectedFont.getId().equalsIgnoreCase(item.getId()));
                    String fillColor = selectedFont ? "FFFFFF" : "000000";

                    // SVG Magic to change color if needed
                    String svgWithUpdatedColor = sb.toString().replaceAll("FFFFFF", fillColor);
                    svgWithUpdatedColor = svgWithUpdatedColor.replaceAll("FFFDFD", fillColor);
                    j svg = j.x(svgWithUpdatedColor);


                    PictureDrawable pictureDrawable = new PictureDrawable(svg.I());

                    holder.fontPreview.setImageDrawable(pictureDrawable);


                    if (selectedFont) {
                        holder.mainView.setBackgroundResource(R.drawable.dialog_button_selector);
                    } else {
                        holder.mainView.setBackgroundColor(Color.WHITE);
                    }
                } catch (Exception e) {
                    // A read or parse failure is only logged; binding goes on to attach the click
                    // listener.
                    CLogger.getInstance(TAG).debug(e.toString(), e);
                } finally {
                    try {
                        if (inputStreamForPreviewFile != null) {
                            inputStreamForPreviewFile.close();
                        }
                    } catch (Exception e) {
                        CLogger.getInstance(TAG).warn("exception while closing inputStream for \"" + item.getPreviewFilePathForFont() + "\": " + e);
                    }
                }
            }


            // The PictureDrawable set above is drawn through a software layer rather than the
            // hardware-accelerated path.
            holder.fontPreview.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
            holder.fontPreview.setOnClickListener(v -> {
                HeapInternal.capture_android_view_View_OnClickListener_onClick(v);
                if (mHandler != null) {
                    // Taps are ignored entirely when no handler is set. notifyDataSetChanged
                    // rebinds every row so the previous selection loses its highlight before the
                    // handler hears of the new one.
                    mSelectedFont = item;
                    notifyDataSetChanged();
                    mHandler.onItemClicked(item);
                }
            });
        }

        catch (Exception e) {
            CLogger.getInstance(TAG).error(e.getMessage(), e);
        }
    }

    /**
     * Only stores the selection; rows already on screen keep their look until they are rebound.
     */
    public void setSelectedFont(FontDesignAsset fontDesignAsset){
        mSelectedFont = fontDesignAsset;
    }

    @h0
    @Override
    public FontsViewHolder onCreateViewHolder(@h0 ViewGroup parent, int viewType) {
        // Inflated with attachToRoot false because the RecyclerView attaches item views itself.
        return new FontsViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.sfb_font_list, parent, false));
    }

    /**
     * mainView carries the selection background and fontPreview the recolored image.
     */
    public class FontsViewHolder extends RecyclerView.d0 {

        View mainView;
        ImageView fontPreview;
        public FontsViewHolder(View itemView) {
            super(itemView);
            mainView = itemView;
            fontPreview = itemView.findViewById(R.id.sfb_fonts_list_imageview);
        }
    }


    /**
     * Called on a tap after the selection is updated and all rows are asked to rebind.
     */
    public interface FontsAdapterEventsHandler {
        void onItemClicked(FontDesignAsset fontDesignAsset);
    }
}
