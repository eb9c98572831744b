/*
 * Runs a one-to-one chat screen: it resolves a conversation, shows its messages from the local
 * database, and lets the user send text, photos and videos. It starts in one of two ways. An
 * intent carrying a conversation id opens that conversation. An intent whose "type" extra asks for
 * creation makes a new conversation with a target user. In both cases bindConversation stores the
 * result in the conversation field, fills the toolbar and looks up the partner, whose result then
 * sets targetUser and the blocked state. Messages reach the screen through a Room LiveData
 * observer that diffs each emission into the adapter. Sends, clears and deletions go through
 * ConversationRxBus, and the options menu is rebuilt from the blocked and targetUser fields
 * whenever invalidateOptionsMenu is called.
 */
package com.torvoto.amorenmexico.views.conversation.conversation

import android.app.Activity
import android.app.ProgressDialog
import android.arch.lifecycle.Observer
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.Toolbar
import android.util.Log
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.WindowManager
import com.torvoto.amorenmexico.R
import com.torvoto.amorenmexico.base.Application
import com.torvoto.amorenmexico.base.BaseActivity
import com.torvoto.amorenmexico.base.RxBus
import com.torvoto.amorenmexico.base.ads.AdsHelper
import com.torvoto.amorenmexico.base.ads.BannerAd
import com.torvoto.amorenmexico.base.cloud.ConversationController
import com.torvoto.amorenmexico.base.cloud.DiscoveryController
import com.torvoto.amorenmexico.base.cloud.UserInfoController
import com.torvoto.amorenmexico.conversation.ConversationRxBus
import com.torvoto.amorenmexico.conversation.normal.NormalConversationManager
import com.torvoto.amorenmexico.libs.DialogHelper
import com.torvoto.amorenmexico.libs.Image
import com.torvoto.amorenmexico.libs.LinearLazyLoader
import com.torvoto.amorenmexico.libs.StringHelper
import com.torvoto.amorenmexico.libs.ViewHelper
import com.torvoto.amorenmexico.libs.views.SupportLinearLayoutManager
import com.torvoto.amorenmexico.models.DiscoveryUser
import com.torvoto.amorenmexico.models.Message
import com.torvoto.amorenmexico.models.NormalConversation
import com.torvoto.amorenmexico.models.User
import com.torvoto.amorenmexico.models.UserInfo
import com.torvoto.amorenmexico.models.room.RoomConversation
import com.torvoto.amorenmexico.models.room.RoomMessage
import com.torvoto.amorenmexico.views.gallery.newgallery.NewPhotosGalleryActivity
import com.torvoto.amorenmexico.views.mediapicker.MediaPickerBottomSheetDialogFragment
import com.torvoto.amorenmexico.views.user.newprofile.NewProfileActivity
import com.torvoto.amorenmexico.views.user.reports.report.ReportUserActivity
import com.torvoto.amorenmexico.views.videoplayer.VideoPlayerActivity
import com.parse.ParseException
import com.uber.autodispose.kotlin.autoDisposable
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers
import java.io.File
import kotlinx.android.synthetic.main.activity_conversation.*
import net.yslibrary.android.keyboardvisibilityevent.KeyboardVisibilityEvent
import net.yslibrary.android.keyboardvisibilityevent.KeyboardVisibilityEventListener
import org.jetbrains.anko.alert

/**
 * Most handlers check that conversation is not null, because it stays null until the fetch or
 * creation in onCreate succeeds.
 */
class ConversationActivity : BaseActivity() {
    //UI
    private var linearLayoutManager: SupportLinearLayoutManager? = null
    /**
     * Created in onCreate; its lazy loader triggers loadMoreListener, and its click listener opens
     * photos and videos.
     */
    private var conversationAdapter: ConversationAdapter? = null
    /**
     * Built once in onCreate with camera, gallery and video buttons enabled, and given
     * mediaPickerCallback so that picked files reach uploadPhoto or uploadVideo.
     */
    private var mediaPicker: MediaPickerBottomSheetDialogFragment? = null
    /**
     * Recreated by createProgressDialog for each upload and dismissed by that upload's callback.
     */
    private var attachmentProgressDialog: ProgressDialog? = null
    /**
     * Read from the intent extra in onCreate, defaulting to false.
     */
    private var openedFromNotification = false
    /**
     * Drives which of block or unblock the options menu shows. It is set after a block or unblock
     * request succeeds and overwritten by refreshBlockedState.
     */
    private var blocked = false

