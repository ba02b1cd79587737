/*
 * Callback letting a host update the action bar title, dismiss control and modal action.
 */
package com.branetec.mobile.library.ui.common;

public interface ActivityListener {
  void updateActionBarModal(CharSequence title, boolean showDismiss, boolean showActionModal);
}
