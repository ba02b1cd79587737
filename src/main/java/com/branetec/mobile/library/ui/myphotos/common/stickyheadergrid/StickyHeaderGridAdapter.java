package com.branetec.mobile.library.ui.myphotos.common.stickyheadergrid;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * A RecyclerView adapter of sections: each section is one header followed by its items. The
 * subclass tells the sections and their sizes and binds headers and items; this class maps adapter
 * positions to (section, item) pairs.
 */
public abstract class StickyHeaderGridAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public static final int TYPE_HEADER = 0;
    public static final int TYPE_ITEM = 1;

    /** Item count of each section as last told to the RecyclerView. */
    private List<Integer> mSectionSizes;

    public abstract int getSectionCount();

    public abstract int getSectionItemCount(int section);

    public abstract HeaderViewHolder onCreateHeaderViewHolder(ViewGroup parent, int headerType);

    public abstract ItemViewHolder onCreateItemViewHolder(ViewGroup parent, int itemType);

    public abstract void onBindHeaderViewHolder(HeaderViewHolder viewHolder, int section);

    public abstract void onBindItemViewHolder(ItemViewHolder viewHolder, int section, int offset);

    private List<Integer> sections() {
        if (mSectionSizes == null) {
            mSectionSizes = new ArrayList<>();
            for (int s = 0; s < getSectionCount(); s++) {
                mSectionSizes.add(getSectionItemCount(s));
            }
        }
        return mSectionSizes;
    }

    /** Adapter position of the header of a section. */
    public int getSectionHeaderPosition(int section) {
        List<Integer> sizes = sections();
        int position = 0;
        for (int s = 0; s < section; s++) {
            position += 1 + sizes.get(s);
        }
        return position;
    }

    /** The section an adapter position lies in, or -1 past the end. */
    public int getAdapterPositionSection(int position) {
        List<Integer> sizes = sections();
        int start = 0;
        for (int s = 0; s < sizes.size(); s++) {
            int end = start + 1 + sizes.get(s);
            if (position < end) {
                return s;
            }
            start = end;
        }
        return -1;
    }

    /** The item offset of a position inside its section; -1 for the header. */
    public int getItemSectionOffset(int section, int position) {
        return position - getSectionHeaderPosition(section) - 1;
    }

    public boolean isSectionHeader(int position) {
        int section = getAdapterPositionSection(position);
        return section >= 0 && getSectionHeaderPosition(section) == position;
    }

    @Override
    public int getItemCount() {
        int count = 0;
        for (int size : sections()) {
            count += 1 + size;
        }
        return count;
    }

    @Override
    public int getItemViewType(int position) {
        return isSectionHeader(position) ? TYPE_HEADER : TYPE_ITEM;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_HEADER) {
            return onCreateHeaderViewHolder(parent, viewType);
        }
        return onCreateItemViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        int section = getAdapterPositionSection(position);
        if (holder instanceof HeaderViewHolder) {
            onBindHeaderViewHolder((HeaderViewHolder) holder, section);
        } else {
            onBindItemViewHolder((ItemViewHolder) holder, section, getItemSectionOffset(section, position));
        }
    }

    /** Recounts every section and rebinds all. */
    public void notifyAllSectionsDataSetChanged() {
        mSectionSizes = null;
        notifyDataSetChanged();
    }

    /**
     * Rebinds one section: its header and items, with inserted or removed items told to the
     * RecyclerView when its size changed.
     */
    public void notifySectionDataSetChanged(int section) {
        List<Integer> sizes = sections();
        if (section < 0 || section >= sizes.size() || sizes.size() != getSectionCount()) {
            notifyAllSectionsDataSetChanged();
            return;
        }
        int headerPosition = getSectionHeaderPosition(section);
        int oldSize = sizes.get(section);
        int newSize = getSectionItemCount(section);
        sizes.set(section, newSize);
        notifyItemRangeChanged(headerPosition, 1 + Math.min(oldSize, newSize));
        if (newSize > oldSize) {
            notifyItemRangeInserted(headerPosition + 1 + oldSize, newSize - oldSize);
        } else if (newSize < oldSize) {
            notifyItemRangeRemoved(headerPosition + 1 + newSize, oldSize - newSize);
        }
    }

    public static class HeaderViewHolder extends RecyclerView.ViewHolder {
        public HeaderViewHolder(View itemView) {
            super(itemView);
        }
    }

    public static class ItemViewHolder extends RecyclerView.ViewHolder {
        public ItemViewHolder(View itemView) {
            super(itemView);
        }
    }
}
