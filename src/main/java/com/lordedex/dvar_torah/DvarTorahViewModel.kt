/*
 * Loads enabled dvar torah documents from Firestore and publishes them as a list through LiveData.
 * On creation it makes sure a Firebase user exists, signing in anonymously when needed, then runs
 * one query sorted by priority, highest first. Each document is mapped from DvarTorahDTO to
 * DvarTorah, with its source appended under a heading and drawn slightly smaller.
 */
package com.lordedex.dvar_torah

import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.RelativeSizeSpan
import android.util.Log
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.firestore.FirebaseFirestore
import com.google.firebase.firestore.Query

class DvarTorahViewModel : ViewModel() {

    private val firestore = FirebaseFirestore.getInstance()
    private val _data = MutableLiveData<List<DvarTorah>>()
    val data: LiveData<List<DvarTorah>> get() = _data

    /**
     * If anonymous sign-in fails, the fetch never runs and data never receives a value.
     */
    init {
        if (FirebaseAuth.getInstance().currentUser == null) {
            FirebaseAuth.getInstance()
                .signInAnonymously()
                .addOnCompleteListener { task ->
                    if (task.isSuccessful) fetchData()
                }
        } else {
            fetchData()
        }
    }

    private fun fetchData() {
        firestore.collection("dvar_torah")
            .whereEqualTo("enabled", true)
            .orderBy("priority", Query.Direction.DESCENDING) // Descending order
            .get()
            .addOnCompleteListener { task ->
                if (task.isSuccessful) {
                    val snapshot = task.result
                    // A null or empty result leaves data unset, so observers get no update.
                    if (snapshot != null && !snapshot.isEmpty) {
                        val dataList = mutableListOf<DvarTorah>()
                        for (document in snapshot.documents) {
                            val dvarTorahDTO = document.toObject(DvarTorahDTO::class.java)
                            val dvarTorah = dvarTorahDTO?.let {
                                val content = "${it.content}\n\n*מקורות:*\n${it.source}"
                                val styledContent = SpannableStringBuilder(content).apply {
                                    // The span starts at the total length minus the source length,
                                    // so it covers exactly the appended source text; with a
                                    // 120-character total and a 20-character source, it spans 100
                                    // to 120 at 90% size.
                                    setSpan(RelativeSizeSpan(0.9f), length - it.source.length, length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                                }
                                DvarTorah(
                                    id = document.id,
                                    title = it.title,
                                    content = styledContent,
                                    imageUrl = it.imageUrl
                                )
                            }
                            dvarTorah?.let { dataList.add(it) }
                        }
                        _data.value = dataList
                    }
                } else {
                    // Failures are only logged, and data keeps whatever it held before.
                    task.exception?.let {
                        Log.e("Firestore", "Error fetching data", it)
                    }
                }
            }
    }
}
