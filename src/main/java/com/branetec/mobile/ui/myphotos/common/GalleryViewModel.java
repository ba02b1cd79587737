/*
 * Carries the photo list and the starting index from the code that opens the gallery to
 * GalleryFragment, which reads them from the instance scoped to its parent fragment.
 */
package com.branetec.mobile.ui.myphotos.common;

import androidx.lifecycle.ViewModel;

import c.t.j;

import com.branetec.mobile.builder.common.Photo;

public class GalleryViewModel extends ViewModel {
    private j<Photo> mPagedList;
    private int mSelectedOffset;

    public j<Photo> getPagedList() {
        return mPagedList;
    }

    public int getSelectedOffset() {
        return mSelectedOffset;
    }

    public void setPagedList(j<Photo> pagedList) {
        mPagedList = pagedList;
    }

    public void setSelectedOffset(int selectedOffset) {
        mSelectedOffset = selectedOffset;
    }
}
