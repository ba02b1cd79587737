/*
 * Lets the user pick or edit a shipping address from a contacts list, then returns the saved
 * address and the updated order to the calling activity. The order arrives as JSON in the
 * launching intent. Contacts load asynchronously and reach the expandable list through a
 * CContactsEvent. Choosing a complete address posts it to the server on a network task; the
 * resulting CShippingSavedEvent stamps its id onto the order's ship bins and starts an order
 * update, and the CCartUpdatedEvent that follows sets the result and finishes. Incomplete
 * addresses go through a geocoder lookup and then the address editor, whose OK result is passed
 * straight back.
 */
package com.branetec.ui;

import android.annotation.SuppressLint;
import android.app.SearchManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.widget.SearchView;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageView;

import com.branetec.ColorIds;
import com.branetec.BoolResources;
import com.branetec.ViewIds;
import com.branetec.LayoutIds;
import com.branetec.MenuIds;
import com.branetec.StringIds;
import com.branetec.android.generated.bean.ShippingType;
import com.branetec.android.generated.v2.bean.Order;
import com.branetec.android.generated.v2.bean.ShipBin;
import com.branetec.internal.api.ShippingResource;
import com.branetec.internal.biz.CCartManager;
import com.branetec.internal.database.CDatabase;
import com.branetec.internal.datamodel.CContactManager;
import com.branetec.internal.event.CCartUpdatedEvent;
import com.branetec.internal.event.CContactsEvent;
import com.branetec.internal.event.CEventManager;
import com.branetec.internal.event.CShippingSavedEvent;
import com.branetec.internal.event.CThrowableEvent;
import com.branetec.internal.event.IEventListener;
import com.branetec.internal.service.ATask;
import com.branetec.internal.service.CTaskService;
import com.branetec.internal.service.CTaskService.Type;
import com.branetec.ui.utils.CShippingInfoDisplayUtil;
import com.branetec.util.CAddressFactory;
import com.branetec.util.CAddressForm;
import com.branetec.util.CExpandableListAdapter;
import com.branetec.util.CLogger;
import com.branetec.util.CShippingOptionsUtil;
import com.branetec.util.CUiUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class CContactsListActivity extends ABaseActivity
{
    public static boolean isSearchQuery = false;

    /**
     * Read from a boolean resource in onCreate.
     */
    private static boolean m_isI18NShippingSupported = false;
    static final CLogger sLogger = CLogger.getInstance(CContactsListActivity.class.getName());

   
    /**
     * The address the user last chose or tapped; it is the fallback when a geocoder reply carries
     * no street.
     */
    ShippingType mSelectedAddress;
    String mSearchString;
    
    /**
     * The address returned by the server after a save. Once it is non-null, the next cart update
     * ends the activity.
     */
    ShippingType m_shippingType;
    /**
     * Parsed from the "order" extra in onCreate and replaced by each CCartUpdatedEvent; it stays
     * null if parsing fails.
     */
    Order m_order;
    
    
    
    
    CExpandableListAdapter mContactsListAdapter;
    /**
     * Both lists are replaced wholesale by the ones in a CContactsEvent and handed to a new
     * adapter, which builds the list groups from them.
     */
    ArrayList<ShippingType> mAllContacts = new ArrayList<ShippingType>();
    ArrayList<ShippingType> mRecentContacts = new ArrayList<ShippingType>();
	
    private ExpandableListView mContactsListView;
    
	AbsListView.OnScrollListener mItemsListScrollListener = new AbsListView.OnScrollListener()
    {
        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount)
        {
        }

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState)
        {
            sLogger.debug("onScrollStateChanged() - scrollState: "+scrollState);
        }
    };
    
    /**
     * Handles three kinds of reply: a non-empty contact set rebuilds the list; otherwise a single
     * destination is a geocoder result that goes to the editor; otherwise the dialog is simply
     * hidden.
     */
    private IEventListener<CContactsEvent> m_getContactsListEvent =new IEventListener<CContactsEvent>()
    {
        @Override
        public void onEvent(CContactsEvent event)
        {
            if(event.getCombinedContactCount() > 0)
            {
            	mAllContacts = event.getAllContacts();
                mRecentContacts = event.getRecentContacts();
                onContactsListCreated();
                
            }
            else if (event.getSingleShippingDestination()!=null)
            {
                ShippingType s =event.getSingleShippingDestination();
                // A reply with no first street line means the lookup gave nothing usable, so the
                // address the lookup started from is edited instead.
                if (s.getStreet1()==null)
                	setGeocoderResult(mSelectedAddress);
                else
                	setGeocoderResult(s);

                hideProgressDialog();
            }
            else
            {
                sLogger.debug("no contacts found");
                hideProgressDialog();
            }
        }
    };

    /**
     * Runs after updateShippingAddress publishes the server's copy of the address; it links the
     * address to the order and adds it to the address book.
     */
    IEventListener<CShippingSavedEvent> m_shippingAddressSavedHandler =
            new IEventListener<CShippingSavedEvent>()
            {
                @Override
                public void onEvent(CShippingSavedEvent event)
                {
                	sLogger.debug("shipping address saved event");
                	m_shippingType = event.getShippingType();
       						
    				//set ship address id to all ship bins
            		String shipAddressId = m_shippingType.getOid();
            		// Every ship bin gets the new address id; an order with no bins gets only the
            		// shipping option change.
            		List<ShipBin> shipbins =m_order.getShipBinsList();
            		for (int i=0;i<shipbins.size();i++)
            			shipbins.get(i).setShippingAddressId(shipAddressId);
            		
					// Applied before the order update is queued, so the update carries the
					// recalculated shipping option.
					applyShippingOption(m_shippingType);

					//update order		
					CCartManager.asyncUpdateOrder(getSession(), m_order);
                   
                    // The country default runs after the order update is queued, so
                    // applyShippingOption above sees the country exactly as the server returned
                    // it.
                    if (m_shippingType.getCountry() == null)
                    {
                        String countryCode = getSession().getAppCredentials().getLocale().getCountry();
                        m_shippingType.setCountry(countryCode);
                        sLogger.debug("country was not set, setting country: " + countryCode);
                    }

                    // insert contact data into the address book
                    CContactManager.asyncAddContact(getSession(),m_shippingType);

                   
                }
            };

    /**
     * Each cart update refreshes m_order, but the activity only returns once a save in this screen
     * has set m_shippingType.
     */
    IEventListener<CCartUpdatedEvent> m_updateOrderHandler = new IEventListener<CCartUpdatedEvent>()
    {
        @Override
        public void onEvent(CCartUpdatedEvent event)
        {
        	m_order = event.getOrder();
        	if (m_shippingType != null){
        		try
        		{
        			Intent intent = new Intent();
        			// The caller receives the address and the order as JSON strings under
        			// "ship_address" and "order".
        			intent.putExtra("ship_address", m_shippingType.toJSON().toString());

					// returning the order
					intent.putExtra("order", m_order.toJSON().toString());

					setResult(RESULT_OK, intent);
					
					// The save handler is removed before finishing; onPause removes the other
					// listeners.
					CEventManager.unsubscribe(CContactsListActivity.this, 
							CShippingSavedEvent.class, m_shippingAddressSavedHandler);

					hideProgressDialog();
					finish();
				}
				catch (JSONException e)
				{
					// If serialization fails, no result is set and the activity stays open.
					sLogger.warn(e.getMessage(), e);
        		}
        	
				
        	} 
        }
    };



	private SearchView mSearchView;
    EditText searchEditText;
    private MenuItem searchItem;
    private ImageView closeBtn;    


    /**
     * Only acts when the launching intent carries "shipping_option_shipping_type". The session
     * locale's country and the address country go to CShippingOptionsUtil, which adjusts m_order.
     */
    final void applyShippingOption(ShippingType shippingAddress){
    	String shippingSelectOption = null;		
		//if order is already been set with shipping option, apply it to the new shipping address
		if (getIntent().hasExtra("shipping_option_shipping_type"))
			shippingSelectOption = getIntent().getStringExtra("shipping_option_shipping_type");
		
		if (shippingSelectOption != null)
			CShippingOptionsUtil.applyShippingOption(shippingSelectOption, getSession().getAppCredentials().getLocale().getCountry(),
				shippingAddress.getCountry(), m_order);

    }

    /**************************** UI interaction section *******************************/  

	
	private void editShippingAddress(ShippingType shippingAddress)
	{
		// Records the selection even when it is null, in which case nothing else happens. A
		// complete address opens the editor directly; an incomplete one is geocoded first.
		mSelectedAddress = shippingAddress;
		
		if (shippingAddress != null)
		{
			if (isValidAddress(shippingAddress))
			{
				startEditAddressActivity(shippingAddress,false);
			}
			else
			{
				startGeoCoderLookup(shippingAddress);
			}		
		}
	}


	/**
	 * Mutates its argument: a null or empty country is replaced by the session locale's country
	 * before the country-specific form judges completeness. Example: country "" with a session
	 * locale country of "US" becomes "US", and the US form then checks the remaining fields.
	 */
	private boolean isValidAddress(ShippingType shippingAddress) {
		boolean isShippingAddressValid = false;
		if (shippingAddress != null) {
			if (shippingAddress.getCountry() == null || shippingAddress.getCountry().isEmpty()) {
				shippingAddress.setCountry(getSession().getAppCredentials().getLocale().getCountry());
			}

			CAddressForm addressForm = CAddressFactory.createAddressForm(shippingAddress.getCountry(), getApplicationContext());
			addressForm.setAddress(shippingAddress);
			isShippingAddressValid = addressForm.isCompleted();
		}

		return isShippingAddressValid;
	}
    
   /**
    * Builds a new adapter on every contacts reply rather than updating the old one, and removes
    * dividers and group arrows.
    */
   final void onContactsListCreated()
   {
       hideProgressDialog();
       
       mContactsListAdapter = new CExpandableListAdapter(this, mAllContacts, mRecentContacts);
       mContactsListView.setAdapter(mContactsListAdapter);
       
       mContactsListView.setDivider(null);
       mContactsListView.setGroupIndicator(null);

       // Every group is expanded, so all contacts show without tapping a header.
       for(int i = 0; i < mContactsListAdapter.getGroupCount(); ++i)
    	   mContactsListView.expandGroup(i);

      
       mContactsListView.setOnScrollListener(mItemsListScrollListener);
   }

    
    
    /**
     * Only the first flag changes behavior. With true, mSearchString is searched if set; with
     * false, the cached contacts are reloaded. Either reply returns through
     * m_getContactsListEvent. Example: typing "An" calls (true, false) and searches "An"; clearing
     * the field calls (false, true) and reloads the full list.
     */
    final void searchContactsByName(boolean animateScroll, boolean forceScroll)
    {
    	if (animateScroll)
    	{
            if (mSearchString!= null)
            {
                sLogger.debug("search string: "+mSearchString);
                CContactManager.asyncSearchContacts(getApplicationContext(), mSearchString);
            }
        }
        else
        {
           CContactManager.asyncGetCachedContactsData(getSession());
        }
    }

