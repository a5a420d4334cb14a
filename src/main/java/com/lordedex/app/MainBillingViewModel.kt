/*
 * Turns the repository's premium purchases, remaining product uses and messages into LiveData.
 * Every LiveData comes from a flow collected in this model's own scope, and that scope is
 * cancelled when the model is cleared.
 */
package com.lordedex.app

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.lordedex.inapppurchase.repo.BillingRepository
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.launch

/**
 * Premium state, product metering and messages of [BillingRepository] as LiveData.
 */
class MainBillingViewModel(private val billingRepository: BillingRepository) : ViewModel() {

    /**
     * SupervisorJob keeps one failed collection from cancelling the others. Main.immediate sets
     * values on the main thread.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Main.immediate)

    private fun <T> Flow<T>.toLiveData(): LiveData<T> {
        val liveData = MutableLiveData<T>()
        // Each call starts a new collection, so calling isPremiumLiveData twice runs two
        // collections.
        scope.launch { collect { liveData.value = it } }
        return liveData
    }

    /**
     * Premium is true if any in-app SKU is purchased; combine waits for every SKU flow to emit at
     * least once.
     */
    private fun isPremium(): Flow<Boolean> =
        combine(BillingRepository.INAPP_SKUS.map { billingRepository.isPurchased(it) }) { purchased ->
            purchased.any { it }
        }

    /** True once any premium SKU is purchased. */
    fun isPremiumLiveData(): LiveData<Boolean> = isPremium().toLiveData()

    /** True while the user is premium or [product] has free uses left. */
    fun canUseProduct(product: String): LiveData<Boolean> =
        combine(isPremium(), billingRepository.productStateMap[product]!!) { premium, left ->
            premium || left > 0
        }.toLiveData()

    /**
     * Collection starts when the model is built, not when something observes.
     */
    val messages: LiveData<Int> = billingRepository.getMessages().toLiveData()

    fun consumeProduct(product: String) {
        billingRepository.consumeProduct(product)
    }

    override fun onCleared() {
        // Stops every collection started by toLiveData.
        scope.cancel()
    }

    class Factory(private val billingRepository: BillingRepository) : ViewModelProvider.Factory {
        @Suppress("UNCHECKED_CAST")
        override fun <T : ViewModel> create(modelClass: Class<T>): T =
            MainBillingViewModel(billingRepository) as T
    }
}