    //Models
    private var conversation: NormalConversation? = null
    /**
     * The partner looked up in bindConversation. It stays null until that lookup succeeds, and
     * until then the profile photo click does nothing.
     */
    private var targetUser: DiscoveryUser? = null
    /**
     * The logged-in user's info, stored once it loads in onCreate, just before ads are considered.
     */
    private var userInfo: UserInfo? = null
    /**
     * Set by confirmClearConversation so that updateMessages hides the progress bar on the first
     * empty list after a clear, then resets.
     */
    private var clearPending = false

    /**
     * Wires up the views and then picks the start path from the intent. A conversation id opens
     * that conversation and starts observing its messages at once. Otherwise a "type" extra equal
     * to PARAM_TYPE_CREATE_CONVERSATION creates one for the target user id. If neither is present,
     * nothing is loaded.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_conversation)
        val toolbar = findViewById<View>(R.id.toolbar) as Toolbar
        setSupportActionBar(toolbar)
        title = ""
        backArrowContainer.setOnClickListener { finish() }
        mediaPicker = MediaPickerBottomSheetDialogFragment.Builder()
                .enablePhotoCameraButton(true)
                .enableGalleryButton(true)
                .enableVideoButton(true)
                .build()
        linearLayoutManager = SupportLinearLayoutManager(this)
        // With reverseLayout, adapter position 0 sits at the bottom, so messages inserted at index
        // 0 appear as the newest and scrolling to 0 shows the latest.
        linearLayoutManager!!.reverseLayout = true
        messagesRecyclerView.layoutManager = linearLayoutManager
        conversationAdapter = ConversationAdapter(this, messagesRecyclerView)
        messagesRecyclerView.adapter = conversationAdapter
        // Paging back in history goes through loadMoreListener.
        conversationAdapter!!.lazyLoader.setOnLoadMoreListener(loadMoreListener)
        conversationAdapter!!.setOnItemClickListener(object : ConversationAdapter.OnItemClickListener {
            override fun onPhotoClick(photoId: String) {
                // Photo clicks need the conversation id, so they are ignored until a conversation
                // is bound.
                conversation?.let {
                    NewPhotosGalleryActivity.openByConversation(activity, it.conversationId, photoId)
                }
            }

            override fun onVideoClick(videoId: String) {
                conversation?.let {
                    VideoPlayerActivity.open(activity, videoId)
                }
            }
        })
        // The spinner stays up until updateMessages receives messages, loadNewMessages succeeds,
        // or a pending clear finishes.
        showIndeterminateProgressBar()
        openedFromNotification = intent.getBooleanExtra(PARAM_CAME_FROM_NOTIFICATION, false)
        val conversationId = intent.getStringExtra(PARAM_CONVERSATION_ID)
        if (conversationId != null) {
            openConversation(conversationId)
            // Observation starts right away with the id from the intent, before the conversation
            // itself has been fetched.
            observeMessages(conversationId)
        } else {
            intent.getStringExtra("type")?.let {
                if (it == PARAM_TYPE_CREATE_CONVERSATION) {
                    // In the create path, messages are observed only after
                    // ConversationController.create returns an id; see createConversation.
                    createConversation(intent.getStringExtra(PARAM_TARGET_USER_INFO_ID))
                }
            }
        }
        sendRelativeLayout.setOnClickListener {
            val enteredMessage = newMessageEditText.text.toString()
            // The text is trimmed twice, first with Kotlin's trim and then with StringHelper.trim.
            // A message that ends up empty, or a send while no conversation is bound, does nothing
            // and leaves the typed text in place.
            val trimmedMessage = StringHelper.trim(enteredMessage.trim())
            if (trimmedMessage.isNotEmpty() && conversation != null) {
                newMessageEditText.setText("")
                val message = Message()
                message.initFakeText(trimmedMessage)
                // Shows the message at once: a placeholder built by initFakeText is inserted at
                // position 0, the bottom, before the real send is handed to ConversationRxBus.
                conversationAdapter?.addItemAndRefresh(0, ConversationAdapter.getConversationItem(message.toRoomMessage(conversation!!.conversationId)))
                ConversationRxBus.instance.sendMessageText(conversation!!.conversationId, trimmedMessage)
                messagesRecyclerView.smoothScrollToPosition(0)
            }
        }
        mediaPicker?.setMediaPickerCallback(mediaPickerCallback)
        attachmentRelativeLayout.setOnClickListener {
            // The picker is shown only while the activity is not finishing, so a late click during
            // shutdown does not try to add a fragment.
            if (!isFinishing && mediaPicker != null) {
                mediaPicker?.show(supportFragmentManager, "MEDIA_PICKER")
            }
        }
        // Ads depend on the logged-in user's info, so showAds runs only after that info loads. If
        // there is no logged-in user, the chain is null and nothing is subscribed.
        addDisposable(User.loggedUser?.userInfoAsync?.subscribeOn(Schedulers.io())
                ?.observeOn(AndroidSchedulers.mainThread())
                ?.subscribe({ u ->
                    userInfo = u
                    showAds()
                }, { it.printStackTrace() }))
    }

    /**
     * Called by the adapter's lazy loader when older messages are needed. It asks the bound
     * conversation for older messages and ignores the result here; errors are only printed.
     */
    private val loadMoreListener: LinearLazyLoader.OnLoadMoreListener = object : LinearLazyLoader.OnLoadMoreListener {
        override fun onLoadMore() {
            conversation?.let {
                it.findOlderMessages()
                        .subscribeOn(Schedulers.io())
                        .observeOn(Schedulers.io())
                        .autoDisposable(scopeProvider)
                        .subscribe({ }, { e ->
                            e.printStackTrace()
                        })
            }
        }
    }


