/*
 * Shows a dialog that lists each SKU in BillingRepository.INAPP_SKUS as a hidden row, with a buy
 * button that starts the purchase of that SKU. A row appears once its title and price are known.
 * Opening the dialog logs a MakePurchase analytics event with the PRODUCT argument as the item id.
 * Each row's collector runs in a scope created with the view and cancelled in onDestroyView, so no
 * row is written after its view is gone.
 */
package com.lordedex.inapppurchase.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.os.bundleOf
import androidx.fragment.app.DialogFragment
import com.google.firebase.analytics.FirebaseAnalytics
import com.lordedex.R
import com.lordedex.app.SiddurApplication
import com.lordedex.inapppurchase.repo.BillingRepository
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.launch

/**
 * The premium purchase dialog: one row per premium SKU with its title and price, each with a buy
 * button. Argument PRODUCT names the product the dialog was opened for.
 */
class MakePurchaseFragment : DialogFragment() {

    private var viewScope: CoroutineScope? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.make_purchase_fragment, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // A missing arguments bundle or key gives null, which is logged as the item id as it
        // stands.
        val product = arguments?.getString("PRODUCT")
        FirebaseAnalytics.getInstance(requireContext())
            .logEvent("MakePurchase", bundleOf(FirebaseAnalytics.Param.ITEM_ID to product))

        // The cast requires the application to be a SiddurApplication; the repository comes from
        // its app container.
        val billingRepository = (requireActivity().application as SiddurApplication).appContainer.billingRepository
        // SupervisorJob keeps one row's failed collector from cancelling the others;
        // Main.immediate runs the view updates on the main thread, with no delay when already on
        // it.
        val scope = CoroutineScope(SupervisorJob() + Dispatchers.Main.immediate).also { viewScope = it }
        val skuList = view.findViewById<LinearLayout>(R.id.sku_list)
        for (sku in BillingRepository.INAPP_SKUS) {
            // Inflated with the list as parent for its layout params but not attached, so that the
            // addView below adds it exactly once.
            val row = layoutInflater.inflate(R.layout.make_purchase_item, skuList, false)
            // A row shows once the data source has the SKU's details.
            row.visibility = View.GONE
            skuList.addView(row)
            row.findViewById<View>(R.id.buy).setOnClickListener {
                // requireActivity is called at click time, while the dialog is attached.
                billingRepository.buySku(requireActivity(), sku)
            }
            scope.launch {
                // combine emits only after both flows have given a value, and again on each later
                // change of either one.
                billingRepository.getSkuTitle(sku).combine(billingRepository.getSkuPrice(sku)) { title, price ->
                    title to price
                }.collect { (title, price) ->
                    row.findViewById<TextView>(R.id.sku_title).text = title
                    row.findViewById<TextView>(R.id.sku_price).text = price
                    row.visibility = View.VISIBLE
                }
            }
        }
    }

    override fun onDestroyView() {
        // Cancelling stops every row's collector before the views it writes to are destroyed.
        viewScope?.cancel()
        super.onDestroyView()
    }
}
