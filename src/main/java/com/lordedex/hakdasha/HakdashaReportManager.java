/*
 * Sends one report of a post to Firestore and first signs in anonymously when no user is signed
 * in. The public method takes the current user or waits for the anonymous sign-in to finish. The
 * private overload builds a map of the post's fields, the type, the nusach name, the user id and
 * the send time, writes it as a new document and logs the outcome.
 */
package com.lordedex.hakdasha;

import android.util.Log;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.firestore.FirebaseFirestore;
import com.lordedex.hakdasha.model.Post;
import com.lordedex.utils.Nusach;

import java.util.HashMap;
import java.util.Map;

/**
 * Reports use of a post (or of a daily-content sheet, sent as a post) to the Firestore collection
 * "hakdasha_reports", one new document per report.
 */
public class HakdashaReportManager {

    private static final String TAG = "HakdashaReportManager";

    public static void sendHakdasha(Post post, int type, Nusach nusach) {
        FirebaseUser account = FirebaseAuth.getInstance().getCurrentUser();
        // With no current user, the report waits on an anonymous sign-in; if that sign-in fails,
        // the report is dropped without a log.
        if (account != null) {
            sendHakdasha(account, post, type, nusach);
        } else {
            FirebaseAuth.getInstance().signInAnonymously()
                    .addOnCompleteListener((task) -> {
                        if (task.isSuccessful()) {
                            // getResult is read only after success, when it holds the sign-in
                            // result.
                            sendHakdasha(task.getResult().getUser(), post, type, nusach);
                        }
                    });
        }
    }

    private static void sendHakdasha(FirebaseUser user, Post post, int type, Nusach nusach) {
        Map<String, Object> report = new HashMap<>();
        report.put("title", post.title);
        report.put("body", post.body);
        report.put("linkToWebsite", post.linkToWebsite);
        report.put("type", type);
        // nusach must be non-null; its enum name is stored.
        report.put("nusach", nusach.name());
        report.put("uid", user.getUid());
        // The device clock in milliseconds, not a server time, so the order of reports across
        // devices depends on their clocks.
        report.put("timestamp", System.currentTimeMillis());
        // document() with no path creates a new random id, so each call adds a record and never
        // overwrites one.
        FirebaseFirestore.getInstance().collection("hakdasha_reports").document().set(report)
                .addOnCompleteListener((task) -> Log.d(TAG, task.isSuccessful() ? "hakdasha:success" : "hakdasha:failed"));
    }
}
