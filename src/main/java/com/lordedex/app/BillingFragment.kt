package com.lordedex.app

import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider

/**
 * Base of the screens that meter products or react to premium. The billing data source refreshes
 * purchases on each resume of this fragment.
 */
open class BillingFragment : Fragment() {

    val mainBillingViewModel: MainBillingViewModel by lazy {
        ViewModelProvider(this, MainBillingViewModel.Factory(billingRepository))
            .get(MainBillingViewModel::class.java)
    }

    private val billingRepository
        get() = (requireActivity().application as SiddurApplication).appContainer.billingRepository

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        lifecycle.addObserver(billingRepository.getBillingLifecycleObserver())
    }
}
