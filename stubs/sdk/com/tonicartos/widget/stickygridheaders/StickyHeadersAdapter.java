// Missing part of the partial vendor widget StickyHeadersGridView (com.tonicartos.widget.
// stickygridheaders), which the served stickygridheaders package does not hold; written from what
// StickyHeadersGridView calls.
// The adapter the grid shows: a plain Adapter (count, views, ids, observers).
package com.tonicartos.widget.stickygridheaders;

import android.widget.Adapter;

public interface StickyHeadersAdapter extends Adapter {
}
