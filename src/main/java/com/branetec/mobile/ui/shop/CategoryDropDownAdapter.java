/*
 * Shows a list of shop categories in a RecyclerView, with one row marked as selected by a check
 * mark and the app's primary colour. The caller loads data and the selection with updateContent.
 * Tapping a row moves the selection, except for tiles flagged to be sent to the web, and always
 * reports the tapped tile to the listener.
 */
package com.branetec.mobile.ui.shop;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.branetec.mobile.library.R;
import com.branetec.mobile.library.checkout.datamodel.shop.CategoryShopTile;
import com.branetec.mobile.library.commons.Util.FontUtils;

import java.util.List;

public class CategoryDropDownAdapter extends RecyclerView.Adapter<CategoryDropDownAdapter.ViewHolder> {

    private Context mCtx;
    private CategorySelectListener mListener;
    private List<CategoryShopTile> mCategoryList;
    /**
     * Index into mCategoryList of the checked row; -1 means no row is checked.
     */
    private int mSelectedPosition = -1;

    public interface CategorySelectListener {
        void onCategorySelected(CategoryShopTile item);
    }

    public CategoryDropDownAdapter(Context ctx, CategorySelectListener listener) {
        mCtx = ctx;
        mListener = listener;
    }
    
    /**
     * A null tile or a tile with an empty name leaves the row's text as it was, and shown names
     * are upper-cased.
     */
    private void setItemText(final CategoryShopTile tile, ViewHolder vh) {
        if (tile != null && !TextUtils.isEmpty(tile.getName())) {
            vh.mTextView.setText(tile.getName().toUpperCase());
        }
    }
    
    private void updateSelection(ViewHolder vh, boolean selected) {
        if (selected) {
            vh.mCheckMark.setVisibility(View.VISIBLE);
            vh.mTextView.setTextColor(mCtx.getResources().getColor(R.color.primary_app_color));
        } else {
            vh.mCheckMark.setVisibility(View.INVISIBLE);
            vh.mTextView.setTextColor(mCtx.getResources().getColor(R.color.drawer_text_light_grey));
        }
    }

    @Override
    public int getItemCount() {
        return mCategoryList == null ? 0 : mCategoryList.size();
    }

    public void setSelectedPosition(int selectedPosition) {
        this.mSelectedPosition = selectedPosition;
    }

    /**
     * A null list keeps the previous rows but still clears the selection to -1. indexOf matches by
     * equals, so a selected item that is not in the list (or is null when the list has no null)
     * also gives -1.
     */
    public void updateContent(List<CategoryShopTile> list, CategoryShopTile selectedItem) {
        if (list != null) {
            this.mCategoryList = list;
        }
        // Selection is resolved against the new list, so the checked row follows the item rather
        // than the old index.
        this.mSelectedPosition = list != null ? list.indexOf(selectedItem): -1;

        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(ViewHolder vh, int pos) {
        if (mCategoryList == null) {
            return;
        }
        final int position = pos;
        final CategoryShopTile tile = mCategoryList.get(position);
        setItemText(tile, vh);
        updateSelection(vh, mSelectedPosition == position);
        // The listener captures the bound position and tile, which is why rebinding on every
        // change matters. For a send-to-web tile the check mark stays where it was, but the
        // listener is still notified.
        vh.mTextView.setOnClickListener(v -> {
            if (!tile.isSendToWeb()) {
                mSelectedPosition = position;
                // A full refresh is needed so the previously checked row also rebinds and loses
                // its check mark.
                notifyDataSetChanged();
            }
            mListener.onCategorySelected(tile);
        });
    }

	@Override
	public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The third argument is false so the parent's layout params are used without adding the
        // row to the parent, which the RecyclerView does itself.
        final View view = LayoutInflater.from(mCtx).inflate(com.branetec.mobile.R.layout.category_list_item, parent, false);
        final ViewHolder vh = new ViewHolder(view);
		FontUtils.setCustomFontRegularFromRoot((ViewGroup) view);
		
		return vh;
	}

    class ViewHolder extends RecyclerView.ViewHolder {
        TextView mTextView;
        ImageView mCheckMark;

        public ViewHolder(View itemView) {
            super(itemView);
            mTextView = (TextView) itemView.findViewById(com.branetec.mobile.R.id.drop_down_text);
            mCheckMark = (ImageView) itemView.findViewById(com.branetec.mobile.R.id.drop_down_check);
        }
    }

}
