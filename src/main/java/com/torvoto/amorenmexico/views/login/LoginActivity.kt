/*
 * Shows the sign-in screen: a four-page tutorial pager, a linked disclaimer, and buttons that
 * start Facebook, Google or email login. The Facebook and Google helpers are created in onCreate,
 * receive the activity results forwarded to them, and report back through the two success
 * callbacks. A successful login runs dismissNotifications, which reconnects the socket, starts
 * fetching the app record and replaces the whole task with MainActivity. It carries over the
 * extras this activity was opened with. The companion openers put a "type" string and optional ids
 * into those extras, so MainActivity can tell which screen the user was trying to reach when login
 * was required.
 */
/*
 * Nested RxJava callbacks for a login chain share one Ref.ObjectRef. AppToPortal stores the
 * emitted App in it and switches to the application's portal Single. InstallationSaver then reads
 * that App back and binds it and the Portal to the device installation, while ThrowableIgnorer
 * swallows errors. Both classes must get the same ref, and AppToPortal must run first.
 */
package com.torvoto.amorenmexico.views.login

import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.support.design.widget.CoordinatorLayout
import android.support.v7.widget.Toolbar
import android.text.Html
import android.text.Spanned
import android.text.method.LinkMovementMethod
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.widget.RelativeLayout
import android.widget.TextView
import com.torvoto.amorenmexico.R
import com.torvoto.amorenmexico.base.Analytics
import com.torvoto.amorenmexico.base.Application
import com.torvoto.amorenmexico.base.BaseActivity
import com.torvoto.amorenmexico.base.SocketDataSource
import com.torvoto.amorenmexico.interfaces.SuccessCallback
import com.torvoto.amorenmexico.libs.DialogHelper
import com.torvoto.amorenmexico.libs.Logger
import com.torvoto.amorenmexico.libs.SnackbarHelper
import com.torvoto.amorenmexico.libs.ViewHelper
import com.torvoto.amorenmexico.libs.form.bottomsheetdialog.OptionBottomSheetDialogItem
import com.torvoto.amorenmexico.libs.form.bottomsheetdialog.OptionsBottomSheetDialogAdapter
import com.torvoto.amorenmexico.libs.form.bottomsheetdialog.OptionsBottomSheetDialogFragment
import com.torvoto.amorenmexico.libs.tabs.TabsViewPagerAdapter
import com.torvoto.amorenmexico.listeners.NewMessageListener
import com.torvoto.amorenmexico.models.App
import com.torvoto.amorenmexico.models.Topic
import com.torvoto.amorenmexico.models.UserInfo
import com.torvoto.amorenmexico.views.MainActivity
import com.torvoto.amorenmexico.views.login.email.EmailLoginActivity
import com.torvoto.amorenmexico.views.login.facebook.FacebookLogin
import com.torvoto.amorenmexico.views.login.google.GoogleLogin
import com.torvoto.amorenmexico.views.login.new_.tutorial.LoginTutorialFragment
import com.facebook.appevents.AppEventsConstants
import com.parse.ParseException
import com.robohorse.pagerbullet.PagerBullet
import com.uber.autodispose.AutoDispose
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import com.torvoto.amorenmexico.models.Installation
import com.torvoto.amorenmexico.models.Portal
import io.reactivex.functions.Consumer
import io.reactivex.functions.Function
import kotlin.jvm.internal.Ref

class LoginActivity : BaseActivity() {

  /**
   * These views are nullable because they are only assigned in onCreate, and every use goes
   * through a safe call.
   */
  private var coordinatorLayout: CoordinatorLayout? = null
  private var facebookLoginButtonLayout: RelativeLayout? = null
  private var googleLoginButtonLayout: RelativeLayout? = null
  private var moreOptionsButtonLayout: RelativeLayout? = null
  /**
   * Both helpers are kept for the activity's lifetime so that onActivityResult can hand results
   * back to the helper that started the login.
   */
  private var facebookLogin: FacebookLogin? = null
  private var googleLogin: GoogleLogin? = null

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    // The title feature must be requested before setContentView. Together with the fullscreen
    // flag, it hides both the title bar and the status bar on this screen.
    requestWindowFeature(Window.FEATURE_NO_TITLE)
    window.setFlags(
      WindowManager.LayoutParams.FLAG_FULLSCREEN,
      WindowManager.LayoutParams.FLAG_FULLSCREEN
    )

