/*
 * Shows the store passed in the intent as a single marker on a Google Maps fragment and zooms the
 * camera onto it. onCreate parses the store first and closes the screen if that fails; it then
 * clears the map, enables compass, zoom controls, location, buildings and indoor maps, and adds
 * the marker. The map, fragment and marker fields are used only during onCreate.
 */
package com.branetec.ui;

import android.app.Activity;
import android.os.Bundle;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.UiSettings;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.branetec.android.generated.v2.bean.Addr;
import com.branetec.android.generated.v2.bean.Store;
import com.branetec.internal.event.CEventManager;
import com.branetec.internal.event.CThrowableEvent;
import com.branetec.LayoutIds;
import com.branetec.ViewIds;

import org.json.JSONException;
import org.json.JSONObject;

public class CStoreAddressMapActivity extends Activity {
    
    private MapFragment fragment;
    private GoogleMap map;
    private Marker selectedMarker;

    private Store    m_store;
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      setContentView(LayoutIds.sf_store_add_map_view);

      try {
          // The store arrives as JSON under "p2r_selected_store". A parse error is published as a
          // throwable event and the screen closes, as it has no store to show.
          String storeString = getIntent().getStringExtra("p2r_selected_store");
          
          // need to convert to store object
          JSONObject nearbyStoreJSON = new JSONObject(storeString);
          m_store = Store.newFromJSON(nearbyStoreJSON);
      } catch (JSONException e) {
          CEventManager.publish(this, CThrowableEvent.makeAndLog(e));
          finish();
          return;
      }
        
      // The fragment is looked up in the layout set above, so setContentView has to run first.
      fragment = (MapFragment) getFragmentManager().findFragmentById(ViewIds.map);
      map = fragment.getMap();
      // Clearing first makes the store marker the only one on the map.
      map.clear();

      UiSettings uiSettings = map.getUiSettings();
      uiSettings.setCompassEnabled(true);
      uiSettings.setZoomControlsEnabled(true);
      uiSettings.setMyLocationButtonEnabled(true);
      map.setMyLocationEnabled(true);
      map.setBuildingsEnabled(true);
      map.setIndoorEnabled(true);

      // A single marker shows the selected store, titled with its address.
      Addr address = m_store.getAddr();
      
      // Fields are joined with commas: street 1 Main St, city Springfield, province ON and zip K1A
      // 0B1 give "1 Main St, Springfield, ON, K1A 0B1".
      String address_info = address.getStreet() + ", " 
              + address.getCity() + ", "
              + address.getProvince() + ", " 
              + address.getZip();
      
      // A flat marker lies against the map surface and turns with it.
      MarkerOptions markerOptions = new MarkerOptions().flat(true).title(address_info);
      markerOptions.position(new LatLng(m_store.getGeoLat().floatValue(), m_store.getGeoLong().floatValue()));
  
      selectedMarker = map.addMarker(markerOptions);
    
      // The camera moves to the same point as the marker at zoom level 15, animated rather than
      // jumped.
      map.animateCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(m_store.getGeoLat().floatValue(), m_store.getGeoLong().floatValue()), 15));
    }
}
