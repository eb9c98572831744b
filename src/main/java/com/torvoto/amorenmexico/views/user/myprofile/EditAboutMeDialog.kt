/*
 * Shows a dialog for editing the "about me" text of the profile in MyProfileActivity. The field
 * starts with the stored value, and OK saves the text to the UserInfo and refreshes the matching
 * profile row. Each invoke builds and shows a new dialog, and cancel closes it with no change.
 */
package com.torvoto.amorenmexico.views.user.myprofile

import android.text.InputFilter
import android.text.InputType
import com.torvoto.amorenmexico.R
import org.jetbrains.anko.alert
import org.jetbrains.anko.customView
import org.jetbrains.anko.dip
import org.jetbrains.anko.editText
import org.jetbrains.anko.padding
import org.jetbrains.anko.verticalLayout
import org.jetbrains.anko.wrapContent

class EditAboutMeDialog(val activity: MyProfileActivity) : () -> Unit {
    override fun invoke() {
        showAlert()
    }

    // Dialog for editing the "about me" entry of the profile
    private fun showAlert() {
        activity.alert {
            customView {
                verticalLayout {
                    lparams(width = wrapContent, height = wrapContent) {
                        padding = dip(16)
                    }

                    val aboutMeField = editText {
                        hint = activity.getString(R.string.about_me)
                        setText(activity.userInfo?.settingsDiscoveryDiscoveryAboutMe)
                        // Input is capped at 255 characters, and multi-line text is allowed.
                        filters = arrayOf<InputFilter>(InputFilter.LengthFilter(255))
                        inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_FLAG_MULTI_LINE
                    }

                    positiveButton(android.R.string.ok) {
                        val aboutMe = aboutMeField.text.toString()
                        // The text is saved without a callback, so the row below changes right
                        // away whatever the save outcome. When userInfo is null nothing is saved,
                        // but the row still changes.
                        activity.userInfo?.updateSettingsDiscoveryAboutMe(aboutMe, null)

                        activity.setItemValue(
                                R.id.aboutMeItem,
                                activity.getString(R.string.about_me),
                                aboutMe
                        )
                    }
                    negativeButton(android.R.string.cancel) {}
                }
            }
        }.show()
    }
}
