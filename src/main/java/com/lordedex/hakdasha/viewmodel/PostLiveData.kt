package com.lordedex.hakdasha.viewmodel

import android.util.Log
import androidx.lifecycle.LiveData
import com.google.firebase.firestore.FirebaseFirestore
import com.google.firebase.firestore.ListenerRegistration
import com.lordedex.hakdasha.model.Post
import com.lordedex.utils.Nusach

/**
 * The posts of the Firestore collection [childName] whose "language" and "nusach" (the enum name)
 * fields match, by ascending "priority", shuffled when [shuffle] says so. Listens while observed.
 */
abstract class PostLiveData(private val language: String?, private val nusach: Nusach) : LiveData<List<Post>>() {

    private var registration: ListenerRegistration? = null

    abstract fun shuffle(): Boolean

    abstract fun childName(): String

    override fun onActive() {
        registration = FirebaseFirestore.getInstance().collection(childName())
            .whereEqualTo("language", language)
            .whereEqualTo("nusach", nusach.name)
            .orderBy("priority")
            .addSnapshotListener { snapshot, e ->
                if (e != null) {
                    Log.e("PostLiveData", "Error fetching ${childName()}", e)
                    return@addSnapshotListener
                }
                val posts = snapshot!!.documents.mapNotNull { it.toObject(Post::class.java) }
                value = if (shuffle()) posts.shuffled() else posts
            }
    }

    override fun onInactive() {
        registration?.remove()
        registration = null
    }
}
