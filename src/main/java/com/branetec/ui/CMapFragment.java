/*
 * Shows one pickup store at a time on a Google map, with a strip holding that store's details
 * below it and left and right arrows to step through the list. On resume, the store array, the
 * icon map and the store-by-id map are read from CRetailerListFragment. They are replaced whenever
 * a CRetailPickupStoresAvailableEvent arrives, and the fragment subscribes to that event in
 * onResume and unsubscribes in onPause. refreshMap clamps the selected index, sets the arrow
 * states and calls loadView, which builds the detail row, clears the map, drops one marker and
 * moves the camera to it. Tapping the row or the shown marker passes that store's JSON to the
 * activity to open the shopping cart.
 */
package com.branetec.ui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.GoogleMap.OnMarkerClickListener;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.branetec.LayoutIds;
import com.branetec.ViewIds;
import com.branetec.internal.event.CEventManager;
import com.branetec.internal.event.CRetailPickupStoresAvailableEvent;
import com.branetec.internal.event.IEventListener;
import com.branetec.util.CLogger;

import java.util.HashMap;
import java.util.Locale;

public class CMapFragment extends Fragment
{
    static final CLogger sLogger = CLogger.getInstance(CMapFragment.class.getName());
    private LayoutInflater layoutInflater;
    private RelativeLayout mapViewLayout;
    private SupportMapFragment fragment;
    private RelativeLayout storeRow;
    private ImageView storeIcon;
    private TextView storeDistance;
    private TextView storeName;
    private TextView storePickupTime;
    private TextView storeId;
    private TextView storeAddress;
    ImageView rightArrow;
    ImageView leftArrow;
    /**
     * Static, so the array outlives this instance and is shared by every instance;
     * selectedStoreIndex and every loadView index point into it.
     */
    static CRetailerListFragment.StoreRowData[] storeData;
    GoogleMap map;
    /**
     * Keyed by store id; the detail row's tag is looked up here when the row is touched.
     */
    HashMap<String, CRetailerListFragment.StoreRowData> storesHashMap;
    /**
     * Bitmaps keyed by retailer name, read in loadView under the name as given and again under its
     * upper-cased form.
     */
    private static HashMap<String, Bitmap> iconHashMap;
    private HorizontalScrollView storesHorizontalScrollView;
    private FragmentActivity parentActivity;
    /**
     * Marker of the store now shown; a marker click opens the cart only when the clicked marker
     * has this marker's id.
     */
    Marker selectedMarker;
    /**
     * Starts at 0 and is kept within 0 to storeData.length - 1 by refreshMap and the arrow
     * handlers before loadView uses it.
     */
    int selectedStoreIndex;

    /**
     * getActivity() is null while detached, so this falls back to the activity saved in onAttach
     * for listeners that run at that time.
     */
    final FragmentActivity _getActivity() {
        return getActivity() != null ? getActivity() : parentActivity;
    }

    /**
     * Rebuilds the store list from the event. The map is redrawn only once it exists. With no
     * stores or no map yet, refreshMap is not reached and so never dismisses the progress dialog,
     * which is why it is hidden here.
     */
    private IEventListener<CRetailPickupStoresAvailableEvent> retailPickupStoresAvailableListener = new IEventListener<CRetailPickupStoresAvailableEvent>()
    {
        @Override
        public void onEvent(CRetailPickupStoresAvailableEvent event) {
            sLogger.debug("CMapFragment CRetailStoreInfoAvailable");
            CRetailPickupActivity activity = (CRetailPickupActivity) _getActivity();
            Locale locale = activity.getSession().getAppCredentials().getLocale();
            // The array is replaced even when the map is missing, but it is handed back to
            // CRetailerListFragment only in the branch that draws it, and onResume reads its data
            // from there.
            storeData = CRetailerListFragment.getListData(locale, event.getResults()
                    .getStores());
            storesHashMap = CRetailerListFragment.getStoreHashMap();
            if (storeData != null && map != null) {
                CRetailerListFragment.setStoreData(storeData);
                refreshMap();
            } else {
                activity.hideProgressDialog();
            }
            // Reached on both branches, so the activity records the fetch whether or not anything
            // was drawn.
            activity.setLastStoresFetched();
        }
    };

