/*
 * Builds a two-tab screen of recent topics and topics inside the host HomeSectionsActivity and
 * keeps that activity's floating action button in step with the selected tab. onViewCreated wires
 * the ViewPager, the TabLayout, a tab-selection listener and the adapter items. The listener
 * records in showFab whether the button belongs to the current tab. onHiddenChanged later replays
 * that flag when the fragment is shown again, and always hides the button when the fragment is
 * hidden.
 */
package com.torvoto.amorenmexico.views.home.sections.fragments

import android.os.Bundle
import android.support.design.widget.FloatingActionButton
import android.support.design.widget.TabLayout
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.torvoto.amorenmexico.R
import com.torvoto.amorenmexico.base.BaseFragment
import com.torvoto.amorenmexico.libs.tabs.TabsViewPagerAdapter
import com.torvoto.amorenmexico.views.home.sections.HomeSectionsActivity
import com.torvoto.amorenmexico.views.home.tabs.fragments.ForumsListTabFragment
import com.torvoto.amorenmexico.views.home.tabs.fragments.TopicsListTabFragment
import kotlinx.android.synthetic.main.fragment_tab_layout.*

class HomeTabFragment : BaseFragment() {

    lateinit var viewPagerAdapter: TabsViewPagerAdapter
    lateinit var parentActivity: HomeSectionsActivity

    lateinit var fab: FloatingActionButton
    // Set by the tab listener: true only while tab 0 is selected, and read back in
    // onHiddenChanged.
    var showFab: Boolean = false

    companion object {
        val TAG: String = "HomeTabFragment"

        fun newInstance(): BaseFragment {
            return HomeTabFragment()
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view: View? = inflater.inflate(R.layout.fragment_tab_layout, container, false)
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // A host other than HomeSectionsActivity throws ClassCastException here, and
        // onHiddenChanged would fail on this uninitialized property if it ran before this line.
        this.parentActivity = this.baseActivity as HomeSectionsActivity

        // Create the adapter that supplies the tab fragments.
        this.viewPagerAdapter = TabsViewPagerAdapter(childFragmentManager)

        // Set up the ViewPager with the tabs adapter.
        viewPager.adapter = viewPagerAdapter

        tabLayout.setupWithViewPager(viewPager)

        tabLayout.tabMode = TabLayout.MODE_FIXED

        val fragmentsList: ArrayList<TabsViewPagerAdapter.Item> = ArrayList()
        fragmentsList.add(TabsViewPagerAdapter.Item(TopicsListTabFragment.newInstance(), getString(R.string.recent)))
        fragmentsList.add(TabsViewPagerAdapter.Item(ForumsListTabFragment.newInstance(), getString(R.string.topics)))

        val onTabSelectedListener: TabLayout.OnTabSelectedListener = object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab?) {
                // Reads the TabLayout's current position rather than the tab argument; position 0
                // is the first item added above, recent topics.
                when (tabLayout.selectedTabPosition) {
                    0 -> { // Recent Topics
                        showFab = true
                        parentActivity.setCurrentFabOption(HomeSectionsActivity.FabOption.CREATE_TOPIC)
                        parentActivity.setFabSrc(R.drawable.ic_mode_edit_white_24dp)
                        parentActivity.showFab()
                    }
                    else -> {
                        showFab = false
                        parentActivity.hideFab()
                    }
                }
            }

            override fun onTabUnselected(tab: TabLayout.Tab?) {}

            override fun onTabReselected(tab: TabLayout.Tab?) {}
        }
        tabLayout.addOnTabSelectedListener(onTabSelectedListener)
        // Items are supplied last, after the listener is attached, and tab order follows this
        // list: index 0 is recent, index 1 is topics.
        this.viewPagerAdapter.updateDataSet(fragmentsList)
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)

        // When shown, restores the selected tab's button state; for example, showFab is true after
        // tab 0 was picked, so the button appears. When hidden, the button is hidden whatever tab
        // is selected.
        if (!hidden) {
            if (showFab) {
                this.parentActivity.showFab()
            } else {
                this.parentActivity.hideFab()
            }
        } else {
            this.parentActivity.hideFab()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
