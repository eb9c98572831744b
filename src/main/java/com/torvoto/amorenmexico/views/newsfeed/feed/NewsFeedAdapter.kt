/*
 * Binds feed posts to rows for the native-ad list adapter. View types come from each wrapped item,
 * and every row uses one layout. Binding errors are caught so they stay in this adapter.
 */
package com.torvoto.amorenmexico.views.newsfeed.feed

import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.ViewGroup

import com.torvoto.amorenmexico.R
import com.torvoto.amorenmexico.base.BaseActivity
import com.torvoto.amorenmexico.base.ads.nativead.NativeAd
import com.torvoto.amorenmexico.libs.ads.recylerview.NativeAdLinearRecyclerViewAdapter
import com.torvoto.amorenmexico.views.newsfeed.feed.viewholder.NewsFeedViewHolder

class NewsFeedAdapter(
    private var activity : BaseActivity,
    recyclerView : RecyclerView,
    adSize: NativeAd.Size) : NativeAdLinearRecyclerViewAdapter(activity, recyclerView, adSize) {

    override fun getChildItemViewType(position: Int): Int {
        // Positions index into the base adapter's items, which must all be NewsFeedItem or the
        // cast throws.
        return (items[position] as NewsFeedItem).viewType
    }
    
    override fun onCreateChildViewHolder(parent: ViewGroup?, viewType: Int): RecyclerView.ViewHolder {
        // viewType is not checked here; every child row inflates the same layout.
        val view = LayoutInflater.from(parent?.context).inflate(R.layout.item_newsfeed_item, parent, false)
        return NewsFeedViewHolder(activity, recyclerView, view)
    }

    override fun onBindChildViewHolder(holder: RecyclerView.ViewHolder?, position: Int) {
        val item = items[position] as NewsFeedItem
        when(holder){
            is NewsFeedViewHolder ->{
                // An exception from bind is swallowed and leaves that row as it was.
                try {
                    holder.bind(item.feedPost)
                } catch (ignored : Exception) { }
            }
        }
    }
}
