// Stand-in for Cloud Firestore's com.google.firebase.firestore.SetOptions: merge() makes set() merge into the
// stored document (nested maps too) instead of replacing it.
package com.google.firebase.firestore;

import androidx.annotation.NonNull;

public final class SetOptions {
    private static final SetOptions MERGE = new SetOptions();

    private SetOptions() {
    }

    @NonNull
    public static SetOptions merge() {
        return MERGE;
    }
}
