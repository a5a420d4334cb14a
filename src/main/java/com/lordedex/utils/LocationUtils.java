package com.lordedex.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

public class LocationUtils {

    /** The newest fix any enabled provider holds, or null. Callers check the location permission first. */
    @SuppressLint("MissingPermission")
    public static Location getLastKnownLocation(Context context) {
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        Location best = null;
        for (String provider : locationManager.getProviders(true)) {
            Location location = locationManager.getLastKnownLocation(provider);
            if (location != null && (best == null || location.getTime() > best.getTime())) {
                best = location;
            }
        }
        return best;
    }

    /** True when the location lies inside the box given by its north and south latitudes and east and west longitudes. */
    public static boolean isInCoordinateBounds(Location location, double north, double south, double east, double west) {
        double latitude = location.getLatitude();
        double longitude = location.getLongitude();
        return latitude <= north && latitude >= south && longitude <= east && longitude >= west;
    }
}
