/*
 * Event describing a change to a cart line through two flags, a list index and a line item id.
 */
package com.branetec.mobile.library.checkout.internal.event;

public class CItemQuantityChangedEvent implements IEvent {

    private static final long serialVersionUID = -7791681576122904452L;

    private boolean mIsQuantityChanged;
    private boolean mIsItemDeleted;
    private int mUpdatedItemIndex;
    private long mLineItemId;

    /**
     * The deleted flag is the last parameter but is assigned third. For example, (true, 2, 55L,
     * false) means the quantity changed, the index is 2, the line item is 55 and the item was not
     * deleted.
     */
    public CItemQuantityChangedEvent(boolean isQuantityChanged,
            int updatedItemIndex, long lineItemId, boolean isItemDeleted) {

        mIsQuantityChanged = isQuantityChanged;
        mUpdatedItemIndex = updatedItemIndex;
        mIsItemDeleted = isItemDeleted;
        mLineItemId = lineItemId;
    }

    public boolean getDeletedFlag() {
        return mIsItemDeleted;
    }

    public long getLineItemId() {
        return mLineItemId;
    }

    public boolean getQuantityChangedFlag() {
        return mIsQuantityChanged;
    }

    public int getUpdatedItemIndex() {
        return mUpdatedItemIndex;
    }

}
