/*
 * Runs the app's Facebook sign-in from LoginActivity, with only Facebook's side answered by the
 * test. signInWithFacebook installs GraphApiStandIn and stores the profile JSON for it to serve.
 * It then clicks the Facebook button and answers the recorded consent request, either with a token
 * result built through the SDK's non-public factory or with a cancel. From there the app logs into
 * Parse and reads /me through the installed https handler. startedMain scans the started intents
 * for the home activity. The tests check the created user and its socket channel, or the error
 * snackbar and the absence of a session.
 */
package com.torvoto.amorenmexico.jobs.login

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.os.Parcelable
import com.facebook.AccessToken
import com.facebook.AccessTokenSource
import com.facebook.FacebookActivity
import com.facebook.FacebookSdk
import com.parse.ParseUser
import com.torvoto.amorenmexico.AppTest
import com.torvoto.amorenmexico.R
import com.torvoto.amorenmexico.models.User
import com.torvoto.amorenmexico.views.MainActivity
import com.torvoto.amorenmexico.views.login.LoginActivity
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import java.io.ByteArrayInputStream
import java.io.IOException
import java.io.InputStream
import java.net.HttpURLConnection
import java.net.URL
import java.net.URLConnection
import java.net.URLStreamHandler
import java.util.Date

/* Job 5 (Facebook): Facebook's consent screen answers with an access token and its Graph API
 * answers /me with the profile, as Facebook does; the app's own path (Parse login with the Facebook
 * authData, the Graph /me profile read, createUserByData, user refetch, home) runs for real. */
class FacebookSignInTest : AppTest() {

    /**
     * Set by signInWithFacebook; startedMain and both tests read it afterwards.
     */
    private lateinit var login: Activity

    private fun signInWithFacebook(profile: JSONObject?) {
        GraphApiStandIn.install()
        // A null profile stores an empty string. Answer treats that as no profile, so any /me read
        // gets a 400 error.
        System.setProperty(GraphApiStandIn.ME, profile?.toString() ?: "")
        login = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        login.findViewById<android.view.View>(R.id.facebook_login_button_relative_layout).performClick()
        val consent = shadowOf(login).nextStartedActivityForResult
        assertEquals(FacebookActivity::class.java.name, consent.intent.component!!.className)
        // The SDK's login request is kept inside a Bundle extra of the consent intent. Scanning
        // every Bundle extra for its "request" parcelable avoids relying on the outer key; first()
        // throws if none is found.
        val request = consent.intent.extras!!.keySet().mapNotNull { consent.intent.extras!!.get(it) as? Bundle }
                .mapNotNull { it.getParcelable<Parcelable>("request") }.first()
        val result = if (profile == null) Intent() else {
            // The token's user id is the profile's "id", so it matches what /me returns. The
            // granted permissions include email and birthday, and the token expires 3600_000 ms
            // (one hour) from now.
            val token = AccessToken("token-" + System.nanoTime(), FacebookSdk.getApplicationId(), profile.getString("id"),
                    listOf("public_profile", "email", "user_birthday"), null, AccessTokenSource.FACEBOOK_APPLICATION_WEB,
                    Date(System.currentTimeMillis() + 3600_000), Date(), Date(System.currentTimeMillis() + 3600_000))
            // createTokenResult is not public, so it is looked up by reflection using the
            // request's runtime class. It is invoked with a null receiver because it is static.
            val create = Class.forName("com.facebook.login.LoginClient\$Result")
                    .getDeclaredMethod("createTokenResult", request.javaClass, AccessToken::class.java)
            create.isAccessible = true
            // This is the extra key under which the SDK's login fragment reads the outcome of the
            // consent screen.
            Intent().putExtra("com.facebook.LoginFragment:Result", create.invoke(null, request, token) as Parcelable)
        }
        // A cancel returns RESULT_CANCELED with an empty intent, which the app must treat as a
        // failed sign-in.
        shadowOf(login).receiveResult(consent.intent, if (profile == null) Activity.RESULT_CANCELED else Activity.RESULT_OK, result)
    }

    /**
     * generateSequence stops at the first null, so this consumes started intents until home
     * appears. Any intents before home are dropped, and the result is null if home was never
     * started.
     */
    private fun startedMain(): Intent? = generateSequence { nextStarted(login) }
            .firstOrNull { it.component?.className == MainActivity::class.java.name }

