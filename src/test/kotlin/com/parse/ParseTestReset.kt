package com.parse

/* Test helper: Parse keeps static state between tests in one sandbox; Parse.destroy() needs the
 * package-private eventually queue cleared first under Robolectric. */
object ParseTestReset {
    @JvmStatic
    fun reset() {
        Parse.eventuallyQueue = null
        Parse.destroy()
    }
}
