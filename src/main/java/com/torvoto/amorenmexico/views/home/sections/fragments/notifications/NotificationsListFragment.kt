/*
 * Shows the logged-in user's notifications for the current portal in a paged RecyclerView, and
 * marks them seen whenever the tab becomes visible or resumes while visible. onViewCreated wires
 * the adapter and its lazy loader, then fetches the portal asynchronously; page requests go
 * through portal, so they start only from that callback. Page 0 replaces the data set and toggles
 * the empty-state text, while later pages append. A network-reconnect bus event or resume reloads
 * from page 0 only when adapter.itemsChanged reports a different newest notification, and a push
 * payload of a notification type reloads unconditionally unless the notifications tab is already
 * current.
 */
package com.torvoto.amorenmexico.views.home.sections.fragments.notifications

import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import android.widget.Toast
import com.torvoto.amorenmexico.R
import com.torvoto.amorenmexico.base.Application
import com.torvoto.amorenmexico.base.BaseFragment
import com.torvoto.amorenmexico.base.RxBus
import com.torvoto.amorenmexico.base.cloud.NotificationController
import com.torvoto.amorenmexico.libs.LinearLazyLoader
import com.torvoto.amorenmexico.models.Notification
import com.torvoto.amorenmexico.models.Portal
import com.torvoto.amorenmexico.models.Topic
import com.torvoto.amorenmexico.models.User
import com.torvoto.amorenmexico.views.home.tabs.HomeTabsActivity
import com.torvoto.amorenmexico.views.notification.list.NotificationsListAdapter
import com.torvoto.amorenmexico.views.notification.list.NotificationsListItem
import com.torvoto.amorenmexico.views.topic.topic.TopicActivity
import com.torvoto.amorenmexico.views.user.profilevisited.ProfileVisitedListActivity
import com.parse.FindCallback
import com.parse.GetCallback
import com.parse.ParseException
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import org.json.JSONObject

class NotificationsListFragment : BaseFragment() {

    private var adapter: NotificationsListAdapter? = null
    private var portal: Portal? = null

    /**
     * Registered on the adapter's lazy loader in onViewCreated; each callback requests the page
     * the loader reports as nextPage, so adapter must already exist or the !! throws.
     */
    private val loadMoreListener: LinearLazyLoader.OnLoadMoreListener =
            object : LinearLazyLoader.OnLoadMoreListener {

                override fun onLoadMore() {
                    val lazyLoader = adapter?.getLazyLoader()
                    loadNotifications(lazyLoader!!.nextPage)
                }
            }

