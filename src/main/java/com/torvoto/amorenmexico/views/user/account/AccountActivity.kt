/*
 * Shows the account screen, a settings list whose only entry is logout. onCreate sets up the
 * toolbar and adapter, shows the progress bar and, for a logged-in user, asks Parse for the user's
 * info. When that succeeds, the callback stores the result and calls load, which fills the list
 * and hides the progress bar. Choosing logout opens a confirmation dialog. Confirming runs the
 * application logout off the main thread; when it completes, local Room data is wiped and the app
 * navigates to the main screen.
 */
package com.torvoto.amorenmexico.views.user.account

import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.Toolbar
import com.torvoto.amorenmexico.R
import com.torvoto.amorenmexico.base.Application
import com.torvoto.amorenmexico.base.BaseActivity
import com.torvoto.amorenmexico.libs.DialogHelper
import com.torvoto.amorenmexico.models.User
import com.torvoto.amorenmexico.models.UserInfo
import com.torvoto.amorenmexico.models.room.BaseRoomDatabase
import com.torvoto.amorenmexico.views.settings.SettingsAdapter
import com.torvoto.amorenmexico.views.settings.SettingsItem
import com.torvoto.amorenmexico.views.settings.viewholder.SettingsOptionViewHolder
import com.parse.GetCallback
import com.parse.ParseException
import com.parse.ParseObject
import com.uber.autodispose.AutoDispose
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Action
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers
import kotlinx.android.synthetic.main.activity_account.*

class AccountActivity : BaseActivity() {

    lateinit var settingsAdapter: SettingsAdapter

    // Assigned only in the successful Parse callback, so reading it before that callback runs
    // throws UninitializedPropertyAccessException.
    lateinit var userInfo: UserInfo

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_account)
        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        setSupportActionBar(toolbar)
        setBackArrow(toolbar)

        recyclerView.layoutManager = LinearLayoutManager(this)
        settingsAdapter = SettingsAdapter(this, recyclerView)
        recyclerView.adapter = settingsAdapter
        // onItemClickListener is a property initialiser, so it is already built when the
        // constructor runs, well before onCreate uses it.
        settingsAdapter.setOnItemClickListener(onItemClickListener)

        // Only load hides this progress bar. If the user is not logged in or the fetch fails, it
        // stays visible.
        showIndeterminateProgressBar()

        // Get user info
        if (User.isLogged()) {
            val user = User.getLoggedUser()
            user?.getUserInfo(object : GetCallback<UserInfo>{
                override fun done(obj: UserInfo?, e: ParseException?) {
                    // When e is non-null nothing happens: userInfo stays unset and the list stays
                    // empty.
                    if (e == null) {
                        userInfo = obj as UserInfo
                        load()
                    }
                }
            })
        }
    }

    fun load() {
        val list = ArrayList<SettingsItem>()
        // ID_LOGOUT is the value that onItemClick checks against to recognise this entry.
        list.add(SettingsItem(SettingsItem.Type.OPTION_SUB_MENU, ID_LOGOUT, getString(R.string.logout)))
        settingsAdapter.updateDataSet(list)
        hideIndeterminateProgressBar()
    }

    val onItemClickListener: SettingsAdapter.OnItemClickListener = object : SettingsAdapter.OnItemClickListener {
        override fun onItemClick(i: Int, holder: SettingsOptionViewHolder) {
            if (i == ID_LOGOUT) {
                DialogHelper.showTwoOptionsDialog(this@AccountActivity, true, getString(R.string.logout),
                    getString(R.string.would_you_like_to_logout), getString(R.string.logout),
                    getString(android.R.string.cancel), object : DialogHelper.OnSimpleTwoOptionsClickListener {
                        override fun onOption1Click() {
                            showIndeterminateProgressBar()
                            Application.instance.logout()
                                .subscribeOn(Schedulers.io())
                                .observeOn(AndroidSchedulers.mainThread())
                                .`as`(AutoDispose.autoDisposable<Any>(scopeProvider))
                                .subscribe(object : Action {
                                    override fun run() {
                                        // Room tables are cleared only after the remote logout
                                        // completes successfully, and only then does navigation
                                        // happen.
                                        BaseRoomDatabase.removeAllTablesData()
                                        clearAllAnGoToMain(null, false)
                                    }
                                }, object : Consumer<Throwable> {
                                    override fun accept(throwable: Throwable) {
                                        // On a logout failure the user stays on this screen with
                                        // local data untouched.
                                        hideIndeterminateProgressBar()
                                    }
                                })
                        }

                        override fun onOption2Click() {}
                    })
            }
        }
    }

    companion object {

        val ID_LOGOUT = 1400
    }
}
