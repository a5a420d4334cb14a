// Stand-in for com.google.firebase.FirebaseException (Firebase core): the base of the stand-ins' errors.
package com.google.firebase;

import androidx.annotation.NonNull;

public class FirebaseException extends Exception {
    public FirebaseException(@NonNull String detailMessage) {
        super(detailMessage);
    }
}
