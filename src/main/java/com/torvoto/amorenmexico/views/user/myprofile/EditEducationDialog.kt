/*
 * Shows a dialog for editing the education entry of the profile in MyProfileActivity, prefilled
 * from the UserInfo. OK stores the text and refreshes the education row, and cancel closes it with
 * no change. Each invoke builds and shows a new dialog.
 */
package com.torvoto.amorenmexico.views.user.myprofile

import android.text.InputType
import com.torvoto.amorenmexico.R
import org.jetbrains.anko.alert
import org.jetbrains.anko.customView
import org.jetbrains.anko.dip
import org.jetbrains.anko.editText
import org.jetbrains.anko.padding
import org.jetbrains.anko.verticalLayout
import org.jetbrains.anko.wrapContent

class EditEducationDialog(val activity: MyProfileActivity) : () -> Unit {
    override fun invoke() {
        showAlert()
    }

    // Dialog for editing the education entry of the profile
    private fun showAlert() {
        activity.alert {
            customView {
                verticalLayout {
                    lparams(width = wrapContent, height = wrapContent) {
                        padding = dip(16)
                    }

                    val educationField = editText {
                        // Single-line text that capitalises sentences; unlike the about-me field,
                        // it has no length cap.
                        inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_FLAG_CAP_SENTENCES
                        hint = activity.getString(R.string.education)
                        setText(activity.userInfo?.settingsDiscoveryDiscoveryEducation)
                    }

                    positiveButton(android.R.string.ok) {
                        val education = educationField.text.toString()
                        // The text is saved with no callback and no check on the result. The row
                        // is updated from the typed text even when userInfo is null.
                        activity.userInfo?.updateSettingsDiscoveryEducation(education, null)

                        activity.setItemValue(
                                R.id.educationItem,
                                activity.getString(R.string.education),
                                education
                        )
                    }
                    negativeButton(android.R.string.cancel) {}
                }
            }
        }.show()
    }
}
