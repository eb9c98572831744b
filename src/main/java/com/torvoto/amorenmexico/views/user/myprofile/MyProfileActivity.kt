/*
 * Shows the logged-in user's profile fields as labelled rows and lets each row be edited through a
 * dialog. On creation it shows a progress indicator, fetches the user's UserInfo asynchronously,
 * stores it in userInfo and only then calls load, which fills every row and wires its edit button.
 * Each row is a layout holding title, value and edit-button views. setEditableItem fills the texts
 * through setItemValue and attaches an ActionClickListener that opens the row's dialog. Dialog
 * results update the shown text through setItemValue and pass the new value to the matching
 * UserInfo update method.
 */
package com.torvoto.amorenmexico.views.user.myprofile

import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.Toolbar
import android.text.InputType
import android.view.View
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.torvoto.amorenmexico.R
import com.torvoto.amorenmexico.base.BaseActivity
import com.torvoto.amorenmexico.libs.StringHelper
import com.torvoto.amorenmexico.models.User
import com.torvoto.amorenmexico.models.UserInfo
import com.parse.GetCallback
import com.parse.ParseException
import kotlinx.android.synthetic.main.activity_my_profile.*
import org.jetbrains.anko.alert
import org.jetbrains.anko.customView
import org.jetbrains.anko.dip
import org.jetbrains.anko.editText
import org.jetbrains.anko.selector
import org.jetbrains.anko.toast
import org.jetbrains.anko.verticalLayout

class MyProfileActivity : BaseActivity() {

