/*
 * Provides a screen for a logged-in user's discovery preferences: which genders to show and how
 * far away matches may be. In onCreate it loads the user's UserInfo, and on success builds the
 * rows of a SettingsAdapter list. Switch, seek bar and click listeners then write each change back
 * through UserInfo and mark the result OK. Any distance change first goes through
 * requestLocationThen, which may show a permission dialog and then starts a LocationProvider
 * request. The activity forwards permission results to the current provider so that request can
 * finish.
 */
package com.torvoto.amorenmexico.views.discovery.settings

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.Settings
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.PopupMenu
import android.support.v7.widget.RecyclerView
import android.view.MenuItem
import android.view.View
import android.widget.TextView

import com.torvoto.amorenmexico.R
import com.torvoto.amorenmexico.base.BaseActivity
import com.torvoto.amorenmexico.libs.DialogHelper
import com.torvoto.amorenmexico.libs.Logger
import com.torvoto.amorenmexico.libs.location.LocationProvider
import com.torvoto.amorenmexico.libs.permissions.LocationPermissionsRequest
import com.torvoto.amorenmexico.models.User
import com.torvoto.amorenmexico.models.UserInfo
import com.torvoto.amorenmexico.views.settings.SettingsAdapter
import com.torvoto.amorenmexico.views.settings.SettingsItem
import com.torvoto.amorenmexico.views.settings.viewholder.SettingsOptionSeekBarViewHolder
import com.torvoto.amorenmexico.views.settings.viewholder.SettingsOptionViewHolder
import com.parse.FunctionCallback
import com.parse.GetCallback
import com.parse.ParseException
import kotlinx.android.synthetic.main.activity_discovery_settings.*

class DiscoverySettingsActivity : BaseActivity() {

    // Item ids given to SettingsAdapter; the listeners compare the reported position against them
    // to tell which row changed.
    private val OPTION_DISCOVERY = 2001
    private val OPTION_SHOW_MEN = 2002
    private val OPTION_SHOW_WOMEN = 2003
    private val OPTION_DISTANCE = 2004

    // Seek bar scale in km: index 0 maps to MIN_DISTANCE and other indexes are multiples of
    // DISTANCE_STEP.
    private val MAX_DISTANCE = 1000
    private val DISTANCE_STEP = 40
    private val MIN_DISTANCE = 5

    private var recyclerView: RecyclerView? = null
    private var adapter: SettingsAdapter? = null

    // Stays null until the fetch in onCreate succeeds; the rows that use it are only added after
    // that.
    private var userInfo: UserInfo? = null

    //Subtitles
    private var activeSubtitle: String? = null
    private var inactiveSubtitle: String? = null

    //Setting Items
    private var showMenSettingsItem: SettingsItem? = null
    // Kept so syncGenderSwitches can read and flip both gender switches.
    private var showWomenSettingsItem: SettingsItem? = null
    private var distanceSettingsItem: SettingsItem? = null

    //Location
    private var locationProvider: LocationProvider? = null
    // Set while the permission dialog is open so that requestLocationThen ignores repeat calls
    // until the user picks an option.
    private var isAskingForLocation: Boolean = false

    //Listeners
    private val itemClickListener = object : SettingsAdapter.OnItemClickListener {
        // Opens the distance popup only if location access is confirmed; an exception while
        // building the menu is logged, not thrown.
        override fun onItemClick(position: Int, viewHolder: SettingsOptionViewHolder) {
            if (position == OPTION_DISTANCE) {
                requestLocationThen { isAllowed ->
                    if (isAllowed) {
                        try {
                            showDistanceMenu(viewHolder.mContainerRelativeLayout, viewHolder.mSubtitleTextView)
                        } catch (e: Exception) {
                            Logger.error(e)
                        }
                    }
                }
            }
        }
    }

