/*
 * Supplies a ViewPager with profile pages from a list of Item pairs, each pairing a fragment with
 * the user info id it shows. updateDataSet swaps the whole list and then tells the pager to
 * refresh.
 */
package com.torvoto.amorenmexico.views.user.profile.viewpager

import android.support.v4.app.FragmentManager
import android.support.v4.app.FragmentPagerAdapter

import java.util.ArrayList

class ProfileViewPagerAdapter(fm: FragmentManager) : FragmentPagerAdapter(fm) {
    private var fragmentList: List<Item>

    val items: List<Item>
        get() = fragmentList

    init {
        fragmentList = ArrayList()
    }

    fun updateDataSet(fragmentList: List<Item>) {
        this.fragmentList = fragmentList
        notifyDataSetChanged()
    }

    override fun getItem(position: Int): ProfileFragment {
        return fragmentList[position].fragment
    }

    override fun getCount(): Int {
        return fragmentList.size
    }

    fun getUserInfoId(position: Int): String? {
        // Out-of-range positions return null instead of throwing: with two items, position 2 gives
        // null.
        if (position < fragmentList.size) {
            return fragmentList[position].userInfoId
        }
        return null
    }

    class Item(val fragment: ProfileFragment, val userInfoId: String)
}
