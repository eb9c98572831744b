/*
 * Feeds a view pager its fragment pages and tab titles from a list of Item pairs. The update
 * methods replace the whole list, and getCount, getItem and getPageTitle all read that list by
 * position.
 */
package com.torvoto.amorenmexico.libs.tabs

import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.support.v4.app.FragmentPagerAdapter

import com.torvoto.amorenmexico.base.BaseFragment

class TabsViewPagerAdapter(fm: FragmentManager) : FragmentPagerAdapter(fm) {

    private val items: MutableList<Item> = mutableListOf()

    fun updateDataSet(fragmentList: List<Item>) {
        items.clear()
        items.addAll(fragmentList)
        notifyDataSetChanged()
    }

    fun updateDataSet(item: Item) {
        items.clear()
        items.add(item)
        notifyDataSetChanged()
    }

    /**
     * Replaces the pages without notifyDataSetChanged, so the pager keeps its old page count until
     * a later notify.
     */
    fun updateItemsWithoutNotify(fragmentList: List<Item>) {
        items.clear()
        items.addAll(fragmentList)
    }

    /**
     * Positions outside 0 until items.size make the list throw.
     */
    override fun getItem(position: Int): Fragment {
        return items[position].fragment
    }

    override fun getCount(): Int {
        return items.size
    }

    override fun getPageTitle(position: Int): CharSequence {
        return items[position].title
    }

    class Item(
            val fragment: BaseFragment,
            val title: String
    )
}
