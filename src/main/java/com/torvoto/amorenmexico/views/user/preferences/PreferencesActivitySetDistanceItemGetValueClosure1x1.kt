/*
 * Maps a picked list position to a distance value.
 */
package com.torvoto.amorenmexico.views.user.preferences

internal object PreferencesActivitySetDistanceItemGetValueClosure1x1 : (Int) -> Int {
    override fun invoke(index: Int): Int = distanceFor(index)

    /**
     * Positions 0 to 3 give 50, 200, 500 and 1000; any other index, such as 4 or -1, returns -1.
     */
    fun distanceFor(index: Int): Int = when (index) {
        0 -> 50
        1 -> 200
        2 -> 500
        3 -> 1000
        else -> -1
    }
}
