/*
 * Shows retail pickup stores on a Google map one store at a time, with a card for the selected
 * store in a horizontal strip and left and right arrows that step through the store array. Store
 * rows, retailer icons and a lookup by store id come from CRetailerListFragment's static getters
 * in onResume. They are rebuilt when a CRetailPickupStoresAvailableEvent arrives while the
 * fragment is resumed. The map arrives later through onMapReady, after the child
 * SupportMapFragment created in onActivityCreated is ready. refreshMap draws only once both the
 * map and store data exist, so whichever of the two comes last triggers drawing. Touching the card
 * or the store's marker passes that store's JSON to the host CRetailPickupActivity to open the
 * shopping cart.
 */
package com.branetec.mobile.checkout.ui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.branetec.mobile.R;
import com.branetec.mobile.checkout.internal.datamodel.CSessionManager;
import com.branetec.mobile.checkout.internal.event.CEventManager;
import com.branetec.mobile.checkout.internal.event.CRetailPickupStoresAvailableEvent;
import com.branetec.mobile.checkout.internal.event.IEventListener;
import com.branetec.mobile.checkout.internal.reporting.Splunk.SplunkReporter;
import com.branetec.mobile.checkout.util.CLogger;
import com.branetec.mobile.checkout.util.CommonSettingsPreferences;
import com.branetec.mobile.commons.Util.PermissionUtil;

import java.util.HashMap;
import java.util.Locale;

public class CMapFragment extends SFBaseFragment implements OnMapReadyCallback
{
    private static final CLogger sLogger = CLogger.getInstance(CMapFragment.class.getName());

    private GoogleMap map;
    private RelativeLayout mapViewLayout;
    private SupportMapFragment fragment;
    /**
     * Static, so it is shared by every instance of this fragment; onResume and the event listener
     * overwrite it, and selectedStoreIndex indexes into it.
     */
    private static CRetailerListFragment.StoreRowData[] storeData;
    /**
     * Keyed by retailer name; loadView looks up both the raw name and its upper-cased form.
     */
    private static HashMap<String, Bitmap> iconHashMap;
    private LayoutInflater inflater1;
    private HorizontalScrollView storesHorizontalScrollView;
    private ImageView rightArrow;
    private ImageView leftArrow;
    /**
     * Index into storeData of the store on the card and map; it starts at 0 and is kept within
     * bounds by the arrow handlers and refreshMap.
     */
    private int selectedStoreIndex;
    /**
     * Saved in onAttach so _getActivity still has an activity to return when getActivity() yields
     * null.
     */
    private FragmentActivity parentActivity;
    /**
     * Maps a store id to its row; the touch listener looks rows up with the id stored as the
     * card's tag.
     */
    private HashMap<String, CRetailerListFragment.StoreRowData> storesHashMap;

    private RelativeLayout storeRow;
    private ImageView storeIcon;
    private TextView storeDistance;
    private TextView storeName;
    private TextView storeAddress;
    private TextView storePickupTime;
    private TextView storeId;
    /**
     * Marker for the current store; the marker click listener compares ids against it so only this
     * marker opens the cart.
     */
    private Marker selectedMarker;

    private FragmentActivity _getActivity()
    {
        return getActivity() == null ? parentActivity : (FragmentActivity) getActivity();
    }

    @Override
    protected String getAnalyticsReportScreenCategory()
    {
        return null;
    }

    @Override
    protected String getAnalyticsReportScreenCategoryValue()
    {
        return null;
    }

    /**
     * Called back once getMapAsync completes. If store data already exists it is drawn now;
     * otherwise drawing waits for onResume or the stores event.
     */
    @Override
    public void onMapReady(GoogleMap googleMap)
    {
        map = googleMap;
        if (map != null)
        {
            map.getUiSettings().setCompassEnabled(true);
            map.getUiSettings().setZoomControlsEnabled(true);
            map.getUiSettings().setMyLocationButtonEnabled(true);
            PermissionUtil permissionUtil = new PermissionUtil(this.getActivity());

            // 2 is the location permission id
            if(permissionUtil.isPermissionGranted(2))
            {
                map.setMyLocationEnabled(true);
            } else
            {
                map.setMyLocationEnabled(false);
            }
            map.setBuildingsEnabled(true);
            map.setIndoorEnabled(true);
            if (storeData != null)
                refreshMap();

        }
        else
        {
            // A null map is only reported; map stays null, so onResume and the event listener keep
            // skipping refreshMap.
            SplunkReporter.getInstance().reportGeocoderEvent("geocoder_failed", "onMapReady",
                        CSessionManager.getActiveSession(), new Exception("No GoogleMap returned"));
        }
    }


