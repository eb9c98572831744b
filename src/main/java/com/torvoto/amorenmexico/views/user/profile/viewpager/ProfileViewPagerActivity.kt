/*
 * Shows a swipeable run of user profiles, one ProfileFragment page per id in the launching intent,
 * starting on the chosen id, with toolbar actions to block, unblock, ban or lift a ban on the
 * profile on screen. onCreate reads the ids and builds the pages, first waiting for the logged
 * user's UserInfo when someone is logged in. The callback handed out by
 * getProfileUserInfoUpdatedCallback receives a fragment and its loaded UserInfo, stores it as the
 * selected profile, looks up the blocked state and rebuilds the menu. The menu stays empty until
 * both the logged and the selected UserInfo are known.
 */
package com.torvoto.amorenmexico.views.user.profile.viewpager

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.support.v4.view.ViewPager
import android.view.Menu
import android.view.MenuItem
import com.torvoto.amorenmexico.R
import com.torvoto.amorenmexico.base.Application
import com.torvoto.amorenmexico.base.BaseActivity
import com.torvoto.amorenmexico.base.cloud.ProfileVisitedController
import com.torvoto.amorenmexico.base.cloud.UserInfoController
import com.torvoto.amorenmexico.libs.DialogHelper
import com.torvoto.amorenmexico.models.Portal
import com.torvoto.amorenmexico.models.User
import com.torvoto.amorenmexico.models.UserInfo
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers
import java.util.ArrayList

class ProfileViewPagerActivity : BaseActivity() {

    /**
     * Set only when the logged user's UserInfo loads without error; needed for the admin check in
     * the menu.
     */
    private var loggedUserInfo: UserInfo? = null
    /**
     * Set by the fragment callback; the menu and every action target this profile.
     */
    private var selectedUserInfo: UserInfo? = null
    /**
     * Whether the logged user has blocked the selected user; decides whether Block or Unlock is
     * shown.
     */
    private var isUserBlocked = false

    private lateinit var adapter: ProfileViewPagerAdapter
    private var pendingUserInfoId: String? = null

