/*
 * Hosts a tablet background screen that passes its launch extras to CShoppingCartActivity, started
 * for a result, and finishes with a matching outcome when that activity returns. onCreate inflates
 * the layout, finds the background ImageView and launches the cart screen only on a fresh start,
 * so a recreated activity does not start a second cart. A product-image listener can fill the
 * background with a scaled preview and unsubscribes itself after the first event that carries a
 * bitmap while the view exists. The cart's result code decides whether this activity reports
 * RESULT_OK or RESULT_CANCELED to its own caller.
 */
package com.branetec.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.widget.ImageView;

import com.branetec.LayoutIds;
import com.branetec.ViewIds;
import com.branetec.internal.event.CEventManager;
import com.branetec.internal.event.CProductImageAvailableEvent;
import com.branetec.internal.event.IEventListener;
import com.branetec.products.impl.CGenericProjectDetailWithImages;
import com.branetec.util.CLogger;

import java.util.List;

/**
 * Activity for tablet screens which need a background screen.
 *
 */
public class CTabletBackgroundActivity extends ActionBarActivity
{
	
    /**
     * This instance of CLogger is used to perform logging calls from this class
     */
	private static final CLogger sLogger = CLogger.getInstance(CTabletBackgroundActivity.class.getName());

    /**
     * Request code passed to startActivityForResult; onActivityResult does not check it, so any
     * child result that comes back ends this activity.
     */
    private static int REQUEST_LAUNCH = 1;
    
    /**
     * Preview bitmaps are scaled to this fixed size in pixels whatever their aspect ratio.
     */
    private static int IMAGE_WIDTH = 120;
    private static int IMAGE_HEIGHT = 120;
    
    /**
     * Last bitmap delivered by an image event; it is null when the event carried none.
     */
    private Bitmap m_productPreveiwBitmap;

    private List<CGenericProjectDetailWithImages> m_projects;

    private CBaseDelegate m_delegate;

    private ImageView backgroundImageView;

    private void init() {

    }

    /*
     * launch landing screen
     */
    private void launchLandingScreen()
    {
        // Start the activity
        final Intent i = new Intent(this, CShoppingCartActivity.class);
        // The cart is started only when there is an incoming intent to copy extras from; with a
        // null intent nothing is launched.
        Intent incoming = getIntent();
        if (incoming != null)        	
        {
        	// All incoming extras are copied, so the cart receives the same parameters this
        	// activity was launched with.
        	i.putExtras(incoming);
	        startActivityForResult(i, REQUEST_LAUNCH);
        }
    }
    
    // An internal class member that is used to listen to the CProductImageAvailableEvent
    // event and when received, updates the background image.
    private IEventListener<CProductImageAvailableEvent> m_imageSourceHandler = new IEventListener<CProductImageAvailableEvent>() {
        // {@inheritDoc}
        @Override
        public void onEvent(final CProductImageAvailableEvent event)
        {
        	onImageReceivedEvent(event);
        }
    };

    final void onImageReceivedEvent(CProductImageAvailableEvent event)
    {
        m_productPreveiwBitmap = event.getBitmap();
        
        // If either the bitmap or the view is missing, nothing is shown and the listener stays
        // subscribed for a later event.
        if( m_productPreveiwBitmap != null && backgroundImageView != null )
        {
            sLogger.debug("CTabletBackgroundActivity received image...");
            
            // The false filter flag picks nearest-neighbour scaling; a 600x400 preview becomes
            // 120x120, stretched rather than cropped.
            Bitmap b = Bitmap.createScaledBitmap(m_productPreveiwBitmap, IMAGE_WIDTH, IMAGE_HEIGHT, false);
            backgroundImageView.setImageBitmap(b);
            
            // After the first successful update, later image events no longer replace the
            // background.
            CEventManager.unsubscribe(this, CProductImageAvailableEvent.class, m_imageSourceHandler);
        }
    }

    /**
     * onActivityResult
     *  
     * CTabletBackgroundActivity launches CShoppingCartActivity for result.  
     * This activity then finishes with the same outcome.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode,
            Intent data)
    {
        sLogger.debug("CTabletBackgroundActivity onActivityResult()");
        
        // Any code other than RESULT_OK, such as RESULT_CANCELED from a back press or a custom
        // code, is reported to the caller as cancelled.
        if (resultCode == RESULT_OK)
        {
            sLogger.debug("resultCode == RESULT_OK");

            setResult(RESULT_OK);
            finish();
        }
        else
        {
            sLogger.debug("unable to place order");
            
            setResult(RESULT_CANCELED);
            finish();
        }
        
        super.onActivityResult(requestCode, resultCode, data);
    }

    /*
     * (non-Javadoc)
     * 
     * @see android.app.Activity#onCreate(android.os.Bundle)
     */
    @Override
    protected void onCreate(final Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        m_delegate = new CBaseDelegate(this);
		getSupportActionBar().n();

        // Set up the activity layout
        this.setContentView(LayoutIds.sf_activity_tablet_background);

        backgroundImageView = (ImageView) this.findViewById(ViewIds.backgroundImageView);
        
        // Handle initialization for this activity
        init();
        
        // savedInstanceState is non-null after recreation, for example on rotation, when the cart
        // launched earlier is still on the back stack.
        if (savedInstanceState == null)
        {
            this.launchLandingScreen();
        }
    }
    
    @Override
    protected void onPause()
    {
        sLogger.debug("CTabletBackgroundActivity onPause");
    	super.onPause();
    }

    @Override
    protected void onResume()
    {
        sLogger.debug("CTabletBackgroundActivity onResume");
    	super.onResume();
    }

    @Override
    protected void onStop()
    {
        sLogger.debug("CTabletBackgroundActivity onStop");
    	super.onStop();
    }

}
