/*
 * Shows a group conversation's info screen. It loads the conversation whose id arrives in the
 * intent, then the current user's membership, then pages of members into a list that loads more as
 * it scrolls. The fields conversation, currentMember and loaded are filled by these asynchronous
 * callbacks, and they decide what the options menu and the notifications toggle show. Joining or
 * leaving through the menu refetches the data, refreshes the menu and toggle, and sets RESULT_OK
 * for the caller.
 */
package com.torvoto.amorenmexico.views.conversation.group.info

import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.CompoundButton
import android.widget.Toast

import com.torvoto.amorenmexico.R
import com.torvoto.amorenmexico.base.BaseActivity
import com.torvoto.amorenmexico.libs.Image
import com.torvoto.amorenmexico.libs.LinearLazyLoader
import com.torvoto.amorenmexico.models.Conversation
import com.torvoto.amorenmexico.models.Member
import com.parse.FunctionCallback
import com.parse.GetCallback
import com.parse.FindCallback
import com.parse.ParseException

import kotlinx.android.synthetic.main.activity_conversation_group_info.*

class ConversationGroupInfoActivity : BaseActivity() {

    companion object {
        val REQUEST_CODE_OPEN_GROUP_INFO = 3001

        /**
         * Starts the screen for a result with REQUEST_CODE_OPEN_GROUP_INFO, so the caller's
         * onActivityResult gets RESULT_OK after a successful join or leave.
         */
        fun open(activity: BaseActivity, conversationId: String) {
            val intent = Intent(activity, ConversationGroupInfoActivity::class.java)
            intent.putExtra("conversationId", conversationId)
            activity.startActivityForResult(intent, REQUEST_CODE_OPEN_GROUP_INFO)
        }
    }

