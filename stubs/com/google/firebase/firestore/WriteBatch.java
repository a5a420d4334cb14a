// Stand-in for Cloud Firestore's com.google.firebase.firestore.WriteBatch: writes gathered, then applied together
// by commit().
package com.google.firebase.firestore;

import androidx.annotation.NonNull;

import com.google.android.gms.tasks.Task;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class WriteBatch {
    private final FirebaseFirestore firestore;
    private final List<FirebaseFirestore.Write> writes = new ArrayList<>();

    WriteBatch(FirebaseFirestore firestore) {
        this.firestore = firestore;
    }

    @NonNull
    public WriteBatch set(@NonNull DocumentReference documentRef, @NonNull Object data) {
        writes.add(new FirebaseFirestore.Write(documentRef, data, false, false));
        return this;
    }

    @NonNull
    public WriteBatch set(@NonNull DocumentReference documentRef, @NonNull Object data, @NonNull SetOptions options) {
        writes.add(new FirebaseFirestore.Write(documentRef, data, true, false));
        return this;
    }

    @NonNull
    public WriteBatch update(@NonNull DocumentReference documentRef, @NonNull Map<String, Object> data) {
        writes.add(new FirebaseFirestore.Write(documentRef, data, false, true));
        return this;
    }

    @NonNull
    public Task<Void> commit() {
        // Nothing stops reuse: a later commit applies every write added so far. The real
        // WriteBatch throws IllegalStateException once commit() has been called.
        return firestore.commit(writes);
    }
}
