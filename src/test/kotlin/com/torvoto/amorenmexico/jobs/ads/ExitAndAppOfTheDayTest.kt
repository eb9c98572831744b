package com.torvoto.amorenmexico.jobs.ads

import android.content.DialogInterface
import android.support.v7.app.AlertDialog
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.torvoto.amorenmexico.R
import com.torvoto.amorenmexico.libs.dialog.exit.ad.NativeAdExitDialog
import com.torvoto.amorenmexico.views.ads.AppOfTheDayActivity
import com.torvoto.amorenmexico.views.home.sections.HomeSectionsActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test

/* Job 3: the exit dialogs and the app of the day show a house native ad and act on its button. */
class ExitAndAppOfTheDayTest : AdsJobTest() {

    /* Back on the home screen's discovery tab asks before leaving, with the ad that was loaded when
     * the screen opened; its button opens the store, its Exit button closes the app. */
    @Test
    fun homeExitDialogShowsTheAdWhoseButtonOpensTheStore() {
        signUp("Ann")
        val home = start(HomeSectionsActivity::class.java)
        val exitDialog = peek(home, "exitAdDialog")
        assertTrue("exit ad loaded", waitUntil { peek(exitDialog, "loadedAd") != null })

        home.onBackPressed()
        var dialog = showingDialog()
        if (dialog == null) { home.onBackPressed(); dialog = showingDialog() } // first back returns to discovery
        val view = dialog!!.window!!.decorView
        assertEquals(HOUSE_TITLE, text(view, R.id.titleTextView))
        assertEquals(HOUSE_DESCRIPTION, text(view, R.id.bodyTextView))
        assertEquals("Open", text(view, R.id.ctaTextView))
        assertNotNull(view.findViewById<ImageView>(R.id.logoImageView).drawable)

        val clickedBefore = tracked("house-1", "clicked")
        view.findViewById<View>(R.id.ctaContainer).performClick()
        assertFalse(dialog.isShowing)
        assertOpensTheStore(home)
        waitClicked(clickedBefore)
        assertFalse(home.isFinishing)

        // the ad is loaded again for the next back press, whose Exit button leaves
        assertTrue("exit ad reloaded", waitUntil { peek(exitDialog, "loadedAd") != null })
        home.onBackPressed()
        showingDialog()!!.findViewById<View>(R.id.exitContainer).performClick()
        assertTrue(home.isFinishing)
    }

    /* The older exit dialog: the ad with its preview above Exit / Cancel; tapping the ad opens the
     * store, Exit closes the screen. */
    @Test
    fun olderExitDialogShowsTheAdWithPreview() {
        signUp("Ann")
        val home = start(HomeSectionsActivity::class.java)
        val exitDialog = NativeAdExitDialog(home)
        exitDialog.load()
        assertTrue("exit ad loaded", waitUntil { peek(exitDialog, "loadedAd") != null })

        exitDialog.show()
        var dialog = showingDialog() as AlertDialog
        assertEquals(HOUSE_TITLE, text(dialog.window!!.decorView, R.id.titleTextView))
        assertNotNull(dialog.findViewById<ImageView>(R.id.previewImageView)!!.drawable)
        val clickedBefore = tracked("house-1", "clicked")
        dialog.findViewById<View>(R.id.adLayout)!!.performClick()
        assertFalse(dialog.isShowing)
        assertOpensTheStore(home)
        waitClicked(clickedBefore)

        assertTrue("exit ad reloaded", waitUntil { peek(exitDialog, "loadedAd") != null })
        exitDialog.show()
        dialog = showingDialog() as AlertDialog
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        assertTrue(waitUntil { home.isFinishing })
    }

    @Test
    fun appOfTheDayShowsTheAdAndItsButtonOpensTheStore() {
        val shownBefore = tracked("house-1", "shown")
        val activity = start(AppOfTheDayActivity::class.java)
        val container = activity.findViewById<View>(R.id.adContainer)
        assertTrue("app of the day shown", waitUntil { container.visibility == View.VISIBLE })
        assertEquals(View.GONE, activity.findViewById<View>(R.id.progressBar).visibility)
        assertEquals(HOUSE_TITLE, text(container, R.id.titleTextView))
        assertEquals(HOUSE_DESCRIPTION, text(container, R.id.bodyTextView))
        assertEquals("Open", text(container, R.id.ctaTextView))
        assertNotNull(container.findViewById<ImageView>(R.id.previewImageView).drawable)
        assertTrue("impression tracked", waitUntil { tracked("house-1", "shown") > shownBefore })

        val clickedBefore = tracked("house-1", "clicked")
        container.findViewById<View>(R.id.actionButton).performClick()
        assertOpensTheStore(activity)
        waitClicked(clickedBefore)
    }

    /* With the ads server out of reach the app of the day shows its welcome text, and the exit
     * dialog asks plainly whether to leave. */
    @Test
    fun withoutAnAdTheScreensShowTheirPlainForms() {
        useAdsServerAt("http://127.0.0.1:9")
        val activity = start(AppOfTheDayActivity::class.java)
        val welcome = activity.findViewById<TextView>(R.id.welcomeTextView)
        assertTrue("welcome text back", waitUntil { welcome.visibility == View.VISIBLE })
        assertEquals(View.GONE, activity.findViewById<View>(R.id.progressBar).visibility)
        assertEquals(View.GONE, activity.findViewById<View>(R.id.adContainer).visibility)

        signUp("Ann")
        val home = start(HomeSectionsActivity::class.java)
        home.onBackPressed()
        var dialog = showingDialog()
        if (dialog == null) { home.onBackPressed(); dialog = showingDialog() }
        assertTrue(texts(dialog!!.window!!.decorView).contains(home.getString(R.string.are_you_sure_you_want_to_exit)))
        (dialog as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        assertTrue(waitUntil { home.isFinishing })
    }
}