/**
 * Fills only a null country, leaving an empty string as is, and returns the same object.
 */
private ShippingType setCountry(ShippingType destination)
{
	
	String countryName = getSession().getAppCredentials().getLocale().getCountry();
	if ( (destination != null) && (destination.getCountry() == null))
	  	 destination.setCountry(countryName);
	
	return destination;  
    }


    /**************************** UI invoking section *******************************/
	
    final void setGeocoderResult(ShippingType shippingAddress){
		// A null or incomplete address opens the editor with true as the "isValidShipAddr" extra;
		// a complete one opens it with false.
		if (shippingAddress != null && isValidAddress(shippingAddress)){
			startEditAddressActivity(shippingAddress, false);
		}else{
			startEditAddressActivity(shippingAddress, true);
		}
	}
	
    /**
     * The forwarded shipping option may be null. The address extra is omitted for a new contact,
     * while the order is always sent. Request code 1000 is the one onActivityResult matches.
     */
    private void startEditAddressActivity(ShippingType shippingAddress, boolean isValidAddress){
		String shippingSelectOption = null;		
		if (getIntent().hasExtra("shipping_option_shipping_type"))
			shippingSelectOption = getIntent().getStringExtra("shipping_option_shipping_type");
		
		sLogger.debug("shipping option from order review: "+shippingSelectOption);

		
		Intent editAddressIntent = new Intent(this, CShippingAddressActivity.class);

		if(shippingAddress !=null)	
			editAddressIntent.putExtra("ship_address", CShippingInfoDisplayUtil.convertShippingType2String(shippingAddress));
		editAddressIntent.putExtra("shipping_option_shipping_type",  shippingSelectOption);

    	editAddressIntent.putExtra("order", CUiUtils.convertOrder2String(m_order));
		editAddressIntent.putExtra("isValidShipAddr", isValidAddress);
    	startActivityForResult(editAddressIntent,
                1000);
    	
    }
    
    
	/**
	 * The geocoder reply arrives as a single destination in a CContactsEvent, and that handler
	 * hides the dialog shown here.
	 */
	private void startGeoCoderLookup(ShippingType shippingAddress){
        CContactManager.asyncRunAddressByGeocoder(getApplicationContext(), shippingAddress);
        showProgressDialog(getResources().getString(StringIds.sf_please_wait), getResources().getString(StringIds.sf_progress_update_shipping_addr));
    }
	

	/**************************** Server interaction section *******************************/
	
    final void updateShippingAddress(final ShippingType destination){
		
        // The session's namespace user id becomes the account id and is also passed as the owner
        // argument of the post.
        destination.setAccountoid(getSession().getNamespaceUserId());
        showProgressDialog(getResources().getString(StringIds.sf_please_wait), getResources().getString(StringIds.sf_progress_update_shipping_addr));
       
      

        // The post runs on the NETWORK task queue, off the UI thread. Its event is handled only if
        // the save listener is subscribed when it is published.
        CTaskService.enqueueTask(getSession().getContext(), new ATask()
        {
            @Override
            public void runTask(Context context, CDatabase db)
            {
            	ShippingType iresponse = ShippingResource.post(getSession (), destination, destination.getAccountoid());
            	
            	sLogger.debug("publishing shipping address (after): "+iresponse.getFirstname()+" "+iresponse.getLastname());		
            	
            	// a placeholder guest/android name in the response is replaced by the requested name
            	if ((iresponse.getFirstname().equals("guest")) &&
            			(iresponse.getLastname().equals("android")))
            	{
            		iresponse.setFirstname(destination.getFirstname());
	    	       	iresponse.setLastname(destination.getLastname());
            	}
            	
            	
            	 CEventManager.publish(context, new CShippingSavedEvent(iresponse));

            }
        }, Type.NETWORK);

	}

	/**
	 * Only an OK result for request 1000 forwards the editor's data unchanged and finishes. Other
	 * OK results are logged, and a cancelled editor leaves this list open.
	 */
	@Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data){
	        super.onActivityResult(requestCode, resultCode, data);
	 
	        if (resultCode == RESULT_OK)
	        {
	        
	        	if (requestCode == 1000){
	        		this.setResult(resultCode,data);
	        		finish();	        	
	        	}else{
	        		sLogger.error("data retrieval failed - cannot obtain shipping address");
	        	}
	    
	        }
          
	}
	
	
    public void onClickEditAddressInfo(ShippingType ship)
    {
    	editShippingAddress(ship);
    	
    }
	
    /**
     * A complete address is posted at once; an incomplete one is geocoded first. isValidAddress
     * has already filled a missing country before setCountry runs.
     */
    public void onClickSelectAddress(ShippingType destination)
    {
    	mSelectedAddress = destination; 
    	
    	if (isValidAddress(destination)){
    		destination = setCountry(destination);

	        updateShippingAddress(destination);
    	}else{
    		startGeoCoderLookup(destination);
    	}
    	
       
    }

	
	
	/**
	 * If the order JSON cannot be parsed, the error is published as a CThrowableEvent and m_order
	 * stays null.
	 */
	@SuppressLint("InlinedApi") @Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(LayoutIds.sf_activity_contacts_layout);
		setTitle(StringIds.sf_branetec_contacts_activity_title);
	

		final String orderString = getIntent().getStringExtra("order");  
		m_isI18NShippingSupported = getResources().getBoolean( BoolResources.sf_is_i18n_shipping_support);
		
		try
	    {
	    	m_order = Order.newFromJSON(new JSONObject(orderString));
	    	
	    }
	    catch (JSONException e)
	    {
	        CEventManager.publish(this, CThrowableEvent.makeAndLog(e));
	    }
		
		
		mContactsListView = (ExpandableListView) findViewById(ViewIds.contacts_list);

		// A tapped row is posted straight to the server without the completeness check used by
		// onClickSelectAddress.
		mContactsListView.setOnChildClickListener(new  ExpandableListView.OnChildClickListener()
		{
			public boolean onChildClick(ExpandableListView parent, View v,
					int groupPosition, int childPosition, long id)
			{
				sLogger.debug("detected child click");
				mSelectedAddress =(ShippingType)mContactsListAdapter.getChild(groupPosition, childPosition);
				showProgressDialog(getResources().getString(StringIds.sf_please_wait), 
						getResources().getString(StringIds.sf_progress_update_shipping_addr));
				updateShippingAddress(mSelectedAddress);
				// Returning false reports the click as not consumed.
				return false;
			};
		});
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		getMenuInflater().inflate(MenuIds.cdelivery_select, menu);
		// Retrieve the SearchView and plug it into SearchManager

		searchItem = menu.findItem(ViewIds.action_search);
		mSearchView = (SearchView) MenuItemCompat.getActionView(searchItem);
		searchEditText = (EditText) mSearchView.findViewById(ViewIds.search_src_text);
	    searchEditText.setHintTextColor(this.getResources().getColor(ColorIds.sf_section_title_font));
	    searchEditText.setHint(StringIds.sf_contacts_search_hint);

		SearchManager searchManager =
			(SearchManager) getSystemService(Context.SEARCH_SERVICE);
		
		ComponentName cn = new ComponentName(this, CContactsListActivity.class);
		// Points the search view at this activity's own searchable configuration.
		mSearchView.setSearchableInfo(searchManager.getSearchableInfo(cn));

		mSearchView.setIconifiedByDefault(true);
		mSearchView.setSubmitButtonEnabled(false); //no need for the submit button
		
		closeBtn = (ImageView)mSearchView.findViewById(ViewIds.search_close_btn);
		
		// Collapsing the search field reruns the search with the last non-empty text, if there was
		// one.
		MenuItemCompat.setOnActionExpandListener(searchItem, new MenuItemCompat.OnActionExpandListener() {

	        @Override
	        public boolean onMenuItemActionCollapse(MenuItem item) {
				sLogger.debug("search field collapsed");
				searchContactsByName(true, true);
	            return true;
	        }

	        @Override
	        public boolean onMenuItemActionExpand(MenuItem item) {
	        	sLogger.debug("search field expanded");

	            return true;
	        }
	    });
		
        // The close button only clears the text; the resulting empty query change reloads the full
        // list.
        closeBtn.setOnClickListener(new View.OnClickListener() {
     		public void onClick(View v) {
     			searchEditText.setText("");
     			sLogger.debug("search field hidden");
     		}
     	});
		
		
		mSearchView.setOnQueryTextListener(new SearchView.OnQueryTextListener(){
			 @Override  
			  public boolean onQueryTextSubmit(String query) {    
				 
			    // Returning false leaves submission to the SearchView's default handling;
			    // filtering happens on each text change instead.
			    return false;  
			  }
			    
			    @Override  
			  public boolean onQueryTextChange(String newText) {
			    	// Non-empty text starts a search; empty text clears mSearchString and restores
			    	// the cached contacts.
			    	if (newText.length()>0){
			    		mSearchString = newText;
			    		sLogger.debug("search text is: "+newText);
			    		searchContactsByName(true,false);
			    	}
			    	else{
			    		mSearchString = null;
			    		sLogger.debug("reset list");
			    		 searchContactsByName(false, true);
			    	}
			    	
			    	return true;  
			   }    
			 
		});
			
		return super.onCreateOptionsMenu(menu);
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
	
		boolean retVal = false;
		sLogger.debug("contact test - add new address");
		

		// Adding a contact opens the editor with no address and false for the validity extra.
		if (item.getItemId() == ViewIds.action_add_contact)
		{
			startEditAddressActivity(null, false);
			retVal = true;
		}
		else
		{
			retVal = super.onOptionsItemSelected(item);
		}
		
		return retVal;
	}

	@Override
	protected void onPause()
	{
		// Listeners are removed on pause, so events published while the activity is in the
		// background are dropped.
		CEventManager.unsubscribe(this, CContactsEvent.class, m_getContactsListEvent);
		CEventManager.unsubscribe(this, CShippingSavedEvent.class, m_shippingAddressSavedHandler);
        CEventManager.unsubscribe(this, CCartUpdatedEvent.class, m_updateOrderHandler);
		super.onPause();
	}

	@Override
	protected void onResume()
	{
		// Subscribing before requesting the cached contacts ensures the reply is not missed. Each
		// resume reloads the list behind a progress dialog, which the contacts handler hides.
		CEventManager.subscribe(this, CContactsEvent.class, m_getContactsListEvent);
        CEventManager.subscribe(this, CCartUpdatedEvent.class, m_updateOrderHandler);
		CEventManager.subscribe(this, CShippingSavedEvent.class, m_shippingAddressSavedHandler);
		sLogger.debug("onResume invoked, loading cantacts");
		
		showProgressDialog(getResources().getString(StringIds.sf_please_wait), getResources().getString(StringIds.sf_progress_update_order));
		CContactManager.asyncGetCachedContactsData(getSession());

		
		super.onResume();
	}

}