    setContentView(R.layout.activity_login)

    setSupportActionBar(findViewById<View>(R.id.toolbar) as Toolbar?)

    coordinatorLayout = findViewById<View>(R.id.coordinator_layout) as CoordinatorLayout?
    facebookLoginButtonLayout = findViewById<View>(R.id.facebook_login_button_relative_layout) as RelativeLayout?
    googleLoginButtonLayout = findViewById<View>(R.id.google_login_button_relative_layout) as RelativeLayout?
    moreOptionsButtonLayout = findViewById<View>(R.id.more_options_button_relative_layout) as RelativeLayout?

    facebookLoginButtonLayout?.setOnClickListener { facebookLogin?.login() }
    // This lambda and the Facebook one above read googleLogin and facebookLogin when tapped, not
    // when registered. Creating the helpers a few lines later therefore still works, and a tap
    // before they exist does nothing through the safe call.
    googleLoginButtonLayout?.setOnClickListener { googleLogin?.login() }

    facebookLogin = FacebookLogin(this)
    // The callback reports a null error on success and a ParseException on failure, and both cases
    // are handled by the property declared further down.
    facebookLogin?.setSuccessCallback(facebookSignUpCallback)

    googleLogin = GoogleLogin(this)
    googleLogin?.setSuccessCallback(googleSignUpCallback)

    // The bottom sheet offers Google again plus email, and its item list is rebuilt on every tap.
    moreOptionsButtonLayout?.setOnClickListener {
      val items = ArrayList<OptionBottomSheetDialogItem>()

      items.add(OptionBottomSheetDialogItem(GOOGLE_OPTION_ID, R.drawable.ic_google_plus, getString(R.string.login_with_google), R.color.colorGooglePlus))
      items.add(OptionBottomSheetDialogItem(EMAIL_OPTION_ID, R.drawable.ic_email_white_24dp, getString(R.string.login_with_email), R.color.colorEmail))

      val bottomSheetDialogFragment = OptionsBottomSheetDialogFragment.newInstance(
        activity, items,
        object : OptionsBottomSheetDialogAdapter.OnItemClickListener {

          override fun onItemClick(item: OptionBottomSheetDialogItem) {
            // Items are matched by the companion ids, and any other id is ignored.
            if (item.id == GOOGLE_OPTION_ID) {
              googleLogin?.login()
            } else if (item.id == EMAIL_OPTION_ID) {
              open(EmailLoginActivity::class.java)
            }
          }
        }
      )

      // Skips showing the sheet once the activity is finishing, when a fragment transaction would
      // no longer make sense.
      if (!isFinishing) {
        bottomSheetDialogFragment.show(supportFragmentManager, null)
      }
    }

    val adapter = TabsViewPagerAdapter(supportFragmentManager)
    // The adapter is attached before its data is set, and the pages arrive later through
    // updateDataSet.
    findViewById<PagerBullet>(R.id.pagerBullet).viewPager.adapter = adapter

    val inactiveColor = ViewHelper.getColor(R.color.colorSecondaryText)
    val activeColor = ViewHelper.getColor(R.color.colorButton)
    // The active colour is passed before the inactive one.
    findViewById<PagerBullet>(R.id.pagerBullet).setIndicatorTintColorScheme(activeColor, inactiveColor)

    // Each Item pairs a tutorial fragment with an empty title string.
    val data = ArrayList<TabsViewPagerAdapter.Item>()

    val tutorial1Text = getString(R.string.find_interesting_people_close_to_you)
    val tutorial1 = LoginTutorialFragment.newInstance(tutorial1Text, R.drawable.login_tutorial_001)
    data.add(TabsViewPagerAdapter.Item(tutorial1, ""))

    val tutorial2Text = getString(R.string.swipe_to_the_right_if_you_like_who_you_see)
    val tutorial2 = LoginTutorialFragment.newInstance(tutorial2Text, R.drawable.login_tutorial_002)
    data.add(TabsViewPagerAdapter.Item(tutorial2, ""))

    val tutorial3Text = getString(R.string.find_out_if_the_other_person_likes_you_too)
    val tutorial3 = LoginTutorialFragment.newInstance(tutorial3Text, R.drawable.login_tutorial_003)
    data.add(TabsViewPagerAdapter.Item(tutorial3, ""))

