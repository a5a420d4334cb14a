// Stand-in for Cloud Firestore's com.google.firebase.firestore.DocumentReference: a document path; writes apply at
// once to the in-memory store, their Tasks complete on the main looper.
package com.google.firebase.firestore;

import androidx.annotation.NonNull;

import com.google.android.gms.tasks.Task;
import com.google.firebase.internal.StandInTasks;

import java.util.Collections;
import java.util.Map;

public class DocumentReference {
    private final FirebaseFirestore firestore;
    private final String path;

    DocumentReference(FirebaseFirestore firestore, String path) {
        if (path.isEmpty() || path.split("/").length % 2 != 0) {
            throw new IllegalArgumentException("Invalid document reference. Document references must have an even number of segments, but " + path + " has " + path.split("/").length);
        }
        this.firestore = firestore;
        this.path = path;
    }

    @NonNull
    public String getId() {
        return path.substring(path.lastIndexOf('/') + 1);
    }

    @NonNull
    public String getPath() {
        return path;
    }

    @NonNull
    public CollectionReference collection(@NonNull String collectionPath) {
        return new CollectionReference(firestore, path + "/" + collectionPath);
    }

    @NonNull
    public Task<Void> set(@NonNull Object data) {
        return write(new FirebaseFirestore.Write(this, data, false, false));
    }

    @NonNull
    public Task<Void> set(@NonNull Object data, @NonNull SetOptions options) {
        // The options argument is not read, so every call merges as SetOptions.merge() does; the
        // real client also accepts mergeFields options, which merge only the named fields.
        return write(new FirebaseFirestore.Write(this, data, true, false));
    }

    @NonNull
    public Task<Void> update(@NonNull Map<String, Object> data) {
        return write(new FirebaseFirestore.Write(this, data, false, true));
    }

    @NonNull
    public Task<DocumentSnapshot> get() {
        return StandInTasks.onMain(() -> new DocumentSnapshot(this, firestore.read(path)));
    }

    private Task<Void> write(FirebaseFirestore.Write write) {
        return firestore.commit(Collections.singletonList(write));
    }
}
