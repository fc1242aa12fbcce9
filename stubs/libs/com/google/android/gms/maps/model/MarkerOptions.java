// Stand-in for Google Maps' MarkerOptions (see ../MapView.java).
package com.google.android.gms.maps.model;

public final class MarkerOptions {
    private LatLng position;
    private BitmapDescriptor icon;
    private String title;

    public MarkerOptions() {
    }

    public final MarkerOptions position(LatLng position) {
        // A null position is kept here, unlike Google Maps, which throws IllegalArgumentException.
        this.position = position;
        return this;
    }

    public final MarkerOptions icon(BitmapDescriptor icon) {
        this.icon = icon;
        return this;
    }

    public final MarkerOptions title(String title) {
        this.title = title;
        return this;
    }

    public final LatLng getPosition() {
        return position;
    }

    public final BitmapDescriptor getIcon() {
        return icon;
    }

    public final String getTitle() {
        return title;
    }
}
