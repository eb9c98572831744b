/*
 * Shows one fragment at a time in the container view resId of an activity, switching between
 * fragments registered under tags. Callers register fragments with addItem, then call select with
 * a tag. If the fragment manager already holds a fragment with that tag, it is shown; otherwise
 * the matching registered fragment is added to the container. Either way, other fragments with a
 * different tag are hidden in the same transaction, and currentFragment records the fragment just
 * shown or added.
 */
package com.torvoto.amorenmexico.libs

import android.support.v4.app.Fragment
import android.support.v4.app.FragmentTransaction
import com.torvoto.amorenmexico.base.BaseActivity

class MultipleFragmentsManager(val context: BaseActivity, val resId: Int) {
    private val items = ArrayList<TaggedFragment>()
    var currentFragment: Fragment? = null

    fun addItem(fragment: Fragment, tag: String) {
        items.add(TaggedFragment(fragment, tag))
    }

    private class TaggedFragment(
        private val fragment: Fragment,
        private val tag: String
    ) {
        /**
         * Set after select adds this entry, so the same registered fragment is never added to the
         * container twice.
         */
        private var added = false

        fun getFragment(): Fragment {
            return fragment
        }

        fun getTag(): String {
            return tag
        }

        fun getAdded(): Boolean {
            return added
        }

        fun setAdded(added: Boolean) {
            this.added = added
        }
    }

    @Synchronized
    fun select(tag: String) {
        val fragment: Fragment? = context.supportFragmentManager.findFragmentByTag(tag)
        // The fragment manager is checked before the registered list, so an existing fragment is
        // shown instead of being added again; while the activity is finishing nothing is done.
        if (fragment != null && !context.isFinishing) {
            val transaction = context.supportFragmentManager.beginTransaction()
            transaction.show(fragment)
            hideOtherFragments(fragment, transaction)
            // commitAllowingStateLoss lets the switch proceed even after the activity state has
            // been saved, accepting that the change may not survive a restore.
            transaction.commitAllowingStateLoss()
            currentFragment = fragment
            return
        } else {
            // Only entries not yet added match, so a tag with no registered fragment, or whose
            // fragment was already added but is no longer found by tag, does nothing.
            items
                    .asSequence()
                    .filter { it.getTag() == tag && !it.getAdded() }
                    .forEach {
                        if (!context.isFinishing) {
                            val transaction = context.supportFragmentManager.beginTransaction()
                            val itemFragment = it.getFragment()
                            hideOtherFragments(itemFragment, transaction)
                            transaction.add(resId, it.getFragment(), it.getTag())
                            transaction.commitAllowingStateLoss()
                            it.setAdded(true)
                            currentFragment = it.getFragment()
                        }
                    }
        }
    }

    private fun hideOtherFragments(selectedFragment: Fragment, transaction: FragmentTransaction) {
        // Returns without hiding anything when the manager reports no fragment list.
        context.supportFragmentManager.fragments ?: return
        val fragmentsToHide = ArrayList<Fragment>()
        context.supportFragmentManager.fragments.forEach {
            // Null entries are skipped, and comparison is by tag, so a fragment sharing the
            // selected tag stays visible.
            if (it != null && (selectedFragment.tag != it.tag)) {
                fragmentsToHide.add(it)
            }
        }

        fragmentsToHide.forEach {
            transaction.hide(it)
        }
    }
}
