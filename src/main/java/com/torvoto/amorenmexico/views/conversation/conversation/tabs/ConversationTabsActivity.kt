/*
 * Tabbed home of the user's conversations: private conversations, group conversations and
 * discovery (people to start a conversation with). Its openers can pick the tab and name a
 * conversation to open on top of the list, the way ConversationsListActivity does with its
 * "conversationId" extra.
 */
package com.torvoto.amorenmexico.views.conversation.conversation.tabs

import android.content.Intent
import android.os.Bundle
import com.torvoto.amorenmexico.R
import com.torvoto.amorenmexico.base.BaseActivity
import com.torvoto.amorenmexico.views.conversation.conversation.ConversationActivity
import com.torvoto.amorenmexico.views.conversation.conversation.tabs.fragments.ConversationsNormalListTabFragment
import com.torvoto.amorenmexico.views.conversation.group.conversation.ConversationGroupActivity
import com.torvoto.amorenmexico.views.home.sections.fragments.DiscoveryFragment
import com.torvoto.amorenmexico.views.home.tabs.HomeTabsViewPagerAdapter
import com.torvoto.amorenmexico.views.home.tabs.fragments.PublicConversationsTabFragment
import kotlinx.android.synthetic.main.activity_conversation_tabs.*

class ConversationTabsActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_conversation_tabs)
        setSupportActionBar(toolbar)
        setBackArrow(toolbar)

        // The fragment order here must match TAB_PRIVATE, TAB_GROUPS and TAB_DISCOVERY, because
        // the tabs are titled and selected by those indices.
        val adapter = HomeTabsViewPagerAdapter(supportFragmentManager)
        viewPager.adapter = adapter
        // Two offscreen pages keep all three tabs alive at once, so switching tabs does not
        // rebuild them.
        viewPager.offscreenPageLimit = 2
        tabLayout.setupWithViewPager(viewPager)
        adapter.updateDataSet(mutableListOf(
                ConversationsNormalListTabFragment.newInstance(),
                PublicConversationsTabFragment.newInstance(),
                DiscoveryFragment.newInstance()))
        // getTabAt returns null for a missing tab, and the safe call then skips its title.
        tabLayout.getTabAt(TAB_PRIVATE)?.setText(R.string.private_messages)
        tabLayout.getTabAt(TAB_GROUPS)?.setText(R.string.group_messages)
        tabLayout.getTabAt(TAB_DISCOVERY)?.setText(R.string.discovery)
        // Without a tab extra, the private tab opens.
        viewPager.currentItem = intent.getIntExtra(PARAM_TAB, TAB_PRIVATE)

        // The conversation opens on top while the list is built underneath it.
        if (savedInstanceState == null) intent.getStringExtra(PARAM_CONVERSATION_ID)?.let {
            // Runs only on a fresh start, so recreation does not open the conversation a second
            // time. The tab extra also picks the screen: the groups tab opens
            // ConversationGroupActivity, and any other tab opens ConversationActivity with the
            // notification flag, which defaults to false.
            if (intent.getIntExtra(PARAM_TAB, TAB_PRIVATE) == TAB_GROUPS) {
                ConversationGroupActivity.open(this, it)
            } else {
                ConversationActivity.open(this, it, intent.getBooleanExtra(PARAM_CAME_FROM_NOTIFICATION, false))
            }
        }
    }

    companion object {
        /**
         * Extra keys. The tab value is one of the TAB_ constants below, which are positions in the
         * pager.
         */
        private const val PARAM_TAB = "tab"
        private const val PARAM_CONVERSATION_ID = "conversationId"
        private const val PARAM_CAME_FROM_NOTIFICATION = "cameFromNotification"
        private const val TAB_PRIVATE = 0
        private const val TAB_GROUPS = 1
        private const val TAB_DISCOVERY = 2

        /**
         * Every opener starts from this intent, so each launch carries an explicit tab.
         */
        private fun intent(activity: BaseActivity, tab: Int) =
                Intent(activity, ConversationTabsActivity::class.java).putExtra(PARAM_TAB, tab)

        @JvmStatic
        fun open(activity: BaseActivity) {
            activity.startActivity(intent(activity, TAB_PRIVATE))
        }

        @JvmStatic
        fun openDiscovery(activity: BaseActivity) {
            // Opens on discovery with no conversation on top.
            activity.startActivity(intent(activity, TAB_DISCOVERY))
        }

        @JvmStatic
        fun openConversationFromList(activity: BaseActivity, conversationId: String, cameFromNotification: Boolean) {
            // Opens the private tab with the conversation over it, and passes cameFromNotification
            // through to ConversationActivity.
            activity.startActivity(intent(activity, TAB_PRIVATE)
                    .putExtra(PARAM_CONVERSATION_ID, conversationId)
                    .putExtra(PARAM_CAME_FROM_NOTIFICATION, cameFromNotification))
        }

        @JvmStatic
        fun openConversationGroupFromList(activity: BaseActivity, conversationId: String) {
            // Opens the group tab with the group conversation over it. No notification flag is
            // sent, and the group branch does not read one.
            activity.startActivity(intent(activity, TAB_GROUPS).putExtra(PARAM_CONVERSATION_ID, conversationId))
        }
    }
}
