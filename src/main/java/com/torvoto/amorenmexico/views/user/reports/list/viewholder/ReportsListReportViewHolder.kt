/*
 * Holds the views of one report row in the reports RecyclerView: a container, a preview image, and
 * text views for title, description, type and creation time. The lookups run once when the holder
 * is built, so binding code can reuse these references without searching the view tree again.
 */
package com.torvoto.amorenmexico.views.user.reports.list.viewholder

import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import com.torvoto.amorenmexico.R

open class ReportsListReportViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    val containerRelativeLayout: RelativeLayout
    val previewImageView: ImageView
    val titleTextView: TextView
    val descriptionTextView: TextView
    val typeTextView: TextView
    val createdAtTextView: TextView
    
    /**
     * Runs once per holder, so the inflated row layout must contain every one of these ids.
     */
    init {
        containerRelativeLayout = itemView.findViewById(R.id.containerRelativeLayout)
        previewImageView = itemView.findViewById(R.id.previewImageView)
        titleTextView = itemView.findViewById(R.id.titleTextView)
        descriptionTextView = itemView.findViewById(R.id.descriptionTextView)
        typeTextView = itemView.findViewById(R.id.typeTextView)
        createdAtTextView = itemView.findViewById(R.id.createdAtTextView)
    }
}
