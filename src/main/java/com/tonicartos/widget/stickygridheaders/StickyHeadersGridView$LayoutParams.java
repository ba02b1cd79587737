/*
 * Holds per-child layout data for StickyHeadersGridView: a column span, an adapter position, an
 * item id, and header and full-span flags. Only the three-argument constructor sets an extra
 * field; the others leave them zero or false.
 */
package com.tonicartos.widget.stickygridheaders;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;

    /** Layout parameters for the children of StickyHeadersGridView. */
	public class StickyHeadersGridView$LayoutParams extends ViewGroup.LayoutParams {
		int columnSpan;
		int position;
		long itemId;
		boolean isHeader;
		boolean isFullSpan;

		public StickyHeadersGridView$LayoutParams(int w, int h) {
			super(w, h);
		}

		public StickyHeadersGridView$LayoutParams(int w, int h, int columnSpan) {
			super(w, h);

			this.columnSpan = columnSpan;
		}

		public StickyHeadersGridView$LayoutParams(Context c, AttributeSet attrs) {
			super(c, attrs);
		}

		public StickyHeadersGridView$LayoutParams(ViewGroup.LayoutParams source) {
			super(source);
		}
	}
