// Stand-in for Firebase Performance Monitoring (com.google.firebase.perf.FirebasePerformance): makes traces that
// log their name, time and metrics when stopped.
package com.google.firebase.perf;

import androidx.annotation.NonNull;

import com.google.firebase.perf.metrics.Trace;

public class FirebasePerformance {
    private static final FirebasePerformance INSTANCE = new FirebasePerformance();

    private FirebasePerformance() {
    }

    @NonNull
    public static FirebasePerformance getInstance() {
        return INSTANCE;
    }

    @NonNull
    public Trace newTrace(@NonNull String traceName) {
        return new Trace(traceName);
    }
}