    /**
     * Draws the store at definedStoreIndex, which must be a valid index into storeData. Callers
     * pass selectedStoreIndex after clamping it. The marker listener set here reads
     * selectedStoreIndex rather than this argument, so the two must match.
     */
    final void loadView(int definedStoreIndex) {
    	sLogger.debug("loadView(): "+selectedStoreIndex);
    	// A HorizontalScrollView can host only one direct child, so the previous row must be
    	// removed before the new one is added below.
    	storesHorizontalScrollView.removeAllViews();
    	storeRow = (RelativeLayout) layoutInflater.inflate(LayoutIds.sf_retailer_row_map_view,
                null, false);

    	if (storeRow != null) {
            storeIcon = (ImageView) storeRow.findViewById(ViewIds.storeIcon);
            storeDistance = (TextView) storeRow.findViewById(ViewIds.storeDistance);
            storeName = (TextView) storeRow.findViewById(ViewIds.storeName);
            storePickupTime = (TextView) storeRow.findViewById(ViewIds.storePickupTime);
            storeId = (TextView) storeRow.findViewById(ViewIds.storeId);
            storeAddress = (TextView) storeRow.findViewById(ViewIds.storeAddress);
            storeName.setText(storeData[definedStoreIndex].name);
            storeAddress.setText(CRetailerListFragment.formatAddress(
                    storeData[definedStoreIndex].addressLine1,
                    storeData[definedStoreIndex].addressLine2,
                    storeData[definedStoreIndex].addressLine3,
                    storeData[definedStoreIndex].city,
                    storeData[definedStoreIndex].state,
                    storeData[definedStoreIndex].zipCode));

            storePickupTime.setText("Pick-up: " + storeData[definedStoreIndex].pickupTime);
            // The store id shown here is also set as the row's tag below, which the touch listener
            // uses as its lookup key.
            storeId.setText(storeData[definedStoreIndex].storeId);

            if (iconHashMap.containsKey(storeData[definedStoreIndex].retailerName)) {
                storeIcon.setImageBitmap(iconHashMap
                		.get(storeData[definedStoreIndex].retailerName));
            }

            Locale locale = ((CRetailPickupActivity) _getActivity()).getSession()
                    .getAppCredentials().getLocale();
            // The upper-cased lookup runs after the plain-name lookup and sets the final image;
            // when it misses, the bitmap is set to null so an earlier store's icon is not left
            // showing.
            String resourceName = storeData[definedStoreIndex].retailerName
                    .toUpperCase(locale);

            if (iconHashMap.containsKey(resourceName)) {
                storeIcon.setImageBitmap(iconHashMap.get(resourceName));
            } else {
                sLogger.debug("Unable to find local resource icon for " + resourceName);
                storeIcon.setImageBitmap(null);
            }
            // distanceFromSource is converted from meters by CRetailerListFragment before the "
            // mi" suffix is added.
            storeDistance.setText(CRetailerListFragment.convertMetersToMiles(storeData[definedStoreIndex].distanceFromSource) + " mi");
            storeRow.setTag(storeData[definedStoreIndex].storeId);

            // Returns true, so every touch is consumed. The cart is launched only on ACTION_DOWN,
            // so one press launches once. A tag that is missing from storesHashMap, or a null map,
            // does nothing.
            storeRow.setOnTouchListener(new View.OnTouchListener() {
                public boolean onTouch(View v, MotionEvent event) {
                    if (storesHashMap != null
                            && storesHashMap.containsKey(v.getTag().toString())) {
                        if (event.getAction() == MotionEvent.ACTION_DOWN) {
                            CRetailPickupActivity activity = (CRetailPickupActivity) _getActivity();
                            activity.launchShoppingCartActivity(storesHashMap.get(
                                    v.getTag().toString()).toJSON().toString());
                        }
                    }
                    return true;
                }
            });

	        storesHorizontalScrollView.addView(storeRow);
	        // Clearing first leaves the new store's marker as the only one on the map.
	        map.clear();

            sLogger.debug("--Showing the map for the store latitue " + storeData[definedStoreIndex].latitude + " and longitude " + storeData[definedStoreIndex].longitude);
            sLogger.debug("--Showing the map for the parseDouble of store latitue " + Double.valueOf(storeData[definedStoreIndex].latitude) + " and longitude " + Double.valueOf(storeData[definedStoreIndex].longitude));
            selectedMarker = map.addMarker(new MarkerOptions().flat(true).position(
                    new LatLng(Double.valueOf(storeData[definedStoreIndex].latitude), Double.valueOf(storeData[definedStoreIndex].longitude))));

            // Zoom level 15, centred on the same coordinates as the marker.
            map.animateCamera(CameraUpdateFactory.newLatLngZoom(
                    new LatLng(Double.valueOf(storeData[definedStoreIndex].latitude), Double.valueOf(storeData[definedStoreIndex].longitude)), 15));

            // The listener is replaced on each loadView call. Returning true stops the map's
            // default marker-click behaviour.
            map.setOnMarkerClickListener(new OnMarkerClickListener() {
            @Override
            public boolean onMarkerClick(Marker marker) {
                sLogger.debug("marker clicked: " + marker.getId());
                if (selectedMarker != null) {
                    // Check if click marker is align with selectedMarker
                    if (selectedMarker.getId().equals(marker.getId())) {
                        if(storeData!=null){
                            CRetailPickupActivity pickupActivity = (CRetailPickupActivity) _getActivity();
                            pickupActivity.launchShoppingCartActivity(storeData[selectedStoreIndex].toJSON().toString());
                        }
                    }
                }
                return true;
            }
            });
        }
    }

