// Stand-in for Google Maps' MarkerOptions: a marker's description, kept by the stand-in
// GoogleMap so the markers added can be read back.
package com.google.android.gms.maps.model;

public final class MarkerOptions {

    private LatLng position;

    public MarkerOptions position(LatLng position) {
        this.position = position;
        return this;
    }

    public LatLng getPosition() {
        return position;
    }
}
