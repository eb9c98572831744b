/*
 * Cycles a banner's three text blocks on a timer. startBannerRotation posts a runnable that
 * reposts itself every 4000 ms and runs one step: one block slides down out of the center while
 * another slides down into it from above. isApp picks either a three-step cycle over all blocks or
 * a two-step cycle over blocks 1 and 3. bannerCounter is the step position shared by both cycles.
 * pauseBannerRotation cancels the pending runnable, and a later start resumes from the stored
 * step.
 */
package net.talderen.ads.sdk.android.ads.banner.simple

import android.animation.ObjectAnimator
import android.annotation.SuppressLint
import android.os.Handler
import android.support.v4.view.ViewCompat
import android.view.View
import android.widget.LinearLayout

class BannerAdSimpleRotation(
        private val textBlock1LinearLayout: LinearLayout,
        private val textBlock2LinearLayout: LinearLayout,
        private val textBlock3LinearLayout: LinearLayout
) {

    private var bannerCounter: Int = 0
    private var isApp: Boolean = true
    /**
     * The no-argument Handler binds to the looper of the thread that builds this object, so
     * construction must happen on a thread that has one, such as the main thread.
     */
    private val handler = Handler()
    private val milliseconds: Int = 4000
    private val mRunnable = object : Runnable {
        override fun run() {
            // Stops once the banner has left the window, as its activity is destroyed.
            if (isHigherThanHoneycomb() && ViewCompat.isAttachedToWindow(textBlock1LinearLayout)) {
                // Posting the next tick before animating keeps a fixed 4000 ms period between
                // steps.
                handler.postDelayed(this, milliseconds.toLong())
                chooseRotation()
            }
        }
    }

    /**
     * Each call queues another self-reposting runnable, so two calls without a pause between them
     * run two chains and advance two steps per period.
     */
    fun startBannerRotation(isApp: Boolean) {
        this.isApp = isApp
        if (isHigherThanHoneycomb()) {
            handler.postDelayed(mRunnable, milliseconds.toLong())
        }
    }

    private fun chooseRotation() {
        if (isApp) {
            threeSidesRotation()
        } else {
            twoSidesRotation()
        }
    }

    /**
     * Block 2 stays hidden here. Step 0 moves block 1 out and brings block 3 in, and step 1
     * reverses that.
     */
    private fun twoSidesRotation() {
        textBlock1LinearLayout.visibility = View.INVISIBLE
        textBlock2LinearLayout.visibility = View.INVISIBLE
        textBlock3LinearLayout.visibility = View.INVISIBLE

        // Handle rotation
        when (bannerCounter) {
            0 -> {
                textBlock1LinearLayout.visibility = View.VISIBLE
                centerToDownMovement(textBlock1LinearLayout)
                textBlock3LinearLayout.visibility = View.VISIBLE
                upToCenterMovement(textBlock3LinearLayout)
            }
            1 -> {
                textBlock1LinearLayout.visibility = View.VISIBLE
                upToCenterMovement(textBlock1LinearLayout)
                textBlock3LinearLayout.visibility = View.VISIBLE
                centerToDownMovement(textBlock3LinearLayout)
            }
            2 -> {
                textBlock1LinearLayout.visibility = View.VISIBLE
                upToCenterMovement(textBlock1LinearLayout)
                textBlock3LinearLayout.visibility = View.VISIBLE
                centerToDownMovement(textBlock3LinearLayout)
            }
        }

        // Wraps after 1, so the step goes 0, 1, 0, and so on.
        bannerCounter++
        if (bannerCounter > 1) {
            bannerCounter = 0
        }

    }


    /**
     * Step 0 swaps block 1 out for block 2, step 1 swaps block 2 out for block 3, and step 2 swaps
     * block 3 out for block 1. The counter then wraps after 2.
     */
    private fun threeSidesRotation() {
        // Hiding all blocks first leaves only the pair animated in this step visible.
        textBlock1LinearLayout.visibility = View.INVISIBLE
        textBlock2LinearLayout.visibility = View.INVISIBLE
        textBlock3LinearLayout.visibility = View.INVISIBLE

        // Handle rotation
        when (bannerCounter) {
            0 -> {
                textBlock1LinearLayout.visibility = View.VISIBLE
                centerToDownMovement(textBlock1LinearLayout)
                textBlock2LinearLayout.visibility = View.VISIBLE
                upToCenterMovement(textBlock2LinearLayout)
            }
            1 -> {
                textBlock2LinearLayout.visibility = View.VISIBLE
                centerToDownMovement(textBlock2LinearLayout)
                textBlock3LinearLayout.visibility = View.VISIBLE
                upToCenterMovement(textBlock3LinearLayout)
            }
            2 -> {
                textBlock1LinearLayout.visibility = View.VISIBLE
                upToCenterMovement(textBlock1LinearLayout)
                textBlock3LinearLayout.visibility = View.VISIBLE
                centerToDownMovement(textBlock3LinearLayout)
            }
        }

        bannerCounter++
        if (bannerCounter > 2) {
            bannerCounter = 0
        }

    }

    /**
     * removeCallbacks drops every pending post of the runnable and ends the chain. isApp and
     * bannerCounter are kept.
     */
    fun pauseBannerRotation() {
        if (isHigherThanHoneycomb()) {
            handler.removeCallbacks(mRunnable)
        }
    }


    @SuppressLint("NewApi")
    private fun upToCenterMovement(block: LinearLayout) {
        if (isHigherThanHoneycomb()) {
            // Moves translationY from -200 to 0 pixels over 500 ms, sliding the block down into
            // its resting place.
            val animator = ObjectAnimator.ofFloat(block, "translationY", (-200f), 0f)
            animator.duration = 500
            animator.start()
        }
    }

    @SuppressLint("NewApi")
    private fun centerToDownMovement(block: LinearLayout) {
        if (isHigherThanHoneycomb()) {
            val animator = ObjectAnimator.ofFloat(block, "translationY", (0f), 200f)
            animator.duration = 500
            animator.start()
        }
    }

    /**
     * ObjectAnimator, which every move relies on, exists only from Honeycomb (API 11) on.
     */
    private fun isHigherThanHoneycomb(): Boolean {
        return android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB
    }
}