    /**
     * Always dismisses the activity's progress dialog, even when there is nothing to draw. With
     * stores present, an index past the end is pulled back: with 3 stores, index 4 becomes 2. The
     * arrows then follow the position: with one store both are off, at index 0 only right is on,
     * and at the last index only left is on.
     */
    final void refreshMap() {
    	sLogger.debug("refreshMap(): "+selectedStoreIndex);
        ProgressDialog progressDialog = null;
        if ((progressDialog = CRetailPickupActivity.getDialog()) != null) {
            progressDialog.dismiss();
        }

        if (storeData != null && storeData.length != 0) {
        	if (selectedStoreIndex >= storeData.length) {
        		selectedStoreIndex = storeData.length - 1;
        	}
        	if(storeData.length == 1) {
                rightArrow.setEnabled(false);
                leftArrow.setEnabled(false);
            } else if (storeData.length > 1 && selectedStoreIndex == 0) {
                rightArrow.setEnabled(true);
                leftArrow.setEnabled(false);
            } else if (storeData.length > 1 && 
            		(selectedStoreIndex) >= storeData.length -1) {
                rightArrow.setEnabled(false);
                leftArrow.setEnabled(true);
            }
	        map.clear();
	        sLogger.debug("--To Show the map of a store found inflater1 "+layoutInflater+" and storesHorizontalScrollView "+storesHorizontalScrollView);
	        // Both exist only after onCreateView, so an event that arrives earlier clears the map
	        // without showing the strip.
	        if(layoutInflater!=null && storesHorizontalScrollView!=null){
	        	storesHorizontalScrollView.setVisibility(View.VISIBLE);
	        	rightArrow.setVisibility(View.VISIBLE);
	        	leftArrow.setVisibility(View.VISIBLE);
	        	loadView(selectedStoreIndex);
	        }

		}
    }

