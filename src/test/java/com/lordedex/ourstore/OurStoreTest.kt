/*
 * Runs OurStoreActivity under Robolectric. The store documents are written to a temporary JSON
 * file whose path setUp puts in the "siddur.firestore" system property, and tearDown clears that
 * property. The test waits for the section tabs, selects the books tab and checks its category
 * list. It then recreates the activity, adds a category through FirebaseFirestore and expects
 * exactly one more list update. Finally it clicks a row and checks the VIEW intent that opens and
 * the report document that is written.
 */
package com.lordedex.ourstore

import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import com.google.android.gms.tasks.Task
import com.google.firebase.firestore.FirebaseFirestore
import com.google.firebase.firestore.QuerySnapshot
import com.lordedex.R
import com.lordedex.databinding.ContentShopBinding
import com.lordedex.idleUntil
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.io.File

@RunWith(RobolectricTestRunner::class)
class OurStoreTest {

    @Before
    fun setUp() {
        // Writes a real 8×8 PNG, so sections pointing at this path have a decodable icon. The
        // books section points at a path with ".missing" added, where no file exists.
        val icon = File.createTempFile("icon", ".png").apply {
            deleteOnExit()
            javax.imageio.ImageIO.write(java.awt.image.BufferedImage(8, 8, java.awt.image.BufferedImage.TYPE_INT_RGB), "png", this)
        }.path
        val file = File.createTempFile("firestore", ".json").apply { deleteOnExit() }
        // Sections carry priority 1 (judaica), 2 (books) and 0 (old, disabled). Categories c2
        // (priority 1) and c1 (priority 2) are enabled in books, and c3 is disabled. c2 is listed
        // in both books and judaica.
        file.writeText("""{
          "store_sections/b": {"name": "books", "title_iw": "ספרים", "title_en": "Books", "icon_url": "$icon.missing", "priority": 2, "enabled": true},
          "store_sections/j": {"name": "judaica", "title_iw": "יודאיקה", "title_en": "Judaica", "icon_url": "$icon", "priority": 1, "enabled": true},
          "store_sections/o": {"name": "old", "title_iw": "ישן", "title_en": "Old", "icon_url": "$icon", "priority": 0, "enabled": false},
          "store_category/c1": {"id": "c1", "section": ["books"], "title_iw": "סידורים", "title_en": "Prayer books", "link_en": "https://example.com/siddur", "priority": 2, "enabled": true},
          "store_category/c2": {"id": "c2", "section": ["books", "judaica"], "title_iw": "מתנות", "title_en": "Gifts", "link_en": "https://example.com/gifts", "priority": 1, "enabled": true},
          "store_category/c3": {"id": "c3", "section": ["books"], "title_en": "Hidden", "priority": 0, "enabled": false}
        }""")
        System.setProperty("siddur.firestore", file.path)
    }

    @After
    fun tearDown() {
        // Cleared so that the path does not reach other tests in the same JVM.
        System.clearProperty("siddur.firestore")
    }

    private fun titles(list: RecyclerView) =
        (0 until list.childCount).map { list.getChildAt(it).findViewById<TextView>(R.id.title).text.toString() }

    @Test
    fun sectionsAreTabsAndCategoriesListLiveAndOpenTheirLinks() {
        val controller = Robolectric.buildActivity(OurStoreActivity::class.java).setup()
        var activity = controller.get()
        val content = ContentShopBinding.bind(activity.findViewById(R.id.content_shop))
        val tabs = content.tabsMainLayout.tabs
        idleUntil { tabs.tabCount == 2 }
        // The disabled section is dropped, and judaica (priority 1) comes before books (priority
        // 2).
        assertEquals(listOf("Judaica", "Books"), (0 until tabs.tabCount).map { tabs.getTabAt(it)!!.text.toString() })
        // Only judaica has an icon; the books icon path names no file.
        assertEquals(listOf(true, false), (0 until tabs.tabCount).map { tabs.getTabAt(it)!!.icon != null })

        tabs.getTabAt(1)!!.select()
        lateinit var list: RecyclerView
        lateinit var fragment: StoreCategoryFragment
        // Besides testing, this stores the books fragment and its list in fragment and list. It
        // must run inside idleUntil before either is read, and runs again after a recreate to pick
        // up the new ones.
        fun booksListed() = activity.supportFragmentManager.fragments.filterIsInstance<StoreCategoryFragment>()
            .firstOrNull { it.arguments?.getString("section") == "books" }?.also { fragment = it }?.binding?.list
            ?.also { list = it }?.childCount == 2
        idleUntil { booksListed() }
        // Gifts (priority 1) comes before Prayer books (priority 2), and the disabled c3 is not
        // shown.
        assertEquals(listOf("Gifts", "Prayer books"), titles(list))

        // After a rotation the category list is updated once per change, not once per listener.
        activity = controller.recreate().get()
        idleUntil { booksListed() }
        val updates = mutableListOf<List<StoreCategory>>()
        // LiveData hands a value it already holds to a new observer at once, so the first entry in
        // updates is the current list.
        ViewModelProvider(fragment).get(StoreCategoryViewModel::class.java).data.observeForever { updates.add(it) }

        // Priority 3 places Mezuzot after the two existing categories.
        FirebaseFirestore.getInstance().collection("store_category").document("c4").set(mapOf(
            "id" to "c4", "section" to listOf("books"), "title_en" to "Mezuzot", "link_en" to "https://example.com/m",
            "priority" to 3, "enabled" to true))
        idleUntil { list.childCount == 3 }
        assertEquals(listOf("Gifts", "Prayer books", "Mezuzot"), titles(list))
        // Two updates are expected: the list delivered on observing, and one for c4.
        assertEquals(2, updates.size)

        // Row 0 is Gifts, so its link_en is the URL opened.
        list.getChildAt(0).performClick()
        val opened = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, opened.action)
        assertEquals(Uri.parse("https://example.com/gifts"), opened.data)
        lateinit var reports: Task<QuerySnapshot>
        idleUntil {
            // The query is run again on each try, because a finished Task keeps the result it
            // first got. Idling the main looper lets this query's task complete.
            reports = FirebaseFirestore.getInstance().collection("hakdasha_reports").get()
            shadowOf(Looper.getMainLooper()).idle()
            reports.result.size() == 1
        }
        // The report's title is the category's English title.
        assertEquals("Gifts", reports.result.documents[0].getString("title"))
    }
}