    /**
     * Null until the fetch in onCreate succeeds; load reads it, so load must only run after it is
     * set.
     */
    internal var userInfo: UserInfo? = null

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_my_profile)
        setSupportActionBar(toolbar)
        setBackArrow(toolbar)

        // Hidden again in load once the fetch succeeds, or directly when it fails or no user is
        // logged in.
        showIndeterminateProgressBar()
        val user = User.getLoggedUser()
        if (user != null) {
            user.getUserInfo(object : GetCallback<UserInfo> {
                override fun done(userInfo: UserInfo?, e: ParseException?) {
                    if (e == null) {
                        // Qualified with the activity so it assigns the field rather than the
                        // callback parameter of the same name.
                        this@MyProfileActivity.userInfo = userInfo
                        load()
                    } else {
                        hideIndeterminateProgressBar()
                        e.localizedMessage?.let { toast(it) }
                    }
                }
            })
        } else {
            hideIndeterminateProgressBar()
        }
    }

    private fun load() {
        hideIndeterminateProgressBar()

        // The rows become visible only once userInfo is available.
        itemsContainer.visibility = View.VISIBLE

        // Occupation is free text: an alert with one edit field prefilled with the current value,
        // where OK saves whatever was typed, an empty string included.
        setEditableItem(R.id.occupationItem, getString(R.string.occupation), userInfo?.settingsDiscoveryOccupation) { alert {
                customView {
                    verticalLayout {
                        layoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT)
                        val padding = dip(16)
                        // Applies the same 16dp inset on all four sides.
                        padding.let { setPadding(it, padding, padding, padding) }
                        val text = editText {
                            inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_FLAG_CAP_SENTENCES
                            hint = getString(R.string.occupation)
                            setText(userInfo?.settingsDiscoveryOccupation)
                        }
                        positiveButton(android.R.string.ok) {
                            val occupation = text.text.toString()
                            userInfo?.updateSettingsDiscoveryOccupation(occupation, null)
                            setItemValue(R.id.occupationItem, getString(R.string.occupation), occupation)
                        }
                        negativeButton(android.R.string.cancel) {}
                    }
                }
            }.show()
        }

        // The selector index maps to stored constants by position, so items and the when below
        // must stay in the same order; for example, choosing index 1, divorced, stores
        // MARITAL_STATUS_DIVORCED.
        setEditableItem(R.id.maritalStatusItem, getString (R.string.marital_status), UserInfo.getMaritalStatusNameByValue(userInfo?.settingsDiscoveryMaritalStatus)) {
            val items = listOf(getString(R.string.single), getString(R.string.divorced), getString(R.string.widowed))
            selector(getString(R.string.choose_your_marital_status), items) { dialogInterface, i ->
                setItemValue(R.id.maritalStatusItem, getString(R.string.marital_status), items[i])
                val maritalStatusValue = {index: Int ->
                    when(index) {
                        0 -> UserInfo.MARITAL_STATUS_SINGLE
                        1 -> UserInfo.MARITAL_STATUS_DIVORCED
                        2 -> UserInfo.MARITAL_STATUS_WIDOWED
                        else -> ""
                    }
                }
                userInfo?.updateSettingsDiscoveryMaritalStatus(maritalStatusValue(i), null)
            }
        }

        setEditableItem(R.id.educationItem, getString(R.string.education), userInfo?.settingsDiscoveryDiscoveryEducation) {
            EditEducationDialog(this).invoke()
        }

        // The stored boolean is shown as localized text; picking index 0 (yes) stores true, and
        // index 1 (no) stores false.
        setEditableItem(R.id.childrenItem, getString(R.string.children), StringHelper.booleanToStringLocalized(userInfo!!.settingsDiscoveryDiscoveryChildren)) {
            val items = listOf(getString(R.string.yes), getString(R.string.no))
            selector(getString(R.string.do_you_have_children), items) { dialogInterface, i ->
                setItemValue(R.id.childrenItem, getString(R.string.children), items[i])
                userInfo?.updateSettingsDiscoveryChildren((i == 0), null)
            }
        }

        setEditableItem(R.id.lookingForRelationshipItem, getString(R.string.i_am_looking_for), UserInfo.getLookingForRelationshipNameByValue(userInfo!!.settingsDiscoveryDiscoveryLookingForRelationship)) {
            val items = listOf(getString(R.string.stable_relationship_and_marriage),
                    getString(R.string.friendship_and_meet_people), getString(R.string.`fun`),
                    getString(R.string.i_would_rather_not_specify))
            // Index i of items is turned into the stored value through this shared instance, so
            // its mapping must follow the order of items.
            val lookForRelationValue = LookingForRelationshipValue
            selector(getString(R.string.i_am_looking_for), items) { dialogInterface, i ->
                setItemValue(R.id.lookingForRelationshipItem, getString(R.string.i_am_looking_for), items[i])
                userInfo?.updateSettingsDiscoveryLookingForRelationship(lookForRelationValue(i), null)
            }
        }

        // Placeholder text for the value view, so an empty description still shows a prompt.
        val aboutMeItem = findViewById<RelativeLayout>(R.id.aboutMeItem)
        (aboutMeItem.findViewById(R.id.valueTextView) as TextView).hint = getString(R.string.enter_a_description_about_you)
        setEditableItem(R.id.aboutMeItem, getString(R.string.about_me), userInfo!!.settingsDiscoveryDiscoveryAboutMe) {
            EditAboutMeDialog(this).invoke()
        }
    }

    /**
     * Finds the title and value views inside the row with itemId and sets both; a null value
     * leaves the value view empty.
     */
    internal fun setItemValue(itemId: Int, label: String, value: String?) {
        val itemView = findViewById<RelativeLayout>(itemId)
        val labelTextView = itemView.findViewById(R.id.titleTextView)  as TextView
        val valueTextView = itemView.findViewById(R.id.valueTextView) as TextView
        labelTextView.text = label
        valueTextView.text = value
    }

    /**
     * Each call replaces the row's edit-button listener, so calling it again for the same row
     * keeps only the latest action.
     */
    private fun setEditableItem(itemId: Int, label: String, value: String?, action: (() -> Unit)) {
        setItemValue(itemId, label, value)
        val itemView = findViewById<RelativeLayout>(itemId)
        val editButton = itemView.findViewById(R.id.editButton) as RelativeLayout
        editButton.setOnClickListener(ActionClickListener(action))
    }

    companion object {
        /**
         * Starts this screen from the given activity with no extras; the profile data is fetched
         * later in onCreate.
         */
        fun open(context: BaseActivity) {
            val intent = Intent(context, MyProfileActivity::class.java)
            context.startActivity(intent)
        }
    }
}
