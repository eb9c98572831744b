package com.torvoto.amorenmexico

import android.os.Looper
import android.support.v7.widget.RecyclerView
import android.view.View
import com.parse.FunctionCallback
import com.parse.ParseException
import com.parse.ParseFile
import com.parse.ParseTestReset
import com.parse.ParseUser
import com.torvoto.amorenmexico.base.Application
import com.torvoto.amorenmexico.libs.ParseCloudFunction
import com.torvoto.amorenmexico.models.Installation
import com.torvoto.amorenmexico.models.Photo
import com.torvoto.amorenmexico.models.Portal
import com.torvoto.amorenmexico.models.User
import io.reactivex.Single
import io.reactivex.schedulers.Schedulers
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
        // the app's cached Parse installation, a static that would outlive the installation just reset
        Installation::class.java.getDeclaredField("cachedInstallation").apply { isAccessible = true }.set(null, null)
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

    /* Runs the app's Single off the main thread and waits for its value, idling the main looper
     * (several deliver on the main thread, which is the test's thread). */
    fun <T> await(single: Single<T>, seconds: Int = 20): T {
        var value: T? = null
        var error: Throwable? = null
        var done = false
        single.subscribeOn(Schedulers.io()).subscribe({ value = it; done = true }, { error = it; done = true })
        assertTrue("answer in time", waitUntil(seconds) { done })
        error?.let { throw it }
        return value!!
    }

    fun portal(): Portal = await(Application.instance.portalAsync)

    /* The (start, count) of each insertion that the list's adapter announces from now on. */
    fun insertions(list: RecyclerView): List<Pair<Int, Int>> {
        val announced = ArrayList<Pair<Int, Int>>()
        list.adapter!!.registerAdapterDataObserver(object : RecyclerView.AdapterDataObserver() {
            override fun onItemRangeInserted(positionStart: Int, itemCount: Int) { announced += positionStart to itemCount }
        })
        return announced
    }

    /* Lays the list out in a short window and scrolls it to its end, as a fling does. */
    fun scrollToEnd(list: RecyclerView) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1080, 200)
        list.scrollBy(0, 100000)
    }

    /* An image the ads stand-in serves. */
    val imageUrl = "http://127.0.0.1:1339/images/logo.png"

    /* A profile photo for the logged-in user, saved as the sign-up screen saves it. */
    fun givePhoto(user: User) {
        val original = ParseFile("photo.png", java.net.URL(imageUrl).readBytes())
        original.save()
        val photo = Photo()
        photo.initProfilePhoto(portal())
        photo.setOriginal(original, 96, 96)
        photo.setThumbnail(original, 96, 96)
        photo.save()
        user.profilePhoto = photo
        user.save()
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
