/*
 * Builds LoginActivity and checks the tutorial pager: it has four pages, and both the first and
 * the last show their texts. It also checks that the disclaimer carries two URL spans in reading
 * order, and that clicking the second one starts an ACTION_VIEW intent for its url.
 */
package com.torvoto.amorenmexico.jobs.login

import android.content.Intent
import android.net.Uri
import android.text.Spanned
import android.text.style.URLSpan
import android.widget.TextView
import com.robohorse.pagerbullet.PagerBullet
import com.torvoto.amorenmexico.AppTest
import com.torvoto.amorenmexico.R
import com.torvoto.amorenmexico.views.login.LoginActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric

/* Job 2: the sign-in screen shows the tutorial pager and the disclaimer with its two links. */
class LoginScreenTest : AppTest() {

    @Test
    fun tutorialPagesSwipeAndDisclaimerLinksOpenPrivacyAndTerms() {
        val login = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        val pager = login.findViewById<PagerBullet>(R.id.pagerBullet).viewPager
        assertEquals(4, pager.adapter!!.count)
        assertTrue(waitUntil(5) { shows(login, "Find interesting people close to you") })
        // Index 3 is the last of the four pages.
        pager.currentItem = 3
        assertTrue(waitUntil(5) { shows(login, login.getString(R.string.chat_with_the_person_you_like_to_know_more)) })

        val disclaimer = login.findViewById<TextView>(R.id.loginDisclaimerTextView)
        assertEquals("By logging in you accept our privacy policy and terms of use", disclaimer.text.toString())
        val text = disclaimer.text as Spanned
        // getSpans gives no ordering guarantee, so sorting by start position puts the privacy link
        // first.
        val links = text.getSpans(0, text.length, URLSpan::class.java).sortedBy { text.getSpanStart(it) }
        assertEquals(listOf("privacy policy", "terms of use"),
                links.map { text.subSequence(text.getSpanStart(it), text.getSpanEnd(it)).toString() })
        assertEquals(listOf("https://forum.example/rules/policies", "https://forum.example/rules/terms"), links.map { it.url })

        // URLSpan.onClick starts a view intent for its url; Robolectric records that intent
        // instead of opening anything.
        links[1].onClick(disclaimer)
        val opened = nextStarted(login)!!
        assertEquals(Intent.ACTION_VIEW, opened.action)
        assertEquals(Uri.parse("https://forum.example/rules/terms"), opened.data)
    }
}
