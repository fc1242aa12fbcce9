// Stand-in for Google Maps' Marker (see ../MapView.java): a marker kept by its map.
package com.google.android.gms.maps.model;

public final class Marker {
    private LatLng position;
    private final String title;
    private BitmapDescriptor icon;
    private Object tag;

    public Marker(MarkerOptions options) {
        this.position = options.getPosition();
        this.title = options.getTitle();
        this.icon = options.getIcon();
    }

    public final void setPosition(LatLng position) {
        this.position = position;
    }

    public final LatLng getPosition() {
        return position;
    }

    public final void setIcon(BitmapDescriptor icon) {
        this.icon = icon;
    }

    /** Not in the real class: the drawable the marker shows. */
    public final BitmapDescriptor getIcon() {
        return icon;
    }

    public final String getTitle() {
        return title;
    }

    public final void setTag(Object tag) {
        this.tag = tag;
    }

    public final Object getTag() {
        return tag;
    }
}
