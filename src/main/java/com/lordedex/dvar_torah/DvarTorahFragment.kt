/*
 * Displays the dvar torah entries as a vertical list with a share action on each item. The view is
 * inflated into binding. Then onViewCreated builds the adapter, attaches it to the RecyclerView
 * and observes DvarTorahViewModel.data. Each emitted list replaces the adapter contents and hides
 * the loading indicator.
 */
package com.lordedex.dvar_torah

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import com.lordedex.R
import com.lordedex.app.AskBillingFragment
import com.lordedex.databinding.ImageTitleContentFragmentBinding
import com.lordedex.lib.share
import com.lordedex.ourstore.ImageTitleContentAdapter

class DvarTorahFragment : AskBillingFragment() {

    override val product = "dvar_torah"
    private lateinit var viewModel: DvarTorahViewModel
    private lateinit var listAdapter: ImageTitleContentAdapter<DvarTorah>

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?)
            : View {
        binding = ImageTitleContentFragmentBinding.inflate(inflater, container, false)
        return binding.root
    }
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        listAdapter = ImageTitleContentAdapter(
            R.drawable.share,
            { torah -> torah.share(requireContext()) }
        )
        binding.list.adapter = listAdapter
        binding.list.layoutManager = LinearLayoutManager(requireContext())
        // Scoped to this fragment, so the view model and its single fetch outlive view recreation
        // such as rotation.
        viewModel = ViewModelProvider(this)[DvarTorahViewModel::class.java]
        viewModel.data.observe(viewLifecycleOwner) { dataList ->
            listAdapter.submitList(dataList)
            binding.loadingProgress.visibility = View.GONE
        }
    }

    /**
     * Assigned in onCreateView; reading it before then throws.
     */
    lateinit var binding: ImageTitleContentFragmentBinding
}
