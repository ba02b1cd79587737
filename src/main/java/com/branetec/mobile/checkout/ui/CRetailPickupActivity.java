/*
 * Lets the user pick a retail pickup store for the order passed in the launching intent, then
 * writes that store into the order and finishes with a result. onStart asks for location
 * permission; when it is granted, location updates and the best last-known fix feed getStores(),
 * which asks CRetailsAPIManager for stores near the rounded coordinates, while typed or
 * intent-delivered search text goes to getStores(String) instead. A static timestamp and flag
 * throttle location-driven fetches: onCreate clears the flag, and each stores-available event sets
 * it again, after which another fetch needs more than ten whole minutes. A listener subscribed
 * between onResume and onPause handles store results and order updates, and onThrowableEvent turns
 * known service errors into a no-stores dialog.
 */
package com.branetec.mobile.checkout.ui;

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
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.text.Html;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TabHost;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.fragment.app.FragmentTabHost;

import com.branetec.android.generated.v2.bean.LineItem;
import com.branetec.android.generated.v2.bean.Order;
import com.branetec.android.generated.v2.bean.ShipBin;
import com.branetec.mobile.R;
import com.branetec.mobile.checkout.internal.biz.CRetailsAPIManager;
import com.branetec.mobile.checkout.internal.biz.ShoppingCartDataManager;
import com.branetec.mobile.checkout.internal.datamodel.CSessionManager;
import com.branetec.mobile.checkout.internal.event.CCheckoutStartedEvent;
import com.branetec.mobile.checkout.internal.event.CEventManager;
import com.branetec.mobile.checkout.internal.event.CRetailPickupStoresAvailableEvent;
import com.branetec.mobile.checkout.internal.event.CThrowableEvent;
import com.branetec.mobile.checkout.internal.event.IEventListener;
import com.branetec.mobile.checkout.internal.exception.CRetailServiceException;
import com.branetec.mobile.checkout.internal.exception.CServerRestErrorException;
import com.branetec.mobile.checkout.internal.reporting.Splunk.SplunkReporter;
import com.branetec.mobile.checkout.ui.utils.CStroreInfoSectionUtil;
import com.branetec.mobile.checkout.util.CLogger;
import com.branetec.mobile.checkout.util.CUiUtils;

import f.a.z0.c_2;
import f.a.z0.f_2;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Hosts a two-tab layout (store list and map) and listens for tab changes and for clicks on the
 * location-settings link.
 */
public class CRetailPickupActivity extends BaseActivity implements TabHost.OnTabChangeListener, View.OnClickListener {

	private SearchView mSearchView;
	private MenuItem searchItem;
	/**
	 * Static, so the close-button listener can reach it; it is set each time onCreateOptionsMenu
	 * runs.
	 */
	private static EditText searchEditText;

	public static CRetailerListFragment retailerListFragment;

	private FragmentTabHost mTabHost;
	private TextView mLocationSettingsLink;
	private LinearLayout mLocationDeniedInfo;

	/**
	 * Shared by every instance and exposed through getDialog(); the code refreshes it from
	 * getProgressDialog() after each showProgressDialog call.
	 */
	private static ProgressDialog progressDialog;

	public static final String PERSISTED_RETAIL_STORES_INFO = "PERSISTED_RETAIL_STORES_INFO";

	/**
	 * True while the search action view is expanded; getStores() skips coordinate-based fetches
	 * while it is set.
	 */
	private static boolean searchTextVisible = false;
	private ImageView closeBtn;

	LocationManager locationManager;

	/**
	 * Holds the newest fix, rounded to five decimals when it comes from the listener; being
	 * static, a fix from an earlier instance can still be used here.
	 */
	private static Location currentLocation;

	/**
	 * When true, canFetchStores only allows a fetch after the ten-minute gap; onCreate sets it
	 * false so the first location result can fetch at once.
	 */
	private static boolean CALL_GET_STORES_ONCE = true;
	/**
	 * Starts at class load time and is reset by setLastStoresFetched after each stores-available
	 * event.
	 */
	private static long lastStoresFetched = System.currentTimeMillis();

	private Intent m_partnerIntent;
	private Intent m_orderReadyIntent;

