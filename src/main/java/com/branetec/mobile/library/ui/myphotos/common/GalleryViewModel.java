/*
 * Holds the paging source and starting index that a parent fragment shares with GalleryFragment,
 * which reads both once in setupAdapter when its view is created.
 */
package com.branetec.mobile.library.ui.myphotos.common;

import androidx.lifecycle.ViewModel;
import androidx.paging.rxjava2.RxPagingSource;

public class GalleryViewModel extends ViewModel {
	private RxPagingSource mPagingSource;
	private int mSelectedOffset;

	public RxPagingSource getPagingSource() {
		return mPagingSource;
	}
	public int getSelectedOffset() { return mSelectedOffset; }

	public void setPagingSource( RxPagingSource pagingSource) {
		mPagingSource = pagingSource;
	}
	public void setSelectedOffset( int offset) {
		mSelectedOffset = offset;
	}
}
