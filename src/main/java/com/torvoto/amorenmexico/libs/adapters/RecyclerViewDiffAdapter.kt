/*
 * Adds paging to a diff-based list adapter. While the adapter is attached to a RecyclerView, it
 * watches scrolling. When the last visible row comes within four rows of the end, it invokes
 * onLoadMoreListener. A flag blocks further calls until submitList receives the next list, so the
 * caller must submit a list after each load to re-arm the trigger.
 */
package com.torvoto.amorenmexico.libs.adapters

import android.support.v7.recyclerview.extensions.ListAdapter
import android.support.v7.util.DiffUtil
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView

/**
 * Recycler view diff adapter
 */

abstract class RecyclerViewDiffAdapter<T>(diffCallback: DiffUtil.ItemCallback<T>) :
    ListAdapter<T, RecyclerView.ViewHolder>(diffCallback) {

    companion object {
        /**
         * Threshold in rows: loading starts once this many rows or fewer remain past the last
         * visible one.
         */
        private const val POST_PER_PAGE = 4
    }

    var onLoadMoreListener : (() -> Unit)? = null
    /**
     * Set when a request fires and cleared only in submitList, so repeated scroll events near the
     * end call the listener once.
     */
    private var loadMoreRequested = false

    /**
     * A new list may end before the screen does: let scrolling ask for more again
     */
    override fun submitList(list: List<T>?) {
        loadMoreRequested = false
        super.submitList(list)
    }

    /**
     * (non-Javadoc)
     * @see RecyclerView.Adapter.onAttachedToRecyclerView
     */
    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)

        // Paired with the removal on detach, so scrolling is watched only while this adapter is
        // attached.
        recyclerView.addOnScrollListener(scrollListener)
    }

    override fun onDetachedFromRecyclerView(recyclerView: RecyclerView) {
        recyclerView.removeOnScrollListener(scrollListener)
        super.onDetachedFromRecyclerView(recyclerView)
    }

    private val scrollListener = object : RecyclerView.OnScrollListener() {
        override fun onScrolled(recyclerView: RecyclerView?, dx: Int, dy: Int) {
            super.onScrolled(recyclerView, dx, dy)

            if (recyclerView == null) return
            val layoutManager = recyclerView.layoutManager

            // Grid layouts extend LinearLayoutManager and pass this check; any other layout
            // manager never triggers loading.
            if (layoutManager is LinearLayoutManager)
                checkLoadMore(layoutManager)
        }
    }

    /**
     * Check load more
     */
    private fun checkLoadMore(manager: LinearLayoutManager) {
        val totalItems = manager.itemCount
        // This is -1 when no row is visible, so an empty list (0 <= -1 + 4) asks for more at once.
        val visibleItems = manager.findLastVisibleItemPosition()

        if (loadMoreRequested) return

        // Example: with 20 rows, a last visible position of 16 gives 20 <= 20 and fires, while
        // position 15 gives 20 <= 19 and does not.
        if (totalItems <= visibleItems + POST_PER_PAGE) {
            onLoadMoreListener?.invoke()
            loadMoreRequested = true
        }
    }

}
