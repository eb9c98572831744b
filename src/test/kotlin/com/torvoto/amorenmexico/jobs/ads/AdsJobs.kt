package com.torvoto.amorenmexico.jobs.ads

import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.sun.net.httpserver.HttpServer
import com.torvoto.amorenmexico.AppTest
import com.torvoto.amorenmexico.base.ServerSettings
import com.torvoto.amorenmexico.base.cloud.DiscoveryController
import com.torvoto.amorenmexico.views.user.newprofile.NewProfileActivity
import net.talderen.ads.sdk.android.Ads
import okhttp3.OkHttpClient
import okhttp3.Request
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.net.InetSocketAddress

/* Shared steps of the ads job tests: the house ads come from the ads stand-in (stubs/server/ads.js),
 * whose /ads/stats lists the track and referrer calls it received; the ad networks are the
 * never-filling stand-ins of stubs/android. */
abstract class AdsJobTest : AppTest() {

    private var fakeServer: HttpServer? = null

    @After
    fun stopFakeServer() {
        fakeServer?.stop(0)
    }

    fun adsStats(): JSONObject = OkHttpClient().newCall(Request.Builder().url(ServerSettings.ADS_SERVER_URL + "/ads/stats").build())
            .execute().use { JSONObject(it.body()!!.string()) }

    /* How many track calls of this status the ads server has received for this ad. */
    fun tracked(adId: String, status: String): Int {
        val track = adsStats().getJSONArray("track")
        return (0 until track.length()).map { track.getJSONObject(it) }.count { it.optString("adId") == adId && it.optString("status") == status }
    }

    /* Points the house-ads SDK at an ads server answering each path with the given JSON (404 for the
     * rest), as Application.onCreate points it at the configured one. */
    fun useAdsServer(answers: Map<String, String>) {
        val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
        server.createContext("/") { exchange ->
            val body = answers[exchange.requestURI.path]
            val bytes = (body ?: "{}").toByteArray()
            exchange.sendResponseHeaders(if (body == null) 404 else 200, bytes.size.toLong())
            exchange.responseBody.use { it.write(bytes) }
        }
        server.start()
        fakeServer = server
        useAdsServerAt("http://127.0.0.1:" + server.address.port)
    }

    fun useAdsServerAt(url: String) {
        Ads.init(RuntimeEnvironment.getApplication() as android.app.Application, Ads.Builder().server(url).build())
    }

    /* Reads a field the class keeps private, to wait until an ad has loaded before the user acts. */
    fun peek(owner: Any?, name: String): Any? = owner?.let { o ->
        var cls: Class<*>? = o.javaClass
        while (cls != null) {
            try {
                return cls.getDeclaredField(name).apply { isAccessible = true }.get(o)
            } catch (e: NoSuchFieldException) {
                cls = cls.superclass
            }
        }
        throw NoSuchFieldException(name)
    }

    fun <T : Activity> start(cls: Class<T>, intent: Intent? = null): T =
            Robolectric.buildActivity(cls, intent ?: Intent(RuntimeEnvironment.getApplication(), cls)).setup().get()

    /* A second user (`viewed`) signs up, then the viewer; the viewer opens the viewed user's profile
     * the way discovery does. */
    fun openProfileOfNewUser(viewer: String = "Al"): NewProfileActivity {
        val viewed = await(signUp("Bea", "female").getUserInfoAsync(true))
        signUp(viewer)
        return openProfile(viewed.objectId)
    }

    fun openProfile(userInfoId: String): NewProfileActivity {
        val intent = Intent(RuntimeEnvironment.getApplication(), NewProfileActivity::class.java)
                .putExtra("discoveryUser", await(DiscoveryController.get(userInfoId)))
        return start(NewProfileActivity::class.java, intent)
    }

    fun text(root: View?, id: Int): String? = root?.findViewById<TextView>(id)?.text?.toString()

    /* The texts of the visible TextViews under root. */
    fun texts(root: View): List<String> {
        val out = ArrayList<String>()
        fun walk(v: View) {
            if (v.visibility != View.VISIBLE) return
            if (v is TextView) out.add(v.text.toString())
            if (v is ViewGroup) for (i in 0 until v.childCount) walk(v.getChildAt(i))
        }
        walk(root)
        return out
    }

    fun showingDialog(): Dialog? = ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }

    /* The store page the ad's button opened: the market URL of the advertised app with the ad's UTM
     * referrer, as AdsHelper.launchInstaller builds it. */
    fun assertOpensTheStore(activity: Activity) {
        val next = shadowOf(activity).nextStartedActivity
        assertNotNull("an activity is started", next)
        assertEquals(Intent.ACTION_VIEW, next.action)
        val url = next.dataString!!
        assertTrue(url, url.startsWith("market://details?id=com.torvoto.amorenmexico&referrer="))
        assertTrue(url, url.contains("utm_source%3DhouseAds") && url.contains("ad_id%3Dhouse-1"))
    }

    fun waitClicked(before: Int) = assertTrue("the click reaches the ads server", waitUntil { tracked("house-1", "clicked") > before })

    companion object {
        const val HOUSE_TITLE = "Amor en México"
        const val HOUSE_DESCRIPTION = "House ad of the local stand-in server"
    }
}
