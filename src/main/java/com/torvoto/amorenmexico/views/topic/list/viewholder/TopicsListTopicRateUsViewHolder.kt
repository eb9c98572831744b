/*
 * Shows the "rate us" card in the topic list. bind loads the preview image and fills the body
 * text. It attaches one shared click listener to both buttons, and that listener reports true or
 * false to the adapter's OnRateUsClickListener depending on which button was tapped. The
 * two-argument bind passes null for the adapter and position and otherwise does the same work.
 */
package com.torvoto.amorenmexico.views.topic.list.viewholder

import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.ImageView
import android.widget.RatingBar
import android.widget.RelativeLayout
import android.widget.TextView
import com.torvoto.amorenmexico.R
import com.torvoto.amorenmexico.base.BaseActivity
import com.torvoto.amorenmexico.libs.Image
import com.torvoto.amorenmexico.libs.adapters.FullLinearRecyclerViewAdapter
import com.torvoto.amorenmexico.views.topic.list.TopicsListAdapter

class TopicsListTopicRateUsViewHolder(view: View) : RecyclerView.ViewHolder(view) {

    val ratingBar: RatingBar = view.findViewById(R.id.ratingBar)
    val previewImageView: ImageView = view.findViewById(R.id.previewImageView)
    val noRateButton: RelativeLayout =
        view.findViewById(R.id.noRateButtonRelativeLayout)
    val rateButton: RelativeLayout = view.findViewById(R.id.rateButtonRelativeLayout)
    val bodyTextView: TextView = view.findViewById(R.id.bodyTextView)

    fun bind(context: BaseActivity, fullLinearRecyclerViewAdapter: FullLinearRecyclerViewAdapter?,
             position: Int?, onRateUsClickListener: TopicsListAdapter.OnRateUsClickListener?) {

        Image.load(context, R.drawable.image_rate_us, previewImageView)

        // Every "{app_name}" placeholder in the string resource is replaced by the app's name. If
        // the resource has no placeholder, the text is shown as it is.
        val bodyText = context.getString(R.string.if_you_like_app_give_us_a_moment_and_give_us_five_stars_on_google_play)
            .replace("{app_name}", context.getString(R.string.app_name))
        bodyTextView.text = bodyText

        // One listener instance serves both buttons and tells them apart by view id, so the ids
        // checked in onClick must match these layout ids.
        val rateUsListener = RateUsButtonClickListener(onRateUsClickListener)
        rateButton.setOnClickListener(rateUsListener)
        noRateButton.setOnClickListener(rateUsListener)
    }

    fun bind(context: BaseActivity, onRateUsClickListener: TopicsListAdapter.OnRateUsClickListener?) {
        bind(context, null, null, onRateUsClickListener)
    }

    private class RateUsButtonClickListener(
        private val listener: TopicsListAdapter.OnRateUsClickListener?
    ) : View.OnClickListener {

        override fun onClick(v: View) {
            // The rate button reports true and the no-rate button reports false. A null listener
            // makes both taps no-ops, and any other view id is ignored.
            if (v.id == R.id.rateButtonRelativeLayout) {
                listener?.onRateClicked(true)
            } else if (v.id == R.id.noRateButtonRelativeLayout) {
                listener?.onRateClicked(false)
            }
        }
    }
}