	private Order m_order;
	private String m_projectId;
	private List<LineItem> m_lineItems;

	/**
	 * Set to true when a search intent triggers a fetch.
	 */
	public static boolean isSearchQuery = false;

	private DecimalFormat decimalFormat;
	private static final CLogger sLogger = CLogger.getInstance(CRetailPickupActivity.class.getName());

	/**
	 * Registered for network, passive and GPS updates in requestLocationAccessPermission and
	 * removed in onStop.
	 */
	private LocationListener locationListener = new LocationListener() {

		@Override
		public void onStatusChanged(String arg0, int arg1, Bundle arg2) {
		}

		@Override
		public void onProviderEnabled(String arg0) {
		}

		@Override
		public void onProviderDisabled(String arg0) {
		}

		@Override
		public void onLocationChanged(Location location) {
			// round lat/long to five decimal places
			sLogger.debug("getCurrentTimeStamp(): " + getCurrentTimeStamp() + " -> onLocationChangedonLocationChanged");
			// decimalFormat uses US symbols, so the decimal separator is always a dot and
			// Double.valueOf can parse it back. Example: 37.7749295 formats as "37.77493" and
			// becomes 37.77493; -122.4194 stays -122.4194 because trailing zeros are dropped.
			location.setLatitude(Double.valueOf(decimalFormat.format(location.getLatitude())).doubleValue());
			location.setLongitude(Double.valueOf(decimalFormat.format(location.getLongitude())).doubleValue());
			currentLocation = location;
			// Refreshed here because showProgressDialog may have replaced the dialog since it was
			// last read.
			progressDialog = getProgressDialog();
			if (canFetchStores()) {
				Intent pickUpStore = getIntent();
				// When the launching intent has pickUpStore set, the fetch uses its
				// retailSearchQuery text instead of the coordinates just received.
				if (pickUpStore.getBooleanExtra("pickUpStore", false)) {
					String search = getIntent().getStringExtra("retailSearchQuery");
					getStores(search);
				} else {
					getStores();
				}
			}
		}

	};

	/**
	 * Time of day in 24-hour form for debug logs, for example "14:05:09"; Locale.US keeps the
	 * digits ASCII.
	 */
	public static String getCurrentTimeStamp() {
		return new SimpleDateFormat("HH:mm:ss", Locale.US).format(new Date());
	}

