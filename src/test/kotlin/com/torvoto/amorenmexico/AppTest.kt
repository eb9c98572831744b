package com.torvoto.amorenmexico

import android.os.Looper
import com.parse.ParseTestReset
import org.junit.After
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/* Base of the tests: the app under Robolectric, talking to stubs/server on this machine. */
@RunWith(RobolectricTestRunner::class)
abstract class AppTest {

    @After
    fun resetParse() {
        ParseTestReset.reset()
    }

    /* Idles the main looper until the condition holds, so background work can deliver to it. */
    fun waitUntil(seconds: Int = 20, condition: () -> Boolean): Boolean {
        val deadline = System.currentTimeMillis() + seconds * 1000L
        while (System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle()
            if (condition()) return true
            Thread.sleep(50)
        }
        return condition()
    }
}
