// Stand-in for Cloud Firestore's com.google.firebase.firestore.DocumentSnapshot: a copy of one document's fields
// at read time; toObject maps them into the app's classes.
package com.google.firebase.firestore;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.Map;

public class DocumentSnapshot {
    private final DocumentReference reference;
    final Map<String, Object> data;

    DocumentSnapshot(DocumentReference reference, Map<String, Object> data) {
        this.reference = reference;
        this.data = data;
    }

    @NonNull
    public String getId() {
        return reference.getId();
    }

    @NonNull
    public DocumentReference getReference() {
        return reference;
    }

    public boolean exists() {
        return data != null;
    }

    /** A (dotted) field's value, or null. */
    @Nullable
    public Object get(@NonNull String field) {
        if (data == null) {
            return null;
        }
        Object value = Query.field(data, field);
        return value == Query.MISSING ? null : value;
    }

    @Nullable
    public String getString(@NonNull String field) {
        Object value = get(field);
        if (value != null && !(value instanceof String)) {
            throw new RuntimeException("Field '" + field + "' is not a java.lang.String");
        }
        return (String) value;
    }

    @Nullable
    public <T> T toObject(@NonNull Class<T> valueType) {
        return data == null ? null : ClassMapper.toObject(data, valueType);
    }
}
