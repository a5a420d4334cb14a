/*
 * Wraps a BillingDataSource for purchase state, SKU details and the buy flow, and keeps
 * per-product usage counters in the private "billing" SharedPreferences. Construction fills
 * productStateMap with one StateFlow per product, then refreshProductsState loads the stored
 * counts into them, and a coroutine in defaultScope logs new purchases from the data source. The
 * counter helpers let a Firebase Remote Config JSON payload replace the default count and the
 * prefs key. consumeProduct and timesUntilForce(name, true) decrement the count, store it under
 * the key the helper returns and remove the old key. getMessages and sendMessage share one
 * SharedFlow of string resource ids.
 */
package com.lordedex.inapppurchase.repo

import android.app.Activity
import android.content.Context
import android.content.SharedPreferences
import android.util.Log
import androidx.lifecycle.LifecycleObserver
import com.google.firebase.ktx.Firebase
import com.google.firebase.remoteconfig.ktx.remoteConfig
import com.lordedex.inapppurchase.billing.BillingDataSource
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch
import org.json.JSONObject

class BillingRepository(private val context: Context,
                        private val billingDataSource: BillingDataSource,
                        private val products: List<String>, private val defaultScope: CoroutineScope) {

    // String resource ids sent to observers of getMessages()
    private val gameMessages = MutableSharedFlow<Int>()

    /**
     * Keys are the constructor's products and values their remaining free uses; consumeProduct
     * stores a decrement for any name but publishes it only for names found here.
     */
    val productStateMap: MutableMap<String, MutableStateFlow<Int>> = HashMap()
    private val prefs = context.getSharedPreferences("billing", Context.MODE_PRIVATE)

    init {
        for (pro in products) {
            productStateMap[pro] = MutableStateFlow(DEFAULT_TIMES_FOR_FREE)
        }
        // Runs after the map is filled, since refreshProductsState only visits existing entries.
        refreshProductsState()
        postMessagesFromBillingFlow()
    }

    fun refreshProductsState() {
        productStateMap.forEach {
            val timesForFree = timesForFree(it.key)
            // Publishes the count read before any reset, so a stored 0 shows as 0 here even though
            // timesForFree has just stored DEFAULT_EXTENSION; the next refresh shows 4.
            val newLeftTimesForFree = timesForFree.third
            it.value.value = newLeftTimesForFree
        }
    }

    /**
     * Collects the new purchases reported by the billing data source.
     * The shared flow never completes, so the collection only ends on failure or cancellation.
     */
    private fun postMessagesFromBillingFlow() {
        defaultScope.launch {
            try {
                billingDataSource.getNewPurchases().collect { skuList ->
                    Log.d(TAG, "New purchases $skuList")
                }
            } catch (e: Throwable) {
                // Catches Throwable, so a cancellation of defaultScope also ends here quietly
                // before the exit log.
                Log.d(TAG, "Collection complete")
            }
            Log.d(TAG, "Collection Coroutine Scope Exited")
        }
    }

    /**
     * Instruct the billing data source to launch the purchase flow for the provided `sku`.
     */
    fun buySku(activity: Activity, sku: String) {
        billingDataSource.launchBillingFlow(activity, sku)
    }

    /**
     * Return a flow indicating whether [sku] is purchased (true) or not (false).
     */
    fun isPurchased(sku: String) = billingDataSource.isPurchased(sku)
        
    /**
     * Return a flow indicating whether [sku] can be purchased (true) or not (false).
     */
    fun canPurchase(sku: String) = billingDataSource.canPurchase(sku)

    /**
     * Instruct the billing data source to refresh the user's purchases.
     */
    suspend fun refreshPurchases() {
        billingDataSource.refreshPurchases()
    }

    /**
     * The cast throws ClassCastException when the data source does not implement
     * LifecycleObserver.
     */
    fun getBillingLifecycleObserver() = billingDataSource as LifecycleObserver

    /**
     * Get the title of a SKU
     */
    fun getSkuTitle(sku: String) = billingDataSource.getSkuTitle(sku)

    /**
     * Get the price at which the user would purchase [sku]
     */
    fun getSkuPrice(sku: String) = billingDataSource.getSkuPrice(sku)

    /**
     * Get the description
     */
    fun getSkuDescription(sku: String) = billingDataSource.getSkuDescription(sku)

    /**
     * Returns true if the billing flow is in process. false otherwise
     */
    val billingFlowInProcess: Flow<Boolean>
        get() = billingDataSource.getBillingFlowInProcess()

    fun getMessages(): Flow<Int> = gameMessages

    suspend fun sendMessage(stringId: Int) {
        // The default MutableSharedFlow has no replay or buffer, so emit suspends until every
        // current subscriber takes the id, and the id is dropped when none is collecting.
        gameMessages.emit(stringId)
    }

    companion object {
        val TAG = BillingRepository::class.simpleName

        const val SKU_SILVER_PREMIUM = "silver_membership"
        const val SKU_DIAMOND_PREMIUM = "diamond_membership"
        const val SKU_DIAMOND_V2_PREMIUM = "diamond2_membership"

        val INAPP_SKUS = arrayOf(
            SKU_DIAMOND_V2_PREMIUM,
            SKU_DIAMOND_PREMIUM,
            SKU_SILVER_PREMIUM
        )


        private const val DEFAULT_TIMES_FOR_FREE = 10
        /**
         * Prefixes for the per-product prefs and remote config keys.
         */
        const val TIMES_FOR_FREE = "times_for_free_"
        const val TIMES_UNTIL_FORCE_PAYMENT = "times_until_force_payment_"

        const val MAIN_MENU_PRODUCT = "MainMenu"
        const val CALENDAR_PRODUCT = "calendar"
        const val DAILY_HALACHA_PRODUCT = "daily_halacha"
        const val DVAR_TORAH_PRODUCT = "dvar_torah"
        const val DAILY_TEHILIM_PRODUCT = "daily_tehilim"

        val PRODUCTS = listOf(
            CALENDAR_PRODUCT,
            DAILY_HALACHA_PRODUCT,
            DVAR_TORAH_PRODUCT,
            DAILY_TEHILIM_PRODUCT,
        )



        /**
         * Free uses stored once the remaining free uses reach zero
         */
        private const val DEFAULT_EXTENSION = 4

        /**
         * Number of times before user get force to subscribe
         */
        private const val DEFAULT_FORCE_PAYMENT_AFTER_X_TIMES = 3
    }

    fun debugConsumePremium() {
        CoroutineScope(Dispatchers.Main).launch {
        }
    }

    fun consumeProduct(name: String) {
        val (timesForFreeKey, timesForFreeKeyOld, timesForFree) = timesForFree(name)
        var newLeftTimesForFree = timesForFree
        // At zero nothing is stored, because timesForFree has then already stored
        // DEFAULT_EXTENSION. Example: a stored 1 becomes 0 here, the next call returns 0 and
        // resets the count to 4, and the call after that decrements 4 to 3.
        if (newLeftTimesForFree > 0) {
            newLeftTimesForFree -= 1
            prefs.edit()
                .putInt(timesForFreeKey, newLeftTimesForFree)
                .remove(timesForFreeKeyOld)
                .apply()
            Log.d(TAG, "consumeProduct newLeftTimesForFree $newLeftTimesForFree")
            // Products missing from productStateMap are stored, but no flow is updated.
            productStateMap[name]?.value = newLeftTimesForFree
        }
    }

    /**
     * Returns the remaining count; with consume false it only reads. Example: a stored 3 with
     * consume true is stored and returned as 2; once it reaches 0 it stays 0 and is returned
     * unchanged.
     */
    fun timesUntilForce(name: String, consume: Boolean): Int {
        val (timesUntilForceKey, timesUntilForceKeyOld, timesUntilForce) = timesUntilForce(name)
        var newLeftTimesUntilForce = timesUntilForce
        if (newLeftTimesUntilForce > 0 && consume) {
            newLeftTimesUntilForce -= 1
            prefs.edit()
                .putInt(timesUntilForceKey, newLeftTimesUntilForce)
                .remove(timesUntilForceKeyOld)
                .apply()
            Log.d(TAG, "consumeTimesUntilForce newLeftTimesUntilForce $newLeftTimesUntilForce")
        }
        return newLeftTimesUntilForce

    }

    // Returns the prefs key, the old prefs key to clear and the remaining free uses;
    // remote config may override the default count and the keys.
    private fun timesForFree(name: String): Triple<String, String, Int> {
        // Default keys, for example "times_for_free_calendar" and "old_times_for_free_calendar",
        // used when remote config gives no payload.
        var timesForFreeKey = TIMES_FOR_FREE + name
        var timesForFreeKeyOld = "old_$timesForFreeKey"
        var timesForFree = DEFAULT_TIMES_FOR_FREE
        try {
            // A non-blank payload is a JSON object with "times_for_free" and "local_key". The
            // fields are read in order, so a missing "local_key" leaves the remote count in effect
            // with the default key, and a malformed payload keeps every default.
            val payload = Firebase.remoteConfig.getString(timesForFreeKey)
            if (payload.isNotBlank()) {
                val json = JSONObject(payload)
                timesForFree = json.getInt("times_for_free")
                Log.d(TAG, "timesForFree from remote $timesForFree")
                timesForFreeKey = json.getString("local_key")
                try {
                    // "old_local_key" is optional; without it the default old key is returned.
                    timesForFreeKeyOld = json.getString("old_local_key")
                } catch (e: java.lang.Exception) {
                    e.printStackTrace()
                }
            }
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        }
        // A key never written yet yields the remote or default count.
        val newLeftTimesForFree = prefs.getInt(timesForFreeKey, timesForFree)
        // Resets an exhausted counter to DEFAULT_EXTENSION for later reads, while this call still
        // returns 0.
        if (newLeftTimesForFree == 0) {
            prefs.edit().putInt(timesForFreeKey, DEFAULT_EXTENSION).apply()
        }
        return Triple(timesForFreeKey, timesForFreeKeyOld, newLeftTimesForFree)
    }

    private fun timesUntilForce(name: String): Triple<String, String, Int> {
        var timesUntilForceKey = TIMES_UNTIL_FORCE_PAYMENT + name
        var timesUntilForceKeyOld = "old_$timesUntilForceKey"
        var timesUntilForce = DEFAULT_FORCE_PAYMENT_AFTER_X_TIMES
        try {
            // Same remote override as timesForFree, with "times_until_force" as the count field;
            // there is no reset, so a counter at 0 stays 0.
            val payload = Firebase.remoteConfig.getString(timesUntilForceKey)
            if (payload.isNotBlank()) {
                val json = JSONObject(payload)
                timesUntilForce = json.getInt("times_until_force")
                Log.d(TAG, "timesUntilForce from remote $timesUntilForce")
                timesUntilForceKey = json.getString("local_key")
                try {
                    timesUntilForceKeyOld = json.getString("old_local_key")
                } catch (e: java.lang.Exception) {
                    e.printStackTrace()
                }
            }
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        }
        val newLeftTimesUntilForce = prefs.getInt(timesUntilForceKey, timesUntilForce)
        return Triple(timesUntilForceKey, timesUntilForceKeyOld, newLeftTimesUntilForce)
    }

}
