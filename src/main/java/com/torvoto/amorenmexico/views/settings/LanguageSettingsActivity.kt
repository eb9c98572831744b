/*
 * Shows the app's portals as a checkable list of languages and, once the user confirms, moves the
 * device installation to the chosen portal and restarts the app at the main screen. onCreate sets
 * up the RecyclerView and adapter, then loads the logged user's info and the App in the
 * background; the App arrives on the main thread and isUserLogged builds the list from it. Portals
 * are deduplicated by objectId, the default portal is added if it is missing, and each portal with
 * a known language code becomes an option, checked when it matches the installation's portal.
 * Tapping an unchecked option opens a confirmation dialog whose first choice saves the new portal,
 * flushes cached data and relaunches MainActivity in a fresh task.
 */
package com.torvoto.amorenmexico.views.settings

import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.support.v7.widget.Toolbar
import android.view.View
import android.widget.Toast
import com.torvoto.amorenmexico.R
import com.torvoto.amorenmexico.base.Application
import com.torvoto.amorenmexico.base.BaseActivity
import com.torvoto.amorenmexico.base.NewAppData
import com.torvoto.amorenmexico.libs.DialogHelper
import com.torvoto.amorenmexico.listeners.NewMessageListener
import com.torvoto.amorenmexico.models.App
import com.torvoto.amorenmexico.models.Installation
import com.torvoto.amorenmexico.models.Portal
import com.torvoto.amorenmexico.models.User
import com.torvoto.amorenmexico.models.UserInfo
import com.torvoto.amorenmexico.views.MainActivity
import com.parse.SaveCallback
import com.uber.autodispose.AutoDispose
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers

class LanguageSettingsActivity : BaseActivity() {

    private var languagesRecyclerView: RecyclerView? = null
    private var settingsAdapter: SettingsAdapter? = null
    private var app: com.torvoto.amorenmexico.models.App? = null
    private var userInfo: UserInfo? = null

    /**
     * Filled by isUserLogged and handed to the adapter; the click listener searches it by id to
     * recover the Portal behind a tapped option.
     */
    private val settingsItems = ArrayList<SettingsItem>()

    /**
     * The adapter calls this with the option's id and whether it was already checked when tapped.
     */
    private val itemCheckClickListener = SettingsAdapter.OnItemCheckClickListener { id, isChecked ->
        // Only an item that is not checked offers a language change
        if (isChecked) {
            return@OnItemCheckClickListener
        }

        // The tapped id is matched against the built items to reach the Portal stored in
        // anyObject.
        for (b in settingsItems) {
            if (b.id != id)
                continue

            DialogHelper.showTwoOptionsDialog(activity,
                true,
                getString(R.string.change_language),
                getString(R.string.would_you_like_to_change_language),
                getString(R.string.change),
                getString(android.R.string.cancel),
                object : DialogHelper.OnSimpleTwoOptionsClickListener {
                    override fun onOption1Click() {
                        val portal = b.anyObject as Portal
                        val deviceInstallation = Installation.getDeviceInstallation()

                        // Caches are flushed and MainActivity relaunched only when the save
                        // succeeds (e == null); on failure nothing happens and this screen stays
                        // open.
                        deviceInstallation!!.updatePortal(portal, SaveCallback { e ->
                            if (e == null) {
                                NewAppData.getInstance().flush()
                                Application.getInstance().saveInstallationInformation()
                                NewMessageListener.getInstance().flush()
                                val intent = Intent(activity, MainActivity::class.java)
                                // NEW_TASK with CLEAR_TASK drops the current back stack, so the
                                // app starts again from MainActivity under the new portal rather
                                // than returning here.
                                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
                                startActivity(intent)
                            }
                        })
                    }

                    override fun onOption2Click() {
                        // Nothing to do here
                    }
                })
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_language_settings)
        setSupportActionBar(findViewById<View>(R.id.toolbar) as Toolbar)
        setBackArrow(findViewById<View>(R.id.toolbar) as Toolbar)

        languagesRecyclerView = findViewById<View>(R.id.languages_recycler_view) as RecyclerView
        val linearLayoutManager = LinearLayoutManager(this)

        languagesRecyclerView!!.layoutManager = linearLayoutManager
        settingsAdapter = SettingsAdapter(this, languagesRecyclerView!!)
        settingsAdapter!!.setOnItemCheckClickListener(itemCheckClickListener)
        languagesRecyclerView!!.adapter = settingsAdapter

        // Hidden again at the end of isUserLogged, once the list has been built.
        showIndeterminateProgressBar()

        val user = User.getLoggedUser()
        if (user != null) {
            // UserInfo is loaded first and kept in its field, then flatMap switches to loading the
            // App; the work runs on the io scheduler, results come back on the main thread, and
            // AutoDispose ends the subscription with the activity's scope. On error the progress
            // bar is hidden and the error message is shown.
            user.getUserInfoAsync()
                ?.flatMap { userInfo -> this@LanguageSettingsActivity.userInfo = userInfo; return@flatMap Application.getInstance().getAppAsync() }
                ?.subscribeOn(Schedulers.io())
                ?.observeOn(AndroidSchedulers.mainThread())
                ?.`as`(AutoDispose.autoDisposable<com.torvoto.amorenmexico.models.App>(this.scopeProvider))
                ?.subscribe(Consumer<com.torvoto.amorenmexico.models.App> { app -> this@LanguageSettingsActivity.app = app; this@LanguageSettingsActivity.isUserLogged() }, Consumer<Throwable> { error ->
                    hideIndeterminateProgressBar()
                    Toast.makeText(this@LanguageSettingsActivity, error.localizedMessage ?: error.toString(), Toast.LENGTH_LONG).show()
                })
        }
    }