    private val switchChangeListener = object : SettingsAdapter.OnOptionSwitchChangeListener {
        // Saves the new switch state and, for the gender rows, updates the subtitle text; turning
        // one gender off may switch the other back on.
        override fun onChange(position: Int, state: Boolean, viewHolder: SettingsOptionViewHolder) {
            if (position == OPTION_DISCOVERY) {
                userInfo!!.updateSettingsDiscoveryEnable(state, null)
            } else if (position == OPTION_SHOW_MEN) {
                userInfo!!.updateSettingsDiscoveryShowMen(state, SettingsUpdateCallbackOne)

                if (state) {
                    viewHolder.mSubtitleTextView.text = activeSubtitle
                } else {
                    viewHolder.mSubtitleTextView.text = inactiveSubtitle
                    //If show men is false AND we have show women inactive, then we will set it as active
                    syncGenderSwitches(true)
                }
            } else if (position == OPTION_SHOW_WOMEN) {
                userInfo!!.updateSettingsDiscoveryShowWomen(state, SettingsUpdateCallbackTwo)

                if (state) {
                    viewHolder.mSubtitleTextView.text = activeSubtitle
                } else {
                    viewHolder.mSubtitleTextView.text = inactiveSubtitle
                    //If show women is false AND we have show men inactive, then we will set it as active
                    syncGenderSwitches(false)
                }
            }

            // Runs for every switch row, so the activity that opened this screen learns that
            // settings changed.
            setResult(Activity.RESULT_OK)
        }
    }

    private val seekBarChangeListener = object : SettingsAdapter.OnOptionSeekBarChangeListener {
        // Touching the distance seek bar triggers the location check; the result is ignored and
        // the bar still moves.
        override fun onStartChanging(position: Int, value: Int, viewHolder: SettingsOptionSeekBarViewHolder?) {
            if (position == OPTION_DISTANCE) {
                requestLocationThen { }
            }
        }

        override fun onChange(position: Int, value: Int, viewHolder: SettingsOptionSeekBarViewHolder) {
            if (position == OPTION_DISTANCE) {
                // Only the label changes while dragging; the value is saved in onStopChanging.
                viewHolder.mSubtitleTextView.text = getDistanceLabel(value)
            }
        }

        override fun onStopChanging(position: Int, value: Int, viewHolder: SettingsOptionSeekBarViewHolder) {
            if (position == OPTION_DISTANCE) {
                // The index past the top step means any distance and is stored as -1. For example,
                // index 3 is saved as 120 km.
                val newDistance = if (value == anyDistanceIndex) -1 else seekIndexToKm(value)
                userInfo!!.updateSettingsDiscoveryDistance(newDistance, SeekBarUpdateCallback)
            }

            setResult(Activity.RESULT_OK)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_discovery_settings)

        setSupportActionBar(toolbar)
        setBackArrow(toolbar)

        // This first provider is replaced in fetchLocationData, so permission results always reach
        // the newest one.
        locationProvider = LocationProvider(this)
        activeSubtitle = getString(R.string.active)
        inactiveSubtitle = getString(R.string.inactive)

        recyclerView = findViewById(R.id.discovery_settings_recycler_view)
        recyclerView!!.layoutManager = LinearLayoutManager(this)

        adapter = SettingsAdapter(this, recyclerView)
        recyclerView!!.adapter = adapter
        adapter!!.setOnOptionSwitchChangeListener(switchChangeListener)
        adapter!!.setOnOptionSeekBarChangeListener(seekBarChangeListener)
        adapter!!.setOnItemClickListener(itemClickListener)

        //Fetch user data
        if (User.isLogged()) {
            // The progress bar is hidden whether the fetch succeeds or fails.
            showIndeterminateProgressBar()
            User.getLoggedUser()!!.getUserInfo(object : GetCallback<UserInfo> {
                override fun done(userInfoResponse: UserInfo?, e: ParseException?) {
                    if (e == null) {
                        userInfo = userInfoResponse
                        isUserLogged()
                    } else {
                        Logger.error(e)
                        hideIndeterminateProgressBar()
                    }
                }
            })
        }
    }

    // Runs only after userInfo is set; the two helpers add the gender rows first and then the
    // distance row.
    private fun isUserLogged() {
        hideIndeterminateProgressBar()
        addDiscoveryItems()
        findProgressBar()
        findWelcomeTextView()
    }

