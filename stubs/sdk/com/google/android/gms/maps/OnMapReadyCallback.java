// Stand-in for the Google Maps SDK (com.google.android.gms.maps), which no registry serves: called
// members only. It draws no map; it keeps the markers and camera position it is given.
package com.google.android.gms.maps;

public interface OnMapReadyCallback {
    void onMapReady(GoogleMap googleMap);
}
