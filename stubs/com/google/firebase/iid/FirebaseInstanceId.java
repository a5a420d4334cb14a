// Stand-in for Firebase Instance ID (com.google.firebase.iid.FirebaseInstanceId): one id and token per install,
// made at the first call and kept in the app's SharedPreferences "firebase_iid"; the Task completes on the main
// looper.
package com.google.firebase.iid;

import android.content.SharedPreferences;

import androidx.annotation.NonNull;

import com.google.android.gms.tasks.Task;
import com.google.firebase.internal.StandInTasks;

import java.security.SecureRandom;
import java.util.Base64;

public class FirebaseInstanceId {
    private static final FirebaseInstanceId INSTANCE = new FirebaseInstanceId();

    private FirebaseInstanceId() {
    }

    @NonNull
    public static FirebaseInstanceId getInstance() {
        return INSTANCE;
    }

    @NonNull
    public Task<InstanceIdResult> getInstanceId() {
        return StandInTasks.onMain(() -> {
            SharedPreferences prefs = StandInTasks.applicationContext().getSharedPreferences("firebase_iid", 0);
            String id = prefs.getString("id", null);
            String token = prefs.getString("token", null);
            if (id == null || token == null) {
                // Unlike Firebase, whose servers issue the token, this stub makes both values
                // locally from random bytes: 8 bytes give an 11-character id and 96 bytes a
                // 128-character token tail.
                id = random(8);
                token = id + ":" + random(96);
                prefs.edit().putString("id", id).putString("token", token).apply();
            }
            String installId = id;
            String installToken = token;
            return new InstanceIdResult() {
                @NonNull
                @Override
                public String getId() {
                    return installId;
                }

                @NonNull
                @Override
                public String getToken() {
                    return installToken;
                }
            };
        });
    }

    private static String random(int bytes) {
        byte[] value = new byte[bytes];
        new SecureRandom().nextBytes(value);
        return Base64.getUrlEncoder().withoutPadding().encodeToString(value);
    }
}