    // Builds the popup from the menu resource plus fixed entries whose item id is the distance in
    // km.
    private fun showDistanceMenu(view: View, subtitleTextView: TextView) {
        val popupMenu = PopupMenu(activity, view)
        popupMenu.menuInflater.inflate(R.menu.menu_discovery_settings_distance, popupMenu.menu)

        popupMenu.menu.add(0, 50, 0, getString(R.string.up_to_number_km).replace("{number}", "50"))
        popupMenu.menu.add(0, 200, 0, getString(R.string.up_to_number_km).replace("{number}", "200"))
        popupMenu.menu.add(0, 500, 0, getString(R.string.up_to_number_km).replace("{number}", "500"))
        popupMenu.menu.add(0, 1000, 0, getString(R.string.up_to_number_km).replace("{number}", "1000"))
        // Uses id -1 so the id can be stored as the distance exactly as the seek bar stores any
        // distance.
        popupMenu.menu.add(0, -1, 0, R.string.any_distance)

        popupMenu.setOnMenuItemClickListener(object : PopupMenu.OnMenuItemClickListener {
            override fun onMenuItemClick(item: MenuItem): Boolean {
                subtitleTextView.text = item.title
                // The item id is saved directly as the distance, e.g. the 500 entry saves 500.
                userInfo!!.updateSettingsDiscoveryDistance(item.itemId, SettingsUpdateCallbackThree)
                return true
            }
        })

        popupMenu.show()
    }

    // Keeps at least one gender shown. When both switches are off, true turns the women switch on
    // and false turns the men switch on.
    private fun syncGenderSwitches(forceMen: Boolean) {
        if (showWomenSettingsItem!!.switchCompat == null || showMenSettingsItem == null) return
        // Setting isChecked here may trigger switchChangeListener again, which saves the restored
        // switch as true.
        if (!showWomenSettingsItem!!.switchCompat.isChecked && !showMenSettingsItem!!.switchCompat.isChecked) {
            if (forceMen) {
                showWomenSettingsItem!!.switchCompat.isChecked = true
            } else {
                showMenSettingsItem!!.switchCompat.isChecked = true
            }
        }
    }

    // Adds a category header and the men and women switches, each starting from the stored setting
    // with a matching subtitle.
    private fun findProgressBar() {
        val settingsItems = ArrayList<SettingsItem>()
        settingsItems.add(SettingsItem(SettingsItem.Type.CATEGORY, getString(R.string.show)))

        showMenSettingsItem = SettingsItem(
                SettingsItem.Type.OPTION_SWITCH,
                OPTION_SHOW_MEN,
                getString(R.string.men),
                if (userInfo!!.settingsDiscoveryShowMen) activeSubtitle else inactiveSubtitle,
                userInfo!!.settingsDiscoveryShowMen
        )

        showWomenSettingsItem = SettingsItem(
                SettingsItem.Type.OPTION_SWITCH,
                OPTION_SHOW_WOMEN,
                getString(R.string.women),
                if (userInfo!!.settingsDiscoveryShowWomen) activeSubtitle else inactiveSubtitle,
                userInfo!!.settingsDiscoveryShowWomen
        )

        settingsItems.add(showMenSettingsItem!!)
        settingsItems.add(showWomenSettingsItem!!)

        adapter!!.addItems(settingsItems)
    }

    // Adds the distance row, whose subtitle comes from the stored distance.
    private fun findWelcomeTextView() {
        val settingsItems = ArrayList<SettingsItem>()

        distanceSettingsItem = SettingsItem(
                SettingsItem.Type.OPTION_SUB_MENU,
                OPTION_DISTANCE,
                getString(R.string.distance),
                formatDistance(userInfo!!.settingsDiscoveryDistance)
        )

        settingsItems.add(distanceSettingsItem!!)

        adapter!!.addItems(settingsItems)
    }

    private fun formatDistance(distance: Int): String {
        // Both -1 and 0 show as any distance; any other value is put into the km string, e.g. 200
        // becomes the up-to-200 text.
        return if (distance == -1 || distance == 0) getString(R.string.any_distance) else getString(R.string.up_to_number_km).replace("{number}", "" + distance)
    }

