/*
 * Chooses how to report unread conversations from their count: for example 3 runs
 * dispatchMulti(3), while 1 or 0 runs dispatchSingle with no count.
 */
package com.torvoto.amorenmexico.notification.local

import io.reactivex.functions.Consumer

class UnreadCountConsumer(private val dispatchMulti: (Int) -> Unit,
                          private val dispatchSingle: () -> Unit) : Consumer<Int> {
    override fun accept(t: Int) = dispatchIfMultiple(t)

    private fun dispatchIfMultiple(unread: Int) {
        if (unread > 1)
            dispatchMulti(unread)
        else
            dispatchSingle()
    }
}
