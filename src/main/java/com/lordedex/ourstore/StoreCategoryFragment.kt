/*
 * Shows the store categories of one section as a list. onCreateView inflates the binding.
 * onViewCreated then sets up the adapter, registers an observer on the ViewModel's LiveData, and
 * only after that starts the fetch for the "section" argument, so the first result already has
 * somewhere to go. Tapping an item sends a report and then opens the item's link in a Custom Tab.
 */
package com.lordedex.ourstore

import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.browser.customtabs.CustomTabsIntent
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import com.lordedex.R
import com.lordedex.databinding.ImageTitleContentFragmentBinding
import com.lordedex.hakdasha.HakdashaReportManager
import com.lordedex.hakdasha.model.Post
import com.lordedex.utils.FlavorUtils

class StoreCategoryFragment : Fragment() {
    private lateinit var viewModel: StoreCategoryViewModel
    private lateinit var categoryListAdapter: ImageTitleContentAdapter<StoreCategory>
    /**
     * This is assigned in onCreateView, so reading it earlier throws
     * UninitializedPropertyAccessException.
     */
    lateinit var binding :  ImageTitleContentFragmentBinding

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = ImageTitleContentFragmentBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The click builds a Post from the tapped item and sends it with code 6 before opening the
        // link.
        categoryListAdapter = ImageTitleContentAdapter(itemClickCallback = {
            val post = Post()
            post.title = it.title
            post.body = it.content.toString()
            HakdashaReportManager.sendHakdasha(post, 6,FlavorUtils.getNusach(view.context))
            val customTabsIntent = CustomTabsIntent.Builder().build()
            customTabsIntent.launchUrl(requireContext(), Uri.parse(it.link))
        })
        binding.list.adapter = categoryListAdapter

        // Initialize ViewModel
        viewModel = ViewModelProvider(this).get(StoreCategoryViewModel::class.java)
        // Observing with viewLifecycleOwner stops updates once the view is destroyed. The loading
        // indicator is hidden on the first list that arrives.
        viewModel.data.observe(viewLifecycleOwner) { data ->
            categoryListAdapter.submitList(data)
            binding.loadingProgress.visibility = View.GONE // hide loading indicator
        }

        // With no "section" argument, nothing is fetched and the list stays empty.
        val section = arguments?.getString("section")
        if (section !=null)
        {
            // The language code comes from a string resource, so the app's resource locale decides
            // which text variant is shown.
            viewModel.fetchData(section,getString(R.string.language))
        }

    }
}
