// Stand-in for Cloud Firestore's com.google.firebase.firestore.Transaction: reads see the store, writes are
// gathered and applied together when the function returns (FirebaseFirestore.runTransaction holds the store's
// lock meanwhile).
package com.google.firebase.firestore;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class Transaction {
    public interface Function<TResult> {
        @Nullable
        TResult apply(@NonNull Transaction transaction) throws FirebaseFirestoreException;
    }

    private final FirebaseFirestore firestore;
    final List<FirebaseFirestore.Write> writes = new ArrayList<>();

    Transaction(FirebaseFirestore firestore) {
        this.firestore = firestore;
    }

    @NonNull
    public DocumentSnapshot get(@NonNull DocumentReference documentRef) throws FirebaseFirestoreException {
        // Reads are allowed after writes here, and they see the store without this transaction's
        // pending writes. The real client fails a transaction that reads after it has written.
        return new DocumentSnapshot(documentRef, firestore.read(documentRef.getPath()));
    }

    @NonNull
    public Transaction set(@NonNull DocumentReference documentRef, @NonNull Object data) {
        writes.add(new FirebaseFirestore.Write(documentRef, data, false, false));
        return this;
    }

    @NonNull
    public Transaction set(@NonNull DocumentReference documentRef, @NonNull Object data, @NonNull SetOptions options) {
        writes.add(new FirebaseFirestore.Write(documentRef, data, true, false));
        return this;
    }

    @NonNull
    public Transaction update(@NonNull DocumentReference documentRef, @NonNull Map<String, Object> data) {
        writes.add(new FirebaseFirestore.Write(documentRef, data, false, true));
        return this;
    }
}