    private var recyclerView: RecyclerView? = null
    private var mConversationGroupInfoAdapter: ConversationGroupInfoAdapter? = null
    private var conversation: Conversation? = null
    private var currentMember: Member? = null
    // Stays false until the membership lookup in loadConversation finishes, whether or not that
    // lookup succeeds; onCreateOptionsMenu checks it so join or leave is not offered before
    // membership is known.
    private var loaded = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_conversation_group_info)
        setSupportActionBar(toolbar)
        setBackArrow(toolbar)

        recyclerView = findViewById(R.id.conversation_group_info_recycler_view) as RecyclerView?
        recyclerView!!.layoutManager = LinearLayoutManager(this)
        mConversationGroupInfoAdapter = ConversationGroupInfoAdapter(this, recyclerView!!, indeterminateProgressBar!!)
        recyclerView!!.adapter = mConversationGroupInfoAdapter

        // Scrolling near the end asks for the lazy loader's next page, and loadMembers appends any
        // page other than 0.
        mConversationGroupInfoAdapter?.lazyLoader?.setOnLoadMoreListener(object : LinearLazyLoader.OnLoadMoreListener {
            override fun onLoadMore() {
                loadMembers(mConversationGroupInfoAdapter!!.lazyLoader.nextPage)
            }
        })

        notificationsSwitchCompat.setOnCheckedChangeListener(object : CompoundButton.OnCheckedChangeListener {
            override fun onCheckedChanged(buttonView: CompoundButton, isChecked: Boolean) {
                // With no known member the safe call skips the update, so the toggle changes only
                // the on-screen state.
                currentMember?.updateConversationGroupNotificationsEnable(isChecked, null)
            }
        })

        // The progress bar stays visible until page 0 of the members arrives; if the conversation
        // lookup fails, it is never hidden.
        showIndeterminateProgressBar()
        val conversationId = intent.getStringExtra("conversationId")
        loadConversation(conversationId)
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        // Returning false keeps the menu hidden; invalidateOptionsMenu runs this method again once
        // loading completes.
        if (!loaded) return false
        // Admins get no join or leave entries at all.
        if (currentMember != null && currentMember!!.isAdmin) return false

        menuInflater.inflate(R.menu.menu_conversation_group_info, menu)

        val join = menu.findItem(R.id.actionSettingJoinMeToThisConversation)
        val leave = menu.findItem(R.id.actionSettingLeaveMeToThisConversation)

        // A user with no member record, or an inactive one, is offered join; an active member is
        // offered leave.
        if (currentMember == null || !currentMember!!.isActive) {
            join.isVisible = true
        } else {
            leave.isVisible = true
        }

        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.actionSettingJoinMeToThisConversation -> {
                if (conversation != null) {
                    conversation!!.joinGroup(object : FunctionCallback<HashMap<*, *>> {
                        override fun done(`object`: HashMap<*, *>?, e: ParseException?) {
                            if (e == null) {
                                Toast.makeText(this@ConversationGroupInfoActivity, R.string.you_have_joined_the_group, Toast.LENGTH_SHORT).show()
                                isUserLogged()
                            }
                        }
                    })
                }
            }
            R.id.actionSettingLeaveMeToThisConversation -> {
                if (conversation != null) {
                    conversation!!.leaveGroup(object : FunctionCallback<HashMap<*, *>> {
                        override fun done(`object`: HashMap<*, *>?, e: ParseException?) {
                            if (e == null) {
                                Toast.makeText(this@ConversationGroupInfoActivity, R.string.you_have_leave_the_group, Toast.LENGTH_SHORT).show()
                                isUserLogged()
                            }
                        }
                    })
                }
            }
        }
        // Reports every selected item as handled, including ones that match neither branch.
        return true
    }

    // The order is conversation, then current member, then page 0 of members, and each step starts
    // only inside the previous callback. If the conversation lookup fails, the chain stops there
    // and loaded stays false.
    private fun loadConversation(conversationId: String) {
        Conversation.find(conversationId, object : GetCallback<Conversation> {
            override fun done(`object`: Conversation?, e: ParseException?) {
                if (e == null) {
                    conversation = `object`
                    Image.load(this@ConversationGroupInfoActivity, conversation!!.photo?.originalUrl, photoImageView)
                    collapsingToolbarLayout.title = conversation!!.title
                    conversation!!.findMember(object : GetCallback<Member> {
                        override fun done(member: Member?, e: ParseException?) {
                            if (e == null) {
                                currentMember = member
                                notificationsSwitchCompat.isChecked = member!!.notificationsEnable
                            }
                            // Runs even when the member lookup fails, so the menu is still built;
                            // with currentMember null it then offers join.
                            loaded = true
                            dismissNotifications()
                            invalidateOptionsMenu()
                            loadMembers(0)
                        }

                    })
                }
            }
        })
    }

    // Page 0 replaces the whole list and hides the progress bar, while later pages are appended.
    // If a query fails, nothing is added and the progress bar is left as it was.
    private fun loadMembers(page: Int) {
        conversation?.findMembers(page, object : FindCallback<Member> {
            override fun done(members: MutableList<Member>?, e: ParseException?) {
                if (e == null) {
                    val items = mutableListOf<ConversationGroupInfoItem>()
                    for (member in members!!) {
                        // Every row gets the same conversation and the USER type.
                        items.add(ConversationGroupInfoItem(conversation, member, ConversationGroupInfoItem.Type.USER))
                    }

                    if (page != 0) {
                        mConversationGroupInfoAdapter?.addItems(items)
                    } else {
                        hideIndeterminateProgressBar()
                        mConversationGroupInfoAdapter?.updateDataSet(items)
                    }
                }
            }
        })
    }

    // Refreshes state after a successful join or leave. It refetches the conversation, then
    // refetches the known member, or looks the member up for the first time when none was known,
    // for example after a first join. Only then does it redraw the menu and toggle and set
    // RESULT_OK.
    private fun isUserLogged() {
        conversation?.fetchInBackground(object : GetCallback<Conversation> {
            override fun done(`object`: Conversation?, e: ParseException?) {
                if (currentMember != null) {
                    currentMember?.fetchInBackground(object : GetCallback<Member> {
                        override fun done(`object`: Member?, e: ParseException?) {
                            dismissNotifications()
                            invalidateOptionsMenu()
                            setResult(RESULT_OK)
                        }
                    })
                } else {
                    conversation!!.findMember(object : GetCallback<Member> {
                        override fun done(`object`: Member?, e: ParseException?) {
                            if (e == null) {
                                // A failed lookup leaves currentMember null, but the menu and
                                // result are still updated below.
                                currentMember = `object`
                            }
                            dismissNotifications()
                            invalidateOptionsMenu()
                            setResult(RESULT_OK)
                        }
                    })
                }
            }
        })
    }

    // Shows the notifications toggle only to active members and syncs its checked state with the
    // stored preference. Setting isChecked here also fires the listener registered in onCreate
    // when the value changes.
    private fun dismissNotifications() {
        if (currentMember != null && currentMember!!.isActive) {
            notificationsContainerRelativeLayout.visibility = View.VISIBLE
            notificationsSwitchCompat.isChecked = currentMember!!.notificationsEnable
        } else {
            notificationsContainerRelativeLayout.visibility = View.GONE
        }
    }
}
