/*
 * Hosts the email sign-in and sign-up fragments as two tabs in a view pager. It relays permission
 * and activity results to whatever listener a fragment has registered on it. onCreate wires the
 * toolbar, adapter and tabs in that order. Each result callback calls super first and then
 * forwards its raw arguments to the single listener, if any.
 */
package com.torvoto.amorenmexico.views.login.email

import android.content.Intent
import android.os.Bundle

import com.torvoto.amorenmexico.R
import com.torvoto.amorenmexico.base.BaseActivity
import com.torvoto.amorenmexico.libs.tabs.TabsViewPagerAdapter
import com.torvoto.amorenmexico.views.login.email.fragments.EmailLoginFragment
import com.torvoto.amorenmexico.views.login.email.fragments.EmailSignUpFragment

import kotlinx.android.synthetic.main.activity_email_login.*

class EmailLoginActivity : BaseActivity() {
    private var pagerAdapter : TabsViewPagerAdapter? = null

    // Only one listener is held at a time, so setting a new one replaces the previous one and
    // setting null stops forwarding.
    private var permissionsResultListener : ((Int, Array<String>, IntArray) -> Unit)? = null
    var onPermissionsResult : ((Int, Array<String>, IntArray) -> Unit)?
        get() = permissionsResultListener
        set(value) { permissionsResultListener = value }

    private var activityResultListener : ((Int, Int, Intent?) -> Unit)? = null
    var onActivityResult : ((Int, Int, Intent?) -> Unit)?
        get() = activityResultListener
        set(value) { activityResultListener = value }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_email_login)
        setSupportActionBar(toolbar)
        setBackArrow(toolbar)
        title = ""
        // The adapter uses the support fragment manager, so the tab fragments are managed by this
        // activity.
        pagerAdapter = TabsViewPagerAdapter(supportFragmentManager)
        viewPager.adapter = pagerAdapter
        tabLayout.setupWithViewPager(viewPager)

        // Tab order follows this list, with sign-in first and sign-up second, and each title comes
        // from a string resource.
        pagerAdapter?.updateDataSet(arrayListOf(
                TabsViewPagerAdapter.Item(EmailLoginFragment.newInstance(), getString(R.string.sign_in)),
                TabsViewPagerAdapter.Item(EmailSignUpFragment.newInstance(), getString(R.string.sign_up))))
    }

    override fun onRequestPermissionsResult(requestCode: Int,
                                            permissions: Array<String>,
                                            grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // The listener runs after super, so the activity's own handling comes first; with no
        // listener registered, only super handles the result.
        permissionsResultListener?.invoke(requestCode, permissions, grantResults)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        activityResultListener?.invoke(requestCode, resultCode, data)
    }
}