    /**
     * Asks AdsHelper whether ads apply. When they do and the activity is still alive, a banner is
     * loaded into bannerContainer.
     */
    private fun showAds() {
        addDisposable(AdsHelper.shouldShowAdsAsync().subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe({ show ->
                    if (show && !isFinishing) {
                        val adView = BannerAd(this)
                        adView.loadSafe(bannerContainer)
                        // On layouts flagged as small screens, the banner is hidden while the soft
                        // keyboard is open and shown again when it closes, which leaves room for
                        // the input.
                        if (resources.getBoolean(R.bool.is_small_screen)) {
                            KeyboardVisibilityEvent.setEventListener(activity, object : KeyboardVisibilityEventListener {
                                override fun onVisibilityChanged(isOpen: Boolean) {
                                    bannerContainer.visibility = if (isOpen) View.GONE else View.VISIBLE
                                }
                            })
                        }
                    }
                }, { e ->
                    e.printStackTrace()
                }))
    }

    /**
     * Subscribed on every onResume and disposed through scopeProvider. Only
     * TYPE_CONVERSATION_NEW_MESSAGE events with a String item are handled; all other event types
     * are ignored.
     */
    private fun observeBus() {
        RxBus.instance.bus
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .autoDisposable(scopeProvider)
                .subscribe({
                    when (it.type) {
                        RxBus.Type.TYPE_CONVERSATION_NEW_MESSAGE -> {
                            val conversationId = it.item as? String
                            if (conversationId != null) {
                                // A new message in the conversation on screen is marked read right
                                // away. A message in any other conversation instead recounts
                                // unread conversations for the toolbar badge.
                                if (conversationId == conversation?.conversationId) {
                                    ConversationRxBus.instance.updateLastMessageReadAt(conversationId)
                                } else {
                                    execute {
                                        ConversationController
                                                .countUnread()
                                                .subscribeOn(Schedulers.io())
                                                .observeOn(AndroidSchedulers.mainThread())
                                                .autoDisposable(scopeProvider)
                                                .subscribe({ unreadCount ->
                                                    updateUnreadBadge(unreadCount)
                                                }, { error ->
                                                    error.printStackTrace()
                                                })
                                    }
                                }
                            }
                        }
                        else -> {}
                    }
                }, {
                    it.printStackTrace()
                })
    }