    @Test
    fun facebookSignInCreatesTheUserFromTheProfileAndOpensHome() {
        val email = "facebook" + System.nanoTime() + "@example.com"
        signInWithFacebook(JSONObject().put("id", "fb-" + System.nanoTime()).put("email", email).put("name", "Marta Ruiz")
                .put("first_name", "Marta").put("last_name", "Ruiz").put("gender", "female")
                .put("age_range", JSONObject().put("min", 21)))
        var main: Intent? = null
        assertTrue(waitUntil { main = startedMain(); main != null })
        // CAME_FROM_LOGIN tells the home activity that it was reached from the login flow.
        assertTrue(main!!.getBooleanExtra(LoginActivity.CAME_FROM_LOGIN, false))
        // fetch reloads the user from the server, so the asserts see the fields the app's creation
        // path actually saved.
        val user = ParseUser.getCurrentUser().fetch() as User
        assertEquals(email, user.email)
        assertEquals("Marta", user.displayName)
        assertEquals("female", user.getString("gender"))
        // The UserInfo object id names the channel "user-info-channel-<id>" that socketListensTo
        // looks for.
        val info = await(user.getUserInfoAsync(true)).objectId
        assertTrue("the socket follows Marta's channel", waitUntil { socketListensTo(info) })
    }

    @Test
    fun cancelledConsentShowsTheErrorAndStaysOnLogin() {
        signInWithFacebook(null)
        assertTrue(waitUntil(5) { snackbarShows(login, "An error has occurred") })
        assertNull(startedMain())
        // The cancel path must leave no Parse session behind.
        assertNull(ParseUser.getCurrentUser())
    }
}

/* Stand-in for Facebook's Graph API over https (graph.facebook.com): GET .../me answers the profile
 * kept in the system property ME (shared by every Robolectric sandbox of the test JVM); anything
 * else answers a Graph error. No other https host is reachable in tests. Installed once per JVM. */
object GraphApiStandIn {
    /**
     * The profile is kept in a system property because properties are JVM-wide, so every
     * Robolectric sandbox class loader sees the same value.
     */
    const val ME = "test.facebook.graph.me"

    fun install() {
        try {
            // The JVM accepts only one URL stream handler factory and throws an Error on a second
            // call, hence the catch. Returning null for other protocols keeps their default
            // handlers.
            URL.setURLStreamHandlerFactory { protocol -> if (protocol == "https") Handler() else null }
        } catch (already: Error) {
            // installed by an earlier test of this JVM
        }
    }

    private class Handler : URLStreamHandler() {
        override fun openConnection(url: URL): URLConnection = Answer(url)
    }

    /**
     * A fake connection that answers every request in memory and never touches the network.
     */
    private class Answer(url: URL) : HttpURLConnection(url) {
        /**
         * The body is read when the connection is created. It stays non-null only for a graph.*
         * host, a path ending in /me and a non-empty profile.
         */
        private val body: String? = System.getProperty(ME)
                ?.takeIf { url.host.startsWith("graph.") && url.path.endsWith("/me") && it.isNotEmpty() }

        override fun connect() {
            // Any https host not starting with "graph." fails at connect, so no other https
            // request can succeed.
            if (!url.host.startsWith("graph.")) throw IOException("no network in tests: " + url.host)
            connected = true
        }
        override fun disconnect() {}
        override fun usingProxy() = false
        /**
         * Connects first, so non-graph hosts throw here too. Otherwise it returns 200 when there
         * is a body and 400 when there is none.
         */
        override fun getResponseCode(): Int { connect(); return if (body != null) 200 else 400 }
        override fun getInputStream(): InputStream {
            // A 400 response has no body stream, so readers fall through to getErrorStream.
            if (getResponseCode() != 200) throw IOException("Graph error")
            return ByteArrayInputStream(body!!.toByteArray())
        }
        /**
         * Every failed request gets this same Graph-style error JSON.
         */
        override fun getErrorStream(): InputStream = ByteArrayInputStream(
                "{\"error\":{\"message\":\"unsupported in the stand-in\",\"type\":\"GraphMethodException\",\"code\":100}}".toByteArray())
    }
}
