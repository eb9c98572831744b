/*
 * Forwards every popup item tap to the listener and returns true, so the click counts as handled
 * even when the listener is null.
 */
package com.torvoto.amorenmexico.libs

import android.support.v7.widget.PopupMenu
import android.view.MenuItem

internal class PopUpMenuItemListener(private val listener: DialogHelper.OnPopUpClickListener?) : PopupMenu.OnMenuItemClickListener {

    override fun onMenuItemClick(item: MenuItem): Boolean {
        listener?.onPopUpClickListener(item)
        return true
    }
}
