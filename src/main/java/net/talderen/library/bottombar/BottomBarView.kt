package net.talderen.library.bottombar

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout

/**
 * The bar's container, declared in the layout: a divider line on top of a row that [BottomBar]
 * fills with its items, each taking an equal share of the width.
 */
class BottomBarView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : LinearLayout(context, attrs) {

    val dividerView: View = View(context)
    val itemsLayout: LinearLayout = LinearLayout(context)

    init {
        orientation = VERTICAL
        addView(dividerView, LayoutParams(LayoutParams.MATCH_PARENT, Math.max(1, resources.displayMetrics.density.toInt())))
        itemsLayout.orientation = HORIZONTAL
        addView(itemsLayout, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))
    }
}
