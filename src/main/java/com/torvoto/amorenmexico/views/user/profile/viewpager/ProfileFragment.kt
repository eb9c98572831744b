/*
 * One page of ProfileViewPagerActivity: loads the UserInfo of its id and shows it with the
 * profile list (user info and photos, as ProfileActivity does). Once loaded, the page that was
 * chosen when the pager opened, and any page the pager later selects, hands itself and its
 * UserInfo to the activity's profile-updated callback, which sets the menu and records the visit.
 */
package com.torvoto.amorenmexico.views.user.profile.viewpager

import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.torvoto.amorenmexico.R
import com.torvoto.amorenmexico.base.BaseFragment
import com.torvoto.amorenmexico.models.UserInfo
import com.torvoto.amorenmexico.views.user.profile.ProfileAdapter
import com.torvoto.amorenmexico.views.user.profile.ProfileItem
import com.parse.GetCallback

class ProfileFragment : BaseFragment() {

    /**
     * Set by the activity once this profile's visit has been recorded, so it is recorded once.
     */
    var profileVisited = false

    private var userInfo: UserInfo? = null
    // True when the page was selected before its UserInfo arrived.
    private var selectedBeforeLoad = false

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_profile, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val recyclerView = view.findViewById<RecyclerView>(R.id.profile_recycler_view)
        recyclerView.layoutManager = LinearLayoutManager(activity)
        val adapter = ProfileAdapter(baseActivity, recyclerView)
        recyclerView.adapter = adapter
        recyclerView.overScrollMode = View.OVER_SCROLL_NEVER

        if (arguments?.getBoolean(ARG_IS_LAST) == true) selectedBeforeLoad = true

        showIndeterminateProgressBar()
        UserInfo.find(arguments!!.getString(ARG_USER_INFO_ID)!!, GetCallback<UserInfo> { info, e ->
            if (isAdded) hideIndeterminateProgressBar()
            if (e == null && info != null && isAdded) {
                userInfo = info
                adapter.updateDataSet(listOf(
                        ProfileItem(info, info.user, ProfileItem.Type.USER_INFO),
                        ProfileItem(info, info.user, ProfileItem.Type.USER_PROFILE_PHOTOS)))

                // Only the page still on screen reports itself; the user may have swiped on meanwhile.
                val host = activity as ProfileViewPagerActivity
                if (selectedBeforeLoad && host.selectedUserInfoId == arguments!!.getString(ARG_USER_INFO_ID)) notifyItemSelected(host)
            }
        })
    }

    /**
     * Called when the pager shows this page; before the profile has loaded, the call is kept until
     * it arrives.
     */
    fun notifyItemSelected(activity: ProfileViewPagerActivity) {
        val info = userInfo
        if (info == null) {
            selectedBeforeLoad = true
            return
        }
        selectedBeforeLoad = false
        activity.getProfileUserInfoUpdatedCallback()(this, info)
    }

    companion object {
        private const val ARG_USER_INFO_ID = "userInfoId"
        private const val ARG_IS_LAST = "isLast"

        fun newInstance(userInfoId: String, isLast: Boolean): ProfileFragment {
            val fragment = ProfileFragment()
            val args = Bundle()
            args.putString(ARG_USER_INFO_ID, userInfoId)
            args.putBoolean(ARG_IS_LAST, isLast)
            fragment.arguments = args
            return fragment
        }
    }
}
