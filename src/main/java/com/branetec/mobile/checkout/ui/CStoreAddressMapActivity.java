/*
 * Shows one store on a Google map. The store arrives as JSON in the "p2r_selected_store" extra and
 * is parsed in onCreate before the map is requested, so onMapReady can read m_store. When the map
 * is ready, it turns on compass, zoom, location, building and indoor features, drops a flat marker
 * titled with the store's address at the store's coordinates, and zooms the camera there. A null
 * map is reported as a geocoder failure instead.
 */
package com.branetec.mobile.checkout.ui;

import android.app.Activity;
import android.os.Bundle;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.branetec.android.generated.v2.bean.Addr;
import com.branetec.android.generated.v2.bean.Store;
import com.branetec.mobile.R;
import com.branetec.mobile.checkout.internal.datamodel.CSessionManager;
import com.branetec.mobile.checkout.internal.event.CEventManager;
import com.branetec.mobile.checkout.internal.event.CThrowableEvent;
import com.branetec.mobile.checkout.internal.reporting.Splunk.SplunkReporter;

import org.json.JSONException;
import org.json.JSONObject;

public class CStoreAddressMapActivity  extends Activity  implements OnMapReadyCallback{
	private Store m_store;
    private GoogleMap map;
    private Marker selectedMarker;
    private MapFragment fragment;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sf_store_add_map_view);
        
        try {
            String extras =  getIntent().getStringExtra("p2r_selected_store");	
            JSONObject jObject = new JSONObject(extras);
            m_store = Store.newFromJSON(jObject);
        }
        catch (JSONException e) {
            // On malformed JSON the error is published and the screen closes, as it has no store
            // to show.
            CEventManager.publish(this, CThrowableEvent.makeAndLog(e));
            finish();
            return;
		}
        
        // The map fragment comes from the layout; getMapAsync calls onMapReady on this activity
        // once the map is available.
        fragment = ((MapFragment) getFragmentManager().
            findFragmentById(R.id.map));
        fragment.getMapAsync(this);
    }

    @Override
    public void onMapReady(GoogleMap map) {
    	this.map = map;
		if (map != null) {
            // Clearing first leaves the store marker as the only one.
            map.clear();
            map.getUiSettings().setCompassEnabled(true);
            map.getUiSettings().setZoomControlsEnabled(true);
            map.getUiSettings().setMyLocationButtonEnabled(true);
            // The Maps SDK requires a location permission to be granted for this call.
            map.setMyLocationEnabled(true);
            map.setBuildingsEnabled(true);
            map.setIndoorEnabled(true);
            final Addr addrInfo = m_store.getAddr();
	
	   		final String street = addrInfo.getStreet();
	   		final String city = addrInfo.getCity();
	   		final String province = addrInfo.getProvince();// state
	   		final String zip = addrInfo.getZip();
	   		String address = street+", "+city + ", "+province + ", " + zip;
	   		
	        MarkerOptions markerOptions = new MarkerOptions();
			markerOptions.flat(true);
			markerOptions.title(address);
			// Latitude and longitude pass through float, which keeps about seven significant
			// digits, so 37.4219983 lands near 37.42200.
			LatLng ltlnpos = new LatLng(Double.valueOf(m_store.getGeoLat().floatValue()), Double.valueOf(m_store.getGeoLong().floatValue()));
			markerOptions.position(ltlnpos);
			selectedMarker = map.addMarker(markerOptions);
			 // Zoom level 15 centers on the same coordinates as the marker.
			 map.animateCamera(CameraUpdateFactory.newLatLngZoom(
	                    new LatLng(Double.valueOf(m_store.getGeoLat().floatValue()), Double.valueOf(m_store.getGeoLong().floatValue())), 15));
        }
       else {
            // Reported with the active session and a new exception; nothing is shown on screen in
            // this case.
            SplunkReporter.getInstance().reportGeocoderEvent("geocoder_failed", 
                    "onMapReady",
                    CSessionManager.getActiveSession(),
                    new Exception("No GoogleMap returned"));
    		}
      }
}
