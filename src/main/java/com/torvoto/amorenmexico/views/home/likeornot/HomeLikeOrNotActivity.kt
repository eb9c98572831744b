/*
 * Sets up the like-or-not home screen: a toolbar with an empty title, a fragment manager bound to
 * the home frame layout, and a five-tab bottom bar. All of this is built once in onCreate. The
 * fragment manager and bottom bar are kept in nullable fields that stay null until that call has
 * run. getStatusBarHeight is a separate helper that reads the platform's status bar dimension.
 */
package com.torvoto.amorenmexico.views.home.likeornot

import android.os.Bundle
import android.support.v7.widget.Toolbar
import com.torvoto.amorenmexico.R
import com.torvoto.amorenmexico.base.BaseActivity
import com.torvoto.amorenmexico.libs.MultipleFragmentsManager
import net.talderen.library.bottombar.BottomBar
import net.talderen.library.bottombar.BottomBarView
import org.apache.commons.lang3.text.WordUtils

class HomeLikeOrNotActivity : BaseActivity() {

    /**
     * Each tab is identified by one of these ids. The items are added in the order discovery,
     * news, messages, notifications, profile, not in numeric order, so the id says nothing about a
     * tab's position.
     */
    private val newsTabId = 1001
    private val messagesTabId = 1002
    private val notificationsTabId = 1003
    private val discoveryTabId = 1004
    private val profileTabId = 1005

    private var fragmentsManager: MultipleFragmentsManager? = null
    private var bottomBar: BottomBar? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_home_like_or_not)

        val toolbar = findViewById(R.id.toolbar) as Toolbar
        setSupportActionBar(toolbar)

        // Setting an empty string keeps the toolbar from showing the activity's label as its
        // title.
        title = ""

        // Fragments shown for the tabs are placed in R.id.homeFrameLayout.
        fragmentsManager = MultipleFragmentsManager(this, R.id.homeFrameLayout)

        val bottomBarView = findViewById(R.id.bottomBarView) as BottomBarView

        // Colours are set on the builder before the items are added, and build() comes last in the
        // chain.
        bottomBar = BottomBar(this, bottomBarView)
                .setDividerColor(R.color.colorBottomBarDarkBackground)
                .setUnselectedColor(R.color.colorSecondaryText)
                .setSelectedColor(R.color.colorPrimary)
                .setBadgeColor(R.color.colorPrimary)
                .addItem(BottomBar.Item(discoveryTabId, getString(R.string.discovery), R.drawable.ic_public_white_24dp))
                .addItem(BottomBar.Item(newsTabId, getString(R.string.news), R.drawable.ic_rss_feed_white_24dp))
                .addItem(BottomBar.Item(messagesTabId, getString(R.string.messages), R.drawable.ic_chat_bubble_white_24dp))
                .addItem(BottomBar.Item(notificationsTabId, getString(R.string.notifications), R.drawable.ic_notifications_white_24dp))
                .addItem(BottomBar.Item(profileTabId, WordUtils.capitalizeFully(getString(R.string.my_profile)), R.drawable.ic_person_white_24dp))
                .build()


    }

    /**
     * Looks up the "status_bar_height" dimen by name in the "android" package. getIdentifier
     * returns 0 when there is no such resource, so the result then stays 0 rather than reading a
     * bad id.
     */
    fun getStatusBarHeight(): Int {
        var result = 0
        val resourceId = resources.getIdentifier("status_bar_height", "dimen", "android")
        if (resourceId > 0) {
            result = resources.getDimensionPixelSize(resourceId)
        }
        return result
    }
}
