// Stand-in for Firebase Authentication's com.google.firebase.auth.FirebaseUser: the signed-in user (anonymous
// users have no email or display name).
package com.google.firebase.auth;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * Unlike the SDK's abstract FirebaseUser, a plain holder without token, profile or delete calls.
 */
public class FirebaseUser {
    private final String uid;
    private final boolean anonymous;
    private final String email;
    private final String displayName;

    FirebaseUser(String uid, boolean anonymous, String email, String displayName) {
        this.uid = uid;
        this.anonymous = anonymous;
        this.email = email;
        this.displayName = displayName;
    }

    @NonNull
    public String getUid() {
        return uid;
    }

    public boolean isAnonymous() {
        return anonymous;
    }

    @Nullable
    public String getEmail() {
        return email;
    }

    @Nullable
    public String getDisplayName() {
        return displayName;
    }
}
