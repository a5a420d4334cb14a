/*
 * Checks the daily halacha and dvar torah sheets of the main screen, and the free-use and purchase
 * rules around them. Before each test, writeProperty seeds the store, the remote config and the
 * billing products through JSON files named by siddur.* system properties. Remote config is
 * fetched so that the halacha limit of 2 applies. open taps a main-screen button, finds the sheet
 * by tag anywhere in the fragment tree, and waits until its list has rows. freeUses and the
 * billing shadow set how many free dvar torah openings are left and which SKUs are owned. tearDown
 * clears both and refreshes the repository's purchases.
 */
package com.lordedex.daily

import android.Manifest
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.view.children
import androidx.core.view.isVisible
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.android.billingclient.api.ShadowBillingClient
import com.google.firebase.ktx.Firebase
import com.google.firebase.remoteconfig.ktx.remoteConfig
import com.lordedex.R
import com.lordedex.app.MainActivity2
import com.lordedex.app.SiddurApplication
import com.lordedex.idleUntil
import com.lordedex.inapppurchase.repo.BillingRepository
import com.lordedex.inapppurchase.ui.MakePurchaseFragment
import com.lordedex.utils.FlavorUtils
import com.lordedex.utils.Nusach
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.io.File

@RunWith(RobolectricTestRunner::class)
class DailyContentTest {
    private val app = RuntimeEnvironment.getApplication() as SiddurApplication
    /**
     * A getter, so every access reads the repository from the application's container again.
     */
    private val repository get() = app.appContainer.billingRepository

    private fun writeProperty(name: String, text: String) {
        // Only the file's path goes into the property; the file itself is deleted when the JVM
        // exits.
        val file = File.createTempFile(name, ".json").apply { deleteOnExit(); writeText(text) }
        System.setProperty(name, file.path)
    }

    @Before
    fun setUp() {
        // The halacha dates are 86,400 seconds, one day, apart; d is the newest but is disabled.
        // Among the dvar torah items, z has the highest priority but is disabled.
        writeProperty("siddur.firestore", """{
          "daily_halacha/a": {"title": "Oldest", "content": "a", "date": {"_seconds": 1714564800}, "enabled": true},
          "daily_halacha/b": {"title": "Middle", "content": "b", "date": {"_seconds": 1714651200}, "enabled": true},
          "daily_halacha/c": {"title": "Newest", "content": "c", "date": {"_seconds": 1714737600}, "enabled": true},
          "daily_halacha/d": {"title": "Draft", "content": "d", "date": {"_seconds": 1714824000}, "enabled": false},
          "dvar_torah/x": {"title": "Low", "content": "x", "source": "Source X", "priority": 1, "enabled": true},
          "dvar_torah/y": {"title": "High", "content": "y", "source": "Source Y", "priority": 5, "enabled": true},
          "dvar_torah/z": {"title": "Off", "content": "z", "source": "", "priority": 9, "enabled": false},
          "posts/p": {"title": "Ad", "body": "b", "language": "en", "nusach": "SFARD", "priority": 1}
        }""")
        writeProperty("siddur.remoteconfig", """{"daily_halacha_limit": 2}""")
        // Fetching and activating applies the limit of 2 before any activity is built.
        Firebase.remoteConfig.fetchAndActivate()
        writeProperty("siddur.billing", """[{"productId": "diamond2_membership", "title": "Diamond", "price": "₪10"}]""")
        FlavorUtils.setNusach(app, Nusach.SFARD)
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
    }

    @After
    fun tearDown() {
        listOf("siddur.firestore", "siddur.remoteconfig", "siddur.billing").forEach { System.clearProperty(it) }
        ShadowBillingClient.ownedSkus.clear()
        // Refreshing after the owned SKUs are cleared drops premium state that the shadow left in
        // the repository.
        runBlocking { repository.refreshPurchases() }
    }

    private fun start(): MainActivity2 = Robolectric.buildActivity(MainActivity2::class.java).setup().get()

    private fun freeUses(left: Int) {
        // Sets the number of free dvar torah openings left; refreshProductsState makes the
        // repository read it.
        app.getSharedPreferences("billing", 0).edit().putInt("times_for_free_dvar_torah", left).apply()
        repository.refreshProductsState()
    }

    /**
     * Returns this fragment followed by all its descendants, depth-first.
     */
    private fun Fragment.allFragments(): List<Fragment> =
        listOf(this) + childFragmentManager.fragments.flatMap { it.allFragments() }

    /** Taps the main screen's button and returns the sheet it shows once its list has items. */
    private fun open(activity: FragmentActivity, button: Int, tag: String): Pair<DialogFragment, RecyclerView> {
        activity.findViewById<View>(button).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        // Sheets may sit inside navigation fragments, so the whole tree is searched; single fails
        // unless exactly one fragment has the tag.
        val sheet = activity.supportFragmentManager.fragments.flatMap { it.allFragments() }
            .single { it.tag == tag } as DialogFragment
        lateinit var list: RecyclerView
        // The condition holds once the dialog's list has a child, with a missing dialog or list
        // counting as 0. It also keeps the list to return.
        idleUntil { sheet.dialog?.findViewById<RecyclerView>(R.id.list)?.also { list = it }?.childCount ?: 0 > 0 }
        return sheet to list
    }

