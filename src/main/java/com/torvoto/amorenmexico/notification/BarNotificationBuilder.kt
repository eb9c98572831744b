/*
 * Builds and posts one status-bar notification. The constructor creates a
 * NotificationCompat.Builder bound to channelId. The setters record bitmaps and the LED, sound and
 * vibration requests, so they must be called before build(intent). build applies the icon, images
 * and tap intent, then applyImportance, then postNotification. postNotification builds the
 * Notification and shows it at once under requestCode. On API 26+ a NotificationChannel is
 * configured with the same sound, vibration and light choices and registered before the
 * notification is returned. The user's settings in userInfo can switch each request off but never
 * on.
 */
package com.torvoto.amorenmexico.notification

import android.app.Notification
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.media.RingtoneManager
import android.os.Build
import android.support.v4.app.NotificationCompat
import android.support.v4.content.ContextCompat

import com.torvoto.amorenmexico.R
import com.torvoto.amorenmexico.models.UserInfo
import com.torvoto.amorenmexico.notification.local.NotificationChannelBuilder

class BarNotificationBuilder(private val context: Context,
                             private val userInfo: UserInfo,
                             private val importanceLevel: ImportanceLevel,
                             private val type: Type,
                             private val channel: String,
                             private val channelId: String,
                             private val requestCode: Int) {

    enum class ImportanceLevel {
        HIGH,
        LOW
    }

    enum class Type {
        NEW_MESSAGE
    }

    private val builder: NotificationCompat.Builder
    private var smallBitmap: Bitmap? = null
    private var bigBitmap: Bitmap? = null
    private var contentIntent: PendingIntent? = null
    /**
     * These start false and only become true through the enable calls; buildNotification clears
     * each one again when the matching user setting is off.
     */
    private var ledEnabled = false
    private var vibrateEnabled = false
    private var soundsEnabled = false
    /**
     * Overwritten only on API 26+ by applyImportance, and read only when the channel is created in
     * buildNotification.
     */
    private var importance = NotificationManager.IMPORTANCE_DEFAULT
    /**
     * Stays null below API 26, so every channelBuilder?.channel chain in buildNotification does
     * nothing there.
     */
    private var channelBuilder: NotificationChannelBuilder? = null


    init {
        builder = NotificationCompat.Builder(context, channelId)
    }

    fun setSmallBitmap(bitmap: Bitmap) {
        smallBitmap = bitmap
    }

    fun setBigBitmap(bitmap: Bitmap) {
        bigBitmap = bitmap
    }

    fun enableLed(enable: Boolean): BarNotificationBuilder {
        ledEnabled = enable
        return this
    }

    fun enableSounds(enable: Boolean): BarNotificationBuilder {
        soundsEnabled = enable
        return this
    }

    fun enableVibrate(enable: Boolean): BarNotificationBuilder {
        vibrateEnabled = enable
        return this
    }

    /**
     * Returns the live builder, so callers can set title or text before build; values that build
     * sets itself, such as color, icon and auto-cancel, replace what the caller set.
     */
    fun builder(): NotificationCompat.Builder {
        return builder
    }

    fun build(intent: Intent) {
        builder.color = ContextCompat.getColor(context, R.color.colorPrimary)
        builder.setSmallIcon(getSmallIconId())

        // bigBitmap serves both as the collapsed large icon and as the expanded BigPictureStyle
        // image.
        if (bigBitmap != null) {
            builder.setLargeIcon(bigBitmap)
            val style = NotificationCompat.BigPictureStyle()
                    .bigPicture(bigBitmap!!)
            builder.setStyle(style)
        }

        // Runs after the bigBitmap branch, so when both bitmaps are set smallBitmap wins as the
        // large icon while bigBitmap stays as the expanded picture.
        if (smallBitmap != null) {
            builder.setLargeIcon(smallBitmap)
        }

        builder.setAutoCancel(true)
        builder.setChannelId(channelId)
        // FLAG_CANCEL_CURRENT cancels an existing matching PendingIntent with this requestCode and
        // makes a new one, so the tap delivers the newest intent extras.
        contentIntent = PendingIntent.getActivity(context, requestCode,
                intent, PendingIntent.FLAG_CANCEL_CURRENT)

        builder.setContentIntent(contentIntent)

        // Must run before postNotification because buildNotification reads the importance that
        // this step sets.
        applyImportance()

        postNotification()
    }

    private fun applyImportance() {
        // HIGH maps to high priority and the message category; any other level maps to low
        // priority and the social category. Each setting is applied only on API levels that
        // support it.
        when (importanceLevel) {
            ImportanceLevel.HIGH -> {
                if (Build.VERSION.SDK_INT >= 16)
                    builder.priority = Notification.PRIORITY_HIGH
                if (Build.VERSION.SDK_INT >= 21)
                    builder.setCategory(Notification.CATEGORY_MESSAGE)
                if (Build.VERSION.SDK_INT >= 26)
                    importance = NotificationManager.IMPORTANCE_HIGH
            }

            else -> {
                if (Build.VERSION.SDK_INT >= 16)
                    builder.priority = Notification.PRIORITY_LOW
                if (Build.VERSION.SDK_INT >= 21)
                    builder.setCategory(Notification.CATEGORY_SOCIAL)
                if (Build.VERSION.SDK_INT >= 26)
                    importance = NotificationManager.IMPORTANCE_LOW
            }
        }
    }

    private fun buildNotification(notificationManager: NotificationManager): Notification {
        if (Build.VERSION.SDK_INT >= 26)
            channelBuilder = NotificationChannelBuilder(channelId, channel, importance)

        if (!userInfo.settingsNotificationLedEnable) ledEnabled = false

        if (!userInfo.settingsNotificationSoundsEnable) soundsEnabled = false

        if (!userInfo.settingsNotificationVibrationEnable) vibrateEnabled = false

        // Only DEFAULT_SOUND is ever added here, so vibration and lights always use the explicit
        // pattern and colour below; with sound off this stays 0.
        var defaults = 0
        if (soundsEnabled) {
            defaults = defaults or Notification.DEFAULT_SOUND
            builder.setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION))
            if (Build.VERSION.SDK_INT >= 26)
                channelBuilder?.channel?.setSound(
                        RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION), null)
        }

        if (vibrateEnabled) {
            val singleHigh = longArrayOf(0, 500)
            val doubleMedium = longArrayOf(0, 300, 200, 300)

            // HIGH vibrates twice for 300 ms with a 200 ms gap; LOW vibrates once for 500 ms. Both
            // patterns start with no delay.
            val pattern: LongArray = if (importanceLevel == ImportanceLevel.HIGH)
                doubleMedium
            else
                singleHigh

            builder.setVibrate(pattern)
            if (Build.VERSION.SDK_INT >= 26) {
                channelBuilder?.channel?.enableVibration(true)
                channelBuilder?.channel?.vibrationPattern = pattern
            }
        }

        if (ledEnabled) {
            // The builder asks for 300 ms on and 3000 ms off, but the fields set after build()
            // below replace the on-time with 1000 ms.
            builder.setLights(Color.BLUE, 300, 3000)
            if (Build.VERSION.SDK_INT >= 26) {
                channelBuilder?.channel?.enableLights(true)
                channelBuilder?.channel?.lightColor = Color.BLUE
            }
        }


        builder.setDefaults(defaults)


        val notification = builder.build()

        if (ledEnabled) {
            notification.flags = notification.flags or Notification.FLAG_SHOW_LIGHTS
            notification.ledARGB = Color.BLUE
            notification.ledOnMS = 1000
            notification.ledOffMS = 3000
        }

        // Android keeps the sound, vibration and light settings of a channel that already exists
        // under this channelId, so later changes here do not alter it.
        if (Build.VERSION.SDK_INT >= 26)
            notificationManager.createNotificationChannel(channelBuilder?.channel)

        return notification
    }

    private fun postNotification() {
        val notificationManager =
                context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        val notification = buildNotification(notificationManager)
        // requestCode is also the notification id, so posting again with the same code replaces
        // the notification already shown.
        notificationManager.notify(requestCode, notification)
    }

    private fun getSmallIconId(): Int {
        val smallIcon: Int
        if (type == Type.NEW_MESSAGE)
            smallIcon = R.drawable.ic_chat_bubble_white_24dp
        else
            smallIcon = if (Build.VERSION.SDK_INT >= 21)
                R.mipmap.ic_notifications
            else
                R.mipmap.ic_launcher

        return smallIcon
    }
}
