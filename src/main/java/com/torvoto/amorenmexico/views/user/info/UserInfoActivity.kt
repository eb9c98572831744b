/*
 * Shows the logged user's account screen as a list. The first row summarizes the user and the
 * other rows are menu entries, each tied to an integer id that the click listener maps to another
 * activity. On creation, if a user is logged in, the screen loads the portal and then the user
 * info on an IO thread and builds the rows on the main thread. A profile-updated event on the
 * local bus only sets a flag, and the next onResume refetches the user and reloads the info with
 * forceRefresh true.
 */
package com.torvoto.amorenmexico.views.user.info

import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager

import com.torvoto.amorenmexico.R
import com.torvoto.amorenmexico.base.Analytics
import com.torvoto.amorenmexico.base.Application
import com.torvoto.amorenmexico.base.BaseActivity
import com.torvoto.amorenmexico.base.RxBus
import com.torvoto.amorenmexico.models.Photo
import com.torvoto.amorenmexico.models.Portal
import com.torvoto.amorenmexico.models.User
import com.torvoto.amorenmexico.models.UserInfo
import com.torvoto.amorenmexico.views.conversation.conversation.create.CreateConversationGroupActivity
import com.torvoto.amorenmexico.views.feedback.send.SendFeedbackActivity
import com.torvoto.amorenmexico.views.followers.my.MyFollowersListActivity
import com.torvoto.amorenmexico.views.home.tabs.fragments.userinfo.UserInfoAdapter
import com.torvoto.amorenmexico.views.home.tabs.fragments.userinfo.UserInfoItem
import com.torvoto.amorenmexico.views.intro.welcome.WelcomeIntroActivity
import com.torvoto.amorenmexico.views.myphotos.MyPhotosActivity
import com.torvoto.amorenmexico.views.settings.SettingsActivity
import com.torvoto.amorenmexico.views.topic.favorites.FavoritesListActivity
import com.torvoto.amorenmexico.views.topic.my.MyTopicsListActivity
import com.torvoto.amorenmexico.views.user.banned.BannedUsersListActivity
import com.torvoto.amorenmexico.views.user.blocked.users.BlockedUsersListActivity
import com.torvoto.amorenmexico.views.user.myprofile.MyProfileActivity
import com.torvoto.amorenmexico.views.user.preferences.PreferencesActivity
import com.torvoto.amorenmexico.views.user.profilevisited.ProfileVisitedListActivity
import com.torvoto.amorenmexico.views.user.reports.list.ReportsListActivity
import com.facebook.CallbackManager
import com.facebook.FacebookCallback
import com.facebook.FacebookException
import com.facebook.share.model.AppInviteContent
import com.facebook.share.widget.AppInviteDialog
import com.parse.ParseObject

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers

import kotlinx.android.synthetic.main.activity_user_info.*

class UserInfoActivity : BaseActivity() {

    // Each id is given to a UserInfoItem row and comes back through itemClickListener. The values
    // must differ, because a duplicate would always resolve to the first matching when branch.
    private val myPhotosItemId = 4010
    private val createGroupItemId = 4011
    private val blockedUsersItemId = 4012
    private val bannedUsersItemId = 4013
    private val profileVisitsItemId = 4014
    private val inviteFriendsItemId = 4015
    private val reportsItemId = 4016
    private val favoritesItemId = 4017
    private val myTopicsItemId = 4018
    private val settingsItemId = 4019
    private val feedbackItemId = 4020
    private val preferencesItemId = 4021
    private val editProfileItemId = 4022
    private val tutorialItemId = 4023
    private val followersItemId = 4024

    private var adapter: UserInfoAdapter? = null
    private var portal: Portal? = null
    private var userInfo: UserInfo? = null
    private var profilePhoto: Photo? = null

