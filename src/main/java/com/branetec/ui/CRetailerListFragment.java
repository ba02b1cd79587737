/*
 * Shows nearby retail pickup stores in a pull-to-refresh list and opens the shopping cart for the
 * store the user taps. When the activity publishes a stores-available event, the listener turns
 * the store beans into StoreRowData rows with getListData, keeps the nearest ones and either
 * builds the RetailerAdapter or tells the existing one to reload. Most state is static (list view,
 * adapter, rows, icon and store maps), so the adapter and the listener share it without holding a
 * fragment reference. onCreateView must run before any rows are built or shown, because it creates
 * the shared formatter and distance comparator. The listener only receives events between onResume
 * and onPause.
 */
package com.branetec.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.branetec.R;
import com.branetec.android.generated.v2.bean.PickupDetails;
import com.branetec.android.generated.v2.bean.Store;
import com.branetec.android.generated.v2.bean.Stores;
import com.branetec.android.json.JsonHelper;
import com.branetec.internal.event.CEventManager;
import com.branetec.internal.event.CRetailPickupStoresAvailableEvent;
import com.branetec.internal.event.IEventListener;
import com.branetec.util.CLogger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

/**
 * A retailer list for the retailer pickup flow.
 */
public class CRetailerListFragment
							extends Fragment
							implements PullToRefreshListView.OnRefreshListener {

	/**
	 * Shared by the fragment and its nested classes; the adapter and comparator log through it
	 * directly.
	 */
	static final CLogger			sLogger							= CLogger.getInstance(CRetailerListFragment.class.getName());

	private static double A_METER_TO_MILE = 6.21371;

	/**
	 * Set in onAttach and kept after detach, so _getActivity and the adapter can still reach the
	 * pickup activity when getActivity returns null.
	 */
	static FragmentActivity         parentActivity                  = null;
	static PullToRefreshListView	retailerList                       = null;
    /**
     * Created once when the first non-empty store list arrives and reused afterwards; each
     * notifyDataSetChanged makes it reload storeData.
     */
    static RetailerAdapter			listAdapter						= null;
	/**
	 * Rows currently shown; the adapter reads this array back through getStoreData, so it must be
	 * assigned before notifying the adapter.
	 */
	static StoreRowData[]			storeData						= null;
	/**
	 * Keyed by upper-case retailer name, matching the lookup in getView.
	 */
	static HashMap<String, Bitmap>  iconHashMap                     = new HashMap<String, Bitmap>();
	/**
	 * Every store row built by getListData, by store id, including rows later cut from the list;
	 * the row click handler resolves the tapped store here.
	 */
	static HashMap<String, StoreRowData> storesHashMap              = new HashMap<String, StoreRowData>();

	private static DecimalFormat decimalFormat                      = null;


	private static StoreDistanceComparator  distanceComparator			= null;

    /**
     * getListData keeps at most this many of the nearest stores.
     */
    private static int numberOfStoresToBeShown = 15;

    /**
     * Per-instance flag telling the listener whether this fragment has already installed the
     * adapter on the list view.
     */
    boolean ADAPTER_SET = false;
    /**
     * Set by onRefresh so that the next stores event stops the pull-to-refresh spinner.
     */
    boolean pullToRefreshCalled = false;

	private IEventListener<CRetailPickupStoresAvailableEvent> retailPickutStoresAvailableListener =
			new IEventListener<CRetailPickupStoresAvailableEvent>() {
				@Override
				public void onEvent(CRetailPickupStoresAvailableEvent event) {
					// Goes through _getActivity so the event is still handled when the fragment is
					// momentarily detached.
					final FragmentActivity activity = _getActivity();
					if (activity instanceof CRetailPickupActivity) {
						CRetailPickupActivity cra = (CRetailPickupActivity) activity;
                        sLogger.debug("CRetailerListFragment CRetailPickupStoresAvailableEvent");

                        // Ends the refresh spinner only for refreshes this fragment started, then
                        // clears the flag so later events leave the list alone.
                        if(pullToRefreshCalled){
                            pullToRefreshCalled = false;
                            retailerList.onRefreshComplete();
                        }

                        // May be null when the event has no stores or every store is filtered out.
                        storeData = getListData(cra.getSession().getAppCredentials().getLocale(), event.getResults().getStores());
                        if(cra.isSearchQuery){
                            // The search flag is consumed by the first result set that arrives
                            // after the search.
                            cra.isSearchQuery = false;
                            if (storeData != null) {
                                JSONArray result = new JSONArray();
                                for (StoreRowData row : storeData) {
                                    result.put(row.toJSON());
                                }
                            }
                        }

                        // With an adapter already in place, notifying it makes it re-read the
                        // storeData assigned above, so a null result empties the list.
                        if(ADAPTER_SET)
						    listAdapter.notifyDataSetChanged();

						// The first non-null result creates the adapter; its constructor also
						// dismisses the activity's progress dialog.
						if (retailerList != null && ADAPTER_SET==false && storeData != null) {

                            ADAPTER_SET = true;

							listAdapter = new RetailerAdapter(
									activity,
									0,
									((CRetailPickupActivity) _getActivity()).getSession().getAppCredentials().getLocale(),
									storeData);

							retailerList.setAdapter(listAdapter);
						}
						else if(storeData==null){
                            // No rows and no adapter to dismiss the dialog, so it is hidden here.
                            cra.hideProgressDialog();
                        }

                        ((CRetailPickupActivity)activity).setLastStoresFetched();
					}
				}
			};

	/**
	 * Gets the activity associated with this fragment. If the fragment is
	 * currently attached, the attached activity will be returned, otherwise the
	 * parent activity will be returned.
	 *
	 * @return The associated or parent activity.
	 */
	final FragmentActivity _getActivity() {
		// Returns the attached activity when there is one, else the last activity seen in
		// onAttach, which can be null if the fragment was never attached.
		FragmentActivity activity = getActivity();
		return activity == null ? parentActivity : activity;
	}

    /**
     * Formats the given value with the "####.##" pattern, so 1234.567 becomes "1234.57" and 3.0
     * becomes "3". decimalFormat is created in onCreateView, so this must not run before that.
     */
    public static String convertMetersToMiles(double distanceInMeters) {
        return decimalFormat.format(distanceInMeters);
    }

	/**
	 * Joins the non-empty extra street lines to the first, then puts city, state and zip on a
	 * second line. Example: "1 Main St", "Suite 2", "" , "Springfield", "IL", "62701" gives "1
	 * Main St Suite 2" then a newline and "Springfield, IL 62701".
	 */
	public static String formatAddress(String street1, String street2, String street3, String city, String state, String zipCode) {
		StringBuilder strb = new StringBuilder();
		strb.append(street1);
		if ((street2 != null) && (street2.isEmpty() == false)) {
			strb.append(' ').append(street2);
		}
		if ((street3 != null) && (street3.isEmpty() == false)) {
			strb.append(' ').append(street3);
		}
		strb.append('\n')
				.append(city).append(',')
				.append(' ').append(state)
				.append(' ').append(zipCode);
		return strb.toString();
	}

	public static HashMap<String, Bitmap> getIconHashMap() {
		return iconHashMap;
	}

	/**
	 * Returns the shown rows sorted nearest first and capped at numberOfStoresToBeShown, or null
	 * when the list is missing or empty or every store was skipped. Each kept store is also
	 * recorded in storesHashMap.
	 */
	public static  StoreRowData[] getListData(Locale locale, Stores stores){

		stores.getStoresCount().intValue();

		List<Store> storeslist =  stores.getStoreList();

		List<StoreRowData> listStoreRowData = new ArrayList<StoreRowData>();

		if(storeslist != null && storeslist.size() > 0){

				int processedStores = 0;
				for(Store store: storeslist) {
					String locationName = store.getName();

					String retailerName = store.getRetailer();

					String storePhone = "";
					// Stores without a phone number get an empty string; only the first number is
					// used.
					if(store.getPhoneNumbersList() != null && store.getPhoneNumbersList().size()>0)
						storePhone = (String) store.getPhoneNumbersList().get(0);

					double distance =  store.getDistance().floatValue();
					sLogger.debug("Loading data for store " + store.getName() + " id " + store.getStoreId() + " phone " + store.getPhoneNumbersList());

                    // Meijer stores are not offered in retailer pickup.
					if(locationName.equalsIgnoreCase("Meijer") || retailerName.equalsIgnoreCase("Meijer")) {
						continue;
					}

                    // Filter out stores which are offline.
                    if (store.getStatus().equals("OFF")) {
                        continue;
                    }

                    // Takes the pickup time from the first pickup-details entry, so each store
                    // needs at least one.
                    String pickupTime = ((PickupDetails) store.getPickupDetailsList().get(0)).getPickupTime();

					// Lines two and three are passed as empty strings, which formatAddress skips.
					// The retailer name is also stored as the logo URL value.
					StoreRowData storeData = new StoreRowData(locale,
							locationName,
							store.getAddr().getCity(),
							distance,
							store.getAddr().getStreet(),
							"",
							"",
							store.getAddr().getZip().toString(),
							store.getAddr().getProvince(),
							pickupTime,
							store.getStoreId(),
							retailerName,
							storePhone,
							retailerName,
							store.getGeoLat().toString(),
							store.getGeoLong().toString(),
                            store.getStoreTimingsList());

                    sLogger.debug("The phone number set for store " + storeData.getStoreId() +
                                    " is " + storeData.getPhoneNumber());
					// A store id seen again replaces its earlier entry.
					storesHashMap.put(store.getStoreId(), storeData);
					listStoreRowData.add(storeData);
					processedStores++;
				}

				// Limit number of stores to be displayed in the list
				if (listStoreRowData.size() > 0) {
					// distanceComparator is created in onCreateView, so this sort relies on that
					// having run first.
					Collections.sort(listStoreRowData, distanceComparator);

                    // Stores beyond the number to be shown are dropped
                    int diff = listStoreRowData.size() - numberOfStoresToBeShown;
                    // Example: 20 rows give diff 5; removing index 15 five times leaves the 15
                    // nearest rows, indexes 0 to 14.
                    if(diff>0)
                        for (int index = 0; index < diff && numberOfStoresToBeShown < listStoreRowData.size(); index++) {
                            listStoreRowData.remove(numberOfStoresToBeShown);
                        }

					if (listStoreRowData.size() > 0) {
						StoreRowData[] temp = listStoreRowData
								.toArray(new StoreRowData[listStoreRowData.size()]);
						sLogger.debug("storeData length after conversion: "
								+ temp.length);
						return temp;
					}
				}

		}
		else{
			return null;
		}

		return null;
	}

    public static StoreRowData[] getStoreData() {
        return storeData;
    }

	public static HashMap<String, StoreRowData>getStoreHashMap(){
		return storesHashMap;
	}

    /**
     * Replaces the shown rows from outside the event flow; the array must not be null because its
     * length is logged. The list view must exist, i.e. onCreateView has run, when an adapter is
     * present.
     */
    public static void setStoreData(StoreRowData[] storeData) {

        CRetailerListFragment.storeData = storeData;
		sLogger.debug("store data size: " + storeData.length);
        // The adapter is built here only if the listener has not built one yet and an activity is
        // known, which must be a CRetailPickupActivity for its locale.
        if (listAdapter == null && parentActivity != null) {
            listAdapter = new RetailerAdapter(
                    parentActivity,
                    0,
                    ((CRetailPickupActivity)parentActivity).getSession().getAppCredentials().getLocale(),
                    CRetailerListFragment.storeData);
        }

        if (listAdapter != null) {
            // Notifying first makes the adapter re-read storeData; setting it on the list view
            // again makes it appear even if the list had no adapter yet.
            listAdapter.notifyDataSetChanged();
            retailerList.setAdapter(listAdapter);
        }
    }

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {

		sLogger.debug("CRetailerListActivity: onActivityCreated()");

		super.onActivityCreated(savedInstanceState);

	}

	@Override
	public void onAttach(Activity activity) {

		sLogger.debug("CRetailerListActivity: onAttach(): activity" + activity);

		if (activity != null) {
			// Saves the activity statically and registers this instance with the pickup activity
			// so it can reach the fragment.
			parentActivity = (FragmentActivity) activity;
			CRetailPickupActivity.retailerListFragment = this;
        }

        super.onAttach(activity);

    }

    /**
	 * {@inheritDoc}
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		sLogger.debug("CRetailerListActivity: onCreateView()");

        // Keeps the soft keyboard hidden while the list is on screen.
        _getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN );

		// The formatter and comparator are static and built once, by the first fragment that
		// creates its view.
		if (decimalFormat == null) {
			decimalFormat = new DecimalFormat("####.##");
		}
		if (distanceComparator == null) {
			distanceComparator = new StoreDistanceComparator(this);
		}

		// The icon map is decoded only once, while it is still empty; several retailer keys reuse
		// the same drawable.
		if (iconHashMap.isEmpty()) {
			iconHashMap
					.put("WALGREENS",
							BitmapFactory.decodeResource(getResources(),
									R.drawable.ic_retail_walgreens));
			iconHashMap
					.put("MEIJER",
							BitmapFactory.decodeResource(getResources(),
									R.drawable.ic_retail_walgreens));
			iconHashMap
					.put("WALMART",
							BitmapFactory.decodeResource(getResources(),
									R.drawable.ic_retail_walmart));
			iconHashMap
					.put("FUJI",
							BitmapFactory.decodeResource(getResources(),
									R.drawable.ic_retail_walmart));
            iconHashMap
					.put("DUANEREADE",
							BitmapFactory.decodeResource(getResources(),
									R.drawable.ic_retail_duanereade));
            iconHashMap
					.put("KMART",
							BitmapFactory.decodeResource(getResources(),
									R.drawable.ic_retail_kmart));
            iconHashMap
					.put("KMARTSNAPFISHAU",
							BitmapFactory.decodeResource(getResources(),
									R.drawable.ic_retail_kmart));
            iconHashMap
					.put("KMARTSNAPFISHNZ",
							BitmapFactory.decodeResource(getResources(),
									R.drawable.ic_retail_kmart));
		}

		// The inflated layout root is the pull-to-refresh list itself, kept statically for the
		// listener and setStoreData.
		retailerList = (PullToRefreshListView) inflater.inflate(
				R.layout.sf_retailer_view, container, false);

        // Pull gestures call onRefresh on this fragment.
        retailerList.setOnRefreshListener(this);

		retailerList.setSelector(android.R.color.transparent);

		return retailerList;
	}

	@Override
	public void onDestroy() {
		sLogger.debug("CRetailerListFragment onDestroy");
		// Clearing the rows and then notifying the adapter makes it reload null, so its count
		// drops to zero.
		if (storeData != null) {
			storeData = null;
		}

		if(listAdapter!=null)
			listAdapter.notifyDataSetChanged();

		super.onDestroy();

	}

	@Override
	public void onDetach() {

		sLogger.debug("CRetailerListActivity: onDetach()");

        // Only the activity's reference is cleared; parentActivity is kept so the shared state can
        // still reach the activity.
        CRetailPickupActivity.retailerListFragment = null;

        super.onDetach();

	}

	public void onPause() {
		super.onPause();
        // Paired with the subscribe in onResume, so store events reach this fragment only while it
        // is resumed.
        CEventManager.unsubscribe(_getActivity(),
                CRetailPickupStoresAvailableEvent.class,
                retailPickutStoresAvailableListener);
	}

    @Override
    public void onRefresh() {
        sLogger.debug("CRetailerListFragment onRefresh()");
        FragmentActivity activity = _getActivity();
        if (activity != null) {
            // A refresh is refused while the search box is open: the user gets an alert and the
            // spinner is stopped at once, because no stores event will follow to stop it.
            if (CRetailPickupActivity.isSearchTextVisible()) {
                // we are in searching mode
                sLogger.debug("Search text is open, close it first to refresh list.");
                if (retailerList != null) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                    builder.setMessage("Search text is open, close it first to refresh list.")
                            .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int id) {
                                    dialog.dismiss();
                                }
                            });
                    // Create the AlertDialog object and show it
                    builder.create().show();
                    retailerList.onRefreshComplete();
                }
            } else {
                // Marks the refresh as ours so the listener stops the spinner when the new stores
                // arrive.
                pullToRefreshCalled = true;
                ((CRetailPickupActivity)activity).getStores();
            }
        }
    }


    /**
     * Lets the activity stop the pull-to-refresh spinner, for example when a fetch ends without a
     * stores event.
     */
    public void onRefreshComplete(){
        if(retailerList != null)
            retailerList.onRefreshComplete();
    }

	public void onResume() {
		sLogger.debug("CRetailerListFragment onResume");
		super.onResume();
        // Subscribes before fetching, so the event produced by getStores below is not missed.
        CEventManager.subscribe(_getActivity(),
                CRetailPickupStoresAvailableEvent.class,
                retailPickutStoresAvailableListener);

        // Fetches fresh stores when the activity allows it; otherwise reuses the existing adapter
        // and rows, since the list view may have been re-inflated.
        if(((CRetailPickupActivity)_getActivity()).canFetchStores())
            ((CRetailPickupActivity)_getActivity()).getStores();
        else if(storeData!=null && listAdapter != null && retailerList != null){
            retailerList.setAdapter(listAdapter);
        }

	}

	/**
	 * A behavior representing a retailer item as a list element.
	 */
	public static class RetailerAdapter extends ArrayAdapter<StoreRowData> {

		int resource              = 0;
		Context context           = null;
		StoreRowData[] data       = null;
		String storeId			  = null;
		final Locale           locale;

		public RetailerAdapter(Context context, int textViewResourceId,
				Locale locale, StoreRowData[] objects) {

			super(context, textViewResourceId, objects);

			this.context = context;
			this.data = objects;
			this.locale = locale;

			// A new adapter means stores have arrived, so any progress dialog is closed.
			ProgressDialog dialog = CRetailPickupActivity.getDialog();
			if (dialog != null) {
				dialog.dismiss();
			}
		}

		@Override
		public int getCount() {

			// A null array counts as an empty list, which is the state after onDestroy.
			return (data == null) ? 0 : data.length;

		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			CRetailerListFragment.sLogger.debug("getView");

			View row = convertView;

			if (data == null)
				return null;

			// Rows are inflated once and then recycled; the ViewHolder in the tag saves repeated
			// findViewById calls.
			if (row == null) {

				LayoutInflater inflater = (LayoutInflater) context
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

				row = inflater.inflate(R.layout.sf_retailer_row, null);

				ViewHolder holder = new ViewHolder();
				holder.name = (TextView) row.findViewById(R.id.storeName);
				holder.address = (TextView) row.findViewById(R.id.storeAddress);
				holder.distance = (TextView) row.findViewById(R.id.storeDistance);
				holder.pickupTime = (TextView) row
						.findViewById(R.id.storePickupTime);
				// The store id goes into a view in the row so the click handler can read it back
				// from the tag.
				holder.storeId = (TextView) row.findViewById(R.id.storeId);
				holder.image = (ImageView) row.findViewById(R.id.storeIcon);

				row.setTag(holder);

			}

			ViewHolder holder = (ViewHolder) row.getTag();
			holder.name.setText(data[position].name);
			holder.address.setText(CRetailerListFragment.formatAddress(
					data[position].addressLine1, data[position].addressLine2,
					data[position].addressLine3, data[position].city,
					data[position].state, data[position].zipCode));
			holder.pickupTime.setText("Pick-up: " + data[position].pickupTime);
			holder.storeId.setText(data[position].storeId);
			// The locale is taken from the saved parent activity for every row, so parentActivity
			// must be a CRetailPickupActivity.
			final Locale locale = ((CRetailPickupActivity) CRetailerListFragment.parentActivity).getSession().getAppCredentials().getLocale();
			// Upper-casing the retailer name matches the icon map keys, e.g. "Walmart" finds
			// "WALMART"; unknown retailers get no icon.
			final String nameLocal = data[position].retailerName.toUpperCase(locale);
			if (CRetailerListFragment.iconHashMap.containsKey(nameLocal)) {
				holder.image.setImageBitmap(CRetailerListFragment.iconHashMap
						.get(nameLocal));
			} else {
				CRetailerListFragment.sLogger
						.debug("Unable to find local resource icon for "
								+ nameLocal);
				holder.image.setImageBitmap(null);
			}
			// distanceFromSource goes to convertMetersToMiles and is shown with a " mi" suffix.
			holder.distance.setText(CRetailerListFragment
					.convertMetersToMiles(data[position].distanceFromSource)
					+ " mi");

	        // A new listener is attached each time the row is bound, replacing the one from its
	        // previous position.
	        row.setOnClickListener(new View.OnClickListener() {
	            @Override
	            public void onClick(View v) {
	                CRetailerListFragment.sLogger.debug("v.getTag() " + v.getTag());
	                ViewHolder row = (ViewHolder) v.getTag();
	                // Reads the id from the row's holder rather than from position, so the
	                // recycled view always opens the store it currently shows.
	                storeId = row.storeId.getText().toString();

	                // Only stores recorded by getListData can be opened; the row is handed over as
	                // a JSON string.
	                if (CRetailerListFragment.storesHashMap != null && CRetailerListFragment.storesHashMap.containsKey(storeId)
	                        && CRetailerListFragment.parentActivity != null) {

						((CRetailPickupActivity) CRetailerListFragment.parentActivity).launchShoppingCartActivity(CRetailerListFragment.storesHashMap
								.get(storeId).toJSON().toString());
					}

				}
			});

			return row;

		}

		/**
		 * Every notify first closes the progress dialog, then swaps in the fragment's current rows
		 * before the base class redraws.
		 */
		public void notifyDataSetChanged(){

			CRetailerListFragment.sLogger.debug("notifyDataSetChanged");

	        ProgressDialog dialog = CRetailPickupActivity.getDialog();
	        if (dialog != null) {
	            dialog.dismiss();
	        }

			data = CRetailerListFragment.getStoreData();

	        super.notifyDataSetChanged();
		}


	    public void refresh(StoreRowData[] list) {
	        if(list !=  null) {
	            data = list;
	            this.notifyDataSetChanged();
	        }
	    }

	    public void sort (Comparator<? super StoreRowData> comparator){
	        super.sort(comparator);
	    }


	}

	/**
	 * Orders rows by ascending distanceFromSource; equal distances compare as 0, so
	 * Collections.sort keeps their input order.
	 */
	static class StoreDistanceComparator implements Comparator<StoreRowData> {

		final CRetailerListFragment fragment;

		StoreDistanceComparator(CRetailerListFragment fragment) {
			this.fragment = fragment;
		}

		@Override
		public int compare(StoreRowData s1, StoreRowData s2) {

			CRetailerListFragment.sLogger.debug("store1 " + s1.getStoreId() +
				" distance is " + s1.getDistanceFromSource());

			CRetailerListFragment.sLogger.debug("store2 " + s2.getStoreId() +
				" distance is " + s2.getDistanceFromSource());

			return (s1.getDistanceFromSource() < s2.getDistanceFromSource()) ? -1
				: (s1.getDistanceFromSource() > s2.getDistanceFromSource()) ? 1
				: 0;
		}
	}

	/**
	 * A behavior representing a retailer item as a row data structure, to
	 * accommodate variable sources of input. e.g., JSON.
	 */
	public static class StoreRowData {

	    String name                         = null;
	    String city                         = null;
	    double distanceFromSource           ;
	    String addressLine1                 = null;
	    String addressLine2                 = null;
	    String addressLine3                 = null;
	    String zipCode                      = null;
	    String state                        = null;
	    String pickupTime                   = null;
	    String storeId                      = null;
	    String retailerName                 = null;
	    String storeLogoUrl                 = null;
	    String phoneNum                     = null;
		String latitude						= null;
		String longitude					= null;
	    List<String> storeHours             = null;


	    StoreRowData() { }

	    StoreRowData(Locale locale, String name, String city,
	                 double distanceFromSource, String addressLine1,
	                 String addressLine2, String addressLine3,
	                 String zipCode, String state,
	                 String pickupTime, String storeId,
	                 String retailerName, String phoneNum, String storeLogoUrl,
					 String latitude, String longitude, List<String> storeHours) {

			// Lower-cases the name and strips trailing digits. Example: "WALGREENS 1234" becomes
			// "walgreens " and then "Walgreens ", trailing space kept. A name that is empty after
			// stripping, such as "123", makes substring throw.
			String subStringNoNumbersTemp = name.toLowerCase(locale).replaceAll("[0-9]*$", "");

			this.name = subStringNoNumbersTemp.substring(0,1).toUpperCase(locale) + subStringNoNumbersTemp.substring(1);

	        this.city = city;
	        this.distanceFromSource = distanceFromSource;
	        this.addressLine1 = addressLine1;
	        this.addressLine2 = addressLine2;
	        this.addressLine3 = addressLine3;
	        this.zipCode = zipCode;
	        this.state = state;
	        this.phoneNum = phoneNum;
	        this.pickupTime = pickupTime;
	        this.storeId = storeId;
	        this.retailerName = retailerName;
	        this.storeLogoUrl = storeLogoUrl;
			this.latitude = latitude;
			this.longitude = longitude;
	        this.storeHours = storeHours;
	    }

	    /**
	     * Returns null for null input; otherwise a row filled from the keys written by toJSON.
	     */
	    public static StoreRowData newFromJSON(JSONObject json) {
	        if (json == null) {
	            return null;
	        }

	        return setFieldsFromJSON(new StoreRowData(), json);
	    }


	    /**
	     * On a JSONException the stack trace is printed and the row is returned with only the
	     * fields read before the failing key. distanceFromSource is read as a string and parsed,
	     * so a value that is not numeric throws NumberFormatException, which is not caught.
	     */
	    private static StoreRowData setFieldsFromJSON(StoreRowData row, JSONObject json) {

	        try {
	            row.name = JsonHelper.getString(json, "name");
	            row.city = JsonHelper.getString(json, "city");
	            row.distanceFromSource = Double.valueOf(JsonHelper.getString(json, "distanceFromSource"));
	            row.addressLine1 = JsonHelper.getString(json, "addressLine1");
	            row.addressLine2 = JsonHelper.getString(json, "addressLine2");
	            row.addressLine3 = JsonHelper.getString(json, "addressLine3");
	            row.zipCode = JsonHelper.getString(json, "zipCode");
	            row.state = JsonHelper.getString(json, "state");
	            row.pickupTime = JsonHelper.getString(json, "pickupTime");
	            row.storeId = JsonHelper.getString(json, "storeId");
	            row.retailerName = JsonHelper.getString(json, "retailerName");
	            row.storeLogoUrl = JsonHelper.getString(json, "storeLogoUrl");
	            row.retailerName = JsonHelper.getString(json, "retailerName");
	            // Read from "phoneNumber", the same key toJSON writes.
	            row.phoneNum = JsonHelper.getString(json, "phoneNumber");
		        row.latitude = JsonHelper.getString(json, "latitude");
		        row.longitude = JsonHelper.getString(json, "longitude");
	            row.storeHours = JsonHelper.getStringList(json, "storeHours");
	        }
	        catch (JSONException e) {
	            e.printStackTrace();
	        }

	        return row;
	    }

	    // Getters
	    public String getAddressLine1() {
	        return addressLine1;
	    }

	    public String getAddressLine2() {
	        return addressLine2;
	    }

	    public String getAddressLine3() {
	        return addressLine3;
	    }

	    public String getCity() {
	        return city;
	    }

	    public double getDistanceFromSource() {
	        return distanceFromSource;
	    }

		public String getLatitude() {
			return latitude;
		}

		public String getLongitude() {
			return longitude;
		}

	    public String getName() {
	        return name;
	    }

	    public String getPhoneNumber() { return phoneNum; }

	    public String getPickupTime() {
	        return pickupTime;
	    }

	    public String getRetailerName() {
	        return retailerName;
	    }

	    public String getState() {
	        return state;
	    }

	    public List<String> getStoreHours() {
	        return storeHours;
	    }

	    public String getStoreId() {
	        return storeId;
	    }

	    public String getStoreLogoUrl() {
	        return storeLogoUrl;
	    }

	    public String getZipCode() {
	        return zipCode;
	    }

	    /**
	     * Writes every field under the keys setFieldsFromJSON reads, so newFromJSON(toJSON())
	     * rebuilds the row; the click handler sends this form to the cart activity.
	     */
	    public JSONObject toJSON() {
	        JSONObject row = new JSONObject();

	        try {
	            row.put("name", name);
	            row.put("city", city);
	            row.put("distanceFromSource", distanceFromSource);
	            row.put("addressLine1", addressLine1);
	            row.put("addressLine2", addressLine2);
	            row.put("addressLine3", addressLine3);
	            row.put("zipCode", zipCode);
	            row.put("state", state);
	            row.put("pickupTime", pickupTime);
	            row.put("storeId", storeId);
	            row.put("retailerName", retailerName);
	            row.put("phoneNumber", phoneNum);
	            row.put("storeLogoUrl", storeLogoUrl);
				row.put("latitude", latitude);
				row.put("longitude", longitude);
	            // The store hours list is wrapped in a JSONArray so it serialises as an array.
	            row.put("storeHours", new JSONArray(storeHours));
	        }
	        catch (JSONException e) {
	            e.printStackTrace();
	        }

	        return row;
	    }
	}

	/**
	 * Caches one row's child views; stored as the row's tag and read back both when binding and in
	 * the click handler.
	 */
	static class ViewHolder {
		public TextView name;
		public TextView address;
		public TextView distance;
		public TextView pickupTime;
		public TextView storeId;
		public ImageView image;
	}
}
