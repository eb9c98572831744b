/*
 * Listens to a FiveStars dialog for a given TopicsListTabFragment. Only feedback does anything:
 * the portal is fetched anew from Application, and the feedback is saved as a Report against it.
 * The user then gets a thanks toast, or the exception text if the fetch failed.
 */
package com.torvoto.amorenmexico.views.home.tabs.fragments

import android.widget.Toast

import com.torvoto.amorenmexico.R
import com.torvoto.amorenmexico.base.Application
import com.torvoto.amorenmexico.libs.fivestars.FiveStars
import com.torvoto.amorenmexico.models.Portal
import com.torvoto.amorenmexico.models.Report
import com.parse.GetCallback
import com.parse.ParseException

class TopicsListTabFragmentSendFeedbackFeedbackDialogClosure(private val fragment: TopicsListTabFragment) : FiveStars.FiveStarsListener {

    override fun onPositiveButtonClick() {

    }

    override fun onReview(stars: Int) {

    }

    override fun onFeedback(feedback: String) {
        // The portal is requested here rather than read from the fragment, so the report is saved
        // only when this fetch succeeds.
        Application.getInstance().getPortal(object : GetCallback<Portal> {
            override fun done(portal: Portal?, e: ParseException?) {
                if (e == null) {
                    val report = Report()
                    report.initFeedback(portal, feedback)
                    report.saveInBackground()
                    Toast.makeText(fragment.baseActivity, R.string.thanks_for_your_feedback, Toast.LENGTH_SHORT).show()
                } else {
                    Toast.makeText(fragment.baseActivity, e.toString(), Toast.LENGTH_SHORT).show()
                }
            }
        })

    }

    override fun onDismiss() {

    }
}