    private fun texts(list: RecyclerView, id: Int) =
        (0 until list.childCount).map { list.getChildAt(it).findViewById<TextView>(id).text.toString() }

    /**
     * The sheet's single child fragment hosts the MakePurchaseFragment; the result is null when
     * none is shown.
     */
    private fun purchaseDialog(sheet: DialogFragment) =
        sheet.childFragmentManager.fragments.single().childFragmentManager
            .findFragmentByTag("MakePurchaseFragment") as MakePurchaseFragment?

    @Test
    fun dailyHalachaListsTheLatestEnabledNewestFirstWithTheHebrewDate() {
        val (_, list) = open(start(), R.id.dailyHalachaButton, "DailyHalacha")
        // The disabled d is dropped, the limit of 2 keeps the two newest, c and then b, and a is
        // cut.
        assertEquals(listOf("Newest", "Middle"), texts(list, R.id.title))
        // Each content starts with the item's Hebrew date, followed by a newline and the body.
        assertEquals(listOf("25 NISSAN, 5784\nc", "24 NISSAN, 5784\nb"), texts(list, R.id.content))
    }

    @Test
    fun dvarTorahListsEnabledByPriorityWithTheirSourceAndShares() {
        val activity = start()
        val (_, list) = open(activity, R.id.dvarToraButton, "DvarTorah")
        // y (priority 5) comes before x (priority 1); the disabled z is missing despite its
        // priority of 9.
        assertEquals(listOf("High", "Low"), texts(list, R.id.title))
        // The content is the body, a blank line, a sources label and then the source.
        assertEquals("y\n\n*מקורות:*\nSource Y", texts(list, R.id.content)[0])

        // The share icon of the first row starts a chooser wrapped around an ACTION_SEND intent.
        list.getChildAt(0).findViewById<View>(R.id.left_top_icon).performClick()
        val chooser = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        val send = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        // The subject is the title; the text is the title, a newline and the same content.
        assertEquals(listOf(Intent.ACTION_SEND, "High", "High\ny\n\n*מקורות:*\nSource Y"), listOf(send.action,
            send.getStringExtra(Intent.EXTRA_SUBJECT), send.getStringExtra(Intent.EXTRA_TEXT)))
    }

    @Test
    fun eachOpeningUsesOneFreeUseAndAtZeroThePurchaseDialogOffersTheStoreItemsButBuyingLeavesUnpaid() {
        val activity = start()
        freeUses(2)
        val (first, _) = open(activity, R.id.dvarToraButton, "DvarTorah")
        assertNull(purchaseDialog(first))
        // From 2 free openings, the first opening spends one, leaving 1, and shows no purchase
        // dialog.
        assertEquals(1, repository.productStateMap[BillingRepository.DVAR_TORAH_PRODUCT]!!.value)
        first.dismiss()

        val (second, _) = open(activity, R.id.dvarToraButton, "DvarTorah")
        // The second opening shows the purchase dialog.
        val dialog = purchaseDialog(second)!!
        // The single visible row of the SKU list is the product seeded through siddur.billing.
        val row = dialog.requireView().findViewById<ViewGroup>(R.id.sku_list).children.single { it.isVisible }
        assertEquals(listOf("Diamond", "₪10"), listOf(R.id.sku_title, R.id.sku_price).map {
            row.findViewById<TextView>(it).text.toString()
        })
        row.findViewById<View>(R.id.buy).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        // This test has no billing shadow, so tapping buy leaves the diamond SKU unpurchased.
        assertFalse(runBlocking { repository.isPurchased(BillingRepository.SKU_DIAMOND_V2_PREMIUM).first() })
        // Without a purchase, the hakdasha block stays visible.
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.hakdasha_container).visibility)
    }

    @Test
    @Config(shadows = [ShadowBillingClient::class], instrumentedPackages = ["com.android.billingclient"])
    fun premiumHidesTheHakdashaBlockAndSkipsThePurchaseDialog() {
        // Owning the silver SKU through the shadow before start makes the activity treat the user
        // as premium.
        ShadowBillingClient.ownedSkus.add(BillingRepository.SKU_SILVER_PREMIUM)
        val activity = start()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(View.GONE, activity.findViewById<View>(R.id.hakdasha_container).visibility)
        // Even with no free uses left, a premium user opens the sheet without a purchase dialog.
        freeUses(0)
        val (sheet, _) = open(activity, R.id.dvarToraButton, "DvarTorah")
        assertNull(purchaseDialog(sheet))
    }
}
