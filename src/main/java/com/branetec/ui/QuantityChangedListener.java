/*
 * Applies each item-quantity or deletion event to the prints-quantity activity. An empty adapter
 * reveals the empty-cart placeholder. Otherwise the submit button appears, and either the deleted
 * row's index is recorded or the adapter row's new quantity is copied into the row list. The
 * screen title is refreshed after every event.
 */
package com.branetec.ui;

import android.view.View;

import com.branetec.internal.core.data.COrderCartItemData;
import com.branetec.internal.event.CItemQuantityChangedEvent;
import com.branetec.internal.event.IEventListener;

class QuantityChangedListener implements IEventListener<CItemQuantityChangedEvent> {

    final CPrintsQuantityActivity activity;

    QuantityChangedListener(CPrintsQuantityActivity activity) {
      this.activity = activity;
    }

    @Override
    public void onEvent(final CItemQuantityChangedEvent e) {
      activity.mIsDeleteItem = e.getDeletedFlag();

      if (activity.mOrderItemViewAdapter.getCount() == 0) {

        activity.mEmptyCartView.setVisibility( View.VISIBLE );

      } else {

        activity.enableSubmitButton();
        CPrintsQuantityActivity.sLogger.debug("is submit button visible: " + activity.mDoneBtnLayout.isShown());

        if ( activity.mIsDeleteItem ) {

          CPrintsQuantityActivity.sLogger.debug("item deleted - item index: " + e.getUpdatedItemIndex());
          activity.mDeletedItemList.add( Integer.valueOf(e.getUpdatedItemIndex()) );

        } else {

          // The adapter's row at the event index carries the new quantity, and
          // updateCartItemQuantity copies it to rows with the same surface id.
          COrderCartItemData cartItem = (COrderCartItemData) activity.mOrderItemViewAdapter.getItem( e.getUpdatedItemIndex() );
          activity.updateCartItemQuantity( cartItem );
        }
        
      }

      activity.setQuantityScreenTitle();
    }
  }