    /**
     * Room's LiveData is tied to this activity's lifecycle, so every change to the stored messages
     * for this id flows into updateMessages while the screen is active.
     */
    private fun observeMessages(conversationId: String) {
        Application
                .database
                .roomMessageDao()
                .findLive(conversationId)
                .observe(this, Observer {
                    updateMessages(it)
                })
    }

    /**
     * Turns the Room rows into adapter items and computes the diff on the computation scheduler,
     * then applies it on the main thread together with the new item list.
     */
    private fun updateMessages(roomMessages: List<RoomMessage>?) {
        val items = ConversationAdapter.getConversationItems(roomMessages)
        conversationAdapter?.calculateDiff(items)
                ?.subscribeOn(Schedulers.computation())
                ?.observeOn(AndroidSchedulers.mainThread())
                ?.autoDisposable(scopeProvider)
                ?.subscribe({
                    conversationAdapter?.updateDataSet(it, items)
                    // Any non-empty list ends the loading state. An empty list ends it only when a
                    // clear was requested, so a first empty emission before a fetch completes
                    // keeps the spinner up.
                    if (items.isNotEmpty()) {
                        hideIndeterminateProgressBar()
                    } else if (clearPending) {
                        hideIndeterminateProgressBar()
                        clearPending = false
                    }
                    // The view follows new messages only when the user is near the newest end. For
                    // example, if the first fully visible position is 2, the list jumps back to 0.
                    // If it is 15, because the user scrolled up to read history, the position is
                    // kept.
                    if (linearLayoutManager!!.findFirstCompletelyVisibleItemPosition() < 3) {
                        linearLayoutManager?.scrollToPosition(0)
                    }
                }, { e ->
                    e.printStackTrace()
                })
    }

    /**
     * Asks the bound conversation for messages newer than those held and hides the spinner on
     * success. The emitted value is not used here. It does nothing while conversation is null.
     */
    private fun loadNewMessages() {
        conversation?.findNewMessagesAsync()
                ?.subscribeOn(Schedulers.io())
                ?.observeOn(AndroidSchedulers.mainThread())
                ?.autoDisposable(scopeProvider)
                ?.subscribe(
                        { hideIndeterminateProgressBar() },
                        { e ->
                            e.printStackTrace()
                        })
    }


    /**
     * Creates a conversation with the given user, binds it with no follow-up callback, and only
     * then observes its messages, since the id exists only after creation. Failures are printed
     * and the screen stays in its loading state.
     */
    private fun createConversation(targetUserId: String) {
        ConversationController.create(targetUserId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(Consumer {
                    bindConversation(it, null)
                    observeMessages(it.conversationId)
                    Log.e("Err", "ERR: ConversationCreated ${it.conversationId}")
                }, Consumer {
                    it.printStackTrace()
                })
    }

    /**
     * Opening always takes the cached path (freshData false), so a locally stored conversation
     * shows without waiting for the server.
     */
    private fun openConversation(conversationId: String) {
        showConversation(conversationId, false, null)
    }

    /**
     * With freshData, the result comes straight from the server. Otherwise the emitted value
     * depends on the local store. If Room finds the conversation, that cached copy is emitted, and
     * a server fetch runs in the background whose result is discarded here. If the lookup fails,
     * the server result or its error is emitted instead.
     */
    private fun fetchConversation(conversationId: String, freshData: Boolean): Single<NormalConversation> {
        val fetchServerData: () -> Single<NormalConversation> = {
            FetchConversationFromServer(conversationId)()
        }
        if (freshData) {
            return fetchServerData()
        }
        // Serve the cached conversation first and refresh it from the server in the background
        return Single.create<NormalConversation> { s ->
            addDisposable(RoomConversation
                    .findSingleNotNull(conversationId)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .doOnSuccess {
                        addDisposable(fetchServerData()
                                .subscribeOn(Schedulers.io())
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(Consumer {
                                }, Consumer {
                                    it.printStackTrace()
                                }))
                    }
                    .subscribe(Consumer {
                        s.onSuccess(it.toNormalConversation())
                    }, Consumer {
                        addDisposable(fetchServerData()
                                .subscribeOn(Schedulers.io())
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(Consumer {
                                    s.onSuccess(it)
                                }, Consumer {
                                    s.onError(it)
                                }))
                    }))
        }
    }

    private fun markAsRead(conversationId: String) {
        ConversationRxBus.instance.updateLastMessageReadAt(conversationId)
    }

    /**
     * Input is disabled and the soft keyboard kept hidden while the conversation loads.
     * bindConversation enables input again unless the conversation is blocked. Marking as read
     * happens in doOnSuccess, so it runs before binding.
     */
    private fun showConversation(conversationId: String,
                                 freshData: Boolean,
                                 onShowed: (() -> Unit)?) {
        ViewHelper.disableEditText(newMessageEditText)
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN)
        fetchConversation(conversationId, freshData)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSuccess {
                    markAsRead(conversationId)
                }
                .subscribe(Consumer {
                    bindConversation(it, onShowed)
                }, Consumer {
                    it.printStackTrace()
                })
    }

