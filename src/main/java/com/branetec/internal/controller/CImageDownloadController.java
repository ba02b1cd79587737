/*
 * Downloads preview images for a list of cart items one at a time. The constructor subscribes to
 * product image events and requests the first item's image. Each image event stores the bitmap on
 * the current item and requests the next one, using mItemDataIndex as a 1-based cursor. After the
 * last item, the controller unsubscribes and publishes an event carrying the whole list. Each
 * request asks for the placeholder icon's size plus 80 pixels in each direction.
 */
package com.branetec.internal.controller;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;

import com.branetec.internal.core.data.COrderCartItemData;
import com.branetec.internal.datamodel.COrderManager;
import com.branetec.internal.event.CEventManager;
import com.branetec.internal.event.CImageDownloadedEvent;
import com.branetec.internal.event.CProductImageAvailableEvent;
import com.branetec.internal.event.CThrowableEvent;
import com.branetec.internal.event.IEventListener;
import com.branetec.util.CLogger;

import java.util.List;

public class CImageDownloadController extends AEventController {
	/**
	 * 1-based cursor: the pending image belongs to the item at mItemDataIndex - 1. It starts at 1
	 * because onStart requests item 0.
	 */
	int mItemDataIndex = 1;
	List<COrderCartItemData> mCartItemList;
	private Context mContext;
	private Drawable mPlaceholderIcon;
	static final CLogger sLogger = CLogger.getInstance(CImageDownloadController.class.getName());
	
	public CImageDownloadController(ControllerType type, Context context, List<COrderCartItemData> list, Drawable placeholderIcon) {
		super(type);
		mContext = context;
		mCartItemList = list;
		mPlaceholderIcon = placeholderIcon;
		// Subscribes and sends the first request before the constructor returns; the list must not
		// be empty, or get(0) throws IndexOutOfBoundsException.
		onStart();
	}
	
	final void downloadAdditionalImages(COrderCartItemData item) {
		getPreviewImage(item.getProjectId(),item.getItemSkuId());
	}

	/**
	 * The image URI comes from the item at the current cursor through getPreviewImageUri.
	 */
	private void getPreviewImage(String mProjectId, String mSkuId) {
		int width, height;
				
		// getIntrinsicWidth returns -1 when the drawable has no intrinsic size, so 150 is used
		// then. A 48-pixel icon gives a 128 by 128 request, and an icon with no intrinsic size
		// gives 230 by 230.
		if(mPlaceholderIcon.getIntrinsicWidth() != -1)
			width = mPlaceholderIcon.getIntrinsicWidth();
		else
			width = 150;
		
		if(mPlaceholderIcon.getIntrinsicHeight() != -1)
			height = mPlaceholderIcon.getIntrinsicHeight();
		else
			height = 150;
		
		sLogger.debug("preview width: " + width + " X preview height: " + height);
		COrderManager.asyncGetProductImage(mContext, 0, getPreviewImageUri(mProjectId, mSkuId), width + 80, height + 80);
	}
	
	private Uri getPreviewImageUri(String mProjectId, String mSkuId) {
		Uri previewUri = null;
		COrderCartItemData item = mCartItemList.get(mItemDataIndex - 1);
		previewUri = item.getImageUri();
		sLogger.debug("download controller - image uri: " + previewUri);
		return previewUri;
	}
	
	@SuppressWarnings("unchecked")
	@Override
	public boolean handleErrorEvent(CThrowableEvent event) {
		// Returns false for every error event.
		return false;
	}
	
	@SuppressWarnings("unchecked")
	IEventListener<CProductImageAvailableEvent> mImageSourceHandler = new IEventListener<CProductImageAvailableEvent>() {
		public void onEvent(CProductImageAvailableEvent event) {
			Bitmap previewImage = event.getBitmap();
			
			if(previewImage != null) {
				sLogger.debug("downloaded image bitmap: " + previewImage.getByteCount());
				// A null bitmap leaves the item unchanged, but the cursor still advances below.
				COrderCartItemData mCartItem = mCartItemList.get(mItemDataIndex - 1);
				mCartItem.setPreviewImage(event.getBitmap());
			}
			
			// Trace with 3 items: the first event stores item 0, requests item 1 and sets the
			// cursor to 2. The second stores item 1, requests item 2 and sets the cursor to 3. The
			// third stores item 2, then 3 < 3 fails and the controller stops.
			if(mItemDataIndex < mCartItemList.size())
				downloadAdditionalImages(mCartItemList.get(mItemDataIndex++));
			else {
				onStop();
				return;
			}
		}
	};
	
	@Override
	void onStart() {
		// Register for events
		CEventManager.subscribe(mContext, CProductImageAvailableEvent.class, mImageSourceHandler);
		
		COrderCartItemData mCartItem = mCartItemList.get(0);
		getPreviewImage(mCartItem.getProjectId(), mCartItem.getItemSkuId());
	}
	
	@Override
	void onStop() {
		// Unsubscribes before publishing so the handler receives no further image events; the
		// published list holds whatever bitmaps were set.
		CEventManager.unsubscribe(mContext, CProductImageAvailableEvent.class, mImageSourceHandler);
		CEventManager.publish(mContext, new CImageDownloadedEvent(mCartItemList));
	}	
}
