// Stand-in for the Google Maps SDK (com.google.android.gms.maps), which no registry serves: called
// members only. It draws no map; it keeps the markers and camera position it is given.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

public class GoogleMap {
    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    public interface OnInfoWindowClickListener {
        void onInfoWindowClick(Marker marker);
    }

    public interface OnCameraIdleListener {
        void onCameraIdle();
    }

    public interface OnCameraMoveStartedListener {
        int REASON_GESTURE = 1;
        int REASON_API_ANIMATION = 2;
        int REASON_DEVELOPER_ANIMATION = 3;

        void onCameraMoveStarted(int reason);
    }

    private final List<Marker> mMarkers = new ArrayList<>();
    private CameraPosition mCameraPosition = new CameraPosition(new LatLng(0, 0), 0);
    private OnCameraIdleListener mCameraIdleListener;
    private OnCameraMoveStartedListener mCameraMoveStartedListener;

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(options);
        mMarkers.add(marker);
        return marker;
    }

    public List<Marker> getMarkers() {
        return mMarkers;
    }

    /**
     * Sets the position at once and calls both listeners before returning, where the Maps SDK
     * animates and reports idle only once the move ends.
     */
    public void animateCamera(CameraUpdate update) {
        if (mCameraMoveStartedListener != null) {
            mCameraMoveStartedListener.onCameraMoveStarted(OnCameraMoveStartedListener.REASON_DEVELOPER_ANIMATION);
        }
        mCameraPosition = new CameraPosition(update.target, update.zoom);
        if (mCameraIdleListener != null) {
            mCameraIdleListener.onCameraIdle();
        }
    }

    public CameraPosition getCameraPosition() {
        return mCameraPosition;
    }

    public void clear() {
        mMarkers.clear();
    }

    /**
     * The listener is dropped, so no code here ever receives a marker tap, unlike the Maps SDK.
     */
    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
    }

    public void setOnInfoWindowClickListener(OnInfoWindowClickListener listener) {
    }

    public void setOnCameraIdleListener(OnCameraIdleListener listener) {
        mCameraIdleListener = listener;
    }

    public void setOnCameraMoveStartedListener(OnCameraMoveStartedListener listener) {
        mCameraMoveStartedListener = listener;
    }
}
