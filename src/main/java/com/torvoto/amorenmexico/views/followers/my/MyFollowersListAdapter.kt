/*
 * Turns the MyFollowersListItem entries in FullLinearRecyclerViewAdapter's items into follower
 * rows. It inflates item_followers_list_item for every view type and binds each row with its
 * follower.
 */
package com.torvoto.amorenmexico.views.followers.my

import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.ViewGroup

import com.torvoto.amorenmexico.R
import com.torvoto.amorenmexico.base.BaseActivity
import com.torvoto.amorenmexico.libs.adapters.FullLinearRecyclerViewAdapter

class MyFollowersListAdapter(
        context: BaseActivity,
        recyclerView: RecyclerView)
    : FullLinearRecyclerViewAdapter(context, recyclerView) {

    private val hostActivity: BaseActivity

    init {
        this.hostActivity = context
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_followers_list_item, parent, false)
        return MyFollowersItemViewHolder(hostActivity, view)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The cast expects every entry in items to be a MyFollowersListItem, and any other type
        // throws before the holder check.
        val item = items[position] as MyFollowersListItem

        if (holder is MyFollowersItemViewHolder) {
            holder.bind(item.follower)
        }
    }
}
