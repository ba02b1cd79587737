// Stand-in for the Google Maps SDK (com.google.android.gms.maps), which no registry serves: called
// members only. It draws no map; it keeps the markers and camera position it is given.
package com.google.android.gms.maps.model;

public final class Marker {
    private final MarkerOptions mOptions;
    private Object mTag;

    public Marker(MarkerOptions options) {
        mOptions = options;
    }

    public LatLng getPosition() {
        return mOptions.position;
    }

    public String getTitle() {
        return mOptions.title;
    }

    public String getSnippet() {
        return mOptions.snippet;
    }

    public Object getTag() {
        return mTag;
    }

    public void setTag(Object tag) {
        mTag = tag;
    }

    public void showInfoWindow() {
    }
}
