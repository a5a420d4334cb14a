// Stand-in for Firebase Authentication's client (com.google.firebase.auth.FirebaseAuth), kept in memory for the
// process: no user until signInAnonymously() makes an anonymous one with a fresh uid (signing in again keeps it);
// signOut() forgets it. Sign-in Tasks complete on the main looper.
package com.google.firebase.auth;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.gms.tasks.Task;
import com.google.firebase.internal.StandInTasks;

import java.security.SecureRandom;

public class FirebaseAuth {
    private static final String UID_CHARACTERS = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789";
    private static final FirebaseAuth INSTANCE = new FirebaseAuth();
    private final SecureRandom random = new SecureRandom();
    private volatile FirebaseUser currentUser;

    private FirebaseAuth() {
    }

    @NonNull
    public static FirebaseAuth getInstance() {
        return INSTANCE;
    }

    @Nullable
    public FirebaseUser getCurrentUser() {
        return currentUser;
    }

    @NonNull
    public Task<AuthResult> signInAnonymously() {
        return StandInTasks.onMain(() -> {
            synchronized (this) {
                if (currentUser == null || !currentUser.isAnonymous()) {
                    StringBuilder uid = new StringBuilder();
                    for (int i = 0; i < 28; i++) {
                        uid.append(UID_CHARACTERS.charAt(random.nextInt(UID_CHARACTERS.length())));
                    }
                    currentUser = new FirebaseUser(uid.toString(), true, null, null);
                }
                FirebaseUser user = currentUser;
                return () -> user;
            }
        });
    }

    public void signOut() {
        currentUser = null;
    }
}
