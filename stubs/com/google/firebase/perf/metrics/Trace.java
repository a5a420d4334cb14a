// Stand-in for Firebase Performance Monitoring's com.google.firebase.perf.metrics.Trace: times start() to stop()
// and writes the name, the elapsed milliseconds and the metrics to the log (tag "FirebasePerformance").
package com.google.firebase.perf.metrics;

import android.os.SystemClock;
import android.util.Log;

import androidx.annotation.NonNull;

import java.util.LinkedHashMap;
import java.util.Map;

public class Trace {
    private final String name;
    private final Map<String, Long> metrics = new LinkedHashMap<>();
    private long startedAt = -1;

    public Trace(@NonNull String name) {
        this.name = name;
    }

    public void start() {
        startedAt = SystemClock.elapsedRealtime();
    }

    public void stop() {
        if (startedAt < 0) {
            Log.w("FirebasePerformance", "Trace '" + name + "' has not been started so unable to stop!");
            return;
        }
        Log.i("FirebasePerformance", "Trace " + name + ": " + (SystemClock.elapsedRealtime() - startedAt) + " ms " + metrics);
        startedAt = -1;
    }

    public void incrementMetric(@NonNull String metricName, long incrementBy) {
        metrics.merge(metricName, incrementBy, Long::sum);
    }
}
