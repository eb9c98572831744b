/*
 * Shows another user's profile from a DiscoveryUser handed in through the launch intent, and
 * offers block, unblock, ban and report actions for that user. onCreate first waits for the
 * logged-in user's UserInfo, and only then sets up the ads, the single-item adapter and the
 * profile binding, and asks whether the viewed user is blocked. Three pieces of state drive the
 * options menu: meUserInfo, userBlocked and discoveryUser. Each async result that changes one of
 * them invalidates the menu, so onCreateOptionsMenu rebuilds it. Every Rx error callback is empty,
 * so failures leave the screen or menu as it was.
 */
package com.torvoto.amorenmexico.views.user.newprofile

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.view.Menu
import android.view.MenuItem
import android.view.View

import com.torvoto.amorenmexico.R
import com.torvoto.amorenmexico.base.Analytics
import com.torvoto.amorenmexico.base.Application
import com.torvoto.amorenmexico.base.BaseActivity
import com.torvoto.amorenmexico.base.ads.AdsHelper
import com.torvoto.amorenmexico.base.ads.BannerAd
import com.torvoto.amorenmexico.base.ads.InterstitialAd
import com.torvoto.amorenmexico.base.ads.nativead.NativeAd
import com.torvoto.amorenmexico.base.cloud.DiscoveryController
import com.torvoto.amorenmexico.base.cloud.ProfileVisitedController
import com.torvoto.amorenmexico.base.cloud.UserInfoController
import com.torvoto.amorenmexico.libs.DialogHelper
import com.torvoto.amorenmexico.libs.Image
import com.torvoto.amorenmexico.models.DiscoveryUser
import com.torvoto.amorenmexico.models.Portal
import com.torvoto.amorenmexico.models.User
import com.torvoto.amorenmexico.models.UserInfo
import com.torvoto.amorenmexico.views.conversation.conversation.ConversationActivity
import com.torvoto.amorenmexico.views.gallery.newgallery.NewPhotosGalleryActivity
import com.torvoto.amorenmexico.views.gallery.photos.PhotosGalleryActivity
import com.torvoto.amorenmexico.views.user.reports.report.ReportUserActivity
import com.parse.GetCallback
import com.parse.ParseException
import com.parse.ParseObject
import com.parse.SaveCallback
import com.uber.autodispose.AutoDispose

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import kotlinx.android.synthetic.main.activity_new_profile.*

class NewProfileActivity : BaseActivity() {

    companion object {

        private const val discoveryUserKey = "discoveryUser"

        fun open(context: BaseActivity, userInfo: UserInfo) {
            // Any exception while building or starting the intent is swallowed, so the caller
            // simply stays on its own screen.
            try {
                val intent = Intent(context, NewProfileActivity::class.java)
                // The UserInfo is wrapped in a DiscoveryUser with -1 and two nulls for the
                // remaining arguments, so both entry points deliver the same parcelable extra.
                intent.putExtra(discoveryUserKey, DiscoveryUser(userInfo, -1, null, null))
                context.startActivity(intent)
            } catch (e: Exception) {
            }
        }

        fun open(context: BaseActivity, discoveryUser: DiscoveryUser) {
            try {
                val intent = Intent(context, NewProfileActivity::class.java)
                intent.putExtra(discoveryUserKey, discoveryUser)
                context.startActivity(intent)
            } catch (e: Exception) {
            }
        }

    }

    // Read from the intent, and replaced after a ban change with a freshly fetched copy so that
    // its banned flag is current.
    private var discoveryUser: DiscoveryUser? = null
    private var interstitialAd: InterstitialAd? = null
    private var nativeAd: NativeAd? = null
    // Null until the logged-in user's info arrives; until then, onCreateOptionsMenu shows no
    // profile menu.
    private var meUserInfo: UserInfo? = null
    // Selects whether the menu offers block or unblock; it is updated by refreshBlockedState.
    private var userBlocked: Boolean = false

    private var adapter: NewProfileAdapter? = null

