/*
 * Keeps a live Firestore query on the "store_category" collection, matching enabled documents
 * whose section array contains the given section, ordered by priority. Each snapshot goes through
 * StoreCategoryDTO to StoreCategory objects, with text localized for the requested language, and
 * is published through LiveData. Each fetchData call replaces the previous listener, and onCleared
 * removes the last one.
 */
package com.lordedex.ourstore

import android.util.Log
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.google.firebase.firestore.FirebaseFirestore
import com.google.firebase.firestore.ListenerRegistration

class StoreCategoryViewModel : ViewModel()
{
    private val firestore: FirebaseFirestore = FirebaseFirestore.getInstance()
    /**
     * This is the mutable backing field; only the read-only data view is exposed to observers.
     */
    private val _data = MutableLiveData<List<StoreCategory>>()
    val data: LiveData<List<StoreCategory>> = _data
    /**
     * Holds at most one active registration at a time.
     */
    private var listener: ListenerRegistration? = null

    // Start listening to realtime updates from Firestore
    fun fetchData(
        section : String,
        language : String
    ) {

        // Equality on enabled, array-contains on section and ordering by priority together need a
        // composite Firestore index. A listener from an earlier call is removed first.
        listener?.remove()
        // On Android, Firestore runs snapshot callbacks on the main thread by default, which is
        // why setting _data.value directly is allowed.
        listener = firestore.collection("store_category")
            .whereEqualTo("enabled",true)
            .whereArrayContains("section",section)
            .orderBy("priority")
            .addSnapshotListener { snapshot, e ->
                if (e != null) {
                    Log.e("Firestore", "Error fetching data", e)
                    // On error, nothing is published, so observers keep the last list.
                    return@addSnapshotListener
                }

                // Empty results are not published, so observers keep showing the previous list.
                if (snapshot != null && !snapshot.isEmpty) {
                    // The id comes from the document's "id" field, not from the Firestore document
                    // ID. Documents that toObject turns into null are dropped.
                    _data.value = snapshot.documents
                        .mapNotNull { it.toObject(StoreCategoryDTO::class.java) }
                        .map { dto ->
                            StoreCategory(
                                id = dto.id,
                                title = dto.getTitle(language),
                                content = dto.getContent(language),
                                imageUrl = dto.imageUrl,
                                link = dto.getLink(language)
                            )
                        }
                }
            }
    }

    // Clean up Firestore listener when ViewModel is cleared
    private fun stopListening() {
        listener?.remove()
        // Clearing the reference makes a repeated call a no-op.
        listener = null
    }

    override fun onCleared() {
        super.onCleared()
        stopListening()
    }
}
