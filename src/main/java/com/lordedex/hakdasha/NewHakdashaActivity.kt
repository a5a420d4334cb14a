/*
 * Collects a title, a body and an optional link, and on send writes them as a new document in
 * "new_posts" along with the app's language, the nusach, the user id and the time. Sending first
 * makes sure a user exists: it signs in anonymously and calls send again once that succeeds. The
 * result switches the flipper in binding.container to the sent page or the failed page. The back
 * button returns to the form, and done closes the screen.
 */
package com.lordedex.hakdasha

import android.os.Bundle
import android.widget.EditText
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.firestore.FirebaseFirestore
import com.lordedex.R
import com.lordedex.app.LocalizationActivity
import com.lordedex.databinding.ActivityNewPostBinding
import com.lordedex.utils.FlavorUtils

/**
 * The drawer's hakdasha screen: a form for a new post (title, body, optional link) sent to the
 * Firestore collection "new_posts" for review. The flipper shows the form (0), then sent (1) or
 * failed (2).
 */
class NewHakdashaActivity : LocalizationActivity() {

    private lateinit var binding: ActivityNewPostBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityNewPostBinding.inflate(layoutInflater)
        setContentView(binding.root)

        val title = findViewById<EditText>(R.id.hakdasha_title)
        val body = findViewById<EditText>(R.id.hakdasha_body)
        val link = findViewById<EditText>(R.id.hakdasha_link)
        findViewById<android.view.View>(R.id.hakdasha_send).setOnClickListener {
            // The checks run in order, so only the first blank field gets an error; a field
            // holding only whitespace counts as blank.
            when {
                title.text.isBlank() -> title.error = getString(R.string.required)
                body.text.isBlank() -> body.error = getString(R.string.required)
                else -> send(title.text.toString().trim(), body.text.toString().trim(), link.text.toString().trim())
            }
        }
        findViewById<android.view.View>(R.id.hakdasha_done).setOnClickListener { finish() }
        findViewById<android.view.View>(R.id.hakdasha_back).setOnClickListener { binding.container.displayedChild = 0 }
    }

    private fun send(title: String, body: String, link: String) {
        val auth = FirebaseAuth.getInstance()
        val user = auth.currentUser
        if (user == null) {
            // Passing the activity ties the listener to it, so the callback is dropped if the
            // activity stops first.
            auth.signInAnonymously().addOnCompleteListener(this) { task ->
                if (task.isSuccessful) send(title, body, link) else binding.container.displayedChild = 2
            }
            // Returns here so the write runs only from the repeated call, once a user exists.
            return
        }
        // The link may be empty; it is stored trimmed, just as entered.
        val post = hashMapOf<String, Any>(
            "title" to title,
            "body" to body,
            "linkToWebsite" to link,
            "language" to getString(R.string.language),
            "nusach" to FlavorUtils.getNusach(this).name,
            "uid" to user.uid,
            "timestamp" to System.currentTimeMillis()
        )
        // Each send adds a new auto-id document, so sending twice stores the post twice.
        FirebaseFirestore.getInstance().collection("new_posts").document().set(post)
            .addOnCompleteListener(this) { task ->
                binding.container.displayedChild = if (task.isSuccessful) 1 else 2
            }
    }
}
