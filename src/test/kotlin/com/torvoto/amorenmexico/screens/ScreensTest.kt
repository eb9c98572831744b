/*
 * Checks that activities can be built under Robolectric and that each shows its listed views. Each
 * screen is reached either through an intent captured from the app's own opener, called on a
 * shared host BaseActivity, or through a plain explicit intent. assertOpen builds every activity
 * from its intent and polls until all listed view ids are shown or a crash is recorded. It then
 * tears the activity down and keeps one failure line per bad screen, asserting once at the end.
 * The three tests cover a logged-out app, a signed-up user, and screens of data created on the
 * Parse backend first.
 */
package com.torvoto.amorenmexico.screens

import android.app.Activity
import android.content.Intent
import com.parse.ParseFile
import com.parse.ParseObject
import com.parse.ParseQuery
import com.parse.FunctionCallback
import com.torvoto.amorenmexico.AppTest
import com.torvoto.amorenmexico.R
import com.torvoto.amorenmexico.base.Application
import com.torvoto.amorenmexico.base.BaseActivity
import com.torvoto.amorenmexico.base.cloud.ConversationController
import com.torvoto.amorenmexico.libs.ParseCloudFunction
import com.torvoto.amorenmexico.models.Conversation
import com.torvoto.amorenmexico.models.Forum
import com.torvoto.amorenmexico.models.Photo
import com.torvoto.amorenmexico.models.Topic
import com.torvoto.amorenmexico.models.User
import com.torvoto.amorenmexico.models.Video
import com.torvoto.amorenmexico.views.ads.AppOfTheDayActivity
import com.torvoto.amorenmexico.views.conversation.conversation.ConversationActivity
import com.torvoto.amorenmexico.views.conversation.conversation.create.CreateConversationGroupActivity
import com.torvoto.amorenmexico.views.conversation.conversation.tabs.ConversationTabsActivity
import com.torvoto.amorenmexico.views.conversation.find.FindConversationActivity
import com.torvoto.amorenmexico.views.conversation.group.conversation.ConversationGroupActivity
import com.torvoto.amorenmexico.views.conversation.group.info.ConversationGroupInfoActivity
import com.torvoto.amorenmexico.views.conversation.list.ConversationsListActivity
import com.torvoto.amorenmexico.views.conversation.list.reactive.NewConversationsListActivity
import com.torvoto.amorenmexico.views.conversation.publicconversation.publicconversation.PublicConversationActivity
import com.torvoto.amorenmexico.views.discovery.DiscoveryActivity
import com.torvoto.amorenmexico.views.discovery.settings.DiscoverySettingsActivity
import com.torvoto.amorenmexico.views.feedback.choose.ChooseFeedbackActivity
import com.torvoto.amorenmexico.views.feedback.send.SendFeedbackActivity
import com.torvoto.amorenmexico.views.followers.my.MyFollowersListActivity
import com.torvoto.amorenmexico.views.forum.ForumsListActivity
import com.torvoto.amorenmexico.views.gallery.newgallery.NewPhotosGalleryActivity
import com.torvoto.amorenmexico.views.gallery.photos.PhotosGalleryActivity
import com.torvoto.amorenmexico.views.home.HomeActivity
import com.torvoto.amorenmexico.views.home.likeornot.HomeLikeOrNotActivity
import com.torvoto.amorenmexico.views.home.likeornot.ItsAMatchActivity
import com.torvoto.amorenmexico.views.home.sections.HomeSectionsActivity
import com.torvoto.amorenmexico.views.home.tabs.HomeTabsActivity
import com.torvoto.amorenmexico.views.intro.welcome.WelcomeIntroActivity
import com.torvoto.amorenmexico.views.login.LoginActivity
import com.torvoto.amorenmexico.views.login.email.EmailLoginActivity
import com.torvoto.amorenmexico.views.login.steps.ChooseGenderActivity
import com.torvoto.amorenmexico.views.myphotos.MyPhotosActivity
import com.torvoto.amorenmexico.views.newsfeed.feed.NewsFeedActivity
import com.torvoto.amorenmexico.views.newsfeed.post.NewFeedPostActivity
import com.torvoto.amorenmexico.views.notification.list.NotificationsListActivity
import com.torvoto.amorenmexico.views.notification.tabs.NotificationsTabsActivity
import com.torvoto.amorenmexico.views.report.ReportActivity
import com.torvoto.amorenmexico.views.search.SearchActivity
import com.torvoto.amorenmexico.views.settings.LanguageSettingsActivity
import com.torvoto.amorenmexico.views.settings.NotificationsSettingsActivity
import com.torvoto.amorenmexico.views.settings.SettingsActivity
import com.torvoto.amorenmexico.views.topic.creator.TopicCreatorActivity
import com.torvoto.amorenmexico.views.topic.favorites.FavoritesListActivity
import com.torvoto.amorenmexico.views.topic.likes.list.TopicLikesListActivity
import com.torvoto.amorenmexico.views.topic.list.TopicsListActivity
import com.torvoto.amorenmexico.views.topic.my.MyTopicsListActivity
import com.torvoto.amorenmexico.views.topic.topic.ReplyActivity
import com.torvoto.amorenmexico.views.topic.topic.TopicActivity
import com.torvoto.amorenmexico.views.user.account.AccountActivity
import com.torvoto.amorenmexico.views.user.banned.BannedUsersListActivity
import com.torvoto.amorenmexico.views.user.blocked.users.BlockedUsersListActivity
import com.torvoto.amorenmexico.views.user.completeprofile.CompleteProfileActivity
import com.torvoto.amorenmexico.views.user.info.UserInfoActivity
import com.torvoto.amorenmexico.views.user.myprofile.MyProfileActivity
import com.torvoto.amorenmexico.views.user.newprofile.NewProfileActivity
import com.torvoto.amorenmexico.views.user.preferences.PreferencesActivity
import com.torvoto.amorenmexico.views.user.profile.ProfileActivity
import com.torvoto.amorenmexico.views.user.profile.viewpager.ProfileViewPagerActivity
import com.torvoto.amorenmexico.views.user.profilevisited.ProfileVisitedListActivity
import com.torvoto.amorenmexico.views.user.reports.list.ReportsListActivity
import com.torvoto.amorenmexico.views.user.reports.report.ReportUserActivity
import com.torvoto.amorenmexico.views.videoplayer.VideoPlayerActivity
import net.talderen.ads.sdk.android.items.request.NewInterstitialAd
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/* Every activity of the manifest (but the gallery library's own) opens from the intent the app
 * starts it with, and shows its toolbar and its main list or content. */