    /**
     * The conversation field must be assigned first, because loadNewMessages and the toolbar photo
     * read it.
     */
    private fun bindConversation(target: NormalConversation,
                                 onShowed: (() -> Unit)?) {
        conversation = target
        loadNewMessages()
        // Input availability follows the fetched conversation's own blocked flag. The blocked
        // field, which drives the menu, is set separately by refreshBlockedState.
        if (!target.blocked) {
            ViewHelper.enableEditText(newMessageEditText)
            toolbarBlockedIconImageView.visibility = View.GONE
        } else {
            ViewHelper.disableEditText(newMessageEditText)
            toolbarBlockedIconImageView.visibility = View.VISIBLE
        }
        title = target.title
        toolbarDisplayNameTextView.text = target.title
        Image.load(activity,
                conversation?.photoThumbnailUrl,
                toolbarProfilePhotoImageView)
        toolbarProfilePhotoImageView.setOnClickListener {
            if (targetUser != null) {
                NewProfileActivity.open(this, targetUser!!)
            }
        }
        // The partner lookup runs only when partnerUserInfoId is present. Its result enables the
        // profile click and the report item, then re-reads the blocked state.
        target.partnerUserInfoId?.let { id ->
            DiscoveryController
                    .get(id)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .autoDisposable(scopeProvider)
                    .subscribe(
                            { u ->
                                targetUser = u
                                refreshBlockedState()
                            },
                            { e ->
                                e.printStackTrace()
                            })
        }
        // Runs as soon as the fields are bound, without waiting for the partner lookup above to
        // finish.
        onShowed?.invoke()
    }

