/*
 * Shows a two-checkbox dialog for which genders appear in discovery, starting from the shared
 * AtomicReference values. The listeners keep at least one box ticked once a box is unticked. On
 * OK, the label from onResult goes into the gender row and both settings are saved on the
 * UserInfo. The activity is then flagged as changed.
 */
package com.torvoto.amorenmexico.views.user.preferences

import android.view.ViewGroup
import android.widget.LinearLayout
import com.torvoto.amorenmexico.R
import java.util.concurrent.atomic.AtomicReference
import org.jetbrains.anko.alert
import org.jetbrains.anko.checkBox
import org.jetbrains.anko.customView
import org.jetbrains.anko.dip
import org.jetbrains.anko.verticalLayout

/**
 * Collects which gender(s) the user wants to see from.
 * [menChecked] and [womenChecked] are updated after the user confirms.
 */
internal class ShowMenWomenDialog(
    private val activity: PreferencesActivity,
    private val menChecked: AtomicReference<Boolean?>,
    private val womenChecked: AtomicReference<Boolean?>,
    private val onResult: (Boolean, Boolean) -> String?
) : () -> Unit {
    override fun invoke() {
        showDialog()
    }

    private fun showDialog() {
        activity.alert {
            title = activity.getString(R.string.gender)
            customView {
                verticalLayout {
                    layoutParams = LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT
                    )
                    val padding = dip(16)
                    setPadding(padding, padding, padding, padding)

                    val chkMen = checkBox {
                        // A null reference reads as unchecked, so with both null the dialog opens
                        // with neither box ticked. The listeners are attached after these initial
                        // values, so the rule below applies only when the user unticks a box.
                        isChecked = menChecked.get() == true
                        setText(R.string.men)
                    }

                    val chkWomen = checkBox {
                        isChecked = womenChecked.get() == true
                        setText(R.string.women)
                    }

                    // Example: with only men ticked, unticking men ticks women, so the boxes never
                    // end up both unticked through a click.
                    chkMen.setOnCheckedChangeListener { _, isChecked ->
                        // If the user removes men and we don't have women selected, select women.
                        if (!isChecked && !chkWomen.isChecked) {
                            chkWomen.isChecked = true
                        }
                    }

                    chkWomen.setOnCheckedChangeListener { _, isChecked ->
                        // If the user removes women and we don't have men selected, select men.
                        if (!isChecked && !chkMen.isChecked) {
                            chkMen.isChecked = true
                        }
                    }

                    positiveButton(android.R.string.ok) {
                        // onResult turns the two flags into the label shown in the row, and it
                        // runs before the references change.
                        val newGenderString = onResult(chkMen.isChecked, chkWomen.isChecked)
                        activity.setItemText(R.id.genderItem, activity.getString(R.string.gender), newGenderString)

                        menChecked.set(chkMen.isChecked)
                        womenChecked.set(chkWomen.isChecked)

                        // Both settings are saved without callbacks, and infoUpdated tells the
                        // activity that something changed. With a null userInfo, only the row and
                        // the references change.
                        activity.userInfo?.updateSettingsDiscoveryShowMen(chkMen.isChecked, null)
                        activity.userInfo?.updateSettingsDiscoveryShowWomen(chkWomen.isChecked, null)
                        activity.infoUpdated = true
                    }

                    negativeButton(android.R.string.cancel) {
                        // No action on cancel.
                    }
                }
            }
        }.show()
    }
}
