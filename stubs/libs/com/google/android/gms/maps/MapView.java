// Stand-in for Google Maps' MapView (play-services-maps 17.0.0 can't draw without Google Play
// services, which Robolectric doesn't have): a plain frame that hands out one GoogleMap, which keeps
// the markers and camera the code sets.
package com.google.android.gms.maps;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class MapView extends FrameLayout {

    private final GoogleMap map = new GoogleMap();

    public MapView(Context context) {
        super(context);
    }

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MapView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public final void onCreate(Bundle savedInstanceState) {
    }

    public final void onResume() {
    }

    /** Like the real view, answers later on the main thread. */
    public void getMapAsync(final OnMapReadyCallback callback) {
        new Handler(Looper.getMainLooper()).post(() -> callback.onMapReady(map));
    }
}
