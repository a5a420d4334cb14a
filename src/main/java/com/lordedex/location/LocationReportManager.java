/*
 * Sends the device's location, with an optional prayer and a nusach, to the Firestore "locations"
 * collection under the current Firebase user. If no user is signed in, it signs in anonymously
 * first and sends only after that sign-in succeeds. fromLocation turns an Android Location into a
 * LocationItem, adding the time of the call in three forms, and sendLocation then adds the prayer
 * name and user id. The write result is only logged.
 */
package com.lordedex.location;

import android.location.Location;
import android.util.Log;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.GeoPoint;
import com.lordedex.app.Prayer;
import com.lordedex.utils.Nusach;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public class LocationReportManager {

    private static String TAG = "LocationManager";
    /** One thread for all sign-in callbacks, so repeated reports add no threads. */
    private static final Executor SIGN_IN_EXECUTOR = Executors.newSingleThreadExecutor();

    /**
     * Public entry point. It needs no prior setup: an existing user sends at once, and a missing
     * user goes through signIn, which sends later on its executor thread.
     */
    public static void sendLocation(Location location, Prayer prayer, Nusach nusach) {
        // Sign in if needed and send the location.
        FirebaseUser account = FirebaseAuth.getInstance().getCurrentUser();
        if (account != null){
            sendLocation(account, location, prayer, nusach);
        } else {
            signIn(location, prayer, nusach);
        }
    }

    /**
     * Builds the item, adds the prayer name (left unset when prayer is null) and the user's uid,
     * then writes it. Success or failure is only logged, with no retry.
     */
    private static void sendLocation(FirebaseUser user, Location location, Prayer prayer, Nusach nusach) {
        FirebaseFirestore db = FirebaseFirestore.getInstance();
        LocationItem locationItem = fromLocation(location, nusach);
        if (prayer != null)
            locationItem.prayer = prayer.name();
        locationItem.uid = user.getUid();
        db.collection("locations").document().set(locationItem)
                .addOnCompleteListener((task) -> {
                    if (task.isSuccessful()) {
                        Log.d(TAG, "location:success");
                    } else {
                        Log.d(TAG, "location:failed");
                    }
                });
    }

    /**
     * The date, timestamp and timezone fields all come from the clock when this method runs, not
     * from the Location's own fix time.
     */
    public static LocationItem fromLocation(Location location, Nusach nusach) {
        String pattern = "yyyy-MM-dd HH:mm:ss";
        // A new formatter is made on each call, so calls from the main thread and from the sign-in
        // executor thread never share one SimpleDateFormat instance.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(pattern, Locale.US);
        LocationItem item = new LocationItem();
        item.latitude = location.getLatitude();
        item.longitude = location.getLongitude();
        item.geoPoint = new GeoPoint(location.getLatitude(), location.getLongitude());
        item.altitude = location.getAltitude();
        // Formatted in the device's default time zone, e.g. "2024-03-05 14:07:09" style text with
        // a 24-hour clock.
        item.date = simpleDateFormat.format(new Date());
        item.timestamp = System.currentTimeMillis();
        // Offset from UTC in milliseconds at this moment, with daylight saving included; for
        // example, UTC+2 gives 7200000.
        item.timezone = TimeZone.getDefault().getOffset(System.currentTimeMillis());
        // Stores the enum ordinal shifted by 30, so ordinal 0 is stored as 30 and ordinal 2 as 32.
        item.nusach = nusach.ordinal() + 30;
        return item;
    }

    /**
     * The completion callback runs on SIGN_IN_EXECUTOR, not the main thread. If sign-in fails,
     * nothing is sent and nothing is logged.
     */
    private static void signIn(Location location, Prayer prayer, Nusach nusach) {
        FirebaseAuth.getInstance().signInAnonymously()
                .addOnCompleteListener(SIGN_IN_EXECUTOR, (task) -> {
                    if (task.isSuccessful()) {
                        Log.d(TAG, "signUp:success");
                        // On a successful task the result carries the newly signed-in user, whose
                        // uid is then used for the write.
                        sendLocation(task.getResult().getUser(), location, prayer, nusach);
                    }
                });
    }

}