    /**
     * Reading returns the id of the page the pager currently shows; assigning only stores the id
     * in pendingUserInfoId and does not move the pager.
     */
    var selectedUserInfoId: String?
        get() = adapter.getUserInfoId(findViewById<ViewPager>(R.id.viewPager).currentItem)
        set(id) {
            pendingUserInfoId = id
        }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_profile_view_pager)
        setSupportActionBar(findViewById(R.id.toolbar))
        setBackArrow(findViewById(R.id.toolbar))

        adapter = ProfileViewPagerAdapter(supportFragmentManager)
        findViewById<ViewPager>(R.id.viewPager).adapter = adapter

        // Both extras are written by open(); the !! calls throw if the activity is started without
        // them.
        val userInfoIds = intent.extras!!.getStringArrayList(PARAM_USER_INFO_IDS)
        val userInfoId = intent.extras!!.getString("userInfoId")

        // When logged in, pages are built only after the logged UserInfo fetch returns, so the
        // menu can check admin rights; if that fetch reports an error, the menu stays hidden.
        if (User.isLogged()) {
            User.loggedUser?.getUserInfo { parseObject, e ->
                val userInfo = parseObject as UserInfo?
                if (e == null) {
                    loggedUserInfo = userInfo
                }
                setupPages(userInfoIds!!, userInfoId!!)
            }
        } else {
            setupPages(userInfoIds!!, userInfoId!!)
        }

        findViewById<ViewPager>(R.id.viewPager).addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
            }

            override fun onPageSelected(position: Int) {
                // Reads currentItem rather than the position argument and tells that page's
                // fragment it was selected.
                adapter.getItem(findViewById<ViewPager>(R.id.viewPager).currentItem).notifyItemSelected(this@ProfileViewPagerActivity)
            }

            override fun onPageScrollStateChanged(state: Int) {
            }
        })
    }

    /**
     * Builds one fragment per id, flagging the one matching the chosen id. Example: ids [a, b, c]
     * with b chosen gives lastIndex 1, and page 1 opens with no scroll animation. If the id is
     * absent the pager stays on page 0; with duplicates, every match is flagged and the last one
     * is shown.
     */
    private fun setupPages(userInfoIds: List<String>, lastSelectedUserInfoId: String) {
        // Prepare for the fragments
        var lastIndex = -1

        val ids = ArrayList<ProfileViewPagerAdapter.Item>()
        for ((i, id) in userInfoIds.withIndex()) {
            val isLastId = id == lastSelectedUserInfoId
            if (isLastId) {
                lastIndex = i
            }

            ids.add(ProfileViewPagerAdapter.Item(ProfileFragment.newInstance(id, isLastId), id))
        }

        // The adapter must hold the pages before setCurrentItem can point at one of them.
        adapter.updateDataSet(ids)

        if (lastIndex != -1) {
            findViewById<ViewPager>(R.id.viewPager).setCurrentItem(lastIndex, false)
        }
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        // Returning false shows no menu; supportInvalidateOptionsMenu calls make this run again
        // once the data arrives.
        if (!User.isLogged() || loggedUserInfo == null || selectedUserInfo == null) return false

        // The own profile shows none of the next actions
        if (User.loggedUser?.objectId == selectedUserInfo!!.user.objectId) return super.onCreateOptionsMenu(menu)

        menuInflater.inflate(R.menu.menu_toolbar_profile, menu)

        // Menu initialize
        val block = menu.findItem(R.id.action_settings_block_user)
        val unlock = menu.findItem(R.id.action_settings_unlock_user)
        val ban = menu.findItem(R.id.action_settings_ban_user)
        val removeBan = menu.findItem(R.id.action_settings_remove_ban_user)

        // Ban and Remove Ban are only shown to admins
        ban.isVisible = false
        removeBan.isVisible = false

        // Admins see exactly one of Ban or Remove Ban, chosen by the selected user's banned flag.
        if (loggedUserInfo!!.isAdmin) {
            if (selectedUserInfo!!.isBanned) {
                // Remove ban
                removeBan.isVisible = true
            } else {
                // Ban
                ban.isVisible = true
            }
        }

        // Block and Unlock menu
        if (!isUserBlocked) {
            // Exactly one of Block and Unlock stays visible.
            unlock.isVisible = false
        } else {
            block.isVisible = false
        }

        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (!User.isLogged() || selectedUserInfo == null) return false

        if (item.itemId == R.id.action_settings_block_user) {
            // Asks for confirmation with the display name put in place of the {display_name}
            // placeholder. The request runs on the io scheduler and reports on the main thread,
            // and errors are shown in a toast.
            DialogHelper.showYesNoDialog(activity, getString(R.string.block), getString(R.string.would_you_like_to_block_to_display_name).replace("{display_name}", selectedUserInfo!!.user.displayName!!), object : DialogHelper.OnSimpleClickListener {
                override fun onYesClick() {
                    addDisposable(UserInfoController.blockUser(selectedUserInfo!!.objectId!!)
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(Consumer {
                                DialogHelper.showToast(activity, getString(R.string.you_have_blocked_to_this_user), false)
                                // The flag is re-read from the server instead of being flipped
                                // locally.
                                refreshBlockedState()
                                // RESULT_OK tells the launching screen that the block state
                                // changed.
                                setResult(Activity.RESULT_OK)
                            }, Consumer { DialogHelper.showToast(activity, it.toString(), false) }))
                }

                override fun onNoClick() {

                }
            })
        } else if (item.itemId == R.id.action_settings_unlock_user) {
            DialogHelper.showYesNoDialog(activity, getString(R.string.unlock), getString(R.string.would_you_like_to_unlock_to_display_name).replace("{display_name}", selectedUserInfo!!.user.displayName!!), object : DialogHelper.OnSimpleClickListener {
                override fun onYesClick() {
                    addDisposable(UserInfoController.unblockUser(selectedUserInfo!!.objectId!!)
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(Consumer {
                                DialogHelper.showToast(activity, getString(R.string.you_have_unlocked_to_this_user), false)
                                refreshBlockedState()
                                setResult(Activity.RESULT_OK)
                            }, Consumer { DialogHelper.showToast(activity, it.toString(), false) }))
                }

                override fun onNoClick() {

                }
            })
        } else if (item.itemId == R.id.action_settings_ban_user || item.itemId == R.id.action_settings_remove_ban_user) {
            // Both ban items go through the same portal.banUser call; the menu is rebuilt only
            // when the portal fetch and that call both succeed.
            Application.instance.getPortal { parseObject, e ->
                val portal = parseObject as Portal?
                if (e == null) {
                    // Ban or remove ban
                    portal!!.banUser(selectedUserInfo!!.user) { e2 ->
                        if (e2 == null) {
                            DialogHelper.showToast(activity, getString(R.string.banned_user_status_changed), false)
                            refreshBlockedState()
                        }
                    }
                }
            }
        }

        return true
    }

    /**
     * Re-fetches the selected UserInfo, then asks whether the logged user has blocked its user;
     * errors from the fetch are ignored, and nothing happens when no profile is selected yet.
     */
    private fun refreshBlockedState() {
        selectedUserInfo?.fetchInBackground<UserInfo> { userInfo, e ->
            if (e == null && userInfo != null) {
                // Refresh blocked state
                User.loggedUser?.isBlocked(userInfo.user) { exists, e2 ->
                    if (e2 == null) {
                        isUserBlocked = exists
                        supportInvalidateOptionsMenu()
                    }
                }
            }
        }
    }

    private val profileUserInfoUpdatedCallback = { fragment: ProfileFragment, userInfo: UserInfo ->
        selectedUserInfo = userInfo

        User.loggedUser?.isBlocked(userInfo.user) { exists, e ->
            if (e == null) {
                isUserBlocked = exists
                supportInvalidateOptionsMenu()
            }
        }

        // Profile visited
        if (!fragment.profileVisited) {
            fragment.profileVisited = true

            if (User.isLogged() && User.loggedUser?.objectId != userInfo.user.objectId) {
                addDisposable(ProfileVisitedController.create(userInfo.objectId!!)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(Consumer { }, Consumer { }))
            }
        }
        Unit
    }

    fun getProfileUserInfoUpdatedCallback(): (ProfileFragment, UserInfo) -> Unit {
        return profileUserInfoUpdatedCallback
    }

    companion object {

        /**
         * Key shared by open() and onCreate; the chosen id uses the literal "userInfoId" key on
         * both sides.
         */
        val PARAM_USER_INFO_IDS = "userInfoIds"

        fun open(context: BaseActivity, userInfoIds: ArrayList<String>, userInfo: String) {
            // Start profile activity
            val intent = Intent(context, ProfileViewPagerActivity::class.java)
            intent.putStringArrayListExtra(PARAM_USER_INFO_IDS, userInfoIds)
            intent.putExtra("userInfoId", userInfo)
            context.startActivity(intent)
        }

        /**
         * Opens a pager that holds a single profile page.
         */
        fun openByUserInfoId(context: BaseActivity, userInfoId: String) {
            val ids = ArrayList<String>()
            ids.add(userInfoId)

            open(context, ids, userInfoId)
        }
    }
}