class ScreensTest : AppTest() {

    /* Where a screen's own open(...) needs an activity to start from. */
    private val host: BaseActivity by lazy { Robolectric.buildActivity(BaseActivity::class.java).setup().get() }

    /* The intent that the screen's own opener starts. */
    private fun opened(open: (BaseActivity) -> Unit): Intent {
        // Robolectric records the activity started from host rather than launching it, so the
        // intent can be read back from its shadow.
        open(host)
        var next: Intent? = null
        // Polls rather than reading once, so an opener that starts its activity only after
        // asynchronous work still counts. The lambda stores the intent it finds in next; if none
        // appears within the limit of 10, the assertion fails with this message.
        assertTrue("an intent is started", waitUntil(10) { next = shadowOf(host).nextStartedActivity; next != null })
        // Non-null here because the assertion above passed.
        return next!!
    }

    /**
     * An explicit intent with no extras, for screens opened without a helper; assertOpen needs the
     * component it sets.
     */
    private fun plain(cls: Class<out Activity>) = Intent(RuntimeEnvironment.getApplication(), cls)

    /* Opens each screen and waits for its views to be shown; fails naming every screen that doesn't,
     * or that crashes on the main thread (RxJava hands errors of its consumers to that thread's handler). */
    private fun assertOpen(screens: List<Pair<Intent, IntArray>>) {
        // Shared between the replacement handler and each screen's check; cleared before every
        // screen, so a crash is blamed on the screen during which it was recorded.
        val crashes = ArrayList<Throwable>()
        val main = Thread.currentThread()
        // Kept so the finally block can put it back, even if a check throws outside the per-screen
        // try.
        val handler = main.uncaughtExceptionHandler
        // From here on, exceptions handed to this thread's handler are recorded instead of
        // reaching the previous handler, so one crashing screen does not end the run.
        main.setUncaughtExceptionHandler { _, e -> crashes.add(e) }
        val failures = try {
            // mapNotNull keeps only failure strings; a screen that passes yields null.
            screens.mapNotNull { (intent, ids) ->
                val name = intent.component!!.shortClassName
                val start = System.currentTimeMillis()
                crashes.clear()
                val failure = try {
                    @Suppress("UNCHECKED_CAST")
                    val cls = Class.forName(intent.component!!.className) as Class<Activity>
                    // setup takes the activity through create, start, postCreate, resume and
                    // becoming visible.
                    val controller = Robolectric.buildActivity(cls, intent).setup()
                    val activity = controller.get()
                    // Recomputed on every call. A view that is missing, or whose isShown is false
                    // because it or an ancestor is not visible or not attached to a window, counts
                    // as hidden.
                    val hidden = { ids.filter { activity.findViewById<android.view.View>(it)?.isShown != true } }
                    // The wait stops early once every view is shown or any crash is recorded; its
                    // result is ignored and the state afterwards decides. A crash takes precedence
                    // over hidden views. For example, a shown toolbar with a hidden list gives
                    // "<name>: not shown home_recycler_view". The activity is torn down either
                    // way, inside runCatching so a teardown error cannot replace the result.
                    waitUntil(10) { hidden().isEmpty() || crashes.isNotEmpty() }
                    (crashes.firstOrNull()?.let { "$name: crashed $it" }
                            ?: hidden().takeIf { it.isNotEmpty() }?.let { "$name: not shown " + it.joinToString { activity.resources.getResourceEntryName(it) } })
                            .also { runCatching { controller.pause().stop().destroy() } }
                } catch (t: Throwable) {
                    // An exception from building or setting up the activity itself becomes this
                    // screen's failure, and is recorded so its stack trace is printed below.
                    crashes.add(t)
                    "$name: $t"
                }
                // Prints every recorded crash, not only the first one used in the message.
                crashes.forEach { it.printStackTrace() }
                println("screen $name: ${System.currentTimeMillis() - start} ms" + (failure?.let { " FAILED" } ?: ""))
                failure
            }
        } finally {
            // Restored whatever happened, so later tests keep the thread's original handler.
            main.uncaughtExceptionHandler = handler
        }
        // A single assertion after every screen has run, so its message lists all failures, one
        // per line.
        assertTrue(failures.joinToString("\n"), failures.isEmpty())
    }

