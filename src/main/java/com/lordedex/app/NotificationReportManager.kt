/*
 * Counts shown notifications in Firestore per notification id, with totals by day, by hour of the
 * day, by nusach and by user. reportNotification uses the current user's uid, or signs in
 * anonymously first. If that sign-in fails, no report is written. send puts three merged
 * increments into one batch, so all the counts change together or none do.
 */
package com.lordedex.app

import android.util.Log
import com.google.android.gms.tasks.OnCompleteListener
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.auth.FirebaseUser
import com.google.firebase.firestore.FieldValue
import com.google.firebase.firestore.FirebaseFirestore
import com.google.firebase.firestore.SetOptions
import com.lordedex.utils.Nusach
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale
import java.util.concurrent.Executors

object NotificationReportManager {
    /** One thread for all sign-in callbacks, so repeated reports add no threads. */
    private val signInExecutor = Executors.newSingleThreadExecutor()

    fun reportNotification(notificationId: String, nusach: Nusach) {
        val user = FirebaseAuth.getInstance().currentUser
        if (user != null) {
            send(notificationId, user.uid, nusach)
        } else {
            signIn {
                // A successful sign-in whose result has no user is counted under "unknown".
                send(notificationId, it?.uid ?: "unknown", nusach)
            }
        }
    }

    private fun signIn(signInComplete: (user: FirebaseUser?) -> Unit) {
        FirebaseAuth.getInstance().signInAnonymously()
            .addOnCompleteListener(signInExecutor, OnCompleteListener { task ->
                if (task.isSuccessful) {
                    Log.d("NReportManager", "signUp:success")
                    signInComplete(task.result.user)
                }
            })
    }

    private fun send(notificationId: String, uid: String, nusach: Nusach) {
        val calendar = Calendar.getInstance()
        // Date and hour both use the device's local time zone, and Locale.ENGLISH keeps the digits
        // ASCII.
        val date = SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH).format(calendar.time)
        // HOUR_OF_DAY runs from 0 to 23, so 2 PM becomes the field name "14".
        val hour = calendar[Calendar.HOUR_OF_DAY].toString()
        // A '/' in a document id would split the path; "a.b/c" becomes "a_b_c".
        val cleanNotificationId = notificationId.replace('.', '_').replace('/', '_')

        val db = FirebaseFirestore.getInstance()
        val batch = db.batch()
        val statsDocument = db.collection("notifications_statistic")
            .document(cleanNotificationId)

        // Merged increments add 1 to whatever a field holds and create missing fields with the
        // value 1.
        val increment = FieldValue.increment(1)
        // The per_nusach key is "3" followed by the enum ordinal, so ordinal 2 is stored as "32".
        batch.set(
            statsDocument,
            mapOf(
                "count" to increment,
                "per_day" to mapOf(date to increment),
                "per_nusach" to mapOf("3${nusach.ordinal}" to increment)
            ),
            SetOptions.merge()
        )

        // Each user's own count lives in a subdocument keyed by uid.
        val userDocument = statsDocument.collection("per_user").document(uid)
        batch.set(
            userDocument,
            mapOf("count" to increment),
            SetOptions.merge()
        )

        // Each day's document holds one counter field per hour.
        val perDayDocument = statsDocument.collection("per_day").document(date)
        batch.set(
            perDayDocument,
            mapOf(hour to increment),
            SetOptions.merge()
        )

        // A failure is only logged; the report is not retried.
        batch.commit().addOnCompleteListener {
            if (it.isSuccessful) {
                Log.d("NReportManager", "notifications_statistic:success")
            } else {
                Log.e("NReportManager", it.exception?.message, it.exception)
            }
        }
    }
}
