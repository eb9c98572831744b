/*
 * Caches the notifications switch and its container for the group settings row, found by id once
 * at construction. ConversationGroupInfoItemSettingsBind toggles the container's visibility and
 * drives the switch's checked state and listener.
 */
package com.torvoto.amorenmexico.views.conversation.group.info.viewholder;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.widget.RelativeLayout;

import com.torvoto.amorenmexico.R;

public class ConversationGroupInfoItemSettingsViewHolder extends RecyclerView.ViewHolder {

    public RelativeLayout mNotificationsContainerRelativeLayout;
    public SwitchCompat mNotificationsSwitchCompat;

    public ConversationGroupInfoItemSettingsViewHolder(View view) {
        super(view);
        mNotificationsSwitchCompat = (SwitchCompat) view.findViewById(R.id.notifications_switch_compat);
        mNotificationsContainerRelativeLayout = (RelativeLayout) view.findViewById(R.id.notifications_container_relative_layout);
    }

}
