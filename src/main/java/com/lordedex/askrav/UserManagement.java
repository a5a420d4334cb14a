package com.lordedex.askrav;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;

/**
 * The signed-in user of Firebase Auth. The getters need a signed-in user.
 */
public class UserManagement {

    /**
     * True with no user at all, as with an anonymous one.
     */
    public static boolean isAnonymous() {
        FirebaseUser user = FirebaseAuth.getInstance().getCurrentUser();
        return user == null || user.isAnonymous();
    }

    public static String getUid() {
        return FirebaseAuth.getInstance().getCurrentUser().getUid();
    }

    public static String getEmail() {
        return FirebaseAuth.getInstance().getCurrentUser().getEmail();
    }

    public static String getName() {
        return FirebaseAuth.getInstance().getCurrentUser().getDisplayName();
    }
}
