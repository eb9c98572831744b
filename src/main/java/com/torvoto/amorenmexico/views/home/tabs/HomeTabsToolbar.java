/*
 * Owns the conversation and notification action items of the home toolbar: once the menu is
 * created it fits each item with a badge icon set to zero, then applies counts pushed in by the
 * activity. The MenuItem fields are null until onCreateOptionsMenu has run, so counts should
 * arrive only after the menu exists.
 */
package com.torvoto.amorenmexico.views.home.tabs;

import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.view.Menu;
import android.view.MenuItem;

import com.torvoto.amorenmexico.R;
import com.torvoto.amorenmexico.base.BaseActivity;
import com.torvoto.amorenmexico.base.Constants;
import com.torvoto.amorenmexico.libs.ViewHelper;
import com.mikepenz.actionitembadge.library.ActionItemBadge;

public class HomeTabsToolbar {

    private BaseActivity activity;
    private MenuItem conversationsMenuItem;
    private MenuItem notificationsMenuItem;

    public HomeTabsToolbar(BaseActivity activity) {
        this.activity = activity;
    }

    public void onCreateOptionsMenu(Menu menu) {
        initConversationsItem(menu);
        initNotificationsItem(menu);
    }

    /**
     * Draws the chat icon with the default badge style and count 0 through ActionItemBadge, then
     * keeps the item so later counts go through ViewHelper.
     */
    private void initConversationsItem(Menu menu) {
        Drawable drawable = ContextCompat.getDrawable(activity, R.drawable.ic_chat_bubble_white_24dp);

        ActionItemBadge.update(activity, menu.findItem(R.id.action_conversations), drawable, Constants.INSTANCE.getDefaultBadgeStyle(activity), 0);

        conversationsMenuItem = menu.findItem(R.id.action_conversations);

        ViewHelper.updateToolbarBadgeCount(conversationsMenuItem, 0);
    }

    /**
     * Same setup as the conversations item, but with the notifications icon and the notifications
     * menu id.
     */
    private void initNotificationsItem(Menu menu) {
        Drawable drawable = ContextCompat.getDrawable(activity, R.drawable.ic_notifications_white_24dp);

        ActionItemBadge.update(activity, menu.findItem(R.id.action_notifications), drawable, Constants.INSTANCE.getDefaultBadgeStyle(activity), 0);

        notificationsMenuItem = menu.findItem(R.id.action_notifications);

        ViewHelper.updateToolbarBadgeCount(notificationsMenuItem, 0);
    }

    public void setConversationBadgeCount(int count) {
        ViewHelper.updateToolbarBadgeCount(conversationsMenuItem, count);
    }

    public void setNotificationsBadgeCount(int count) {
        ViewHelper.updateToolbarBadgeCount(notificationsMenuItem, count);
    }
}
