/*
 * Robolectric tests of the free-use counters in BillingRepository, which are kept in the "billing"
 * SharedPreferences. Each repository() call writes a remote config JSON, points
 * siddur.remoteconfig at it, fetches and activates it, and only then builds the repository. The
 * counts and preference keys the repository uses therefore come from that JSON, or from defaults
 * when it is "{}". Repositories built within one test share the same preferences file.
 */
package com.lordedex.inapppurchase.repo

import android.app.Application
import android.content.Context
import android.os.Looper
import com.google.firebase.ktx.Firebase
import com.google.firebase.remoteconfig.ktx.remoteConfig
import com.lordedex.inapppurchase.billing.BillingDataSource
import kotlinx.coroutines.GlobalScope
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.io.File

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class BillingRepositoryTest {
    private val app: Application = RuntimeEnvironment.getApplication()
    private val prefs = app.getSharedPreferences("billing", Context.MODE_PRIVATE)

    /**
     * The default "{}" supplies no remote keys, leaving each product on its built-in count and
     * key.
     */
    private fun repository(remoteConfig: String = "{}"): BillingRepository {
        val file = File.createTempFile("remote-config", ".json").apply { writeText(remoteConfig); deleteOnExit() }
        System.setProperty("siddur.remoteconfig", file.path)
        // Idling completes fetchAndActivate before the repository reads the values.
        Firebase.remoteConfig.fetchAndActivate()
        shadowOf(Looper.getMainLooper()).idle()
        val dataSource = BillingDataSource.getInstance(app, GlobalScope, BillingRepository.INAPP_SKUS, null, null)
        return BillingRepository(app, dataSource, BillingRepository.PRODUCTS, GlobalScope)
    }

    @After
    fun tearDown() {
        System.clearProperty("siddur.remoteconfig")
    }

    @Test
    fun freeUsesRunOutAndAreRefilledWithFourOnTheReadAfterZero() {
        val repository = repository()
        val state = repository.productStateMap[BillingRepository.DVAR_TORAH_PRODUCT]!!
        assertEquals(10, state.value)
        // Eleven uses against a count of ten: the eleventh leaves the state at zero rather than
        // below it.
        repeat(11) { repository.consumeProduct(BillingRepository.DVAR_TORAH_PRODUCT) }
        assertEquals(0, state.value)
        // A refresh at zero refills to four, not back to ten, and counting down continues from
        // there.
        repository.refreshProductsState()
        assertEquals(4, state.value)
        repository.consumeProduct(BillingRepository.DVAR_TORAH_PRODUCT)
        assertEquals(3, state.value)
    }

    @Test
    fun remoteJsonSetsTheCountAndMovesTheCounterToItsKey() {
        prefs.edit().putInt("halacha_old", 1).apply()
        // The remote value is itself a JSON string: a count of 2, the counter kept under
        // halacha_v2, and halacha_old named as the previous key.
        val repository = repository("""{"times_for_free_daily_halacha":
            "{\"times_for_free\": 2, \"local_key\": \"halacha_v2\", \"old_local_key\": \"halacha_old\"}"}""")
        val state = repository.productStateMap[BillingRepository.DAILY_HALACHA_PRODUCT]!!
        // The count is the remote 2 even though halacha_old held 1. After one use, the remaining 1
        // is stored under halacha_v2 and the old key is removed.
        assertEquals(2, state.value)
        repository.consumeProduct(BillingRepository.DAILY_HALACHA_PRODUCT)
        assertEquals(1, state.value)
        assertEquals(1, prefs.getInt("halacha_v2", -1))
        assertFalse(prefs.contains("halacha_old"))
        // Without local_key the remote count still applies, under the default key.
        val noKey = repository("""{"times_for_free_calendar": "{\"times_for_free\": 5}"}""")
        noKey.consumeProduct(BillingRepository.CALENDAR_PRODUCT)
        // Five minus one use gives 4, stored under the default key times_for_free_calendar.
        assertEquals(4, prefs.getInt("times_for_free_calendar", -1))
    }

    @Test
    fun timesUntilForceCountsDownOnlyWhenConsumingAndStaysAtZero() {
        val repository = repository()
        // Passing false reads the remaining count, 3 by default, without consuming a use.
        assertEquals(3, repository.timesUntilForce("x", false))
        // Each consuming call counts down and returns the new value, which stays at 0 once
        // reached.
        assertEquals(listOf(2, 1, 0, 0), List(4) { repository.timesUntilForce("x", true) })
        val remote = repository("""{"times_until_force_payment_y": "{\"times_until_force\": 1, \"local_key\": \"force_y\"}"}""")
        // With a remote count of 1, a single consuming call reaches 0, and the counter is kept
        // under the remote local_key force_y.
        assertEquals(0, remote.timesUntilForce("y", true))
        assertEquals(0, prefs.getInt("force_y", -1))
    }
}