    //  Activity Livecycle  //

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_new_profile)
        setSupportActionBar(toolbar)
        setBackArrow(toolbar)
        title = ""

        // Without this extra, discoveryUser stays null: bindProfile returns early and
        // onOptionsItemSelected handles nothing.
        if (intent.hasExtra(discoveryUserKey)) {
            discoveryUser = intent.getParcelableExtra(discoveryUserKey)
        }

        // Setup is deferred until meUserInfo is known, because bindProfile dereferences it with !!
        // and the menu checks it. With no logged user, the chain is null and nothing is set up.
        val disposable = User.getLoggedUser()?.userInfoAsync
                ?.subscribeOn(Schedulers.io())
                ?.observeOn(AndroidSchedulers.mainThread())
                ?.subscribe({
                    meUserInfo = it

                    // The adapter and binding come first, then the blocked lookup, whose result
                    // invalidates the menu now that meUserInfo is set.
                    setupAdsAndAdapter()
                    refreshBlockedState()

                }, { })

        addDisposable(disposable)
    }

    private fun setupAdsAndAdapter() {
        addDisposable(AdsHelper.shouldShowAdsAsync()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({

                    // The banner is loaded only when the ads check emits true.
                    if (it) {
                        BannerAd(this)
                                .load(bannerView)
                    }

                }, { }))

        // The interstitial is loaded up front so it can be shown when the user taps send message.
        interstitialAd = InterstitialAd(this, true)
        interstitialAd?.load()

        recyclerView.layoutManager = LinearLayoutManager(this)
        adapter = NewProfileAdapter(this, recyclerView)
        recyclerView.adapter = adapter

        // Exceptions during binding are swallowed, which leaves the profile partly filled rather
        // than closing the activity.
        try {
            bindProfile()
        } catch (ex: Exception) {
        }
    }

    private fun openGallery(photoId: String?) {
        // When meUserInfo is null or the profile belongs to the logged user, the else branch opens
        // the own-photos gallery by userId. Otherwise the other user's gallery opens by
        // userInfoId.
        if (meUserInfo != null && discoveryUser!!.userInfoId != meUserInfo!!.objectId) {
            NewPhotosGalleryActivity.openByProfile(this, discoveryUser!!.userInfoId, photoId)
        } else {
            PhotosGalleryActivity.openProfilePhotos(this, discoveryUser!!.userId, photoId)
        }
    }

    private fun bindProfile() {
        if (discoveryUser == null) return

        Image.load(this, discoveryUser?.profilePhotoOriginalUrl, profilePhotoImageView)

        profilePhotoImageView.setOnClickListener {
            // The tap is ignored when there is no original photo URL.
            if (discoveryUser?.profilePhotoOriginalUrl == null)
                return@setOnClickListener

            openGallery(discoveryUser!!.profilePhotoId)
        }

        // The count defaults to 1, so a user with 0 photos reads "1 / 1". A count of 5 reads "1 /
        // 5".
        var photosCount = 1

        if (discoveryUser!!.profilePhotosCount > 0)
            photosCount = discoveryUser!!.profilePhotosCount

        photosCountTextView.text = "1 / $photosCount"

        // The container is hidden first and shown only for a positive follower count, so 0
        // followers shows nothing.
        followersCountContainer.visibility = View.GONE

        if (discoveryUser!!.followersCount > 0) {
            followersCountTextView.text = discoveryUser!!.followersCount.toString()
            followersCountContainer.visibility = View.VISIBLE
        }

        // A native ad is created only for non-premium viewers. For premium viewers, nativeAd stays
        // null and is passed to the item as null.
        if (!meUserInfo!!.isPremium) {
            nativeAd = NativeAd(this, NativeAd.Size.SIZE_100)
            nativeAd?.load { }
        }

        // The adapter always receives exactly one item, which carries the viewer, the viewed user,
        // the ad and the location fields.
        val items = ArrayList<NewProfileItem>()

        items.add(NewProfileItem(meUserInfo, discoveryUser!!, nativeAd, discoveryUser?.distance,
                discoveryUser?.country, discoveryUser?.city))

        adapter?.updateDataSet(items)

        // The visit is recorded each time the profile is bound; its result and errors are ignored.
        addDisposable(ProfileVisitedController.create(discoveryUser!!.userInfoId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ }, { }))

        adapter?.sendMessageCallback = {
            // The conversation opens only from the ad-closed callback, so the interstitial comes
            // first. The ad is then reloaded for the next tap.
            interstitialAd?.setOnAdClosedCallback {
                if (discoveryUser != null) {
                    ConversationActivity.openByUserInfoId(this, discoveryUser!!.userInfoId)
                    interstitialAd?.load()
                }
            }
            interstitialAd?.show(this)
            // The event is tracked on the tap itself, before the ad is closed.
            Analytics.getInstance().trackEvent("Profile", "CreateConversation")
        }
        adapter?.followCallback = { }
    }

    override fun onResume() {
        super.onResume()
        interstitialAd?.onResume()
    }

    override fun onBackPressed() {
        // The adapter gets the first chance to consume back; the activity closes only if the
        // adapter returns something other than true.
        if (adapter?.onBackPressed() == true)
            return
        super.onBackPressed()
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {

        // No profile menu is shown when logged out, before meUserInfo loads, or when viewing one's
        // own profile, which is detected by comparing the logged user's objectId with
        // discoveryUser.userId.
        if (!User.isLogged() || meUserInfo == null || User.getLoggedUser()?.objectId == discoveryUser?.userId)
            return super.onCreateOptionsMenu(menu)

        menuInflater.inflate(R.menu.menu_toolbar_profile, menu)

        val blockUserMenuItem = menu.findItem(R.id.action_settings_block_user)
        val unlockUserMenuItem = menu.findItem(R.id.action_settings_unlock_user)
        val banUserMenuItem = menu.findItem(R.id.action_settings_ban_user)
        val removeBanUserMenuItem = menu.findItem(R.id.action_settings_remove_ban_user)
        val reportUserMenuItem = menu.findItem(R.id.action_settings_report_user)

        // Both ban items start hidden. Only an admin sees one of them: "remove ban" if the user is
        // banned, otherwise "ban".
        banUserMenuItem.isVisible = false
        removeBanUserMenuItem.isVisible = false

        meUserInfo?.let { meUserInfo ->
            if (meUserInfo.isAdmin)
                if (discoveryUser!!.banned)
                    removeBanUserMenuItem.isVisible = true
                else
                    banUserMenuItem.isVisible = true
        }

        // Exactly one of block and unblock stays visible. For example, userBlocked = true hides
        // block and leaves unblock.
        if (!userBlocked)
            unlockUserMenuItem.isVisible = false
        else
            blockUserMenuItem.isVisible = false

        reportUserMenuItem.isVisible = true

        return true
    }

    private fun refreshBlockedState() {
        if (User.isLogged() && discoveryUser != null) {
            // This subscription is tied to scopeProvider through AutoDispose rather than
            // addDisposable. It is run again after each block or unblock so that the menu follows
            // the server state.
            UserInfoController.isBlocked(discoveryUser!!.userInfoId)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .`as`(AutoDispose.autoDisposable(scopeProvider))
                    .subscribe({
                        userBlocked = it
                        invalidateOptionsMenu()

                    }, { })
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {

        // Returning false leaves the item unhandled when there is no session or no profile.
        if (!User.isLogged() || discoveryUser == null)
            return false

        if (item.itemId == R.id.action_settings_block_user) {

            // The {display_name} placeholder is replaced case-sensitively, because ignoreCase is
            // false.
            DialogHelper.showYesNoDialog(activity, getString(R.string.block),
                    getString(R.string.would_you_like_to_block_to_display_name).replace("{display_name}", discoveryUser!!.displayName, false),
                    object : DialogHelper.OnSimpleClickListener {
                        override fun onYesClick() {
                            addDisposable(UserInfoController.blockUser(discoveryUser!!.userInfoId)
                                    .subscribeOn(Schedulers.io())
                                    .observeOn(AndroidSchedulers.mainThread())
                                    .subscribe({
                                        DialogHelper.showToast(activity, getString(R.string.you_have_blocked_to_this_user), false)
                                        refreshBlockedState()
                                        // RESULT_OK tells an activity that started this one for a
                                        // result that the user's block state changed.
                                        setResult(Activity.RESULT_OK)

                                    }, { }))
                        }

                        override fun onNoClick() {}
                    })
        } else if (item.itemId == R.id.action_settings_unlock_user) {

            DialogHelper.showYesNoDialog(activity, getString(R.string.unlock),
                    getString(R.string.would_you_like_to_unlock_to_display_name).replace("{display_name}", discoveryUser!!.displayName, false),
                    object : DialogHelper.OnSimpleClickListener {
                        override fun onYesClick() {
                            addDisposable(UserInfoController.unblockUser(discoveryUser!!.userInfoId)
                                    .subscribeOn(Schedulers.io())
                                    .observeOn(AndroidSchedulers.mainThread())
                                    .subscribe({
                                        DialogHelper.showToast(activity, getString(R.string.you_have_unlocked_to_this_user), false)
                                        refreshBlockedState()
                                        setResult(Activity.RESULT_OK)

                                    }, { }))
                        }

                        override fun onNoClick() {}
                    })
        } else if (item.itemId == R.id.action_settings_ban_user || item.itemId == R.id.action_settings_remove_ban_user) {

            // Toggle the ban through the portal, then reload the user to refresh the menu
            Application.instance.getPortal(object : GetCallback<ParseObject> {
                // If the portal fetch fails, the ban step is silently skipped.
                override fun done(portalObject: ParseObject?, e: ParseException?) {
                    if (e == null) {
                        val portal = portalObject as Portal

                        // The same banUser call serves both the ban and the remove-ban item.
                        // Nothing further runs if the save reports an error.
                        portal.banUser(discoveryUser!!.userId, object : SaveCallback {
                            override fun done(e: ParseException?) {
                                if (e != null)
                                    return

                                // The user is fetched again so that discoveryUser.banned reflects
                                // the new status before the menu is rebuilt.
                                addDisposable(DiscoveryController.get(discoveryUser!!.userInfoId)
                                        .subscribeOn(Schedulers.io())
                                        .observeOn(AndroidSchedulers.mainThread())
                                        .subscribe({
                                            discoveryUser = it
                                            DialogHelper.showToast(activity, getString(R.string.banned_user_status_changed), false)

                                            supportInvalidateOptionsMenu()

                                        }, { }))
                            }
                        })
                    }
                }
            })

        } else if (item.itemId == R.id.action_settings_report_user && discoveryUser != null)
            ReportUserActivity.open(this, discoveryUser!!.userInfoId!!)

        // Every item reaching this point is reported as handled, including ids none of the
        // branches match.
        return true
    }

}