    // The profile-updated bus event sets this, and onResume consumes it once, so the reload waits
    // until the screen is visible again.
    private var reloadOnResume: Boolean = false
    private val profilePhotoChangedEvent = "profilePhotoChanged"
    val TYPE_PROFILE_PHOTO_CHANGED: String
        get() = profilePhotoChangedEvent

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_user_info)

        setSupportActionBar(toolbar)
        setBackArrow(toolbar)

        // The adapter and its click listener are attached before any data exists. The rows arrive
        // later through buildItems.
        recyclerView.layoutManager = LinearLayoutManager(activity)
        adapter = UserInfoAdapter(this, recyclerView)
        recyclerView.adapter = adapter
        adapter?.setOnItemClickListener(itemClickListener)

        // Pull-to-refresh is turned off, so the layout serves only as a loading indicator. It is
        // switched on below for the first load and off at the end of buildItems.
        swipeRefreshLayout.isEnabled = false

        // Without a logged user nothing is loaded and the list stays empty. The later loggedUser!!
        // reads depend on a user being logged in.
        if(User.isLogged()) {
            swipeRefreshLayout.isRefreshing = true
            profilePhoto = User.loggedUser!!.profilePhoto
            loadUserInfo(false)
        }

        // Only TYPE_PROFILE_UPDATED is handled, and it only marks the screen for reload. Every
        // other bus event falls into the empty else branch.
        addLocalEventListener { item: RxBus.Item ->
            when (item.type) {
                RxBus.Type.TYPE_PROFILE_UPDATED -> {
                    reloadOnResume = true
                }
                else -> {
                }
            }
        }
    }

    override fun onResume() {
        super.onResume()

        // Refresca la vista cuando se actualiza el perfil.
        if(reloadOnResume) {
            // The flag is cleared after the call, so several profile events received while paused
            // lead to a single refetch.
            refreshUser()
            reloadOnResume = false
        }
    }

    // Fetches the logged user again and then reloads the user info.
    private fun refreshUser() {
        if(!User.isLogged()) return

        // The fetched object itself is ignored. On success the info is reloaded with forceRefresh
        // true, and a failed fetch leaves the list as it was.
        User.loggedUser!!.fetchInBackground<ParseObject> { _, parseException ->
            if (parseException == null) {
                loadUserInfo(true)
            }
        }
    }

    //region Load Data

    private fun loadUserInfo(forceRefresh: Boolean) {
        // The progress bar is shown here and hidden in both the success and the error callback.
        showIndeterminateProgressBar()
        addDisposable(
            Application.getInstance().portalAsync
            .flatMap {
                // The portal is saved as a side effect of the chain so canInvite and inviteFriends
                // can read it later. Until this runs, portal stays null and invites are refused.
                portal = it
                User.loggedUser?.getUserInfoAsync(forceRefresh)
            }.subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                // observeOn puts this callback on the main thread, so it can update views and the
                // adapter.
                hideIndeterminateProgressBar()
                userInfo = it
                buildItems()

            }, { error ->
                IgnoreErrorConsumer.accept(error)
                hideIndeterminateProgressBar()
                swipeRefreshLayout.isRefreshing = false
            }))
    }
    private fun buildItems() {
        // Skips building rows when a load finishes while the activity is closing.
        if(isFinishing) return

        val items = ArrayList<UserInfoItem>()

        // User info.
        items.add(UserInfoItem(userInfo, User.loggedUser))

        // Menu items.
        if(userInfo?.isAdmin == true) {
            // An empty UserInfoItem acts as a group separator. Admin rows are added only when
            // isAdmin is true, so an admin gets 14 rows: the profile row, 3 admin rows and 10
            // shared rows. Everyone else gets 11.
            items.add(UserInfoItem())
            items.add(UserInfoItem(bannedUsersItemId, R.drawable.ic_block_white_24dp, getString(R.string.banned_users)))
            items.add(UserInfoItem(reportsItemId, R.drawable.ic_report_white_24dp, getString(R.string.reports)))
        }
        items.add(UserInfoItem())
        items.add(UserInfoItem(editProfileItemId, R.drawable.draw_public_profile, getString(R.string.edit_my_profile)))
        items.add(UserInfoItem(profileVisitsItemId, R.drawable.ic_visibility_white_24dp, getString(R.string.visits_to_my_profile)))
        items.add(UserInfoItem(followersItemId, R.drawable.ic_people_white_24dp, getString(R.string.my_followers)))
        items.add(UserInfoItem())
        items.add(UserInfoItem(blockedUsersItemId, R.drawable.ic_block_white_24dp, getString(R.string.blocked_users)))

        items.add(UserInfoItem(settingsItemId, R.drawable.ic_settings_white_24dp, getString(R.string.configuration)))
        items.add(UserInfoItem())

        items.add(UserInfoItem(feedbackItemId, R.drawable.ic_feedback_white_24dp, getString(R.string.send_my_opinion)))
        items.add(UserInfoItem(tutorialItemId, R.drawable.ic_help_white_24dp, getString(R.string.tutorial)))

        // The full list is passed to the adapter on every load, including a forced reload after a
        // profile update.
        adapter?.updateDataSet(items)

        swipeRefreshLayout.isRefreshing = false
    }
    //endregion Load Data

    //region Events
    private fun inviteFriends() {
        // Returns silently unless the dialog can show and both portal URLs are present, which is
        // what makes the !! reads below hold.
        if(!canInvite()) return

        val dialog = AppInviteDialog(this)
        val content: AppInviteContent = AppInviteContent.Builder()
            .setApplinkUrl(portal!!.facebookAppInvitesUrl!!)
            .setPreviewImageUrl(portal!!.facebookAppInvitesPreviewUrl)
            .build()

        // A new CallbackManager is created for each dialog. Every outcome only logs an
        // Invites/Facebook analytics event, labelled Success, Cancel or Error.
        dialog.registerCallback(CallbackManager.Factory.create(), object : FacebookCallback<AppInviteDialog.Result> {
            override fun onSuccess(result: AppInviteDialog.Result) {
                Analytics.getInstance().trackEvent("Invites", "Facebook", "Success")
            }

            override fun onCancel() {
                Analytics.getInstance().trackEvent("Invites", "Facebook", "Cancel")
            }

            override fun onError(error: FacebookException) {
                Analytics.getInstance().trackEvent("Invites", "Facebook", "Error")
            }
        })

        dialog.show(content)
    }
    //endregion Events

    //region Complements
    // Errors while loading the user info are not reported; only the loading indicators are cleared.
    private object IgnoreErrorConsumer : Consumer<Throwable> {
        override fun accept(t: Throwable) {
            ignoreError(t)
        }

        private fun ignoreError(e: Throwable) {

        }
    }

    private fun canInvite(): Boolean {
        // True only when the Facebook invite dialog is available and the loaded portal has both
        // the app link URL and the preview image URL.
        return AppInviteDialog.canShow() && portal != null && portal!!.facebookAppInvitesPreviewUrl != null && portal!!.facebookAppInvitesUrl != null
    }
    //endregion Complements

    //region Listeners
    private val itemClickListener = UserInfoAdapter.OnItemClickListener { id ->
        when(id) {
            // The when has no else, so an id that matches no branch does nothing.
            myPhotosItemId -> {
                // Assumes the user is still logged in when the row is tapped, because loggedUser
                // is read with !!.
                MyPhotosActivity.open(this, User.loggedUser!!.objectId)
            }
            createGroupItemId -> {
                CreateConversationGroupActivity.open(this)
            }
            blockedUsersItemId -> {
                BlockedUsersListActivity.open(this)
            }
            bannedUsersItemId -> {
                BannedUsersListActivity.open(this)
            }
            profileVisitsItemId -> {
                ProfileVisitedListActivity.open(this)
            }
            inviteFriendsItemId -> {
                inviteFriends()
            }
            reportsItemId -> {
                ReportsListActivity.open(this)
            }
            favoritesItemId -> {
                FavoritesListActivity.open(this)
            }
            myTopicsItemId -> {
                MyTopicsListActivity.open(this)
            }
            settingsItemId -> {
                SettingsActivity.open(this)
            }
            feedbackItemId -> {
                SendFeedbackActivity.open(this)
            }
            preferencesItemId -> {
                PreferencesActivity.open(this)
            }
            editProfileItemId -> {
                MyProfileActivity.open(this)
            }
            tutorialItemId -> {
                WelcomeIntroActivity.open(this, true)
            }
            followersItemId -> {
                MyFollowersListActivity.open(this)
            }
        }
    }
    //endregion Listeners

    companion object {
        /**
         * Starts the screen with no extras, since everything it shows is loaded from the logged
         * user.
         */
        fun open(context: BaseActivity) {
            val intent = Intent(context, UserInfoActivity::class.java)
            context.startActivity(intent)
        }
    }
}