    @Test
    fun loggedOutScreensOpen() {
        // getLaunchIntentForPackage resolves the manifest's launcher activity, and !! fails the
        // test if there is none; only the content root is required of that screen.
        val app = RuntimeEnvironment.getApplication()
        assertOpen(listOf(
                app.packageManager.getLaunchIntentForPackage(app.packageName)!! to intArrayOf(android.R.id.content),
                opened { LoginActivity.open(it) } to intArrayOf(R.id.toolbar, R.id.pagerBullet),
                opened { it.open(EmailLoginActivity::class.java) } to intArrayOf(R.id.toolbar, R.id.viewPager),
                opened { WelcomeIntroActivity.open(it, true) } to intArrayOf(R.id.view_pager)))
    }

    @Test
    fun loggedInScreensOpen() {
        // signUp runs before any opener, so every screen below is built with a signed-up user.
        signUp()
        val lists = intArrayOf(R.id.toolbar, R.id.recyclerView)
        val topics = intArrayOf(R.id.toolbar, R.id.topics_list_recycler_view)
        // Built locally with its text fields set, so show(it) has an ad to present without a
        // network request.
        val ad = NewInterstitialAd().apply { adId = "house-1"; title = "Ad"; description = "An ad"; ctaTitle = "Install" }
        // Every opened call runs while this list is built, so all intents are captured from host
        // before assertOpen builds the first screen.
        assertOpen(listOf(
                opened { CreateConversationGroupActivity.open(it) } to intArrayOf(R.id.toolbar, R.id.titleEditText),
                opened { ConversationTabsActivity.open(it) } to intArrayOf(R.id.toolbar, R.id.viewPager),
                opened { FindConversationActivity.open(it) } to lists,
                plain(ConversationsListActivity::class.java) to lists,
                opened { NewConversationsListActivity.open(it) } to lists,
                opened { DiscoveryActivity.open(it) } to lists,
                opened { DiscoverySettingsActivity.open(it) } to intArrayOf(R.id.toolbar, R.id.discovery_settings_recycler_view),
                opened { ChooseFeedbackActivity.open(it) } to lists,
                opened { SendFeedbackActivity.open(it) } to intArrayOf(R.id.toolbar, R.id.bodyEditText),
                opened { MyFollowersListActivity.open(it) } to lists,
                opened { ForumsListActivity.open(it, false, false) } to intArrayOf(R.id.toolbar, R.id.forums_list_recycler_view),
                plain(HomeActivity::class.java) to intArrayOf(R.id.toolbar, R.id.home_recycler_view),
                plain(HomeLikeOrNotActivity::class.java) to intArrayOf(R.id.toolbar, R.id.homeFrameLayout),
                plain(HomeSectionsActivity::class.java) to intArrayOf(R.id.toolbar, R.id.homeFrameLayout),
                plain(HomeTabsActivity::class.java) to intArrayOf(R.id.toolbar, R.id.home_tabs_view_pager),
                plain(ChooseGenderActivity::class.java) to intArrayOf(R.id.toolbar, R.id.fab),
                opened { NewsFeedActivity.open(it) } to lists,
                opened { NotificationsListActivity.open(it) } to intArrayOf(R.id.toolbar, R.id.notifications_recycler_view),
                opened { NotificationsTabsActivity.open(it) } to intArrayOf(R.id.toolbar, R.id.viewPager),
                opened { SearchActivity.open(it, "amor") } to topics,
                opened { LanguageSettingsActivity.open(it) } to intArrayOf(R.id.toolbar, R.id.languages_recycler_view),
                opened { NotificationsSettingsActivity.open(it) } to intArrayOf(R.id.toolbar, R.id.content_notifications_settings_recycler_view),
                opened { SettingsActivity.open(it) } to intArrayOf(R.id.toolbar, R.id.settings_recycler_view),
                opened { FavoritesListActivity.open(it) } to topics,
                opened { MyTopicsListActivity.open(it) } to topics,
                opened { it.open(AccountActivity::class.java) } to lists,
                opened { BannedUsersListActivity.open(it) } to intArrayOf(R.id.toolbar, R.id.banned_users_list_recycler_view),
                opened { BlockedUsersListActivity.open(it) } to intArrayOf(R.id.toolbar, R.id.blocked_users_list_recycler_view),
                opened { it.open(CompleteProfileActivity::class.java) } to intArrayOf(R.id.ageRangeMultiSlider, R.id.continueButton),
                opened { UserInfoActivity.open(it) } to lists,
                opened { MyProfileActivity.open(it) } to intArrayOf(R.id.toolbar, R.id.itemsContainer),
                opened { PreferencesActivity.open(it) } to intArrayOf(R.id.toolbar, R.id.itemsContainer),
                opened { ProfileVisitedListActivity.open(it) } to intArrayOf(R.id.toolbar, R.id.profile_visited_list_recycler_view),
                opened { ReportsListActivity.open(it) } to lists,
                opened { AppOfTheDayActivity.open(it) } to intArrayOf(R.id.toolbar, R.id.adContainer),
                opened { ad.show(it) } to intArrayOf(R.id.closeButton, R.id.interstitialAdFrameLayout)))
    }

