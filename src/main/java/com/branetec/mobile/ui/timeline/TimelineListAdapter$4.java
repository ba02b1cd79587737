/*
 * Handles taps on timeline rows by expanding or collapsing the tapped album, keeping at most one
 * row expanded. The adapter's mExpandedListItemCurrent names the expanded row. Tapping that row
 * collapses it. Tapping another row collapses the old one, stores it in mExpandedListItemOld so
 * getView rebuilds it, and expands the new one.
 */
package com.branetec.mobile.ui.timeline;

import android.view.View;

import com.branetec.mobile.component.util.Logger;
import com.branetec.mobile.ui.timeline.clustermanager.Cluster;

class TimelineListAdapter$4 implements View.OnClickListener {
  final TimelineListAdapter adapter;
  
  TimelineListAdapter$4(TimelineListAdapter adapter) {
    this.adapter = adapter;
  }
  
  public void onClick(View view) {
    TimelineListItem timelineListItem = (TimelineListItem)view;
    Cluster cluster = timelineListItem.getCluster();
    // Only albums with more than 8 photos expand or collapse
    if (cluster.getClusterPhotoAlbum().getPhotos().size() > 8 && adapter.mCurrentMoveState.equals(MoveState.NULL)) {
      int position = adapter.getPosition(cluster);
      if (view == adapter.mExpandedListItemCurrent) {
        ((TimelineListItem)view).applyTransitionToPhotoLayout();
        // Rows sit one place lower when the header is in the list, so for example cluster 3
        // scrolls to list position 4.
        int scrollPosition = position;
        if (adapter.isHeaderInListView())
          scrollPosition = position + 1; 
        adapter.mListView.smoothScrollToPositionFromTop(scrollPosition, 0, 300);
        // Clearing transient state lets the list recycle the collapsed row again.
        view.setHasTransientState(false);
        adapter.mExpandedListItemCurrent = null;
      } else {
        // The previously expanded row is collapsed first and kept in mExpandedListItemOld, which
        // getView drops instead of reusing.
        if (adapter.mExpandedListItemCurrent != null) {
          adapter.mExpandedListItemOld = adapter.mExpandedListItemCurrent;
          adapter.mExpandedListItemOld.applyTransitionToPhotoLayout();
          adapter.mExpandedListItemOld.setHasTransientState(false);
        } 
        int scrollPosition = position;
        if (adapter.isHeaderInListView())
          scrollPosition = position + 1; 
        Logger.debug(TimelineListAdapter.TAG, String.format("Scroll to position: " + position));
        adapter.mListView.smoothScrollToPositionFromTop(scrollPosition, 0, 300);
        ((TimelineListItem)view).applyTransitionToPhotoLayout();
        adapter.mExpandedListItemCurrent = (TimelineListItem)view;
        // Transient state keeps the list from recycling the expanded row while it is open.
        view.setHasTransientState(true);
      } 
    } 
  }
}