	/**
	 * Looks up the map fragment in the child manager first, so a fragment that already exists,
	 * such as one restored after recreation, is reused instead of a second one being created for
	 * ViewIds.map.
	 */
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		FragmentManager fm = getChildFragmentManager();
        fragment = (SupportMapFragment) fm.findFragmentById(ViewIds.map);
	    if (fragment == null) {
	        fragment = SupportMapFragment.newInstance();
	        fm.beginTransaction().b(ViewIds.map, fragment).h();
	    }
	}

    @Override
    public void onAttach(Activity activity) {
    	sLogger.debug("CMapListFragment: onAttach(): activity"+activity);
    	// Kept as the fallback for _getActivity; the cast requires the host to be a
    	// FragmentActivity.
    	if(activity!=null) parentActivity = (FragmentActivity)activity;
    	super.onAttach(activity);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        if (container != null) {
            sLogger.debug("container is not null");
            container.removeAllViews();
        }

        mapViewLayout = (RelativeLayout) inflater.inflate(LayoutIds.sf_map_view,
                container, false);

        // Used by loadView to inflate each store row; the inflater is taken from the application
        // context.
        layoutInflater = (LayoutInflater) _getActivity().getApplicationContext()
                .getSystemService(_getActivity().LAYOUT_INFLATER_SERVICE);

        storesHorizontalScrollView = (HorizontalScrollView) mapViewLayout.findViewById(ViewIds.storesHorizontalScrollView);

        rightArrow = (ImageView) mapViewLayout.findViewById(ViewIds.storeRightArrow);
        // With 3 stores, a click at index 0 moves to 1 with both arrows on, and a click at 1 moves
        // to 2, which disables right. A click at 2 only resets the arrow states and does not
        // redraw.
        rightArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sLogger.debug("rightArrow");
                if (storeData != null) {
                    if (selectedStoreIndex >= storeData.length - 1) {
                        // Reach end so disable button
                        selectedStoreIndex = storeData.length - 1;
                        rightArrow.setEnabled(false);
                        leftArrow.setEnabled(true);
                    } else {
                        selectedStoreIndex++;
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
            }

        });

        leftArrow = (ImageView) mapViewLayout.findViewById(ViewIds.storeLeftArrow);
        // Mirrors the right arrow. With 3 stores, a click at index 2 moves to 1 with both arrows
        // on, and a click at 1 moves to 0, which disables left. A click at 0 only resets the
        // states.
        leftArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sLogger.debug("leftArrow");
                if (storeData != null) {
                    if (selectedStoreIndex <= 0) {
                        // Reach top so disable button
                        selectedStoreIndex = 0;
                        rightArrow.setEnabled(true);
                        leftArrow.setEnabled(false);
                    } else {
                        selectedStoreIndex--;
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

            }
        });
        return mapViewLayout;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pairs with the subscribe in onResume, so no events reach this fragment while it is
        // paused.
        CEventManager.unsubscribe(_getActivity(), CRetailPickupStoresAvailableEvent.class,
                retailPickupStoresAvailableListener);

    }

    @Override
    public void onResume() {
        super.onResume();
        sLogger.debug("CMapFragment onResume()");

        CEventManager.subscribe(_getActivity(), CRetailPickupStoresAvailableEvent.class,
                retailPickupStoresAvailableListener);
        // The map is fetched once and kept. If it is still null, the strip is hidden below and the
        // next onResume tries again.
        if (map == null) {
            // get map from the map fragment
            if (fragment != null) {
                map = fragment.getMap();
                if (map != null) {
                    map.getUiSettings().setCompassEnabled(true);
                    map.getUiSettings().setZoomControlsEnabled(true);
                    map.getUiSettings().setMyLocationButtonEnabled(true);
                    map.setMyLocationEnabled(true);
                    map.setBuildingsEnabled(true);
                    map.setIndoorEnabled(true);
                }
            }
        }

        // Reloaded on every resume, so changes made by the list fragment while this one was paused
        // are picked up.
        storeData = CRetailerListFragment.getStoreData();
        iconHashMap = CRetailerListFragment.getIconHashMap();
        storesHashMap = CRetailerListFragment.getStoreHashMap();

        // With no data or no map there is nothing to draw, so the strip and both arrows are hidden
        // until refreshMap makes them visible again.
        if (storeData == null || map == null) {
            storesHorizontalScrollView.setVisibility(View.GONE);
            rightArrow.setVisibility(View.GONE);
            leftArrow.setVisibility(View.GONE);
        } else {
            refreshMap();
        }

    }

}