    // 1000 / 40 = 25, so the numbered steps reach 25 × 40 = 1000 km.
    private val maxSeekIndex: Int
        get() = MAX_DISTANCE / DISTANCE_STEP

    // Index 26, one past the last km step, means no distance limit.
    private val anyDistanceIndex: Int
        get() = maxSeekIndex + 1

    // Index 0 gives 5 km rather than 0; index 26 gives -1; for example, index 10 gives 400 km.
    private fun seekIndexToKm(index: Int): Int {
        if (index == 0) return MIN_DISTANCE
        return if (index == anyDistanceIndex) -1 else index * DISTANCE_STEP
    }

    // Label for the seek bar while dragging, e.g. index 0 shows 5 km and index 26 shows any
    // distance.
    private fun getDistanceLabel(index: Int): String {
        val distance = seekIndexToKm(index)
        return if (distance == -1) getString(R.string.any_distance) else getString(R.string.number_km).replace("{number}", "" + distance)
    }

    // Runs callback with true when permission is already held, or later when the dialog flow
    // finishes without an error. Declining the dialog gives false. Does nothing when logged out or
    // when a dialog is already open.
    private fun requestLocationThen(callback: ((Boolean) -> Unit)?) {
        if (User.isLogged().not() || isAskingForLocation) return

        if (LocationPermissionsRequest.hasPermissions().not()) {
            isAskingForLocation = true
            DialogHelper.showTwoOptionsDialog(this, true, getString(R.string.location), getString(R.string.to_show_you_results_based_on_your_location_you_need_to_accept_location_permissions), getString(R.string.accept_permissions), getString(android.R.string.cancel), object : DialogHelper.OnSimpleTwoOptionsClickListener {
                override fun onOption1Click() {
                    isAskingForLocation = false
                    // If the location request fails and the rationale check returns false, the
                    // app's system settings page opens so permission can be granted there.
                    fetchLocationData({ isAllowed, e ->
                        if (e != null && isAllowed.not()) {
                            val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", packageName, null))
                            startActivityForResult(intent, 0)
                        } else if (e == null) {
                            callback?.invoke(true)
                        }
                    })
                }

                // Cancel reports false and clears the flag so a later touch can ask again.
                override fun onOption2Click() {
                    callback?.invoke(false)
                    isAskingForLocation = false
                }
            })
        } else {
            // The callback runs before the location request starts, so the caller does not wait
            // for a location fix.
            callback?.invoke(true)
            fetchLocationData(null)
        }
    }

    // Creates a new provider on every call, sets its result handler and starts the request.
    // Success reports (false, null).
    private fun fetchLocationData(callback: ((Boolean, Exception?) -> Unit)?) {
        locationProvider = LocationProvider(this)
        locationProvider?.successCallback = { result: LocationProvider.LocationResult?, e: ParseException? ->
            Logger.error(e)
            // On success it reloads the user's info, then uploads the location.
            if (e == null) {
                callback?.invoke(false, null)
                User.getLoggedUser()?.getUserInfo(LocationUpdateCallback(result))
            } else if (e.code == 5360 && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // Only this error code, on Android M or later, reaches the callback; other errors
                // are logged and dropped.
                val isAllowed = shouldShowRequestPermissionRationale(Manifest.permission.ACCESS_FINE_LOCATION)
                callback?.invoke(isAllowed, e)
            }
        }
        locationProvider?.request()
    }

    // Passes permission results on to the current LocationProvider, which needs them to finish a
    // request that prompted the user.
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        locationProvider?.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }

    private fun addDiscoveryItems() {}

    companion object {
        const val REQUEST_CODE_DISCOVERY_SETTINGS_CHANGED = 3001

        /**
         * Starts this screen for a result so the caller can watch for
         * REQUEST_CODE_DISCOVERY_SETTINGS_CHANGED and the RESULT_OK set by the listeners.
         */
        fun open(activity: BaseActivity) {
            activity.startActivityForResult(Intent(activity, DiscoverySettingsActivity::class.java), REQUEST_CODE_DISCOVERY_SETTINGS_CHANGED)
        }
    }
}
