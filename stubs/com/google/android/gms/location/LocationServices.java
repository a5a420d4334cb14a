// Stand-in for Play services location's LocationServices (the fused provider needs Google Play services on the
// device): hands out a FusedLocationProviderClient over android.location.LocationManager.
package com.google.android.gms.location;

import android.content.Context;

public final class LocationServices {
    private LocationServices() {
    }

    public static FusedLocationProviderClient getFusedLocationProviderClient(Context context) {
        return new FusedLocationProviderClient(context);
    }
}
