package com.torvoto.amorenmexico.jobs.chat

import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.os.Looper
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.parse.ParseCloud
import com.parse.FunctionCallback
import com.parse.ParseException
import com.parse.ParseUser
import com.torvoto.amorenmexico.AppTest
import com.torvoto.amorenmexico.base.ServerSettings
import com.torvoto.amorenmexico.base.cloud.ConversationController
import com.torvoto.amorenmexico.base.cloud.MessageController
import com.torvoto.amorenmexico.models.User
import com.torvoto.amorenmexico.views.conversation.conversation.ConversationActivity
import okhttp3.MediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody
import org.joda.time.DateTime
import org.json.JSONObject
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog

/* Helpers of the chat job tests: two fresh users, a chat between them made and fed through the
 * app's own controllers, screens started as the app starts them. */
abstract class ChatTest : AppTest() {

    class Person(val user: User, val email: String, val userInfoId: String, val name: String, val sessionToken: String)

    fun person(name: String): Person {
        val user = signUp(name)
        return Person(user, user.email, await(user.getUserInfoAsync(true)).objectId, name, user.sessionToken)
    }

    /* What the partner's own phone does: a GraphQL call to the server under the partner's session. */
    fun asPartner(partner: Person, query: String): JSONObject {
        val body = JSONObject().put("query", query).toString()
        val request = Request.Builder().url(ServerSettings.GRAPHQL_URL)
                .header("X-Parse-Application-Id", ServerSettings.PARSE_APP_ID)
                .header("X-Parse-Session-Token", partner.sessionToken)
                .header("X-Parse-User-Info-Id", partner.userInfoId)
                .post(RequestBody.create(MediaType.parse("application/json"), body)).build()
        val answer = JSONObject(OkHttpClient().newCall(request).execute().body()!!.string())
        assertFalse(answer.toString(), answer.has("errors"))
        return answer.getJSONObject("data")
    }

    fun partnerWrites(partner: Person, conversationId: String, text: String) {
        asPartner(partner, "query { createMessage(conversationId: \"$conversationId\", timestamp: \"" +
                DateTime().toDateTimeISO() + "\", type: \"text\", body: \"$text\") { id } }")
    }

    /* Logs in as `person`; the app caches one UserInfo per process, so it is read afresh as a new
     * process would. */
    fun logIn(person: Person) {
        var done = false
        ParseUser.logInInBackground(person.email, PASSWORD) { _, e -> assertNull(e); done = true }
        assertTrue("login answers", waitUntil { done })
        await(User.loggedUser!!.getUserInfoAsync(true))
    }

    /* The logged-in user opens a chat with `to` and writes `texts` into it; returns its id. */
    fun chatWith(to: Person, vararg texts: String): String {
        val id = await(ConversationController.create(to.userInfoId)).conversationId
        texts.forEach { await(MessageController.create(id, "text", it, null, null)) }
        return id
    }

    /* Calls a cloud function as the logged-in user and waits for its result. */
    fun call(name: String, params: Map<String, String>): HashMap<*, *> {
        var result: HashMap<*, *>? = null
        var error: ParseException? = null
        var done = false
        ParseCloud.callFunctionInBackground(name, params, FunctionCallback<HashMap<*, *>> { r, e -> result = r; error = e; done = true })
        assertTrue(waitUntil { done })
        error?.let { throw it }
        return result!!
    }

    /* A 1x1 PNG, the photo a test group gets. */
    val png = android.util.Base64.decode("iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAIAAACQd1PeAAAADElEQVR4nGP4z8AAAAMBAQDJ/pLvAAAAAElFTkSuQmCC", 0)

    /* Opens the chat the way a list row or a notification does. */
    fun openChat(conversationId: String): ActivityController<ConversationActivity> =
            start(ConversationActivity::class.java, Intent(RuntimeEnvironment.getApplication(), ConversationActivity::class.java)
                    .putExtra(ConversationActivity.PARAM_CONVERSATION_ID, conversationId))

    /* Answers yes to the confirmation dialog on screen. */
    fun confirm() {
        when (val dialog = ShadowDialog.getLatestDialog()) {
            is android.support.v7.app.AlertDialog -> dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
            is android.app.AlertDialog -> dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
            else -> throw AssertionError("no confirmation shown: $dialog")
        }
        shadowOf(Looper.getMainLooper()).idle()
    }

    fun <A : Activity> start(cls: Class<A>, intent: Intent? = null): ActivityController<A> =
            Robolectric.buildActivity(cls, intent).setup()

    /* The texts of every TextView a recycler view shows, row by row. */
    fun rows(list: RecyclerView): List<List<String>> {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1080, 4000)
        return (0 until list.childCount).map { texts(list.getChildAt(it)) }
    }

    fun texts(view: View): List<String> = when (view) {
        is TextView -> if (view.visibility == View.VISIBLE && view.text.isNotEmpty()) listOf(view.text.toString()) else emptyList()
        is ViewGroup -> if (view.visibility == View.VISIBLE) (0 until view.childCount).flatMap { texts(view.getChildAt(it)) } else emptyList()
        else -> emptyList()
    }
}
