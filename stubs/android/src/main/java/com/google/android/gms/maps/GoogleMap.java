// Stand-in for Google Maps' GoogleMap (a renderer): draws nothing, but keeps the state the app
// sets (padding, my-location flag, markers, camera) and lets it be read back.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class GoogleMap {

    private final int[] padding = new int[4];
    private boolean myLocationEnabled;
    private final List<MarkerOptions> markers = new ArrayList<>();
    private LatLng cameraTarget;
    private float cameraZoom;

    GoogleMap() {
    }

    public void setPadding(int left, int top, int right, int bottom) {
        padding[0] = left;
        padding[1] = top;
        padding[2] = right;
        padding[3] = bottom;
    }

    public void setMyLocationEnabled(boolean enabled) {
        myLocationEnabled = enabled;
    }

    public boolean isMyLocationEnabled() {
        return myLocationEnabled;
    }

    public void addMarker(MarkerOptions options) {
        markers.add(options);
    }

    public void moveCamera(CameraUpdate update) {
        cameraTarget = update.target;
        cameraZoom = update.zoom;
    }

    // Read-back for tests and the host.

    /** The last padding set, as {left, top, right, bottom}. */
    public int[] getPadding() {
        return padding.clone();
    }

    /** The markers added so far, in order. */
    public List<MarkerOptions> getMarkers() {
        return Collections.unmodifiableList(markers);
    }

    /** The last camera move's target, or null before any move. */
    public LatLng getCameraTarget() {
        return cameraTarget;
    }

    /** The last camera move's zoom, 0 before any move. */
    public float getCameraZoom() {
        return cameraZoom;
    }
}
