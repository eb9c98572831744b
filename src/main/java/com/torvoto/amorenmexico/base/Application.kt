/*
 * onCreate sets up each app-wide service once, in a fixed order, and publishes this object and the
 * Room database through the companion so other code can reach them without a Context.
 * sharedInstance is set first because helpers such as NetworkStatusReceiver and
 * OptionBottomSheetDialogItem read Application.instance. The portal, language and app getters only
 * delegate to NewAppData; getPortal and the two startup jobs subscribe to those Singles on the io
 * scheduler. Failures of the startup jobs are handed to IgnoreStartupErrorConsumer.
 */
package com.torvoto.amorenmexico.base

import android.annotation.SuppressLint
import android.arch.lifecycle.ProcessLifecycleOwner
import android.arch.persistence.room.Room
import android.content.IntentFilter
import android.net.ConnectivityManager
import com.facebook.appevents.AppEventsLogger
import com.parse.GetCallback
import com.parse.Parse
import com.parse.ParseException
import com.parse.ParseFacebookUtils
import com.parse.ParseObject
import com.parse.ParseUser
import com.torvoto.amorenmexico.base.foreground.Foreground
import com.torvoto.amorenmexico.conversation.ConversationRxBus
import com.torvoto.amorenmexico.di.socialForumApp
import com.torvoto.amorenmexico.models.*
import com.torvoto.amorenmexico.models.room.BaseRoomDatabase
import io.reactivex.Completable
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import net.talderen.ads.sdk.android.Ads
import org.koin.android.ext.android.startKoin
import org.ocpsoft.prettytime.PrettyTime
import kotlin.jvm.internal.Ref

/*
 * The program's Application: starts Parse (with its subclasses and the local datastore), the Room
 * cache, the app-state monitor, the socket data source and the ads SDK, and serves the app, portal,
 * language and server time that NewAppData loads.
 */
open class Application : android.app.Application() {

    /**
     * Built on first access, so the bus is created only when a caller or the foreground callback
     * first needs it.
     */
    val rxBus: RxBus by lazy { RxBusFactory() }
    val conversationRxBus: ConversationRxBus by lazy { ConversationRxBus() }
    val facebookLogger: AppEventsLogger by lazy { AppEventsLogger.newLogger(this) }

    var currentActivity: BaseActivity? = null
    var prettyTime: PrettyTime? = null
    var time: Time? = null
    /**
     * Server clock in epoch milliseconds as of the moment loadServerTime finished; stays null
     * until then, and also when loading fails.
     */
    var serverTime: Long? = null

    /**
     * The JvmName keeps this getter from clashing on the JVM with getPortalAsync() below, which
     * would otherwise share its name; the same applies to languageSingle.
     */
    @get:JvmName("portalSingle")
    val portalAsync: Single<Portal>
        get() = NewAppData.instance.getPortalAsync()

    @get:JvmName("languageSingle")
    val languageAsync: Single<Language>
        get() = NewAppData.instance.getLanguageAsync()

    val isConnectedToInternet: Boolean
        get() {
            val manager = getSystemService(CONNECTIVITY_SERVICE) as ConnectivityManager
            // With no active network the left side is null, and null == true is false, so the
            // property reads as not connected.
            return manager.activeNetworkInfo?.isConnected == true
        }

    override fun onCreate() {
        super.onCreate()
        sharedInstance = this
        prettyTime = PrettyTime()

        // Parse requires subclasses to be registered before Parse.initialize, so this call must
        // stay above it.
        registerParseSubclasses()
        Parse.initialize(Parse.Configuration.Builder(this)
                .applicationId(ServerSettings.PARSE_APP_ID)
                .server(ServerSettings.PARSE_SERVER_URL)
                .enableLocalDataStore()
                .build())
        ParseFacebookUtils.initialize(this)
        startKoin(this, socialForumApp)

        // With fallbackToDestructiveMigration, a schema change that has no migration path makes
        // Room drop and recreate the tables, losing cached conversations and messages instead of
        // failing to open.
        sharedDatabase = Room.databaseBuilder(this, BaseRoomDatabase::class.java, DATABASE_NAME)
                .fallbackToDestructiveMigration()
                .build()

        Ads.init(this, Ads.Builder().server(ServerSettings.ADS_SERVER_URL).build())

        // The callback turns each foreground flag into a TYPE_GO_TO_FOREGROUND or
        // TYPE_GO_TO_BACKGROUND item on rxBus, creating the bus on its first call.
        Foreground.instance.init { foreground ->
            rxBus.send(RxBus.Item(if (foreground) RxBus.Type.TYPE_GO_TO_FOREGROUND else RxBus.Type.TYPE_GO_TO_BACKGROUND))
        }
        // SocketDataSource and ConversationRxBus follow the lifecycle of the whole process, not
        // that of a single activity.
        ProcessLifecycleOwner.get().lifecycle.addObserver(SocketDataSource.instance)
        ProcessLifecycleOwner.get().lifecycle.addObserver(ConversationRxBus.instance)
        NetworkStatusReceiver.addListener(ConversationRxBus.instance)
        // Registered in code for the connectivity broadcast; it stays registered for the life of
        // this Application.
        registerReceiver(NetworkStatusReceiver(), IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION))

