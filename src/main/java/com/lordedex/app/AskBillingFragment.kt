/*
 * A base screen for features tied to a billing product, where each subclass names that product.
 * Once the view exists, it watches the shared billing view model and offers a purchase dialog when
 * the product cannot be used. It also shows the model's messages as snackbars and asks the model
 * to consume the product.
 */
package com.lordedex.app

import android.os.Bundle
import android.view.View
import androidx.core.os.bundleOf
import com.google.android.material.snackbar.Snackbar
import com.lordedex.inapppurchase.ui.MakePurchaseFragment

abstract class AskBillingFragment : BillingFragment(){
    abstract val product : String
    override fun onViewCreated(view: View, savedInstanceState: Bundle?){
        super.onViewCreated(view, savedInstanceState)
        // The observer fires on each new value, so every false value opens another purchase
        // dialog, with the product id passed under "PRODUCT".
        mainBillingViewModel.canUseProduct(product).observe(viewLifecycleOwner) { canUse ->
            if (!canUse) {
                val newFragment = MakePurchaseFragment()
                newFragment.arguments = bundleOf( "PRODUCT" to product)
                newFragment.show(childFragmentManager, "MakePurchaseFragment")
            }
        }
        mainBillingViewModel.messages.observe(viewLifecycleOwner){
            Snackbar.make(view, it, Snackbar.LENGTH_LONG).show()
        }
        mainBillingViewModel.consumeProduct(product)
    }
}
