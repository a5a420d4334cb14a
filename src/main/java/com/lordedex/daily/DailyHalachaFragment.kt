/*
 * Shows a list of daily halacha entries, each with a share action, inside a fragment whose access
 * depends on the billing product. onCreateView inflates the binding. onViewCreated then sets up
 * the adapter and layout manager, gets the view model and observes its data. Each list the view
 * model emits replaces the adapter contents and hides the loading indicator.
 */
package com.lordedex.daily

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import com.lordedex.R
import com.lordedex.app.AskBillingFragment
import com.lordedex.databinding.ImageTitleContentFragmentBinding
import com.lordedex.lib.ImageTitleContent
import com.lordedex.lib.share
import com.lordedex.ourstore.ImageTitleContentAdapter

/**
 * Billing access is keyed by the product id in product.
 */
class DailyHalachaFragment : AskBillingFragment() {
    override val product = "daily_halacha"

    private lateinit var viewModel: DailyHalachaViewModel
    private lateinit var listAdapter: ImageTitleContentAdapter<DailyHalacha>
    /**
     * Set in onCreateView, so any access before that throws UninitializedPropertyAccessException.
     */
    lateinit var binding: ImageTitleContentFragmentBinding
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = ImageTitleContentFragmentBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The share callback casts the clicked item to ImageTitleContent so it can call the share
        // extension. This works only while list items are of that type.
        listAdapter = ImageTitleContentAdapter(R.drawable.share,  {
            (it as ImageTitleContent).share(requireContext())
        })
        binding.list.apply {
            adapter = listAdapter
        }
        binding.list.layoutManager = LinearLayoutManager(requireContext())
        // Scoping the view model to this fragment keeps it across configuration changes, so its
        // init-time fetch runs once per fragment instance.
        viewModel = ViewModelProvider(this).get(DailyHalachaViewModel::class.java)

        // The observer is tied to viewLifecycleOwner, so it is dropped with the view, and LiveData
        // sends its last list again to a recreated view. If nothing is ever emitted, the progress
        // indicator stays visible.
        viewModel.data.observe(viewLifecycleOwner) { items ->
            listAdapter.submitList(items)
            binding.loadingProgress.visibility = View.GONE
        }
    }
}
