package com.torvoto.amorenmexico.jobs.push

import android.app.Notification
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import com.google.firebase.messaging.RemoteMessage
import com.parse.ParseQuery
import com.parse.ParseUser
import com.torvoto.amorenmexico.AppTest
import com.torvoto.amorenmexico.models.Forum
import com.torvoto.amorenmexico.models.Reply
import com.torvoto.amorenmexico.models.Topic
import com.torvoto.amorenmexico.models.User
import com.torvoto.amorenmexico.notification.external.firebase.FirebaseMessagingJobService
import com.torvoto.amorenmexico.notification.external.firebase.MyFirebaseMessagingService
import org.json.JSONObject
import org.junit.Assert.assertTrue
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/* Helpers of the push tests: pushes handed to the app's FCM service as FCM hands them in (a
 * RemoteMessage whose data "data" is the JSON payload), the job the dispatcher starts run as the
 * system runs it, and the system notifications read from the notification manager. */
abstract class PushJobs : AppTest() {

    class Person(val user: User, val email: String, val name: String)

    val context: Context get() = RuntimeEnvironment.getApplication()
    val manager: NotificationManager get() = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

    fun person(name: String, photo: Boolean = true): Person {
        val user = signUp(name)
        if (photo) givePhoto(user)
        return Person(user, user.email, name)
    }

    fun logIn(person: Person) {
        ParseUser.logIn(person.email, PASSWORD)
    }

    /* The logged-in user publishes a topic in the portal's first forum. */
    fun topic(title: String): Topic {
        val forum = ParseQuery.getQuery(Forum::class.java).whereEqualTo("portal", portal()).first
        val topic = Topic()
        topic.init(User.loggedUser!!, forum, title, "Body of $title")
        topic.save()
        return topic
    }

    fun reply(topic: Topic, body: String): Reply {
        val reply = Reply()
        reply.init(User.loggedUser!!, topic, body)
        reply.save()
        return reply
    }

    /* The newest Notification the logged-in user is the target of. */
    fun lastNotificationId(): String =
            ParseQuery.getQuery(com.torvoto.amorenmexico.models.Notification::class.java)
                    .whereEqualTo("target", User.loggedUser).orderByDescending("createdAt").first.objectId

    fun payload(type: String, vararg fields: Pair<String, Any>): JSONObject {
        val json = JSONObject().put("type", type)
        fields.forEach { json.put(it.first, it.second) }
        return json
    }

    /* FCM hands the message to the app's messaging service. */
    fun deliver(payload: JSONObject) {
        val service = Robolectric.buildService(MyFirebaseMessagingService::class.java).create().get()
        service.onMessageReceived(RemoteMessage.Builder("sender@fcm.googleapis.com")
                .addData(MyFirebaseMessagingService.PARAM_DATA, payload.toString()).build())
    }

    /* The job the dispatcher scheduled, run as the system runs it; null when none was started. */
    fun runScheduledJob(seconds: Int = 5): Intent? {
        var intent: Intent? = null
        val app = shadowOf(RuntimeEnvironment.getApplication())
        waitUntil(seconds) {
            generateSequence { app.nextStartedService }
                    .firstOrNull { it.component?.className == FirebaseMessagingJobService::class.java.name }
                    ?.let { intent = it }
            intent != null
        }
        intent?.let { Robolectric.buildService(FirebaseMessagingJobService::class.java, it).create().startCommand(0, 1) }
        return intent
    }

    /* Push received with no screen open: the service schedules the job and the job runs. */
    fun deliverInBackground(payload: JSONObject) {
        deliver(payload)
        val job = runScheduledJob()
        assertTrue("a job was scheduled", job != null)
    }

    fun shown(id: Int, seconds: Int = 20): Notification? {
        var found: Notification? = null
        waitUntil(seconds) { found = shadowOf(manager).getNotification(id); found != null }
        return found
    }

    fun title(n: Notification): String = n.extras.getCharSequence(Notification.EXTRA_TITLE).toString()
    fun text(n: Notification): String = n.extras.getCharSequence(Notification.EXTRA_TEXT).toString()
}
