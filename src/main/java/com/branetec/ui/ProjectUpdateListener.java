/*
 * Handles the event that marks the end of the asynchronous project update started by the
 * prints-quantity submit button. It hides the progress dialog, returns the re-serialized order as
 * a RESULT_OK result and finishes the activity.
 */
package com.branetec.ui;

import android.app.Activity;
import android.content.Intent;

import com.branetec.internal.event.CProjectUpdatedEvent;
import com.branetec.internal.event.IEventListener;
import com.branetec.util.CUiUtils;

class ProjectUpdateListener implements IEventListener<CProjectUpdatedEvent> {

    final CPrintsQuantityActivity activity;

    ProjectUpdateListener(CPrintsQuantityActivity activity) {
      this.activity = activity;
    }

    @Override
    public void onEvent( CProjectUpdatedEvent e ) {

      activity.hideProgressDialog();
      Intent i = new Intent( );
      String orderStr = CUiUtils.convertOrder2String( activity.mCartOrder );
      CPrintsQuantityActivity.sLogger.debug("updated order after project update: " + orderStr);
      i.putExtra( "order", orderStr );
      activity.setResult( Activity.RESULT_OK, i );
      activity.finish();
    }
  }
