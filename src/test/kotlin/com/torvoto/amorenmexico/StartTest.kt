package com.torvoto.amorenmexico

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.provider.Settings
import com.torvoto.amorenmexico.base.Application
import com.torvoto.amorenmexico.models.App
import com.torvoto.amorenmexico.models.Installation
import com.torvoto.amorenmexico.views.MainActivity
import com.torvoto.amorenmexico.views.home.sections.HomeSectionsActivity
import com.torvoto.amorenmexico.views.login.LoginActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import java.io.File

/* The program's start, as the README's start command runs it: the launcher activity, then each
 * screen it opens, printed and saved as a PNG in target/screens/. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(application = StartTest.Device::class)
class StartTest : AppTest() {

    /* The app on a device, which has an ANDROID_ID before the app starts (Robolectric has none). */
    class Device : Application() {
        override fun onCreate() {
            Settings.Secure.putString(contentResolver, Settings.Secure.ANDROID_ID, "0123456789abcdef")
            super.onCreate()
        }
    }

    @Test
    fun applicationStartsParseAgainstTheConfiguredServer() {
        val app = Application.instance.getAppAsync().blockingGet()
        assertEquals("com.torvoto.amorenmexico", app.getString(App.FIELD_ANDROID_IDENTIFIER))
    }

    @Test
    fun launcherLoggedOutReachesLogin() {
        assertEquals(LoginActivity::class.java, launch().last().javaClass)
        // the installation set up with the device's id as the app starts
        assertTrue(waitUntil { Installation.deviceInstallation?.getDeviceId() == "0123456789abcdef" })
    }

    @Test
    fun launcherLoggedInReachesHome() {
        signUp()
        assertEquals(HomeSectionsActivity::class.java, launch().last().javaClass)
    }

    /* Starts the launcher activity and the screen it opens; saves both. */
    private fun launch(): List<Activity> {
        val context = RuntimeEnvironment.getApplication()
        val launch = context.packageManager.getLaunchIntentForPackage(context.packageName)!!
        assertEquals(MainActivity::class.java.name, launch.component!!.className)
        val first: Activity = Robolectric.buildActivity(MainActivity::class.java, launch).setup().get()
        var next: Intent? = null
        assertTrue(waitUntil { next = shadowOf(first).nextStartedActivity; next != null })
        @Suppress("UNCHECKED_CAST")
        val second = Robolectric.buildActivity(Class.forName(next!!.component!!.className) as Class<Activity>, next).setup().get()
        return listOf(first, second).onEach { save(it) }
    }

    private fun save(activity: Activity) {
        waitUntil(1) { false }
        val view = activity.window.decorView
        val bitmap = Bitmap.createBitmap(maxOf(view.width, 1), maxOf(view.height, 1), Bitmap.Config.ARGB_8888)
        view.draw(Canvas(bitmap))
        val dir = File("target/screens").apply { mkdirs() }
        File(dir, activity.javaClass.simpleName + ".png").outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("screen: " + activity.javaClass.name)
        assertNotNull(bitmap)
    }
}
