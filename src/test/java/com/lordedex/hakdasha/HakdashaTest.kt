/*
 * Robolectric tests of the dedication feature: rotating ads on the main screen, priority-ordered
 * additions after the prayer list, tap handling, and the form for sending a new post. setUp writes
 * a JSON file of Firestore documents and points the siddur.firestore property at it, so every test
 * sees the same fixed posts and additions collections. tearDown clears that property again. Tests
 * read their results back through FirebaseFirestore.getInstance(), idling the main looper after
 * each call so tasks and callbacks finish before anything is asserted.
 */
package com.lordedex.hakdasha

import android.Manifest
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.firebase.firestore.FirebaseFirestore
import com.lordedex.R
import com.lordedex.app.MainActivity2
import com.lordedex.app.WebActivity
import com.lordedex.databinding.ActivityNewPostBinding
import com.lordedex.utils.FlavorUtils
import com.lordedex.utils.Nusach
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.io.File
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class HakdashaTest {
    /**
     * The eight ad titles in priority order: "Ad 1" has index 0, so its priority is 0 and its link
     * ends in posts/0.
     */
    private val ads = (1..8).map { "Ad $it" }

    @Before
    fun setUp() {
        // Builds one "collection/Title" entry of the JSON object, with spaces in the key turned
        // into underscores; for example post("additions", "First", "en", "SFARD", 1) gives the key
        // additions/First and a link ending in additions/1.
        val post = { child: String, title: String, language: String, nusach: String, priority: Int ->
            """"$child/${title.replace(' ', '_')}": {"title": "$title", "body": "b", "linkToWebsite": "https://example.com/$child/$priority",
              "language": "$language", "nusach": "$nusach", "priority": $priority}"""
        }
        // The eight English SFARD ads are joined by a Hebrew-language ad and an EDOT ad, which
        // must not appear among the eight titles the rotation test reads. The additions are stored
        // out of order (3, 1, 2) with an EDOT one among them, so First, Second, Third only comes
        // out if the screen sorts by priority and drops the other nusach.
        val documents = ads.mapIndexed { i, title -> post("posts", title, "en", "SFARD", i) } + listOf(
            post("posts", "Hebrew ad", "iw", "SFARD", 0), post("posts", "Edot ad", "en", "EDOT", 0),
            post("additions", "Third", "en", "SFARD", 3), post("additions", "First", "en", "SFARD", 1),
            post("additions", "Second", "en", "SFARD", 2), post("additions", "Other", "en", "EDOT", 0))
        val file = File.createTempFile("firestore", ".json").apply { deleteOnExit() }
        // joinToString wraps the entries in braces, giving a single JSON object keyed by document
        // path.
        file.writeText(documents.joinToString(",\n", "{", "}"))
        // Cleared in tearDown so that later test classes do not read this file.
        System.setProperty("siddur.firestore", file.path)
        val app = RuntimeEnvironment.getApplication()
        // The SFARD nusach matches the fixture's SFARD documents, leaving the EDOT ones as those
        // to be filtered out.
        FlavorUtils.setNusach(app, Nusach.SFARD)
        // Location permissions are granted before any activity starts, so the main screen runs
        // with location access.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
    }

    @After
    fun tearDown() {
        System.clearProperty("siddur.firestore")
    }

    /**
     * setup() drives the activity to resumed; idling afterwards runs whatever work it posted
     * before the views are read.
     */
    private fun start(): MainActivity2 = Robolectric.buildActivity(MainActivity2::class.java).setup().get()
        .also { shadowOf(Looper.getMainLooper()).idle() }

    /**
     * The shown ad is the container's first child; tests take the first line of its text as the
     * ad's title.
     */
    private fun shownAd(activity: MainActivity2) =
        activity.findViewById<ViewGroup>(R.id.ad_container).getChildAt(0) as TextView

    private fun additions(activity: MainActivity2): List<View> {
        val list = activity.findViewById<RecyclerView>(R.id.current_prayers)
        // Only laid-out rows are RecyclerView children, so the list is scrolled to its end and
        // idled before takeLast(3) picks the additions that follow the prayers.
        list.scrollToPosition(list.adapter!!.itemCount - 1)
        shadowOf(Looper.getMainLooper()).idle()
        return (0 until list.childCount).map { list.getChildAt(it) }.takeLast(3)
    }

    @Test
    fun adsRotateShuffledAndAdditionsFollowThePrayersInOrder() {
        // Three separate launches; each one checks the additions order, then records the order of
        // the eight ads, advancing the clock by one rotation period after each read.
        val orders = (1..3).map {
            val activity = start()
            assertEquals(listOf("First", "Second", "Third"), additions(activity).map {
                it.findViewById<TextView>(android.R.id.text1).text.toString()
            })
            ads.map {
                shownAd(activity).text.lines().first().also {
                    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(HakdashaManager.ROTATE_MILLIS))
                }
            }
        }
        // Eight reads yielding the eight titles means each ad was shown exactly once. At least one
        // launch must differ from priority order, and three shuffles all landing on that one
        // arrangement out of 8! is vanishingly unlikely.
        orders.forEach { assertEquals(ads.toSet(), it.toSet()) }
        assertTrue(orders.any { it != ads })
    }

    @Test
    fun tapsOnAnAdOrAnAdditionAreReportedAndOpenTheLinkInTheWebScreen() {
        val activity = start()
        val ad = shownAd(activity)
        val adTitle = ad.text.lines().first()
        ad.performClick()
        additions(activity).first().performClick()
        // The two started activities are taken in start order but compared only as a set.
        val opened = listOf(shadowOf(activity).nextStartedActivity, shadowOf(activity).nextStartedActivity)
        assertEquals(listOf(WebActivity::class.java.name), opened.map { it.component!!.className }.distinct())
        // The ad's URL comes from its index: "Ad 3" has index 2, so its link ends in posts/2;
        // First has priority 1, hence additions/1.
        assertEquals(setOf("https://example.com/posts/${ads.indexOf(adTitle)}", "https://example.com/additions/1"),
            opened.map { it.getStringExtra("url") }.toSet())

        // The first idle lets both taps' report writes finish before the collection is read; the
        // second idle completes the get task so that result is available.
        shadowOf(Looper.getMainLooper()).idle()
        val reports = FirebaseFirestore.getInstance().collection("hakdasha_reports").get()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(setOf(adTitle, "First"), reports.result.documents.map { it.getString("title") }.toSet())
        assertEquals(setOf("SFARD"), reports.result.documents.map { it.getString("nusach") }.toSet())
    }

    @Test
    fun newHakdashaNeedsTitleAndBodyThenSendsThePostForReview() {
        val activity = Robolectric.buildActivity(NewHakdashaActivity::class.java).setup().get()
        // displayedChild of this container starts on the form and moves to child 1 once a post is
        // sent.
        val flipper = ActivityNewPostBinding.bind(activity.findViewById(R.id.container)).container
        val title = activity.findViewById<EditText>(R.id.hakdasha_title)
        val body = activity.findViewById<EditText>(R.id.hakdasha_body)
        val send = activity.findViewById<View>(R.id.hakdasha_send)

        // Validation checks the empty title first; the body is only flagged after a title has been
        // entered.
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
        // single() fails unless exactly one document was written across the three clicks.
        val post = sent.result.documents.single()
        // The nusach field comes from the preference set in setUp, not from the form.
        assertEquals(listOf("לעילוי נשמת", "שמואל בן שרה", "https://example.com/a", "SFARD"),
            listOf("title", "body", "linkToWebsite", "nusach").map { post.getString(it) })
        activity.findViewById<View>(R.id.hakdasha_done).performClick()
        assertTrue(activity.isFinishing)
    }
}
