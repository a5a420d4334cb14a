package com.lordedex.location;

import com.google.firebase.firestore.GeoPoint;

/** The Firestore document in "locations" that LocationReportManager writes for a prayer click. */
public class LocationItem {
    public double latitude;
    public double longitude;
    public GeoPoint geoPoint;
    public double altitude;
    public String date;
    public long timestamp;
    public int timezone;
    public int nusach;
    public String prayer;
    public String uid;
}
