// Stand-in for Google Play services' LocationServices (play-services-location 17.0.0 talks to
// Google Play services, which Robolectric doesn't have, so its calls never answer): the fused
// location and settings clients read the platform LocationManager instead.
package com.google.android.gms.location;

import android.app.Activity;

public class LocationServices {

    private LocationServices() {
    }

    public static SettingsClient getSettingsClient(Activity activity) {
        return new SettingsClient(activity);
    }

    public static FusedLocationProviderClient getFusedLocationProviderClient(Activity activity) {
        return new FusedLocationProviderClient(activity);
    }
}
