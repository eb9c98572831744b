/*
 * Shows the logged-in user's discovery filters as editable rows: gender, distance, marital status,
 * looking for, children and age range. onCreate shows a progress bar and fetches UserInfo
 * asynchronously; when the fetch succeeds, the callback stores the info and calls showItems, which
 * fills every row. Each row's edit button runs a lambda. The lambda opens a list selector, writes
 * the chosen label into the row, passes the matching value to a UserInfo update method and sets
 * infoUpdated. When the user presses back after any change, a discovery-settings-updated event is
 * posted on RxBus.
 */
package com.torvoto.amorenmexico.views.user.preferences

import android.os.Bundle
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView

import com.torvoto.amorenmexico.R
import com.torvoto.amorenmexico.base.BaseActivity
import com.torvoto.amorenmexico.base.RxBus
import com.torvoto.amorenmexico.models.User
import com.torvoto.amorenmexico.models.UserInfo
import com.parse.GetCallback
import com.torvoto.amorenmexico.models.UserInfo.Companion.MARITAL_STATUS_SINGLE
import com.torvoto.amorenmexico.models.UserInfo.Companion.MARITAL_STATUS_DIVORCED
import com.torvoto.amorenmexico.models.UserInfo.Companion.MARITAL_STATUS_WIDOWED
import com.torvoto.amorenmexico.models.UserInfo.Companion.STATUS_ANY as MARITAL_STATUS_ANY
import com.torvoto.amorenmexico.models.UserInfo.Companion.LOOKING_FOR_RELATIONSHIP_STABLE_RELATIONSHIP as RELATION_STABLE_AND_MARRIAGE
import com.torvoto.amorenmexico.models.UserInfo.Companion.LOOKING_FOR_RELATIONSHIP_FRIENDSHIP as RELATION_FRIENDSHIP
import com.torvoto.amorenmexico.models.UserInfo.Companion.LOOKING_FOR_RELATIONSHIP_FUN as RELATION_FUN
import com.torvoto.amorenmexico.models.UserInfo.Companion.STATUS_ANY as RELATION_ANY
import com.torvoto.amorenmexico.models.UserInfo.Companion.STATUS_YES as CHILDREN_STATUS_YES
import com.torvoto.amorenmexico.models.UserInfo.Companion.STATUS_NO as CHILDREN_STATUS_NO
import com.torvoto.amorenmexico.models.UserInfo.Companion.STATUS_ANY as CHILDREN_STATUS_ANY
import java.util.concurrent.atomic.AtomicReference

import io.apptik.widget.MultiSlider

import kotlinx.android.synthetic.main.activity_preferences.*
import org.jetbrains.anko.selector

class PreferencesActivity : BaseActivity() {
    companion object {
        fun open(context: BaseActivity) {
            context.open(PreferencesActivity::class.java)
        }
    }