    /**
     * Compares by objectId, so two Portal instances for the same record count as equal; a null
     * list or null portal gives false.
     */
    private fun containsPortal(portals: List<Portal>?, portal: Portal?): Boolean {
        if (portal == null || portals == null)
            return false

        for (p in portals) {
            if (p.objectId == portal.objectId)
                return true
        }

        return false
    }

    /**
     * Needs app to be set first. Dedup example: portals [A, B, A] with default C give [A, B, C];
     * with default B they give [A, B].
     */
    private fun isUserLogged() {

        val newPortals = ArrayList<Portal>()
        app!!.portals?.forEach { portal ->
            if (!containsPortal(newPortals, portal)) {
                newPortals.add(portal)
            }
        }

        if (!containsPortal(newPortals, app!!.defaultPortal)) {
            newPortals.add(app!!.defaultPortal)
        }

        var isSelected: Boolean

        for (portal in newPortals) {
            val deviceInstallation = Installation.getDeviceInstallation()
            // An option starts checked only when its objectId equals that of the installation's
            // current portal.
            isSelected = deviceInstallation?.getPortal()?.objectId == portal.objectId

            // Portals whose language code is not in this list produce no option.
            when(portal.language.code) {
                "en" -> settingsItems.add(SettingsItem(SettingsItem.Type.OPTION_CHECK, englishOptionId, getString(R.string.english), isSelected, portal))
                "es" -> settingsItems.add(SettingsItem(SettingsItem.Type.OPTION_CHECK, spanishOptionId, getString(R.string.spanish), isSelected, portal))
                "fr" -> settingsItems.add(SettingsItem(SettingsItem.Type.OPTION_CHECK, frenchOptionId, getString(R.string.french), isSelected, portal))
                "ar" -> settingsItems.add(SettingsItem(SettingsItem.Type.OPTION_CHECK, arabicOptionId, getString(R.string.arabic), isSelected, portal))
                "it" -> settingsItems.add(SettingsItem(SettingsItem.Type.OPTION_CHECK, italianOptionId, getString(R.string.italian), isSelected, portal))
                "pt" -> settingsItems.add(SettingsItem(SettingsItem.Type.OPTION_CHECK, portugueseOptionId, getString(R.string.portuguese), isSelected, portal))
                else -> { continue }
            }
        }

        // The adapter receives the complete list in a single update.
        settingsAdapter!!.updateDataSet(settingsItems)

        hideIndeterminateProgressBar()
    }

    companion object {
        /**
         * Fixed ids tie list items to languages; the click listener looks items up by these ids.
         */
        private const val englishOptionId = 2501
        private const val spanishOptionId = 2502
        private const val portugueseOptionId = 2503
        private const val italianOptionId = 2504
        private const val frenchOptionId = 2505
        private const val arabicOptionId = 2506

        /**
         * Opens this screen from any BaseActivity, passing no extras.
         */
        fun open(activity: BaseActivity) {
            val intent = Intent(activity, LanguageSettingsActivity::class.java)
            activity.startActivity(intent)
        }
    }
}
