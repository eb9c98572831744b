/*
 * Binds one settings row that holds a seek bar. It fills the title and the optional subtitle, sets
 * the bar's range and starting value from the item, and stores the bar on the item. Slider events
 * go to an optional adapter listener, keyed by the item's id and passed the view holder.
 */
package com.torvoto.amorenmexico.views.settings.bind

import android.view.View
import android.widget.SeekBar

import com.torvoto.amorenmexico.base.BaseActivity
import com.torvoto.amorenmexico.views.settings.SettingsAdapter
import com.torvoto.amorenmexico.views.settings.SettingsItem
import com.torvoto.amorenmexico.views.settings.viewholder.SettingsOptionSeekBarViewHolder

object SettingsOptionsSeekBarBind {

    fun onBind(activity: BaseActivity, adapter: SettingsAdapter, item: SettingsItem, viewHolder: SettingsOptionSeekBarViewHolder, position: Int, seekBarChangeListener: SettingsAdapter.OnOptionSeekBarChangeListener?) {

        // Set seekbar behaviour
        viewHolder.mOptionSeekBar.visibility = View.VISIBLE
        // The item keeps the bar it was last bound to, so code holding the item can reach the live
        // widget.
        item.seekBar =  viewHolder.mOptionSeekBar

        // Set options name
        viewHolder.mTitleTextView.text = item.title

        // Set subtitle
        if (item.subtitle != null) {
            viewHolder.mSubtitleTextView.text = item.subtitle
            viewHolder.mSubtitleTextView.visibility = View.VISIBLE
        }
        else {
            viewHolder.mSubtitleTextView.visibility = View.GONE
        }

        // Set seekbar max and initial progress
        viewHolder.mOptionSeekBar.setOnSeekBarChangeListener(null)
        viewHolder.mOptionSeekBar.max = item.maxSeekBarValue
        viewHolder.mOptionSeekBar.progress = item.defaultSeekBarValue

        // Set seekbar listener
        viewHolder.mOptionSeekBar.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {

            override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
                // This fires on every progress change, whether or not it came from the user, since
                // fromUser is not checked.
                seekBarChangeListener?.onChange(item.id, progress, viewHolder)
            }

            override fun onStartTrackingTouch(seekBar: SeekBar?) {
                // Both touch start and touch end report the bar's current value through
                // onStopChanging.
                seekBarChangeListener?.onStopChanging(item.id, seekBar!!.progress, viewHolder)
            }

            override fun onStopTrackingTouch(seekBar: SeekBar?) {
                seekBarChangeListener?.onStopChanging(item.id, seekBar!!.progress, viewHolder)
            }
        })

        // Space at the end of the list
        if (position == adapter.items.size - 1) {
            viewHolder.mSpaceLinearLayout.visibility = View.VISIBLE
        }
        else {
            viewHolder.mSpaceLinearLayout.visibility = View.GONE
        }

    }
}
