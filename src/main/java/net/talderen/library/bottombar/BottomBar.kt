/*
 * Turns a list of items into a row of tappable views inside BottomBarView and tracks which one is
 * selected. The colour setters and addItem only store values. build() reads them to create a Cell
 * per item, keyed by id in cells, so colours and items must be set before build. The press and
 * badge calls look an item up in cells by id and do nothing when the id is unknown.
 */
package net.talderen.library.bottombar

import android.app.Activity
import android.graphics.drawable.GradientDrawable
import android.support.annotation.ColorRes
import android.support.annotation.DrawableRes
import android.support.v4.content.ContextCompat
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

/**
 * A bottom navigation bar built into a [BottomBarView]: colours and items are set on the builder
 * chain, then [build] lays out one cell per item (icon over title), in the order added, and selects
 * the first. A click, [forcePressed] or [onBackPressed] on an item asks the click listener; when it
 * returns true (or there is no listener) that item becomes the selected one, in the selected
 * colour. Each item can show a badge: a dot ([setBadgeIndicator]) or a count ([setBadgeCount]).
 */
class BottomBar(private val activity: Activity, private val view: BottomBarView) {

    class Item(val id: Int, val title: String, @DrawableRes val icon: Int)

    private class Cell(val layout: LinearLayout, val icon: ImageView, val title: TextView, val badge: TextView)

    private val items = ArrayList<Item>()
    /**
     * Keyed by item id in insertion order; select() walks it to recolour every cell. A repeated id
     * replaces the earlier entry here, though both views stay in the row.
     */
    private val cells = LinkedHashMap<Int, Cell>()
    /**
     * Colours start at 0, which as an ARGB value is fully transparent, until a setter runs.
     */
    private var selectedColor = 0
    private var unselectedColor = 0
    private var badgeColor = 0
    private var dividerColor = 0
    private var onItemClickListener: ((Int) -> Boolean)? = null

    /**
     * Stays -1 until build() selects the first item, and remains -1 when no items were added.
     */
    var selectedId: Int = -1
        private set

    fun setSelectedColor(@ColorRes color: Int): BottomBar {
        selectedColor = ContextCompat.getColor(activity, color)
        return this
    }

    fun setUnselectedColor(@ColorRes color: Int): BottomBar {
        unselectedColor = ContextCompat.getColor(activity, color)
        return this
    }

    fun setBadgeColor(@ColorRes color: Int): BottomBar {
        badgeColor = ContextCompat.getColor(activity, color)
        return this
    }

    fun setDividerColor(@ColorRes color: Int): BottomBar {
        dividerColor = ContextCompat.getColor(activity, color)
        return this
    }

    fun addItem(item: Item): BottomBar {
        items.add(item)
        return this
    }

    /**
     * Rebuilds from scratch, so calling it again drops the old views and cells. The first item is
     * selected directly, without asking the click listener.
     */
    fun build(): BottomBar {
        view.dividerView.setBackgroundColor(dividerColor)
        view.itemsLayout.removeAllViews()
        cells.clear()
        for (item in items) {
            val cell = createCell(item)
            cells[item.id] = cell
            // Zero width with weight 1 gives every cell an equal share of the row's width.
            view.itemsLayout.addView(cell.layout, LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f))
        }
        items.firstOrNull()?.let { select(it.id) }
        return this
    }

    fun setOnItemClickListener(listener: (Int) -> Boolean) {
        onItemClickListener = listener
    }

    /** Presses the item as a user click would. */
    fun forcePressed(id: Int) {
        press(id)
    }

    /** Goes back to the given item, pressing it. */
    fun onBackPressed(id: Int) {
        press(id)
    }

    fun setBadgeIndicator(id: Int) {
        val badge = cells[id]?.badge ?: return
        // Empty text with an 8dp minimum size and the 8dp corner radius draws a small dot.
        badge.text = ""
        badge.minWidth = dp(8)
        badge.minHeight = dp(8)
        badge.visibility = View.VISIBLE
    }

    fun removeBadgeIndicator(id: Int) {
        cells[id]?.badge?.visibility = View.GONE
    }

    fun setBadgeCount(id: Int, count: Int) {
        val badge = cells[id]?.badge ?: return
        if (count <= 0) {
            badge.visibility = View.GONE
            return
        }
        // For example, 7 shows "7" and 150 shows "99+". The 16dp minimum size with the 8dp corner
        // radius keeps a single digit round.
        badge.text = if (count > 99) "99+" else count.toString()
        badge.minWidth = dp(16)
        badge.minHeight = dp(16)
        badge.visibility = View.VISIBLE
    }

    private fun press(id: Int) {
        if (!cells.containsKey(id)) return
        // A missing listener counts as consent; a listener that returns false leaves the previous
        // selection and selectedId unchanged.
        val select = onItemClickListener?.invoke(id) ?: true
        if (select) select(id)
    }

    /**
     * Recolours every cell, not only the old and new ones, so a colour changed by a setter after
     * build takes effect on the next selection.
     */
    private fun select(id: Int) {
        selectedId = id
        for ((cellId, cell) in cells) {
            val color = if (cellId == id) selectedColor else unselectedColor
            cell.icon.setColorFilter(color)
            cell.title.setTextColor(color)
            cell.layout.isSelected = cellId == id
        }
    }

    private fun createCell(item: Item): Cell {
        val layout = LinearLayout(activity)
        layout.orientation = LinearLayout.VERTICAL
        layout.gravity = Gravity.CENTER
        layout.setPadding(0, dp(6), 0, dp(6))
        layout.isClickable = true
        layout.setOnClickListener { press(item.id) }

        val iconFrame = FrameLayout(activity)
        val icon = ImageView(activity)
        icon.setImageResource(item.icon)
        iconFrame.addView(icon, FrameLayout.LayoutParams(dp(24), dp(24), Gravity.CENTER))

        val badge = TextView(activity)
        badge.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10f)
        badge.setTextColor(0xFFFFFFFF.toInt())
        badge.gravity = Gravity.CENTER
        badge.setPadding(dp(3), 0, dp(3), 0)
        badge.background = GradientDrawable().apply {
            cornerRadius = dp(8).toFloat()
            // The badge colour is read once here, so calling setBadgeColor after build() does not
            // recolour existing badges.
            setColor(badgeColor)
        }
        badge.visibility = View.GONE
        iconFrame.addView(badge, FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.TOP or Gravity.END))
        // The 40x28dp frame is larger than the 24dp icon, which leaves room for the badge in the
        // frame's top-end corner.
        layout.addView(iconFrame, LinearLayout.LayoutParams(dp(40), dp(28)))

        val title = TextView(activity)
        title.text = item.title
        title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12f)
        title.gravity = Gravity.CENTER
        title.maxLines = 1
        layout.addView(title, LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT))

        return Cell(layout, icon, title, badge)
    }

    /**
     * Converts dp to pixels with rounding; at density 2.75, dp(6) is 16.5 and rounds to 17.
     */
    private fun dp(value: Int): Int = Math.round(value * activity.resources.displayMetrics.density)
}
