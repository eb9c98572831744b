/*
 * Holds the views of one seek-bar settings row. They are looked up once when the holder is
 * created, so each later bind reuses them instead of searching the layout again.
 */
package com.torvoto.amorenmexico.views.settings.viewholder

import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.SeekBar
import android.widget.TextView

import com.torvoto.amorenmexico.R

class SettingsOptionSeekBarViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    var mContainerRelativeLayout: RelativeLayout = itemView.findViewById(R.id.container_relative_layout)
    var mTitleTextView: TextView = itemView.findViewById(R.id.title_text_view)
    var mSubtitleTextView: TextView = itemView.findViewById(R.id.subtitle_text_view)
    /**
     * SettingsOptionsSeekBarBind sets this bar's range and listener, and also stores it on the
     * bound item.
     */
    var mOptionSeekBar: SeekBar = itemView.findViewById(R.id.option_seek_bar)
    var mSpaceLinearLayout: LinearLayout = itemView.findViewById(R.id.space_linear_layout)

}