    /**
     * Stays null until the fetch succeeds. Every set*Item method dereferences it with !!, so they
     * may only run from showItems after that callback.
     */
    internal var userInfo: UserInfo? = null
    /**
     * Set by any selector choice or slider move and never reset. onBackPressed reads it to decide
     * whether to post the update event.
     */
    internal var infoUpdated: Boolean = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_preferences)
        setSupportActionBar(toolbar)
        setBackArrow(toolbar)

        showIndeterminateProgressBar()
        // If there is no logged user, or the callback gets an error, showItems never runs. The
        // progress bar then keeps showing and the rows stay hidden.
        User.loggedUser?.getUserInfo(GetCallback<UserInfo> { info, e ->
            if (e == null) {
                userInfo = info
                showItems()
            }
        })

    }

    private fun showItems() {
        hideIndeterminateProgressBar()

        itemsContainer.visibility = View.VISIBLE

        setShowMenWomen()
        setDistanceItem()
        setMaritalStatusItem()

        setLookingForItem()
        setChildrenItem()
        setAgeRangeItem()
    }

    /**
     * Only this back-press path posts the update event, and it is sent before super finishes the
     * activity.
     */
    override fun onBackPressed() {
        if (infoUpdated) {
            RxBus.instance.send(RxBus.Item(RxBus.Type.TYPE_DISCOVERY_SETTINGS_UPDATED))
        }
        super.onBackPressed()
    }

    private fun setShowMenWomen() {
        var showMen = userInfo!!.settingsDiscoveryShowMen
        var showWomen = userInfo!!.settingsDiscoveryShowWomen

        // Joins the enabled genders. For example, both true gives the men string, ", " and the
        // women string; only women gives the women string alone; both false gives "".
        val getValueText: (m: Boolean, w: Boolean) -> String = { male, female ->
            var text = ""
            if (male) text += getString(R.string.men)

            if (female) text += (if (text.isEmpty()) "" else ", ") + getString(R.string.women)

            text
        }

        val value = getValueText(showMen, showWomen)
        val title = getString(R.string.gender)
        // The click action shows the gender dialog with the current flags; its callback keeps the
        // chosen flags and returns their text.
        setEditableItem(
            R.id.genderItem,
            title,
            value,
            { ShowMenWomenDialog(this, AtomicReference<Boolean?>(showMen), AtomicReference<Boolean?>(showWomen)) { m, w -> showMen = m; showWomen = w; getValueText(showMen, showWomen) }() }
        )
    }

    private fun setDistanceItem() {
        val km = userInfo!!.settingsDiscoveryDistance
        // A stored -1 means any distance. For example, 200 shows the up_to_number_km text with
        // {number} replaced by "200".
        val value = if (km != -1) {
            getString(R.string.up_to_number_km).replace("{number}", "${userInfo!!.settingsDiscoveryDistance}")
        } else getString(R.string.any_distance)
        val title = getString(R.string.distance)
        setEditableItem(
            R.id.distanceItem,
            title,
            value,
            {
                // Entry order must match the positions in getValue below, because the selector
                // reports only an index. The last entry, any distance, maps to -1.
                val distance = listOf(
                    getString(R.string.up_to_number_km).replace("{number}", "50"),
                    getString(R.string.up_to_number_km).replace("{number}", "200"),
                    getString(R.string.up_to_number_km).replace("{number}", "500"),
                    getString(R.string.up_to_number_km).replace("{number}", "1000"),
                    getString(R.string.any_distance)
                )

                // -1 stands for any distance
                val getValue: (Int) -> Int = { position ->
                    when (position) {
                        0 -> 50
                        1 -> 200
                        2 -> 500
                        3 -> 1000
                        else -> -1
                    }
                }

                // The selected position indexes the same list for the row label and for getValue,
                // so the shown text and the saved value stay in step. For example, position 2
                // shows the 500 km label and saves 500.
                selector(getString(R.string.distance), distance, { _, position ->
                    setItemText(R.id.distanceItem, getString(R.string.distance), distance[position])
                    userInfo?.updateSettingsDiscoveryDistance(getValue(position), null)
                    infoUpdated = true
                })
            }
        )
    }

    private fun setMaritalStatusItem() {
        val title = getString(R.string.marital_status)
        // The row text comes from a UserInfo lookup of the stored marital-status filter value.
        val status = UserInfo.getFilterMaritalStatusNameByValue(userInfo!!.settingsDiscoveryFilterMaritalStatus)
        setEditableItem(
            R.id.maritalStatusItem,
            title,
            status,
            {
                val marital = listOf(
                    getString(R.string.single),
                    getString(R.string.divorced),
                    getString(R.string.widowed),
                    getString(R.string.any)
                )

                // Position 3, the "any" entry, falls through to else and gives MARITAL_STATUS_ANY.
                val maritalStatusValue: (Int) -> String = { position ->
                    when (position) {
                        0 -> MARITAL_STATUS_SINGLE
                        1 -> MARITAL_STATUS_DIVORCED
                        2 -> MARITAL_STATUS_WIDOWED
                        else -> MARITAL_STATUS_ANY
                    }
                }

                // The labeled return passes the selector's result back as the click lambda's
                // result.
                return@setEditableItem selector(getString(R.string.marital_status), marital, { _, position ->
                    setItemText(R.id.maritalStatusItem, getString(R.string.marital_status), marital[position])
                    userInfo?.updateSettingsDiscoveryFilterMaritalStatus(maritalStatusValue(position), null)
                    infoUpdated = true
                })
            }
        )
    }

    private fun setLookingForItem() {
        val title = getString(R.string.looking_for_this)
        val relation = UserInfo.getFilterLookingForRelationshipNameByValue(userInfo!!.settingsDiscoveryFilterLookingFor)
        setEditableItem(
            R.id.lookingForRelationshipItem,
            title,
            relation,
            {
                // Must stay in the same order as the cases in lookForRelationValue; the fourth
                // entry, any, maps through else.
                val relations = listOf(
                    getString(R.string.stable_relationship_and_marriage),
                    getString(R.string.friendship_and_meet_people),
                    getString(R.string.`fun`),
                    getString(R.string.any)
                )

                val lookForRelationValue: (Int) -> String = { position ->
                    when (position) {
                        0 -> RELATION_STABLE_AND_MARRIAGE
                        1 -> RELATION_FRIENDSHIP
                        2 -> RELATION_FUN
                        else -> RELATION_ANY
                    }
                }

                return@setEditableItem selector(getString(R.string.looking_for_this), relations, { _, position ->
                    setItemText(R.id.lookingForRelationshipItem, getString(R.string.looking_for_this), relations[position])
                    userInfo?.updateSettingsDiscoveryFilterLookingFor(lookForRelationValue(position), null)
                    infoUpdated = true
                })
            }
        )
    }

    private fun setChildrenItem() {
        val title = getString(R.string.children)
        // The stored children filter is turned into its yes/no/any display text.
        val relation = UserInfo.getYesNoAnyValue(userInfo!!.settingsDiscoveryFilterChildren)
        setEditableItem(
            R.id.childrenItem,
            title,
            relation,
            {
                val children = listOf(
                    getString(R.string.yes),
                    getString(R.string.no),
                    getString(R.string.any)
                )

                // Positions 0 and 1 are yes and no; position 2, any, and any other index fall to
                // CHILDREN_STATUS_ANY.
                val getValue: (Int) -> String = { position ->
                    when (position) {
                        0 -> CHILDREN_STATUS_YES
                        1 -> CHILDREN_STATUS_NO
                        else -> CHILDREN_STATUS_ANY
                    }
                }

                // The dialog title asks the question, while the row keeps the shorter children
                // title.
                return@setEditableItem selector(getString(R.string.do_you_have_children), children, { _, position ->
                    setItemText(R.id.childrenItem, getString(R.string.children), children[position])
                    userInfo?.updateSettingsDiscoveryFilterChildren(getValue(position), null)
                    infoUpdated = true
                })
            }
        )
    }

    private fun setAgeRangeItem() {
        // The slider is looked up inside the age range row, not across the whole layout.
        val ageRangeMultiSlider = findViewById<RelativeLayout>(R.id.ageRangeItem).findViewById<MultiSlider>(R.id.multiSlider)
        var minAge = userInfo!!.settingsDiscoveryAgeMin
        var maxAge = userInfo!!.settingsDiscoveryAgeMax

        // Updates the row label. For example, min 25 and max 65 gives "25 - 65+", because 65 or
        // more gets a plus. Thumbs move only when forceSetValue is true; the change listener
        // passes false because the thumb already holds the new value.
        val setAgeRangeValues: (min: Int, max: Int, forceSetValue: Boolean) -> Unit = { min, max, forceSetValue ->
            var ageString = "$min - $max"
            if (max >= 65) ageString += "+"
            val title = getString(R.string.whitin_age_range)
            setItemText(R.id.ageRangeItem, title, ageString)

            if (forceSetValue && ageRangeMultiSlider != null) {
                if (ageRangeMultiSlider.getThumb(0) != null && ageRangeMultiSlider.getThumb(1) != null) {
                    ageRangeMultiSlider.getThumb(0).value = min
                    ageRangeMultiSlider.getThumb(1).value = max
                }
            }
        }

        // Runs before the listeners are attached, so placing the thumbs at the stored ages does
        // not mark infoUpdated.
        setAgeRangeValues(minAge, maxAge, true)

        ageRangeMultiSlider.setOnThumbValueChangeListener(object : MultiSlider.OnThumbValueChangeListener {
            override fun onValueChanged(multiSlider: MultiSlider, thumb: MultiSlider.Thumb, thumbIndex: Int, value: Int) {
                // Thumb 0 is the minimum and thumb 1 the maximum; any other index leaves both
                // unchanged.
                when (thumbIndex) {
                    0 -> minAge = value
                    1 -> maxAge = value
                }

                setAgeRangeValues(minAge, maxAge, false)
                infoUpdated = true
            }
        })

        ageRangeMultiSlider.setOnTrackingChangeListener(object : MultiSlider.OnTrackingChangeListener {
            override fun onStartTrackingTouch(multiSlider: MultiSlider?, thumb: MultiSlider.Thumb?, value: Int) {
            }

            // Ages are written only when a drag ends, not at each step. Both bounds are written
            // whichever thumb moved.
            override fun onStopTrackingTouch(multiSlider: MultiSlider?, thumb: MultiSlider.Thumb?, value: Int) {
                userInfo!!.updateSettingsDiscoveryAgeMax(maxAge, null)
                userInfo!!.updateSettingsDiscoveryAgeMin(minAge, null)
            }

        })
    }


    /**
     * Expects the row layout to contain views with the ids itemTitle and valueTextView.
     */
    fun setItemText(itemId: Int, title: String, value: String?) {
        val card = findViewById<RelativeLayout>(itemId)
        val titleTextView = card.findViewById<TextView>(R.id.itemTitle)
        val valueTextView = card.findViewById<TextView>(R.id.valueTextView)

        titleTextView.text = title
        valueTextView.text = value
    }

    /**
     * A null action makes the click a no-op.
     */
    private class ClickActionListener(private val action: (() -> Unit)?) : View.OnClickListener {
        override fun onClick(v: View?) {
            action?.invoke()
        }
    }

    /**
     * Fills the row's text first, then attaches the action to that row's editButton.
     */
    private fun setEditableItem(itemId: Int, title: String, value: String, action: (() -> Unit)?) {
        setItemText(itemId, title, value)

        findViewById<RelativeLayout>(itemId)
            .findViewById<RelativeLayout>(R.id.editButton)
            .setOnClickListener(ClickActionListener(action))
    }
}
