package com.torvoto.amorenmexico.base

import android.content.Context
import android.graphics.Color
import android.support.v4.content.ContextCompat
import com.mikepenz.actionitembadge.library.utils.BadgeStyle
import com.torvoto.amorenmexico.R

object Constants {

    /*
        Style of the count badges shown on the toolbar items (conversations, notifications)
     */
    fun getDefaultBadgeStyle(context: Context): BadgeStyle {
        val color = ContextCompat.getColor(context, R.color.colorAccent)

        return BadgeStyle(BadgeStyle.Style.DEFAULT, R.layout.menu_action_item_badge, color, color, Color.WHITE)
    }
}
