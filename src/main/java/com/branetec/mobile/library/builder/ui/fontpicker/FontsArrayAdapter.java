/*
 * Binds paged font assets to list rows that show each font's SVG preview, read from a local file,
 * recolored and rendered into an image view. The selected font, set from outside through
 * setSelectedFont or by a click, is shared by every bind: the matching row gets a selector
 * background and the other rows get white. A click stores the new selection, rebinds all rows so
 * the highlight moves, then reports the font to the handler.
 */
package com.branetec.mobile.library.builder.ui.fontpicker;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.PictureDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.paging.PagedListAdapter;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.DiffUtil;

import com.branetec.mobile.library.R;
import com.branetec.mobile.library.builder.util.FontUtils;
import com.branetec.mobile.library.checkout.datamodel.search.FontDesignAsset;
import com.branetec.mobile.library.commons.logging.Logger;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;

public class FontsArrayAdapter extends PagedListAdapter<FontDesignAsset, FontsArrayAdapter.FontsViewHolder> {

    /**
     * Null means no row is highlighted; rows match it by id, ignoring case.
     */
    private FontDesignAsset mSelectedFont = null;
    private Context mContext;
    private FontsAdapterEventsHandler mHandler;

    public void setSelectedFont(FontDesignAsset selectedFont) {
        this.mSelectedFont = selectedFont;
    }

    public interface FontsAdapterEventsHandler {
        void onItemClicked(FontDesignAsset font);
    }

    /**
     * Keeps the row root for its background and the image view for the preview.
     */
    public class FontsViewHolder extends RecyclerView.ViewHolder {
        ImageView fontPreview;
        View mainView;

        public FontsViewHolder(View itemView) {
            super(itemView);
            mainView = itemView;
            fontPreview = (ImageView) itemView.findViewById(R.id.sfb_fonts_list_imageview);
        }
    }

    public FontsArrayAdapter(Context context, @NonNull DiffUtil.ItemCallback<FontDesignAsset> diffCallback, FontsAdapterEventsHandler handler) {
        super(diffCallback);
        mContext = context;
        mHandler = handler;
    }

    @Override
    public void onBindViewHolder(@NonNull FontsViewHolder holder, int position) {
        try {

            // getItem can return null for a position whose page is not loaded yet, and such a row
            // is left as it was.
            FontDesignAsset fontDesignAsset = getItem(position);
            if (fontDesignAsset != null) {
                if (fontDesignAsset.getPreviewFilePathForFont() != null) {
                    File printFontFile = FontUtils.getFile(mContext, fontDesignAsset.getPreviewFilePathForFont());
                    // When there is no path or no file, no preview or background is set for this
                    // row.
                    if (printFontFile.exists()) {
                        InputStream inputStream = null;
                        try {
                            inputStream = new FileInputStream(printFontFile);

                            StringBuilder total = new StringBuilder();
                            BufferedReader r = new BufferedReader(new InputStreamReader(inputStream, "UTF-8"));
                            String line;
                            // Line breaks are dropped: lines are concatenated directly.
                            while ((line = r.readLine()) != null) {
                                total.append(line);
                            }

                            boolean fontSelected = false;
                            if (mSelectedFont != null) {
                                fontSelected = mSelectedFont.getId().equalsIgnoreCase(fontDesignAsset.getId()) ? true : false;
                            }
                            // For example, the selected font turns every FFFFFF and FFFDFD in the
                            // markup into FFFFFF, and any other font turns both into 000000, so
                            // only the selected row's preview keeps FFFFFF.
                            String fontColor = fontSelected ? "FFFFFF" : "000000";

                            String svgString = total.toString().replaceAll("FFFFFF", fontColor);
                            svgString = svgString.replaceAll("FFFDFD", fontColor);

                            Logger.d("Font SVG = " + svgString);


                            com.caverock.androidsvg.SVG svg = com.caverock.androidsvg.SVG.getFromString(svgString);
                            String wScale = "100%";
                            // The width is set to 100% before the SVG is rendered to a Picture and
                            // wrapped in a drawable.
                            svg.setDocumentWidth(wScale);
                            PictureDrawable svgPictureDrawable = new PictureDrawable(svg.renderToPicture());
                            holder.fontPreview.setImageDrawable(svgPictureDrawable);

                            if (fontSelected) {
                                holder.mainView.setBackgroundResource(R.drawable.dialog_button_selector);
                            } else {
                                holder.mainView.setBackgroundColor(Color.WHITE);
                            }
                        } catch (Exception e) {
                            // Any read, parse or render failure is only logged.
                            Logger.e(e.toString(), e);
                        } finally {
                            if (inputStream != null) {
                                try {
                                    inputStream.close();
                                } catch (Exception e) {
                                    Logger.e("exception while closing inputStream for \"" + fontDesignAsset.getPreviewFilePathForFont() + "\": " + e);
                                }
                            }
                        }
                    }
                }

                // Runs for every non-null item, so each preview view is drawn through a software
                // layer whether or not an SVG was set.
                holder.fontPreview.setLayerType(ImageView.LAYER_TYPE_SOFTWARE, null);

                // Clicks do nothing when no handler was given. The selection is stored before
                // notifyDataSetChanged so the rebind moves the highlight, and only then is the
                // handler told.
                holder.fontPreview.setOnClickListener(v -> {
                    if (mHandler != null) {
                        mSelectedFont = fontDesignAsset;
                        notifyDataSetChanged();
                        mHandler.onItemClicked(fontDesignAsset);
                    }
                });
            }
        } catch (Exception ex) {
            // Any other failure while binding is logged and not rethrown, so one bad item doesn't
            // stop the list.
            Logger.e(ex.getMessage(), ex);
        }
    }

    @NonNull
    @Override
    public FontsViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row itself.
        return new FontsViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.sfb_font_list, parent, false));
    }
}