    override fun onCreateView(inflater: LayoutInflater,
                              container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_notifications_list, container, false)
    }

    /**
     * Becoming visible marks notifications seen; losing visibility does nothing.
     */
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        if (isVisibleToUser) {
            loadProgressBar()
        }
    }

    // Marks the notifications as seen up to now and tells the rest of the app about it
    private fun loadProgressBar() {
        // The update is subscribed on the io scheduler and observed on the main thread, and the
        // subscription is handed to addDisposable; success posts the seen event on RxBus, and
        // errors are dropped.
        addDisposable(NotificationController.updateLastSeenAt().subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(NotificationSeenConsumer, NotificationErrorConsumer))
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The layout manager is set before the adapter is attached to the same RecyclerView.
        view.findViewById<RecyclerView>(R.id.recyclerView).layoutManager = LinearLayoutManager(activity)
        adapter = NotificationsListAdapter(baseActivity, view.findViewById<RecyclerView>(R.id.recyclerView))
        adapter?.disableAds(true)
        adapter?.getLazyLoader()?.setOnLoadMoreListener(loadMoreListener)

        view.findViewById<RecyclerView>(R.id.recyclerView).adapter = adapter
        // Only the text is set here; whether it shows is decided later by login state or by the
        // size of page 0.
        view.findViewById<TextView>(R.id.welcomeTextView).setText(R.string.you_dont_have_notifications_yet)

        // If fetching the portal fails, nothing else happens: portal stays null, no page is
        // requested and the empty-state visibility is left as inflated.
        Application.instance.getPortal(object : GetCallback<Portal> {
            override fun done(portal: Portal?, e: ParseException?) {
                if (e == null) {
                    this@NotificationsListFragment.portal = portal
                    if (!User.isLogged()) {
                        view.findViewById<TextView>(R.id.welcomeTextView).visibility = View.VISIBLE
                    } else {
                        showIndeterminateProgressBar()
                        reloadNotifications()
                    }
                }
            }
        })

        // Both handlers open the target screen first, then, for a logged-in user only, mark that
        // single notification seen in the background with success and error ignored.
        adapter?.setOnItemClickListener(object : NotificationsListAdapter.OnItemClickListener {

            override fun onTopicNotificationClick(item: NotificationsListItem,
                                                  notification: Notification,
                                                  topic: Topic) {
                TopicActivity.open(baseActivity, topic.objectId, topic.title)
                if (User.isLogged()) {
                    execute {
                        NotificationController.updateAsSeen(notification.objectId).subscribeOn(Schedulers.io())
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe({ }, { })
                    }
                }
            }

            override fun onProfileVisitedClickListener(item: NotificationsListItem,
                                                       notification: Notification,
                                                       user: User) {
                ProfileVisitedListActivity.open(baseActivity)
                if (User.isLogged()) {
                    execute {
                        NotificationController.updateAsSeen(notification.objectId).subscribeOn(Schedulers.io())
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe({ }, { })
                    }
                }
            }
        })

        // A TYPE_NETWORK_CONNECTED event checks for new notifications; every other bus type is
        // ignored.
        addLocalEventListener { item ->
            when (item.type) {
                RxBus.Type.TYPE_NETWORK_CONNECTED -> checkForNewNotifications()
                else -> {
                }
            }
        }
    }

    /**
     * Calls findNotifications with 0 and 1 and compares the first result against the adapter via
     * itemsChanged; only a change triggers a full reload from page 0 with the progress bar.
     */
    private fun checkForNewNotifications() {
        // The reconnect event may arrive before the portal callback has set portal, so this guard
        // prevents the portal!! below from throwing.
        if (portal == null || !User.isLogged()) {
            return
        }

        User.getLoggedUser()!!.findNotifications(portal!!,
                0, 1, object : FindCallback<Notification> {
            override fun done(list: List<Notification>?, e: ParseException?) {

                // An error or an empty result leaves the list untouched; when e is null the list
                // is assumed non-null.
                if (e == null && list!!.size > 0) {
                    if (adapter!!.itemsChanged(list[0])) {
                        reloadNotifications()
                    }
                }
            }
        })
    }

    /**
     * Same newest-item comparison as checkForNewNotifications, but a change reloads page 0 without
     * showing the progress bar.
     */
    override fun onResume() {
        super.onResume()

        if (User.isLogged()) {
            if (portal != null) {
                refreshIfNewNotification()
            }
        }

        // Resuming while visible marks notifications seen again, the same as setUserVisibleHint.
        if (isVisibleToUser) {
            loadProgressBar()
        }
    }

    /**
     * A push payload reloads the list only when the host is HomeTabsActivity and the notifications
     * tab is not current; any exception, including the JSONException getString throws when "type"
     * is absent, is swallowed and the payload ignored.
     */
    override fun onPayloadReceived(data: JSONObject) {
        super.onPayloadReceived(data)

        try {
            if (baseActivity !is HomeTabsActivity) return
            val activity: HomeTabsActivity = baseActivity as HomeTabsActivity
            if (activity.getCurrentFragmentType() != null &&
                    activity.getCurrentFragmentType() ==
                    HomeTabsActivity.FragmentType.NOTIFICATIONS) {
                return
            }

            val type = data.getString("type")
            // For example, a payload whose type fails isAvailableNotificationType leaves the list
            // as is.
            if (type != null && Notification.isAvailableNotificationType(type)) {
                reloadNotifications()
            }
        } catch (ex: Exception) {
        }
    }

    /**
     * Shows the progress bar first because loadNotifications hides it in both its success and
     * error branches.
     */
    private fun reloadNotifications() {
        showIndeterminateProgressBar()
        loadNotifications(0)
    }

    private fun refreshIfNewNotification() {
        User.getLoggedUser()!!.findNotifications(portal!!, 0, 1,
                object : FindCallback<Notification> {
                    override fun done(list: List<Notification>?, e: ParseException?) {

                        if (e == null && list!!.size > 0) {
                            if (adapter!!.itemsChanged(list[0])) {
                                loadNotifications(0)
                            }
                        }
                    }
                })
    }

    /**
     * The isAdded checks keep a late callback from touching the adapter, view or Toast after the
     * fragment is detached; when the fragment is not added, the progress bar is left alone as
     * well.
     */
    private fun loadNotifications(page: Int) {
        User.getLoggedUser()!!.findNotifications(portal!!, page, object : FindCallback<Notification> {
            override fun done(list: List<Notification>?, e: ParseException?) {

                if (e == null && isAdded) {

                    // Page 0 rebuilds the whole data set, so a reload drops any previously
                    // appended pages; other pages append to what is shown.
                    if (page == 0) {
                        val items: MutableList<Any> = mutableListOf()
                        items.addAll(adapter!!.getNotificationsListItems(list!!))
                        adapter!!.updateDataSet(items)

                        // With zero results the empty-state text appears; otherwise it is
                        // INVISIBLE, which still keeps its layout space.
                        if (list.size < 1) {
                            view?.findViewById<TextView>(R.id.welcomeTextView)?.visibility = View.VISIBLE
                        } else {
                            view?.findViewById<TextView>(R.id.welcomeTextView)?.visibility = View.INVISIBLE
                        }
                    } else {
                        adapter?.addItems(adapter!!.getNotificationsListItems(list!!))
                    }

                    hideIndeterminateProgressBar()
                } else if (e != null && isAdded) {
                    hideIndeterminateProgressBar()
                    // Falls back to toString when the exception has no localized message.
                    Toast.makeText(activity, e.localizedMessage ?: e.toString(), Toast.LENGTH_SHORT).show()
                }
            }
        })
    }

    companion object {

        val TAG = "NotificationsListFragment"

        /**
         * Takes no arguments; all state is loaded after the view is created.
         */
        fun newInstance(): BaseFragment {
            return NotificationsListFragment()
        }
    }
}
