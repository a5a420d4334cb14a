// Stand-in for Remote Config's com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings: accepted and kept;
// the stand-in reads its file on every fetch, so the interval changes nothing.
package com.google.firebase.remoteconfig;

import androidx.annotation.NonNull;

/**
 * Unlike the Firebase class, this stub keeps only the minimum fetch interval: it has no fetch
 * timeout setting and no toBuilder.
 */
public class FirebaseRemoteConfigSettings {
    private final long minimumFetchInterval;

    private FirebaseRemoteConfigSettings(Builder builder) {
        minimumFetchInterval = builder.minimumFetchInterval;
    }

    public long getMinimumFetchIntervalInSeconds() {
        return minimumFetchInterval;
    }

    public static class Builder {
        private long minimumFetchInterval = 12 * 60 * 60;

        public long getMinimumFetchIntervalInSeconds() {
            return minimumFetchInterval;
        }

        @NonNull
        public Builder setMinimumFetchIntervalInSeconds(long duration) {
            if (duration < 0) {
                throw new IllegalArgumentException("Minimum interval between fetches has to be a non-negative number.");
            }
            minimumFetchInterval = duration;
            return this;
        }

        @NonNull
        public FirebaseRemoteConfigSettings build() {
            return new FirebaseRemoteConfigSettings(this);
        }
    }
}
