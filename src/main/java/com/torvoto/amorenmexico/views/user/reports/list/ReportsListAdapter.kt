/*
 * Renders Report records as rows of a recycler list, with a different layout for each report type.
 * bindItems wraps raw query results in ReportsListItem objects for the base adapter's items.
 * bindItemView first resets whatever a recycled row may still hold, then fills it by report.type:
 * "complaint" rows show a topic, while "feedback" and "userComplaint" rows show the author,
 * possibly anonymous. getReasonText turns stored reason codes into localized strings. Taps either
 * open a profile or go to onItemClickListener, which the owning activity sets.
 */
package com.torvoto.amorenmexico.views.user.reports.list

import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.torvoto.amorenmexico.R
import com.torvoto.amorenmexico.base.Application
import com.torvoto.amorenmexico.base.BaseActivity
import com.torvoto.amorenmexico.libs.Image
import com.torvoto.amorenmexico.libs.Logger
import com.torvoto.amorenmexico.libs.ViewHelper
import com.torvoto.amorenmexico.libs.adapters.FullLinearRecyclerViewAdapter
import com.torvoto.amorenmexico.models.Report
import com.torvoto.amorenmexico.models.Topic
import com.torvoto.amorenmexico.views.user.newprofile.NewProfileActivity
import com.torvoto.amorenmexico.views.user.profile.ProfileActivity
import com.torvoto.amorenmexico.views.user.reports.list.viewholder.ReportsListReportViewHolder

