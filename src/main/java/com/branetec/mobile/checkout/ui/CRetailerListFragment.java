/*
 * Shows a pull-to-refresh list of pickup stores, nearest first, and hands the tapped store to the
 * hosting pickup activity as JSON. onResume subscribes to the stores-available event and may ask
 * the activity to fetch stores; the event handler turns the results into rows with getListData,
 * stores them in the static storeData, and either creates the RetailerAdapter once or tells it to
 * reload. The adapter's notifyDataSetChanged always re-reads storeData, so the static fields
 * (adapter, rows, list view, activity, icon and store maps) act as one shared state across
 * fragment instances. onCreateView must run before rows are sorted or distances formatted, because
 * it creates the shared comparator and DecimalFormat. onPause unsubscribes, and onDestroy clears
 * the rows.
 */
package com.branetec.mobile.checkout.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.branetec.android.generated.v2.bean.Metadata;
import com.branetec.android.generated.v2.bean.PickupDetails;
import com.branetec.android.generated.v2.bean.ShipBin;
import com.branetec.android.generated.v2.bean.Store;
import com.branetec.android.generated.v2.bean.Stores;
import com.branetec.android.util.JSONUtils;
import com.branetec.mobile.R;
import com.branetec.mobile.checkout.internal.event.CEventManager;
import com.branetec.mobile.checkout.internal.event.CRetailPickupStoresAvailableEvent;
import com.branetec.mobile.checkout.internal.event.IEventListener;
import com.branetec.mobile.checkout.util.CLogger;
import com.branetec.mobile.checkout.util.CommonSettingsPreferences;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Also acts as the list view's refresh listener: onRefresh starts a fetch, and the event handler
 * ends the spinner when the results arrive.
 */
public class CRetailerListFragment extends SFBaseFragment implements PullToRefreshListView.OnRefreshListener {
    private static final CLogger sLogger = CLogger.getInstance(CRetailerListFragment.class.getName());

    /**
     * Static, so it outlives a single fragment instance; its notifyDataSetChanged reloads from
     * storeData rather than from its constructor argument.
     */
    private static RetailerAdapter listAdapter;
    /**
     * Per-instance flag: once the adapter has been bound, later events only notify it instead of
     * creating a new one.
     */
    private boolean ADAPTER_SET = false;
    /**
     * Set by onRefresh and cleared by the next stores event, so the refresh spinner is closed only
     * for fetches the user started by pulling.
     */
    private boolean pullToRefreshCalled = false;
    /**
     * Set in onAttach; used when getActivity() returns null and by the row click handler to reach
     * the pickup activity.
     */
    private static FragmentActivity parentActivity;
    /**
     * Latest rows shown by the list; null when nothing qualified or after onDestroy.
     */
    private static StoreRowData storeData[];
    private static PullToRefreshListView retailerList;
    /**
     * Created lazily in onCreateView with pattern "####.##"; convertMetersToMiles depends on it.
     */
    private static DecimalFormat decimalFormat;
    private static double A_METER_TO_MILE = 6.21371;
    /**
     * Keyed by retailer name in upper case, as getView looks it up; filled once in onCreateView.
     */
    private static HashMap<String, Bitmap> iconHashMap = new HashMap<String, Bitmap>();
    /**
     * Keyed by store id; getListData only adds or overwrites entries, and the row click handler
     * reads the tapped store from here.
     */
    private static HashMap<String, StoreRowData> storesHashMap = new HashMap<String, StoreRowData>();//Populated while generating sorted store data
    /**
     * Cap on rows kept after sorting: 22 qualifying stores are cut to the nearest 15.
     */
    private static int numberOfStoresToBeShown = 15;//Controls count of stores to be shown in Retail Pickup screen.
    /**
     * Created in onCreateView; getListData sorts with it.
     */
    private static StoreDistanceComparator distanceComparator;

