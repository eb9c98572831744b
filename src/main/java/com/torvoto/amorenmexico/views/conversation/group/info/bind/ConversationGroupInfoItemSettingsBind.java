/*
 * Binds the group settings row. It hides the progress bar passed in by the caller, then shows a
 * notifications switch only for an active member, set to that member's stored setting. Toggling
 * the switch asks the member to update its group notification flag. The conversation argument is
 * not read.
 */
package com.torvoto.amorenmexico.views.conversation.group.info.bind;

import android.view.View;
import android.widget.CompoundButton;
import android.widget.ProgressBar;

import com.torvoto.amorenmexico.base.BaseActivity;
import com.torvoto.amorenmexico.models.Conversation;
import com.torvoto.amorenmexico.models.Member;
import com.torvoto.amorenmexico.views.conversation.group.info.viewholder.ConversationGroupInfoItemSettingsViewHolder;

public class ConversationGroupInfoItemSettingsBind {

    public static void onBind(BaseActivity activity,
                              final ConversationGroupInfoItemSettingsViewHolder holder,
                              ProgressBar progressBar,
                              Conversation conversation,
                              final Member member) throws Exception {
        progressBar.setVisibility(View.GONE);
        bindNotificationsSwitch(activity, holder, member);
    }

    private static void bindNotificationsSwitch(BaseActivity activity, final ConversationGroupInfoItemSettingsViewHolder holder, final Member member) {
        // Hides the container first so that a recycled holder, left visible by an earlier bind,
        // stays hidden when the member is null or inactive.
        holder.mNotificationsContainerRelativeLayout.setVisibility(View.GONE);
        if (member == null || !member.isActive()) {
            return;
        }
        holder.mNotificationsContainerRelativeLayout.setVisibility(View.VISIBLE);
        // Clears the old listener before setChecked, so restoring the stored value on a recycled
        // holder does not fire a previous listener and push an update for another member.
        holder.mNotificationsSwitchCompat.setOnCheckedChangeListener(null);
        holder.mNotificationsSwitchCompat.setChecked(member.getNotificationsEnable());
        holder.mNotificationsSwitchCompat.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean checked) {
                holder.mNotificationsSwitchCompat.setChecked(checked);
                member.updateConversationGroupNotificationsEnable(checked, null);
            }
        });
    }

}
