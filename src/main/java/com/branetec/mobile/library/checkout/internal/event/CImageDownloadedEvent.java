/*
 * Event carrying a list of COrderCartItemData; getProjectImageList returns that same list
 * reference with no copying.
 */
package com.branetec.mobile.library.checkout.internal.event;

import com.branetec.mobile.library.checkout.internal.core.data.COrderCartItemData;

import java.util.List;

public class CImageDownloadedEvent implements IEvent {

    private static final long serialVersionUID = -1598163755750381194L;

    private List<COrderCartItemData> mCartItemList;

    public CImageDownloadedEvent(List<COrderCartItemData> cartItemList) {
        mCartItemList = cartItemList;
    }

    public List<COrderCartItemData> getProjectImageList() {
        return mCartItemList;
    }

}