    /**
     * Subscribed in onResume and unsubscribed in onPause, so events only arrive while the fragment
     * is resumed.
     */
    private IEventListener<CRetailPickupStoresAvailableEvent> retailPickutStoresAvailableListener = new IEventListener<CRetailPickupStoresAvailableEvent>() {

        @Override
        public void onEvent(CRetailPickupStoresAvailableEvent event) {
            // The instanceof check also rejects a null activity, so a detached fragment with no
            // saved activity ignores the event.
            FragmentActivity f = _getActivity();
            if (f instanceof CRetailPickupActivity) {
                CRetailPickupActivity activity = (CRetailPickupActivity)f;
                sLogger.debug("CRetailerListFragment CRetailPickupStoresAvailableEvent");
                // Closes the pull-to-refresh spinner only when onRefresh started this fetch.
                if (pullToRefreshCalled) {
                    pullToRefreshCalled = false;
                    retailerList.onRefreshComplete();//Pull to Refresh call back.
                }

                Locale locale = CommonSettingsPreferences.getAppLocale(activity);
                // May set storeData to null when no store qualifies; the branches below handle
                // that case.
                CRetailerListFragment.storeData = getListData(locale, event.getResults().getStores());
                if (CRetailPickupActivity.isSearchQuery) {
                    CRetailPickupActivity.isSearchQuery = false;
                    if (storeData != null) {
                        JSONArray results = new JSONArray();

                        for (StoreRowData data : CRetailerListFragment.storeData) {
                            results.put(data.toJSON());
                        }
                    }
                }
                // The adapter's overridden notifyDataSetChanged copies the new storeData into its
                // own array.
                if (ADAPTER_SET) {
                    listAdapter.notifyDataSetChanged();
                }
                // The first non-null result creates and binds the adapter, whose constructor
                // dismisses the search progress dialog.
                if (null != retailerList && !ADAPTER_SET && storeData != null) {
                    ADAPTER_SET = true;
                    listAdapter = new RetailerAdapter(f, 0, CommonSettingsPreferences.getAppLocale(parentActivity), storeData);
                    retailerList.setAdapter(listAdapter);
                } else {
                    // With no rows, no adapter will dismiss the dialog, so the activity hides it
                    // here.
                    if (null == storeData) {
                        activity.hideProgressDialog();
                    }
                }
                activity.setLastStoresFetched();
            }
        }

    };

    /**
     * Cached child views of one row, attached with setTag so recycled rows skip findViewById; the
     * click handler also reads the store id back from it.
     */
    static class ViewHolder {

        public TextView name;
        public TextView address;
        public TextView distance;
        public TextView pickupTime;
        public TextView storeId;
        public ImageView image;
    }

