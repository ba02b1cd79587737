/*
 * Tracks finger drags on one timeline row and turns a horizontal drag into a linked slide of all
 * visible rows. A down event stores the start point. Each move adds the change since the last
 * event to the row offsets once the drag has passed the threshold. Up or cancel events snap the
 * rows back through resetAllListItems. The move state lives in the adapter and is shared by every
 * row's listener, so a slide started on one row is seen by the listeners of all rows. Every branch
 * returns false, so the row's own touch and click handling still runs.
 */
package com.branetec.mobile.ui.timeline;

import android.view.MotionEvent;
import android.view.View;

class TimelineListAdapter$3 implements View.OnTouchListener {
  /**
   * Raw screen coordinates of the previous event. Each move uses the gap from these as its step,
   * and up or cancel set them back to 0.
   */
  float lastX;
  
  float lastY = 0.0F;
  
  /**
   * Raw coordinates at ACTION_DOWN. The slide threshold is measured from here, not from the last
   * event.
   */
  float originalRawX;
  
  float originalRawY;
  
  /**
   * Horizontal distance in pixels the finger must travel from the down point before a slide
   * starts.
   */
  float swipeScalar = 50.0F;
  
  final TimelineListAdapter adapter;
  
  final View val$listItemView;
  
  TimelineListAdapter$3(TimelineListAdapter adapter, View view) {
    this.adapter = adapter;
    lastX = 0.0F;
    
    val$listItemView = view;
  }
  
  public boolean onTouch(View view, MotionEvent event) {
    // A second finger during COMBINE_OR_SEPARATE switches to SEPARATE and records this row as a
    // moving view. This check runs before the action switch, for every event.
    if (event.getPointerCount() > 1 && adapter.mCurrentMoveState.equals(MoveState.COMBINE_OR_SEPARATE)) {
      adapter.mCurrentMoveState = MoveState.SEPARATE;
      adapter.mCurrentlyMovingViews.add((TimelineListItem)view);
    } 
    switch (event.getAction()) {
      // 0 is ACTION_DOWN: a pending COMBINE_OR_SEPARATE becomes COMBINE with this row recorded,
      // and the start point is saved.
      case 0:
        if (adapter.mCurrentMoveState == MoveState.COMBINE_OR_SEPARATE) {
          adapter.mCurrentMoveState = MoveState.COMBINE;
          adapter.mCurrentlyMovingViews.add((TimelineListItem)view);
        } 
        originalRawX = event.getRawX();
        originalRawY = event.getRawY();
        lastX = event.getRawX();
        lastY = event.getRawY();
        return false;
      // 1 is ACTION_UP.
      case 1:
        // A row dragged more than half the screen width either way opens the builder on release.
        if (adapter.isAlbumScrolledToEdge(val$listItemView))
          adapter.launchFragmentForScrollDirection(val$listItemView); 
        // Only the first recorded row ends a SEPARATE gesture, so the reset runs once.
        if (adapter.mCurrentMoveState.equals(MoveState.SEPARATE) && view == adapter.mCurrentlyMovingViews.get(0))
          adapter.resetAllListItems(); 
        if (adapter.mCurrentMoveState.equals(MoveState.HORIZONTAL_SLIDE)) {
          adapter.resetAllListItems(); 
          // The row gets the release as a cancel, so the slide does not also click it (the click
          // would run after the reset above and expand or collapse the album).
          event.setAction(MotionEvent.ACTION_CANCEL);
        }
        lastX = 0.0F;
        lastY = 0.0F;
        return false;
      // 3 is ACTION_CANCEL: rows snap back unless a COMBINE is in progress.
      case 3:
        if (adapter.mCurrentMoveState != MoveState.COMBINE)
          adapter.resetAllListItems(); 
        lastX = 0.0F;
        lastY = 0.0F;
        return false;
      // 2 is ACTION_MOVE, handled after the switch.
      case 2:
        break;
      default:
        return false;
    } 
    // Step since the last event. For example, down at x 100 then a move to 160 gives xDiff 60.
    // Since |100 - 160| = 60 exceeds 50, a NULL state becomes HORIZONTAL_SLIDE on this same move.
    float xDiff = event.getRawX() - lastX;
    float currentX = event.getRawX();
    float currentY = event.getRawY();
    if (Math.abs(originalRawX - currentX) > swipeScalar && adapter.mCurrentMoveState.equals(MoveState.NULL))
      adapter.mCurrentMoveState = MoveState.HORIZONTAL_SLIDE; 
    // With allowSwipe false the state can still become HORIZONTAL_SLIDE, but no row moves.
    if (adapter.mCurrentMoveState.equals(MoveState.HORIZONTAL_SLIDE) && adapter.allowSwipe) {
      // A full timeline row moves all rows and updates the fades and labels; any other view moves
      // alone.
      if (val$listItemView instanceof TimelineListItem) {
        adapter.updateAllListItemPositionXValues(val$listItemView, xDiff);
        adapter.updateAllListItemOpacity(val$listItemView);
        adapter.updateTimelineListItemPictureOpacity((TimelineListItem)val$listItemView);
      } else {
        adapter.updateSingleListItemPositionX(val$listItemView, xDiff);
      } 
    } 
    lastX = currentX;
    lastY = currentY;
    return false;
  }
}
