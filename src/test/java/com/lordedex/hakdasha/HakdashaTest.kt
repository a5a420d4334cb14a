package com.lordedex.hakdasha

import android.os.Looper
import android.widget.EditText
import com.google.firebase.firestore.FirebaseFirestore
import com.lordedex.R
import com.lordedex.databinding.ActivityNewPostBinding
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.io.File

@RunWith(RobolectricTestRunner::class)
class HakdashaTest {

    @Before
    fun setUp() {
        val file = File.createTempFile("firestore", ".json").apply { deleteOnExit() }
        file.writeText("{}")
        System.setProperty("siddur.firestore", file.path)
    }

    @After
    fun tearDown() {
        System.clearProperty("siddur.firestore")
    }

    @Test
    fun newHakdashaNeedsTitleAndBodyThenSendsThePostForReview() {
        val activity = Robolectric.buildActivity(NewHakdashaActivity::class.java).setup().get()
        val flipper = ActivityNewPostBinding.bind(activity.findViewById(R.id.container)).container
        val title = activity.findViewById<EditText>(R.id.hakdasha_title)
        val body = activity.findViewById<EditText>(R.id.hakdasha_body)
        val send = activity.findViewById<android.view.View>(R.id.hakdasha_send)

        send.performClick()
        assertNotNull(title.error)
        title.setText("לעילוי נשמת")
        send.performClick()
        assertNotNull(body.error)
        body.setText("שמואל בן שרה")
        activity.findViewById<EditText>(R.id.hakdasha_link).setText("https://example.com/a")
        send.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(1, flipper.displayedChild)

        val sent = FirebaseFirestore.getInstance().collection("new_posts").get()
        shadowOf(Looper.getMainLooper()).idle()
        val post = sent.result.documents.single()
        assertEquals(listOf("לעילוי נשמת", "שמואל בן שרה", "https://example.com/a"),
            listOf(post.getString("title"), post.getString("body"), post.getString("linkToWebsite")))
        activity.findViewById<android.view.View>(R.id.hakdasha_done).performClick()
        assertEquals(true, activity.isFinishing)
    }
}