    @Override
    public void onAttach(Activity activity)
    {
        sLogger.debug("CMapListFragment: onAttach(): activity" + activity);
        if(activity != null)
        {
            // The cast requires the host to be a FragmentActivity.
            parentActivity = (FragmentActivity) activity;

        }
        super.onAttach(activity);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {

        if(container != null)
        {
            sLogger.debug("container is not null");
            // Empties the container before inflating so the map layout is not stacked on views
            // left in it.
            container.removeAllViews();
        }

        mapViewLayout = (RelativeLayout) inflater.inflate(R.layout.sf_map_view, container, false);
        // Inflater used for the store cards; refreshMap calls loadView only when this is non-null.
        inflater1 = (LayoutInflater) _getActivity().getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        storesHorizontalScrollView = (HorizontalScrollView) mapViewLayout.findViewById(R.id.storesHorizontalScrollView);
        rightArrow = (ImageView)mapViewLayout.findViewById(R.id.storeRightArrow);
        // Moves one store forward and stops at the last index. Example with 3 stores: from index 1
        // it goes to 2, which equals length - 1, so right is disabled, left is enabled and store 2
        // is loaded. At index 2 a click only disables the arrow again and reloads nothing.
        rightArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                sLogger.debug("rightArrow");

                if(null == storeData) {
                    return;
                }


                if (selectedStoreIndex >= storeData.length - 1) {
                    selectedStoreIndex = storeData.length - 1;
                    rightArrow.setEnabled(false);
                    leftArrow.setEnabled(true);
                } else {
                        selectedStoreIndex = selectedStoreIndex + 1;
                    if (selectedStoreIndex >= storeData.length - 1) {
                        selectedStoreIndex = storeData.length - 1;
                        rightArrow.setEnabled(false);
                        leftArrow.setEnabled(true);
                    } else {

                        rightArrow.setEnabled(true);
                        leftArrow.setEnabled(true);
                    }
                    loadView(selectedStoreIndex);
                }
            }
        });

        leftArrow = (ImageView)mapViewLayout.findViewById(R.id.storeLeftArrow);
        // Mirror of the right arrow, stopping at index 0. Example: from index 1 it goes to 0, left
        // is disabled, right is enabled and store 0 is loaded. At 0 nothing is reloaded.
        leftArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                sLogger.debug("leftArrow");

                if(null == storeData) {
                    return;
                }

                if (selectedStoreIndex <= 0) {
                    selectedStoreIndex = 0;
                    rightArrow.setEnabled(true);
                    leftArrow.setEnabled(false);
                } else {

                    selectedStoreIndex = selectedStoreIndex - 1;
                    if (selectedStoreIndex <= 0) {
                        selectedStoreIndex = 0;
                        rightArrow.setEnabled(true);
                        leftArrow.setEnabled(false);
                    } else {
                        leftArrow.setEnabled(true);
                        rightArrow.setEnabled(true);
                    }

                    loadView(selectedStoreIndex);
                }
            }
        });


        return mapViewLayout;
    }

    /**
     * Replaces the strip's contents with a freshly inflated card for the given index. It then
     * clears the map, adds one marker at the store's coordinates and animates there. Latitude and
     * longitude are strings, so Double.parseDouble throws NumberFormatException if either is not
     * numeric.
     */
    private void loadView(int selectedStoreIndex)
    {
        sLogger.debug("loadView(): " + selectedStoreIndex);
        storesHorizontalScrollView.removeAllViews();
        storeRow = (RelativeLayout)inflater1.inflate(R.layout.sf_retailer_row_map_view, null, false);
        if(storeRow == null)
        {
            return;
        }

        storeIcon = (ImageView)storeRow.findViewById(R.id.storeIcon);
        storeDistance = (TextView)storeRow.findViewById(R.id.storeDistance);
        storeName = (TextView)storeRow.findViewById(R.id.storeName);
        storePickupTime = (TextView)storeRow.findViewById(R.id.storePickupTime);
        storeId = (TextView)storeRow.findViewById(R.id.storeId);
        storeAddress = (TextView)storeRow.findViewById(R.id.storeAddress);

        storeName.setText(storeData[selectedStoreIndex].name);
        storeAddress.setText(CRetailerListFragment.formatAddress(storeData[selectedStoreIndex].addressLine1, storeData[selectedStoreIndex].addressLine2, storeData[selectedStoreIndex].addressLine3,
                storeData[selectedStoreIndex].city, storeData[selectedStoreIndex].state, storeData[selectedStoreIndex].zipCode));

        storePickupTime.setText("Pick-up: " + storeData[selectedStoreIndex].pickupTime);

        storeId.setText(storeData[selectedStoreIndex].storeId);
        if (iconHashMap.containsKey(storeData[selectedStoreIndex].retailerName))
        {
            storeIcon.setImageBitmap(iconHashMap.get(storeData[selectedStoreIndex].retailerName));
        }
            // This upper-cased lookup runs whether or not the exact-name lookup above matched, so
            // its result, or null when absent, is the icon the card finally shows.
            Locale appLocale = CommonSettingsPreferences.getAppLocale(getContext());
            String retailerName = storeData[selectedStoreIndex].retailerName.toUpperCase(appLocale);
            if (iconHashMap.containsKey(retailerName))
                storeIcon.setImageBitmap(iconHashMap.get(retailerName));
            else
            {
                sLogger.debug(String.format("Unable to find local resource icon for %s", retailerName));
                storeIcon.setImageBitmap(null);
            }

        // distanceFromSource holds meters; it is converted to miles for display.
        storeDistance.setText(CRetailerListFragment.convertMetersToMiles(storeData[selectedStoreIndex].distanceFromSource) + " mi");
        // The tag holds the store id so the touch listener can find the full row in storesHashMap.
        storeRow.setTag(storeData[selectedStoreIndex].storeId);
        storeRow.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent)
            {
                // Only ACTION_DOWN launches the cart. Returning true consumes every touch on the
                // card, including those for stores missing from storesHashMap, which do nothing.
                if (storesHashMap != null && storesHashMap.containsKey(view.getTag().toString()))
                {
                    if (motionEvent.getAction() == MotionEvent.ACTION_DOWN)
                        ((CRetailPickupActivity)_getActivity()).launchShoppingCartActivity(storesHashMap.get(view.getTag().toString()).toJSON().toString());
                }
                return true;
            }
        });
        storesHorizontalScrollView.addView(storeRow);
        // Removes the previous store's marker so only the selected store is marked.
        map.clear();
        sLogger.debug("--Showing the map for the store latitue " + storeData[selectedStoreIndex].latitude + " and longitude " + storeData[selectedStoreIndex].longitude);
        sLogger.debug("--Showing the map for the parseDouble of store latitue " + Double.parseDouble(storeData[selectedStoreIndex].latitude) + " and longitude " + Double.parseDouble(storeData[selectedStoreIndex].longitude));
        selectedMarker = map.addMarker(new MarkerOptions().flat(true).position(new LatLng(Double.parseDouble(storeData[selectedStoreIndex].latitude), Double.parseDouble(storeData[selectedStoreIndex].longitude))));
        // Zoom level 15 centres the camera closely on the single marker.
        map.animateCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(Double.parseDouble(storeData[selectedStoreIndex].latitude), Double.parseDouble(storeData[selectedStoreIndex].longitude)), 15.f));
        // The listener is replaced on every loadView. It reads the selectedStoreIndex field at
        // click time, not the parameter.
        map.setOnMarkerClickListener(new GoogleMap.OnMarkerClickListener()
        {
            @Override
            public boolean onMarkerClick(Marker marker)
            {
                sLogger.debug("marker clicked: " + marker.getId());
                // Clicks on any marker other than the current one are consumed without launching.
                if (selectedMarker != null && selectedMarker.getId().equals(marker.getId()) && storeData != null)
                    ((CRetailPickupActivity)_getActivity()).launchShoppingCartActivity(storeData[CMapFragment.this.selectedStoreIndex].toJSON().toString());
                return true;
            }
        });
    }

    @Override
    public void onResume()
    {
        super.onResume();
        sLogger.debug("CMapFragment onResume()");

        // Subscribed here and unsubscribed in onPause, so store events are handled only while this
        // fragment is resumed.
        CEventManager.subscribe(_getActivity(), CRetailPickupStoresAvailableEvent.class, retailPickupStoresAvailableListener);

        // fragment is set in onActivityCreated, which runs before onResume, so the map request is
        // made only while no map has been received.
        if (map == null && fragment != null)
        {
            fragment.getMapAsync(this);
        }
        storeData = CRetailerListFragment.getStoreData();
        iconHashMap = CRetailerListFragment.getIconHashMap();
        storesHashMap = CRetailerListFragment.getStoreHashMap();
        // Without both data and a map, the strip and arrows are hidden; refreshMap makes them
        // visible again once it can draw.
        if (storeData != null && map != null)
            refreshMap();
        else
        {
            storesHorizontalScrollView.setVisibility(View.GONE);
            rightArrow.setVisibility(View.GONE);
            leftArrow.setVisibility(View.GONE);
        }

    }

    @Override
    public void onPause()
    {
        super.onPause();

        CEventManager.unsubscribe(_getActivity(), CRetailPickupStoresAvailableEvent.class, retailPickupStoresAvailableListener);
    }

    /**
     * Converts the event's stores into row data using the app locale and refreshes the id lookup.
     * The new array is passed back to CRetailerListFragment and drawn only when the map exists. If
     * there is no data, the progress dialog is hidden here. With data but no map, the dialog stays
     * until onMapReady calls refreshMap, which dismisses it. setLastStoresFetched runs in every
     * case.
     */
    private IEventListener<CRetailPickupStoresAvailableEvent> retailPickupStoresAvailableListener = new IEventListener<CRetailPickupStoresAvailableEvent>()
    {
        @Override
        public void onEvent(final CRetailPickupStoresAvailableEvent event)
        {
            sLogger.debug("CMapFragment CRetailStoreInfoAvailable");
            final CRetailPickupActivity activity = (CRetailPickupActivity)_getActivity();

            storeData = CRetailerListFragment.getListData(CommonSettingsPreferences.getAppLocale(getContext()), event.getResults().getStores());
            storesHashMap = CRetailerListFragment.getStoreHashMap();
            if(storeData != null && map != null)
            {
                CRetailerListFragment.setStoreData(storeData);
                CMapFragment.this.refreshMap();
            }
            else if (storeData == null)
            {
                activity.hideProgressDialog();
            }
            activity.setLastStoresFetched();
        }
    };

    /**
     * Dismisses any progress dialog, then clamps the index and sets the arrows before drawing. An
     * empty or null array only dismisses the dialog. Example: index 4 with 3 new stores becomes 2,
     * so right is disabled and left enabled. A middle index with several stores matches no branch
     * and leaves both arrows as they were.
     */
    private void refreshMap()
    {
        sLogger.debug("refreshMap(): " + selectedStoreIndex);
        ProgressDialog pd = CRetailPickupActivity.getDialog();
        if (pd != null)
            pd.dismiss();
        if (storeData != null && storeData.length != 0)
        {
            if (selectedStoreIndex >= storeData.length)
                selectedStoreIndex = storeData.length - 1;
            if (storeData.length == 1)
            {
                rightArrow.setEnabled(false);
                leftArrow.setEnabled(false);
            }
            else if (storeData.length > 1 && selectedStoreIndex == 0)
            {
                rightArrow.setEnabled(true);
                leftArrow.setEnabled(false);
            }
            else if (storeData.length > 1 && selectedStoreIndex >= (storeData.length - 1))
            {
                rightArrow.setEnabled(false);
                leftArrow.setEnabled(true);
            }

            // Cleared here as well, so old markers go away even when the card cannot be built
            // because the inflater or strip is null.
            map.clear();
            sLogger.debug("--To Show the map of a store found inflater1 " + this.inflater1 + " and storesHorizontalScrollView " + storesHorizontalScrollView);
            if (inflater1 != null && storesHorizontalScrollView != null)
            {
                storesHorizontalScrollView.setVisibility(View.VISIBLE);
                rightArrow.setVisibility(View.VISIBLE);
                leftArrow.setVisibility(View.VISIBLE);
                loadView(selectedStoreIndex);
            }
        }

    }

    /**
     * Reuses a map fragment the child manager already holds, such as one restored after
     * recreation, and otherwise adds a new one. This must run before onResume calls getMapAsync on
     * it.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);
        FragmentManager fm = getChildFragmentManager();
        fragment = (SupportMapFragment) fm.findFragmentById(R.id.map);
        if (fragment == null)
        {

            fragment = SupportMapFragment.newInstance();
            fm.beginTransaction().add(R.id.map, fragment).commit();

        }

    }
}
