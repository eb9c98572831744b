/*
 * Shows onboarding overlays from the SpotlightView library that highlight a view with a heading
 * and subheading, each keyed by a fixed usage id. Each public method loads its two strings from
 * resources and calls buildSpotlight, returning the shown view or null if anything throws. The
 * first two require the target view to be attached to a window, through buildAttachedSpotlight;
 * the third skips that check.
 */
package com.torvoto.amorenmexico.libs

import android.app.Activity
import android.graphics.Color
import android.support.v4.view.ViewCompat
import android.view.View
import com.torvoto.amorenmexico.R
import com.torvoto.amorenmexico.base.Application
import com.wooplr.spotlight.SpotlightView

object SpotlightHelper {
    fun showCreateTopicSpotlight(context: Activity,
                                 view: View) : SpotlightView? {
        try {
            val headingText = Application.instance.getString(R.string.create_a_post)
            val subHeadingText
                = Application.instance.getString(R.string.use_this_button_to_create_a_new_post)
            return buildAttachedSpotlight(context, view, "IntroWelcome", headingText, subHeadingText)
        } catch (e: Exception) {
            return null
        }
    }

    fun showUploadNewProfilePhotoSpotlight(context: Activity,
                                           view: View) : SpotlightView? {
        try {
            val headingText
                = Application.instance.getString(R.string.upload_photo_to_your_profile)
            val subHeadingText
                = Application.instance.getString(R.string.use_this_button_to_upload_a_new_photo_to_your_profile)
            return buildAttachedSpotlight(context, view, "IntroProfileUploadNewProfilePhoto",
                    headingText, subHeadingText)
        } catch (e: Exception) {
            return null
        }
    }

    fun showUploadNewProfilePhotosToYourProfileSpotlight(context: Activity,
                                           view: View) : SpotlightView? {
        try {
            val headingText
                = Application.instance.getString(R.string.upload_your_photos)
            val subHeadingText
                = Application.instance.getString(R.string.use_this_button_to_upload_photos_to_your_profile)
            // checkAttached is false here, so the overlay is built even if the view is not yet
            // attached to a window.
            return buildSpotlight(context, false, view,
                    "IntroProfileUploadNewPhotosToYourProfile", headingText, subHeadingText)
        } catch (e: Exception) {
            return null
        }
    }

    private fun buildSpotlight(activity: Activity,
                               checkAttached: Boolean,
                               view: View,
                               usageId: String,
                               headingText: String,
                               subHeadingText: String): SpotlightView? {
        // Inserts an alpha pair after the '#', turning the six-digit color into the eight-digit
        // ARGB form that parseColor accepts, so the mask is a translucent version of that color.
        var maskColor = "#D32F2F".replace("#", "#DC")
        // With checking on, a detached view gives null and no overlay is shown.
        if (checkAttached && !ViewCompat.isAttachedToWindow(view)) {
            return null
        }

        // The chain ends with show(), which displays the overlay and returns it. The intro
        // animation is set to 400, twice the 200 used for the text fade and line animation.
        return SpotlightView.Builder(activity)
                .fadeinTextDuration(200L)
                .lineAnimDuration(200L)
                .introAnimationDuration(400L)
                .performClick(true)
                .headingTvColor(Color.parseColor("#FFFFFF"))
                .headingTvSize(32)
                .subHeadingTvColor(Color.parseColor("#ffffff"))
                .subHeadingTvSize(16)
                .headingTvText(headingText)
                .subHeadingTvText(subHeadingText)
                .maskColor(Color.parseColor(maskColor))
                .target(view)
                .lineAndArcColor(Color.parseColor("#7C4DFF"))
                .dismissOnTouch(true)
                .enableDismissAfterShown(true)
                .usageId(usageId) //UNIQUE ID
                .show()
    }

    /**
     * Same as buildSpotlight with the attached-to-window check turned on.
     */
    private fun buildAttachedSpotlight(activity: Activity, view: View, usageId: String, headingText: String, subHeadingText: String): SpotlightView? {
        return buildSpotlight(activity, true, view, usageId, headingText, subHeadingText)
    }
}
