/*
 * Supplies the store sections for OurStoreActivity, each paired with its icon. On creation it
 * signs in anonymously if there is no Firebase user. It then queries Firestore for the enabled
 * sections ordered by priority, loads each section's icon with Glide and posts the finished list
 * once to a LiveData. If sign-in fails, the query fails or the query returns no documents, nothing
 * is posted.
 */
package com.lordedex.ourstore

import android.app.Application
import android.graphics.drawable.Drawable
import android.util.Log
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.firestore.FirebaseFirestore

class OurStoreViewModel(val app: Application) : AndroidViewModel(app) {

    private val firestore = FirebaseFirestore.getInstance()
    private val _dataWithDrawables = MutableLiveData<List<Pair<StoreSection, Drawable?>>>()

    init {


        // fetchData runs only once a user exists, either already signed in or after a successful
        // anonymous sign-in. A failed sign-in ends the chain without logging anything.
        if (FirebaseAuth.getInstance().currentUser == null) {
            FirebaseAuth.getInstance().signInAnonymously().addOnCompleteListener {
                if (it.isSuccessful) {
                    fetchData()
                }
            }
        } else {
            fetchData()
        }

    }

    val dataWithDrawables: LiveData<List<Pair<StoreSection, Drawable?>>>
        get() = _dataWithDrawables


    private fun fetchData() {
        firestore.collection("store_sections").whereEqualTo("enabled", true).orderBy("priority")
            .get()
            .addOnSuccessListener { documents ->
                if (documents != null && !documents.isEmpty) {
                    val dataList =
                        documents.documents.map { document -> document.toObject(StoreSection::class.java)!! }
                    loadIcons(dataList)
                }
            }
            .addOnFailureListener { exception ->
                Log.e("Firestore", "Error fetching data", exception)
            }
    }


    private fun loadIcons(dataList: List<StoreSection>) {
        // There is one accumulator per call, shared by all of this call's Glide targets.
        val dataWithDrawables = mutableListOf<Pair<StoreSection, Drawable?>>()

        dataList.forEach { item ->
            Glide.with(app.applicationContext).load(item.icon_url)
                .into(object : CustomTarget<Drawable>() {
                    override fun onResourceReady(
                        resource: Drawable, transition: Transition<in Drawable>?
                    ) {
                        add(resource)
                    }

                    // A section whose icon fails to load is still shown, with no icon.
                    override fun onLoadFailed(errorDrawable: Drawable?) {
                        add(null)
                    }

                    private fun add(icon: Drawable?) {
                        // Callbacks append in the order they complete, so this list is unordered
                        // until the sort below looks up each section's index in dataList. For
                        // example, arrivals C, A, B for query order A, B, C are posted as A, B, C.
                        dataWithDrawables.add(item to icon)

                        // The list is posted once, when every icon has arrived or failed; for
                        // example, with 3 sections it is posted after the third. It keeps the
                        // query's order.
                        if (dataWithDrawables.size == dataList.size) {
                            // Every icon has arrived or failed
                            _dataWithDrawables.postValue(dataWithDrawables.sortedBy { dataList.indexOf(it.first) })
                        }
                    }

                    // Left empty because this target keeps no reference of its own to the
                    // drawable.
                    override fun onLoadCleared(placeholder: Drawable?) {
                    }
                })
        }
    }
}
