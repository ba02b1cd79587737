/*
 * Per-row holder stored as the row view's tag in getView, so a recycled row gives back its
 * TimelineListItem.
 */
package com.branetec.mobile.ui.timeline;

class TimelineListAdapter$ViewHolder {
  TimelineListItem timelineListItem;
}
