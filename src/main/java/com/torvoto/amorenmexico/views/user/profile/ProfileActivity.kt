/*
 * Shows another user's profile as a list and lets the logged user message, block, unblock, ban or
 * lift a ban on that user. onCreate reads a user id or a user-info id from the Intent and fetches
 * the matching UserInfo. When it arrives, findProgressBar fills the adapter, may reveal the
 * send-message bar and refreshes block status. The logged user's UserInfo and the portal load in
 * parallel, and the options menu is rebuilt whenever one of these async results changes what it
 * should show. Messaging waits for an interstitial ad to close, and the companion openers start
 * the screen for a result so callers can learn of block changes.
 */
package com.torvoto.amorenmexico.views.user.profile

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.support.v4.view.ViewCompat
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.Menu
import android.view.MenuItem
import android.view.View

import com.torvoto.amorenmexico.R
import com.torvoto.amorenmexico.base.Analytics
import com.torvoto.amorenmexico.base.Application
import com.torvoto.amorenmexico.base.BaseActivity
import com.torvoto.amorenmexico.base.ads.InterstitialAd
import com.torvoto.amorenmexico.base.cloud.ProfileVisitedController
import com.torvoto.amorenmexico.base.cloud.UserInfoController
import com.torvoto.amorenmexico.interfaces.ExistsCallback
import com.torvoto.amorenmexico.libs.DialogHelper
import com.torvoto.amorenmexico.libs.Logger
import com.torvoto.amorenmexico.models.DiscoveryUser
import com.torvoto.amorenmexico.models.Portal
import com.torvoto.amorenmexico.models.User
import com.torvoto.amorenmexico.models.UserInfo
import com.torvoto.amorenmexico.views.conversation.conversation.ConversationActivity
import com.parse.GetCallback
import com.parse.ParseException
import com.parse.ParseObject
import com.parse.SaveCallback
import com.wooplr.spotlight.SpotlightView

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import kotlinx.android.synthetic.main.activity_profile.*

import java.util.ArrayList

class ProfileActivity : BaseActivity() {

    private var profileRecyclerView: RecyclerView? = null
    private var adapter: ProfileAdapter? = null
    private var layoutManager: LinearLayoutManager? = null

    /**
     * Profile being shown. It is null until the lookup started in onCreate succeeds, and every
     * action and menu check tests it first.
     */
    private var profileUserInfo: UserInfo? = null
    /**
     * Logged user's info, used only to decide whether the ban items appear. It stays null for a
     * guest or a failed fetch, which hides both ban items.
     */
    private var loggedUserInfo: UserInfo? = null
    /**
     * Portal loaded in onCreate. Until it arrives, message taps are ignored by isUserLogged.
     */
    private var portal: Portal? = null
    /**
     * Copied from the Intent extra. When true, findProgressBar never reveals the send-message bar.
     */
    private var hideSendMessageButton = false
    private var spotlightView: SpotlightView? = null
    /**
     * Last block status reported by dismissNotifications. It picks which of the block and unblock
     * items onCreateOptionsMenu hides.
     */
    private var userBlocked = false
    /**
     * Created and loaded in onCreate before either click listener can fire. It is loaded again
     * after each close, ready for the next message tap.
     */
    private lateinit var interstitial: InterstitialAd