class ReportsListAdapter(activity : BaseActivity, recyclerView: RecyclerView)
    : FullLinearRecyclerViewAdapter(activity, recyclerView) {


    /**
     * Called only from "complaint" rows, with the report's topic.
     */
    var onItemClickListener: ((Topic) -> Unit)? = null

    /**
     * Every row uses the same layout, so viewType is ignored.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.content_reports_list_item_report, parent, false)
        return ReportsListReportViewHolder(view)
    }

    /**
     * Maps a stored reason code to its string resource; for example, "spam" gives R.string.spam.
     * The table covers both complaint and feedback reasons. A null or unknown code gives an empty
     * string, so the type label is left blank.
     */
    private fun getReasonText(report: Report): String {
        return if (report.reason == "itsAnnoyingOrBadTaste") {
            activity.getString(R.string.report_its_annoying_or_bad_taste)
        } else if (report.reason == "itsPornography") {
            activity.getString(R.string.report_its_pornography)
        } else if (report.reason == "promotesViolenceOrDamageToAPersonOrAnAnimal") {
            activity.getString(R.string.report_promotes_violence)
        } else if (report.reason == "itsFakeOrFalseNews") {
            activity.getString(R.string.report_its_fake_or_false_news)
        } else if (report.reason == "otherProblem") {
            activity.getString(R.string.other_problem)
        } else if (report.reason == "hardToUse") {
            activity.getString(R.string.the_application_is_very_difficult_to_use)
        } else if (report.reason == "iCanNotMakeFriends") {
            activity.getString(R.string.i_could_not_make_any_friends_so_far)
        } else if (report.reason == "slowAndCrash") {
            activity.getString(R.string.it_is_too_slow_or_freezes_at_times)
        } else if (report.reason == "likeApp") {
            activity.getString(R.string.i_like_the_app)
        } else if (report.reason == "notificationsAreAnnoying") {
            activity.getString(R.string.i_feel_uncomfortable_about_notifications)
        } else if (report.reason == "fakeProfile") {
            activity.getString(R.string.fake_profile)
        } else if (report.reason == "spam") {
            activity.getString(R.string.spam)
        } else if (report.reason == "pornographicContentInappropriate") {
            activity.getString(R.string.pornographic_content_or_inappropriate)
        } else if (report.reason == "insultOrHarassment") {
            activity.getString(R.string.insult_or_harassment)
        } else if (report.reason == "wrongSex") {
            activity.getString(R.string.wrong_sex)
        } else {
            ""
        }
    }

    /**
     * Any exception thrown while binding is logged. The row then stays as far as binding got
     * before the exception.
     */
    override fun onBindViewHolder(viewHolder: RecyclerView.ViewHolder, position: Int) {
        try {
            bindItemView(viewHolder, position)
        } catch (e: Exception) {
            Logger.error(e)
        }
    }

    private fun bindItemView(holder: RecyclerView.ViewHolder, position: Int) {
        // The cast depends on the base adapter's items holding only ReportsListItem objects, which
        // is what bindItems produces.
        val item = items[position] as ReportsListItem
        val report = item.report
        val reportHolder = holder as ReportsListReportViewHolder
        // Reset state left over from a recycled view
        reportHolder.containerRelativeLayout.setOnClickListener(null)
        reportHolder.containerRelativeLayout.isClickable = false
        // The description starts hidden, and each branch shows it only when it has text to
        // display.
        reportHolder.descriptionTextView.visibility = View.GONE
        // This removes the grey tint that anonymous rows put on the placeholder icon, so it does
        // not carry over to a photo.
        ViewHelper.clearTint(reportHolder.previewImageView)
        // Shows the creation time as a relative phrase from the shared prettyTime formatter.
        reportHolder.createdAtTextView.text = Application.instance.prettyTime!!.format(report.createdAt)
        // Topic complaint: the row shows the reporting user, the topic, and the reason.
        if (report.type == "complaint") {
            reportHolder.previewImageView.setOnClickListener(null)
            Image.loadCircle(activity, report.user?.getProfilePhoto()?.thumbnailUrl, reportHolder.previewImageView)
            reportHolder.titleTextView.text = report.user?.displayName
            reportHolder.descriptionTextView.visibility = View.VISIBLE
            // "otherProblem" has no fixed wording, so the user's own text is shown instead of the
            // topic title.
            if (report.reason == "otherProblem") {
                reportHolder.descriptionTextView.text = report.body
            } else {
                reportHolder.descriptionTextView.text = report.topic?.title
            }
            reportHolder.typeTextView.text = getReasonText(report)
            // This is the only branch that sets the container clickable explicitly.
            reportHolder.containerRelativeLayout.isClickable = true
            reportHolder.containerRelativeLayout.setOnClickListener {
                if (onItemClickListener != null && report.topic != null) onItemClickListener!!(report.topic!!)
            }
        } else if (report.type == "feedback") {
            // Drops a profile-opening listener that a recycled row may still carry from a row with
            // a known user.
            reportHolder.previewImageView.setOnClickListener(null)
            // A null user means the report was anonymous. The row gets a generic account icon,
            // tinted grey, and the "anonymous" title.
            if (report.user == null) {
                Image.load(activity,
                        R.drawable.ic_account_circle_white_48dp, reportHolder.previewImageView)
                ViewHelper.tint(reportHolder.previewImageView, R.color.colorSecondaryText)

                reportHolder.titleTextView.text = activity.getString(R.string.anonymous)
            } else {
                Image.loadCircle(activity, report.user!!.getProfilePhoto()?.thumbnailUrl, reportHolder.previewImageView)
                reportHolder.titleTextView.text = report.user!!.displayName
                reportHolder.previewImageView.setOnClickListener {
                    // The user is checked again when the tap happens, not only when the row is
                    // bound.
                    if (report.user != null) {
                        ProfileActivity.openByUserId(activity, report.user!!)
                    }
                }
            }
            // A null or empty body leaves the description hidden.
            if (report.body != null && report.body!!.isNotEmpty()) {
                reportHolder.descriptionTextView.visibility = View.VISIBLE
                reportHolder.descriptionTextView.text = report.body
            }
            // A feedback report without a reason falls back to the generic "feedback" label.
            if (report.reason != null) {
                reportHolder.typeTextView.text = getReasonText(report)
            } else {
                reportHolder.typeTextView.text = activity.getString(R.string.feedback)
            }
        } else if (report.type == "userComplaint") {
            reportHolder.previewImageView.setOnClickListener(null)
            if (report.user == null) {
                Image.load(activity,
                        R.drawable.ic_account_circle_white_48dp, reportHolder.previewImageView)
                ViewHelper.tint(reportHolder.previewImageView, R.color.colorSecondaryText)
                reportHolder.titleTextView.text = activity.getString(R.string.anonymous)
            } else {
                Image.loadCircle(activity, report.user!!.getProfilePhoto()?.thumbnailUrl, reportHolder.previewImageView)
                reportHolder.titleTextView.text = report.user!!.displayName
                reportHolder.previewImageView.setOnClickListener {
                    if (report.user != null) {
                        ProfileActivity.openByUserId(activity, report.user!!)
                    }
                }
            }
            if (report.body != null && report.body!!.isNotEmpty()) {
                reportHolder.descriptionTextView.visibility = View.VISIBLE
                reportHolder.descriptionTextView.text = report.body
            }
            if (report.reason != null) {
                reportHolder.typeTextView.text = getReasonText(report)
            } else {
                reportHolder.typeTextView.text = activity.getString(R.string.report)
            }
            // On Android, setOnClickListener makes the container clickable again even though it
            // was reset to false above. A tap does nothing when targetUserInfo is null.
            reportHolder.containerRelativeLayout.setOnClickListener {
                if (report.targetUserInfo != null)
                    NewProfileActivity.open(activity, report.targetUserInfo!!)
            }
        }
    }

    companion object {
        // A null result yields an empty list
        fun bindItems(reports: List<Report>?): ArrayList<ReportsListItem> {
            // Builds one item per report, in the same order as the query results.
            val list = ArrayList<ReportsListItem>()
            if (reports == null) {
                return list
            }
            for (report in reports) {
                list.add(ReportsListItem(report))
            }
            return list
        }
    }

}
