// Stand-in for Cloud Firestore's com.google.firebase.firestore.FieldValue: sentinels resolved against the stored
// value when a write is applied.
package com.google.firebase.firestore;

import androidx.annotation.NonNull;

import com.google.firebase.Timestamp;

public abstract class FieldValue {
    FieldValue() {
    }

    /** The field's new value, given its stored value (null when absent). */
    abstract Object transform(Object stored);

    /** Adds to a stored number; a missing or non-numeric field becomes the operand. */
    @NonNull
    public static FieldValue increment(long l) {
        return new Increment(l);
    }

    @NonNull
    public static FieldValue increment(double l) {
        return new Increment(l);
    }

    @NonNull
    public static FieldValue serverTimestamp() {
        return new FieldValue() {
            @Override
            Object transform(Object stored) {
                return Timestamp.now();
            }
        };
    }

    private static final class Increment extends FieldValue {
        private final Number operand;

        Increment(Number operand) {
            this.operand = operand;
        }

        @Override
        Object transform(Object stored) {
            if (!(stored instanceof Number)) {
                return operand;
            }
            if (stored instanceof Long && operand instanceof Long) {
                return (Long) stored + (Long) operand;
            }
            return ((Number) stored).doubleValue() + operand.doubleValue();
        }
    }
}
