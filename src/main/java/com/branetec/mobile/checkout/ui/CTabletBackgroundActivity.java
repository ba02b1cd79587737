/*
 * Starts ShoppingCartActivity for result as soon as its own layout is set up, passing on every
 * extra from the intent that opened it. When the cart returns, it copies the result code and data
 * intent onto itself and finishes, so the caller sees the cart's outcome as its own. If it was
 * opened without an intent, nothing is launched. A product image event, routed through
 * m_imageSourceHandler, can also fill the background image view.
 */
package com.branetec.mobile.checkout.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.widget.ImageView;

import com.branetec.mobile.R;
import com.branetec.mobile.checkout.internal.event.CEventManager;
import com.branetec.mobile.checkout.internal.event.CProductImageAvailableEvent;
import com.branetec.mobile.checkout.internal.event.IEventListener;
import com.branetec.mobile.checkout.util.CLogger;

/**
 * Background activity that launches the shopping cart and passes its result back to the caller.
 */
public class CTabletBackgroundActivity extends SFActivity{
    
    private static final CLogger sLogger = CLogger.getInstance(CTabletBackgroundActivity.class.getName());
    
    private static int REQUEST_LAUNCH = 1;
    /**
     * Request code used for the cart launch; onActivityResult handles every request code the same
     * way.
     */
    private static int REQUEST_LAUNCH_CHECKOUT = 20;
    
    /**
     * Target size, in pixels, of the scaled background image.
     */
    private static int IMAGE_WIDTH = 120;
    private static int IMAGE_HEIGHT = 120;

    
    private CBaseDelegate m_delegate;
    /**
     * Holds the unscaled bitmap from the latest image event.
     */
    private Bitmap m_productPreveiwBitmap;
    private ImageView backgroundImageView;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        sLogger.debug("CTabletBackgroundActivity onActivityResult()");
        super.onActivityResult(requestCode, resultCode, intent);
        // The result is set before finish so it reaches the activity that started this one.
        this.setResult(resultCode, intent);
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        m_delegate = new CBaseDelegate(this);
        getSupportActionBar().C();
        setContentView(R.layout.sf_activity_tablet_background);
        backgroundImageView =  (ImageView) findViewById(R.id.backgroundImageView);
        init();
        launchLandingScreen();
    }
    
    private void launchLandingScreen() {
            Intent intent = new Intent(this, ShoppingCartActivity.class);
            Intent curIntent = getIntent();
            if ( curIntent != null ) {
                intent.putExtras(curIntent);
                startActivityForResult(intent, REQUEST_LAUNCH_CHECKOUT);
            }
    }

    @Override
    protected void onPause() {
        sLogger.debug("CTabletBackgroundActivity onPause");
        super.onPause();
    }

    @Override
    protected void onResume() {
        sLogger.debug("CTabletBackgroundActivity onResume");
        super.onResume();
    }

    @Override
    protected void onStop() {
        sLogger.debug("CTabletBackgroundActivity onStop");
        super.onStop();
    }  
    
    private IEventListener<CProductImageAvailableEvent> m_imageSourceHandler = new IEventListener<CProductImageAvailableEvent>(){

        @Override
        public void onEvent(CProductImageAvailableEvent e) {
            onImageReceivedEvent(e);
            
        }};
    
    private void init(){
    }
    
    /**
     * The image is shown only when both the bitmap and the view exist. It is stretched to 120 by
     * 120 without filtering, whatever its aspect ratio, and the handler then unsubscribes, so
     * later events are ignored. If either is null, the handler stays subscribed.
     */
    private void onImageReceivedEvent(CProductImageAvailableEvent imageEvent) {
        m_productPreveiwBitmap = imageEvent.getBitmap();
        if ( m_productPreveiwBitmap != null ) {
            if ( backgroundImageView != null ) {
                sLogger.debug("CTabletBackgroundActivity received image...");
                Bitmap bitmap = Bitmap.createScaledBitmap(m_productPreveiwBitmap, IMAGE_WIDTH, IMAGE_HEIGHT, false);
                backgroundImageView.setImageBitmap(bitmap);
                CEventManager.unsubscribe(this, CProductImageAvailableEvent.class, m_imageSourceHandler);
            }
        }
    }


	@Override
	protected String getAnalyticsReportScreenCategory() {
      return null;
	}

    @Override
    protected String getAnalyticsReportScreenCategoryValue() {
      return null;
	}	
	
}
