/*
 * Feeds the topic likes list. Each Favorite is wrapped as a TopicLikesListItem, and the base
 * FullLinearRecyclerViewAdapter holds the items and the lazy loader. Every row uses one layout.
 * Binding shows the liker's round thumbnail, display name and relative like time. Tapping a row
 * opens the liker's profile, or the login screen when no user is logged in.
 */
package com.torvoto.amorenmexico.views.topic.likes.list

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import com.torvoto.amorenmexico.R
import com.torvoto.amorenmexico.base.Application
import com.torvoto.amorenmexico.base.BaseActivity
import com.torvoto.amorenmexico.libs.Image
import com.torvoto.amorenmexico.libs.Logger
import com.torvoto.amorenmexico.libs.adapters.FullLinearRecyclerViewAdapter
import com.torvoto.amorenmexico.models.Favorite
import com.torvoto.amorenmexico.models.User
import com.torvoto.amorenmexico.views.login.LoginActivity
import com.torvoto.amorenmexico.views.user.profile.ProfileActivity

class TopicLikesListAdapter(activity: BaseActivity?, recyclerView: RecyclerView?) : FullLinearRecyclerViewAdapter(activity, recyclerView) {

    /**
     * Wraps each Favorite in order without touching the adapter's own list. For example, three
     * favorites give three items. The caller passes the result to addItems or updateDataSet.
     */
    fun bindItems(newItems: List<Favorite>): MutableList<TopicLikesListItem> {
        val items = mutableListOf<TopicLikesListItem>()
        for (item in newItems) {
            items.add(TopicLikesListItem(item))
        }
        return items
    }

    /**
     * Caches the row's container, photo, name and date views.
     */
    class ItemViewHolder(view: View) : RecyclerView.ViewHolder(view) {

        val container: RelativeLayout = view.findViewById(R.id.container)
        val profilePhotoImageView: ImageView = view.findViewById(R.id.profilePhotoImageView)
        val displayNameTextView: TextView = view.findViewById(R.id.displayNameTextView)
        val createdAtTextView: TextView = view.findViewById(R.id.createdAtTextView)
    }

    /**
     * There is one row type, so viewType is ignored.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_content_topic_likes_list_item, parent, false)
        return ItemViewHolder(view)
    }

    override fun onBindViewHolder(viewHolder: RecyclerView.ViewHolder, position: Int) {
        // Any exception while binding is only logged. The row then keeps whatever the recycled
        // views last showed.
        try {
            bind(viewHolder, position)
        }
        catch (error: Exception) {
            Logger.error(error)
        }
    }

    fun bind(viewHolder: RecyclerView.ViewHolder?, position: Int) {

        // These casts assume the list holds only TopicLikesListItem and the holder came from
        // onCreateViewHolder. A mismatch throws, and onBindViewHolder catches it.
        val item = items[position] as TopicLikesListItem
        val itemViewHolder  = viewHolder as ItemViewHolder

        // Profile photo
        Image.loadCircle(activity as Context, item.favorite.user.profilePhoto?.thumbnailUrl, itemViewHolder.profilePhotoImageView);

        // Display name
        itemViewHolder.displayNameTextView.text = item.favorite.user.displayName

        // Created date
        itemViewHolder.createdAtTextView.text = Application.instance.time?.prettyTime(item.favorite.createdAt)

        // Container on click listener
        itemViewHolder.container.setOnClickListener(object : View.OnClickListener {
            // Login state is checked at tap time, not at bind time. A logged-out user goes to
            // login with the liked topic, and a logged-in one goes to the liker's profile.
            override fun onClick(v: View?) {
                if (!User.isLogged()) {
                    LoginActivity.openFromTopic(activity, item.favorite.topic)
                }
                else {
                    ProfileActivity.openByUserId(activity, item.favorite.user)
                }
            }
        })
    }
}
