/*
 * Applies window and toolbar tweaks to the BaseActivity it wraps: a back arrow that calls
 * onBackPressed, a flat app bar, layout under the status bar, navigation bar colors and fullscreen
 * toggling. Each method acts directly on that activity's window or views and keeps no state of its
 * own. Steps guarded by SDK_INT do nothing on older platforms.
 */
package com.torvoto.amorenmexico.libs.views

import android.os.Build
import android.support.annotation.ColorRes
import android.support.design.widget.AppBarLayout
import android.animation.ObjectAnimator
import android.animation.StateListAnimator
import android.support.v4.content.ContextCompat
import android.support.v7.widget.Toolbar
import android.view.WindowManager
import com.torvoto.amorenmexico.R
import com.torvoto.amorenmexico.base.BaseActivity

class BaseActivityViewHelper(private val mBaseActivity: BaseActivity) {

    /**
     * Muestra una flecha hacia atrás en la Toolbar.
     */
    fun setBackArrow(toolbar: Toolbar?) {
        // A null toolbar leaves everything unchanged, including the action bar flags.
        if (toolbar == null) {
            return
        }
        // The up flags are set only when an action bar exists, but the click listener below is
        // attached either way.
        if (mBaseActivity.supportActionBar != null) {
            mBaseActivity.supportActionBar!!.setDisplayHomeAsUpEnabled(true)
            mBaseActivity.supportActionBar!!.setDisplayShowHomeEnabled(true)
        }
        toolbar.setNavigationOnClickListener { mBaseActivity.onBackPressed() }
    }

    fun removeAppBarLayoutElevation() {
        // This is null when the current layout has no view with this id, so the method then does
        // nothing.
        val appBarLayout = mBaseActivity.findViewById<AppBarLayout>(R.id.appBarLayout)

        if (appBarLayout == null) {
            return
        }
        if (Build.VERSION.SDK_INT >= 21) {
            val stateListAnim = StateListAnimator()
            // The empty state set matches every state, so elevation is held at 0.1f whatever state
            // the app bar is in.
            stateListAnim.addState(IntArray(0), ObjectAnimator.ofFloat(appBarLayout, "elevation", 0.1f))
            appBarLayout.stateListAnimator = stateListAnim
        }
    }

    fun setStatusBarTransparent() {
        if (Build.VERSION.SDK_INT < 19) {
            return
        }
        // FLAG_LAYOUT_NO_LIMITS lets the window extend past the screen bounds, so content is laid
        // out under the status bar.
        mBaseActivity.window.setFlags(
                WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS,
                WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS)
    }

    fun setNavBarColor(Color: String) {
        if (Build.VERSION.SDK_INT < 21) {
            return
        }
        // parseColor accepts strings such as "#FF0000" and throws IllegalArgumentException for
        // ones it cannot parse.
        mBaseActivity.window.navigationBarColor = android.graphics.Color.parseColor(Color)
    }

    /**
     * This overload takes a color resource id rather than a color value and resolves it against
     * the activity.
     */
    fun setNavBarColor(@ColorRes color: Int) {
        if (Build.VERSION.SDK_INT >= 21) {
            mBaseActivity.window.navigationBarColor = ContextCompat.getColor(mBaseActivity, color)
        }
    }

    fun showStatusBar(isVisible: Boolean) {
        if (isVisible) {
            mBaseActivity.window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
        } else {
            mBaseActivity.window.setFlags(
                    WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN)
        }
    }
}
