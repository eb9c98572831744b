/*
 * Shows a conversation group's info screen as one list of mixed rows: a header, a users section, a
 * settings section and single member rows. getItemViewType turns each item's type into one of four
 * view-type codes, and onCreateViewHolder inflates the matching layout and holder.
 * onBindViewHolder then fills the holder: header, users and settings rows go to their bind
 * helpers, and member rows are filled in place. Any exception thrown while binding is caught and
 * printed, so a failing row does not crash the list.
 */
package com.torvoto.amorenmexico.views.conversation.group.info

import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import com.torvoto.amorenmexico.R
import com.torvoto.amorenmexico.base.Application
import com.torvoto.amorenmexico.base.BaseActivity
import com.torvoto.amorenmexico.libs.Image
import com.torvoto.amorenmexico.libs.adapters.FullLinearRecyclerViewAdapter
import com.torvoto.amorenmexico.models.Member
import com.torvoto.amorenmexico.views.conversation.group.info.bind.ConversationGroupInfoItemHeaderBind
import com.torvoto.amorenmexico.views.conversation.group.info.bind.ConversationGroupInfoItemSettingsBind
import com.torvoto.amorenmexico.views.conversation.group.info.bind.ConversationGroupInfoItemUsersBind
import com.torvoto.amorenmexico.views.conversation.group.info.viewholder.ConversationGroupInfoItemHeaderViewHolder
import com.torvoto.amorenmexico.views.conversation.group.info.viewholder.ConversationGroupInfoItemSettingsViewHolder
import com.torvoto.amorenmexico.views.conversation.group.info.viewholder.ConversationGroupInfoItemUserViewHolder
import com.torvoto.amorenmexico.views.conversation.group.info.viewholder.ConversationGroupInfoItemUsersViewHolder
import com.torvoto.amorenmexico.views.user.profile.ProfileActivity
import java.util.Date

/**
 * The progress bar is kept for the adapter's lifetime and is passed only to the settings binder,
 * on every settings bind.
 */
class ConversationGroupInfoAdapter(
        activity: BaseActivity,
        recyclerView: RecyclerView,
        private val mProgressBar: ProgressBar
) : FullLinearRecyclerViewAdapter(activity, recyclerView) {

    /**
     * Every entry in items must be a ConversationGroupInfoItem, or the cast throws. Any type other
     * than USERS, SETTINGS and USER, HEADER included, maps to VIEW_TYPE_HEADER.
     */
    override fun getItemViewType(position: Int): Int {
        val item: ConversationGroupInfoItem = items[position] as ConversationGroupInfoItem

        return when(item.type) {
            ConversationGroupInfoItem.Type.USERS -> VIEW_TYPE_USERS
            ConversationGroupInfoItem.Type.SETTINGS -> VIEW_TYPE_SETTINGS
            ConversationGroupInfoItem.Type.USER -> VIEW_TYPE_USER
            else -> VIEW_TYPE_HEADER
        }
    }

    /**
     * Views are inflated with attachToRoot false because RecyclerView attaches them itself. Any
     * code other than the three checked ones gets the header layout and holder.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        if (viewType == VIEW_TYPE_USERS) {
            val view: View = LayoutInflater.from(parent.context).inflate(
                    R.layout.content_conversation_group_info_item_users,
                    parent,
                    false
            )

            return ConversationGroupInfoItemUsersViewHolder(view)
        } else if (viewType == VIEW_TYPE_SETTINGS) {
            val view: View = LayoutInflater.from(parent.context).inflate(
                    R.layout.content_conversation_group_info_item_settings,
                    parent,
                    false
            )

            return ConversationGroupInfoItemSettingsViewHolder(view)
        } else if (viewType == VIEW_TYPE_USER) {
            val view: View = LayoutInflater.from(parent.context).inflate(
                    R.layout.item_conversation_group_info_user,
                    parent,
                    false
            )

            return ConversationGroupInfoItemUserViewHolder(view)
        } else {
            val view: View = LayoutInflater.from(parent.context).inflate(
                    R.layout.content_conversation_group_info_item_header,
                    parent,
                    false
            )

            return ConversationGroupInfoItemHeaderViewHolder(view)
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item: ConversationGroupInfoItem = items[position] as ConversationGroupInfoItem

        // The try covers the holder casts and every bind. If one throws, the row is left partly
        // bound and may still show content from an earlier bind of the recycled holder.
        try {
            if (item.type === ConversationGroupInfoItem.Type.USERS) {
                ConversationGroupInfoItemUsersBind.onBind(
                        activity,
                        holder as ConversationGroupInfoItemUsersViewHolder,
                        item.conversation
                )
            } else if (item.type === ConversationGroupInfoItem.Type.SETTINGS) {
                ConversationGroupInfoItemSettingsBind.onBind(
                        activity,
                        holder as ConversationGroupInfoItemSettingsViewHolder,
                        mProgressBar,
                        item.conversation,
                        item.member
                )
            } else if (item.type === ConversationGroupInfoItem.Type.HEADER) {
                ConversationGroupInfoItemHeaderBind.onBind(
                        activity,
                        holder as ConversationGroupInfoItemHeaderViewHolder,
                        item.conversation,
                        item.member
                )
            } else if (item.type === ConversationGroupInfoItem.Type.USER) {
                val itemHolder: ConversationGroupInfoItemUserViewHolder = holder as ConversationGroupInfoItemUserViewHolder
                val conversationMember: Member = item.member

                // Prefers the member's last-read time and falls back to the user info's
                // last-active time when it is null. If both are null, null goes to prettyTime.
                val date: Date? = conversationMember.lastConversationMessageReadAt ?: conversationMember.userInfo.lastActiveAt

                // time!! throws if the application's time helper is null. The catch below takes
                // it, leaving the name, photo and click listener unset.
                itemHolder.dateTextView.text = Application.instance.time!!.prettyTime(date)
                itemHolder.displayNameTextView.text = conversationMember.user.displayName

                // thumbnailUrl is null when the member has no profile photo and is passed through
                // as is.
                Image.loadCircle(activity, conversationMember.user.profilePhoto?.thumbnailUrl, itemHolder.profilePhotoImageView)

                // The listener captures this bind's item, so a click opens the profile of the
                // member bound last to this holder.
                itemHolder.container.setOnClickListener {
                    ProfileActivity.openByUserInfo(activity, item.member.userInfo.objectId)
                }
            }
        } catch (error: Exception) {
            error.printStackTrace()
        }
    }

    companion object {

        /**
         * The four codes must stay distinct, because rows are told apart only by these values in
         * getItemViewType and onCreateViewHolder.
         */
        val VIEW_TYPE_HEADER = 2005
        val VIEW_TYPE_USERS = 2006
        val VIEW_TYPE_SETTINGS = 2007
        val VIEW_TYPE_USER = 2008
    }
}
