/*
 * Lets the user choose a retail store for order pickup and hands the chosen store back to the
 * screen that launched it. onCreate reads the order from the intent, or starts a checkout to
 * obtain one, and gathers its line items. It then builds the list and map tabs and connects a
 * location helper. Each location fix or search query issues an asynchronous store request through
 * CRetailsAPIManager. Store results arrive as events to a listener registered only between
 * onResume and onPause, and failures arrive at onThrowableEvent. Static fields hold the current
 * location, progress dialog and search-view state, and gate how often location-based fetches
 * repeat.
 */
package com.branetec.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.app.SearchManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.location.Location;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.FragmentTabHost;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.widget.SearchView;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TabHost;

import com.google.android.gms.location.LocationListener;
import com.branetec.MenuIds;
import com.branetec.LayoutIds;
import com.branetec.StringIds;
import com.branetec.ViewIds;
import com.branetec.android.generated.v2.bean.LineItem;
import com.branetec.android.generated.v2.bean.Order;
import com.branetec.android.generated.v2.bean.ShipBin;
import com.branetec.internal.biz.CCartManager;
import com.branetec.internal.biz.CRetailsAPIManager;
import com.branetec.internal.event.CCheckoutStartedEvent;
import com.branetec.internal.event.CEventManager;
import com.branetec.internal.event.CRetailPickupStoresAvailableEvent;
import com.branetec.internal.event.CThrowableEvent;
import com.branetec.internal.event.IEventListener;
import com.branetec.internal.exception.CRetailServiceException;
import com.branetec.internal.exception.CServerRestErrorException;
import com.branetec.internal.service.CAsyncCall;
import com.branetec.util.CLocationAccessHelper;
import com.branetec.util.CLogger;
import com.branetec.util.CUiUtils;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class CRetailPickupActivity extends ABaseActivity implements
        TabHost.OnTabChangeListener {

    static final CLogger sLogger = CLogger
            .getInstance(CRetailPickupActivity.class.getName());

    // Holds persisted retail stores list data
    public static final String PERSISTED_RETAIL_STORES_INFO = "PERSISTED_RETAIL_STORES_INFO";
    public static boolean persistedDataExists;
    /* Location data */
    static Location currentLocation;
    
    // Set once stores have been fetched; a repeat fetch is allowed after 10 minutes
    private static boolean CALL_GET_STORES_ONCE = false;
    /**
     * Set when the class loads, but only consulted once CALL_GET_STORES_ONCE is true, so the first
     * canFetchStores call succeeds whatever this value is; setLastStoresFetched refreshes it after
     * every store-results event.
     */
    private static long lastStoresFetched = System.currentTimeMillis();

    // Used to show progress when retail stores API is called
    static ProgressDialog progressDialog;
    /**
     * Static so onThrowableEvent can end the list fragment's refresh through onRefreshComplete; it
     * is used only when non-null.
     */
    public static CRetailerListFragment retailerListFragment;
    protected boolean mIsRunningSearchQuery;

    private FragmentTabHost mTabHost;
    private ImageView closeBtn;
    private SearchView mSearchView;

    /**
     * Set true by handleSearch when a store search arrives through a search intent; no code in
     * this class sets it back to false.
     */
    public static boolean isSearchQuery = false;
    
    private MenuItem searchItem;
    static EditText searchEditText;
    /**
     * True while the search action view is expanded; getStores() skips coordinate-based fetches
     * then, so location updates do not replace typed-search results.
     */
    static boolean searchTextVisible = false;

    /**
     * Result intent filled by launchShoppingCartActivity; it names CShoppingCartActivity but is
     * passed to setResult, not started.
     */
    private Intent m_orderReadyIntent;
    /**
     * Source of the order extras copied into the result; it starts as the launching intent and is
     * replaced by the intent returned in onActivityResult when an order is not placed.
     */
    private Intent m_partnerIntent;
    /**
     * Most recent store request, exposed through getLastRetailStoreCall; each getStores overload
     * overwrites it.
     */
    private CAsyncCall m_asyncCall;
    private List<LineItem> m_lineItems;
    private String m_projectId;
    /**
     * Rounds coordinates in the location listener; it is created in onCreate before the location
     * helper that drives that listener.
     */
    DecimalFormat decimalFormat;
    private CLocationAccessHelper locationAccess;

    /**
     * Order being routed to a store; set from the intent, from a CCheckoutStartedEvent, or from
     * the intent returned in onActivityResult.
     */
    Order m_order;

    public static Location getCurrentLocation() {
        return currentLocation;
    }

    /**
     * Builds a new formatter on each call and gives wall-clock time such as 14:05:09; used only in
     * debug logs.
     */
    public static String getCurrentTimeStamp() {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(
                "HH:mm:ss", Locale.US);

        return simpleDateFormat.format(new Date());
    }

    public static ProgressDialog getDialog() {
        return progressDialog;
    }

    /**
     * Text search: a null or blank term closes any progress dialog and returns without a request.
     * Otherwise the dialog is shown only if it is not already visible, so callers such as
     * handleSearch that show it first do not stack a second one.
     */
    final void getStores(String searchTerm) {

        if (searchTerm == null || searchTerm.trim().isEmpty()){
            sLogger.debug("search string is empty, return");
            hideProgressDialog();
            return;
        }

        if ((getProgressDialog() == null)
                || (getProgressDialog().isShowing() == false)) {

            showProgressDialog(getResources().getString(StringIds.sf_please_wait),
                    getResources().getString(StringIds.sf_print_to_retail_loading_stores));
            progressDialog = getProgressDialog();
        }

        // The result arrives later as a CRetailPickupStoresAvailableEvent or a CThrowableEvent;
        // nothing here waits for it.
        m_asyncCall = CRetailsAPIManager.asyncGetStores(getSession(), "10", 
            m_projectId, m_lineItems, searchTerm);
        }
    
    /**
     * Acts only on ACTION_SEARCH intents that carry a query: it mirrors the term into the search
     * view when the menu exists, shows progress and runs the text search. Other intents are
     * ignored. Called from onCreate and onNewIntent.
     */
    private void handleSearch(Intent intent) {
      
      if (Intent.ACTION_SEARCH.equals(intent.getAction()) && intent.hasExtra(SearchManager.QUERY)) {
         
            String searchTerm = intent.getStringExtra(SearchManager.QUERY);
            if (mSearchView != null) {
                mSearchView.setQuery(searchTerm, false);
            }

            showProgressDialog(getResources().getString(StringIds.sf_please_wait),
                getResources().getString(StringIds.sf_print_to_retail_loading_stores));
            progressDialog = getProgressDialog();

            isSearchQuery = true;

            getStores(searchTerm);
        } 
        
    }

    /**
     * Loads the order from the "order" extra; if none is parsed, it starts an asynchronous
     * checkout whose CCheckoutStartedEvent later fills m_order through m_shoppingCartHandler.
     */
    private void initFromIntent(Intent intent) {
      if (intent.hasExtra("order")) {
          m_order = CUiUtils.convertOrder2Json(intent
                  .getStringExtra("order"));
      } else {
          sLogger.debug("no order in intent");
      }

      if (m_order == null) {

          CCartManager.asyncStartCheckout(getSession(), false, true,
              false, null);
      }

      // The project id comes from the cart manager's current project, not from the intent.
      m_projectId = CCartManager.getSnapfisnProject().getProject().get_id();

      // Line items are gathered from every ship bin of the order present at this point. An order
      // that arrives later through the checkout event does not refill this list, which both
      // getStores overloads send with each request.
      m_lineItems = new ArrayList<LineItem>();
      if (m_order != null) {
          for (ShipBin shipBin : m_order.getShipBinsList()) {
            sLogger.debug("\n\n\n\n adding line Items shipBin.getLineItemsList() " + shipBin.getLineItemsList());
              m_lineItems.addAll(shipBin.getLineItemsList());
          }
      }
  }
    
    public static boolean isSearchTextVisible() {

        return searchTextVisible;
    }
    
    /**
     * Offers to open the system location settings; declining just closes the dialog. onResume
     * shows it whenever the helper reports the provider disabled, so it can appear again on each
     * resume.
     */
    private void showLocationAccessDialog() {

        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);

        String title = getResources().getString(StringIds.gps_not_found_text);
        String message = getResources()
                .getString(StringIds.gps_confirmation_text);
        String positiveBtnTxt = getResources().getString(StringIds.yes);
        String negativeBtnTxt = getResources().getString(StringIds.no);

        dialogBuilder.setTitle(title);
        dialogBuilder.setMessage(message);
        dialogBuilder.setPositiveButton(positiveBtnTxt,
            new DialogInterface.OnClickListener() {
              @Override
              public void onClick(DialogInterface dialog, int which) {
                  startActivity(new Intent(
                          Settings.ACTION_LOCATION_SOURCE_SETTINGS));
              }
            });
        dialogBuilder.setNegativeButton(negativeBtnTxt, null);

        dialogBuilder.create().show();

    }
    
    /**
     * Each fix is rounded to five decimal places, e.g. latitude 37.7749295 becomes 37.77493. The
     * US symbols keep '.' as the separator, so Double.valueOf can parse the formatted text in any
     * device locale.
     */
    private LocationListener locationListener = new LocationListener() {

        @Override
        public void onLocationChanged(Location location) {

            sLogger.debug("getCurrentTimeStamp(): " + getCurrentTimeStamp()
                    + " -> onLocationChangedonLocationChanged");

            location.setLatitude(Double.valueOf(decimalFormat.format(location
                    .getLatitude())));
            location.setLongitude(Double.valueOf(decimalFormat.format(location
                    .getLongitude())));

            // Stored statically so getCurrentLocation and getStores() see the rounded fix.
            currentLocation = location;

            progressDialog = getProgressDialog();
            
            // When launched with pickUpStore, a fix reruns the text search from the
            // retailSearchQuery extra instead of searching by coordinates. getIntent() returns the
            // latest intent set in onNewIntent, and a request is issued on every location update,
            // not only the first.
            boolean isStoreQuery = getIntent().getBooleanExtra("pickUpStore", false);
           
            if (isStoreQuery) {

                String storeQuery = getIntent().getStringExtra(
                    "retailSearchQuery");

                getStores(storeQuery);

            } else {

                getStores();
            }
        }

    };
    
    /**
     * Only the empty case acts here: with no results or zero stores it closes progress and shows
     * the no-stores alert, while a non-empty list is only logged and the dialog is left open.
     * Either way the fetch time is recorded, which arms the ten-minute gate in canFetchStores.
     */
    private IEventListener<CRetailPickupStoresAvailableEvent> retailStoreInfoAvailablelistener = new IEventListener<CRetailPickupStoresAvailableEvent>() {

        @Override
        public void onEvent(CRetailPickupStoresAvailableEvent event) {

            sLogger.debug("CRetailPickupStoresAvailable");

            if ((event.getResults() != null)
                    && (event.getResults().getStores().getStoresCount() > 0)) {

                sLogger.debug("got store list");

            } else {

                sLogger.debug("no stores found, showing error dialog");
                hideProgressDialog();

                showErrorAlertDialog(StringIds.sf_print_to_retail_no_stores_found,
                    CRetailPickupActivity.this);
              
            }
            setLastStoresFetched();
        }
    };
    
    /**
     * Captures the order produced by the checkout started in initFromIntent; registered only
     * between onResume and onPause.
     */
    private IEventListener<CCheckoutStartedEvent> m_shoppingCartHandler = new IEventListener<CCheckoutStartedEvent>() {

      @Override
      public void onEvent(CCheckoutStartedEvent event) {
          if (event != null) {
              m_order = event.getOrder();
          }

      }
    };
    
    /**
     * Allows a fetch if no store results have been recorded yet, or if more than ten whole minutes
     * have passed since the last. Minutes are truncated, e.g. 10 min 59 s gives 10, which is not
     * above 10, so a repeat fetch needs 11 full minutes.
     */
    boolean canFetchStores() {
        boolean onceFetched = CALL_GET_STORES_ONCE;
        
        long timeDiff = System.currentTimeMillis() - lastStoresFetched;
        long minutesSinceFetch = timeDiff / (1000 * 60);
        
        sLogger.debug("Featched " + minutesSinceFetch + " mins back CALL_GET_STORES_ONCE " + CALL_GET_STORES_ONCE);
        onceFetched = !onceFetched || (minutesSinceFetch > 10);
        return onceFetched;
    }

    public CAsyncCall getLastRetailStoreCall() {
        return m_asyncCall;
    }

    /**
     * Coordinate search: it does nothing without a location fix or while the search view is
     * expanded, so a typed search is not replaced. Otherwise it shows progress if none is showing
     * and requests stores around the rounded latitude and longitude.
     */
    public void getStores() {

        if ((currentLocation != null) && (searchTextVisible == false)) {

            if ((getProgressDialog() == null)
                    || (getProgressDialog().isShowing() == false)) {
                showProgressDialog(getResources().getString(StringIds.sf_please_wait),
                        getResources().getString(StringIds.sf_print_to_retail_loading_stores));
                progressDialog = getProgressDialog();
            }

            Double latitude = new Double(currentLocation.getLatitude());
            Double longitude = new Double(currentLocation.getLongitude());

            m_asyncCall = CRetailsAPIManager.asyncGetStores(getSession(),
                    "10", m_projectId, m_lineItems, String.valueOf(latitude),
                    String.valueOf(longitude));
        } else {
            sLogger.debug("currentLocation is null or search view is shown, return");
        }
    }

    /**
     * Called with the chosen store id. It copies the order, quantity and description extras when
     * the partner intent has them, adds the store id and finishes with RESULT_OK. The
     * description's presence is checked on m_partnerIntent, while its value is read from
     * getIntent().
     */
    public void launchShoppingCartActivity(String shipBinStoreId) {
        sLogger.debug("launchShoppingCartActivity()");

        if (m_partnerIntent.hasExtra("order")) {
            m_orderReadyIntent.putExtra("order",
                m_partnerIntent.getStringExtra("order"));
        }

        if (m_partnerIntent.hasExtra("order_quantity")) {
            m_orderReadyIntent.putExtra("order_quantity",
                m_partnerIntent.getIntExtra("order_quantity", 1));
        }

        if (m_partnerIntent.hasExtra("product_description")) {
            m_orderReadyIntent.putExtra("product_description",
                getIntent().getStringExtra("product_description"));
        }

        m_orderReadyIntent.putExtra("p2r_selected_store",
            shipBinStoreId);
        setResult(Activity.RESULT_OK, m_orderReadyIntent);
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent intent) {
        sLogger.debug("onActivityResult - requestCode: " + requestCode);

        // Result code 2 or RESULT_OK passes the same code on to this activity's caller and
        // finishes. Any other result keeps the picker open and, if an intent came back, adopts it
        // as the partner intent and parses its order again.
        if (resultCode == 2
            || resultCode == Activity.RESULT_OK) {
            sLogger.debug("resultCode == ACTIVITY_RESULT_OK");
              setResult(resultCode);
            finish();
        } else {
            sLogger.debug("unable to place order");
            if (intent != null) {
                m_partnerIntent = intent;
                if (m_partnerIntent.hasExtra("order")) {
                    m_order = CUiUtils.convertString2Order(m_partnerIntent
                        .getStringExtra("order"));
                    sLogger.debug("order from order review screen : "
                            + m_order);
                }
            }
        }
    }
    
    /**
     * The order of steps matters: the partner intent and order are read first, the tabs and
     * decimal format are built next, and only then is the location helper connected, because its
     * listener needs decimalFormat, m_projectId and m_lineItems. A pending search intent is
     * handled last.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(LayoutIds.sf_activity_print_to_retail);
        getSupportActionBar().setTitle(StringIds.sf_print_to_retail_activity_title);

        m_partnerIntent = getIntent();

        // Takes the base activity's dialog only when no static dialog remains from an earlier
        // instance.
        if (progressDialog == null) {
            progressDialog = getProgressDialog();
        }

        m_orderReadyIntent = new Intent(this, CShoppingCartActivity.class);

        if (m_partnerIntent == null) {
            sLogger.debug("received empty intent");
        } else {
            initFromIntent(m_partnerIntent);
        }

        String apiKey = null;
    
        // Check for maps api key
        try {
            ApplicationInfo ai = getPackageManager().getApplicationInfo(
                    getPackageName(), PackageManager.GET_META_DATA);
            Bundle bundle = ai.metaData;
            // The maps API key in the manifest metadata decides whether the map tab can be
            // reached.
            apiKey = bundle.getString("com.google.android.maps.v2.API_KEY");
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        
        // The list tab is added first, so it is the tab shown at start.
        if (mTabHost == null) {
            // init tab host
            mTabHost = (FragmentTabHost) findViewById(android.R.id.tabhost);
            mTabHost.setup(this, getSupportFragmentManager(),
                ViewIds.realtabcontent);

            String listViewTabContent = getResources().getString(
                StringIds.sf_print_to_retail_tab1_title);
            String mapViewTabContent = getResources().getString(
                StringIds.sf_print_to_retail_tab2_title);

            mTabHost.addTab(mTabHost.newTabSpec(listViewTabContent)
                .setIndicator(listViewTabContent),
                CRetailerListFragment.class, null);

            mTabHost.addTab(mTabHost.newTabSpec(mapViewTabContent)
                .setIndicator(mapViewTabContent), CMapFragment.class, null);

            // 'No Map' case
            if (apiKey == null) {
                // Removing every tab indicator leaves the list tab on screen with no way to switch
                // to the map tab.
                mTabHost.getTabWidget().removeAllViews();
            }
        }

        if (decimalFormat == null) {
            decimalFormat = new DecimalFormat("####.#####",
                    new DecimalFormatSymbols(Locale.US));
        }

        // Get locationAccess reference
        // Connect, initialize and fire location request call
        if (locationAccess == null) {
            locationAccess = new CLocationAccessHelper(this, locationListener);
        }

        locationAccess.setInterval(1000);
        locationAccess.setupLocationRequest();
        locationAccess.connect();
        
        // A search intent that started the activity is handled at once, before any location fix
        // arrives.
        handleSearch(getIntent());
    }
    
    @Override
    public boolean onCreateOptionsMenu(Menu aMenu) {
      
        // Search state flows through two paths: expanding or collapsing the action view toggles
        // the static searchTextVisible flag read by getStores(), and a submitted query runs the
        // text search directly.
        getMenuInflater().inflate(MenuIds.sf_menu_p2r, aMenu);

        searchItem = aMenu.findItem(ViewIds.p2r_action_search);
        mSearchView = (SearchView) MenuItemCompat.getActionView(searchItem);

        closeBtn = (ImageView)mSearchView.findViewById(ViewIds.search_close_btn);
        searchEditText = (EditText)mSearchView.findViewById(ViewIds.search_src_text);

        SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);
        mSearchView.setSearchableInfo(searchManager.getSearchableInfo(getComponentName()));
        mSearchView.setIconifiedByDefault(true);
        mSearchView.setSubmitButtonEnabled(true);

        MenuItemCompat.setOnActionExpandListener(searchItem, new MenuItemCompat.OnActionExpandListener() {

            @Override
            public boolean onMenuItemActionCollapse(MenuItem item) {
                sLogger.debug("Search collapse");
                searchTextVisible = false;

                return true;
            }

            @Override
            public boolean onMenuItemActionExpand(MenuItem item) {
                sLogger.debug("Search expand");
                searchTextVisible = true;

                return true;
            }
        });


        // Returning true from submit marks the query as handled, so SearchView does not also send
        // an ACTION_SEARCH intent to onNewIntent; an empty submission does nothing. Returning
        // false from change keeps SearchView's default handling.
        mSearchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
        
            @Override
            public boolean onQueryTextSubmit(String aSearchText) {

                sLogger.debug("onQuerySubmit() - searchText: " + aSearchText);

                // If non-empty search string, show progress and call for stores list
                if (aSearchText.length() > 0) {

                    getStores(aSearchText);
                }

                return true;
            }

            @Override
            public boolean onQueryTextChange(String aSearchText) {

                return false;
            }
        });

        // This listener replaces the close button's default action and only clears the text; it
        // does not collapse the view, so searchTextVisible stays true.
        closeBtn.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View v) {
                sLogger.debug("closeBtn.setOnClickListener");
                searchEditText.setText("");

            }

        });

        return super.onCreateOptionsMenu(aMenu);
    }
    /**
     * Calls setIntent first so that the location listener's later getIntent() reads this intent's
     * extras.
     */
    @Override
    protected void onNewIntent(Intent intent) {
      setIntent(intent);
      handleSearch(intent);
    }

    /**
     * Mirrors onResume: both event listeners and periodic location updates are active only while
     * the activity is in the foreground.
     */
    @Override
    public void onPause() {
        super.onPause();

        // Unregister event handler
        CEventManager.unsubscribe(this, CCheckoutStartedEvent.class,
            m_shoppingCartHandler);
        
        // Unregister event handler
        CEventManager.unsubscribe(this,
            CRetailPickupStoresAvailableEvent.class,
            retailStoreInfoAvailablelistener);

        // Stop location updates
        if (locationAccess.isConnected()) {
            locationAccess.stopPeriodicUpdates();
        }
       
    }

    /**
     * Registers the listeners before any fetch, so the result of a request started here reaches
     * retailStoreInfoAvailablelistener. Periodic updates start only if the helper already reports
     * a connection.
     */
    @Override
    public void onResume() {
        super.onResume();

        // Register event handler
        CEventManager.subscribe(this, CCheckoutStartedEvent.class,
            m_shoppingCartHandler);
        
        // Register event handler
        CEventManager.subscribe(this, CRetailPickupStoresAvailableEvent.class,
            retailStoreInfoAvailablelistener);

        // Prompt user to enable Location
        boolean isProviderEnabled = locationAccess.isProviderEnabled();

        if (! isProviderEnabled) {
          showLocationAccessDialog();
        }

        // Start location updates
        if (locationAccess.isConnected()) {
            locationAccess.startPeriodicUpdates();
        }

        // Gated by canFetchStores, so returning within ten minutes of recorded results does not
        // fetch again. Without a location fix, getStores() returns early and the dialog shown here
        // stays open until a fix arrives and triggers a request.
        if (canFetchStores()) {

            // Show retail stores progress in case of on resume
            if ((progressDialog == null) || (progressDialog.isShowing() == false)) {
                showProgressDialog(getResources().getString(StringIds.sf_please_wait),
                        getResources().getString(StringIds.sf_print_to_retail_loading_stores));
                progressDialog = getProgressDialog();
            }
            // Load Stores
            getStores();
        }

    }

    @Override
    protected void onRestart() {
        super.onRestart();

        // Reconnect after onStop disconnected the helper
        locationAccess.connect();
    }

    @Override
    public void onStop() {
        super.onStop();

        // Stop location updates
        if (locationAccess.isConnected()) {
            locationAccess.stopPeriodicUpdates();
        }

        locationAccess.disconnect();
        
    }
    
    @Override
    public void onTabChanged(String tabId) {
    }

    /**
     * Every error first ends the list fragment's refresh. Retail-service errors close progress and
     * show the no-stores alert only for a 400 whose description is exactly "Invalid
     * ZipCode/address", or a 500 that mentions the async store service; other codes just close
     * progress. REST errors show the alert when their code contains no_stores_found. Only other
     * throwables reach the base handler.
     */
    @Override
    protected void onThrowableEvent(CThrowableEvent aCThrowableEvent) {

        if (retailerListFragment != null) {
            retailerListFragment.onRefreshComplete();
        }
        if (aCThrowableEvent.getThrowable() instanceof CRetailServiceException) {
            sLogger.debug("caught CRetailServiceException");
            CRetailServiceException ex = (CRetailServiceException)aCThrowableEvent
                    .getThrowable();

            hideProgressDialog();
            if ((ex.getHttpStatusCode() == 400)
                    && ("Invalid ZipCode/address".equals(ex.getErrorDesc()))) {
                showErrorAlertDialog(StringIds.sf_print_to_retail_no_stores_found,
                    this);
            } else if ((ex.getHttpStatusCode() == 500)
                    && (ex.getErrorDesc()
                            .contains("Error during async concurrent store service"))) {
                showErrorAlertDialog(StringIds.sf_print_to_retail_no_stores_found,
                    this);
            }
        } else if (aCThrowableEvent.getThrowable() instanceof CServerRestErrorException) {
            sLogger.debug("caught CServerRestErrorException");
            CServerRestErrorException serverError = (CServerRestErrorException)aCThrowableEvent
                    .getThrowable();

            String errorCode = serverError.getError();
            hideProgressDialog();
            if (errorCode.contains("no_stores_found")) {
                showErrorAlertDialog(StringIds.sf_print_to_retail_no_stores_found,
                    this);

            }

        } else {
            sLogger.debug("caught unknown error type");

      super.onThrowableEvent(aCThrowableEvent);
        }
    }

    /**
     * Synchronized on the activity instance while it writes static fields; it records the fetch
     * time and marks that results have been received at least once.
     */
    public synchronized void setLastStoresFetched() {
        lastStoresFetched = System.currentTimeMillis();
        CALL_GET_STORES_ONCE = true;
    }
}
