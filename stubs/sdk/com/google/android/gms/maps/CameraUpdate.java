// Stand-in for the Google Maps SDK (com.google.android.gms.maps), which no registry serves: called
// members only. It draws no map; it keeps the markers and camera position it is given.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;

public final class CameraUpdate {
    final LatLng target;
    final float zoom;

    CameraUpdate(LatLng target, float zoom) {
        this.target = target;
        this.zoom = zoom;
    }
}
