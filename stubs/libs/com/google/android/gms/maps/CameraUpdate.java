// Stand-in for Google Maps' CameraUpdate (see MapView.java): where the camera goes. Fitting bounds
// centres the camera on them and keeps the zoom.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

public final class CameraUpdate {
    private final LatLng target;
    private final Float zoom;
    private final LatLngBounds bounds;

    CameraUpdate(LatLng target, Float zoom, LatLngBounds bounds) {
        this.target = target;
        this.zoom = zoom;
        this.bounds = bounds;
    }

    CameraPosition applyTo(CameraPosition from) {
        LatLng to = target != null ? target : bounds != null ? bounds.getCenter() : from.target;
        return new CameraPosition(to, zoom != null ? zoom : from.zoom, from.tilt, from.bearing);
    }
}
