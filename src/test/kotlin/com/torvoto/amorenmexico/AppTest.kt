package com.torvoto.amorenmexico

import android.os.Looper
import com.parse.FunctionCallback
import com.parse.ParseException
import com.parse.ParseTestReset
import com.parse.ParseUser
import com.torvoto.amorenmexico.libs.ParseCloudFunction
import com.torvoto.amorenmexico.models.User
import org.junit.After
import org.junit.Assert.assertTrue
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

    /* Signs a new user up the way the email sign-up does (Parse sign-up, then createUserByData),
     * and leaves them logged in. */
    fun signUp(name: String = "Test", gender: String = "male", password: String = PASSWORD): User {
        val email = "user" + System.nanoTime() + "@example.com"
        val user = ParseUser.create(User::class.java)
        user.username = email
        user.setPassword(password)
        user.email = email
        var done = false
        var error: ParseException? = null
        user.signUpInBackground { e -> error = e; done = true }
        assertTrue("sign-up answers", waitUntil { done })
        error?.let { throw it }
        done = false
        ParseCloudFunction.createUserByData(email, name, name, "Tester", gender, 25, null,
                FunctionCallback<User> { _, e -> error = e; done = true })
        assertTrue("createUserByData answers", waitUntil { done })
        error?.let { throw it }
        return User.loggedUser!!
    }

    companion object {
        const val PASSWORD = "secret-password"
    }
}