    val tutorial4Text = getString(R.string.chat_with_the_person_you_like_to_know_more)
    val tutorial4 = LoginTutorialFragment.newInstance(tutorial4Text, R.drawable.login_tutorial_004)
    data.add(TabsViewPagerAdapter.Item(tutorial4, ""))

    // All four pages are handed over at once, and the bullets are redrawn afterwards so the
    // indicator matches the page count.
    adapter.updateDataSet(data)

    findViewById<PagerBullet>(R.id.pagerBullet).invalidateBullets()

    findViewById<TextView>(R.id.loginDisclaimerTextView).text = getDisclaimerText(R.string.login_disclaimer)

    // LinkMovementMethod is needed for taps on the link spans produced by formatDisclaimerHtml to
    // actually open them.
    findViewById<TextView>(R.id.loginDisclaimerTextView).movementMethod = LinkMovementMethod.getInstance()
  }

  override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
    super.onActivityResult(requestCode, resultCode, data)
    // Every result is forwarded to both helpers without filtering by request code.
    facebookLogin?.onActivityResult(requestCode, resultCode, data)
    googleLogin?.onActivityResult(requestCode, resultCode, data)
  }

  /**
   * On success the user moves on to MainActivity. On failure, a failed Facebook sign-up is
   * tracked, a generic error snackbar is shown and the exception is logged, while the screen stays
   * open for another attempt.
   */
  private val facebookSignUpCallback = object : SuccessCallback {
    override fun success(error: ParseException?) {
      if (error == null) {
        dismissNotifications()
      } else {
        Analytics.getInstance().trackFacebookSignUp(false)
        isUserLogged()
        Logger.error(error)
      }
    }
  }

  /**
   * This callback handles results the same way as the Facebook one, except that analytics records
   * a failed Google sign-up.
   */
  private val googleSignUpCallback = object : SuccessCallback {
    override fun success(error: ParseException?) {
      if (error == null) {
        dismissNotifications()
      } else {
        Analytics.getInstance().trackGoogleSignUp(false)
        isUserLogged()
        Logger.error(error)
      }
    }
  }

  /**
   * Shows only a generic error snackbar on the coordinator layout; both callbacks call it when
   * login fails.
   */
  private fun isUserLogged() {
    SnackbarHelper.createSimpleSnackbar(coordinatorLayout, getString(R.string.an_error_has_occurred), true)
  }

  /**
   * Runs after a successful login: it reconnects the socket, starts the app fetch, logs the
   * registration event, builds the MainActivity intent with the copied extras, fetches full
   * conversations, then finishes and launches MainActivity.
   */
  private fun dismissNotifications() {
    SocketDataSource.instance.forceConnect()

    var app: App? = null

    // The fetch runs on the io scheduler and is bound to scopeProvider through AutoDispose. Its
    // success and error handlers are both empty, so its outcome never delays or blocks the
    // navigation below.
    Application.instance.getAppAsync()
      .flatMap { fetchedApp ->
        app = fetchedApp
        Single.just(fetchedApp)
      }
      .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
      .`as`(AutoDispose.autoDisposable(scopeProvider))
      .subscribe({ _ -> }, { _ -> })

    val intent = Intent(activity, MainActivity::class.java)
    // CLEAR_TASK together with NEW_TASK removes every activity already in the task, so
    // MainActivity becomes the only screen and back cannot return to login.
    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_CLEAR_TASK)

    try {
      // Any exception from event logging is swallowed so that it cannot stop the navigation that
      // follows.
      Application.instance.facebookLogger.logEvent(AppEventsConstants.EVENT_NAME_COMPLETED_REGISTRATION)
    } catch (e: Exception) {}

    // Starts from the extras this activity was opened with, such as type and userInfoId from
    // openFromUserProfile, and uses an empty bundle when there are none.
    var bundle = Bundle()
    val intentReceived = getIntent()

    if (intentReceived != null) {
      if (intentReceived.getExtras() != null) {
        bundle = intentReceived.extras
      }
    }

    // This flag is added on top of the copied extras, so MainActivity always receives it after a
    // login from here.
    bundle.putBoolean(LoginActivity.CAME_FROM_LOGIN, true)

    intent.putExtras(bundle)

    NewMessageListener.instance.fetchFullConversations()

    // Finishing here, along with the task-clearing flags, keeps the login screen off the back
    // stack.
    finish()

    startActivity(intent)
  }

  /**
   * Passes the disclaimer string through formatDisclaimerHtml to get a styled, clickable Spanned.
   */
  private fun getDisclaimerText(resId: Int): Spanned {
    return formatDisclaimerHtml(getString(resId))
  }

  // Turns the {tag} placeholders of the disclaimer into HTML and links
  private fun formatDisclaimerHtml(input: String): Spanned {
    // The named placeholders are replaced first, so only the leftover tags reach the last two
    // replacements. For example, "{b}Hi{/b}" becomes "<b>Hi</b>". Text inserted for {accept} is
    // added before those brace replacements, so it is converted the same way.
    val resultStr = input
      .replace("{accept}", getString(R.string.login_disclaimer))
      .replace("{privacy}", "<a href=\"https://forum.example/rules/policies\">")
      .replace("{/privacy}", "</a>")
      .replace("{terms}", "<a href=\"https://forum.example/rules/terms\">")
      .replace("{/terms}", "</a>")
      .replace("{", "<")
      .replace("}", ">")

    // From API 24 the mode-taking overload is used, and older devices fall back to the
    // single-argument form.
    return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
      Html.fromHtml(resultStr, Html.FROM_HTML_MODE_LEGACY)
    } else {
      Html.fromHtml(resultStr)
    }
  }

  companion object {

    /**
     * These values are stored under the "type" extra by the openers below and reach MainActivity
     * through the extras copied in dismissNotifications.
     */
    const val TYPE_OPEN_USER_PROFILE_FROM_LOGIN = "openUserProfileFromLogin"
    const val CAME_FROM_LOGIN = "cameFromLogin"
    const val TYPE_OPEN_CONVERSATIONS_LIST_FROM_LOGIN = "openConversationsListFromLogin"
    const val TYPE_OPEN_TOPIC_FROM_LOGIN = "openTopicFromLogin"
    const val TYPE_OPEN_TOPIC_CREATOR_FROM_LOGIN = "openTopicCreatorFromLogin"
    const val TYPE_OPEN_DISCOVERY_FROM_LOGIN = "openDiscoveryFromLogin"
    const val TYPE_OPEN_DISCOVERY_SETTINGS_FROM_LOGIN = "openDiscoverySettingsFromLogin"
    const val TYPE_OPEN_MY_PROFILE_FROM_LOGIN = "openMyProfileFromLogin"
    const val TYPE_OPEN_CONVERSATIONS_LIST_DISCOVERY_FROM_LOGIN = "openConversationsListDiscoveryFromLogin"
    const val TYPE_OPEN_NOTIFICATIONS_LIST_FROM_LOGIN = "openNotificationsListFromLogin"

    /**
     * These ids only need to differ from each other, since onItemClick compares them to decide
     * between Google login and the email screen.
     */
    private val GOOGLE_OPTION_ID = 5010
    private val EMAIL_OPTION_ID = 5011

    /**
     * Opens login with no extras, so MainActivity gets only CAME_FROM_LOGIN after a successful
     * sign-in.
     */
    fun open(activity: BaseActivity) {
      val mainIntent = Intent(activity, LoginActivity::class.java)
      activity.startActivity(mainIntent)
    }

    /**
     * The target user's id is passed as a plain string under "userInfoId" next to the type.
     */
    fun openFromUserProfile(activity: BaseActivity, userInfoId: String) {
      val mainIntent = Intent(activity, LoginActivity::class.java)
      mainIntent.putExtra("type", LoginActivity.TYPE_OPEN_USER_PROFILE_FROM_LOGIN)
      mainIntent.putExtra("userInfoId", userInfoId)
      activity.startActivity(mainIntent)
    }

    /**
     * This overload does the same with a UserInfo, storing its objectId under "userInfoId".
     */
    fun openFromUserProfile(activity: BaseActivity, userInfo: UserInfo) {
      val mainIntent = Intent(activity, LoginActivity::class.java)
      mainIntent.putExtra("type", LoginActivity.TYPE_OPEN_USER_PROFILE_FROM_LOGIN)
      mainIntent.putExtra("userInfoId", userInfo.objectId)
      activity.startActivity(mainIntent)
    }

    /**
     * The topic's objectId is stored under "topicId" so the topic can be found again after login.
     */
    fun openFromTopic(activity: BaseActivity, topic: Topic) {
      val mainIntent = Intent(activity, LoginActivity::class.java)
      mainIntent.putExtra("type", LoginActivity.TYPE_OPEN_TOPIC_FROM_LOGIN)
      mainIntent.putExtra("topicId", topic.objectId)
      activity.startActivity(mainIntent)
    }

    /**
     * This opener and the ones below set only the "type" extra, each with its own constant and no
     * ids.
     */
    fun openFromTopicCreatorButton(activity: BaseActivity) {
      val mainIntent = Intent(activity, LoginActivity::class.java)
      mainIntent.putExtra("type", LoginActivity.TYPE_OPEN_TOPIC_CREATOR_FROM_LOGIN)
      activity.startActivity(mainIntent)
    }

    fun openFromDiscoveryButton(activity: BaseActivity) {
      val mainIntent = Intent(activity, LoginActivity::class.java)
      mainIntent.putExtra("type", LoginActivity.TYPE_OPEN_DISCOVERY_FROM_LOGIN)
      activity.startActivity(mainIntent)
    }

    fun openFromDiscoverySettingsButton(activity: BaseActivity) {
      val mainIntent = Intent(activity, LoginActivity::class.java)
      mainIntent.putExtra("type", LoginActivity.TYPE_OPEN_DISCOVERY_SETTINGS_FROM_LOGIN)
      activity.startActivity(mainIntent)
    }

    fun openFromMyProfile(activity: BaseActivity) {
      val mainIntent = Intent(activity, LoginActivity::class.java)
      mainIntent.putExtra("type", LoginActivity.TYPE_OPEN_MY_PROFILE_FROM_LOGIN)
      activity.startActivity(mainIntent)
    }

    fun openFromDiscoveryConversationsList(activity: BaseActivity) {
      val mainIntent = Intent(activity, LoginActivity::class.java)
      mainIntent.putExtra("type", LoginActivity.TYPE_OPEN_CONVERSATIONS_LIST_DISCOVERY_FROM_LOGIN)
      activity.startActivity(mainIntent)
    }

    fun openFromHomeToolbarNotificationsIcon(activity: BaseActivity) {
      val mainIntent = Intent(activity, LoginActivity::class.java)
      mainIntent.putExtra("type", LoginActivity.TYPE_OPEN_NOTIFICATIONS_LIST_FROM_LOGIN)
      activity.startActivity(mainIntent)
    }

    fun openFromHomeToolbarConversationsIcon(activity: BaseActivity) {
      val mainIntent = Intent(activity, LoginActivity::class.java)
      mainIntent.putExtra("type", LoginActivity.TYPE_OPEN_CONVERSATIONS_LIST_FROM_LOGIN)
      activity.startActivity(mainIntent)
    }

    /**
     * Shows a login-required dialog. The first option runs callback, which is where the caller
     * opens login, and cancel does nothing.
     */
    fun loginFirst(context: BaseActivity, callback: () -> Unit) {
      DialogHelper.showTwoOptionsDialog(
        context, true, context.getString(R.string.login), context.getString(R.string.to_access_this_section_you_have_to_login_in_first),

        context.getString(R.string.login_2),
        context.getString(android.R.string.cancel),

        object : DialogHelper.OnSimpleTwoOptionsClickListener {
          override fun onOption1Click() {
            callback()
          }

          override fun onOption2Click() {}
        }
      )
    }
  }


    private class AppToPortal(private val app: Ref.ObjectRef<App?>) : Function<App, Single<Portal>> {
        @Throws(Exception::class)
        override fun apply(app: App): Single<Portal> = app.storeAppAndLoadPortal()

        private fun App.storeAppAndLoadPortal(): Single<Portal> {
            app.element = this
            return Application.instance.portalAsync
        }
    }

    private class InstallationSaver(private val app: Ref.ObjectRef<App?>) : Consumer<Portal> {
        @Throws(Exception::class)
        override fun accept(portal: Portal) = portal.saveInstallation()

        private fun Portal.saveInstallation() {
            // Both calls are skipped when deviceInstallation is null; otherwise the !! throws
            // unless AppToPortal has already set the ref.
            Installation.deviceInstallation?.setCurrentInstallation(this@InstallationSaver.app.element!!, this)
            Installation.deviceInstallation?.saveEventually()
        }
    }

    private object ThrowableIgnorer : Consumer<Throwable> {
        @Throws(Exception::class)
        override fun accept(t: Throwable) = ignoreError(t)

        private fun ignoreError(error: Throwable) {
            // ignore
        }
    }
}
