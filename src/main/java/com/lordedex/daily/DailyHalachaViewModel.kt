/*
 * Loads the newest enabled daily halacha documents from Firestore and exposes them as a LiveData
 * list. The init block makes sure a Firebase user exists, signing in anonymously first if needed,
 * and then runs the fetch. Each document becomes a DailyHalacha whose content starts with its
 * Hebrew-calendar date on a smaller first line. data is set only when the query succeeds with at
 * least one document, so observers receive nothing on failure or an empty result.
 */
package com.lordedex.daily

import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.RelativeSizeSpan
import android.util.Log
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.firestore.FirebaseFirestore
import com.google.firebase.firestore.Query
import com.google.firebase.ktx.Firebase
import com.google.firebase.remoteconfig.ktx.remoteConfig
import com.lordedex.utils.LocaleUtils
import net.sourceforge.zmanim.hebrewcalendar.HebrewDateFormatter
import net.sourceforge.zmanim.hebrewcalendar.JewishCalendar
import java.util.Calendar

class DailyHalachaViewModel : ViewModel() {
    private val firestore = FirebaseFirestore.getInstance()

    private val _data = MutableLiveData<List<DailyHalacha>>()
    val data: LiveData<List<DailyHalacha>> get() = _data

    init {
        if (FirebaseAuth.getInstance().currentUser == null) {
            // If anonymous sign-in fails, fetchData is never called and data stays unset.
            FirebaseAuth.getInstance().signInAnonymously().addOnCompleteListener {
                if (it.isSuccessful) {
                    fetchData()
                }
            }
        } else {
            fetchData()
        }
    }

    private fun fetchData() {
        // Remote Config returns 0 for a key that has no fetched or default value, so 0 becomes a
        // limit of 1. For example, 0 gives 1 and 7 stays 7.
        val limit = Firebase.remoteConfig.getLong("daily_halacha_limit").let {
            if (it == 0L) {
                1L
            } else {
                it
            }
        }
        // Firestore needs a composite index to filter on enabled and sort on date in one query.
        firestore.collection("daily_halacha")
            .whereEqualTo("enabled", true)
            .orderBy("date", Query.Direction.DESCENDING)
            .limit(limit)
            .get()
            .addOnCompleteListener { task ->
                if (task.isSuccessful) {
                    val result = task.result
                    val hdf = HebrewDateFormatter()
                    // Dates use Hebrew letters only when LocaleUtils reports a right-to-left
                    // locale.
                    hdf.setHebrewFormat(LocaleUtils.isRtl())

                    if (result != null && !result.isEmpty) {
                        // mapNotNull skips any document that toObject cannot turn into a
                        // DailyHalachaDTO.
                        _data.value = result.documents.mapNotNull { doc ->
                            doc.toObject(DailyHalachaDTO::class.java)?.let {
                                // The timestamp is read into a Calendar in the device's default
                                // time zone, which decides the Hebrew date shown.
                                val jewishCalendar = JewishCalendar(Calendar.getInstance().apply {
                                    timeInMillis = it.date.toDate().time
                                })
                                // Uppercasing changes Latin month names only, because Hebrew
                                // letters have no case.
                                val jewishDate = hdf.format(jewishCalendar).uppercase()
                                val builder =
                                    SpannableStringBuilder("${jewishDate}\n${it.content}")
                                // The span covers only the date line. For a 12-character date,
                                // characters 0 to 11 are drawn at 80% size, while the newline and
                                // the content keep normal size.
                                builder.setSpan(
                                    RelativeSizeSpan(0.8f),
                                    0,
                                    jewishDate.length,
                                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                                )
                                DailyHalacha(
                                    id = doc.id,
                                    title = it.title,
                                    content = builder
                                )
                            }
                        }
                    }
                } else {
                    // A failed query is only logged, and data keeps its previous value.
                    task.exception?.let {
                        Log.e("Firestore", "Error fetching data", it)
                    }
                }
            }

    }
}