        // Both jobs run asynchronously, so onCreate returns before the server time or the
        // installation data are in.
        loadServerTime()
        saveInstallationInformation()
    }

    fun getPortalAsync(): Single<Portal> = portalAsync

    fun getLanguageAsync(): Single<Language> = languageAsync

    fun getAppAsync(): Single<App> = NewAppData.instance.getAppAsync()

    // Hands the portal to a Parse-style callback on the main thread.
    @SuppressLint("CheckResult")
    fun getPortal(callback: GetCallback<in Portal>) {
        // Errors that are not already a ParseException are wrapped in one, so the callback always
        // gets either a portal or a ParseException.
        portalAsync
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ portal -> callback.done(portal, null) }, { error ->
                    callback.done(null, error as? ParseException ?: ParseException(error))
                })
    }

    // Stores the app, portal and server time on this device's installation.
    @SuppressLint("CheckResult")
    fun saveInstallationInformation() {
        // The three Ref holders are passed both to the flatMap steps and to
        // InstallationSetupConsumer, so all of them share the same slots for app, portal and
        // server time.
        val app = Ref.ObjectRef<App>()
        val portal = Ref.ObjectRef<Portal>()
        val serverTime = Ref.ObjectRef<Long>()
        // Steps run one after another: portal, then app, then server time, then installation; a
        // failure at any step skips the consumer and goes to IgnoreStartupErrorConsumer.
        portalAsync
                .flatMap(PortalToAppFunction(portal))
                .flatMap(AppToServerTimeFunction(app))
                .flatMap(ServerTimeToInstallationFunction(serverTime))
                .subscribeOn(Schedulers.io())
                .subscribe(InstallationSetupConsumer(app, portal, serverTime), IgnoreStartupErrorConsumer())
    }

    // Ends the Parse session; the caller clears the local cache and goes back to the start screen.
    fun logout(): Completable {
        // Nothing runs until the Completable is subscribed; then the socket is disconnected, the
        // Parse user logged out and the cached user info and NewAppData cleared, in that order.
        return Completable.fromAction {
            SocketDataSource.instance.forceDisconnect()
            ParseUser.logOut()
            User.userInfo = null
            NewAppData.instance.flush()
        }
    }

    @SuppressLint("CheckResult")
    private fun loadServerTime() {
        NewAppData.instance.getTime()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ loaded ->
                    time = loaded
                    // Converts the device's current date through the loaded Time and keeps the
                    // result as epoch milliseconds.
                    serverTime = loaded.timeToServerTime(java.util.Date()).time
                }, IgnoreStartupErrorConsumer())
    }

    private fun registerParseSubclasses() {
        listOf<Class<out ParseObject>>(
                App::class.java, Blocked::class.java, Conversation::class.java, ConversationMember::class.java,
                FeedPost::class.java, Favorite::class.java, Forum::class.java, Installation::class.java,
                Language::class.java, Location::class.java, Match::class.java, Member::class.java,
                Message::class.java, Notification::class.java, Photo::class.java, Portal::class.java,
                ProfileVisited::class.java, Reply::class.java, Report::class.java, Thumb::class.java,
                Topic::class.java, User::class.java, UserInfo::class.java, Video::class.java
        ).forEach { ParseObject.registerSubclass(it) }
    }

    companion object {
        private const val DATABASE_NAME = "base-room-database"

        /**
         * lateinit: reading instance or database before onCreate has run throws
         * UninitializedPropertyAccessException.
         */
        private lateinit var sharedInstance: Application
        private lateinit var sharedDatabase: BaseRoomDatabase

        /**
         * The JvmName names these getters instanceField and databaseField, so they don't clash on
         * the JVM with getInstance() and getDatabase() below.
         */
        @get:JvmName("instanceField")
        val instance: Application
            get() = sharedInstance

        @get:JvmName("databaseField")
        val database: BaseRoomDatabase
            get() = sharedDatabase

        fun getInstance(): Application = sharedInstance

        fun getDatabase(): BaseRoomDatabase = sharedDatabase
    }
}
