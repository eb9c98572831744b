/*
 * Fills one follower row: it loads the follower's thumbnail as a circle, shows their display name
 * and how long ago they followed, and opens their profile when the row is tapped. The activity is
 * kept only to launch that profile screen.
 */
package com.torvoto.amorenmexico.views.followers.my

import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import com.torvoto.amorenmexico.R
import com.torvoto.amorenmexico.base.Application
import com.torvoto.amorenmexico.base.BaseActivity
import com.torvoto.amorenmexico.base.cloud.models.FollowerModel
import com.torvoto.amorenmexico.libs.Image
import com.torvoto.amorenmexico.views.user.newprofile.NewProfileActivity

class MyFollowersItemViewHolder(baseActivity: BaseActivity, view: View) : RecyclerView.ViewHolder(view) {

    private val activity: BaseActivity

    init {
        this.activity = baseActivity
    }

    fun bind(follower: FollowerModel) {
        val context = itemView.context
        Image.loadCircle(
                context,
                follower.discoveryUser?.profilePhotoThumbnailUrl,
                itemView.findViewById<ImageView>(R.id.profilePhotoImageView))

        val titleTextView = itemView.findViewById<TextView>(R.id.titleTextView)
        titleTextView.text = follower.discoveryUser?.displayName

        itemView.findViewById<RelativeLayout>(R.id.container).setOnClickListener {
            // The click reads the follower captured by this bind, so rebinding the holder replaces
            // the listener, and a null discoveryUser makes the tap do nothing.
            follower.discoveryUser?.let {
                NewProfileActivity.open(activity, it)
            }
        }

        val subtitleTextView = itemView.findViewById<TextView>(R.id.subtitleTextView)
        // Relies on Application.instance.time being set before any row binds, since !! throws when
        // it is null.
        subtitleTextView.text = Application.instance.time!!.prettyTime(follower.createdAt)
    }
}
