/*
 * Wraps a Play Billing client in a single shared instance and offers, for each SKU, its purchase
 * state and product details as StateFlows. Construction creates one pair of flows for every in-app
 * and subscription SKU and then starts the connection. Once setup succeeds, details and purchases
 * for both types are queried, and the async callbacks write their results into those flows.
 * launchBillingFlow needs the SKU's details to have arrived already. Its outcome comes back
 * through onPurchasesUpdated, which refreshes purchase state, emits the bought SKUs on a shared
 * flow and clears the in-process flag. Each resume of an observed lifecycle repeats the queries
 * unless a purchase screen is open.
 */
package com.lordedex.inapppurchase.billing

import android.app.Activity
import android.app.Application
import android.util.Log
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchasesUpdatedListener
import com.android.billingclient.api.SkuDetails
import com.android.billingclient.api.SkuDetailsParams
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.mapNotNull
import kotlinx.coroutines.launch

/**
 * Keeps, for every known SKU, whether it is purchased and its details as the billing client gives
 * them, as flows. Both are re-read when the client connects and on each resume of an observed
 * lifecycle.
 */
class BillingDataSource private constructor(
    application: Application,
    private val defaultScope: CoroutineScope,
    knownInappSKUs: Array<String>?,
    knownSubscriptionSKUs: Array<String>?,
    // None of the app's SKUs is consumable; the list is taken for the data source's usual shape.
    autoConsumeSKUs: Array<String>?
) : DefaultLifecycleObserver, PurchasesUpdatedListener, BillingClientStateListener {

    /**
     * A null SKU array becomes an empty list, so every later loop and query simply skips that
     * type.
     */
    private val knownInappSKUs = knownInappSKUs?.toList() ?: emptyList()
    private val knownSubscriptionSKUs = knownSubscriptionSKUs?.toList() ?: emptyList()

    /**
     * Both maps are filled in init and gain no keys afterwards, so a SKU outside the two lists has
     * no flows, and the getters below throw NullPointerException for it.
     */
    private val purchasedMap: MutableMap<String, MutableStateFlow<Boolean>> = HashMap()
    private val skuDetailsMap: MutableMap<String, MutableStateFlow<SkuDetails?>> = HashMap()
    /**
     * extraBufferCapacity 1 lets one emission wait for a slow collector; with no replay, a list
     * emitted while nothing collects is lost.
     */
    private val newPurchaseFlow = MutableSharedFlow<List<String>>(extraBufferCapacity = 1)
    /**
     * Set to true only after the purchase screen launches, and back to false on every
     * onPurchasesUpdated result; onResume reads it.
     */
    private val billingFlowInProcess = MutableStateFlow(false)

    /**
     * The client reports every purchase result to this object through onPurchasesUpdated.
     */
    private val billingClient: BillingClient = BillingClient.newBuilder(application)
        .setListener(this)
        .enablePendingPurchases()
        .build()

    init {
        for (sku in this.knownInappSKUs + this.knownSubscriptionSKUs) {
            purchasedMap[sku] = MutableStateFlow(false)
            skuDetailsMap[sku] = MutableStateFlow(null)
        }
        // The connection starts only after the maps are filled, because its callbacks write into
        // them.
        billingClient.startConnection(this)
    }

    override fun onBillingSetupFinished(billingResult: BillingResult) {
        Log.d(TAG, "onBillingSetupFinished: ${billingResult.responseCode} ${billingResult.debugMessage}")
        // On a failed setup nothing is queried, and the flows keep their initial false and null
        // values.
        if (billingResult.responseCode == BillingClient.BillingResponseCode.OK) {
            querySkuDetails(BillingClient.SkuType.INAPP, knownInappSKUs)
            querySkuDetails(BillingClient.SkuType.SUBS, knownSubscriptionSKUs)
            refreshPurchases()
        }
    }

    private fun querySkuDetails(type: String, skus: List<String>) {
        // With no SKUs of this type, no request is made.
        if (skus.isEmpty()) return
        val params = SkuDetailsParams.newBuilder().setType(type).setSkusList(skus).build()
        billingClient.querySkuDetailsAsync(params) { billingResult, skuDetailsList ->
            if (billingResult.responseCode == BillingClient.BillingResponseCode.OK) {
                // Details for a SKU that has no flow are ignored by the safe call; SKUs missing
                // from the result keep their earlier details.
                skuDetailsList?.forEach { skuDetailsMap[it.sku]?.value = it }
            } else {
                Log.e(TAG, "onSkuDetailsResponse: ${billingResult.responseCode} ${billingResult.debugMessage}")
            }
        }
    }

    fun refreshPurchases() {
        // Each type is paired with its own SKU list, so an in-app result updates only in-app SKUs
        // and a subscriptions result only subscription SKUs.
        for ((type, skus) in listOf(BillingClient.SkuType.INAPP to knownInappSKUs,
            BillingClient.SkuType.SUBS to knownSubscriptionSKUs)) {
            billingClient.queryPurchasesAsync(type) { billingResult, purchases ->
                if (billingResult.responseCode == BillingClient.BillingResponseCode.OK) {
                    processPurchaseList(purchases, skus)
                } else {
                    Log.e(TAG, "Problem getting purchases: ${billingResult.debugMessage}")
                }
            }
        }
    }

    /** Marks the SKUs of [skusToUpdate] purchased when an acknowledged purchase holds them, else not. */
    private fun processPurchaseList(purchases: List<Purchase>?, skusToUpdate: List<String>) {
        // Example: a purchase that is PURCHASED but not yet acknowledged leaves its SKU false, and
        // so does a PENDING one. A null list marks every SKU in skusToUpdate as not purchased.
        val owned = purchases.orEmpty()
            .filter { it.purchaseState == Purchase.PurchaseState.PURCHASED && it.isAcknowledged }
            .flatMap { it.skus }
        // Only SKUs in skusToUpdate change, and one whose purchase is absent from the list is set
        // to false.
        for (sku in skusToUpdate) {
            purchasedMap[sku]?.value = sku in owned
        }
    }

    override fun onPurchasesUpdated(billingResult: BillingResult, purchases: MutableList<Purchase>?) {
        if (billingResult.responseCode == BillingClient.BillingResponseCode.OK && purchases != null) {
            // Both SKU lists are passed because one result may hold purchases of either type; as
            // in a refresh, a purchase counts only once it is acknowledged.
            processPurchaseList(purchases, knownInappSKUs + knownSubscriptionSKUs)
            // The emit runs in defaultScope, so this callback does not suspend; the list holds
            // every SKU of the returned purchases, whatever their state.
            defaultScope.launch { newPurchaseFlow.emit(purchases.flatMap { it.skus }) }
        } else {
            Log.d(TAG, "onPurchasesUpdated: ${billingResult.responseCode} ${billingResult.debugMessage}")
        }
        // Cleared on every outcome, including cancels and errors, so onResume runs its queries
        // again.
        billingFlowInProcess.value = false
    }

    fun launchBillingFlow(activity: Activity, sku: String) {
        val skuDetails = skuDetailsMap[sku]?.value
        // Details arrive only after the connection's queries return; before that, or for an
        // unknown SKU, the call only logs and no screen opens.
        if (skuDetails == null) {
            Log.e(TAG, "SkuDetails not found for: $sku")
            return
        }
        val params = BillingFlowParams.newBuilder().setSkuDetails(skuDetails).build()
        val billingResult = billingClient.launchBillingFlow(activity, params)
        if (billingResult.responseCode == BillingClient.BillingResponseCode.OK) {
            // Only a successful launch marks a flow in process; after a failed launch the flag
            // keeps its old value.
            billingFlowInProcess.value = true
        } else {
            Log.e(TAG, "Billing failed: ${billingResult.debugMessage}")
        }
    }

    override fun onResume(owner: LifecycleOwner) {
        Log.d(TAG, "ON_RESUME")
        // Purchases made outside the app, and changed details, show up here.
        if (!billingFlowInProcess.value) {
            querySkuDetails(BillingClient.SkuType.INAPP, knownInappSKUs)
            querySkuDetails(BillingClient.SkuType.SUBS, knownSubscriptionSKUs)
            refreshPurchases()
        }
    }

    fun getNewPurchases(): Flow<List<String>> = newPurchaseFlow.asSharedFlow()

    /**
     * The map's StateFlow itself is returned, so a collector gets the current value first; an
     * unknown SKU throws NullPointerException.
     */
    fun isPurchased(sku: String): Flow<Boolean> = purchasedMap[sku]!!

    /** True while [sku] is not purchased and its details are known. */
    fun canPurchase(sku: String): Flow<Boolean> =
        purchasedMap[sku]!!.combine(skuDetailsMap[sku]!!) { purchased, details -> !purchased && details != null }

    /**
     * mapNotNull holds back emissions until details exist, so the title, price and description
     * flows stay silent for a SKU whose details never load.
     */
    fun getSkuTitle(sku: String): Flow<String> = skuDetailsMap[sku]!!.mapNotNull { it?.title }

    fun getSkuPrice(sku: String): Flow<String> = skuDetailsMap[sku]!!.mapNotNull { it?.price }

    fun getSkuDescription(sku: String): Flow<String> = skuDetailsMap[sku]!!.mapNotNull { it?.description }

    /**
     * Returned typed as a plain Flow, so callers see it read-only.
     */
    fun getBillingFlowInProcess(): Flow<Boolean> = billingFlowInProcess

    companion object {
        private val TAG = BillingDataSource::class.simpleName

        @Volatile
        private var sInstance: BillingDataSource? = null

        /**
         * The volatile read skips the lock once the instance exists, and the second check inside
         * synchronized keeps two threads from both constructing one; arguments given after the
         * first call are ignored.
         */
        @JvmStatic
        fun getInstance(
            application: Application,
            defaultScope: CoroutineScope,
            knownInappSKUs: Array<String>?,
            knownSubscriptionSKUs: Array<String>?,
            autoConsumeSKUs: Array<String>?
        ) = sInstance ?: synchronized(this) {
            sInstance ?: BillingDataSource(application, defaultScope, knownInappSKUs,
                knownSubscriptionSKUs, autoConsumeSKUs).also { sInstance = it }
        }
    }
}