    private var discoveryUser: DiscoveryUser? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_profile)
        setSupportActionBar(toolbar)
        setBackArrow(toolbar)
        interstitial = InterstitialAd(this)
        interstitial.load()
        profileRecyclerView = findViewById(R.id.profile_recycler_view)
        layoutManager = LinearLayoutManager(this)
        profileRecyclerView!!.layoutManager = layoutManager
        adapter = ProfileAdapter(this@ProfileActivity, profileRecyclerView)
        profileRecyclerView!!.adapter = adapter
        profileRecyclerView!!.overScrollMode = View.OVER_SCROLL_NEVER
        showIndeterminateProgressBar()
        // When the Intent has both extras, userId wins and userInfoId is ignored. openByUserId
        // sets userId, and openByUserInfo sets userInfoId.
        val userInfoId = intent.getStringExtra("userInfoId")
        val userId = intent.getStringExtra("userId")
        if (userId != null) {
            UserInfo.findByUserId(userId, object: GetCallback<UserInfo> {

                override fun done(obj: UserInfo?, ex: ParseException?) {
                    if (ex == null) {
                        // On failure nothing is assigned and findProgressBar is not called; the
                        // progress bar is hidden and the error is shown.
                        profileUserInfo = obj as UserInfo?
                        findProgressBar()
                    } else {
                        hideIndeterminateProgressBar()
                        DialogHelper.showToast(activity, ex.localizedMessage ?: ex.toString(), false)
                    }
                }
            })
        } else {
            UserInfo.find(userInfoId, object: GetCallback<UserInfo> {

                override fun done(obj: UserInfo?, ex: ParseException?) {
                    if (ex == null) {
                        profileUserInfo = obj as UserInfo?
                        findProgressBar()
                    } else {
                        hideIndeterminateProgressBar()
                        DialogHelper.showToast(activity, ex.localizedMessage ?: ex.toString(), false)
                    }
                }
            })
        }
        // Only an admin result needs a menu rebuild, because loggedUserInfo affects nothing but
        // the ban items.
        if (User.isLogged()) {
            User.getLoggedUser()!!.getUserInfo(object: GetCallback<UserInfo> {

                override fun done(obj: UserInfo?, ex: ParseException?) {
                    if (ex == null) {
                        loggedUserInfo = obj as UserInfo?
                        if (loggedUserInfo!!.isAdmin) {
                            supportInvalidateOptionsMenu()
                        }
                    }
                }
            })
        }
        // The result is only stored; isUserLogged checks it before allowing a message.
        Application.instance.getPortal(object : GetCallback<ParseObject?> {
            override fun done(obj: ParseObject?, ex: ParseException?) {
                if (ex == null) {
                    portal = obj as Portal?
                }
            }
        })
        // The floating button and the bottom bar both go through the same guarded message path.
        fab.setOnClickListener(object : View.OnClickListener {

            override fun onClick(p0: View?) {
                isUserLogged()
            }
        })
        sendMessageLinearLayout.setOnClickListener(object : View.OnClickListener {

            override fun onClick(p0: View?) {
                isUserLogged()
            }
        })
        if (intent != null) {
            hideSendMessageButton = intent.getBooleanExtra(EXTRA_HIDE_SEND_MESSAGE_BUTTON, false)
        }
    }

    /**
     * Despite its name, this performs the message action. It needs a logged user, a loaded portal
     * and a loaded profile, otherwise the tap does nothing. The conversation opens only from the
     * ad's close callback, and the event is tracked when the ad is shown.
     */
    private fun isUserLogged() {
        if (User.isLogged() && portal != null && profileUserInfo != null) {
            interstitial.setOnAdClosedCallback {
                ConversationActivity.open(activity, profileUserInfo!!)
                interstitial.load()
            }
            interstitial.show(this@ProfileActivity)
            Analytics.getInstance().trackEvent("Profile", "CreateConversation")
        }
    }

    /**
     * Builds the custom menu only for a logged user viewing someone else's loaded profile;
     * otherwise it falls back to the default menu. Example: an admin viewing a banned user who is
     * not blocked gets Remove ban shown, Ban hidden and Unblock hidden.
     */
    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        if (User.isLogged() && profileUserInfo != null && User.getLoggedUser()?.objectId != profileUserInfo!!.user.objectId) {
            menuInflater.inflate(R.menu.menu_toolbar_profile, menu)
            val actionItemBlock = menu.findItem(R.id.action_settings_block_user)
            val actionItemUnblock = menu.findItem(R.id.action_settings_unlock_user)
            val actionItemBan = menu.findItem(R.id.action_settings_ban_user)
            val actionItemRemoveBan = menu.findItem(R.id.action_settings_remove_ban_user)
            actionItemBan.isVisible = false
            actionItemRemoveBan.isVisible = false
            if (loggedUserInfo != null && loggedUserInfo!!.isAdmin) {
                if (profileUserInfo!!.isBanned) {
                    actionItemRemoveBan.isVisible = true
                } else {
                    actionItemBan.isVisible = true
                }
            }
            if (!userBlocked) {
                actionItemUnblock.isVisible = false
            } else {
                actionItemBlock.isVisible = false
            }
        } else {
            return super.onCreateOptionsMenu(menu)
        }
        return true
    }

    /**
     * Despite its name, this asks whether the logged user has blocked the profile user. It stores
     * the answer in userBlocked and rebuilds the menu. It runs once the profile loads and again
     * after every block or unblock.
     */
    private fun dismissNotifications() {
        if (User.isLogged() && profileUserInfo != null) {
            User.getLoggedUser()!!.isBlocked(profileUserInfo!!.user, object: ExistsCallback {
                override fun done(result: Boolean, ex: ParseException?) {
                    if (ex == null) {
                        userBlocked = result
                        supportInvalidateOptionsMenu()
                    }
                }
            })
        }
    }

    /**
     * While a user is logged and a profile is loaded, this returns true for every item, handled or
     * not. Otherwise it returns false.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (User.isLogged() && profileUserInfo != null) {
            if (item.itemId == R.id.action_settings_block_user) {
                // The {display_name} placeholder in the prompt is replaced with the profile user's
                // display name.
                DialogHelper.showYesNoDialog(activity, getString(R.string.block), getString(R.string.would_you_like_to_block_to_display_name).replace("{display_name}", profileUserInfo!!.user.getDisplayName()!!), object: DialogHelper.OnSimpleClickListener {

                    override fun onYesClick() {
                        // The block request runs on an io thread and its result is handled on the
                        // main thread. The subscription is handed to addDisposable. Errors are
                        // only printed, so a failed block shows no message.
                        addDisposable(UserInfoController.blockUser(profileUserInfo!!.objectId).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe({
                            DialogHelper.showToast(activity, getString(R.string.you_have_blocked_to_this_user), false)
                            dismissNotifications()
                            // RESULT_OK tells the activity that opened this screen that the
                            // relation changed.
                            setResult(Activity.RESULT_OK)
                        }, { throwable ->
                            throwable.printStackTrace()
                        }))
                    }

                    override fun onNoClick() {}
                })
            } else if (item.itemId == R.id.action_settings_unlock_user) {
                DialogHelper.showYesNoDialog(activity, getString(R.string.unlock), getString(R.string.would_you_like_to_unlock_to_display_name).replace("{display_name}", profileUserInfo!!.user.getDisplayName()!!), object: DialogHelper.OnSimpleClickListener {

                    override fun onYesClick() {
                        // Same flow as blocking: the request runs on an io thread, block status is
                        // refreshed on success and RESULT_OK is set.
                        addDisposable(UserInfoController.unblockUser(profileUserInfo!!.objectId).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe({
                            DialogHelper.showToast(activity, getString(R.string.you_have_unlocked_to_this_user), false)
                            dismissNotifications()
                            setResult(Activity.RESULT_OK)
                        }, { throwable ->
                            throwable.printStackTrace()
                        }))
                    }

                    override fun onNoClick() {}
                })
            } else if (item.itemId == R.id.action_settings_ban_user || item.itemId == R.id.action_settings_remove_ban_user) {
                // Ban and remove-ban share one path. Both call banUser on a freshly fetched
                // portal, so banUser, not this code, decides which way the status flips.
                Application.instance.getPortal(object: GetCallback<ParseObject?> {
                    override fun done(obj: ParseObject?, ex: ParseException?) {
                        if (ex == null) {
                            val portal = obj as Portal
                            portal.banUser(profileUserInfo!!.user, object: SaveCallback {
                                override fun done(ex: ParseException?) {
                                    if (ex == null) {
                                        DialogHelper.showToast(activity, getString(R.string.banned_user_status_changed), false)
                                        // The menu is rebuilt so onCreateOptionsMenu reads
                                        // isBanned again to pick between the ban items.
                                        supportInvalidateOptionsMenu()
                                    }
                                }
                            })
                        }
                    }
                })
            }
            return true
        }
        return false
    }

    /**
     * Runs only from the profile lookup callbacks, after profileUserInfo has been assigned. It
     * dereferences profileUserInfo without a check.
     */
    private fun findProgressBar() {
        dismissNotifications()
        val items = ArrayList<ProfileItem>()
        // Both rows carry the same info and user; the Type decides what the adapter shows for
        // each.
        items.add(ProfileItem(profileUserInfo, profileUserInfo!!.user, ProfileItem.Type.USER_INFO))
        items.add(ProfileItem(profileUserInfo, profileUserInfo!!.user, ProfileItem.Type.USER_PROFILE_PHOTOS))
        adapter!!.updateDataSet(items)
        hideIndeterminateProgressBar()
        // The message bar appears only for a logged user on someone else's profile, when the
        // profile user is not a system user and the caller did not ask to hide it.
        if (User.isLogged() && User.getLoggedUser()?.objectId != profileUserInfo!!.user.objectId && !profileUserInfo!!.user.isSys && !hideSendMessageButton) {
            sendMessageView.visibility = View.VISIBLE
            // showIntroSpotlight is declared to throw; a failure is only logged, so the loaded
            // profile still shows.
            try {
                showIntroSpotlight(sendMessageTextView, "IntroProfileSendPrivateMessage", getString(R.string.send_a_private_message), getString(R.string.use_this_button_to_send_a_private_message))
            } catch (ex: Exception) {
                Logger.error(ex)
            }
        }
        // A visit is recorded only when discoveryUser is set. A successful result is ignored and
        // errors are only printed.
        discoveryUser = DiscoveryUser(profileUserInfo!!.user.objectId, profileUserInfo!!.objectId)
        if (User.isLogged() && profileUserInfo != null && User.getLoggedUser()?.objectId != profileUserInfo!!.user.objectId && discoveryUser != null) {
            addDisposable(ProfileVisitedController.create(discoveryUser!!.userInfoId).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe({
            }) { throwable ->
                throwable.printStackTrace()
            })
        }
    }

    /**
     * Returns without showing anything if the target view is not attached to a window yet. usageId
     * is passed to SpotlightView as this intro's id, and touch, back press and performClick
     * settings let the user dismiss it.
     */
    @Throws(Exception::class)
    private fun showIntroSpotlight(targetView: View, usageId: String, headingText: String, subHeadingText: String) {
        if (!ViewCompat.isAttachedToWindow(targetView)) {
            return
        }
        // "#DC" prefix gives the mask color a translucent alpha
        this.spotlightView = SpotlightView.Builder(activity).fadeinTextDuration(300).lineAnimDuration(300).introAnimationDuration(300).performClick(true).headingTvColor(Color.parseColor("#FFFFFF")).headingTvSize(32).subHeadingTvColor(Color.parseColor("#ffffff")).subHeadingTvSize(16).headingTvText(headingText).subHeadingTvText(subHeadingText).maskColor(Color.parseColor("#D32F2F".replace("#", "#DC"))).target(targetView).lineAndArcColor(Color.parseColor("#7C4DFF")).dismissOnTouch(true).enableDismissAfterShown(true).dismissOnBackPress(true).usageId(usageId).show()
    }

    companion object {

        /**
         * Request code both openers pass to startActivityForResult, so callers can match the
         * RESULT_OK set after a block or unblock.
         */
        val REQUEST_CODE_OPEN_PROFILE_ACTIVITY: Int = 2301
        private val EXTRA_HIDE_SEND_MESSAGE_BUTTON: String = "hideSendMessageButton"

        /**
         * A profile opened from a ConversationActivity always hides the message button.
         */
        fun openByUserInfo(activity: BaseActivity, userInfoId: String) {
            val intent = Intent(activity, ProfileActivity::class.java)
            intent.putExtra("userInfoId", userInfoId)
            if (activity is ConversationActivity) {
                intent.putExtra(EXTRA_HIDE_SEND_MESSAGE_BUTTON, true)
            }
            activity.startActivityForResult(intent, REQUEST_CODE_OPEN_PROFILE_ACTIVITY)
        }

        /**
         * JvmOverloads also generates an overload without the flag for Java callers.
         */
        @JvmOverloads
        fun openByUserId(activity: BaseActivity, user: User, hideSendMessageButton: Boolean = false) {
            val intent = Intent(activity, ProfileActivity::class.java)
            // Passes the User's objectId, which onCreate resolves with UserInfo.findByUserId.
            intent.putExtra("userId", user.objectId)
            if (hideSendMessageButton) {
                intent.putExtra(EXTRA_HIDE_SEND_MESSAGE_BUTTON, true)
            }
            activity.startActivityForResult(intent, REQUEST_CODE_OPEN_PROFILE_ACTIVITY)
        }
    }
}
