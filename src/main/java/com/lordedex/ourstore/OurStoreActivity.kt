/*
 * Hosts the store screen: a toolbar with an up button, and a ViewPager2 with one tab per store
 * section. The activity observes OurStoreViewModel's section list. When the list arrives, it
 * builds a pager adapter from the section names, hides the progress bar and links tabs to pages
 * with a TabLayoutMediator. That mediator takes each tab's title and icon from the same list. Each
 * page is a StoreCategoryFragment that is given its section name through its arguments.
 */
package com.lordedex.ourstore

import android.os.Bundle
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModelProvider
import androidx.viewpager2.adapter.FragmentStateAdapter
import com.google.android.material.tabs.TabLayoutMediator
import com.lordedex.R
import com.lordedex.app.LocalizationActivity
import com.lordedex.databinding.OurShopBinding

class OurStoreActivity : LocalizationActivity() {
    private lateinit var viewModel: OurStoreViewModel
    private lateinit var viewPagerAdapter: ViewPagerAdapter
    private lateinit var binding: OurShopBinding


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = OurShopBinding.inflate(LayoutInflater.from(this))
        setContentView(binding.root)
        setSupportActionBar(binding.toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setDisplayShowHomeEnabled(true)



        viewModel = ViewModelProvider(this).get(OurStoreViewModel::class.java)

        // Observed with the activity as lifecycle owner, so updates stop once it is destroyed.
        // Each emission replaces the adapter and attaches a new mediator, and the progress bar
        // stays visible until the first list arrives.
        viewModel.dataWithDrawables.observe(this) { sectionsWithDrawables ->
            // Extract section names from the list
            val sectionNames = sectionsWithDrawables.map { it.first.name }

            // Update ViewPagerAdapter with section names
            viewPagerAdapter = ViewPagerAdapter(this, sectionNames)
            binding.content.contentShop.pager.adapter = viewPagerAdapter

            binding.content.contentShop.registrationProgressBar.visibility = View.GONE

            val language = getString(R.string.language)
                TabLayoutMediator(
                    binding.content.contentShop.tabsMainLayout.tabs,
                    binding.content.contentShop.pager,
                    TabLayoutMediator.TabConfigurationStrategy { tab, position ->
                        // Get the item and its associated drawable for the current position
                        val (item, drawable) = sectionsWithDrawables[position]

                        // Set the tab's text and icon using the item and drawable
                        tab.text = item.getTitle(language)
                        tab.icon = drawable // Set the drawable as the tab's icon
                    }
                ).attach()

        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> {
                finish()
            }
        }

        // Home only finishes the activity; the event still passes to the superclass, and its
        // return value is the one used.
        return super.onOptionsItemSelected(item)
    }

    class ViewPagerAdapter(fragmentActivity: FragmentActivity, val sections: List<String>) :
        FragmentStateAdapter(fragmentActivity) {

        override fun getItemCount(): Int {
            return sections.size
        }

        override fun createFragment(position: Int): Fragment {
            val fragment = StoreCategoryFragment()
            // Pass the section name to the fragment
            fragment.arguments = bundleOf("section" to sections[position])
            return fragment
        }
    }
}
