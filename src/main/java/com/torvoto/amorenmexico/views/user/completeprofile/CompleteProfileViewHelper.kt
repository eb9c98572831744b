/*
 * Styles the complete-profile gender and selection views from their state. A gender view's state
 * comes from its tag, which picks the enabled or disabled circle and a white or black icon tint. A
 * selection row's state is passed in as a flag.
 */
package com.torvoto.amorenmexico.views.user.completeprofile

import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import com.torvoto.amorenmexico.R
import com.torvoto.amorenmexico.libs.ViewHelper

object CompleteProfileViewHelper {

    private val enableTag = "enable"
    private val disableTag = "disable"

    /**
     * Kotlin's == on the tag calls equals, so a null tag or any other value reads as disabled.
     * Callers must set the tag before calling setGenderBackground.
     */
    fun isGenderEnable(view: View): Boolean {
        return view.tag == enableTag
    }

    fun setGenderBackground(view: RelativeLayout, imageView: ImageView) {
        if (isGenderEnable(view)) {
            view.setBackgroundResource(R.drawable.background_complete_profile_circle_choose_gender_enable)
            ViewHelper.tint(imageView, R.color.colorWhite)
        } else {
            view.setBackgroundResource(R.drawable.background_complete_profile_circle_choose_gender_disable)
            ViewHelper.tint(imageView, R.color.colorBlack)
        }
    }

    /**
     * A selected row gets the selected rectangle with a white icon and white text. An unselected
     * row drops the drawable for a plain color and uses the primary text color for both.
     */
    fun setToBackground(view: RelativeLayout, textView: TextView, imageView: ImageView, isSelected: Boolean) {
        if (isSelected) {
            view.setBackgroundResource(R.drawable.background_complete_profile_rectangle_selected)
            ViewHelper.tint(imageView, R.color.colorWhite)
            textView.setTextColor(ViewHelper.getColor(R.color.colorWhite))
        } else {
            textView.setTextColor(ViewHelper.getColor(R.color.colorNewPrimaryTextColor))
            view.setBackgroundColor(-1)
            ViewHelper.tint(imageView, R.color.colorNewPrimaryTextColor)
        }
    }

}
