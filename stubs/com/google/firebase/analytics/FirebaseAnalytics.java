// Stand-in for Google Analytics for Firebase (com.google.firebase.analytics.FirebaseAnalytics): each event is
// written to the log (tag "FirebaseAnalytics") and nothing is kept or sent.
package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public final class FirebaseAnalytics {
    private static final FirebaseAnalytics INSTANCE = new FirebaseAnalytics();

    private FirebaseAnalytics() {
    }

    @NonNull
    public static FirebaseAnalytics getInstance(@NonNull Context context) {
        // The context goes unused here, while Firebase's getInstance uses it to set up the app's
        // one analytics instance.
        return INSTANCE;
    }

    public void logEvent(@NonNull String name, @Nullable Bundle params) {
        StringBuilder text = new StringBuilder(name);
        if (params != null) {
            for (String key : params.keySet()) {
                text.append(' ').append(key).append('=').append(params.get(key));
            }
        }
        Log.i("FirebaseAnalytics", text.toString());
    }

    public static class Event {
        public static final String ADD_TO_CART = "add_to_cart";
        public static final String SCREEN_VIEW = "screen_view";
        public static final String SELECT_CONTENT = "select_content";
        public static final String SHARE = "share";
    }

    public static class Param {
        public static final String CONTENT_TYPE = "content_type";
        public static final String ITEM_ID = "item_id";
        public static final String METHOD = "method";
        public static final String PAYMENT_TYPE = "payment_type";
        public static final String SCREEN_CLASS = "screen_class";
        public static final String SCREEN_NAME = "screen_name";
    }
}