    /**
     * Builds the rows for the active stores that offer pickup, nearest first,
     * keeping at most numberOfStoresToBeShown of them.
     */
    public static StoreRowData[] getListData(Locale locale, Stores stores) {
        stores.getStoresCount().intValue();

        // A null store list makes the method return null.
        List<Store> storesList = stores.getStoresList();
        ArrayList<StoreRowData> listOfStoreRowData = new ArrayList<StoreRowData>();
        StoreRowData[] sortedStoreData = null;
        if (storesList != null) {

            for (Store store : storesList) {
                String storeName = store.getName();
                String retailerName = store.getRetailer();
                String storeLogoUrl = store.getRetailer();
                String pickupTime = "";
                // Uses the first phone number, or an empty string when there are none.
                String phoneNum = (store.getPhoneNumbersList() != null && store.getPhoneNumbersList().size() > 0) ? store.getPhoneNumbersList().get(0) : "";
                double storeDistance = store.getDistance().floatValue();
                sLogger.debug("Loading data for store " + store.getName() + " id " + store.getStoreId() + " phone " + store.getPhoneNumbersList());
                // For this one retailer literal, the row shows the retailer name instead of the
                // store name; the StoreRowData constructor then upper-cases it.
                if (retailerName.equalsIgnoreCase("CVS")) {
                    storeName = retailerName;
                }
                // Skips stores whose store or retailer name matches the excluded literal, ignoring
                // case, and stores whose status is exactly "OFF".
                if (!storeName.equalsIgnoreCase("Meijer") && !retailerName.equalsIgnoreCase("Meijer") && !store.getStatus().equals("OFF")) {
                    // Only stores with pickup details become rows; the first entry supplies the
                    // pickup time.
                    if (store.getPickupDetailsList() != null && store.getPickupDetailsList().size() > 0) {
                        pickupTime = store.getPickupDetailsList().get(0).getPickupTime();
                    } else {
                        continue;
                    }
                    StoreRowData data = new StoreRowData(locale, storeName, store.getAddr().getCity(), storeDistance,
                            store.getAddr().getStreet(), "", "", store.getAddr().getZip().toString(),
                            store.getAddr().getProvince(), pickupTime,
                            store.getStoreId(), retailerName, phoneNum, storeLogoUrl, store.getGeoLat().toString(), store.getGeoLong().toString(), store.getStoreTimingsList());
                    sLogger.debug("The phone number set for store " + data.getStoreId() + " is " + data.getPhoneNumber());
                    // A duplicate store id overwrites the map entry but still adds a second row to
                    // the list.
                    storesHashMap.put(store.getStoreId(), data);
                    listOfStoreRowData.add(data);
                }
            }
            if (listOfStoreRowData.size() > 0) {
                try {
                    //sort the list
                    Collections.sort(listOfStoreRowData, distanceComparator);
                    // Example: 22 rows gives extras = 7; index 15 is removed seven times, and each
                    // removal shifts the next row down, leaving the 15 nearest.
                    int extras = listOfStoreRowData.size() - numberOfStoresToBeShown;
                    int removedStoresCount = 0;
                    if (extras > 0) {
                        int i = numberOfStoresToBeShown;
                        while (removedStoresCount < extras && i < listOfStoreRowData.size()) {
                            listOfStoreRowData.remove(i);
                            removedStoresCount++;
                        }

                    }
                    // The result stays null when no row survives, so callers must check for null,
                    // not for an empty array.
                    if (listOfStoreRowData.size() > 0) {
                        sortedStoreData = new StoreRowData[listOfStoreRowData.size()];
                        sortedStoreData = listOfStoreRowData.toArray(sortedStoreData);

                        sLogger.debug("storeData length after conversion: " + sortedStoreData.length);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        return sortedStoreData;
    }

    /**
     * Comparator class for comparing two store's based on their distance from a point
     */
    private class StoreDistanceComparator implements Comparator<StoreRowData> {

        @Override
        public int compare(StoreRowData store1,
                StoreRowData store2) {
            sLogger.debug("store1 " + store1.getStoreId() + " distance is " + store1.getDistanceFromSource());
            sLogger.debug("store2 " + store2.getStoreId() + " distance is " + store2.getDistanceFromSource());
            if (store1.getDistanceFromSource() < store2.getDistanceFromSource()) {
                return -1;
            } else {
                if (store1.getDistanceFromSource() > store2.getDistanceFromSource()) {
                    return 1;
                } else {
                    return 0;
                }
            }
        }
    }

    /**
     * Display data for one store row, built from a Store in getListData or
     * getStoreRowDataFromStoreAndShipBin; toJSON and newFromJSON move it between screens as JSON.
     */
    public static class StoreRowData {

        String name;
        String city;
        double distanceFromSource;
        String addressLine1;
        String addressLine2;
        String addressLine3;
        String zipCode;
        String state;
        String pickupTime;
        String storeId;
        String retailerName;
        String storeLogoUrl;
        String phoneNum;
        String latitude;
        String longitude;
        List<String> storeHours;

        /**
         * Empty instance that newFromJSON fills field by field.
         */
        public StoreRowData() {

        }

        /**
         * Normalizes the display name: the one retailer literal is upper-cased whole, and any
         * other name is lower-cased, loses its trailing digits and gets a capital first letter.
         */
        public StoreRowData(Locale locale, String name, String city, double distanceFromSource,
                String addressLine1, String addressLine2, String addressLine3, String zipCode,
                String state, String pickupTime, String storeId, String retailerName, String phoneNum,
                String storeLogoUrl, String latitude, String longitude, List<String> storeHours) {
            if (name.equalsIgnoreCase("cvs")) {
                this.name = name.toUpperCase(locale);
            } else {
                name = name.toLowerCase(locale);//Convert all letters to small capitals

                //Now remove pattern like Walgreens737 (a regex pattern) & retain remaining name
                name = name.replaceAll("[0-9]*$", "");
                //Now change the first letter to capital
                this.name = name.substring(0, 1).toUpperCase(locale) + name.substring(1);
            }

            this.city = city;
            this.distanceFromSource = distanceFromSource;
            this.addressLine1 = addressLine1;
            this.addressLine2 = addressLine2;
            this.addressLine3 = addressLine3;
            this.zipCode = zipCode;
            this.state=state;
            this.phoneNum = phoneNum;
            this.pickupTime = pickupTime;
            this.storeId = storeId;
            this.retailerName = retailerName;
            this.storeLogoUrl = storeLogoUrl;
            this.latitude = latitude;
            this.longitude = longitude;
            this.storeHours = storeHours;
        }

        public String getAddressLine1() {
            return addressLine1;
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
        public String getPhoneNumber(){
            return phoneNum;
        }
        public String getPickupTime() {
            return pickupTime;
        }

        public String getRetailerName() {
            return retailerName;
        }

        public String getStoreId() {
            return storeId;
        }

        /**
         * Returns null for null input; otherwise reads the keys written by toJSON.
         */
        public static StoreRowData newFromJSON(JSONObject json) {
            if (json == null) {
                return null;
            }
            return setFieldsFromJSON(new StoreRowData(), json);
        }


        /**
         * Keys mirror toJSON, including "phoneNumber" for phoneNum. Text that does not parse as a
         * number makes Double.valueOf throw NumberFormatException, which this catch does not
         * cover.
         */
        private static StoreRowData setFieldsFromJSON(StoreRowData data, JSONObject json) {
            try {
                data.name = JSONUtils.optString(json, "name");
                data.city = JSONUtils.optString(json, "city");
                data.distanceFromSource = Double.valueOf(JSONUtils.optString(json, "distanceFromSource"));
                data.addressLine1 = JSONUtils.optString(json, "addressLine1");
                data.addressLine2 = JSONUtils.optString(json, "addressLine2");
                data.addressLine3 = JSONUtils.optString(json, "addressLine3");
                data.zipCode = JSONUtils.optString(json, "zipCode");
                data.state = JSONUtils.optString(json, "state");
                data.pickupTime = JSONUtils.optString(json, "pickupTime");
                data.storeId = JSONUtils.optString(json, "storeId");
                data.retailerName = JSONUtils.optString(json, "retailerName");
                data.storeLogoUrl = JSONUtils.optString(json, "storeLogoUrl");
                data.retailerName = JSONUtils.optString(json, "retailerName");
                data.phoneNum = JSONUtils.optString(json, "phoneNumber");
                data.latitude = JSONUtils.optString(json, "latitude");
                data.longitude = JSONUtils.optString(json, "longitude");
                data.storeHours = JSONUtils.optStringList(json, "storeHours");
            } catch (JSONException je) {
                // Error occurred, return the fields read so far.
                je.printStackTrace();
            }
            return data;
        }

        /**
         * The click handler and the search path serialize rows with this; setFieldsFromJSON reads
         * the same keys back. Distance is stored as a number and storeHours as a JSON array.
         */
        public JSONObject toJSON() {
            JSONObject json = new JSONObject();
            try {
                json.put("name", this.name);
                json.put("city", this.city);
                json.put("distanceFromSource", this.distanceFromSource);
                json.put("addressLine1", this.addressLine1);
                json.put("addressLine2", this.addressLine2);
                json.put("addressLine3", this.addressLine3);
                json.put("zipCode", this.zipCode);
                json.put("state", this.state);
                json.put("pickupTime", this.pickupTime);
                json.put("storeId", this.storeId);
                json.put("retailerName", this.retailerName);
                json.put("phoneNumber", this.phoneNum);
                json.put("storeLogoUrl", this.storeLogoUrl);
                json.put("latitude", this.latitude);
                json.put("longitude", this.longitude);
                json.put("storeHours", new JSONArray(this.storeHours));
            } catch (JSONException je) {
                je.printStackTrace();
            }
            return json;
        }
        /**
         * Returns the value of the first metadata entry named "pickupTime", ignoring case, or an
         * empty string when there is none.
         */
        private String getPickupMetaDataInfo(List<Metadata> pickupTimeInfoList){
            for (Metadata metadata : pickupTimeInfoList) {
                if (metadata.getName().equalsIgnoreCase("pickupTime")) {
                    return metadata.getValue();
                }
            }
            return "";
        }

        public String getAddressLine2() {
            return addressLine2;
        }

        public String getAddressLine3() {
            return addressLine3;
        }

        public String getZipCode() {
            return zipCode;
        }

        public String getState() {
            return state;
        }

        public String getStoreLogoUrl() {
            return storeLogoUrl;
        }

        /**
         * Builds one row for a single store without the filters in getListData. The pickup time
         * comes from the first pickup details entry, or else from ship-bin metadata named
         * "pickupTime", where the last match wins because the loop does not stop. A missing
         * distance becomes 0.
         */
        public static StoreRowData getStoreRowDataFromStoreAndShipBin(Locale locale, Store store ,ShipBin shipBin){
            List<String> phoneNumbersList = store.getPhoneNumbersList();
            String pickupTime = "";
            String phoneNum = (phoneNumbersList != null && store.getPhoneNumbersList().size() > 0) ? store.getPhoneNumbersList().get(0) : "";
            if (store.getPickupDetailsList() != null && store.getPickupDetailsList().size() > 0) {
                pickupTime = store.getPickupDetailsList().get(0).getPickupTime();
            } else {
               // A null ship bin leaves the pickup time empty.
               if(shipBin!=null){
                for (Metadata metadata : shipBin.getMetadataList()) {
                    if (metadata.getName().equalsIgnoreCase("pickupTime")) {
                        pickupTime = metadata.getValue();
                    }
                }
               }
            }
            float distance =0.0f;

            if(store.getDistance()!=null) {
                distance = store.getDistance().floatValue();
            }
            return new StoreRowData(locale,store.getName(),store.getAddr().getCity(),distance,store.getAddr().getStreet(),"","",store.getAddr().getZip().toString(),store.getAddr().getProvince(),pickupTime,store
                .getStoreId(),store.getRetailer(),phoneNum,store.getRetailer(),store.getGeoLat().toString(), store.getGeoLong().toString(), store.getStoreTimingsList());
        }

        public List<String> getStoreHours() {
            return storeHours;
        }

    }

    /**
     * Shows its own array field rather than ArrayAdapter's list, so getCount and getView follow
     * every reassignment of data.
     */
    public static class RetailerAdapter extends ArrayAdapter<StoreRowData> {

        int resource = 0;
        Context context;
        StoreRowData[] data = null;
        final Locale locale;
        String storeId;

        /**
         * Creating the adapter means results have arrived, so the activity's search progress
         * dialog is dismissed here.
         */
        public RetailerAdapter(Context context, int resource, Locale locale, StoreRowData[] data) {
            super(context, resource, data);
            this.context = context;
            this.data = data;
            this.locale = locale;
            ProgressDialog retailerSearchDialog = CRetailPickupActivity.getDialog();
            if (retailerSearchDialog != null) {
                retailerSearchDialog.dismiss();
            }
        }

        @Override
        public int getCount() {
            // A null array gives an empty list instead of an exception.
            return (data == null) ? 0 : data.length;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            sLogger.debug("getView");
            View row = convertView;
            if (data == null) {
                return null;
            }
            if (row == null) {
                LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                row = inflater.inflate(R.layout.sf_retailer_row, null);

                ViewHolder holder = new ViewHolder();
                holder.name = (TextView) row.findViewById(R.id.storeName);
                holder.address = (TextView) row.findViewById(R.id.storeAddress);
                holder.distance = (TextView) row.findViewById(R.id.storeDistance);
                holder.pickupTime = (TextView) row.findViewById(R.id.storePickupTime);
                holder.storeId = (TextView) row.findViewById(R.id.storeId);
                holder.image = (ImageView) row.findViewById(R.id.storeIcon);
                row.setTag(holder);
            }

            ViewHolder holder = (ViewHolder) row.getTag();
            holder.name.setText(data[position].name);
            holder.address.setText(formatAddress(data[position].addressLine1, data[position].addressLine2,
                    data[position].addressLine3, data[position].city, data[position].state, data[position].zipCode));
            holder.pickupTime.setText("Pick-up: " + data[position].pickupTime);
            holder.storeId.setText(data[position].storeId);

            // The icon key is the retailer name upper-cased in the app locale, matching the keys
            // filled in onCreateView.
            Locale retailLocale = CommonSettingsPreferences.getAppLocale(getContext());

            String retailer = data[position].retailerName.toUpperCase(retailLocale);
            if (iconHashMap.containsKey(retailer)) {
                holder.image.setImageBitmap(iconHashMap.get(retailer));
            } else {
                sLogger.debug("Unable to find local resource icon for " + retailer);
                // Clears the image so a recycled row does not keep the previous retailer's icon.
                holder.image.setImageBitmap(null);
            }
            // Example: a distance of 3.14159 displays as "3.14 mi", and 5.0 displays as "5 mi".
            holder.distance.setText(convertMetersToMiles(data[position].distanceFromSource) + " mi");
            row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    sLogger.debug("v.getTag() " + v.getTag());
                    ViewHolder holder = (ViewHolder) v.getTag();
                    // The id comes from the tapped row's hidden store id text and keys
                    // storesHashMap; the matching row goes to the activity as a JSON string.
                    RetailerAdapter.this.storeId = holder.storeId.getText().toString();
                    if (storesHashMap != null && storesHashMap.containsKey(storeId) && parentActivity != null) {
                        CRetailPickupActivity rpActivity = (CRetailPickupActivity) parentActivity;
                        rpActivity.launchShoppingCartActivity(storesHashMap.get(storeId).toJSON().toString());
                    }
                }
            });

            return row;
        }

        @Override
        public void notifyDataSetChanged() {
            sLogger.debug("notifyDataSetChanged");
            ProgressDialog retailerSearchDialog = CRetailPickupActivity.getDialog();
            if (retailerSearchDialog != null) {
                retailerSearchDialog.dismiss();
            }
            data = storeData;
            super.notifyDataSetChanged();
        }

        public void refresh(StoreRowData[] array) {
            // Ignores a null array.
            if (array == null) {
                return;
            }
            data = array;
            notifyDataSetChanged();
        }

        @Override
        public void sort(Comparator<? super StoreRowData> comparator) {
            super.sort(comparator);

        }
    }

    /**
     * Falls back to the activity saved in onAttach when getActivity() returns null.
     */
    private FragmentActivity _getActivity() {
        FragmentActivity activity = getActivity();
        if (activity == null) {
            activity = parentActivity;
        }
        return activity;
    }

    /**
     * Only formats the value with at most two decimals and no grouping; it does no unit scaling.
     * It needs the DecimalFormat that onCreateView creates.
     */
    public static String convertMetersToMiles(double meters) {
        return decimalFormat.format(meters);
    }

    public static String formatAddress(String addressLine1, String addressLine2, String addressLine3,
            String city, String state, String zip) {
        StringBuilder buffer = new StringBuilder();
        buffer.append(addressLine1);
        // Optional address lines, each preceded by a space
        if (addressLine2 != null && !addressLine2.isEmpty()) {
            buffer.append(' ').append(addressLine2);
        }
        if (addressLine3 != null && !addressLine3.isEmpty()) {
            buffer.append(' ').append(addressLine3);
        }
        // City, state and zip go on a new line
        buffer.append('\n').append(city);
        buffer.append(',').append(' ').append(state).append(' ').append(zip);
        return buffer.toString();
    }

    /**
     * Returns the shared map itself, so callers' changes affect every row lookup.
     */
    public static HashMap<String, Bitmap> getIconHashMap() {
        return iconHashMap;
    }

    /**
     * Returns the shared map itself, which the row click handler also reads.
     */
    public static HashMap<String, StoreRowData> getStoreHashMap() {
        return storesHashMap;
    }

    public static StoreRowData[] getStoreData() {
        return storeData;
    }

    /**
     * Creates the adapter if none exists and an activity is attached, then reloads it and binds
     * it. Binding needs retailerList, which onCreateView sets.
     */
    public static void setStoreData(StoreRowData[] data) {
        storeData = data;
        sLogger.debug("store data size: " + storeData.length);
        if (listAdapter == null && parentActivity != null) {
            listAdapter = new RetailerAdapter(parentActivity, 0, CommonSettingsPreferences.getAppLocale(parentActivity), storeData);
        }
        if (listAdapter != null) {
            listAdapter.notifyDataSetChanged();
            retailerList.setAdapter(listAdapter);
        }
    }
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        sLogger.debug("CRetailerListActivity: onActivityCreated()");
        super.onActivityCreated(savedInstanceState);
    }

    /**
     * Registers this fragment on the pickup activity's static field and saves the activity for
     * _getActivity; onDetach clears the registration.
     */
    @Override
    public void onAttach(Activity activity) {
        sLogger.debug("CRetailerListActivity: onAttach(): activity" + activity);
        if (activity != null) {
            parentActivity = (FragmentActivity) activity;
            CRetailPickupActivity.retailerListFragment = this;
        }
        super.onAttach(activity);
    }

    /**
     * Hides the soft keyboard and creates the shared formatter and comparator if they are missing.
     * Icons are decoded only while the static map is empty, so once per process. The inflated list
     * view is the fragment's root.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        sLogger.debug("CRetailerListActivity: onCreateView()");
        Activity f = _getActivity();
        f.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        if (decimalFormat == null) {
            decimalFormat = new DecimalFormat("####.##");
        }

        if (distanceComparator == null) {
            distanceComparator = new StoreDistanceComparator();
        }

        if (iconHashMap.isEmpty()) {
            //Adding bitmap entries only once
            iconHashMap.put("WALGREENS", BitmapFactory.decodeResource(getResources(), R.drawable.ic_retail_walgreens));
            iconHashMap.put("MEIJER", BitmapFactory.decodeResource(getResources(), R.drawable.ic_retail_walgreens));
            iconHashMap.put("WALMART", BitmapFactory.decodeResource(getResources(), R.drawable.ic_retail_walmart));
            iconHashMap.put("FUJI", BitmapFactory.decodeResource(getResources(), R.drawable.ic_retail_walmart));
            iconHashMap.put("DUANEREADE", BitmapFactory.decodeResource(getResources(), R.drawable.ic_retail_duanereade));
            iconHashMap.put("KMART", BitmapFactory.decodeResource(getResources(), R.drawable.ic_retail_kmart));
            iconHashMap.put("KMARTSNAPFISHAU", BitmapFactory.decodeResource(getResources(), R.drawable.ic_retail_kmart));
            iconHashMap.put("KMARTSNAPFISHNZ", BitmapFactory.decodeResource(getResources(), R.drawable.ic_retail_kmart));
            iconHashMap.put("CVS", BitmapFactory.decodeResource(getResources(), R.drawable.ic_retail_cvs));

        }
        retailerList = (PullToRefreshListView)inflater.inflate(R.layout.sf_retailer_view, container, false);
        retailerList.setOnRefreshListener(this);
        retailerList.setSelector(android.R.color.transparent);

        return retailerList;
    }

    /**
     * Clearing storeData before notifying makes the adapter reload an empty list.
     */
    @Override
    public void onDestroy() {
        sLogger.debug("CRetailerListFragment onDestroy");
        if (storeData != null) {
            storeData = null;
        }
        if (listAdapter != null) {
            listAdapter.notifyDataSetChanged();
        }
        super.onDestroy();
    }
    @Override
    public void onDetach() {
        sLogger.debug("CRetailerListActivity: onDetach()");
        CRetailPickupActivity.retailerListFragment = null;
        super.onDetach();
    }

    /**
     * Pairs with the subscribe in onResume, so a paused fragment stops receiving store events.
     */
    @Override
    public void onPause() {
        super.onPause();
        Activity f = _getActivity();
        CEventManager.unsubscribe(f, CRetailPickupStoresAvailableEvent.class, retailPickutStoresAvailableListener);
    }

    /**
     * While the search text is open, it shows an alert and ends the spinner at once. Otherwise it
     * flags the pull and asks the activity to fetch; the event handler later ends the spinner.
     */
    @Override
    public void onRefresh() {
        sLogger.debug("CRetailerListFragment onRefresh()");

        Activity f = _getActivity();
        if (f != null) {
            if (CRetailPickupActivity.isSearchTextVisible()) {
                sLogger.debug("Search text is open, close it first to refresh list.");
                if (null != retailerList) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(f);
                    builder.setMessage("Search text is open, close it first to refresh list.")

                    .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.dismiss();
                        }

                    });


                    AlertDialog alert = builder.create();
                    alert.show();
                    retailerList.onRefreshComplete();
                }
            } else {
                pullToRefreshCalled = true;
                ((CRetailPickupActivity) f).getStores();
            }
        }

    }

    /**
     * No analytics category is reported for this screen.
     */
    @Override
    protected String getAnalyticsReportScreenCategory() {
        return null;
    }

    @Override
    protected String getAnalyticsReportScreenCategoryValue() {
        return null;
    }

    /**
     * Subscribes before any fetch, so a result delivered during getStores reaches the listener.
     * When a fetch is allowed, it rebinds an existing adapter and fetches. Otherwise it rebinds
     * only if rows are already held.
     */
    @Override
    public void onResume() {
        sLogger.debug("CRetailerListFragment onResume");
        super.onResume();
        Activity f = _getActivity();
        CEventManager.subscribe(f, CRetailPickupStoresAvailableEvent.class, retailPickutStoresAvailableListener);
        if (((CRetailPickupActivity) _getActivity()).canFetchStores()) {
            if (ADAPTER_SET && listAdapter != null && retailerList != null) {
                retailerList.setAdapter(listAdapter);
            }
            ((CRetailPickupActivity) _getActivity()).getStores();
        } else {
            if (storeData != null && listAdapter != null && retailerList != null) {
                retailerList.setAdapter(listAdapter);
            }
        }
    }

    /**
     * Lets the activity end the spinner; it does nothing before onCreateView has created the list
     * view.
     */
    public void onRefreshComplete() {
        if (retailerList != null) {
            retailerList.onRefreshComplete();
        }
    }
}