	private void requestLocationAccessPermission() {

		// Asks for the location permission group 2 through the base activity and handles the
		// Boolean answer in onSuccess.
		mDisposables.b(
                requestAppPermissions(2).b1(f.a.d1.b_2.d())
                        .G0(f.a.s0.d.a_2.c())
                        .c1(new f_2<Boolean>() {
                            @Override
                            public void onSuccess(Boolean allowed) {
                                if (allowed) {
                                    locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);

                                    // Network updates are requested only when that provider exists
                                    // and is on, because requestLocationUpdates rejects a provider
                                    // the device does not have; passive and GPS are requested
                                    // unconditionally.
                                    if (locationManager.getAllProviders().contains(LocationManager.NETWORK_PROVIDER)
                                            && locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
                                        // A minimum time and distance of 0 deliver every update
                                        // the provider produces.
                                        locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 0, 0,
                                                locationListener);
                                    }
                                    locationManager.requestLocationUpdates(LocationManager.PASSIVE_PROVIDER, 0, 0, locationListener);
                                    locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 0, locationListener);
                                    // Takes the best last-known fix at once so a fetch can start
                                    // without waiting for a fresh update.
                                    currentLocation = getLocation();
                                    // The settings dialog appears only when neither GPS nor
                                    // network is enabled and no last-known fix exists; a stale fix
                                    // still allows a fetch.
                                    if (!isProviderEnabled() && currentLocation == null) {
                                        showLocationAccessDialog();
                                    } else {
                                        if (canFetchStores()) {
                                            // Avoids opening a second dialog on top of one that is
                                            // already showing.
                                            if (progressDialog == null || !progressDialog.isShowing()) {
                                                showProgressDialog(
                                                        getResources().getString(R.string.sf_please_wait),
                                                        getResources().getString(R.string.sf_print_to_retail_loading_stores));
                                                progressDialog = getProgressDialog();
                                            }
                                            getStores();
                                        }

                                    }

                                } else {
                                    // Permission denied: the denied-info panel is shown and the
                                    // search view is expanded and focused, so the user can look up
                                    // stores by text instead.
                                    hideProgressDialog();
                                    mLocationDeniedInfo.setVisibility(LinearLayout.VISIBLE);
                                    mSearchView.setFocusable(true);
                                    mSearchView.setIconified(false);
                                    mSearchView.requestFocusFromTouch();

                                }
                            }

                            @Override
                            public void onError(Throwable e) {

                            }
                        }));

	}

	/**
	 * Integer division truncates to whole minutes. Example: 9.5 minutes gives diff 9, so 9 > 10 is
	 * false and no fetch happens; a fetch needs diff 11, that is at least 11 full minutes, unless
	 * CALL_GET_STORES_ONCE is false.
	 */
	boolean canFetchStores() {
		boolean canFetch = false;
		long diff = System.currentTimeMillis() - lastStoresFetched;
		diff = diff / (60 * 1000);
		sLogger.debug("Featched " + diff + " mins back CALL_GET_STORES_ONCE " + CALL_GET_STORES_ONCE);

		canFetch = !CALL_GET_STORES_ONCE || (diff > 10);
		return canFetch;
	}

	/**
	 * The Yes button opens the system location-source settings; No just closes the dialog.
	 */
	private void showLocationAccessDialog() {

		AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
		String title = getResources().getString(R.string.gps_not_found_text);
		String msg = getResources().getString(R.string.gps_confirmation_text);
		String positive = getResources().getString(R.string.yes);
		String negative = getResources().getString(R.string.no);

		alertDialog.setTitle(title);
		alertDialog.setMessage(msg);
		alertDialog.setPositiveButton(positive, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
			}
		});
		alertDialog.setNegativeButton(negative, null);
		alertDialog.create().show();
	}

	/**
	 * Picks the most accurate last known location among the enabled providers.
	 * 
	 * @return
	 */
	private Location getLocation() {

		// A lower getAccuracy() is a tighter fix. Example: with currentLocation at 50 m and GPS
		// reporting 10 m, the GPS fix wins; the comparison starts from the static currentLocation,
		// so an earlier fix is kept unless a provider beats it.
		try {
			List<String> locationProviders = locationManager.getProviders(true);
			for (String provider : locationProviders) {
				Location loc = locationManager.getLastKnownLocation(provider);

				if (loc != null && (currentLocation == null || loc.getAccuracy() < currentLocation.getAccuracy())) {
					currentLocation = loc;
				}
			}

		} catch (Exception e) {
			SplunkReporter.getInstance().reportGeocoderEvent(
					"geocoder_failed", "getLocation", CSessionManager.getActiveSession(), e);
			e.printStackTrace();
		}
		return currentLocation;
	}

	public static boolean isSearchTextVisible() {
		return searchTextVisible;
	}

	/**
	 * Synchronized on this instance while the fields it writes are static; re-arms the ten-minute
	 * throttle.
	 */
	synchronized public void setLastStoresFetched() {
		CRetailPickupActivity.lastStoresFetched = System.currentTimeMillis();
		CALL_GET_STORES_ONCE = true;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		sLogger.debug("onActivityResult - requestCode: " + requestCode);
		// Result code 2 or RESULT_OK is passed on to this activity's caller and ends the screen.
		if (resultCode == 2 || resultCode == Activity.RESULT_OK) {
			sLogger.debug("resultCode == ACTIVITY_RESULT_OK");
			setResult(resultCode);
			finish();
		} else if (resultCode == 10002 ) {
			requestLocationAccessPermission();
		} else {
			sLogger.debug("unable to place order");
			// Any other result keeps the returned intent as the partner intent and, when it
			// carries an order, replaces m_order with the parsed one.
			if (data != null) {
				m_partnerIntent = data;
				if (data.hasExtra("order")) {
					m_order = CUiUtils.convertString2Order(data.getStringExtra("order"));
					sLogger.debug("order from order review screen : " + m_order);
				}
			}
		}
	}

	@Override
	public void onBackPressed() {
		// Leaving by the back button always reports RESULT_CANCELED to the caller.
		setResult(Activity.RESULT_CANCELED);
		finish();
	}

	@Override
    public void onClick(View v) {
        if (v.getId() == mLocationSettingsLink.getId()) {
            updateNotificationListenerSettings();
        }
    }

    private void updateNotificationListenerSettings() {
        // Opens the system details page for this app, where the user can grant location permission
        // after denying it.
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse("package:" + getApplicationContext().getPackageName()));
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivityForResult(intent, 10002 );
    }

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sf_activity_print_to_retail);
		// Title is set from the app's string resource through the support action bar.
		getSupportActionBar().z0(R.string.sf_print_to_retail_activity_title);

		mLocationDeniedInfo = (LinearLayout) this.findViewById(R.id.locationDeniedInfoTxt);
		mLocationSettingsLink = (TextView) this.findViewById(R.id.permissionDeniedSentenceThree);
        String part1 = getString(R.string.app_permission_location_enable_location);
        String part2 = getString(R.string.app_device_settings__link);
        // The second part of the sentence is wrapped in a font tag so it shows in a different
        // color as a link-like phrase.
        mLocationSettingsLink.setText(Html.fromHtml(part1 + " <font color=\"#17adc1\">" + part2 + "</font>"), TextView.BufferType.SPANNABLE);

        mLocationSettingsLink.setOnClickListener(this);

		m_partnerIntent = getIntent();
		// Only created when no static dialog exists yet, so an earlier one is reused.
		if (progressDialog == null) {
			progressDialog = getProgressDialog();
		}

		m_orderReadyIntent = new Intent(this, ShoppingCartActivity.class);

		if (m_partnerIntent == null) {
			sLogger.debug("received empty intent");
		} else {
			// initFromIntent may call onBackPressed and finish the activity when no order or ship
			// bins are present; onCreate still runs the remaining setup.
			initFromIntent(m_partnerIntent);
		}

		String apiKey = null;
		try {
			ApplicationInfo ai;
			// Reads the maps API key from the application metadata in the manifest; it stays null
			// when the package lookup fails or the key is absent.
			ai = getPackageManager().getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA);

			apiKey = ai.metaData.getString("com.google.android.maps.v2.API_KEY");
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

		if (mTabHost == null) {

			mTabHost = (FragmentTabHost) findViewById(android.R.id.tabhost);
			// Tab content is shown in the realtabcontent container and managed by the support
			// fragment manager.
			mTabHost.setup(this, getSupportFragmentManager(), R.id.realtabcontent);

			String tabtitle1 = getResources().getString(R.string.sf_print_to_retail_tab1_title);
			String tabtitle2 = getResources().getString(R.string.sf_print_to_retail_tab2_title);
			mTabHost.addTab(mTabHost.newTabSpec(tabtitle1).setIndicator(tabtitle1), CRetailerListFragment.class, null);
			mTabHost.addTab(mTabHost.newTabSpec(tabtitle2).setIndicator(tabtitle2), CMapFragment.class, null);

			// Without a maps key the tab indicators are removed, leaving the first tab, the store
			// list, with no way to switch to the map.
			if (apiKey == null) {
				mTabHost.getTabWidget().removeAllViews();
			}

		}

		if (decimalFormat == null) {
			// Up to five fractional digits, used to round incoming coordinates.
			decimalFormat = new DecimalFormat("####.#####", new DecimalFormatSymbols(Locale.US));
		}
		// Lets the first location or permission result fetch stores regardless of
		// lastStoresFetched.
		CALL_GET_STORES_ONCE = false;
		// Handles a search intent that launched the activity; it does nothing until mSearchView
		// has been set by onCreateOptionsMenu.
		handleSearch(getIntent());
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		this.getMenuInflater().inflate(R.menu.sf_menu_p2r, menu);
		// Associate searchable configuration with the SearchView

        this.searchItem = menu.findItem(R.id.p2r_action_search);
        this.mSearchView = (SearchView) searchItem.getActionView();

		this.closeBtn = (ImageView) this.mSearchView.findViewById(R.id.search_close_btn);
		this.searchEditText = (EditText) this.mSearchView.findViewById(R.id.search_src_text);
		SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);

		// Links the view to this activity's searchable configuration, so submitting can deliver an
		// ACTION_SEARCH intent to onNewIntent.
		mSearchView.setSearchableInfo(searchManager.getSearchableInfo(getComponentName()));
		mSearchView.setIconified(true);
		mSearchView.setIconifiedByDefault(true);
		mSearchView.setSubmitButtonEnabled(true);
		this.searchItem.setOnActionExpandListener(new MenuItem.OnActionExpandListener() {
			@Override
			public boolean onMenuItemActionCollapse(MenuItem item) {
				sLogger.debug("Search collapse");
				// Collapsing re-enables location-driven fetches in getStores().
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
		mSearchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
			@Override
			public boolean onQueryTextChange(String searchText) {
				// Returning false leaves text changes to the SearchView; nothing is fetched per
				// keystroke.
				return false;
			}

			@Override
			public boolean onQueryTextSubmit(String searchText) {
				sLogger.debug("onQuerySubmit() - searchText: " + searchText);
				// Empty input is ignored; returning true marks the submit as handled, so the
				// SearchView does not also fire its own search intent.
				if(searchText.length() > 0) {
					getStores(searchText);
				}
				return true;
			}
		});

		// Setting a new click listener replaces the SearchView's own close handling, so this
		// button only clears the text.
		this.closeBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				sLogger.debug("closeBtn.setOnClickListener");
				searchEditText.setText("");
			}
		});
		return super.onCreateOptionsMenu(menu);
	}

	private void handleSearch(Intent intent) {
		// Only ACTION_SEARCH intents carrying a query are acted on; other intents fall through
		// silently.
		if (Intent.ACTION_SEARCH.equals(intent.getAction()) && intent.hasExtra(SearchManager.QUERY)) {
			String searchText = intent.getStringExtra(SearchManager.QUERY);

			if (searchText != null && mSearchView != null) {
				mSearchView.setQuery(searchText, false);
				showProgressDialog(getResources().getString(R.string.sf_please_wait),
						getResources().getString(R.string.sf_print_to_retail_loading_stores));
				progressDialog = this.getProgressDialog();
				isSearchQuery = true;
				getStores(searchText);
			}
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		// Stored so that later getIntent() calls, such as in the location listener, see the newest
		// extras.
		setIntent(intent);
		handleSearch(intent);
	}

	public void getStores() {
		// get stores live from server
		// only when a location is known and the search view is hidden
		if (currentLocation == null || isSearchTextVisible()) {
			sLogger.debug("currentLocation is null or search view is shown, return");
		} else {
			// The dialog is reused when already showing, so repeated location updates do not stack
			// dialogs.
			if (getProgressDialog() == null || !getProgressDialog().isShowing()) {
				showProgressDialog(getResources().getString(R.string.sf_please_wait),
						getResources().getString(R.string.sf_print_to_retail_loading_stores));
				progressDialog = this.getProgressDialog();
			}
			Double lat = currentLocation.getLatitude();
			Double longitude = currentLocation.getLongitude();
			// Sent as a fixed string with every request, in both getStores variants.
			String altitude = "20";

			// The call returns nothing here; the shown code handles the store list only in
			// retailStoreInfoAvailablelistener.
			CRetailsAPIManager.asyncGetStores(getSession(), altitude, this.m_projectId, this.m_lineItems,
			String.valueOf(lat), String.valueOf(longitude));
		}
	}

	private void getStores(String strtxt) {
		// get stores live from server for the given search text
		if (strtxt == null || strtxt.trim().isEmpty() || (m_lineItems == null)) {
			sLogger.debug("search string is empty, return");
			hideProgressDialog();
			return;
		}
		if (getProgressDialog() == null || !getProgressDialog().isShowing()) {
			showProgressDialog(getResources().getString(R.string.sf_please_wait),
					getResources().getString(R.string.sf_print_to_retail_loading_stores));
			progressDialog = this.getProgressDialog();
		}
		String altitude = "20";
		// Same request as getStores() but with the search text in place of latitude and longitude.
		CRetailsAPIManager.asyncGetStores(getSession(), altitude, this.m_projectId, this.m_lineItems, strtxt);
	}

	private void initFromIntent(Intent partnerIntent) {
		if (partnerIntent.hasExtra("order")) {
			// The order travels as a string extra and is parsed by CUiUtils; a missing or
			// unparsable order leaves m_order null.
			this.m_order = CUiUtils.convertOrder2Json(partnerIntent.getStringExtra("order"));
		} else {
			sLogger.debug("no order in intent");
		}

		if (this.m_order == null) {
			// With no order the screen cancels itself, since every fetch and the final update need
			// it.
			onBackPressed();
			return;
		}
		List<ShipBin> shipbinList =  this.m_order.getShipBinsList();

		if (shipbinList != null) {

			this.m_projectId = partnerIntent.getStringExtra("projectId");

			// Line items from every ship bin are flattened into one list, in ship-bin order, for
			// the store request.
			this.m_lineItems = new ArrayList<LineItem>();
				for (ShipBin shipBin : shipbinList) {
					sLogger.debug("\n\n\n\n adding line Items shipBin.getLineItemsList() " + shipBin.getLineItemsList());
					
					this.m_lineItems.addAll(shipBin.getLineItemsList());
					
				}
		} else {
			onBackPressed();
			return;
		}

	}

	@Override
	public void onPause() {
		super.onPause();

		// Unsubscribing here pairs with onResume, so events reach this activity only while it is
		// in the foreground.
		CEventManager.unsubscribe(this, CCheckoutStartedEvent.class, this.m_shoppingCartHandler);
		CEventManager.unsubscribe(this, CRetailPickupStoresAvailableEvent.class, this.retailStoreInfoAvailablelistener);

	}

	@Override
	public void onResume() {
		super.onResume();

		CEventManager.subscribe(this, CCheckoutStartedEvent.class, this.m_shoppingCartHandler);
		CEventManager.subscribe(this, CRetailPickupStoresAvailableEvent.class, this.retailStoreInfoAvailablelistener);
		// The link view is looked up again on each resume.
		mLocationSettingsLink = (TextView) this.findViewById(R.id.permissionDeniedSentenceThree);
	}

	public boolean isProviderEnabled() {
		// Returns false until requestLocationAccessPermission has obtained the LocationManager.
		if (locationManager == null) {
			return false;
		}
		// Only GPS and network count; the passive provider alone does not make this true.
		if (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER) || locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)
				) {
			return true;
		}
		return false;
	}

	/**
	 * Does not start a new activity; it only delegates to updateCartAndFinish.
	 */
	public void launchShoppingCartActivity(String storeInfo) {
		sLogger.debug("launchShoppingCartActivity()");
		updateCartAndFinish(storeInfo);
	}

	public void updateCartAndFinish(String storeInfo) {
		// Parses the store string into a row, shows a progress dialog, then updates m_order with
		// that store.
		CRetailerListFragment.StoreRowData rowdata = CStroreInfoSectionUtil.convert2StoreData(storeInfo);
		ShoppingCartDataManager cartDataManager = new ShoppingCartDataManager();
		showProgressDialog(this.getResources().getString(R.string.sf_please_wait), this.getResources().getString(R.string.sf_progress_update_order));

		mDisposables.b(cartDataManager
				.updateOrderWithStore(this, m_order, rowdata)
				.J0(f.a.d1.b_2.d())
				.n0(f.a.s0.d.a_2.c())
				.K0(new c_2() {
					@Override
					public void onError(Throwable e) {
						e.printStackTrace();
						hideProgressDialog();
						// A failed update is passed to handleError, and the screen still closes
						// with RESULT_CANCELED.
						handleError(e);
						setResult(Activity.RESULT_CANCELED);
						finish();
					}

					@Override
					public void onComplete() {
						hideProgressDialog();
						// The caller gets RESULT_OK only after the order update completes.
						setResult(RESULT_OK);
						finish();
					}
				}));
	}

	// Keeps the order in sync with checkout started events
	private IEventListener<CCheckoutStartedEvent> m_shoppingCartHandler = new IEventListener<CCheckoutStartedEvent>() {
		@Override
		public void onEvent(CCheckoutStartedEvent checkoutStartedEvent) {
			if (checkoutStartedEvent != null) {
				// Keeps m_order in step with the newest order from a checkout-started event.
				CRetailPickupActivity.this.m_order = checkoutStartedEvent.getOrder();
			}
		}
	};

	private IEventListener<CRetailPickupStoresAvailableEvent> retailStoreInfoAvailablelistener = new IEventListener<CRetailPickupStoresAvailableEvent>() {
		@Override
		public void onEvent(CRetailPickupStoresAvailableEvent event) {
			sLogger.debug("CRetailPickupStoresAvailable");
			// A non-null result with at least one store hides the permission-denied panel, since
			// stores were found anyway.
			if ( event.getResults() != null && event.getResults().getStores().getStoresCount() > 0)
			{ 
				sLogger.debug("got store list");
				if (mLocationDeniedInfo != null) {
					mLocationDeniedInfo.setVisibility(LinearLayout.GONE);
				}
			}
			else
			{
				sLogger.debug("no stores found, showing error dialog");
				hideProgressDialog();
				showErrorAlertDialog(R.string.sf_print_to_retail_no_stores_found, CRetailPickupActivity.this);
			}
			// Runs for both branches, so an empty result still starts the ten-minute throttle.
			setLastStoresFetched();
		}
	};

	public static ProgressDialog getDialog() {
		return progressDialog;
	}

	@Override
	public void onTabChanged(String tabId) {
	}

	@Override
	public void onStart() {
		// Called before super.onStart, so the permission request and location setup run on every
		// start, not only on create.
		requestLocationAccessPermission();
		super.onStart();
	}

	@Override
	public void onStop() {
		super.onStop();
		if (locationManager != null) {
			// Stops all location updates registered through this listener once the activity is no
			// longer visible.
			locationManager.removeUpdates(locationListener);
		}
	}

    /**
     * Category and value pair reported by the base activity's analytics for this screen.
     */
    @Override
    protected String getAnalyticsReportScreenCategory() {
        return "checkout";
    }

    @Override
    protected String getAnalyticsReportScreenCategoryValue() {
        return "choose-store";
    }

	@Override
	protected void onThrowableEvent(final CThrowableEvent event) {

		
		// Ends any pull-to-refresh on the store list before the error is handled.
		CRetailerListFragment retailFrag = CRetailPickupActivity.retailerListFragment;
		if( retailFrag != null )
			retailFrag.onRefreshComplete();
		
		if (event.getThrowable() instanceof CRetailServiceException) {
			sLogger.debug("caught CRetailServiceException");

			CRetailServiceException ex = (CRetailServiceException) event.getThrowable();
			hideProgressDialog();
			// A 400 shows the no-stores dialog only for the exact "Invalid ZipCode/address"
			// description; other 400s just hide the progress dialog.
			if (ex.getHttpStatusCode() == 400) {
				if ("Invalid ZipCode/address".equals(ex.getErrorDesc())) {
					showErrorAlertDialog(R.string.sf_print_to_retail_no_stores_found, CRetailPickupActivity.this);
				}
			} else if ((ex.getHttpStatusCode() == 500)
					&& (ex.getErrorDesc().contains("Error during async concurrent store service"))) {
				showErrorAlertDialog(R.string.sf_print_to_retail_no_stores_found, CRetailPickupActivity.this);
			}
		} else if (event.getThrowable() instanceof CServerRestErrorException) {
			sLogger.debug("caught CServerRestErrorException");

			CServerRestErrorException restErrorException = (CServerRestErrorException) event.getThrowable();
			String error = restErrorException.getError();
			hideProgressDialog();
			// Only a rest error mentioning no_stores_found gets the dialog; the progress dialog is
			// hidden for every rest error.
			if (error.contains("no_stores_found")) {
				showErrorAlertDialog(R.string.sf_print_to_retail_no_stores_found, CRetailPickupActivity.this);

			}
		} else {
			sLogger.debug("caught unknown error type");
			// Errors of any other type are left to the base activity's handling.
			super.onThrowableEvent(event);
		}

	}

}