    /* Screens of another user, of a conversation with them, of a group and of a topic. */
    @Test
    fun screensOfOthersAndTheirDataOpen() {
        // The order matters: other is made and given a photo before signUp("Me"), and the topic
        // below is created with User.loggedUser.
        val other = signUp("Other", "female")
        val portal = await(Application.instance.portalAsync)
        // save() uploads synchronously. The same file serves as original and thumbnail of every
        // photo, declared as 1x1.
        val file = ParseFile("photo.png", PNG).apply { save() }
        // Runs the caller's init first, then sets original and thumbnail to the shared file and
        // saves, so each photo is stored before it is attached.
        val photo = { init: Photo.() -> Unit -> Photo().apply { init(); setOriginal(file, 1, 1); setThumbnail(file, 1, 1); save() } }
        val withPhoto = { user: User -> user.apply { profilePhoto = photo { initProfilePhoto(portal) }; save() } }
        withPhoto(other)
        // Most profile openers below take this UserInfo object id; PhotosGalleryActivity takes the
        // User's own id instead.
        val otherInfo = await(other.getUserInfoAsync(true))
        val me = withPhoto(signUp("Me"))
        val groupPhoto = photo { initPublicConversationPhoto(portal) }
        var groupId: String? = null
        // The callback runs asynchronously and takes conversationId from the result; a null result
        // leaves groupId null, and the wait below then fails.
        ParseCloudFunction.createConversationGroup("Group", groupPhoto, FunctionCallback { result, _ -> groupId = result?.get("conversationId") as String? })
        assertTrue("the group is made", waitUntil { groupId != null })
        // create yields only an id, so the object is made from it and fetched to load its fields
        // before the video is attached.
        val conversation = ParseObject.createWithoutData(Conversation::class.java,
                await(ConversationController.create(otherInfo.objectId)).conversationId).fetch<Conversation>()
        val videoPhoto = photo { initConversationVideoPhoto(conversation) }
        // The video file's content is never read by this test; the video only needs a saved file,
        // its photo and the conversation to open in the player.
        val video = Video().apply { initMessageVideo(conversation, videoPhoto, ParseFile("video.mp4", ByteArray(16)).apply { save() }, 1, 1); save() }
        // first throws if the portal has no forum named General, failing the test before any
        // screen opens.
        val forum = ParseQuery.getQuery(Forum::class.java).whereEqualTo("portal", portal).whereEqualTo("name", "General").first
        val topic = Topic().apply { init(User.loggedUser!!, forum, "A topic", "Its body"); save() }
        var post: ParseObject? = null
        // The test does not create the FeedPost itself; it polls until one pointing at the topic
        // appears, for NewFeedPostActivity to open.
        assertTrue("the feed post is made", waitUntil { post = ParseQuery.getQuery<ParseObject>("FeedPost").whereEqualTo("topic", topic).find().firstOrNull(); post != null })
        val topicList = intArrayOf(R.id.toolbar, R.id.topics_list_recycler_view)
        // groupId is non-null here because of the wait above; only ConversationGroupInfoActivity's
        // opener is given it with !!.
        assertOpen(listOf(
                opened { ProfileActivity.openByUserInfo(it, otherInfo.objectId) } to intArrayOf(R.id.toolbar, R.id.profile_recycler_view),
                opened { ProfileViewPagerActivity.openByUserInfoId(it, otherInfo.objectId) } to intArrayOf(R.id.toolbar, R.id.viewPager),
                opened { NewProfileActivity.open(it, otherInfo) } to intArrayOf(R.id.toolbar, R.id.recyclerView),
                opened { ReportUserActivity.open(it, otherInfo.objectId) } to intArrayOf(R.id.toolbar, R.id.bodyEditText),
                opened { ItsAMatchActivity.open(it, otherInfo.objectId) } to intArrayOf(R.id.meImageView, R.id.targetImageView),
                opened { NewPhotosGalleryActivity.openByProfile(it, otherInfo.objectId, null) } to intArrayOf(R.id.toolbar, R.id.viewPager),
                opened { PhotosGalleryActivity.openProfilePhotos(it, other.objectId, null) } to intArrayOf(R.id.toolbar, R.id.photos_view_pager),
                opened { MyPhotosActivity.open(it, me.objectId) } to intArrayOf(R.id.toolbar, R.id.recyclerView),
                opened { ConversationActivity.openByUserInfoId(it, otherInfo.objectId) } to intArrayOf(R.id.toolbar, R.id.messagesRecyclerView),
                opened { VideoPlayerActivity.open(it, video.objectId) } to intArrayOf(R.id.videoView),
                opened { ConversationGroupActivity.open(it, groupId) } to intArrayOf(R.id.toolbar, R.id.messages_recycler_view),
                opened { ConversationGroupInfoActivity.open(it, groupId!!) } to intArrayOf(R.id.toolbar, R.id.conversation_group_info_recycler_view),
                opened { PublicConversationActivity.open(it, groupId) } to intArrayOf(R.id.toolbar, R.id.messages_recycler_view),
                opened { TopicActivity.open(it, topic.objectId, "A topic") } to intArrayOf(R.id.toolbar, R.id.topic_recycler_view),
                opened { ReplyActivity.open(it, topic.objectId, "A topic") } to intArrayOf(R.id.toolbar, R.id.body_edit_text),
                opened { ReportActivity.openTopic(it, topic.objectId) } to intArrayOf(R.id.toolbar, R.id.report_recycler_view),
                opened { TopicLikesListActivity.open(it, topic) } to intArrayOf(R.id.toolbar, R.id.recyclerView),
                opened { TopicsListActivity.open(it, forum.objectId, "General", false) } to topicList,
                opened { TopicCreatorActivity.open(it, forum.objectId) } to intArrayOf(R.id.toolbar, R.id.title_edit_text),
                opened { NewFeedPostActivity.open(it, post!!.objectId) } to intArrayOf(R.id.toolbar, R.id.recyclerView)))
    }

    /**
     * The bytes are decoded once with flags 0 and shared by every photo file the tests save.
     */
    companion object {
        /* A 1x1 PNG. */
        private val PNG = android.util.Base64.decode(
                "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mNk+M9QDwADhgGAWjR9awAAAABJRU5ErkJggg==", 0)
    }
}
