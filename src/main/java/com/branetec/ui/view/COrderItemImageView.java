/*
 * An image view for one order item that fills itself in when a product image event arrives for its
 * own position. It subscribes to these events on construction. The handler ignores events without
 * a bitmap or with another requestor position, and unsubscribes after setting its image.
 */
package com.branetec.ui.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.support.v4.widget.ContentLoadingProgressBar;
import android.widget.ImageView;

import com.branetec.internal.event.CEventManager;
import com.branetec.internal.event.CProductImageAvailableEvent;
import com.branetec.internal.event.IEventListener;
import com.branetec.util.CLogger;

public class COrderItemImageView extends ImageView {
    static final CLogger sLogger = CLogger.getInstance(COrderItemImageView.class.getName());
    Context mContext;
    private Uri mImageUri;
    private boolean mIsPrintOrder;

    private ContentLoadingProgressBar mImageDownloadProgress;
    int mUniquePosition;

    // IEventListener to get image from downloaded data.
    IEventListener<CProductImageAvailableEvent> mImageSourceHandler = 
            new IEventListener<CProductImageAvailableEvent>() {

        @Override
        public void onEvent(CProductImageAvailableEvent event) {
            Bitmap image = event.getBitmap();
            // Events without a bitmap are ignored, and the handler stays subscribed.
            if (image != null) {
                sLogger.debug("downloaded image bitmap: " + image.getByteCount());

                // The position passed to the constructor is the requestor id, so events meant for
                // other items are skipped and this view keeps listening.
                if (event.getRequestorIdentification() == mUniquePosition) {
                    setImageBitmap(event.getBitmap());
                    CEventManager.unsubscribe(mContext, CProductImageAvailableEvent.class, mImageSourceHandler);
                }
            }
        }
    };
    public COrderItemImageView(Context context, int position, Uri imageUri, boolean isPrintOrder,
            ContentLoadingProgressBar imageDownloadProgress) {
        super(context);        
        mImageDownloadProgress = imageDownloadProgress;
        mIsPrintOrder = isPrintOrder;
        mImageUri = imageUri;
        mContext = context;
        mUniquePosition = position;
        // Subscribes on creation. The handler unsubscribes itself once its own event carrying a
        // bitmap arrives.
        CEventManager.subscribe(mContext, CProductImageAvailableEvent.class, mImageSourceHandler);
    }
}