    /**
     * Builds a fresh horizontal dialog scaled 0 to 100 that cannot be cancelled, so upload
     * callbacks can set progress directly as a percentage.
     */
    private fun createProgressDialog() {
        attachmentProgressDialog = ProgressDialog(activity)
        attachmentProgressDialog?.setCancelable(false)
        attachmentProgressDialog?.setMessage(getString(R.string.loading))
        attachmentProgressDialog?.isIndeterminate = false
        attachmentProgressDialog?.max = 100
        attachmentProgressDialog?.progress = 0
        attachmentProgressDialog?.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL)
    }

    /**
     * Results are passed to the media picker first so its camera and gallery flows complete. A
     * successful return from the profile screen reloads the conversation through the cached path.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        mediaPicker?.onActivityResult(requestCode, resultCode, data)
        if (requestCode == REQUEST_CODE_OPEN_PROFILE_ACTIVITY && resultCode == Activity.RESULT_OK && conversation != null) {
            openConversation(conversation!!.conversationId)
        }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        mediaPicker?.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }

    /**
     * Each time the screen returns to the foreground, new messages are fetched and the
     * conversation is marked read again, but only if one is already bound. The bus subscription is
     * made on every resume.
     */
    override fun onResume() {
        super.onResume()
        if (conversation != null) {
            loadNewMessages()
            markAsRead(conversation!!.conversationId)
        }
        observeBus()
    }

    /**
     * Both block and unblock items are hidden and then exactly one is shown, chosen by the blocked
     * field. Report is switched on only once targetUser is known. invalidateOptionsMenu calls
     * elsewhere rerun this method.
     */
    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.menu_conversation, menu)
        menu.findItem(R.id.action_settings_unlock_user).isVisible = false
        menu.findItem(R.id.action_settings_block_user).isVisible = false
        if (blocked) {
            menu.findItem(R.id.action_settings_unlock_user).isVisible = true
        } else {
            menu.findItem(R.id.action_settings_block_user).isVisible = true
        }
        if (targetUser != null) {
            menu.findItem(R.id.action_settings_report_user).isVisible = true
        }
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.action_settings_report_user -> {
                // Opens the report screen for the partner's userInfoId.
                ReportUserActivity.open(this, targetUser!!.userInfoId)
            }
            // After confirmation, the block uses partnerUseId. On success it flips blocked,
            // rebuilds the menu, reloads the conversation with freshData true so the server's
            // blocked flag reaches bindConversation, and then rechecks the blocked state.
            R.id.action_settings_block_user -> {
                DialogHelper.showYesNoDialog(activity,
                        getString(R.string.block),
                        getString(R.string.would_you_like_to_block_to_display_name)
                                .replace("{display_name}", conversation?.title ?: ""),
                        object : DialogHelper.OnSimpleClickListener {

                            override fun onYesClick() {
                                Log.e("Userr", "Partner: ${conversation?.partnerUseId}")
                                conversation?.partnerUseId?.let { userId ->
                                    addDisposable(UserInfoController
                                            .blockUserByUserId(userId)
                                            .subscribeOn(Schedulers.io())
                                            .observeOn(AndroidSchedulers.mainThread())
                                            .subscribe({
                                                blocked = true
                                                invalidateOptionsMenu()
                                                DialogHelper.showToast(activity, getString(R.string.you_have_blocked_to_this_user), false)
                                                this@ConversationActivity.showConversation(conversation!!.conversationId, true) {
                                                    refreshBlockedState();
                                                }
                                            }, { e ->
                                                e.printStackTrace()
                                            }))
                                }
                            }


                            override fun onNoClick() {

                            }

                        })
            }
            // Mirrors the block flow. A confirmed unblock clears blocked, rebuilds the menu and
            // reloads fresh from the server before rechecking.
            R.id.action_settings_unlock_user -> DialogHelper.showYesNoDialog(activity,
                    getString(R.string.unlock),
                    getString(R.string.would_you_like_to_unlock_to_display_name)
                            .replace("{display_name}", conversation?.title ?: ""),
                    object : DialogHelper.OnSimpleClickListener {

                        override fun onYesClick() {
                            conversation?.partnerUseId?.let { userId ->
                                addDisposable(UserInfoController
                                        .unblockUserByUserId(userId)
                                        .subscribeOn(Schedulers.io())
                                        .observeOn(AndroidSchedulers.mainThread())
                                        .subscribe({
                                            blocked = false
                                            invalidateOptionsMenu()
                                            DialogHelper.showToast(activity, getString(R.string.you_have_unlocked_to_this_user), false)
                                            this@ConversationActivity.showConversation(conversation!!.conversationId, true) {
                                                refreshBlockedState();
                                            }
                                        }, {
                                            it.printStackTrace()
                                        }))
                            }
                        }

                        override fun onNoClick() {

                        }

                    })
            // Both conversation actions ask for confirmation before anything is sent.
            R.id.action_settings_clear_conversation -> confirmClearConversation()
            R.id.action_settings_delete_conversation -> confirmDeleteConversation()
        }
        return true
    }

    /**
     * Waits for the logged-in user's info, then asks whether targetUser's userInfoId is blocked.
     * The answer overwrites blocked and rebuilds the menu. Nothing happens until targetUser is
     * loaded.
     */
    private fun refreshBlockedState() {
        if (targetUser != null) {
            User.loggedUser?.userInfoAsync
                    ?.flatMap {
                        UserInfoController.isBlocked(targetUser!!.userInfoId)
                    }
                    ?.subscribeOn(Schedulers.io())
                    ?.observeOn(AndroidSchedulers.mainThread())
                    ?.subscribe({
                        blocked = it
                        invalidateOptionsMenu()
                    }, { e ->
                        e.printStackTrace()
                    })
        }
    }

    /**
     * Caps the shown count. For example, 0 sets the text to "0" and hides the badge while keeping
     * its space, 7 shows "7", 10 shows "10", and 11 shows "10+".
     */
    private fun updateUnreadBadge(unreadCount: Int) {
        if (unreadCount == 0) {
            unreadConversationsCountTextView.text = unreadCount.toString()
            unreadConversationsCountRelativeLayout.visibility = View.INVISIBLE
        } else {
            if (unreadCount > 10) {
                unreadConversationsCountTextView.text = "10+"
            } else {
                unreadConversationsCountTextView.text = unreadCount.toString()
            }
            unreadConversationsCountRelativeLayout.visibility = View.VISIBLE
        }
    }

    /**
     * Inserts the uploaded message at position 0, which is the bottom of the reversed list.
     */
    private fun appendMessage(message: RoomMessage) {
        conversationAdapter?.addItemAndRefresh(0, ConversationAdapter.getConversationItem(message))
    }

    /**
     * A confirmed clear shows the spinner, sets clearPending and asks ConversationRxBus to clear
     * the messages. The spinner is hidden when updateMessages next receives an empty list.
     */
    private fun confirmClearConversation() {
        val clear: () -> Unit = {
            showIndeterminateProgressBar()
            conversation?.let {
                clearPending = true
                ConversationRxBus.instance.clearConversation(it.conversationId)
            }
        }
        alert(R.string.are_you_sure_you_want_to_delete_all_messages_in_this_conversation, R.string.clear_conversation) {
            positiveButton(android.R.string.yes) {
                clear()
            }
            negativeButton(android.R.string.no) {
            }
        }.show()
    }

    private fun confirmDeleteConversation() {
        if (conversation == null) {
            return
        }
        // A confirmed delete hides the conversation through ConversationRxBus and closes the
        // screen immediately, without waiting for the hide to finish.
        alert(activity.getString(R.string.do_you_want_to_delete_this_conversation), activity.getString(R.string.delete)) {
            positiveButton(android.R.string.yes) {
                showIndeterminateProgressBar()
                ConversationRxBus.instance.hideConversation(conversation!!.conversationId)
                finish()
            }
            negativeButton(android.R.string.no) {
                it.dismiss()
            }
        }.show()
    }

    /**
     * Shows a progress dialog and starts the upload. Progress updates set the dialog's value from
     * 0 to 100. Completion closes the dialog and appends the returned message. An error only
     * closes the dialog. The returned Disposable is kept with addDisposable.
     */
    private fun uploadPhoto(photoFile: File) {
        if (conversation == null) {
            return
        }
        createProgressDialog()
        attachmentProgressDialog?.show()
        val progressCallback = object : NormalConversationManager.ProgressCallback {
            override fun done(message: RoomMessage) {
                dismissUploadProgressDialog(attachmentProgressDialog)
                appendMessage(message)
            }

            override fun progress(progress: Int) {
                attachmentProgressDialog?.progress = progress
            }

            override fun error(error: ParseException) {
                dismissUploadProgressDialog(attachmentProgressDialog)
            }
        }
        addDisposable(NormalConversationManager.createPhoto(conversation!!.conversationId, photoFile, progressCallback))
    }

    /**
     * Follows the same dialog and callback flow as uploadPhoto, for a video file.
     */
    private fun uploadVideo(videoFile: File) {
        if (conversation == null) {
            return
        }
        createProgressDialog()
        attachmentProgressDialog?.show()
        val progressCallback = object : NormalConversationManager.ProgressCallback {
            override fun done(message: RoomMessage) {
                dismissUploadProgressDialog(attachmentProgressDialog)
                appendMessage(message)
            }

            override fun progress(progress: Int) {
                attachmentProgressDialog?.progress = progress
            }

            override fun error(error: ParseException) {
                dismissUploadProgressDialog(attachmentProgressDialog)
            }
        }
        NormalConversationManager.createVideo(conversation!!.conversationId, videoFile, progressCallback)
    }

    /**
     * A camera photo and a single gallery image both go to uploadPhoto, and a captured video goes
     * to uploadVideo. Each does so only when a conversation is bound. Multiple selection and
     * dismissal do nothing.
     */
    private val mediaPickerCallback: MediaPickerBottomSheetDialogFragment.MediaPickerCallback = object : MediaPickerBottomSheetDialogFragment.MediaPickerCallback {
        override fun onPhotoShot(photoFile: File) {
            if (conversation != null) {
                uploadPhoto(photoFile)
            }
        }

        override fun onSingleImageSelected(imageFile: File) {
            if (conversation != null) {
                uploadPhoto(imageFile)
            }
        }

        override fun onVideoCapture(videoFile: File) {
            if (conversation != null) {
                uploadVideo(videoFile)
            }
        }


        override fun onMediaPickerDismiss() {

        }

        override fun onMultipleImageSelected(fileList: List<File>) {

        }
    }

    /**
     * Skips the call when the activity is finishing or the dialog is absent or not showing.
     * runOnUiThread runs the dismissal at once on the main thread and posts it otherwise. An
     * exception from this call is swallowed.
     */
    private fun dismissUploadProgressDialog(dialog: ProgressDialog?) {
        if (!isFinishing && dialog != null && dialog.isShowing) {
            try {
                runOnUiThread { dialog.dismiss() }
            } catch (ex: Exception) {
                // Dismissal failures are ignored
            }
        }
    }

    /**
     * The extra keys here must match the reads in onCreate. The literal "type" key is written by
     * the create launchers and read in onCreate as well.
     */
    companion object {
        var PARAM_CONVERSATION_ID = "conversationId"
        var PARAM_TARGET_USER_INFO_ID = "targetUserInfoId"
        var PARAM_CAME_FROM_NOTIFICATION = "cameFromNotification"
        val REQUEST_CODE_OPEN_PROFILE_ACTIVITY = 2301
        val PARAM_TYPE_CREATE_CONVERSATION = "createConversation"
        val REQUEST_CODE_IMAGE_SELECTOR = 4050
        /**
         * Starts the create path: onCreate sees the "type" extra, finds no conversation id, and
         * calls createConversation with userId.
         */
        fun openByUserInfoId(activity: BaseActivity, userId: String) {
            val intent = Intent(activity, ConversationActivity::class.java)
            intent.putExtra("type", PARAM_TYPE_CREATE_CONVERSATION)
            intent.putExtra(PARAM_TARGET_USER_INFO_ID, userId)
            activity.startActivity(intent)
        }

        /**
         * Same create path as openByUserInfoId, using the UserInfo's objectId as the target id.
         */
        fun open(activity: BaseActivity, targetUserInfo: UserInfo) {
            val intent = Intent(activity, ConversationActivity::class.java)
            intent.putExtra("type", PARAM_TYPE_CREATE_CONVERSATION)
            intent.putExtra(PARAM_TARGET_USER_INFO_ID, targetUserInfo.objectId)
            activity.startActivity(intent)
        }

        /**
         * Starts the open path; the notification flag is left out, so onCreate reads it as false.
         */
        fun open(activity: BaseActivity, conversationId: String) {
            val intent = Intent(activity, ConversationActivity::class.java)
            intent.putExtra(PARAM_CONVERSATION_ID, conversationId)
            activity.startActivity(intent)
        }

        /**
         * Opens an existing conversation and records whether the launch came from a notification.
         */
        fun open(activity: BaseActivity, conversationId: String, cameFromNotification: Boolean) {
            val intent = Intent(activity, ConversationActivity::class.java)
            intent.putExtra(PARAM_CONVERSATION_ID, conversationId)
            intent.putExtra(PARAM_CAME_FROM_NOTIFICATION, cameFromNotification)
            activity.startActivity(intent)
        }
    }

}
