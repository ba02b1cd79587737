/*
 * Positive-button listener for the no-network dialog in launchFragmentForScrollDirection; the
 * click does nothing more.
 */
package com.branetec.mobile.ui.timeline;

import android.content.DialogInterface;

class TimelineListAdapter$2 implements DialogInterface.OnClickListener {
  final TimelineListAdapter adapter;
  
  TimelineListAdapter$2(TimelineListAdapter adapter) {
    this.adapter = adapter;
  }
  
  public void onClick(DialogInterface dialog, int which) {}
}
